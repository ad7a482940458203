/*
 * Runnable posted by PreparedCallback that calls animationStart on its renderer with the stored
 * scroll data and response, on the thread that runs the handler.
 */
package app.frame;

public class StartRunnable implements Runnable {
  public final PreparedCallback preparedCallback;

  public StartRunnable(PreparedCallback callback) {
    this.preparedCallback = callback;
  }

  @Override
  public void run() {
    preparedCallback.frameRenderer.animationStart(
        preparedCallback.scrollData, preparedCallback.response);
  }
}
