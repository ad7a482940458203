package app.cloud.sdk.view.animation;

/**
 * The layer that the player stacks over the frames; AnimationView is the one there is.
 */
public interface AnimationLayer {
}
