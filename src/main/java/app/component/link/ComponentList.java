/*
 * A response wrapper whose JSON data array becomes a list of ComponentPair links. writeToParcel
 * writes the BaseRequest fields first, then the list through writeList, with each pair as a tagged
 * value.
 */
package app.component.link;

import android.os.Parcel;

import app.frame.model.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComponentList extends BaseRequest {

    @SerializedName ("data")
    @Expose
    private ArrayList<ComponentPair> items;

    public ComponentList() {
        super();
    }

    public ArrayList<ComponentPair> getItems() {
        return items;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }

    @Override public int describeContents() {
        super.describeContents();
        return 0;
    }
}
