/*
 * Wraps one ActionItemList under "data" after the base request fields, so callers reach the
 * visibility entries through getVisibility().getActionItems().
 */
package app.visibility;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

public class VisibilityResponse extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ActionItemList visibility;

    public VisibilityResponse() {
        super();
    }

    public ActionItemList getVisibility() {
        return visibility;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as a typed value so it can be rebuilt through ActionItemList's CREATOR; a null
        // list is written as a null marker.
        dest.writeValue(visibility);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

}
