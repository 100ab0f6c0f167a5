package com.obbenia.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the tests start from, and what they wait for and count. */
public class Fresh {

    /** 2026-03-17 10:08:00 UTC, a Tuesday. */
    public static final long NOW = 1773742080000L;

    /** Settings not yet created, as in a new process, on a UTC clock that shows NOW. */
    public static void process() throws Exception {
        Field settings = Settings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(NOW);
    }

    /** Waits up to five seconds for what another thread does. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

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

    public static int count(Bitmap bitmap, int color) {
        return count(bitmap, color, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
