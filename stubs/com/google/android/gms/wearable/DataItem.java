// Stand-in for Google Play services' DataItem: a data item, named by its URI.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
