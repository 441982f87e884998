/*
 * Shows one ECG lead, stored under the key "Lead5_3", as a live chart. On the UI thread, a parse
 * pass reads new lines from the shared Service_data.graph list. Disconnection markers set flags,
 * and each "l3" line adds 24 scaled samples to a raw buffer. Every 2697 buffered samples go
 * through Savitzky-Golay smoothing, baseline removal with three cascaded 100-point moving
 * averages, a 3-tap kernel and the lead-6 notch filter, leaving 2500 points in notch_value_1. A
 * background loop, started 25 seconds after setup, keeps posting that pass, takes each finished
 * block under the notch_value_1 lock and plots it point by point, at least 3 ms per point, with
 * the block minimum shifted to zero. runFlag governs the loop and static ThreadFlag1 governs
 * parsing; every exit button clears both, and onPause and onResume stop and restart the loop.
 */
package com.example.heart_tarang.graph6lead;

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

import com.example.heart_tarang.Multiple_Chart.All6LeadGraph;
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
import com.example.heart_tarang.notch_filter.NotchFilter_Lead6;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * The UI thread, which runs the parse and filter pass, and thread1, which draws, share the fields
 * below. Of them, only notch_value_1 and convolve_value_1 are touched under a lock, the lock on
 * notch_value_1.
 */
public class graph6lead_3 extends Activity {


    /**
     * The drawing loop that feedMultiple1 starts. It is null until the 25-second delayed start
     * runs, and onResume uses that to decide whether to start a loop itself.
     */
    private Thread thread1;

    /**
     * Holds the notch filter output for one block; it is copied into notch_value_1 and then
     * cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Hand-off between threads: the filter pass fills it with 2500 values, and the drawing loop
     * copies and empties it, both under a lock on this list. Because it is also the lock object,
     * it must not be reassigned.
     */
    List<Double> notch_value_1 = new ArrayList<>();

    TextView text_mV_6lead_3;

    /**
     * Static, so these buttons outlive this instance; onDestroy sets them to null only while they
     * still belong to this screen.
     */
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;

    Handler mHandler;

    RadioButton all_6_lead_no_6_3;


    /**
     * The parser sets these from "c" and "d" lines and clears both on "l3" lines, so at most one
     * is true after any line; the disconnect thread reads them on every loop turn.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    LinearLayout cable_disconnected_layout, electrode_disconnected_layout, layout_secs_6lead_3;
    private AVLoadingIndicatorView avi_anim;
    LinearLayout avi;
    /**
     * Built once in onCreate; the drawing loop shows it when a point lies 4 or more above its
     * block minimum.
     */
    Toast toast;
    public Button report_btn;

    CardView dataAlert_6_Lead_3;
    Button dataAlertOkBtn_6_Lead_3;

    //convolution

    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * 3-tap kernel whose weights sum to 1, so a flat signal passes unchanged: 2, 2, 2 gives 0.5 +
     * 1.0 + 0.5 = 2.
     */
    double[] Filter = {0.25f, 0.5f, 0.25f};
    /**
     * Must equal Filter.length, because convolve reads kernel[FilLen - 1 - j].
     */
    int FilLen = 3;
    /**
     * Points per drawn block. It matches the X axis span and the size the drawing loop waits for
     * in notch_value_1; filtered_1 holds 2502 values, exactly outputLength + FilLen - 1, which
     * convolve needs.
     */
    int outputLength = 2500;
    List<Double> convolve_value_1 = new ArrayList<>();


    /**
     * Loop condition for thread1. It is set true in onCreate, before any loop exists, so that the
     * loop started after the delay runs.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    /**
     * Static gate for the parse pass: addListenerOnButton sets it, and every way out of the screen
     * clears it.
     */
    public static Boolean ThreadFlag1 = false;


    /**
     * Built once in onCreate with its preprocessor and reused by every block's smooth call.
     */
    SGFilter sgFilter;
    /**
     * Three cascaded averaging stages: avgMov_1 averages sgTrend_1, avgMov_1_1 averages avgMov_1
     * and avgMov_1_2 averages avgMov_1_1, each ending with 2633 entries per block.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * The last 64 raw samples of a block, carried into the next block so its smoothing window has
     * history.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * avgMov_1_2 rotated right by 131 places.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples at the indexes kept after smoothing, aligned one for one with sgTrend_1.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;

    /**
     * Savitzky-Golay window of 32 points left and 32 right of each sample, 65 in all, with a
     * degree-1 fit; nl + nr = 64 is also the number of samples carried between blocks.
     */
    int nl = 32, nr = 32, degree = 1;
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * Raw sample buffer for the current block, each value scaled by 0.001; a block is processed
     * when it reaches 2697 entries.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Receives samples only while Lead_1_minimum is "false"; its reaching 24 entries flips that
     * flag.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();

    /**
     * String flag compared with equals: "false" until 24 samples have gone into array_lead_1, then
     * "true".
     */
    String Lead_1_minimum = "false";
    /**
     * Index of the first unparsed line in the shared list; 0 marks the first pass, which reads the
     * list from its start.
     */
    int count1 = 0;

