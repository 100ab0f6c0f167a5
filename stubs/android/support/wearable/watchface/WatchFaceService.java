// Stand-in for the Wear watch-face framework's WatchFaceService (the watch's host for watch
// faces, which no registry serves): only the constants that the faces read.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WatchFaceService extends Service {

    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
