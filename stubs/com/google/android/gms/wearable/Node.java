// Stand-in for Google Play services' Node: a connected watch, here a running
// WearableListenerService.
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
