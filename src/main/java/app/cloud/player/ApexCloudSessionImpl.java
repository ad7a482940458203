/*
 * Runs one cloud session, tying a server connector, an event dispatcher, a configuration doc and
 * an on-screen player together. The constructor creates the dispatcher and connector. setCloudView
 * creates the player, and setApexCloudDoc must be called before start, because startSession reads
 * the doc. start and resume go through startSession, igniteSession and connectServer, which starts
 * the dispatcher, configures the player, connects and optionally starts pinging. pause
 * disconnects, stop also stops the dispatcher and releases the player, and destroy additionally
 * closes the connector, cleans the doc and removes the session from CloudManagerImpl. Errors reach
 * listeners through notifyError and the dispatcher.
 */
package app.cloud.player;

import codes.ErrorCode;
import app.websocket.client.ServerConnector;
import app.websocket.client.dispatcher.EventDispatcher;
import app.websocket.client.dispatcher.ListenerCommand;
import app.websocket.client.dispatcher.SessionEventCommand;
import app.util.ApexLogger;
import app.util.ConnectionState;
import app.util.TitleStack;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexCloudSession;

import java.io.IOException;

import static codes.ErrorCode.CONNECT_SERVER_ERROR;
import static codes.ErrorCode.ERR_DECTECTED_DISCONNECTION_RECV;
import static codes.ErrorCode.ERR_UNKNOWN;
import static codes.StreamEvent.ICS_CONNECT;
import static codes.StreamEvent.ICS_CONNECTED;
import static codes.StreamEvent.SEND_KEY_EVENT;
import static app.util.ApexLogger.debugEnabled;
import static app.util.ApexLogger.traceEnabled;
import static app.util.ApexLogger.warnEnabled;

public class ApexCloudSessionImpl extends ApexCloudSession {
    public ServerConnector socket;
    public EventDispatcher eventDispatcher;

    public String sessionId;
    public String appId;

    public ApexCloudDoc cloudDoc;
    public ApexCloudPlayer player;

