/*
 * Shows a live single-lead ECG trace on a line chart, built from text packets that Service_data
 * stores in Service_data.graph under the key "Lead3_3". After a 25-second loading delay, a
 * background loop posts runnable1 to the UI thread over and over. runnable1 reads packets it has
 * not yet seen, sets the disconnect flags, and parses 24 scaled samples per packet into a
 * 2697-sample window. When the window is full, it removes the baseline, smooths the result and
 * stores a 2500-value block in notch_value_1. The loop takes each complete block under its lock,
 * shifts it so its minimum is zero, and posts the points to the chart 3 ms apart, rejecting the
 * block if any point lies 4 or more above that minimum. The lead buttons, back, the no-data alert
 * and the report button clear runFlag and ThreadFlag1 before opening another screen, and
 * onPause/onResume stop and restart the loop.
 */
package com.example.heart_tarang.graph3lead;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.heart_tarang.Multiple_Chart.All3LeadGraph;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.components.Legend;
import com.example.heart_tarang.charting.components.XAxis;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.formatter.IndexAxisValueFormatter;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;
import com.example.heart_tarang.charting.utils.ColorTemplate;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead3;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * Most list fields are working buffers for one 2697-sample window; each is refilled while a window
 * is processed and cleared once the block is stored.
 */
public class graph3lead_3 extends Activity {

    /**
     * Created in onCreate on the main thread, so runnables that thread1 posts here may touch the
     * chart and views.
     */
    Handler mHandler;

