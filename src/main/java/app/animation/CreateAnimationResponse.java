/*
 * Carries one animation state inside a server response, held as text in a nested AnimationData
 * under the JSON key "data". setAnimationState wraps an int as that text and getAnimationState
 * parses it back to an int. Writing to a Parcel puts the base response fields first and then the
 * nested AnimationData as a typed value, so anything reading it back must take them in that same
 * order.
 */
package app.animation;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseResponse;

public class CreateAnimationResponse extends BaseResponse {
	/**
	 * Shared by every instance; no code in this class reads or changes it.
	 */
	public static int totalCount = 0;


	@Expose
	@SerializedName("data")
	private AnimationData data;


	public CreateAnimationResponse(int requestId, ProtocolType type) {
		super(requestId, type);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeValue stores a type marker with the object, so the nested Parcelable can be rebuilt
		// with readValue and a class loader; a null data is written as a null marker.
		dest.writeValue(data);
	}

	@Override
	public int describeContents() {
		// The base result is dropped, so this class always reports 0, meaning no special contents
		// such as file descriptors.
		super.describeContents();
		return 0;
	}

	public void setAnimationState(int state) {
		data = new AnimationData(state);
	}

	public int getAnimationState() {
		// A missing data object (NullPointerException) and non-numeric text both fall to the catch
		// and give 0, so 0 cannot be told apart from a real state of 0; "3" gives 3, "abc" gives
		// 0.
		try {
			return Integer.parseInt(data.getAnimationState());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return "CreateAnimationResponse{" +
				"data=" + data +
				'}';
	}

	public static class AnimationData implements Parcelable {

		public AnimationData(int state) {
			// Kept as text so Gson writes it as a JSON string, e.g. state 2 becomes "2".
			this.animationState = String.valueOf(state);
		}

		public AnimationData(Parcel in) {
			animationState = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The one string field; the Parcel constructor reads it back with readString.
			dest.writeString(animationState);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public String getAnimationState() {
			return animationState;
		}

		@Override
		public String toString() {
			return "Data{" +
					"animationState='" + animationState + '\'' +
					'}';
		}

		@Expose
		@SerializedName("animationState")
		private String animationState;


		public static final Parcelable.Creator<AnimationData> CREATOR = new Parcelable.Creator<AnimationData>() {
			@Override
			public AnimationData createFromParcel(Parcel source) {
				return new AnimationData(source);
			}
			@Override
			public AnimationData[] newArray(int size) {
				return new AnimationData[size];
			}
		};

	}
}
