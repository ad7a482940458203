/*
 * Gives each instance its own byte-budgeted LRU bitmap cache, sized like FragmentCache's as a
 * whole number of full screens. The cache is sized in bytes with FragmentCache.getBitmapSize and
 * capped at 30% of heap headroom. When the screen count is zero or less the cache stays null, so
 * addBitmap returns false, getBitmap returns null and isFull returns true. A caller-managed
 * completeCaching flag and isFull let the caller track whether it has finished filling the cache.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.util.LruCache;

import app.util.ApexLogger;

public class ScreenCache {
    public LruCache<Integer, Bitmap> bitmapCache = null;
    public int screenImageSize;
    public Point displaySize;
    /**
     * Changed only through setCompleteCaching, and nothing else in this class reads it.
     */
    public boolean completeCaching = false;

    /**
     * On a 1080x1920 screen, two images ask for 2 * 8,294,400 = 16,588,800 bytes. The constructor
     * throws RuntimeException when that exceeds 30% of heap headroom.
     */
    public ScreenCache(Point displaySize, int numberOfImage) {
        setDisplaySize(displaySize);

        // TODO 2. 캐시 사이즈를 결정한다.
        if (numberOfImage <= 0) {
            if (ApexLogger.warnEnabled) Log.d("ScreenCacheUtil", "You cannot set the first cache size to a value less than 0");
            return;
        }
        int cacheSize = screenImageSize * numberOfImage;
        long freeMemory = Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        float cacheFactor = 0.3f; // the cache may take at most 30% of the available memory
        if (cacheSize > (freeMemory * cacheFactor)) {
            if (ApexLogger.warnEnabled) Log.d("ScreenCacheUtil"," setFragmentCacheSize cacheSize: " + cacheSize
                    + " | freeMemory:" + (freeMemory * cacheFactor));

            throw new RuntimeException("It cannot set the first cache memory(Requested:" + (cacheSize/(1024*1024)) + "MB"
                    + ") to more than " + (int)((freeMemory * cacheFactor) / (1024f*1024f)) + "MB("
                    + (int)(cacheFactor * 100) + "% of available memory)");
        }

        // TODO 3. 캐시 사이즈를 출력한다. KB단위
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil"," setFragmentCacheSize maxSize: " + cacheSize/1024 + " KB");
        // Logs the same budget line a second time when trace logging is on.
        if (ApexLogger.traceEnabled) Log.d("ScreenCacheUtil"," setFragmentCacheSize maxSize: " + cacheSize/1024 + " KB");

        // TODO 4. 캐시 사이즈를 설정한다.
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return getSize(bitmap);
            }

            protected int getSize(Bitmap bitmap) {
                int size = 0;
                if (bitmap != null) size = FragmentCache.getBitmapSize(bitmap);

                if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", " mFragmentFirstPageCache sizeOf : " + size);
                return size;
            }
        };
    }

    public void setDisplaySize(Point defaultDisplaySize) {
        displaySize = defaultDisplaySize;

        // A 720x1280 screen gives 720 * 1280 * 4 = 3,686,400 bytes.
        screenImageSize = (displaySize.x * displaySize.y) * 4; // 4 bytes per pixel

        if (ApexLogger.debugEnabled) {
            Log.d("ScreenCacheUtil", " setDisplaySize DISPLAY_SIZE : " + displaySize);
            Log.d("ScreenCacheUtil", " setDisplaySize IMAGE_SCREEN_SIZE : " + screenImageSize);
        }
    }

    public void clear() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    public boolean addBitmap(int hashcode, Bitmap bitmap) {
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", "addFragmentCache hashcode : " + hashcode + " | " + bitmap);
        if (bitmapCache == null) return false;      // not available
        // Keeps an existing entry rather than replacing it, and the lookup marks that entry as
        // recently used.
        if (bitmapCache.get(hashcode) == null) { // add bitmap
            bitmapCache.put(hashcode, bitmap);
        }
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", "addFragmentCache putCount | usage  : " + getUsage());
        return true;
    }

    public Bitmap getBitmap(int hashcode) {
        if (bitmapCache == null) return null;

        Bitmap bitmap = bitmapCache.get(hashcode);
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", "getFragmentCacheBitmap mFragmentFirstPageCache : " + hashcode + " | " + bitmap);

        return bitmap;
    }

    public boolean isCompleteCaching() {
        return completeCaching;
    }

    public void setCompleteCaching(boolean completeCaching) {
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", "setCompleteCaching  : " + completeCaching);
        this.completeCaching = completeCaching;
    }

    /**
     * Compares the total of entry byte sizes against the byte budget, so the result is true once
     * cached bitmaps have used the whole budget.
     */
    public boolean isFull() {
        if (bitmapCache == null) return true;       // holds nothing, so nothing more fits
        boolean isFull = bitmapCache.size() >= bitmapCache.maxSize();
        if (ApexLogger.debugEnabled) Log.d("ScreenCacheUtil", "isFull : " + isFull + " | size : " + bitmapCache.size() + "/" + bitmapCache.maxSize());
        return isFull;
    }

    public String getUsage() {
        if(bitmapCache != null) {
            return bitmapCache.size()/1024 + "/" + bitmapCache.maxSize()/1024 + " KB";
        } else {
            return "Not valid";
        }
    }
}
