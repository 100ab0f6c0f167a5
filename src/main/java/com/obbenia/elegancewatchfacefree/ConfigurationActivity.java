/*
 * Lets the user set four overlay values (alpha, red, green, blue) with seek bars, keeps them in
 * the shared Settings instance and pushes each released value to every connected Wearable node.
 * onCreate loads Settings, starts a GoogleApiClient for the Wearable API and fills each label and
 * bar from the stored values. While a bar moves, its listener updates the label and the matching
 * Settings field in memory. On release it saves all settings and, only if the client is connected
 * at that moment, starts a thread that calls sendMessage with a path and the value as text.
 * onDestroy disconnects the client.
 */
package com.obbenia.elegancewatchfacefree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.obbenia.utils.Settings;
import com.squareup.picasso.Picasso;

public class ConfigurationActivity extends ActionBarActivity {

    Context context;
    /**
     * The same process-wide object any other Settings.getInstance caller gets, so field writes
     * here change it for them too.
     */
    Settings settings;
    private final String TAG = "EleganceFree";
    /**
     * Connected in onCreate and disconnected in onDestroy; sendMessage needs it connected and uses
     * it from worker threads.
     */
    GoogleApiClient mGoogleApiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = Settings.getInstance(context);


        // Request access only to the Wearable API
        setContentView(R.layout.activity_main);
        // connect() below is asynchronous, so isConnected() stays false until onConnected fires,
        // and a bar released before then is only saved locally.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "Api Connected");
                        // Persists the current in-memory values once the client connects; nothing
                        // is sent to the watch here.
                        settings.saveSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }

                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // Only logged; no new connect() is made here, so later releases save
                        // locally but send nothing.
                        Log.e(TAG, "Failed to connect to Google API Client");
                    }


                }).build();
        mGoogleApiClient.connect();

        final ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
        final TextView tvAlpha = (TextView) findViewById(R.id.tv_over_alpha);
        final SeekBar sbAlpha = (SeekBar) findViewById(R.id.sb_over_alpha);
        final TextView tvRed = (TextView) findViewById(R.id.tv_over_red);
        final SeekBar sbRed = (SeekBar) findViewById(R.id.sb_over_red);
        final TextView tvGreen = (TextView) findViewById(R.id.tv_over_green);
        final SeekBar sbGreen = (SeekBar) findViewById(R.id.sb_over_green);
        final TextView tvBlue = (TextView) findViewById(R.id.tv_over_blue);
        final SeekBar sbBlue = (SeekBar) findViewById(R.id.sb_over_blue);

        // Loads the header from the app's assets, scaled to the view's size and center-cropped.
        Picasso.with(context).load("file:///android_asset/settings_header.jpg").fit().centerCrop().into(ivHeader);

        ivHeader.setVisibility(View.GONE);

        // Labels and bars are filled before any listener is attached, so these setProgress calls
        // trigger no onProgressChanged, save or send.
        tvAlpha.setText(String.valueOf(settings.overAlpha));
        tvRed.setText(String.valueOf(settings.overRed));
        tvGreen.setText(String.valueOf(settings.overGreen));
        tvBlue.setText(String.valueOf(settings.overBlue));

        sbAlpha.setProgress(settings.overAlpha);
        sbRed.setProgress(settings.overRed);
        sbGreen.setProgress(settings.overGreen);
        sbBlue.setProgress(settings.overBlue);

        // Every progress change, from the user or from code, updates the label and the Settings
        // field; saving and sending wait for the release.
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvAlpha.setText(String.valueOf(progress));
                settings.overAlpha = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // saveSettings writes every persisted field, not only alpha.
                settings.saveSettings();
                // Captured in a final local so the thread sends the value at release time even if
                // the bar moves again before it runs.
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    // sendMessage blocks on await(), which must not run on the UI thread, so each
                    // release gets its own short-lived thread.
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            // Releasing the bar at 128 sends path "/messages/OVER_ALPHA" with the
                            // bytes of the text "128".
                            sendMessage("/messages/OVER_ALPHA", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });
        // Same pattern as alpha, for the red field and path "/messages/OVER_RED".
        sbRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvRed.setText(String.valueOf(progress));
                settings.overRed = seekBar.getProgress();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            sendMessage("/messages/OVER_RED", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });
        // Same pattern as alpha, for the green field and path "/messages/OVER_GREEN".
        sbGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvGreen.setText(String.valueOf(progress));
                settings.overGreen = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            sendMessage("/messages/OVER_GREEN", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });
        // Same pattern as alpha, for the blue field and path "/messages/OVER_BLUE".
        sbBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvBlue.setText(String.valueOf(progress));
                settings.overBlue = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            sendMessage("/messages/OVER_BLUE", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Pairs with connect() in onCreate so the client is released with the activity.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so this activity adds no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other ids go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocks while fetching the connected nodes, then sends to each in turn and waits for each
     * result, which is not checked. With no nodes connected, nothing is sent.
     */
    private void sendMessage(String identifier, String message) {
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        for (Node node : nodes.getNodes()) {
            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), identifier, message.getBytes()).await();
        }
    }
}
