/*
 * Request model whose payload is a single integer flag, read from JSON under data.value and also
 * passed between Android components as a Parcelable. The outer request writes its base-class
 * fields first and the nested data object after them. The Parcel constructor reads them back in
 * that same order, so both sides must change together. isEnabled turns the integer into a boolean.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.frame.model.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayGuideLineRequest extends BaseRequest {

    /**
     * Android uses CREATOR to rebuild the request from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DisplayGuideLineRequest> CREATOR = new Parcelable.Creator<DisplayGuideLineRequest>() {

        @Override
        public DisplayGuideLineRequest createFromParcel(Parcel source) {
            return new DisplayGuideLineRequest(source);
        }

        @Override
        public DisplayGuideLineRequest[] newArray(int size) {
            return new DisplayGuideLineRequest[size];
        }
    };

    public DisplayGuideLineRequest(Parcel in) {
        super(in);
        // readValue needs the nested class's loader to find DisplayGuideLineData.CREATOR. A null
        // written by writeValue comes back as null, so data may be null after unparcelling.
        data = (DisplayGuideLineData) in.readValue(DisplayGuideLineData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns null when the JSON had no data member or a null data was parcelled.
     */
    public DisplayGuideLineData getData() {
        return data;
    }

    @Expose
    @SerializedName("data")
    private DisplayGuideLineData data;

    @Override
    public String toString() {
        return "DisplayGuideLineRequest{" +
                "data=" + data +
                '}';
    }

    public static class DisplayGuideLineData implements Parcelable {


        public static final Creator<DisplayGuideLineData> CREATOR = new Creator<DisplayGuideLineData>() {

            @Override
            public DisplayGuideLineData createFromParcel(Parcel source) {
                return new DisplayGuideLineData(source);
            }

            @Override
            public DisplayGuideLineData[] newArray(int size) {
                return new DisplayGuideLineData[size];
            }
        };
        @Expose
        @SerializedName("value")
        private int value;


        public DisplayGuideLineData(Parcel in) {
            // Reads exactly one int, mirroring writeToParcel; a new field must be added at the
            // same position in both.
            value = in.readInt();
        }

        @Override
        public String toString() {
            return "DisplayGuideLineData{" +
                    "value=" + value +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        /**
         * Only the value 1 counts as enabled; 0, 2 or any negative number all give false.
         */
        public boolean isEnabled() {
            return (value == 1);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
