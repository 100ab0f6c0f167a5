package com.obbenia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** The colours of the placeholder art, and what the tests look for in a frame. */
public class Frames {
    public static final int BACKGROUND = 0xFF263238;
    public static final int HOUR = 0xFFFFC107;
    public static final int MINUTE = 0xFF64B5F6;
    public static final int SECOND = 0xFFF44336;
    public static final int DATE = 0xFFFFF8E1;
    public static final int HOUR_AMBIENT = 0xFF9E9E9E;
    public static final int MINUTE_AMBIENT = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    /** How many pixels of the bitmap in the given box have exactly this colour. */
    public static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    public static int count(Bitmap bitmap, int color) {
        return count(bitmap, color, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** How many pixels in the given box differ between the two bitmaps. */
    public static int changed(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Erases the watch's screen, lets the main thread run for the milliseconds, and returns the
     * pixel at (60, 250): the background's colour once the face has drawn a frame, else 0.
     */
    public static int pixelAfter(Watch watch, long millis) {
        watch.screen.eraseColor(0);
        Fresh.idle(millis);
        return watch.screen.getPixel(60, 250);
    }

    /** How many pixels inside the date window's frame are not the day, written in the paint. */
    public static int pixelsOffTheDay(Bitmap frame, String day, Paint paint) {
        Bitmap date = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(date);
        canvas.drawColor(DATE);
        canvas.drawText(day, 248, 167, paint);
        return changed(date, frame, 236, 149, 261, 172);
    }
}
