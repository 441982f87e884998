/*
 * Shows one live ECG lead, stored under the key "Lead5_6", on a scrolling chart. A service appends
 * packet strings to a shared list; here they are parsed, filtered in windows of 2697 samples and
 * drawn 2500 points at a time. After the views are set up, addListenerOnButton resets the buffers,
 * selects the key and, 25 seconds later, calls feedMultiple1. That starts a loop thread which
 * keeps posting runnable1 to the UI thread, where new lines are parsed and each full window is
 * smoothed, baseline-corrected, convolved and notch-filtered into notch_value_1. The same loop
 * takes each 2500-value block from that synchronized list and posts its points one at a time.
 * runFlag ends the loop, the static ThreadFlag1 gates the parsing, and onPause and onResume end
 * and restart the loop thread.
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
 * All state belongs to one instance except the lead buttons and ThreadFlag1, which are static and
 * so shared with any other instance of this class.
 */
public class graph6lead_6 extends Activity {

    /**
     * Static, so onDestroy checks each button's context to tell whether the buttons still belong
     * to this instance; addListenerOnButton reassigns them from the layout.
     */
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;
    /**
     * Gates the parsing: the loop posts runnable1 only while it is true, and runnable1 does
     * nothing when it is false. Every lead switch, the report button, the no-data OK button and
     * the back key clear it.
     */
    public static Boolean ThreadFlag1 = false;
    /**
     * Created in onCreate on the UI thread, so the disconnect view changes posted from worker
     * threads run there.
     */
    Handler mHandler;
    RadioButton all_6_lead_no_6_6;
    TextView text_mV_6lead_6;
    LinearLayout layout_secs_6lead_6, electrode_disconnected_layout, cable_disconnected_layout;
    /**
     * Set by runnable1 from the latest 'd', 'c' or "l8" line and read by the short worker threads
     * the loop starts on each pass; an "l8" line clears both.
     */
    boolean Electrode_Disconnect_Flag = false, Cable_Disconnect_Flag = false;
    LinearLayout avi;
    /**
     * Shown when the shared list for this key is empty; its OK button leaves for the menu.
     */
    CardView dataAlert_6_Lead_6;
    public Button report_btn;
    Button dataAlertOkBtn_6_Lead_6;
    private LineChart chart1;
    /**
     * Hands the finished 2500-value block from runnable1 to the loop thread. It is synchronized so
     * that the loop's copy-and-clear, done while holding the list's lock, cannot interleave with
     * runnable1's clear and addAll.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    List<Double> notch_value_buffer= new ArrayList<>();
    /**
     * Three-tap kernel used by convolve. Its weights add up to 1, so a flat signal keeps its
     * level, e.g. 0.25·2 + 0.5·2 + 0.25·2 = 2.
     */
    double[] Filter = new double[]{0.25, 0.5, 0.25};
    int FilLen = 3;
    /**
     * Number of convolved values made from each window; it matches the 2500-point chart width and
     * the block size the loop waits for.
     */
    int outputLength = 2500;
    List<Double> convolve_value_1 = new ArrayList<>();
    List<Double> convolve_value_buffer = new ArrayList<>();
    private Thread thread1;
    /**
     * Keeps the loop thread running. onPause, onDestroy, the back key and every button that leaves
     * the screen clear it, and the while loop then ends at its next check.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Three successive 100-sample moving averages: avgMov_1 from sgTrend_1, avgMov_1_1 from
     * avgMov_1, then avgMov_1_2 from avgMov_1_1. Each window fills all three to 2633 values and
     * clears them afterwards.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * The last 64 raw samples of a full window. They are carried over as the start of the next
     * window, so the edges trimmed by the smoother are covered again.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    int stored_count1 = 0;
    /**
     * avgMov_1_2 rotated right by 131 places, so the baseline subtracted from raw sample i is
     * avgMov_1_2[i - 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples 32 to 2664 of the window, aligned index by index with sgTrend_1.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    SGFilter sgFilter;
    /**
     * Savitzky–Golay window of 32 points on each side with a degree-1 polynomial. nl + nr = 64 is
     * also the number of samples carried to the next window.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;
    /**
     * Running total used by computeMovingAverage; it is a field, so every call reuses it.
     */
    double sum;
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * Incoming samples, already scaled by 0.001, collected until the window holds 2697.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Minimum of the block being drawn; every point is plotted relative to it.
     */
    Double lead_min_test_1;
    /**
     * Holds the first samples parsed in the opening pass; they never enter the filter window.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    /**
     * String flag: "false" until array_lead_1 has 24 samples, then "true".
     */
    String Lead_1_minimum = "false";
    private AVLoadingIndicatorView avi_anim;


