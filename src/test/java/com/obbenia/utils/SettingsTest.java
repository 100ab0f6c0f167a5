/*
 * Checks that values the ListenerService receives are stored, not only held in memory: it gets two
 * messages, each a path under /messages/ with its value as text, then Fresh.process() drops the
 * Settings instance as a new process would, and a Settings built afresh reads secTickSize 9 and
 * drawMonth false, while untouched outMinTickSize still reads 5.
 */
package com.obbenia.utils;

import com.google.android.gms.wearable.MessageEvent;
import com.obbenia.elegancewatchface.ListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Fresh.process();
    }

    @Test
    public void whatTheListenerSavesIsThereWhenSettingsIsNextCreated() throws Exception {
        ListenerService listener = Robolectric.setupService(ListenerService.class);
        listener.onMessageReceived(new MessageEvent("/messages/SEC_TICK_SIZE", "9".getBytes()));
        listener.onMessageReceived(new MessageEvent("/messages/DRAW_MONTH", "false".getBytes()));

        Fresh.process();
        Settings settings = Settings.getInstance(listener);
        assertEquals(9, settings.secTickSize);
        assertFalse(settings.drawMonth);
        assertEquals(5, settings.outMinTickSize);
    }
}
