package app.frame.model.animation.animate;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

/**
 * Has no Parcel constructor or CREATOR of its own, so unparcelling through BaseRequest drops
 * animateId.
 */
public class AnimateRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private AnimateId animateId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, so a reader must consume requestId and protocolType
        // first.
        dest.writeValue(animateId);
    }

    public AnimateId getAnimateId() {
        return animateId;
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

}
