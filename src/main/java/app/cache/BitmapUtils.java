package app.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Cuts sprite sheets into frames.
 */
public class BitmapUtils {

    /**
     * Cuts the sheet into frames of frameSize, row by row, left to right; a sheet smaller than
     * one frame, or none, gives no frames.
     */
    public static Bitmap[] splitBitmap(Bitmap sheet, Rect frameSize) {
        int frameWidth = frameSize.width();
        int frameHeight = frameSize.height();
        if (sheet == null || frameWidth <= 0 || frameHeight <= 0) {
            return new Bitmap[0];
        }
        // Integer division drops partial edges: a 250x100 sheet cut into 100x100 frames gives 2
        // columns and 1 row, and the last 50 px are unused.
        int columns = sheet.getWidth() / frameWidth;
        int rows = sheet.getHeight() / frameHeight;
        Bitmap[] frames = new Bitmap[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Frame (row, column) sits at row * columns + column.
                frames[row * columns + column] = Bitmap.createBitmap(sheet,
                        column * frameWidth, row * frameHeight, frameWidth, frameHeight);
            }
        }
        return frames;
    }
}
