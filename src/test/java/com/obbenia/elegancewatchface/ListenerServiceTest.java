/*
 * Feeds the paid app's ListenerService messages as the phone sends them: a path under /messages/
 * names a setting, and a text payload holds its value. It then checks the shared Settings and the
 * default preferences. It also covers a payload that is no number, a path the service does not
 * know, the connection of its API client and its notifications.
 */
package com.obbenia.elegancewatchface;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageEvent;
import com.obbenia.utils.Fresh;
import com.obbenia.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    ListenerService listener;
    Settings settings;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The tests rely on the defaults, such as hrTickSize 15, and on a preferences file without
        // DRAW_DATE, so nothing may carry over from earlier tests.
        Fresh.process();
        listener = Robolectric.setupService(ListenerService.class);
        settings = Settings.getInstance(listener);
        prefs = PreferenceManager.getDefaultSharedPreferences(listener);
    }

    void receive(String path, String payload) {
        // The payload is the value as text in the platform's default charset, which is the form
        // the listener parses.
        listener.onMessageReceived(new MessageEvent("/messages/" + path, payload.getBytes()));
    }

    @Test
    public void everyKnownPathLandsInSettingsAndIsSaved() {
        receive("IN_MIN_TICK_SIZE", "21");
        receive("OUT_MIN_TICK_SIZE", "12");
        receive("SEC_TICK_SIZE", "13");
        receive("HR_TICK_SIZE", "24");
        receive("TIME_TEXT_SIZE", "30");
        for (String flag : new String[] {"DRAW_UNUSED_DOTS", "DRAW_SECONDS_DOTS", "IS_PLUS"}) {
            receive(flag, "true");
        }
        for (String flag : new String[] {"DRAW_SEC_HAND", "DRAW_DATE", "DRAW_DAY", "DRAW_MONTH",
                "DRAW_BAT", "DRAW_HR_TICK", "DRAW_MIN_TICK", "DRAW_SEC_TICK", "DRAW_DATE_AMB",
                "DRAW_TICK_AMB"}) {
            receive(flag, "false");
            // This is checked right after each message, so each message saves by itself rather
            // than at the end of the run.
            assertFalse(flag, prefs.getBoolean(flag, true));
        }

        assertEquals(21, settings.inMinTickSize);
        assertEquals(12, settings.outMinTickSize);
        assertEquals(13, settings.secTickSize);
        assertEquals(24, settings.hrTickSize);
        assertEquals(30, settings.textSize);
        // TIME_TEXT_SIZE sets the text size on both the interactive and the ambient text paint,
        // not only the stored number.
        assertEquals(30f, settings.textPaint.getTextSize(), 0f);
        assertEquals(30f, settings.textPaintAmbient.getTextSize(), 0f);
        assertTrue(settings.drawUselessDots && settings.drawSeconds && settings.isPlus);
        assertFalse(settings.drawSecHand || settings.drawDate || settings.drawDay
                || settings.drawMonth || settings.drawBat || settings.drawHrTick
                || settings.drawMinTick || settings.drawSecTick || settings.drawDateAmb
                || settings.drawTickAmb);
        assertEquals(21, prefs.getInt("IN_MIN_TICK_SIZE", 0));
        assertEquals(12, prefs.getInt("OUT_MIN_TICK_SIZE", 0));
        assertEquals(13, prefs.getInt("SEC_TICK_SIZE", 0));
        assertEquals(24, prefs.getInt("HR_TICK_SIZE", 0));
        assertEquals(30, prefs.getInt("TIME_TEXT_SIZE", 0));
        assertTrue(prefs.getBoolean("DRAW_UNUSED_DOTS", false) && prefs.getBoolean("DRAW_SECONDS_DOTS", false)
                && prefs.getBoolean("IS_PLUS", false));
    }

    @Test
    public void aSizeThatIsNoNumberThrowsAndSavesNothing() {
        settings.drawDate = false;
        // drawDate is first changed only in memory. Because DRAW_DATE stays out of the
        // preferences, a failed parse stops before any save. An empty payload fails the same way.
        assertThrows(NumberFormatException.class, () -> receive("HR_TICK_SIZE", "big"));
        assertThrows(NumberFormatException.class, () -> receive("TIME_TEXT_SIZE", ""));
        assertEquals(15, settings.hrTickSize);
        assertFalse(prefs.contains("DRAW_DATE"));
    }

    @Test
    public void anUnknownPathChangesNothingButStillSaves() {
        settings.drawDate = false;
        // The unknown path still saves the whole Settings: both the in-memory drawDate false and
        // the untouched default of 15 for the hour ticks reach the preferences.
        receive("BACKGROUND_COLOR", "12");
        assertFalse(prefs.getBoolean("DRAW_DATE", true));
        assertEquals(15, prefs.getInt("HR_TICK_SIZE", 0));
    }

    @Test
    public void theClientConnectsAfterTheStartAndDisconnectsWhenTheServiceEnds() {
        // The client connects only once the main looper runs after the service's start.
        Fresh.idle(0);
        assertTrue(listener.mGoogleApiClient.isConnected());
        listener.onDestroy();
        assertFalse(listener.mGoogleApiClient.isConnected());
    }

    @Test
    public void showNotificationPostsTheText() {
        listener.showNotification("Settings arrived");
        listener.showNotification("Battery low", 7);
        // Without an id the notification is posted under 1999, and with one it is posted under
        // that id, so the two do not replace each other.
        assertEquals("Settings arrived", Fresh.notificationText(listener, 1999));
        assertEquals("Battery low", Fresh.notificationText(listener, 7));
    }
}
