/*
 * Main menu screen of the ECG app. On creation it starts the phone battery service if it is
 * absent, backs up the database, wires each card to its screen, and starts a thread that polls the
 * device battery into a label. When the phone is online and the cloud subscription is "yes", it
 * also uploads pending auto-sync reports, then checks remote config for a newer app version.
 * runFlag and batteryThreadFlag are shared by the UI thread and the polling thread: every
 * navigation clears both, and onResume sets them again. Uploads run AsyncTaskCloud, then Cloud,
 * then getUserId_2 (login), then multipleFileUpload (bulk upload and deletion of the sync files).
 */
package com.example.heart_tarang.activity;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.example.heart_tarang.Model.Backup;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Multiple_Chart.All12LeadGraph;
import com.example.heart_tarang.Multiple_Chart.All3LeadGraph;
import com.example.heart_tarang.Multiple_Chart.All6LeadGraph;
import com.example.heart_tarang.Report.ConnectionReceiver;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.Sensor.SensorECGRecord;
import com.example.heart_tarang.Sensor.SensorPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cynolia.hearttarangurl.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public
class MenuPage extends Activity implements ConnectionReceiver.ReceiverListener {

    /**
     * Polling thread built by batteryStatus; onResume starts a new one only when this is null or
     * no longer alive, so two loops never run from one instance.
     */
    private Thread battery_thread;
    /**
     * Set to "Sensor" or "ECG" by the sensor and ECG card handlers before they navigate. It stays
     * "Nil" until one of them is tapped, and being static it outlives this activity instance.
     */
    public static String ecgSensorStatus = "Nil";
    CardView ecgMenu,report,sensor,cloud,setting,liveEcgMenuPage,reportEcgMenuPage;
    LinearLayout menuPage,liveEcgReport;
    ImageView menu_live_ecg_gif,menu_generate_report_gif;
    TextView batteryMenupage;
    LinearLayout batteryMenupageLayout;
    /**
     * Filled in the remote config callback from the "latest_version_of_app" key, then compared
     * against appVersion by checkForUpdate.
     */
    private String latestVersion;
    private String appVersion;
    /**
     * Login endpoint that getUserId_2 posts the stored cloud credentials to as JSON.
     */
    String url_getID = "https://report.cardio-portal.example/login";
    String url_fileUpload = "https://report.cardio-portal.example/file/upload";
    /**
     * Endpoint that multipleFileUpload posts every queued report to in one multipart request.
     */
    String url_fileBulkUpload = "https://report.cardio-portal.example/file/bulkupload";

    /**
     * Loop condition of battery_thread: false ends the thread after its current pass. It is
     * volatile so that writes from UI click handlers are seen by the polling thread.
     */
    public volatile Boolean runFlag = false;

    /**
     * Gates both the posting loop and the UI runnable. The runnable clears it, together with
     * runFlag, when the device reports an empty battery value, which stops polling until onResume.
     */
    public volatile Boolean batteryThreadFlag = false;
    public Boolean runFlagCloud = false;

    public Boolean cloudThreadFlag = false;

