/*
 * The source side of a component link: an object id and a z-order from the JSON keys objectId and
 * zorder, parceled as two raw ints in that order.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SrcComponent implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;

    /**
     * Gson uses the no-argument constructor, so when the JSON has no zorder key the value stays 0.
     */
    @SerializedName("zorder")
    @Expose
    private int zorder = 0;

    public SrcComponent(Parcel in) {
        this.objectId = in.readInt();
        this.zorder = in.readInt();
    }

    public SrcComponent() {
    }

    public static final Creator<SrcComponent> CREATOR = new Creator<SrcComponent>() {
        @Override public SrcComponent createFromParcel(Parcel in) {
            return new SrcComponent(in);
        }

        @Override public SrcComponent[] newArray(int size) {
            return new SrcComponent[size];
        }
    };

    public int getObjectId() {
        return objectId;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(zorder);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Both ints are printed inside quotes.
     */
    @Override public String toString() {
        return "SrcComponent{" +
            "objectId='" + objectId + '\'' +
            ", zorder='" + zorder + '\'' +
            '}';
    }
}
