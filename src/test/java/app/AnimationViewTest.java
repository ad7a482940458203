/*
 * Drives the animation layer through IAnimation web requests and checks both the JSON answers the
 * server prints and the pixels the layer draws. Each test first runs createThree, which creates
 * three components and attaches them at fixed rectangles. It then draws the layer into a 200x100
 * bitmap and reads single pixels whose expected colours follow from those rectangles. A pixel
 * value of 0 means nothing covered that spot.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;

import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.sdk.view.animation.AnimationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode makes Bitmap, Canvas and getPixel real under Robolectric, so drawn colours
 * can be read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationViewTest extends SessionTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public AnimationView animationView;

    /** Sends an IAnimation request and returns the stand-in's line for its answer. */
    public String request(int requestId, String method, String data) throws InterruptedException {
        // The data argument is pasted into the envelope unquoted, so it must already be valid
        // JSON, an object or an array.
        server.sendWeb("{\"requestId\":" + requestId + ",\"protocolType\":\"IAnimation." + method + "\",\"data\":" + data + "}");
        return await(server.printed, "text");
    }

    public Bitmap draw() {
        // An ARGB_8888 bitmap starts fully transparent, which is why uncovered pixels read as 0.
        Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        animationView.draw(new Canvas(screen));
        return screen;
    }

    /** Three components: a 50x40 green colour, a 30x20 red image file, a sprite of four 10x10 frames. */
    public ApexCloudSessionImpl createThree() throws Exception {
        ApexCloudSessionImpl session = connect(false);
        animationView = (AnimationView) session.player.animationLayer;
        File image = folder.newFile("red.png");
        Files.write(image.toPath(), png(Color.RED, 30, 20));
        // The sheet holds four 10x10 frames side by side, frame n filling x from 10n to 10n+9,
        // each in its own colour so a single pixel shows which frame is drawn.
        Bitmap sheet = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        int[] frameColours = {Color.BLACK, Color.BLUE, Color.CYAN, Color.MAGENTA};
        for (int frame = 0; frame < 4; frame++) {
            for (int x = 0; x < 10; x++) {
                for (int y = 0; y < 10; y++) {
                    sheet.setPixel(frame * 10 + x, y, frameColours[frame]);
                }
            }
        }
        ByteArrayOutputStream sheetPng = new ByteArrayOutputStream();
        sheet.compress(Bitmap.CompressFormat.PNG, 100, sheetPng);

        // The answer lists the new IDs 1, 2 and 3 in request order. The sprite reports one frame's
        // size, 10x10, not the sheet's 40x10, and firstVisibleIndex 1 selects the blue frame.
        assertEquals("text {\"data\":[{\"objectId\":1,\"width\":50,\"height\":40},{\"objectId\":2,\"width\":30,\"height\":20},"
                        + "{\"objectId\":3,\"width\":10,\"height\":10}],\"requestId\":20,\"protocolType\":\"IAnimation.createComponent\",\"result\":1}",
                request(20, "createComponent", "[{\"type\":\"color\",\"source\":{\"width\":50,\"height\":40,\"color\":\"FF00FF00\"},\"visible\":1},"
                        + "{\"type\":\"image\",\"source\":{\"path\":\"" + image.getAbsolutePath() + "\"},\"visible\":1},"
                        + "{\"type\":\"sprite\",\"source\":{\"byteArray\":\"" + Base64.encodeToString(sheetPng.toByteArray(), Base64.NO_WRAP)
                        + "\",\"spriteWidth\":10,\"spriteHeight\":10,\"spriteCount\":4,\"firstVisibleIndex\":1},\"visible\":1}]"));
        // dx2 and dy2 are right and bottom edges, not sizes: object 2 spans x 60 to 90, its
        // image's 30 pixels. Object 3 attaches to object 1 rather than object 0, so its offsets 5
        // to 15 fall inside the green rectangle.
        assertEquals("text {\"requestId\":21,\"protocolType\":\"IAnimation.attachComponent\",\"result\":1}",
                request(21, "attachComponent", "[{\"srcComponent\":{\"objectId\":1},\"destComponent\":{\"objectId\":0,\"dx1\":0,\"dy1\":0,\"dx2\":50,\"dy2\":40,\"dz\":1}},"
                        + "{\"srcComponent\":{\"objectId\":2},\"destComponent\":{\"objectId\":0,\"dx1\":60,\"dy1\":0,\"dx2\":90,\"dy2\":20,\"dz\":2}},"
                        + "{\"srcComponent\":{\"objectId\":3},\"destComponent\":{\"objectId\":1,\"dx1\":5,\"dy1\":5,\"dx2\":15,\"dy2\":15,\"dz\":1}}]"));
        return session;
    }

    @Test
    public void createdComponentsAreDrawnWhereTheyAreAttachedUntilRelease() throws Exception {
        ApexCloudSessionImpl session = createThree();
        Bitmap screen = draw();
        assertEquals(Color.GREEN, screen.getPixel(0, 0));
        // (49, 39) is the last pixel of the 50x40 colour and (89, 19) that of the 30x20 image,
        // while (95, 5) lies right of the image and stays empty.
        assertEquals(Color.GREEN, screen.getPixel(49, 39));
        assertEquals(Color.RED, screen.getPixel(60, 0));
        assertEquals(Color.RED, screen.getPixel(89, 19));
        assertEquals(0, screen.getPixel(95, 5));
        // the sprite sits inside the colour component and shows frame 1
        assertEquals(Color.BLUE, screen.getPixel(5, 5));
        // (5, 5) and (14, 14) are the first and last pixels of the sprite's 10x10 square, placed
        // at 5 to 15 inside object 1, which itself sits at 0, 0.
        assertEquals(Color.BLUE, screen.getPixel(14, 14));

        // stop releases the player, and the layer drops its components
        session.stop();
        assertTrue(animationView.components.isEmpty());
        assertEquals(0, draw().getPixel(0, 0));
    }

    @Test
    public void animateMovesAComponentAndAnswersStartAndEnd() throws Exception {
        createThree();
        // Moves object 2's left edge linearly from 60 to 150 over 100 ms. The direct answer is the
        // start notice with animationState 1, and a second text line with state 3 follows at the
        // end.
        String started = request(30, "animate", "{\"actionItem\":[{\"objectId\":2,\"action\":\"translateX\",\"curve\":\"linear\","
                + "\"duration\":100,\"param\":{\"sx1\":60,\"dx1\":150}}]}");
        assertTrue(started, started.contains("\"animationState\":\"1\"") && started.contains("\"requestId\":30"));
        assertTrue(await(server.printed, "text").contains("\"animationState\":\"3\""));
        Bitmap screen = draw();
        // At the end the 30-wide image spans x 150 to 179, so its old place at 60 is empty.
        assertEquals(0, screen.getPixel(60, 0));
        assertEquals(Color.RED, screen.getPixel(150, 0));
        assertEquals(Color.RED, screen.getPixel(179, 19));
    }

    /**
     * Sends the requests so that the main looper runs them in one go: Robolectric's clock runs an
     * animation to its end as soon as the looper idles.
     */
    public void sendTogether(String... messages) throws InterruptedException {
        for (String message : messages) {
            server.sendWeb(message);
        }
        Thread.sleep(500);
    }

    @Test
    public void finishEndsAnAnimationAtItsEndAndCloseStopsOneWhereItStands() throws Exception {
        createThree();
        // A duration of 100000 keeps the animation far from its natural end, so a left edge of 150
        // can only come from finishAnimation moving it to its target.
        sendTogether("{\"requestId\":40,\"protocolType\":\"IAnimation.animate\",\"data\":{\"actionItem\":[{\"objectId\":2,"
                        + "\"action\":\"translateX\",\"duration\":100000,\"param\":{\"sx1\":60,\"dx1\":150}}]}}",
                "{\"requestId\":41,\"protocolType\":\"IAnimation.finishAnimation\",\"data\":[{\"animateId\":40}]}");
        assertEquals("text {\"requestId\":41,\"protocolType\":\"IAnimation.finishAnimation\",\"result\":1}",
                await(server.printed, "text {\"requestId\":41"));
        // components is looked up by object ID: entry 2 is the image, and its left edge equals the
        // animation's target of 150.
        assertEquals(150, animationView.components.get(2).bounds.left);

        // closeAnimation takes a single object as data, whereas finishAnimation took an array.
        sendTogether("{\"requestId\":42,\"protocolType\":\"IAnimation.animate\",\"data\":{\"actionItem\":[{\"objectId\":3,"
                        + "\"action\":\"translateY\",\"duration\":100000,\"param\":{\"sy1\":0,\"dy1\":1000}}]}}",
                "{\"requestId\":43,\"protocolType\":\"IAnimation.closeAnimation\",\"data\":{\"animateId\":42}}");
        assertEquals("text {\"requestId\":43,\"protocolType\":\"IAnimation.closeAnimation\",\"result\":1}",
                await(server.printed, "text {\"requestId\":43"));
        // A second close of animation 42 answers result 0, unlike the first one.
        assertEquals("text {\"requestId\":44,\"protocolType\":\"IAnimation.closeAnimation\",\"result\":0}",
                request(44, "closeAnimation", "{\"animateId\":42}"));
        // Top stays at the start value sy1 0 and never moves toward 1000: closing leaves the
        // sprite where it stood.
        assertEquals(0, animationView.components.get(3).bounds.top);
    }

    @Test
    public void fillRectSetVisibleAndDeleteChangeWhatIsDrawn() throws Exception {
        createThree();
        assertEquals("text {\"requestId\":34,\"protocolType\":\"IAnimation.fillRect\",\"result\":1}",
                request(34, "fillRect", "{\"objectId\":1,\"argb\":\"FF0000FF\"}"));
        // (30, 30) is inside object 1 but outside the sprite's 5 to 15 square, so it shows the new
        // fill.
        assertEquals(Color.BLUE, draw().getPixel(30, 30));

        assertEquals("text {\"requestId\":31,\"protocolType\":\"IAnimation.setVisible\",\"result\":1}",
                request(31, "setVisible", "{\"actionItem\":[{\"objectId\":2,\"visible\":0}]}"));
        // Hiding object 2 leaves (60, 0) empty.
        assertEquals(0, draw().getPixel(60, 0));

        assertEquals("text {\"requestId\":32,\"protocolType\":\"IAnimation.deleteComponent\",\"result\":1}",
                request(32, "deleteComponent", "[{\"objectId\":1,\"deleteTree\":1}]"));
        // deleteTree 1 removes object 1 together with its child, so even the sprite's pixel (5, 5)
        // is empty.
        assertEquals(0, draw().getPixel(5, 5));
        // the sprite went with its parent's tree: attaching it again names an unknown object
        assertEquals("text {\"requestId\":33,\"protocolType\":\"IAnimation.attachComponent\",\"result\":0}",
                request(33, "attachComponent", "[{\"srcComponent\":{\"objectId\":3},\"destComponent\":{\"objectId\":0,\"dx1\":0,\"dy1\":0,\"dx2\":10,\"dy2\":10,\"dz\":1}}]"));
    }
}
