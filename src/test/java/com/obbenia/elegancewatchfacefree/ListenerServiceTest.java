/*
 * Feeds the free app's ListenerService overlay and option messages under /messages/ and checks the
 * shared Settings and the default preferences. It also covers a payload that is no number, a path
 * only the paid app knows, the API client's connection and notifications.
 */
package com.obbenia.elegancewatchfacefree;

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
        Fresh.process();
        listener = Robolectric.setupService(ListenerService.class);
        settings = Settings.getInstance(listener);
        prefs = PreferenceManager.getDefaultSharedPreferences(listener);
    }

    void receive(String path, String payload) {
        // The value travels as text in the default charset, just as in the paid app's test.
        listener.onMessageReceived(new MessageEvent("/messages/" + path, payload.getBytes()));
    }

    @Test
    public void everyKnownPathLandsInSettingsAndIsSaved() {
        receive("OVER_ALPHA", "10");
        receive("OVER_RED", "20");
        receive("OVER_GREEN", "30");
        receive("OVER_BLUE", "40");
        receive("IS_MOTO", "true");
        receive("DRAW_REFLECTIONS", "false");

        assertEquals(10, settings.overAlpha);
        assertEquals(20, settings.overRed);
        assertEquals(30, settings.overGreen);
        assertEquals(40, settings.overBlue);
        assertTrue(settings.isMoto);
        assertFalse(settings.reflections);
        assertEquals(10, prefs.getInt("OVER_ALPHA", 0));
        assertEquals(20, prefs.getInt("OVER_RED", 0));
        assertEquals(30, prefs.getInt("OVER_GREEN", 0));
        assertEquals(40, prefs.getInt("OVER_BLUE", 0));
        assertTrue(prefs.getBoolean("IS_MOTO", false));
        assertFalse(prefs.getBoolean("DRAW_REFLECTIONS", true));
    }

    @Test
    public void aColourThatIsNoNumberThrowsAndSavesNothing() {
        settings.isMoto = true;
        // isMoto is first changed only in memory. IS_MOTO staying out of the preferences shows
        // that the failed parse stops before any save, and overGreen keeps its default of 0.
        assertThrows(NumberFormatException.class, () -> receive("OVER_GREEN", "green"));
        assertEquals(0, settings.overGreen);
        assertFalse(prefs.contains("IS_MOTO"));
    }

    @Test
    public void anUnknownPathChangesNothingButStillSaves() {
        settings.isMoto = true;
        // HR_TICK_SIZE is a path of the paid app. The free listener ignores it and leaves
        // hrTickSize at 15, yet it still saves, which writes the in-memory isMoto.
        receive("HR_TICK_SIZE", "20");
        assertTrue(prefs.getBoolean("IS_MOTO", false));
        assertEquals(15, settings.hrTickSize);
    }

    @Test
    public void theClientConnectsAfterTheStartAndDisconnectsWhenTheServiceEnds() {
        // The client connects only once the main looper runs after the service's start, and
        // onDestroy disconnects it.
        Fresh.idle(0);
        assertTrue(listener.mGoogleApiClient.isConnected());
        listener.onDestroy();
        assertFalse(listener.mGoogleApiClient.isConnected());
    }

    @Test
    public void showNotificationPostsTheText() {
        listener.showNotification("Settings arrived");
        listener.showNotification("Battery low", 7);
        // The one-argument call posts under id 1999; the other posts under the id it is given.
        assertEquals("Settings arrived", Fresh.notificationText(listener, 1999));
        assertEquals("Battery low", Fresh.notificationText(listener, 7));
    }
}
