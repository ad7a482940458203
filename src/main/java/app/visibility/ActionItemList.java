/*
 * Holds the VisibilityItem entries found under the "actionItem" key and writes them to a Parcel as
 * a list. VisibilityResponse nests one of these under "data".
 */
package app.visibility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionItemList implements Parcelable {

    @SerializedName("actionItem")
    @Expose
    private List<VisibilityItem> actionItems = null;

    public ActionItemList(Parcel in) {
        // readArrayList matches writeList in writeToParcel; the VisibilityItem class loader lets
        // each element be rebuilt, and a list written as null comes back as null.
        actionItems = in.readArrayList(VisibilityItem.class.getClassLoader());
    }

    public ActionItemList() {

    }

    public List<VisibilityItem> getActionItems() {
        return actionItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(actionItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionItemList> CREATOR = new Creator<ActionItemList>() {
        @Override
        public ActionItemList createFromParcel(Parcel in) {
            return new ActionItemList(in);
        }

        @Override
        public ActionItemList[] newArray(int size) {
            return new ActionItemList[size];
        }
    };
}
