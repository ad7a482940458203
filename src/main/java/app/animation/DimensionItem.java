/*
 * Describes one object's size, keeping width and height as strings rather than numbers, and passes
 * it between Android components as a Parcelable. writeToParcel writes the int id and then the two
 * strings, and the Parcel constructor reads them back in that same order, which the CREATOR relies
 * on.
 */
package app.animation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DimensionItem implements Parcelable {

    /**
     * Reads in the same order writeToParcel writes: id, width, height.
     */
    public DimensionItem(Parcel in) {
        this.objectId = in.readInt();
        this.width = in.readString();
        this.height = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.objectId);
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DimensionItem> CREATOR = new Creator<DimensionItem>() {
        @Override
        public DimensionItem createFromParcel(Parcel source) {
            return new DimensionItem(source);
        }

        @Override
        public DimensionItem[] newArray(int size) {
            return new DimensionItem[size];
        }
    };

    @Expose
    @SerializedName("objectId")
    private int objectId;

    @Expose
    @SerializedName("width")
    private String width;

    @Expose
    @SerializedName("height")
    private String height;
}
