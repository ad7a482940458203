/*
 * Glide target that turns one loaded image into a drawable component of a component group. When
 * loading starts, it builds a sprite or plain bitmap component from the item's source data, stores
 * it under the item id in a shared map and reports its size. When the bitmap arrives, it finds
 * that component again, fills it with the bitmap (split into frames for sprites) and reports
 * success. Failed loads and ids with no component are reported with a 0x0 size, and a loaded file
 * path is added to or removed from the preload set.
 */
package app.image.load;

import app.cloud.sdk.view.animation.AnimationView;
import app.cloud.sdk.render.component.BitmapComponent;
import app.cloud.sdk.render.component.ComponentGroup;
import app.cloud.sdk.render.component.ComponentItem;
import app.cloud.sdk.render.component.SpriteComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;

import app.cache.BitmapUtils;
import app.cache.FragmentCache;
import app.component.data.ComponentData;
import app.component.data.CreateSourceData;
import app.util.ApexLogger;

import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;

public class ImageLoadTarget extends SimpleTarget<Bitmap> {
    public final String logTag = getClass().getSimpleName();

    public final ComponentItem item;
    public final String url;
    public final ImageLoadCallback loadCallback;
    /**
     * Shared map from item id to component; onLoadStarted fills it, and handleBitmap reads it when
     * the parent group does not have the component.
     */
    public final HashMap<Integer, BitmapComponent> bitmapCache;
    public final ComponentGroup parentComponent;

    public ImageLoadTarget(
            Context context,
            String url,
            ComponentItem item,
            ImageLoadCallback loadCallback,
            HashMap<Integer, BitmapComponent> bitmapCache,
            ComponentGroup parentComponent) {
        this.item = item;
        this.url = url;
        this.loadCallback = loadCallback;
        this.parentComponent = parentComponent;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);

        BitmapComponent bitmapComponent = null;

        ComponentData componentData = item.getComponentData();
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "onLoadStarted mComponentData " + componentData);
        }
        CreateSourceData createSourceData = componentData.getSource();
        // A sprite component gets the size of one frame, for example spriteWidth 64 and
        // spriteHeight 32 give Rect(0, 0, 64, 32), together with the frame count and the first
        // visible index.
        if (componentData.getType() == ComponentType.sprite) { //sprite
            int spriteWidth = createSourceData.getSpriteWidth();
            int spriteHeight = createSourceData.getSpriteHeight();
            int spriteCount = createSourceData.getSpriteCount();
            int firstVisibleIndex  = createSourceData.getFirstVisibleIndex();

            Rect bitmapSize = new Rect(0, 0, spriteWidth, spriteHeight);
            bitmapComponent = new SpriteComponent(
                    item, parentComponent.getRootView(), bitmapSize, firstVisibleIndex, spriteCount);
        } else {
            // A plain image passes no frame rect and takes its size from the source width and
            // height.
            bitmapComponent = new BitmapComponent(
                    item, parentComponent.getRootView(), null,
                    createSourceData.getWidth(), createSourceData.getHeight());
        }

        bitmapComponent.setUrl(url);
        bitmapComponent.setVisible(componentData.isVisible());

        // A second load for the same id replaces the earlier entry in the map.
        bitmapCache.put(item.getId(), bitmapComponent);

        // The listener must be an AnimationView.ImageLoadListener; any other non-null callback
        // makes the cast throw ClassCastException.
        if (loadCallback != null) {
            ((AnimationView.ImageLoadListener) loadCallback).onStarted(item.getId(),
                    bitmapComponent.getWidth(), bitmapComponent.getHeight());
        }
    }

    public void handleBitmap(Bitmap bitmap) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "onResourceReady id : " + item.getId());
        }

        ComponentData componentData = item.getComponentData();
        // The parent group's component is preferred, and the one stored in onLoadStarted is the
        // fallback when the group does not return one.
        BitmapComponent bitmapComponent =
                (BitmapComponent) parentComponent.getComponent(item.getId());
        if (bitmapComponent == null) {
            bitmapComponent = bitmapCache.get(item.getId());
        }

        // If neither place has a component, only the listener hears of it, through onResult(false)
        // with a 0x0 size.
        if (bitmapComponent != null) {
            if (ApexLogger.traceEnabled){
                Log.d(logTag, "onResourceReady bitmap : " + bitmap);
                Log.d(logTag, "onResourceReady bitmapDComponent : " + bitmapComponent);
            }
            if (bitmapComponent instanceof SpriteComponent) { //sprite
                CreateSourceData createSourceData = componentData.getSource();
                Rect bitmapSize = new Rect(0, 0, createSourceData.getSpriteWidth(), createSourceData.getSpriteHeight());
                // The whole sheet is cut by the frame rect, so the same Rect as in onLoadStarted
                // is rebuilt from the source data.
                Bitmap[] splitBitmap = BitmapUtils.splitBitmap(bitmap, bitmapSize);
                ((SpriteComponent) bitmapComponent).setBitmaps(splitBitmap);
            } else {
                // A null bitmap is still set here, but the preload bookkeeping below is skipped
                // for it.
                bitmapComponent.setBitmap(bitmap);
            }

            if (loadCallback != null) {
                ((AnimationView.ImageLoadListener) loadCallback).onResult(true,
                        item.getId(),
                        bitmapComponent.getWidth(),
                        bitmapComponent.getHeight());
            }

            if (bitmap != null) {
                CreateSourceData createSourceData = componentData.getSource();
                if (createSourceData != null) {
                    String filePath = createSourceData.getPath();
                    if (filePath != null) {
                        // A cache-file-only source stays in the FragmentCache preload set; any
                        // other loaded path is taken out of it.
                        if (componentData.isCacheFileOnly()) {
                            FragmentCache.getInstance().addPreloadSource(filePath);
                        } else {
                            FragmentCache.getInstance().removePreloadSource(filePath);
                        }
                    }
                }
            }

        } else if (loadCallback != null) {
            ((AnimationView.ImageLoadListener) loadCallback).onResult(false,
                    item.getId(),
                    0, 0);
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
        // Glide calls this once the bitmap is decoded; the animation argument is not used.
        handleBitmap(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "onLoadCleared id : " + item.getId());
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        if (ApexLogger.warnEnabled) {
            Log.d(logTag, "onLoadFailed id : " + item.getId() + " | e" + e);
        }
        // A failed load is reported the same way as an id with no component: false with a 0x0
        // size.
        if (loadCallback != null) {
            ((AnimationView.ImageLoadListener) loadCallback).onResult(false,
                    item.getId(),
                    0, 0);
        }
    }
}