    /**
     * Scratch total that each computeMovingAverage call resets and fills.
     */
    double sum;


    /**
     * Minimum of the block being drawn; each drawn point is its value minus this, so the lowest
     * point sits at 0.
     */
    Double lead_min_test_1;

    private LineChart chart1;

    /**
     * Labels the left axis formatter picks by index; the axis runs from -1 to 4 in steps of 1.
     */
    String[] YAxisLables = {"0", "1", "2", "3", "4"};


    /**
     * Sets up the views, the chart and the two exit buttons; addListenerOnButton then resets this
     * lead's buffers and schedules the delayed start of the loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph6lead_3);
        this.getActionBar().setLogo(R.drawable.ecglogo);
        this.getActionBar().setDisplayUseLogoEnabled(true);
        this.getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        // Set before thread1 exists so that the loop started 25 seconds later runs; an onPause
        // before then clears it and records loopPaused.
        runFlag = true;

        dataAlert_6_Lead_3 = findViewById(R.id.dataAlert_6_Lead_3);
        dataAlertOkBtn_6_Lead_3=(Button)findViewById(R.id.dataAlertOkBtn_6_Lead_3);
        // Returns to the menu: stops Service_data and clears both flags, so the loop and parsing
        // stop.
        dataAlertOkBtn_6_Lead_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serviceIntent = new Intent(graph6lead_3.this, Service_data.class);
                stopService(serviceIntent);

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, MenuPage.class);
                startActivity(intent);
            }
        });

        //coefficient (nl, nr) setting
        sgFilter = new SGFilter(nl, nr);
        //Adding preprocessor ZeroEliminator
        sgFilter.appendPreprocessor(new ZeroEliminator());


        layout_secs_6lead_3 = findViewById(R.id.layout_secs_6lead_3);
        text_mV_6lead_3 = findViewById(R.id.text_mV_6lead_3);

        chart1 = findViewById(R.id.chart5_1);

        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);

        report_btn = findViewById(R.id.report_btn_5);

        Intent i = getIntent();
        // Name of the loading animation to show, passed in by the calling screen.
        String value = i.getStringExtra("indicator");

        avi_anim = findViewById(R.id.avi_anim);
        avi_anim.setIndicator(value);

        avi = findViewById(R.id.avi);

        // Clears two static flags on Service_data each time this screen is created.
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        chart1.setEnabled(true);

        // enable touch gestures
        chart1.setTouchEnabled(true);

        // enable dragging
        chart1.setDragEnabled(true);

        // enable scaling
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // create a data object with empty dataset

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data object
        chart1.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();

        // The legend stays hidden, so the form and colour set below only matter if it is enabled
        // again.
        l.setEnabled(false);

        chart1.getDescription().setEnabled(false);

        chart1.setDrawMarkers(false);


        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        // A zero text size keeps X labels from showing while the grid lines remain.
        xl.setTextSize(0);
        xl.setDrawGridLines(true);
        // The X axis spans 0 to 2500, one unit per drawn sample, with grid lines every 250
        // samples, giving 10 divisions per block.
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);

        YAxis leftAxis = chart1.getAxisLeft();
        // The formatter shows YAxisLables[n] at value n; the fixed range -1 to 4 covers every
        // point the drawing loop accepts, which lies from 0 up to just under 4.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // Made once and reused; each show repeats the same message.
        toast = Toast.makeText(graph6lead_3.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Must run after the views above are found, because it hides them and posts the delayed
        // start on chart1.
        graph6lead_3.this.addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free space in whole megabytes is block size times free blocks, divided by
                // 1,048,576. For example, 4096-byte blocks with 20,000 free give 81,920,000 bytes,
                // which is 78 MB, so the dialog is shown.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / (1024 * 1024);

                // Below 100 MB the report screen is not opened and the loop keeps running; the
                // dialog only informs.
                if (megAvailable < 100) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                graph6lead_3.this).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Not Enough free Space");

                        // Setting Dialog Message
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");

                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });


                        // Showing Alert Message
                        alertDialog.show();

                    } catch (Exception e) {
                    }
                }
                else{
                    // Starts the battery alert service only when it is not already among the
                    // running services.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        startService(new Intent(graph6lead_3.this, Service_BatteryAlert.class));
                    }


                    // Empties the service's stored unfiltered lists before the report screen
                    // collects new data.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();

                    // Stops this screen's loop and parsing before opening the report screen, so
                    // onPause will not mark the loop for restart.
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent = new Intent(graph6lead_3.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Mean of the list, summed in double and returned as float, so each averaging stage keeps only
     * float precision. For example, 1.0, 2.0, 3.0 gives 2.0. An empty list gives 0.0 / 0, which is
     * NaN; the callers here always pass 1 to 100 values.
     */
    float computeMovingAverage(ArrayList<Double> mList) {
        sum = 0;
        for (int i = 0; i < mList.size(); i++) {
            sum = sum + mList.get(i);
        }

        return (float) (sum / mList.size());
    }


