/*
 * Shows the launch screen for one second. It then opens DefaultCredentials when
 * default_credentials_table has no rows, or MenuPage otherwise, and finishes itself so Back does
 * not return to it.
 */
package com.example.heart_tarang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.heart_tarang.db.DBAdapter;

public class SplashScreen extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The delayed block runs on the UI thread that created the Handler, so the database check
       // and navigation happen there.
       new Handler().postDelayed(() -> {

           DBAdapter dbAdapter = new DBAdapter(SplashScreen.this);

           dbAdapter.checkRowCount("default_credentials_table");

           int i = dbAdapter.checkRowCount("default_credentials_table");
           if (i == 0) {
               Intent intent = new Intent(SplashScreen.this, DefaultCredentials.class);
               startActivity(intent);
           } else {
               Intent intent = new Intent(SplashScreen.this, MenuPage.class);
               startActivity(intent);
           }

           finish();
        }, 1000);

    }


}
