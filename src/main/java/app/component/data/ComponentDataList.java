/*
 * A response wrapper whose JSON data array becomes a list of ComponentData, and it can be both
 * written to and read from a Parcel. The superclass handles the BaseRequest fields first in each
 * direction, then the list goes as one tagged value.
 */
package app.component.data;

import android.os.Parcel;

import app.frame.model.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComponentDataList extends BaseRequest {

  @SerializedName ("data")
  @Expose
  private ArrayList<ComponentData> items;

  public ComponentDataList() {
    super();
  }

  public ComponentDataList(Parcel in) {
    super(in);
    // readValue rebuilds the ArrayList and each element through ComponentData's class loader and
    // CREATOR. The cast is unchecked, and a null list written by writeValue reads back as null.
    items = (ArrayList<ComponentData>) in.readValue(ComponentData.class.getClassLoader());
  }

  public static final Creator<ComponentDataList> CREATOR = new Creator<ComponentDataList>() {
    @Override public ComponentDataList createFromParcel(Parcel in) {
      return new ComponentDataList(in);
    }

    @Override public ComponentDataList[] newArray(int size) {
      return new ComponentDataList[size];
    }
  };

  public ArrayList<ComponentData> getItems() {
    return items;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeValue(items);
  }

  @Override public int describeContents() {
    super.describeContents();
    return 0;
  }
}
