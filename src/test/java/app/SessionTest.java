/*
 * Covers a session's lifecycle against the test server. It checks error details from resources,
 * opening and a server-side close, and starting with nothing listening. It also covers pause and
 * resume, removing sessions from the manager, and restarting a destroyed session. Events and
 * errors come from the listener's lines and the server's printed lines. Await skips lines with
 * other prefixes, so each check waits only for the line it names.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.player.CloudManagerImpl;

import codes.ErrorCode;

import com.velsano.cloud.ApexCloudDoc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends SessionTestBase {

    @Test
    public void errorDetailComesFromTheResources() {
        assertEquals("The server has no free session.",
                ErrorCode.ERR_SERVER_SESSION_FULL.getDetail(RuntimeEnvironment.getApplication()));
        // Without a Context the detail falls back to the code's number as text.
        assertEquals("1102", ErrorCode.ERR_SERVER_SESSION_FULL.getDetail(null));
    }

    @Test
    public void startOpensTheSessionAndServerCloseEndsIt() throws Exception {
        ApexCloudSessionImpl session = connect(true);
        assertTrue(session.socket.isConnected());

        server.closeAll(1000, "bye");
        // connect already consumed event 254, so the next event line is the one the server close
        // produces.
        assertEquals("event 255", await(heard, "event"));
    }

    @Test
    public void nothingListeningReportsTheErrorWithItsText() throws Exception {
        ApexCloudDoc doc = doc(true);
        // Stopping the server first leaves the port with nothing listening, so start must report
        // an error.
        server.stop(1000);
        startSession(doc);
        String error = await(heard, "error");
        // The line reads "error CODE DETAIL"; the second word is the code, and the detail must be
        // that code's resource text.
        ErrorCode code = ErrorCode.fromCode(Integer.parseInt(error.split(" ")[1]));
        assertEquals("error " + code.getCode() + " " + code.getDetail(RuntimeEnvironment.getApplication()), error);
    }

    @Test
    public void pauseThenResumeReconnectsWithRestart() throws Exception {
        ApexCloudSessionImpl session = connect(false);
        session.pause();
        assertTrue(session.isPaused());
        // Pausing closes the connection, which the server prints as a close line.
        await(server.printed, "close");
        session.resume();
        assertFalse(session.isPaused());
        await(heard, "event 254");
        // The reconnect's query carries state=restart and the initial value as initialData.
        await(server.printed, "param url=http://apps.test/tv/index.html?state=restart&initialData=channel=7");
    }

    @Test
    public void destroyRemovesTheSessionAndDestroyAllEmptiesTheManager() throws Exception {
        CloudManagerImpl manager = CloudManagerImpl.getInstance();
        ApexCloudSessionImpl first = connect(false);
        // The second session is created and configured but never started, yet it still counts for
        // its app.
        ApexCloudSessionImpl second = (ApexCloudSessionImpl) manager.create("tvapp");
        second.setApexCloudDoc(doc(false));
        second.setCloudView(view);
        assertEquals(2, manager.getSessionsByApp("tvapp").size());

        first.destroy();
        // A destroyed session is no longer found by its id.
        assertNull(manager.getSession(first.getSessionId()));
        assertEquals(1, manager.getSessionCount());

        manager.destroyAll();
        assertEquals(0, manager.getSessionCount());
    }

    @Test
    public void aDestroyedSessionStartsAgainWithANewDoc() throws Exception {
        ApexCloudSessionImpl session = connect(false);
        session.destroy();
        // A destroyed session takes a new doc and starts again; this doc uses encryption, and the
        // server prints the decrypted initial value.
        session.setApexCloudDoc(doc(true));
        session.start();
        assertEquals("initial channel=7", await(server.printed, "initial"));
        assertTrue(session.socket.isConnected());
        session.destroy();
    }
}
