// Stand-in for Google Play services' MessageApi: a message goes straight to the
// WearableListenerService behind the node, on the sender's thread; one sent to a node that has
// left is dropped.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class MessageApi {

    public PendingResult<Void> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        WearableListenerService service = Wearable.NodeApi.service(nodeId);
        if (service != null) {
            service.onMessageReceived(new MessageEvent(path, data));
        }
        return new PendingResult<Void>() {
            @Override
            public Void await() {
                return null;
            }
        };
    }
}
