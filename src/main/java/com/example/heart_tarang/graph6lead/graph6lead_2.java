/*
 * Shows one lead of a six-lead ECG recording as a live chart, fed by text lines that Service_data
 * collects under the key Lead5_2. addListenerOnButton resets the buffers, registers the key and,
 * 25 seconds later, calls feedMultiple1, which starts thread1. Each turn of thread1 posts
 * runnable1 to the UI thread. There, new lines are parsed into samples and collected into
 * 2697-sample windows, and each window is detrended with a Savitzky-Golay pass and three moving
 * averages, smoothed by a 3-tap convolution and notch filtered into 2500 values in notch_value_1.
 * thread1 takes that block under its lock and adds its values to the chart one at a time, 3 ms
 * apart, while a helper thread switches to a disconnect view from flags set during parsing. The
 * lead buttons, the report button, back and the data alert's OK all clear runFlag and the shared
 * static ThreadFlag1 before leaving.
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
 * Instance state is used from three threads: the UI thread (runnable1, addEntry1, clicks), thread1
 * (the drawing loop) and a short helper thread started on each loop turn; only notch_value_1 is
 * guarded by a lock.
 */
public class graph6lead_2 extends Activity {

    /**
     * Created in onCreate on the UI thread, so runnables that the disconnect helper threads post
     * to it run on the main thread, where views may be changed.
     */
    Handler mHandler;

    //***** Filter
    SGFilter sgFilter;

    /**
     * Output of NotchFilter_Lead6 for one window; it is copied into notch_value_1 and then
     * cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<Double>();//Notch Filter
    /**
     * Hand-off between runnable1, which fills it on the UI thread, and thread1, which takes it
     * when it holds exactly 2500 values; both sides lock on this list. A block thread1 has not
     * taken yet is replaced by the next one, so the newest filtered window wins.
     */
    List<Double> notch_value_1 = new ArrayList<Double>();//Notch Filter
    /**
     * Set from the marker of the latest parsed line ("c" for this flag, "d" for the electrode
     * flag) and cleared by a data line; thread1's helper reads both flags on each turn to choose
     * the disconnect view.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    /**
     * Result of convolve for one window, 2500 values; it is cleared once the notch output is
     * stored.
     */
    List<Double> convolve_value_buffer = new ArrayList<Double>();//Convolution
    /**
     * Card shown while the Lead5_2 list is empty and hidden again as soon as the list has lines.
     */
    CardView dataAlert_6_Lead_2;
    Button dataAlertOkBtn_6_Lead_2;

    /**
     * Three-tap smoothing kernel used by convolve. It is symmetric, so the reversed indexing there
     * gives y[i] = 0.25*x[i] + 0.5*x[i+1] + 0.25*x[i+2]; for x = 1, 2, 3 that is 0.25 + 1.0 + 0.75
     * = 2.0. The taps sum to 1, so a constant signal passes through unchanged.
     */
    double[] Filter = { 0.25, 0.5, 0.25 };
    int FilLen = 3;
    /**
     * Number of convolved samples per window. convolve reads up to index outputLength + FilLen -
     * 2, so it needs 2502 inputs, which is exactly what filtered_1 holds. The value also matches
     * the 2500-wide X axis and the 2500-value block that thread1 waits for.
     */
    int outputLength = 2500;
    /**
     * Current convolved window, passed to the notch filter; clearBlockOnUiThread also clears it
     * together with the chart.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();//Convolution

    private AVLoadingIndicatorView avi_anim;
    /**
     * thread1's helper shows one of these in place of the chart when a disconnect flag is set;
     * runnable1 hides both again on each data line.
     */
    LinearLayout cable_disconnected_layout, electrode_disconnected_layout;
    /**
     * Keeps thread1 looping. onCreate and onResume set it; onPause, onDestroy and every leave
     * action clear it. The loop only sees the change at the top of its next turn.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Built once in onCreate and shown each time a block is rejected because a value falls outside
     * the chart's range.
     */
    Toast toast;

