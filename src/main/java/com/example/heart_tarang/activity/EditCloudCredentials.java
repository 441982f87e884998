/*
 * Lets the user replace the stored cloud username and password while showing the current pair,
 * read from the local database, and a live device battery reading. On Save, the click listener
 * checks the five fields for blanks in a fixed order and then checks that the new password equals
 * its confirmation. If a network is active, a background thread posts the new pair as JSON to a
 * login endpoint and stores it only when the reply's message is "Login successful"; with no
 * network the pair is stored directly. Both saving paths, the back key and onDestroy clear runFlag
 * and battery_ThreadFlag, which ends the battery polling thread started at the end of onCreate.
 */
package com.example.heart_tarang.activity;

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
 * Set as ConnectionReceiver's listener each time connectivity is checked, but its callback is
 * empty, so connectivity is only read at the moment Save passes validation.
 */
public class EditCloudCredentials extends Activity implements ConnectionReceiver.ReceiverListener
{
    private EditText current_cloud_username, edit_cloud_username;
    private ShowHidePasswordEditText current_cloud_password, edit_cloud_password, confirm_edit_cloud_password;
    private Button save_edit_cloud_details;
    /**
     * Built during construction with this activity as its context; onCreate reads it once to fill
     * the current-credential fields.
     */
    DBAdapter dbAdapter = new DBAdapter(this);
    String url_checkCloudValidity = "https://report.ecg-cloud.example/login";
    /**
     * Gates each battery UI update: the poller posts and the UI runnable acts only while this is
     * true and the device state is not DISCONNECTED.
     */
    public Boolean battery_ThreadFlag = false;
    /**
     * Keeps the polling loop alive; it must be true before feedMultiple_battery runs, or the new
     * thread exits on its first check.
     */
    private Boolean runFlag= false;
    ArrayList<DefaultDetails> defaultDetailsList;
    /**
     * Filled from the stored default details; hospitalName is passed back unchanged on save so
     * only username and password change. With no stored row they stay empty and the current fields
     * show blank.
     */
    public String cloud_username = "", cloud_password = "", hospitalName = "";
    private Thread battery_thread;
    TextView battery_edit_cloud;
    LinearLayout Battery_Edit_Cloud_Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_cloud_credentials);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // Both flags are raised here, before feedMultiple_battery at the end of onCreate, so the
        // loop and the first update both run.
        runFlag = true;
        battery_ThreadFlag = true;
        battery_edit_cloud = (TextView) findViewById(R.id.battery_edit_cloud);
        Battery_Edit_Cloud_Layout = (LinearLayout) findViewById(R.id.Battery_Edit_Cloud_Layout);


        current_cloud_username = (EditText) findViewById(R.id.current_cloud_username);
        current_cloud_password = (ShowHidePasswordEditText) findViewById(R.id.current_cloud_password);

        edit_cloud_username = (EditText) findViewById(R.id.edit_cloud_username);
        edit_cloud_password = (ShowHidePasswordEditText) findViewById(R.id.edit_cloud_password);
        confirm_edit_cloud_password = (ShowHidePasswordEditText) findViewById(R.id.confirm_edit_cloud_password);

        save_edit_cloud_details = (Button) findViewById(R.id.save_edit_cloud_details);
        defaultDetailsList = dbAdapter.getAllDefaultDetails();
        // Each row overwrites the three values, so with several rows the last one wins.
        for (DefaultDetails e: defaultDetailsList)
        {
            cloud_username = e.getDefaultCloudUsername();
            cloud_password = e.getDefaultCloudPassword();
            hospitalName = e.getDefaultHospitalname();
        }
        current_cloud_username.setText(cloud_username);
        // The current username cannot take focus, so the user cannot type into it; if no username
        // is stored, the first blank check on Save can never pass.
        current_cloud_username.setFocusable(false);
        current_cloud_password.setText(cloud_password);
        current_cloud_username.setFocusable(false);

        save_edit_cloud_details.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in field order and only the first failing field gets an error and
                // toast. Input is trimmed first, so a value of "   " becomes "" and counts as
                // empty. The current password is only checked for being non-blank here.
                if(current_cloud_username.getText().toString().trim().equalsIgnoreCase(""))
                {
                    current_cloud_username.setError("Please Enter Current Cloud Username");
                    Toast.makeText(getApplicationContext(),"Please Enter Current Cloud Username",Toast.LENGTH_SHORT).show();
                }
                else if(current_cloud_password.getText().toString().trim().equalsIgnoreCase(""))
                {
                    current_cloud_password.setError("Please Enter Current Cloud Password");
                    Toast.makeText(getApplicationContext(),"Please Enter Current Cloud Password",Toast.LENGTH_SHORT).show();
                }
                else if(edit_cloud_username.getText().toString().trim().equalsIgnoreCase(""))
                {
                    edit_cloud_username.setError("Please Enter New Cloud Username");
                    Toast.makeText(getApplicationContext(),"Please Enter New Cloud Username",Toast.LENGTH_SHORT).show();
                }
                else if(edit_cloud_password.getText().toString().trim().equalsIgnoreCase(""))
                {
                    edit_cloud_password.setError("Please Enter New Cloud Password");
                    Toast.makeText(getApplicationContext(),"Please Enter New Cloud Password",Toast.LENGTH_SHORT).show();
                }
                else if(confirm_edit_cloud_password.getText().toString().trim().equalsIgnoreCase(""))
                {
                    confirm_edit_cloud_password.setError("Please Enter Confirm Cloud Password");
                    Toast.makeText(getApplicationContext(),"Please Enter Confirm Cloud Password",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Compares trimmed values case-sensitively: "abc " and "abc" match, "Abc" and
                    // "abc" do not.
                    if (!edit_cloud_password.getText().toString().trim().equals(confirm_edit_cloud_password.getText().toString().trim()))
                    {
                        confirm_edit_cloud_password.setError("Does not Match with Your New Password");
                        Toast.makeText(getApplicationContext(),"Confirm New Cloud Password Does not Match with Your New Password",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The login request runs on its own thread because OkHttp's execute blocks
                        // until the reply arrives, and Android rejects network calls on the main
                        // thread.
                        if (checkInternetConnection())
                        {
                            // Validate the new credentials against the cloud login before saving them
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // Fields are read from the worker thread; they are read
                                        // again when saving, so edits made while the request is in
                                        // flight would be what gets stored.
                                        String username = edit_cloud_username.getText().toString().trim();
                                        String password = edit_cloud_password.getText().toString().trim();

                                        JSONObject obj = new JSONObject();
                                        obj.put("username", username);
                                        obj.put("password", password);
                                        // A new client is built on every Save press.
                                        OkHttpClient client = new OkHttpClient().newBuilder().build();
                                        MediaType mediaType = MediaType.parse("application/json");
                                        RequestBody body = RequestBody.create(mediaType, obj.toString());
                                        Request request = new Request.Builder()
                                                .url(url_checkCloudValidity)
                                                .method("POST", body)
                                                .addHeader("Content-Type", "application/json")
                                                .build();
                                        // Blocks this worker thread until the server answers; an
                                        // unreachable server throws IOException into the catch
                                        // below.
                                        Response response = client.newCall(request).execute();
                                        String jsonData = response.body().string();
                                        // The body is parsed before the status is checked, so a
                                        // body that is not JSON, or lacks a "message" key, throws
                                        // JSONException and ends in the error toast.
                                        JSONObject jObject = new JSONObject(jsonData);
                                        final String cloud = jObject.getString("message");
                                        Log.i("ContentValues","cloud::::@@"+cloud);

                                        // Only a 2xx status reaches the message comparisons; other
                                        // statuses leave the screen as it is.
                                        if (response.isSuccessful())
                                        {
                                            // Exact, case-sensitive match; any message other than
                                            // the three compared here produces no save and no
                                            // dialog.
                                            if(cloud.equals("Login successful"))
                                            {
                                                // Saved from the worker thread with a fresh adapter;
                                                // the toast alone is posted to the UI thread.
                                                DBAdapter db = new DBAdapter(EditCloudCredentials.this);
                                                db.change_cloud_profile(edit_cloud_username.getText().toString().trim(),edit_cloud_password.getText().toString().trim(),hospitalName);
                                                runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        Toast.makeText(getApplicationContext(),"Cloud Username and Cloud Password is Changed",Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                                Intent i = new Intent(EditCloudCredentials.this,MenuPage.class);
                                                // Clearing both flags before leaving stops the
                                                // battery poller, since this screen's loop would
                                                // otherwise keep running behind MenuPage.
                                                runFlag = false;
                                                battery_ThreadFlag = false;
                                                startActivity(i);

                                            }else if(cloud.equals("User not found")) {
                                                // Dialogs must be built and shown on the main
                                                // thread, so this is posted to the main looper;
                                                // setCancelable(false) leaves OK as the only way to
                                                // close it.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EditCloudCredentials.this);
                                                        alertBuilder.setTitle("INVALID CLOUD CREDENTIAL");
                                                        alertBuilder.setMessage("Invalid Cloud Username. Kindly enter valid Cloud Username.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        AlertDialog alertDialog = alertBuilder.create();
                                                        alertDialog.show();
                                                    }
                                                });
                                            }else if(cloud.equals("Invalid password")) {
                                                // Same dialog path as the unknown-user case, with
                                                // the password message instead.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EditCloudCredentials.this);
                                                        alertBuilder.setTitle("INVALID CLOUD CREDENTIAL");
                                                        alertBuilder.setMessage("Invalid Cloud Password. Kindly enter valid Cloud Password.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        AlertDialog alertDialog = alertBuilder.create();
                                                        alertDialog.show();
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
                            }).start();
                        }
                        else
                        {
                            // Offline: save the new credentials without validation
                            DBAdapter db = new DBAdapter(EditCloudCredentials.this);
                            // Stores the pair with the same call as the online path, keeping the
                            // stored hospital name.
                            db.change_cloud_profile(edit_cloud_username.getText().toString().trim(),edit_cloud_password.getText().toString().trim(),hospitalName);
                            // Both toasts are queued, so the no-internet notice shows first and
                            // the changed notice after it.
                            Toast.makeText(getApplicationContext(),R.string.no_internet,Toast.LENGTH_SHORT).show();
                            Toast.makeText(getApplicationContext(),"Cloud Username and Cloud Password is Changed",Toast.LENGTH_LONG).show();
                            runFlag = false;
                            Intent intent = new Intent(EditCloudCredentials.this,MenuPage.class);
                            runFlag = false;
                            battery_ThreadFlag = false;
                            startActivity(intent);
                        }
                    }

                }
            }
        });

        feedMultiple_battery();

    }
    /**
     * Runs the default back handling and also opens MenuPage, clearing the flags so the battery
     * loop ends.
     */
    public void onBackPressed() {
        super.onBackPressed();
            Intent intent = new Intent(this, MenuPage.class);
            runFlag = false;
            battery_ThreadFlag = false;
            startActivity(intent);
    }
    /**
     * Replaces any earlier poller; the loop itself ends only when runFlag turns false.
     */
    private void feedMultiple_battery() {
        if (battery_thread != null) battery_thread.interrupt();
        // Runs on the UI thread because it changes views.
        final Runnable runnable_battery = new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag and state are rechecked here because they may change between
                    // posting and running. An empty battery value hides the layout and clears both
                    // flags, which ends the poller, so the reading stays hidden until the screen
                    // is created again.
                    if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        if (Service_data.Device_Battery_Value.equals("")) {
                            Battery_Edit_Cloud_Layout.setVisibility(View.GONE);
                            battery_ThreadFlag = false;
                            runFlag = false;
                        } else {
                            Battery_Edit_Cloud_Layout.setVisibility(View.VISIBLE);
                            battery_edit_cloud.setText(Service_data.Device_Battery_Value);

                        }
                    }
                } catch (NullPointerException e) {

                }
            }
        };
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // While runFlag holds and the device is not DISCONNECTED, an update is posted to
                // the UI thread about once per millisecond.
                while (runFlag) {
                    try {
                        if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            runOnUiThread(runnable_battery);
                        }
                        try {
                            // An interrupt during this sleep is logged and the loop carries on.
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
     * Returns true when an active network is connected or connecting, and false when there is
     * none. On API 33 and higher it also registers a new ConnectionReceiver on each call, and the
     * outer version check adds nothing beyond the inner one.
     */
    private boolean checkInternetConnection() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.new.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(new ConnectionReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
            }}
        // Sets a static listener field on ConnectionReceiver to this activity each time the check
        // runs.
        ConnectionReceiver.Listener = EditCloudCredentials.this;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else
            return false;
    }
    /**
     * Required by ConnectionReceiver.ReceiverListener; network changes have no effect on this
     * screen.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {

    }
    /**
     * Clearing the flags lets the poller finish its current pass and exit.
     */
    public void onDestroy() {
        super.onDestroy();
        runFlag = false;
        battery_ThreadFlag =false;
    }
}
