/*
 * Describes one step of an animation sequence: the target object id, the action, the interpolator
 * curve, the duration and a nested ActionParam, each filled from its JSON key. The Parcel layout
 * is curve, duration, objectId, action, param, and the constructor must read in exactly that
 * order. Only objectId uses writeInt; the other fields use writeValue, which tags each value with
 * its type so that readValue can rebuild it.
 */
package app.frame.model.animation.sequence;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.animation.AnimationAction;
import app.frame.model.animation.InterpolatorType;

public class ActionItem implements Parcelable {

    @SerializedName("curve")
    @Expose
    private InterpolatorType curve;
    @SerializedName("duration")
    @Expose
    private long duration;
    @SerializedName("objectId")
    @Expose
    private int objectId;
    @SerializedName("action")
    @Expose
    private AnimationAction action;
    @SerializedName("param")
    @Expose
    private ActionParam param;

    public ActionItem(Parcel in) {
        curve = (InterpolatorType) in.readValue(InterpolatorType.class.getClassLoader());
        // writeToParcel boxes the long into a Long, so this cast unboxes a value that is never
        // null.
        duration = (Long) in.readValue(Long.class.getClassLoader());
        objectId = in.readInt();
        action = (AnimationAction) in.readValue(AnimationAction.class.getClassLoader());
        // param is null when none was written, so callers of getParam must allow for null.
        param = (ActionParam) in.readValue(ActionParam.class.getClassLoader());
    }

    public ActionItem() {}

    public int getObjectId() {
        return objectId;
    }

    public AnimationAction getAction() {
        return action;
    }

    public ActionParam getParam() {
        return param;
    }

    public InterpolatorType getCurve() {
        return curve;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(curve);
        dest.writeValue(duration);
        dest.writeInt(objectId);
        dest.writeValue(action);
        dest.writeValue(param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
        @Override
        public ActionItem createFromParcel(Parcel in) {
            return new ActionItem(in);
        }

        @Override
        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };

}
