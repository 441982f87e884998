/*
 * Robolectric tests for SensorPage, run against a SensorStandIn from SensorReading.appStart and
 * released by appEnd. The tests steer it with finger, speed, values and raw frames, then poll the
 * page's views through AppHost.waitUntil.
 */
package com.example.heart_tarang.Sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.activity.MenuPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SensorPageTest {
    SensorStandIn sensor;

    @Before
    public void appStart() {
        sensor = SensorReading.appStart();
    }

    @After
    public void appEnd() {
        SensorReading.appEnd(sensor);
    }

    @Test
    public void sensorCardShowsFingerThenEstimationThenSpo2AndPulseAndBackAsksToSave() {
        SensorPage page = SensorReading.openSensorPage(sensor);
        assertTrue(AppHost.waitUntil(() -> page.findViewById(R.id.RelativeLayout_Finger_Sensor).isShown(), 3000));

        // The slow speed keeps the estimation phase long enough to see a whole tens percentage,
        // 10% to 90% by the pattern.
        sensor.setSpeed(0.2);
        sensor.setFinger(true);
        TextView estimation = page.findViewById(R.id.estimation_progress_text);
        assertTrue(AppHost.waitUntil(() -> page.findViewById(R.id.RelativeLayout_Loading).isShown()
                && estimation.isShown() && estimation.getText().toString().matches("[1-9]0%"), 3000));

        sensor.setSpo2(97, 64);
        // The higher speed brings the values in quickly; pulse gets 10000 ms since it may show
        // after SpO2.
        sensor.setSpeed(10);
        TextView spo2 = page.findViewById(R.id.SPO2_Value);
        TextView pulse = page.findViewById(R.id.Pulse_Value);
        assertTrue(AppHost.waitUntil(() -> spo2.isShown() && spo2.getText().toString().equals("97"), 3000));
        assertTrue(AppHost.waitUntil(() -> pulse.isShown() && pulse.getText().toString().equals("64"), 10000));

        // Back asks to save; the negative button leads to MenuPage, while back again with the
        // positive button leads to SensorUserPage, with the static values keeping the last
        // reading.
        page.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do You want to Save Your Records", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(40);
        AppHost.followTo(MenuPage.class);
        page.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(40);
        AppHost.followTo(SensorUserPage.class);
        assertEquals("97", SensorPage.SPO2_Sensor_Value);
        assertEquals("64", SensorPage.Pulse_Sensor_Value);
    }

    @Test
    public void aFrameCutBeforeItsPercentageIsPassedOver() {
        SensorPage page = SensorReading.openSensorPage(sensor);
        assertTrue(AppHost.waitUntil(() -> page.findViewById(R.id.RelativeLayout_Finger_Sensor).isShown(), 3000));
        // A frame sent ahead of the finger must not stop the estimation text from reaching a tens
        // percentage.
        sensor.notifyFrame("s2.05SignalPresent");
        sensor.setFinger(true);
        TextView estimation = page.findViewById(R.id.estimation_progress_text);
        assertTrue(AppHost.waitUntil(() -> estimation.isShown() && estimation.getText().toString().matches("[1-9]0%"), 3000));
    }
}
