/*
 * Shows one ECG lead live on a scrolling chart: text packets stored by the data service under the
 * key "Lead_10" in a shared map are parsed, filtered in blocks and drawn point by point. On the
 * main thread, runnable1 reads newly added packets, sets the cable and electrode flags, and
 * gathers 24 scaled samples per data packet until 2697 are buffered. It then runs Savitzky-Golay
 * smoothing, three 100-point moving-average passes for a baseline, a subtraction, a 3-tap
 * convolution and the notch filter, leaving a 2500-point frame in notch_value_1. A background loop
 * posts runnable1 each turn, takes a full frame through a task run on the main thread, shifts it
 * so its minimum sits at zero and posts its points to the chart with a 3 ms pause between them.
 * runFlag ends that loop, and the static ThreadFlag1 gates parsing; each button that leaves this
 * screen clears both. The loop starts 10 seconds after the buttons are set up, ends in onPause and
 * is started again in onResume.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * Every screen of this kind assigns the same static lead buttons and ThreadFlag1, so those statics
 * point at the most recently created instance, and a flag cleared by one instance is seen by all
 * of them.
 */
public class graph12lead_10 extends Activity {

    public static String ID;

    /**
     * runnable1 does nothing while this is false; addListenerOnButton sets it true and every
     * button that leaves this screen sets it false.
     */
    public static Boolean ThreadFlag1 = false;

    public Integer Row_Count_12;

    /**
     * The drawing loop started by feedMultiple1; it stays null until the 10-second delayed start
     * runs, and onResume uses that to decide whether it may start the loop itself.
     */
    private Thread thread1;

    /**
     * Its single data set holds the points of the frame currently being drawn, numbered on x from
     * 0 upward.
     */
    private LineChart chart1;                          //graph view

    TextView text_mV_12lead_10;

    public Button report_btn;

    /**
     * Reassigned by each screen in addListenerOnButton, so they point at the newest screen's
     * views; onDestroy compares the context of Lead12_1 with this to tell whether it is that
     * screen.
     */
    public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,
            Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;

    RadioButton all_12_lead_no_12_10;

    /**
     * The seconds row, the mV label and the chart are hidden together when a disconnect flag shows
     * one of the two disconnect layouts, and the next data packet shows them again; avi is the
     * loading area shown for the first 10 seconds.
     */
    LinearLayout layout_secs_12lead_10, electrode_disconnected_layout,
            cable_disconnected_layout, avi;

    /**
     * notch_value_1 holds one notch-filtered frame. It is written in runnable1 on the UI thread
     * and copied there for the worker thread.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Exactly 2500 entries mark a frame as ready; the loop tests that size before taking the frame
     * and tests it again inside the copy task.
     */
    List<Double> notch_value_1 = new ArrayList<>();

    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * Holds the 2500-point convolution output that feeds the notch filter; it is emptied together
     * with notch_value_1 when a frame is taken or a lead button leaves.
     */
    List<Double> convolve_value_1 = new ArrayList<>();


    //convolution constant filter
    double[] Filter = new double[]{0.25,0.5,0.25};

    /**
     * FilLen must equal the length of Filter. With outputLength 2500, convolve reads input indices
     * up to 2499 + 2 = 2501, so it needs 2502 inputs, which is the count the baseline step
     * produces.
     */
    int FilLen = 3,outputLength = 2500;

    /**
     * Written by runnable1 on the main thread from packet markers and read by the watcher threads
     * that the loop starts each turn. Each marker sets one flag and clears the other, so at most
     * one is true after any packet.
     */
    boolean Cable_Disconnect_Flag = false,Electrode_Disconnect_Flag = false;

    /**
     * Minimum of the frame being drawn; each point is drawn as its distance above this value, so
     * the lowest point lands at y = 0.
     */
    Double lead_min_test_1;

    //Thread status
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    //save mV value
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    /**
     * Per-frame work lists, all cleared once a frame is done: avgMov_1, avgMov_1_1 and this one
     * hold the first, second and third moving-average passes, each 2633 values long for a
     * 2697-sample frame.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    /**
     * Each kept sample minus the shifted baseline, 2502 values per frame, which is the input to
     * convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Smoothed samples with 32 dropped at each end, so a 2697-sample frame gives 2697 - 64 = 2633
     * values.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Collects the samples of the frame being built. A frame is processed the moment this list
     * reaches 2697 entries, and the list then restarts with the 64 carried samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * The last 64 samples of a frame (indices 2633 to 2696), copied to the start of the next frame
     * so that consecutive frames overlap.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * Third-pass averages rotated right by 131 positions, so index k holds the average computed at
     * position k - 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples at the same positions as sgTrend_1, indices 32 to 2664 of the frame.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;

    //savitzky filter
    SGFilter sgFilter;
    /**
     * Half-windows of 32 samples on each side with a polynomial of degree 1; the 32 smoothed
     * values at each end of a frame are not used.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;

    /**
     * Scratch total for computeMovingAverage, which is only called from runnable1 on the main
     * thread.
     */
    double sum;

    /**
     * Receives the samples of the first data packet after the screen opens, which are not drawn,
     * until 24 have been collected.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();

    /**
     * Built once in onCreate and shown by the loop whenever a frame spans 4 or more above its
     * minimum.
     */
    Toast toast;

