/*
 * Displays frames that are drawn off-screen. A full-display ARGB_8888 bitmap with its own Canvas
 * is the drawing target that lockCanvas hands out, and onDraw copies that bitmap to the screen.
 * Animation requests, frame updates and cache switches go to a FrameRenderer that this view
 * creates, and results go back as JSON through the cloud session. lockCanvas and
 * unlockCanvasAndPost must be called in pairs, because the first saves and clips the shared canvas
 * and the second restores it. Window attach and detach events are passed on to the callback.
 */
package app.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import app.animate.data.ComponentScrollData;
import app.animate.data.ScrollData;
import app.cloud.player.ApexCloudPlayer;
import app.frame.model.BaseRequest;
import app.frame.model.BaseResponse;
import app.frame.model.CsFrame;
import app.util.ApexLogger;

import com.velsano.cloud.ApexCloudSession;
import com.google.gson.Gson;

public class BitmapRenderView extends View implements RenderView {
    public final String logTag = BitmapRenderView.class.getSimpleName();

    /**
     * Off-screen target sized to the display, not to the view; at 1080x1920 it holds 1080*1920*4 =
     * 8,294,400 bytes.
     */
    public Bitmap bitmap;
    public Canvas canvas;

    public WindowCallback windowCallback = null;
    public final FrameRenderer animator;
    public ApexCloudSession session;

    public BitmapRenderView(@NonNull Context context,
                            @NonNull WindowCallback onWindowCallback,
                            ApexCloudSession apexCloudSession) {
        super(context);
        windowCallback = onWindowCallback;
        session = apexCloudSession;
        animator = new FrameRenderer(context, this);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        bitmap = Bitmap.createBitmap(displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);

        // The bitmap canvas exists as soon as the constructor runs, so the renderer is marked
        // prepared right away instead of waiting for a surface.
        animator.onPrepared(true);

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public void release() {
        animator.release();
    }

    @Override
    public void notifyAnimationMessage(BaseRequest request) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "notifyAnimationMessage: " + request );
        }

        // ScrollData starts an animation and ComponentScrollData finishes one; any other request
        // type is ignored.
        if (request instanceof ScrollData) {
            animator.createAnimation((ScrollData)request);
        } else if (request instanceof ComponentScrollData){
            animator.finishAnimation((ComponentScrollData)request);
        }
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        Log.d(logTag, "unlockCanvasAndPost mCanvas : " + canvas);
        Log.d(logTag, "lockCanvas rect : " + dirty );
        // Saving before clipping lets unlockCanvasAndPost undo the clip with restore, so the next
        // dirty rect starts again from the full bitmap.
        canvas.save();
        canvas.clipRect(dirty);

        return canvas;
    }

    @Override
    public void unlockCanvasAndPost(Canvas cachedCanvas) {
        Log.d(logTag, "unlockCanvasAndPost canvas : "
                + cachedCanvas );
        // The passed canvas is not used; invalidate schedules onDraw, which copies the whole
        // bitmap, and then the clip set in lockCanvas is dropped.
        invalidate();
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d(logTag, "onDraw canvas: " + canvas);
        super.onDraw(canvas);
        // Copies the off-screen bitmap to the top-left corner at its own size, so everything drawn
        // through lockCanvas shows up here.
        canvas.drawBitmap(this.bitmap, 0F, 0F, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Log.d(logTag, "dispatchDraw canvas: " + canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void updateFragment(CsFrame csFrame) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "updateFragment csFrame : " + csFrame);
        }

        animator.updateFragment(csFrame);
    }

    @Override
    public void onAttachedToWindow() {
        // The callback must be an ApexCloudPlayer, or the cast on the next line throws
        // ClassCastException.
        super.onAttachedToWindow();
        ((ApexCloudPlayer)windowCallback).onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((ApexCloudPlayer)windowCallback).onDetachedFromWindow();
    }

    @Override
    public void notifyStartApp(String packageName) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "notifyStartApp : " + packageName
                    + " | time : " + System.currentTimeMillis());
        }
    }

    @Override
    public void setFirstPageCache(boolean enable) throws RuntimeException {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "setFirstPageCache : " + enable);
        }
        animator.resetScreenCache(enable);
    }

    @Override
    public void sendResult(BaseResponse response) {
        // A new Gson serializes on each call; any exception from sendWeb is printed and swallowed,
        // so the caller never learns that the send failed.
        String result = new Gson().toJson(response);
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "sendResult to web : " + result);
        }
        try {
            session.sendWeb(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
