/*
 * Carries the "data" list of ComponentSourceItem entries, written to a Parcel after the base
 * request fields.
 */
package app.component.source;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

import java.util.ArrayList;

public class ComponentSourceResponse extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<ComponentSourceItem> items;

    public ComponentSourceResponse() {
        super();
    }

    public ArrayList<ComponentSourceItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes each item as a Parcelable value, which calls
        // ComponentSourceItem.writeToParcel; a null list is written as a null marker.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }
}
