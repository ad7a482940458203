/*
 * Holds the scroll data and response for one animation until the renderer reports it is prepared.
 * It then marks the renderer as animating, posts a StartRunnable so that animationStart runs later
 * on the renderer's handler thread, and clears itself as the renderer's trigger.
 */
package app.frame;

import android.util.Log;

import app.animate.data.ScrollData;
import app.animation.CreateAnimationResponse;
import app.util.ApexLogger;

public class PreparedCallback implements FrameRenderer.AnimationTrigger {

  public final FrameRenderer frameRenderer;
  public final ScrollData scrollData;
  public final CreateAnimationResponse response;

  public PreparedCallback(FrameRenderer frameRenderer, ScrollData scrollData,
                          CreateAnimationResponse response) {
    this.frameRenderer = frameRenderer;
    this.scrollData = scrollData;
    this.response = response;
  }

  @Override
  public void onPrepared() {
    if (ApexLogger.traceEnabled) {
      Log.d(frameRenderer.getTag()," animationStart onPrepared icsScrollData : " + scrollData);
    }
    // The flag is set before posting, so it is already true when animationStart runs.
    frameRenderer.setAnimating(true);
    frameRenderer.getHandler().post(new StartRunnable(this));
    frameRenderer.setAnimationTrigger(null);
  }

}
