/*
 * Shows frames on a TextureView surface and draws straight onto it through the canvas that
 * TextureView itself locks and posts. The FrameRenderer is marked prepared only when the surface
 * texture becomes available and unprepared when it is destroyed, so drawing follows the surface's
 * lifetime. Animation requests, frame updates and the first-page cache switch go to that renderer.
 * Results are sent back as JSON over the cloud session, and window attach and detach events are
 * passed to the callback.
 */
package app.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.TextureView;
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

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements
        TextureView.SurfaceTextureListener, RenderView {
    public final String logTag = TextureRenderView.class.getSimpleName();

    public WindowCallback windowCallback = null;
    public final FrameRenderer animator;
    public ApexCloudSession session = null;

    public TextureRenderView(@NonNull Context context,
                             @NonNull WindowCallback onWindowCallback,
                             ApexCloudSession apexCloudSession) {
        super(context);
        windowCallback = onWindowCallback;
        session = apexCloudSession;
        animator = new FrameRenderer(context, this );

        // The view is its own listener, so the surface callbacks below drive the renderer's
        // prepared state.
        setSurfaceTextureListener(this);

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width, int height) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "onSurfaceTextureAvailable");
        }
        // The renderer is marked prepared only from this point on, once a surface exists to draw
        // into.
        animator.onPrepared(true);
    }

    /**
     * Size changes and each new frame need no action here, so these callbacks are left empty.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Returning true lets the view release the SurfaceTexture; the renderer is told it is no
        // longer prepared first.
        animator.onPrepared(false);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // TextureView returns null here when its surface texture is not available, so callers must
        // handle a null canvas.
        return super.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // Posts the drawn content to the surface; the canvas passed in must be the one that
        // lockCanvas returned.
        super.unlockCanvasAndPost(canvas);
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
    public void sendResult(BaseResponse response) {
        String result = new Gson().toJson(response);
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "sendResult to web : " + result);
        }
        // Exceptions from sendWeb are printed and swallowed, so a failed send is not reported to
        // the caller.
        try {
            session.sendWeb(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // The callback must be an ApexCloudPlayer, or this cast throws ClassCastException.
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

}
