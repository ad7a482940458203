/*
 * Builds a server response that lists object sizes under the JSON key "data". Each addData call
 * appends a DataItem of id, width and height. The list is only created on the first call, so a
 * response with no items carries a null list. DataItem writes its three ints to a Parcel in a
 * fixed order, and its CREATOR reads them back in that same order.
 */
package app.animation;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseResponse;

import java.util.ArrayList;

public class CreateDataResponse extends BaseResponse {

	@Expose
	@SerializedName("data")
	private ArrayList<DataItem> data;

	public CreateDataResponse(int requestId, ProtocolType type) {
		super(requestId, type);
	}

	/**
	 * Duplicate ids are kept as separate entries; nothing checks for them or merges them.
	 */
	public void addData(int objectid, int width, int height) {
		if (data == null) {
			data = new ArrayList<DataItem>();
		}

		DataItem createDataResponseData = new DataItem(objectid, width, height);
		data.add(createDataResponseData);
	}

	/**
	 * Gives 0 before the first addData, so callers need not check for a null list.
	 */
	public int getDataCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	public static class DataItem implements Parcelable {

		public DataItem(int objectid, int width, int height) {
			this.objectId = objectid;
			this.width = width;
			this.height = height;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order id, width, height must match the reads in CREATOR.
			dest.writeInt(this.objectId);
			dest.writeInt(this.width);
			dest.writeInt(this.height);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
			@Override
			public DataItem createFromParcel(Parcel source) {
				// arguments are read left to right: id, width, height, as written
				return new DataItem(source.readInt(), source.readInt(), source.readInt());
			}

			@Override
			public DataItem[] newArray(int size) {
				return new DataItem[size];
			}
		};

		@Expose
		@SerializedName("objectId")
		private int objectId;

		@Expose
		@SerializedName("width")
		private int width;

		@Expose
		@SerializedName("height")
		private int height;

	}
}
