/*
 * Holds one image region of a frame: an image type, pixel bounds, and either the encoded bytes or
 * the decoded Bitmap. The byte constructor records a content hash of the bytes. decodeImage and
 * setBitmap each replace the bytes with a Bitmap and drop the bytes. The constructor without
 * bytes, which the default constructor also uses, instead records an expected data length and a
 * receive timestamp, leaving source null and hashcode 0. Every new frame starts with
 * imageDataSource REMOTE until setImageDataSource changes it.
 */
package app.frame.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import app.util.ApexLogger;

import java.util.Arrays;

public class CsFrame {

    public final int imageType;
    public byte[] source;
    public final Rect bounds;
    public int hashcode;
    public Bitmap bitmap;
    public boolean updateFlag;
    public int dataLength;
    public ImageDataSource imageDataSource;
    /**
     * Set only by the constructor that takes it; the default constructor fills it from
     * System.nanoTime, so it is a monotonic nanosecond reading, not wall-clock time.
     */
    public long frameReceivedStart = 0;

    public CsFrame(int imageType, byte[] source, int x, int y, int w, int h, boolean update) {

        this.imageType = imageType;

        this.source = source;

        // Rect takes left, top, right, bottom, so x=10, y=20, w=100, h=50 gives the rectangle (10,
        // 20, 110, 70).
        bounds = new Rect(x, y, x + w, y + h);

        // Hashes the byte contents, not the array identity, so two frames with equal bytes get the
        // same value; a null array gives 0.
        hashcode = Arrays.hashCode(source);

        this.updateFlag = update;

        this.imageDataSource = ImageDataSource.REMOTE;
    }

    public CsFrame(int imageType, int x, int y, int w, int h, int dataLength, long frameReceivedStart) {
        // No bytes are available yet, so the frame is always marked as an update and its hash is
        // 0.
        this(imageType, null, x, y, w, h, true);
        this.dataLength = dataLength;
        this.frameReceivedStart = frameReceivedStart;

    }

    public CsFrame() {
        // Builds an empty placeholder: type 153, zero-size bounds at the origin, data length 0 and
        // the current nanoTime.
        this(153, 0, 0, 0, 0, 0, System.nanoTime());
    }

    public long getFrameReceivedStart() {
        return frameReceivedStart;
    }

    public int getImageType() {
        return imageType;
    }

    public int getHashcode() {
        return hashcode;
    }

    public Rect getBounds() {
        return bounds;
    }

    public byte[] getSource() {
        return source;
    }

    public ImageDataSource getImageDataSource() {
        return imageDataSource;
    }

    public void setImageDataSource(ImageDataSource imageDataSource) {
        this.imageDataSource = imageDataSource;
        if (ApexLogger.traceEnabled) {
            Log.d("CsFrame", "setImageDataSource(): " + imageDataSource + " | " + hashcode + " | " + bitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing source releases the encoded bytes once a Bitmap exists; hashcode still reflects
        // the bytes given at construction.
        this.source = null;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void decodeImage() {
        if (ApexLogger.traceEnabled) {
            Log.d("CsFrame", "decodeImage(): " + toString());
        }
        // Runs only while bytes are present, so a second call, or a call after setBitmap, changes
        // nothing.
        if (source != null) {
            // decodeByteArray returns null when the bytes cannot be decoded, and source is still
            // cleared next, so a failed decode leaves both fields null.
            this.bitmap = BitmapFactory.decodeByteArray(source, 0, source.length);
            this.source = null;
        }
    }

    public boolean isUpdate() {
        return updateFlag;
    }

    public int getDataLength() {
        return dataLength;
    }

    @Override
    public String toString() {
        return "CsFrame{" +
                "imageType=" + imageType +
                ", source=" + source +
                ", bounds=" + bounds +
                ", hashcode=" + hashcode +
                ", bitmap=" + bitmap +
                ", isUpdate=" + updateFlag +
                ", imageDataSource=" + imageDataSource +
                ", dataLength=" + dataLength +
                '}';
    }
}
