/*
 * Keeps the components a web app creates, draws the attached ones and answers each request.
 * handleRequest casts each request by its protocol type and redraws after it. Most handlers return
 * a flag that respond sends back at once. createComponent answers through a CreateRequest once
 * every item has a size, and animate reports start and end states as its AnimatorSet runs.
 * Components stay in a map by id until deleted, and only those attached under root are drawn.
 * Running animations are kept by request id until they end, and every answer goes to the session
 * as Gson JSON.
 */
package app.cloud.sdk.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import app.animate.list.AnimateItem;
import app.animate.list.AnimateList;
import app.animation.CreateAnimationResponse;
import app.animation.CreateDataResponse;
import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.sdk.render.component.BitmapComponent;
import app.cloud.sdk.render.component.ComponentGroup;
import app.cloud.sdk.render.component.ComponentItem;
import app.cloud.sdk.render.component.SpriteComponent;
import app.color.ColorItem;
import app.color.ColorResponse;
import app.component.data.ComponentData;
import app.component.data.ComponentDataList;
import app.component.data.CreateSourceData;
import app.component.link.ComponentList;
import app.component.link.ComponentPair;
import app.component.link.DestComponent;
import app.component.list.ComponentListItem;
import app.component.list.ComponentListResponse;
import app.component.source.ComponentSourceItem;
import app.component.source.ComponentSourceResponse;
import app.frame.model.BaseRequest;
import app.frame.model.BaseResponse;
import app.frame.model.animation.InterpolatorType;
import app.frame.model.animation.animate.AnimateRequest;
import app.frame.model.animation.sequence.ActionItem;
import app.frame.model.animation.sequence.ActionParam;
import app.frame.model.animation.sequence.ActionRequest;
import app.image.load.ImageLoadCallback;
import app.image.load.ImageLoadTarget;
import app.image.load.ImageLoader;
import app.util.ApexLogger;
import app.visibility.VisibilityItem;
import app.visibility.VisibilityResponse;

import com.google.gson.Gson;
import com.velsano.cloud.system.server.parser.obj.ComponentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws the web app's IAnimation components over the frames and runs their requests, on the
 * main looper.
 */
public class AnimationView extends View implements AnimationLayer {
    public final String logTag = AnimationView.class.getSimpleName();

    /**
     * Tells a createComponent request of each item's size, when loading starts and when it ends.
     */
    public interface ImageLoadListener {
        void onStarted(int id, int width, int height);

        void onResult(boolean success, int id, int width, int height);
    }

    /**
     * Used only to send answers to the web app.
     */
    public final ApexCloudSessionImpl session;
    /**
     * Has id 0, so an attach with destination 0 places a component at top level; root itself is
     * never in the components map.
     */
    public final ComponentGroup root;
    /**
     * Every component by id, attached or not, until deleteComponent or release removes it.
     */
    public final HashMap<Integer, BitmapComponent> components = new HashMap<>();
    /**
     * Running animation sets by request id; an entry is removed when its set ends.
     */
    public final HashMap<Integer, AnimatorSet> animations = new HashMap<>();
    /**
     * Filters bitmaps as they are scaled into their bounds.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Starts at 1 because id 0 stands for root.
     */
    public int nextId = 1;

    public AnimationView(Context context, ApexCloudSessionImpl session) {
        super(context);
        this.session = session;
        root = new ComponentGroup(null, this);
    }

    /**
     * A request whose class does not match its protocol type throws ClassCastException at the
     * cast. createComponent and animate answer later by themselves, and every other handled type
     * gets exactly one answer at once.
     */
    public void handleRequest(BaseRequest request) {
        if (ApexLogger.traceEnabled) {
            Log.d(logTag, "handleRequest: " + request);
        }
        switch (request.getProtocolType()) {
            case createComponent:
                createComponent((ComponentDataList) request);
                break;
            case attachComponent:
                respond(request, attachComponent((ComponentList) request));
                break;
            case detachComponent:
                respond(request, detachComponent((ComponentSourceResponse) request));
                break;
            case deleteComponent:
                respond(request, deleteComponent((ComponentListResponse) request));
                break;
            case fillRect:
                respond(request, fillRect((ColorResponse) request));
                break;
            case setVisible:
                respond(request, setVisible((VisibilityResponse) request));
                break;
            case animate:
                animate((ActionRequest) request);
                break;
            case finishAnimation:
                respond(request, finishAnimation((AnimateList) request));
                break;
            case closeAnimation:
                respond(request, closeAnimation((AnimateRequest) request));
                break;
            default:
                // setText and createComponents carry no data that can be read
                break;
        }
        // Runs for every request, including types that are not handled.
        invalidate();
    }

