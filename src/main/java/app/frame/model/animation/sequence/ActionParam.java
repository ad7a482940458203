/*
 * Holds the numbers for one action: a source rectangle with sz, a destination rectangle with dz,
 * start and end alpha values, a start index and a repeat count. All are ints read from JSON; keys
 * missing from the JSON leave 0. The rectangle getters widen to float, while the alpha, index and
 * repeat getters stay int. sz and dz have no getters and are only carried through the Parcel and
 * toString. The Parcel holds fourteen ints in one fixed order, shared by the constructor and
 * writeToParcel.
 */
package app.frame.model.animation.sequence;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionParam implements Parcelable {

    /**
     * The JSON keys sx1, sy1, sx2, sy2 map to the left, top, right and bottom of the source
     * rectangle.
     */
    @SerializedName("sx1")
    @Expose
    private int sLeft;
    @SerializedName("sy1")
    @Expose
    private int sTop;
    @SerializedName("sx2")
    @Expose
    private int sRight;
    @SerializedName("sy2")
    @Expose
    private int sBottom;
    @SerializedName("sz")
    @Expose
    private int sz;


    /**
     * The JSON keys dx1, dy1, dx2, dy2 likewise map to the left, top, right and bottom of the
     * destination rectangle.
     */
    @SerializedName("dx1")
    @Expose
    private int dLeft;
    @SerializedName("dy1")
    @Expose
    private int dTop;
    @SerializedName("dx2")
    @Expose
    private int dRight;
    @SerializedName("dy2")
    @Expose
    private int dBottom;
    @SerializedName("dz")
    @Expose
    private int dz;
    /**
     * Both alpha values are stored and returned as given, with no check on their range.
     */
    @SerializedName("extraAlphaStart")
    @Expose
    private int extraAlphaStart;
    @SerializedName("extraAlphaEnd")
    @Expose
    private int extraAlphaEnd;
    @SerializedName("startIndex")
    @Expose
    private int startIndex;
    @SerializedName("repeat")
    @Expose
    private int repeat;

    /**
     * Each field is read with readInt, as writeToParcel writes it with writeInt.
     */
    public ActionParam(Parcel in) {
        sLeft = in.readInt();
        sTop = in.readInt();
        sRight = in.readInt();
        sBottom = in.readInt();
        sz = in.readInt();
        dLeft = in.readInt();
        dTop = in.readInt();
        dRight = in.readInt();
        dBottom = in.readInt();
        dz = in.readInt();
        extraAlphaStart = in.readInt();
        extraAlphaEnd = in.readInt();
        startIndex = in.readInt();
        repeat = in.readInt();
    }

    public ActionParam() {}

    /**
     * The int is widened to float, which is exact only up to 16777216 in magnitude; for example
     * 16777217 comes back as 16777216.0.
     */
    public float getSLeft() {
        return sLeft;
    }

    public float getSTop() {
        return sTop;
    }

    public float getSRight() {
        return sRight;
    }

    public float getSBottom() {
        return sBottom;
    }

    public float getDLeft() {
        return dLeft;
    }

    public float getDTop() {
        return dTop;
    }

    public float getDRight() {
        return dRight;
    }

    public float getDBottom() {
        return dBottom;
    }

    /**
     * Unlike the coordinates, the repeat count is returned as an int.
     */
    public int getRepeat() {
        return repeat;
    }

    public int getExtraAlphaStart() {
        return extraAlphaStart;
    }

    public int getExtraAlphaEnd() {
        return extraAlphaEnd;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the Parcel constructor at the same position;
        // otherwise every later field is read into the wrong slot.
        dest.writeInt(sLeft);
        dest.writeInt(sTop);
        dest.writeInt(sRight);
        dest.writeInt(sBottom);
        dest.writeInt(sz);
        dest.writeInt(dLeft);
        dest.writeInt(dTop);
        dest.writeInt(dRight);
        dest.writeInt(dBottom);
        dest.writeInt(dz);
        dest.writeInt(extraAlphaStart);
        dest.writeInt(extraAlphaEnd);
        dest.writeInt(startIndex);
        dest.writeInt(repeat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionParam> CREATOR = new Creator<ActionParam>() {
        @Override
        public ActionParam createFromParcel(Parcel in) {
            return new ActionParam(in);
        }

        @Override
        public ActionParam[] newArray(int size) {
            return new ActionParam[size];
        }
    };

    @Override
    public String toString() {
        return "Param{" +
                "sLeft=" + sLeft +
                ", sTop=" + sTop +
                ", sRight=" + sRight +
                ", sBottom=" + sBottom +
                ", sz=" + sz +
                ", dLeft=" + dLeft +
                ", dTop=" + dTop +
                ", dRight=" + dRight +
                ", dBottom=" + dBottom +
                ", dz=" + dz +
                ", extraAlphaStart=" + extraAlphaStart +
                ", extraAlphaEnd=" + extraAlphaEnd +
                ", startIndex=" + startIndex +
                ", repeat=" + repeat +
                '}';
    }
}
