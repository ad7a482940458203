/*
 * Static helpers that start a Glide bitmap load into an ImageLoadTarget. Flags switch the disk and
 * memory caches, and the load path serves as the cache signature. The override variant also asks
 * Glide to size the result to the given width and height.
 */
package app.image.load;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

public class ImageLoader {
  public static final DiskCacheStrategy sourceCacheStrategy = DiskCacheStrategy.SOURCE;

  /**
   * isCacheFile chooses SOURCE or NONE on disk, and isCacheMemory is inverted for skipMemoryCache;
   * for example, false and true keep the image only in the memory cache.
   */
  public static void loadImage(Context context, String loadPath, boolean isCacheFile, boolean isCacheMemory, ImageLoadTarget mImageLoadTarget) {
      Glide.with(context).load(loadPath).asBitmap()
              .diskCacheStrategy(isCacheFile ? sourceCacheStrategy : DiskCacheStrategy.NONE)
              .skipMemoryCache(!isCacheMemory)
              .signature(new StringSignature(loadPath))
              .into(mImageLoadTarget);
    }

  public static void loadImageOverride(
          Context context, String loadPath, int width, int height,
          boolean isCacheFile, boolean isCacheMemory, ImageLoadTarget mImageLoadTarget)
  {
      Glide.with(context).load(loadPath).asBitmap()
              .override(width, height)
              .diskCacheStrategy(isCacheFile ? sourceCacheStrategy : DiskCacheStrategy.NONE)
              .skipMemoryCache(!isCacheMemory)
              .signature(new StringSignature(loadPath))
              .into(mImageLoadTarget);
  }

}
