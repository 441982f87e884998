/*
 * Shows a live single-lead ECG trace for the "Lead_4" key, built from text packets that
 * Service_data appends to a shared list in Service_data.graph. onCreate sets up the chart and
 * buttons. addListenerOnButton then empties every per-screen buffer, registers this screen's key
 * and, after a 10-second loading wait, calls feedMultiple1. That starts thread1, which on each
 * turn posts runnable1 to the UI thread; runnable1 parses new packets into scaled samples and,
 * once 2697 have gathered, turns them into a 2500-value block through Savitzky-Golay smoothing,
 * baseline removal, a three-tap convolution and a notch filter. thread1 takes each finished block
 * under the list's lock, shifts it by its minimum and posts the points to the chart one by one,
 * while helper threads show the cable or electrode disconnect panels. runFlag ends thread1, the
 * static ThreadFlag1 stops parsing, and every navigation path clears both.
 */
package com.example.heart_tarang.graph12lead;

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

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * Each instance owns its buffers and loop thread, but ThreadFlag1, ID, Current_Row_Count_12 and
 * the lead radio buttons are static, so a newer instance of this screen overwrites what an older
 * one set.
 */
public class graph12lead_4 extends Activity {
    private LineChart chart1;
    Handler mHandler;
    public Button report_btn;
    TextView text_mV_12lead_4;
    LinearLayout layout_secs_12lead_4;
    CardView dataAlert_12_Lead_4;
    Button dataAlertOkBtn_12_Lead_4;
    /**
     * Gate for packet parsing: runnable1 does nothing while it is false. addListenerOnButton sets
     * it and every navigation path clears it; being static, it is shared with any other live
     * instance of this class.
     */
    public static Boolean ThreadFlag1 = false;
    LinearLayout avi,electrode_disconnected_layout,cable_disconnected_layout;
    public static String ID;
    RadioButton all_12_lead_no_12_4;
    private Thread thread1;
    /**
     * Static, so they point at the buttons of whichever instance last ran addListenerOnButton;
     * onDestroy uses that to tell whether it is the newest screen.
     */
    public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,Lead12_7,Lead12_8,Lead12_9,Lead12_10,
            Lead12_11,Lead12_12;

    public Integer Row_Count_12; public static Integer Current_Row_Count_12;
    /**
     * Holds the list returned by the notch filter only until it is copied into notch_value_1, then
     * it is cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Finished 2500-value block handed from the UI thread to thread1. Collections.synchronizedList
     * locks on the list itself, so the synchronized block in thread1 and the list's own clear and
     * addAll calls share one lock.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * Latest 2500-value output of convolve and the input of the notch filter; each new block
     * replaces it instead of being appended.
     */
    List<Double> convolve_value_1 = new ArrayList<>();
    /**
     * Three-tap kernel whose weights sum to 1, so a constant signal passes unchanged while
     * sample-to-sample jitter is averaged down. FilLen must equal its length.
     */
    double[] Filter = {0.25,0.5,0.25};
    int FilLen = 3;
    /**
     * Samples per displayed block. convolve needs outputLength + FilLen - 1 = 2502 inputs, exactly
     * what the baseline step yields from a 2697-sample window.
     */
    int outputLength = 2500;
    Double lead_min_test_1;
    SGFilter sgFilter;
    /**
     * Set by the packet parser from the last status packet seen and read by the helper threads
     * that show the disconnect panels; each packet leaves at most one of the two true.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    Toast toast;
    private AVLoadingIndicatorView avi_anim;
    /**
     * Keeps thread1 looping. Cleared on navigation, back, onPause and onDestroy; onResume sets it
     * again before restarting the loop.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;



    /**
     * Three successive moving-average passes over the smoothed trend; the third, avgMov_1_2, is
     * the baseline taken away from the raw signal.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Raw samples for the current filter window; it fills to 2697, is processed, then restarts
     * holding the 64 carried-over samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * The last 64 raw samples of a window (indices 2633 to 2696), put back at the start of the
     * next window so consecutive windows overlap by nl + nr samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * The third moving average rotated right by 131 places, so for k of 131 and over, index k
     * holds avgMov_1_2 at k - 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples lined up with the trimmed smoothing output: index k here is raw window index k +
     * 32.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;

    /**
     * Left and right half-widths of the Savitzky-Golay window, 32 + 1 + 32 = 65 points; they also
     * set the 32 samples trimmed from each edge of the smoothed output and the 64-sample overlap
     * carried between windows.
     */
    int nl = 32;
    int nr = 32;
    /**
     * Polynomial degree for the Savitzky-Golay coefficients; with degree 1 each point is fitted by
     * a straight line over its 65-point window.
     */
    int degree = 1;
    /**
     * Receives only the first packet's samples; once it holds 24, Lead_1_minimum becomes "true"
     * and later samples go to array_lead_test_1.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();

    /**
     * String flag compared with "false"; any other value sends samples straight into the filter
     * window.
     */
    String Lead_1_minimum = "false";
    /**
     * Number of entries of the shared list already handled. While it is 0, the next pass reads the
     * list from its start.
     */
    int count1=0;




