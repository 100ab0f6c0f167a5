// Stand-in for Google Play services' Wearable entry point. The real data layer talks to the Play
// services app of a phone and its paired watch; this one lives in the process: every running
// WearableListenerService is a connected node, and a message sent to a node reaches that service.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
}
