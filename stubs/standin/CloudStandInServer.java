/*
 * A stand-in for the cloud server. The real server renders the web app and streams it; it cannot
 * be had here and is not rebuilt. This plain WebSocket server speaks the library's side of the
 * protocol and nothing more: it prints what it receives, decoded, and sends what its standard
 * input (or a test) tells it to send. It has no canned answers.
 *
 *   accepts    /v1/req?...  and prints the query's parameters; answers the "ts-" protocol that the
 *              client offers and uses the timestamp as the session's AES key (AES/CBC/PKCS5, zero
 *              IV, Base64); prints the decrypted "initial-" value
 *   commands   {...json...}        sends a web message (encrypted when the client sent a timestamp)
 *              frame FILE X Y      sends the image file as a frame at X,Y and the update closing it
 *              close CODE [REASON] closes the connections with that code
 *              pongs off | pongs on, quit
 *   prints     open, param, initial, key, pointer, text, binary, ping, close, error lines
 */
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CloudStandInServer extends WebSocketServer {
    public static final int KEY_EVENT = 4;
    public static final int POINTER_EVENT = 5;
    public static final int FRAME = 49;

    /** Every line printed, in order, for a test to read. */
    public final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
    public volatile boolean pongs = true;

    public CloudStandInServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port), Collections.singletonList(
                new Draft_6455(Collections.emptyList(), Collections.singletonList(new TimestampProtocol()))));
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        CloudStandInServer server = new CloudStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9006);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                server.command(line.trim());
            } catch (Exception e) {
                server.print("error " + e);
            }
        }
        server.stop();
    }

    public void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        if (line.startsWith("{")) {
            sendWeb(line);
        } else if (words[0].equals("frame")) {
            String[] place = words[2].split("\\s+");
            sendFrame(Files.readAllBytes(new File(words[1]).toPath()), Integer.parseInt(place[0]), Integer.parseInt(place[1]));
        } else if (words[0].equals("close")) {
            closeAll(Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
        } else if (words[0].equals("pongs")) {
            pongs = words[1].equals("on");
        } else if (!line.isEmpty()) {
            print("error unknown command: " + line);
        }
    }

    public void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    @Override
    public void onStart() {
        print("listening on " + getAddress());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String offered = handshake.getFieldValue("Sec-WebSocket-Protocol");
        // the key is set before "open" is printed: whoever waits for "open" can send at once
        for (String protocol : offered.split(",")) {
            if (protocol.trim().startsWith("ts-")) {
                conn.setAttachment(protocol.trim().substring(3));
            }
        }
        print("open " + path.split("\\?")[0]);
        if (path.contains("?")) {
            for (String param : path.substring(path.indexOf('?') + 1).split("&")) {
                print("param " + decode(param));
            }
        }
        for (String protocol : offered.split(",")) {
            protocol = protocol.trim();
            if (protocol.startsWith("initial-")) {
                print("initial " + decrypt(conn.getAttachment(), decode(protocol.substring(8))));
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String key = conn.getAttachment();
        print("text " + (key == null ? message : decrypt(key, message)));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        int length = message.remaining();
        int type = message.get();
        if (type == KEY_EVENT && length == 4) {
            boolean down = message.get() == 1;
            print("key code=" + (message.getShort() & 0xFFFF) + (down ? " press" : " release"));
        } else if (type == POINTER_EVENT && length == 7) {
            print("pointer flags=" + message.get() + " buttons=" + message.get()
                    + " x=" + (message.getShort() & 0xFFFF) + " y=" + (message.getShort() & 0xFFFF));
        } else {
            print("binary " + length + " bytes");
        }
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        // read once: a test may switch pongs as soon as it reads the line
        boolean pong = pongs;
        print("ping" + (pong ? "" : " (no pong)"));
        if (pong) {
            super.onWebsocketPing(conn, f);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        print("close " + code + " " + reason);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        print("error " + ex);
    }

    public void sendWeb(String json) {
        for (WebSocket conn : getConnections()) {
            String key = conn.getAttachment();
            conn.send(key == null ? json : encrypt(key, json));
        }
        print("sent " + json);
    }

    /**
     * [49][image type][update 0][x][y][w][h][length][image], then [49][image type][update 1][x][y][w][h][length].
     */
    public void sendFrame(byte[] image, int x, int y) throws Exception {
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
        // 1: PNG, 2: JPEG, told by the file's signature
        int imageType = (image[0] & 0xFF) == 0x89 ? 1 : 2;
        for (int update = 0; update < 2; update++) {
            ByteBuffer message = ByteBuffer.allocate(15 + (update == 0 ? image.length : 0));
            message.put((byte) FRAME).put((byte) imageType).put((byte) update)
                    .putShort((short) x).putShort((short) y)
                    .putShort((short) decoded.getWidth()).putShort((short) decoded.getHeight())
                    .putInt(image.length);
            if (update == 0) {
                message.put(image);
            }
            message.flip();
            broadcast(message);
        }
        print("sent frame " + decoded.getWidth() + "x" + decoded.getHeight() + " at " + x + "," + y);
    }

    public void closeAll(int code, String reason) {
        for (WebSocket conn : getConnections()) {
            conn.close(code, reason);
        }
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    public static String encrypt(String key, String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "(not decrypted: " + e + ") " + text;
        }
    }

    /**
     * Takes whatever the client offers and answers with its "ts-" protocol, which the client
     * requires back; a client that offers none gets none.
     */
    public static class TimestampProtocol implements IProtocol {
        public String provided = "";

        @Override
        public boolean acceptProvidedProtocol(String offered) {
            provided = "";
            for (String protocol : (offered == null ? "" : offered).split(",")) {
                if (protocol.trim().startsWith("ts-")) {
                    provided = protocol.trim();
                }
            }
            return true;
        }

        @Override
        public String getProvidedProtocol() {
            return provided;
        }

        @Override
        public IProtocol copyInstance() {
            return new TimestampProtocol();
        }

        @Override
        public String toString() {
            return provided;
        }
    }
}
