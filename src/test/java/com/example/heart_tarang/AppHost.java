package com.example.heart_tarang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.db.DBAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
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

    /** Lets time pass: the main looper's clock and the app's own threads together. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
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
