/*
 * Shows live pulse-oximeter readings that a service keeps in static fields of Service_data: finger
 * status, estimation progress, device battery, SpO2 and pulse rate. onCreate finds the views and
 * starts two background threads. One copies the estimation percentage into a text view every 20
 * ms; the other, started by feedMultiple_battery, keeps posting a UI runnable that reads
 * Service_data and switches layouts. Both threads share the volatile runFlag, and updates are also
 * gated by battery_ThreadFlag; every route off the page clears both. Saving copies the current
 * readings into the static SPO2_Sensor_Value and Pulse_Sensor_Value fields and opens
 * SensorUserPage.
 */
package com.example.heart_tarang.Sensor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

public class SensorPage extends Activity {
    TextView battery_sensor;
    LinearLayout Pulse_Value_Linear_Layout,heart_beat_Linear_Layout,Battery_Sensor_Layout,heart_beat_spo2_Linear_Layout,heart_beat_spo2_Linear_Layout_1;
    RelativeLayout RelativeLayout_Sensor,RelativeLayout_Finger_Sensor,RelativeLayout_Loading;
    TextView SPO2_value, Pulse_value,sensortxt,sensorprocessingtxt;
    Button save_sensor_data;
    TextView estimation_progress_text;
    /**
     * Set from Service_data only when the user chooses Save, from the button or the dialog. Being
     * static, they outlive this activity instance.
     */
    public static String Pulse_Sensor_Value,SPO2_Sensor_Value;
    /**
     * Written by the polling runnable from Service_data.Estimation_Percentage and shown by the
     * Estimation_ProgressUpdate thread. It starts at 1, so the progress loop runs on a first
     * visit.
     */
    public static int estimation_progressUpdate=1;
    /*================ Thread and boolean =============================================*/
    private Thread battery_thread;
    /**
     * runFlag ends both background loops, while battery_ThreadFlag only gates UI updates. Both are
     * volatile so the worker threads see writes made on the UI thread.
     */
    private volatile Boolean runFlag = false;
    public volatile Boolean battery_ThreadFlag = false;
    /**
     * Created while the activity is built on the main thread, so the no-argument Handler binds to
     * the main looper and its posts may touch views.
     */
    private Handler estimation_handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor);
        getActionBar().setLogo(R.drawable.ecglogo);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        // This must be true before Estimation_ProgressUpdate runs below; otherwise that loop's
        // condition fails at once and the thread exits without ever updating the text.
        runFlag = true;
        LottieAnimationView estimation_progress_animationView=findViewById(R.id.estimation_progress_animationView);
        estimation_progress_animationView.setRenderMode(RenderMode.HARDWARE);
        estimation_progress_animationView.enableMergePathsForKitKatAndAbove(true);
        estimation_progress_animationView.setMinAndMaxFrame(119,359);
        heart_beat_spo2_Linear_Layout_1=findViewById(R.id.heart_beat_spo2_Linear_Layout_1);
        heart_beat_spo2_Linear_Layout=findViewById(R.id.heart_beat_spo2_Linear_Layout);
        heart_beat_Linear_Layout=findViewById(R.id.heart_beat_Linear_Layout);
        Pulse_Value_Linear_Layout=findViewById(R.id.Pulse_Value_Linear_Layout);
        estimation_progress_text=findViewById(R.id.estimation_progress_text);
        // The progress thread touches only estimation_progress_text, which is assigned on the line
        // above, so starting it before the remaining views are found is fine.
        Estimation_ProgressUpdate();
        RelativeLayout_Sensor= (RelativeLayout) findViewById(R.id.RelativeLayout_Sensor);
        RelativeLayout_Finger_Sensor= (RelativeLayout) findViewById(R.id.RelativeLayout_Finger_Sensor);
        RelativeLayout_Loading= (RelativeLayout) findViewById(R.id.RelativeLayout_Loading);
        // This is set before feedMultiple_battery starts at the end of onCreate, because both the
        // polling loop and the UI runnable check it.
        battery_ThreadFlag = true;
        battery_sensor = findViewById(R.id.battery_sensor);
        Battery_Sensor_Layout=findViewById(R.id.Battery_Sensor_Layout);
        SPO2_value = findViewById(R.id.SPO2_Value);
        Pulse_value = findViewById(R.id.Pulse_Value);
        save_sensor_data=findViewById(R.id.save_sensor_data);

        sensortxt=findViewById(R.id.sensortxt);
        Typeface customfont=Typeface.createFromAsset(SensorPage.this.getAssets(),"font1.ttf");
        sensortxt.setTypeface(customfont);

        sensorprocessingtxt=findViewById(R.id.sensorprocessingtxt);
        Typeface customFont=Typeface.createFromAsset(this.getAssets(),"font1.ttf");
        sensorprocessingtxt.setTypeface(customFont);

        // Clearing both flags stops the polling and progress loops at their next check. The
        // readings are then snapshotted from Service_data, not from the text views.
        save_sensor_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent save=new Intent(SensorPage.this,SensorUserPage.class);
                runFlag = false;
                battery_ThreadFlag = false;
                startActivity(save);
                SPO2_Sensor_Value = Service_data.SPO2_Value;
                Pulse_Sensor_Value = Service_data.Pulse_Rate_Value;

            }
        });
        feedMultiple_battery();

    }

    /***
     * Back navigation
     */
    @Override
    public void onBackPressed() {
        // Both text views are empty when the polling runnable has cleared them for "Nil" readings.
        // With nothing to save, the app goes straight to MenuPage; otherwise it asks first.
        // super.onBackPressed is not called, so all navigation goes through startActivity.
        if(String.valueOf(SPO2_value.getText()).equals("") && String.valueOf(Pulse_value.getText()).equals("")){
            Intent go_menu_page = new Intent(SensorPage.this, MenuPage.class);
            runFlag = false;
            battery_ThreadFlag = false;
            startActivity(go_menu_page);
            return;
        }
        else {
            AlertMessage();
        }
    }


    /***
     * Service data update to sensor page
     */
    private void feedMultiple_battery() {
        // interrupt only breaks the old thread out of its sleep; that exception is caught inside
        // the loop, so the old loop ends only once runFlag is false.
        if (battery_thread != null) {
            battery_thread.interrupt();
        }
        // Runs on the UI thread. Finger_Status picks which of the three layouts is shown:
        // "No_Signal" shows the finger prompt, "SignalPresent" shows loading, "Signal" shows the
        // readings, and "Calibration" hides all three. Any other value leaves the visibility as it
        // was.
        final Runnable runnable_battery = new Runnable() {
            public void run() {
                // A NullPointerException anywhere in this update, such as from a null Service_data
                // string, is swallowed, and the rest of this tick is skipped.
                try {
                    if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        if (Service_data.Finger_Status.equals("No_Signal")) {
                            RelativeLayout_Finger_Sensor.setVisibility(View.VISIBLE);
                            RelativeLayout_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Loading.setVisibility(View.GONE);
                        } else if(Service_data.Finger_Status.equals("SignalPresent")){
                            RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Loading.setVisibility(View.VISIBLE);
                            // At "100" the progress text is hidden. Any other value is parsed and
                            // stored; for example "45" becomes 45, and the progress thread then
                            // shows "45%".
                            if (Service_data.Estimation_Percentage.equals("100")) {
                                estimation_progress_text.setVisibility(View.GONE);
                            }
                            else {
                                estimation_progress_text.setVisibility(View.VISIBLE);
                                estimation_progressUpdate = Integer.parseInt(Service_data.Estimation_Percentage);
                            }

                        }else if(Service_data.Finger_Status.equals("Signal")){
                            RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Sensor.setVisibility(View.VISIBLE);
                            RelativeLayout_Loading.setVisibility(View.GONE);
                        } else if (Service_data.Finger_Status.equals("Calibration")) {
                            RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Sensor.setVisibility(View.GONE);
                            RelativeLayout_Loading.setVisibility(View.GONE);

                        }
                        // An empty battery string hides the whole battery row rather than showing
                        // a blank value.
                        if(Service_data.Device_Battery_Value.equals("")){
                            Battery_Sensor_Layout.setVisibility(View.GONE);
                        }else {
                            Battery_Sensor_Layout.setVisibility(View.VISIBLE);
                            battery_sensor.setText(Service_data.Device_Battery_Value);
                        }
                        // "Nil" marks a missing reading and clears the text. When SpO2 is present,
                        // the SpO2 heart layouts are INVISIBLE, keeping their space, if pulse is
                        // still "Nil", and GONE once pulse arrives.
                        if (Service_data.SPO2_Value.equals("Nil")) {
                            SPO2_value.setText("");

                        } else {
                            SPO2_value.setText(Service_data.SPO2_Value);
                            if (Service_data.Pulse_Rate_Value.equals("Nil")){
                                heart_beat_spo2_Linear_Layout.setVisibility(View.INVISIBLE);
                                heart_beat_spo2_Linear_Layout_1.setVisibility(View.INVISIBLE);
                            }else {
                                heart_beat_spo2_Linear_Layout.setVisibility(View.GONE);
                                heart_beat_spo2_Linear_Layout_1.setVisibility(View.GONE);
                            }

                        }
                        // With no pulse, the heart placeholder shows and the value row stays
                        // INVISIBLE, so it keeps its space. With a pulse, the placeholder is
                        // removed and the value is shown.
                        if (Service_data.Pulse_Rate_Value.equals("Nil")) {
                            Pulse_value.setText("");
                            heart_beat_Linear_Layout.setVisibility(View.VISIBLE);
                            Pulse_Value_Linear_Layout.setVisibility(View.INVISIBLE);


                        } else {
                            Pulse_value.setText(Service_data.Pulse_Rate_Value);
                            heart_beat_Linear_Layout.setVisibility(View.GONE);
                            Pulse_Value_Linear_Layout.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (final NullPointerException ignored) {
                }
            }

        };

        // Polls about every millisecond and queues a fresh UI update on each pass while the flags
        // allow and the device is not disconnected. The same check repeated inside the runnable
        // skips updates queued just before a flag changed.
        battery_thread = new Thread(new Runnable() {
            public void run() {
                while (runFlag) {
                    try {
                        if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            runOnUiThread(runnable_battery);
                        }
                        try {
                            Thread.sleep(1);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (final NullPointerException ignored) {
                    }
                }
            }
        });
        battery_thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flags lets both worker threads exit at their next loop check, since neither
        // thread is otherwise stopped or joined.
        runFlag = false;
        battery_ThreadFlag = false;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose. Save
     * follows the same steps as the save button, and Don't Save follows the same steps as the
     * empty-readings back path.
     */
    public void AlertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do You want to Save Your Records")
                .setTitle("INFO")
                .setCancelable(false)
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent save=new Intent(SensorPage.this,SensorUserPage.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(save);
                                SPO2_Sensor_Value = Service_data.SPO2_Value;
                                Pulse_Sensor_Value = Service_data.Pulse_Rate_Value;
                            }
                        })
                .setNegativeButton("Don't Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent go_menu_page = new Intent(SensorPage.this, MenuPage.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(go_menu_page);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Counts every 20 ms until estimation_progressUpdate reaches 100 or runFlag is cleared.
     * Because the field is static, a value of 100 left from an earlier visit skips the loop
     * entirely, and the text is never set.
     */
    private void Estimation_ProgressUpdate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops when estimation_progressUpdate reaches 100 or runFlag is
                // cleared on leaving or destroying the page.
                while (estimation_progressUpdate<100 && runFlag)
                {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The loop never changes estimation_progressUpdate itself; each pass only
                    // posts the value most recently stored by the polling runnable.
                    estimation_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is read when the post runs on the main thread, not when it
                            // is queued, so it shows the latest stored percentage.
                            estimation_progress_text.setText(estimation_progressUpdate + "%" );
                        }
                    });
                }
            }
        }).start();
    }
}
