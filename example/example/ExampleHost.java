/*
 * Drives ExampleActivity from a console inside a Robolectric test. The test thread repeatedly
 * advances the main looper by 20 ms, then waits up to 20 ms for a line that a reader thread took
 * from standard input. Each line is split into words and mapped to a key press, a tap, a message,
 * or a lifecycle step on the activity controller. The loop and the test end on quit, which the
 * reader also queues when input ends or fails.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velsano.cloud.ApexMessageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hosts ExampleActivity under Robolectric, keeps its main looper running and drives it from the
 * lines typed on standard input: key CODE, tap X Y, send PACKAGE METHOD JSON, pause, resume, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // only the example's own log lines
        ShadowLog.stream = new PrintStream(System.out, true) {
            // Robolectric prints log lines as level/tag: message, so a line such as I/Example:
            // event 3 passes and lines with other tags are dropped.
            @Override
            public void println(String line) {
                if (line.contains("/" + ExampleActivity.TAG + ":")) {
                    super.println(line);
                }
            }
        };
        // setup() takes the activity through create, start and resume, so the session has been
        // started before the first command is read.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // readLine blocks, so input is read on its own thread while the test thread keeps the
        // looper running.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Queued after end of input or a read error, so the loop below always receives a final
            // command.
            lines.add("quit");
        });
        // A daemon thread still blocked on stdin does not keep the JVM alive after the test
        // returns.
        reader.setDaemon(true);
        reader.start();

        while (true) {
            // Runs the main looper's tasks that fall due in the next 20 ms; this is how posted
            // work and animations progress here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            // The limit of 4 keeps spaces inside the JSON: send pkg method {"a": 1} gives words[3]
            // = {"a": 1}. A blank line gives an empty first word and prints the help text. A
            // command with too few words throws and ends the test.
            String[] words = line.trim().split("\\s+", 4);
            switch (words[0]) {
                case "key": {
                    int code = Integer.parseInt(words[1]);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                }
                case "tap": {
                    float x = Float.parseFloat(words[1]);
                    float y = Float.parseFloat(words[2]);
                    // Both events share one timestamp; the last obtain argument is the meta state.
                    long now = SystemClock.uptimeMillis();
                    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    break;
                }
                case "send":
                    ApexMessageController.getInstance().sendMessage(ExampleActivity.APP_ID, words[1], words[2], words[3]);
                    break;
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                case "quit":
                    // Tears down in lifecycle order, which runs onDestroy and its session destroy
                    // before the test returns.
                    controller.pause().stop().destroy();
                    return;
                default:
                    System.out.println("commands: key CODE, tap X Y, send PACKAGE METHOD JSON, pause, resume, quit");
            }
        }
    }
}
