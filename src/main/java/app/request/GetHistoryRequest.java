/*
 * Request model carrying one string key under data.key, filled by Gson from JSON or rebuilt from
 * an Android Parcel. The outer object writes its base-class fields and then the nested
 * GetHistoryData via writeValue, and it reads them back in the same order. getKey hides the nested
 * object from callers and turns a missing payload into an empty string.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.frame.model.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetHistoryRequest extends BaseRequest {

    public static final Parcelable.Creator<GetHistoryRequest> CREATOR = new Parcelable.Creator<GetHistoryRequest>() {

        @Override
        public GetHistoryRequest createFromParcel(Parcel source) {
            return new GetHistoryRequest(source);
        }

        @Override
        public GetHistoryRequest[] newArray(int size) {
            return new GetHistoryRequest[size];
        }
    };

    public GetHistoryRequest(Parcel in) {
        super(in);
        // The class loader lets readValue locate GetHistoryData.CREATOR; a parcelled null data
        // reads back as null, which getKey handles.
        data = (GetHistoryData) in.readValue(GetHistoryData.class.getClassLoader());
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
        return "GetHistoryRequest{" +
                "data=" + data +
                '}';
    }

    /**
     * Gives an empty string rather than null when there is no data object. A present data object
     * with no key still yields null.
     */
    public String getKey() {
        if (data == null)
            return "";
        return data.getKey();
    }

    @Expose
    @SerializedName("data")
    private GetHistoryData data;

    public static class GetHistoryData implements Parcelable {


        public static final Parcelable.Creator<GetHistoryData> CREATOR = new Parcelable.Creator<GetHistoryData>() {

            @Override
            public GetHistoryData createFromParcel(Parcel source) {
                return new GetHistoryData(source);
            }

            @Override
            public GetHistoryData[] newArray(int size) {
                return new GetHistoryData[size];
            }
        };
        @Expose
        @SerializedName("key")
        private String key;


        public GetHistoryData(Parcel in) {
            // writeString and readString carry null through, so a null key survives the round
            // trip; the order must match writeToParcel.
            key = in.readString();
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return "GetHistoryData{" +
                    "key='" + key + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
