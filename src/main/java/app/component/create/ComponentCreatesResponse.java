/*
 * Holds the untyped "data" list of a component-creation reply; its elements are whatever Gson
 * produces for Object. The list can be written to a Parcel after the base request fields.
 */
package app.component.create;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

import java.util.ArrayList;

public class ComponentCreatesResponse extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<Object> items;

    public ComponentCreatesResponse() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes each element according to its runtime type; an element Parcel cannot
        // write makes this throw a RuntimeException, and a null list is written as a null marker.
        dest.writeList(items);
    }

    @Override
    public String toString() {
        return "ComponentCreates{" +
                "data=" + items +
                '}';
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }
}
