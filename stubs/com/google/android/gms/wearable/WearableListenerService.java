// Stand-in for Google Play services' WearableListenerService: while it runs it is a connected node
// of the in-process data layer (see Wearable), and messages sent to that node reach
// onMessageReceived.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    private String nodeId;

    @Override
    public void onCreate() {
        super.onCreate();
        nodeId = Wearable.NodeApi.join(this);
    }

    @Override
    public void onDestroy() {
        Wearable.NodeApi.leave(nodeId);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
