/*
 * Plots the samples stored under the "Lead_7" key of Service_data.graph as a chart that sweeps
 * across 2500 points, once a ten-second delay has passed. A background loop repeats three steps.
 * It asks the UI thread to parse the packets added since the last pass. It waits for that parse to
 * finish. It then draws any finished window. Parsing turns the colon-separated fields of each "l7"
 * packet into samples scaled by 0.001 and collects them into windows of 2697 samples. A full
 * window is smoothed with a Savitzky-Golay filter, loses a three-pass moving-average baseline, and
 * goes through a three-tap convolution and a notch filter, which leaves 2500 values to plot
 * against the window minimum. Packets containing "d" or "c" set flags that a checker thread turns
 * into disconnect panels. The instance runFlag and the static ThreadFlag1 gate the loop;
 * navigation clears them, and the lifecycle methods stop and restart the loop.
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
import java.util.concurrent.FutureTask;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

public class graph12lead_7 extends Activity {

    /**
     * Static, so each newly created screen overwrites them in addListenerOnButton; onDestroy
     * compares Lead12_1's context with this screen to tell whether it is the one that bound them
     * last.
     */
    public static RadioButton Lead12_1, Lead12_2, Lead12_3, Lead12_4, Lead12_5, Lead12_6, Lead12_7,
            Lead12_8, Lead12_9, Lead12_10, Lead12_11, Lead12_12;
    /**
     * When clicked, it opens All12LeadGraph after clearing the chart and stopping the loop, in the
     * same way as the lead buttons.
     */
    RadioButton all_12_lead_no_12_7;

    /**
     * The loop thread created by feedMultiple1; onPause interrupts it and onResume joins it before
     * a new one is started.
     */
    private Thread thread1;

    /**
     * Created in onCreate on the main thread, so runnables posted from the loop and checker
     * threads run on the UI thread in the order they were posted.
     */
    Handler mHandler;

    /**
     * Holds the notch filter's result for one window until it is copied into notch_value_1, and is
     * cleared right after the copy.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * The finished window that the loop thread plots. It is filled on the UI thread during
     * parsing, drawn only when it holds exactly 2500 values, and emptied after a sweep or when a
     * point falls out of range.
     */
    List<Double> notch_value_1 = new ArrayList<>();

    /**
     * A packet containing "d" sets Electrode_Disconnect_Flag and clears the other flag, "c" does
     * the reverse, and an "l7" packet clears both, so at most one of the two is true at any time.
     */
    boolean Cable_Disconnect_Flag = false, Electrode_Disconnect_Flag = false;

    // Start Code Add Convolve Variable
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * The weights sum to 1, so a constant signal passes unchanged, and because the kernel is
     * symmetric the reversal inside convolve changes nothing. Example: inputs 1, 2, 3 give 0.25 +
     * 1.0 + 0.75 = 2.0.
     */
    double Filter[] = {0.25, 0.5, 0.25};
    /**
     * Must equal Filter.length, because convolve reads this many inputs for each output.
     */
    int FilLen = 3;                                   // Filter Lenght
    /**
     * The number of convolution outputs per window. The last output reads input index 2499 + 2 =
     * 2501, which is exactly the end of the 2502 values in filtered_1, and the drawing step
     * expects 2500 notch values.
     */
    int outputLength = 2500;                         // variable for output Array List
    /**
     * The current window's convolution result, passed to the notch filter; it is cleared after
     * each sweep and whenever a point is out of range.
     */
    List<Double> convolve_value_1 = new ArrayList<>();
    /**
     * Keeps the loop thread alive. onCreate and onResume set it; the buttons, back navigation,
     * onPause and onDestroy clear it.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    // End Code Convolve Variable

    //Start Code for Written Code for Savitzky golay Filter
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    /**
     * The third moving-average pass, computed from avgMov_1_1; this baseline estimate is the one
     * that gets subtracted from the raw samples.
     */
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    /**
     * The first moving-average pass over sgTrend_1, holding 2633 values per window like the other
     * two passes.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    /**
     * Raw samples minus the shifted baseline, 2502 values per window; this is the input to
     * convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * The Savitzky-Golay output with 32 values trimmed from each end, 2633 values for a
     * 2697-sample window.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * The current window of scaled samples. Processing starts the moment it reaches 2697 samples,
     * and afterwards it starts again holding the 64 carried samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * The last 64 samples of a processed window, copied back into array_lead_test_1 so that the
     * next window's trimmed output starts right where this window's output ended.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();

    /**
     * avgMov_1_2 rotated right by 131 positions, so that each sample can be paired with an earlier
     * baseline value.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples at window indices 32 to 2664, aligned index for index with sgTrend_1.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;
    //End Code for Written Code for Savitzky golay Filter

    SGFilter sgFilter;
    /**
     * The number of neighbours on each side used by the Savitzky-Golay fit; the 32 values trimmed
     * at each window end and the 64-sample carry-over both follow from these values.
     */
    int nl = 32;
    int nr = 32;
    /**
     * The polynomial degree passed to computeSGCoefficients together with nl and nr.
     */
    int degree = 1;

    /**
     * On the first pass over the list, the samples of the first data packets go here until it
     * holds 24, so they never enter the filter window.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();

    /**
     * A string flag holding "false" or "true"; addListenerOnButton resets it to "false", and it
     * becomes "true" once array_lead_1 holds 24 samples.
     */
    String Lead_1_minimum = "false";

    public static String ID;

    /**
     * Shown while the lead's packet list is empty and hidden once any packet is present; its OK
     * button leaves for MenuPage.
     */
    CardView dataAlert_12_Lead_7;
    Button dataAlertOkBtn_12_Lead_7;

    /**
     * Hidden together with the chart during loading and during disconnects, and shown again with
     * it.
     */
    TextView text_mV_12lead_7;
    LinearLayout layout_secs_12lead_7;

    /**
     * Static, so every instance of this screen shares it; the loop runs a parse step only while it
     * is true, and addListenerOnButton sets it.
     */
    public static Boolean ThreadFlag1 = false;

    /**
     * A scratch accumulator for computeMovingAverage, overwritten on every call.
     */
    double sum;

    /**
     * The index of the first packet not yet read from the lead's list. While it is 0, parsing
     * takes the first-pass branch, which also fills array_lead_1.
     */
    int count1 = 0;

    public static Integer Current_Row_Count_12;
    public Integer Row_Count_12;

    /**
     * avi is the loading panel shown during the first ten seconds; the two disconnect layouts
     * replace the chart while a disconnect flag is set.
     */
    LinearLayout avi, electrode_disconnected_layout, cable_disconnected_layout;

    public Button report_btn;

    private LineChart chart1 ;

    private AVLoadingIndicatorView avi_anim;

    /**
     * Built once and reused for the out-of-range warning, so repeated posts show the same toast
     * again.
     */
    Toast toast;

    /**
     * The minimum of the window being drawn; each plotted point is its value minus this minimum,
     * so the lowest point sits at 0.
     */
    Double lead_min_test_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_7);
        // getActionBar returns null when the theme has no action bar, so these calls rely on the
        // theme providing one.
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        // Set before the delayed feedMultiple1 call, so the loop that call starts has a running
        // flag to check.
        runFlag = true;

        // ZeroEliminator is appended as a preprocessor of this filter before any window is
        // smoothed.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        // Visible Draw Layout AlertDialog Declaration

        layout_secs_12lead_7 = findViewById(R.id.layout_secs_12lead_7);
        text_mV_12lead_7 = findViewById(R.id.text_mV_12lead_7);
        dataAlert_12_Lead_7 = findViewById(R.id.dataAlert_12_Lead_7);
        dataAlertOkBtn_12_Lead_7 = findViewById(R.id.dataAlertOkBtn_12_Lead_7);
        dataAlertOkBtn_12_Lead_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Stopping Service_data and clearing both flags ends the loop before MenuPage
                // opens; finish is not called here.
                Intent intent_stopService= new Intent(graph12lead_7.this, Service_data.class);
                stopService(intent_stopService);

                runFlag = false;
                ThreadFlag1 = false;
                // Back to Menu Activity
                Intent intent = new Intent(graph12lead_7.this,
                        MenuPage.class);
                startActivity(intent);
            }
        });

        chart1 = findViewById(R.id.chart1);

        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);

        report_btn = findViewById(R.id.report_btn_12);

        // UI Animation Code Setting

        String indicatorColor = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicatorColor);
        avi = findViewById(R.id.avi);

        chart1.setEnabled(true);
        // enable touch gestures
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // add empty data
        LineData data1 = new LineData();
        // Empty data is set now so that addEntry1 finds non-null chart data and creates its single
        // data set on the first point.
        data1.setValueTextColor(Color.WHITE);
        chart1.setData(data1);

        chart1.getLegend().setEnabled(false);

        chart1.getDescription().setEnabled(false);

        chart1.setDrawMarkers(false);

        // modify the legend ...
        Legend l = chart1.getLegend();

        l.setForm(Legend.LegendForm.LINE);

        l.setTextColor(Color.WHITE);

        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        // The x axis spans exactly one window of 2500 points, with grid steps of 250.
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);

        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);

        YAxis leftAxis = chart1.getAxisLeft();
        // The left-axis labels come from YAxisLables, declared as a field further down.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);

        // The range -1 to 4 matches the drawing rule: plotted values are shifted so they start at
        // 0, and a value 4 or more above the minimum ends the sweep.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // Shown when a window's range is too large to plot.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();

        // On click to Report
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 4096-byte blocks and 25,600 available blocks, 104,857,600 bytes
                // divided by 1,048,576 gives 100 MB, which is not below the limit, so the report
                // opens.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                //Calculate the available MB blocks
                //availableBlocks*blockSize will give you total available space you have in bytes
                //To make it MB divide it by 1024*1024
                long freeMemory = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / (1024 * 1024);
                // Below 100 MB the report is refused with a dialog; any exception while showing
                // the dialog is ignored.
                if (freeMemory < 100) {
                    try {
                        final AlertDialog alertDialog = (new AlertDialog.Builder(graph12lead_7.this)).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception ignored) {}
                } else {
                    // Battery Service Start
                    if(!isMyServiceRunning(Service_BatteryAlert.class)){
                        Intent intent_service = new Intent(graph12lead_7.this, Service_BatteryAlert.class);
                        startService(intent_service);
                    }
                    // Both static buffers in Service_data are emptied before the report screen
                    // starts.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    // Clearing both flags ends this loop so it stops parsing once the report
                    // screen is open.
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent = new Intent(graph12lead_7.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the mean of the buffer, which the float cast rounds to float precision before it is
     * widened back to double; an empty buffer gives NaN from 0.0 / 0. Example: 1.0, 2.0 and 4.0
     * give 7.0 / 3, returned as about 2.3333333.
     */
    double computeMovingAverage(ArrayList<Double> buffer) {
        sum = 0;
        for (int i = 0; i < buffer.size(); i++) {
            sum += buffer.get(i);
        }
        return (float) (sum / buffer.size());
    }

    /**
     * Besides binding the buttons, this method empties all window state and selects this lead in
     * Service_data, so it must run before the delayed feedMultiple1 call starts parsing.
     */
    public void addListenerOnButton() {
        Lead12_1 = findViewById(R.id.Lead12_1);
        Lead12_2 = findViewById(R.id.Lead12_2);
        Lead12_3 = findViewById(R.id.Lead12_3);
        Lead12_4 = findViewById(R.id.Lead12_4);
        Lead12_5 = findViewById(R.id.Lead12_5);
        Lead12_6 = findViewById(R.id.Lead12_6);
        Lead12_7 = findViewById(R.id.Lead12_7);
        Lead12_8 = findViewById(R.id.Lead12_8);
        Lead12_9 = findViewById(R.id.Lead12_9);
        Lead12_10 = findViewById(R.id.Lead12_10);
        Lead12_11 = findViewById(R.id.Lead12_11);
        Lead12_12 = findViewById(R.id.Lead12_12);

        all_12_lead_no_12_7 = findViewById(R.id.all_12_lead_no_12_7);

        // Check RadioButton
        Lead12_7.setChecked(true);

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

        // Selects lead 7 in Service_data by setting a single byte 7 and the key "Lead_7", which is
        // the list the parser reads.
        Service_data.bytes = new byte[]{(byte) 7};
        count1 = 0;
        Service_data.key = "Lead_7";

        TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
        battery_12_n_7.setText("");
        // Count takes the current list length; when no list exists yet, an empty one is registered
        // so the parser's lookup finds a list.
        if (Service_data.graph.containsKey(Service_data.key)) {

            Service_data.Count = Service_data.graph.get(Service_data.key).size();

        } else {
            Service_data.Count = 0;

            ArrayList<String> items = new ArrayList<>();
            Service_data.graph.put(Service_data.key, items);
        }

        layout_secs_12lead_7.setVisibility(View.GONE);
        text_mV_12lead_7.setVisibility(View.GONE);
        // The chart starts invisible and the loading panel starts visible for the ten-second delay
        // below.
        chart1.setVisibility(View.INVISIBLE);

        avi.setVisibility(View.VISIBLE);

        // After 10,000 ms the loading panel gives way to the chart and the loop starts.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {

                layout_secs_12lead_7.setVisibility(View.VISIBLE);
                text_mV_12lead_7.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);

                avi.setVisibility(View.INVISIBLE);

                feedMultiple1();
            }
        }, 10000);

        // Set after the delayed start is queued but before it runs, so parsing is already enabled
        // when the loop begins.
        ThreadFlag1 = true;

        // 12 Lead I

        Lead12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each lead button clears the chart and the three output lists, stops this
                // screen's loop and parsing, and then opens that lead's screen.
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                // With runFlag false, this screen's loop exits after its current pass.
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph12lead_7.this, graph12lead_1.class);
                startActivity(intent);



            }
        });

        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_2.class);
                startActivity(intent);



            }
        });

        Lead12_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_3.class);

                startActivity(intent);



            }
        });

        Lead12_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_4.class);

                startActivity(intent);



            }
        });

        Lead12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_5.class);

                startActivity(intent);



            }
        });

        Lead12_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_6.class);

                startActivity(intent);



            }
        });

        Lead12_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_8.class);

                startActivity(intent);



            }
        });

        Lead12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_9.class);

                startActivity(intent);



            }
        });

        Lead12_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_10.class);

                startActivity(intent);



            }
        });

        Lead12_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_11.class);

                startActivity(intent);



            }
        });

        Lead12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, graph12lead_12.class);

                startActivity(intent);



            }
        });

        all_12_lead_no_12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving for the combined view follows the same steps as the single-lead buttons.
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_7.this, All12LeadGraph.class);
                startActivity(intent);


            }
        });

    }

