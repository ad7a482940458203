/*
 * Composites image fragments into full-screen bitmaps and shows them on a RenderView surface, with
 * an optional slide and fade transition between the old and new screen. Frames arrive through
 * updateFragment. Frames that are not updates are queued on FrameDecoder's single-thread pool,
 * which looks up or decodes each bitmap through getFragmentBitmap, and their futures pile up in
 * futures. An update frame runs FrameUpdater, which waits on those futures, paints each fragment
 * into cacheBitmap, copies that into frontBitmap, and then either posts a draw of the changed
 * region or fires the stored AnimationTrigger. createAnimation copies the current front image into
 * backBitmap and stores the trigger. animationStart then drives an AnimatorSet whose updates call
 * drawCanvas with both bitmaps. Surface draws from postDraw and finishAnimation are posted to the
 * main-looper handler, and release must be the last call.
 */
package app.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.animate.data.AnimateData;
import app.animate.data.ComponentScrollData;
import app.animate.data.RectParam;
import app.animate.data.ScrollData;
import app.animation.CreateAnimationResponse;
import app.cache.ComponentConfig;
import app.cache.FragmentCache;
import app.cache.ScreenCache;
import android.animation.RectEvaluator;
import app.frame.model.BaseResponse;
import app.frame.model.CsFrame;
import app.frame.model.ImageDataSource;
import app.frame.model.animation.InterpolatorType;
import app.util.ApexLogger;
import app.util.TitleStack;
import codes.StreamEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.PorterDuff.Mode.CLEAR;
import static android.graphics.PorterDuff.Mode.SRC;

public class FrameRenderer {
    public final String tag = FrameRenderer.class.getSimpleName();

    /**
     * Holds every non-update frame received, keyed by its bounds. Rect compares by coordinates, so
     * a later frame with the same bounds replaces the earlier one. drawDebugCanvas outlines each
     * entry, and clearCanvases empties the map.
     */
    public ConcurrentHashMap<Rect, CsFrame> frameMap = new ConcurrentHashMap<>();
    /**
     * release shuts this executor down. Decoding runs on the decoder's own pool.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public final RenderView panel;
    public Context context;

    /**
     * One-shot hook that FrameUpdater fires after the front bitmap is refreshed, in place of a
     * normal draw. createAnimation sets it and finishAnimation clears it.
     */
    public AnimationTrigger animationTrigger;
    /**
     * The transition currently running, or null. Its end listener sets it back to null.
     */
    public AnimatorSet animatorSet;

    //Rects
    public final Rect fullBounds;
    //Bitmap
    public Bitmap frontBitmap;
    /**
     * Off-screen image that fragments are painted into by FrameUpdater. It is copied whole into
     * frontBitmap only once a batch has changed something.
     */
    public Bitmap cacheBitmap;
    /**
     * Snapshot of the outgoing screen, limited to the clip area, taken by createAnimation and
     * drawn under the incoming image during a transition.
     */
    public Bitmap backBitmap;
    //Canvas
    public Canvas frontCanvas;
    public Canvas cacheCanvas;
    public Canvas backCanvas;
    //paint
    public Paint clearPaint;
    /**
     * SRC replaces destination pixels, alpha included, so fragments and full copies overwrite
     * rather than blend.
     */
    public Paint srcPaint;
    /**
     * frontPaint and backPaint carry the fade alpha for the incoming and outgoing images while a
     * transition runs.
     */
    public Paint frontPaint;
    public Paint backPaint;
    //Handler
    public Handler handler;
    //Decoder
    public FrameDecoder decoder = new FrameDecoder();
    /**
     * Optional cache used by getFragmentBitmap while it is still filling. Once FrameUpdater marks
     * it complete, new decodes go to FragmentCache instead.
     */
    public ScreenCache screenCache;
    public boolean ready = false;
    /**
     * The animation update listeners draw only while this is true. finishAnimation clears it, so
     * drawing stops even before the set has ended.
     */
    public boolean animating = false;

    /**
     * Set by the first decode task of a batch and cleared by FrameUpdater after composing, so
     * DECODING_START is pushed once per batch.
     */
    public boolean decodingStarted = false;

    /**
     * Futures of the decodes submitted since the last update frame, in submission order.
     * updateFragment hands them to FrameUpdater and then empties the list.
     */
    public ArrayList<Future<CsFrame>> futures = new ArrayList<>();

