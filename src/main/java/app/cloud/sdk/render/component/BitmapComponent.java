/*
 * Draws as a ComponentGroup whose content is its optional colour fill followed by its bitmap,
 * stretched over the component's bounds. Width and height are either given or taken from the first
 * bitmap. Every setBitmap asks the root view for a redraw through postInvalidate, which may be
 * called off the main thread.
 */
package app.cloud.sdk.render.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A component that shows a bitmap, or its colour alone, scaled to its place.
 */
public class BitmapComponent extends ComponentGroup {
    public String url;
    public Bitmap bitmap;
    public int width;
    public int height;

    public BitmapComponent(ComponentItem item, View rootView, Bitmap bitmap, int width, int height) {
        super(item, rootView);
        this.width = width;
        this.height = height;
        setBitmap(bitmap);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A component made without a size takes the bitmap's.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A 0×0 component given a 64×32 bitmap becomes 64×32; once both values are positive, later
        // bitmaps leave the size alone.
        if (bitmap != null && (width <= 0 || height <= 0)) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        rootView.postInvalidate();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        super.drawContent(canvas, paint);
        if (bitmap != null) {
            // The bitmap is scaled to the bounds, not to width and height: a 64×32 bitmap in
            // 128×64 bounds is drawn at twice its size.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, bounds.width(), bounds.height()), paint);
        }
    }
}
