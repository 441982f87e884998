package com.example.heart_tarang.alert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.BLEConnection;
import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportCableDisconnectedTest {
    SensorStandIn sensor;

    @Before
    public void sensorInRange() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
        Service_data.Servicescharacteristic = null;
        Service_data.Report_Electrode_Disconnected = "false";
        Service_BatteryAlert.stopservice = "false";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sensor = new SensorStandIn(RuntimeEnvironment.getApplication(), "HT-ECG", "00:11:22:33:44:55");
    }

    @After
    public void sensorOff() {
        AppHost.stopServices();
        sensor.dropLink();
    }

    @Test
    public void pulledCableDuringReportAsksAndYesResumesNoGoesToMenu() {
        AppHost.start(MenuPage.class).findViewById(R.id.ecgMenu).performClick();
        DeviceSelection selection = AppHost.followTo(DeviceSelection.class);
        ListView devices = selection.findViewById(R.id.lvDevices);
        AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        BLEConnection connection = AppHost.followTo(BLEConnection.class);
        assertTrue(AppHost.waitUntil(() -> Service_data.mConnectionState.equals(ConnectionState.CONNECTED), 3000));
        assertTrue(AppHost.waitUntil(() -> {
            View card = connection.findViewById(R.id.reportEcg);
            return card != null && card.isShown();
        }, 5000));
        connection.findViewById(R.id.reportEcg).performClick();
        AppHost.followTo(ECGReportDataCollection.class);
        assertTrue(AppHost.waitUntil(() -> Service_data.unfiltered_data.size() > 0, 5000));

        sensor.pullCable(true);
        waitForAlert();
        sensor.pullCable(false);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.followTo(ECGReportDataCollection.class);
        assertTrue(AppHost.waitUntil(() -> Service_data.unfiltered_data.size() > 0, 5000));

        sensor.pullCable(true);
        waitForAlert();
        answer(DialogInterface.BUTTON_NEGATIVE);
        AppHost.followTo(MenuPage.class);
    }

    /** Waits until the app starts the cable alert. */
    static void waitForAlert() {
        assertTrue(AppHost.waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ReportCableDisconnected.class.getName());
        }, 5000));
    }

    static void answer(int button) {
        AppHost.followTo(ReportCableDisconnected.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
