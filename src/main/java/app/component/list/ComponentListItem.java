/*
 * One entry of a component list: an object id and a flag telling whether its tree is to be
 * deleted. It is filled from JSON and passed between components as a Parcelable, with the two ints
 * written and read in the same order.
 */
package app.component.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentListItem implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;
    @Expose
    @SerializedName("deleteTree")
    private int deleteTree;

    public ComponentListItem(Parcel in) {
        objectId = in.readInt();
        deleteTree = in.readInt();
    }

    /**
     * Both fields stay 0, so isDeleteTree gives false until they are filled.
     */
    public ComponentListItem() {

    }

    public boolean isDeleteTree() {
        // Only exactly 1 counts as true; 0, 2 and -1 all give false.
        return deleteTree == 1;
    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(deleteTree);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentListItem> CREATOR = new Creator<ComponentListItem>() {
        @Override
        public ComponentListItem createFromParcel(Parcel in) {
            return new ComponentListItem(in);
        }

        @Override
        public ComponentListItem[] newArray(int size) {
            return new ComponentListItem[size];
        }
    };
}