    /**
     * Scratch accumulator for computeMovingAverage, reset on each call; only the UI thread calls
     * that method.
     */
    double sum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_4);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // Created on the UI thread, so each Runnable that thread1 or the helper threads post to it
        // runs on the UI thread, where views may be changed.
        mHandler = new Handler();
        // Set before the delayed start, so an onPause during the 10-second loading wait still
        // marks the loop as paused.
        runFlag = true;

        // One filter object, with its ZeroEliminator preprocessor, is reused for every window;
        // only the coefficients are computed per window.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_4 = findViewById(R.id.layout_secs_12lead_4);
        text_mV_12lead_4 = findViewById(R.id.text_mV_12lead_4);

        dataAlert_12_Lead_4 = findViewById(R.id.dataAlert_12_Lead_4);
        dataAlertOkBtn_12_Lead_4 = findViewById(R.id.dataAlertOkBtn_12_Lead_4);
        // Shown when the shared list is empty. Confirming stops Service_data and both loop flags
        // and opens MenuPage, the same steps onBackPressed takes after its default back handling.
        dataAlertOkBtn_12_Lead_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(graph12lead_4.this, Service_data.class);
                stopService(intent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent2 = new Intent(graph12lead_4.this, MenuPage.class);
                startActivity(intent2);
            }
        });


        chart1 = findViewById(R.id.chart1);
        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);

        report_btn = findViewById(R.id.report_btn_12);

        // The "indicator" extra is handed to the loading animation shown during the 10-second
        // wait.
        String data = getIntent().getStringExtra("indicator");

        avi_anim = findViewById(R.id.avi_anim);
        avi_anim.setIndicator(data);


        avi = findViewById(R.id.avi);



        chart1.setEnabled(true);

        // enable touch gestures
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);

        // force pinch zoom along both axis
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        LineData data1 = new LineData();
        data1.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data1);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();
        l.setEnabled(false);

        chart1.getDescription().setEnabled(false);

        chart1.setDrawMarkers(false);
        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        // The x range 0 to 2500 matches one block of 2500 points, so a full block fills the width;
        // granularity 250 with 10 labels gives ten divisions of 250 points.
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        // Text size 0 hides the x labels while the grid lines stay as a time grid.
        xl.setTextSize(0);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);

        // The visible range -1 to 4 is the same open range thread1 accepts after subtracting the
        // block minimum; granularity 1 puts a grid line on each whole unit.
        YAxis leftAxis = chart1.getAxisLeft();
        // The formatter maps an axis value to the label at that index, so the line at 2 shows
        // YAxisLables[2]; YAxisLables is an instance field, already set when onCreate runs.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);

        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);


        // Built once and shown by thread1 whenever a block holds a point outside the drawable
        // range.
        toast = Toast.makeText(graph12lead_4.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Must come after the findViewById calls above, since it changes the visibility of chart1,
        // avi and the seconds and mV views.
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free space is block size times available blocks, divided by 1,048,576 to get
                // megabytes. For example 4096-byte blocks with 25,000 free give 102,400,000 bytes,
                // which is 97 MB, so the dialog appears.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / (1024 * 1024);
                if(megAvailable< 100){
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_4.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }catch (Exception ex){}
                }else{
                    // startService is called only when the battery alert service is not found
                    // among running services.
                    if(!isMyServiceRunning(Service_BatteryAlert.class)){
                        Intent intent = new Intent(graph12lead_4.this, Service_BatteryAlert.class);
                        startService(intent);
                    }

                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    // Stops the loop thread and packet parsing before leaving, the same pair every
                    // navigation path clears.
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent start12lead_n = new Intent(graph12lead_4.this, ECGReportDataCollection.class);
                    startActivity(start12lead_n);
                }


            }
        });

    }

    /**
     * Arithmetic mean of values. An empty list gives 0.0 / 0, which is NaN, and the result is
     * narrowed to float, so callers that store it as a double keep only float precision.
     */
    float computeMovingAverage(ArrayList<Double> values){
        sum = 0;
        for(int i = 0; i < values.size(); i++){
            sum += values.get(i);
        }

        return (float) (sum/values.size());
    }

    String[] YAxisLables = {"0","1","2","3","4"};

    /**
     * Reset and start point for this lead: binds the lead radio buttons, empties every per-screen
     * buffer, points Service_data at the "Lead_4" list and schedules feedMultiple1 after 10
     * seconds. Each lead button then stops this screen's loop and opens that lead's screen.
     */
    public void addListenerOnButton() {

        Lead12_1 = (RadioButton)findViewById(R.id.Lead12_1);
        Lead12_2 = (RadioButton)findViewById(R.id.Lead12_2);
        Lead12_3 = (RadioButton)findViewById(R.id.Lead12_3);
        Lead12_4 = (RadioButton)findViewById(R.id.Lead12_4);
        Lead12_5 = (RadioButton)findViewById(R.id.Lead12_5);
        Lead12_6 = (RadioButton)findViewById(R.id.Lead12_6);
        Lead12_7 = (RadioButton)findViewById(R.id.Lead12_7);
        Lead12_8 = (RadioButton)findViewById(R.id.Lead12_8);
        Lead12_9 = (RadioButton)findViewById(R.id.Lead12_9);
        Lead12_10 = (RadioButton)findViewById(R.id.Lead12_10);
        Lead12_11 = (RadioButton)findViewById(R.id.Lead12_11);
        Lead12_12 = (RadioButton)findViewById(R.id.Lead12_12);
        all_12_lead_no_12_4 = (RadioButton)findViewById(R.id.all_12_lead_no_12_4);

        // Marks this lead as selected; the resets below drop any window or block left from an
        // earlier run.
        Lead12_4.setChecked(true);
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
        // key chooses which list in Service_data.graph this screen reads; bytes is set to the
        // single value 4 at the same time.
        Service_data.bytes = new byte[]{4};
        count1 = 0;
        Service_data.key = "Lead_4";

        TextView textView = findViewById(R.id.battery_12_n_4);
        textView.setText("");

        // An existing list for the key sets Count to its size; a missing key gets a new empty
        // list, so the key always has a list once this method returns.
        if(Service_data.graph.containsKey(Service_data.key)){
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        }
        else{
            Service_data.Count = 0;
            ArrayList<String> graph123new = new ArrayList<String>();
            Service_data.graph.put(Service_data.key,graph123new);
        }
        layout_secs_12lead_4.setVisibility(View.GONE);
        text_mV_12lead_4.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);
        // For 10 seconds only the loading animation shows; then the chart appears and
        // feedMultiple1 starts the loop. Entries added meanwhile stay in the shared list, and the
        // first pass reads them all because count1 is 0.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_12lead_4.setVisibility(View.VISIBLE);
                text_mV_12lead_4.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        },10000);



        // Set now, not in the delayed runnable, so a lead button pressed during the wait clears it
        // before the loop starts.
        ThreadFlag1 = true;

        // Each lead button below takes the same steps: clear the chart and the two block lists,
        // clear both loop flags, then open the chosen lead's screen. finish is not called, so this
        // screen stays in the back stack.
        Lead12_1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent start_lead_1 = new Intent(graph12lead_4.this, graph12lead_1.class);
                startActivity(start_lead_1);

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
                Intent start_lead_2 = new Intent(graph12lead_4.this, graph12lead_2.class);
                startActivity(start_lead_2);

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
                Intent start_lead_3 = new Intent(graph12lead_4.this, graph12lead_3.class);
                startActivity(start_lead_3);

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
                Intent start_lead_5 = new Intent(graph12lead_4.this, graph12lead_5.class);
                startActivity(start_lead_5);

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
                Intent start_lead_6 = new Intent(graph12lead_4.this, graph12lead_6.class);
                startActivity(start_lead_6);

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
                Intent start_lead_7 = new Intent(graph12lead_4.this, graph12lead_7.class);
                startActivity(start_lead_7);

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
                Intent start_lead_8 = new Intent(graph12lead_4.this, graph12lead_8.class);
                startActivity(start_lead_8);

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
                Intent start_lead_9 = new Intent(graph12lead_4.this, graph12lead_9.class);
                startActivity(start_lead_9);

            }

        });

        Lead12_10.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent start_lead_10 = new Intent(graph12lead_4.this, graph12lead_10.class);
                startActivity(start_lead_10);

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
                Intent start_lead_11 = new Intent(graph12lead_4.this, graph12lead_11.class);
                startActivity(start_lead_11);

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
                Intent start_lead_12 = new Intent(graph12lead_4.this, graph12lead_12.class);
                startActivity(start_lead_12);
            }

        });

        // Opens the combined view of all twelve leads with the same stop-and-clear steps.
        all_12_lead_no_12_4.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent newgraph12lead = new Intent(graph12lead_4.this, All12LeadGraph.class);
                startActivity(newgraph12lead);
            }

        });
    }
    /**
     * Appends one point to data set 0, creating the set on first use. The x value is the set's
     * current entry count, so points sit at consecutive integers and the 2500-wide view shows one
     * block's worth at a time.
     */
    private void addEntry1(double value){

        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double reaches float through its decimal string; Float.parseFloat rounds that
            // text to the nearest float.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(value))), 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            // Minimum and maximum are both 2500, so after each point the visible width is reset to
            // exactly 2500 x units whatever zoom the user applied.
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Style of the single trace: holo blue line of width 2, circle radius 1, no value labels,
     * plotted on the left axis whose range matches the drawing filter.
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
     * Starts the display loop. An earlier thread1 is interrupted first, but the interrupt only
     * cuts short a sleep; a loop thread ends only when runFlag is false.
     */
    private void feedMultiple1() {

        if (thread1 != null)
            thread1.interrupt();

        // runOnUiThread posts this runnable to the UI thread, so it can touch views directly, but
        // the whole filter pipeline runs there too. It writes notch_value_1, which thread1 copies
        // out under the list's lock before drawing.
        final Runnable runnable1 = new Runnable() {

            // Runs on the UI thread each time thread1 posts it; every exception is swallowed, so
            // one bad packet or window does not stop later passes.
            public void run() {

            // ThreadFlag1 is static, so clearing it on any navigation stops parsing here even
            // while thread1 keeps posting this runnable.
            if(ThreadFlag1 ){
                try {
                    // The first pass after a reset reads the whole list from index 0; later passes
                    // read only the entries past count1.
                    if (count1 == 0) {
                        List<String> list1 = new ArrayList<>();
                        list1 = Service_data.graph.get(Service_data.key);
                        try {
                            // An empty list for this key shows the no-data card, whose button
                            // leaves the screen.
                            if (list1.size() == 0) {
                                if(list1.size() == 0){
                                    dataAlert_12_Lead_4.setVisibility(View.VISIBLE);
                                }
                            } else {
                                dataAlert_12_Lead_4.setVisibility(View.GONE);
                                for (int j = 0; j < list1.size(); j++) {
                                    // Checks run in this order, so an entry containing "d" counts
                                    // as an electrode disconnect even if it also has "c" or "l4",
                                    // and one with "c" counts as a cable disconnect before "l4" is
                                    // tested. Entries matching none of the three are ignored.
                                    if (list1.get(j).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        if (!(Service_data.Device_Battery_Value.equals(""))) {
                                            TextView textView = findViewById(R.id.battery_12_n_4);
                                            textView.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list1.get(j).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if (!(Service_data.Device_Battery_Value.equals(""))) {
                                            TextView textView = findViewById(R.id.battery_12_n_4);
                                            textView.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list1.get(j).contains("l4")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_12lead_4.setVisibility(View.VISIBLE);
                                        text_mV_12lead_4.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                        // A sample entry must contain "h". An entry without it
                                        // is skipped.
                                        String[] lines = list1.get(j).split("h");
                                        if (lines.length < 2) continue;
                                        String[] battery_value_12_lead_2 = lines[1].split("l");

                                        if (!(Service_data.Device_Battery_Value.equals(""))) {
                                            TextView textView = findViewById(R.id.battery_12_n_4);
                                            textView.setText(Service_data.Device_Battery_Value);
                                        }
                                        // The part before "h" holds colon-separated raw values.
                                        // Only the first 24 are read; a packet with fewer fields
                                        // ends in an index exception that the per-value catch
                                        // swallows.
                                        String[] Stringline1 = lines[0].split(":");
                                        // the first packet only fills array_lead_1; filtering starts with the next ones
                                        if (Lead_1_minimum.equals("false")) {

                                            // Each value is divided by 1000 before it is stored.
                                            // The chart is cleared on every value while this seed
                                            // fills, and a missing or non-numeric field is skipped
                                            // by the empty catch without being counted.
                                            for (int i = 0; i <= 23; i++) {
                                                try {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    //converting data into mv for 12 lead
                                                    double convert_mV = Double.valueOf(Stringline1[i]);
                                                    double conver_series = convert_mV * 0.001;
                                                    array_lead_1.add(conver_series);
                                                    // The flag flips only at exactly 24 stored values,
                                                    // so if a packet yields fewer, the following
                                                    // first-pass packets keep feeding array_lead_1.
                                                    if (array_lead_1.size() == 24) {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            // From here the steps match the later-pass branch
                                            // below; the two copies must be changed together.
                                            for (int i = 0; i <= 23; i++) {
                                                try {
                                                    //converting data into mv for 12 lead
                                                    double convert_mV = Double.valueOf(Stringline1[i]);
                                                    double conver_series = convert_mV * 0.001;
                                                    array_lead_test_1.add(conver_series);
                                                    // Window trigger. The first window needs 2697 new
                                                    // samples; each later one starts with 64
                                                    // carried-over samples, so it fires after 2633 new
                                                    // ones.
                                                    if (array_lead_test_1.size() == 2697) {

                                                        try {
                                                            double lead_array_sg_12_1[] = new double[array_lead_test_1.size()];
                                                            for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                                lead_array_sg_12_1[k] = array_lead_test_1.get(k);
                                                            }
                                                            // Coefficients for a 65-point window (nl + 1 + nr)
                                                            // fitted with a degree-1 polynomial.
                                                            double[] sgcoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                            // Only indices 32 to length - 33 of the smoothed
                                                            // result are used below, where the full 65-point
                                                            // window lies inside the data.
                                                            double[] lead_test_sg_12_1 = sgFilter.smooth(lead_array_sg_12_1, sgcoeffs);
                                                            // Trims 32 values from each end, leaving 2633 in
                                                            // sgTrend_1 for a 2697-sample window, with
                                                            // reduced_lead_1 holding the raw samples at the same
                                                            // indices.
                                                            for (int k = 32; k < lead_test_sg_12_1.length - 32; k++) {
                                                                sgTrend_1.add(lead_test_sg_12_1[k]);
                                                                reduced_lead_1.add(array_lead_test_1.get(k));
                                                            }


                                                            // Keeps the last 64 raw samples to start the next
                                                            // window, so the next window's trimmed output begins
                                                            // right after the last smoothed sample kept here
                                                            // (raw index 2664).
                                                            for (int k = 2633; k <= 2696; k++) {
                                                                stored_lead_1.add(array_lead_test_1.get(k));
                                                            }
                                                            List<Double> data = new ArrayList<Double>();
                                                            int intervalSize = 100;
                                                            // Forward moving average of 100 values: entry k is
                                                            // the mean of sgTrend_1 from k to k + 99. The 2533
                                                            // full windows end exactly at the last index, 2632.
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(sgTrend_1.subList(k, k + intervalSize));

                                                                avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            // The last 100 entries average shrinking tails, from
                                                            // 100 values down to 1, so avgMov_1 keeps the 2633
                                                            // length of sgTrend_1.
                                                            for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                                data = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));

                                                                avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            // Second pass of the same 100-value average over
                                                            // avgMov_1, again 2533 full windows plus 100
                                                            // shrinking tails, 2633 values in all.
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(avgMov_1.subList(k, k + intervalSize));

                                                                avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 2533; k < avgMov_1.size(); k++) {
                                                                data = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));

                                                                avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            // Third pass with the same shape, producing the
                                                            // 2633-value baseline.
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(avgMov_1_1.subList(k, k + intervalSize));

                                                                avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                                data = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));

                                                                avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }

                                                            // Rotates avgMov_1_2 right by 131: its last 131
                                                            // values go first, then its first 2502, so
                                                            // zero_phase_shift_1 also has 2633 entries.
                                                            for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(k));//zero phase shift
                                                            }
                                                            for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(k));//zero phase shift
                                                            }

                                                            // Starting at 131 skips the wrapped values and
                                                            // yields 2502 samples of raw minus the baseline from
                                                            // 131 places earlier, for example filtered_1[0] =
                                                            // reduced_lead_1[131] - avgMov_1_2[0].
                                                            for (int k = 131; k < zero_phase_shift_1.size(); k++) {
                                                                filtered_1.add(reduced_lead_1.get(k) - zero_phase_shift_1.get(k));
                                                            }


                                                            // 2502 inputs and a 3-tap kernel give exactly
                                                            // outputLength = 2500 outputs; fewer inputs would
                                                            // throw inside convolve and the empty catch would
                                                            // drop the whole window.
                                                            convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                            // convolve_value_1 only ever holds the latest block;
                                                            // when an older one is replaced the chart is cleared
                                                            // too.
                                                            if (convolve_value_1.size() == 0) {
                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            } else {
                                                                convolve_value_1.clear();
                                                                chart1.clearValues();
                                                                convolve_value_1.addAll(convolve_value_buffer);


                                                            }

                                                            // The cast holds because convolve_value_1 is created
                                                            // as an ArrayList. thread1 takes the notch output
                                                            // only if it holds exactly 2500 values.
                                                            notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);
                                                            // A block that thread1 has not yet taken is
                                                            // overwritten here by the newer one rather than
                                                            // queued.
                                                            if (notch_value_1.size() == 0) {
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            } else {
                                                                notch_value_1.clear();
                                                                chart1.clearValues();
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }
                                                            // The returned lists are emptied only after their
                                                            // contents have been copied into the two shared
                                                            // lists.
                                                            notch_value_buffer.clear();
                                                            convolve_value_buffer.clear();

                                                            // Empties every intermediate list for the next
                                                            // window, then seeds array_lead_test_1 with the 64
                                                            // saved samples.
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

                                                        } catch (Exception e) {
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                }
                                // Stores the list size after the pass, so the next pass starts
                                // after the last entry read.
                                count1 = Service_data.graph.get(Service_data.key).size();
                            }
                        } catch (Exception e) {

                        }
                    }
                    else{
                        // Later passes parse and filter the same way, but start at count1 and skip
                        // the 24-value seed, since Lead_1_minimum is checked only on the first
                        // pass.
                        List<String> list1 = new ArrayList<>();
                        list1 = Service_data.graph.get(Service_data.key);
                        try {
                            if (list1.size() == 0) {
                                if(list1.size() == 0){
                                    dataAlert_12_Lead_4.setVisibility(View.VISIBLE);
                                }
                            } else {
                                dataAlert_12_Lead_4.setVisibility(View.GONE);
                                // Nothing happens when no entries were added, so the frequent
                                // posts of this runnable between packets cost only these size
                                // checks.
                                if(list1.size() > count1) {
                                    for (int j = count1; j < list1.size(); j++) {
                                        if (list1.get(j).contains("d")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;
                                            if (!(Service_data.Device_Battery_Value.equals(""))) {
                                                TextView textView = findViewById(R.id.battery_12_n_4);
                                                textView.setText(Service_data.Device_Battery_Value);
                                            }
                                        } else if (list1.get(j).contains("c")) {
                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;
                                            if (!(Service_data.Device_Battery_Value.equals(""))) {
                                                TextView textView = findViewById(R.id.battery_12_n_4);
                                                textView.setText(Service_data.Device_Battery_Value);
                                            }
                                        } else if (list1.get(j).contains("l4")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;
                                            layout_secs_12lead_4.setVisibility(View.VISIBLE);
                                            text_mV_12lead_4.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                            String[] lines = list1.get(j).split("h");
                                            if (lines.length < 2) continue;
                                            String[] battery_value_12_lead_2 = lines[1].split("l");

                                            if (!(Service_data.Device_Battery_Value.equals(""))) {
                                                TextView textView = findViewById(R.id.battery_12_n_4);
                                                textView.setText(Service_data.Device_Battery_Value);
                                            }
                                            String[] Stringline1 = lines[0].split(":");

                                            // Same as the first-pass pipeline: 24 values scaled by
                                            // 1/1000, a window run at 2697 samples, 64 carried
                                            // over.
                                            for (int i = 0; i <= 23; i++) {
                                                try {
                                                    //converting data into mv for 12 lead
                                                    double convert_mV = Double.valueOf(Stringline1[i]);
                                                    double conver_series = convert_mV * 0.001;
                                                    array_lead_test_1.add(conver_series);
                                                    if (array_lead_test_1.size() == 2697) {

                                                        try {
                                                            double lead_array_sg_12_1[] = new double[array_lead_test_1.size()];
                                                            for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                                lead_array_sg_12_1[k] = array_lead_test_1.get(k);
                                                            }
                                                            double[] sgcoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                            double[] lead_test_sg_12_1 = sgFilter.smooth(lead_array_sg_12_1, sgcoeffs);
                                                            for (int k = 32; k < lead_test_sg_12_1.length - 32; k++) {
                                                                sgTrend_1.add(lead_test_sg_12_1[k]);
                                                                reduced_lead_1.add(array_lead_test_1.get(k));
                                                            }


                                                            for (int k = 2633; k <= 2696; k++) {
                                                                stored_lead_1.add(array_lead_test_1.get(k));
                                                            }
                                                            List<Double> data = new ArrayList<Double>();
                                                            int intervalSize = 100;
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(sgTrend_1.subList(k, k + intervalSize));

                                                                avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                                data = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));

                                                                avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(avgMov_1.subList(k, k + intervalSize));

                                                                avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 2533; k < avgMov_1.size(); k++) {
                                                                data = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));

                                                                avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 0; k < 2533; k++) {
                                                                data = new ArrayList<Double>(avgMov_1_1.subList(k, k + intervalSize));

                                                                avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }
                                                            for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                                data = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));

                                                                avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) data));
                                                            }

                                                            for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(k));//zero phase shift
                                                            }
                                                            for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(k));//zero phase shift
                                                            }

                                                            for (int k = 131; k < zero_phase_shift_1.size(); k++) {
                                                                filtered_1.add(reduced_lead_1.get(k) - zero_phase_shift_1.get(k));
                                                            }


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

                                                        } catch (Exception e) {
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                    // Moves the read position past the entries handled in this
                                    // pass.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }catch (Exception ex){}
            }

            }
        };

        // Display loop. Each turn starts a helper thread for the disconnect panels, posts
        // runnable1 to parse packets, and draws one block if a full one is ready. When no block is
        // ready the turn ends without sleeping and the next starts at once.
        thread1 = new Thread(new Runnable() {

            @Override

            public void run() {

                while (runFlag){

                    try{
                        // Helper thread that only posts panel changes; each flag is read here and
                        // again inside the posted runnable, since the parser may change it in
                        // between.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // A cable disconnect clears the trace and shows only the cable
                                // panel; the electrode case below does the same with its own
                                // panel.
                                if(Cable_Disconnect_Flag){
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(Cable_Disconnect_Flag){
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_4.setVisibility(View.GONE);
                                                text_mV_12lead_4.setVisibility(View.GONE);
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
                                                layout_secs_12lead_4.setVisibility(View.GONE);
                                                text_mV_12lead_4.setVisibility(View.GONE);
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


                        // runOnUiThread, called off the UI thread, queues runnable1 instead of
                        // running it here, so parsing happens later on the UI thread, alongside
                        // the queued chart updates.
                        if(ThreadFlag1){
                            runOnUiThread(runnable1);
                        }
                        try {
                            final List<Double> block_1 = new ArrayList<>();
                            // Takes the block only when it is complete and empties the shared list
                            // under the same lock, so a later addAll from the UI thread cannot mix
                            // into this copy.
                            synchronized (notch_value_1) {
                                if (notch_value_1.size() == 2500) {
                                    block_1.addAll(notch_value_1);
                                    notch_value_1.clear();
                                }
                            }
                            if(block_1.size() == 2500){
                                // Shifts the block so its lowest point is 0; every shifted value
                                // is then 0 or more, so only values of 4 or more fail the range
                                // test.
                                lead_min_test_1 = Collections.min(block_1);
                                for(int i = 0; i < 2500; i++){
                                    if(block_1.size() != 0) {
                                        if(block_1.get(i) != null) {
                                            // For example, with a minimum of -0.8 a value of 1.5
                                            // is drawn at 2.3, while 3.3 shifts to 4.1 and takes
                                            // the else branch.
                                            if ((block_1.get(i)-lead_min_test_1 < 4) && (block_1.get(i)-lead_min_test_1 > -1)) {
                                                final double point_1 = block_1.get(i) - lead_min_test_1;
                                                // point_1 is final so the posted runnable keeps this
                                                // sample's value; chart errors inside addEntry1 are
                                                // swallowed point by point.
                                                mHandler.post(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            addEntry1(point_1);
                                                        } catch (NullPointerException ex) {
                                                        } catch (ConcurrentModificationException ex) {
                                                        } catch (IndexOutOfBoundsException ex) {
                                                        }
                                                    }
                                                });
                                            }
                                            else{
                                                // One out-of-range point drops the rest of the
                                                // block: with block_1 empty the size check above
                                                // fails for every later i, though the loop still
                                                // runs to 2500 and sleeps each time.
                                                block_1.clear();
                                                mHandler.post(new Runnable() {
                                                    public void run() {
                                                        toast.show();
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // 3 ms per point paces the drawing, so a full block of 2500
                                    // points takes at least 7.5 seconds.
                                    Thread.sleep(3);
                                }
                                // Posted after all the point posts, so it runs once the block has
                                // been drawn and empties the chart before the next block.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        convolve_value_1.clear();
                                        chart1.clearValues();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupt from onPause or feedMultiple1 lands here during a sleep
                            // and cuts the block short; the loop goes on and ends only when
                            // runFlag is false.
                            e.printStackTrace();
                        }
                        catch (IndexOutOfBoundsException ex){
                        }
                    }catch(NullPointerException ex){
                    }

                }

            }

        });

        thread1.start();
    }

    /**
     * Only a running loop is stopped and marked, so pausing after a navigation has cleared runFlag
     * leaves loopPaused false and onResume restarts nothing.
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
     * Restarts only a loop that onPause stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waits for the old loop thread to return before runFlag is set again;
                    // otherwise that thread could see runFlag true and keep running beside the new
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
     * runFlag belongs to this instance, so clearing it always ends this screen's loop, whatever
     * happens to the shared ThreadFlag1.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }
    /**
     * After the default back handling, stops Service_data, clears both loop flags and opens
     * MenuPage.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(graph12lead_4.this, Service_data.class);
        stopService(intent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent start_menu_page = new Intent(this, MenuPage.class);
        startActivity(start_menu_page);
    }
    /**
     * Scans up to Integer.MAX_VALUE running service entries and matches on the fully qualified
     * class name.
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
     * Discrete convolution returning the first n outputs: out[i] is the sum over j of f[i + j] *
     * g[m - 1 - j]. f needs at least n + m - 1 values, otherwise get throws
     * IndexOutOfBoundsException. With g = {0.25, 0.5, 0.25} and f starting 1, 2, 3, out[0] = 0.25
     * + 1.0 + 0.75 = 2.
     */
    List<Double> convolve(List<Double> f, double[] g, int m, int n)
    {
        List<Double> f1 = new ArrayList<>();
        for(int i = 0; i <n; i++){
            double dot = 0; // initialize accumulator
            for (int j = 0; j < m; j++)
                dot += f.get(i+j)*g[m-1-j];
            f1.add(i, dot) ;
        }
        return f1;
    }
}