    /**
     * Smooths with 32 points on each side (nl, nr), after the ZeroEliminator preprocessor added in
     * onCreate.
     */
    SGFilter sgFilter;

    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Holds the latest finished 2500-value block. runnable1 writes it on the UI thread and thread1
     * takes it; the synchronized wrapper makes each clear and addAll one locked call.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());

    /**
     * Set by runnable1 from the last "d", "c" or "l3" packet of a pass; the per-spin thread in
     * feedMultiple1 reads them to show a disconnect layout.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    /**
     * Output of convolve for the current window; copied into convolve_value_1 and then emptied.
     */
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    LinearLayout layout_secs_3lead_3;


    TextView text_mV_3lead_3;

    CardView dataAlert_3_Lead_3;
    Button dataAlertOkBtn_3_Lead_3;

    /**
     * 3-tap smoothing kernel whose weights sum to 1, so a flat input passes unchanged: 1,1,1 gives
     * 0.25+0.5+0.25 = 1. FilLen must equal its length; outputLength is the block size that both
     * convolve and the drawing loop expect.
     */
    double[] Filter = {0.25, 0.5, 0.25};
    int FilLen = 3;
    int outputLength = 2500;
    /**
     * Latest convolved block; the notch filter is applied to it, and it is cleared after each
     * sweep and after a rejected block.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();


    private LineChart chart3_1;

    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Three successive 100-sample moving averages of the smoothed trend, each 2633 values long per
     * window.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>(), avgMov_1_2 = new ArrayList<>(), avgMov_1 = new ArrayList<>();

    /**
     * Raw samples minus the delayed trend, 2502 values per window, the input to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Savitzky–Golay window of nl points left and nr right with a degree-1 fit; nl is also the
     * number of samples trimmed from each end of the smoothed output.
     */
    int nl = 32, nr = 32, degree = 1;
    /**
     * The last 64 raw samples of a window, copied back as the start of the next window so that
     * consecutive windows overlap.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    int stored_count1 = 0;
    List<Double> graph_list_1 = new ArrayList<>();

    /**
     * array_lead_test_1 is the raw sample window filled to 2697; array_lead_1 takes the first 24
     * samples of the first pass instead.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    ArrayList<Double> array_lead_1 = new ArrayList<>();


    /**
     * zero_phase_shift_1 is the third moving average rotated right by 131; reduced_lead_1 holds
     * the raw samples at the same positions as the trimmed smoothing output.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();

    LinearLayout electrode_disconnected_layout,cable_disconnected_layout;


    /**
     * "false" until the first pass has put 24 samples into array_lead_1, then "true"; compared
     * with equals.
     */
    String Lead_1_minimum = "false";

    public String Device_1;


    RadioButton all_3_lead_no_3_3;

    /**
     * Number of entries in the key's list already consumed; 0 selects the first-pass branch of
     * runnable1.
     */
    int count1 = 0;
    /**
     * Minimum of the block being drawn; it is subtracted from every point.
     */
    Double lead_min_test_1;


    /**
     * Built once in onCreate and shown when a block is rejected.
     */
    Toast toast;

    /**
     * Static, so they are shared across instances; onDestroy clears them only when they belong to
     * that instance.
     */
    public static RadioButton Lead_1, Lead_2, Lead_3;

    /**
     * The index formatter labels an axis value n with entry n, so the ticks 0 to 4 read "0" to
     * "4".
     */
    String[] YAxisLables = new String[]{"0", "1", "2", "3", "4"};
   public Button report_btn;
    /**
     * Static gate: thread1 posts runnable1 only while it is true, and runnable1 does nothing while
     * it is false. Set in addListenerOnButton and cleared by every button that leaves this screen.
     */
    public static Boolean ThreadFlag1 = false;

    LinearLayout avi;
    private AVLoadingIndicatorView avi_anim;

    /**
     * Sets runFlag before addListenerOnButton schedules the delayed start, so the loop can run
     * once feedMultiple1 is called 25 seconds later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.graph3lead_3);

        mHandler = new Handler();
        runFlag = true;

        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_3lead_3 = findViewById(R.id.layout_secs_3lead_3);
        text_mV_3lead_3 = findViewById(R.id.text_mV_3lead_3);

        // no data alert: stop the data service and go back to the menu
        dataAlert_3_Lead_3 = (CardView) findViewById(R.id.dataAlert_3_Lead_3);
        dataAlertOkBtn_3_Lead_3 = (Button) findViewById(R.id.dataAlertOkBtn_3_Lead_3);
        dataAlertOkBtn_3_Lead_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the service and clearing both flags ends thread1 at its next loop check
                // and makes any queued runnable1 return, before the menu opens.
                stopService(new Intent(graph3lead_3.this, Service_data.class));
                runFlag = false;
                ThreadFlag1 = false;

                Intent m = new Intent(graph3lead_3.this, MenuPage.class);
                startActivity(m);
            }
        });

        chart3_1 = (LineChart) findViewById(R.id.chart3_1);

        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);

        report_btn = (Button) findViewById(R.id.report_btn_3);
        Intent a = getIntent();
        String indicator = a.getStringExtra("indicator");

        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        chart3_1.setEnabled(true);
        chart3_1.setTouchEnabled(true);
        chart3_1.setDragEnabled(true);
        chart3_1.setScaleEnabled(true);
        chart3_1.setDrawGridBackground(false);
        chart3_1.setPinchZoom(true);
        chart3_1.setBackgroundColor(Color.WHITE);

        // An empty LineData is installed so that addEntry1 finds non-null data; the first entry
        // creates the data set.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart3_1.setData(data);

        Legend l = chart3_1.getLegend();
        l.setEnabled(false);
        chart3_1.getDescription().setEnabled(false);
        chart3_1.setDrawMarkers(false);

        l = chart3_1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xl = chart3_1.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        // The x axis spans 0 to 2500, one block; granularity 250 gives a grid line every 250
        // samples, so ten divisions.
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);


        YAxis y1 = chart3_1.getAxisLeft();
        y1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        y1.setTextColor((Color.BLACK));
        y1.setDrawGridLines(true);
        y1.setDrawAxisLine(false);
        // Drawn points are shifted so the block minimum is 0 and are kept below 4, so they fit in
        // -1 to 4.
        y1.setAxisMinimum(-1f);
        y1.setAxisMaximum(4f);
        y1.setGranularity(1f);

        YAxis y12 = chart3_1.getAxisRight();
        y12.setEnabled(false);

        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Resets every buffer, selects the lead key and schedules the delayed start of the loop.
        addListenerOnButton();

        // display report
        report_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                File file = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(file.getPath());
                // Free bytes are block size times free blocks, then divided into MiB: 4096-byte
                // blocks with 25,600 free give 104,857,600 bytes, which is 100, so that case
                // passes.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;
                if (megAvailable < 100) {

                    try {

                        // Any failure while building or showing the dialog is swallowed; the
                        // report does not open in this case.
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph3lead_3.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) {
                    }


                } else {

                    // start battery alert service if it is not already running
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        // Started only when no running service has this class name, so a second
                        // copy is not launched.
                        startService(new Intent(graph3lead_3.this, Service_BatteryAlert.class));
                    }

                    //clear unfiltered data list
                    Service_data.unfiltered_data.clear();
                    // The unfiltered lists are emptied and both flags cleared, so this screen
                    // stops processing before the report screen starts.
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent r = new Intent(graph3lead_3.this, ECGReportDataCollection.class);
                    startActivity(r);
                }
            }
        });
    }

    /**
     * Returns the mean of arr as a float, summed into the field sum. An empty list gives 0/0,
     * which is NaN. Example: 1, 2, 3, 4 gives 10/4 = 2.5. Because sum is a shared field, only one
     * caller at a time gives a correct result; here it is called only from runnable1 on the UI
     * thread.
     */
    float computeMovingAverage(ArrayList<Double> arr) {
        sum = 0.0;
        for (int i = 0; i < arr.size(); i++) {
            sum += arr.get(i);
        }
        return (float) (sum / arr.size());
    }

    /**
     * Besides wiring the lead buttons, resets all processing state so that reading starts fresh:
     * count1 = 0 makes the next runnable1 pass read the key's list from the first entry.
     */
    public void addListenerOnButton() {

        Lead_1 = findViewById(R.id.Lead_1);
        Lead_2 = findViewById(R.id.Lead_2);
        Lead_3 = findViewById(R.id.Lead_3);
        all_3_lead_no_3_3 = findViewById(R.id.all_3_lead_no_3_3);

        // Restarts the warm-up, so the first pass again sends 24 samples to array_lead_1.
        Lead_1_minimum = "false";

        array_lead_1.clear();
        graph_list_1.clear();
        notch_value_1.clear();
        convolve_value_1.clear();
        stored_lead_1.clear();
        stored_count1 = 0;

        zero_phase_shift_1.clear();
        reduced_lead_1.clear();
        avgMov_1_1.clear();
        avgMov_1_2.clear();
        sgTrend_1.clear();
        filtered_1.clear();
        avgMov_1.clear();
        array_lead_test_1.clear();

        // Service_data.bytes and Service_data.key are set before the graph lookup; the key names
        // the list in Service_data.graph that runnable1 reads.
        Service_data.bytes = new byte[]{0x03};
        count1 = 0;
        Lead_3.setChecked(true);
        Service_data.key = "Lead3_3";

        // battery percentage

        TextView battery_3_n_3 = (TextView) findViewById(R.id.battery_3_n_3);
        battery_3_n_3.setText("");

        // Records how many entries the key already has, or stores an empty list, so that
        // runnable1's get() on the key returns a list.
        if ((Service_data.graph.containsKey(Service_data.key)) == true) {

            Service_data.Count = (Service_data.graph.get(Service_data.key)).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> value = new ArrayList<>();
            Service_data.graph.put(Service_data.key, value);
        }
        //view button and loading layout
        layout_secs_3lead_3.setVisibility(View.GONE);
        text_mV_3lead_3.setVisibility(View.GONE);
        chart3_1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 25,000 ms the chart is shown and feedMultiple1 starts the loop; the loop runs only
        // if runFlag is still true at that moment.
        chart3_1.postDelayed(new Runnable() {

            public void run() {
                layout_secs_3lead_3.setVisibility(View.VISIBLE);
                text_mV_3lead_3.setVisibility(View.VISIBLE);
                chart3_1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);

                feedMultiple1();
            }
        }, 25000);

        // Has no effect until the delayed start creates thread1, which checks this flag on each
        // spin.
        ThreadFlag1 = true;

        // Each lead button clears the chart and the block lists and stops the loop before opening
        // the other lead screen.
        Lead_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                Intent i = new Intent(graph3lead_3.this, graph3lead_1.class);
                startActivity(i);
            }
        });

        Lead_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                Intent z = new Intent(graph3lead_3.this, graph3lead_2.class);
                startActivity(z);
            }
        });

        all_3_lead_no_3_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                Intent q = new Intent(graph3lead_3.this, All3LeadGraph.class);
                startActivity(q);
            }
        });
    }


    /**
     * Appends one point at the next x index of data set 0, creating the set if the chart has none.
     * Called only through mHandler, so it runs on the UI thread.
     */
    private void addEntry1(double fed) {

        LineData data = chart3_1.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double becomes a float through its text form: 0.125 gives "0.125", then 0.125f.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(fed))), 0);
            data.notifyDataChanged();
            chart3_1.notifyDataSetChanged();
            // With minimum and maximum both at 2500, the view is exactly one block wide; moving to
            // the entry count keeps the newest point in view.
            chart3_1.setVisibleXRangeMinimum(2500);
            chart3_1.setVisibleXRangeMaximum(2500);
            chart3_1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Style of the single trace: a blue line of width 2 with values hidden. Made on demand by
     * addEntry1.
     */
    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "Dynamic Data");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.getHoloBlue());
        set.setCircleColor(ColorTemplate.getHoloBlue());
        set.setLineWidth(2f);
        set.setCircleRadius(1f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.BLUE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    /**
     * The current loop thread; each call to feedMultiple1 replaces it.
     */
    private Thread thread1;

    /**
     * Builds runnable1, which parses packets and fills notch_value_1 on the UI thread, and starts
     * thread1, which schedules runnable1 and draws finished blocks.
     */
    private void feedMultiple1() {

        // Interrupting the earlier thread only breaks its current sleep; its loop stops only once
        // runFlag is false.
        if (thread1 != null)
            thread1.interrupt();

        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Runs on the UI thread through runOnUiThread, so all the window filtering below
                // blocks the UI while it runs. If anything outside the per-sample catches throws,
                // count1 is not updated and the same packets are read again on the next pass. A
                // packet without "h" is skipped before it can throw.
                if (ThreadFlag1) {

                    try {

                        // First-pass branch: reads every packet from index 0. At its end count1
                        // becomes the list size, which is above 0 here, so later passes use the
                        // other branch.
                        if (count1 == 0) {

                            ArrayList<String> dummy2_1 = new ArrayList<>();

                            // Read all at start
                            dummy2_1 = (Service_data.graph.get(Service_data.key));

                            // With no packets, the no-data alert is shown and the pass ends with
                            // count1 still 0, so the next pass tries the first branch again.
                            if (dummy2_1.size() == 0) {
                                if (dummy2_1.size() == 0) {
                                    dataAlert_3_Lead_3.setVisibility(View.VISIBLE);
                                }

                                return;
                            } else {
                                dataAlert_3_Lead_3.setVisibility(View.GONE);

                            }

                            // cable disconnect
                            for (int i = 0; i < dummy2_1.size(); i++) {

                                // "d" is tested before "c", so a packet containing both counts as
                                // an electrode disconnect. Either case skips sample parsing for
                                // that packet.
                                if (dummy2_1.get(i).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                    if (!Service_data.Device_Battery_Value.equals(""))
                                        battery.setText(Service_data.Device_Battery_Value);

                                    continue;
                                } else if (dummy2_1.get(i).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;

                                    TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                    if (!Service_data.Device_Battery_Value.equals(""))
                                        battery.setText(Service_data.Device_Battery_Value);

                                    continue;
                                }

                                // otherwise only
                                if (dummy2_1.get(i).contains("l3")) {

                                    // A lead-3 packet clears both flags and brings the chart back
                                    // in place of the disconnect layouts.
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_3lead_3.setVisibility(View.VISIBLE);
                                    text_mV_3lead_3.setVisibility(View.VISIBLE);
                                    chart3_1.setVisibility(View.VISIBLE);

                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);

                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                    // Samples come before the first "h". A packet with no "h" has
                                    // no h_s_1[1] and is skipped.
                                    String[] h_s_1 = dummy2_1.get(i).split("h");
                                    if (h_s_1.length < 2)
                                        continue;

                                    // battery

                                    h_s_1[1].split("l");

                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }

                                    // Samples are ":"-separated and scaled by 0.001, so "1500"
                                    // becomes 1.5.
                                    String[] arr_1 = h_s_1[0].split(":");

                                    // During warm-up the samples go to array_lead_1, not to the
                                    // window; once it holds 24 the flag turns "true" and the next
                                    // packets feed the window.
                                    if (Lead_1_minimum.equals("false")) {

                                        // k runs 0 to 23, so 24 samples per packet. A missing or
                                        // non-numeric sample throws inside the per-sample try and
                                        // only that sample is skipped.
                                        for (int k = 0; k <= 23; k++) {

                                            try {
                                                chart3_1.clearValues();
                                                chart3_1.fitScreen();

                                                array_lead_1.add(Double.valueOf(arr_1[k]) * 0.001);

                                                if ((array_lead_1.size()) == 24) {
                                                    chart3_1.clearValues();
                                                    chart3_1.fitScreen();

                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e1) {
                                            }
                                        }
                                    } else {

                                        for (int k = 0; k <= 23; k++) {

                                            try {

                                                array_lead_test_1.add(Double.valueOf(arr_1[k]) * 0.001);

                                                // A window is complete at 2697 samples: 64 carried
                                                // over plus 2633 new ones. That is about 110 packets
                                                // of 24, since 2633 / 24 is about 109.7.
                                                if ((array_lead_test_1.size()) == 2697) {

                                                    // SGFilter.smooth takes a primitive array, so the
                                                    // window is copied into one.
                                                    double[] sgFiltered_Arr1 = new double[array_lead_test_1.size()];

                                                    for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                        sgFiltered_Arr1[j] = array_lead_test_1.get(j);
                                                    }
                                                    // applying sgFilter
                                                    double[] fil_arr11 = sgFilter.smooth(sgFiltered_Arr1, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                    // Drops nl samples from each end: l runs 32 to 2664,
                                                    // giving 2633 values. reduced_lead_1 keeps the raw
                                                    // samples at the same positions, so the later
                                                    // subtraction lines up.
                                                    for (int l = nl; l < fil_arr11.length - nl; l++) {
                                                        sgTrend_1.add(fil_arr11[l]);
                                                        reduced_lead_1.add(array_lead_test_1.get(l));
                                                    }


                                                    // Stores indices 2633 to 2696, the last 64 raw
                                                    // samples, which start the next window after the
                                                    // clears below.
                                                    for (int l = 2697 - 64; l <= 2697 - 1; l++) {
                                                        stored_lead_1.add(array_lead_test_1.get(l));
                                                    }

                                                    ArrayList<Double> arrayList = new ArrayList<>();

                                                    // First 100-sample moving average: for v = 2532 the
                                                    // window covers 2532 to 2631. The tail loop below
                                                    // then uses windows shrinking from 100 to 1, so the
                                                    // output stays 2633 long.
                                                    for (int v = 0; v < 2533; v++) {

                                                        arrayList = new ArrayList<>(sgTrend_1.subList(v, v + 100));

                                                        avgMov_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < sgTrend_1.size(); g++) {

                                                        arrayList = new ArrayList<>(sgTrend_1.subList(g, sgTrend_1.size()));

                                                        avgMov_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    // Second and third passes apply the same 100-sample
                                                    // average to the previous result; each output is
                                                    // again 2633 long.
                                                    for (int h = 0; h < 2533; h++) {

                                                        arrayList = new ArrayList<>(avgMov_1.subList(h, h + 100));

                                                        avgMov_1_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < avgMov_1.size(); g++) {

                                                        arrayList = new ArrayList<>(avgMov_1.subList(g, avgMov_1.size()));

                                                        avgMov_1_1.add((double) computeMovingAverage(arrayList));

                                                    }

                                                    for (int h = 0; h < 2533; h++) {

                                                        arrayList = new ArrayList<>(avgMov_1_1.subList(h, h + 100));

                                                        avgMov_1_2.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < avgMov_1_1.size(); g++) {

                                                        arrayList = new ArrayList<>(avgMov_1_1.subList(g, avgMov_1_1.size()));

                                                        avgMov_1_2.add((double) computeMovingAverage(arrayList));

                                                    }

                                                    // Rotates right by 131: the last 131 values come
                                                    // first, so for z of 131 or more,
                                                    // zero_phase_shift_1[z] equals avgMov_1_2[z - 131].
                                                    for (int y = avgMov_1_2.size() - 131; y < avgMov_1_2.size(); y++) {

                                                        zero_phase_shift_1.add(avgMov_1_2.get(y));

                                                    }
                                                    for (int y = 0; y < avgMov_1_2.size() - 131; y++) {

                                                        zero_phase_shift_1.add(avgMov_1_2.get(y));

                                                    }

                                                    // z runs 131 to 2632, skipping the wrapped head and
                                                    // giving 2502 baseline-removed samples: raw[z] -
                                                    // avgMov_1_2[z - 131].
                                                    for (int z = 131; z < zero_phase_shift_1.size(); z++) {

                                                        filtered_1.add(reduced_lead_1.get(z) - zero_phase_shift_1.get(z));

                                                    }
                                                    chart3_1.clearValues();

                                                    // convolve needs outputLength + FilLen - 1 inputs,
                                                    // that is 2500 + 3 - 1 = 2502, which is exactly the
                                                    // size of filtered_1.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                    // Both branches leave convolve_value_1 equal to the
                                                    // new block; the else branch also clears the chart.
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart3_1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    // The cast holds because convolve_value_1 is created
                                                    // as an ArrayList.
                                                    notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_1, 2500);

                                                    // Replaces any block that thread1 has not taken yet.
                                                    // Each call is one locked step on the synchronized
                                                    // list, so thread1, which takes only a full
                                                    // 2500-value list, sees the whole new block or none
                                                    // of it.
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    } else {
                                                        notch_value_1.clear();
                                                        chart3_1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                    // notch_value_1 and convolve_value_1 already hold
                                                    // their own copies from addAll, so emptying the
                                                    // buffers leaves them intact.
                                                    notch_value_buffer.clear();
                                                    convolve_value_buffer.clear();

                                                    graph_list_1.clear();

                                                    // Resets the working lists for the next window,
                                                    // which then starts with the 64 stored samples.
                                                    array_lead_test_1.clear();
                                                    avgMov_1_1.clear();
                                                    avgMov_1_2.clear();
                                                    sgTrend_1.clear();
                                                    filtered_1.clear();
                                                    avgMov_1.clear();
                                                    zero_phase_shift_1.clear();
                                                    reduced_lead_1.clear();


                                                    for (int g = 0; g < stored_lead_1.size(); g++) {
                                                        array_lead_test_1.add(stored_lead_1.get(g));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e1) {

                                            }

                                        }
                                    }


                                }

                            }

                            // Count
                            count1 = (Service_data.graph.get(Service_data.key)).size();


                        } else {

                            // Later passes read only the entries from count1 on, and only when the
                            // list has grown past count1.
                            ArrayList<String> dummy2_1 = new ArrayList<>();

                            // Read all at start
                            dummy2_1 = (Service_data.graph.get(Service_data.key));

                            if (dummy2_1.size() == 0) {
                                if (dummy2_1.size() == 0) {
                                    dataAlert_3_Lead_3.setVisibility(View.VISIBLE);
                                }

                                return;
                            } else {
                                dataAlert_3_Lead_3.setVisibility(View.GONE);

                            }

                            // With no new entries the pass changes nothing, and count1 stays as it
                            // was.
                            if ((dummy2_1.size() > count1)) {

                                for (int i = count1; i < dummy2_1.size(); i++) {

                                    if (dummy2_1.get(i).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                        if (!Service_data.Device_Battery_Value.equals(""))
                                            battery.setText(Service_data.Device_Battery_Value);

                                        continue;
                                    } else if (dummy2_1.get(i).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;

                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                        if (!Service_data.Device_Battery_Value.equals(""))
                                            battery.setText(Service_data.Device_Battery_Value);

                                        continue;
                                    }

                                    // otherwise only
                                    if (dummy2_1.get(i).contains("l3")) {

                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_3lead_3.setVisibility(View.VISIBLE);
                                        text_mV_3lead_3.setVisibility(View.VISIBLE);
                                        chart3_1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);

                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String[] h_s_1 = dummy2_1.get(i).split("h");
                                        if (h_s_1.length < 2)
                                            continue;

                                        // battery

                                        h_s_1[1].split("l");

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery = (TextView) findViewById(R.id.battery_3_n_3);
                                            battery.setText(Service_data.Device_Battery_Value);
                                        }

                                        String[] arr_1 = h_s_1[0].split(":");

                                        // No warm-up here: every sample goes straight into the
                                        // window.
                                        for (int k = 0; k <= 23; k++) {
                                            try {
                                                array_lead_test_1.add(Double.valueOf(arr_1[k]) * 0.001);

                                                // Same window processing as in the first branch:
                                                // smooth, trim, keep 64 samples, three moving
                                                // averages, rotate by 131, subtract, convolve,
                                                // notch, then reset.
                                                if ((array_lead_test_1.size()) == 2697) {

                                                    double[] sgFiltered_Arr1 = new double[array_lead_test_1.size()];

                                                    for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                        sgFiltered_Arr1[j] = array_lead_test_1.get(j);
                                                    }
                                                    // applying sgFilter
                                                    double[] fil_arr11 = sgFilter.smooth(sgFiltered_Arr1, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                    for (int l = nl; l < fil_arr11.length - nl; l++) {
                                                        sgTrend_1.add(fil_arr11[l]);
                                                        reduced_lead_1.add(array_lead_test_1.get(l));
                                                    }


                                                    for (int l = 2697 - 64; l <= 2697 - 1; l++) {
                                                        stored_lead_1.add(array_lead_test_1.get(l));
                                                    }

                                                    ArrayList<Double> arrayList = new ArrayList<>();

                                                    for (int v = 0; v < 2533; v++) {

                                                        arrayList = new ArrayList<>(sgTrend_1.subList(v, v + 100));

                                                        avgMov_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < sgTrend_1.size(); g++) {

                                                        arrayList = new ArrayList<>(sgTrend_1.subList(g, sgTrend_1.size()));

                                                        avgMov_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int h = 0; h < 2533; h++) {

                                                        arrayList = new ArrayList<>(avgMov_1.subList(h, h + 100));

                                                        avgMov_1_1.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < avgMov_1.size(); g++) {

                                                        arrayList = new ArrayList<>(avgMov_1.subList(g, avgMov_1.size()));

                                                        avgMov_1_1.add((double) computeMovingAverage(arrayList));

                                                    }

                                                    for (int h = 0; h < 2533; h++) {

                                                        arrayList = new ArrayList<>(avgMov_1_1.subList(h, h + 100));

                                                        avgMov_1_2.add((double) computeMovingAverage(arrayList));

                                                    }
                                                    for (int g = 2533; g < avgMov_1_1.size(); g++) {

                                                        arrayList = new ArrayList<>(avgMov_1_1.subList(g, avgMov_1_1.size()));

                                                        avgMov_1_2.add((double) computeMovingAverage(arrayList));

                                                    }

                                                    for (int y = avgMov_1_2.size() - 131; y < avgMov_1_2.size(); y++) {

                                                        zero_phase_shift_1.add(avgMov_1_2.get(y));

                                                    }
                                                    for (int y = 0; y < avgMov_1_2.size() - 131; y++) {

                                                        zero_phase_shift_1.add(avgMov_1_2.get(y));

                                                    }

                                                    for (int z = 131; z < zero_phase_shift_1.size(); z++) {

                                                        filtered_1.add(reduced_lead_1.get(z) - zero_phase_shift_1.get(z));

                                                    }
                                                    chart3_1.clearValues();

                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart3_1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_1, 2500);

                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    } else {
                                                        notch_value_1.clear();
                                                        chart3_1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                    notch_value_buffer.clear();
                                                    convolve_value_buffer.clear();

                                                    graph_list_1.clear();

                                                    array_lead_test_1.clear();
                                                    avgMov_1_1.clear();
                                                    avgMov_1_2.clear();
                                                    sgTrend_1.clear();
                                                    filtered_1.clear();
                                                    avgMov_1.clear();
                                                    zero_phase_shift_1.clear();
                                                    reduced_lead_1.clear();


                                                    for (int g = 0; g < stored_lead_1.size(); g++) {
                                                        array_lead_test_1.add(stored_lead_1.get(g));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e1) {
                                            }
                                        }

                                    }

                                }
                                // Count
                                count1 = (Service_data.graph.get(Service_data.key)).size();

                            }


                        }

                    } catch (Exception e) {
                    }
                }

            }
        };

        // Each spin checks the disconnect flags, queues one runnable1, and draws one block if a
        // full one is waiting. With no full block, the spin ends at once and the next one queues
        // runnable1 again.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {

                while (runFlag) {

                    // A short-lived thread per spin posts the layout change. The flag is checked
                    // again inside the posted runnable because runnable1 may clear it before the
                    // post runs.
                    new Thread(new Runnable() {
                        public void run() {
                            if (Cable_Disconnect_Flag == true) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (Cable_Disconnect_Flag == true) {

                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();

                                            layout_secs_3lead_3.setVisibility(View.GONE);
                                            text_mV_3lead_3.setVisibility(View.GONE);
                                            chart3_1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);

                                            cable_disconnected_layout.setVisibility(View.VISIBLE);

                                        }
                                    }
                                });
                            }

                            if (Electrode_Disconnect_Flag == true) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (Electrode_Disconnect_Flag == true) {

                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();

                                            layout_secs_3lead_3.setVisibility(View.GONE);
                                            text_mV_3lead_3.setVisibility(View.GONE);
                                            chart3_1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.VISIBLE);

                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        }
                                    }
                                });
                            }

                        }
                    }).start();

                    // runOnUiThread from this background thread queues runnable1 on the main
                    // thread and does not wait for it to finish.
                    if (ThreadFlag1 == true)
                        runOnUiThread(runnable1);

                    try {

                        // Only a complete 2500-value block is drawn. It is copied and taken out of
                        // notch_value_1 under its lock, so runnable1 on the UI thread can store the
                        // next block while this sweep runs.
                        List<Double> block = new ArrayList<>();
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                block.addAll(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (block.size() == 2500) {

                            // The block minimum is subtracted from every point, so the lowest
                            // point is drawn at 0.
                            lead_min_test_1 = Collections.min(block);


                            // 2500 steps with a 3 ms sleep each, so one block takes at least 7.5
                            // seconds. The sleep sits outside the size check, so a rejected block
                            // still uses the full time.
                            for (int i = 0; i < 2500; i++) {

                                if (block.size() != 0) {

                                    if (block.get(i) != null) {

                                        // After the minimum is subtracted no difference is
                                        // negative, so only the upper bound can fail. For example,
                                        // a minimum of -0.3 and a value of 3.9 give 4.2, and the
                                        // block is rejected.
                                        if (((block.get(i)) - lead_min_test_1) < 4 && ((block.get(i)) - lead_min_test_1) > -1) {

                                            // A final copy, so the posted runnable can use it.
                                            final double point = (block.get(i)) - lead_min_test_1;
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    try {

                                                        addEntry1(point);

                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                                                    }
                                                }
                                            });

                                        } else {
                                            // Emptying the block makes the remaining steps skip
                                            // drawing; points already posted are still added
                                            // before the posted clear runs.
                                            block.clear();
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    toast.show();
                                                    convolve_value_1.clear();
                                                    chart3_1.clearValues();
                                                }
                                            });
                                        }

                                    }

                                }

                                Thread.sleep(3);

                            }
                            // A block that runnable1 stored during the sweep stays in
                            // notch_value_1 and is drawn on the next spin.
                            mHandler.post(new Runnable() {
                                // Posted after all the points of the sweep, and the handler runs
                                // posts in order, so the chart is cleared only after the whole
                                // block has been drawn.
                                public void run() {
                                    convolve_value_1.clear();
                                    chart3_1.clearValues();
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        // A sleep broken by interrupt lands here; the while loop goes on unless
                        // runFlag is false.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                    }
                }

            }
        });
        thread1.start();
    }


    /**
     * Marks loopPaused only when the loop was running, so a screen that already navigated away,
     * with runFlag false, is not restarted by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                thread1.interrupt();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waits, on the main thread, for the old loop to return before runFlag is set
                    // true again; otherwise the old loop could see true and keep running alongside
                    // the new one.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            runFlag = true;
            // Before the delayed start has run, it starts the loop itself.
            if (thread1 != null) {
                // Builds a fresh runnable1 and loop thread with runFlag now true.
                feedMultiple1();
            }
        }
    }

    /**
     * Clearing runFlag ends thread1's loop, and clearing ThreadFlag1 stops runnable1 from doing any
     * work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        runFlag = false;

        // The shared lead buttons, and the shared ThreadFlag1 that lets packets be processed, are
        // released when they belong to this screen: an older screen that ends leaves a newer one
        // running.
        if (Lead_1 != null && Lead_1.getContext() == this) {
            ThreadFlag1 = false;
            Lead_1 = null;
            Lead_2 = null;
            Lead_3 = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; then the data service is stopped, both
        // loop flags are cleared and the menu opens.
        super.onBackPressed();

        stopService(new Intent(this, Service_data.class));

        runFlag = false;
        ThreadFlag1 = false;

        Intent x = new Intent(this, MenuPage.class);
        startActivity(x);
    }

    /**
     * Discrete convolution without padding: output i = sum over j of input[i + j] *
     * kernel[kernelSize - 1 - j]. input must hold outputSize + kernelSize - 1 values, or get()
     * throws IndexOutOfBoundsException. Example: input 1,2,3,4 with kernel 0.25,0.5,0.25 and
     * outputSize 2 gives 0.25+1+0.75 = 2.0 and 0.5+1.5+1 = 3.0.
     */
    List<Double> convolve(List<Double> input2, double[] kernel, int kernelSize, int outputSize) {


        List<Double> list3 = new ArrayList<>();

        for (int i = 0; i < outputSize; i++) {
            double accum = 0;
            for (int j = 0; j < kernelSize; j++) {
                double input2X = input2.get(i + j);
                // The kernel is read in reverse; for the symmetric kernel used here the result is
                // the same as in forward order.
                double kernelX = kernel[kernelSize - 1 - j];
                double product = input2X * kernelX;
                accum += product;
            }

            // i always equals the current size, so this appends.
            list3.add(i, accum);

        }
        return list3;
    }

    /**
     * Returns true if any running service reported by ActivityManager has the class name of
     * serviceClass.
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

    /**
     * Scratch accumulator for computeMovingAverage, reset at the start of each call.
     */
    double sum = 0.0;


}
