/*
 * WebSocket client for the cloud server, built on the Java-WebSocket library. The library calls
 * these callbacks, and each one turns a socket event into parser work, error reports and session
 * commands for the EventDispatcher. Text messages go through the web-message parser and are then
 * dispatched. Binary messages pick a parser from their first byte, and only frame results are
 * dispatched. Open and close send session commands 254 and 255, and close also maps the close code
 * to an ErrorCode reported through ServerConnector. Open, both message callbacks and pong mark the
 * shared ConnectionState as connecting, and close clears it.
 */
package app.websocket2;

import codes.ErrorCode;
import app.crypto.CryptoException;
import app.websocket.BinaryMessageReader;
import app.websocket.ConnectionCallback;
import app.websocket.client.ServerConnector;
import app.websocket.client.dispatcher.EventDispatcher;
import app.websocket.client.dispatcher.SessionEventCommand;
import app.cloud.core.websocket.client.frame.ParserFactory;
import app.util.ApexLogger;
import app.util.ConnectionState;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;

import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
* This WebSocket Client receives text and binary messages from ApexCloud and hands the parsed results to the dispatcher.
*/
public class ApexCloudWebSocketClient extends WebSocketClient {


    public EventDispatcher dispatcher;
    public ApexCloudEventListener eventListener;
    public ServerConnector serverConnector;
    public ParserFactory parserFactory;

