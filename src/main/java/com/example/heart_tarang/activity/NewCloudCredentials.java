/*
 * Lets the user replace the stored cloud username and password, and shows the connected device's
 * battery reading while the screen is open. The save button checks the three fields. With a
 * network it posts the credentials as JSON to the login endpoint on a worker thread and stores
 * them only when the server sends its success message; with no network it stores them at once.
 * Both paths store through DBAdapter.change_Subscription, using the hospital name read in
 * onCreate. A second thread polls Service_data and pushes the battery text to the UI thread,
 * controlled by runFlag and battery_ThreadFlag.
 */
package com.example.heart_tarang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Report.ConnectionReceiver;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.cynolia.hearttarangurl.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionReceiver.ReceiverListener so that checkInternetConnection can set this
 * activity as the receiver's static listener; the callback itself does nothing.
 */
public class NewCloudCredentials extends Activity implements ConnectionReceiver.ReceiverListener {
    private EditText new_cloud_username;
    private ShowHidePasswordEditText new_cloud_password, confirm_new_cloud_password;

    private Button save_cloud_details;
    // Cloud login endpoint used to validate the entered credentials
    String url_checkCloudValidity = "https://cloud.vendor.example/login";

    /**
     * Created during field initialisation with this activity as context; onCreate uses it to read
     * the default details.
     */
    DBAdapter dbAdapter = new DBAdapter(NewCloudCredentials.this);
    /**
     * Sent with every credential save; it stays empty if the default details table has no rows.
     */
    public String hospitalName = "";
    ArrayList<DefaultDetails> defaultDetailsList;
    LinearLayout Battery_Cloud_Details_Layout;
    TextView battery_cloud_details;
    /**
     * battery_ThreadFlag gates each battery update and runFlag keeps the polling loop alive. Both
     * start false and are set in onCreate. They are cleared when leaving for MenuPage, on back, on
     * destroy, or when the battery value is empty.
     */
    private Thread battery_thread;
    public Boolean battery_ThreadFlag = false;
    private Boolean runFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.new_cloud_credentials);

        // Both flags must be set before feedMultiple_battery runs at the end of onCreate, or its
        // loop exits at once.
        runFlag = true;
        battery_ThreadFlag = true;

        battery_cloud_details = findViewById(R.id.battery_cloud_details);
        Battery_Cloud_Details_Layout = findViewById(R.id.Battery_Cloud_Details_Layout);

        new_cloud_username = findViewById(R.id.new_cloud_username);
        new_cloud_password = findViewById(R.id.new_cloud_password);
        confirm_new_cloud_password = findViewById(R.id.confirm_new_cloud_password);
        save_cloud_details = findViewById(R.id.save_cloud_details);

        // When several rows exist, the loop leaves the last row's hospital name in hospitalName.
        defaultDetailsList = dbAdapter.getAllDefaultDetails();
        for (DefaultDetails defaultDetails : defaultDetailsList) {
            hospitalName = defaultDetails.getDefaultHospitalname();
        }


        save_cloud_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order and stop at the first failure, so one click shows only
                // one error. Because each field is trimmed first, a field holding only spaces
                // counts as empty.
                if (new_cloud_username.getText().toString().trim().equalsIgnoreCase("")) {
                    new_cloud_username.setError("Please Enter New Cloud Username");
                    Toast.makeText(getApplicationContext(), "Please Enter New Cloud Username", Toast.LENGTH_SHORT).show();
                } else if (new_cloud_password.getText().toString().trim().equalsIgnoreCase("")) {
                    new_cloud_password.setError("Please Enter New Cloud Password");
                    Toast.makeText(getApplicationContext(), "Please Enter New Cloud Password", Toast.LENGTH_SHORT).show();
                } else if (confirm_new_cloud_password.getText().toString().trim().equalsIgnoreCase("")) {
                    confirm_new_cloud_password.setError("Please Enter Confirm Cloud Password");
                    Toast.makeText(getApplicationContext(), "Please Enter Confirm Cloud Password", Toast.LENGTH_SHORT).show();
                } else if (!new_cloud_password.getText().toString().trim().equals(confirm_new_cloud_password.getText().toString().trim())) {
                    confirm_new_cloud_password.setError("Does not Match with Your New Password");
                    Toast.makeText(getApplicationContext(), "Confirm New Cloud Password Does not Match with Your New Password", Toast.LENGTH_SHORT).show();
                } else {

                    // With a network, the credentials are checked against the server before they
                    // are saved; without one, the else branch saves them unchecked.
                    if (checkInternetConnection()) {
                        // The HTTP call blocks, so it runs on its own thread, and every toast and
                        // dialog started from here is posted back to the UI thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String cloudUsername = new_cloud_username.getText().toString().trim();
                                    String cloudPassword = new_cloud_password.getText().toString().trim();

                                    // Example request body:
                                    // {"username":"ward1","password":"secret"}.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("username", cloudUsername);
                                    jsonObject.put("password", cloudPassword);

                                    OkHttpClient client = new OkHttpClient().newBuilder().build();
                                    MediaType mediaType = MediaType.parse("application/json");
                                    RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
                                    Request request = new Request.Builder()
                                            .url(url_checkCloudValidity)
                                            .method("POST", body)
                                            .addHeader("Content-Type", "application/json")
                                            .build();
                                    // execute() blocks until the server answers; a network failure
                                    // throws IOException, which is caught below.
                                    Response response_new = client.newCall(request).execute();

                                    // The body is parsed and its "message" is read before the
                                    // status code is checked. A body that is not JSON, or that has
                                    // no "message", therefore ends in the JSONException handler
                                    // even on an error status.
                                    String responseData_new = response_new.body().string();
                                    JSONObject jsonResponse_new = new JSONObject(responseData_new);

                                    String conditionMessage = jsonResponse_new.getString("message");
                                    Log.i("ContentValues", "cloud::::@@" + conditionMessage);


                                    // On a non-2xx status nothing is saved or shown. Among 2xx
                                    // answers only three exact messages are handled; any other
                                    // text leaves the stored credentials unchanged and tells the
                                    // user nothing.
                                    if (response_new.isSuccessful()) {
                                        if (conditionMessage.equals("Login successful")) {
                                            // Saves subscription "yes" with the entered username
                                            // and password, read again from the fields here on the
                                            // worker thread.
                                            new DBAdapter(NewCloudCredentials.this).change_Subscription("yes", new_cloud_username.getText().toString().trim(), new_cloud_password.getText().toString().trim(), hospitalName);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getApplicationContext(), "Cloud Username and Cloud Password is Changed", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            // The flags are cleared before leaving so that the
                                            // battery loop ends; this activity is not finished
                                            // here.
                                            Intent intent = new Intent(NewCloudCredentials.this, MenuPage.class);
                                            runFlag = false;
                                            battery_ThreadFlag = false;
                                            startActivity(intent);
                                        } else if (conditionMessage.equals("User not found")) {

                                            // Dialogs need the UI thread, so each one is built
                                            // inside a Runnable posted to the main looper.
                                            // setCancelable(false) makes the user tap OK, which
                                            // only closes the dialog and leaves the fields ready
                                            // to edit.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCloudCredentials.this);
                                                    builder.setTitle("INVALID CLOUD CREDENTIAL");
                                                    builder.setMessage("Invalid Cloud Username. Kindly enter valid Cloud Username.")
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();


                                                }
                                            });
                                        } else if (conditionMessage.equals("Invalid password")) {

                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCloudCredentials.this);
                                                    builder.setTitle("INVALID CLOUD CREDENTIAL");
                                                    builder.setMessage("Invalid Cloud Password. Kindly enter valid Cloud Password.")
                                                            .setCancelable(false)
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                }
                                            });
                                        }
                                    }


                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    // The server could not be reached or gave no usable answer: nothing is saved, and the
                                    // user is told so.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Something went wrong.Try again later", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            }
                        });
                        thread.start();
                    } else {
                        // Offline path: the credentials are stored with no server check. Then the
                        // no-internet and changed toasts appear, and the user goes to MenuPage as
                        // in the success path.
                        new DBAdapter(NewCloudCredentials.this).change_Subscription("yes", new_cloud_username.getText().toString().trim(), new_cloud_password.getText().toString().trim(), hospitalName);
                        Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        Toast.makeText(getApplicationContext(), "Cloud Username and Cloud Password is Changed", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(NewCloudCredentials.this, MenuPage.class);
                        runFlag = false;
                        battery_ThreadFlag = false;
                        startActivity(intent);
                    }

                }
            }
        });

        // Starts the battery poller only after the views it updates are bound.
        feedMultiple_battery();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; MenuPage is then started and the battery
        // loop is told to stop.
        super.onBackPressed();

        Intent intent = new Intent(NewCloudCredentials.this, MenuPage.class);
        battery_ThreadFlag = false;
        runFlag = false;
        startActivity(intent);

    }

    /**
     * Replaces any earlier poller, then starts a thread that runs while runFlag holds. Whenever
     * the device is not DISCONNECTED, it posts runnable_battery to the UI thread about once a
     * millisecond. The runnable shows Device_Battery_Value; an empty value hides the layout and
     * clears both flags, which ends the loop for good. A NullPointerException from an unset
     * Service_data field is swallowed in both places, so the loop simply tries again.
     */
    private void feedMultiple_battery() {
        // battery_thread is null on the first call from onCreate, so nothing is interrupted then.
        if (battery_thread != null) {
            battery_thread.interrupt();
        }
        final Runnable runnable_battery = new Runnable() {
            public void run() {
                {
                    try {
                        // The flag and state are checked again on the UI thread because they may
                        // have changed between posting and running.
                        if (battery_ThreadFlag) {
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {


                                if (Service_data.Device_Battery_Value.equals("")) {
                                    Battery_Cloud_Details_Layout.setVisibility(View.GONE);
                                    battery_ThreadFlag = false;
                                    runFlag = false;
                                } else {
                                    Battery_Cloud_Details_Layout.setVisibility(View.VISIBLE);
                                    battery_cloud_details.setText(Service_data.Device_Battery_Value);
                                }
                            }

                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        };

        battery_thread = new Thread(new Runnable() {
            public void run() {
                while (runFlag) {
                    try {

                        if (battery_ThreadFlag) {
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                                runOnUiThread(runnable_battery);
                            }
                        }

                        try {
                            // Waits 1 ms between polls. An interrupt only prints its trace, and
                            // the loop goes on while runFlag is true.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException e) {
                    }

                }
            }
        });
        battery_thread.start();
    }


    /**
     * On API 33 and above, registers a new ConnectionReceiver; then sets this activity as its
     * static listener. Returns whether the active network is connected or connecting, and false
     * when getActiveNetworkInfo finds no active network.
     */
    private boolean checkInternetConnection() {
        //check internet connection
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.new.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(new ConnectionReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
            }
        }
        ConnectionReceiver.Listener = this;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flags lets the polling loop exit on its next pass; the thread is not
        // interrupted here.
        runFlag = false;
        battery_ThreadFlag = false;
    }
}
