/*
 * Drives the free app's settings screen with its four overlay bars. Stored values show unchanged
 * on each bar and its label. A released bar is stored in the shared Settings and in the
 * preferences at once, but is sent to a RecordingListener only after the screen has started.
 */
package com.obbenia.elegancewatchfacefree;

import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbenia.utils.Fresh;
import com.obbenia.utils.RecordingListener;
import com.obbenia.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stored overlay values must not carry over between tests, or the defaults and the
        // preference reads would differ.
        Fresh.process();
    }

    @Test
    public void opensWithTheStoredOverlay() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("OVER_ALPHA", 128).putInt("OVER_RED", 1).putInt("OVER_GREEN", 2).putInt("OVER_BLUE", 3).commit();
        ConfigurationActivity screen = Robolectric.setupActivity(ConfigurationActivity.class);
        int[] bars = {R.id.sb_over_alpha, R.id.sb_over_red, R.id.sb_over_green, R.id.sb_over_blue};
        int[] labels = {R.id.tv_over_alpha, R.id.tv_over_red, R.id.tv_over_green, R.id.tv_over_blue};
        int[] stored = {128, 1, 2, 3};
        // Unlike the paid app's size bars, these bars show the stored value as their progress with
        // no offset.
        for (int i = 0; i < 4; i++) {
            assertEquals(stored[i], ((SeekBar) screen.findViewById(bars[i])).getProgress());
            assertEquals(String.valueOf(stored[i]), ((TextView) screen.findViewById(labels[i])).getText().toString());
        }
    }

    @Test
    public void aReleasedBarIsStoredSavedAndOnceConnectedSentToTheWatch() throws Exception {
        ServiceController<RecordingListener> watch = Robolectric.buildService(RecordingListener.class).create();
        ActivityController<ConfigurationActivity> controller = Robolectric.buildActivity(ConfigurationActivity.class).create();
        ConfigurationActivity screen = controller.get();
        Settings settings = Settings.getInstance(screen);
        SeekBar red = (SeekBar) screen.findViewById(R.id.sb_over_red);
        // Because the screen is created but not shown, it has not laid the bar out. Giving the bar
        // a size lets the tap at its right end land on the maximum, 255.
        red.layout(0, 0, 300, 40);

        // Not yet connected: stored and saved, not sent.
        Fresh.tapEnd(red);
        assertEquals(255, settings.overRed);
        assertEquals("255", ((TextView) screen.findViewById(R.id.tv_over_red)).getText().toString());
        assertEquals(255, PreferenceManager.getDefaultSharedPreferences(screen).getInt("OVER_RED", 0));

        // Only from now on can the screen send, so the single message awaited below is for blue.
        // Red's earlier 255 is never sent.
        controller.start().resume().visible();
        Fresh.tapEnd((SeekBar) screen.findViewById(R.id.sb_over_blue));
        assertEquals(255, PreferenceManager.getDefaultSharedPreferences(screen).getInt("OVER_BLUE", 0));
        Fresh.until(() -> watch.get().messages.size() == 1);
        assertEquals(Collections.singletonList("/messages/OVER_BLUE=255"), watch.get().messages);
        watch.destroy();
    }
}