    public void createComponent(ComponentDataList request) {
        CreateRequest pending = new CreateRequest(
                new CreateDataResponse(request.getRequestId(), request.getProtocolType()));
        List<ComponentData> items = request.getItems();
        // every id is known before the first item can answer
        for (int i = 0; i < items.size(); i++) {
            // All ids are reserved before any item runs, because CreateRequest finishes when its
            // count of sizes matches its count of ids. If ids were added one at a time, a first
            // colour item would see 1 size for 1 id and answer for the whole request. A request
            // with no items reserves no ids and so never answers.
            pending.ids.add(nextId++);
        }
        for (int i = 0; i < items.size(); i++) {
            ComponentData data = items.get(i);
            int id = pending.ids.get(i);
            ComponentItem item = new ComponentItem(id, data);
            CreateSourceData source = data.getSource();
            switch (data.getType()) {
                case color: {
                    BitmapComponent component = new BitmapComponent(item, this, null, source.getWidth(), source.getHeight());
                    // The source colour is hex without the leading #; Color.parseColor throws
                    // IllegalArgumentException for a string it cannot read.
                    component.setColor(Color.parseColor("#" + source.getColor()));
                    component.setVisible(data.isVisible());
                    components.put(id, component);
                    // A colour item knows its size immediately, so it answers synchronously.
                    pending.onResult(true, id, component.getWidth(), component.getHeight());
                    break;
                }
                case image:
                case sprite: {
                    ImageLoadTarget target = new ImageLoadTarget(getContext(), source.getPath(), item, pending, components, root);
                    // Inline Base64 data takes precedence over the path and is decoded
                    // synchronously; BitmapFactory returns null for bytes it cannot decode.
                    if (source.getByteArray() != null) {
                        byte[] bytes = Base64.decode(source.getByteArray(), Base64.DEFAULT);
                        target.onLoadStarted(null);
                        target.handleBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    } else if (data.getType() == ComponentType.image
                            && source.getWidth() > 0 && source.getHeight() > 0) {
                        ImageLoader.loadImageOverride(getContext(), source.getPath(), source.getWidth(), source.getHeight(),
                                data.isCacheFileEnabled(), data.isCacheMem(), target);
                    } else {
                        ImageLoader.loadImage(getContext(), source.getPath(), data.isCacheFileEnabled(), data.isCacheMem(), target);
                    }
                    break;
                }
                default:
                    // Unknown types still answer, as a failure of size 0×0, so the request can
                    // complete.
                    pending.onResult(false, id, 0, 0);
            }
        }
    }

    public boolean attachComponent(ComponentList request) {
        boolean result = true;
        // The result is false if any pair names an unknown source or destination, but the other
        // pairs are still attached.
        for (ComponentPair pair : request.getItems()) {
            DestComponent dest = pair.getDestComponent();
            BitmapComponent source = components.get(pair.getSrcComponent().getObjectId());
            ComponentGroup group = dest.getObjectId() == 0 ? root : components.get(dest.getObjectId());
            if (source == null || group == null) {
                result = false;
                continue;
            }
            // addComponent detaches the source first, so attaching moves a component; the rect is
            // built from left, top, right and bottom.
            group.addComponent(source, new Rect(dest.getLeft(), dest.getTop(), dest.getRight(), dest.getBottom()),
                    dest.getZOrder());
        }
        return result;
    }

    public boolean detachComponent(ComponentSourceResponse request) {
        boolean result = true;
        for (ComponentSourceItem item : request.getItems()) {
            BitmapComponent component = components.get(item.getSrcComponent().getObjectId());
            if (component == null) {
                result = false;
            } else {
                // A detached component stays in the map and can be attached again.
                component.detach();
            }
        }
        return result;
    }

    public boolean deleteComponent(ComponentListResponse request) {
        boolean result = true;
        for (ComponentListItem item : request.getItems()) {
            BitmapComponent component = components.remove(item.getObjectId());
            if (component == null) {
                result = false;
                continue;
            }
            component.detach();
            // Without deleteTree, the descendants stay in the map and in the deleted component's
            // child list, so their ids still resolve.
            if (item.isDeleteTree()) {
                forget(component);
            }
        }
        return result;
    }

