/*
 * A response wrapper whose JSON data array becomes a list of AnimateItem. writeToParcel writes the
 * BaseRequest fields first, then the list, and writeList writes each item as a tagged value.
 */
package app.animate.list;

import android.os.Parcel;

import app.frame.model.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnimateList extends BaseRequest {

  @SerializedName ("data")
  @Expose
  private ArrayList<AnimateItem> items;

  public AnimateList() {
    super();
  }

  public ArrayList<AnimateItem> getItems() {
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
