package com.velsano.cloud;

/**
 * Hears what happens in a session; the calls come on the session's event thread.
 */
public interface ApexCloudEventListener {

    /**
     * An error, with its ErrorCode number and the detail text.
     */
    void notifyError(int errorCode, String errorDetail);

    /**
     * A session event: 254 when the connection opens, 255 when it closes.
     */
    void notifyEvent(int event, String data);

    /**
     * A frame batch was drawn; the values are the changed area's left, top, right and bottom.
     */
    void notifyFrameUpdate(int x, int y, int w, int h);
}
