/*
 * Wraps a single ColorItem under the JSON key "data", on top of the base request fields.
 * writeToParcel writes the base fields first and then the item as a typed value; the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package app.color;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.frame.model.BaseRequest;

public class ColorResponse extends BaseRequest {

	@SerializedName("data")
	@Expose
	private ColorItem colorItem;


	public ColorResponse() {
		super();
	}

	public ColorResponse(Parcel in) {
		super(in);
		// Passing ColorItem's class loader lets readValue find ColorItem's CREATOR; a null item
		// written by writeValue comes back as null.
		colorItem = (ColorItem) in.readValue(ColorItem.class.getClassLoader());
	}

	public static final Creator<ColorResponse> CREATOR = new Creator<ColorResponse>() {
		@Override
		public ColorResponse createFromParcel(Parcel in) {
			return new ColorResponse(in);
		}

		@Override
		public ColorResponse[] newArray(int size) {
			return new ColorResponse[size];
		}
	};

	public ColorItem getColorItem() {
		return colorItem;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeValue(colorItem);
	}

	@Override
	public int describeContents() {
		super.describeContents();
		return 0;
	}

}
