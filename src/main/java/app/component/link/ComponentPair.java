/*
 * Links a source component to a destination placement. SrcComponent holds an object id and a
 * z-order; DestComponent holds an object id, a target rectangle and a depth. Both are parceled as
 * tagged values, destination first, and the Parcel constructor reads them back in that order.
 * Either one stays null when the JSON leaves it out.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentPair implements Parcelable {

    @SerializedName("destComponent")
    @Expose
    private DestComponent destComponent;

    @SerializedName("srcComponent")
    @Expose
    private SrcComponent srcComponent;

    public ComponentPair(Parcel in) {
        this.destComponent = (DestComponent) in.readValue(DestComponent.class.getClassLoader());
        this.srcComponent = (SrcComponent) in.readValue(SrcComponent.class.getClassLoader());
    }

    public ComponentPair() {
    }

    public static final Creator<ComponentPair> CREATOR = new Creator<ComponentPair>() {
        @Override public ComponentPair createFromParcel(Parcel in) {
            return new ComponentPair(in);
        }

        @Override public ComponentPair[] newArray(int size) {
            return new ComponentPair[size];
        }
    };

    public DestComponent getDestComponent() {
        return destComponent;
    }

    public SrcComponent getSrcComponent() {
        return srcComponent;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(destComponent);
        dest.writeValue(srcComponent);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        return "Data{" +
            "destComponent=" + destComponent +
            ", srcComponent=" + srcComponent +
            '}';
    }
}
