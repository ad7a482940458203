/*
 * Listener command that is also notified when the connection closes.
 */
package app.websocket;

import app.websocket.client.dispatcher.ListenerCommand;

public interface ConnectionCallback extends ListenerCommand {
	void onClosed();
}
