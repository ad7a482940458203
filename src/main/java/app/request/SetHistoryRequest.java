/*
 * Request model holding one key and value pair of strings under data, which Gson fills from JSON
 * and Android can send through a Parcel. The outer request parcels its base-class fields first and
 * the nested SetHistoryData after them, and the Parcel constructor reads them back in that order.
 * getKeyValue exposes the pair through static accessors on the nested class, so callers never
 * handle SetHistoryData directly.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.frame.model.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetHistoryRequest extends BaseRequest {

    public static final Creator<SetHistoryRequest> CREATOR = new Creator<SetHistoryRequest>() {

        @Override
        public SetHistoryRequest createFromParcel(Parcel source) {
            return new SetHistoryRequest(source);
        }

        @Override
        public SetHistoryRequest[] newArray(int size) {
            return new SetHistoryRequest[size];
        }
    };

    public SetHistoryRequest(Parcel in) {
        super(in);
        // The class loader lets readValue find SetHistoryData.CREATOR; a null written by
        // writeToParcel reads back as null.
        data = (SetHistoryData) in.readValue(SetHistoryData.class.getClassLoader());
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

    @Override
    public String toString() {
        return "SetHistoryRequest{" +
                "data=" + data +
                '}';
    }

    /**
     * Returns null, not an empty pair, when there is no data; otherwise it builds a new Pair on
     * each call. Either half may be null if the JSON omitted key or value. For data
     * {"key":"a","value":"b"} the result has first "a" and second "b".
     */
    public Pair<String, String> getKeyValue() {
        if (null == data) {
            return null;
        }
        return new Pair<String, String>(SetHistoryData.getKey(data), SetHistoryData.getValue(data));
    }

    @Expose
    @SerializedName("data")
    private SetHistoryData data;

    public static class SetHistoryData implements Parcelable {


        public static final Parcelable.Creator<SetHistoryData> CREATOR = new Parcelable.Creator<SetHistoryData>() {

            @Override
            public SetHistoryData createFromParcel(Parcel source) {
                return new SetHistoryData(source);
            }

            @Override
            public SetHistoryData[] newArray(int size) {
                return new SetHistoryData[size];
            }
        };
        @Expose
        @SerializedName("key")
        private String key;
        @Expose
        @SerializedName("value")
        private String value;

        public SetHistoryData(Parcel in) {
            // Reads key then value, the same order as writeToParcel; swapping either side would
            // exchange key and value after a round trip.
            key = in.readString();
            value = in.readString();
        }

        /**
         * These static accessors take the instance as an argument and throw NullPointerException
         * if given null, which getKeyValue avoids by checking data first.
         */
        public static String getKey(SetHistoryData object) {
            return object.key;
        }

        public static String getValue(SetHistoryData object) {
            return object.value;
        }

        @Override
        public String toString() {
            return "SetHistoryData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
