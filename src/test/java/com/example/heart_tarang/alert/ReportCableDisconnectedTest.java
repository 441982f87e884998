/*
 * Runs a report against a SensorStandIn and checks the cable-off alert both ways. Once samples
 * flow, pulling the cable starts ReportCableDisconnected. With the cable back in, answering yes
 * returns to data collection, where samples must arrive again. A second pull answered no goes to
 * the menu. The static connection state and sample list in Service_data are what the waits poll,
 * and the After method stops services before the sensor drops its link.
 */
package com.example.heart_tarang.alert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.BLEConnection;
import com.example.heart_tarang.activity.MenuPage;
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
        // The sensor is put in range as a 3-lead device before each test, and every test connects
        // to it itself.
        sensor = AppHost.sensorInRange("lead_3");
    }

    @After
    public void sensorOff() {
        AppHost.stopServices();
        sensor.dropLink();
    }

    @Test
    public void pulledCableDuringReportAsksAndYesResumesNoGoesToMenu() {
        BLEConnection connection = AppHost.connect();
        assertTrue(Service_data.mConnectionState.equals(ConnectionState.CONNECTED));
        connection.findViewById(R.id.reportEcg).performClick();
        AppHost.followTo(ECGReportDataCollection.class);
        // Waits up to 5000 ms for samples to reach the static list, which shows the stream is live
        // before the cable is pulled.
        assertTrue(AppHost.waitUntil(() -> Service_data.unfiltered_data.size() > 0, 5000));

        sensor.pullCable(true);
        waitForAlert();
        // The cable goes back in before yes is pressed, so the resumed collection has a signal to
        // fill the list again.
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
            // peek leaves the start queued, so answer's followTo can still take it and open the
            // alert.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ReportCableDisconnected.class.getName());
        }, 5000));
    }

    static void answer(int button) {
        AppHost.followTo(ReportCableDisconnected.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button's click posts, such as starting the next screen that
        // followTo then expects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