    /**
     * Lead layout from the last default details row read when the ECG card is tapped; it stays ""
     * when there are no rows, and then the live ECG card opens nothing.
     */
    String selectedLead = "";
    /** The application that holds the one ConnectionReceiver: each MenuPage stays alive, and one drop opens one alert. */
    private static Context connectionReceiverHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.menu_page);

        // Both flags must be true before batteryStatus runs further down, or the new thread's loop
        // would exit at once.
        runFlag = true;
        batteryThreadFlag = true;

        batteryMenupage = findViewById(R.id.batteryMenupage);
        batteryMenupageLayout = findViewById(R.id.batteryMenupageLayout);
        ecgMenu = findViewById(R.id.ecgMenu);
        report = findViewById(R.id.report);
        sensor = findViewById(R.id.sensor);
        cloud = findViewById(R.id.cloud);
        setting = findViewById(R.id.setting);
        menuPage = findViewById(R.id.menuPage);
        liveEcgReport = findViewById(R.id.liveEcgReport);
        liveEcgMenuPage = findViewById(R.id.liveEcgMenuPage);
        reportEcgMenuPage = findViewById(R.id.reportEcgMenuPage);

        menu_live_ecg_gif = findViewById(R.id.menu_live_ecg_gif);
        menu_generate_report_gif = findViewById(R.id.menu_generate_report_gif);

        Glide.with(this).load(R.drawable.liveecg).into(menu_live_ecg_gif);
        Glide.with(this).load(R.drawable.generate_report).into(menu_generate_report_gif);

        BLEConnection.Destroy = "false";
        // isMyServiceRunning is checked first, so reopening the menu does not send a second start
        // request.
        if (!isMyServiceRunning(Service_PhoneBattery.class)) {
            startService(new Intent(this, Service_PhoneBattery.class));
        }

        //backup to document folder
        Backup backup = new Backup(this);
        DBAdapter db = new DBAdapter(getApplicationContext());
        db.closeDB();

        String OUTPUT_DIR_PATH;
        // From Android R the backup folder is the public Documents directory; older versions build
        // the same folder by hand from the external storage root. Both end in the app name and a
        // trailing separator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            OUTPUT_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getResources().getString(com.wang.avi.R.string.app_name) + File.separator;


        } else {
            OUTPUT_DIR_PATH = Environment.getExternalStorageDirectory() + "/Documents/" + File.separator + getResources().getString(com.wang.avi.R.string.app_name) + File.separator;


        }

        backup.performBackup(db, OUTPUT_DIR_PATH);
        // Every navigation handler below clears both polling flags before startActivity, so the
        // battery loop stops while the menu is hidden; onResume turns polling back on.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =new Intent(MenuPage.this, SensorECGRecord.class);
                runFlag = false;
                batteryThreadFlag = false;
                startActivity(it);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =new Intent(MenuPage.this, EditDefaultSetting.class);
                runFlag = false;
                batteryThreadFlag = false;
                startActivity(it);
            }
        });

        sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is recorded even when no device is connected, in which case the user
                // is sent to DeviceSelection to connect first.
                ecgSensorStatus = "Sensor";
                if(Service_data.mConnectionState.equals(ConnectionState.CONNECTED)) {
                    // The shared byte array on Service_data is replaced before SensorPage opens,
                    // but only on the connected path.
                    Service_data.bytes = new byte[]{0x18};
                    Intent it = new Intent(MenuPage.this, SensorPage.class);
                    runFlag = false;
                    batteryThreadFlag = false;
                    startActivity(it);
                }else{
                    Intent it = new Intent(MenuPage.this, DeviceSelection.class);
                    runFlag = false;
                    batteryThreadFlag = false;
                    startActivity(it);

                }
            }
        });

        // The cloud card gets no click listener. It is disabled, made non-focusable and drawn at
        // 35% opacity so it reads as unavailable.
        cloud.setEnabled(false);
        cloud.setClickable(false);
        cloud.setFocusable(false);

        cloud.setAlpha(0.35F);

        ecgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ecgSensorStatus = "ECG";
                // When a device is connected this does not navigate: it hides the menu grid and
                // shows the liveEcgReport panel, and onBackPressed swaps them back.
                if(Service_data.mConnectionState.equals(ConnectionState.CONNECTED)) {

                    menuPage.setVisibility(View.GONE);
                    liveEcgReport.setVisibility(View.VISIBLE);
                    DBAdapter dbAdapter = new DBAdapter(MenuPage.this);
                    List<DefaultDetails> defaultDetailsList = dbAdapter.getAllDefaultDetails();
                    dbAdapter.closeDB();
                    // The loop keeps only the last row's value, so with several default rows the
                    // last one decides the graph layout.
                    for (DefaultDetails default_details : defaultDetailsList) {

                        selectedLead = default_details.getDefaultLeadSelection();

                    }

                    // Both panel listeners are set again on every ECG card tap and replace the
                    // earlier ones. Each starts Service_data and Service_BatteryAlert if they are
                    // absent.
                    liveEcgMenuPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isMyServiceRunning(Service_data.class)) {
                                startService(new Intent(MenuPage.this, Service_data.class));
                            }
                            if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                                startService(new Intent(MenuPage.this, Service_BatteryAlert.class));
                            }


                            // Only "lead_3", "lead_6" and "lead_12" open a graph. Any other value
                            // starts the services but leaves the flags set and stays on this
                            // screen.
                            if (selectedLead.equals("lead_3")) {
                                Intent it =new Intent(MenuPage.this, All3LeadGraph.class);
                                runFlag = false;
                                batteryThreadFlag = false;
                                startActivity(it);

                            }
                            else if (selectedLead.equals("lead_6")) {
                                Intent it =new Intent(MenuPage.this, All6LeadGraph.class);
                                runFlag = false;
                                batteryThreadFlag = false;
                                startActivity(it);

                            }
                            else if (selectedLead.equals("lead_12")) {
                                Intent it =new Intent(MenuPage.this, All12LeadGraph.class);
                                runFlag = false;
                                batteryThreadFlag = false;
                                startActivity(it);

                            }


                        }
                    });
                    // The report path opens ECGReportDataCollection whatever lead layout is
                    // stored.
                    reportEcgMenuPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isMyServiceRunning(Service_data.class)) {
                                startService(new Intent(MenuPage.this, Service_data.class));
                            }
                            if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                                startService(new Intent(MenuPage.this, Service_BatteryAlert.class));
                            }
                            Intent it =new Intent(MenuPage.this, ECGReportDataCollection.class);
                            runFlag = false;
                            batteryThreadFlag = false;
                            startActivity(it);
                        }
                    });


                }else{
                    Intent it =new Intent(MenuPage.this, DeviceSelection.class);
                    runFlag = false;
                    batteryThreadFlag = false;
                    startActivity(it);
                }
            }
        });

        batteryStatus();

        // Auto-sync runs only at creation, only when the network is up, and only when the last
        // row's cloud subscription equals "yes" exactly. With no rows autoSync stays "", so
        // nothing is uploaded.
        if (checkInternetConnection()) {
            String autoSync = "";
            List<DefaultDetails> defaultDetailsList = new DBAdapter(this).getAllDefaultDetails();
            for (DefaultDetails default_details : defaultDetailsList) {

                autoSync = default_details.getDefaultCloudSubscription();

            }
            if (autoSync.equals("yes")) {
                Log.i(TAG, "onCreate:::: " + autoSync);
                File child = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    OUTPUT_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + ".Heart_Tarang/AutoSyncReport/";

                    child = new File(OUTPUT_DIR_PATH);

                } else {
                    OUTPUT_DIR_PATH = Environment.getExternalStorageDirectory() + "/Documents/" + File.separator + ".Heart_Tarang/AutoSyncReport/";

                    child = new File(OUTPUT_DIR_PATH);

                }


                // A missing folder makes isDirectory false, so nothing is queued; an empty folder
                // is skipped by the length check.
                if ((child.isDirectory())) {

                    String[] children = child.list();

                    // pending auto-sync entries are uploaded in the background
                    if (children.length != 0) {
                        Log.i(TAG, "onCreate::::children.length:::: " + children.length);
                        // Login and upload use blocking OkHttp execute calls, so they run in the
                        // AsyncTask's background thread rather than on the main thread.
                        AsyncTaskCloud asyncTaskCloud = new AsyncTaskCloud();
                        asyncTaskCloud.execute();
                    }
                }
            }
        }

        initFirebaseRemoteConfig();

    }

    /**
     * A minimum fetch interval of 0 makes each call fetch fresh values instead of serving cached
     * ones. The XML defaults apply until a fetch succeeds. The completion listener is bound to
     * this activity, and only a successful fetch leads to the version check.
     */
    private void initFirebaseRemoteConfig() {
        FirebaseApp.initializeApp(MenuPage.this);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Boolean updated = task.getResult();
                    Log.d(TAG, "Config params updated: " + updated);
                    latestVersion = mFirebaseRemoteConfig.getString("latest_version_of_app");
                    Log.d(TAG, "Config params latestVersion: " + latestVersion);
                    appVersion = getAppVersion(getApplicationContext());
                    Log.d(TAG, "Config params currentVersion: " + appVersion);
                    checkForUpdate();
                } else {
                    Log.d(TAG, "Config params updated: Fetch failed", task.getException());
                }


            }
        });


    }

    /**
     * The catch covers parse failures inside compareVersions, so a malformed or empty version is
     * logged and no dialog appears. The dialog shows only when the remote version is strictly
     * greater.
     */
    private void checkForUpdate() {
        try {
            Log.d(TAG, "Config params fetched: " + latestVersion + ":::::" + appVersion);
            if (compareVersions(latestVersion, appVersion) > 0) {
                showUpdate();
                Log.d(TAG, "Config params compared true");

            } else {
                Log.d(TAG, "Config params compared false");
            }

        } catch (Exception e) {
            Log.e(TAG, "Version parse failed. latest=" + latestVersion + ", current=" + appVersion, e);
        }
    }

    /**
     * Compares dot-separated numeric parts left to right and pads the shorter version with zeros.
     * Example: "1.10" vs "1.9" gives 10 > 9, so the result is positive; "2.0" vs "2" gives 0. An
     * empty string splits to one empty part, and Integer.parseInt then throws
     * NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (na != nb) {
                return Integer.compare(na, nb);
            }
        }
        return 0;
    }

    /**
     * Returns the installed versionName, or "" if the package lookup fails. The "" later fails
     * parsing in compareVersions and is caught by checkForUpdate.
     */
    private String getAppVersion(Context context) {

        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;


        } catch (PackageManager.NameNotFoundException e) {

            String msg;
            if (e.getMessage() != null) {
                msg = e.getMessage();
            } else {
                msg = "NameNotFoundException";
            }

            Log.e(TAG, msg);
        }

        return result;

    }

    /**
     * UPDATE hands this activity to UpdateApp and executes it with the download address; any
     * exception during launch shows a toast. CANCEL only closes the dialog. setCancelable(false)
     * is applied to the dialog returned by show, so back presses and outside taps do not dismiss
     * it.
     */
    private void showUpdate() {
        new AlertDialog.Builder(this)
                .setTitle("UPDATE AVAILABLE")
                .setMessage("New version of the app is available")
                .setPositiveButton("UPDATE", (dialog, which) -> {
                    try {

                        UpdateApp updateApp = new UpdateApp();
                        updateApp.setContext(this);
                        Log.i(TAG, "showUpdate: test1");
                        updateApp.execute("https://app.cardio-portal.example//cardioecg.apk");
                        Log.i(TAG, "showUpdate: test2");


                    } catch (Exception e) {
                        Toast.makeText(this, "Something went wrong.Try again later",
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("CANCEL", (dialog, which) -> {

                })
                .show()
                .setCancelable(false);
    }


    /**
     * Matches the fully qualified class name against every running service entry; passing
     * Integer.MAX_VALUE removes any cap on the number of entries returned.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_support_manual, menu);
        menu.findItem(R.id.usermanual).setVisible(true);

        menu.findItem(R.id.support).setVisible(true);
        return true;
    }

    /**
     * Returns true for every item, so no selection is passed on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.support:

                Intent it4 = new Intent(MenuPage.this, SupportDetails.class);
                runFlag = false;
                batteryThreadFlag = false;
                startActivity(it4);

                break;
            case R.id.usermanual:

                Intent it5 = new Intent(MenuPage.this, UserManual.class);
                runFlag = false;
                batteryThreadFlag = false;
                startActivity(it5);

                break;

        }

        return true;
    }

    /**
     * The loop ends only when runFlag turns false. The interrupt on an older thread only cuts its
     * current sleep short, after which it keeps looping while runFlag holds.
     */
    private void batteryStatus(){

        if (battery_thread != null)
            battery_thread.interrupt();


// Updates the battery indicator; posted to the UI thread by the polling thread below
        Runnable runnable_battery = new Runnable() {
            // Runs on the UI thread. A disconnected device changes nothing. An empty battery
            // string hides the label and clears both flags, ending polling; any other value is
            // shown as is. A NullPointerException, for example from a null shared value, is
            // swallowed.
            public void run() {

                try {
                    if (batteryThreadFlag) {


                        if (Service_data.mConnectionState
                                .equals(ConnectionState.DISCONNECTED)) {

                        } else {

                            if(Service_data.Device_Battery_Value.equals("")){

                                batteryMenupageLayout.setVisibility(View.GONE);

                                batteryThreadFlag = false;
                                runFlag = false;
                            }else {
                                batteryMenupageLayout.setVisibility(View.VISIBLE);
                                batteryMenupage.setText(Service_data.Device_Battery_Value);
                            }

                        }

                    }
                }catch (NullPointerException e){

                }
            }
        };

        // While the device is not disconnected, each pass posts the UI runnable and then sleeps 1
        // ms, so the label refreshes almost continuously.
        battery_thread = new Thread(new Runnable() {
            public void run() {
                while (runFlag) {
                    try {
                        if (batteryThreadFlag) {
                            if (Service_data.mConnectionState
                                    .equals(ConnectionState.DISCONNECTED)) {

                            } else {
                                //Run on UI / MAIN thread
                                //pass the created runnable
                                runOnUiThread(runnable_battery);

                            }
                        }


                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }catch (NullPointerException e){

                    }
                }

            }
        });

// Start the runnable thread
        battery_thread.start();

    }




    /**
     * Re-arms both flags after any screen opened from here returns. A new thread starts only when
     * none is alive, so the thread started in onCreate is not duplicated on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        runFlag = true;
        batteryThreadFlag = true;
        if (battery_thread == null || !battery_thread.isAlive()) {
            batteryStatus();
        }
    }

    /**
     * On the menu grid, back exits the app. It switches off Bluetooth if it is on (errors, such as
     * a null adapter, are ignored), stops the three services, clears the flags, finishes the
     * task's activities and ends the process. On the lead/report panel, back only returns to the
     * grid; other visibility combinations do nothing.
     */
    @Override
    public void onBackPressed() {
        if(menuPage.getVisibility() == View.VISIBLE  && liveEcgReport.getVisibility() == View.GONE){
            super.onBackPressed();

            try {
                if (DeviceSelection.mBluetoothAdapter.isEnabled()) {
                    DeviceSelection.mBluetoothAdapter.disable();
                }
            } catch (Exception e) {
            }
            stopService(new Intent(this, Service_data.class));
            stopService(new Intent(this, Service_BatteryAlert.class));
            stopService(new Intent(this, Service_PhoneBattery.class));

            runFlag = false;
            batteryThreadFlag = false;
            finishAffinity();

            System.exit(0);
        }else if(menuPage.getVisibility() == View.GONE && liveEcgReport.getVisibility() == View.VISIBLE ) {
            menuPage.setVisibility(View.VISIBLE);
            liveEcgReport.setVisibility(View.GONE);
        }


    }

    /**
     * Runs on the AsyncTask thread. It posts the credentials from the last default details row and
     * reads "message" from the JSON body before checking the HTTP status. On success, "Login
     * successful" passes on the userid and password returned by the server, not the stored ones.
     * The two failure messages open dialogs through the main looper, because views cannot be
     * touched from this thread. It always returns null.
     */
    public String getUserId_2(){
        try {
            Log.i(TAG, "run:****very trueeee:::::cloud imp test:::::::");
            String defaultCloudUserName = "";
            String defaultCloudPassword = "";
            List<DefaultDetails> defaultDetailsList = new DBAdapter(this).getAllDefaultDetails();
            for (DefaultDetails default_details : defaultDetailsList) {
                defaultCloudUserName = default_details.getDefaultCloudUsername();
                defaultCloudPassword = default_details.getDefaultCloudPassword();
            }
            JSONObject payload = new JSONObject();
            payload.put("username", defaultCloudUserName);
            payload.put("password", defaultCloudPassword);

            OkHttpClient client = new OkHttpClient();
            client = client.newBuilder()
                    .build();

            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, payload.toString());
            Request request = new Request.Builder()
                    .url(url_getID)
                    .method("POST", body)
                    .addHeader("Content-Type", "application/json")
                    .build();
            Response response = client.newCall(request).execute();

            String resp = response.body().string();
            JSONObject jsonResp = new JSONObject(resp);
            String message = jsonResp.getString("message");

            Log.i(TAG, "very trueeee:::::cloud imp test" + message);

            // A non-2xx status, or any message other than the three handled ones, ends the call
            // silently; non-JSON bodies end in the JSONException catch.
            if(response.isSuccessful()){
                if(message.equals("Login successful")){
                    multipleFileUpload(jsonResp.getString("userid"),jsonResp.getString("password"));
                }
                else if(message.equals("User not found")){
                    new Handler(Looper.getMainLooper()).post(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuPage.this);
                        builder.setTitle("INVALID CREDENTIAL");
                        builder.setMessage("User not found")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    });
                }

                else if(message.equals("Invalid password")){

                    new Handler(Looper.getMainLooper()).post(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuPage.this);
                        builder.setTitle("INVALID CREDENTIAL");
                        builder.setMessage("Invalid password")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    });
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads every file in the auto-sync folder line by line. Each line must be JSON with "report"
     * and "deviceid". Entries whose report file no longer exists are dropped, but their sync file
     * still counts as read. A file joins syncedFiles only if all its lines parsed, so a bad line
     * keeps the whole file for the next run. It always returns null.
     */
    public String multipleFileUpload(String userid,String userpassword){

        List<String> device_id = new ArrayList<>();
        List<String> report = new ArrayList<>();
        StringBuilder deviceBuilder = new StringBuilder();
        List<File> syncedFiles = new ArrayList<>();

        File child = null;
        String OUTPUT_DIR_PATH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            OUTPUT_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + ".Heart_Tarang/AutoSyncReport/";

            child = new File(OUTPUT_DIR_PATH);

        } else {
            OUTPUT_DIR_PATH = Environment.getExternalStorageDirectory() + "/Documents/" + File.separator + ".Heart_Tarang/AutoSyncReport/";

            child = new File(OUTPUT_DIR_PATH);

        }


        if ((child.isDirectory())){

            String[] children = child.list();

            for (int i = 0; i < children.length; i++)

            {

                File file = new File(child, children[i]);
                String str = file.getPath();
                File autoSyncFilePath = new File(str);

                if (autoSyncFilePath.exists()) {

                    try {
                        // each line is a JSON entry with the report path and its device id
                        BufferedReader reader = new BufferedReader(new FileReader(autoSyncFilePath));
                        String line;
                        boolean entriesRead = true;

                        while ((line = reader.readLine()) != null) {
                            try {
                                JSONObject jsonObject_auto_data = new JSONObject(line);

                                    if(new File((String) jsonObject_auto_data.get("report")).exists()) {
                                        // The device ids are joined with a trailing comma, for
                                        // example entries A1 and B2 give "A1,B2,", and sent as a
                                        // single DeviceId field.
                                        deviceBuilder.append((String) jsonObject_auto_data.get("deviceid"));
                                        deviceBuilder.append(",");

                                        device_id.add((String) jsonObject_auto_data.get("deviceid"));
                                        report.add((String) jsonObject_auto_data.get("report"));
                                    }


                            } catch (JSONException e) {
                                entriesRead = false;
                                e.printStackTrace();
                            }
                        }

                        reader.close();
                        if (entriesRead) {
                            syncedFiles.add(autoSyncFilePath);
                        }
                    } catch (IOException e) {
                        // unreadable sync files are skipped
                    }
                }
            }
        }

        try{
            OkHttpClient client = new OkHttpClient();
            client = client.newBuilder()
                    .build();

           MediaType mediaType = MediaType.parse("text/plain");
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Each existing report is added as a repeated "files" part, so one request carries
                // all of them. With no entries, the request carries only the three text fields.
                for(int index = 0; index < report.size(); index++) {
                    File imgFile = new File(report.get(index));
                    if (imgFile.exists()) {
                        multipartBodyBuilder.addFormDataPart("files",
                                imgFile.getName(),RequestBody.create(MediaType.parse("application/octet-stream"),
                                        imgFile));
                    }
                }


                multipartBodyBuilder.addFormDataPart("User_Id",
                                userid)
                        .addFormDataPart("Password",
                                userpassword)
                        .addFormDataPart("DeviceId",
                                String.valueOf(deviceBuilder));

                RequestBody requestBodyCheck = multipartBodyBuilder.build();
                            Request requestCheck = new Request.Builder()
                                    .url(url_fileBulkUpload)
                                    .post(requestBodyCheck)
                                    .build();

                Log.i(TAG, "fileUpload:::Device_Id " + deviceBuilder);

                            Response response = client.newCall(requestCheck).execute();
                            Log.i(TAG, "run:****very trueeee***auto:::response"+response);
                            response.close();
                        // Deletion is posted to the main thread and removes only files in
                        // syncedFiles. Sync files written after the listing, or ones that failed
                        // parsing, survive. File.equals compares path names, and both loops build
                        // the same child path, so contains matches.
                        if(response.isSuccessful()){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                File child = null;
                                String OUTPUT_DIR_PATH;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                                    OUTPUT_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + ".Heart_Tarang/AutoSyncReport/";

                                    child = new File(OUTPUT_DIR_PATH);

                                } else {
                                    OUTPUT_DIR_PATH = Environment.getExternalStorageDirectory() + "/Documents/" + File.separator + ".Heart_Tarang/AutoSyncReport/";

                                    child = new File(OUTPUT_DIR_PATH);

                                }


                                if ((child.isDirectory())){

                                    String[] children = child.list();

                                    for (int i = 0; i < children.length; i++)

                                    {
                                        File file = new File(child, children[i]);
                                        if (syncedFiles.contains(file)) {
                                            file.delete();  //to delete the uploaded json files
                                        }

                                        Log.i(TAG, "onCreate:::::autosync::::File::::Delete::::: ");
                                    }
                                }
                                }
                            });


                        }
                        else
                        {
                            Log.i(TAG, "fileUpload::: " + response.isSuccessful());
                        }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Entry point used by AsyncTaskCloud; it starts the login-then-upload chain and ignores the
     * returned value.
     */
    public void Cloud() {

        getUserId_2();

    }

    /**
     * Only doInBackground does work, on the worker thread; onPostExecute adds nothing beyond the
     * superclass call.
     */
    public class AsyncTaskCloud extends AsyncTask<String, String, Void> {


        @Override

        protected Void doInBackground(String... arg0) {

            Cloud();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            super.onPostExecute(result);

        }
    }

    /**
     * From Android 13 (TIRAMISU) the receiver is registered with an explicit export flag, which
     * that overload needs; below that this method registers nothing. The static Listener is
     * pointed at this instance, so the most recently checked MenuPage gets the callbacks. The
     * return value reflects the current network: connected or connecting counts as online, and no
     * active network gives false.
     */
    private boolean checkInternetConnection() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                if (connectionReceiverHolder != getApplicationContext()) {
                    connectionReceiverHolder = getApplicationContext();
                    connectionReceiverHolder.registerReceiver(new ConnectionReceiver(),intentFilter,Context.RECEIVER_EXPORTED);
                }
            }

        }
        ConnectionReceiver.Listener  = this;


        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();


    }

    @Override
    public void onNetworkChange(boolean isConnected) {
    }




}