    /**
     * Second of the three moving-average passes, taking avgMov_1 as input; each pass holds 2633
     * values, one per sample of sgTrend_1.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    /**
     * Third moving-average pass, which is then rotated into zero_phase_shift_1.
     */
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    /**
     * First moving-average pass over sgTrend_1.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<>();

    /**
     * Detrended window: 2502 samples of reduced_lead_1 minus the shifted trend; this is the input
     * to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Savitzky-Golay output with 32 samples trimmed from each end, 2633 values.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();

    /**
     * The last 64 samples of a full 2697-sample window. They are put back into array_lead_test_1
     * after the window is processed, so consecutive windows overlap by 64 samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * Third moving-average pass rotated right by 131: its last 131 values come first, then the
     * rest, so index z holds avgMov_1_2[z - 131] for z >= 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples 32 to 2664 of the window, aligned index for index with sgTrend_1.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;

    // Savitzky-Golay filter: points left and right of each sample and polynomial degree
    int nl = 32;
    int nr = 32;
    /**
     * With 32 points on either side the smoothing window is 65 samples wide, and degree 1 fits a
     * straight line within it; the same 32 is why 32 samples are trimmed from each end of a
     * window.
     */
    int degree = 1;

    List<Double> graph_list_1 = new ArrayList<Double>();
    // Enables the data processing done on behalf of thread1
    public static Boolean ThreadFlag1 = false;
    /**
     * Drawing loop started by feedMultiple1. A new call interrupts the previous thread before
     * replacing it, and onResume joins the old thread before starting another.
     */
    private Thread thread1;
    /**
     * Sliding window of scaled samples. When it reaches 2697 values it is filtered, emptied and
     * reseeded with the 64 samples from stored_lead_1.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Receives the first 24 samples after a reset, in place of the filtering window.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    /**
     * String flag that reads "false" until array_lead_1 holds 24 samples and "true" after that;
     * from then on samples go to array_lead_test_1.
     */
    String Lead_1_minimum = "false";
    /**
     * Number of lines of the Lead5_2 list already consumed; 0 makes runnable1 read the list from
     * its first line.
     */
    int count1 = 0;
    /**
     * Layout holding the loading indicator; it is visible only during the 25-second wait and is
     * hidden by the disconnect views.
     */
    LinearLayout avi;
    /**
     * Running total used by computeMovingAverage. All calls come from runnable1 on the UI thread,
     * so they share this one field.
     */
    double sum;
    /**
     * Minimum of the block being drawn; each plotted point is its value minus this minimum.
     */
    Double lead_min_test_1;
    private LineChart chart1;

    /**
     * Static, so other screens can reach these buttons; onDestroy sets them to null only when this
     * instance inflated them.
     */
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;

    RadioButton all_6_lead_no_6_2;

    TextView text_mV_6lead_2;
    LinearLayout layout_secs_6lead_2;

    public Button report_btn;
    /**
     * Labels for the left axis; IndexAxisValueFormatter maps axis value 0 to "0" and so on up to
     * 4.
     */
    String[] YAxisLables = {"0", "1", "2", "3", "4"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph6lead_2);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        // Set before any data arrives, so that an onPause during the 25-second wait marks the loop
        // as paused.
        runFlag = true;
        dataAlert_6_Lead_2 = (CardView) findViewById(R.id.dataAlert_6_Lead_2);
        dataAlertOkBtn_6_Lead_2 = (Button) findViewById(R.id.dataAlertOkBtn_6_Lead_2);
        // The alert appears when the Lead5_2 list is empty. OK stops Service_data, clears both
        // flags and opens MenuPage.
        dataAlertOkBtn_6_Lead_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceIntent = new Intent(graph6lead_2.this, Service_data.class);
                graph6lead_2.this.stopService(serviceIntent);
                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph6lead_2.this, MenuPage.class);
                startActivity(intent);
            }
        });
        // Composite Filter SG Filter
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_6lead_2 = findViewById(R.id.layout_secs_6lead_2);
        text_mV_6lead_2 = findViewById(R.id.text_mV_6lead_2);

        //**** Creating a chart to display the incoming data points
        chart1 = findViewById(R.id.chart5_1);
        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);

        report_btn = findViewById(R.id.report_btn_5);

        // **** Activity Indicator
        String indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = findViewById(R.id.avi);

        // Both static service flags are cleared when this screen is entered.
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        // Touch, drag and pinch zoom are enabled, but addEntry1 fixes the visible range to 2500
        // and scrolls the view on every point added.
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);

        chart1.setPinchZoom(true);

// set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // The empty LineData is set now so that addEntry1 always finds data and only has to create
        // the data set.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

// add empty data
        chart1.setData(data);

// get the legend (only possible after setting data)
        Legend l = chart1.getLegend();
