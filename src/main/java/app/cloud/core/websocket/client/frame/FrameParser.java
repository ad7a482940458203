package app.cloud.core.websocket.client.frame;

import app.cloud.player.MessageRouter;
import app.frame.model.CsFrame;
import app.frame.model.CsFrameApexMessage;
import app.websocket.BinaryMessageReader;
import app.websocket.client.dispatcher.EventDispatcher;

import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;

/**
 * Reads a frame message after its type byte, big-endian:
 * [image type: 1][update: 0 or 1][x: 2][y: 2][w: 2][h: 2][length: 4][length bytes of an encoded image].
 * An update message closes a batch and carries no bytes: its rect is the changed area and its
 * length the batch's byte count.
 */
public class FrameParser extends BinaryMessageReader {
    public CsFrame frame;

    @Override
    public void dispatchMessage(EventDispatcher evtDispatcher) throws Exception {
        long receivedTime = System.nanoTime();
        // Bytes and shorts are masked to read unsigned, so a short of 0xFFFF gives 65535, not -1.
        int imageType = readByte() & 0xFF;
        // Any update byte but 1 reads as an image message.
        boolean update = readByte() == 1;
        int x = readShort() & 0xFFFF;
        int y = readShort() & 0xFFFF;
        int w = readShort() & 0xFFFF;
        int h = readShort() & 0xFFFF;
        int length = readInt();
        // An update carries no bytes. Its length is the batch's byte count, and the receive time
        // goes with it.
        if (update) {
            frame = new CsFrame(imageType, x, y, w, h, length, receivedTime);
        } else {
            byte[] source = new byte[length];
            readBytes(source, length);
            frame = new CsFrame(imageType, source, x, y, w, h, false);
        }
    }

    @Override
    public void execute(ApexCloudEventListener listener) {
        if (frame != null) {
            MessageRouter.getInstance().notifyWebMessage(serverConnector.getAppSessionId(),
                    new CsFrameApexMessage(ProtocolPackageType.ApexCsFrame.getName(), frame));
        }
    }

    @Override
    public void onClosed() {
        // A closed connection drops the frame, so a later execute sends nothing.
        frame = null;
    }
}