    /**
     * The constructor overrides this to false, so resume does nothing on a fresh session until
     * pause has set it to true.
     */
    public boolean paused = true;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        if (ApexLogger.traceEnabled) {
            Log.d("ApexCloudSessionImpl","setAppId appId: " + appId);
        }
        this.appId = appId;
    }

    /**
     * The session id is set before initComponents because the connector is built with it. The doc
     * is still null here, so the connector gets a null doc until setApexCloudDoc passes one on.
     */
    public ApexCloudSessionImpl(String appId, String sessionId) {
        this.paused = false;
        setSessionId(sessionId);
        setAppId(appId);
        initComponents();
    }


    @Override
    public void setCloudView(View playerView) {
        // The player must exist before start, stop, destroy or notifyError, since all of them
        // dereference it.
        this.player = new ApexCloudPlayer(playerView, this);
    }

    @Override
    public ApexCloudDoc getApexCloudDoc() {
        return cloudDoc;
    }

    @Override
    public void setApexCloudDoc(ApexCloudDoc doc) {
        this.cloudDoc = doc;
        // A doc set before the connector exists is only stored; initComponents passes it on when
        // it builds the connector.
        if (socket == null) {
            return;
        }

        this.socket.setDoc(doc);
    }

    /**
     * A listener is dropped, with only a trace log, when the dispatcher is null, as it is after
     * destroy.
     */
    @Override
    public void addApexCloudListener(ApexCloudEventListener listener) {
        if (eventDispatcher == null) {
            if (ApexLogger.traceEnabled) {
                Log.d("ApexCloudSessionImpl","addApexCloudListener eventDispatcher :" +
                        eventDispatcher);
            }
            return;
        }
        eventDispatcher.addListener(listener);
    }

    @Override
    public void removeApexCloudListener() {
        if (eventDispatcher != null) {
            eventDispatcher.removeAllListeners();
        }
    }

    @Override
    public void start() {
        startSession(false);
    }

    @Override
    public void resume() {
        if (ApexLogger.debugEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImplresume isPaused: " + paused);
        }

        // A resume only reconnects after pause; it then connects with resume set to true.
        if (!paused) {
            return;
        }

        startSession(true);
    }

    /**
     * Creates only what is missing, so calling it again is harmless. After releasePlayer has
     * nulled the connector, the next startSession builds a new one with the current doc.
     */
    public final void initComponents() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher();
        }

        if (socket == null) {
            socket = new ServerConnector(sessionId);
            socket.setDoc(cloudDoc);
        }
    }

    /**
     * The doc must be non-null, since getURL is called on it first; after destroy has cleaned the
     * doc, starting again fails here. The connection result is only logged.
     */
    public final void startSession(boolean resume) {
        String url = cloudDoc.getURL();
        if (ApexLogger.traceEnabled) {
            ApexLogger.logCloud("start url : " + url);
        }

        initComponents();

        boolean connected = igniteSession(resume);
        if (ApexLogger.debugEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl start connectedServer: " + connected);
        }
    }

    /**
     * The dispatcher is started before connecting because connect and startPing are given it.
     * paused is cleared before the connection is tried, so it stays false even if connecting
     * fails.
     */
    public final boolean igniteSession(boolean resume) {
        if (eventDispatcher == null) {
            return false;
        }

        if (ApexLogger.debugEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl ignite, resume : " + resume);
        }
        this.paused = false;
        eventDispatcher.start();
        player.setFirstPageCache(cloudDoc.isKeepFirstPage());
        player.applySessionId();

        return connectServer(resume);
    }

    /**
     * A thrown exception reports CONNECT_SERVER_ERROR and returns false, while a plain false
     * result from connect reports nothing. Pinging starts only after a successful connect with a
     * positive ping period, so a period of 0 disables it. A ping failure reports an error but
     * still returns true.
     */
    public final boolean connectServer(boolean resume) {
        String ip = cloudDoc.getCloudIP();
        int port = cloudDoc.getCloudPort();
        cloudDoc.getURL();
        int pingTimer = cloudDoc.getPingPeriod();
        int connectTimeOut = cloudDoc.getServerConnectTimeOut();

        boolean result = false;
        try {
            if (ApexLogger.debugEnabled) {
                ApexLogger.logCloud("ApexCloudSessionImpl connectServer  - ip : " +
                        ip + "   / port : " + port);
            }

            // ICS_CONNECTED is pushed whenever connect returns normally, even when its result is
            // false; only an exception skips it.
            TitleStack.getInstance().push(ICS_CONNECT);
            result = socket.connect(eventDispatcher, resume);
            TitleStack.getInstance().push(ICS_CONNECTED);
        } catch (Exception e) {
            if (ApexLogger.warnEnabled) {
                Log.e("ApexCloudSessionImpl","connectServer e: " + e);
            }
            notifyError(CONNECT_SERVER_ERROR);
            return false;
        }

        if (result && pingTimer > 0) {
            try {
                socket.startPing(eventDispatcher, pingTimer, connectTimeOut);
            } catch (Exception e) {
                if (ApexLogger.warnEnabled) {
                    Log.e("ApexCloudSessionImpl","connectServer Ping e: " + e);
                }
                notifyError(CONNECT_SERVER_ERROR);
            }
        }

        return result;
    }

    @Override
    public void sendWeb(String msg) throws Exception {
        if (ApexLogger.traceEnabled) {
            ApexLogger.logCloud("msg is | sendWeb : " + msg);
        }
        socket.sendWeb(msg);
    }



    @Override
    public void sendBinary(byte[] data) throws Exception {
        socket.sendBytes(data);
    }

    /**
     * Stop Cloud Client. and Release Cloud Client
     * @exception IOException socket was error.
     * */
    @Override
    public void stop() throws IOException {
        if (debugEnabled) {
            ApexLogger.logCloud(" [1] apexManager.stop !!!! ");
        }
        // Pausing first marks the session paused and disconnects, and then the dispatcher stops
        // and the player is released. The dispatcher object is kept, so igniteSession can start it
        // again.
        pause();
        stopEventDispatcher();
        player.release();
    }

    public final void stopEventDispatcher() {
        if (debugEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl stopEventDispatcher: " + eventDispatcher);
        }
        if (eventDispatcher != null) {
            eventDispatcher.stop();
        }
    }

    /**
     * After this, listener registration and error or frame notices are silently dropped until
     * initComponents creates a new dispatcher.
     */
    public final void destroyEventDispatcher() {
        if (debugEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl destroyEventDispatcher: " + eventDispatcher);
        }
        stopEventDispatcher();
        eventDispatcher = null;
    }

    /**
     * Just Stop Cloud Client.
     * If you want to resume, you should call "start()" function.
     * @exception IOException socket was error.
     * */
    @Override
    public void pause() throws IOException {
        if (debugEnabled) {
            ApexLogger.logCloud(" [1] apexManager.pause !!!! ");
        }

        // paused is set before disconnecting, so isPaused is true even if disconnect throws.
        paused = true;
        disconnectServer();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Only disconnects; the connector object is kept for reuse, and releasePlayer is what closes
     * and drops it.
     */
    public final void disconnectServer() throws IOException {
        if (traceEnabled) {
            ApexLogger.logCloud("disconnectServer : " + socket);
        }
        if (socket != null) {
            socket.disconnect();
        }
    }

    @Override
    public void mouseReleaseEvent(int x, int y) {
        if (traceEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl mouseReleaseEvent ---- is server alive ? " +
                    socket.isConnected());
        }
        // event type 2 with button 1
        int button = 1;
        sendMouseEvent(2, button, x, y);
    }

    /**
     * When the connector is not connected, the event is dropped without notifying any error,
     * unlike sendKeyEvent. Send failures are only printed.
     */
    public final void sendMouseEvent(int event, int button, int x, int y) {
        if (!socket.isConnected()) {
            return;
        }
        try {
            socket.sendPointerEvent(event, button, x, y);
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    @Override
    public void mousePressEvent(int x, int y) {
        if (traceEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl mousePressEvent ---- is server alive ? " +
                    socket.isConnected());
        }
        // event type 1 with button 1
        int button = 1;
        sendMouseEvent(1, button, x, y);
    }

    /**
     * Type 0 sends the code with the flag true, and type 1 records SEND_KEY_EVENT and sends with
     * the flag false. Any other type sends nothing but still returns true. A disconnected
     * connector reports ERR_DECTECTED_DISCONNECTION_RECV and returns false.
     */
    @Override
    public boolean sendKeyEvent(int type, short code) {
        if (traceEnabled) {
            ApexLogger.logCloud("ApexCloudSessionImpl onEvent ---- type: "+type);
            ApexLogger.logCloud("ApexCloudSessionImpl onEvent ---- code: "+code);
            ApexLogger.logCloud("ApexCloudSessionImpl onEvent ---- is server alive ? " +
                    socket.isConnected());
        }

        if (!socket.isConnected()) {
            if (ApexLogger.warnEnabled) {
                Log.e("ApexCloudSessionImpl","sendKeyEvent e: " +
                        "detected disconnection");
            }
            notifyError(ERR_DECTECTED_DISCONNECTION_RECV);
            return false;
        }

        switch (type) {
            case 0: {
                try {
                    socket.sendKeyEvent(code, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return  true;
            }
            case 1: {
                try {
                    TitleStack.getInstance().push(SEND_KEY_EVENT);
                    socket.sendKeyEvent(code, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * A null code is replaced by ERR_UNKNOWN through one recursive call. The detail text is built
     * with the player's context, so the player must already exist.
     */
    public void notifyError(final ErrorCode error) {
        if (warnEnabled) {
            Log.d("ApexCloudSessionImpl","notifyError errorCode:" + error +
                    "| eventDispatcher:" + eventDispatcher);
        }
        if (error != null) {
            notifyErrorMessage(error.getCode(),
                    error.getDetail(player.getContext()));
        } else {
            notifyError(ERR_UNKNOWN);
        }
    }

    /**
     * The error is wrapped in a SessionEventCommand for listeners. It is dropped when there is no
     * dispatcher.
     */
    public void notifyErrorMessage(int errorCode, String errorDetail) {
        if (warnEnabled) {
            Log.d("ApexCloudSessionImpl","notifyError code: " + errorCode +
                    "| msg:" + errorDetail + "| eventDispatcher:" +
                    eventDispatcher);
        }
        if (eventDispatcher != null) {
            SessionEventCommand scommand = new SessionEventCommand();
            scommand.setErrorInfo(errorCode, errorDetail);
            eventDispatcher.dispatch(scommand);
        }
    }

    /**
     * The values are captured in a ListenerCommand that the dispatcher runs with each listener it
     * holds. The player passes right and bottom as w and h, so the logged Rect matches the frame
     * bounds.
     */
    public void notifyFrameUpdate(final int x, final int y, final int w, final int h) {
        if (traceEnabled) {
            Rect bounds = new Rect(x, y, w, h);
            Log.d("ApexCloudSessionImpl","notifyFrameUpdate bounds: " + bounds +
                    "| eventDispatcher:" + eventDispatcher);
        }
        if (eventDispatcher != null) {
            eventDispatcher.dispatch(new ListenerCommand() {
                @Override
                public void execute(ApexCloudEventListener listener) {
                    listener.notifyFrameUpdate(x, y, w, h);
                }

                @Override
                public String toString() {
                    return "notifyFrameUpdate" + new Rect(x, y, w, h);
                }
            });
        }
    }

    /**
     * Releases the player, then stops and drops the dispatcher, closes the connector, cleans and
     * drops the doc, and finally removes the session from the manager by id.
     */
    @Override
    public void destroy() throws IOException {
        // release view
        player.release();
        // release event dsipatcher
        destroyEventDispatcher();

        releasePlayer();
        cleanupCloudDoc();
        CloudManagerImpl.getInstance().removeSession(sessionId);

        if (ApexLogger.debugEnabled) {
            ApexLogger.logCloud("[10] apexManager.destroy ----------- END !!!");
        }
    }

    @Override
    public boolean isConnecting() {
        // Reads the shared ConnectionState singleton, not any state held by this session.
        return ConnectionState.getInstance().isConnecting();
    }

    /**
     * Close a streaming socket.
     */
    public final void releasePlayer() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Dropping the doc means a later start fails in startSession until a new doc is set.
     */
    public final void cleanupCloudDoc() {
        if (cloudDoc != null) {
            cloudDoc.cleanup();
            cloudDoc = null;
        }
    }

    @Override
    public void flush() {

    }


}