    /**
     * Resets this lead's state and wires the exit buttons. It empties every block buffer so each
     * visit starts a fresh block, selects Lead5_3, points Service_data at key "Lead5_3", and shows
     * the loading indicator for 25 seconds before calling feedMultiple1.
     */
    public void addListenerOnButton() {

        Lead5_1 = findViewById(R.id.Lead5_1);
        Lead5_2 = findViewById(R.id.Lead5_2);
        Lead5_3 = findViewById(R.id.Lead5_3);
        Lead5_4 = findViewById(R.id.Lead5_4);
        Lead5_5 = findViewById(R.id.Lead5_5);
        Lead5_6 = findViewById(R.id.Lead5_6);

        all_6_lead_no_6_3 = findViewById(R.id.all_6_lead_no_6_3);

        // The next 24 parsed samples go to array_lead_1 again before block filling resumes.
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


        graph6lead_3.Lead5_3.setChecked(true);
        // Sets Service_data.bytes to {3} and the key to "Lead5_3"; the parse pass reads the list
        // stored under this key.
        Service_data.bytes = new byte[]{3};
        count1 = 0;

        Service_data.key = "Lead5_3";

        // The battery text stays blank until a parse pass finds a non-empty Device_Battery_Value.
        TextView batteryvalue = findViewById(R.id.battery_6_n_3);
        batteryvalue.setText("");

        // Count becomes the length of any list already stored for the key; otherwise an empty list
        // is stored so the parse pass finds a list. Because count1 is still 0, the first pass
        // reads any lines already in that list.
        if (Service_data.graph.containsKey(Service_data.key)) {
            ArrayList<String> array = Service_data.graph.get(Service_data.key);
            Service_data.Count = array.size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> mListData = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, mListData);
        }

