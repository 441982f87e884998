package com.example.heart_tarang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.activity.BLEConnection;
import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SensorStandIn;

/** The host's part that a phone does for the app, for the tests and the launcher: storage, starts, time. */
public final class AppHost {
    public static final String EXTERNAL_STORAGE = "/storage/emulated/0";

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Object servicesApp;

    private AppHost() {
    }

    /** External storage where a phone has it, mounted and empty, so that the paths the code writes out in full work. */
    public static void prepareStorage() {
        delete(new File(EXTERNAL_STORAGE));
        new File(EXTERNAL_STORAGE).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(EXTERNAL_STORAGE));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(EXTERNAL_STORAGE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The settings row that first-run setup stores (cloud "no"), so that the app starts at MenuPage. */
    public static void storeDefaults(String lead) {
        DefaultDetails details = new DefaultDetails();
        details.setDefaultHospitalname("City Clinic");
        details.setDefaultDeviceId("4455");
        details.setDefaultCloudSubscription("no");
        details.setDefaultCloudUsername("");
        details.setDefaultCloudPassword("");
        details.setDefaultLeadSelection(lead);
        details.setDefaultGain("10");
        details.setDefaultGrid("on");
        details.setDefaultSetting1("");
        details.setDefaultSetting2("");
        details.setDefaultSetting3("");
        new DBAdapter(RuntimeEnvironment.getApplication()).addDefaultDetails(details);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    /**
     * A fresh start with the sensor stand-in in range: empty storage, the stored defaults, Bluetooth LE and GPS on,
     * and the data service's link state as in a new process (the app's statics outlive a test in this JVM).
     */
    public static SensorStandIn sensorInRange(String lead) {
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
        Service_data.Servicescharacteristic = null;
        Service_data.Device_Battery_Value = "";
        Service_data.SPO2_Value = Service_data.Pulse_Rate_Value = "Nil";
        Service_data.Finger_Status = "";
        Service_data.unfiltered_PulseRate_data.clear();
        Service_data.lowbattery_flag = Service_data.Charging_flag = "false";
        Service_data.Report_Electrode_Disconnected = "false";
        Service_BatteryAlert.stopservice = "false";
        prepareStorage();
        storeDefaults(lead);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return new SensorStandIn(app, "HT-ECG", "00:11:22:33:44:55");
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** From MenuPage's ECG card, picks the one sensor the scan finds; BLEConnection once its ECG cards show. */
    public static BLEConnection connect() {
        start(MenuPage.class).findViewById(R.id.ecgMenu).performClick();
        ListView devices = followTo(DeviceSelection.class).findViewById(R.id.lvDevices);
        waitUntil(() -> devices.getAdapter().getCount() == 1, 2000);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        BLEConnection connection = followTo(BLEConnection.class);
        waitUntil(() -> {
            View card = connection.findViewById(R.id.liveEcg);
            return card != null && card.isShown();
        }, 6000);
        return connection;
    }

    /** Opens the activity the app started last, as the system would, after running the services it started. */
    public static Activity follow() {
        runStartedServices();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(classOf(next, Activity.class), next).setup().get();
    }

    /** Follows started activities until one of the given class opens. */
    public static <T extends Activity> T followTo(Class<T> screen) {
        Activity next;
        while ((next = follow()) != null) {
            if (screen.isInstance(next)) {
                return screen.cast(next);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Starts every service the app asked for since the last call, creating it if it isn't running, as the system does. */
    public static void runStartedServices() {
        if (servicesApp != RuntimeEnvironment.getApplication()) {
            services.clear();   // an earlier test's app: its services went with it
            servicesApp = RuntimeEnvironment.getApplication();
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> running = services.get(intent.getComponent().getClassName());
            if (running == null) {
                services.put(intent.getComponent().getClassName(),
                        Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1));
            } else {
                running.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Destroys this app's running services, as when its process ends (a test's end: their timers stop). */
    public static void stopServices() {
        if (servicesApp == RuntimeEnvironment.getApplication()) {
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
        }
        services.clear();
    }

    /**
     * Lets time pass: the main looper's clock and the app's own threads together. Each 20 ms step runs the tasks
     * then due for at most 20 ms of real time, since the screens' feed threads post to the main thread without pause.
     */
    public static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 20) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            long end = System.nanoTime() + 20_000_000;
            while (!looper.isIdle() && System.nanoTime() < end) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(Math.max(0, (end - System.nanoTime()) / 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets time pass until the condition holds; false if it doesn't within the time given. */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis; t += 40) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(40);
        }
        return condition.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> classOf(Intent intent, Class<T> kind) {
        try {
            return (Class<? extends T>) Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
