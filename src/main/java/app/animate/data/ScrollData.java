/*
 * A response wrapper whose JSON data object becomes one AnimateData. When parceled, the superclass
 * writes the BaseRequest fields first, then the AnimateData follows as a tagged value.
 */
package app.animate.data;

import android.os.Parcel;

import app.frame.model.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScrollData extends BaseRequest {

  @SerializedName ("data")
  @Expose
  private AnimateData data;

  public ScrollData() {
    super();
  }

  public AnimateData getData() {
    return data;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeValue(data);
  }

  @Override public int describeContents() {
    super.describeContents();
    return 0;
  }

  @Override public String toString() {
    return "ICSScrollData{" + "data=" + data + '}';
  }
}
