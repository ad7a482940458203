/*
 * Drives a connected session with frames and web messages from the test server. It checks what the
 * frame renderer draws and what the session answers. Frames are PNGs of one colour, and pixels are
 * read from the renderer's frontBitmap, reached through the session's player view. Replies to web
 * messages are read from the server's printed lines.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import app.cloud.player.ApexCloudSessionImpl;
import app.cloud.player.CloudManagerImpl;
import app.frame.FrameRenderer;
import app.frame.TextureRenderView;
import app.frame.model.ImageDataSource;

import com.velsano.cloud.ApexCloudDoc;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Native graphics mode makes Bitmap pixels real, which every getPixel check here needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest extends SessionTestBase {

    public static FrameRenderer renderer(ApexCloudSessionImpl session) {
        // Casts the session's player view to TextureRenderView; its animator field is the
        // FrameRenderer holding the drawn pieces.
        return ((TextureRenderView) session.player.playerView).animator;
    }

    @Test
    public void framesEndUpInTheFrontBitmapAndTheirRectReachesTheListener() throws Exception {
        CloudManagerImpl.getInstance().startCache(2);
        ApexCloudSessionImpl session = connect(true);
        server.sendFrame(png(Color.RED, 30, 20), 40, 50);

        // A 30x20 piece at 40,50 is reported as 40,50,70,70: the last two numbers are the right
        // and bottom edges (40+30, 50+20), not width and height.
        assertEquals("frame 40,50,70,70", await(heard, "frame"));
        FrameRenderer renderer = renderer(session);
        assertEquals(Color.RED, renderer.frontBitmap.getPixel(40, 50));
        // 69,69 is the last pixel inside the piece; 70,70 lies just outside and is still
        // transparent (0).
        assertEquals(Color.RED, renderer.frontBitmap.getPixel(69, 69));
        assertEquals(0, renderer.frontBitmap.getPixel(70, 70));
    }

    @Test
    public void aPieceSentAgainComesFromTheCacheUntilItIsCleared() throws Exception {
        CloudManagerImpl.getInstance().startCache(2);
        ApexCloudSessionImpl session = connect(false);
        Rect bounds = new Rect(0, 0, 16, 16);
        byte[] piece = png(Color.GREEN, 16, 16);
        ImageDataSource[] sources = new ImageDataSource[3];
        for (int i = 0; i < 3; i++) {
            // Clearing the cache before the third send makes that copy come from the server again.
            if (i == 2) {
                CloudManagerImpl.getInstance().clearCache();
            }
            server.sendFrame(piece, 0, 0);
            await(heard, "frame");
            // The renderer keys pieces by their bounds, so all three sends land on the same 16x16
            // entry; its data source tells where the bitmap came from.
            sources[i] = renderer(session).frameMap.get(bounds).getImageDataSource();
        }
        assertEquals(ImageDataSource.REMOTE, sources[0]);
        assertEquals(ImageDataSource.MEMORY_CACHE, sources[1]);
        assertEquals(ImageDataSource.REMOTE, sources[2]);
    }

    @Test
    public void theFirstPageIsKeptInItsOwnCache() throws Exception {
        ApexCloudDoc doc = doc(false);
        // With the first page kept, the repeated piece is expected from the first-page cache
        // rather than the ordinary memory cache.
        doc.keepFirstPage(true);
        ApexCloudSessionImpl session = connect(doc);
        byte[] piece = png(Color.GREEN, 16, 16);
        server.sendFrame(piece, 0, 0);
        await(heard, "frame");
        server.sendFrame(piece, 0, 0);
        await(heard, "frame");
        assertEquals(ImageDataSource.MEMORY_CACHE_FIRST, renderer(session).frameMap.get(new Rect(0, 0, 16, 16)).getImageDataSource());
    }

    @Test
    public void historyIsStoredAndReadBackOverTheWire() throws Exception {
        connect(true);
        server.sendWeb("{\"requestId\":3,\"protocolType\":\"ApplicationManager.setHistory\",\"data\":{\"key\":\"last\",\"value\":\"news\"}}");
        // Storing a key answers result 1 with no data.
        assertEquals("text {\"requestId\":3,\"protocolType\":\"ApplicationManager.setHistory\",\"result\":1}", await(server.printed, "text"));

        server.sendWeb("{\"requestId\":4,\"protocolType\":\"ApplicationManager.getHistory\",\"data\":{\"key\":\"last\"}}");
        assertEquals("text {\"data\":{\"value\":\"news\"},\"requestId\":4,\"protocolType\":\"ApplicationManager.getHistory\",\"result\":1}",
                await(server.printed, "text"));
        server.sendWeb("{\"requestId\":5,\"protocolType\":\"ApplicationManager.getHistory\",\"data\":{\"key\":\"unknown\"}}");
        // An unknown key answers result 0; only the ending is checked.
        assertTrue(await(server.printed, "text").endsWith("\"requestId\":5,\"protocolType\":\"ApplicationManager.getHistory\",\"result\":0}"));
    }

    @Test
    public void guideLinesBorderEachPieceInItsSourceColour() throws Exception {
        ApexCloudSessionImpl session = connect(false);
        server.sendFrame(png(Color.RED, 30, 20), 40, 50);
        await(heard, "frame");
        FrameRenderer renderer = renderer(session);

        server.sendWeb("{\"requestId\":6,\"protocolType\":\"Debug.DisplayGuideLines\",\"data\":{\"value\":1}}");
        // the border of a piece from the server is yellow, drawn over the piece's red edge
        for (int i = 0; i < 200 && Color.green(renderer.frontBitmap.getPixel(40, 50)) == 0; i++) {
            Thread.sleep(20);
        }
        // Yellow at the corner means red stays full and green rises above half.
        assertEquals(0xFF, Color.red(renderer.frontBitmap.getPixel(40, 50)));
        assertTrue(Color.green(renderer.frontBitmap.getPixel(40, 50)) > 0x80);
        // An inner pixel keeps the piece's own red, so only the edge is overdrawn.
        assertEquals(Color.RED, renderer.frontBitmap.getPixel(45, 55));

        server.sendWeb("{\"requestId\":7,\"protocolType\":\"Debug.DisplayGuideLines\",\"data\":{\"value\":0}}");
        // Waits the same way for the corner to turn back to plain red once guide lines are off.
        for (int i = 0; i < 200 && renderer.frontBitmap.getPixel(40, 50) != Color.RED; i++) {
            Thread.sleep(20);
        }
        assertEquals(Color.RED, renderer.frontBitmap.getPixel(40, 50));
    }

    @Test
    public void aScrollSlidesToTheNextFrameAndAnswersEachState() throws Exception {
        connect(true);
        server.sendWeb("{\"requestId\":9,\"protocolType\":\"IScreen.scroll\",\"data\":{\"action\":\"horizontal\",\"value\":100,"
                + "\"duration\":200,\"delay\":0,\"curve\":\"linear\",\"fade\":1}}");
        // The scroll is acknowledged at once with state 0, before any frame arrives.
        assertEquals("text {\"data\":{\"animationState\":\"0\"},\"requestId\":9,\"protocolType\":\"IScreen.scroll\",\"result\":1}",
                await(server.printed, "text"));
        // The next frame starts the slide, and states 1 to 3 are answered in that order; each
        // await skips any other text line.
        server.sendFrame(png(Color.BLUE, 30, 20), 0, 0);
        for (int state = 1; state <= 3; state++) {
            assertTrue(await(server.printed, "text").contains("\"animationState\":\"" + state + "\""));
        }
        server.sendWeb("{\"requestId\":10,\"protocolType\":\"IScreen.finishScroll\"}");
        // finishScroll gets its own reply under request 10.
        assertTrue(await(server.printed, "text").startsWith("text {\"requestId\":10,\"protocolType\":\"IScreen.finishScroll\""));
    }

    @Test
    public void destroyingTheSessionMidScrollEndsTheFade() throws Exception {
        // frames come only as the clock moves, so the scroll is still running when it is destroyed
        ShadowChoreographer.setPaused(true);
        ApexCloudSessionImpl session = connect(false);
        server.sendWeb("{\"requestId\":11,\"protocolType\":\"IScreen.scroll\",\"data\":{\"action\":\"horizontal\",\"value\":100,"
                + "\"duration\":5000,\"delay\":0,\"curve\":\"linear\",\"fade\":1}}");
        server.sendFrame(png(Color.BLUE, 30, 20), 0, 0);
        // The prefix includes the state, so await skips other replies until state 1 appears.
        assertTrue(await(server.printed, "text {\"data\":{\"animationState\":\"1\"").contains("\"requestId\":11"));
        session.destroy();
        // Destroying the session while the clock is paused still sends state 3 for the same
        // request.
        assertTrue(await(server.printed, "text {\"data\":{\"animationState\":\"3\"").contains("\"requestId\":11"));
    }
}
