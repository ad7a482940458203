/*
 * Wraps one ComponentRef under the "srcComponent" key and writes it to a Parcel as a typed value,
 * so it can be rebuilt with ComponentRef's class loader. ComponentSourceResponse holds a list of
 * these.
 */
package app.component.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentSourceItem implements Parcelable {

    @SerializedName("srcComponent")
    @Expose
    private ComponentRef srcComponent;

    public ComponentSourceItem(Parcel in) {
        // Pairs with writeValue in writeToParcel: the class loader lets Parcel find ComponentRef's
        // CREATOR, and a null source that was written comes back as null.
        srcComponent = (ComponentRef) in.readValue(ComponentRef.class.getClassLoader());
    }

    public ComponentSourceItem() {

    }

    public ComponentRef getSrcComponent() {
        return srcComponent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(srcComponent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentSourceItem> CREATOR = new Creator<ComponentSourceItem>() {
        @Override
        public ComponentSourceItem createFromParcel(Parcel in) {
            return new ComponentSourceItem(in);
        }

        @Override
        public ComponentSourceItem[] newArray(int size) {
            return new ComponentSourceItem[size];
        }
    };
}
