/*
 * Extends the common request with the animate id taken from the JSON "data" object. In the Parcel
 * the base fields come first and the AnimateId follows, written with writeValue, so the
 * constructor must call super before reading it.
 */
package app.frame.model.animation.animate;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

/**
 * Animate request whose "data" JSON object holds the animate id.
 */
public class AnimateRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private AnimateId animateId;

    public AnimateRequest(Parcel in) {
        super(in);
        // readValue rebuilds the AnimateId through its CREATOR using the given class loader, and
        // returns null if a null id was written.
        animateId = (AnimateId) in.readValue(AnimateId.class.getClassLoader());
    }

    public static final Creator<AnimateRequest> CREATOR = new Creator<AnimateRequest>() {
        @Override
        public AnimateRequest createFromParcel(Parcel in) {
            return new AnimateRequest(in);
        }

        @Override
        public AnimateRequest[] newArray(int size) {
            return new AnimateRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(animateId);
    }

    public AnimateId getAnimateId() {
        return animateId;
    }

    @Override
    public int describeContents() {
        // The base result is not used; both return 0, so no special contents are reported.
        super.describeContents();
        return 0;
    }

}
