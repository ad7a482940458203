/*
 * Exercises web messages between the server and host handlers registered by protocol package with
 * ApexMessageController. The host handler records each message and its data, then replies to
 * ApexMessageImpl messages. The server prints what it receives, decrypted when the client offered
 * a timestamp key. Tests cover delivery and replies, messages without data, a router with no
 * handler, and sends started by the host. They also cover handler removal, a truncated binary
 * frame, and frames delivered to a handler on the ApexCsFrame package.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import app.cloud.player.MessageRouter;
import app.frame.model.CsFrameApexMessage;

import codes.ErrorCode;

import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;
import com.velsano.cloud.impl.ApexMessageImpl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WebMessageTest extends SessionTestBase {
    /**
     * Filled on whatever thread delivers the message; tests poll it with a timeout.
     */
    public final BlockingQueue<ApexMessage> received = new LinkedBlockingQueue<>();
    /** Each message's data as it arrived: a reply replaces it. */
    public final BlockingQueue<String> receivedData = new LinkedBlockingQueue<>();

    /** A host handler that takes each message and answers it. */
    public final ApexMessageHandler host = new ApexMessageHandler() {
        @Override
        public boolean notifyWebAppMessage(ApexMessage message) {
            receivedData.add(String.valueOf(message.getData()));
            received.add(message);
            // Only ApexMessageImpl messages are answered and claimed with true; any other type is
            // left unclaimed.
            if (message instanceof ApexMessageImpl) {
                // The reply names the method, so the server's text line shows which message was
                // answered.
                ApexMessageController.getInstance().replyMessage(message, "{\"seen\":\"" + message.getProtocolMethod() + "\"}");
                return true;
            }
            return false;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    };

    @After
    public void removeHost() {
        // The controller is obtained through getInstance and keeps handlers between tests;
        // removing here stops this handler hearing the next test's messages.
        ApexMessageController.getInstance().removeApexMessageHandler(host);
    }

    @Test
    public void hostPackageMessagesReachTheHandlerAndRepliesComeBack() throws Exception {
        connect(true);
        ApexMessageController.getInstance().addApexMessageHandler(host, "Example");

        server.sendWeb("{\"requestId\":5,\"protocolType\":\"Example.hello\",\"data\":{\"channel\":7}}");
        ApexMessage message = received.poll(10, TimeUnit.SECONDS);
        assertTrue(message instanceof ApexMessageImpl);
        assertEquals(5, ((ApexMessageImpl) message).getId());
        assertEquals("Example", message.getProtocolPackage());
        assertEquals("hello", message.getProtocolMethod());
        assertEquals("{\"channel\":7}", receivedData.poll());
        // The reply keeps the request's id and type, and its data arrives as an escaped JSON
        // string rather than an object.
        assertEquals("text {\"requestId\":5,\"protocolType\":\"Example.hello\",\"data\":\"{\\\"seen\\\":\\\"hello\\\"}\"}",
                await(server.printed, "text"));
        // the cipher's trace logs neither the text it decrypts nor the text it encrypts
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Cipher log lines are picked out by their tag or an AES_ prefix; none may contain
            // words from the request or reply data.
            if (item.tag.equals("AES128Encrypt") || item.msg.startsWith("AES_")) {
                assertFalse(item.msg, item.msg.contains("channel") || item.msg.contains("seen"));
            }
        }
    }

    @Test
    public void aHostMessageWithoutDataStillReachesTheHandler() throws Exception {
        connect(false);
        ApexMessageController.getInstance().addApexMessageHandler(host, "Example");
        server.sendWeb("{\"requestId\":8,\"protocolType\":\"Example.ping\"}");
        ApexMessage message = received.poll(10, TimeUnit.SECONDS);
        assertEquals("ping", message.getProtocolMethod());
        // A message with no data gives getData null, recorded as the text "null".
        assertEquals("null", receivedData.poll());
    }

    @Test
    public void aRouterWithNoHandlerYetTakesMessagesAndRemovals() {
        MessageRouter router = new MessageRouter();
        // With no handler registered yet, routing a message and removing a handler must both pass
        // and deliver nothing.
        router.notifyWebMessage("tvapp", new ApexMessageImpl(1, "Example.hello", "{}"));
        router.removeApexMessageHandler(host);
        assertTrue(received.isEmpty());
    }

    @Test
    public void sendMessageReachesTheAppsSessions() throws Exception {
        connect(true);
        ApexMessageController.getInstance().sendMessage("tvapp", "Example", "push", "{\"n\":1}");
        // A message sent from the host carries requestId 0 and its data as an escaped string.
        assertEquals("text {\"requestId\":0,\"protocolType\":\"Example.push\",\"data\":\"{\\\"n\\\":1}\"}",
                await(server.printed, "text"));
    }

    @Test
    public void removedHandlerHearsNothingMore() throws Exception {
        connect(false);
        ApexMessageController.getInstance().addApexMessageHandler(host, "Example");
        ApexMessageController.getInstance().addApexMessageHandler(host, "Other");
        // Removal drops the handler from both packages it was added to; only Other is registered
        // again.
        ApexMessageController.getInstance().removeApexMessageHandler(host);
        ApexMessageController.getInstance().addApexMessageHandler(host, "Other");

        server.sendWeb("{\"requestId\":1,\"protocolType\":\"Example.hello\",\"data\":{}}");
        server.sendWeb("{\"requestId\":2,\"protocolType\":\"Other.hello\",\"data\":{}}");
        // messages arrive in order, so the first one heard is the second one sent
        ApexMessage message = received.poll(10, TimeUnit.SECONDS);
        assertEquals("Other", message.getProtocolPackage());
    }

    @Test
    public void aTruncatedFrameIsReportedAsAnImageDecodeError() throws Exception {
        connect(false);
        // Five bytes led by the FRAME type, far shorter than the 15-byte header sendFrame writes,
        // so no image can be decoded.
        server.broadcast(new byte[]{49, 1, 0, 0, 10});
        assertEquals("error 1203 " + ErrorCode.ERR_IMAGE_DECODE.getDetail(RuntimeEnvironment.getApplication()),
                await(heard, "error"));
    }

    @Test
    public void framesReachThePlayerWithTheirBounds() throws Exception {
        connect(true);
        // Registering for ApexCsFrame makes decoded frames reach the host handler as
        // CsFrameApexMessage objects.
        ApexMessageController.getInstance().addApexMessageHandler(host, "ApexCsFrame");
        byte[] png = png(0xFF0000FF, 30, 20);

        server.sendFrame(png, 40, 50);
        CsFrameApexMessage piece = (CsFrameApexMessage) received.poll(10, TimeUnit.SECONDS);
        // Bounds are left, top, right, bottom: 40+30 and 50+20 give 70,70.
        assertEquals(new Rect(40, 50, 70, 70), piece.getCsFrame().getBounds());
        // The piece's hash code equals Arrays.hashCode of the PNG bytes as sent.
        assertEquals(Arrays.hashCode(png), piece.getCsFrame().getHashcode());
        // sendFrame follows the image with an update message that carries no image but repeats its
        // length in the header.
        CsFrameApexMessage update = (CsFrameApexMessage) received.poll(10, TimeUnit.SECONDS);
        assertTrue(update.getCsFrame().isUpdate());
        assertEquals(png.length, update.getCsFrame().getDataLength());
    }
}
