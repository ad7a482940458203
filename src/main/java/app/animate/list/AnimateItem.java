/*
 * Holds one animation id, kept as the JSON string animateId and turned into an int only when
 * asked. The Parcel carries the raw string through writeValue and readValue.
 */
package app.animate.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateItem implements Parcelable {

  @SerializedName("animateId")
  @Expose
  private String animateId;

  public AnimateItem(Parcel in) {
    this.animateId = (String) in.readValue(String.class.getClassLoader());
  }

  public AnimateItem() {
  }

  public static final Creator<AnimateItem> CREATOR = new Creator<AnimateItem>() {
    @Override public AnimateItem createFromParcel(Parcel in) {
      return new AnimateItem(in);
    }

    @Override public AnimateItem[] newArray(int size) {
      return new AnimateItem[size];
    }
  };

  /**
   * A null or empty id gives -1 and "12" gives 12. A string that is not a number makes
   * Integer.parseInt throw NumberFormatException on every call.
   */
  public int getAnimateId() {
    return (animateId == null || animateId.isEmpty()) ? -1 : Integer.parseInt(animateId);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(animateId);
  }

  @Override public int describeContents() {
    return 0;
  }
}
