/*
 * Carries the list of ComponentListItem entries from the "data" key, written to a Parcel after the
 * base request fields.
 */
package app.component.list;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

import java.util.ArrayList;

public class ComponentListResponse extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<ComponentListItem> items;

    public ComponentListResponse() {
        super();
    }

    /**
     * Returns the stored list itself, or null if the reply had no data.
     */
    public ArrayList<ComponentListItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue puts a type marker before the list, so it has to be read back with readValue,
        // which takes that marker first.
        dest.writeValue(items);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }
}
