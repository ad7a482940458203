/*
 * Runs one cloud session inside an activity. onCreate fills an ApexCloudDoc from system properties
 * and gets a session from the CloudManagerImpl singleton. It gives that session the doc, the
 * content view and the listener, registers the message handler, and only then calls start. Key and
 * touch callbacks forward input to the session, and onPause, onResume and onDestroy pass the
 * lifecycle on. Every callback uses the session field, which is set only in onCreate.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.cloud.player.CloudManagerImpl;

import com.velsano.cloud.ApexCloudDoc;
import com.velsano.cloud.ApexCloudEventListener;
import com.velsano.cloud.ApexCloudSession;
import com.velsano.cloud.ApexMessage;
import com.velsano.cloud.ApexMessageController;
import com.velsano.cloud.ApexMessageHandler;

import java.io.IOException;

/**
 * A host app's part: one session shown in the content view, its keys and touches sent on, the
 * web app's "Example" messages answered. Settings come from system properties.
 */
public class ExampleActivity extends Activity {
    /**
     * Serves as the log tag and as the name the handler is registered under; ExampleHost keeps
     * only log lines that carry it.
     */
    public static final String TAG = "Example";
    /**
     * The app id the session is created with; ExampleHost addresses the messages it sends to this
     * id.
     */
    public static final String APP_ID = "example";

    public ApexCloudSession session;

    public final ApexCloudEventListener listener = new ApexCloudEventListener() {
        @Override
        public void notifyError(int errorCode, String errorDetail) {
            Log.i(TAG, "error " + errorCode + ": " + errorDetail);
        }

        @Override
        public void notifyEvent(int event, String data) {
            Log.i(TAG, "event " + event);
        }

        @Override
        public void notifyFrameUpdate(int x, int y, int w, int h) {
            Log.i(TAG, "frame update " + x + "," + y + " - " + w + "," + h);
        }
    };

    public final ApexMessageHandler handler = new ApexMessageHandler() {
        @Override
        public boolean notifyWebAppMessage(ApexMessage message) {
            Log.i(TAG, "message " + message.getProtocolPackage() + "." + message.getProtocolMethod() + " " + message.getData());
            // Every message gets the same kind of reply: a message with method "ping" is answered
            // with {"received":"ping"}, and the handler returns true.
            ApexMessageController.getInstance().replyMessage(message, "{\"received\":\"" + message.getProtocolMethod() + "\"}");
            return true;
        }

        @Override
        public Context getContext() {
            return ExampleActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout becomes the session's cloud view below, so the session draws into the
        // activity's content.
        FrameLayout content = new FrameLayout(this);
        setContentView(content);

        ApexCloudDoc doc = new ApexCloudDoc();
        doc.setCloudIP(System.getProperty("cloud.ip", "127.0.0.1"));
        // Integer.parseInt turns the default "9006" into 9006; a cloud.port that is not a number
        // throws NumberFormatException and onCreate fails.
        doc.setCloudPort(Integer.parseInt(System.getProperty("cloud.port", "9006")));
        doc.setURL(System.getProperty("cloud.url", "http://localhost/example/index.html"));
        doc.setDeviceID(System.getProperty("cloud.device", "example-device"));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
        // cloud.encryption value turns encryption off.
        doc.setEncryption(Boolean.parseBoolean(System.getProperty("cloud.encryption", "true")));
        doc.setInitialValue(System.getProperty("cloud.initial", "start"));
        doc.keepFirstPage(Boolean.parseBoolean(System.getProperty("cloud.keepFirstPage", "false")));

        CloudManagerImpl.getInstance().startCache(2);
        session = CloudManagerImpl.getInstance().create(APP_ID);
        session.setApexCloudDoc(doc);
        session.setCloudView(content);
        session.addApexCloudListener(listener);
        ApexMessageController.getInstance().addApexMessageHandler(handler, TAG);
        session.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Action 0 is sent for a press and 1 for a release. The cast keeps the low 16 bits of the
        // key code, and the session's answer becomes the handled flag.
        return session.sendKeyEvent(0, (short) keyCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return session.sendKeyEvent(1, (short) keyCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up reach the session, with coordinates truncated to whole pixels. Moves
        // and cancels are dropped, yet every touch is reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            session.mousePressEvent((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            session.mouseReleaseEvent((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // An IOException is only logged, so the activity still finishes pausing.
            session.pause();
        } catch (IOException e) {
            Log.e(TAG, "pause", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        session.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is removed before the session is destroyed, so its removal happens even when
        // destroy throws.
        ApexMessageController.getInstance().removeApexMessageHandler(handler);
        try {
            session.destroy();
            // Logged only when destroy returned normally.
            Log.i(TAG, "session destroyed, sessions left: " + CloudManagerImpl.getInstance().getSessionCount());
        } catch (IOException e) {
            Log.e(TAG, "destroy", e);
        }
    }
}
