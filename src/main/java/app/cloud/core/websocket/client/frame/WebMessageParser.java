/*
 * Turns one text message from the server into an ApexMessage and routes it. handleText keeps the
 * raw text. dispatchMessage decrypts it with the secret key when the session's doc asks for
 * encryption, then parses the JSON with Gson. execute hands the result to MessageRouter under the
 * connection's app session id, and onClosed drops the parsed message.
 */
package app.cloud.core.websocket.client.frame;

import app.cloud.player.MessageRouter;
import app.crypto.AesCrypto;
import app.gson.GsonFactory;
import app.websocket.BinaryMessageReader;
import app.websocket.client.dispatcher.EventDispatcher;

import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexMessage;

/**
 * Reads a web message, {"requestId", "protocolType", "data"}, decrypted first when the doc says so.
 */
public class WebMessageParser extends BinaryMessageReader {
    public final String secretKey;
    public String text;
    public ApexMessage message;

    public WebMessageParser(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void handleText(String message) throws Exception {
        // Stored before the base class handles the text, because dispatchMessage reads this field
        // rather than an argument.
        text = message;
        super.handleText(message);
    }

    @Override
    public void dispatchMessage(EventDispatcher evtDispatcher) throws Exception {
        String json = text;
        if (serverConnector.getDoc().isEncryption()) {
            json = AesCrypto.decrypt(secretKey, text);
        }
        message = GsonFactory.createGsonWithMessages().fromJson(json, ApexMessage.class);
    }

    @Override
    public void execute(ApexCloudEventListener listener) {
        if (message != null) {
            MessageRouter.getInstance().notifyWebMessage(serverConnector.getAppSessionId(), message);
        }
    }

    @Override
    public void onClosed() {
        message = null;
    }
}
