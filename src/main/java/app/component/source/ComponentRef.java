/*
 * Names a component by its object id alone, filled from the "objectId" JSON key, and writes that
 * one int to a Parcel. ComponentSourceItem nests it as its source component.
 */
package app.component.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentRef implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;


    public ComponentRef(Parcel in) {
        objectId = in.readInt();
    }

    /**
     * Leaves objectId at 0 until Gson or a caller sets it.
     */
    public ComponentRef() {

    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentRef> CREATOR = new Creator<ComponentRef>() {
        @Override
        public ComponentRef createFromParcel(Parcel in) {
            return new ComponentRef(in);
        }

        @Override
        public ComponentRef[] newArray(int size) {
            return new ComponentRef[size];
        }
    };
}
