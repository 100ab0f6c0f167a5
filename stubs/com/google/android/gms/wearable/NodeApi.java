// Stand-in for Google Play services' NodeApi: the connected nodes are the WearableListenerServices
// running now; each joins when it is created and leaves when it is destroyed.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeApi {

    private final Map<String, WearableListenerService> services = new LinkedHashMap<>();
    private int joined;

    synchronized String join(WearableListenerService service) {
        String id = "node-" + (++joined);
        services.put(id, service);
        return id;
    }

    synchronized void leave(String id) {
        services.remove(id);
    }

    synchronized WearableListenerService service(String id) {
        return services.get(id);
    }

    /**
     * Here the node list is a snapshot taken when this is called and await() returns it at once;
     * with Play services, await() blocks until the nodes are found.
     */
    public synchronized PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>();
        for (final String id : services.keySet()) {
            nodes.add(new Node() {
                @Override
                public String getId() {
                    return id;
                }
            });
        }
        return new PendingResult<GetConnectedNodesResult>() {
            @Override
            public GetConnectedNodesResult await() {
                return new GetConnectedNodesResult() {
                    @Override
                    public List<Node> getNodes() {
                        return nodes;
                    }
                };
            }
        };
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
