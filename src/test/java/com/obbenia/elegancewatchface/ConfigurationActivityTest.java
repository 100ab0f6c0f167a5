/*
 * Drives the paid app's settings screen under Robolectric. Values put in the default preferences
 * show on its bars, labels and switches. A change made on a bar or switch lands in the shared
 * Settings and in the preferences at once, but reaches a RecordingListener service as a message
 * path only after the screen has been started.
 */
package com.obbenia.elegancewatchface;

import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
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

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    @Before
    public void setUp() throws Exception {
        // The defaults asserted below, such as 10 for the inner minute tick and the checked
        // ambient tick switch, hold only when nothing from an earlier test carries over.
        Fresh.process();
    }

    @Test
    public void opensWithTheStoredValuesAndTheHeader() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("HR_TICK_SIZE", 20).putInt("OUT_MIN_TICK_SIZE", 7).putBoolean("DRAW_DAY", false).commit();
        ConfigurationActivity screen = Robolectric.setupActivity(ConfigurationActivity.class);

        // The hour tick bar runs 5 below the size it shows: the stored 20 gives progress 15. The
        // inner minute tick bar does the same, with its default of 10 at progress 5, while the
        // outer one shows the stored 7 as is.
        assertEquals(15, ((SeekBar) screen.findViewById(R.id.sb_hrticksize)).getProgress());
        assertEquals("20", ((TextView) screen.findViewById(R.id.tv_hrticksize)).getText().toString());
        assertEquals(5, ((SeekBar) screen.findViewById(R.id.sb_inminticksize)).getProgress());
        assertEquals("10", ((TextView) screen.findViewById(R.id.tv_inminticksize)).getText().toString());
        assertEquals(7, ((SeekBar) screen.findViewById(R.id.sb_outminticksize)).getProgress());
        assertEquals("5", ((TextView) screen.findViewById(R.id.tv_secticksize)).getText().toString());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.sw_drawday)).isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sw_drawtickamb)).isChecked());

        ImageView header = (ImageView) screen.findViewById(R.id.iv_header);
        // The header image arrives from another thread, so the main looper is run in 50 ms steps
        // until the image is set.
        Fresh.until(() -> {
            Fresh.idle(50);
            return header.getDrawable() != null;
        });
        assertNotNull(header.getDrawable());
    }

    @Test
    public void aChangeIsStoredSavedAndOnceConnectedSentToTheWatch() throws Exception {
        ServiceController<RecordingListener> watch = Robolectric.buildService(RecordingListener.class).create();
        ActivityController<ConfigurationActivity> controller = Robolectric.buildActivity(ConfigurationActivity.class).create();
        ConfigurationActivity screen = controller.get();
        Settings settings = Settings.getInstance(screen);
        SeekBar hrTickSize = (SeekBar) screen.findViewById(R.id.sb_hrticksize);
        // The activity is only created, never shown, so the bar has no size until it is laid out
        // here. A tap at its right end then reaches the maximum, and 25 plus the offset of 5 gives
        // 30.
        hrTickSize.layout(0, 0, 300, 40);

        // Not yet connected: stored and saved, not sent.
        Fresh.tapEnd(hrTickSize);
        assertEquals(30, settings.hrTickSize);
        assertEquals("30", ((TextView) screen.findViewById(R.id.tv_hrticksize)).getText().toString());
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(screen).getInt("HR_TICK_SIZE", 0));

        // Starting the screen opens the connection. The 30 set before this point is not among the
        // two messages awaited below.
        controller.start().resume().visible();
        ((SwitchCompat) screen.findViewById(R.id.sw_drawdate)).performClick();
        assertFalse(settings.drawDate);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("DRAW_DATE", true));
        Fresh.tapEnd((SeekBar) screen.findViewById(R.id.sb_secticksize));

        // Each change is sent from its own thread, so they may arrive in either order.
        Fresh.until(() -> watch.get().messages.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("/messages/DRAW_DATE=false", "/messages/SEC_TICK_SIZE=15")),
                new HashSet<>(watch.get().messages));
        watch.destroy();
    }
}
