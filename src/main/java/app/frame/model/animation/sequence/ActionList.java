/*
 * Wraps the ordered list of sequence steps found under the JSON key "actionItem". In the Parcel,
 * writeList writes each ActionItem with writeValue, and the constructor reads them back into a new
 * ArrayList in the same order.
 */
package app.frame.model.animation.sequence;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActionList implements Parcelable {

    @SerializedName("actionItem")
    @Expose
    private List<ActionItem> actionItems = null;

    public ActionList(Parcel in) {
        // readList adds into the list it is given, so a fresh list is needed first; a null list
        // written by writeList comes back as this empty list.
        actionItems = new ArrayList<>();
        in.readList(actionItems, ActionItem.class.getClassLoader());
    }

    public ActionList() {}

    public List<ActionItem> getActionItems() {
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

    public static final Creator<ActionList> CREATOR = new Creator<ActionList>() {
        @Override
        public ActionList createFromParcel(Parcel in) {
            return new ActionList(in);
        }

        @Override
        public ActionList[] newArray(int size) {
            return new ActionList[size];
        }
    };


}
