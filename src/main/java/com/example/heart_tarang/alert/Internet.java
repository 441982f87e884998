/*
 * Shows an Info dialog saying the internet isn't available; OK closes the dialog and opens
 * MenuPage.
 */
package com.example.heart_tarang.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.heart_tarang.activity.MenuPage;
import com.cynolia.hearttarangurl.R;

public class Internet extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.internet_alert);
        // Declared final so the OK listener can cancel this same dialog. The activity itself is
        // not finished when MenuPage starts.
        final AlertDialog alertDialog = new AlertDialog.Builder(Internet.this).create();
        alertDialog.setTitle("Info");
        alertDialog.setMessage("Internet not available, Check your internet connectivity and try again");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                Intent i = new Intent(Internet.this, MenuPage.class);
                startActivity(i);
            }
        });
        alertDialog.show();
    }
}