    /**
     * Shown by the loop thread whenever a block has a point outside the drawable range.
     */
    Toast toast;
    /**
     * Number of lines in the shared list that runnable1 has already handled; 0 means the next run
     * reads the whole list.
     */
    int count1=0;
    /**
     * Tick labels for the whole-number y positions 0 to 4.
     */
    String YAxisLables[] = {"0", "1", "2", "3", "4"};

    /**
     * Builds the chart and its axes, wires the no-data OK button and the report button, then calls
     * addListenerOnButton, which schedules the drawing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph6lead_6);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();
        // Set before the loop exists, so the loop started 25 seconds later runs. onPause also
        // reads it to decide whether the loop must be restarted.
        runFlag = true;
        dataAlert_6_Lead_6=(CardView)findViewById(R.id.dataAlert_6_Lead_6);
        dataAlertOkBtn_6_Lead_6=(Button)findViewById(R.id.dataAlertOkBtn_6_Lead_6);
        // Stops the data service, clears both flags and opens the menu. This screen itself is not
        // finished here.
        dataAlertOkBtn_6_Lead_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(graph6lead_6.this, Service_data.class);
                stopService(intent2);
                graph6lead_6.ThreadFlag1 = runFlag = false;
                Intent intent = new Intent(graph6lead_6.this, MenuPage.class);
                startActivity(intent);
            }
        });
        // Built once and reused for every window; the coefficients are recomputed in each window
        // from nl, nr and degree.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_6lead_6 = (LinearLayout) findViewById(R.id.layout_secs_6lead_6);
        text_mV_6lead_6 = (TextView) findViewById(R.id.text_mV_6lead_6);
        chart1 = (LineChart) findViewById(R.id.chart5_1);
        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);
        report_btn = (Button) findViewById(R.id.report_btn_5);


        Intent intent = getIntent();
        // The name of the loading animation's indicator comes from the caller's intent extra.
        String indicator = intent.getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);

        Service_data.report_service_flag=false;
        Service_data.sendservice_flag=false;

        chart1.setEnabled(true);
        // enable touch gestures
        chart1.setTouchEnabled(true);
        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);
        // Starts with empty chart data; addEntry1 adds the single data set when the first point
        // arrives.
        LineData data1 = new LineData();
        data1.setValueTextColor(Color.WHITE);
        chart1.setData(data1);
        Legend l1 = chart1.getLegend();
        l1.setEnabled(false);
        chart1.getDescription().setEnabled(false);

        chart1.setDrawMarkers(false);

        // get the legend
        l1 = chart1.getLegend();

        // modify the legend ...
        l1.setForm(Legend.LegendForm.LINE);
        l1.setTextColor(Color.WHITE);

        // The labels are white on the white chart background, so only the grid lines show.
        XAxis x1 = chart1.getXAxis();
        x1.setTextColor(Color.WHITE);
        x1.setTextSize(0);
        x1.setDrawGridLines(true);
        // The x range 0 to 2500 matches one block; with granularity 250 and 10 labels, each grid
        // step is 250 points.
        x1.setAxisMinimum(0f);
        x1.setAxisMaximum(2500);
        x1.setGranularity(250);
        x1.setLabelCount(10);
        x1.setAvoidFirstLastClipping(true);
        x1.setEnabled(true);
        x1.setDrawAxisLine(false);

        YAxis y1 = chart1.getAxisLeft();
        // The index formatter maps the whole-number y positions 0 to 4 to the matching labels.
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(YAxisLables);
        y1.setValueFormatter(formatter);
        y1.setTextColor(Color.BLACK);
        y1.setDrawGridLines(true);
        y1.setDrawAxisLine(false);
        // y runs from -1 to 4, the band the loop allows for a point after the block minimum is
        // subtracted. That difference is never negative, so the part below 0 stays empty.
        y1.setAxisMinimum(-1f);
        y1.setAxisMaximum(4);
        y1.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();

        rightAxis.setEnabled(false);
        // Created here on the UI thread and shown later from the loop thread.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();


        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free space on external storage in MiB. For example, 4096-byte blocks with 25,600
                // available give 104,857,600 / 1,048,576 = 100, which is not below 100, so the
                // report opens.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long Free = (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()) / (1024 * 1024);
                if (Free < 100) {
                    // Any failure while building or showing the dialog is swallowed.
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                graph6lead_6.this).create();
                        // Setting Dialog Title
                        alertDialog.setTitle("Not Enough free Space");
                        // Setting Dialog Message
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        // Showing Alert Message
                        alertDialog.show();
                    } catch (Exception e) {

                    }
                } else {
                    // Starts the battery alert service only when no running service has its class
                    // name.
                    Intent serviceIntent = new Intent(graph6lead_6.this, Service_BatteryAlert.class);
                    boolean isRunning = isMyServiceRunning(Service_BatteryAlert.class);
                    if (!isRunning) {
                        startService(serviceIntent);
                    }
                    // The service's raw buffers are emptied and both flags cleared before the
                    // report screen opens, so this screen's loop ends and parsing stops.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent1 = new Intent(graph6lead_6.this, ECGReportDataCollection.class);
                    startActivity(intent1);
                }
            }
        });
    }

    /**
     * Mean of the list, kept in the sum field and cast to float: [1, 2, 3] gives 6 / 3 = 2.0. An
     * empty list would give 0/0, which is NaN; the callers here always pass between 1 and 100
     * values.
     */
    float computeMovingAverage(ArrayList<Double> arr) {
        sum = 0;
        for (int i = 0; i < arr.size(); i++) {
            sum += arr.get(i);
        }
        return (float) (sum / arr.size());
    }

