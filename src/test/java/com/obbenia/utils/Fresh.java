package com.obbenia.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests start from, and how they act and wait. */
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

    /** Lets the main thread run what is due in the next milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to five seconds for what another thread does. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap at the right end of the bar, as a finger would give it. */
    public static void tapEnd(SeekBar bar) {
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The text of the notification posted under this id. */
    public static String notificationText(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id).extras.getString("android.text");
    }
}
