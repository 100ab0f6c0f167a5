// Stand-in for Google Play services' DataEventBuffer: the data events of one change.
package com.google.android.gms.wearable;

public interface DataEventBuffer extends Iterable<DataEvent> {
}
