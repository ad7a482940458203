/*
 * Response model, built on BaseResponse, that carries one history string under data.value. It is
 * created either with a request id and a ProtocolType, after which setHistory fills the payload,
 * or from a Parcel. writeToParcel appends the nested HistoryValueData after the base-class fields,
 * and the Parcel constructor reads them back in that order.
 */
package app.request.history;

import android.os.Parcel;
import android.os.Parcelable;

import app.frame.model.BaseResponse;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryValueRequest extends BaseResponse {

    public static final Parcelable.Creator<HistoryValueRequest> CREATOR = new Parcelable.Creator<HistoryValueRequest>() {

        @Override
        public HistoryValueRequest createFromParcel(Parcel source) {
            return new HistoryValueRequest(source);
        }

        @Override
        public HistoryValueRequest[] newArray(int size) {
            return new HistoryValueRequest[size];
        }
    };

    public HistoryValueRequest(Parcel in) {
        super(in);
        // Reads back what writeValue wrote; the loader lets Android find HistoryValueData.CREATOR,
        // and a null data comes back as null.
        data = (HistoryValueData) in.readValue(HistoryValueData.class.getClassLoader());
    }

    /**
     * Leaves data null until setHistory is called. Gson instances from GsonFactory do not
     * serialize nulls, so output produced before that call has no data member.
     */
    public HistoryValueRequest(int requestId, ProtocolType protocolType) {
        super(requestId, protocolType);
    }

    /**
     * Forwards unchanged to BaseResponse.setResult.
     */
    @Override
    public void setResult(boolean result) {
        super.setResult(result);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    /**
     * Replaces any earlier payload with a new HistoryValueData. A null history gives data with a
     * null value, which those Gson instances write as an empty data object.
     */
    public void setHistory(String history) {
        data = new HistoryValueData(history);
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

    @Expose
    @SerializedName("data")
    private HistoryValueData data;

    public static class HistoryValueData implements Parcelable {


        public static final Parcelable.Creator<HistoryValueData> CREATOR = new Parcelable.Creator<HistoryValueData>() {

            @Override
            public HistoryValueData createFromParcel(Parcel source) {
                return new HistoryValueData(source);
            }

            @Override
            public HistoryValueData[] newArray(int size) {
                return new HistoryValueData[size];
            }
        };
        @Expose
        @SerializedName("value")
        private String value;


        public HistoryValueData(Parcel in) {
            // Reads a single string, matching writeToParcel; writeString carries null through.
            value = in.readString();
        }

        public HistoryValueData(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "GetHistoryData{" +
                    "value='" + value + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
