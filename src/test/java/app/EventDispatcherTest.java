/*
 * Checks the lifecycle of EventDispatcher. Starting a running dispatcher keeps its thread. While a
 * command blocks the worker, a second command stays queued. Stop hands queued and later commands
 * to onClosed instead of execute. A stopped dispatcher can start again and execute commands.
 * Callbacks run on the dispatcher's thread, so each check polls the ran queue with a timeout.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.websocket.ConnectionCallback;
import app.websocket.client.dispatcher.EventDispatcher;
import app.websocket.client.dispatcher.ListenerCommand;

import com.velsano.cloud.ApexCloudEventListener;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EventDispatcherTest {
    /**
     * Filled from the dispatcher's thread and drained by the test; poll waits up to five seconds
     * for the next entry, in the order the callbacks ran.
     */
    public final BlockingQueue<String> ran = new LinkedBlockingQueue<>();

    /**
     * A callback that records "executed NAME" or "closed NAME", so each assertion tells which path
     * the dispatcher took for that command.
     */
    public ConnectionCallback parser(final String name) {
        return new ConnectionCallback() {
            @Override public void execute(ApexCloudEventListener listener) { ran.add("executed " + name); }
            @Override public void onClosed() { ran.add("closed " + name); }
        };
    }

    @Test
    public void stopDropsTheQueuedCommandsAndAStoppedDispatcherStartsAgain() throws Exception {
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.start();
        Thread running = dispatcher.thread;
        // A second start while running must keep the same thread rather than spawn another.
        dispatcher.start();
        assertSame(running, dispatcher.thread);

        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        dispatcher.dispatch(new ListenerCommand() {
            @Override public void execute(ApexCloudEventListener listener) {
                busy.countDown();
                try { release.await(); } catch (InterruptedException e) { /* stop ends the thread */ }
            }
        });
        // Once busy is counted down the worker is inside this command, so the next dispatch can
        // only queue behind it.
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        dispatcher.dispatch(parser("queued"));
        dispatcher.stop();
        // The queued command is never executed: stop gives it onClosed instead.
        assertEquals("closed queued", ran.poll(5, TimeUnit.SECONDS));
        dispatcher.dispatch(parser("while stopped"));
        // Dispatching to a stopped dispatcher also goes straight to onClosed.
        assertEquals("closed while stopped", ran.poll(5, TimeUnit.SECONDS));

        dispatcher.start();
        dispatcher.dispatch(parser("after restart"));
        // After a restart the same kind of command is executed again.
        assertEquals("executed after restart", ran.poll(5, TimeUnit.SECONDS));
        dispatcher.stop();
    }
}
