/*
 * A rectangle of four int edges, read from the JSON keys x1, y1, x2 and y2 and passed through
 * Parcels as four raw ints. AnimateData holds one as its clip area and writes it with writeValue,
 * so it is rebuilt here through CREATOR. The constructor reads left, top, right and bottom in the
 * same order that writeToParcel writes them.
 */
package app.animate.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RectParam implements Parcelable {

  @SerializedName("x1")
  @Expose
  private int left;

  @SerializedName("y1")
  @Expose
  private int top;

  @SerializedName("x2")
  @Expose
  private int right;

  @SerializedName("y2")
  @Expose
  private int bottom;

  public RectParam(Parcel in) {
    this.left = in.readInt();
    this.top = in.readInt();
    this.right = in.readInt();
    this.bottom = in.readInt();
  }

  public static final Creator<RectParam> CREATOR = new Creator<RectParam>() {
    @Override public RectParam createFromParcel(Parcel in) {
      return new RectParam(in);
    }

    @Override public RectParam[] newArray(int size) {
      return new RectParam[size];
    }
  };

  public int getLeft() {
    return left;
  }

  public int getTop() {
    return top;
  }

  public int getRight() {
    return right;
  }

  public int getBottom() {
    return bottom;
  }

  /**
   * Writes raw ints with no type tags, so a reader must take exactly four ints in this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(left);
    dest.writeInt(top);
    dest.writeInt(right);
    dest.writeInt(bottom);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "Param{"
        + "sLeft="
        + left
        + ", sTop="
        + top
        + ", sRight="
        + right
        + ", sBottom="
        + bottom
        + '}';
  }
}
