package app.cloud.sdk.render.component;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * A bitmap component that shows one frame of a sprite sheet at a time.
 */
public class SpriteComponent extends BitmapComponent {
    public Bitmap[] frames;
    public int index;
    public final int spriteCount;

    public SpriteComponent(ComponentItem item, View rootView, Rect frameSize, int firstVisibleIndex, int spriteCount) {
        // The frame size is the component's size; the bitmap comes later with the frames.
        super(item, rootView, null, frameSize.width(), frameSize.height());
        this.index = firstVisibleIndex;
        this.spriteCount = spriteCount;
    }

    public void setBitmaps(Bitmap[] frames) {
        this.frames = frames;
        // The index is applied again once frames arrive, so an index set while loading takes
        // effect.
        setIndex(index);
    }

    public int getFrameCount() {
        // Until the frames load, the count comes from spriteCount.
        return frames == null ? spriteCount : frames.length;
    }

    /**
     * Shows frame index, kept within the frames there are.
     */
    public void setIndex(int index) {
        this.index = index;
        if (frames != null && frames.length > 0) {
            // An index past the end shows the last frame and a negative one the first: index 7 of
            // 5 frames shows frame 4.
            setBitmap(frames[Math.max(0, Math.min(index, frames.length - 1))]);
        }
    }
}
