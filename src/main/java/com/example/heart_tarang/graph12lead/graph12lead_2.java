/*
 * Shows a live trace of ECG lead 2 taken from the shared record lists in Service_data, and lets
 * the user switch leads, open the report screen or return to the menu. After a ten-second loading
 * delay, feedMultiple1 starts thread1, which keeps posting runnable1 to the UI thread. runnable1
 * parses new records into samples and, for every 2697 samples, builds one 2500-point block: it
 * subtracts a slow trend made from Savitzky-Golay smoothing and three moving averages, then
 * applies a three-tap smoother and a notch filter. thread1 takes each finished block from
 * notch_value_1, shifts it by its minimum and plots it point by point. runFlag and ThreadFlag1
 * must both be set for data to move.
 */
package com.example.heart_tarang.graph12lead;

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

import com.example.heart_tarang.Multiple_Chart.All12LeadGraph;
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
import com.example.heart_tarang.notch_filter.NotchFilter_Lead12;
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
 * Each instance writes its lead buttons into the static RadioButton fields and sets the static
 * ThreadFlag1, so the newest instance owns them. The pipeline buffers are instance fields that
 * runnable1 fills on the UI thread and thread1 reads in the background, which is why only
 * notch_value_1, the list they exchange, is synchronized.
 */
public class graph12lead_2 extends Activity {

    LinearLayout layout_secs_12lead_2;
    TextView text_mV_12lead_2;
    CardView dataAlert_12_Lead_2;
    Button dataAlertOkBtn_12_Lead_2;
    public static Integer Current_Row_Count_12;
    /**
     * Holds the notch filter output for one block just long enough to copy it into notch_value_1;
     * it is cleared right after the copy.
     */
    List<Double> notch_value_buffer = new ArrayList<Double>();
    /**
     * The hand-off between runnable1, which puts one 2500-point block here, and thread1, which
     * empties it. The synchronized wrapper locks on itself, so thread1's synchronized block and
     * the addAll and clear calls made by runnable1 exclude each other. A new block replaces any
     * block that thread1 has not taken yet.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    LinearLayout electrode_disconnected_layout;
    LinearLayout cable_disconnected_layout;
    /**
     * runnable1 sets these flags from record markers, and the check thread that each loop pass
     * starts reads them to show the cable or electrode layout. A lead-2 record clears both of
     * them.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    /**
     * Three-tap kernel whose weights add up to 1, so a constant signal passes unchanged. For
     * example, inputs 1, 2, 3 give 0.25 + 1.0 + 0.75 = 2.0.
     */
    double[] Filter = {0.25, 0.5, 0.25};
    int FilLen = Filter.length;
    /**
     * Points per finished block. convolve produces exactly this many values, and thread1 draws a
     * block only when it has this size, which matches the x-axis span of 0 to 2500.
     */
    int outputLength = 2500;
    /**
     * Holds the latest smoothed block and is replaced whole for each new block. The UI thread also
     * clears it after a block is drawn or discarded.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();
    public Button report_btn;
    private AVLoadingIndicatorView avi_anim;
    private LineChart chart1;
    private Thread thread1;
    /**
     * Keeps thread1's while loop and its per-point drawing going. The lead buttons, the report
     * button (once storage is sufficient), the alert OK button, back, onPause and onDestroy all
     * set it false.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Created on the UI thread in onCreate, so every runnable posted to it runs there, where the
     * chart and views may be touched.
     */
    Handler mHandler;
    LinearLayout avi;
    /**
     * Savitzky-Golay smoother with a ZeroEliminator preprocessor appended in onCreate. runnable1
     * passes it fresh coefficients for each block.
     */
    SGFilter sgFilter;
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Scratch accumulator for computeMovingAverage. Only runnable1 calls that method, always on
     * the UI thread.
     */
    double sum;
    /**
     * The SG-smoothed block with nr points dropped at each end, which leaves 2697 - 64 = 2633
     * values.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * Samples scaled by 0.001, collected until there are 2697. After each block it restarts with
     * the 64 carried-over samples, so each later block needs 2633 new samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    public Integer Row_Count_12;
    /**
     * Minimum of the block being drawn. Each point is plotted as its height above this value, so
     * the lowest sample lands at 0 on the y-axis.
     */
    Double lead_min_test_1;
    /**
     * Static gate for runnable1, shared by every instance of this class. runnable1 returns at once
     * while it is false, even if posts to it are still queued.
     */
    public static Boolean ThreadFlag1 = false;
    /**
     * The last 64 raw samples of a block, at indices 2633 to 2696. They are copied back into
     * array_lead_test_1 so that consecutive blocks overlap by 64 samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    public static String ID;
    /**
     * These are static, so each new instance overwrites them with its own views. onDestroy
     * compares Lead12_1's context with itself to tell whether it is still the newest instance.
     */
    public static RadioButton Lead12_1;
    public static RadioButton Lead12_2;
    public static RadioButton Lead12_3;
    public static RadioButton Lead12_4;
    public static RadioButton Lead12_5;
    public static RadioButton Lead12_6;
    public static RadioButton Lead12_7;
    public static RadioButton Lead12_8;
    public static RadioButton Lead12_9;
    public static RadioButton Lead12_10;
    public static RadioButton Lead12_11;
    public static RadioButton Lead12_12;
    RadioButton all_12_lead_no_12_2;
    /**
     * avgMov_1_2 rotated right by 131 places, so that for k of 131 or more, entry k holds
     * avgMov_1_2[k - 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples lined up with sgTrend_1: indices 32 to 2664 of the block, 2633 values.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    /**
     * Points left and right of the centre of the SG window, 65 points in all. nr also sets how
     * many edge samples are trimmed from each end of the smoothed block.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;
    /**
     * Receives the first 24 samples of the first lead-2 record in the first pass. These samples
     * never reach the filter chain.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    /**
     * String flag that stays "false" until array_lead_1 holds 24 samples and then becomes "true".
     * Only the first pass, when count1 is 0, checks it.
     */
    String Lead_1_minimum = "false";
    /**
     * Number of records in the shared list that have already been read. At 0, the next pass starts
     * from record 0 and runs the 24-sample start-up step.
     */
    int count1 = 0;
    Toast toast;
    /**
     * Labels that the IndexAxisValueFormatter on the left axis looks up by axis value.
     */
    String[] YAxisLables = {"0", "1", "2", "3", "4"};

