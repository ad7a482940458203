/*
 * The target placement for a linked component: an object id, a rectangle from the JSON edge keys
 * dx1, dy1, dx2 and dy2, and a depth from dz. Width and height are worked out from the edges
 * rather than stored. Its Parcel form is six raw ints, written and read in the same order.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestComponent implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;

    @SerializedName("dx1")
    @Expose
    private int left;

    @SerializedName("dy1")
    @Expose
    private int top;

    @SerializedName("dx2")
    @Expose
    private int right;

    @SerializedName("dy2")
    @Expose
    private int bottom;

    @SerializedName("dz")
    @Expose
    private int zOrder;

    public DestComponent(Parcel in) {
        this.objectId = in.readInt();
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
        this.zOrder = in.readInt();
    }

    public DestComponent() {
    }

    public static final Creator<DestComponent> CREATOR = new Creator<DestComponent>() {
        @Override public DestComponent createFromParcel(Parcel in) {
            return new DestComponent(in);
        }

        @Override public DestComponent[] newArray(int size) {
            return new DestComponent[size];
        }
    };

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * Right minus left: dx1=10 and dx2=50 give 40. If the right edge is the smaller one the result
     * is negative, since nothing puts the edges in order; getHeight works the same way on top and
     * bottom.
     */
    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getObjectId() {
        return objectId;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(zOrder);
    }

    @Override public int describeContents() {
        return 0;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getZOrder() {
        return zOrder;
    }

    /**
     * Prints the worked-out width and height in place of the right and bottom edges, and puts
     * quotes around objectId as if it were text.
     */
    @Override public String toString() {
        return "DestComponent{" +
            "objectId='" + objectId + '\'' +
            ", left=" + left +
            ", top=" + top +
            ", width=" + getWidth() +
            ", height=" + getHeight() +
            ", zOrder=" + zOrder +
            '}';
    }
}
