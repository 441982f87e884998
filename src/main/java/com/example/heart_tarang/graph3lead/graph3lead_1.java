/*
 * Shows lead 1 of a three-lead ECG as a live chart: after a 25-second loading screen, packets that
 * Service_data keeps under the key "Lead3_1" are parsed on the UI thread, 24 samples per packet,
 * into a rolling buffer. Each time 2697 samples collect, the buffer is smoothed with a
 * Savitzky-Golay filter, a triple 100-point moving average of that trend is subtracted to remove
 * drift, and the rest passes through a three-tap convolution and NotchFilter_Lead3 to give a batch
 * of exactly 2500 points. A background loop started by feedMultiple1 keeps queuing the parser,
 * takes each finished batch, shifts it by its minimum and plots it one point every 3 ms. Packets
 * marked "d" or "c" switch the screen to the electrode or cable disconnect panel instead. The loop
 * runs while runFlag is set and parsing happens while the static ThreadFlag1 is set; the buttons,
 * back and the lifecycle methods clear them.
 */
package com.example.heart_tarang.graph3lead;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * The list fields are changed only on the UI thread, by runnable1, addEntry1, the click handlers
 * and the posted clear runnables; the loop thread reads notch_value_1 only through a task run on
 * the UI thread and then works on its own copy.
 */
public class graph3lead_1 extends Activity {

    /**
     * Receives the notch filter's output for one batch; it is copied into notch_value_1 with
     * addAll and then cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<Double>();
    /**
     * Holds the finished batch that the loop thread waits for; the loop draws it only when it
     * holds exactly 2500 values, and it is emptied after drawing, when a batch is dropped, and by
     * the lead switches.
     */
    List<Double> notch_value_1 = new ArrayList<Double>();
    Handler mHandler;
    LinearLayout layout_secs_3lead_1, electrode_disconnected_layout,avi,cable_disconnected_layout;
    TextView text_mV_3lead_1;
    Button dataAlertOkBtn_3_Lead_1;
    /**
     * Set by runnable1 from the latest "d", "c" or "l1" packet and read by the loop's helper
     * threads, which show the matching disconnect panel for as long as a flag stays true.
     */
    boolean Cable_Disconnect_Flag = false, Electrode_Disconnect_Flag = false;
    Toast toast;
    /**
     * Static, so every instance of this screen shares it; the loop queues runnable1 only while it
     * is true and runnable1 parses nothing while it is false.
     */
    public static Boolean ThreadFlag1 = false;
    private AVLoadingIndicatorView avi_anim;

    private LineChart chart3_1;
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    /**
     * Kernel for convolve; its weights add up to 1, so a flat signal keeps its level, for example
     * 2, 2, 2 gives 0.5 + 1 + 0.5 = 2.
     */
    double[] Filter = {0.25, 0.5, 0.25};
    int FilLen = Filter.length;
    /**
     * Points per finished batch; convolve needs outputLength + FilLen - 1 = 2502 inputs, which is
     * exactly what the drift-removal step yields from a 2697-sample buffer.
     */
    int outputLength = 2500;
    List<Double> convolve_value_1 = new ArrayList<Double>();
    private Thread thread1;
    public static RadioButton Lead_1, Lead_2, Lead_3;
    RadioButton all_3_lead_no_3_1;
    /**
     * Keeps thread1's loop alive; set in onCreate and onResume and cleared by every path that
     * leaves this screen.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    CardView dataAlert_3_Lead_1;
    /**
     * Three moving-average passes chained one after another: avgMov_1 is built from sgTrend_1,
     * avgMov_1_1 from avgMov_1, and avgMov_1_2 from avgMov_1_1; each ends a batch with 2633
     * values.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1 = new ArrayList<Double>();
    /**
     * Raw samples minus the delayed trend, 2502 values per batch, the input to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    SGFilter sgFilter;
    /**
     * Savitzky-Golay window of 32 points on the left and 32 on the right with a degree-1
     * polynomial; nl also sets how many values are cut from each end of the smoothed buffer.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;
    /**
     * The last 64 samples of each 2697-sample buffer, indices 2633 to 2696, carried over as the
     * start of the next buffer so consecutive batches overlap.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    int stored_count1 = 0;
    List<Double> graph_list_1 = new ArrayList<Double>();
    /**
     * Rolling input buffer of scaled samples; a batch is processed when it reaches 2697, then it
     * restarts with the 64 carried samples, so every later batch needs 2633 new samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    /**
     * Takes the samples parsed from the first lead packets after a reset, until 24 have collected;
     * these never enter array_lead_test_1.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<Double>();
    /**
     * The third moving average rotated right by 131 positions, so index x holds the average
     * computed at index x - 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    /**
     * Raw samples index-aligned with sgTrend_1, that is indices 32 to 2664 of the 2697-sample
     * buffer.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    /**
     * Minimum of the batch being drawn; each plotted point is shifted down by it, so the lowest
     * point of a batch sits at 0.
     */
    Double lead_min_test_1;
    /**
     * Running total written only by computeMovingAverage.
     */
    double sum;
    /**
     * Holds the text "false" until array_lead_1 has 24 samples, then "true"; only the first-read
     * branch of runnable1 checks it.
     */
    String Lead_1_minimum = "false";
    /**
     * Index of the next unread packet in this lead's Service_data list; while it is 0, runnable1
     * reads the list from its start.
     */
    int count1 = 0;
    /**
     * Labels for the left axis, shown at the values 0 to 4.
     */
    String[] YAxisLables = new String[]{"0", "1", "2", "3", "4"};

