/*
 * Serializes session work onto one named thread. dispatch queues ListenerCommands, and the thread
 * takes them in arrival order and runs each against a listener that fans every call out to all
 * added listeners. start and stop bracket the thread's life. A command that cannot run goes to
 * drop. dispatch, start and stop share one lock, so a command is either queued before stop drains
 * the queue or dropped after it.
 */
package app.websocket.client.dispatcher;

import android.util.Log;

import app.util.ApexLogger;
import app.websocket.ConnectionCallback;

import com.velsano.cloud.ApexCloudEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the session's commands one at a time, in order, on its own thread, between start and stop.
 */
public class EventDispatcher {

    /**
     * Copy-on-write, so adding or clearing listeners while the thread is fanning out does not
     * disturb that loop; a fan-out already under way reaches the list as it was when it began.
     */
    public final CopyOnWriteArrayList<ApexCloudEventListener> listeners = new CopyOnWriteArrayList<>();
    public final LinkedBlockingQueue<ListenerCommand> queue = new LinkedBlockingQueue<>();
    public volatile Thread thread;

    /**
     * Passes each call on to every listener added.
     */
    public final ApexCloudEventListener eventListener = new ApexCloudEventListener() {
        @Override
        public void notifyError(int errorCode, String errorDetail) {
            for (ApexCloudEventListener listener : listeners) listener.notifyError(errorCode, errorDetail);
        }

        @Override
        public void notifyEvent(int event, String data) {
            for (ApexCloudEventListener listener : listeners) listener.notifyEvent(event, data);
        }

        @Override
        public void notifyFrameUpdate(int x, int y, int w, int h) {
            for (ApexCloudEventListener listener : listeners) listener.notifyFrameUpdate(x, y, w, h);
        }
    };

    public ApexCloudEventListener getEventListener() {
        return eventListener;
    }

    public void addListener(ApexCloudEventListener listener) {
        listeners.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread("EventDispatcher") {
            @Override
            public void run() {
                // Runs only while this thread is the current one; stop clears the field, and a
                // later start makes a new thread, so an old one ends by itself.
                while (thread == this) {
                    ListenerCommand command;
                    try {
                        command = queue.take();
                    } catch (InterruptedException e) {
                        // stop interrupts a thread blocked in take, which ends it here.
                        return;
                    }
                    // a command taken while stop runs is dropped, not run
                    if (thread != this) {
                        drop(command);
                        return;
                    }
                    try {
                        command.execute(eventListener);
                    } catch (Exception e) {
                        // A failing command is logged only when warnings are enabled, and the loop
                        // goes on with the next command.
                        if (ApexLogger.warnEnabled) Log.e("EventDispatcher", "command failed: " + e);
                    }
                }
            }
        };
        // The field is set before the thread starts, so the first loop check sees this thread as
        // current.
        thread.start();
    }

    public synchronized void stop() {
        Thread stopping = thread;
        thread = null;
        if (stopping != null) {
            stopping.interrupt();
        }
        List<ListenerCommand> dropped = new ArrayList<>();
        queue.drainTo(dropped);
        for (ListenerCommand command : dropped) {
            drop(command);
        }
    }

    public final void drop(ListenerCommand command) {
        // Only commands that implement ConnectionCallback hear of the drop; any other command is
        // discarded without notice.
        if (command instanceof ConnectionCallback) {
            ((ConnectionCallback) command).onClosed();
        }
    }

    /**
     * Queues the command for the running thread; while stopped it is dropped.
     */
    public synchronized void dispatch(ListenerCommand command) {
        if (thread == null) {
            drop(command);
            return;
        }
        queue.add(command);
    }
}
