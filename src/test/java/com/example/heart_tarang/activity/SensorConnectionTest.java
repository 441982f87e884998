/*
 * Drives the connection screens against a simulated sensor in range. It covers listing and picking
 * the device in DeviceSelection, connecting in BLEConnection, the live SpO2, pulse and battery
 * values, the low-battery and charging alerts, and the lost-link alert's retry and exit paths.
 * connect is the shared path: it waits for the single listed device, clicks it, follows to
 * BLEConnection, runs the services that screen started, and waits until Service_data reports
 * CONNECTED. Alerts are detected by peeking at the next started activity without taking it, so
 * followTo can still open the alert afterwards. The @After step stops the services and drops the
 * link.
 */
package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.alert.BatteryCharging;
import com.example.heart_tarang.alert.Connection;
import com.example.heart_tarang.alert.LowBattery;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import standin.SensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SensorConnectionTest {
    SensorStandIn sensor;

    @Before
    public void sensorInRange() {
        // The sensor is in range before each test, with the lead_3 defaults stored.
        sensor = AppHost.sensorInRange("lead_3");
    }

    @After
    public void sensorOff() {
        AppHost.stopServices();
        sensor.dropLink();
    }

    @Test
    public void ecgCardFindsTheSensorAndConnects() {
        MenuPage menu = AppHost.start(MenuPage.class);
        menu.findViewById(R.id.ecgMenu).performClick();
        DeviceSelection selection = AppHost.followTo(DeviceSelection.class);
        ListView devices = selection.findViewById(R.id.lvDevices);
        // This wait is not asserted; the assertion on the row's name below covers it.
        // populateItems creates the row views, so getChildAt(0) exists.
        AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000);
        shadowOf(devices).populateItems();
        assertEquals("HT-ECG", ((TextView) devices.getChildAt(0).findViewById(R.id.device_name)).getText().toString());

        BLEConnection connection = connect(selection);
        assertTrue(AppHost.waitUntil(() -> shown(connection, R.id.liveEcg) && shown(connection, R.id.reportEcg), 3000));
    }

    @Test
    public void sensorCardShowsFingerPanelThenSpo2AndPulse() {
        sensor.setSpeed(20);
        sensor.setFinger(false);
        BLEConnection connection = connectFromMenu(R.id.sensor);
        // The sensor reports no finger, so the finger panel is shown first.
        assertTrue(AppHost.waitUntil(() -> shown(connection, R.id.Fragment_RelativeLayout_Finger_Sensor), 3000));

        sensor.setSpo2(97, 75);
        sensor.setFinger(true);
        // Once a finger is reported, the estimation progress text appears before any values do.
        // The pulse value arrives later, so it gets its own longer wait.
        assertTrue(AppHost.waitUntil(() -> shown(connection, R.id.Fragment_estimation_progress_text), 3000));
        assertTrue(AppHost.waitUntil(() -> text(connection, R.id.Fragment_Pulse_Value).equals("75"), 5000));
        assertTrue(shown(connection, R.id.Fragment_RelativeLayout_Sensor));
        assertEquals("97", text(connection, R.id.Fragment_SPO2_Value));
    }

    @Test
    public void batteryPercentShowsAndLowBatteryOpensTheAlert() {
        BLEConnection connection = connectFromMenu(R.id.sensor);
        // The battery percentage field must read "89" before the battery value is changed.
        assertTrue(AppHost.waitUntil(() -> text(connection, R.id.battery_ServicesFragmentUserpage).equals("89"), 3000));

        // After the sensor reports this battery value, the app starts LowBattery and
        // Service_data.lowbattery_flag becomes "true".
        sensor.setBattery("1.80");
        assertTrue(AppHost.waitUntil(() -> started(LowBattery.class), 3000));
        AppHost.followTo(LowBattery.class);
        assertEquals("true", Service_data.lowbattery_flag);
    }

    @Test
    public void chargingOpensTheChargingAlert() {
        connectFromMenu(R.id.sensor);
        sensor.startCharging();
        assertTrue(AppHost.waitUntil(() -> started(BatteryCharging.class), 3000));
        AppHost.followTo(BatteryCharging.class);
        assertEquals("DEVICE CHARGING", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A connection screen that ends lets its link go: a frame the sensor sends after that reaches nothing. */
    @Test
    public void anEndedConnectionScreenLetsItsLinkGo() {
        AppHost.start(MenuPage.class).findViewById(R.id.sensor).performClick();
        ListView devices = AppHost.followTo(DeviceSelection.class).findViewById(R.id.lvDevices);
        assertTrue(AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000));
        shadowOf(devices).performItemClick(0);
        // The activity is built here from the started intent, rather than through followTo, so
        // that the test holds its controller and can destroy it.
        ActivityController<BLEConnection> screen = Robolectric.buildActivity(BLEConnection.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.runStartedServices();
        assertTrue(AppHost.waitUntil(() -> Service_data.mConnectionState.equals(ConnectionState.CONNECTED), 3000));

        screen.destroy();
        sensor.startCharging();
        // waitUntil returns false when the condition never holds within the time given. So this
        // asserts that no charging alert starts within 1500 ms after the screen is destroyed.
        assertFalse(AppHost.waitUntil(() -> started(BatteryCharging.class), 1500));
    }

    @Test
    public void lostLinkAlertRetriesThroughDeviceSelectionOrExits() {
        connectFromMenu(R.id.ecgMenu);
        sensor.dropLink();
        // Dropping the link starts the Connection alert. Its positive button retries by opening
        // DeviceSelection.
        assertTrue(AppHost.waitUntil(() -> started(Connection.class), 3000));
        AppHost.followTo(Connection.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        DeviceSelection selection = AppHost.followTo(DeviceSelection.class);

        connect(selection);
        AppHost.idle(600);   // the link holds past a poll of Service_BatteryAlert (500 ms)
        sensor.dropLink();
        assertTrue(AppHost.waitUntil(() -> started(Connection.class), 3000));
        Connection alert = AppHost.followTo(Connection.class);
        // The negative button exits the process. refusingExit catches that attempt so the test can
        // go on and check that the alert is finishing.
        refusingExit(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppHost.idle(100);
        });
        assertTrue(alert.isFinishing());
    }

    @Test
    public void lostLinkRetryWithGpsOffAsksForTheLocationSetting() {
        connectFromMenu(R.id.ecgMenu);
        // With GPS turned off, retrying from the alert issues a location-settings check instead of
        // opening DeviceSelection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sensor.dropLink();
        assertTrue(AppHost.waitUntil(() -> started(Connection.class), 3000));
        Connection alert = AppHost.followTo(Connection.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertNotNull(alert.googleApiClient);   // the location-settings check was issued
        assertFalse(alert.isFinishing());

        // OK on the system's location prompt leads to device selection (and stops the 50 s auto-exit)
        shadowOf(alert).callOnActivityResult(199, Activity.RESULT_OK, null);
        AppHost.followTo(DeviceSelection.class);
    }

    /**
     * Clicks the given MenuPage card, then connects through the DeviceSelection screen it opens.
     */
    private BLEConnection connectFromMenu(int card) {
        AppHost.start(MenuPage.class).findViewById(card).performClick();
        return connect(AppHost.followTo(DeviceSelection.class));
    }

    private BLEConnection connect(DeviceSelection selection) {
        ListView devices = selection.findViewById(R.id.lvDevices);
        assertTrue(AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000));
        shadowOf(devices).performItemClick(0);
        BLEConnection connection = AppHost.followTo(BLEConnection.class);
        AppHost.runStartedServices();   // Service_data and Service_BatteryAlert, which BLEConnection starts
        assertTrue(AppHost.waitUntil(() -> Service_data.mConnectionState.equals(ConnectionState.CONNECTED), 3000));
        return connection;
    }

    /**
     * peekNextStartedActivity leaves the intent in place, so a later followTo can still open the
     * screen. Returns false when nothing has been started.
     */
    private static boolean started(Class<? extends Activity> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(screen.getName());
    }

    /**
     * isShown is true only when this view and all of its ancestors are visible. A view missing
     * from the layout counts as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Exit ends the process (System.exit): the host refuses that, as a test can't let its JVM end. */
    private static void refusingExit(Runnable action) {
        // The current manager is kept so that the finally block can put it back whatever the
        // action does.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check; only exit is refused.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // The SecurityException thrown by checkExit is caught and ignored, so an exit attempt just
        // ends the action.
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
    }
}
