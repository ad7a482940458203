/*
 * Shared enabled and connecting flags reached through the static instance. enabled starts true and
 * connecting starts false.
 */
package app.util;

public class ConnectionState {

    public final static ConnectionState instance = new ConnectionState();

    public static ConnectionState getInstance(){
        return instance;
    }

    public ConnectionState(){}

    public boolean enabled = true;
    public boolean connecting = false;

    /**
     * Returns the value just assigned, so a call can serve directly as a condition.
     */
    public boolean setEnabled(boolean enabled) {
        return this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean setConnecting(boolean connecting) {
        return this.connecting = connecting;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