    //condition check graph minimum value
    String Lead_1_minimum = "false";

    //array list update
    int count1 = 0;

    public static Integer Current_Row_Count_12;

    private AVLoadingIndicatorView avi_anim;

    //data not available
    CardView dataAlert_12_Lead_10;
    /**
     * Closes the data alert by stopping the data service and leaving for the menu.
     */
    Button dataAlertOkBtn_12_Lead_10;

    //handler for handling thread
    Handler mHandler;

    //calculating moving avg for sgtrend
    double computeMovingAverage(ArrayList<Double> array) {
        // Returns the mean of the list, rounded through float; for [1, 2, 3] the sum 6.0 over 3
        // gives 2.0. An empty list would give 0/0, which is NaN, but the windows passed in hold
        // between 1 and 100 values.
        sum = 0.0f;

        for(int i=0; i < array.size(); i++){
            sum = sum + array.get(i);
        }

        // The float cast keeps about seven significant digits before the result widens back to
        // double.
        return (float)(sum/array.size());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the chart and the buttons; addListenerOnButton then resets the frame state and
        // schedules the start of the loop.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_10);

        // getActionBar returns null when the theme has no framework action bar, and these calls
        // would then throw.
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // Created on the main thread, so runnables that the watcher threads post through it run on
        // the main thread.
        mHandler = new Handler();

        // Set before the loop exists, so the delayed feedMultiple1 call finds it true and the loop
        // keeps running.
        runFlag = true;

        // One filter object is reused for every frame, so the preprocessor is attached only once,
        // here.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_10 = findViewById(R.id.layout_secs_12lead_10);
        text_mV_12lead_10 = findViewById(R.id.text_mV_12lead_10);

        dataAlert_12_Lead_10 = findViewById(R.id.dataAlert_12_Lead_10);
        dataAlertOkBtn_12_Lead_10 = findViewById(R.id.dataAlertOkBtn_12_Lead_10);

        // The alert appears when the stored list for this lead is empty. Leaving through it stops
        // the data service and both flags before the menu opens.
        dataAlertOkBtn_12_Lead_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent serviceIntent = new Intent(graph12lead_10.this, Service_data.class);
                stopService(serviceIntent);

                // runFlag ends this screen's loop at its next check, and ThreadFlag1 makes any
                // runnable1 still queued return without parsing.
                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, MenuPage.class);
                startActivity(intent);
            }
        });

        chart1 = (LineChart) findViewById(R.id.chart1);

        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);

        report_btn = (Button) findViewById(R.id.report_btn_12);


        // The style of the loading animation comes from the "indicator" extra of the launching
        // intent.
        String loading_indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(loading_indicator);
        avi = findViewById(R.id.avi);

        // Touch, drag, pinch and scale let the user inspect a frame while it draws; addEntry1
        // moves the view back to the newest point each time one is added.
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true); // Touch gestures
        chart1.setDragEnabled(true); // Dragging
        chart1.setScaleEnabled(true); // Zooming
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        // An empty LineData is set now; addEntry1 creates the single data set when the first point
        // arrives.
        LineData data = new LineData();

        data.setValueTextColor(Color.WHITE);

        chart1.setData(data);

        chart1.getLegend().setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        Legend l1 = chart1.getLegend();
        l1.setForm(Legend.LegendForm.LINE);
        l1.setTextColor(Color.WHITE);

        XAxis xl1 = chart1.getXAxis();
        xl1.setTextColor(Color.WHITE);

        // A text size of zero hides the x labels but keeps the grid lines.
        xl1.setTextSize(0f);
        xl1.setDrawGridLines(true);

        // The range 0 to 2500 matches one frame of 2500 points; a granularity of 250 puts a grid
        // line every 250 points, ten per frame.
        xl1.setAxisMinimum(0);
        xl1.setAxisMaximum(2500);
        xl1.setGranularity(250f);
        xl1.setLabelCount(10);

        xl1.setAvoidFirstLastClipping(true);
        xl1.setEnabled(true);
        xl1.setDrawAxisLine(false);

        YAxis leftAxis1 = chart1.getAxisLeft();
        // The labels "0" to "4" are looked up by y value. YAxisLables is a field initialiser, so
        // it is set when the object is built, before onCreate runs.
        leftAxis1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis1.setTextColor(Color.BLACK);
        leftAxis1.setDrawGridLines(true);
        leftAxis1.setDrawAxisLine(false);
        // After the minimum shift a point lies between 0 and 4, because the loop drops any frame
        // in which a point reaches 4 or more.
        leftAxis1.setAxisMinimum(-1f);
        leftAxis1.setAxisMaximum(4f);
        leftAxis1.setGranularity(1f);


        YAxis rightAxis1 = chart1.getAxisRight();
        rightAxis1.setEnabled(false);

        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);


        // Must run after chart1 and the layouts are found, because it hides them and schedules the
        // delayed start on chart1.
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Free space on the external storage path in whole megabytes. For example,
                // 4096-byte blocks times 25600 free blocks is 104857600 bytes, or 100 MB, which
                // passes the check below.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable, megAvailable = 0;
                bytesAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                megAvailable = bytesAvailable / (1024 * 1024);

                // With less than 100 MB free, only the dialog is shown and the screen keeps
                // running.
                if(megAvailable < 100){

                    try {

                        AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_10.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();

                            }
                        });
                        alertDialog.show();


                    }catch (Exception ignored){ }


                }
                else {

                    // The battery alert service is started only when no running service with its
                    // class name is listed.
                    if(!isMyServiceRunning(Service_BatteryAlert.class)) {

                        startService(new Intent(graph12lead_10.this, Service_BatteryAlert.class));

                    }

                    // The two unfiltered lists of the data service are emptied before the report
                    // screen opens.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();

                    // Both flags are cleared before leaving, so this screen's loop and parsing end
                    // while the report screen runs.
                    runFlag = false;
                    ThreadFlag1 = false;

                    Intent intent = new Intent(graph12lead_10.this, ECGReportDataCollection.class);
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Resets this screen to lead 10 and wires every lead button. It empties all frame buffers,
     * points the service key at "Lead_10", and registers an empty list for that key if none
     * exists. It then hides the chart behind the loading view and starts the loop 10 seconds
     * later, while ThreadFlag1 is set at once.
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

        all_12_lead_no_12_10 = findViewById(R.id.all_12_lead_no_12_10);

        // Lead12_10 is this screen's own lead, so it gets no click listener below.
        Lead12_10.setChecked(true);

        // With the flag back at "false", the next data packet fills array_lead_1 instead of a
        // frame.
        Lead_1_minimum = "false";

        array_lead_1.clear();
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

        // The single byte 10 makes the key "Lead_10", because the concatenation uses the byte's
        // numeric value, not a character.
        Service_data.bytes = new byte[]{10};
        count1 = 0;
        Service_data.key = "Lead_"+Service_data.bytes[0];

        TextView battery_12_n_10 =(TextView) findViewById(R.id.battery_12_n_10);
        battery_12_n_10.setText("");

        // Service_data.Count becomes the number of entries already stored for the key; when there
        // are none, an empty list is put in so that later lookups of the key find a list.
        if(Service_data.graph.containsKey(Service_data.key)){

            Service_data.Count = Service_data.graph.get(Service_data.key).size();

        }
        else{

            Service_data.Count = 0;
            ArrayList<String> list = new ArrayList<>();
            Service_data.graph.put(Service_data.key,list);

        }

        // The chart stays hidden behind the loading view until the delayed task below runs.
        layout_secs_12lead_10.setVisibility(View.GONE);
        text_mV_12lead_10.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 10000 ms on the main thread, this task shows the views and starts the loop. If no
        // data has arrived by then, the first runnable1 run shows the data alert.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {

                layout_secs_12lead_10.setVisibility(View.VISIBLE);
                text_mV_12lead_10.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);

                feedMultiple1();

            }
        }, 10000);


        // Set now, ten seconds before the loop exists, so runnable1 is not posted until the loop
        // starts.
        ThreadFlag1 = true;

        // Each lead button clears the drawn points and the two frame buffers, clears both flags
        // and opens that lead's screen. This screen is not finished, so it stays on the activity
        // stack with its loop stopped.
        Lead12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_1.class);
                startActivity(intent);

            }
        });

        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_2.class);
                startActivity(intent);
            }
        });

        Lead12_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_3.class);
                startActivity(intent);
            }
        });

        Lead12_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_4.class);
                startActivity(intent);
            }
        });

        Lead12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_5.class);
                startActivity(intent);
            }
        });

        Lead12_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_6.class);
                startActivity(intent);
            }
        });

        Lead12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_7.class);
                startActivity(intent);
            }
        });

        Lead12_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this,
                        graph12lead_8.class);
                startActivity(intent);
            }
        });

        Lead12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_9.class);
                startActivity(intent);
            }
        });

        Lead12_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_11.class);
                startActivity(intent);
            }
        });

        Lead12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, graph12lead_12.class);
                startActivity(intent);
            }
        });

        // The same steps as the lead buttons, but it opens the screen that shows all twelve leads.
        all_12_lead_no_12_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_10.this, All12LeadGraph.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Appends one point to the chart's first data set and creates the set on the first call. The x
     * value is the set's current entry count, so after each clearValues the points are numbered 0,
     * 1, 2 and so on. It is only called on the main thread, from runnables that the loop posts.
     */
    private void addEntry1(double value) {

        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double passes through its string form to a float, so 1.25 becomes "1.25" and
            // then 1.25f.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(value))), 0);

            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged(); // let the chart know it's data has changed
            // Setting both the minimum and the maximum to 2500 fixes the visible window to one
            // frame's width; moving to the entry count keeps the newest point in view.
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);
            chart1.moveViewToX(data.getEntryCount());
        }
    }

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
     * Builds runnable1, the packet parser that runs on the main thread, and starts thread1, the
     * loop that posts it and draws finished frames. Interrupting an earlier thread1 only ends its
     * current sleep or wait; that thread stops only when it sees runFlag false.
     */
    private void feedMultiple1() {

        if (thread1 != null){
            thread1.interrupt();
        }

        // Parses the entries of this lead's stored list. On the first run (count1 is 0) it reads
        // the whole list and then sets count1 to the list size; later runs read only the entries
        // from count1 on. An exception outside a single entry, such as a null list, is caught and
        // ends the run with count1 unchanged.
        final Runnable runnable1 = new Runnable() {

            @Override
            public void run() {

                if(ThreadFlag1){

                    // On the first run every entry already in the list is parsed, including
                    // entries stored before this screen opened.
                    if(count1 == 0){

                        try {

                            ArrayList<String> list1 = new ArrayList<>();

                            // get returns null when the key has no list; size() then throws and
                            // the outer catch ends this run.
                            list1 = Service_data.graph.get(Service_data.key);


                            // A non-empty list hides the data alert.
                            if (list1.size() != 0) {
                                dataAlert_12_Lead_10.setVisibility(View.GONE);
                                //loop for storing value from hash map to list1
                                for (int i = 0; i < list1.size(); i++) {

                                    try {
                                        //electrode disconnected marker
                                        if(list1.get(i).contains("d")){

                                            // The markers are tested in the order "d", "c", then
                                            // "v2", so an entry that contains more than one is
                                            // handled by the first match. Each marker sets one
                                            // flag and clears the other, and the watcher threads
                                            // act on the flags.
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;

                                            // The battery text is refreshed from the service for
                                            // every kind of entry whenever the service's value is
                                            // not empty.
                                            if(!Service_data.Device_Battery_Value.equals("")){
                                                TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                            }

                                        }
                                        else if(list1.get(i).contains("c")){


                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;

                                            if(!Service_data.Device_Battery_Value.equals("")){
                                                TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                            }

                                        }
                                        //data packet: cable and electrodes connected
                                        else if(list1.get(i).contains("v2")){

                                            //if electrode not disconnected then remove visiblity of electrode
                                            //disconnected layout
                                            Cable_Disconnect_Flag = false;
                                            // With both flags cleared the watchers post nothing,
                                            // and the views that a disconnect hid are shown again
                                            // below.
                                            Electrode_Disconnect_Flag = false;

                                            layout_secs_12lead_10.setVisibility(View.VISIBLE);
                                            text_mV_12lead_10.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                            // Each entry is split at "h", and the samples are the
                                            // colon-separated fields before it. If there is no
                                            // "h", parts has only one element, parts[1] throws,
                                            // and the outer catch skips the entry.
                                            String[] parts = list1.get(i).split("h");

                                            String[] part1 = parts[1].split("v");

                                            if(!Service_data.Device_Battery_Value.equals("")){
                                                TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                            }

                                            // Fields 0 to 23 are read, each inside its own try, so
                                            // a packet with fewer fields, or a field that is not a
                                            // number, loses only those samples and the rest are
                                            // still used.
                                            String[] s = parts[0].split(":");

                                            //condition check graph  minimum value
                                            if(Lead_1_minimum.equals("false")){

                                                // This branch runs only until array_lead_1 holds 24
                                                // samples; those samples are never drawn, and later
                                                // packets go to the frame. The chart is cleared and
                                                // zoomed back to fit for every field read here.
                                                for(int loop_size = 0; loop_size <= 23; loop_size++) {

                                                    try {

                                                        chart1.clearValues();
                                                        chart1.fitScreen();

                                                        // Each field is scaled by 0.0001, so "12000" becomes
                                                        // 1.2.
                                                        array_lead_1.add((Double.valueOf(s[loop_size])) * 0.0001);

                                                        if(array_lead_1.size() == 24){

                                                            chart1.clearValues();
                                                            chart1.fitScreen();
                                                            Lead_1_minimum = "true";

                                                        }
                                                    }
                                                    catch (Exception ignored){

                                                    }

                                                }

                                            }
                                            else {

                                                //loop for storing value into  array_list based on received length
                                                for (int loop_size = 0; loop_size <= 23; loop_size++) {

                                                    try {

                                                        // The size is checked after each sample, so a frame
                                                        // can close in the middle of a packet; the rest of
                                                        // that packet then starts the next frame, after the
                                                        // 64 carried samples.
                                                        array_lead_test_1.add((Double.valueOf(s[loop_size])) * 0.0001);

                                                        // 2697 samples are 2633 kept after 32 are dropped at
                                                        // each end of the smoothing, plus 32 dropped at the
                                                        // end; the last 64 are carried to the next frame.
                                                        if(array_lead_test_1.size() == 2697) {

                                                            double[] values = new double[array_lead_test_1.size()];

                                                            for (int loop = 0; loop < array_lead_test_1.size(); loop++) {

                                                                values[loop] = array_lead_test_1.get(loop);

                                                            }

                                                            try {

                                                                // The coefficients are computed again for each frame
                                                                // from nl, nr and degree.
                                                                double[] result = sgFilter.smooth(values, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                                // The indices run from 32 up to 2665 exclusive (2697
                                                                // - 32), giving 2633 smoothed values and the raw
                                                                // samples at the same positions.
                                                                for (int smooth = nl; smooth < result.length - nr; smooth++) {

                                                                    sgTrend_1.add(result[smooth]);
                                                                    reduced_lead_1.add(array_lead_test_1.get(smooth));

                                                                }

                                                                // Indices 2633 to 2696, the last 64 samples, are
                                                                // saved before the frame list is cleared: 32 of them
                                                                // were kept in this frame and 32 were dropped by the
                                                                // smoothing.
                                                                for (int last = 2633; last <= 2696; last++) {

                                                                    stored_lead_1.add(array_lead_test_1.get(last));

                                                                }


                                                                ArrayList<Double> avg_mov = new ArrayList<>();
                                                                ArrayList<Double> subList1 = new ArrayList<>();

                                                                //moving average = 100
                                                                for (int avgMov = 0; avgMov < 2533; avgMov++) {

                                                                    // The first 2533 windows each hold 100 values
                                                                    // starting at avgMov; the last of them starts at
                                                                    // 2532 and ends at 2631, inside the 2633 values.
                                                                    subList1 = new ArrayList<>(sgTrend_1.subList(avgMov, avgMov + 100));
                                                                    avgMov_1.add(computeMovingAverage(subList1));

                                                                }

                                                                // The last 100 positions, 2533 to 2632, average
                                                                // shrinking windows that run to the end (from 100
                                                                // values down to 1), so each pass returns 2633
                                                                // values, as many as it was given.
                                                                for (int avgMov1 = 2533; avgMov1 < sgTrend_1.size(); avgMov1++) {

                                                                    subList1 = new ArrayList<>(sgTrend_1.subList(avgMov1, sgTrend_1.size()));
                                                                    avgMov_1.add(computeMovingAverage(subList1));

                                                                }

                                                                // The second pass averages the first pass in the
                                                                // same way, and the third pass averages the second,
                                                                // so avgMov_1_2 ends with 2633 values.
                                                                for (int avgMov2 = 0; avgMov2 < 2533; avgMov2++) {

                                                                    subList1 = new ArrayList<>(avgMov_1.subList(avgMov2, avgMov2 + 100));
                                                                    avgMov_1_1.add(computeMovingAverage(subList1));

                                                                }

                                                                for (int avgMov3 = 2533; avgMov3 < avgMov_1.size(); avgMov3++) {

                                                                    subList1 = new ArrayList<>(avgMov_1.subList(avgMov3, avgMov_1.size()));
                                                                    avgMov_1_1.add(computeMovingAverage(subList1));

                                                                }

                                                                for (int avgMov4 = 0; avgMov4 < 2533; avgMov4++) {

                                                                    subList1 = new ArrayList<>(avgMov_1_1.subList(avgMov4, avgMov4 + 100));
                                                                    avgMov_1_2.add(computeMovingAverage(subList1));

                                                                }

                                                                for (int avgMov5 = 2533; avgMov5 < avgMov_1_1.size(); avgMov5++) {

                                                                    subList1 = new ArrayList<>(avgMov_1_1.subList(avgMov5, avgMov_1_1.size()));
                                                                    avgMov_1_2.add(computeMovingAverage(subList1));

                                                                }

                                                                // The last 131 averages go first and the other 2502
                                                                // follow, so zero_phase_shift_1[k] equals
                                                                // avgMov_1_2[k - 131] for k from 131 to 2632.
                                                                for (int last1 = avgMov_1_2.size() - 131; last1 < avgMov_1_2.size(); last1++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(last1));
                                                                }

                                                                for (int last2 = 0; last2 < avgMov_1_2.size() - 131; last2++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(last2));
                                                                }

                                                                // Starting at 131 skips the entries that wrapped
                                                                // around, leaving 2633 - 131 = 2502 differences; for
                                                                // example, k = 131 pairs reduced_lead_1[131] with
                                                                // avgMov_1_2[0].
                                                                for (int filterdata = 131; filterdata < zero_phase_shift_1.size(); filterdata++) {

                                                                    filtered_1.add(reduced_lead_1.get(filterdata) - zero_phase_shift_1.get(filterdata));

                                                                }

                                                                //calling convolution function for filter cleaning
                                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                                //1-D graph

                                                                if (convolve_value_1.size() == 0) {

                                                                    // Either way, convolve_value_1 ends up holding only
                                                                    // this frame's 2500 values, and the chart is also
                                                                    // cleared when it held an older frame.
                                                                    convolve_value_1.addAll(convolve_value_buffer);

                                                                } else {

                                                                    convolve_value_1.clear();
                                                                    chart1.clearValues();
                                                                    convolve_value_1.addAll(convolve_value_buffer);

                                                                }

                                                                //call notch filter
                                                                notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                                //1-D graph

                                                                if (notch_value_1.size() == 0) {

                                                                    // notch_value_1 is replaced by the notch output, and
                                                                    // the loop draws it only when it holds exactly 2500
                                                                    // values.
                                                                    notch_value_1.addAll(notch_value_buffer);

                                                                } else {

                                                                    notch_value_1.clear();

                                                                    chart1.clearValues();

                                                                    notch_value_1.addAll(notch_value_buffer);

                                                                }

                                                                // The lists returned by convolve and the notch
                                                                // filter are cleared after their contents were
                                                                // copied, and every work list is emptied for the
                                                                // next frame.
                                                                notch_value_buffer.clear();
                                                                convolve_value_buffer.clear();
                                                                array_lead_test_1.clear();
                                                                avgMov_1_1.clear();
                                                                avgMov_1_2.clear();
                                                                sgTrend_1.clear();
                                                                filtered_1.clear();
                                                                avgMov_1.clear();
                                                                zero_phase_shift_1.clear();
                                                                reduced_lead_1.clear();

                                                                // The new frame starts with the 64 saved samples, so
                                                                // it completes after 2633 more samples, about 110
                                                                // full packets of 24.
                                                                for (int last_var = 0; last_var < stored_lead_1.size(); last_var++) {

                                                                    array_lead_test_1.add(stored_lead_1.get(last_var));

                                                                }

                                                                stored_lead_1.clear();

                                                            } catch (Exception ignored) {

                                                            }

                                                        }

                                                    }
                                                    catch (Exception ignored){

                                                    }

                                                }
                                            }

                                        }
                                    }
                                    catch (Exception e){
                                        //malformed packet: skip it and go on with the next entry
                                        continue;
                                    }

                                }

                            }
                            else if(list1.size() == 0){

                                //If Data not Found Display Alert


                                if(list1.size() == 0){

                                    // An empty list shows the alert and ends the run with count1
                                    // still 0, so the next run reads the list from the start
                                    // again.
                                    dataAlert_12_Lead_10.setVisibility(View.VISIBLE);

                                }

                                return;


                            }

                            // Later runs begin at this index; the size is read from the map again
                            // after the loop.
                            count1 = Service_data.graph.get(Service_data.key).size();

                        }
                        catch (Exception ignored){


                        }

                    }
                    else {

                        try {

                            ArrayList<String> list1 = new ArrayList<>();

                            list1 = Service_data.graph.get(Service_data.key);


                            // Packets are handled as in the first run, except that Lead_1_minimum
                            // is not checked here, so every data packet goes to the frame.
                            if(list1.size() != 0) {

                                dataAlert_12_Lead_10.setVisibility(View.GONE);

                                // Only entries added since the last run are read; a list that is
                                // the same size or smaller leaves count1 unchanged and does
                                // nothing.
                                if(list1.size() > count1) {

                                    for (int i = count1; i < list1.size(); i++) {

                                        try {

                                            if(list1.get(i).contains("d")){

                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = true;

                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                    battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                                }

                                            }
                                            else if(list1.get(i).contains("c")){


                                                Cable_Disconnect_Flag = true;
                                                Electrode_Disconnect_Flag = false;

                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                    battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                                }

                                            }
                                            else if(list1.get(i).contains("v2")){

                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = false;

                                                layout_secs_12lead_10.setVisibility(View.VISIBLE);
                                                text_mV_12lead_10.setVisibility(View.VISIBLE);
                                                chart1.setVisibility(View.VISIBLE);
                                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                cable_disconnected_layout.setVisibility(View.INVISIBLE);



                                                String[] parts = list1.get(i).split("h");

                                                String[] part1 = parts[1].split("v");

                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView battery_12_n_10 = findViewById(R.id.battery_12_n_10);
                                                    battery_12_n_10.setText(Service_data.Device_Battery_Value);
                                                }

                                                String[] s = parts[0].split(":");

                                                    // All 24 fields of every data packet go straight
                                                    // into the frame.
                                                    for(int loop_size = 0; loop_size <= 23; loop_size++){

                                                        try {

                                                            array_lead_test_1.add((Double.valueOf(s[loop_size]))*0.0001);

                                                            // The frame processing below repeats the first-run
                                                            // branch step for step, so a change to one copy
                                                            // needs the same change in the other.
                                                            if(array_lead_test_1.size() == 2697) {

                                                                double[] values = new double[array_lead_test_1.size()];

                                                                for (int loop = 0; loop < array_lead_test_1.size(); loop++) {

                                                                    values[loop] = array_lead_test_1.get(loop);

                                                                }

                                                                try {

                                                                    double[] result = sgFilter.smooth(values, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                                    for (int smooth = nl; smooth < result.length - nr; smooth++) {

                                                                        sgTrend_1.add(result[smooth]);
                                                                        reduced_lead_1.add(array_lead_test_1.get(smooth));

                                                                    }

                                                                    for (int last = 2633; last <= 2696; last++) {

                                                                        stored_lead_1.add(array_lead_test_1.get(last));

                                                                    }


                                                                    ArrayList<Double> avg_mov = new ArrayList<>();
                                                                    ArrayList<Double> subList1 = new ArrayList<>();

                                                                    for (int avgMov = 0; avgMov < 2533; avgMov++) {

                                                                        subList1 = new ArrayList<>(sgTrend_1.subList(avgMov, avgMov + 100));
                                                                        avgMov_1.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int avgMov1 = 2533; avgMov1 < sgTrend_1.size(); avgMov1++) {

                                                                        subList1 = new ArrayList<>(sgTrend_1.subList(avgMov1, sgTrend_1.size()));
                                                                        avgMov_1.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int avgMov2 = 0; avgMov2 < 2533; avgMov2++) {

                                                                        subList1 = new ArrayList<>(avgMov_1.subList(avgMov2, avgMov2 + 100));
                                                                        avgMov_1_1.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int avgMov3 = 2533; avgMov3 < avgMov_1.size(); avgMov3++) {

                                                                        subList1 = new ArrayList<>(avgMov_1.subList(avgMov3, avgMov_1.size()));
                                                                        avgMov_1_1.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int avgMov4 = 0; avgMov4 < 2533; avgMov4++) {

                                                                        subList1 = new ArrayList<>(avgMov_1_1.subList(avgMov4, avgMov4 + 100));
                                                                        avgMov_1_2.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int avgMov5 = 2533; avgMov5 < avgMov_1_1.size(); avgMov5++) {

                                                                        subList1 = new ArrayList<>(avgMov_1_1.subList(avgMov5, avgMov_1_1.size()));
                                                                        avgMov_1_2.add(computeMovingAverage(subList1));

                                                                    }

                                                                    for (int last1 = avgMov_1_2.size() - 131; last1 < avgMov_1_2.size(); last1++) {

                                                                        zero_phase_shift_1.add(avgMov_1_2.get(last1));
                                                                    }

                                                                    for (int last2 = 0; last2 < avgMov_1_2.size() - 131; last2++) {

                                                                        zero_phase_shift_1.add(avgMov_1_2.get(last2));
                                                                    }

                                                                    for (int filterdata = 131; filterdata < zero_phase_shift_1.size(); filterdata++) {

                                                                        filtered_1.add(reduced_lead_1.get(filterdata) - zero_phase_shift_1.get(filterdata));

                                                                    }

                                                                    //calling convolution function for filter cleaning
                                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                                    //1-D graph

                                                                    if (convolve_value_1.size() == 0) {

                                                                        convolve_value_1.addAll(convolve_value_buffer);

                                                                    } else {

                                                                        convolve_value_1.clear();
                                                                        chart1.clearValues();
                                                                        convolve_value_1.addAll(convolve_value_buffer);

                                                                    }

                                                                    //call notch filter
                                                                    notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                                    //1-D graph

                                                                    if (notch_value_1.size() == 0) {

                                                                        notch_value_1.addAll(notch_value_buffer);

                                                                    } else {

                                                                        notch_value_1.clear();

                                                                        chart1.clearValues();

                                                                        notch_value_1.addAll(notch_value_buffer);

                                                                    }

                                                                    notch_value_buffer.clear();
                                                                    convolve_value_buffer.clear();
                                                                    array_lead_test_1.clear();
                                                                    avgMov_1_1.clear();
                                                                    avgMov_1_2.clear();
                                                                    sgTrend_1.clear();
                                                                    filtered_1.clear();
                                                                    avgMov_1.clear();
                                                                    zero_phase_shift_1.clear();
                                                                    reduced_lead_1.clear();

                                                                    for (int last_var = 0; last_var < stored_lead_1.size(); last_var++) {

                                                                        array_lead_test_1.add(stored_lead_1.get(last_var));

                                                                    }

                                                                    stored_lead_1.clear();

                                                                } catch (Exception ignored) {

                                                                }

                                                            }

                                                        }
                                                        catch (Exception ignored){

                                                        }

                                                    }


                                            }

                                        } catch (Exception e) {
                                            //malformed packet: skip it and go on with the next entry
                                            continue;
                                        }

                                    }

                                    // count1 advances once every new entry has been handled or,
                                    // if malformed, skipped.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                }
                            }
                            else{

                                //If Data not Found Display Alert
                                dataAlert_12_Lead_10.setVisibility(View.VISIBLE);

                                // An empty list shows the alert and leaves count1 where it was.
                                return;

                            }

                        }
                        catch (Exception ignored){


                        }

                    }

                }

            }
        };

        // Runs until runFlag is false. Each turn starts a short-lived watcher thread, posts
        // runnable1 while ThreadFlag1 is set, and draws a frame if notch_value_1 holds 2500
        // values. A turn with no frame ready has no sleep, so the next turn starts at once.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {

                while (runFlag){

                    // A new watcher thread is started each turn. When a flag is set it posts a
                    // view change, and the main thread reads the flag again, so a data packet
                    // parsed in between cancels the change.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //check cable disconnect flag
                            if(Cable_Disconnect_Flag){

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(Cable_Disconnect_Flag){

                                            // Clearing removes the points drawn so far, and
                                            // numbering restarts at x = 0 once drawing resumes.
                                            chart1.clearValues();
                                            chart1.fitScreen();

                                            layout_secs_12lead_10.setVisibility(View.GONE);
                                            text_mV_12lead_10.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);

                                        }

                                    }
                                });

                            }

                            if(Electrode_Disconnect_Flag){

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(Electrode_Disconnect_Flag){

                                            chart1.clearValues();
                                            chart1.fitScreen();

                                            layout_secs_12lead_10.setVisibility(View.GONE);
                                            text_mV_12lead_10.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.VISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        }

                                    }
                                });

                            }
                        }
                    }).start();

                    if(ThreadFlag1){

                        // runnable1 is posted rather than run here, so parsing and the frame
                        // buffers are only touched on the main thread.
                        runOnUiThread(runnable1);

                    }

                    try {
                        // This thread reads the size only as a quick test; the copy task checks it
                        // again on the main thread before taking the frame.
                        if (notch_value_1.size() == 2500) {

                            // The frame is copied and released on the UI thread, where runnable1
                            // writes notch_value_1, so the next notch output can start a new
                            // frame while this one is drawn.
                            final List<Double> frame = new ArrayList<>();
                            FutureTask<Void> takeFrame = new FutureTask<>(new Runnable() {
                                @Override
                                public void run() {
                                    if (notch_value_1.size() == 2500) {
                                        frame.addAll(notch_value_1);
                                        notch_value_1.clear();
                                        convolve_value_1.clear();
                                    }
                                }
                            }, null);
                            // get blocks until the main thread has run the copy. An interrupt from
                            // onPause makes it throw InterruptedException, which is caught below,
                            // so the loop reaches its runFlag check.
                            runOnUiThread(takeFrame);
                            takeFrame.get();

                            // The frame is empty when the size was no longer 2500 at the time of
                            // the copy; the turn then ends and the loop tries again.
                            if (frame.isEmpty()) {
                                continue;
                            }

                            lead_min_test_1 = Collections.min(frame);

                            // The loop always runs 2500 times with a 3 ms sleep each, 7.5 s of
                            // sleeping per frame, even after an out-of-range point has cleared the
                            // frame.
                            for (int i = 0; i < 2500; i++) {

                                if(frame.size() != 0) {

                                    if(frame.get(i) != null){

                                        // Because the minimum is subtracted, every difference is 0
                                        // or more and the -1 test always passes, so a point is
                                        // drawn only when it lies less than 4 above the minimum.
                                        // For example, with a minimum of 0.3, a value of 2.8 is
                                        // drawn at 2.5, while 4.5 gives 4.2 and drops the rest of
                                        // the frame.
                                        if (((frame.get(i) - lead_min_test_1) < 4)
                                               && ((frame.get(i) - lead_min_test_1) > -1)) {

                                            // Copied into a final local because the posted
                                            // runnable runs later on the main thread.
                                            final double point = frame.get(i) - lead_min_test_1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {

                                                        // Chart exceptions are caught for each point, so one
                                                        // failed point does not stop the points posted after
                                                        // it.
                                                        addEntry1(point);

                                                    }
                                                    catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException ignored){


                                                    }
                                                }
                                            });

                                        } else {


                                            // Clearing makes frame.size() zero, so the remaining
                                            // iterations skip the read and only sleep.
                                            frame.clear();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Points posted earlier run before this task, so the
                                                    // clear also removes the part of the frame already
                                                    // queued.
                                                    toast.show();
                                                    chart1.clearValues();
                                                }
                                            });

                                        }

                                    }

                                }

                                // The sleep paces the posted points; an interrupt ends it with
                                // InterruptedException, which leaves the frame loop.
                                Thread.sleep(3);

                            }

                            // Later points are numbered from x = 0 again after clearValues.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chart1.clearValues();
                                }
                            });

                        }
                    } catch (InterruptedException e) {
                        // After the stack trace is printed, the while loop checks runFlag again
                        // and continues if it is still true.
                        e.printStackTrace();
                    }
                    catch (ExecutionException ignored){

                    }
                    catch (IndexOutOfBoundsException ignored){



                    }
                }
            }
        });

        thread1.start();

    }

    /**
     * Although it is declared after the methods, this field is set when the object is built,
     * before onCreate reads it.
     */
    String[] YAxisLables = {"0","1", "2", "3","4" };

    @Override
    protected void onPause() {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            // loopPaused is set only when a loop was running, so onResume does not restart a
            // screen whose loop a lead button had already stopped.
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                // The interrupt ends a pending sleep or frame wait, or makes the next one throw at
                // once, so the thread soon reaches its runFlag check.
                thread1.interrupt();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The frame buffers keep their contents across the pause, so a half-collected frame
        // continues in the new loop.
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waits on the main thread for the old loop to end, so only one loop is
                    // running after the restart.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // Must be true before feedMultiple1, or the new loop would end at its first check.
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

        // Ends this screen's loop at its next runFlag check.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes this screen; the data service and both flags are then
        // stopped before the menu opens.
        super.onBackPressed();

        Intent serviceIntent = new Intent(this, Service_data.class);
        stopService(serviceIntent);

        //stop thread and move to menu page
        runFlag = false;
        ThreadFlag1 = false;


        Intent intent = new Intent(this, MenuPage.class);
        startActivity(intent);

    }

    //function used for convolution operation
    List<Double> convolve(List<Double> test, double[] h, int hlen, int output_length) {

        // Returns output_length values, where value i is the sum of test[i + j] * h[hlen - 1 - j],
        // which applies the kernel reversed. With the kernel 0.25, 0.5, 0.25 and the inputs 1, 2,
        // 3, that is 0.25 + 1.0 + 0.75 = 2.0. test needs output_length + hlen - 1 entries, or get
        // throws IndexOutOfBoundsException.
        List<Double> list = new ArrayList<>();

        int i, j;
        double value=0;
        for (i = 0; i < output_length; i++) {
            for (j = 0; j < hlen; j++) {
                value = value + ((test.get(i + j)* h[hlen - 1 - j]));

            }

            list.add(i, value);
            // Reset so that each output value starts from zero.
            value=0;
        }

        return list;
    }

    /**
     * Returns true when the class name of any listed running service matches; on recent Android
     * releases, getRunningServices lists only the caller's own services.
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
