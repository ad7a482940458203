/*
 * Pairs an object id with a visible flag sent as an int. It writes both ints to a Parcel in the
 * order id, then flag, and the Parcel constructor reads them back in that order.
 */
package app.visibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisibilityItem implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;
    @SerializedName("visible")
    @Expose
    private int visible;

    public VisibilityItem(Parcel in) {
        objectId = in.readInt();
        visible = in.readInt();
    }

    public VisibilityItem() {

    }

    public int getObjectId() {
        return objectId;
    }

    public boolean isVisible() {
        // Only 1 means visible; 0, 2 and every other number give false.
        return visible == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisibilityItem> CREATOR = new Creator<VisibilityItem>() {
        @Override
        public VisibilityItem createFromParcel(Parcel in) {
            return new VisibilityItem(in);
        }

        @Override
        public VisibilityItem[] newArray(int size) {
            return new VisibilityItem[size];
        }
    };


}
