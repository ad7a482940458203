/*
 * Declares the life of one session: attach a host view and a doc, add listeners, then start,
 * pause, resume, stop and destroy it, and send text, binary, key and pointer input. Subclasses
 * supply the behaviour.
 */
package com.velsano.cloud;

import android.view.View;

import java.io.IOException;

/**
 * One cloud-rendered app shown in a host view.
 */
public abstract class ApexCloudSession {

    public abstract void setCloudView(View playerView);

    public abstract ApexCloudDoc getApexCloudDoc();

    public abstract void setApexCloudDoc(ApexCloudDoc doc);

    public abstract void addApexCloudListener(ApexCloudEventListener listener);

    public abstract void removeApexCloudListener();

    public abstract void start();

    public abstract void resume();

    /**
     * stop, pause and destroy declare IOException, so callers must handle a failure while shutting
     * down.
     */
    public abstract void stop() throws IOException;

    public abstract void pause() throws IOException;

    public abstract boolean isPaused();

    public abstract void destroy() throws IOException;

    public abstract boolean isConnecting();

    public abstract void sendWeb(String msg) throws Exception;

    public abstract void sendBinary(byte[] data) throws Exception;

    public abstract boolean sendKeyEvent(int type, short code);

    public abstract void mousePressEvent(int x, int y);

    public abstract void mouseReleaseEvent(int x, int y);

    public abstract void flush();
}
