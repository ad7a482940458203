/*
 * Runs the heartbeat loop for one ServerConnector. After an initial wait it pings every pingPeriod
 * ms, raised to 3500 ms when pingPeriod is 3000 ms or less. It uses the shared ConnectionState
 * flags to spot pings that go unanswered. A timeout switches it to one-second retries, and a
 * restored connection switches it back. Repeated timeouts, a failed ping or a lost connection end
 * the loop.
 */
package app.websocket.client;

import codes.ErrorCode;
import app.websocket.client.dispatcher.EventDispatcher;
import app.util.ApexLogger;
import app.util.ConnectionState;

import java.io.IOException;

public class PingThread extends Thread {

    public ServerConnector connection;
    public boolean running = true;
    public long pingPeriod;

    public PingThread(EventDispatcher evtDispatcher) {
        super("PingThread");
    }

    @Override
    public void run() {
        try {
            Thread.sleep(pingPeriod);
            int loopTime = 100;
            long pingInterval = pingPeriod;
            long lastPingTime = System.currentTimeMillis();
            long checktime = 3000;
            // Keeps the interval above the 3000 ms timeout window, so pingPeriod 2000 becomes 3500
            // and each ping is judged before the next one is sent.
            if (checktime >= pingInterval) {
                pingInterval = checktime + 500;
            }

            int timeoutCount = 0;

            while (running) {
                if (!connection.isConnected()) {
                    stopPing();
                }
                // Send a ping once the ping interval has elapsed
                if ((System.currentTimeMillis() - lastPingTime) >= pingInterval) {
                    // Enabled is cleared before each ping; if it is still false checktime ms after
                    // the ping, that ping counts as unanswered.
                    ConnectionState.getInstance().setEnabled(false);

                    sendPing();

                    lastPingTime = System.currentTimeMillis();
                }

                if (!ConnectionState.getInstance().isEnabled() && ((System.currentTimeMillis() - lastPingTime) >= checktime)) {
                    ConnectionState.getInstance().setConnecting(false);
                    ConnectionState.getInstance().setEnabled(true);
                    if (ApexLogger.warnEnabled) ApexLogger.logCloud(" Ping -----------> timeout");
                    // retry quickly after a timeout
                    checktime = 500;
                    // Fast mode: a ping times out after 500 ms and the next one follows 1000 ms
                    // after the last.
                    pingInterval = checktime + 500;

                    // Post-increment compares the old count, so the twelfth timeout without a
                    // recovery in between reports CODE_1006 and destroys the session.
                    if (timeoutCount++ > 10) {
                        connection.reportError(ErrorCode.CODE_1006);
                        connection.destroySession();
                        stopPing();
                    }
                }

                // back to the normal interval once the connection is restored
                if (ConnectionState.getInstance().isConnecting() && pingInterval == 1000) {
                    // pingInterval equals 1000 only in fast mode, since the normal value is either
                    // pingPeriod above 3000 or 3500, so this reset runs once per recovery.
                    timeoutCount = 0;
                    pingInterval = pingPeriod;
                    checktime = 3000;
                    if (checktime >= pingInterval) {
                        pingInterval = checktime + 500;
                    }
                }
                Thread.sleep(loopTime);// 0.1 second
            }
        } catch (IOException e) {

            if (ApexLogger.warnEnabled) ApexLogger.logCloud(" PingThread#Run() Exception : " + e);
            // A ping that throws IOException ends the session the same way as the timeout limit:
            // error 1006, then teardown.
            connection.reportError(ErrorCode.CODE_1006);
            connection.destroySession();
        } catch (Exception e) {
            if (ApexLogger.warnEnabled) ApexLogger.logCloud(" PingThread.run -----------> " + e.getMessage());
        } finally {
            stopPing();
        }

        if (ApexLogger.debugEnabled) ApexLogger.logCloud("[5] PingThread is STOP !!!");
    }

    public void startPing(ServerConnector conn, int heartbeatPeriod, int timeOut) {
        connection = conn;

        pingPeriod = heartbeatPeriod;

        running = true;

        // Uses Thread.start, so a PingThread can run only once; ServerConnector creates a new one
        // for every startPing.
        this.start();
    }

    public void stopPing() {
        if (ApexLogger.debugEnabled) ApexLogger.logCloud("stopPing()");
        running = false;
        // The interrupt wakes the thread from sleep, and the resulting InterruptedException ends
        // run through the generic catch.
        interrupt();
        connection = null;
    }

    public final void sendPing() throws Exception {
        connection.ping();
    }

}
