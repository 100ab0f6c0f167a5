/*
 * Robolectric tests that build the watch face through Watch, draw frames into bitmaps and check
 * them pixel by pixel against the placeholder art's colours from Frames, at a clock fixed by
 * Fresh. Each test starts from a new Settings instance that the face draws from, so writing its
 * fields, such as overAlpha and overRed, changes the next frame. Timers are checked by erasing the
 * screen, running the main looper for a while and reading one pixel, where 0 means nothing redrew
 * it.
 */
package com.obbenia.elegancewatchfacefree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
     * The grey of the ticks; the box 290..306 by 158..163 holds a tick in the plain, overlaid and
     * ambient frames alike.
     */
    static final int TICK = 0xFF969696;
    /**
     * What the overlay gives once overAlpha and overRed are both 255.
     */
    static final int RED = 0xFFFF0000;

    /**
     * The same instance the face reads, so its fields act on the next frame drawn.
     */
    Settings settings;
    Watch watch;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance, or the static instance from an earlier test, with its
        // overlay still set, would be reused.
        Fresh.process();
        settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFrameDrawsTheFillBackgroundOverlayTicksDateAndHands() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        Bitmap frame = watch.frame();
        // The hex string names the colour in a failure message.
        for (int colour : new int[] {BACKGROUND, HOUR, MINUTE, SECOND, DATE}) {
            assertTrue(Integer.toHexString(colour), count(frame, colour) > 0);
        }
        // With no overlay the corner is black; the same pixel turns red once the overlay is
        // opaque.
        assertEquals(BLACK, frame.getPixel(0, 0));
        assertTrue(count(frame, TICK, 290, 158, 306, 163) > 0);
        // The date window shows the day of the month.
        assertEquals(0, pixelsOffTheDay(frame, "17", settings.mDateTextPaint));
        // The box is 25 by 23, so 575 pixels; fewer than that in the date colour means the digits
        // cover part of it.
        assertTrue(count(frame, DATE, 236, 149, 261, 172) < 25 * 23);

        // An opaque red overlay covers the fill and the background, under the ticks and hands.
        settings.overAlpha = 255;
        settings.overRed = 255;
        // Alpha 255 hides all under the overlay, so no background pixel may be left, while the
        // ticks, hands and date drawn after it stay.
        frame = watch.frame();
        assertEquals(RED, frame.getPixel(0, 0));
        // The pixel that pixelAfter reads, which shows the background when there is no overlay.
        assertEquals(RED, frame.getPixel(60, 250));
        assertEquals(0, count(frame, BACKGROUND));
        assertTrue(count(frame, TICK, 290, 158, 306, 163) > 0);
        assertTrue(count(frame, HOUR) > 0 && count(frame, DATE) > 0);
    }

    @Test
    public void ambientHidesTheSecondHandTicksAndOverlayAndStopsTheTimer() {
        Bundle lowBit = new Bundle();
        lowBit.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        watch = new Watch(WatchFace.class, 0, lowBit);
        settings.overAlpha = 255;
        settings.overRed = 255;
        // Runs what is already due on the main thread before ambient mode begins.
        Fresh.idle(0);
        watch.engine.onAmbientModeChanged(true);

        // No frame() call: the screen already holds what was drawn when ambient mode began.
        Bitmap frame = watch.screen;
        assertTrue(count(frame, HOUR_AMBIENT) > 0 && count(frame, MINUTE_AMBIENT) > 0);
        for (int colour : new int[] {RED, BACKGROUND, HOUR, MINUTE, SECOND, DATE}) {
            assertEquals(Integer.toHexString(colour), 0, count(frame, colour));
        }
        // The hour ticks stay; the minute ticks at six o'clock and the fine ticks go.
        assertTrue(count(frame, TICK, 290, 158, 306, 163) > 0);
        // 155..166 by 308..320 is 11 by 12, so all 132 pixels must be black.
        assertEquals(11 * 12, count(frame, BLACK, 155, 308, 166, 320));
        // 163..168 by 0..6 is 5 by 6, so all 30 pixels must be black.
        assertEquals(5 * 6, count(frame, BLACK, 163, 0, 168, 6));
        assertFalse(settings.mDateRect.isAntiAlias() || settings.mDateTextPaint.isAntiAlias()
                || settings.mBitmapAmb.isFilterBitmap());

        // With the timer stopped, three seconds pass and nothing redraws the erased screen.
        assertEquals(0, pixelAfter(watch, 3000));

        watch.engine.onAmbientModeChanged(false);
        assertTrue(count(watch.screen, SECOND) > 0 && count(watch.screen, RED) > 0);
        // Leaving ambient turns anti-aliasing and bitmap filtering back on.
        assertTrue(settings.mDateRect.isAntiAlias() && settings.mDateTextPaint.isAntiAlias()
                && settings.mBitmapAmb.isFilterBitmap());
        Fresh.idle(0);
        // After one second the timer has drawn again, and the overlay gives red at the sampled
        // pixel.
        assertEquals(RED, pixelAfter(watch, 1000));
    }

    @Test
    public void aChinBendsOnlyTheTicksAroundSixOClock() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        // Copied so the comparison does not hang on whether two watches share a bitmap.
        Bitmap round = watch.frame().copy(Bitmap.Config.ARGB_8888, false);
        watch = new Watch(WatchFace.class, 30, new Bundle());
        Bitmap chin = watch.frame();
        // Near six o'clock the chin of 30 changes pixels; the top 240 rows across the full width
        // must stay the same.
        assertTrue(changed(round, chin, 140, 270, 181, 300) > 0);
        assertEquals(0, changed(round, chin, 0, 0, Watch.SIZE, 240));
    }

    @Test
    public void whileVisibleTheFaceRedrawsEverySecondAndFollowsTheTimeZone() {
        watch = new Watch(WatchFace.class, 0, new Bundle());
        Fresh.idle(0);
        assertEquals(BACKGROUND, pixelAfter(watch, 1000));
        // At 10:08 UTC the hour hand points up left; at 19:08 in Tokyo down left.
        assertEquals(0, count(watch.screen, HOUR, 100, 180, 150, 240));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        Fresh.idle(0);
        assertTrue(count(watch.frame(), HOUR, 100, 180, 150, 240) > 0);
        // At Kiritimati it is already 00:08 on 18 March.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Pacific/Kiritimati"));
        Fresh.idle(0);
        // The date follows the zone too, so crossing midnight changes the day.
        assertEquals(0, pixelsOffTheDay(watch.frame(), "18", settings.mDateTextPaint));

        watch.engine.onVisibilityChanged(false);
        // Once hidden, the face stops redrawing, so the erased screen stays 0.
        assertEquals(0, pixelAfter(watch, 3000));
    }

    @Test
    public void anEngineThatEndsLeavesTheOtherEngineDrawing() {
        Watch preview = new Watch(WatchFace.class, 0, new Bundle());
        watch = new Watch(WatchFace.class, 0, new Bundle());
        // Hidden and then destroyed, as an engine ends; if that stopped anything shared, the other
        // engine's screen would stay erased.
        preview.engine.onVisibilityChanged(false);
        preview.engine.onDestroy();
        Fresh.idle(0);
        assertEquals(BACKGROUND, pixelAfter(watch, 1000));
    }

    @Test
    public void aMovedBarReachesTheWatchAndItsNextFrameShowsTheNewOverlay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("OVER_RED", 255).commit();
        Fresh.process();
        // Creating the listener makes it a node of the in-process data layer, so the screen's
        // messages can reach it.
        ServiceController<ListenerService> listener = Robolectric.buildService(ListenerService.class).create();
        ConfigurationActivity screen = Robolectric.setupActivity(ConfigurationActivity.class);
        settings = Settings.getInstance(screen);
        watch = new Watch(WatchFace.class, 0, new Bundle());
        // Red is set but alpha is 0, so the background still shows.
        assertEquals(BACKGROUND, watch.frame().getPixel(60, 250));

        SeekBar alpha = (SeekBar) screen.findViewById(R.id.sb_over_alpha);
        alpha.setProgress(255);
        assertEquals(255, settings.overAlpha);
        // Phone and watch share one Settings in this process: put the watch's value back, so that
        // only the message can bring the new one.
        settings.overAlpha = 0;
        // The message may come from another thread, so the test polls up to five seconds instead
        // of idling the looper.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        Fresh.until(() -> settings.overAlpha == 255);

        assertEquals(RED, watch.frame().getPixel(60, 250));
        // Destroying it takes its node out of the data layer.
        listener.destroy();
    }
}
