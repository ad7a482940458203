package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.player.CloudManagerImpl;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudStandInServer;

/**
 * Runs a session the way a host app does, against the stand-in server on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionTestBase {
    public int port;
    public CloudStandInServer server;
    public FrameLayout view;
    /** What the session's listener heard: "error CODE DETAIL", "event N", "frame L,T,R,B". */
    public final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    public final ApexCloudEventListener listener = new ApexCloudEventListener() {
        @Override public void notifyError(int errorCode, String errorDetail) { heard.add("error " + errorCode + " " + errorDetail); }
        @Override public void notifyEvent(int event, String data) { heard.add("event " + event); }
        @Override public void notifyFrameUpdate(int x, int y, int w, int h) { heard.add("frame " + x + "," + y + "," + w + "," + h); }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the socket closes at once so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new CloudStandInServer(port);
        server.start();
        // Waits until the server listens, so no session connects too early.
        await(server.printed, "listening");
        view = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopAll() throws Exception {
        // The manager comes from getInstance, so its sessions and debug-line setting are reset
        // here instead of carrying into the next test.
        CloudManagerImpl.getInstance().destroyAll();
        CloudManagerImpl.getInstance().setDisplayDebugLine(false);
        // Waits up to 1000 ms for the server's connections to close.
        server.stop(1000);
    }

    public ApexCloudDoc doc(boolean encryption) {
        ApexCloudDoc doc = new ApexCloudDoc();
        doc.setCloudIP("127.0.0.1");
        doc.setCloudPort(port);
        doc.setURL("http://apps.test/tv/index.html");
        doc.setDeviceID("00:11:22:33:44:55");
        doc.setEncryption(encryption);
        doc.setInitialValue("channel=7");
        return doc;
    }

    /** A session made, given its doc, view and listener and started, as a host app does. */
    public ApexCloudSessionImpl startSession(ApexCloudDoc doc) throws Exception {
        // Every session here is made for "tvapp", the app name that getSessionsByApp and
        // sendMessage use in the tests.
        ApexCloudSessionImpl session = (ApexCloudSessionImpl) CloudManagerImpl.getInstance().create("tvapp");
        session.setApexCloudDoc(doc);
        session.setCloudView(view);
        session.addApexCloudListener(listener);
        session.start();
        return session;
    }

    public ApexCloudSessionImpl connect(boolean encryption) throws Exception {
        return connect(doc(encryption));
    }

    /** Started, and open on both sides: the stand-in prints "open" once it can send to the session. */
    public ApexCloudSessionImpl connect(ApexCloudDoc doc) throws Exception {
        ApexCloudSessionImpl session = startSession(doc);
        // The listener's event 254 comes first; also waiting for the server's "open" lets a test
        // send at once.
        await(heard, "event 254");
        await(server.printed, "open");
        return session;
    }

    /** A PNG file's bytes: a width x height image of one colour. */
    public static byte[] png(int color, int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so every decoded pixel equals color exactly.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The first line starting with prefix, skipping the others, while the main looper runs. */
    public static String await(BlockingQueue<String> lines, String prefix) throws InterruptedException {
        return await(lines, prefix, 10000);
    }

    public static String await(BlockingQueue<String> lines, String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs pending main-looper work only while waiting on the main thread, so callbacks
            // posted there can fill the queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Lines that don't match the prefix are taken off the queue and are lost to later
            // waits.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(prefix)) {
                return line;
            }
        }
        // fail throws AssertionError, so null is never returned.
        fail("no line starting with \"" + prefix + "\"");
        return null;
    }
}
