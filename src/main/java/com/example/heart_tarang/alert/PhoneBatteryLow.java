/*
 * Warns that the phone's battery is low with a dialog whose only button is Exit, so the user can't
 * continue from this screen. Exit turns Bluetooth off through DeviceSelection's shared adapter,
 * stops the phone-battery, data and battery-alert services, finishes the task's activities and
 * ends the process.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;

public class PhoneBatteryLow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.phonebattery);
        AlertMessage();
    }

    public void AlertMessage(){
        AlertDialog.Builder builder=new AlertDialog.Builder(PhoneBatteryLow.this);
        // setCancelable(false) keeps back and outside taps from closing the dialog, which leaves
        // Exit as the only action.
        builder.setMessage("Less than 10% remaining. Charge your mobile to continue using the app")
                .setTitle("LOW BATTERY!!!")
                .setCancelable(false)
                .setNegativeButton("Exit", (dialog, id) -> {
                    // Any exception from the adapter is dropped, so the services are still stopped
                    // before System.exit(0).
                    try{
                        if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                            //Bluetooth On - Turn off Bluetooth
                            DeviceSelection.mBluetoothAdapter.disable();
                        }
                    }catch(Exception e){}
                    stopService(new Intent(PhoneBatteryLow.this, Service_PhoneBattery.class));
                    stopService(new Intent(PhoneBatteryLow.this, Service_data.class));
                    stopService(new Intent(PhoneBatteryLow.this, Service_BatteryAlert.class));
                    finishAffinity();
                    System.exit(0);
                });
        AlertDialog alert=builder.create();
        alert.show();
    }
}
