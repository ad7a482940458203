/*
 * Puts one cloud session on screen by adding a render view and then an animation view to a given
 * root view, and by registering itself with the shared ApexMessageController under five protocol
 * package types. Incoming messages are routed by type. Frames go to the render view and also raise
 * a frame-update notice on the session. Animation requests are posted to the main thread for the
 * animation view. Application requests read and write an in-memory history map and reply as JSON
 * through the session, and debug requests switch guide-line drawing. release undoes the
 * constructor's work.
 */
package app.cloud.player;

import codes.ErrorCode;
import app.frame.model.BaseRequest;
import app.frame.model.BaseResponse;
import app.frame.model.CsFrame;
import app.frame.model.CsFrameApexMessage;
import app.frame.model.RequestMessage;
import app.request.DisplayGuideLineRequest;
import app.request.DisplayGuideLineRequest.DisplayGuideLineData;
import app.request.GetHistoryRequest;
import app.request.SetHistoryRequest;
import app.request.history.HistoryValueRequest;
import app.util.ApexLogger;
import app.cache.ComponentConfig;
import app.cloud.sdk.view.animation.AnimationLayer;
import app.cloud.sdk.view.animation.AnimationView;
import app.frame.BitmapRenderView;
import app.frame.RenderView;
import app.frame.TextureRenderView;
import app.frame.WindowCallback;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;
import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;
import com.google.gson.Gson;

import java.util.HashMap;

import static app.util.ApexLogger.traceEnabled;

public final class ApexCloudPlayer implements WindowCallback, ApexMessageHandler {
    /**
     * The constructor appends the session id, so for session "s1" the tag becomes
     * "ApexCloudPlayers1".
     */
    public String logTag = ApexCloudPlayer.class.getSimpleName();

    public final Context context;
    public  ApexCloudSessionImpl session;
    public RenderView playerView;
    public AnimationLayer animationLayer;
    public View rootView;

    public enum RenderMode {
        Texture,
        View
    }

    /**
     * The constructor always sets Texture, so the bitmap view is used only below
     * ICE_CREAM_SANDWICH.
     */
    public RenderMode renderMode;

    /**
     * Filled by set-history requests and read by get-history requests for as long as this player
     * lives; setting a key again overwrites the old value.
     */
    public HashMap<String, String> history = new HashMap<>();

    public ApexCloudPlayer(final View root, ApexCloudSessionImpl sessionImpl) {
        // The render view is added before the animation view, so the animation view is the later
        // child of the same parent. Handlers are registered last, so messages can only arrive once
        // both views exist.
        this.renderMode = RenderMode.Texture;
        this.logTag = logTag + sessionImpl.getSessionId();
        this.context = root.getContext();
        this.session = sessionImpl;
        this.rootView = root;


        // init player screen
        if (renderMode == RenderMode.Texture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                playerView = new TextureRenderView(context, this, sessionImpl);
            } else {
                playerView = new BitmapRenderView(context, this, sessionImpl);
            }
        } else {
            playerView = new BitmapRenderView(context, this, sessionImpl);
        }
        // MATCH_PARENT in both directions makes the render view fill the parent it is added to.
        playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachView(rootView, playerView.getPlayerView());


        // init animation screen

        animationLayer = new AnimationView(context, sessionImpl);
        RelativeLayout.LayoutParams animationParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((View)animationLayer).setLayoutParams(animationParams);
        attachView(rootView, (View)animationLayer);


