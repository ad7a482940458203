package app.frame.model.animation.sequence;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

/**
 * Sequence request whose "data" JSON object holds the action list.
 */
public class ActionRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ActionList actionList;

    public ActionList getActionList() {
        return actionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields; there is no matching Parcel constructor here, so reading
        // must be added alongside any change.
        dest.writeValue(actionList);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

}
