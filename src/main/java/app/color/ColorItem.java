/*
 * Holds a colour for one object plus two coordinate pairs, filled from JSON keys of the same
 * names, and turns the stored hex text into an Android colour int. writeToParcel writes the id,
 * then the colour string as a typed value, then x1, y1, x2 and y2; the Parcel constructor reads
 * them back in that order.
 */
package app.color;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColorItem implements Parcelable {

    @SerializedName("objectId")
    @Expose
    private int objectId;

    @SerializedName("argb")
    @Expose
    private String argb;

    @SerializedName("x1")
    @Expose
    private int x1;

    @SerializedName("y1")
    @Expose
    private int y1;

    @SerializedName("x2")
    @Expose
    private int x2;

    @SerializedName("y2")
    @Expose
    private int y2;


    public ColorItem(Parcel in) {
        objectId = in.readInt();
        // Pairs with writeValue in writeToParcel; a null string comes back as null.
        argb = (String) in.readValue(String.class.getClassLoader());
        x1 = in.readInt();
        y1 = in.readInt();
        x2 = in.readInt();
        y2 = in.readInt();
    }

    /**
     * Leaves every field at its default, 0 or null, until Gson or a caller fills it.
     */
    public ColorItem() {

    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * Adds "#", so argb must be bare hex of 6 or 8 digits, e.g. "FF00FF00" gives opaque green; any
     * other text, including a null argb (which becomes "#null"), makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public int getColor() {
        int color = Color.parseColor("#" + argb);
        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeValue(argb);
        dest.writeInt(x1);
        dest.writeInt(y1);
        dest.writeInt(x2);
        dest.writeInt(y2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };
}
