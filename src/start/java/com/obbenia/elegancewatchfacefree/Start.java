package com.obbenia.elegancewatchfacefree;

import com.obbenia.utils.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the free app under Robolectric, its host here: mvn -q test -Pstart-free
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Watch.startApp("elegancewatchfacefree", ConfigurationActivity.class, ListenerService.class, WatchFace.class);
    }
}
