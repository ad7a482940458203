/*
 * Holds the animate id, which arrives under the JSON key "animateId" as a string and is carried
 * across a Parcel with writeValue and readValue. getAnimateIdInt parses the string on every call,
 * so "12" gives 12, while a null or non-numeric value throws NumberFormatException.
 */
package app.frame.model.animation.animate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateId implements Parcelable {

    @SerializedName("animateId")
    @Expose
    private String animateId;

    public AnimateId(Parcel in) {
        // readValue returns null when null was written, so an id that was never set survives the
        // round trip as null.
        animateId = (String) in.readValue(String.class.getClassLoader());
    }

    public AnimateId() {}

    public int getAnimateIdInt() {
        return Integer.parseInt(animateId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(animateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimateId> CREATOR = new Creator<AnimateId>() {
        @Override
        public AnimateId createFromParcel(Parcel in) {
            return new AnimateId(in);
        }

        @Override
        public AnimateId[] newArray(int size) {
            return new AnimateId[size];
        }
    };

}
