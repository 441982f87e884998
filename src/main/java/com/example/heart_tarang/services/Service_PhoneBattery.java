package com.example.heart_tarang.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.example.heart_tarang.alert.PhoneBatteryLow;

/**
 * Watches the phone's battery and opens alert.PhoneBatteryLow ("Less than 10% remaining") once
 * the level falls below 10 %. That screen's only action exits the app.
 */
public class Service_PhoneBattery extends Service {

    private boolean alertShown = false;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // level / scale < 10 %, without integer division.
            if (!alertShown && level * 100 < 10 * scale) {
                alertShown = true;
                Intent alert = new Intent(Service_PhoneBattery.this, PhoneBatteryLow.class);
                alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alert);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
