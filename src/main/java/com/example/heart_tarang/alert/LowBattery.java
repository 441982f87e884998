/*
 * Shown when the battery is low. It displays the battery_low layout with a short toast, starts the
 * battery-alert service if it isn't already running and sets Service_data.lowbattery_flag to
 * "true". Pressing back turns Bluetooth off through DeviceSelection's shared adapter, stops the
 * data, battery-alert and phone-battery services, finishes the task's activities and ends the
 * process.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;

public class LowBattery extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.battery_low);
        Toast.makeText(this, "Low Battery!!!", Toast.LENGTH_SHORT).show();
        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
            startService(new Intent(LowBattery.this, Service_BatteryAlert.class));
        }
        Service_data.lowbattery_flag="true";
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any exception from the shared adapter, including a missing adapter, is ignored so the
        // shutdown continues.
        try {
            if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                //Bluetooth On - Turn off Bluetooth
                DeviceSelection.mBluetoothAdapter.disable();
            }
        }catch(Exception e){}
        // All three services are stopped before System.exit(0), because no code runs after the
        // exit.
        this.stopService(new Intent(this, Service_data.class));
        this.stopService(new Intent(this, Service_BatteryAlert.class));
        this.stopService(new Intent(this, Service_PhoneBattery.class));
        finishAffinity();
        System.exit(0);
    }

    /**
     * Returns true when a running service's class name equals the fully qualified name of
     * serviceClass, and false when none match.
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
