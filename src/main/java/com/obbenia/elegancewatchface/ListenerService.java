/*
 * Receives messages from the paired device and turns each into a watch face setting change: the
 * message path picks one field of the Settings object from Settings.getInstance, and the payload
 * text is parsed as a decimal integer or a boolean and stored there, after which the settings are
 * saved. On create it also connects a GoogleApiClient for the Wearable API and, once connected,
 * registers a data listener that it removes on destroy. Two helpers post a simple notification.
 */
package com.obbenia.elegancewatchface;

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

import java.util.Iterator;

public class ListenerService extends WearableListenerService
{
	/**
	 * Built in onCreate, but connect() returns before the connection exists, so anything needing
	 * the live client waits for onConnected.
	 */
	GoogleApiClient mGoogleApiClient;
	/**
	 * Stays null until onConnected runs, which may never happen if the connection fails or the
	 * service ends first.
	 */
	DataApi.DataListener mDataListener;
    Settings settings;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
        // Fetched before the client is built so onMessageReceived can write settings as soon as
        // messages arrive.
        settings = Settings.getInstance(this);

		// Build a new GoogleApiClient for the Wearable API
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		    .addApi(Wearable.API)
		    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

				@Override
				public void onConnected(Bundle connectionHint) {
					// The listener is stored in the field as it is registered so onDestroy can
					// remove this same instance.
					Wearable.DataApi.addListener(mGoogleApiClient, mDataListener = new DataApi.DataListener() {

						@Override
				        public void onDataChanged(DataEventBuffer dataEvents) {
				            // The buffer is walked with a raw Iterator, so each element needs the
				            // DataEvent cast below.
				            for (Iterator iterator = dataEvents.iterator(); iterator.hasNext();) {
				                DataEvent event = (DataEvent) iterator.next();
				                // Only changed items are looked at; deletion events are skipped.
				                if (event.getType() == DataEvent.TYPE_CHANGED) {
				                    // DataItem changed
				                    DataItem item = event.getDataItem();
				                    // The path must match exactly, with no prefix or trailing
				                    // segments.
				                    if (item.getUri().getPath().equals(
				                            "/BACKGROUND_IMAGE")) {
				                        DataMapItem.fromDataItem(item);
				                    }
				                }
				            }
				        }
					});
				}

				@Override
				public void onConnectionSuspended(int cause) 
				{
				}
		    })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                }
            })
		    .build();

        // Asynchronous: onConnected or onConnectionFailed is called later.
        mGoogleApiClient.connect();

	}

	@Override
	public void onDestroy()
	{
		// Guards the case where the service is destroyed before the connection finished and no
		// listener was added.
		if (mDataListener != null) {
			Wearable.DataApi.removeListener(mGoogleApiClient, mDataListener);
		}
		// Disconnects only after the listener is removed, because removeListener goes through this
		// client.
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}
	
	
	@Override
	public void onMessageReceived(MessageEvent messageEvent) 
	{
		// Paths are compared in turn and the first exact match wins; a path matching none reaches
		// the final else.
		if(messageEvent.getPath().equals("/messages/IN_MIN_TICK_SIZE"))
		{
			// The bytes are decoded with the platform default charset.
			String payload = new String(messageEvent.getData());
			// Radix 10, so a payload of "12" gives 12; a non-numeric payload throws
			// NumberFormatException, which skips saveSettings below.
			settings.inMinTickSize = Integer.valueOf(payload, 10);

		} else
        if(messageEvent.getPath().equals("/messages/OUT_MIN_TICK_SIZE"))
        {
            String payload = new String(messageEvent.getData());
            settings.outMinTickSize = Integer.valueOf(payload,10);
        } else
        if(messageEvent.getPath().equals("/messages/SEC_TICK_SIZE"))
        {
            String payload = new String(messageEvent.getData());
            settings.secTickSize = Integer.valueOf(payload,10);
        } else
        if(messageEvent.getPath().equals("/messages/HR_TICK_SIZE"))
        {
            String payload = new String(messageEvent.getData());
            settings.hrTickSize = Integer.valueOf(payload, 10);
        } else
		if(messageEvent.getPath().equals("/messages/TIME_TEXT_SIZE"))
		{
			String payload = new String(messageEvent.getData());
			settings.textSize = Integer.valueOf(payload, 10);

			// Both paints get the new size directly, so text drawn after this uses it without
			// re-reading textSize.
			settings.textPaint.setTextSize(settings.textSize);
			settings.textPaintAmbient.setTextSize(settings.textSize);

		} else if(messageEvent.getPath().equals("/messages/DRAW_UNUSED_DOTS"))
		{
			String payload = new String(messageEvent.getData());
			// Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" gives true
			// while "yes", "1" or an empty payload give false.
			settings.drawUselessDots = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_SECONDS_DOTS"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawSeconds = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_SEC_HAND"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawSecHand = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_DATE"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawDate = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_DAY"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawDay = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_MONTH"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawMonth = Boolean.valueOf(payload);
		}  else if(messageEvent.getPath().equals("/messages/DRAW_BAT"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawBat = Boolean.valueOf(payload);
		}else if(messageEvent.getPath().equals("/messages/DRAW_HR_TICK"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawHrTick = Boolean.valueOf(payload);
		}else if(messageEvent.getPath().equals("/messages/DRAW_MIN_TICK"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawMinTick = Boolean.valueOf(payload);
		}else if(messageEvent.getPath().equals("/messages/DRAW_SEC_TICK"))
		{
			String payload = new String(messageEvent.getData());
			settings.drawSecTick = Boolean.valueOf(payload);
		}
        //Ambient Stuff
        else if(messageEvent.getPath().equals("/messages/DRAW_DATE_AMB"))
        {
            String payload = new String(messageEvent.getData());
            settings.drawDateAmb = Boolean.valueOf(payload);
        }
        else if(messageEvent.getPath().equals("/messages/DRAW_TICK_AMB"))
        {
            String payload = new String(messageEvent.getData());
            settings.drawTickAmb = Boolean.valueOf(payload);
        }
        else if(messageEvent.getPath().equals("/messages/IS_PLUS"))
        {
            String payload = new String(messageEvent.getData());
            settings.isPlus = Boolean.valueOf(payload);
        }

		else {
			// Unrecognised paths go to the base class, and saveSettings still runs for them
			// afterwards.
			super.onMessageReceived( messageEvent );
		}
        
		// Saves after every message, so each single change is saved at once.
		settings.saveSettings();
		
	}
	

	/**
	 * Empty: data changes are handled by the listener registered in onConnected rather than here.
	 */
	@Override
	public void onDataChanged(DataEventBuffer dataEvents) 
	{
	}

	public void showNotification(String text)
	{
		// Uses the fixed id 1999, so a later call replaces the notification posted by an earlier
		// one.
		showNotification(text, 1999);
	}

	public void showNotification(String text, int id)
	{
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			            .setSmallIcon(R.drawable.ic_launcher)
			            .setContentTitle("Workz!")
			            .setContentText(text);
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// Posting with an id already shown replaces that notification instead of adding a second.
		notificationManager.notify(id, mBuilder.build());
	}


}
