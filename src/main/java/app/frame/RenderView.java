/*
 * Contract that both the bitmap-backed and the texture-backed player views fulfil: the view to
 * show, canvas locking for drawing, forwarding of animation messages and frames, and sending
 * results back. setLayoutParams matches View's own method, so a View subclass meets it without
 * extra code.
 */
package app.frame;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.frame.model.BaseRequest;
import app.frame.model.BaseResponse;
import app.frame.model.CsFrame;

public interface RenderView {

  View getPlayerView();

  void release();

  void notifyStartApp(String appName);

  void notifyAnimationMessage(BaseRequest request);

  void sendResult(BaseResponse response);

  void updateFragment(CsFrame csFrame);

  void setFirstPageCache(boolean firstPageCache);

  Canvas lockCanvas(Rect dirty);

  void unlockCanvasAndPost(Canvas canvas);

  void setLayoutParams(ViewGroup.LayoutParams params);

}
