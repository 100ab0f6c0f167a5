/*
 * Runs the paid WatchFace on a Watch and reads its frames pixel by pixel, using the colour counts
 * and boxes from Frames. Each part appears in its colour while its setting is on. A visible face
 * redraws every second. Time zone and battery broadcasts move the hands and the date, ambient mode
 * switches paints and stops the timer, and a bar moved on the settings screen reaches the face
 * through ListenerService. Settings is one shared instance, so the tests change it directly and
 * the next frame shows the change.
 */
package com.obbenia.elegancewatchface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.wearable.watchface.WatchFaceService;
import android.widget.SeekBar;

import com.obbenia.utils.Fresh;
import com.obbenia.utils.Settings;
import com.obbenia.utils.Watch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import static com.obbenia.utils.Frames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face at 10:08:00 on Tuesday 17 March, in the colours of its placeholder art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    /**
     * These are the colours in which the day, month and battery parts and the battery hand are
     * drawn; the other colours come from Frames.
     */
    static final int DAY = 0xFF26A69A;
    static final int MONTH = 0xFFAB47BC;
    static final int BATTERY = 0xFF7CB342;
    static final int SMALL_HAND = 0xFFFF7043;

    Settings settings;
    Watch watch;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Turning the setting off changes the frame in the box where its part is. */
    void assertHides(Runnable off, int left, int top, int right, int bottom) {
        // frame() redraws into the same screen bitmap, so the earlier frame is copied before the
        // setting changes. Without the copy, both sides of the comparison would be one bitmap.
        Bitmap before = watch.frame().copy(Bitmap.Config.ARGB_8888, false);
        off.run();
        assertTrue(changed(before, watch.frame(), left, top, right, bottom) > 0);
    }

    @Test
    public void anInteractiveFrameDrawsEachPartWhileItsSettingIsOn() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        Bitmap frame = watch.frame();
        for (int colour : new int[] {BACKGROUND, HOUR, MINUTE, SECOND, DATE, DAY, MONTH, BATTERY, SMALL_HAND}) {
            assertTrue(Integer.toHexString(colour), count(frame, colour) > 0);
        }
        // The date window shows the day of the month.
        assertEquals(0, pixelsOffTheDay(frame, "17", settings.mDateTextPaint));
        // The box around the date window is 25 x 23 pixels. Fewer than all 575 of them in the date
        // colour means the digits are drawn over it.
        assertTrue(count(frame, DATE, 236, 149, 261, 172) < 25 * 23);

        // Each box lies where that part is drawn at 10:08:00. For example, the hour tick at three
        // o'clock spans x 290 to 306, and the seconds hand sits near the top because the seconds
        // are 0.
        assertHides(() -> settings.drawHrTick = false, 290, 158, 306, 163);
        assertHides(() -> settings.drawMinTick = false, 155, 308, 166, 320);
        assertHides(() -> settings.drawSecTick = false, 163, 0, 168, 6);
        assertHides(() -> settings.drawSecHand = false, 150, 12, 170, 28);
        assertHides(() -> settings.drawDate = false, 220, 140, 280, 180);
        assertHides(() -> settings.drawDay = false, 110, 30, 210, 130);
        assertHides(() -> settings.drawMonth = false, 110, 190, 210, 290);
        assertHides(() -> settings.drawBat = false, 30, 110, 130, 210);
        // With all eight settings off, none of these colours is left anywhere in the frame.
        for (int colour : new int[] {SECOND, DATE, DAY, MONTH, BATTERY, SMALL_HAND}) {
            assertEquals(Integer.toHexString(colour), 0, count(watch.frame(), colour));
        }
    }

    @Test
    public void whileVisibleTheFaceRedrawsEverySecond() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        Fresh.idle(0);
        assertEquals(BACKGROUND, pixelAfter(watch, 1000));

        // Once hidden, the face draws no frame in three seconds, and pixelAfter gives 0 for that.
        watch.engine.onVisibilityChanged(false);
        assertEquals(0, pixelAfter(watch, 3000));
    }

    @Test
    public void theHandsAndDateFollowTheTimeZoneAndTheBatteryLevelBroadcasts() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        // At 10:08 UTC the hour hand points up left, and the battery hand (no level yet) down right.
        assertEquals(0, count(watch.frame(), HOUR, 100, 180, 150, 240));
        assertEquals(0, count(watch.frame(), SMALL_HAND, 72, 122, 88, 150));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        // Broadcasts reach the face's receivers only when the main looper runs.
        Fresh.idle(0);

        // 19:08 in Tokyo: the hour hand points down left. Half full: the battery hand points up.
        assertTrue(count(watch.frame(), HOUR, 100, 180, 150, 240) > 0);
        assertTrue(count(watch.frame(), SMALL_HAND, 72, 122, 88, 150) > 0);

        // At Kiritimati it is already 00:08 on 18 March.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Pacific/Kiritimati"));
        Fresh.idle(0);
        assertEquals(0, pixelsOffTheDay(watch.frame(), "18", settings.mDateTextPaint));
    }

    /** The interactive hand, date and hour tick paints at this alpha, their ambient twins at the other. */
    void assertInteractivePaintsAt(int alpha) {
        // Each pair adds up to 255, so in either mode one paint of the pair is fully shown and the
        // other is hidden.
        assertEquals(alpha, settings.mBitmap.getAlpha());
        assertEquals(255 - alpha, settings.mBitmapAmb.getAlpha());
        assertEquals(alpha, settings.mDateTextPaint.getAlpha());
        assertEquals(255 - alpha, settings.mDateTextPaintAmb.getAlpha());
        assertEquals(alpha, settings.mHrTickPaint.getAlpha());
        assertEquals(255 - alpha, settings.mHrTickPaintAmb.getAlpha());
    }

    @Test
    public void ambientShowsTheAmbientPartsStopsTheTimerAndLeavingUndoesIt() {
        Bundle lowBit = new Bundle();
        lowBit.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        // With PROPERTY_LOW_BIT_AMBIENT set, entering ambient mode turns off anti-aliasing and
        // bitmap filtering, and leaving it turns them back on.
        watch = new Watch(WatchFace.class, 0, lowBit);
        settings.drawTickAmb = false;
        // The main looper runs here so that the interactive timer is going before ambient mode
        // starts; the later check shows that ambient mode stops it.
        Fresh.idle(0);
        watch.engine.onAmbientModeChanged(true);

        assertInteractivePaintsAt(0);
        assertFalse(settings.mDateRect.isAntiAlias() || settings.backgroundPaint.isAntiAlias()
                || settings.textPaint.isAntiAlias() || settings.mHrTickPaintAmb.isAntiAlias()
                || settings.mDateTextPaintAmb.isAntiAlias() || settings.mBitmapAmb.isFilterBitmap());
        // This reads screen rather than calling frame(), so it is the frame that
        // onAmbientModeChanged drew by itself.
        Bitmap frame = watch.screen;
        assertTrue(count(frame, HOUR_AMBIENT) > 0 && count(frame, MINUTE_AMBIENT) > 0);
        for (int colour : new int[] {BACKGROUND, HOUR, MINUTE, SECOND, DATE, DAY, MONTH, BATTERY, SMALL_HAND}) {
            assertEquals(Integer.toHexString(colour), 0, count(frame, colour));
        }
        // The date shows, as drawDateAmb is on; the ticks do not, as drawTickAmb is off.
        assertTrue(count(frame, BLACK, 236, 149, 261, 172) < 25 * 23);
        // The 16 x 5 box on the hour tick at three o'clock is all black, so no tick is drawn
        // there.
        assertEquals(16 * 5, count(frame, BLACK, 290, 158, 306, 163));
        settings.drawTickAmb = true;
        settings.drawDateAmb = false;
        assertTrue(count(watch.frame(), BLACK, 290, 158, 306, 163) < 16 * 5);
        // frame is the same bitmap as the screen, so it now holds the frame just drawn with
        // drawDateAmb off, and the date box is all black.
        assertEquals(25 * 23, count(frame, BLACK, 236, 149, 261, 172));

        // In ambient mode the face is not redrawn on its own, even over three seconds.
        assertEquals(0, pixelAfter(watch, 3000));

        watch.engine.onAmbientModeChanged(false);
        assertInteractivePaintsAt(255);
        assertTrue(settings.mDateRect.isAntiAlias() && settings.textPaint.isAntiAlias()
                && settings.mBitmapAmb.isFilterBitmap());
        // Leaving ambient mode draws a frame at once, with no call to frame().
        assertTrue(count(watch.screen, HOUR) > 0);
        Fresh.idle(0);
        assertEquals(BACKGROUND, pixelAfter(watch, 1000));
    }

    @Test
    public void aChangeOnThePhoneReachesTheWatchAndItsNextFrame() throws Exception {
        ServiceController<ListenerService> listener = Robolectric.buildService(ListenerService.class).create();
        ConfigurationActivity screen = Robolectric.setupActivity(ConfigurationActivity.class);
        watch = new Watch(WatchFace.class, 0, new Bundle());
        // The point (222, 51) lies beyond the default hour tick at one o'clock and shows the
        // background.
        assertEquals(BACKGROUND, watch.frame().getPixel(222, 51));

        SeekBar hrTickSize = (SeekBar) screen.findViewById(R.id.sb_hrticksize);
        hrTickSize.setProgress(20);
        // The bar is 5 below the size, so progress 20 gives 25, and the screen writes that to the
        // shared Settings at once.
        assertEquals(25, settings.hrTickSize);
        // Phone and watch share one Settings in this process: put the watch's value back, so that
        // only the message can bring the new one.
        settings.hrTickSize = 15;
        // Releasing the bar is what sends the message. The listener then sets the watch's
        // Settings, which the wait looks for.
        shadowOf(hrTickSize).getOnSeekBarChangeListener().onStopTrackingTouch(hrTickSize);
        Fresh.until(() -> settings.hrTickSize == 25);

        // The hour tick at one o'clock now reaches 25 pixels in from its outer end.
        assertEquals(0xFF969696, watch.frame().getPixel(222, 51));
        listener.destroy();
    }
}
