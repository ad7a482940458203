/*
 * Holds the request id and protocol type shared by every request, read from the JSON keys
 * "requestId" and "protocolType" through the Gson annotations and carried across Android Parcels.
 * Subclasses call the Parcel constructor and writeToParcel before handling their own fields, so
 * requestId and then protocolType always come first in the Parcel. protocolPackageType is neither
 * written nor read there, so after a Parcel round trip it is null until setProtocolPackageType is
 * called again.
 */
package app.frame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;
import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRequest implements Parcelable {
    public ProtocolPackageType protocolPackageType;
    @SerializedName("requestId")
    @Expose
    private int requestId;
    @SerializedName("protocolType")
    @Expose
    private ProtocolType protocolType;

    public BaseRequest() {}

    public void setProtocolPackageType(String protocolPackageType) {
        // The incoming string is turned into a constant by ProtocolPackageType's own name lookup,
        // so the field holds whatever that lookup returns for unknown names.
        this.protocolPackageType = ProtocolPackageType.findByName(protocolPackageType);
    }

    public int getRequestId() {
        return requestId;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public ProtocolPackageType getProtocolPackageType() {
        return protocolPackageType;
    }

    /**
     * Must read in exactly the order writeToParcel writes; subclass constructors depend on the
     * Parcel position being just past protocolType when this returns.
     */
    public BaseRequest(Parcel in) {
        requestId = in.readInt();
        protocolType = (ProtocolType) in.readValue(ProtocolType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        // writeValue tags the value with its type, which the readValue call in the Parcel
        // constructor needs in order to rebuild it and cast it back.
        dest.writeValue(protocolType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseRequest> CREATOR = new Creator<BaseRequest>() {
        @Override
        public BaseRequest createFromParcel(Parcel in) {
            return new BaseRequest(in);
        }

        @Override
        public BaseRequest[] newArray(int size) {
            return new BaseRequest[size];
        }
    };

    @Override
    public String toString() {
        return "BaseRequest{" +
                "requestId=" + requestId +
                ", protocolType=" + protocolType +
                ", protocolPackageType=" + protocolPackageType +
                '}';
    }
}
