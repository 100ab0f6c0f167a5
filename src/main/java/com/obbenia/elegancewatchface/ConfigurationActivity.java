/*
 * Lets the user change watch face settings and forwards each change to connected wearable nodes.
 * onCreate loads the shared Settings values into seek bars and switches, then attaches listeners.
 * Each listener updates a Settings field, persists it with saveSettings and, if the Google API
 * client is connected at that moment, sends the new value as text on a per-setting message path
 * from a new background thread. The client is connected in onCreate and disconnected in onDestroy,
 * and saveSettings also runs whenever it connects. Until the client connects, changes are saved
 * but not sent.
 */
package com.obbenia.elegancewatchface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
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
     * Shared instance from Settings.getInstance; listeners write its public fields directly and
     * then call saveSettings, so each field must be assigned before the save that should include
     * it.
     */
    Settings settings;
    /**
     * Built and connected in onCreate and disconnected in onDestroy; sendMessage blocks on it, so
     * listeners call it only off the UI thread and only when isConnected is true when the thread
     * starts.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = Settings.getInstance(context);

        setContentView(R.layout.activity_main);

        // Only the Wearable API is added; connect() returns at once and the connection completes
        // later through the callbacks below.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d("test", "onConnected");
                        // Runs saveSettings on every successful connection, so settings are
                        // written again at that point even if the user changed nothing.
                        settings.saveSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Failure is only logged, so the client stays unconnected and every later
                        // change is saved locally but never sent.
                        Log.e("test", "Failed to connect to Google API Client");
                    }
                })
                .build();
        mGoogleApiClient.connect();

        final ImageView ivHeader = (ImageView) findViewById(R.id.iv_header);
        final TextView tvInMinTickSize = (TextView) findViewById(R.id.tv_inminticksize);
        final SeekBar sbInMinTickSize = (SeekBar) findViewById(R.id.sb_inminticksize);
        final TextView tvOutMinTickSize = (TextView) findViewById(R.id.tv_outminticksize);
        final SeekBar sbOutMinTickSize = (SeekBar) findViewById(R.id.sb_outminticksize);
        final TextView tvSecTickSize = (TextView) findViewById(R.id.tv_secticksize);
        final SeekBar sbSecTickSize = (SeekBar) findViewById(R.id.sb_secticksize);
        final TextView tvHrTickSize = (TextView) findViewById(R.id.tv_hrticksize);
        final SeekBar sbHrTickSize = (SeekBar) findViewById(R.id.sb_hrticksize);
        final SwitchCompat swDrawDate = (SwitchCompat) findViewById(R.id.sw_drawdate);
        final SwitchCompat swDrawDay = (SwitchCompat) findViewById(R.id.sw_drawday);
        final SwitchCompat swDrawMonth = (SwitchCompat) findViewById(R.id.sw_drawmonth);
        final SwitchCompat swDrawBat = (SwitchCompat) findViewById(R.id.sw_drawbat);
        final SwitchCompat swDrawHrTick = (SwitchCompat) findViewById(R.id.sw_drawhrtick);
        final SwitchCompat swDrawMinTick = (SwitchCompat) findViewById(R.id.sw_drawmintick);
        final SwitchCompat swDrawSecTick = (SwitchCompat) findViewById(R.id.sw_drawsectick);
        final SwitchCompat swDrawDateAmb = (SwitchCompat)findViewById(R.id.sw_drawdateamb);
        final SwitchCompat swDrawTickAmb = (SwitchCompat)findViewById(R.id.sw_drawtickamb);

        // Picasso loads the bundled asset, scales it to the header view's size and crops it around
        // the center.
        Picasso.with(context).load("file:///android_asset/settings_header.jpg").fit().centerCrop().into(ivHeader);

        // The hour and inner-minute bars hold size minus 5, so progress 0 means size 5; a saved
        // hrTickSize of 12 puts the thumb at 7. The outer-minute and second bars hold the size
        // directly. All values here are set before any listener is attached, so loading them
        // neither saves nor sends anything.
        sbHrTickSize.setProgress(settings.hrTickSize - 5);
        sbInMinTickSize.setProgress(settings.inMinTickSize - 5);
        sbOutMinTickSize.setProgress(settings.outMinTickSize);
        sbSecTickSize.setProgress(settings.secTickSize);
        tvHrTickSize.setText(String.valueOf(settings.hrTickSize));
        tvInMinTickSize.setText(String.valueOf(settings.inMinTickSize));
        tvOutMinTickSize.setText(String.valueOf(settings.outMinTickSize));
        tvSecTickSize.setText(String.valueOf(settings.secTickSize));
        swDrawDate.setChecked(settings.drawDate);
        swDrawDay.setChecked(settings.drawDay);
        swDrawMonth.setChecked(settings.drawMonth);
        swDrawBat.setChecked(settings.drawBat);
        swDrawHrTick.setChecked(settings.drawHrTick);
        swDrawMinTick.setChecked(settings.drawMinTick);
        swDrawSecTick.setChecked(settings.drawSecTick);
        swDrawDateAmb.setChecked(settings.drawDateAmb);
        swDrawTickAmb.setChecked(settings.drawTickAmb);

        // onProgressChanged fires on every step of a drag, so it only updates the label and the
        // in-memory field; saving and sending wait for onStopTrackingTouch, giving one write and
        // one message per drag.
        sbInMinTickSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds back the offset of 5 used when loading: progress 3 shows and stores 8.
                tvInMinTickSize.setText(String.valueOf(progress + 5));
                settings.inMinTickSize = seekBar.getProgress() + 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                // Captured in a final local so the Runnable can read it; it fixes the value at the
                // moment the thumb is released.
                final int sendValue = seekBar.getProgress() + 5;
                // sendMessage waits on blocking calls, so it runs on a new thread instead of the
                // UI thread; when the client is not connected the change stays local.
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/IN_MIN_TICK_SIZE", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });

        // The outer-minute size uses raw progress with no offset, so the lowest value stored and
        // sent is 0.
        sbOutMinTickSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOutMinTickSize.setText(String.valueOf(progress));
                settings.outMinTickSize = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/OUT_MIN_TICK_SIZE", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });

        // The second tick size also uses raw progress, following the same save-then-send steps on
        // release.
        sbSecTickSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSecTickSize.setText(String.valueOf(progress));
                settings.secTickSize = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress();
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/SEC_TICK_SIZE", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });

        // The hour tick size uses the same offset of 5 as the inner-minute bar, matching how it
        // was loaded above.
        sbHrTickSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvHrTickSize.setText(String.valueOf(progress + 5));
                settings.hrTickSize = seekBar.getProgress() + 5;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.saveSettings();
                final int sendValue = seekBar.getProgress() + 5;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/HR_TICK_SIZE", String.valueOf(sendValue));
                        }
                    }).start();
                }
            }
        });

        // Each switch acts immediately on toggle: set its Settings field, save, then send the new
        // state on its own path if connected.
        swDrawDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawDate = isChecked;
                settings.saveSettings();
                // The flag travels as the text "true" or "false", which sendMessage turns into
                // bytes.
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                // Copied into a final local so the Runnable can capture it.
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_DATE", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawDay = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_DAY", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawMonth = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_MONTH", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawBat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawBat = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_BAT", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawHrTick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawHrTick = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_HR_TICK", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawMinTick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawMinTick = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_MIN_TICK", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawSecTick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawSecTick = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_SEC_TICK", fSendValue);
                        }
                    }).start();
                }
            }
        });

        // The two switches with the Amb suffix follow the same pattern, each with its own Settings
        // field and message path.
        swDrawDateAmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawDateAmb = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_DATE_AMB", fSendValue);
                        }
                    }).start();
                }
            }
        });

        swDrawTickAmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.drawTickAmb = isChecked;
                settings.saveSettings();
                String sendValue = "false";
                if(isChecked)
                    sendValue = "true";
                final String fSendValue = sendValue;
                if (mGoogleApiClient.isConnected()) {
                    new Thread(new Runnable() {
                        public void run() {
                            sendMessage("/messages/DRAW_TICK_AMB", fSendValue);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs the connect call in onCreate so the client does not outlive the activity.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only defers to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed without doing anything; every other id falls through to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends to every node connected at call time, one after another; each await blocks the calling
     * thread until its result arrives, which is why callers run this off the UI thread. The body
     * is the string's bytes in the platform default charset, and send results are not checked.
     * With no connected nodes the loop does nothing.
     */
    private void sendMessage(String identifier, String message) {
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        for (Node node : nodes.getNodes()) {
            Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), identifier, message.getBytes()).await();
        }
    }
}
