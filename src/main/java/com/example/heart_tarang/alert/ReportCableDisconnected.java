/*
 * Asks whether the ECG cable is connected after a disconnect has been reported. The default lead
 * selection is read from the database first. Yes clears the shared unfiltered buffers in
 * Service_data, stores a one-byte value chosen by that lead in Service_data.bytes and opens
 * ECGReportDataCollection, while No returns to MenuPage. Every path makes sure the battery-alert
 * service is running.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;

import java.util.List;

public class ReportCableDisconnected extends Activity {
    /**
     * Empty until onCreate reads the database; if no row exists it stays empty, and Yes then
     * matches no lead and only closes the dialog.
     */
    String selectedLead="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cable_disconnected);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
            startService(new Intent(this, Service_BatteryAlert.class));
        }
        DBAdapter dbAdapter = new DBAdapter(this);
        List<DefaultDetails> defaultDetails = dbAdapter.getAllDefaultDetails();
        // When several rows come back, each one overwrites the last, so the final row's lead wins;
        // for example, rows lead_3 then lead_12 leave lead_12.
        for (DefaultDetails DD : defaultDetails) {
            selectedLead= DD.getDefaultLeadSelection();

        }
        // Called after selectedLead is set because the Yes handler reads it.
        AlertMessage();

    }

    public void AlertMessage() {
        AlertDialog.Builder builder=new AlertDialog.Builder(ReportCableDisconnected.this);
        builder.setMessage("Is ECG Cable Connected ?")
                .setTitle("ALERT ECG Cable disconnected!!!")
                .setCancelable(false)

                .setPositiveButton("Yes", (dialog, id) -> {
                    // Inside the lambda, this refers to the activity, so the intents below use it
                    // as their context.
                    dialog.dismiss();
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        startService(new Intent(this, Service_BatteryAlert.class));
                    }
                    // All three checks compare the same string, so at most one branch runs; a
                    // value other than lead_3, lead_6 or lead_12 starts nothing.
                    if (selectedLead.equals("lead_3")) {

                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            startService(new Intent(this, Service_BatteryAlert.class));
                        }
                        // Both buffers are emptied before the collection screen opens, so it
                        // starts with no earlier samples.
                        Service_data.unfiltered_data.clear();
                        Service_data.square_unfiltered_data.clear();
                        // The value is 13 for lead_3, 14 for lead_6 and 15 for lead_12.
                        Service_data.bytes = new byte[]{(byte) 13};
                        Intent i = new Intent(ReportCableDisconnected.this, ECGReportDataCollection.class);
                        startActivity(i);
                    }
                    if (selectedLead.equals("lead_6")) {

                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            startService(new Intent(this, Service_BatteryAlert.class));
                        }
                        Service_data.unfiltered_data.clear();
                        Service_data.square_unfiltered_data.clear();
                        Service_data.bytes = new byte[]{(byte) 14};
                        Intent i = new Intent(ReportCableDisconnected.this, ECGReportDataCollection.class);
                        startActivity(i);
                    }
                    if (selectedLead.equals("lead_12")) {

                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            startService(new Intent(this, Service_BatteryAlert.class));
                        }
                        Service_data.unfiltered_data.clear();
                        Service_data.square_unfiltered_data.clear();
                        Service_data.bytes = new byte[]{(byte) 15};
                        Intent i = new Intent(ReportCableDisconnected.this, ECGReportDataCollection.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            startService(new Intent(ReportCableDisconnected.this, Service_BatteryAlert.class));
                        }
                        // No returns to the menu without touching the data buffers or
                        // Service_data.bytes.
                        Intent i=new Intent(ReportCableDisconnected.this, MenuPage.class);
                        startActivity(i);
                    }
                });
        AlertDialog alert=builder.create();
        alert.show();

    }

    /**
     * Returns true at the first running service whose class name equals the fully qualified name
     * of serviceClass, and false if none match.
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
