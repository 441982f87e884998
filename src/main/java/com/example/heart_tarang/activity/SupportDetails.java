/*
 * Shows support contact options and, while open, the connected device's battery reading. The call
 * row opens the dialer with a fixed number, and the email row opens a mail app addressed to
 * support. batteryStatus runs a thread that loops while runFlag is set and posts a UI update gated
 * by batteryThreadFlag. Both flags are cleared on back, on destroy, or when the battery value is
 * empty.
 */
package com.example.heart_tarang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

public class SupportDetails extends Activity {
    LinearLayout callLinearLayout, emailLinearLayout, batterySupportDetailsLayout;
    TextView batterySupportDetails;
    private Thread battery_thread;
    public Boolean batteryThreadFlag = false;
    /**
     * It is read by the polling thread and written from the UI thread.
     */
    public volatile Boolean runFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.support_details);

        // Both flags must be true before batteryStatus starts, or its loop ends at once.
        runFlag = true;
        batteryThreadFlag = true;

        batterySupportDetails = findViewById(R.id.batterySupportDetails);
        batterySupportDetailsLayout = findViewById(R.id.batterySupportDetailsLayout);

        callLinearLayout = findViewById(R.id.callLinearLayout);
        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer and the user places the call,
                // so no call permission is needed.
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:+1 555 0100"));
                startActivity(in);
            }
        });

        emailLinearLayout = findViewById(R.id.emailLinearLayout);
        emailLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI matches only mail apps. When none is installed,
                // startActivity throws and the toast reports it instead of the app crashing.
                Intent in = new Intent(Intent.ACTION_SENDTO);
                in.setData(Uri.parse("mailto:support@vendor.example"));
                try {
                    startActivity(in);
                } catch (Exception e) {
                    Toast.makeText(SupportDetails.this, "Error to open email app", Toast.LENGTH_SHORT).show();
                }
            }
        });


        batteryStatus();


    }


    private void batteryStatus() {
        if (battery_thread != null) {
            battery_thread.interrupt();
        }
        final Runnable runnable_battery = new Runnable() {
            public void run() {
                {
                    try {
                        if (batteryThreadFlag) {
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {


                                // An empty battery value while connected hides the row and stops
                                // polling for the rest of this screen's life.
                                if (Service_data.Device_Battery_Value.equals("")) {
                                    batterySupportDetailsLayout.setVisibility(View.GONE);
                                    batteryThreadFlag = false;
                                    runFlag = false;
                                } else {
                                    batterySupportDetailsLayout.setVisibility(View.VISIBLE);
                                    batterySupportDetails.setText(Service_data.Device_Battery_Value);
                                }
                            }

                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        };

        battery_thread = new Thread(new Runnable() {
            public void run() {
                while (runFlag) {
                    try {

                        if (batteryThreadFlag) {
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                                runOnUiThread(runnable_battery);
                            }
                        }

                        try {
                            // Polls about once a millisecond. An interrupt from onDestroy lands
                            // here and is printed; the loop then sees runFlag false and exits.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException e) {
                    }

                }
            }
        });
        battery_thread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(SupportDetails.this, MenuPage.class);
        batteryThreadFlag = false;
        runFlag = false;
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        // The flags are cleared before the interrupt, so the woken thread finds runFlag false and
        // stops instead of polling again.
        batteryThreadFlag = false;
        runFlag = false;
        if (battery_thread != null) {
            battery_thread.interrupt();
        }
        super.onDestroy();
    }

}