    /**
     * Builds the chart and its axes and hooks up the alert OK and report buttons. It then calls
     * addListenerOnButton, which selects lead 2, resets the buffers and schedules the first data
     * pass; runFlag is set before that so the loop can run once started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_2);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        mHandler = new Handler();
        runFlag = true;
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_2 = findViewById(R.id.layout_secs_12lead_2);
        text_mV_12lead_2 = findViewById(R.id.text_mV_12lead_2);
        dataAlert_12_Lead_2 = findViewById(R.id.dataAlert_12_Lead_2);
        dataAlertOkBtn_12_Lead_2 = findViewById(R.id.dataAlertOkBtn_12_Lead_2);

        // The no-data alert's OK button stops the data service, clears both loop flags and opens
        // the menu, the same steps the back key takes.
        dataAlertOkBtn_12_Lead_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent stop_service = new Intent(graph12lead_2.this, Service_data.class);
                stopService(stop_service);
                runFlag = false;
                ThreadFlag1 = false;
                Intent mainPage = new Intent(graph12lead_2.this, MenuPage.class);
                startActivity(mainPage);
            }
        });


        chart1 = findViewById(R.id.chart1);
        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);
        report_btn = findViewById(R.id.report_btn_12);

        // The loading animation style comes from the "indicator" extra of the launching intent.
        String indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = findViewById(R.id.avi);

        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        // An empty LineData is installed first so that addEntry1 always finds data and can create
        // the dataset on its first point.
        LineData data1 = new LineData();
        data1.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data1);
        chart1.getLegend().setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        // Text size 0 hides the x labels while keeping the gridlines. A span of 2500 points with
        // 10 labels and granularity 250 puts a line every 250 points.
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        // The fixed x span of 2500 matches one block. Since the chart is cleared after each block,
        // addEntry1 numbers the points from 0 again.
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);

        YAxis leftAxis = chart1.getAxisLeft();

        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The range -1 to 4 with step 1 covers the plotted values, which lie from 0 up to just
        // under 4 once the block minimum has been subtracted.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // The toast is shown when a block exceeds the 4-unit range.
        toast = Toast.makeText(graph12lead_2.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Free space is measured in whole MiB: block size times available blocks, divided
                // by 1048576. For example, 4096-byte blocks with 20000 free give 81,920,000 bytes,
                // or 78 MiB; that is below 100, so the dialog appears instead of the report
                // screen.
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();

                if (((blockSize * availableBlocks)/(1048576)) < 100) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_2.this).create();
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
                    // The battery alert service is started only when isMyServiceRunning finds no
                    // running instance, so a second one is not launched.
                    if(!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent intent_service = new Intent(graph12lead_2.this, Service_BatteryAlert.class);
                        startService(intent_service);
                    }
                    // The unfiltered lists in Service_data are emptied, and both loop flags are
                    // dropped so this screen stops reading lead 2 before the report screen opens.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1= false;
                    Intent report_intent = new Intent(graph12lead_2.this, ECGReportDataCollection.class);
                    startActivity(report_intent);
                }
            }
        });
    }

    /**
     * Returns the arithmetic mean by summing into the field sum and dividing by the size; for
     * example, [1, 2, 6] gives 3.0. An empty list gives 0/0, which is NaN. The float cast loses
     * precision before callers widen the result back to double.
     */
    float computeMovingAverage(ArrayList<Double> str) {
        sum = 0;
        for (int i = 0; i < str.size(); i++)
            sum += str.get(i);
        return (float)(sum / str.size());
    }

