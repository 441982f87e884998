/*
 * First-run setup screen for default settings. The user can restore a backup, which moves on to
 * MenuPage only if the default-credentials table then has a row. Otherwise the user fills in
 * hospital name, device ID, cloud subscription and credentials, lead count, gain and grid, which
 * are stored as one DefaultDetails record through DBAdapter before MenuPage opens. When the cloud
 * subscription is "Yes" and a network is active, the username and password are first posted as
 * JSON to a login URL on a worker thread, and the record is saved only if the reply message is
 * "Login successful". Creation also checks location and Bluetooth permissions, showing a
 * disclosure dialog first when location is not yet granted.
 */
package com.example.heart_tarang.activity;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.heart_tarang.Model.Backup;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Report.ConnectionReceiver;
import com.example.heart_tarang.db.DBAdapter;
import com.cynolia.hearttarangurl.R;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionReceiver.ReceiverListener so checkInternetConnection can set this activity
 * as the receiver's static Listener; the callback itself does nothing here.
 */
public class DefaultCredentials extends Activity implements ConnectionReceiver.ReceiverListener {
    Button RestoreButton, SkipButton;
    LinearLayout cloudLayout;
    EditText hospitalName, defaultDevice, cloudUsername, cloudPassword;
    ScrollView backup, defaultCredentials;
    RadioButton cloudSubscriptionYes, cloudSubscriptionNo;
    RadioButton lead3Default, lead6Default, lead12Default, gain2, gain5, gain10, gain20, gridOn, gridOff;
    TextView defaultDeviceMandatory;
    Button saveDefault;
    ImageView deviceIdInfo;
    Backup dbBackup;
    /**
     * Login endpoint used by the save handler; its reply body must be a JSON object with a
     * "message" string, or parsing throws and the user sees the generic failure toast.
     */
    String url_checkCloudValidity = "https://reports.ecgcloud.example/login";
    /**
     * Kept as the string "true" or "false", not a boolean; set to "true" once checkPermission
     * passes or the location request is granted.
     */
    String permission_flag = "false";
    /**
     * Request code passed to every permission request and matched in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 200;
    /**
     * String flag set to "true" only when the location permission is granted in
     * onRequestPermissionsResult.
     */
    String need_backup = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_credentials);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        // With location already granted the full check runs at once, and at API level S and above
        // it also covers Bluetooth permissions. Without location, the disclosure dialog is shown
        // first and its OK button runs the same check.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both tests read the same permission state, so exactly one of the flag update or the
            // permission request happens.
            if (checkPermission()) {
                permission_flag = "true";
            }
            if (!checkPermission()) {
                requestPermission();
            }
        } else {
            RequestLocationWithDisclosure();
        }
        backup = (ScrollView) findViewById(R.id.backup);
        defaultCredentials = (ScrollView) findViewById(R.id.defaultCredentials);
        hospitalName = (EditText) findViewById(R.id.hospitalName);
        RestoreButton = (Button) findViewById(R.id.RestoreButton);
        SkipButton = (Button) findViewById(R.id.SkipButton);
        cloudSubscriptionYes = (RadioButton) findViewById(R.id.cloudSubscriptionYes);
        cloudSubscriptionNo = (RadioButton) findViewById(R.id.cloudSubscriptionNo);
        lead3Default = (RadioButton) findViewById(R.id.lead3Default);
        lead6Default = (RadioButton) findViewById(R.id.lead6Default);
        lead12Default = (RadioButton) findViewById(R.id.lead12Default);
        gain2 = (RadioButton) findViewById(R.id.gain2);
        gain5 = (RadioButton) findViewById(R.id.gain5);
        gain10 = (RadioButton) findViewById(R.id.gain10);
        gain20 = (RadioButton) findViewById(R.id.gain20);
        gridOn = (RadioButton) findViewById(R.id.gridOn);
        gridOff = (RadioButton) findViewById(R.id.gridOff);
        saveDefault = (Button) findViewById(R.id.saveDefault);
        cloudLayout = (LinearLayout) findViewById(R.id.cloudLayout);
        cloudUsername = (EditText) findViewById(R.id.cloudUsername);
        cloudPassword = (EditText) findViewById(R.id.cloudPassword);
        defaultDevice = (EditText) findViewById(R.id.defaultDevice);
        defaultDeviceMandatory = (TextView) findViewById(R.id.default_device_mandatory);
        deviceIdInfo = (ImageView) findViewById(R.id.deviceIdInfo);
        // The cloud fields start filled and "Yes" starts selected, so an untouched form goes down
        // the cloud-validation path using these values.
        cloudUsername.setText("example_user");
        cloudPassword.setText("PASSWORD_PLACEHOLDER");
        cloudSubscriptionYes.setChecked(true);
        // Preselecting one button in each group means the option strings built on save are
        // non-empty unless the user clears a selection.
        lead12Default.setChecked(true);
        gain10.setChecked(true);
        gridOn.setChecked(true);
        // Device ID label with a red asterisk marking it as mandatory
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("Device ID ");
        // The start and end offsets bracket only the asterisk: "Device ID " is 10 characters, so
        // the red span covers index 10 to 11 and the label text keeps its normal colour.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("*");
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        defaultDeviceMandatory.setText(spannableStringBuilder);
        // Backup performs the restore. The DBAdapter has closeDB called right after construction,
        // and this same instance is later handed to performRestore and queried for the row count.
        dbBackup = new Backup(this);
        DBAdapter myDB1 = new DBAdapter(getApplicationContext());
        myDB1.closeDB();
        RestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a restore the screen is left only when the default-credentials table holds
                // at least one row. With zero rows the user stays here and can still skip to the
                // manual form.
                dbBackup.performRestore(myDB1);
                if (myDB1.checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE) != 0) {
                    startActivity(new Intent(DefaultCredentials.this, MenuPage.class));
                    finish();
                }
            }
        });
        SkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backup panel and the defaults form are two ScrollViews in one layout, and
                // Skip swaps which one is visible.
                backup.setVisibility(View.GONE);
                defaultCredentials.setVisibility(View.VISIBLE);
            }
        });
        deviceIdInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DefaultCredentials.this);
                LayoutInflater inflater = LayoutInflater.from(DefaultCredentials.this);
                // Inflated with a null parent because the AlertDialog supplies the container; the
                // lint warning about that is suppressed.
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.device_id_info, null);
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setTitle("Enter last 4 digits of Device ID printed in back of the device")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        // Only attaches the Save listener; nothing is validated or stored until the button is
        // pressed.
        saveDefaultCredentials();
    }

    /**
     * Disclosure dialog shown before any location request. It is not cancelable, so OK is the only
     * way out, and OK runs the same grant check and request as onCreate.
     */
    private void RequestLocationWithDisclosure() {
        Dialog dialog = new Dialog(DefaultCredentials.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.location_disclosure_alert);
        Button disclosure_ok = (Button) dialog.findViewById(R.id.disclosure_ok);
        disclosure_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (checkPermission()) {
                    permission_flag = "true";
                }
                if (!checkPermission()) {
                    requestPermission();
                }
            }
        });
        dialog.show();
    }

    /**
     * Save handler. Validation order is device ID first; then, for a cloud subscription, username
     * and then password. The first empty field gets an error and the click ends without saving.
     * Past validation there are three save paths: verified online, unverified offline, or no
     * subscription.
     */
    private void saveDefaultCredentials() {
        saveDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio group is mapped to the string stored in DefaultDetails, left empty if
                // no button in the group is checked; for example gain2 is stored as "2.5" and
                // lead12Default as "lead_12".
                String defaultCloudSubscription = "";
                if (cloudSubscriptionYes.isChecked()) {
                    defaultCloudSubscription = "yes";
                } else if (cloudSubscriptionNo.isChecked()) {
                    defaultCloudSubscription = "no";
                }
                String defaultLeadSelection = "";
                if (lead3Default.isChecked()) {
                    defaultLeadSelection = "lead_3";
                } else if (lead6Default.isChecked()) {
                    defaultLeadSelection = "lead_6";
                } else if (lead12Default.isChecked()) {
                    defaultLeadSelection = "lead_12";
                }
                String defaultGain = "";
                if (gain2.isChecked())
                    defaultGain = "2.5";
                else if (gain5.isChecked())
                    defaultGain = "5";
                else if (gain10.isChecked())
                    defaultGain = "10";
                else if (gain20.isChecked())
                    defaultGain = "20";
                String defaultGrid = "";
                if (gridOn.isChecked())
                    defaultGrid = "on";
                else if (gridOff.isChecked())
                    defaultGrid = "off";
                // Trimming first means a device ID of only spaces counts as empty and is rejected.
                if (TextUtils.isEmpty(defaultDevice.getText().toString().trim())) {
                    defaultDevice.setError("Enter last 4 digits of Device ID");
                } else {
                    if (cloudSubscriptionYes.isChecked()) {
                        if (TextUtils.isEmpty(cloudUsername.getText().toString().trim())) {
                            cloudUsername.setError("Enter cloud username");
                        } else if (TextUtils.isEmpty(cloudPassword.getText().toString().trim())) {
                            cloudPassword.setError("Enter cloud password");
                        } else {
                            // A network request cannot run on the main thread, so the login check
                            // runs on a new worker thread while the click handler returns at once.
                            if (checkInternetConnection()) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The outer option strings are reassigned after
                                            // declaration, so Java does not let this anonymous
                                            // Runnable capture them; they are rebuilt here from
                                            // the same radio buttons.
                                            String defaultCloudSubscription = "";
                                            if (cloudSubscriptionYes.isChecked()) {
                                                defaultCloudSubscription = "yes";
                                            } else if (cloudSubscriptionNo.isChecked()) {
                                                defaultCloudSubscription = "no";
                                            }
                                            String defaultLeadSelection = "";
                                            if (lead3Default.isChecked()) {
                                                defaultLeadSelection = "lead_3";
                                            } else if (lead6Default.isChecked()) {
                                                defaultLeadSelection = "lead_6";
                                            } else if (lead12Default.isChecked()) {
                                                defaultLeadSelection = "lead_12";
                                            }
                                            String defaultGain = "";
                                            if (gain2.isChecked())
                                                defaultGain = "2.5";
                                            else if (gain5.isChecked())
                                                defaultGain = "5";
                                            else if (gain10.isChecked())
                                                defaultGain = "10";
                                            else if (gain20.isChecked())
                                                defaultGain = "20";
                                            String defaultGrid = "";
                                            if (gridOn.isChecked())
                                                defaultGrid = "on";
                                            else if (gridOff.isChecked())
                                                defaultGrid = "off";
                                            // Trimmed values are sent, matching the trimmed values
                                            // that validation checked and that are later stored.
                                            String username = cloudUsername.getText().toString().trim();
                                            String password = cloudPassword.getText().toString().trim();
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("username", username);
                                            jsonObject.put("password", password);
                                            OkHttpClient client = new OkHttpClient().newBuilder().build();
                                            MediaType mediaType = MediaType.parse("application/json");
                                            // The body is the JSON text {"username": ...,
                                            // "password": ...} with an application/json media
                                            // type.
                                            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
                                            Request request = new Request.Builder()
                                                    .url(url_checkCloudValidity)
                                                    .method("POST", body)
                                                    .addHeader("Content-Type", "application/json")
                                                    .build();
                                            // execute blocks this worker thread until the server
                                            // replies or an IOException is thrown, and that
                                            // exception is handled by the catch below.
                                            Response response = client.newCall(request).execute();
                                            String result = response.body().string();
                                            // The body is parsed before the status is checked, so
                                            // a non-JSON reply or one without "message" throws
                                            // JSONException even on an error status.
                                            JSONObject checkCredentials = new JSONObject(result);
                                            String data = checkCredentials.getString("message");
                                            Log.i(TAG, "cloud::::@@"+data);
                                            // Only a successful HTTP status is acted on, and the
                                            // message must match exactly. A different message, or
                                            // an unsuccessful status, produces no save and no
                                            // feedback.
                                            if (response.isSuccessful()) {
                                                if (data.equals("Login successful")) {
                                                    DefaultDetails defaultDetails = new DefaultDetails();
                                                    defaultDetails.setDefaultHospitalname(hospitalName.getText().toString().trim());
                                                    defaultDetails.setDefaultDeviceId(defaultDevice.getText().toString().trim());
                                                    defaultDetails.setDefaultCloudSubscription(defaultCloudSubscription);
                                                    defaultDetails.setDefaultCloudUsername(cloudUsername.getText().toString().trim());
                                                    defaultDetails.setDefaultCloudPassword(cloudPassword.getText().toString().trim());
                                                    defaultDetails.setDefaultLeadSelection(defaultLeadSelection);
                                                    defaultDetails.setDefaultGain(defaultGain);
                                                    defaultDetails.setDefaultGrid(defaultGrid);
                                                    defaultDetails.setDefaultSetting1("");
                                                    defaultDetails.setDefaultSetting2("");
                                                    defaultDetails.setDefaultSetting3("");
                                                    // The record is written and MenuPage is started from
                                                    // the worker thread, and the field values are read
                                                    // again at this point for the stored record.
                                                    DBAdapter myDB = new DBAdapter(DefaultCredentials.this);
                                                    myDB.addDefaultDetails(defaultDetails);
                                                    Intent intent = new Intent(DefaultCredentials.this, MenuPage.class);
                                                    startActivity(intent);
                                                    // Toast needs a thread with a Looper, so the success
                                                    // message is posted to the UI thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getApplicationContext(), "Default credentials saved successfully", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else if (data.equals("User not found")) {
                                                    // Dialogs must be built and shown on the main
                                                    // thread; a Handler on the main Looper posts the
                                                    // work there, which does the same job as
                                                    // runOnUiThread used elsewhere in this method.
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            // Non-cancelable dialog, so the user has to press OK
                                                            // before correcting the username.
                                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(DefaultCredentials.this);
                                                            builder1.setTitle("INVALID CLOUD CREDENTIAL");
                                                            builder1.setMessage("Invalid Cloud Username. Kindly enter valid Cloud Username.")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                            AlertDialog alert11 = builder1.create();
                                                            alert11.show();
                                                        }
                                                    });
                                                }else if (data.equals("Invalid password")) {
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {
                                                        public void run() {
                                                            // Same dialog as the unknown-user case but for a
                                                            // wrong password, and it is also dismissible only
                                                            // with OK.
                                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(DefaultCredentials.this);
                                                            builder1.setTitle("INVALID CLOUD CREDENTIAL");
                                                            builder1.setMessage("Invalid Cloud Password. Kindly enter valid Cloud Password.")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                            AlertDialog alert11 = builder1.create();
                                                            alert11.show();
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
                                //internet not connected
                                DefaultDetails defaultDetails = new DefaultDetails();
                                defaultDetails.setDefaultHospitalname(hospitalName.getText().toString().trim());
                                defaultDetails.setDefaultDeviceId(defaultDevice.getText().toString().trim());
                                defaultDetails.setDefaultCloudSubscription(defaultCloudSubscription);
                                defaultDetails.setDefaultCloudUsername(cloudUsername.getText().toString().trim());
                                defaultDetails.setDefaultCloudPassword(cloudPassword.getText().toString().trim());
                                defaultDetails.setDefaultLeadSelection(defaultLeadSelection);
                                defaultDetails.setDefaultGain(defaultGain);
                                defaultDetails.setDefaultGrid(defaultGrid);
                                defaultDetails.setDefaultSetting1("");
                                defaultDetails.setDefaultSetting2("");
                                defaultDetails.setDefaultSetting3("");
                                DBAdapter myDB = new DBAdapter(DefaultCredentials.this);
                                myDB.addDefaultDetails(defaultDetails);
                                Intent intent1 = new Intent(DefaultCredentials.this, MenuPage.class);
                                startActivity(intent1);
                                Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(), "Default credentials saved successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else{
                        // With subscription "No" the record is saved at once, including whatever
                        // is in the username and password fields, which are not checked on this
                        // path.
                        DefaultDetails defaultDetails = new DefaultDetails();
                        defaultDetails.setDefaultHospitalname(hospitalName.getText().toString().trim());
                        defaultDetails.setDefaultDeviceId(defaultDevice.getText().toString().trim());
                        defaultDetails.setDefaultCloudSubscription(defaultCloudSubscription);
                        defaultDetails.setDefaultCloudUsername(cloudUsername.getText().toString().trim());
                        defaultDetails.setDefaultCloudPassword(cloudPassword.getText().toString().trim());
                        defaultDetails.setDefaultLeadSelection(defaultLeadSelection);
                        defaultDetails.setDefaultGain(defaultGain);
                        defaultDetails.setDefaultGrid(defaultGrid);
                        defaultDetails.setDefaultSetting1("");
                        defaultDetails.setDefaultSetting2("");
                        defaultDetails.setDefaultSetting3("");
                        DBAdapter myDB = new DBAdapter(DefaultCredentials.this);
                        myDB.addDefaultDetails(defaultDetails);
                        Intent intent1 = new Intent(DefaultCredentials.this, MenuPage.class);
                        startActivity(intent1);
                        Toast.makeText(getApplicationContext(), "Default credentials saved successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * At API level S and above all five permissions must be granted for true: fine location plus
     * the four Bluetooth ones. Below S only fine location counts.
     */
    private boolean checkPermission() {
        int fine_location = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int connect = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
            int scan = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN);
            int advertise = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADVERTISE);
            int connect_privileged = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_PRIVILEGED);
            return fine_location == PackageManager.PERMISSION_GRANTED &&
                    connect == PackageManager.PERMISSION_GRANTED &&
                    scan == PackageManager.PERMISSION_GRANTED &&
                    advertise == PackageManager.PERMISSION_GRANTED &&
                    connect_privileged == PackageManager.PERMISSION_GRANTED;
        } else {
            return fine_location == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Below API level S only fine location is requested. From S upward five permissions are
     * requested in one call, and both inner branches use the same list. Results arrive in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(DefaultCredentials.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(DefaultCredentials.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_PRIVILEGED}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(DefaultCredentials.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_PRIVILEGED}, PERMISSION_REQUEST_CODE);
            }
        }
    }
    /**
     * Only grantResults[0] is inspected. Fine location is the first entry in every array this
     * class requests, so that slot is always its result, and the Bluetooth results are not looked
     * at here. An empty result array, which happens when the request is interrupted, changes
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted) {
                        // On grant the flags become "true", and a DBAdapter is created and closeDB
                        // called on it, as in onCreate.
                        Toast.makeText(this, "Permission Granted. Access granted for location.", Toast.LENGTH_SHORT).show();
                        permission_flag = "true";
                        need_backup = "true";
                        DBAdapter myDB1 = new DBAdapter(getApplicationContext());
                        myDB1.closeDB();
                    } else if (!locationAccepted) {
                        // On denial a toast is shown. If the system still permits a rationale, a
                        // dialog offers to ask again or close the app; otherwise nothing further
                        // happens here.
                        Toast.makeText(this, "Permission Denied. Allow location access to proceed.", Toast.LENGTH_SHORT).show();
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showMessageOKCancel("You need to allow access to the required permission",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Asks for location only. The Bluetooth permissions
                                            // checked by checkPermission are not requested again
                                            // from this dialog.
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
                                        }
                                    });
                            // Returning here leaves the callback exactly as the break below would,
                            // since nothing follows the switch.
                            return;
                        }
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel("You need to allow access to the required permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Shows a message with two choices: OK runs the supplied listener, and "Close App" shuts the
     * app down. The dialog stays open until one of them is pressed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Close App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Bluetooth is switched off through the adapter held statically by
                            // DeviceSelection. Any exception, such as a null adapter or a refused
                            // call, is ignored so the app still exits.
                            if (DeviceSelection.mBluetoothAdapter.isEnabled()) {
                                DeviceSelection.mBluetoothAdapter.disable();
                            }
                        } catch (Exception ignored) {
                        }
                        // Finishes every activity in this task and then ends the process, so no
                        // screen is left to resume.
                        DefaultCredentials.this.finishAffinity();
                        System.exit(0);
                    }
                })
                .create()
                .show();
    }
    /**
     * Returns whether an active network exists and is connected or connecting; a null active
     * network gives false. On API level TIRAMISU and above it also registers a ConnectionReceiver,
     * flagged as exported, each time it is called.
     */
    private boolean checkInternetConnection() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.new.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(new ConnectionReceiver(), intentFilter, RECEIVER_EXPORTED);
        }
        // The listener is a static field on ConnectionReceiver, so whichever activity set it last
        // receives the callbacks.
        ConnectionReceiver.Listener = DefaultCredentials.this;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Left empty: the save handler reads connectivity directly through checkInternetConnection
     * instead of reacting to changes.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
    }
    @Override
    public void onBackPressed() {
        // Back from this screen finishes the whole task and exits the process rather than
        // returning to a previous activity.
        super.onBackPressed();
        finishAffinity();
        System.exit(0);
    }
}
