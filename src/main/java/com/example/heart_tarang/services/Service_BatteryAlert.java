package com.example.heart_tarang.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.heart_tarang.alert.Connection;
import com.example.heart_tarang.alert.ReportCableDisconnected;
import com.example.heart_tarang.utils.ConnectionState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the sensor's Bluetooth link while the screens run, and opens the "Bluetooth
 * Disconnected" alert (alert.Connection) when the link drops, and the cable alert
 * (alert.ReportCableDisconnected) when the report capture saw the cable or an electrode off.
 */
public class Service_BatteryAlert extends Service {

    /**
     * "true" once a recording is complete and its report is being made; a drop then raises no
     * alert. The screens set it back to "false" when a new connection or report starts.
     */
    public static String stopservice = "false";
    /**
     * "true" when GPS is on. alert.Connection sets it and reads it on Retry.
     */
    public static String Location_Status = "false";

    private Timer timer;
    private ConnectionState lastState;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One timer per service, however often the screens start it.
        if (timer == null) {
            lastState = Service_data.mConnectionState;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkLink();
                }
            }, 0, 500);
        }
        return START_STICKY;
    }

    /**
     * Only a change to DISCONNECTED counts as a drop, so the alert opens once per drop and not
     * again while the link stays down (alert.Connection itself sets DISCONNECTED).
     */
    private void checkLink() {
        ConnectionState state = Service_data.mConnectionState;
        if (state == ConnectionState.DISCONNECTED && lastState != ConnectionState.DISCONNECTED
                && !stopservice.equals("true")) {
            Intent intent = new Intent(this, Connection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        lastState = state;
        if (Service_data.Report_Electrode_Disconnected.equals("true")) {
            Service_data.Report_Electrode_Disconnected = "false";
            Intent intent = new Intent(this, ReportCableDisconnected.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
