package app.cloud.core.websocket.client.frame;

import app.websocket.ConnectionCallback;
import app.websocket.client.ServerConnector;

/**
 * Makes a parser for each message the server sends, by its type.
 */
public class ParserFactory {
    /**
     * The type byte values that select a parser.
     */
    public static final int WEB_MESSAGE = 34;
    public static final int FRAME = 49;

    public final ServerConnector serverConnector;
    public final String secretKey;

    public ParserFactory(ServerConnector serverConnector, String secretKey) {
        this.serverConnector = serverConnector;
        this.secretKey = secretKey;
    }

    /**
     * @return a new parser for the type, or null for a type that has none
     */
    public ConnectionCallback createParser(int type) {
        // Each message gets a fresh parser, so no message's state is shared with the next.
        switch (type) {
            case WEB_MESSAGE:
                // Only web messages get the key; frames are never decrypted.
                WebMessageParser webMessageParser = new WebMessageParser(secretKey);
                webMessageParser.setServerConnector(serverConnector);
                return webMessageParser;
            case FRAME:
                FrameParser frameParser = new FrameParser();
                frameParser.setServerConnector(serverConnector);
                return frameParser;
            default:
                return null;
        }
    }
}
