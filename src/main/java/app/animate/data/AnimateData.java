/*
 * Holds one animation step read from JSON by Gson: a clip rectangle, an interpolation curve,
 * duration, delay, an action, an int value and a fade flag. It also travels between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: five tagged values through readValue/writeValue, then two raw ints.
 * Any field that is added or moved must change in both methods together, or every later field is
 * read from the wrong position.
 */
package app.animate.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.frame.model.animation.AnimationAction;
import app.frame.model.animation.InterpolatorType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateData implements Parcelable {

  /**
   * Comes from the JSON key clipArea and stays null when that key is absent. writeValue and
   * readValue carry the null through the parcel.
   */
  @SerializedName("clipArea")
  @Expose
  private RectParam clip = null;

  @SerializedName("curve")
  @Expose
  private InterpolatorType interpolatorType;

  @SerializedName("duration")
  @Expose
  private long duration;

  @SerializedName("delay")
  @Expose
  private long delay;

  @SerializedName("action")
  @Expose
  private AnimationAction action;

  @SerializedName("value")
  @Expose
  private int value;

  @SerializedName("fade")
  @Expose
  private int fade;

  /**
   * writeValue boxes the two long fields, so readValue returns them as Long and they are unboxed
   * on assignment here.
   */
  public AnimateData(Parcel in) {
    this.clip = (RectParam) in.readValue(RectParam.class.getClassLoader());
    this.interpolatorType = (InterpolatorType) in.readValue(InterpolatorType.class.getClassLoader());
    this.duration = (Long) in.readValue(Long.class.getClassLoader());
    this.delay = (Long) in.readValue(Long.class.getClassLoader());
    this.action = (AnimationAction) in.readValue(AnimationAction.class.getClassLoader());
    // value and fade are raw ints with no type tag, so they must be read last and in this order,
    // matching writeToParcel.
    this.value = in.readInt();
    this.fade = in.readInt();
  }

  public AnimateData() {
  }

  public static final Creator<AnimateData> CREATOR = new Creator<AnimateData>() {
    @Override public AnimateData createFromParcel(Parcel in) {
      return new AnimateData(in);
    }

    @Override public AnimateData[] newArray(int size) {
      return new AnimateData[size];
    }
  };

  public RectParam getClip() {
    return clip;
  }

  public InterpolatorType getInterpolatorType() {
    return interpolatorType;
  }

  public long getDuration() {
    return duration;
  }

  public long getDelay() {
    return delay;
  }

  public AnimationAction getAction() {
    return action;
  }

  public int getValue() {
    return value;
  }

  /**
   * Only the int 1 counts as fade; 0, 2 or any other stored value returns false.
   */
  public boolean isFade() {
    return fade == 1;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(clip);
    dest.writeValue(interpolatorType);
    dest.writeValue(duration);
    dest.writeValue(delay);
    dest.writeValue(action);
    dest.writeInt(value);
    dest.writeInt(fade);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "Data{"
        + "clip="
        + clip
        + ", interpolatorType="
        + interpolatorType
        + ", duration="
        + duration
        + ", delay="
        + delay
        + ", action="
        + action
        + ", value="
        + value
        + ", fade="
        + fade
        + '}';
  }
}