    /**
     * Binds the lead buttons, marks lead 2 as selected, resets every pipeline buffer, points
     * Service_data at the "Lead_2" list and schedules the first pass for ten seconds later. Every
     * other lead button stops this screen's loop and opens the matching screen.
     */
    public void addListenerOnButton() {
        Lead12_1 = (RadioButton) findViewById(R.id.Lead12_1);
        Lead12_2 = (RadioButton) findViewById(R.id.Lead12_2);
        Lead12_3 = (RadioButton) findViewById(R.id.Lead12_3);
        Lead12_4 = (RadioButton) findViewById(R.id.Lead12_4);
        Lead12_5 = (RadioButton) findViewById(R.id.Lead12_5);
        Lead12_6 = (RadioButton) findViewById(R.id.Lead12_6);
        Lead12_7 = (RadioButton) findViewById(R.id.Lead12_7);
        Lead12_8 = (RadioButton) findViewById(R.id.Lead12_8);
        Lead12_9 = (RadioButton) findViewById(R.id.Lead12_9);
        Lead12_10 = (RadioButton) findViewById(R.id.Lead12_10);
        Lead12_11 = (RadioButton) findViewById(R.id.Lead12_11);
        Lead12_12 = (RadioButton) findViewById(R.id.Lead12_12);
        all_12_lead_no_12_2 = (RadioButton) findViewById(R.id.all_12_lead_no_12_2);

        Lead12_2.setChecked(true);
        Lead_1_minimum = "false";
        // All buffers start empty, so no samples left from an earlier pass can mix into the first
        // block.
        array_lead_1.clear();
        graph_list_1.clear();
        notch_value_1.clear();
        convolve_value_1.clear();
        stored_lead_1.clear();
        zero_phase_shift_1.clear();
        reduced_lead_1.clear();
        avgMov_1_1.clear();
        avgMov_1_2.clear();
        sgTrend_1.clear();
        filtered_1.clear();
        avgMov_1.clear();
        array_lead_test_1.clear();
        // Service_data gets a one-byte value and the key that selects which record list this
        // screen reads.
        Service_data.bytes = new byte[]{2};
        count1 = 0;
        Service_data.key = "Lead_2";
        TextView tv = findViewById(R.id.battery_12_n_2);
        tv.setText("");
        // If a list for the key already exists, Count takes its current size. Otherwise an empty
        // list is stored, so that later graph.get(key) calls return a list and not null.
        if(Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> arrayList = new ArrayList<>();
            Service_data.graph.put(Service_data.key, arrayList);
        }
        // The chart stays hidden behind the loading indicator until the delayed task runs.
        layout_secs_12lead_2.setVisibility(View.GONE);
        text_mV_12lead_2.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 10000 ms the chart appears and feedMultiple1 starts thread1. Records gathered in
        // the meantime are read in the first pass, which starts at record 0 and not at Count.
        chart1.postDelayed(new Runnable() {
            public void run() {
                layout_secs_12lead_2.setVisibility(View.VISIBLE);
                text_mV_12lead_2.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 10000);

        // Set now so that runnable1 can work as soon as thread1 first posts it.
        ThreadFlag1 = true;

        // Each lead button clears this screen's plot and its block lists and drops both flags, so
        // thread1 ends and runnable1 stops working, and then opens that lead's screen.
        Lead12_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_1.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_3.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_4.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_5.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_6.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_7.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_8.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_9.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_10.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_11.class);
                startActivity(graph_lead_page);
            }
        });

        Lead12_12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, graph12lead_12.class);
                startActivity(graph_lead_page);
            }
        });

        // Same steps as the lead buttons, but this one opens the combined 12-lead screen.
        all_12_lead_no_12_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;

                Intent graph_lead_page = new Intent(graph12lead_2.this, All12LeadGraph.class);
                startActivity(graph_lead_page);
            }
        });
    }

    /**
     * Appends one point at x equal to the dataset's current entry count, so points after a chart
     * clear are numbered 0, 1, 2 and so on; the dataset is created on the first call. The visible
     * range is fixed at 2500 and the view moves to the newest point. thread1 reaches this only
     * through mHandler, so it always runs on the UI thread.
     */
    private void addEntry1(double val) {
        LineData data = chart1.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double is converted to float through its decimal string.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(val))), 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500f);
            chart1.setVisibleXRangeMaximum(2500f);
            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Blue line with no value labels, bound to the left axis whose -1 to 4 range the plotted
     * values are fitted to.
     */
    private LineDataSet createSet() {
        String dataset1 = "Dynamic Data";
        LineDataSet set = new LineDataSet(null, dataset1);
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
     * Interrupts any earlier thread1, then defines runnable1 and starts a new loop thread. The new
     * thread posts runnable1 to the UI thread on every pass, and runnable1 adds any finished block
     * to notch_value_1, which the same thread then draws.
     */
    private void feedMultiple1() {
        // An interrupt only wakes the old thread from its sleep. Its while loop ends only once
        // runFlag is false.
        if (thread1 != null)
            thread1.interrupt();

        final Runnable runnable1 = new Runnable() {
            public void run() {
                if (ThreadFlag1) {
                    // The first pass reads every record from index 0. Later passes read only the
                    // records added since count1.
                    if (count1 == 0) {
                        List<String> main_var = new ArrayList<>();
                        String data_values;
                        main_var = Service_data.graph.get(Service_data.key);
                        try {
                            // An empty list shows the no-data card and leaves count1 unchanged, so
                            // the next pass tries again from the same point. A missing list throws
                            // inside the try and is swallowed the same way.
                            if (main_var.size() == 0) {
                                if (main_var.size() == 0)
                                    dataAlert_12_Lead_2.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                dataAlert_12_Lead_2.setVisibility(View.GONE);
                            }
                            for (int j = 0; j < main_var.size(); j++) {
                                // The markers are tested in this order, so a record that contains
                                // "d" anywhere counts as an electrode fault even if it also
                                // contains "c" or "l2". Fault records add no samples.
                                if (main_var.get(j).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;
                                } else if (main_var.get(j).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;
                                }
                                else if (main_var.get(j).contains("l2")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_12lead_2.setVisibility(View.VISIBLE);
                                    text_mV_12lead_2.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                    // The text before "h" holds the colon-separated samples. A
                                    // record without "h" is skipped, and the pass moves on.
                                    String[] packet_parts = main_var.get(j).split("h");
                                    if (packet_parts.length < 2) continue;
                                    data_values = packet_parts[1];
                                    String[] value = data_values.split("l");

                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    // The first 24 colon-separated fields are the samples, each
                                    // scaled by 0.001 when it is added.
                                    String[] value_values = packet_parts[0].split(":");

                                    // On the first pass, the first 24 samples go to array_lead_1
                                    // and are not filtered. Once it holds 24, the flag flips and
                                    // later records feed the block buffer.
                                    if (Lead_1_minimum.equals("false")) {
                                        for (int i = 0; i <= 23; i++) {
                                            // Each sample has its own try, so a malformed number,
                                            // or a record with fewer than 24 fields, drops only
                                            // the samples affected.
                                            try {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                array_lead_1.add(Double.valueOf(value_values[i]) * 0.001);
                                                if (array_lead_1.size() == 24) {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    } else {
                                        for (int i = 0; i <= 23; i++) {
                                            try {
                                                array_lead_test_1.add(Double.valueOf(value_values[i]) * 0.001);
                                                // A block is processed at exactly 2697 samples.
                                                // Trimming 32 from each end leaves 2633; the 131
                                                // offset then leaves 2502, and the three-tap
                                                // convolution turns those into exactly 2500.
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] sgTestData_1 = new double[array_lead_test_1.size()];
                                                    for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                        sgTestData_1[k] = array_lead_test_1.get(k);
                                                    }
                                                    // Degree-1 smoothing over the 65-point window gives
                                                    // the slow trend, with coefficients computed again
                                                    // for each block.
                                                    double[] sgResult_1 = sgFilter.smooth(sgTestData_1, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    // Indices 32 to 2664 keep the trend and the raw
                                                    // samples in step, with 2633 values each.
                                                    for (int k = nr; k < sgResult_1.length - nr; k++) {
                                                        sgTrend_1.add(sgResult_1[k]);
                                                        reduced_lead_1.add(array_lead_test_1.get(k));
                                                    }
                                                    // Copied out now because array_lead_test_1 is
                                                    // cleared below; the samples are added back to it at
                                                    // the end of this block.
                                                    for (int k = 2633; k <= 2696; k++) {
                                                        stored_lead_1.add(array_lead_test_1.get(k));
                                                    }


                                                    List<Double> subSGList_1 = new ArrayList<>();

                                                    // Forward 100-point mean over windows k to k+99 for
                                                    // k up to 2532; 2532 + 100 = 2633 is the list size,
                                                    // so the last full window reaches the final index.
                                                    // The tail loop then averages shrinking windows from
                                                    // k to the end, so the output keeps 2633 values.
                                                    for (int k = 0; k < 2533; k++) {
                                                        subSGList_1 = new ArrayList<Double>(sgTrend_1.subList(k, k + 100));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }
                                                    for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                        subSGList_1 = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }


                                                    // The same forward mean applied to its own output,
                                                    // and below once more, for three passes over 100
                                                    // points in all. Each pass keeps the length at 2633.
                                                    for (int k = 0; k < 2533; k++) {
                                                        subSGList_1 = new ArrayList<Double>(avgMov_1.subList(k, k + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }
                                                    for (int k = 2533; k < avgMov_1.size(); k++) {
                                                        subSGList_1 = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }


                                                    for (int k = 0; k < 2533; k++) {
                                                        subSGList_1 = new ArrayList<Double>(avgMov_1_1.subList(k, k + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }
                                                    for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                        subSGList_1 = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                    }


                                                    // Rotates the final average right by 131: its last
                                                    // 131 values go first, followed by the rest in
                                                    // order.
                                                    for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }
                                                    for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }


                                                    // Subtracts the shifted trend from the raw sample,
                                                    // so filtered_1[j] equals reduced_lead_1[j + 131]
                                                    // minus avgMov_1_2[j]. This gives 2633 - 131 = 2502
                                                    // values.
                                                    for (int k = 131; k < zero_phase_shift_1.size(); k++) {
                                                        filtered_1.add(reduced_lead_1.get(k) - zero_phase_shift_1.get(k));
                                                    }

                                                    chart1.clearValues();
                                                    // convolve reads x[n] to x[n + 2] for n below 2500,
                                                    // so it uses indices up to 2501, which is exactly
                                                    // the 2502 values available.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);

                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();

                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    // Notch filtering runs on the convolved block, and
                                                    // its output becomes the block handed to thread1.
                                                    notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                    // A previous block still in notch_value_1 that
                                                    // thread1 has not taken is replaced by this one.
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);

                                                    } else {
                                                        notch_value_1.clear();
                                                        chart1.clearValues();

                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                    // Intermediate lists are cleared before
                                                    // array_lead_test_1 is reseeded with the 64 kept
                                                    // samples.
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
                                                    for (int k = 0; k < stored_lead_1.size(); k++) {
                                                        array_lead_test_1.add(stored_lead_1.get(k));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                            // count1 becomes the list size after the pass, so the next pass starts
                            // at the first record not yet read.
                            count1 = Service_data.graph.get(Service_data.key).size();
                            return;
                        } catch (Exception e) {

                        }
                    } else {
                        List<String> main_var = new ArrayList<>();
                        String data_values;
                        main_var = Service_data.graph.get(Service_data.key);
                        try {
                            if (main_var.size() == 0) {
                                if (main_var.size() == 0)
                                    dataAlert_12_Lead_2.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                dataAlert_12_Lead_2.setVisibility(View.GONE);
                            }
                            // Nothing new has arrived since the last pass, so there is nothing to
                            // parse.
                            if (main_var.size() <= count1)
                                return;
                            for (int j = count1; j < main_var.size(); j++) {
                                if (main_var.get(j).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;
                                } else if (main_var.get(j).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;
                                }
                                else if (main_var.get(j).contains("l2")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_12lead_2.setVisibility(View.VISIBLE);
                                    text_mV_12lead_2.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                    String[] packet_parts = main_var.get(j).split("h");
                                    if (packet_parts.length < 2) continue;
                                    data_values = packet_parts[1];
                                    String[] value = data_values.split("l");

                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView text = findViewById(R.id.battery_12_n_2);
                                        text.setText(Service_data.Device_Battery_Value);
                                    }
                                    String[] value_values = packet_parts[0].split(":");

                                    // Later passes skip the 24-sample start-up step and send every
                                    // sample straight to the block buffer; the block processing is
                                    // the same as in the first-pass branch.
                                    for (int i = 0; i <= 23; i++) {
                                        try {
                                            array_lead_test_1.add(Double.valueOf(value_values[i]) * 0.001);
                                            if (array_lead_test_1.size() == 2697) {
                                                double[] sgTestData_1 = new double[array_lead_test_1.size()];
                                                for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                    sgTestData_1[k] = array_lead_test_1.get(k);
                                                }
                                                double[] sgResult_1 = sgFilter.smooth(sgTestData_1, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                for (int k = nr; k < sgResult_1.length - nr; k++) {
                                                    sgTrend_1.add(sgResult_1[k]);
                                                    reduced_lead_1.add(array_lead_test_1.get(k));
                                                }
                                                for (int k = 2633; k <= 2696; k++) {
                                                    stored_lead_1.add(array_lead_test_1.get(k));
                                                }


                                                List<Double> subSGList_1 = new ArrayList<>();

                                                for (int k = 0; k < 2533; k++) {
                                                    subSGList_1 = new ArrayList<Double>(sgTrend_1.subList(k, k + 100));
                                                    avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }
                                                for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                    subSGList_1 = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));
                                                    avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }


                                                for (int k = 0; k < 2533; k++) {
                                                    subSGList_1 = new ArrayList<Double>(avgMov_1.subList(k, k + 100));
                                                    avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }
                                                for (int k = 2533; k < avgMov_1.size(); k++) {
                                                    subSGList_1 = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));
                                                    avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }


                                                for (int k = 0; k < 2533; k++) {
                                                    subSGList_1 = new ArrayList<Double>(avgMov_1_1.subList(k, k + 100));
                                                    avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }
                                                for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                    subSGList_1 = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));
                                                    avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) subSGList_1));
                                                }


                                                for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                }
                                                for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                }


                                                for (int k = 131; k < zero_phase_shift_1.size(); k++) {
                                                    filtered_1.add(reduced_lead_1.get(k) - zero_phase_shift_1.get(k));
                                                }

                                                chart1.clearValues();
                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                if (convolve_value_1.size() == 0) {
                                                    convolve_value_1.addAll(convolve_value_buffer);

                                                } else {
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();

                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                }

                                                notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                if (notch_value_1.size() == 0) {
                                                    notch_value_1.addAll(notch_value_buffer);

                                                } else {
                                                    notch_value_1.clear();
                                                    chart1.clearValues();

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
                                                for (int k = 0; k < stored_lead_1.size(); k++) {
                                                    array_lead_test_1.add(stored_lead_1.get(k));
                                                }
                                                stored_lead_1.clear();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                            count1 = Service_data.graph.get(Service_data.key).size();
                            return;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };

        // Each pass starts a check thread for the fault flags, posts runnable1 and draws any
        // complete block. The loop ends only when runFlag is false at the top of the while.
        thread1 = new Thread(new Runnable() {

            public void run () {
                while (runFlag) {
                    try {
                        // A new short-lived thread on each pass. It does no view work itself and
                        // only posts layout changes to mHandler.
                        Thread thread_check = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (Cable_Disconnect_Flag) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            // The flag is checked again on the UI thread, because
                                            // a lead-2 record may have cleared it between the post
                                            // and this run.
                                            if (Cable_Disconnect_Flag) {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_2.setVisibility(View.GONE);
                                                text_mV_12lead_2.setVisibility(View.GONE);
                                                chart1.setVisibility(View.INVISIBLE);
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
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_2.setVisibility(View.GONE);
                                                text_mV_12lead_2.setVisibility(View.GONE);
                                                chart1.setVisibility(View.INVISIBLE);
                                                avi.setVisibility(View.INVISIBLE);
                                                electrode_disconnected_layout.setVisibility(View.VISIBLE);
                                                cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        thread_check.start();

                        // Queues runnable1 on the UI thread, so all parsing and filtering happen
                        // there and not on this thread.
                        if (ThreadFlag1) {
                            runOnUiThread(runnable1);
                        }

                        try {
                            // notch_value_1 is filled by runnable1 on the UI thread, so a
                            // finished block is taken from it under its lock and drawn from a copy.
                            List<Double> block = new ArrayList<Double>();
                            synchronized (notch_value_1) {
                                // Only a full 2500-point block is taken; a shorter list is left
                                // for runnable1.
                                if (notch_value_1.size() == 2500) {
                                    block.addAll(notch_value_1);
                                    notch_value_1.clear();
                                }
                            }
                            if (block.size() == 2500) {
                                // For any ordinary number, value minus minimum is at least 0, so
                                // the range test in effect requires the block to span less than 4.
                                // For example, a minimum of 0.2 and a maximum of 4.5 give 4.3 at
                                // the maximum, and the block is dropped.
                                lead_min_test_1 = Collections.min(block);
                                // One point every 3 ms, so a full block takes at least 7.5 seconds
                                // to draw.
                                for (int i = 0; i < 2500; i++) {
                                    // Once runFlag clears, no further points are posted. The for
                                    // loop still sleeps to its end, unless an interrupt throws it
                                    // out.
                                    if (runFlag && block.size() != 0 && block.get(i) != null) {
                                        if (((block.get(i) - lead_min_test_1) < 4) && ((block.get(i) - lead_min_test_1) > -1)) {
                                            // Each point is posted on its own and added on the UI
                                            // thread. Exceptions from the chart update are
                                            // swallowed there, so a failed point is simply
                                            // missing.
                                            final double point = block.get(i) - lead_min_test_1;
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    try {
                                                        addEntry1(point);
                                                    } catch (NullPointerException e) {

                                                    } catch (ConcurrentModificationException e) {

                                                    } catch (IndexOutOfBoundsException e) {

                                                    }
                                                }
                                            });
                                        } else {
                                            // An out-of-range value discards the whole block. The
                                            // rest of the loop then finds the block empty, draws
                                            // nothing, and only sleeps.
                                            toast.show();
                                            block.clear();
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();
                                                }
                                            });
                                        }
                                    }
                                    Thread.sleep(3);
                                }
                                // The block was taken out before drawing, so the next block from
                                // runnable1 can fill the list meanwhile.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        convolve_value_1.clear();
                                        chart1.clearValues();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {

                        }
                    } catch (NullPointerException e) {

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
        // Only a loop stopped by onPause is restarted. A loop stopped by a button, the report or
        // back already had runFlag false, so loopPaused was never set.
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waiting for the old thread1 to end before runFlag is set again makes sure
                    // the old loop sees false and exits, rather than running alongside the new
                    // one.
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

    /**
     * runFlag is instance state, so clearing it stops only this instance's loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    /**
     * Leaving with back stops the data service, drops both loop flags and opens the menu as a new
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent stop_service = new Intent(graph12lead_2.this, Service_data.class);
        stopService(stop_service);
        runFlag = false;
        ThreadFlag1= false;
        Intent mainPage = new Intent(graph12lead_2.this, MenuPage.class);
        startActivity(mainPage);
    }

    /**
     * Computes the first N outputs of a discrete convolution, y[n] = sum of x[n + i] times h[M - 1
     * - i]. x must hold at least N + M - 1 values, or get throws IndexOutOfBoundsException. With
     * the symmetric kernel the reversal changes nothing: for inputs 2, 4, 8, the result is 0.5 + 2
     * + 2 = 4.5.
     */
    List<Double> convolve(List<Double> x, double[] h, int M, int N) {

        int n = 0,i 	= 0;
        List<Double> y = new ArrayList<Double>();

        for (n = 0; n < N; n++) {
            double result = 0;
            for (i = 0; i < M; i++) {
                result += (x.get(n+i) *  h[M-1-i]);
            }
            y.add(n, result);
        }

        return y;
    }

    /**
     * Compares the class name with every running service that the ActivityManager reports, and
     * returns true on the first match.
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
