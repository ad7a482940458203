package app.websocket.client.dispatcher;

import com.velsano.cloud.ApexCloudEventListener;

/**
 * Work that the dispatcher runs on its own thread, handed the session's listener.
 */
public interface ListenerCommand {
    /**
     * Runs on the dispatcher thread. An exception it throws is logged, and later commands still
     * run.
     */
    void execute(ApexCloudEventListener listener);
}