        // The chart and its labels stay hidden behind the loading indicator until the delayed
        // start.
        layout_secs_6lead_3.setVisibility(View.GONE);
        text_mV_6lead_3.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 25,000 ms on the UI thread, the views are shown and the loop starts. If the screen
        // is paused when this runs, runFlag is false, so the new loop exits at once and onResume
        // starts another.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_6lead_3.setVisibility(View.VISIBLE);
                text_mV_6lead_3.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 25000);

        // Set after the delayed start is posted; the parse pass does nothing while this is false.
        ThreadFlag1 = true;


        // Each exit button clears the chart and the notch and convolve lists and clears both flags
        // before opening another screen. Because the flags are cleared first, onPause finds
        // runFlag false and does not mark the loop for restart.
        Lead5_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, graph6lead_1.class);
                startActivity(intent);
            }
        });

        // Same exit steps, opening the lead 2 screen.
        Lead5_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, graph6lead_2.class);
                startActivity(intent);
            }


        });

        // Same exit steps, opening the lead 4 screen.
        Lead5_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, graph6lead_4.class);
                startActivity(intent);
            }
        });
        // Same exit steps, opening the lead 5 screen.
        Lead5_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, graph6lead_5.class);
                startActivity(intent);
            }
        });

        // Same exit steps, opening the lead 6 screen.
        Lead5_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, graph6lead_6.class);
                startActivity(intent);
            }
        });

        // Same exit steps, opening the screen with all six leads.
        all_6_lead_no_6_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();

                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_3.this, All6LeadGraph.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Appends one point to data set 0 and scrolls to it. The X value is the set's current entry
     * count, so a block's points land at 0, 1, 2 and onward. It runs only through runOnUiThread
     * posts from the drawing loop.
     */
    private void addEntry1(double number) {

        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            // Null when the data holds no set at index 0, as on first use; a new styled set is
            // added then.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double becomes a float by way of its decimal text, so 1.25 becomes 1.25f.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(number))), 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries

            chart1.setVisibleXRangeMinimum(2500);
            // The visible range is pinned to 2500 units, so a whole block fills the view without
            // rescaling.
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            // this automatically refreshes the chart (calls invalidate())
            chart1.moveViewToX(data.getEntryCount());


        }
    }


    /**
     * Style of the single plotted line: point values are not drawn as text and dots have a 1-pixel
     * radius.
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
     * Builds the parse pass and starts the drawing loop. runnable1 reads new packet lines and,
     * each time 2697 raw samples are buffered, runs the whole filter chain and leaves 2500 points
     * in notch_value_1. thread1 posts runnable1 on every turn and plots any finished block it
     * finds.
     */
    private void feedMultiple1() {

        // An interrupt only ends the old thread's current sleep; that thread keeps looping until
        // runFlag is false, which is why onResume joins it before calling here.
        if (thread1 != null)
            thread1.interrupt();

        final Runnable runnable1 = new Runnable() {


            @Override
            public void run() {
                // The pass does nothing while ThreadFlag1 is false, though the loop keeps posting
                // it.
                if (ThreadFlag1) {
                    try {

                        // The first pass reads the list from index 0; later passes start at
                        // count1.
                        if (count1 == 0) {

                            ArrayList<String> returnedArray = new ArrayList<>();

                            try {
                                // get the stored data from the HashMap
                                returnedArray = Service_data.graph.get(Service_data.key);


                                // An empty list shows the data alert card; the card is hidden
                                // again once any line exists.
                                if (returnedArray.size() == 0) {
                                    if (returnedArray.size() == 0){
                                        dataAlert_6_Lead_3.setVisibility(View.VISIBLE);
                                    }
                                }
                                else {


                                    dataAlert_6_Lead_3.setVisibility(View.GONE);

                                    // A line is classified by the first test it passes, in the
                                    // order "d", then "c", then "l3". A line holding both "d" and
                                    // "l3" counts as an electrode disconnection, and its samples
                                    // are not used.
                                    for (int i = 0; i < returnedArray.size(); i++) {

                                        try {
                                            //disconnection code

                                            if (returnedArray.get(i).contains("d")) {

                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = true;

                                                // The battery text is refreshed from any non-empty
                                                // value on every classified line.
                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView batteryvalue= findViewById(R.id.battery_6_n_3);
                                                    batteryvalue.setText(Service_data.Device_Battery_Value);
                                                }


                                            } else if (returnedArray.get(i).contains("c")) {

                                                Cable_Disconnect_Flag = true;
                                                Electrode_Disconnect_Flag = false;

                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView batteryvalue = findViewById(R.id.battery_6_n_3);
                                                    batteryvalue.setText(Service_data.Device_Battery_Value);
                                                }



                                            } else if (returnedArray.get(i).contains("l3")) {

                                                Cable_Disconnect_Flag = false;
                                                Electrode_Disconnect_Flag = false;

                                                // A sample line hides both disconnection layouts and
                                                // shows the chart again.
                                                layout_secs_6lead_3.setVisibility(View.VISIBLE);
                                                text_mV_6lead_3.setVisibility(View.VISIBLE);
                                                chart1.setVisibility(View.VISIBLE);
                                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                                String str = returnedArray.get(i);
                                                // Samples are the colon-separated values before the
                                                // first "h". h[1] must exist, or the catch below
                                                // skips the line. The result of the split on "l" is
                                                // not used.
                                                String[] h = str.split("h");
                                                String value1 = h[1];
                                                String[] l = value1.split("l");

                                                if(!Service_data.Device_Battery_Value.equals("")){
                                                    TextView batteryvalue = findViewById(R.id.battery_6_n_3);
                                                    batteryvalue.setText(Service_data.Device_Battery_Value);
                                                }


                                                String array_data = h[0];
                                                // Fields 0 to 23 are read, each multiplied by 0.001,
                                                // so "1250" gives 1.25. A missing or non-numeric
                                                // field throws, is caught per sample, and only that
                                                // sample is lost.
                                                String[] array_string = array_data.split(":");

                                                // Until 24 samples are held, values go to
                                                // array_lead_1 and the chart is cleared and fitted
                                                // on each one; none of these samples reach the block
                                                // buffer.
                                                if (Lead_1_minimum.equals("false")) {
                                                    for (int j = 0; j <= 23; j++) {


                                                        try {
                                                            chart1.clearValues();
                                                            chart1.fitScreen();
                                                            array_lead_1.add(Double.valueOf(array_string[j]) * 0.001);

                                                            // Reaching 24 switches all later lines to the block
                                                            // path below.
                                                            if (array_lead_1.size() == 24) {
                                                                chart1.clearValues();
                                                                chart1.fitScreen();
                                                                Lead_1_minimum = "true";

                                                            }

                                                        } catch (Exception e) {
                                                        }


                                                    }
                                                } else {
                                                    // The same 24 fields, now appended to the block
                                                    // buffer.
                                                    for (int k = 0; k <= 23; k++) {


                                                        try {
                                                            array_lead_test_1.add(Double.valueOf(array_string[k]) * 0.001);
                                                            // A block is complete at 2697 samples: 2633 new ones
                                                            // plus 64 carried from the previous block, or 2697
                                                            // new ones for the first block.
                                                            if (array_lead_test_1.size() == 2697) {

                                                                // Copied into a primitive array for the filter call.
                                                                double[] test = new double[array_lead_test_1.size()];
                                                                for (int m = 0; m < array_lead_test_1.size(); m++) {
                                                                    test[m] = array_lead_test_1.get(m);
                                                                }


                                                                // The coefficients come from a degree-1 fit over 65
                                                                // points; at the centre of a symmetric window, that
                                                                // fit equals the mean of the window.
                                                                double[] sg1 = sgFilter.smooth(test, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                                // Keeps indexes nl to length - nr - 1, where the
                                                                // window fits inside the block. For a 2697-value
                                                                // result, that is indexes 32 to 2664: 2633 entries
                                                                // in sgTrend_1, with the raw samples at the same
                                                                // indexes in reduced_lead_1.
                                                                for (int l1 = nl; l1 < sg1.length - nr; l1++) {
                                                                    sgTrend_1.add(sg1[l1]);
                                                                    reduced_lead_1.add(array_lead_test_1.get(l1));
                                                                }
                                                                // Saves raw indexes 2633 to 2696, 64 samples, to
                                                                // start the next block. The next block's index 32 is
                                                                // old index 2665, right after this block's last kept
                                                                // index 2664, so kept ranges join with no gap or
                                                                // repeat.
                                                                for (int k1 = (2633); k1 <= (2696); k1++) {

                                                                    stored_lead_1.add(array_lead_test_1.get(k1));
                                                                }
                                                                // One window size serves all three averaging passes.
                                                                int window1 = 100;

                                                                ArrayList<Double> newList_v1 = new ArrayList<>();

                                                                // v1 is the same list as sgTrend_1, not a copy.
                                                                ArrayList<Double> v1 = sgTrend_1;

                                                                // Entries 0 to 2532 each take a full forward window,
                                                                // the mean of v1[p] to v1[p + 99]; with 2633 inputs,
                                                                // the last such window ends at index 2631.
                                                                for (int moving = 0; moving < 2533; moving++) {
                                                                    newList_v1 = new ArrayList<>(v1.subList(moving, moving + window1));

                                                                    avgMov_1.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                // From index 2533 on, the window runs to the end of
                                                                // the list, shrinking from 100 values to 1 at index
                                                                // 2632, so the output has 2633 entries, as many as
                                                                // its input.
                                                                for (int moving1 = 2533; moving1 < v1.size(); moving1++) {
                                                                    newList_v1 = new ArrayList<>(v1.subList(moving1, v1.size()));

                                                                    avgMov_1.add((double) computeMovingAverage(newList_v1));
                                                                }

                                                                // Second pass, over avgMov_1 with the same windows,
                                                                // giving avgMov_1_1.
                                                                for (int moving2 = 0; moving2 < 2533; moving2++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1.subList(moving2, moving2 + window1));
                                                                    avgMov_1_1.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                // Tail of the second pass, with the same shrinking
                                                                // windows.
                                                                for (int moving3 = 2533; moving3 < avgMov_1.size(); moving3++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1.subList(moving3, avgMov_1.size()));

                                                                    avgMov_1_1.add((double) computeMovingAverage(newList_v1));
                                                                }

                                                                // Third pass, giving avgMov_1_2, the trend that is
                                                                // subtracted below.
                                                                for (int movin4 = 0; movin4 < 2533; movin4++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1_1.subList(movin4, movin4 + window1));

                                                                    avgMov_1_2.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                for (int moving5 = 2533; moving5 < avgMov_1_1.size(); moving5++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1_1.subList(moving5, avgMov_1_1.size()));

                                                                    avgMov_1_2.add((double) computeMovingAverage(newList_v1));
                                                                }
                                                                //zero phase shift

                                                                int delay = 131;

                                                                // Rotates avgMov_1_2 right by 131: its last 131
                                                                // entries go first, then entries 0 to 2501. From
                                                                // index 131 on, zero_phase_shift_1[i] equals
                                                                // avgMov_1_2[i - 131].
                                                                for (int moving6 = avgMov_1_2.size() - delay; moving6 < avgMov_1_2.size(); moving6++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(moving6));
                                                                }

                                                                for (int moving7 = 0; moving7 < avgMov_1_2.size() - delay; moving7++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(moving7));
                                                                }


                                                                // For i from 131 to 2632, appends reduced_lead_1[i]
                                                                // - avgMov_1_2[i - 131], giving 2502
                                                                // baseline-removed values.
                                                                for (int index = delay; index < zero_phase_shift_1.size(); index++) {

                                                                    filtered_1.add(reduced_lead_1.get(index) - zero_phase_shift_1.get(index));


                                                                }

                                                                chart1.clearValues();

                                                                // 2502 values in and 2500 out; each output is 0.25,
                                                                // 0.5 and 0.25 times three neighbouring values.
                                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);


                                                                // Both lists are replaced while the lock is held, so
                                                                // the drawing loop never copies a half-filled block.
                                                                // A block the loop has not yet taken is overwritten
                                                                // and never drawn.
                                                                synchronized (notch_value_1) {
                                                                if (convolve_value_1.size() == 0) {


                                                                    convolve_value_1.addAll(convolve_value_buffer);


                                                                } else {
                                                                    convolve_value_1.clear();
                                                                    chart1.clearValues();
                                                                    convolve_value_1.addAll(convolve_value_buffer);


                                                                }

                                                                // The cast relies on convolve_value_1 still being
                                                                // the ArrayList created with the field.
                                                                notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);


                                                                if (notch_value_1.size() == 0) {


                                                                    notch_value_1.addAll(notch_value_buffer);


                                                                } else {

                                                                    notch_value_1.clear();
                                                                    chart1.clearValues();
                                                                    notch_value_1.addAll(notch_value_buffer);


                                                                }
                                                                }
                                                                // Clearing the buffers after the lock is released is
                                                                // fine, because addAll copied their elements into
                                                                // the shared lists.
                                                                notch_value_buffer.clear();
                                                                convolve_value_buffer.clear();
                                                                // Every per-block list is emptied before the 64
                                                                // carried samples refill array_lead_test_1.
                                                                graph_list_1.clear();
                                                                array_lead_test_1.clear();
                                                                avgMov_1_1.clear();
                                                                avgMov_1_2.clear();
                                                                sgTrend_1.clear();
                                                                filtered_1.clear();
                                                                avgMov_1.clear();
                                                                zero_phase_shift_1.clear();
                                                                reduced_lead_1.clear();

                                                                // The carried samples become indexes 0 to 63 of the
                                                                // next block.
                                                                for (int k2 = 0; k2 < stored_lead_1.size(); k2++) {
                                                                    array_lead_test_1.add(stored_lead_1.get(k2));
                                                                }

                                                                stored_lead_1.clear();


                                                            }

                                                        } catch (Exception e) {
                                                        }


                                                    }
                                                }

                                            }


                                        } catch (Exception e) {
                                            // a malformed line is skipped and the pass goes on
                                            continue;
                                        }

                                    }

                                    // Marks every line in the list as read, so the next pass
                                    // starts after them.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                }

                            } catch (Exception e) {
                            }


                        } else {

                            // get the stored data from the HashMap
                            ArrayList<String> returnedArray = new ArrayList<>();

                            try {
                                // Later passes handle lines the same way, but only lines appended
                                // since the last pass, and every sample goes straight to the block
                                // buffer.
                                returnedArray = Service_data.graph.get(Service_data.key);


                                if (returnedArray.size() == 0) {
                                    if (returnedArray.size() == 0){
                                        dataAlert_6_Lead_3.setVisibility(View.VISIBLE);
                                    }
                                }
                                else {


                                    dataAlert_6_Lead_3.setVisibility(View.GONE);

                                    // A list no longer than count1 holds nothing new, and the pass
                                    // returns without changing count1.
                                    if (returnedArray.size() > count1) {


                                        for (int i = count1; i < returnedArray.size(); i++) {


                                            try {
                                                //disconnection code

                                                if (returnedArray.get(i).contains("d")) {

                                                    Cable_Disconnect_Flag = false;
                                                    Electrode_Disconnect_Flag = true;


                                                    if(!Service_data.Device_Battery_Value.equals("")){
                                                        TextView batteryvalue =findViewById(R.id.battery_6_n_3);
                                                        batteryvalue.setText(Service_data.Device_Battery_Value);
                                                    }

                                                } else if (returnedArray.get(i).contains("c")) {

                                                    Cable_Disconnect_Flag = true;
                                                    Electrode_Disconnect_Flag = false;

                                                    if(!Service_data.Device_Battery_Value.equals("")){
                                                        TextView batteryvalue = findViewById(R.id.battery_6_n_3);
                                                        batteryvalue.setText(Service_data.Device_Battery_Value);
                                                    }

                                                } else if (returnedArray.get(i).contains("l3")) {

                                                    Cable_Disconnect_Flag = false;
                                                    Electrode_Disconnect_Flag = false;

                                                    layout_secs_6lead_3.setVisibility(View.VISIBLE);
                                                    text_mV_6lead_3.setVisibility(View.VISIBLE);
                                                    chart1.setVisibility(View.VISIBLE);
                                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                                    String str = returnedArray.get(i);
                                                    // Same packet layout as the first pass; a line with
                                                    // no "h" throws at h[1] and is skipped by the catch
                                                    // below.
                                                    String[] h = str.split("h");
                                                    String value1 = h[1];
                                                    String[] l = value1.split("l");

                                                    if(!Service_data.Device_Battery_Value.equals("")){
                                                        TextView batteryvalue = findViewById(R.id.battery_6_n_3);
                                                        batteryvalue.setText(Service_data.Device_Battery_Value);
                                                    }


                                                    String array_data = h[0];
                                                    String[] array_string = array_data.split(":");


                                                    // All 24 fields are appended to the block buffer,
                                                    // each multiplied by 0.001.
                                                    for (int k = 0; k <= 23; k++) {


                                                        try {
                                                            array_lead_test_1.add(Double.valueOf(array_string[k]) * 0.001);
                                                            // Same block chain as the first pass, with the same
                                                            // counts: 2633 kept values, 64 carried samples, 2502
                                                            // filtered values and 2500 outputs.
                                                            if (array_lead_test_1.size() == 2697) {

                                                                double[] test = new double[array_lead_test_1.size()];
                                                                for (int m = 0; m < array_lead_test_1.size(); m++) {
                                                                    test[m] = array_lead_test_1.get(m);
                                                                }


                                                                double[] sg1 = sgFilter.smooth(test, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                                for (int l1 = nl; l1 < sg1.length - nr; l1++) {
                                                                    sgTrend_1.add(sg1[l1]);
                                                                    reduced_lead_1.add(array_lead_test_1.get(l1));
                                                                }
                                                                for (int k1 = (2633); k1 <= (2696); k1++) {

                                                                    stored_lead_1.add(array_lead_test_1.get(k1));
                                                                }
                                                                int window1 = 100;

                                                                ArrayList<Double> newList_v1 = new ArrayList<>();

                                                                ArrayList<Double> v1 = sgTrend_1;

                                                                for (int moving = 0; moving < 2533; moving++) {
                                                                    newList_v1 = new ArrayList<>(v1.subList(moving, moving + window1));

                                                                    avgMov_1.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                for (int moving1 = 2533; moving1 < v1.size(); moving1++) {
                                                                    newList_v1 = new ArrayList<>(v1.subList(moving1, v1.size()));

                                                                    avgMov_1.add((double) computeMovingAverage(newList_v1));
                                                                }

                                                                for (int moving2 = 0; moving2 < 2533; moving2++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1.subList(moving2, moving2 + window1));
                                                                    avgMov_1_1.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                for (int moving3 = 2533; moving3 < avgMov_1.size(); moving3++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1.subList(moving3, avgMov_1.size()));

                                                                    avgMov_1_1.add((double) computeMovingAverage(newList_v1));
                                                                }

                                                                for (int movin4 = 0; movin4 < 2533; movin4++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1_1.subList(movin4, movin4 + window1));

                                                                    avgMov_1_2.add((double) computeMovingAverage(newList_v1));
                                                                }


                                                                for (int moving5 = 2533; moving5 < avgMov_1_1.size(); moving5++) {
                                                                    newList_v1 = new ArrayList<>(avgMov_1_1.subList(moving5, avgMov_1_1.size()));

                                                                    avgMov_1_2.add((double) computeMovingAverage(newList_v1));
                                                                }
                                                                //zero phase shift

                                                                int delay = 131;

                                                                for (int moving6 = avgMov_1_2.size() - delay; moving6 < avgMov_1_2.size(); moving6++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(moving6));
                                                                }

                                                                for (int moving7 = 0; moving7 < avgMov_1_2.size() - delay; moving7++) {

                                                                    zero_phase_shift_1.add(avgMov_1_2.get(moving7));
                                                                }


                                                                for (int index = delay; index < zero_phase_shift_1.size(); index++) {

                                                                    filtered_1.add(reduced_lead_1.get(index) - zero_phase_shift_1.get(index));


                                                                }

                                                                chart1.clearValues();

                                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);


                                                                synchronized (notch_value_1) {
                                                                if (convolve_value_1.size() == 0) {


                                                                    convolve_value_1.addAll(convolve_value_buffer);


                                                                } else {
                                                                    convolve_value_1.clear();
                                                                    chart1.clearValues();
                                                                    convolve_value_1.addAll(convolve_value_buffer);


                                                                }

                                                                notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);


                                                                if (notch_value_1.size() == 0) {


                                                                    notch_value_1.addAll(notch_value_buffer);


                                                                } else {

                                                                    notch_value_1.clear();
                                                                    chart1.clearValues();
                                                                    notch_value_1.addAll(notch_value_buffer);


                                                                }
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

                                                                for (int k2 = 0; k2 < stored_lead_1.size(); k2++) {
                                                                    array_lead_test_1.add(stored_lead_1.get(k2));
                                                                }

                                                                stored_lead_1.clear();


                                                            }

                                                        } catch (Exception e) {
                                                        }


                                                    }


                                                }


                                            } catch (Exception e) {
                                                // a malformed line is skipped and the pass goes on
                                                continue;
                                            }

                                        }

                                        // Marks every line in the list as read for the next pass.
                                        count1 = Service_data.graph.get(Service_data.key).size();

                                    } else {

                                        return;
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }


                    } catch (Exception e) {
                    }
                }
            }

        };

        // Each turn starts a disconnect check, posts the parse pass, and plots a block if a full
        // one is ready.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {

                // The loop ends only when runFlag turns false: from the lead buttons, report,
                // alert OK, back, onPause or onDestroy.
                while (runFlag) {


                    // A new short-lived thread is started on every turn; it only posts UI work for
                    // whichever disconnect flag is set.
                    Thread disconnect=new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (Cable_Disconnect_Flag) {

                                // The flag is tested again on the UI thread, because an "l3" line
                                // may have cleared it before the post runs.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {


                                        // Stuff that updates the UI
                                        if (Cable_Disconnect_Flag) {
                                            // A cable disconnection clears and hides the chart and
                                            // labels and shows the cable layout in place of the
                                            // electrode layout.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_3.setVisibility(View.GONE);
                                            text_mV_6lead_3.setVisibility(View.GONE);

                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);

                                        }

                                    }
                                });

                            }

                            if (Electrode_Disconnect_Flag) {

                                // The same posted re-check applies to an electrode disconnection.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {


                                        // Stuff that updates the UI
                                        if (Electrode_Disconnect_Flag) {
                                            // An electrode disconnection clears and hides the
                                            // chart and labels and shows the electrode layout in
                                            // place of the cable layout.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_3.setVisibility(View.GONE);
                                            text_mV_6lead_3.setVisibility(View.GONE);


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
                    disconnect.start();


                    if (ThreadFlag1) {

                        // runnable1 runs on the UI thread, so the whole filter pipeline runs
                        // there. Meanwhile this thread copies each finished block out of
                        // notch_value_1 under its lock and posts the chart updates back to the
                        // UI thread.
                        runOnUiThread(runnable1);
                    }


                    try {


                        // The copy and the emptying of notch_value_1 happen in one locked step, so
                        // the parse pass cannot swap in a new block midway. Below 2500 values
                        // nothing is taken, and the turn ends after posting the parse pass.
                        final List<Double> block = new ArrayList<>();
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                block.addAll(notch_value_1);
                                notch_value_1.clear();
                                convolve_value_1.clear();
                            }
                        }
                        if (block.size() == 2500) {

                            // The block minimum; subtracting it puts the lowest point at 0.
                            lead_min_test_1 = Collections.min(block);


                            for (int i = 0; i < 2500; i++) {
                                // The size drops to 0 once an out-of-range point clears the block;
                                // the remaining indexes are then skipped, but each still sleeps.
                                if (block.size() != 0) {

                                    if (block.get(i) != null) {


                                        // Every value is at least the minimum, so the lower test
                                        // always passes, and a point is drawn only when it lies
                                        // less than 4 above the minimum. For example, with a
                                        // minimum of 0.2, a value of 3.0 gives 2.8 and is drawn,
                                        // while 4.5 gives 4.3 and drops the rest of the block.
                                        if ((block.get(i) - lead_min_test_1) < 4 && (block.get(i) - lead_min_test_1) > (-1)) {
                                            // Copied into a final local, because the posted
                                            // Runnable runs later.
                                            final double point = block.get(i) - lead_min_test_1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // One post per point, so 2500 posts per block;
                                                        // exceptions from the chart update are dropped.
                                                        addEntry1(point);
                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                                                    }
                                                }
                                            });

                                        } else {
                                            // An out-of-range point shows the wait toast, discards
                                            // the remaining points and clears the chart.
                                            toast.show();

                                            block.clear();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    chart1.clearValues();
                                                }
                                            });

                                        }


                                    }
                                }
                                // At least 3 ms per index, so a block takes at least 7.5 s even
                                // when its points are skipped.
                                Thread.sleep(3);
                            }

                            // The block was already taken from notch_value_1, so clearing after
                            // drawing leaves a newly supplied block in place.
                            block.clear();
                            // This post is queued after all of the block's point posts, so it runs
                            // after they are drawn.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chart1.clearValues();
                                }
                            });

                        }
                    } catch (InterruptedException e1) {
                        // An interrupt from onPause or feedMultiple1 ends the sleep, and the loop
                        // then checks runFlag again.
                        e1.printStackTrace();
                    } catch (IndexOutOfBoundsException e1) {

                    }
                }
            }

        });

        thread1.start();
    }


    /**
     * Only a running loop is marked for restart. Leaving by a button clears runFlag first, so
     * returning to this screen does not start the loop again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                // The interrupt breaks the current sleep, so the thread sees runFlag false sooner.
                thread1.interrupt();
            }
        }
    }

    /**
     * Waits for the old loop to end before starting a new one, so the two never take blocks at the
     * same time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // Must be true before feedMultiple1, because the new loop checks it straight away.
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

        // runFlag is cleared. thread1 exits at its next loop check and is not joined.
        runFlag = false;

        // The shared lead buttons, and the shared ThreadFlag1 that lets packets be processed, are
        // released when they belong to this screen: an older screen that ends leaves a newer one
        // running.
        if (Lead5_3 != null && Lead5_3.getContext() == this) {
            ThreadFlag1 = false;
            Lead5_1 = null;
            Lead5_2 = null;
            Lead5_3 = null;
            Lead5_4 = null;
            Lead5_5 = null;
            Lead5_6 = null;
        }

    }

    /**
     * super finishes this screen. The service is stopped and both flags are cleared before the
     * menu opens, so the loop and parsing stop.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent serviceIntent = new Intent(graph6lead_3.this, Service_data.class);
        stopService(serviceIntent);

        ThreadFlag1 = false;
        runFlag = false;

        startActivity(new Intent(this, MenuPage.class));


    }

    /**
     * Convolution over the valid range with the kernel reversed: result[i] is the sum of signal[i
     * + j] * kernel[kernelWidth - 1 - j]. signal needs at least outputLength + kernelWidth - 1
     * values, or get throws IndexOutOfBoundsException. With signal 1, 2, 3 and kernel 0.25, 0.5,
     * 0.25, result[0] = 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> signal, double[] kernel, int kernelWidth, int outputLength) {

        List<Double> result = new ArrayList<>();

        for (int i = 0; i < outputLength; i++) {
            double sum = 0;
            for (int j = 0; j < kernelWidth; j++) {
                sum += signal.get(i + j) * kernel[kernelWidth - 1 - j];
            }
            // add(i, sum) appends, since i always equals the current size.
            result.add(i, sum);

        }
        return result;

    }


    /**
     * Matches on the fully qualified class name of each listed running service, so a same-named
     * class in another package does not count.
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
