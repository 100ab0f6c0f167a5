/*
 * Applies watch-face settings sent from a paired device and watches for background-image data
 * changes. Each recognised message path carries one value as text. onMessageReceived parses it
 * into a field of the shared Settings instance and then calls saveSettings. onCreate builds and
 * starts connecting a GoogleApiClient. Once it connects, a DataApi listener is registered that
 * picks out changed items at "/BACKGROUND_IMAGE". onDestroy removes that listener, if one was
 * registered, and then disconnects. The showNotification helpers post a simple notification
 * through NotificationManagerCompat.
 */
package com.obbenia.elegancewatchfacefree;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.obbenia.utils.Settings;

public class ListenerService extends WearableListenerService {

    GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until the client connects, so it is still null if the connection never succeeds
     * or is still pending when the service is destroyed.
     */
    DataApi.DataListener mDataListener;
    /**
     * The Settings singleton from getInstance; onMessageReceived writes its fields.
     */
    Settings settings;
    @Override
    public void onCreate() {
        super.onCreate();
        settings = Settings.getInstance(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // Registration waits for onConnected because DataApi calls need a
                        // connected client; assigning inside the call keeps the reference that
                        // onDestroy removes.
                        Wearable.DataApi.addListener(mGoogleApiClient, mDataListener = new DataApi.DataListener() {
                            @Override
                            public void onDataChanged(DataEventBuffer dataEvents) {

                                // Only TYPE_CHANGED events whose item path is exactly
                                // "/BACKGROUND_IMAGE" reach the conversion; deletions and other
                                // paths are skipped.
                                for (DataEvent event : dataEvents) {
                                    if (event.getType() == DataEvent.TYPE_CHANGED) {
                                        if (event.getDataItem().getUri().getPath()
                                                .equals("/BACKGROUND_IMAGE")) {
                                            DataItem item = event.getDataItem();
                                            DataMapItem.fromDataItem(item);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                    }
                })
                .build();
        // connect returns at once; the data listener is added later, when onConnected fires.
        mGoogleApiClient.connect();

    }

    @Override
    public void onDestroy() {
        // Skips removal when the client never connected and no listener exists.
        if (mDataListener != null) {
            Wearable.DataApi.removeListener(mGoogleApiClient, mDataListener);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }


    /**
     * Left empty; data changes are handled by the listener registered in onCreate instead.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

    }

    /**
     * Payload bytes are decoded with the platform default charset. The colour paths parse a
     * base-10 integer, so the text "128" gives 128; non-numeric text throws NumberFormatException
     * before saveSettings is reached. The boolean paths give true only for "true" in any letter
     * case; any other text gives false.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals("/messages/OVER_ALPHA")) {
            String value = new String(messageEvent.getData());
            settings.overAlpha = Integer.valueOf(value, 10);

        } else if (messageEvent.getPath().equals("/messages/OVER_RED")) {
            String value = new String(messageEvent.getData());
            settings.overRed = Integer.valueOf(value, 10);

        } else if (messageEvent.getPath().equals("/messages/OVER_GREEN")) {
            String value = new String(messageEvent.getData());
            settings.overGreen = Integer.valueOf(value, 10);

        } else if (messageEvent.getPath().equals("/messages/OVER_BLUE")) {
            String value = new String(messageEvent.getData());
            settings.overBlue = Integer.valueOf(value, 10);


        } else if (messageEvent.getPath().equals("/messages/IS_MOTO")) {
            String value = new String(messageEvent.getData());

            settings.isMoto = Boolean.valueOf(value);

        } else if (messageEvent.getPath().equals("/messages/DRAW_REFLECTIONS")) {
            String value = new String(messageEvent.getData());

            settings.reflections = Boolean.valueOf(value);

        } else {
            // Unrecognised paths are passed to the superclass, yet the saveSettings call below
            // still runs for them.
            super.onMessageReceived(messageEvent);
        }
        settings.saveSettings();
    }


    /**
     * Always uses id 1999, so each call replaces the notification posted by the previous one.
     */
    public void showNotification(String text) {
        showNotification(text,1999);
    }

    /**
     * issueNum is the notification id; posting again with an id that is already showing replaces
     * that notification instead of adding a new one.
     */
    public void showNotification(String text, int issueNum) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Workz!")
                        .setContentText(text);
        // Gets an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr =
                NotificationManagerCompat.from(this);
        // Builds the notification and issues it.
        mNotifyMgr.notify(issueNum, mBuilder.build());
    }

}
