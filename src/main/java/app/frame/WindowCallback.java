/*
 * Empty marker type for the object that the views notify of window attach and detach; the views
 * cast it to ApexCloudPlayer.
 */
package app.frame;

public interface WindowCallback {

}
