/*
 * Checks a live session against the test server. Keys, taps, text and bytes must arrive in the
 * forms the server prints. Server closes, close codes and missing pongs must reach the listener as
 * ErrorCode errors and event 255. The ping tests shorten the heartbeat through reflection, then
 * check whether the session is destroyed or kept.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.player.CloudManagerImpl;

import codes.ErrorCode;

import com.velsano.cloud.ApexCloudDoc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class ConnectionTest extends SessionTestBase {

    @Test
    public void keysTapsTextAndBytesReachTheServer() throws Exception {
        ApexCloudSessionImpl session = connect(true);
        assertEquals("initial channel=7", await(server.printed, "initial"));

        // Type 0 presses and type 1 releases; while connected, each call returns true.
        assertTrue(session.sendKeyEvent(0, (short) 19));
        assertEquals("key code=19 press", await(server.printed, "key"));
        assertTrue(session.sendKeyEvent(1, (short) 19));
        assertEquals("key code=19 release", await(server.printed, "key"));
        // A press sends pointer flags 1 and a release flags 2, both with button mask 1, in the
        // binary layout ClientConnection builds.
        session.mousePressEvent(100, 600);
        assertEquals("pointer flags=1 buttons=1 x=100 y=600", await(server.printed, "pointer"));
        session.mouseReleaseEvent(101, 601);
        assertEquals("pointer flags=2 buttons=1 x=101 y=601", await(server.printed, "pointer"));

        session.sendWeb("{\"hello\":\"tv\"}");
        assertEquals("text {\"hello\":\"tv\"}", await(server.printed, "text"));
        session.sendBinary(new byte[]{9, 8, 7});
        assertEquals("binary 3 bytes", await(server.printed, "binary"));
    }

    @Test
    public void keysWhileDisconnectedReportTheDisconnection() throws Exception {
        ApexCloudSessionImpl session = connect(false);
        server.closeAll(1000, "");
        // Waiting for the close event, 255, makes sure the key below is sent only after the
        // session has seen the close.
        await(heard, "event 255");

        // While disconnected, a key returns false and reports 1006, with the ErrorCode's detail
        // text for the app context.
        assertFalse(session.sendKeyEvent(0, (short) 19));
        assertEquals("error 1006 " + ErrorCode.CODE_1006.getDetail(RuntimeEnvironment.getApplication()),
                await(heard, "error"));
    }

    @Test
    public void serverCloseCodeReachesTheListener() throws Exception {
        connect(true);
        server.closeAll(1011, "overloaded");
        // The server's close code 1011 is reported as an error first, and only after that comes
        // the close event 255.
        assertEquals("error 1011 " + ErrorCode.CODE_1011.getDetail(RuntimeEnvironment.getApplication()),
                await(heard, "error"));
        assertEquals("event 255", await(heard, "event"));
    }

    /** The doc has no setter for its heartbeat: a short one keeps the ping tests short. */
    public static ApexCloudDoc pingEvery100ms(ApexCloudDoc doc) throws Exception {
        // getDeclaredField needs the private field's exact name; if the name changes, this throws
        // NoSuchFieldException.
        Field pingPeriod = ApexCloudDoc.class.getDeclaredField("pingPeriod");
        pingPeriod.setAccessible(true);
        pingPeriod.setInt(doc, 100);
        return doc;
    }

    @Test
    public void missingPongsEndTheSessionWith1006() throws Exception {
        ApexCloudDoc doc = pingEvery100ms(doc(false));
        server.pongs = false;
        // the view sits in a window, as a host's does, so only the main thread may detach from it
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        connect(doc);
        await(server.printed, "ping (no pong)");

        // Only the first ten characters, "error 1006", are compared, so the detail text may vary.
        assertEquals("error 1006", await(heard, "error", 30000).substring(0, 10));
        // PingThread has the session destroyed after the report
        await(server.printed, "close");
        // Destroying the session removes its player from the host view and the session from the
        // manager.
        assertEquals(0, view.getChildCount());
        assertEquals(0, CloudManagerImpl.getInstance().getSessionCount());
    }

    @Test
    public void missedPongsCountOnlyWhileTheyRunInARow() throws Exception {
        connect(pingEvery100ms(doc(false)));
        // one missed pong, answered on the retry, then eleven in a row: twelve in all
        for (int missed : new int[]{1, 11}) {
            server.pongs = false;
            for (int i = 0; i < missed; i++) {
                await(server.printed, "ping (no pong)");
            }
            server.pongs = true;
            // After each run of misses, a pong must come back as a plain ping line before the next
            // run begins.
            assertEquals("ping", await(server.printed, "ping"));
        }
        // No error may be heard: twelve misses in all, but never more than eleven in a row, keep
        // the session alive. heard.toString() lists what was heard if this fails.
        assertFalse(heard.toString(), heard.stream().anyMatch(line -> line.startsWith("error")));
        assertEquals(1, CloudManagerImpl.getInstance().getSessionCount());
    }
}
