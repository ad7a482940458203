/*
 * Base for parsers of binary server frames. handleData stores the frame as the current buffer and
 * calls the subclass's dispatchMessage, which reads fields in order through the read helpers. Each
 * read advances the buffer's position in the buffer's byte order.
 */
package app.websocket;

import app.websocket.client.ServerConnector;
import app.websocket.client.dispatcher.EventDispatcher;

import java.nio.ByteBuffer;

public abstract class BinaryMessageReader implements ConnectionCallback {
    public ByteBuffer buffer;
    public ServerConnector serverConnector;

    public void setServerConnector(ServerConnector serverConnector) {
        this.serverConnector = serverConnector;
    }

    public void handleData(ByteBuffer message, EventDispatcher evtDispatcher)  throws Exception {
        buffer = message;
        dispatchMessage(evtDispatcher);
    }

    public void handleText(String message) throws Exception {
        // The text is discarded, and dispatchMessage runs with a null dispatcher over the buffer
        // left by the last binary frame.
        dispatchMessage(null);
    }

    public abstract void dispatchMessage(EventDispatcher evtDispatcher) throws Exception;

    public int getCapacity() throws Exception {
        return buffer.capacity();
    }

    public int getPosition() throws Exception {
        return buffer.position();
    }

    public int readByte() throws Exception {
        // The byte is sign-extended, so 0xFF reads as -1; readShort likewise sign-extends.
        return buffer.get();
    }

    public int readShort() throws Exception {
        return buffer.getShort();
    }

    public int readInt() throws Exception {
        return buffer.getInt();
    }

    public int readBytes(byte[] result, int nSize) throws Exception {
        // Throws BufferUnderflowException if fewer than nSize bytes remain, and result must hold
        // at least nSize bytes.
        buffer.get(result, 0, nSize);
        return nSize;
    }


}
