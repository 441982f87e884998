/*
 * Drives the 3, 6 and 12 lead live ECG screens along the app's own path. Each test stores a lead
 * mode, connects through AppHost, taps Live ECG and follows to the graph activity. Meanwhile the
 * sensor object streams, drops its link or reports pulled electrodes and cables. The loading
 * overlay is skipped by moving the clock 15 s, and AppHost.waitUntil then polls the views. The
 * screen field holds the last opened screen, so leave() can press back on it before the services
 * are destroyed.
 */
package com.example.heart_tarang.Multiple_Chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.graph3lead.graph3lead_1;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.SensorStandIn;

/** The live ECG screens of 3, 6 and 12 leads, opened from BLEConnection's Live ECG card with the stand-in streaming. */
@RunWith(RobolectricTestRunner.class)
public class LiveGraphTest {
    SensorStandIn sensor;
    Activity screen;

    @Before
    public void sensorInRange() {
        // Service_data's statics outlive a test in this JVM, so the link starts disconnected each
        // time. The lead mode is stored later, by openLiveEcg or by the test itself.
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
        Service_data.Device_Battery_Value = "";
        AppHost.prepareStorage();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sensor = new SensorStandIn(RuntimeEnvironment.getApplication(), "HT-ECG", "00:11:22:33:44:55");
    }

    @After
    public void leave() {
        // Null when the test left the screen itself or opened none; otherwise back is pressed
        // before the services are destroyed and the link dropped.
        if (screen != null) {
            screen.onBackPressed();
        }
        AppHost.stopServices();
        sensor.dropLink();
        // Reset again after teardown, since this static state is shared with the next test.
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
    }

    <T extends Activity> T openLiveEcg(String lead, Class<T> kind) {
        // The stored mode decides which graph class the Live ECG card opens, so kind must match it
        // or followTo throws its AssertionError.
        AppHost.storeDefaults(lead);
        AppHost.connect().findViewById(R.id.liveEcg).performClick();
        T opened = AppHost.followTo(kind);
        screen = opened;
        return opened;
    }

    /** The loading overlay's 15 s pass at once on the screen's clock. */
    static void overlayPasses() {
        // Moves the clock at once rather than idling 15 s in 20 ms steps; the 20 ms idle then runs
        // the tasks that became due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        AppHost.idle(20);
    }

    static int entries(LineChart chart, int set) {
        LineData data = chart.getData();
        // Reads under the LineData's monitor so nothing holding the same lock changes it mid-read;
        // a set index with no data set yet counts as 0 entries.
        synchronized (data) {
            return data.getDataSetByIndex(set) == null ? 0 : data.getDataSetByIndex(set).getEntryCount();
        }
    }

    static String label(LineChart chart, float y) {
        return chart.getAxisLeft().getValueFormatter().getFormattedValue(y, chart.getAxisLeft()).trim();
    }

    @Test
    public void twelveLeadScreenDrawsEveryLeadAndTheBattery() {
        All12LeadGraph graph = openLiveEcg("lead_12", All12LeadGraph.class);
        sensor.setSpeed(10);
        // Before the overlay passes, the screen must have sent the sensor command 0x0F within 2 s,
        // and its loading overlay must be showing.
        assertTrue(AppHost.waitUntil(() -> sensor.lastCommand() == 0x0F, 2000));
        assertTrue(graph.findViewById(R.id.LinearLayout_avi_no_subs_all_12_lead).isShown());

        overlayPasses();
        LineChart first = graph.findViewById(R.id.chart12_set_1_no_subs_all_12_lead);
        LineChart second = graph.findViewById(R.id.chart12_set_2_no_subs_all_12_lead);
        // Twelve leads are two charts of six data sets each: the wait is on set 5 of the second
        // chart, then all 12 sets must hold entries.
        assertTrue(AppHost.waitUntil(() -> entries(second, 5) > 10, 20000));
        for (int set = 0; set < 6; set++) {
            assertTrue(entries(first, set) > 0 && entries(second, set) > 0);
        }
        assertEquals("I", label(first, 15));
        assertEquals("II", label(second, 15));
        assertEquals("89", ((TextView) graph.findViewById(R.id.battery_no_subs_all_12_lead)).getText().toString());
    }