    /**
     * Sizes all three bitmaps and fullBounds to the display's pixel size, so every full-screen
     * copy lines up at offset 0,0.
     */
    public FrameRenderer(Context context, RenderView panel) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.context = context;
        this.panel = panel;

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(CLEAR));

        srcPaint = new Paint();
        srcPaint.setXfermode(new PorterDuffXfermode(SRC));
        frontPaint = new Paint();
        frontPaint.setXfermode(new PorterDuffXfermode(SRC));
        backPaint = new Paint();
        backPaint.setXfermode(new PorterDuffXfermode(SRC));


        fullBounds = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        frontBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, ARGB_8888);
        frontCanvas = new Canvas(frontBitmap);

        cacheBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        backBitmap = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, ARGB_8888);
        backCanvas = new Canvas(backBitmap);
        // Bound to the main looper, so every runnable posted through it runs on the UI thread
        // whichever thread posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    public String getTag() {
        return tag;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setAnimationTrigger(AnimationTrigger animationTrigger) {
        this.animationTrigger = animationTrigger;
    }

    /**
     * Maps a fraction to a 0..255 paint alpha by truncation: 0.5 gives 127.5, which becomes 127,
     * and 1.0 gives 255. The modulo changes nothing for inputs from 0 to 1.
     */
    public static int toAlpha(float v) {
        return (int) (v * 255 % 256);
    }

    public final void redraw() {
        postDraw(fullBounds);
    }

    /**
     * Null or empty bounds are ignored. Otherwise the draw runs later on the main thread, so the
     * caller must not change bounds after posting.
     */
    public final void postDraw(final Rect bounds) {
        if (bounds != null && !bounds.isEmpty()) {
            handler.post(new Runnable() {
                public void run() {
                    drawCanvas(bounds, null, null);
                }
            });
        }

    }

    /**
     * When any debug option is enabled, the whole screen is drawn first so that debug borders
     * outside the clip also appear. The requested region is drawn after that.
     */
    public final void drawCanvas(Rect clipRect, Rect animatedRect, Rect destBounds) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "drawCanvas clipRect : " + clipRect + " | animatedRect " + animatedRect + " | destBounds " + destBounds);
        }
        TitleStack.getInstance().pushNamed(StreamEvent.FRAME_DRAW.getLabel() + clipRect, StreamEvent.DECODING_END.getLabel());

        if (ComponentConfig.isAnyEnabled()) {
            drawCanvasImpl(fullBounds, null, null);
        }

        drawCanvasImpl(clipRect, animatedRect, destBounds);
        TitleStack.getInstance().pushWithBase(StreamEvent.FRAME_UPDATE_FINISHED, StreamEvent.DECODING_END);
        TitleStack.getInstance().isEmpty();
    }

    /**
     * Performs one lock, draw, and post cycle on the panel. Exceptions are printed and swallowed,
     * and the finally block makes sure a locked canvas is always unlocked and posted.
     */
    public final void drawCanvasImpl(Rect clipRect, Rect animatedRect, Rect destBounds) {
        Canvas canvas = null;
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "drawCanvasImpl clipRect : " + clipRect + " | animatedRect " + animatedRect + " | destBounds " + destBounds);
        }
        try {
            // The lock is limited to clipRect, so only that region of the surface is redrawn. It
            // is cleared first, because the bitmaps may be partly transparent.
            canvas = this.panel.lockCanvas(clipRect);
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // The transition path needs destBounds whenever animatedRect is given, since both
                // are used to place the front image.
                if (animating && animatedRect != null) {
                    // The front image is placed so that it ends where it belongs when animatedRect
                    // reaches destBounds. For example, with clip 0,0,1080,1920, dest 300,0 and
                    // animated left 150, the left edge is 0+150-300, which is -150. At the start
                    // of the run it is -300, and at the end it is 0.
                    int left = clipRect.left + animatedRect.left - destBounds.left;
                    int top = clipRect.top + animatedRect.top - destBounds.top;
                    int right = left + clipRect.width();
                    int bottom = top + clipRect.height();
                    Rect destRect = new Rect(left, top, right, bottom);
                    // The outgoing snapshot moves with the animated rectangle, from 0 toward the
                    // destination offset, while the incoming image slides in behind it from the
                    // opposite side.
                    canvas.drawBitmap(backBitmap, animatedRect.left, animatedRect.top, backPaint);
                    canvas.drawBitmap(frontBitmap, clipRect, destRect, frontPaint);
                } else {
                    canvas.drawBitmap(frontBitmap, 0.0f, 0.0f, srcPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                this.panel.unlockCanvasAndPost(canvas);
            }

        }

    }

    /**
     * Runs only when debugging and logging are both enabled. Each fragment is outlined in the
     * colour for where its bitmap came from.
     */
    public final void drawDebugCanvas(Canvas canvas) {
        if (ComponentConfig.isAnyEnabled()) {
            if (ComponentConfig.loggingEnabled) {
                Iterator<CsFrame> iterator = this.frameMap.values().iterator();

                while (iterator.hasNext()) {
                    CsFrame csFrame = iterator.next();
                    if (ApexLogger.traceEnabled) {
                        Log.d(this.tag, "drawDebugCanvas: " + csFrame);
                    }
                    drawBorder(canvas, csFrame.getBounds(), ComponentConfig.getColorForSource(csFrame.getImageDataSource()));
                    // Marks the frame as LOCAL after drawing, so later passes show a cache or
                    // remote colour only for fragments that were actually fetched again.
                    csFrame.setImageDataSource(ImageDataSource.LOCAL);
                }

            }
        }
    }

    /**
     * Overwrites the canvas with the composed cache image, which wipes out any debug borders drawn
     * on it.
     */
    public final void resetDebugCanvas(Canvas canvas) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "resetDebugCanvas: " + canvas);
        }
        if (canvas != null) {
            canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.srcPaint);
        }
    }

    public final void sendResult(BaseResponse response, boolean result) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "sendResult baseResponse: " + response);
        }
        if (response != null) {
            response.setResult(result);
            panel.sendResult(response);
        }
    }

    /**
     * Animation states go as follows: 0 when createAnimation accepts a request, 1 when the set
     * starts, 2 on the first bounds update after 1, and 3 when it ends. Each state is sent with
     * result true.
     */
    public final void sendResponse(CreateAnimationResponse response, int animationEnd) {
        if (response != null) {
            response.setAnimationState(animationEnd);
            sendResult(response, true);
        }

    }

    public final Interpolator createInterpolator(InterpolatorType interpolatorType) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "generateInterpolator interpolatorType: " + interpolatorType);
        }
        // Types other than bounce, accelerate and linear return null.
        switch (interpolatorType) {
            case bounce:
                return new BounceInterpolator();
            case accelerate:
                return new AccelerateInterpolator();
            case linear:
                return new LinearInterpolator();
            default:
                return null;
        }
    }

    /**
     * When ready is true, the full screen is redrawn. When it is false, only the flag changes.
     */
    public void onPrepared(boolean ready) {
        Log.d(this.tag, "onPrepared : " + ready);
        this.ready = ready;
        if (ready) {
            TitleStack.getInstance().isEmpty();
            this.redraw();
        }

    }


    /**
     * Builds and starts a transition from the request's AnimateData. A request with no data is
     * answered with result false and nothing is started.
     */
    public void animationStart(ScrollData icsScrollData, final CreateAnimationResponse response) {
        AnimateData data = null;
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "animationStart icsScrollData: " + icsScrollData);
        }

        if (icsScrollData.getData() == null) {
            this.sendResult(response, false);
        } else {
            data = icsScrollData.getData();
            final RectParam clip = data.getClip();
            // Rect.intersect leaves the rectangle unchanged when there is no overlap, so a clip
            // lying entirely off-screen falls back to the full screen.
            final Rect clipBounds = new Rect(0, 0, this.frontBitmap.getWidth(), this.frontBitmap.getHeight());
            if (clip != null) {
                clipBounds.intersect(clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom());
            }

            final Rect startBounds = new Rect(0, 0, this.frontBitmap.getWidth(), this.frontBitmap.getHeight());
            final Rect destBounds = new Rect(0, 0, this.frontBitmap.getWidth(), this.frontBitmap.getHeight());
            switch (data.getAction()) {
                case horizontal:
                    // This case falls through into the break. Only horizontal and up move the
                    // destination; every other action leaves it equal to the start bounds.
                    destBounds.set(data.getValue(), 0, this.frontBitmap.getWidth() + data.getValue(), this.frontBitmap.getHeight());
                case invalid:
                case vertical:
                default:
                    break;
                case up:
                    destBounds.set(0, data.getValue(), this.frontBitmap.getWidth(), this.frontBitmap.getHeight() + data.getValue());
            }

            List<Animator> animatorList = new ArrayList<>();
            // The fade and the movement share the same interpolator type, duration and delay, and
            // they are played together, so they stay in step.
            if (data.isFade()) {
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                alphaAnimator.setInterpolator(this.createInterpolator(data.getInterpolatorType()));
                // setFrameDelay is static, so it sets the frame interval for every ValueAnimator
                // in the process, not just this one.
                ValueAnimator.setFrameDelay(ComponentConfig.FRAME_INTERVAL_MS);
                alphaAnimator.setDuration(data.getDuration());
                alphaAnimator.setStartDelay(data.getDelay());
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (ApexLogger.traceEnabled) {
                            Log.d(tag, "animationStart onAnimationUpdate fade animation: " + valueAnimator.getAnimatedValue() + "|");
                        }
                        if (FrameRenderer.this.animating) {

                            float mAlpha = (float) valueAnimator.getAnimatedValue();
                            // The outgoing image fades out as the incoming one fades in. At 0.25,
                            // back alpha is toAlpha(0.75), which is 191, and front alpha is
                            // toAlpha(0.25), which is 63.
                            FrameRenderer.this.backPaint.setAlpha(FrameRenderer.toAlpha(1.0F - mAlpha));
                            FrameRenderer.this.frontPaint.setAlpha(FrameRenderer.toAlpha(mAlpha));
                            if (ApexLogger.traceEnabled) {
                                Log.d(tag, "animationStart onAnimationUpdate fade animation mAlpha: " + FrameRenderer.toAlpha(mAlpha) + "|revert:" + (255 - FrameRenderer.toAlpha(mAlpha)));
                            }
                        }
                    }
                });
                animatorList.add(alphaAnimator);
            }

            // Interpolates from the unmoved bounds to destBounds. For actions other than
            // horizontal and up, both are equal, so only the fade, if any, shows.
            ValueAnimator bundleAnimator = ValueAnimator.ofObject(new RectEvaluator(), startBounds, destBounds);
            bundleAnimator.setInterpolator(this.createInterpolator(data.getInterpolatorType()));
            ValueAnimator.setFrameDelay(ComponentConfig.FRAME_INTERVAL_MS);
            bundleAnimator.setDuration(data.getDuration());
            bundleAnimator.setStartDelay(data.getDelay());
            bundleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, " animationStart onAnimationUpdate bounds animation: " + valueAnimator.getAnimatedValue() + "| + clipBounds" + clipBounds);
                    }
                    if (FrameRenderer.this.animating) {
                        Rect bounds = (Rect) valueAnimator.getAnimatedValue();
                        FrameRenderer.this.drawCanvas(clipBounds, bounds, destBounds);
                    }
                    // Reports state 2 once. After it is sent, the state is no longer 1, so later
                    // updates skip this.
                    if (response.getAnimationState() == 1) {
                        FrameRenderer.this.sendResponse(response, 2);
                    }
                }
            });
            animatorList.add(bundleAnimator);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setTarget(this);
            this.animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, "animationStart onAnimationStart : " + animation);
                    }
                    super.onAnimationStart(animation);
                    // The paints are reset to their defaults at start and end, so no alpha from a
                    // fade carries over into the frames outside the transition.
                    FrameRenderer.this.backPaint.reset();
                    FrameRenderer.this.frontPaint.reset();
                    FrameRenderer.this.sendResponse(response, 1);
                }

                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, "animationStart onAnimationCancel : " + animation);
                    }
                }

                public void onAnimationEnd(Animator animation) {
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, "animationStart onAnimationEnd : " + animation);
                    }
                    super.onAnimationEnd(animation);
                    FrameRenderer.this.backPaint.reset();
                    FrameRenderer.this.frontPaint.reset();
                    // Clearing animating before redraw makes drawCanvasImpl take the plain
                    // full-screen path. Listeners are removed and the set dropped, so this end
                    // handler runs only once.
                    FrameRenderer.this.animating = false;
                    FrameRenderer.this.redraw();
                    if (FrameRenderer.this.animatorSet != null) {
                        FrameRenderer.this.animatorSet.removeAllListeners();
                    }

                    FrameRenderer.this.animatorSet = null;
                    FrameRenderer.this.sendResponse(response, 3);
                }
            });
            this.animatorSet.playTogether(animatorList);
            this.animatorSet.start();
        }
    }


    /**
     * Accepts a transition request but does not start it. It stores a PreparedCallback that
     * FrameUpdater fires once the next batch of fragments has been composed into the front bitmap.
     */
    public void createAnimation(ScrollData icsScrollData) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "createAnimation icsScrollData : " + icsScrollData);
        }
        float animatorScale = ComponentConfig.getAnimatorScale(this.context);
        if (animatorScale == 0.0f) {
            // Animations are switched off system-wide; try to turn them back on.
            try {
                if (ApexLogger.traceEnabled) {
                    Log.d(this.tag, "onCreate animatorScale | " + animatorScale);
                }
                ComponentConfig.setAnimatorDurationScale(this.context, 1.0f);
            } catch (Exception e) {
                if (ApexLogger.traceEnabled) {
                    Log.d(this.tag, "onCreate animatorScale Exception | " + e);
                }
            }
        }

        // The response carries the request's id and protocol type, so every state reported for it
        // can be matched to the request.
        final CreateAnimationResponse response = new CreateAnimationResponse(icsScrollData.getRequestId(), icsScrollData.getProtocolType());
        AnimateData data = icsScrollData.getData();
        if (data == null) {
            this.sendResult(response, false);
        } else {
            // A transition still running is stopped first. Passing null means no separate finish
            // result is sent for it.
            if (this.animating) {
                this.finishAnimation(null);
            }

            this.sendResponse(response, 0);

            RectParam clip = data.getClip();
            Rect clipBounds = new Rect(0, 0, this.frontBitmap.getWidth(), this.frontBitmap.getHeight());
            if (clip != null) {
                // Unlike animationStart, the clip is used as given here and is not intersected
                // with the screen.
                clipBounds.set(clip.getLeft(), clip.getTop(), clip.getRight(), clip.getBottom());
            }

            // Snapshots the current front image into the back bitmap, limited to the clip area, so
            // the outgoing frame can animate away. The animation does not start here: it waits for
            // the next composited frame, which calls onPrepared on the stored callback.
            this.backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.backCanvas.save();
            this.backCanvas.clipRect(clipBounds);
            this.backCanvas.drawBitmap(frontBitmap, 0.0f, 0.0f, null);
            this.backCanvas.restore();
            this.animationTrigger = new PreparedCallback(this, icsScrollData, response);
        }
    }

    /**
     * Stops any pending or running transition. If finish data is given, the request is answered
     * with result false.
     */
    public void finishAnimation(ComponentScrollData icsScrollFinishData) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "finishAnimation icsScrollFinishData: " + icsScrollFinishData);
        }
        boolean result = false;
        // Clearing the trigger means a request that was accepted but has not started yet never
        // starts.
        this.animationTrigger = null;

        this.animating = false;
        // end() is posted to the main thread. It jumps the set to its final values and runs its
        // end listener, which redraws the screen and reports state 3.
        this.handler.post(new Runnable() {
            public void run() {
                if (FrameRenderer.this.animatorSet != null) {
                    FrameRenderer.this.animatorSet.end();
                }

            }
        });
        BaseResponse response;
        if (icsScrollFinishData != null) {
            response = new BaseResponse(icsScrollFinishData.getRequestId(), icsScrollFinishData.getProtocolType());
            this.sendResult(response, result);
        }
    }

    /**
     * Resolves a frame's bitmap in this order: the frame itself, FragmentCache, screenCache, then
     * decoding from the frame's source. For example, a frame with a source but no cached bitmap,
     * when no screenCache exists, is decoded, tagged REMOTE and stored in FragmentCache.
     */
    public Bitmap getFragmentBitmap(CsFrame csFrame) {
        int hashcode = csFrame.getHashcode();
        Bitmap bitmap = csFrame.getBitmap();
        ImageDataSource type = ImageDataSource.LOCAL;
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "getFragmentBitmap csFrame : " + csFrame);
        }
        // type is set before each lookup, so when a bitmap is found the type names the tier that
        // supplied it.
        if (bitmap == null) {
            bitmap = FragmentCache.getInstance().getBitmap(hashcode);
            type = ImageDataSource.MEMORY_CACHE;
        }

        if (bitmap == null && this.screenCache != null) {
            bitmap = this.screenCache.getBitmap(hashcode);
            type = ImageDataSource.MEMORY_CACHE_FIRST;
        }

        if (bitmap == null && csFrame.getSource() != null) {
            csFrame.decodeImage();
            type = ImageDataSource.REMOTE;
            bitmap = csFrame.getBitmap();
            // While screenCache exists and is still filling, decoded bitmaps go into it. Otherwise
            // they go to FragmentCache.
            if (this.screenCache != null && !this.screenCache.isCompleteCaching()) {
                this.screenCache.addBitmap(hashcode, bitmap);
            } else {
                FragmentCache.getInstance().addBitmap(hashcode, bitmap);
            }
        }

        // A frame whose lookups all failed keeps its previous bitmap and source type.
        if (bitmap != null) {
            csFrame.setBitmap(bitmap);
            csFrame.setImageDataSource(type);
        }

        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "getFragmentBitmap drawBitmap : " + bitmap);
        }
        return bitmap;
    }

    /**
     * Routes incoming frames. Non-update frames are queued for decoding, and an update frame
     * composes everything queued since the previous update.
     */
    public void updateFragment(CsFrame frame) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "updateFragment : " + frame);
        }
        // A null frame redraws the full screen from the composed cache, dropping any debug borders
        // on the front image.
        if (frame == null) {
            resetDebugCanvas(frontCanvas);
            drawCanvas(fullBounds, null, null);
        } else {
            // An empty queue means this frame begins a new batch.
            if (this.futures.isEmpty()) {
                TitleStack.getInstance().pushWithBase(StreamEvent.RECEIVE_FRAMES_START, StreamEvent.ICS_CONNECTED);
            }
            if (frame.isUpdate()) {
                // The queue is copied and cleared before composing, so frames arriving later start
                // a fresh batch.
                Future[] frameCallers = this.futures.toArray(new Future[this.futures.size()]);
                this.futures.clear();
                FrameUpdater frameUpdater = new FrameUpdater(frame, frameCallers);
                // Runs on the calling thread and may block for up to 500 ms on each pending
                // decode.
                frameUpdater.run();
            } else {
                Future<CsFrame> csFrameFuture = this.decoder.submitDecode(frame);
                // a frame without a source has nothing to decode, so nothing is queued for it
                if (csFrameFuture != null) {
                    this.futures.add(csFrameFuture);
                }
            }

            // Only non-update frames are recorded, and they are recorded even when nothing was
            // queued for them.
            if (!frame.isUpdate()) {
                Rect bounds = frame.getBounds();
                frameMap.put(bounds, frame);
            }
        }

    }

    /**
     * The CLEAR paint sets every pixel to transparent.
     */
    public void clearCanvases() {
        if (this.cacheCanvas != null) {
            this.cacheCanvas.drawRect(0.0F, 0.0F, this.fullBounds.width(), this.fullBounds.height(), this.clearPaint);
        }

        if (this.frontCanvas != null) {
            this.frontCanvas.drawRect(0.0F, 0.0F, this.fullBounds.width(), this.fullBounds.height(), this.clearPaint);
        }

        if (this.backCanvas != null) {
            this.backCanvas.drawRect(0.0F, 0.0F, this.fullBounds.width(), this.fullBounds.height(), this.clearPaint);
        }

        if (!this.frameMap.isEmpty()) {
            this.frameMap.clear();
        }

    }

    /**
     * Must be the last call: afterwards the bitmaps, canvases and two of the paints are null.
     */
    public void release() {
        // A running animation is cancelled first: its callbacks use the paints and bitmaps
        // released below.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        // clearCanvases runs before clearPaint is set to null, because it draws with that paint.
        this.clearCanvases();
        this.resetScreenCache(false);
        this.clearPaint = null;
        this.frontPaint = null;
        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
        }

        this.cacheBitmap = null;
        this.cacheCanvas = null;
        if (this.frontBitmap != null) {
            this.frontBitmap.recycle();
        }

        this.frontBitmap = null;
        this.frontCanvas = null;
        if (this.backBitmap != null) {
            this.backBitmap.recycle();
        }

        this.backBitmap = null;
        this.backCanvas = null;
        this.executor.shutdown();
    }

    /**
     * Any existing screen cache is cleared and dropped. When useCache is true, a new one the size
     * of the screen is created.
     */
    public void resetScreenCache(boolean useCache) {
        if (ApexLogger.traceEnabled) {
            Log.d(this.tag, "notifyStartApp useCache : " + useCache + " | screenCacheUtil:" + this.screenCache);
        }
        if (this.screenCache != null) {
            this.screenCache.clear();
            this.screenCache = null;
        }

        if (useCache) {
            this.screenCache = new ScreenCache(new Point(this.fullBounds.width(), this.fullBounds.height()), 1);
        }

    }

    /**
     * Draws a one-pixel outline. right and bottom are exclusive in Rect, so subtracting the
     * thickness keeps the stroke inside the rectangle.
     */
    public void drawBorder(Canvas canvas, Rect rect, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        int dThickness = 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dThickness);
        canvas.drawRect(rect.left, rect.top, rect.right - dThickness, rect.bottom - dThickness, paint);
    }

    /**
     * Composes one batch of decoded fragments into cacheBitmap, copies the result to frontBitmap,
     * and then either draws the changed region or fires the pending animation trigger.
     */
    public class FrameUpdater implements Runnable {
        public Future<CsFrame>[] frameCallers;
        public CsFrame frame;

        public FrameUpdater(CsFrame csFrame, Future<CsFrame>[] frames) {
            this.frame = csFrame;
            this.frameCallers = frames;
            if (ApexLogger.traceEnabled) {
                Log.d(FrameRenderer.this.tag, "FrameUpdater csFrames : " + (frameCallers != null ? frameCallers.length : null) + " |" + this);
            }
        }

        /**
         * With no pending decodes, nothing is composed. Only debug mode redraws in that case.
         */
        public void run() {
            if (this.frameCallers != null && this.frameCallers.length != 0) {
                if (ApexLogger.traceEnabled) {
                    Log.d(FrameRenderer.this.tag, "FrameUpdater draw start!!");
                }

                Rect changedRect = new Rect();

                try {
                    for (Future<CsFrame> caller : this.frameCallers) {
                        // Futures are awaited in submission order. A timeout or a failed decode
                        // throws, which ends the loop, but fragments already painted stay painted
                        // and are counted.
                        CsFrame frame = caller.get(500, TimeUnit.MILLISECONDS);
                        Rect rect = frame.getBounds();

                        Bitmap bitmap = frame.getBitmap();
                        FrameRenderer.this.cacheCanvas.save();
                        FrameRenderer.this.cacheCanvas.clipRect(rect);
                        // The clip limits the fragment to its own bounds, and SRC replaces that
                        // area, transparent pixels included.
                        FrameRenderer.this.cacheCanvas.drawBitmap(bitmap, rect.left, rect.top, FrameRenderer.this.srcPaint);
                        // changedRect grows to cover every painted fragment. For example,
                        // 0,0,540,960 joined with 540,0,1080,960 gives 0,0,1080,960.
                        changedRect.union(rect);
                        FrameRenderer.this.cacheCanvas.restore();
                        if (ApexLogger.traceEnabled) {
                            Log.d(FrameRenderer.this.tag, "FrameUpdater fragment updated : " + rect + " | changedRect : " + changedRect + ", hash:" + frame.getHashcode());
                        }
                    }
                } catch (Exception e) {
                    if (ApexLogger.traceEnabled) {
                        Log.d(FrameRenderer.this.tag, "FrameUpdater Exception:" + e);
                        e.printStackTrace();
                    }
                }

                // When nothing was painted, the front bitmap is left as it is, and the
                // screen-cache check below is skipped.
                if (changedRect.isEmpty()) {
                    if (ApexLogger.traceEnabled) {
                        Log.d(FrameRenderer.this.tag, "FrameUpdater skip draw. no changed rect.");
                    }
                    return;
                } else {
                    TitleStack.getInstance()
                            .pushWithBase(StreamEvent.DECODING_END, StreamEvent.DECODING_START);
                    // Clearing the flag lets the first decode of the next batch push
                    // DECODING_START again.
                    FrameRenderer.this.decodingStarted = false;
                    ApexLogger.logCloud("receive&decode: " + "receivedBytes=" + this.frame.getDataLength() + ", receivedBlocks= " + this.frameCallers.length + ", imageFormat= " + this.frame.getImageType() + " -> " + "consumed=" + (System.nanoTime() - this.frame.getFrameReceivedStart()) / 1000000.0 + " ms");

                    if (ApexLogger.traceEnabled) {
                        Log.d(FrameRenderer.this.tag, "run: received image byte : " + this.frameCallers.length / 1024 + "kb");
                    }

                    if (ApexLogger.traceEnabled) {
                        Log.d(FrameRenderer.this.tag, "FrameUpdater isStartedAnimation : " + FrameRenderer.this.animating);
                    }

                    // The whole cache is copied, so the front image always matches the composed
                    // state, not just the changed region.
                    FrameRenderer.this.frontCanvas.drawBitmap(FrameRenderer.this.cacheBitmap, 0.0F, 0.0F, FrameRenderer.this.srcPaint);
                    FrameRenderer.this.drawDebugCanvas(FrameRenderer.this.frontCanvas);
                    // A pending transition starts in place of the plain draw, and its own updates
                    // draw the screen.
                    if (FrameRenderer.this.animationTrigger != null) {
                        if (ApexLogger.traceEnabled) {
                            Log.d(FrameRenderer.this.tag, "FrameUpdater frame updated but not draw animationTrigger : " + FrameRenderer.this.animationTrigger);
                        }

                        FrameRenderer.this.animationTrigger.onPrepared();
                    } else {
                        if (ApexLogger.traceEnabled) {
                            Log.d(FrameRenderer.this.tag, "FrameUpdater frame updated draw: " + changedRect + " |" + this);
                        }

                        // postDraw reads the rectangle later on the main thread, so it gets a
                        // copy. Otherwise the setEmpty below would empty the region it is meant to
                        // draw.
                        postDraw(new Rect(changedRect));
                        changedRect.setEmpty();
                    }
                }

                // Once the screen cache is full, it is marked complete, which sends later decodes
                // in getFragmentBitmap to FragmentCache.
                if (FrameRenderer.this.screenCache != null && !FrameRenderer.this.screenCache.isCompleteCaching() && FrameRenderer.this.screenCache.isFull()) {
                    FrameRenderer.this.screenCache.setCompleteCaching(true);
                }

            } else {
                if (ApexLogger.traceEnabled) {
                    Log.d(FrameRenderer.this.tag, "csFrame is empty" + this.frameCallers);
                }
                if (ComponentConfig.isAnyEnabled()) {
                    FrameRenderer.this.drawDebugCanvas(FrameRenderer.this.frontCanvas);
                    FrameRenderer.this.redraw();
                }

            }
        }
    }

    /**
     * FrameUpdater calls onPrepared after it has refreshed the front bitmap.
     */
    public interface AnimationTrigger {
        void onPrepared();
    }

    /**
     * Runs decode tasks one at a time, in submission order, on its own single-thread pool.
     */
    public class FrameDecoder {
        public final ExecutorService executor;

        public FrameDecoder() {
            int threadCount = 1;
            executor = Executors.newFixedThreadPool(threadCount);
            if (ApexLogger.traceEnabled) {
                Log.d(tag, "#ParallelExcutorService : " + threadCount);
            }
        }

        /**
         * Returns null for a null frame or one without a source, so updateFragment queues nothing
         * for it.
         */
        public Future<CsFrame> submitDecode(CsFrame csFrame) {
            if (ApexLogger.traceEnabled) {
                Log.d(tag, "#ParallelExcutorService csFrame:" + csFrame);
            }
            if (csFrame != null) {
                if (csFrame.getSource() != null) {
                    return executor.submit(createDecodeTask(csFrame));
                }
            }
            return null;
        }

        /**
         * The task returns the frame itself. Any bitmap found is attached to the frame by
         * getFragmentBitmap, and FrameUpdater reads it from there.
         */
        public final Callable<CsFrame> createDecodeTask(final CsFrame csFrame) {
            return new Callable<CsFrame>() {
                @Override
                public CsFrame call() throws Exception {
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, "#ParallelExcutorService csFrame:" + csFrame);
                    }
                    // Only the first task after FrameUpdater resets the flag pushes
                    // DECODING_START.
                    if (!decodingStarted) {
                        decodingStarted = true;
                        TitleStack.getInstance().push(StreamEvent.DECODING_START);
                    }

                    // Runs on the decoder thread, so cache lookups, decoding and cache inserts
                    // happen off the caller's thread.
                    Bitmap bitmap = getFragmentBitmap(csFrame);
                    if (ApexLogger.traceEnabled) {
                        Log.d(tag, "#ParallelExcutorService bitmap:" + bitmap);
                    }
                    return csFrame;
                }
            };
        }
    }

}
