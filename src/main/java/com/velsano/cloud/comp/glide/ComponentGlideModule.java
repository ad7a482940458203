/*
 * Configures Glide through its GlideModule hook. The constructor sets a memory cache size of a
 * quarter of maxMemory / 1024 and a disk cache of 100 * 1024 * 1024. applyOptions then passes both
 * sizes to the builder along with ARGB_8888 decoding. A setCacheSizes call made before Glide
 * invokes applyOptions replaces both values.
 */
package com.velsano.cloud.comp.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class ComponentGlideModule implements GlideModule {

    public int memoryCacheSize = 0;
    public int diskCacheSize = 0;


    public ComponentGlideModule(){

        // Example: a maxMemory of 268435456 divided by 1024 gives 262144, and a quarter of that is
        // 65536.
        int maxMem = (int) (Runtime.getRuntime().maxMemory() / 1024);
        memoryCacheSize = maxMem / 4;
        // 1024 * 1024 * 100 = 104857600, handed to the disk cache factory as its size.
        diskCacheSize = 1024 * 1024 * 100;

        setCacheSizes(memoryCacheSize, diskCacheSize);
    }

    public void setCacheSizes(int memorySize, int diskSize) {
        memoryCacheSize = memorySize;
        diskCacheSize = diskSize;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // The disk cache goes in a folder named componentCacheFolder inside the app's external
        // cache directory.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "componentCacheFolder", diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
