/*
 * Holds the settings for building a component's source: a size, a colour string, a path, an image
 * type string, an image payload kept as a string under the key byteArray, and a sprite layout
 * (frame size, frame count, first visible index). ComponentData carries one as its source. The
 * Parcel form is positional: two ints, four strings, then four ints. The Parcel constructor
 * mirrors writeToParcel exactly, so a new field must go at the same position in both.
 */
package app.component.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateSourceData implements Parcelable {

  @Expose
  @SerializedName ("width")
  private int width;

  @Expose
  @SerializedName ("height")
  private int height;

  @Expose
  @SerializedName ("color")
  private String color;

  @Expose
  @SerializedName ("path")
  private String path;

  @Expose
  @SerializedName ("imageType")
  private String imageType;

  /**
   * Kept as a plain string, in Parcels as well as in memory, not as a byte array.
   */
  @Expose
  @SerializedName ("byteArray")
  private String byteArray;

  @Expose
  @SerializedName ("spriteWidth")
  private int spriteWidth;

  @Expose
  @SerializedName ("spriteHeight")
  private int spriteHeight;

  @Expose
  @SerializedName ("spriteCount")
  private int spriteCount;

  @Expose
  @SerializedName ("firstVisibleIndex")
  private int firstVisibleIndex;

  public CreateSourceData(Parcel in) {
    width = in.readInt();
    height = in.readInt();
    // readString and writeString keep null strings as null, so JSON keys that were absent survive
    // the round trip.
    color = in.readString();
    path = in.readString();
    imageType = in.readString();
    byteArray = in.readString();
    spriteWidth = in.readInt();
    spriteHeight = in.readInt();
    spriteCount = in.readInt();
    firstVisibleIndex = in.readInt();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeString(color);
    dest.writeString(path);
    dest.writeString(imageType);
    dest.writeString(byteArray);
    dest.writeInt(spriteWidth);
    dest.writeInt(spriteHeight);
    dest.writeInt(spriteCount);
    dest.writeInt(firstVisibleIndex);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "CreateSourceData{"
        + "width="
        + width
        + ", height="
        + height
        + ", color='"
        + color
        + '\''
        + ", path='"
        + path
        + '\''
        + ", imageType='"
        + imageType
        + '\''
        + ", byteArray='"
        + byteArray
        + '\''
        + ", spriteWidth="
        + spriteWidth
        + ", spriteHeight="
        + spriteHeight
        + ", firstVisibleIndex="
        + firstVisibleIndex
        + '}';
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getSpriteWidth() {
    return spriteWidth;
  }

  public int getSpriteHeight() {
    return spriteHeight;
  }

  public int getSpriteCount() {
    return spriteCount;
  }

  public int getFirstVisibleIndex() {
    return firstVisibleIndex;
  }

  public String getPath() {
    return path;
  }

  public String getColor() {
    return color;
  }

  public String getByteArray() {
    return byteArray;
  }

  public String getImageType() {
    return imageType;
  }

  /**
   * ComponentData's readValue finds this CREATOR through the class loader to rebuild the source.
   */
  public static final Creator<CreateSourceData> CREATOR = new Creator<CreateSourceData>() {
    @Override public CreateSourceData createFromParcel(Parcel in) {
      return new CreateSourceData(in);
    }

    @Override public CreateSourceData[] newArray(int size) {
      return new CreateSourceData[size];
    }
  };
}
