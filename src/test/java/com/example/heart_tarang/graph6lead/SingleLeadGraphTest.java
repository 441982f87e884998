/*
 * Robolectric tests that walk the app from connecting to a lead screen through AppHost, with
 * SensorStandIn answering as the Bluetooth LE sensor. Service_data's static connection state and
 * graph map outlive each test. So reset() sets the state back to disconnected and prepares storage
 * before each test. leave() backs out of the open screen, stops the services, drops the sensor
 * link and resets the state again. Tests that open no screen or sensor leave those fields null,
 * which leave() checks.
 */
package com.example.heart_tarang.graph6lead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Multiple_Chart.All6LeadGraph;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.graph12lead.graph12lead_11;
import com.example.heart_tarang.graph12lead.graph12lead_3;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

import standin.SensorStandIn;

/** The single-lead screens (one program in 21 copies), through graph6lead_2 (lead II), graph6lead_6 and a graph12lead lead button. */
@RunWith(RobolectricTestRunner.class)
public class SingleLeadGraphTest {
    Application app;
    SensorStandIn sensor;
    Activity screen;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
        AppHost.prepareStorage();
    }

    @After
    public void leave() {
        if (screen != null) {
            screen.onBackPressed();
        }
        AppHost.stopServices();
        if (sensor != null) {
            sensor.dropLink();
        }
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
    }

    @Test
    public void leadButtonOpensTheScreenThatAsksForItsLeadAndDrawsIt() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sensor = new SensorStandIn(app, "HT-ECG", "00:11:22:33:44:55");
        AppHost.storeDefaults("lead_6");
        AppHost.connect().findViewById(R.id.liveEcg).performClick();
        AppHost.followTo(All6LeadGraph.class).findViewById(R.id.Lead6_2_no_subs_all).performClick();
        screen = AppHost.followTo(graph6lead_2.class);
        sensor.setSpeed(10);
        // The screen must send command 2, for lead II, to the sensor within 2000 ms, and the avi
        // indicator shows until data is drawn.
        assertTrue(AppHost.waitUntil(() -> sensor.lastCommand() == 2, 2000));
        assertTrue(screen.findViewById(R.id.avi).isShown());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));   // the loading overlay's time, at once
        LineChart chart = screen.findViewById(R.id.chart5_1);
        // Holds the LineData's monitor while reading it, and passes once the first data set has
        // more than 10 entries, polling for up to 20000 ms.
        assertTrue(AppHost.waitUntil(() -> {
            LineData data = chart.getData();
            synchronized (data) {
                return data.getDataSetByIndex(0) != null && data.getDataSetByIndex(0).getEntryCount() > 10;
            }
        }, 20000));
        assertTrue(chart.isShown());
    }

    @Test
    public void twelveLeadScreensLeadElevenButtonOpensLeadEleven() {
        AppHost.start(graph12lead_3.class).findViewById(R.id.Lead12_11).performClick();
        AppHost.followTo(graph12lead_11.class);
    }

    /** An older lead-III screen that ends leaves the newer one's packets being processed. */
    @Test
    public void anOlderScreenThatEndsLeavesTheNewerOneProcessing() {
        // Two lead-III screens run at once, and destroying the older one must not clear the static
        // ThreadFlag1 that the newer one still needs.
        ActivityController<graph6lead_3> older = Robolectric.buildActivity(graph6lead_3.class).setup();
        // Kept in screen so that leave() backs out of it.
        screen = Robolectric.buildActivity(graph6lead_3.class).setup().get();
        older.destroy();
        assertTrue(graph6lead_3.ThreadFlag1);
    }

    @Test
    public void leadSixStartsWithoutTheFramesOfAnEarlierSession() {
        // A frame from an earlier session, left in the static graph map under Lead5_6, the key
        // lead 6 is read from.
        String earlier = "120:130:140hl8s2.05";
        ArrayList<String> frames = new ArrayList<>();
        frames.add(earlier);
        Service_data.graph.put("Lead5_6", frames);
        app.startService(new Intent(app, Service_data.class));   // as the Live ECG card does
        // Runs the started service before the screen opens, in the same order the app uses.
        AppHost.runStartedServices();
        AppHost.start(graph6lead_6.class);
        assertFalse(Service_data.graph.get("Lead5_6").contains(earlier));
    }
}
