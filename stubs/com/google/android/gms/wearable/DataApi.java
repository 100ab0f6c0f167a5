// Stand-in for Google Play services' DataApi: it keeps the listeners that register until they
// are removed. Nothing in this project puts data items, so no event is ever sent to them.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class DataApi {

    private final List<DataListener> listeners = new ArrayList<>();

    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
