/*
 * Declares what a host does with its set of sessions: create one per app ID, destroy them all,
 * list and count them, start or clear a screen cache, and switch debug output. Subclasses supply
 * the behaviour.
 */
package com.velsano.cloud;

import java.util.ArrayList;

/**
 * Creates and keeps the cloud sessions of a host app.
 */
public abstract class ApexCloudManager {

    public abstract ApexCloudSession create(String appID);

    public abstract void destroyAll();

    public abstract ArrayList getSessions();

    public abstract int getSessionCount();

    public abstract boolean startCache(int numberOfScreen);

    public abstract void clearCache();

    public abstract void setDisplayDebugLine(boolean isEnable);

    public abstract void printProtocolVersion();
}