    /**
     * Called once from onCreate. It binds the lead buttons, resets every buffer, selects this lead
     * on the service and schedules the first drawing; each other button leaves for its own screen.
     */
    public void addListenerOnButton() {

        Lead5_1 = (RadioButton) findViewById(R.id.Lead5_1);
        Lead5_2 = (RadioButton) findViewById(R.id.Lead5_2);
        Lead5_3 = (RadioButton) findViewById(R.id.Lead5_3);
        Lead5_4 = (RadioButton) findViewById(R.id.Lead5_4);
        Lead5_5 = (RadioButton) findViewById(R.id.Lead5_5);
        Lead5_6 = (RadioButton) findViewById(R.id.Lead5_6);
        all_6_lead_no_6_6 = (RadioButton) findViewById(R.id.all_6_lead_no_6_6);
            // All pipeline state restarts empty, so a window never mixes samples from an earlier
            // visit.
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
        Lead5_6.setChecked(true);
        // The service's outgoing bytes and its key are set together; the key selects which list in
        // Service_data.graph runnable1 reads.
        Service_data.bytes = new byte[]{0x08};
        count1 = 0;
        Service_data.key = "Lead5_6";
        TextView tv5_6 = (TextView) findViewById(R.id.battery_6_n_6);
        tv5_6.setText("");

        // Count starts at the size of any list already stored under this key. Otherwise an empty
        // list is added, so the list exists when runnable1 first reads it.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> d2 = new ArrayList<>();

            Service_data.graph.put(Service_data.key, d2);

        }

