/*
 * Describes one component from JSON: its type, the source it is built from, and int flags for
 * visibility and caching that the getters expose as booleans. In a Parcel, type and source go as
 * tagged values followed by three raw ints, and the constructor must read them in that same order.
 */
package app.component.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentData implements Parcelable {
  @Expose @SerializedName("type") private ComponentType type;
  @Expose @SerializedName("source") private CreateSourceData source;
  /**
   * Counts as visible only when it is 1; isCacheMem uses the same test on cacheMem.
   */
  @Expose @SerializedName("visible") private int visible;
  @Expose @SerializedName("cache_mem") private int cacheMem;
  /**
   * Holds a mode rather than a flag. 1 makes isCacheFileEnabled true, 2 makes isCacheFileOnly
   * true, and 0 or any other value makes both false. Because both read the same int, they are
   * never true together.
   */
  @Expose @SerializedName("cache_file") private int cacheFile;

  public ComponentData(Parcel in) {
    type = (ComponentType) in.readValue(ComponentType.class.getClassLoader());
    source = (CreateSourceData) in.readValue(CreateSourceData.class.getClassLoader());
    visible = in.readInt();
    cacheMem = in.readInt();
    cacheFile = in.readInt();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(type);
    dest.writeValue(source);
    dest.writeInt(visible);
    dest.writeInt(cacheMem);
    dest.writeInt(cacheFile);
  }

  public ComponentType getType() {
    return type;
  }

  public CreateSourceData getSource() {
    return source;
  }

  public boolean isVisible() {
    return visible == 1;
  }

  public boolean isCacheMem() {
    return cacheMem == 1;
  }

  public boolean isCacheFileEnabled() {
    return cacheFile == 1;
  }

  public boolean isCacheFileOnly() {
    return cacheFile == 2;
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<ComponentData> CREATOR = new Creator<ComponentData>() {
    @Override public ComponentData createFromParcel(Parcel in) {
      return new ComponentData(in);
    }

    @Override public ComponentData[] newArray(int size) {
      return new ComponentData[size];
    }
  };

  @Override public String toString() {
    return "ComponentData{" +
        "type=" + type +
        ", source=" + source +
        ", visible=" + visible +
        ", cache_mem=" + cacheMem +
        ", cache_file=" + cacheFile +
        '}';
  }
}
