package com.velsano.cloud;

import android.content.Context;

/**
 * Receives the web app messages of the protocol packages it was registered for.
 */
public interface ApexMessageHandler {

    /**
     * @return true when the handler took the message
     */
    boolean notifyWebAppMessage(ApexMessage apexMessage);

    Context getContext();
}
