/*
 * Builds the reply to a request: it echoes the request id, stores the protocol type as its name
 * string, and keeps an integer result flag that setResult fills. The same three fields are written
 * to and read from a Parcel in one fixed order.
 */
package app.frame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse implements Parcelable {
    @SerializedName("requestId")
    @Expose
    private int requestId;
    @SerializedName("protocolType")
    @Expose
    private String protocolType;
    @SerializedName("result")
    @Expose
    private int result;

    public BaseResponse(int requestId, ProtocolType type) {
        this.requestId = requestId;
        // Only the type's name is kept, so the JSON and the Parcel carry a plain string; a null
        // type throws NullPointerException here.
        this.protocolType = type.getName();
    }

    public void setResult(boolean result) {
        // true becomes 1 and false becomes 0; a response whose result is never set keeps 0.
        this.result = result ? 1 : 0;
    }

    /**
     * The order int, string, int must match writeToParcel, or the fields read back shifted.
     */
    public BaseResponse(Parcel in) {
        requestId = in.readInt();
        protocolType = in.readString();
        result = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeString(protocolType);
        dest.writeInt(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @Override
    public String toString() {
        return "BaseResponse{" +
                "requestId=" + requestId +
                ", protocolType=" + protocolType +
                ", result=" + result +
                '}';
    }
}