/********************************************************************************************************************************************/
    //******************************************** MpAndroidChart Code Start  *************************************************/

    private void addEntry1(double feed1) {

        // Appends one point at an x value equal to the data set's current entry count, so x runs
        // 0, 1, 2 and so on within a sweep.
        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            // The single data set is created when the chart data has none at index 0.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The double is converted to a float by way of its decimal string.
            data.addEntry(new Entry(set.getEntryCount(),
                    Float.parseFloat(String.valueOf(feed1))), 0);

            data.notifyDataChanged();

            chart1.notifyDataSetChanged();

            // Setting both the minimum and the maximum to 2500 fixes the visible width at one full
            // window.
            chart1.setVisibleXRangeMinimum(2500);

            chart1.setVisibleXRangeMaximum(2500);

            // Scrolls the view so the newest point is visible.
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    private LineDataSet createSet() {

        // A blue line with value labels turned off, bound to the left axis whose range is -1 to 4.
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

private void  feedMultiple1 () {

    // Interrupting the previous thread ends it only when runFlag is already false; while runFlag
    // is true, that thread's catch blocks absorb the interrupt and it keeps looping.
    if (thread1 != null)
        thread1.interrupt();

    // One parse pass. It runs on the UI thread through a FutureTask, reads packets from index
    // count1 to the end of the list, adds their samples to the window, and runs the whole filter
    // chain each time the window reaches 2697 samples.
    final Runnable runnable1 = new Runnable() {

        @Override
        public void run() {

            // Without ThreadFlag1 the pass does nothing and the loop goes straight to its drawing
            // check.
            if (ThreadFlag1) {

            try {
                // count1 == 0 marks the first pass over the list: packets are read from index 0,
                // and the first data packets fill array_lead_1 instead of the window.
                if (count1 == 0) {

                    // Any exception in the pass, including a missing list here, is caught by the
                    // outer catch, which ends the pass.
                    List<String> key_value_1 = Service_data.graph.get(Service_data.key);

                    // An empty list leaves the no-data card visible and keeps count1 at 0 for the
                    // next pass.
                    if (key_value_1.size() != 0) {

                        dataAlert_12_Lead_7.setVisibility(View.GONE);


                        for (int i = 0; i < key_value_1.size(); i++) {

                            // The markers are tested in the order "d", "c", "l7", so a packet
                            // holding more than one of them is handled only by the first test that
                            // matches.
                            if (key_value_1.get(i).contains("d")) {

                                Cable_Disconnect_Flag = false;

                                Electrode_Disconnect_Flag = true;

                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    // Whenever a packet is handled and Service_data holds a
                                    // non-empty value, the battery text is refreshed from it.
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End

                            }    else if (key_value_1.get(i).contains("c")) {

                                // The cable flag is set and the electrode flag cleared; the
                                // checker thread shows the cable panel on its next pass.
                                Cable_Disconnect_Flag = true;

                                Electrode_Disconnect_Flag = false;

                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End

                            } else if (key_value_1.get(i).contains("l7")) {

                                // A data packet clears both flags and brings the chart back from
                                // whichever disconnect panel was showing.
                                Cable_Disconnect_Flag = false;

                                Electrode_Disconnect_Flag = false;

                                layout_secs_12lead_7.setVisibility(View.VISIBLE);
                                text_mV_12lead_7.setVisibility(View.VISIBLE);
                                chart1.setVisibility(View.VISIBLE);

                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);

                                cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                // Only the text before the first "h" holds samples; when split
                                // yields fewer than two parts (no "h", or nothing after the first
                                // "h"), the packet is skipped.
                                String[] bytes_array = key_value_1.get(i).split("h");
                                if (bytes_array.length < 2) continue;
                                // A packet without the battery part was skipped above
                                bytes_array[1].split("l");
                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End
                                String lead_1_data = bytes_array[0];

                                // Fields are colon-separated; each of the first 24 is parsed and
                                // multiplied by 0.001, so "1500" becomes 1.5.
                                String lead_1_samples[] = lead_1_data.split(":");

                                if (Lead_1_minimum.equals("false")) {

                                    // Each sample has its own try block, so a field that is not a
                                    // number, or a packet with fewer than 24 fields, only loses
                                    // those samples.
                                    for (int j =0; j <=23; j++) {

                                        try {

                                            // The chart is cleared and its zoom reset on every
                                            // sample while this first stage runs.
                                            chart1.clearValues();
                                            chart1.fitScreen();

                                            array_lead_1.add(Double.valueOf(lead_1_samples [j])*0.001);

                                            // Once 24 samples are held the flag flips; any later
                                            // packet goes to the window branch, though any samples
                                            // left in the packet being read still land in
                                            // array_lead_1.
                                            if (array_lead_1.size()==24){

                                                chart1.clearValues();
                                                chart1.fitScreen();

                                                Lead_1_minimum= "true";

                                            }

                                        } catch (Exception ignored) {
                                        }
                                    }

                                } else {
                                    for (int k = 0; k <=23; k++) {

                                        try {

                                            array_lead_test_1.add(Double.valueOf(lead_1_samples [k])*0.001);

                                            // The size is checked after every added sample, so
                                            // processing starts the moment the 2697th sample
                                            // arrives, and the packet's remaining samples go into
                                            // the next window after the 64 carried samples.
                                            if (array_lead_test_1.size() == 2697) {

                                                // Copied into a primitive array because SGFilter
                                                // works on double[].
                                                double array_lead_sgTrend_1[] = new double[array_lead_test_1.size()];

                                                for (int L = 0; L < array_lead_test_1.size(); L++) {

                                                    array_lead_sgTrend_1[L] = array_lead_test_1.get(L);

                                                }

                                                // The coefficients are recomputed for every window
                                                // from nl, nr and degree.
                                                double coeffs_1[] = sgFilter.computeSGCoefficients(nl, nr, degree);

                                                double sgTrend_array1[] = sgFilter.smooth(array_lead_sgTrend_1, coeffs_1);

                                                // Drops the 32 values at each end, where the fit
                                                // lacks 32 neighbours on one side; a 2697-value
                                                // result keeps indices 32 to 2664, which is 2633
                                                // values.
                                                for (int k1 = 32; k1 < sgTrend_array1.length - 32; k1++) {

                                                    sgTrend_1.add(sgTrend_array1[k1]);

                                                    // Raw samples without the 32 trimmed at each end
                                                    reduced_lead_1.add(array_lead_test_1.get(k1));
                                                }

                                                // Keep the last 64 samples for the next window
                                                for (int i1 = 2633; i1 <= 2696; i1++) {

                                                    // Indices 2633 to 2696 cover the 32 samples whose
                                                    // output this window did not produce (2665 onward)
                                                    // plus the 32 samples before them, which serve as
                                                    // left neighbours. The next window trims its own
                                                    // first 32 samples and resumes output at old index
                                                    // 2665, so consecutive windows join without a gap or
                                                    // an overlap.
                                                    stored_lead_1.add(array_lead_test_1.get(i1));
                                                }

                                                ArrayList<Double> tempbuffer1 = new ArrayList<Double>();

                                                // First pass: for m1 below 2533, each value is the
                                                // mean of sgTrend_1 from m1 to m1 + 99; 2533 + 100 =
                                                // 2633 makes m1 = 2532 the last start with a full
                                                // window.
                                                for (int m1 = 0; m1 < 2533; m1++) {

                                                    tempbuffer1 = new ArrayList(sgTrend_1.subList(m1, m1 + 100));
                                                    avgMov_1.add(computeMovingAverage(tempbuffer1));

                                                }

                                                // The last 100 starts average only what remains,
                                                // from 100 values down to 1, so avgMov_1 keeps the
                                                // length 2633.
                                                for (int a1 = 2533; a1 < sgTrend_1.size(); a1++) {
                                                    tempbuffer1 = new ArrayList(sgTrend_1.subList(a1, sgTrend_1.size()));
                                                    avgMov_1.add(computeMovingAverage(tempbuffer1));
                                                }

                                                // The second pass repeats the same forward
                                                // averaging, this time over avgMov_1.
                                                for (int a1 = 0; a1 < 2533; a1++) {

                                                    tempbuffer1 = new ArrayList(avgMov_1.subList(a1, a1 + 100));

                                                    avgMov_1_1.add(computeMovingAverage(tempbuffer1));

                                                }

                                                // The shrinking tail windows keep avgMov_1_1 at 2633
                                                // values.
                                                for (int a1 = 2533; a1 < avgMov_1.size(); a1++) {
                                                    tempbuffer1 = new ArrayList(avgMov_1.subList(a1, avgMov_1.size()));
                                                    avgMov_1_1.add(computeMovingAverage(tempbuffer1));
                                                }

                                                // The third pass averages avgMov_1_1 the same way.
                                                for (int b1 = 0; b1 < 2533; b1++) {

                                                    tempbuffer1 = new ArrayList(avgMov_1_1.subList(b1, b1 + 100));

                                                    avgMov_1_2.add(computeMovingAverage(tempbuffer1));

                                                }

                                                // The tail keeps avgMov_1_2 at 2633 values.
                                                for (int b1 = 2533; b1 < avgMov_1_1.size(); b1++) {
                                                    tempbuffer1 = new ArrayList(avgMov_1_1.subList(b1, avgMov_1_1.size()));
                                                    avgMov_1_2.add(computeMovingAverage(tempbuffer1));
                                                }

                                                //ZeroPhase
                                                for ( int zero_a = avgMov_1_2.size()-131 ; zero_a < avgMov_1_2.size(); zero_a ++ ){

                                                    // Rotates avgMov_1_2 right by 131: positions 0 to
                                                    // 130 receive its last 131 values, and position 131
                                                    // + m receives value m.
                                                    zero_phase_shift_1.add(avgMov_1_2.get(zero_a));

                                                }

                                                for ( int zero_a = 0; zero_a < avgMov_1_2.size()- 131  ; zero_a ++ ){

                                                    zero_phase_shift_1.add(avgMov_1_2.get(zero_a));

                                                }

                                                // Subtraction starts at 131, so the wrapped values
                                                // at positions 0 to 130 are never used, and sample
                                                // c1 is paired with avgMov_1_2[c1 - 131]. After
                                                // three forward passes of width 100, value m depends
                                                // on inputs m to m + 297, so the baseline subtracted
                                                // from c1 spans c1 - 131 to c1 + 166. The result
                                                // holds 2633 - 131 = 2502 values.
                                                for (int c1 = 131; c1< zero_phase_shift_1.size(); c1++){

                                                    filtered_1.add(reduced_lead_1.get(c1)- zero_phase_shift_1.get(c1));
                                                }

                                                chart1.clearValues();

                                                //**************Start code Add Convolve  ************//

                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                // Replacing rather than appending keeps
                                                // convolve_value_1 at exactly one window of 2500
                                                // values.
                                                if (convolve_value_1.size()==0){

                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                }else {
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();
                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                }
                                                //**************End code Add Convolve************//

                                                // Notch filter
                                                notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                // notch_value_1 is replaced the same way; the loop
                                                // thread draws only when it holds 2500 values.
                                                if (notch_value_1.size() == 0) {

                                                    notch_value_1.addAll(notch_value_buffer);
                                                } else {

                                                    notch_value_1.clear();
                                                    chart1.clearValues();
                                                    notch_value_1.addAll(notch_value_buffer);
                                                }

                                                // The list emptied here is the one returned by the
                                                // notch filter, and it is cleared only after its
                                                // values were copied.
                                                notch_value_buffer.clear();
                                                // Clearing convolve buffer
                                                convolve_value_buffer.clear();

                                                graph_list_1.clear();

                                                // Every per-window list is emptied before the
                                                // carry-over is copied back in.
                                                array_lead_test_1.clear();
                                                avgMov_1_1.clear();
                                                avgMov_1_2.clear();
                                                sgTrend_1.clear();
                                                filtered_1.clear();
                                                avgMov_1.clear();
                                                zero_phase_shift_1.clear();
                                                reduced_lead_1.clear();

                                                // Carry the stored samples into the next window
                                                for (int d_1 = 0; d_1 < stored_lead_1.size(); d_1++) {

                                                    // The window restarts with 64 samples, so the next
                                                    // one needs 2633 more, about 110 packets of 24
                                                    // samples.
                                                    array_lead_test_1.add(stored_lead_1.get(d_1));
                                                }

                                                stored_lead_1.clear();

                                            }

                                        } catch (Exception ignored) {

                                        }

                                    }
                                }
                            }
                        }

                        // count1 becomes the list length, so the next pass starts after the
                        // packets just read.
                        count1 = Service_data.graph.get(Service_data.key).size();
                    } else {

                        if (key_value_1.size()==0) {

                            // The no-data card is shown while the list stays empty.
                            dataAlert_12_Lead_7.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    // Later passes resume at count1 instead of rereading the list from the start.
                    List<String> key_value_1 = Service_data.graph.get(Service_data.key);

                    if (key_value_1.size() != 0) {

                        dataAlert_12_Lead_7.setVisibility(View.GONE);

                        // When no packets were added, the pass ends without touching the window.
                        if (key_value_1.size() <=count1) {
                            return;
                        }

                        for (int i = count1; i < key_value_1.size(); i++) {

                            if (key_value_1.get(i).contains("d")) {

                                // A packet containing "d" sets the electrode flag; the checker
                                // thread then hides the chart.
                                Cable_Disconnect_Flag = false;

                                Electrode_Disconnect_Flag = true;

                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End

                            } else if (key_value_1.get(i).contains("c")) {

                                // A packet containing "c" sets the cable flag instead.
                                Cable_Disconnect_Flag = true;

                                Electrode_Disconnect_Flag = false;

                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End

                            } else if (key_value_1.get(i).contains("l7")) {

                                Cable_Disconnect_Flag = false;

                                Electrode_Disconnect_Flag = false;

                                layout_secs_12lead_7.setVisibility(View.VISIBLE);
                                text_mV_12lead_7.setVisibility(View.VISIBLE);
                                chart1.setVisibility(View.VISIBLE);

                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);

                                cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                // A packet with no text after "h" is dropped before any of its
                                // samples are parsed.
                                String[] bytes_array = key_value_1.get(i).split("h");
                                if (bytes_array.length < 2) continue;

                                // A packet without the battery part was skipped above
                                bytes_array[1].split("l");
                                // Battery Set Code Start
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_7 = findViewById(R.id.battery_12_n_7);
                                    battery_12_n_7.setText(Service_data.Device_Battery_Value);
                                }
                                // Battery Set Code End
                                String lead_1_data = bytes_array[0];

                                String lead_1_samples[] = lead_1_data.split(":");

                                // This branch has no array_lead_1 stage; every parsed sample goes
                                // into the window.
                                for (int k = 0; k <=23; k++) {

                                    try {

                                        array_lead_test_1.add(Double.valueOf(lead_1_samples [k])*0.001);

                                        // Processing starts as soon as the 2697th sample is added,
                                        // even partway through a packet.
                                        if (array_lead_test_1.size() == 2697) {

                                            double array_lead_sgTrend_1[] = new double[array_lead_test_1.size()];

                                            for (int L = 0; L < array_lead_test_1.size(); L++) {

                                                array_lead_sgTrend_1[L] = array_lead_test_1.get(L);

                                            }

                                            double coeffs_1[] = sgFilter.computeSGCoefficients(nl, nr, degree);

                                            double sgTrend_array1[] = sgFilter.smooth(array_lead_sgTrend_1, coeffs_1);

                                            // This keeps the same 2633 trimmed values, from index
                                            // 32 to 2664, as on the first pass.
                                            for (int k1 = 32; k1 < sgTrend_array1.length - 32; k1++) {

                                                sgTrend_1.add(sgTrend_array1[k1]);

                                                // Raw samples without the 32 trimmed at each end
                                                reduced_lead_1.add(array_lead_test_1.get(k1));
                                            }

                                            // Keep the last 64 samples for the next window
                                            for (int i1 = 2633; i1 <= 2696; i1++) {

                                                // The 64 carried samples let the next window's
                                                // output follow on from index 2665.
                                                stored_lead_1.add(array_lead_test_1.get(i1));
                                            }

                                            ArrayList<Double> tempbuffer1 = new ArrayList<Double>();

                                            // The three forward moving averages of width 100 below
                                            // are computed in the same way as on the first pass.
                                            for (int m1 = 0; m1 < 2533; m1++) {

                                                tempbuffer1 = new ArrayList(sgTrend_1.subList(m1, m1 + 100));
                                                avgMov_1.add(computeMovingAverage(tempbuffer1));

                                            }

                                            for (int a1 = 2533; a1 < sgTrend_1.size(); a1++) {
                                                tempbuffer1 = new ArrayList(sgTrend_1.subList(a1, sgTrend_1.size()));
                                                avgMov_1.add(computeMovingAverage(tempbuffer1));
                                            }

                                            for (int a1 = 0; a1 < 2533; a1++) {

                                                tempbuffer1 = new ArrayList(avgMov_1.subList(a1, a1 + 100));

                                                avgMov_1_1.add(computeMovingAverage(tempbuffer1));

                                            }

                                            for (int a1 = 2533; a1 < avgMov_1.size(); a1++) {
                                                tempbuffer1 = new ArrayList(avgMov_1.subList(a1, avgMov_1.size()));
                                                avgMov_1_1.add(computeMovingAverage(tempbuffer1));
                                            }

                                            for (int b1 = 0; b1 < 2533; b1++) {

                                                tempbuffer1 = new ArrayList(avgMov_1_1.subList(b1, b1 + 100));

                                                avgMov_1_2.add(computeMovingAverage(tempbuffer1));

                                            }

                                            for (int b1 = 2533; b1 < avgMov_1_1.size(); b1++) {
                                                tempbuffer1 = new ArrayList(avgMov_1_1.subList(b1, avgMov_1_1.size()));
                                                avgMov_1_2.add(computeMovingAverage(tempbuffer1));
                                            }

                                            //ZeroPhase
                                            for ( int zero_a = avgMov_1_2.size()-131 ; zero_a < avgMov_1_2.size(); zero_a ++ ){

                                                zero_phase_shift_1.add(avgMov_1_2.get(zero_a));

                                            }

                                            for ( int zero_a = 0; zero_a < avgMov_1_2.size()- 131  ; zero_a ++ ){

                                                zero_phase_shift_1.add(avgMov_1_2.get(zero_a));

                                            }

                                            // Each raw sample is paired with the baseline value
                                            // 131 positions earlier, which gives 2502 filtered
                                            // values.
                                            for (int c1 = 131; c1< zero_phase_shift_1.size(); c1++){

                                                filtered_1.add(reduced_lead_1.get(c1)- zero_phase_shift_1.get(c1));
                                            }

                                            chart1.clearValues();

                                            //**************Start code Add Convolve  ************//

                                            convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                            // Replacing the list keeps a single window of 2500
                                            // values ready for drawing.
                                            if (convolve_value_1.size()==0){

                                                convolve_value_1.addAll(convolve_value_buffer);
                                            }else {
                                                convolve_value_1.clear();
                                                chart1.clearValues();
                                                convolve_value_1.addAll(convolve_value_buffer);
                                            }
                                            //**************End code Add Convolve************//

                                            // Notch filter
                                            notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                            if (notch_value_1.size() == 0) {

                                                notch_value_1.addAll(notch_value_buffer);
                                            } else {

                                                notch_value_1.clear();
                                                chart1.clearValues();
                                                notch_value_1.addAll(notch_value_buffer);
                                            }

                                            notch_value_buffer.clear();
                                            // Clearing convolve buffer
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

                                            // Carry the stored samples into the next window
                                            for (int d_1 = 0; d_1 < stored_lead_1.size(); d_1++) {

                                                // The next window starts from the 64 carried
                                                // samples.
                                                array_lead_test_1.add(stored_lead_1.get(d_1));
                                            }

                                            stored_lead_1.clear();

                                        }

                                    } catch (Exception ignored) {


                                    }

                                }
                            }

                        }

                        // Moves count1 to the end of the list so the next pass reads only new
                        // packets.
                        count1 = Service_data.graph.get(Service_data.key).size();

                    } else {

                        if (key_value_1.size()==0) {
                            dataAlert_12_Lead_7.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }  catch (Exception ignored) {

            }

            }
        }
    };

    // Each pass of this loop starts a short checker thread for the disconnect flags, waits for one
    // parse pass on the UI thread, and then draws a finished window if one is ready.
    this.thread1= new Thread(new Runnable() {
        @Override
        public void run() {
            while (runFlag) {

                // A new thread on every pass reads the two flags and posts panel changes; each
                // posted runnable checks its flag again on the UI thread, since parsing may have
                // cleared it in the meantime.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (Cable_Disconnect_Flag) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {


                                    if (Cable_Disconnect_Flag) {

                                        // Clears the chart and shows only the cable panel.
                                        chart1.clearValues();
                                        chart1.fitScreen();

                                        layout_secs_12lead_7.setVisibility(View.GONE);
                                        text_mV_12lead_7.setVisibility(View.GONE);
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
                                @Override
                                public void run() {

                                    if (Electrode_Disconnect_Flag) {

                                        // Clears the chart and shows only the electrode panel.
                                        chart1.clearValues();
                                        chart1.fitScreen();

                                        layout_secs_12lead_7.setVisibility(View.GONE);
                                        text_mV_12lead_7.setVisibility(View.GONE);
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
                thread.start();

                // Parsing is skipped while ThreadFlag1 is false, but a window already in
                // notch_value_1 can still be drawn.
                if (ThreadFlag1) {

                    // Wait for the parse pass to finish so it never overlaps the plotting below.
                    FutureTask<Void> parseTask = new FutureTask<>(runnable1, null);
                    // Because this thread is not the UI thread, runOnUiThread posts the task, and
                    // get blocks here until the parse pass has finished.
                    runOnUiThread(parseTask);
                    try {
                        parseTask.get();
                    } catch (Exception ignored) {
                        // An interrupt from onPause lands here; the loop ends before drawing.
                        if (!runFlag) break;
                    }
                }

                try {

                    // Drawing waits for a full window; with any other size the loop goes straight
                    // to its next pass.
                    if (notch_value_1.size()==2500) {

                        lead_min_test_1 = Collections.min(notch_value_1);

                        for (int i = 0; i < 2500; i++) {

                            // Checked for every point because an out-of-range value empties the
                            // list partway through a sweep; from then on, later indices are
                            // skipped and only the sleeps remain.
                            if (notch_value_1.size() != 0) {

                                if (notch_value_1.get(i) != null) {

                                    // Because lead_min_test_1 is the window minimum, the
                                    // difference is never negative, so only the bound of 4 can
                                    // reject a value. Example: with a minimum of -0.8, a value of
                                    // 2.5 gives 3.3 and is plotted, while 3.4 gives 4.2 and ends
                                    // the sweep.
                                    if (((notch_value_1.get(i) - lead_min_test_1) < 4) && ((notch_value_1.get(i) - lead_min_test_1) > -1)) {

                                        final double point_1 = notch_value_1.get(i) - lead_min_test_1;
                                        // Points are posted rather than drawn here, so each
                                        // addEntry1 runs on the UI thread, and its null,
                                        // concurrent-modification and index exceptions are
                                        // ignored.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    addEntry1(point_1);

                                                } catch (NullPointerException ignored) {

                                                } catch (ConcurrentModificationException ignored1) {

                                                } catch (IndexOutOfBoundsException ignored2) {

                                                }
                                            }
                                        });

                                    } else {

                                        // An out-of-range point drops the rest of this window,
                                        // clears the chart and shows the wait toast.
                                        notch_value_1.clear();
                                        convolve_value_1.clear();
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast.show();
                                                chart1.clearValues();
                                            }
                                        });

                                    }
                                }
                            }

                            // 3 ms per index gives at least 7.5 s per 2500-point sweep, and the
                            // sleep still runs after the list has been emptied.
                            Thread.sleep(3);
                        }

                    // After a sweep both lists are emptied so the same window is not drawn twice;
                    // the clear is posted after all the point posts, so it runs after them.
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            chart1.clearValues();
                        }
                    });

                    }

                } catch (InterruptedException e) {
                    // An interrupt during a sleep leaves the sweep without posting the remaining
                    // points; it is logged, and the loop goes on only while runFlag is true.
                    e.printStackTrace();

                } catch (IndexOutOfBoundsException ignored) {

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
                // The interrupt breaks a blocked get or a sweep's sleep, so the thread exits
                // without finishing its current sweep.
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
                    // Waits for the old loop to exit before runFlag is set again; if that thread
                    // were still inside its loop when runFlag became true, it would keep running.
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

        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
        // runFlag belongs to this instance, so it is cleared unconditionally.
        runFlag = false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; after that the service is stopped, the loop
        // halted and MenuPage opened.
        super.onBackPressed();
        Intent intent_stopService= new Intent(graph12lead_7.this, Service_data.class);
        stopService(intent_stopService);

        ThreadFlag1 = false;
        runFlag = false;

            startActivity(new Intent(this,MenuPage.class));

    }

    /**
     * Computes outputLength sums of inputA[i + j] * inputB[BLen - 1 - j] without padding, so
     * inputA needs at least outputLength + BLen - 1 values; otherwise get throws
     * IndexOutOfBoundsException, which the caller's catch absorbs. Example with Filter and inputs
     * 0, 4, 8: the first output is 0 * 0.25 + 4 * 0.5 + 8 * 0.25 = 4.
     */
    List<Double> convolve(List<Double> inputA, double[] inputB, int BLen, int outputLength) {

        // Initialize the output
        List<Double> outputValue = new ArrayList<>();

        // Perform the convolution
        // Apply the Filter

        for (int i = 0; i < outputLength; i++) {

            double conval = 0;
            for (int j = 0; j < BLen; j++) {

                conval += inputA.get(i + j) * inputB[BLen - 1 - j];

            }
            // Inserting at index i, which always equals the current size, appends the value.
            outputValue.add(i, conval);
        }
        return outputValue;
    }
    /**
     * Labels for the left axis; the values 0 to 4 select these entries.
     */
    String[] YAxisLables = {"0","1","2","3","4"};

    /*********************function call for service check running********************/

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services and matches by fully qualified class name; Integer.MAX_VALUE
        // requests as many entries as the system will return.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