    public Button report_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //  title name and logo
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);


        setContentView(R.layout.graph3lead_1);

        // Created on the UI thread, so runnables that the helper threads post through it run on
        // the UI thread.
        mHandler = new Handler();

        // Set before the delayed start is scheduled, so the loop keeps running once feedMultiple1
        // starts it.
        runFlag = true;


        sgFilter = new SGFilter(nl, nr);
        // The ZeroEliminator is registered as a preprocessor of this one filter object, which
        // every batch reuses.
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_3lead_1 = (LinearLayout) findViewById(R.id.layout_secs_3lead_1);
        text_mV_3lead_1 = (TextView) findViewById(R.id.text_mV_3lead_1);
        dataAlert_3_Lead_1 = (CardView) findViewById(R.id.dataAlert_3_Lead_1);

        dataAlertOkBtn_3_Lead_1 = (Button) findViewById(R.id.dataAlertOkBtn_3_Lead_1);
        // This card is shown by runnable1 when this lead's packet list is empty; its button stops
        // Service_data, ends both the loop and the parsing, and returns to the menu.
        dataAlertOkBtn_3_Lead_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent serviceIntent = new Intent(graph3lead_1.this,Service_data.class);
                stopService(serviceIntent);

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph3lead_1.this, MenuPage.class);
                startActivity(intent);
            }
        });

        chart3_1 = (LineChart) findViewById(R.id.chart3_1);

        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);
        report_btn = (Button) findViewById(R.id.report_btn_3);


        // The intent extra picks the animation of the loading indicator shown during the 25-second
        // wait.
        String indicator = getIntent().getStringExtra("indicator");

        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);

        // Both Service_data flags are cleared each time this screen is created.
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        // Chart Styling

        // enable touch gestures
        chart3_1.setEnabled(true);
        chart3_1.setTouchEnabled(true);
        chart3_1.setDragEnabled(true);
        chart3_1.setScaleEnabled(true);
        chart3_1.setDrawGridBackground(false);


        // enable scaling and dragging
        chart3_1.setPinchZoom(true);

        // set an alternative background color
        chart3_1.setBackgroundColor(Color.WHITE);

        // An empty LineData is set now so addEntry1 always finds chart data and only has to create
        // the data set on the first point.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        chart3_1.setData(data);

        // hide the legend
        Legend l = chart3_1.getLegend();
        l.setEnabled(false);

        chart3_1.getDescription().setEnabled(false);

        chart3_1.setDrawMarkers(false);

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis x1 = chart3_1.getXAxis();
        x1.setTextColor(Color.WHITE);
        x1.setTextSize(0);
        x1.setDrawGridLines(true);
        x1.setAxisMinimum(0f);
        // The x range 0 to 2500 matches one batch; addEntry1 numbers points from 0 after each
        // clear.
        x1.setAxisMaximum(2500f);
        x1.setGranularity(250f);
        x1.setLabelCount(10);
        x1.setAvoidFirstLastClipping(true);
        x1.setEnabled(true);
        x1.setDrawAxisLine(false);

        YAxis leftAxis = chart3_1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The range -1 to 4 matches the band a shifted point must fall in to be plotted by the
        // loop.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart3_1.getAxisRight();
        rightAxis.setEnabled(false);


        // Made once here and shown by the loop thread whenever a batch is abandoned because a
        // point lies out of range.
        toast = Toast.makeText(this,
                "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Besides wiring the lead buttons, this resets every buffer, selects this lead's packet
        // list and schedules the first start of the loop.
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the report needs at least 100 MB of free storage
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free space is the block size times the available blocks, divided by 1048576 to
                // get MB; for example 4096-byte blocks with 20000 free give 81920000 bytes, 78 MB,
                // which brings up the dialog.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / (1048576);
                if (megAvailable < 100) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph3lead_1.this).create();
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
                    // The battery alert service is started only when isMyServiceRunning does not
                    // find it among the running services.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent serviceIntent1 = new Intent(graph3lead_1.this, Service_BatteryAlert.class);
                        startService(serviceIntent1);

                    }

                    // The two Service_data lists are emptied and both flags cleared before the
                    // report screen opens, so this screen's loop and parser stop.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;

                    Intent intent = new Intent(graph3lead_1.this, ECGReportDataCollection.class);
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Returns the mean of the window, for example 1, 2, 3, 6 gives 3.0. The result is narrowed to
     * float before it is returned as a double, so it keeps only float precision. An empty window
     * would give NaN, but every caller passes at least one value.
     */
    double computeMovingAverage(ArrayList<Double> window) {

        sum = 0.0;
        for (int i = 0; i < window.size(); i++) {
            sum += window.get(i);

        }
        return (float) (sum / window.size());
    }


    /**
     * Wires the lead radio buttons and prepares a fresh run: empties every processing buffer,
     * points Service_data at this lead's packet list, shows the loading indicator and schedules
     * feedMultiple1 25 seconds later. Only onCreate calls it.
     */
    public void addListenerOnButton() {

        Lead_1 = (RadioButton) findViewById(R.id.Lead_1);
        Lead_2 = (RadioButton) findViewById(R.id.Lead_2);
        Lead_3 = (RadioButton) findViewById(R.id.Lead_3);
        all_3_lead_no_3_1 = (RadioButton) findViewById(R.id.all_3_lead_no_3_1);

        // Resetting the flag sends the first lead packet read afterwards into array_lead_1 again.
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

        // Service_data.bytes is replaced by a one-element array holding 1 before the key changes.
        Service_data.bytes = new byte[1];
        Service_data.bytes[0] = 1;
        count1 = 0;

        Lead_1.setChecked(true);

        // Service_data.graph maps a key to a list of packet strings; this key selects the list
        // runnable1 reads.
        Service_data.key = "Lead3_1";

        TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
        textView.setText("");

        // An existing list keeps its packets and Service_data.Count takes its size; otherwise an
        // empty list is registered so runnable1 finds one. Since count1 is 0, runnable1 still
        // reads any existing packets from the start.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> aList = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, aList);
        }

        layout_secs_3lead_1.setVisibility(View.GONE);
        text_mV_3lead_1.setVisibility(View.GONE);
        // The chart is made invisible, not gone, so it keeps its place in the layout while the
        // loading indicator shows.
        chart3_1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        final Runnable r = new Runnable() {
            public void run() {
                layout_secs_3lead_1.setVisibility(View.VISIBLE);
                text_mV_3lead_1.setVisibility(View.VISIBLE);
                chart3_1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        };

        // After 25000 ms, r runs on the UI thread, reveals the chart and starts the loop; until
        // then no packet is parsed.
        chart3_1.postDelayed(r, 25000);


        // Set here because the screen that opened this one cleared the shared flag before leaving.
        ThreadFlag1 = true;

        // Each switch empties the chart and lists, stops the loop and parsing, then opens the
        // other screen without finishing this one. Because runFlag is already false when onPause
        // runs, loopPaused stays false and returning to this instance does not restart the loop.
        Lead_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph3lead_1.this, graph3lead_2.class);
                startActivity(intent);

            }
        });


        Lead_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph3lead_1.this, graph3lead_3.class);
                startActivity(intent);

            }
        });

        all_3_lead_no_3_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph3lead_1.this, All3LeadGraph.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Appends one point at x equal to the data set's current entry count, so x runs 0, 1, 2 and so
     * on from the last clear; the visible range is pinned to 2500 and the view moves to the newest
     * point.
     */
    private void addEntry1(double data) {

        LineData lineData = chart3_1.getData();
        if (lineData != null) {
            ILineDataSet set = lineData.getDataSetByIndex(0);

            // The data set is created on first use, or whenever the chart has no data set at index
            // 0.
            if (set == null) {
                set = createSet();
                lineData.addDataSet(set);
            }

            // The double goes through its text form to a float, for example 0.123456789 becomes
            // about 0.12345679.
            lineData.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(data))), 0);
            lineData.notifyDataChanged();
            chart3_1.notifyDataSetChanged();
            // Setting both the minimum and the maximum to 2500 fixes the zoom at one full batch
            // width.
            chart3_1.setVisibleXRangeMinimum(2500f);
            chart3_1.setVisibleXRangeMaximum(2500);
            chart3_1.moveViewToX(lineData.getEntryCount());

        }
    }

    /**
     * Builds the single data set the chart draws, tied to the left axis with its value labels
     * turned off.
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
     * Builds runnable1, the UI-thread packet parser, and starts thread1, the loop that queues it,
     * collects finished batches and draws them. The delayed start from addListenerOnButton and
     * onResume are its only callers.
     */
    private void feedMultiple1() {


        // An interrupt only breaks a 3 ms sleep or the batch wait in progress. That exception is
        // caught and printed, and the earlier loop keeps running while runFlag is true.
        if (thread1 != null)
            thread1.interrupt();

        // Runs only on the UI thread. Each call reads the packets added since count1, sorts them
        // by marker, feeds lead samples into the filter chain, and stores the list size in count1.
        // Any exception, including a missing list, ends the call silently.
        final Runnable runnable1 = new Runnable() {

            @Override
            public void run() {


                if (ThreadFlag1) {
                    try {
                        // With count1 at 0 the whole list is read from index 0, and the first 24
                        // lead samples go to array_lead_1 in place of the filter buffer.
                        if (count1 == 0) {
                            ArrayList<String> wifilist = new ArrayList<String>();
                            wifilist = Service_data.graph.get(Service_data.key);
                            try {
                                // While the list is empty the alert card shows and count1 stays 0,
                                // so the next call retries this first-read branch.
                                if (wifilist.size() == 0) {
                                    if (wifilist.size() == 0) {
                                        dataAlert_3_Lead_1.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                } else {
                                    dataAlert_3_Lead_1.setVisibility(View.GONE);
                                    for (int j = 0; j < wifilist.size(); j++) {
                                        try {
                                            // Markers are tested in this order: a packet
                                            // containing "d" counts as an electrode disconnect and
                                            // one containing "c" as a cable disconnect, even if it
                                            // also contains "l1", and its samples are then
                                            // dropped.
                                            if (wifilist.get(j).contains("d")) {
                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = true;
                                                // The battery text changes only when Service_data
                                                // has a non-empty value.
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                    textView.setText(Service_data.Device_Battery_Value);
                                                }

                                            } else if (wifilist.get(j).contains("c")) {
                                                Cable_Disconnect_Flag = true;
                                                Electrode_Disconnect_Flag = false;

                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                    textView.setText(Service_data.Device_Battery_Value);
                                                }

                                            } else {
                                                // A packet with none of the three markers is skipped
                                                // without touching the flags.
                                                if (wifilist.get(j).contains("l1")) {
                                                    Cable_Disconnect_Flag = false;
                                                    Electrode_Disconnect_Flag = false;
                                                    // A lead packet clears both disconnect flags, so the
                                                    // helper threads stop posting the disconnect panels,
                                                    // and the chart views come back.
                                                    layout_secs_3lead_1.setVisibility(View.VISIBLE);
                                                    text_mV_3lead_1.setVisibility(View.VISIBLE);
                                                    chart3_1.setVisibility(View.VISIBLE);
                                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                                    String lead_wifi_1 = wifilist.get(j);
                                                    // Text before the first "h" holds the samples,
                                                    // separated by ":". A packet without "h" makes
                                                    // parts[1] throw, and the outer catch skips that
                                                    // packet.
                                                    String[] parts = lead_wifi_1.split("h");
                                                    String lead1 = parts[0]; // Lead 1 output array
                                                    String lead_parts2 = parts[1];
                                                    String[] lead3_parts = lead_parts2.split("l");

                                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                                        TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                        textView.setText(Service_data.Device_Battery_Value);
                                                    }

                                                    // The samples are the ":"-separated fields of the
                                                    // text before "h"; only the first 24 are read.
                                                    // Missing fields or text that is not a number throw
                                                    // in the per-sample catch, so that sample is
                                                    // skipped. Each value is scaled by 0.001, for
                                                    // example "1500" becomes 1.5.
                                                    String[] sp = lead1.split(":");

                                                    // The choice is made once per packet, before the
                                                    // sample loop, so the packet that completes 24
                                                    // samples puts all its remaining samples into
                                                    // array_lead_1 too.
                                                    if (Lead_1_minimum.equals("false")) {
                                                        for (int i = 0; i <= 23; i++) {
                                                            try {

                                                                chart3_1.clearValues();
                                                                chart3_1.fitScreen();

                                                                array_lead_1.add(Double.valueOf(sp[i]) * 0.001);

                                                                // The check is against exactly 24; samples are added
                                                                // one at a time, so the count always reaches it.
                                                                if (array_lead_1.size() == 24) {
                                                                    chart3_1.clearValues();
                                                                    chart3_1.fitScreen();
                                                                    Lead_1_minimum = "true";
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } else {
                                                        for (int i = 0; i <= 23; i++) {
                                                            try {
                                                                array_lead_test_1.add(Double.valueOf(sp[i]) * 0.001);

                                                                // SG Filter processing once 2697 samples are buffered
                                                                if (array_lead_test_1.size() == 2697) {
                                                                    double[] array_lead_test = new double[array_lead_test_1.size()];
                                                                    for (int im = 0; im < array_lead_test_1.size(); im++) {
                                                                        array_lead_test[im] = array_lead_test_1.get(im);
                                                                    }

                                                                    // The buffer is smoothed as a whole; the 32 values
                                                                    // at each end are dropped below because the window
                                                                    // there reaches past the data.
                                                                    double[] smoothed = sgFilter.smooth(array_lead_test, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                                    // Copies indices 32 to 2664, 2633 values, of both
                                                                    // the trend and the raw buffer, so sgTrend_1 and
                                                                    // reduced_lead_1 stay index-aligned.
                                                                    for (int im = nl; im < (smoothed.length - nl); im++) {
                                                                        sgTrend_1.add(smoothed[im]);
                                                                        reduced_lead_1.add(array_lead_test_1.get(im));
                                                                    }

                                                                    // The 64 carried samples, 2633 to 2696, begin the
                                                                    // next buffer after the clear below.
                                                                    for (int im = 2633; im <= 2696; im++) {
                                                                        stored_lead_1.add(array_lead_test_1.get(im));
                                                                    }

                                                                    List<Double> window = new ArrayList<Double>();
                                                                    // Each window holds 100 values starting at x, so
                                                                    // avgMov_1[x] averages sgTrend_1[x] to sgTrend_1[x +
                                                                    // 99]; x = 2532 is the last full window, ending at
                                                                    // index 2631.
                                                                    for (int x = 0; x < 2533; x++) {
                                                                        window = new ArrayList<Double>(sgTrend_1.subList(x, x + 100));
                                                                        avgMov_1.add(computeMovingAverage((ArrayList<Double>) window));
                                                                    }
                                                                    // The last 100 averages use shrinking windows that
                                                                    // run to the end of the list, for example x = 2600
                                                                    // averages 33 values, so the output keeps all 2633
                                                                    // positions.
                                                                    for (int x = 2533; x < sgTrend_1.size(); x++) {
                                                                        window = new ArrayList<Double>(sgTrend_1.subList(x, sgTrend_1.size()));
                                                                        avgMov_1.add(computeMovingAverage((ArrayList<Double>)
                                                                                window));
                                                                    }
                                                                    // The second pass averages the first pass the same
                                                                    // way, giving another 2633 values.
                                                                    for (int x = 0; x < 2533; x++) {
                                                                        window = new ArrayList<Double>(avgMov_1.subList(x, x + 100));
                                                                        avgMov_1_1.add(computeMovingAverage((ArrayList<Double>)
                                                                                window));
                                                                    }
                                                                    for (int x = 2533; x < avgMov_1.size(); x++) {
                                                                        window = new ArrayList<Double>(avgMov_1.subList(x, avgMov_1.size()));
                                                                        avgMov_1_1.add(computeMovingAverage((ArrayList<Double>)
                                                                                window));
                                                                    }
                                                                    // The third pass gives avgMov_1_2, the drift trend
                                                                    // that is subtracted below.
                                                                    for (int x = 0; x < 2533; x++) {
                                                                        window = new ArrayList<Double>(avgMov_1_1.subList(x, x + 100));
                                                                        avgMov_1_2.add(computeMovingAverage((ArrayList<Double>)
                                                                                window));
                                                                    }
                                                                    for (int x = 2533; x < avgMov_1_1.size(); x++) {
                                                                        window = new ArrayList<Double>(avgMov_1_1.subList(x, avgMov_1_1.size()));
                                                                        avgMov_1_2.add(computeMovingAverage((ArrayList<Double>)
                                                                                window));
                                                                    }

                                                                    // Moving the last 131 averages to the front rotates
                                                                    // the list right by 131 positions.
                                                                    for (int x = avgMov_1_2.size() - 131; x < avgMov_1_2.size(); x++) {
                                                                        zero_phase_shift_1.add(avgMov_1_2.get(x));
                                                                    }

                                                                    // converting to eliminate delay
                                                                    for (int x = 0; x < avgMov_1_2.size() - 131; x++) {
                                                                        zero_phase_shift_1.add(avgMov_1_2.get(x));
                                                                    }

                                                                    // Only positions 131 onward are used, so
                                                                    // filtered_1[0] = reduced_lead_1[131] -
                                                                    // avgMov_1_2[0]; 2633 - 131 = 2502 values remain,
                                                                    // exactly what convolve needs for 2500 outputs.
                                                                    for (int x = 131; x < zero_phase_shift_1.size(); x++) {
                                                                        filtered_1.add(reduced_lead_1.get(x) -
                                                                                zero_phase_shift_1.get(x));
                                                                    }


                                                                    chart3_1.clearValues();
                                                                    // filtered_1 holds 2502 values, so convolve returns
                                                                    // exactly outputLength = 2500 points.
                                                                    convolve_value_buffer = convolve(filtered_1,
                                                                            Filter, FilLen, outputLength);

                                                                    // Both branches leave convolve_value_1 holding only
                                                                    // the new batch.
                                                                    if (convolve_value_1.size() == 0) {
                                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                                    } else {
                                                                        convolve_value_1.clear();
                                                                        chart3_1.clearValues();
                                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                                    }

                                                                    // The notch filter works on the whole 2500-point
                                                                    // batch.
                                                                    notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>)
                                                                            convolve_value_1, outputLength);

                                                                    if (notch_value_1.size() == 0) {
                                                                        notch_value_1.addAll(notch_value_buffer);   // Adding all the elements to the arraylist for doing the filter processing
                                                                    } else {
                                                                        notch_value_1.clear();
                                                                        chart3_1.clearValues();
                                                                        notch_value_1.addAll(notch_value_buffer);
                                                                    }

                                                                    // Both buffers can be emptied because their contents
                                                                    // were copied with addAll.
                                                                    notch_value_buffer.clear();
                                                                    convolve_value_buffer.clear();


                                                                    // All intermediate lists restart empty for the next
                                                                    // batch; only the carried samples go back into the
                                                                    // input buffer.
                                                                    graph_list_1.clear();
                                                                    array_lead_test_1.clear();
                                                                    avgMov_1_1.clear();
                                                                    avgMov_1_2.clear();
                                                                    sgTrend_1.clear();
                                                                    filtered_1.clear();
                                                                    avgMov_1.clear();
                                                                    zero_phase_shift_1.clear();
                                                                    reduced_lead_1.clear();


                                                                    for (int r = 0; r < stored_lead_1.size(); r++) {
                                                                        array_lead_test_1.add(stored_lead_1.get(r));
                                                                    }

                                                                    stored_lead_1.clear();

                                                                }
                                                            } catch (Exception e) {
                                                            }

                                                        }

                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            // A packet that throws, such as one without "h", is
                                            // skipped and the loop moves to the next packet.
                                            continue;
                                        }
                                    }

                                    // The next call starts from the list size read here.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                    return;
                                }
                            } catch (Exception e) {

                            }

                        } else {
                            // Later calls read only the packets appended since count1; every lead
                            // sample goes straight into the filter buffer.
                            ArrayList<String> wifilist = new ArrayList<String>();
                            wifilist = Service_data.graph.get(Service_data.key);
                            try {
                                if (wifilist.size() == 0) {
                                    if (wifilist.size() == 0) {
                                        dataAlert_3_Lead_1.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                } else {

                                    dataAlert_3_Lead_1.setVisibility(View.GONE);
                                    // Nothing new has arrived, so count1 and the screen stay as
                                    // they are.
                                    if (wifilist.size() <= count1) {
                                        return;
                                    }

                                    int k = count1;

                                    for (int j = k; j < wifilist.size(); j++) {
                                        try {
                                            // Same marker order as the first-read branch: "d",
                                            // then "c", then "l1".
                                            if (wifilist.get(j).contains("d")) {
                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = true;
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                    textView.setText(Service_data.Device_Battery_Value);
                                                }

                                            } else if (wifilist.get(j).contains("c")) {
                                                Cable_Disconnect_Flag = true;
                                                Electrode_Disconnect_Flag = false;
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                    textView.setText(Service_data.Device_Battery_Value);
                                                }

                                            } else {
                                                if (wifilist.get(j).contains("l1")) {
                                                    Cable_Disconnect_Flag = false;
                                                    Electrode_Disconnect_Flag = false;
                                                    layout_secs_3lead_1.setVisibility(View.VISIBLE);
                                                    text_mV_3lead_1.setVisibility(View.VISIBLE);
                                                    chart3_1.setVisibility(View.VISIBLE);
                                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                                    String lead_wifi_1 = wifilist.get(j);
                                                    String[] parts = lead_wifi_1.split("h");
                                                    String lead1 = parts[0]; // Lead 1 output array
                                                    String lead_parts2 = parts[1];
                                                    String[] lead3_parts = lead_parts2.split("l");

                                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                                        TextView textView = (TextView) findViewById(R.id.battery_3_n_1);
                                                        textView.setText(Service_data.Device_Battery_Value);
                                                    }

                                                    String[] sp = lead1.split(":");

                                                    for (int i = 0; i <= 23; i++) {
                                                        try {
                                                            array_lead_test_1.add(Double.valueOf(sp[i]) * 0.001);

                                                            // SG Filter processing once 2697 samples are buffered
                                                            if (array_lead_test_1.size() == 2697) {
                                                                // Same filter chain as the first-read branch, with
                                                                // the same sizes of 2697, 2633, 64, 131, 2502 and
                                                                // 2500; a change to one copy must also be made to
                                                                // the other.
                                                                double[] array_lead_test = new double[array_lead_test_1.size()];
                                                                for (int im = 0; im < array_lead_test_1.size(); im++) {
                                                                    array_lead_test[im] = array_lead_test_1.get(im);
                                                                }


                                                                double[] smoothed = sgFilter.smooth(array_lead_test, SGFilter.computeSGCoefficients(nl, nr, degree));


                                                                for (int im = nl; im < (smoothed.length - nl); im++) {
                                                                    sgTrend_1.add(smoothed[im]);
                                                                    reduced_lead_1.add(array_lead_test_1.get(im));
                                                                }

                                                                for (int im = 2633; im <= 2696; im++) {
                                                                    stored_lead_1.add(array_lead_test_1.get(im));
                                                                }

                                                                List<Double> window = new ArrayList<Double>();

                                                                for (int x = 0; x < 2533; x++) {
                                                                    window = new ArrayList<Double>(sgTrend_1.subList(x, x + 100));
                                                                    avgMov_1.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }
                                                                for (int x = 2533; x < sgTrend_1.size(); x++) {
                                                                    window = new ArrayList<Double>(sgTrend_1.subList(x, sgTrend_1.size()));
                                                                    avgMov_1.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }
                                                                for (int x = 0; x < 2533; x++) {
                                                                    window = new ArrayList<Double>(avgMov_1.subList(x, x + 100));
                                                                    avgMov_1_1.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }
                                                                for (int x = 2533; x < avgMov_1.size(); x++) {
                                                                    window = new ArrayList<Double>(avgMov_1.subList(x, avgMov_1.size()));
                                                                    avgMov_1_1.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }
                                                                for (int x = 0; x < 2533; x++) {
                                                                    window = new ArrayList<Double>(avgMov_1_1.subList(x, x + 100));
                                                                    avgMov_1_2.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }
                                                                for (int x = 2533; x < avgMov_1_1.size(); x++) {
                                                                    window = new ArrayList<Double>(avgMov_1_1.subList(x, avgMov_1_1.size()));
                                                                    avgMov_1_2.add(computeMovingAverage((ArrayList<Double>)
                                                                            window));
                                                                }

                                                                for (int x = avgMov_1_2.size() - 131; x < avgMov_1_2.size(); x++) {
                                                                    zero_phase_shift_1.add(avgMov_1_2.get(x));
                                                                }

                                                                // converting to eliminate delay
                                                                for (int x = 0; x < avgMov_1_2.size() - 131; x++) {
                                                                    zero_phase_shift_1.add(avgMov_1_2.get(x));
                                                                }
                                                                for (int x = 131; x < zero_phase_shift_1.size(); x++) {
                                                                    filtered_1.add(reduced_lead_1.get(x) -
                                                                            zero_phase_shift_1.get(x));
                                                                }

                                                                chart3_1.clearValues();
                                                                convolve_value_buffer = convolve(filtered_1,
                                                                        Filter, FilLen, outputLength);

                                                                if (convolve_value_1.size() == 0) {
                                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                                } else {
                                                                    convolve_value_1.clear();
                                                                    chart3_1.clearValues();
                                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                                }

                                                                notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>)
                                                                        convolve_value_1, outputLength);

                                                                if (notch_value_1.size() == 0) {
                                                                    notch_value_1.addAll(notch_value_buffer);   // Adding all the elements to the arraylist for doing the filter processing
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


                                                                for (int r = 0; r < stored_lead_1.size(); r++) {
                                                                    array_lead_test_1.add(stored_lead_1.get(r));
                                                                }

                                                                stored_lead_1.clear();

                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }


                                    // The next call starts from the list size read here.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                    return;
                                }
                            } catch (Exception e) {

                            }

                        }
                    } catch (Exception e) {

                    }

                }
            }
        };


        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass starts a short-lived thread that posts the disconnect screens, then
                // queues runnable1 on the UI thread to parse new packets. The loop ends once
                // runFlag is cleared by a lead switch, the report button, the alert's OK button,
                // back, onPause or onDestroy.
                while (runFlag) {

                    // A helper thread is started on every pass of the loop; it posts the matching
                    // disconnect panel only while a disconnect flag is set.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        // The flag is tested again on the UI thread because a lead
                                        // packet parsed in between may have cleared it.
                                        if (Cable_Disconnect_Flag) {
                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();
                                            layout_secs_3lead_1.setVisibility(View.GONE);
                                            text_mV_3lead_1.setVisibility(View.GONE);
                                            chart3_1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                            if (Electrode_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (Electrode_Disconnect_Flag) {
                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();
                                            layout_secs_3lead_1.setVisibility(View.GONE);
                                            text_mV_3lead_1.setVisibility(View.GONE);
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

                    // While ThreadFlag1 is false no parsing is queued, and the loop only checks
                    // for a batch that is already finished.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);

                    }

                    try {

                        // Draws only when a complete batch of exactly 2500 points is present.
                        // The batch is copied on the UI thread, where runnable1 refills
                        // notch_value_1, and the chart is changed only on the UI thread.
                        FutureTask<List<Double>> takeBatch1 = new FutureTask<List<Double>>(new Callable<List<Double>>() {
                            @Override
                            public List<Double> call() {
                                return notch_value_1.size() == 2500 ? new ArrayList<Double>(notch_value_1) : null;
                            }
                        });
                        runOnUiThread(takeBatch1);
                        // Blocks until the UI thread has run the task; an interrupt ends the wait
                        // with InterruptedException, and an exception inside the task comes back
                        // as ExecutionException.
                        final List<Double> batch1 = takeBatch1.get();
                        if (batch1 != null) {
                            // Empties the source lists and the chart on the UI thread, so the next
                            // batch is awaited from scratch.
                            final Runnable clearBatch1 = new Runnable() {
                                public void run() {
                                    notch_value_1.clear();
                                    convolve_value_1.clear();
                                    chart3_1.clearValues();
                                }
                            };
                            lead_min_test_1 = Collections.min(batch1);
                            for (int u = 0; u < 2500; u++) {

                                // The size check matters after an abandoned batch: batch1 is empty
                                // then, so the remaining iterations skip it and only sleep.
                                if (batch1.size() != 0 && batch1.get(u) != null) {
                                    // After shifting by the minimum every value is at least 0, so
                                    // only the upper bound of 4 can fail; for example a minimum of
                                    // 0.2 and a value of 4.5 give 4.3, and the batch is abandoned
                                    // after the points already plotted.
                                    if ((batch1.get(u) - lead_min_test_1 < 4) && ((batch1.get(u) - lead_min_test_1) > -1)) {
                                        // The shifted value is copied into a final local so the
                                        // posted runnable can use it.
                                        final double point1 = batch1.get(u) - lead_min_test_1;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    addEntry1(point1);
                                                } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                                                }
                                            }
                                        });
                                    } else {
                                        // The toast shows, the copy is emptied and the chart and
                                        // lists are cleared, so drawing stops midway through the
                                        // batch.
                                        toast.show();
                                        batch1.clear();
                                        runOnUiThread(clearBatch1);

                                    }
                                }
                                // 3 ms per point makes a 2500-point batch take at least 7.5
                                // seconds, and no other batch is taken during that time.
                                Thread.sleep(3l);

                            }

                            // After the last point the chart and lists are cleared, whether or not
                            // the batch was abandoned, and the loop waits for the next one.
                            runOnUiThread(clearBatch1);
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt the loop goes back to check runFlag, so it ends only
                        // if runFlag was cleared.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {

                    } catch (ExecutionException e) {
                    }
                }

            }
        });

        thread1.start();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            // loopPaused is set only when the loop was running, so a loop that was stopped on
            // purpose is not restarted.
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
                    // Waits on the UI thread for the old loop to leave, which the interrupt from
                    // onPause makes quick, so two loops never run at once.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            runFlag = true;
            // Before the delayed start has run, it starts the loop itself.
            if (thread1 != null) {
                feedMultiple1();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing runFlag lets thread1's loop end.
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
        // The base call finishes this screen before the data service is stopped and the menu
        // opens.
        super.onBackPressed();

        Intent serviceIntent = new Intent(graph3lead_1.this, Service_data.class);
        stopService(serviceIntent);

        ThreadFlag1 = false;
        runFlag = false;
        startActivity(new Intent(graph3lead_1.this, MenuPage.class));
    }

    /**
     * Slides the reversed filter over the input: output[i] = sum over j of input[i + j] *
     * filter[filterlength - 1 - j]. The input needs at least outputLength + filterlength - 1
     * values, otherwise get throws IndexOutOfBoundsException. For example inputs 1, 2, 3 give 0.25
     * * 1 + 0.5 * 2 + 0.25 * 3 = 2.0.
     */
    List<Double> convolve(List<Double> input, double[] filter, int filterlength, int outputLength) {
        List<Double> output = new ArrayList<Double>();
        double result = 0;
        for (int i = 0; i < outputLength; i++)   // For which data it has to be done
        {
            result = 0;
            for (int j = 0; j < filterlength; j++)  // For the number of times of the filter
            {
                result += input.get(i + j) * filter[filterlength - 1 - j];
            }
            // The output size always equals i here, so this appends.
            output.add(i, result);
        }
        return output;
    }


    /**
     * Compares the class name with each running service the ActivityManager reports and returns
     * true on the first match.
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
}