    @Test
    public void electrodeOrCableOffShowsThePanelWithThePictureAndMessageForTheCode() {
        All3LeadGraph graph = openLiveEcg("lead_3", All3LeadGraph.class);
        // For code 0011 the message must name LA and LL, and the picture must be the drawable
        // named after that same code.
        sensor.pullElectrode("0011");
        overlayPasses();
        TextView message = graph.findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_3_lead);
        View picture = graph.findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_3_lead);
        assertTrue(AppHost.waitUntil(() -> message.getText().toString().equals("CONNECT LA & LL ELECTRODES"), 5000));
        assertTrue(graph.findViewById(R.id.electrode_disconnected_layout_no_subs_all_3_lead).isShown());
        assertEquals(View.GONE, graph.findViewById(R.id.chart3_1_no_subs_all_3_lead).getVisibility());
        assertEquals(R.drawable.ecg_limb_lead_0011, shadowOf(picture.getBackground()).getCreatedFromResId());

        // Clearing the electrode code and pulling the cable switches both the message and the
        // picture to the cable case, the 1111 picture.
        sensor.pullElectrode(null);
        sensor.pullCable(true);
        assertTrue(AppHost.waitUntil(() -> message.getText().toString().equals("CHECK CABLE CONNECTION AND ECG ELECTRODES"), 5000));
        assertEquals(R.drawable.ecg_limb_lead_1111, shadowOf(picture.getBackground()).getCreatedFromResId());

        graph.findViewById(R.id.Lead3_1_no_subs_all).performClick();
        graph3lead_1 single = AppHost.followTo(graph3lead_1.class);
        screen = single;
        // Moves the single-lead screen's clock 25 s at once, then gives its cable panel up to 5 s
        // to show, with the cable still pulled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        assertTrue(AppHost.waitUntil(() -> single.findViewById(R.id.cable_disconnected_layout).isShown(), 5000));
    }

    @Test
    public void twelveLeadElectrodeOffShowsThePictureAndMessageForTheCode() {
        All12LeadGraph graph = openLiveEcg("lead_12", All12LeadGraph.class);
        // The 12-lead picture name is the ten-digit code split into two halves of five, here
        // ecg_lead_01000_00001.
        sensor.pullElectrode("0100000001");
        overlayPasses();
        TextView message = graph.findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_12_lead);
        View picture = graph.findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_12_lead);
        assertTrue(AppHost.waitUntil(() -> message.getText().toString().equals("CONNECT RA & V6 ELECTRODES"), 5000));
        assertTrue(graph.findViewById(R.id.electrode_disconnected_layout_no_subs_all_12_lead).isShown());
        assertEquals(R.drawable.ecg_lead_01000_00001, shadowOf(picture.getBackground()).getCreatedFromResId());

        sensor.pullElectrode("1000010000");   // RL with V2: no picture has this name
        assertTrue(AppHost.waitUntil(() -> message.getText().toString().equals("CONNECT V2 ELECTRODE"), 5000));
        // With no matching picture the screen shows the 11111_11111 one, while the message names
        // V2 alone.
        assertEquals(R.drawable.ecg_lead_11111_11111, shadowOf(picture.getBackground()).getCreatedFromResId());
    }

    @Test
    public void noDataShowsTheCardWhoseOkAndBackReturnToTheMenu() {
        AppHost.storeDefaults("lead_12");
        View liveEcg = AppHost.connect().findViewById(R.id.liveEcg);
        sensor.dropLink();   // out of range: nothing comes
        liveEcg.performClick();
        All12LeadGraph graph = AppHost.followTo(All12LeadGraph.class);
        overlayPasses();
        assertTrue(AppHost.waitUntil(() -> graph.findViewById(R.id.dataAlertAll_12_Lead).isShown(), 5000));

        graph.findViewById(R.id.dataAlertOkBtnAll_12_Lead).performClick();
        // OK and back both start MenuPage, so each path must be followed to it.
        AppHost.followTo(MenuPage.class);
        graph.onBackPressed();
        AppHost.followTo(MenuPage.class);
        screen = null;
    }

    @Test
    public void reportButtonChecksFreeSpaceThenOpensTheReport() {
        All6LeadGraph graph = openLiveEcg("lead_6", All6LeadGraph.class);
        // registerStats takes total, free and available blocks: 20000 of 100000 is refused with
        // the free-space dialog, while 50000 below is let through.
        ShadowStatFs.registerStats(AppHost.EXTERNAL_STORAGE, 100000, 20000, 20000);
        graph.findViewById(R.id.report_btn_no_subs_all_6_lead).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Enough free Space", shadowOf(dialog).getTitle().toString());

        ShadowStatFs.registerStats(AppHost.EXTERNAL_STORAGE, 100000, 50000, 50000);
        graph.findViewById(R.id.report_btn_no_subs_all_6_lead).performClick();
        // Only checks which activity was started; the capture screen is not opened here.
        assertEquals(ECGReportDataCollection.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
