/*
 * Manages one app session's WebSocket link to the cloud server, configured by an ApexCloudDoc that
 * must be set before connecting. connect builds the server URI from the doc and opens the socket;
 * when the doc asks for encryption, an encrypted initial value and a timestamp are added to the
 * handshake. On success it wraps the socket in a ClientConnection, through which every send, ping
 * and input event then passes. startPing attaches a PingThread that calls back into ping,
 * reportError and destroySession. Errors go to CloudManagerImpl under this connector's session id,
 * and disconnect and close tear the parts down.
 */
package app.websocket.client;

import app.cloud.player.CloudManagerImpl;
import codes.ErrorCode;
import codes.StreamEvent;
import app.crypto.AesCrypto;
import app.crypto.CryptoException;
import app.websocket.client.dispatcher.EventDispatcher;
import app.websocket2.ApexCloudWebSocketClient;
import app.util.ApexLogger;
import app.util.TitleStack;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudSession;

import org.java_websocket.protocols.Protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerConnector {

    public ApexCloudDoc doc;
    public String appSessionId;
    public ApexCloudWebSocketClient webSocket;
    /**
     * Null until a connect succeeds and again after disconnect; isConnected and every send method
     * go through it.
     */
    public ClientConnection clientConnection;
    public PingThread pingThread;
    /**
     * Set only by updateTimestamp during an encrypted connect; sendWeb encrypts with the same
     * value that went into the handshake.
     */
    public String timestamp;

    // ----------------------------------------------------
    // public methods
    // ----------------------------------------------------

    public ServerConnector(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public void setDoc(ApexCloudDoc doc) {
        this.doc = doc;
    }

    public ApexCloudDoc getDoc() {
        return doc;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    /**
     * Connect to the Virtual App server
     *
     * @param evtDispatcher Event dispatcher
     * @param restart       Restart flag
     * @return Connect success
     */
    public synchronized boolean connect(EventDispatcher evtDispatcher, boolean restart) {
        // buildUri runs before the socket is created, so the doc must already be set.
        String serverAddress = buildUri(restart);
        boolean isConnected = false;

        try {

            // createWebSocket returns null on a malformed URI, and connect then returns false
            // without reporting an error.
            webSocket = createWebSocket(evtDispatcher, serverAddress);
            // connect and wait for the handshake, or for its failure
            if (null != webSocket) webSocket.connectBlocking();

            // check websocket connection
            if (null != webSocket && this.webSocket.isOpen()) {
                if (ApexLogger.traceEnabled)
                    Log.d("ServerConnector", "connect : URI return = " + webSocket.getURI());
                // Create Client Connection
                clientConnection = new ClientConnection(evtDispatcher);
                // The ClientConnection exists only after an open handshake, so isConnected stays
                // false after failed attempts.
                clientConnection.setSocketSession(webSocket.getSocketSession());

                isConnected = true;
            }

        } catch (CryptoException e) {
            // Encrypting the initial value failed in createWebSocket; this is reported as
            // CODE_1016, the same code sendWeb uses.
            e.printStackTrace();
            reportError(ErrorCode.CODE_1016);
        } catch (Exception e) {
            e.printStackTrace();

            reportError(ErrorCode.ERR_UNKNOWN);
        } finally {
            if (ApexLogger.traceEnabled)
                Log.d("ServerConnector", "connect : wSocket = " + webSocket);
        }

        return isConnected;
    }

    public void startPing(EventDispatcher evtDispatcher, int heartbeatPeriod, int timeOut) {
        // start Ping
        pingThread = new PingThread(evtDispatcher);
        // Each call creates and starts a fresh PingThread bound to this connector.
        pingThread.startPing(this, heartbeatPeriod, timeOut);
    }

    /**
     * Check if connected to the server
     */
    public boolean isConnected() {
        if (null == clientConnection) {
            return false;
        } else {
            return clientConnection.isConnected();
        }
    }

    /**
     * Send data to the web server
     *
     * @param message Message to send
     * @throws Exception
     */
    public void sendWeb(String message) throws Exception {
        long start = System.nanoTime();
        // Only the plain message length is logged, measured before encryption.
        int strLength = (message != null) ? message.length() : 0;
        String enc_message = message;

        // If encryption fails, CODE_1016 is reported and nothing is sent.
        if (doc.isEncryption()) {
            try {
                enc_message = AesCrypto.encrypt(timestamp, message);
            } catch (Exception e) {
                e.printStackTrace();
                reportError(ErrorCode.CODE_1016);
                return;
            }
        }
        // Needs a successful connect, because clientConnection is null before one and after
        // disconnect.
        clientConnection.sendText(enc_message);

        // Elapsed milliseconds, from nanoseconds divided by 1E06, covering both encryption and
        // sending.
        double consumed = (System.nanoTime() - start) / 1E06;
        ApexLogger.logCloud("ServerConnector sendWeb: strLength=" + strLength + " -> consumed=" + consumed + " ms, Encryption:" + doc.isEncryption());
        TitleStack.getInstance().push(StreamEvent.SEND_WEB_MESSAGE);
    }

    /**
     * Report ErrorCode on the WebSocket
     *
     * @param errCode ErrorCode of Web Socket Connect failed
     */
    public void reportError(ErrorCode errCode) {
        // Errors are keyed by this connector's session id, not by the app id.
        CloudManagerImpl.getInstance().reportError(appSessionId, errCode);
    }

    /**
     * Send data to the web server
     *
     * @param message Message to send
     * @throws Exception
     */
    public void sendBytes(byte[] message) throws Exception {
        clientConnection.sendBytes(message);
    }

    /**
     * Sending ping signal to the server
     *
     * @throws Exception
     */
    public void ping() throws Exception {
        clientConnection.ping();
    }

    public void sendPointerEvent(int flags, int buttonMask, int x, int y) throws Exception {
        clientConnection.sendPointerEvent(flags, buttonMask, x, y);
    }

    public void sendKeyEvent(short code, boolean pushOrNot) throws Exception {
        clientConnection.sendKeyEvent(code, pushOrNot);
    }

    /**
     * Disconnect from web servers
     */
    public synchronized void disconnect() {
        if (ApexLogger.debugEnabled)
            ApexLogger.logCloud("[1] ServerConnector.disconnect ----------- START !!!");

        // Thread Destroy
        if (pingThread != null) {
            // The ping thread is stopped first, so it cannot ping, report CODE_1006 or destroy the
            // session while the connection below is being closed.
            pingThread.stopPing();
            pingThread = null;
        }

        // Clear the ClientConnection
        if (null != clientConnection) {
            // The ClientConnection is closed before the WebSocket it wraps.
            clientConnection.close();
            clientConnection = null;
        }

        // Clear the WebSocket
        if (null != webSocket) {
            webSocket.close();
            webSocket = null;
        }

        if (ApexLogger.debugEnabled)
            ApexLogger.logCloud("[1] ServerConnector.disconnect ----------- END !!!");
    }

    public void destroySession() {
        // destroy detaches the session's views, so it runs on the main looper where they live
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                ApexCloudSession session = CloudManagerImpl.getInstance().getSession(appSessionId);
                try {
                    // the host may have destroyed it before this ran
                    if (session != null) session.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void close() {
        disconnect();

        if (doc != null) {
            // Once doc is cleared, connect and sendWeb can no longer be used on this connector,
            // because both read the doc.
            doc = null;
        }

        if (ApexLogger.debugEnabled)
            ApexLogger.logCloud("[6] ServerConnector.close ----------- END !!!");
    }

    public final void updateTimestamp() {
        // The pattern yields 16 characters in the default time zone: two-digit year, month and
        // day, a literal T, then hours, minutes, seconds and milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd'T'HHmmssSSS");
        Date date = new Date();
        timestamp = dateFormat.format(date);
    }

    public final String buildUri(boolean restart) {
        int imageFormat = doc.getEncodingType();

        String macAddress = doc.getDeviceID();
        String appUrl = null;
        // A device id that cannot be URL-encoded aborts the build and returns a null URI.
        if (macAddress != null) {
            try {
                macAddress = URLEncoder.encode(macAddress, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return appUrl;
            }
        }
        String appId = null;
        try {
            String web_url = doc.getURL();
            String initialData = doc.getInitialValue();

            // && binds tighter than ||, so a '?' is added exactly when one of the next two blocks
            // appends something. With base U, restart plus plain initial data D gives
            // U?state=restart&initialData=D, and restart alone gives U?state=restart&. Encrypted
            // initial data adds nothing here, since it travels in the handshake instead.
            if (restart || !doc.isEncryption() && initialData != null) {
                web_url = web_url + "?";
            }

            if (restart) {
                web_url = web_url + "state=restart&";
            }

            if (initialData != null && !doc.isEncryption()) {
                web_url = web_url + "initialData=" + initialData;
                if (ApexLogger.traceEnabled) {
                    web_url = web_url + "&encryption=plain";
                }
            }

            // The whole app URL, query included, is percent-encoded so it fits into the single url
            // parameter of the server URI.
            web_url = URLEncoder.encode(web_url, "utf-8");
            int imgWidth = doc.getWidth();
            int imgHeight = doc.getHeight();
            appId = extractAppId(appSessionId);

            String dest = doc.getCloudIP();
            int port = doc.getCloudPort();
            String serverEndPoint = "ws://%s:%d/v1/req?sender=stb&imageSize=%dx%d&url=%s&imageFormat=%d&mac=%s&app=%s";
            // Placeholders are filled in order: host, port, width and height as WxH, the encoded
            // app URL, encoding type, device id and app id. A session id of abc_2 gives app=abc.
            appUrl = String.format(serverEndPoint, dest, port, imgWidth, imgHeight, (web_url == null) ? "" : web_url,
                    imageFormat, macAddress, appId);

            // The frame rate is appended only when it is positive.
            if (doc.getImgFrameRate() > 0) {
                appUrl += "&imageFrame=" + doc.getImgFrameRate();
            }

            if (ApexLogger.debugEnabled) {
                ApexLogger.logCloud("ServerConnector web_url : " + web_url);
                ApexLogger.logCloud("ServerConnector websocket uri : " + appUrl);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return appUrl;
    }

    public final String extractAppId(String appSessionId) {
        // the app id is the part of the session id before the first '_'
        String appID = null;
        if (appSessionId != null) {
            // An id without '_' is returned whole, and one that starts with '_' yields an empty
            // string.
            appID = appSessionId.split("_")[0];
        }
        return appID;
    }

    public final ApexCloudWebSocketClient createWebSocket(EventDispatcher evtDispatcher, String serverAddress) throws CryptoException {
        final int timeout = doc.getServerConnectTimeOut();
        String initialValue = doc.getInitialValue();

        ApexCloudWebSocketClient webSocketClient = null;
        Map<String, String> httpHeaders = null;
        List draftParam = null;

        // Without encryption the headers and the protocol list stay null, and the timestamp is
        // left unchanged.
        if (doc.isEncryption()) {
            // Encryption implement
            updateTimestamp();

            String cipherText;
            try {
                // A fresh timestamp is taken for each connection and passed to AesCrypto.encrypt
                // with the initial value, as sendWeb later does with each message.
                cipherText = AesCrypto.encrypt(timestamp, initialValue);
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown as a CryptoException carrying CODE_1016, which connect catches and
                // reports.
                throw new CryptoException(e.getMessage(), e.getCause(), ErrorCode.CODE_1016);
            }

            String cipherUrl = null;
            try {
                // The ciphertext is percent-encoded before it goes into the protocol values.
                cipherUrl = URLEncoder.encode(cipherText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The header value joins both tokens with ';', for example ts-T;initial-C for
            // timestamp T and encoded ciphertext C. The same two tokens also go into draftParam as
            // separate Protocol entries.
            final String httpHeaderParameter = "ts-" + timestamp + ";initial-" + cipherUrl;

            // add headers
            httpHeaders = new HashMap<String, String>() {{
                put("Sec-WebSocket-Protocol", httpHeaderParameter);
            }};

            // add protocol to on websocket open
            draftParam = new ArrayList<>();
            draftParam.add(new Protocol("ts-" + timestamp));
            draftParam.add(new Protocol("initial-" + cipherUrl));
        }

        try {
            // The client gets the doc's connect timeout and the current timestamp, which is still
            // null if no encrypted connect has run.
            webSocketClient = new ApexCloudWebSocketClient(evtDispatcher, this, new URI(serverAddress), doc, httpHeaders, draftParam, timestamp, timeout);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return webSocketClient;
    }
}
