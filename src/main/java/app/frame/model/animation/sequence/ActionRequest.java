/*
 * Extends the common request with the sequence held in the JSON "data" object. That data is an
 * ActionList of ActionItems, each with its own ActionParam. In the Parcel each level writes its
 * own fields in turn, nested through writeValue, so one writeToParcel call here carries the whole
 * sequence.
 */
package app.frame.model.animation.sequence;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

public class ActionRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ActionList actionList;

    public ActionRequest(Parcel in) {
        super(in);
        // readValue rebuilds the list through ActionList's CREATOR and returns null if no list was
        // written.
        actionList = (ActionList) in.readValue(ActionList.class.getClassLoader());
    }

    public static final Creator<ActionRequest> CREATOR = new Creator<ActionRequest>() {
        @Override
        public ActionRequest createFromParcel(Parcel in) {
            return new ActionRequest(in);
        }

        @Override
        public ActionRequest[] newArray(int size) {
            return new ActionRequest[size];
        }
    };

    public ActionList getActionList() {
        return actionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the base fields, and read back in the same place by the Parcel
        // constructor.
        dest.writeValue(actionList);
    }

    @Override
    public int describeContents() {
        // The base result is not used; both return 0, so no special contents are reported.
        super.describeContents();
        return 0;
    }

}
