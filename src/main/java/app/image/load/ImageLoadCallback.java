/*
 * Empty marker type for image load listeners; ImageLoadTarget casts it to
 * AnimationView.ImageLoadListener before each call.
 */
package app.image.load;

public interface ImageLoadCallback {
}