// modify the legend ...
        l.setEnabled(false);
        // Legend, description and markers are all hidden, so only the trace and the grid are
        // drawn.
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis x1 = chart1.getXAxis();
        x1.setTextColor(Color.WHITE);
        x1.setTextSize(0);
        x1.setDrawGridLines(true);
        // X runs from 0 to 2500, one unit per sample of a block, with grid lines every 250
        // samples.
        x1.setAxisMinimum(0f);
        x1.setAxisMaximum(2500);
        x1.setGranularity(250);
        x1.setLabelCount(10);
        x1.setAvoidFirstLastClipping(true);
        x1.setEnabled(true);
        x1.setDrawAxisLine(false);

        YAxis y1 = chart1.getAxisLeft();
        y1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        y1.setTextColor(Color.BLACK);
        y1.setDrawGridLines(true);
        y1.setDrawAxisLine(false);
        // Y spans -1 to 4, which matches the range thread1 accepts for values offset from the
        // block minimum.
        y1.setAxisMinimum(-1f);
        y1.setAxisMaximum(4f);
        y1.setGranularity(1f);

// disable right Y Axis
        YAxis yAxis = chart1.getAxisRight();
        yAxis.setEnabled(false);

        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        addListenerOnButton();
        // Checks free space, starts the battery alert service if it is not running, clears the
        // service's collected data and opens ECGReportDataCollection.
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free space in MB is the block size times the free blocks, divided by 1048576.
                // For 4096-byte blocks and 20000 free blocks that is 81,920,000 bytes, or 78 MB,
                // which is below the 100 MB limit.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;

                // Below 100 MB an alert is shown and the report screen is not opened; if building
                // the dialog throws, the exception is ignored and the method still returns.
                if(megAvailable < 100)

                {
                    try {
                                //Create an alert using <alertDialog> object and set the details as per required
                                final AlertDialog alertDialog = new AlertDialog.Builder(graph6lead_2.this).create();
                                alertDialog.setTitle("Not Enough free Space");
                                alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.cancel();
                                    }
                                });
                                alertDialog.show();
                            }

                    catch (Exception e) {
                        }

                    return;
                        }

                        // Started only when its class name is not found among the running
                        // services.
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            startService(new Intent(graph6lead_2.this, Service_BatteryAlert.class));
                        }

                        // Clearing the arraylist
                        Service_data.unfiltered_data.clear();
                        Service_data.square_unfiltered_data.clear();

                        // Both flags are cleared before leaving, so thread1 exits and runnable1
                        // stops processing Lead5_2 lines.
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent = new Intent(graph6lead_2.this, ECGReportDataCollection.class);
                        startActivity(intent);
        }

        });
    }

    /**
     * Arithmetic mean of the list, returned as a float, so each moving-average value is reduced to
     * float precision before being stored back as a Double. An empty list gives 0.0/0, which is
     * NaN; every caller passes at least one element.
     */
    float computeMovingAverage(ArrayList<Double> data) {
        sum = 0;
        for (int i = 0; i < data.size(); i++)
            sum += data.get(i);
        return (float) (sum / data.size());
    }



    /**
     * Clears the sample and filter lists, selects Lead5_2, makes sure Service_data.graph has an
     * entry for Lead5_2 and shows the loading indicator; drawing starts 25 seconds later. onCreate
     * calls it once.
     */
    public void addListenerOnButton() {
        Lead5_1 = (RadioButton) findViewById(R.id.Lead5_1);
        Lead5_2 = (RadioButton) findViewById(R.id.Lead5_2);
        Lead5_3 = (RadioButton) findViewById(R.id.Lead5_3);
        Lead5_4 = (RadioButton) findViewById(R.id.Lead5_4);
        Lead5_5 = (RadioButton) findViewById(R.id.Lead5_5);
        Lead5_6 = (RadioButton) findViewById(R.id.Lead5_6);
        all_6_lead_no_6_2 = findViewById(R.id.all_6_lead_no_6_2);

        // Back to "false", so the first 24 samples after this reset go to array_lead_1.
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

        Lead5_2.setChecked(true);
        // Puts the single byte 2 into Service_data.bytes, together with the key Lead5_2 set below.
        Service_data.bytes = new byte[]{(byte) 2};

        count1 = 0;

        Service_data.key = "Lead5_2";
        ((TextView) findViewById(R.id.battery_6_n_2)).setText("");
        // Count starts from the lines already stored for Lead5_2. When the key is new, an empty
        // list is put in so that runnable1 finds a list for it.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();

        } else {
            Service_data.Count = 0;
            ArrayList<String> listwr = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, listwr);

        }

        layout_secs_6lead_2.setVisibility(View.GONE);
        text_mV_6lead_2.setVisibility(View.GONE);

        // The chart stays hidden and the indicator visible until the delayed runnable below swaps
        // them.
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // ***** Delaying the graph no.2 initial time
        chart1.postDelayed(new Runnable() {
            // Runs 25 seconds after this method and makes the first call of feedMultiple1;
            // onResume calls it again only once thread1 exists.
            public void run() {
                layout_secs_6lead_2.setVisibility(View.VISIBLE);
                text_mV_6lead_2.setVisibility(View.VISIBLE);

                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 25000L);

        //****** Feeding Multiple
        ThreadFlag1 = true;

        // Every lead button follows the same pattern: clear the chart and the display lists, clear
        // both flags so thread1 and runnable1 stop, then open that lead's screen.
        Lead5_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, graph6lead_1.class);
                startActivity(intent);
            }
        });
        Lead5_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, graph6lead_3.class);
                startActivity(intent);
            }
        });
        Lead5_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, graph6lead_4.class);
                startActivity(intent);
            }
        });
        Lead5_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, graph6lead_5.class);
                startActivity(intent);
            }
        });
        Lead5_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, graph6lead_6.class);
                startActivity(intent);
            }
        });
        // Opens the combined six-lead view with the same teardown as the lead buttons.
        all_6_lead_no_6_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                graph_list_1.clear();// Empting the "graph_list_1" here
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_2.this, All6LeadGraph.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Appends one value to the first data set of chart1, creating the set whenever index 0 has
     * none, then keeps a 2500-unit window and scrolls to the newest point. It runs on the UI
     * thread, posted from thread1.
     */
    private void addEntry1(double d) {
        LineData data = chart1.getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            // set.addEntry(...); // can be called as well

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // X is the set's current entry count, so points are numbered 0, 1, 2 and so on within
            // the set, reaching 2499 for a full block.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(d))), 0);
            data.notifyDataChanged();
            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // fixed visible X range
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);//range in numbers

            // this automatically refreshes the chart (calls invalidate())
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
     * Posts the clearing to the UI thread, where runnable1 and addEntry1 also use convolve_value_1
     * and chart1; thread1 clears these only through this method.
     */
    private void clearBlockOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                convolve_value_1.clear();
                chart1.clearValues();
            }
        });
    }

    /**
     * Starts thread1 after interrupting any earlier one, and defines runnable1, which thread1
     * posts to the UI thread on every turn. It is called from the delayed start in
     * addListenerOnButton and from onResume.
     */
    private void feedMultiple1() {

        // The interrupt breaks the earlier thread's 3 ms sleep; whether that thread then stops
        // depends on runFlag, which this method does not change.
        if (thread1 != null) {
            thread1.interrupt();
        }

        // Parses new lines of Service_data.graph for Lead5_2 on the UI thread. When count1 is 0
        // all lines are read; otherwise only the lines after count1 are read. Both branches run
        // the same window filter.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Cleared by the lead, back, report and OK actions, so a run that was posted
                // earlier and arrives later does nothing.
                if (ThreadFlag1) {
                    if (count1 == 0) {
                        ArrayList<String> temp_array_list1 = Service_data.graph.get(Service_data.key);
                        try {
                            // An empty list shows the no-data alert and returns without touching
                            // count1, so the next run checks again.
                            if (temp_array_list1.size() == 0) {

                                if (temp_array_list1.size() == 0) {
                                    dataAlert_6_Lead_2.setVisibility(View.VISIBLE);
                                }
                                return;
                            } else {
                                dataAlert_6_Lead_2.setVisibility(View.GONE);
                            }
                            // Each line is tested for "d", then "c", then "l2", in that order, so
                            // a line containing "d" counts as an electrode disconnect whatever
                            // else it holds.
                            for (int h = 0; h < temp_array_list1.size(); h++) {
                                if (temp_array_list1.get(h).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                    }

                                } else if (temp_array_list1.get(h).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;

                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                    }

                                } else if (temp_array_list1.get(h).contains("l2")) {
                                    // A data line clears both disconnect flags and brings the
                                    // chart back in place of the disconnect layouts.
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;

                                    layout_secs_6lead_2.setVisibility(View.VISIBLE);
                                    text_mV_6lead_2.setVisibility(View.VISIBLE);

                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                    // Lead samples are the ':'-separated values before "h"
                                    String split_points[] = temp_array_list1.get(h).split("h");
                                    // The text after "h" has to exist. A line without it is
                                    // skipped, so the run still advances count1.
                                    if (split_points.length < 2) {
                                        continue;
                                    }
                                    String square_data_points[] = split_points[1].split("l");


                                    // The battery label is refreshed from the service whenever it
                                    // has a non-empty value, on every kind of line.
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                    }

                                    // The part before "h", split on ':', gives the samples, each
                                    // scaled by 0.001; for "1200:1300:...h..." the first two
                                    // samples are 1.2 and 1.3.
                                    split_points = split_points[0].split(":");

                                    // Right after a reset, samples fill array_lead_1 rather than
                                    // the filter window. The switch to "true" sends later lines to
                                    // the else branch.
                                    if (Lead_1_minimum.equals("false")) {
                                        try {
                                            // Each data line is read as 24 samples, indices 0 to
                                            // 23. A missing or unparsable sample throws, and only
                                            // that index is skipped; a short first line lets
                                            // array_lead_1 take samples from the next line too.
                                            for (int i = 0; i <= 23; i++) {

                                                try {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();

                                                    array_lead_1.add((Double.valueOf(split_points[i])) * 0.001);
                                                    if (array_lead_1.size() == 24) {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                    } else {

                                        // Samples join the filtering window one at a time, so a
                                        // window can fill partway through a line; the rest of that
                                        // line's samples then follow the 64 carried-over ones.
                                        for (int i = 0; i <= 23; i++) {
                                            try {
                                                array_lead_test_1.add((Double.valueOf(split_points[i])) * 0.001);

                                                // A window of 2697 samples gives 2633 after trimming
                                                // 32 from each end for the Savitzky-Golay edges,
                                                // plus the 64 carried into the next window.
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] medianLeads = new double[array_lead_test_1.size()];
                                                    for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                        medianLeads[j] = array_lead_test_1.get(j);

                                                    }
                                                    // Coefficients are recomputed for every window from
                                                    // nl, nr and degree, and the smoothed result is then
                                                    // trimmed by 32 at each end.
                                                    medianLeads = sgFilter.smooth(medianLeads, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    // For a 2697-value result this keeps indices 32 to
                                                    // 2664 of both the smoothed and the raw window, 2633
                                                    // values each, so the two stay aligned.
                                                    for (int j = 32; j < medianLeads.length - 32; j++) {
                                                        sgTrend_1.add(medianLeads[j]);
                                                        reduced_lead_1.add(array_lead_test_1.get(j));
                                                    }
                                                    // The last 64 raw samples, indices 2633 to 2696, are
                                                    // saved to seed the next window.
                                                    for (int j = 2633; j <= 2696; j++) {
                                                        stored_lead_1.add(array_lead_test_1.get(j));
                                                    }

                                                    // Three passes of a 100 point moving average give the trend
                                                    for (int a = 0; a < 2533; a++) {
                                                        // Forward 100-sample windows: value a is the mean of
                                                        // sgTrend_1[a] through sgTrend_1[a+99]; the 2533rd
                                                        // window ends at index 2632, the last sample.
                                                        ArrayList<Double> subset1 = new ArrayList<>(sgTrend_1.subList(a, a + 100));
                                                        avgMov_1.add((double) computeMovingAverage(subset1));
                                                    }

                                                    // The final 100 positions average from b to the end,
                                                    // so the window shrinks from 100 samples down to 1;
                                                    // at b = 2600 it covers 33 samples. Each pass
                                                    // therefore keeps the input length of 2633.
                                                    for (int b = 2533; b < sgTrend_1.size(); b++) {
                                                        ArrayList<Double> subset = new ArrayList<>(sgTrend_1.subList(b, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    // The second pass repeats the same forward and
                                                    // shrinking windows on avgMov_1.
                                                    for (int c = 0; c < 2533; c++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1.subList(c, c + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int d = 2533; d < avgMov_1.size(); d++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1.subList(d, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    // The third pass smooths avgMov_1_1 into avgMov_1_2
                                                    // in the same way.
                                                    for (int e = 0; e < 2533; e++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1_1.subList(e, e + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int f = 2533; f < avgMov_1_1.size(); f++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1_1.subList(f, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(subset));
                                                    }

                                                    // The last 131 trend values go first, then the first
                                                    // 2502, giving a 2633-value list rotated right by
                                                    // 131.
                                                    for (int g = avgMov_1_2.size() - 131; g < avgMov_1_2.size(); g++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(g));
                                                    }

                                                    for (int i2 = 0; i2 < avgMov_1_2.size() - 131; i2++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                    }

                                                    // Starting at 131 reads only the unrotated part:
                                                    // filtered_1[k] = reduced_lead_1[k + 131] -
                                                    // avgMov_1_2[k] for k from 0 to 2501, so the 131
                                                    // wrapped values are never read.
                                                    int delay = 131;
                                                    for (int z = delay; z < zero_phase_shift_1.size(); z++) {
                                                        filtered_1.add(reduced_lead_1.get(z) - zero_phase_shift_1.get(z));
                                                    }

                                                    chart1.clearValues();
                                                    // filtered_1 holds exactly the 2502 inputs that
                                                    // convolve needs for 2500 outputs.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                    // Replacing old values with the new ones
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    // Notch filtering the convolved data
                                                    notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                    // Replacing old values with the new ones
                                                    synchronized (notch_value_1) {
                                                        // Stores the new block under the lock that thread1
                                                        // uses, replacing any block it has not taken yet.
                                                        if (notch_value_1.size() == 0) {
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        } else {
                                                            notch_value_1.clear();
                                                            chart1.clearValues();
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                    }

                                                    // Clears the per-window working lists, so the next
                                                    // window starts empty apart from the carried
                                                    // samples.
                                                    notch_value_buffer.clear();
                                                    convolve_value_buffer.clear();
                                                    graph_list_1.clear();//------ Clearing the arrayList
                                                    array_lead_test_1.clear();
                                                    avgMov_1_1.clear();
                                                    avgMov_1_2.clear();
                                                    sgTrend_1.clear();
                                                    filtered_1.clear();
                                                    avgMov_1.clear();
                                                    zero_phase_shift_1.clear();
                                                    reduced_lead_1.clear();

                                                    // Reseeds the window with the 64 saved samples, so
                                                    // the next window fills after 2633 new samples,
                                                    // about 110 lines of 24.
                                                    for (int i1 = 0; i1 < stored_lead_1.size(); i1++) {
                                                        array_lead_test_1.add(stored_lead_1.get(i1));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }

                                }
                            }

                            // count1 becomes the list size, so the next run starts after the last
                            // line read here. If something throws before this point, count1 stays
                            // 0 and the whole list is read again.
                            count1 = (Service_data.graph).get(Service_data.key).size();
                        } catch (Exception e) {
                        }

                    } else if (count1 != 0) {

                        // Incremental branch: the same checks and filtering as above, but only for
                        // lines added since count1, and without the first-24-sample step.
                        ArrayList<String> temp_array_list1 = (Service_data.graph).get(Service_data.key);

                        try {
                            if (temp_array_list1.size() == 0) {
                                if (temp_array_list1.size() == 0) {
                                    dataAlert_6_Lead_2.setVisibility(View.VISIBLE);
                                }
                                return;
                            } else {
                                dataAlert_6_Lead_2.setVisibility(View.GONE);
                            }

                            // Processing only the lines added since the last run
                            if (temp_array_list1.size() > count1) {
                                for (int h = count1; h < temp_array_list1.size(); h++) {
                                    if (temp_array_list1.get(h).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                        }

                                    } else if (temp_array_list1.get(h).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (temp_array_list1.get(h).contains("l2")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_6lead_2.setVisibility(View.VISIBLE);
                                        text_mV_6lead_2.setVisibility(View.VISIBLE);

                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        // Lead samples are the ':'-separated values before "h"
                                        String split_points[] = temp_array_list1.get(h).split("h");
                                        if (split_points.length < 2) {
                                            continue;
                                        }
                                        String square_data_points[] = split_points[1].split("l");

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            ((TextView) findViewById(R.id.battery_6_n_2)).setText(Service_data.Device_Battery_Value);
                                        }


                                        split_points = split_points[0].split(":");

                                        // The 24 samples of each line go straight to the filtering
                                        // window. The window steps below repeat the full pass, so
                                        // a change to the filter has to be made in both places.
                                        for (int i = 0; i <= 23; i++) {

                                            try {
                                                array_lead_test_1.add((Double.valueOf(split_points[i])) * 0.001);

                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] medianLeads = new double[array_lead_test_1.size()];
                                                    for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                        medianLeads[j] = array_lead_test_1.get(j);

                                                    }
                                                    medianLeads = sgFilter.smooth(medianLeads, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    for (int j = 32; j < medianLeads.length - 32; j++) {
                                                        sgTrend_1.add(medianLeads[j]);
                                                        reduced_lead_1.add(array_lead_test_1.get(j));
                                                    }
                                                    for (int j = 2633; j <= 2696; j++) {
                                                        stored_lead_1.add(array_lead_test_1.get(j));
                                                    }

                                                    // Three passes of a 100 point moving average give the trend
                                                    for (int a = 0; a < 2533; a++) {
                                                        ArrayList<Double> subset1 = new ArrayList<>(sgTrend_1.subList(a, a + 100));
                                                        avgMov_1.add((double) computeMovingAverage(subset1));
                                                    }

                                                    for (int b = 2533; b < sgTrend_1.size(); b++) {
                                                        ArrayList<Double> subset = new ArrayList<>(sgTrend_1.subList(b, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int c = 0; c < 2533; c++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1.subList(c, c + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int d = 2533; d < avgMov_1.size(); d++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1.subList(d, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int e = 0; e < 2533; e++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1_1.subList(e, e + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int f = 2533; f < avgMov_1_1.size(); f++) {
                                                        ArrayList<Double> subset = new ArrayList<>(avgMov_1_1.subList(f, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(subset));
                                                    }

                                                    for (int g = avgMov_1_2.size() - 131; g < avgMov_1_2.size(); g++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(g));
                                                    }

                                                    for (int i2 = 0; i2 < avgMov_1_2.size() - 131; i2++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                    }

                                                    int delay = 131;
                                                    for (int z = delay; z < zero_phase_shift_1.size(); z++) {
                                                        filtered_1.add(reduced_lead_1.get(z) - zero_phase_shift_1.get(z));
                                                    }

                                                    chart1.clearValues();
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                    // Replacing old values with the new ones
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    // Notch filtering the convolved data
                                                    notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                    // Replacing old values with the new ones
                                                    synchronized (notch_value_1) {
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
                                                    graph_list_1.clear();//------ Clearing the arrayList
                                                    array_lead_test_1.clear();
                                                    avgMov_1_1.clear();
                                                    avgMov_1_2.clear();
                                                    sgTrend_1.clear();
                                                    filtered_1.clear();
                                                    avgMov_1.clear();
                                                    zero_phase_shift_1.clear();
                                                    reduced_lead_1.clear();

                                                    for (int i1 = 0; i1 < stored_lead_1.size(); i1++) {
                                                        array_lead_test_1.add(stored_lead_1.get(i1));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }

                                        }
                                    }
                                }
                                count1 = (Service_data.graph).get(Service_data.key).size(); // remembering how many lines were processed
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };

        // Runs while runFlag is set. Each turn starts a helper thread for the disconnect views,
        // posts runnable1 to the UI thread if ThreadFlag1 is set, and draws a waiting 2500-value
        // block if there is one.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                while (runFlag) {

                    // A new thread on each turn only reads the two flags and posts view changes
                    // through mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // *** Cable disconnect starts
                            if (Cable_Disconnect_Flag) {
                                // The flag is checked again when the post runs, because runnable1
                                // may have parsed a data line in the meantime and cleared it.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (Cable_Disconnect_Flag) {

                                            // The chart is cleared and hidden and the cable layout
                                            // shown; the chart comes back when runnable1 next sees
                                            // a data line.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_2.setVisibility(View.GONE);
                                            text_mV_6lead_2.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);

                                        }
                                    }
                                });
                            }
                            // *** Cable disconnect Ends

                            // *** Electrode disconnect starts
                            if (Electrode_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Electrode_Disconnect_Flag) {

                                            chart1.clearValues();
                                            chart1.fitScreen();

                                            layout_secs_6lead_2.setVisibility(View.GONE);
                                            text_mV_6lead_2.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.VISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                            // *** Electrode disconnect Ends

                        }
                    }).start();


                    // *** Processing the incoming data on the UI thread
                    if (ThreadFlag1) {

                        // runnable1 is posted on every turn. A turn that draws a block lasts at
                        // least 7.5 s, so new lines pile up meanwhile and the next run parses them
                        // together.
                        runOnUiThread(runnable1);
                    }

                    try {
                        // Adding incoming values to graph. The block is copied and taken out of
                        // notch_value_1 under its lock, so runnable1 can store the next block
                        // while this one is drawn.
                        List<Double> block = null;
                        synchronized (notch_value_1) {
                            // Only a list of exactly 2500 values counts as a block.
                            if (notch_value_1.size() == 2500) {
                                block = new ArrayList<Double>(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (block != null) {
                            // Minimum over the whole block; subtracting it makes every plotted
                            // value 0 or more, so the lowest point sits on the chart's 0 line.
                            lead_min_test_1 = Collections.min(block);


                            // 2500 values at 3 ms each keep thread1 on one block for at least 7.5
                            // s.
                            for (int i = 0; i < 2500; i++) {

                                // The rejection branch below can empty the block mid-loop, so the
                                // size is checked before each get.
                                if (block.size() != 0) {
                                    if (block.get(i) != null) {
                                        // A value minus the minimum is never negative, so the
                                        // upper bound decides: any value 4 or more above the block
                                        // minimum rejects the whole block.
                                        if (((block.get(i) - lead_min_test_1 < 4) && (block.get(i) - lead_min_test_1 > -1))) {

                                            // Copied into a final local so that the posted
                                            // runnable can use it.
                                            final double value = block.get(i) - lead_min_test_1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addEntry1(value);

                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {

                                                    }
                                                }
                                            });

                                        } else {

                                            //** clear data from chart
                                            toast.show();
                                            // Rejection empties the block, shows the toast and
                                            // clears the chart and convolve_value_1 on the UI
                                            // thread. The remaining iterations only sleep, so the
                                            // turn still takes the full 7.5 s.
                                            block.clear();
                                            clearBlockOnUiThread();
                                        }
                                    }
                                }
                                // This sleep is also where an interrupt from onPause or
                                // feedMultiple1 takes effect, as an InterruptedException.
                                Thread.sleep(3); // responsible for flow
                            }

                            //** clear data from chart
                            block.clear();
                            // The clear is posted after all of this block's addEntry1 posts, and
                            // the UI thread runs posts in order, so every point is added before
                            // the clear runs.
                            clearBlockOnUiThread();
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt the loop tests runFlag again; onPause clears runFlag
                        // before interrupting, so in that case the thread ends.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                    }
                }

            }

        });

        thread1.start();
    }

    /**
     * Stops thread1 while the screen is hidden and records in loopPaused that it was running.
     * ThreadFlag1 stays set, so runnable1 posts already queued still parse lines.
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

    /**
     * Restarts a paused loop. The old thread is joined first so the old and new loops do not
     * overlap; then runFlag is set and feedMultiple1 starts a new thread1 that keeps the lists as
     * they were.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // The wait happens on the UI thread and is short: the pending interrupt makes
                    // the next 3 ms sleep throw, and the cleared runFlag then ends the loop.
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

        // Clearing runFlag stops new runnable1 posts. The drawing loop exits after its current
        // turn, which can still include drawing a whole block.
        runFlag = false;

        // The shared lead buttons, and the shared ThreadFlag1 that lets packets be processed, are
        // released when they belong to this screen: an older screen that ends leaves a newer one
        // running.
        if (Lead5_1 != null && Lead5_1.getContext() == this) {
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
     * Back leaves the screen, stops Service_data, clears both flags and opens MenuPage, the same
     * as the no-data alert's OK.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent serviceIntent = new Intent(this, Service_data.class);
        this.stopService(serviceIntent);
        runFlag = false;
        ThreadFlag1 = false;

        Intent intent = new Intent(this, MenuPage.class);
        startActivity(intent);
    }

    /**
     * Convolution of x with the reversed filter, keeping only outputs whose window lies fully
     * inside x: y[i] = sum over j of x[i+j] * filter[len-1-j]. For x = 4, 8, 4, 0 with Filter and
     * two outputs, y[0] = 1 + 4 + 1 = 6 and y[1] = 2 + 2 + 0 = 4. If x has fewer than outputLength
     * + lengthOfFilter - 1 values, x.get throws IndexOutOfBoundsException.
     */
    List<Double> convolve(List<Double> x, double[] filter, int lengthOfFilter, int outputLength) {
        List<Double> y = new ArrayList<Double>();
        for (int i = 0; i < outputLength; i++) {
            double tempSum = 0;
            for (int j = 0; j < lengthOfFilter; j++) {
                tempSum += (x.get((i + j))) * filter[lengthOfFilter - 1 - j];
            }
            y.add(i, tempSum);
        }

        return y;

    }


    /**
     * Looks for the class name among the services that ActivityManager reports as running. On
     * recent Android releases getRunningServices lists only the caller's own services, which still
     * covers a service of this app such as Service_BatteryAlert.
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