        // One registration per package type; release removes all of them with a single
        // removeApexMessageHandler call.
        ApexMessageController.getInstance().addApexMessageHandler(this, ProtocolPackageType.AnimationManager.getName());
        ApexMessageController.getInstance().addApexMessageHandler(this, ProtocolPackageType.FrameAnimationManager.getName());
        ApexMessageController.getInstance().addApexMessageHandler(this, ProtocolPackageType.ApplicationManager.getName());
        ApexMessageController.getInstance().addApexMessageHandler(this, ProtocolPackageType.ApexCsFrame.getName());
        ApexMessageController.getInstance().addApexMessageHandler(this, ProtocolPackageType.Debug.getName());
    }

    /**
     * A null render view is skipped. Any exception is logged and reported to the session's
     * listeners as ERR_MEMORY_SPACE_DEFICIENCY rather than thrown.
     */
    public void setFirstPageCache(boolean value) {
        try {
            if (playerView != null) {
                playerView.setFirstPageCache(value);
            }
        } catch (Exception e) {
            if (ApexLogger.warnEnabled) {
                Log.e(logTag, "setFirstPageCache e: " + e);
            } else {
                Log.e("Exception", String.valueOf(e.getMessage()));
            }
            session.notifyError(ErrorCode.ERR_MEMORY_SPACE_DEFICIENCY);
        }
    }

    /**
     * Called by the session's igniteSession just before it connects, so the render view learns the
     * session id at each start or resume.
     */
    public void applySessionId() {
        if(playerView != null) {
            playerView.notifyStartApp(session.getSessionId());
        }
    }

    /**
     * Both views are released, the handler is unregistered, and then both views are detached. The
     * session calls this from stop and from destroy.
     */
    public void release() {
        playerView.release();
        ((AnimationView) animationLayer).release();
        ApexMessageController.getInstance().removeApexMessageHandler(this);
        detachView(rootView, (View)playerView);
        detachView(rootView, (View)animationLayer);
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
        ApexLogger.logCloud("ApexCloudPlayer onDetachedFromWindow called.. " + session.getSessionId());
    }



    /**
     * Returns true when the message was handled. A RequestMessage whose package type is not one of
     * the four cases falls out of the switch and returns false, as does any other message class.
     */
    @Override
    public boolean notifyWebAppMessage(ApexMessage apexMessage) {
        if (traceEnabled) {
            Log.d(logTag, "notifyWebAppMessage ApexMessage : " + apexMessage);
        }
        if (apexMessage instanceof RequestMessage) {
            final BaseRequest bs = ((RequestMessage) apexMessage).getRequest();

            switch (bs.getProtocolPackageType()) {
                case AnimationManager: {
                    // handleRequest runs later on the main thread, so true is returned before the
                    // animation request is applied. Frame-animation messages, by contrast, run on
                    // the calling thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            ((AnimationView) animationLayer).handleRequest(bs);
                        }
                    });
                    return true;
                }
                case FrameAnimationManager: {
                    playerView.notifyAnimationMessage(bs);
                    return true;
                }
                case ApplicationManager: {
                    return handleApplicationRequest(bs);
                }
                case Debug: {
                    handleDebugRequest(bs);
                    return true;
                }
            }
        } else if (apexMessage instanceof CsFrameApexMessage) {
            CsFrame csFrame = ((CsFrameApexMessage) apexMessage).getCsFrame();
            pushFrame(csFrame);

            // The field is typed ApexCloudSessionImpl, so this test only excludes null. The
            // frame's left, top, right and bottom go into the parameters named x, y, w and h, and
            // only frames marked as updates raise the notice.
            if (session instanceof ApexCloudSessionImpl) {
                Rect bounds = csFrame.getBounds();
                if(csFrame.isUpdate()) {
                    session.notifyFrameUpdate(bounds.left, bounds.top, bounds.right, bounds.bottom);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * applyDisplayGuideLine passes null here when no guide line is enabled.
     */
    public void pushFrame(CsFrame csFrame) {
        playerView.updateFragment(csFrame);
    }


    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Guide lines are on or off for every component at once through the static ComponentConfig, so
     * this affects all players. A debugDisplayGuideLines request with null data leaves the config
     * unchanged, and any other type disables all. An empty CsFrame is pushed when any component is
     * enabled and null otherwise, and the animation view is then asked to redraw.
     */
    public void applyDisplayGuideLine(DisplayGuideLineRequest displayGuideLineRequest) {
        if (traceEnabled) {
            Log.d(logTag, "setDisplayDebug displayGuideLineRequest : " + displayGuideLineRequest);
        }

        switch (displayGuideLineRequest.getProtocolType()) {
            case debugDisplayGuideLines: {
                DisplayGuideLineData data = displayGuideLineRequest.getData();
                if (data != null) {
                    ComponentConfig.setAllEnabled(data.isEnabled());
                }
                break;
            }
            default: {
                ComponentConfig.disableAll();
            }
        }

        if (ComponentConfig.isAnyEnabled()) {
            pushFrame(new CsFrame());
        } else {
            pushFrame(null);
        }

        if (animationLayer instanceof AnimationView) {
            ((AnimationView) animationLayer).postInvalidate();
        }
    }

    /**
     * Only debugDisplayGuideLines is acted on. Other debug types are ignored, yet
     * notifyWebAppMessage still reports them as handled.
     */
    public void handleDebugRequest(BaseRequest bs) {
        if (traceEnabled) {
            Log.d(logTag, "setDisplayDebug baseRequest : " + bs);
        }
        switch (bs.getProtocolType()) {
            case debugDisplayGuideLines: {
                applyDisplayGuideLine((DisplayGuideLineRequest) bs);
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "ApexCloudPlayer{" +
                "mode=" + renderMode +
                " id=" + session.getSessionId() +
                '}';
    }

    /**
     * If the root is not a ViewGroup, the child is added to the root's parent, so it becomes a
     * sibling of the root. If that parent is not a ViewGroup either, nothing is added and no error
     * is raised.
     */
    public final void attachView(View rootView, View childView) {
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(childView);
        } else {
            final ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).addView(childView);
            }
        }
    }

    /**
     * Mirrors attachView, so the child is removed from the same parent it was added to; null
     * arguments do nothing.
     */
    public final void detachView(View rootView, View childView) {
        if (rootView == null || childView == null) {
            return;
        }
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(childView);
        } else {
            final ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(childView);
            }
        }
    }

    /**
     * A set stores the pair and always replies true. A get replies with the stored value, and its
     * result is false when the key is absent; for example, getting "page" before any set gives
     * result false and a null history. Any other type sends no reply and returns false.
     */
    public final boolean handleApplicationRequest(BaseRequest bs) {
        if (traceEnabled) {
            Log.d(logTag, "notifyWebAppMessage onApplicationManager : " + bs);
        }
        switch (bs.getProtocolType()) {
            case applicationManagerSetHistory: {
                SetHistoryRequest setHistoryRequest = (SetHistoryRequest) bs;
                Pair<String, String> keyValue = setHistoryRequest.getKeyValue();

                // HashMap accepts a null key or value. A stored null value later reads back
                // exactly like an absent key.
                history.put(keyValue.first, keyValue.second);

                BaseResponse bsResponse = new BaseResponse(bs.getRequestId(),
                        bs.getProtocolType());
                bsResponse.setResult(true);
                sendToWeb(bsResponse);
                return true;
            }
            case applicationManagerGetHistory: {
                GetHistoryRequest getHistoryRequest = (GetHistoryRequest) bs;
                String key = getHistoryRequest.getKey();
                String value = history.get(key);

                HistoryValueRequest response = new HistoryValueRequest(bs.getRequestId(),
                        bs.getProtocolType());
                response.setResult(value != null);
                response.setHistory(value);

                sendToWeb(response);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * The object is serialized with Gson. A send failure is only printed and is not reported to
     * the session's listeners.
     */
    public final void sendToWeb(Object value) {
        String realValue = new Gson().toJson(value);
        if (traceEnabled) {
            Log.d(logTag, "sendResult to web : " + realValue);
        }

        try {
            session.sendWeb(realValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