    /**
     * Removes the ids of all descendants, depth first. The group's own id is left to the caller,
     * and the child lists are kept.
     */
    public final void forget(ComponentGroup group) {
        for (ComponentGroup child : group.children) {
            components.remove(child.getId());
            forget(child);
        }
    }

    public boolean fillRect(ColorResponse request) {
        ColorItem item = request.getColorItem();
        BitmapComponent component = components.get(item.getObjectId());
        if (component == null) {
            return false;
        }
        // The colour replaces any earlier fill; a bitmap, if one is set, is still drawn over it.
        component.setColor(item.getColor());
        return true;
    }

    public boolean setVisible(VisibilityResponse request) {
        boolean result = true;
        for (VisibilityItem item : request.getVisibility().getActionItems()) {
            BitmapComponent component = components.get(item.getObjectId());
            if (component == null) {
                result = false;
            } else {
                // Hiding a component hides its whole subtree, since ComponentGroup.draw returns
                // before drawing any children.
                component.setVisible(item.isVisible());
            }
        }
        return result;
    }

    /**
     * Runs the request's actions together; the requestId is the animation's id.
     */
    public void animate(ActionRequest request) {
        // Reused as the animation id: it keys the animations map and is the id that
        // finishAnimation and closeAnimation look up.
        final int animationId = request.getRequestId();
        final CreateAnimationResponse response = new CreateAnimationResponse(animationId, request.getProtocolType());
        List<Animator> animators = new ArrayList<>();
        for (final ActionItem action : request.getActionList().getActionItems()) {
            final BitmapComponent component = components.get(action.getObjectId());
            if (component == null) {
                // Actions on unknown components are skipped without failing the request.
                continue;
            }
            final ActionParam param = action.getParam();
            // Each action animates a fraction from 0 to 1, which applyAction maps onto that
            // action's start and end values.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(action.getDuration());
            animator.setInterpolator(createInterpolator(action.getCurve()));
            // The count is of repeats after the first run, so 0 plays once.
            animator.setRepeatCount(param.getRepeat());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    applyAction(component, action, param, (float) valueAnimator.getAnimatedValue());
                    // Each frame changes component fields directly, so a redraw is requested.
                    invalidate();
                }
            });
            animators.add(animator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // State 1 is sent on start and state 3 on end, both through the same response
                // object.
                sendState(response, 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animations.remove(animationId);
                sendState(response, 3);
            }
        });
        animations.put(animationId, animatorSet);
        animatorSet.start();
    }

    /**
     * Linear interpolation: step(10, 50, 0.25) = 10 + 40 × 0.25 = 20.
     */
    public static float step(float start, float end, float value) {
        return start + (end - start) * value;
    }

    public final void applyAction(BitmapComponent component, ActionItem action, ActionParam param, float value) {
        Rect bounds = component.bounds;
        switch (action.getAction()) {
            case bounds:
                bounds.set((int) step(param.getSLeft(), param.getDLeft(), value), (int) step(param.getSTop(), param.getDTop(), value),
                        (int) step(param.getSRight(), param.getDRight(), value), (int) step(param.getSBottom(), param.getDBottom(), value));
                break;
            case translateX:
                // Moves the left edge while keeping the width: with sLeft 0, dLeft 100 and value
                // 0.5, the left edge goes to 50.
                bounds.offsetTo((int) step(param.getSLeft(), param.getDLeft(), value), bounds.top);
                break;
            case translateY:
                bounds.offsetTo(bounds.left, (int) step(param.getSTop(), param.getDTop(), value));
                break;
            case scale:
                // Keeps the top-left corner and interpolates width and height: a start width of
                // 100 and an end width of 200 give 150 at 0.5.
                bounds.right = bounds.left + (int) step(param.getSRight() - param.getSLeft(), param.getDRight() - param.getDLeft(), value);
                bounds.bottom = bounds.top + (int) step(param.getSBottom() - param.getSTop(), param.getDBottom() - param.getDTop(), value);
                break;
            case fade:
                // Sets the alpha that ComponentGroup.draw applies, through a layer, to the
                // component and its children whenever it is below 255.
                component.alpha = (int) step(param.getExtraAlphaStart(), param.getExtraAlphaEnd(), value);
                break;
            case sprite:
                if (component instanceof SpriteComponent) {
                    SpriteComponent sprite = (SpriteComponent) component;
                    // Spreads the fraction over the frames from startIndex on. With 10 frames and
                    // start 2, count is 8, so 0.5 shows frame 6; 1.0 gives min(8, 7) = 7, which is
                    // frame 9, the last.
                    int count = sprite.getFrameCount() - param.getStartIndex();
                    sprite.setIndex(param.getStartIndex() + Math.min((int) (value * count), count - 1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bounce and elastic map to Android interpolators; any other curve, null included, is linear.
     */
    public final Interpolator createInterpolator(InterpolatorType curve) {
        if (curve == InterpolatorType.bounce) {
            return new BounceInterpolator();
        } else if (curve == InterpolatorType.elastic) {
            return new OvershootInterpolator();
        }
        return new LinearInterpolator();
    }

    public boolean finishAnimation(AnimateList request) {
        boolean result = true;
        // The result is false if any id is unknown, but the other sets are still ended.
        for (AnimateItem item : request.getItems()) {
            AnimatorSet animatorSet = animations.get(item.getAnimateId());
            if (animatorSet == null) {
                result = false;
            } else {
                // end() jumps to the final values and fires onAnimationEnd, which sends state 3
                // and removes the entry.
                animatorSet.end();
            }
        }
        return result;
    }

    public boolean closeAnimation(AnimateRequest request) {
        AnimatorSet animatorSet = animations.get(request.getAnimateId().getAnimateIdInt());
        if (animatorSet == null) {
            return false;
        }
        // cancel() leaves the current values in place; Android then still calls onAnimationEnd, so
        // state 3 is sent and the entry is removed.
        animatorSet.cancel();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only components attached under root are drawn; detached ones keep their state but are
        // not shown.
        root.draw(canvas, paint);
    }

    /**
     * Ends the animations, on the main looper where they run, and drops every component.
     */
    public void release() {
        // The map is copied and cleared at once, while the sets themselves are cancelled later on
        // the main looper.
        final List<AnimatorSet> running = new ArrayList<>(animations.values());
        animations.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AnimatorSet animatorSet : running) {
                    // Listeners are removed first, so the cancel neither sends state 3 nor touches
                    // the map.
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                }
            }
        });
        components.clear();
        root.children.clear();
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    public final void sendState(CreateAnimationResponse response, int state) {
        response.setAnimationState(state);
        // Every state report is marked as successful.
        response.setResult(true);
        sendToWeb(response);
    }

    public final void respond(BaseRequest request, boolean result) {
        // Echoes the request's id and type so the web app can match the answer to its request.
        BaseResponse response = new BaseResponse(request.getRequestId(), request.getProtocolType());
        response.setResult(result);
        sendToWeb(response);
    }

    public final void sendToWeb(Object value) {
        try {
            // A failure is printed and swallowed, so the caller carries on as if the answer had
            // been sent.
            session.sendWeb(new Gson().toJson(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the sizes of one createComponent request's items and answers once all have one.
     */
    public class CreateRequest implements ImageLoadCallback, ImageLoadListener {
        public final CreateDataResponse response;
        public final ArrayList<Integer> ids = new ArrayList<>();
        /**
         * Size per item id; the key set shows which items have already answered.
         */
        public final HashMap<Integer, int[]> sizes = new HashMap<>();
        /**
         * Stays true once set: one failed item makes the whole answer fail.
         */
        public boolean failed = false;

        public CreateRequest(CreateDataResponse response) {
            this.response = response;
        }

        @Override
        public void onStarted(int id, int width, int height) {
            // A size known before loading counts as the item's result; a zero size waits for
            // onResult.
            if (width > 0 && height > 0) {
                onResult(true, id, width, height);
            }
        }

        @Override
        public void onResult(boolean success, int id, int width, int height) {
            // The first result for an id wins. After onStarted has counted an item, a later
            // onResult for it, even a failure, is ignored.
            if (sizes.containsKey(id)) {
                return;
            }
            sizes.put(id, new int[]{width, height});
            failed |= !success;
            if (sizes.size() == ids.size()) {
                // Once every id has answered, the sizes are added in request order, not in the
                // order they arrived.
                for (int itemId : ids) {
                    response.addData(itemId, sizes.get(itemId)[0], sizes.get(itemId)[1]);
                }
                response.setResult(!failed);
                sendToWeb(response);
            }
        }
    }
}
