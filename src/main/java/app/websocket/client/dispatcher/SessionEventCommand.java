/*
 * Carries one error or one event to the dispatcher's listener; whichever setter was called last
 * decides which notify call execute makes.
 */
package app.websocket.client.dispatcher;

import com.velsano.cloud.ApexCloudEventListener;

/**
 * Tells the listener of an error or of a session event.
 */
public class SessionEventCommand implements ListenerCommand {
    public boolean error;
    public int code;
    public String detail;

    public void setErrorInfo(int errorCode, String errorDetail) {
        error = true;
        code = errorCode;
        detail = errorDetail;
    }

    public void setEvent(int event, String data) {
        error = false;
        code = event;
        detail = data;
    }

    @Override
    public void execute(ApexCloudEventListener listener) {
        if (error) {
            listener.notifyError(code, detail);
        } else {
            listener.notifyEvent(code, detail);
        }
    }

    @Override
    public String toString() {
        // For example, setErrorInfo(1011, "overloaded") prints as "error 1011 overloaded".
        return (error ? "error " : "event ") + code + " " + detail;
    }
}
