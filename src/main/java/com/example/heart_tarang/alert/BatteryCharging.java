/*
 * Shows a dialog telling the user to switch off the device and charge it, and makes sure the
 * battery-alert service is running while the dialog is up. The dialog's OK button and the back key
 * take the same shutdown path. That path turns Bluetooth off through the shared adapter held by
 * DeviceSelection, stops the three app services, finishes every activity in the task affinity and
 * ends the process. The static Service_data.Charging_flag is set to "true" here for other code to
 * read.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;

public class BatteryCharging extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.battery_charging);
        // The dialog can't be closed by back or an outside tap, so OK is the only way out of it,
        // and OK always quits the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(BatteryCharging.this);
        builder.setTitle("DEVICE CHARGING");
        builder.setMessage("Please switch off the device and connect to the charger. App will quit now.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                        // Any exception from checking or disabling the adapter is
                                        // swallowed, so the services are still stopped and the app
                                        // still exits.
                                        try {

                                            if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                                                //Bluetooth On - Turn off Bluetooth
                                                DeviceSelection.mBluetoothAdapter.disable();
                                            }
                                        }catch(Exception e){}
                                        stopService(new Intent(BatteryCharging.this, Service_data.class));
                                        stopService(new Intent(BatteryCharging.this, Service_BatteryAlert.class));
                                        stopService(new Intent(BatteryCharging.this, Service_PhoneBattery.class));
                                        // Services are stopped before finishAffinity and
                                        // System.exit(0) because the process ends at exit and
                                        // nothing after it runs.
                                        finishAffinity();
                                        System.exit(0);
                                    }
                                }
                );
        AlertDialog alert = builder.create();
        alert.show();
        Service_data.Charging_flag="true";

        // Starts the battery-alert service only when no instance of it is listed as running.
        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
            startService(new Intent(BatteryCharging.this, Service_BatteryAlert.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                //Bluetooth On - Turn off Bluetooth
                DeviceSelection.mBluetoothAdapter.disable();
            }
        }catch(Exception e){}
        this.stopService(new Intent(this, Service_data.class));
        this.stopService(new Intent(this, Service_BatteryAlert.class));
        this.stopService(new Intent(this, Service_PhoneBattery.class));
        finishAffinity();
        System.exit(0);
    }

    /**
     * Scans the running services that ActivityManager reports and returns true at the first one
     * whose component class name equals the fully qualified name of serviceClass, for example
     * com.example.heart_tarang.services.Service_BatteryAlert; an empty list returns false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
