package com.velsano.cloud;

import app.cloud.player.MessageRouter;

/**
 * The host's channel to the web apps: handlers per protocol package, replies and pushes.
 */
public abstract class ApexMessageController {

    /**
     * This is always the MessageRouter singleton, handed out as the abstract type.
     */
    public static ApexMessageController getInstance() {
        return MessageRouter.getInstance();
    }

    /**
     * The handler gets only messages whose protocol package equals the one given here.
     */
    public abstract void addApexMessageHandler(ApexMessageHandler handler, String protocolPackage);

    public abstract void removeApexMessageHandler(ApexMessageHandler handler);

    public abstract void replyMessage(ApexMessage message, String data);

    public abstract void sendMessage(String appID, String protocolPackage, String protocolMethod, String data);
}