    public ApexCloudWebSocketClient(EventDispatcher dispatcher,
                                    ServerConnector serverConnector,
                                    URI serverUrl,
                                    ApexCloudDoc cloudDoc,
                                    Map<String, String> httpHeaders,
                                    List<IProtocol> protocolList,
                                    String secretKey,
                                    int timeout) {
        // without headers the default draft is used, otherwise one limited to the given protocols
        super(serverUrl, httpHeaders == null ? new Draft_6455() : new Draft_6455(Collections.emptyList(), protocolList), httpHeaders, timeout);
        this.dispatcher = dispatcher;
        this.serverConnector = serverConnector;
        // Calling getEventListener here means dispatcher must be non-null when the client is
        // built; the null checks in the callbacks only matter if the public field is cleared
        // later.
        this.eventListener = dispatcher.getEventListener();
        // One ParserFactory per client, set up with the secret key; each message callback asks it
        // for a parser by type.
        parserFactory = new ParserFactory(serverConnector, secretKey);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (ApexLogger.debugEnabled)
            ApexLogger.logCloud("ApexCloud WebSocket Connected");
        SessionEventCommand command = new SessionEventCommand();
        // 254: session opened
        command.setEvent(254, null);
        if (dispatcher != null) {
            dispatcher.dispatch(command);
        }
        // Set only after the open command has been dispatched, so handlers of that command run
        // before the state changes.
        ConnectionState.getInstance().setConnecting(true);

        Socket socket = getSocket();
        if (socket != null) {
            try {
                ApexLogger.logCloud(" ApexCloud WebSocket ReceiveBufferSize: " + socket.getReceiveBufferSize());
                // Caps the receive buffer. If the OS buffer exceeds RCVBUF, it is lowered to half of
                // RCVBUF. A failure is only printed and does not close the connection.
                if (socket.getReceiveBufferSize() > WebSocketImpl.RCVBUF) {
                    socket.setReceiveBufferSize(WebSocketImpl.RCVBUF / 2);
                    ApexLogger.logCloud(" ApexCloud WebSocket BufferSize: " + socket.getReceiveBufferSize());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(String s) {
        if (ApexLogger.debugEnabled)
            ApexLogger.logCloud("ApexCloud got msg: " + s);
        ConnectionState.getInstance().setConnecting(true);
        // The cast sits outside the try, so only failures inside handleText are caught. A parse
        // failure is logged and the parser is still dispatched.
        ConnectionCallback cc = parserFactory.createParser(ParserFactory.WEB_MESSAGE);
        BinaryMessageReader parser = (BinaryMessageReader) cc;
        try {
            parser.handleText(s);
        } catch (Exception e) {
            if (ApexLogger.debugEnabled)
                ApexLogger.logCloud(" ApexCloud got data ------------>  data parser is not supported !!");
        }
        if (dispatcher != null) {
            dispatcher.dispatch(cc);
        }

    }

    @Override
    public void onMessage(ByteBuffer byteBuffer) {
        if (ApexLogger.traceEnabled)
            ApexLogger.logCloud("ApexCloud got data --------------------- " + byteBuffer + ", cap:" + byteBuffer.capacity());
        ConnectionState.getInstance().setConnecting(true);
        // get() consumes the first byte, so handleData sees only the payload after it. The byte is
        // signed, so type ranges from -128 to 127; a leading 0x80 becomes -128, which the warning
        // log prints as ffffff80.
        int type = byteBuffer.get();

        ConnectionCallback cc = parserFactory.createParser(type);

        try {
            // Here the cast is inside the try, so a parser that is not a BinaryMessageReader ends
            // in the generic catch and is reported as ERR_IMAGE_DECODE.
            BinaryMessageReader parser = (BinaryMessageReader) cc;
            parser.handleData(byteBuffer, dispatcher);

        } catch (CryptoException ex) {
            ex.printStackTrace();
            serverConnector.reportError(ErrorCode.CODE_1016);

        } catch (Exception ex) {

            if (ApexLogger.warnEnabled) {
                ApexLogger.logCloud(" ApexCloud got exception ------------>  " + ex);
                ApexLogger.logCloud(" ApexCloud got data ------------>  data parser is not supported !!" + " type= 0x" + Integer.toHexString(type));
                ApexLogger.logCloud("FrameParser : Failed Image decode. Please check image size or format.");
            }

            serverConnector.reportError(ErrorCode.ERR_IMAGE_DECODE);
        }

        if (dispatcher != null) {
            // only frame parsers are dispatched
            if (type == ParserFactory.FRAME)
                dispatcher.dispatch(cc);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (ApexLogger.warnEnabled)
            ApexLogger.logCloud("OnClose : ApexCloud Disconnected code= " + code + ", reason= " + reason);

        // Cleared before the error report and the close command, so anything reacting to them
        // already sees the connection as not connecting.
        ConnectionState.getInstance().setConnecting(false);

        ErrorCode ec = ErrorCode.fromCode(code);

        // the reason may carry the HTTP status line of a rejected handshake
        if (ec == ErrorCode.CODE_1002) {
            // For a reason containing "HTTP/1.1 406 Not Acceptable", the substring starts at
            // "HTTP/1.1", characters 9 to 11 are "406", and ec becomes the code of
            // ERR_SERVER_SESSION_FULL. A 400 maps to ERR_SERVER_BAD_REQUEST, and any other status
            // keeps CODE_1002. The status line is parsed only when it starts after index zero.
            int codeExtIndex = reason.indexOf("HTTP/1.1");
            String codeExt = codeExtIndex > 0 ? reason.substring(codeExtIndex) : null;
            if (codeExt != null) {
                codeExt = codeExt.substring(9, 12);
                int codeVal = Integer.parseInt(codeExt);

                if (codeVal == 406)
                    ec = ErrorCode.fromCode(ErrorCode.ERR_SERVER_SESSION_FULL.getCode());
                else if (codeVal == 400)
                    ec = ErrorCode.fromCode(ErrorCode.ERR_SERVER_BAD_REQUEST.getCode());
            }
        }

        // A normal close (CODE_1000) reports nothing; any other resulting code goes to
        // reportError.
        if (ec != ErrorCode.CODE_1000)
            serverConnector.reportError(ec);

        // The closed command goes out whether or not an error was reported, so the dispatcher sees
        // the session end on every close.
        SessionEventCommand command = new SessionEventCommand();
        // 255: session closed
        command.setEvent(255, null);
        if (dispatcher != null) {
            dispatcher.dispatch(command);
        }

        if (ApexLogger.traceEnabled)
            ApexLogger.logCloud("onClose : " + ec);

    }

    @Override
    public void onError(Exception e) {
        // Only logs and prints the trace; it neither changes ConnectionState nor reports an error.
        if (e != null) {
            if (ApexLogger.debugEnabled)
                ApexLogger.logCloud("onError : ApexCloud Error code " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The open connection that ClientConnection sends on.
     */
    public WebSocket getSocketSession() {
        return getConnection();
    }

    /**
     * The only callback here that sets ConnectionState enabled; a pong also marks the state as
     * connecting.
     */
    public void onWebsocketPong(WebSocket conn, Framedata msg) {
        ConnectionState.getInstance().setEnabled(true);
        ConnectionState.getInstance().setConnecting(true);
        if (ApexLogger.traceEnabled)
            ApexLogger.logCloud("onWebsocketPong : receive pong");
    }
}
