/*
 * Holds the WebSocket a session sends on, and encodes key and pointer input as short binary frames
 * that each start with a message type byte. The socket is set after construction and cleared by
 * close, and the send methods need one to have been set.
 */
package app.websocket.client;

import app.util.ByteWriter;
import app.websocket.client.dispatcher.EventDispatcher;

import org.java_websocket.WebSocket;

/**
 * Sends on the open WebSocket: text and binary messages, pings, key and pointer events.
 */
public class ClientConnection {
    // message types of the binary input events
    public static final int KEY_EVENT = 4;
    public static final int POINTER_EVENT = 5;

    public final EventDispatcher dispatcher;
    public WebSocket socketSession;

    public ClientConnection(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setSocketSession(WebSocket socketSession) {
        this.socketSession = socketSession;
    }

    public boolean isConnected() {
        // A socket that is set but closed also counts as disconnected.
        return socketSession != null && socketSession.isOpen();
    }

    public void sendText(String text) {
        socketSession.send(text);
    }

    public void sendBytes(byte[] bytes) {
        socketSession.send(bytes);
    }

    public void ping() {
        socketSession.sendPing();
    }

    /**
     * [4][down: 1 or 0][code: 2 bytes], big-endian.
     */
    public void sendKeyEvent(short code, boolean down) {
        ByteWriter writer = new ByteWriter();
        // Four bytes: one for the type, one for the down flag, two for the code, so pressing key
        // 19 yields 4, 1, 0, 19.
        writer.setBuffer(new byte[4]);
        writer.writeBigEndian(1, KEY_EVENT);
        writer.writeBigEndian(1, down ? 1 : 0);
        writer.writeBigEndian(2, code);
        sendBytes(writer.buffer);
    }

    /**
     * [5][flags][button mask][x: 2 bytes][y: 2 bytes], big-endian.
     */
    public void sendPointerEvent(int flags, int buttonMask, int x, int y) {
        ByteWriter writer = new ByteWriter();
        // Seven bytes: type, flags and mask take one each, x and y two each, so flags 1 and mask 1
        // at (100, 600) yield 5, 1, 1, 0, 100, 2, 88.
        writer.setBuffer(new byte[7]);
        writer.writeBigEndian(1, POINTER_EVENT);
        writer.writeBigEndian(1, flags);
        writer.writeBigEndian(1, buttonMask);
        writer.writeBigEndian(2, x);
        writer.writeBigEndian(2, y);
        sendBytes(writer.buffer);
    }

    public void close() {
        // Only drops the reference without closing the socket; isConnected then returns false.
        socketSession = null;
    }
}
