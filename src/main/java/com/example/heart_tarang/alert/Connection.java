/*
 * Handles a lost Bluetooth link. On creation it starts a 50-second shutdown timer, records whether
 * GPS is on, tears down the BLE connection held in Service_data and shows a Retry/Exit dialog.
 * Retry goes back to DeviceSelection when location is on; otherwise it asks Play services to turn
 * location on and goes back once that succeeds. Every path that leaves for DeviceSelection cancels
 * the timer first, while Exit and the timer's own task both stop the alert services and end the
 * process. The timer field is shared by these handlers, and null means no shutdown is pending.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.cynolia.hearttarangurl.R;

import java.util.Timer;
import java.util.TimerTask;

public class Connection extends Activity {
    public String TAG="TAG";
    /**
     * Created by the first call to enableLoc and disconnected in onDestroy.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Holds the pending auto-shutdown; it is set to null whenever it is cancelled, so later cancel
     * checks skip it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.connection_alert);

        // The null check keeps one timer per instance. 50000 ms is 50 seconds, after which
        // LogOutTimerTask quits the app unless Retry or a location result has cancelled it.
        if (timer == null) {
            timer = new Timer();
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            timer.schedule(logoutTimeTask, 50000); //auto logout in 50 seconds
        }
        // Runs before AlertMessage so that Location_Status is set before the Retry button reads
        // it.
        statusCheck();
        // Disconnects, closes and unregisters the BLE service and marks the state DISCONNECTED;
        // any exception along the way is ignored, so the dialog is still shown.
        try {
            Service_data.mBluetoothLeService.disconnect();
            Service_data.mBluetoothLeService.close();
            Service_data.mConnectionState = ConnectionState.DISCONNECTED;
            Service_data.mBluetoothLeService.unregister();

        } catch (Exception e) { }
        AlertMessage();
    }
    /**
     * Sets Service_BatteryAlert.Location_Status to "true" when the device has GPS and the GPS
     * provider is enabled, and to "false" when the device has GPS and the provider is disabled. On
     * a device without GPS only a toast is shown, and Location_Status keeps whatever value it
     * already had.
     */
    public void statusCheck () {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER ) && DeviceSelection.hasGPSDevice(Connection.this)) {
            Service_BatteryAlert.Location_Status="true";
        }
        if (!DeviceSelection.hasGPSDevice(this)) {
            Toast.makeText(this, "Gps not supported" , Toast.LENGTH_SHORT).show();
        }

        if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && DeviceSelection.hasGPSDevice(Connection.this)) {
            Service_BatteryAlert.Location_Status="false";


        }
    }

    public void AlertMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Connection.this);
        builder.setMessage("Bluetooth Disconnected")
                .setTitle("ALERT!!!")
                .setCancelable(false)
                .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.dismiss();
                                            // "true" means GPS was on when statusCheck ran, so the
                                            // app returns straight to device selection; any other
                                            // value leads to the request to turn location on.
                                            if (Service_BatteryAlert.Location_Status.equals("true")) {
                                                Intent i = new Intent(Connection.this, DeviceSelection.class);
                                                // NEW_TASK combined with CLEAR_TASK clears the
                                                // current task, so DeviceSelection starts as the
                                                // root and this alert can't be returned to.
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                // Cancels the pending shutdown before leaving;
                                                // otherwise the timer would end the process 50
                                                // seconds after this screen opened, even in the
                                                // middle of a new connection.
                                                if (timer != null) {
                                                    timer.cancel();
                                                    timer = null;
                                                }
                                                startActivity(i);
                                            } else {
                                                enableLoc();
                                            }

                                        }
               })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Exit cancels the timer, turns Bluetooth off, stops the battery-alert and
                        // phone-battery services, removes the task and ends the process. Unlike
                        // the other alert screens, this path does not stop Service_data.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        try {
                            if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                                //Bluetooth On - Turn off Bluetooth
                                DeviceSelection.mBluetoothAdapter.disable();
                            }
                        } catch(Exception e){}
                        Connection.this.stopService(new Intent(Connection.this, Service_BatteryAlert.class));
                        Connection.this.stopService(new Intent(Connection.this, Service_PhoneBattery.class));
                        Connection.this.finishAndRemoveTask();
                        finishAffinity();
                        System.exit(0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Builds a GoogleApiClient for the location API and asks the settings API whether
     * high-accuracy location is available. Only the first call does anything, because a later call
     * finds googleApiClient already set and returns.
     */
    public void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension so the client stays usable.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error","Location error " + connectionResult.getErrorCode());
                        }

                    }).build();

            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The interval is 30 * 1000 = 30000 ms and the fastest interval is 5 * 1000 = 5000 ms;
            // these only describe the request that is checked against the device settings here.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // setAlwaysShow(true) asks for the location dialog to be shown without a never option.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only SUCCESS and RESOLUTION_REQUIRED are handled. On any other status
                    // nothing happens, and the alert dialog is already gone.
                    switch (status.getStatusCode()) {
                        // Location already satisfies the request, so this behaves like Retry with
                        // GPS on.
                        case LocationSettingsStatusCodes.SUCCESS:
                            Intent i = new Intent(Connection.this, DeviceSelection.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            startActivity(i);
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Shows the system dialog for turning location on; request code
                                // 199 ties its outcome to onActivityResult.
                                status.startResolutionForResult(Connection.this, 199);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The user declined to turn location on, so this activity finishes; the timer, if still
        // set, keeps its scheduled shutdown.
        if(requestCode == 199 && resultCode == RESULT_CANCELED){
            finish();
        }
        else if (requestCode == 199 && resultCode == RESULT_OK) {
                        // The user accepted, so the timer is cancelled and DeviceSelection opens
                        // as a fresh task, the same as Retry with GPS on.
                        Intent i = new Intent(Connection.this, DeviceSelection.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        startActivity(i);
        }
        else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The client exists only if enableLoc has run.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Fires once on the Timer's background thread after 50 seconds and performs the same shutdown
     * as Exit, so a dialog left unanswered ends the app.
     */
    private  class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            try{
                if(DeviceSelection.mBluetoothAdapter.isEnabled()){
                    //Bluetooth On - Turn off Bluetooth

                    DeviceSelection.mBluetoothAdapter.disable();
                }
            }catch(Exception e){}
            Connection.this.stopService(new Intent(Connection.this, Service_BatteryAlert.class));
            Connection.this.stopService(new Intent(Connection.this, Service_PhoneBattery.class));
            Connection.this.finishAndRemoveTask();
            finishAffinity();
            System.exit(0);

        }
    }
}