        // The chart and its labels stay hidden behind the loading view until the delayed runnable
        // shows them.
        layout_secs_6lead_6.setVisibility(View.GONE);
        text_mV_6lead_6.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 25,000 ms the chart is shown and feedMultiple1 starts the loop. Posting on chart1
        // runs this on the UI thread.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_6lead_6.setVisibility(View.VISIBLE);
                text_mV_6lead_6.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();


            }
        }, 25000);
        // Set now, but nothing is parsed until feedMultiple1 starts the loop.
        ThreadFlag1 = true;

        // Each lead button clears the chart and the three output lists, ends the loop and parsing
        // through both flags, and opens that lead's screen. The buttons that follow repeat these
        // steps.
        Lead5_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear chart values
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, graph6lead_1.class);
                startActivity(intent);
            }
        });

        Lead5_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear chart values
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, graph6lead_2.class);
                startActivity(intent);
            }
        });

        Lead5_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear chart values
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();


                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, graph6lead_3.class);
                startActivity(intent);
            }
        });

        Lead5_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear chart values
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, graph6lead_4.class);
                startActivity(intent);
            }
        });

        Lead5_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear chart values
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, graph6lead_5.class);
                startActivity(intent);
            }
        });

        // The all-leads button does the same but opens the combined six-lead chart.
        all_6_lead_no_6_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_6.this, All6LeadGraph.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Runs on the UI thread through postEntry1. A point's x is the data set's current entry count,
     * so points are numbered 0, 1, 2, … from when the set was created. When the chart data has no
     * first data set, a styled one from createSet is added first.
     */
    private void addEntry1(double data) {

        LineData d1 = chart1.getData();

        if (d1 != null) {

            ILineDataSet set2 = d1.getDataSetByIndex(0);

            if (set2 == null) {
                set2 = createSet();
                d1.addDataSet(set2);
            }

            // The double becomes a float through its decimal string: 0.125 becomes "0.125" and
            // then 0.125f.
            d1.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(data))), 0);
            d1.notifyDataChanged();
            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();
            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);
            // move to the latest entry
            chart1.moveViewToX(d1.getEntryCount());

        }
    }


    // Chart changes from the drawing thread are posted to the UI thread, in order.
    private void postEntry1(final double data) {
        // Each call queues one runnable, so a full block queues 2500 of them, 3 ms apart. Chart
        // errors are dropped, so one bad point does not stop the rest.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    addEntry1(data);
                } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                }
            }
        });
    }

    /**
     * Clears convolve_value_1 and the chart on the UI thread, the thread runnable1 also uses for
     * that list, so the two never touch it at once.
     */
    private void clearChartOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                convolve_value_1.clear();
                chart1.clearValues();
            }
        });
    }

    /**
     * Styles the single line: holo blue, width 2, circle radius 1, no value labels. It starts with
     * no entries.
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
     * Builds runnable1, which parses new lines and fills notch_value_1, and starts thread1, which
     * loops while runFlag is true. Each pass starts a worker for the disconnect views, posts
     * runnable1 to the UI thread when ThreadFlag1 allows it, and draws any full block.
     */
    private void feedMultiple1() {



        // Interrupting a previous loop thread makes its current or next sleep throw, which
        // abandons the block it is drawing; runFlag still decides whether it keeps looping.
        if (thread1 != null)
            thread1.interrupt();

        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Runs on the UI thread, so it may change views directly. An early return leaves
                // count1 unchanged.
                if (ThreadFlag1 == true) {

                    // The first run reads the shared list from index 0; later runs read only lines
                    // added since count1.
                    if (count1 == 0) {
                        try {
                            ArrayList<String> data = new ArrayList<>();
                            data = Service_data.graph.get(Service_data.key);

                            // An empty list shows the no-data card and stops this run.
                            if(data.size() == 0){
                                if(data.size() == 0){
                                    dataAlert_6_Lead_6.setVisibility(View.VISIBLE);
                                }
                                return;
                            }else{
                                dataAlert_6_Lead_6.setVisibility(View.GONE);
                            }

                            // Each line is classified by the first test that matches. A 'd' marks
                            // an electrode disconnect; otherwise a 'c' marks a cable disconnect;
                            // otherwise "l8" marks samples. A line matching none of these is
                            // skipped.
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    // The battery text is refreshed from the service whenever that
                                    // value is non-empty.
                                    if(!Service_data.Device_Battery_Value.equals("")){
                                        TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                        tv2.setText(Service_data.Device_Battery_Value);
                                    }

                                } else if (data.get(i).contains("c")) {

                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Service_data.Device_Battery_Value.equals("")){
                                        TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                        tv2.setText(Service_data.Device_Battery_Value);
                                    }

                                } else if (data.get(i).contains("l8")) {


                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;


                                    // A sample line undoes any disconnect screen by showing the
                                    // chart again and hiding both disconnect layouts.
                                    layout_secs_6lead_6.setVisibility(View.VISIBLE);
                                    text_mV_6lead_6.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);


                                    // A line without 'h' has no separated[1] and is skipped.
                                    String[] separated = data.get(i).split("h");
                                    if (separated.length < 2)
                                        continue;


                                    String last_char = separated[1];
                                    String[] mainString = last_char.split("l");
                                    if(!Service_data.Device_Battery_Value.equals("")){
                                        TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                        tv2.setText(Service_data.Device_Battery_Value);
                                    }

                                    // The text before 'h', split on ':', gives the samples:
                                    // "100:250:…" yields 0.1 and 0.25 after scaling by 0.001. Up
                                    // to 24 are read. A missing index or an unparsable value
                                    // throws, and the per-sample catch turns that into a skip.
                                    String[] separated1 = separated[0].split(":");
                                    // Only in the opening pass: until array_lead_1 holds 24
                                    // samples, whole lines go there instead of into the window.
                                    if (Lead_1_minimum.equals("false")) {
                                        for (int s = 0;s <= 23; s++) {
                                            try {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                array_lead_1.add(Double.valueOf(separated1[s]) * 0.001d);
                                                if(array_lead_1.size() == 24){
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    } else {
                                        for (int r = 0;r <= 23; r++) {
                                            try {
                                                array_lead_test_1.add(Double.valueOf(separated1[r]) * 0.001d);
                                                // A full window is 2697 samples: 64 carried from the
                                                // previous window plus 2633 new ones, or 2697 new
                                                // ones the first time.
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] x2 = new double[array_lead_test_1.size()];
                                                    for (int i1 = 0; i1 < array_lead_test_1.size(); i1++) {
                                                        x2[i1] = array_lead_test_1.get(i1);
                                                    }
                                                    // Savitzky–Golay smoothing gives the trend. With
                                                    // 2697 values back, indices 32 to 2664 keep 2633
                                                    // values and drop 32 at each edge; the raw samples
                                                    // at the same indices go to reduced_lead_1.
                                                    double[] y2 = sgFilter.smooth(x2, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    for (int i2 = 32; i2 < y2.length - 32; i2++) {
                                                        sgTrend_1.add(y2[i2]);
                                                        reduced_lead_1.add(array_lead_test_1.get(i2));
                                                    }
                                                    // Raw samples 2633 to 2696, the last 64, are kept to
                                                    // start the next window.
                                                    for (int i3 = 2633; i3 <= 2696; i3++) {
                                                        stored_lead_1.add(array_lead_test_1.get(i3));
                                                    }

                                                    // First moving average. The first 2533 outputs each
                                                    // average 100 values, the last covering 2532 to
                                                    // 2631. The final 100 outputs average what is left
                                                    // to the end, from 100 values down to 1, so avgMov_1
                                                    // has 2633 values, like sgTrend_1.
                                                    ArrayList<Double> temp2 = new ArrayList<>();
                                                    for (int io = 0; io < 2533; io++) {
                                                        temp2 = new ArrayList<>(sgTrend_1.subList(io, io + 100));
                                                        avgMov_1.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip = 2533; ip < sgTrend_1.size(); ip++) {
                                                        temp2 = new ArrayList<>(sgTrend_1.subList(ip, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(temp2));
                                                    }

                                                    // avgMov sliding window 2

                                                    for (int i4 = 0; i4 < 2533; i4++) {
                                                        temp2 = new ArrayList<>(avgMov_1.subList(i4, i4 + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip1 = 2533; ip1 < avgMov_1.size(); ip1++) {
                                                        temp2 = new ArrayList<>(avgMov_1.subList(ip1, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(temp2));
                                                    }

                                                    // avgMov sliding window 3

                                                    for (int i4 = 0; i4 < 2533; i4++) {
                                                        temp2 = new ArrayList<>(avgMov_1_1.subList(i4, i4 + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip1 = 2533; ip1 < avgMov_1_1.size(); ip1++) {
                                                        temp2 = new ArrayList<>(avgMov_1_1.subList(ip1, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(temp2));
                                                    }
                                                    // Rotation by 131: the last 131 averages come first,
                                                    // then the first 2502. With 2633 values, entry i for
                                                    // i ≥ 131 equals avgMov_1_2[i - 131].
                                                    for (int i5 = avgMov_1_2.size() - 131; i5 < avgMov_1_2.size(); i5++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i5));
                                                    }
                                                    for (int i6 = 0; i6 < avgMov_1_2.size() - 131; i6++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i6));
                                                    }
                                                    // Baseline removal starts at 131 and skips the
                                                    // wrapped-around part: filtered_1[k] =
                                                    // reduced_lead_1[k + 131] − avgMov_1_2[k] for k from
                                                    // 0 to 2501, giving 2502 values.
                                                    for (int i7 = 131; i7 < zero_phase_shift_1.size(); i7++) {
                                                        filtered_1.add(reduced_lead_1.get(i7) - zero_phase_shift_1.get(i7));
                                                    }
                                                    chart1.clearValues();
                                                    // convolve needs outputLength + FilLen − 1 = 2502
                                                    // inputs, exactly the size of filtered_1; with fewer
                                                    // it would throw IndexOutOfBoundsException.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                    // Both branches end with convolve_value_1 holding
                                                    // only the latest window's 2500 values.
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }

                                                    // The notch filter receives convolve_value_1 as an
                                                    // ArrayList, its declared type, and its output
                                                    // replaces notch_value_1. That addAll on the
                                                    // synchronized list cannot run during the loop
                                                    // thread's locked copy-and-clear.
                                                    notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    } else {
                                                        notch_value_1.clear();
                                                        chart1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }

                                                    // The intermediate lists are emptied and
                                                    // array_lead_test_1 restarts with the 64 carried
                                                    // samples, so the next window needs 2633 more.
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
                                                    for (int i8 = 0; i8 < stored_lead_1.size(); i8++) {
                                                        array_lead_test_1.add(stored_lead_1.get(i8));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                            count1 = Service_data.graph.get(Service_data.key).size();
                        } catch (Exception e) {

                        }
                    } else {
                        // Later runs apply the same checks and classification, but only to lines
                        // from count1 on.
                        try {
                            ArrayList<String> data1 = new ArrayList<>();
                            data1 = Service_data.graph.get(Service_data.key);

                            if(data1.size() == 0){
                                if(data1.size() == 0){
                                    dataAlert_6_Lead_6.setVisibility(View.VISIBLE);
                                }
                                return;
                            }else{
                                dataAlert_6_Lead_6.setVisibility(View.GONE);
                            }
                            // When no new line has arrived, nothing happens and count1 stays the
                            // same.
                            if (data1.size() > count1) {
                                for (int j = count1; j < data1.size(); j++) {
                                    if (data1.get(j).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        if(!Service_data.Device_Battery_Value.equals("")){
                                            TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                            tv2.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (data1.get(j).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if(!Service_data.Device_Battery_Value.equals("")){
                                            TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                            tv2.setText(Service_data.Device_Battery_Value);
                                        }

                                    } else if (data1.get(j).contains("l8")) {


                                        Cable_Disconnect_Flag=false;
                                        Electrode_Disconnect_Flag=false;
                                        layout_secs_6lead_6.setVisibility(View.VISIBLE);
                                        text_mV_6lead_6.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String[] separated = data1.get(j).split("h");
                                        if (separated.length < 2)
                                            continue;
                                        String last_char=separated[1];
                                        String[] mainString = last_char.split("l");
                                        if(!Service_data.Device_Battery_Value.equals("")){
                                            TextView tv2 = (TextView) findViewById(R.id.battery_6_n_6);
                                            tv2.setText(Service_data.Device_Battery_Value);
                                        }
                                        String[] separated1 = separated[0].split(":");


                                        // Unlike the opening pass, every sample goes straight into
                                        // the window, whatever Lead_1_minimum holds.
                                        for (int s = 0;s <= 23; s++) {
                                            try {
                                                array_lead_test_1.add(Double.valueOf(separated1[s]) * 0.001d);
                                                // Same window processing as in the opening pass:
                                                // smooth, three moving averages, rotated baseline
                                                // subtraction, convolution and notch filter, then
                                                // carry over 64 samples.
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] x2 = new double[array_lead_test_1.size()];
                                                    for (int i1 = 0; i1 < array_lead_test_1.size(); i1++) {
                                                        x2[i1] = array_lead_test_1.get(i1);
                                                    }
                                                    double[] y2 = sgFilter.smooth(x2, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    for (int i2 = 32; i2 < y2.length - 32; i2++) {
                                                        sgTrend_1.add(y2[i2]);
                                                        reduced_lead_1.add(array_lead_test_1.get(i2));
                                                    }
                                                    for (int i3 = 2633; i3 <= 2696; i3++) {
                                                        stored_lead_1.add(array_lead_test_1.get(i3));
                                                    }

                                                    ArrayList<Double> temp2 = new ArrayList<>();
                                                    for (int io = 0; io < 2533; io++) {
                                                        temp2 = new ArrayList<>(sgTrend_1.subList(io, io + 100));
                                                        avgMov_1.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip = 2533; ip < sgTrend_1.size(); ip++) {
                                                        temp2 = new ArrayList<>(sgTrend_1.subList(ip, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(temp2));
                                                    }

                                                    // avgMov sliding window 2

                                                    for (int i4 = 0; i4 < 2533; i4++) {
                                                        temp2 = new ArrayList<>(avgMov_1.subList(i4, i4 + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip1 = 2533; ip1 < avgMov_1.size(); ip1++) {
                                                        temp2 = new ArrayList<>(avgMov_1.subList(ip1, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(temp2));
                                                    }

                                                    // avgMov sliding window 3

                                                    for (int i4 = 0; i4 < 2533; i4++) {
                                                        temp2 = new ArrayList<>(avgMov_1_1.subList(i4, i4 + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int ip1 = 2533; ip1 < avgMov_1_1.size(); ip1++) {
                                                        temp2 = new ArrayList<>(avgMov_1_1.subList(ip1, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(temp2));
                                                    }
                                                    for (int i5 = avgMov_1_2.size() - 131; i5 < avgMov_1_2.size(); i5++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i5));
                                                    }
                                                    for (int i6 = 0; i6 < avgMov_1_2.size() - 131; i6++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i6));
                                                    }
                                                    for (int i7 = 131; i7 < zero_phase_shift_1.size(); i7++) {
                                                        filtered_1.add(reduced_lead_1.get(i7) - zero_phase_shift_1.get(i7));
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

                                                    notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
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
                                                    for (int i8 = 0; i8 < stored_lead_1.size(); i8++) {
                                                        array_lead_test_1.add(stored_lead_1.get(i8));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }


                                        }


                                    }
                                }
                                count1 = Service_data.graph.get(Service_data.key).size();

                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };

        // The loop thread never pauses between passes; it sleeps only while drawing a block, 3 ms
        // per point.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass reads runFlag; once it is false, the loop ends after the block being
                // drawn, unless an interrupt cuts the sleep short.
                while (runFlag) {
                    // Each pass starts a short worker that posts a view change to the UI thread
                    // for each set disconnect flag. The flag is checked again there because a
                    // newer sample line may have cleared it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Cable_Disconnect_Flag) {

                                            // Cable disconnect: the chart is emptied and its zoom
                                            // reset, and only the cable layout stays visible.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_6.setVisibility(View.GONE);
                                            text_mV_6lead_6.setVisibility(View.GONE);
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
                                            // Electrode disconnect: the same reset, with only the
                                            // electrode layout visible.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_6.setVisibility(View.GONE);
                                            text_mV_6lead_6.setVisibility(View.GONE);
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
                    // runnable1 is queued on the UI thread; the loop does not wait for it to
                    // finish.
                    if (ThreadFlag1) {

                        runOnUiThread(runnable1);

                    }
                    try {
                        List<Double> block = new ArrayList<Double>();
                        // The block is taken only when notch_value_1 holds exactly 2500 values; it
                        // is copied and emptied under the list's lock.
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                block.addAll(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        // The block is empty when no full block was ready, so the pass only posted
                        // runnable1 and loops again.
                        if (block.size() == 2500) {
                            // Every point is drawn relative to the block minimum, so the lowest
                            // point sits at y = 0. With a minimum of −0.4, a value of 1.1 is drawn
                            // at 1.5.
                            lead_min_test_1 = Collections.min(block);
                            for (int i1 = 0; i1 < 2500; i1++) {
                                if (block.size() != 0) {
                                    if (block.get(i1) != null) {
                                        // A difference from 0 up to but not including 4 is drawn.
                                        // One at 4 or above shows the toast, empties the block and
                                        // clears the chart; the remaining iterations then find the
                                        // block empty but still sleep 3 ms each.
                                        if ((block.get(i1) - lead_min_test_1) < 4 && (block.get(i1) - lead_min_test_1) > (-1)) {
                                            try {
                                                postEntry1((block.get(i1) - lead_min_test_1));
                                            } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException ignored) {


                                            }
                                        } else {
                                            toast.show();
                                            block.clear();
                                            clearChartOnUi();
                                        }
                                    }
                                }
                                // At 3 ms per point, one block takes at least 2500 × 3 = 7.5 s.
                                Thread.sleep(3);
                            }
                            // The block was taken out of notch_value_1 before drawing, so
                            // runnable1 can store the next one meanwhile.
                            block.clear();
                            // After a block, the chart and convolve_value_1 are cleared on the UI
                            // thread, queued behind all of the block's points.
                            clearChartOnUi();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from onPause or feedMultiple1 lands here during a sleep.
                        // The rest of that block is not drawn, and the while loop checks runFlag
                        // again.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {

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
            // loopPaused is set only when the loop was meant to run, so a screen already left
            // through a button, with runFlag false, is not restarted.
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
        // join waits until the old loop thread has left its while loop, so the new loop does not
        // run beside it. Setting runFlag before the join could let the old loop carry on.
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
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
    public void onDestroy(){
        super.onDestroy();
        // Ends this instance's loop at its next check.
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

    @Override
    public void onBackPressed() {
        // super finishes this screen; then the data service is stopped, both flags are cleared and
        // the menu opens.
        super.onBackPressed();
        Intent intent = new Intent(this, Service_data.class);
        stopService(intent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intent1 = new Intent(this, MenuPage.class);
        startActivity(intent1);
    }

    /**
     * Valid convolution of f with a kernel g of length m, giving n outputs: result[i] =
     * f[i]·g[m−1] + f[i+1]·g[m−2] + … + f[i+m−1]·g[0], so f needs at least n + m − 1 values. With
     * g = {0.25, 0.5, 0.25} and f = 1, 2, 3, result[0] = 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> f, double[] g, int m, int n) {
        double result;
        List<Double> cnv = new ArrayList<>();

        for (int i = 0; i < n; i++) {

            // Convolution At Each Position
            result = 0;
            for (int j = 0; j < m; j++) {
                result += f.get(i + j) * g[m - 1 - j];
            }
            // add(i, …) with i equal to the current size appends, so the results stay in order.
            cnv.add(i, result);
        }

        return cnv;
    }
    /**
     * Compares the class's name with each running service the ActivityManager reports and returns
     * true on the first match, false when none matches.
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
