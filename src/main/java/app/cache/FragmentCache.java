/*
 * Keeps a byte-budgeted LRU cache of bitmaps keyed by int, plus a static list of preload source
 * strings that is saved to external storage. setCacheSize must run first: it stores the display
 * size, derives the byte size of one screen, and builds the cache. Until then addBitmap, getBitmap
 * and getUsage report that no cache exists. Each real change to the preload list goes through
 * schedulePreloadSave, which cancels any pending save and schedules a new one-shot timer. That
 * timer serializes the whole list saveDelayMillis later. The list, timer and task are static, so
 * every instance shares them.
 */
package app.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;

import app.util.ApexLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentCache {
    public static final String TAG = FragmentCache.class.getSimpleName();

    /**
     * Created eagerly when the class loads. The constructor stays public, so other instances can
     * exist, and they still share the static preload list and timer.
     */
    public static final FragmentCache INSTANCE = new FragmentCache();
    public static FragmentCache getInstance() { return INSTANCE; }

    public static ArrayList<String> preloadSources = new ArrayList<>();

    /**
     * Stays null until setCacheSize passes its checks. A later failed call leaves any earlier
     * cache in place.
     */
    public LruCache<Integer, Bitmap> mFragmentDynamicCache = null;
    /**
     * Bytes in one full-screen frame at 4 bytes per pixel.
     */
    public int screenImageSize;
    public Point displaySize;

    /**
     * Picks the most exact size API the device offers. API 19 and up reports the full allocation,
     * which can exceed the current pixels when a bitmap is reused. API 12 and up reports the byte
     * count. Older devices multiply row bytes by height, so a 100x50 ARGB_8888 bitmap gives 400 *
     * 50 = 20,000 bytes.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 19) { // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) { // API 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static String getTag() { return TAG; }
    public static ArrayList getPreloadSources() { return preloadSources; }

    // TODO 1. 캐시 사이즈를 정한다. (슬라이드 수)
    public void setCacheSize(Point displaySize, int numberOfImage) {
        // The display size is stored before the count check, so screenImageSize is updated even
        // when the count is rejected.
        if (ApexLogger.debugEnabled) Log.d(TAG, " setFragmentCacheSize displaySize: " + displaySize
                + " | numberOfScreen:" + numberOfImage);

        setDisplaySize(displaySize);

        // TODO 2. 캐시 사이즈를 결정한다.
        if (numberOfImage <= 0) {
            if (ApexLogger.warnEnabled) Log.d(TAG, "You cannot set the cache size to a value less than 0");
            // A count of zero or less keeps whatever cache already exists, or none.
            return;
        }
        // For a 1080x1920 screen, 1080 * 1920 * 4 = 8,294,400 bytes per screen, so three screens
        // ask for 24,883,200 bytes, about 23 MB.
        int cacheSize = screenImageSize * numberOfImage;
        // Headroom is the heap limit minus the heap now in use (total minus free). For a 256 MB
        // limit with 56 MB used, that is 200 MB.
        long freeMemory = Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        float cacheFactor = 0.3f; // the cache may take at most 30% of the available memory
        // Continuing the example, 30% of 200 MB is 60 MB, so a 23 MB request passes. A larger
        // request throws an unchecked RuntimeException and leaves the old cache unchanged.
        if (cacheSize > (freeMemory * cacheFactor)) {
            if (ApexLogger.warnEnabled) Log.d(TAG," setFragmentCacheSize cacheSize: " + cacheSize
                    +  " | freeMemory:" + (freeMemory * cacheFactor));

            throw new RuntimeException("It cannot set the cache memory(Requested:" + (cacheSize/(1024*1024)) + "MB"
                    + ") to more than " + (int)((freeMemory * cacheFactor) / (1024f*1024f)) + "MB("
                    + (int)(cacheFactor * 100) + "% of available memory)");
        }

        // TODO 3. 캐시 사이즈를 출력한다. KB단위
        if (ApexLogger.debugEnabled) Log.d(TAG," setFragmentCacheSize maxSize: " + cacheSize/1024 + " KB");

        // TODO 4. 캐시 사이즈를 설정한다.
        mFragmentDynamicCache = new LruCache<Integer, Bitmap>(cacheSize) {
            // Measures entries in bytes, so the cacheSize passed in is a byte budget, and LruCache
            // evicts the least recently used bitmaps once the total exceeds it.
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return getSize(bitmap);
            }

            protected int getSize(Bitmap bitmap) {
                int size = 0;

                if (bitmap != null) size = FragmentCache.getBitmapSize(bitmap);

                if (ApexLogger.debugEnabled) Log.d(TAG, " mFragmentDynamicCache sizeOf : " + size);
                return size;
            }
        };
    }

    /**
     * Returns false only when no cache exists. Otherwise it returns true even when an entry was
     * already present and the new bitmap was not stored.
     */
    public boolean addBitmap(int hashcode, Bitmap bitmap) {
        if (mFragmentDynamicCache == null) {
            return false;
        }
        if (ApexLogger.debugEnabled) Log.d(TAG, "addFragmentCache mFragmentDynamicCache : " + hashcode + " | " + bitmap);

        // The existing entry wins over the new bitmap, and this get also marks that entry as most
        // recently used.
        if (mFragmentDynamicCache.get(hashcode) == null) {
            mFragmentDynamicCache.put(hashcode, bitmap);
        }

        if (ApexLogger.debugEnabled) Log.d(TAG, "addFragmentCache putCount | usage  : " + getUsage());

        return true;
    }

    /**
     * Returns null both when no cache exists and on a miss. A hit moves the entry to most recently
     * used.
     */
    public Bitmap getBitmap(int hashcode) {
        if (mFragmentDynamicCache == null) {
            return null;
        }

        Bitmap bitmap = mFragmentDynamicCache.get(hashcode);

        if (ApexLogger.debugEnabled) Log.d(TAG, "getFragmentCacheBitmap mFragmentDynamicCache : " + hashcode + " | " + bitmap);

        return bitmap;
    }

    /**
     * The save runs this many milliseconds after the last change to the list.
     */
    public static long saveDelayMillis = 5000;
    /**
     * Only the newest timer and task are kept here, so a new schedule can cancel whatever is
     * pending.
     */
    public static Timer saveTimer;
    public static TimerTask saveTask;

    /**
     * Uses equals to reject duplicates, and schedules a save only when the list actually grew.
     */
    public boolean addPreloadSource(String source) {
        boolean isAdded = false;
        if (!containsPreloadSource(source)) {
            isAdded = preloadSources.add(source);
            if (ApexLogger.debugEnabled) Log.d(TAG, "addPreloadImageSource : " + source + "|" + isAdded);
        }
        if (isAdded) schedulePreloadSave();
        return isAdded;
    }

    public boolean removePreloadSource(String source) {
        boolean isRemoved = false;
        if (containsPreloadSource(source)) {
            // Removes the first equal element.
            isRemoved = preloadSources.remove(source);
            if (ApexLogger.debugEnabled) Log.d(TAG, "removePreloadImageSource : " + source + "|" + isRemoved);
        }
        if (isRemoved) schedulePreloadSave();
        return isRemoved;
    }

    public boolean containsPreloadSource(String source) {
        return preloadSources.contains(source);
    }

    /**
     * Writes the preload sources to external storage after a delay, replacing any pending write.
     */
    public void schedulePreloadSave() {
        // Cancelling the previous timer drops its pending task, so a burst of changes leads to one
        // save, made after the delay that follows the last change.
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }

        if (saveTask != null) {
            saveTask.cancel();
            saveTask = null;
        }

        // Each schedule starts a new timer thread. The local copy lets the task stop its own timer
        // even after the static field points to a newer one.
        final Timer timer = new Timer();
        saveTimer = timer;
        saveTask = new TimerTask() {
            @Override
            public void run() {
                File docFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "docFolder");
                boolean success = writePreloadSources(docFolder);
                logPreloadSources(success);
                // this was the timer's only task, so its thread ends here
                timer.cancel();
            }

            private boolean writePreloadSources(File docFolder) {
                boolean folderCreated = true;
                // The folder is created only when missing. If creation fails, nothing is written.
                if (!docFolder.exists()) {
                    folderCreated = docFolder.mkdirs();
                }

                if (folderCreated) {
                    File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "docFolder", "preloadImages");
                    ObjectOutput objOut = null; // ObjectOutputStream
                    try {
                        // Writes the whole list with Java object serialization, so whatever reads
                        // it needs ObjectInputStream and must cast the result to a list of
                        // strings.
                        objOut = new ObjectOutputStream(new FileOutputStream(imageFile));
                        objOut.writeObject(getPreloadSources());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // closed here, so a write that fails partway still closes the file
                        try {
                            if (objOut != null) objOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }

            private void logPreloadSources(boolean success) {
                if (ApexLogger.debugEnabled) Log.d(TAG, "writePreloadImageSource : " + Arrays.asList(getPreloadSources()).toString());
            }
        };

        // A one-shot run after saveDelayMillis.
        saveTimer.schedule(saveTask, saveDelayMillis);
    }

    /**
     * Schedules a save even when the list was already empty, so the file is rewritten as an empty
     * list.
     */
    public void clearPreloadSources() {
        if (ApexLogger.debugEnabled) Log.d(TAG, "clearPreloadImageSource : " + preloadSources.size());

        if (preloadSources != null) preloadSources.clear();
        schedulePreloadSave();
    }

    /**
     * Empties the bitmap cache, then the preload list and its file, then calls
     * clearAnimationCache.
     */
    public void clearAll() {
        if (ApexLogger.debugEnabled) Log.d(TAG, "clearAll");

        clearBitmapCache();
        clearPreloadSources();
        clearAnimationCache();
    }

    public void clearAnimationCache() {
        Context context = null;

        if (ApexLogger.debugEnabled) Log.d(TAG, "clearIAnimationCache context : " + context);
    }

    /**
     * evictAll removes entries but keeps the cache object and its byte budget, so adds keep
     * working afterward.
     */
    public void clearBitmapCache() {
        if (ApexLogger.debugEnabled) Log.d(TAG, "clearFragmentCache mFragmentDynamicCache : " + mFragmentDynamicCache);
        if (mFragmentDynamicCache != null) {
            mFragmentDynamicCache.evictAll();
        }
    }

    /**
     * Both figures are bytes divided by 1024 with integer division, so the 24,883,200-byte example
     * shows a maximum of 24300 KB.
     */
    public String getUsage() {
        if(mFragmentDynamicCache != null) {
            return mFragmentDynamicCache.size()/1024 + "/" + mFragmentDynamicCache.maxSize()/1024 + " KB";
        } else {
            return "Not valid";
        }
    }

    /**
     * The metrics are fetched only for the unconditional log line. The caller's Point object is
     * stored as the display size, so later changes to that object show up in displaySize.
     */
    public final void setDisplaySize(Point defaultDisplaySize) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Log.d(TAG, " setDisplaySize metrics : " + metrics);

        displaySize = defaultDisplaySize;

        screenImageSize = (displaySize.x * displaySize.y) * 4; // 4 bytes per pixel

        if (ApexLogger.debugEnabled) {
            Log.d(TAG, " setDisplaySize DISPLAY_SIZE : " + displaySize);
            Log.d(TAG, " setDisplaySize IMAGE_SCREEN_SIZE : " + screenImageSize);
        }
    }
}
