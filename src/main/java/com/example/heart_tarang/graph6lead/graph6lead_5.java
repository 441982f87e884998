/*
 * Shows a single lead signal on a scrolling line chart, taking text records that a background
 * service collects in the shared map Service_data.graph under the key "Lead5_5". A worker loop
 * keeps posting a parsing task to the UI thread. That task turns new records into sample values,
 * and for every 2697 samples it runs Savitzky-Golay smoothing, three moving-average passes for
 * baseline removal, a three-tap convolution and a notch filter, which leaves a 2500-sample block
 * in notch_value_1. The same loop takes each finished block, shifts it so its lowest value sits at
 * 0 and plots it point by point. It also starts helper threads that swap in the cable or electrode
 * panels when records report a disconnect. The static run flag and lead radio buttons are shared
 * with the sibling lead screens, which those buttons open.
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

public class graph6lead_5 extends Activity {
    /**
     * Savitzky-Golay smoother built in onCreate with 32 points on each side; a ZeroEliminator
     * preprocessor is appended to it before any block is smoothed.
     */
    SGFilter sgFilter;
    /**
     * Holds the notch filter's result for one block until it is copied into notch_value_1; it is
     * cleared after each filter run.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Hand-off between the filter chain, which runs on the UI thread and puts in 2500 values, and
     * the drawing loop, which takes them out. The loop's synchronized block on this list makes the
     * size check, copy and clear one step.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    /**
     * Static, so every instance of this screen sees the same value. The parsing task does nothing
     * while it is false, and each exit path (lead buttons, data alert, report, back, onDestroy of
     * the screen that owns the buttons) sets it false.
     */
    public static Boolean ThreadFlag1 = false;
    /**
     * The drawing loop started by feedMultiple1; onPause interrupts it and onResume joins it
     * before starting a new one.
     */
    private Thread thread1;
    //DATA ALERT FLAG
    CardView dataAlert_6_Lead_5;
    /**
     * Created on the UI thread in onCreate, so the disconnect-panel updates the helper threads
     * post through it run on the UI thread.
     */
    Handler mHandler;
    Button dataAlertOkBtn_6_Lead_5;
    /**
     * Written by the parsing task on the UI thread and read by the helper threads that the drawing
     * loop starts.
     */
    boolean Cable_Disconnect_Flag = false, Electrode_Disconnect_Flag = false;
    /**
     * Lowest value of the block being drawn; subtracting it places the trace's bottom at 0 on the
     * y axis.
     */
    Double lead_min_test_1;
    TextView text_mV_6lead_5;
    LinearLayout layout_secs_6lead_5, avi, electrode_disconnected_layout, cable_disconnected_layout;

    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * The weights add up to 1, so a constant input passes through convolve unchanged. Because they
     * are symmetric, the reversed indexing in convolve gives the same result as forward indexing.
     */
    double[] Filter =
            {
                    0.25,
                    0.50,
                    0.25
            };
    /**
     * FilLen is the kernel length. outputLength is both the number of convolution outputs and the
     * block size the loop draws. convolve reads FilLen - 1 = 2 samples beyond the last output, so
     * it needs 2502 inputs, which is what the filter chain produces.
     */
    int
            FilLen = 3,
            outputLength = 2500;
    /**
     * Convolution result passed to the notch filter; that call casts it to ArrayList, so it has to
     * stay an ArrayList.
     */
    List<Double> convolve_value_1 = new ArrayList<>();

    private AVLoadingIndicatorView avi_anim;
    private LineChart chart1;
    Toast toast;
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;
    RadioButton all_6_lead_no_6_5;
    public Button report_btn;


    /**
     * Keeps the drawing loop running; set true in onCreate and onResume, and false by every exit
     * path and by onPause.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    /**
     * Working lists for one filter run, all cleared afterwards. sgTrend_1 and reduced_lead_1 hold
     * 2633 smoothed and raw samples. The three avgMov lists are successive moving-average passes
     * of that length, zero_phase_shift_1 is the last pass rotated by 131, and filtered_1 holds the
     * 2502 baseline-removed samples.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * The last 64 input samples of a block, copied back into array_lead_test_1 after the run so
     * the next block starts with them.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    int stored_count1 = 0;
    double sum;
    /**
     * A window of 32 + 1 + 32 = 65 points fitted with a degree-1 (straight line) polynomial.
     */
    int nl = 32, nr = 32, degree = 1;

    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * Collects scaled samples from the records until it holds 2697; after each run it is refilled
     * with the 64 carried samples from stored_lead_1.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Receives the samples of the first parsed sample record while Lead_1_minimum is "false";
     * those samples never enter the filter chain.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    //for checking the lead1
    String Lead_1_minimum = "false";

    /**
     * Number of shared records already parsed. At 0, the next parse starts from the list's first
     * record and sets aside the first sample record in array_lead_1.
     */
    int count1 = 0;

    /**
     * IndexAxisValueFormatter labels axis value n with entry n, so the grid lines at 0 to 4 read
     * "0" to "4".
     */
    String[] YAxisLables =
            {
                    "0", "1", "2", "3", "4"

            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph6lead_5);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();
        runFlag = true;

        dataAlert_6_Lead_5=(CardView)findViewById(R.id.dataAlert_6_Lead_5);
        dataAlertOkBtn_6_Lead_5=(Button)findViewById(R.id.dataAlertOkBtn_6_Lead_5);
        dataAlertOkBtn_6_Lead_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the data service and both loop flags, then opens the menu. This screen is
                // not finished here; its onDestroy later releases the shared buttons.
                Intent SF = new Intent(graph6lead_5.this, Service_data.class);
                stopService(SF);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_5.this, MenuPage.class);
                startActivity(intent);
            }
        });


        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_6lead_5 = (LinearLayout) findViewById(R.id.layout_secs_6lead_5);
        text_mV_6lead_5 = (TextView) findViewById(R.id.text_mV_6lead_5);
        chart1 = (LineChart) findViewById(R.id.chart5_1);
        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);
        report_btn = (Button) findViewById(R.id.report_btn_5);
        Intent intent = getIntent();
        // The "indicator" extra goes straight to setIndicator and picks the loading animation's
        // style.
        String strtext = intent.getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(strtext);
        avi = (LinearLayout) findViewById(R.id.avi);
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);
        // Starts empty; the first addEntry1 call creates the data set through createSet.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart1.setData(data);
        chart1.getLegend().setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        Legend l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xAxis1 = chart1.getXAxis();
        xAxis1.setTextColor(Color.WHITE);
        // A text size of 0 hides the x labels but keeps the grid. It draws a line every 250
        // samples across the 0 to 2500 range, which is one block.
        xAxis1.setTextSize(0f);
        xAxis1.setDrawGridLines(true);
        xAxis1.setAxisMinimum(0f);
        xAxis1.setAxisMaximum(2500f);
        xAxis1.setGranularity(250f);
        xAxis1.setLabelCount(10);
        xAxis1.setAvoidFirstLastClipping(true);
        xAxis1.setEnabled(true);
        xAxis1.setDrawAxisLine(false);


        YAxis leftAxis1 =chart1.getAxisLeft();
        leftAxis1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis1.setTextColor(Color.BLACK);
        leftAxis1.setDrawGridLines(true);
        leftAxis1.setDrawAxisLine(false);
        // The y range of -1 to 4 matches the drawing loop's rule of plotting only offsets above
        // the block minimum that are below 4.
        leftAxis1.setAxisMinimum(-1f);
        leftAxis1.setAxisMaximum(4f);
        leftAxis1.setGranularity(1f);
        YAxis rightAxis1 = chart1.getAxisRight();
        rightAxis1.setEnabled(false);

        // Built once here and shown by the drawing loop each time a block has a sample 4 or more
        // above its minimum.
        toast = Toast.makeText(graph6lead_5.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Free space is counted as block size times available blocks, divided by 1048576.
                // For example, 4096-byte blocks × 25600 free blocks = 104857600 bytes = 100 MB,
                // which passes; any value below 100 shows the dialog and returns.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;
                if (megAvailable<100)
                {

                    try
                    {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph6lead_5.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();

                    }  catch (Exception e) {
                    }

                    return;
                }
                // The battery alert service is started only if ActivityManager does not list it as
                // running already.
                if(!isMyServiceRunning(Service_BatteryAlert.class))
                {
                    Intent SB = new Intent(graph6lead_5.this, Service_BatteryAlert.class);
                    startService(SB);

                }
                // The service's unfiltered lists are emptied before the report screen opens, and
                // the loop flags are dropped so this screen's parsing and drawing stop.
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_5.this, ECGReportDataCollection.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Returns the mean of the window as a float, accumulating in the field sum. For example, [1,
     * 2, 3, 4] gives 10 / 4 = 2.5. An empty window would give 0/0, but the filter chain's shortest
     * window has one element.
     */
    float computeMovingAverage(ArrayList<Double> window) {
        sum = 0;
        for (int i = 0; i < window.size(); i++) {
            sum += window.get(i);
        }
        return (float) (sum / window.size());
    }

    /**
     * Besides wiring the buttons, this resets every buffer, points the service at this lead and
     * schedules the start of drawing. It runs once, from onCreate.
     */
    public void addListenerOnButton() {
        Lead5_1 = (RadioButton) findViewById(R.id.Lead5_1);
        Lead5_2 = (RadioButton) findViewById(R.id.Lead5_2);
        Lead5_3 = (RadioButton) findViewById(R.id.Lead5_3);
        Lead5_4 = (RadioButton) findViewById(R.id.Lead5_4);
        Lead5_5 = (RadioButton) findViewById(R.id.Lead5_5);
        Lead5_6 = (RadioButton) findViewById(R.id.Lead5_6);
        all_6_lead_no_6_5 = (RadioButton) findViewById(R.id.all_6_lead_no_6_5);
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

        // setChecked does not fire OnClickListener, and this screen's own button has no listener,
        // so checking it starts no other screen.
        Lead5_5.setChecked(true);
        // The service gets the single command byte 7, and the key that the parsing task reads is
        // set to "Lead5_5"; both must be in place before the delayed start below.
        byte data = 7;
        Service_data.bytes = new byte[]{data};
        count1 = 0;
        Service_data.key = "Lead5_5";
        TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
        battery_6_n_5.setText("");

        // Either takes the current record count into Service_data.Count or puts in an empty list,
        // so the parsing task's lookup of this key finds a list.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> newdata = new ArrayList<>();
            Service_data.graph.put(Service_data.key, newdata);
        }
        // The chart stays hidden behind the loading animation for 25000 ms (25 s) while records
        // build up. Only then are the views shown and feedMultiple1 called, so no drawing loop
        // exists before that.
        layout_secs_6lead_5.setVisibility(View.GONE);
        text_mV_6lead_5.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_6lead_5.setVisibility(View.VISIBLE);
                text_mV_6lead_5.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 25000);
        ThreadFlag1 = true;


        // Each sibling lead button clears this chart and its buffers, drops both flags so this
        // screen's loop ends at its next runFlag check, and opens the matching screen without
        // finishing this one.
        Lead5_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, graph6lead_1.class);
                startActivity(graph6lead);
            }
        });
        Lead5_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, graph6lead_2.class);
                startActivity(graph6lead);
            }
        });
        Lead5_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, graph6lead_3.class);
                startActivity(graph6lead);
            }
        });
        Lead5_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, graph6lead_4.class);
                startActivity(graph6lead);
            }
        });
        Lead5_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, graph6lead_6.class);
                startActivity(graph6lead);
            }
        });

        // Same shutdown as the lead buttons, but it opens the combined six-lead view.
        all_6_lead_no_6_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;

                Intent graph6lead = new Intent(graph6lead_5.this, All6LeadGraph.class);
                startActivity(graph6lead);
            }
        });

    }

    /**
     * Appends one point at x equal to the set's current entry count, so a block plots at x = 0
     * through 2499. Fixing the visible range to 2500 keeps the whole block across the width. It
     * must run on the UI thread, which postEntry1 ensures.
     */
    private void addEntry1(double data) {

        LineData data1 = chart1.getData();

        if (data1 != null) {

            ILineDataSet set1 = data1.getDataSetByIndex(0);
            if (set1 == null) {
                set1 = createSet();
                data1.addDataSet(set1);
            }

            // The double becomes a float through its text form; for example, 1.25 becomes "1.25"
            // and then 1.25f.
            data1.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(data))), 0);
            data1.notifyDataChanged();
            chart1.notifyDataSetChanged();
            chart1.setVisibleXRangeMinimum(2500f);
            chart1.setVisibleXRangeMaximum(2500f);
            chart1.moveViewToX(data1.getEntryCount());
        }
    }

    // Chart changes from the drawing thread are posted to the UI thread, in order.
    private void postEntry1(final double data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from a chart change are dropped, so one failed point does not stop
                // later posted points.
                try {
                    addEntry1(data);
                } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                }
            }
        });
    }

    /**
     * convolve_value_1 is cleared here on the UI thread, the same thread that runs the filter
     * chain, so the clear cannot overlap a run of that chain.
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
     * A blue line tied to the left axis, whose range is -1 to 4; point values are not drawn.
     */
    private LineDataSet createSet() {
        LineDataSet set1 = new LineDataSet(null, "Dynamic Data");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(2f);
        set1.setCircleRadius(1f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setValueTextColor(Color.BLUE);
        set1.setValueTextSize(9f);
        set1.setDrawValues(false);

        return set1;
    }

    // Graph lead 1
    private void feedMultiple1() {

        if (thread1 != null)
            thread1.interrupt();

        // Runs on the UI thread through runOnUiThread, so parsing, the whole filter chain and the
        // view changes below all happen there. The first branch handles the first pass over the
        // list; the second handles only records added since count1.
        final Runnable runnable1 = new Runnable()
        {
            @Override
            public void run() {
                if(ThreadFlag1) {
                    if(count1==0) {
                        ArrayList<String> bufferData1 = new ArrayList<>();
                        try {

                            bufferData1 = Service_data.graph.get(Service_data.key);


                            int i = 0;
                            // With no records yet, the alert card is shown and count1 stays 0, so
                            // the next post tries the whole list again.
                            if (bufferData1.size() == 0) {
                                dataAlert_6_Lead_5.setVisibility(View.VISIBLE);
                                return;
                            }
                            dataAlert_6_Lead_5.setVisibility(View.GONE);
                            for (i = 0; i < bufferData1.size(); i++) {

                                // The order of checks matters: a record containing "d" counts as
                                // an electrode disconnect, then "c" as a cable disconnect,
                                // whatever else it holds. Only a record with "l7" and neither
                                // letter is read for samples, and records matching none are
                                // skipped.
                                if (bufferData1.get(i).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (bufferData1.get(i).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (bufferData1.get(i).contains("l7")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_6lead_5.setVisibility(View.VISIBLE);
                                    text_mV_6lead_5.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                    // The text before the first "h" holds the ":"-separated
                                    // samples.
                                    String array[] = bufferData1.get(i).split("h");
                                    if (array.length < 2)
                                        continue;


                                    // Requires an "h" in the record; one without it was skipped
                                    // above.
                                    array[1].split("l");


                                    TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                    }

                                    String[] array1 = array[0].split(":");
                                    // Each sample record yields fields 0 to 23, and each field is
                                    // parsed and caught on its own. A missing or unparsable field
                                    // is skipped, so a short record adds fewer than 24 samples.
                                    if (Lead_1_minimum.equals("false")) {
                                        for (int j = 0; j <= 23; j++) {
                                            try {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                // Scaled by 0.001; for example, a field "1500"
                                                // becomes 1.5.
                                                array_lead_1.add(Double.valueOf(array1[j]) * 0.001);
                                                if (array_lead_1.size() == 24) {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    } else {
                                        for (int j = 0; j <= 23; j++) {

                                            try {
                                                array_lead_test_1.add(Double.valueOf(array1[j]) * 0.001);
                                                // 2697 = 2633 kept samples + 64 carried. The first
                                                // block needs 2697 new samples (113 records of 24).
                                                // Later blocks start with 64 carried samples and
                                                // need 2633 new ones, or 110 records.
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] arrayfilter = new double[array_lead_test_1.size()];

                                                    for (int b = 0; b < array_lead_test_1.size(); b++) {
                                                        arrayfilter[b] = array_lead_test_1.get(b);
                                                    }

                                                    // With 2697 smoothed values, the loop below keeps
                                                    // indices 32 to 2664, which is 2633 values. This
                                                    // drops the 32 at each end, where the 65-point
                                                    // window runs past the data. The raw samples at the
                                                    // same indices go to reduced_lead_1.
                                                    double[] sgTrendArr = sgFilter.smooth(arrayfilter, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                    for (int i2 = 32; i2 < sgTrendArr.length - 32; i2++) {
                                                        sgTrend_1.add(sgTrendArr[i2]);
                                                        reduced_lead_1.add(array_lead_test_1.get(i2));
                                                    }

                                                    // Indices 2633 to 2696 make 64 samples. When they
                                                    // start the next block, that block's kept range
                                                    // starts at the old index 2665, right after the last
                                                    // index kept here.
                                                    for (int i1 = 2633; i1 <= 2696; i1++) {
                                                        stored_lead_1.add(array_lead_test_1.get(i1));
                                                    }

                                                    //moving average filter1
                                                    ArrayList<Double> window;
                                                    window = new ArrayList<>();

                                                    // Each pass takes forward windows of 100 for
                                                    // positions 0 to 2532; the last full window ends at
                                                    // index 2632. The final 100 positions then use
                                                    // windows that shrink from 100 down to 1, so every
                                                    // pass keeps 2633 values, and the three passes feed
                                                    // one another.
                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(sgTrend_1.subList(g, g + 100));
                                                        avgMov_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < sgTrend_1.size(); q++) {
                                                        window = new ArrayList<>(sgTrend_1.subList(q, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(avgMov_1.subList(g, g + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < avgMov_1.size(); q++) {
                                                        window = new ArrayList<>(avgMov_1.subList(q, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(avgMov_1_1.subList(g, g + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < avgMov_1_1.size(); q++) {
                                                        window = new ArrayList<>(avgMov_1_1.subList(q, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(window));
                                                    }

                                                    // Rotates the last pass so its final 131 values come
                                                    // first. Index q from 131 on then holds avgMov_1_2[q
                                                    // - 131].
                                                    for (int q = avgMov_1_2.size() - 131; q < avgMov_1_2.size(); q++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(q));
                                                    }

                                                    for (int q = 0; q < avgMov_1_2.size() - 131; q++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(q));
                                                    }

                                                    // This gives filtered_1[k] = reduced_lead_1[k + 131]
                                                    // - avgMov_1_2[k]; for example, entry 0 is
                                                    // reduced_lead_1[131] - avgMov_1_2[0]. That is 2633
                                                    // - 131 = 2502 values, exactly what convolve needs
                                                    // for 2500 outputs.
                                                    for (int q = 131; q < zero_phase_shift_1.size(); q++) {
                                                        filtered_1.add(reduced_lead_1.get(q) - zero_phase_shift_1.get(q));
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
                                                    // If the drawing loop has not yet taken the previous
                                                    // block, notch_value_1 still holds it, and it is
                                                    // replaced by this newer block.
                                                    notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    } else {
                                                        notch_value_1.clear();
                                                        chart1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }

                                                    // Every working list is emptied and
                                                    // array_lead_test_1 is reseeded with the 64 carried
                                                    // samples, so the next run needs 2633 new samples.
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

                                                    for (int q = 0; q < stored_lead_1.size(); q++) {
                                                        array_lead_test_1.add(stored_lead_1.get(q));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                            // Moves count1 to the list's current size, so the next post parses
                            // only records added after this.
                            count1=Service_data.graph.get(Service_data.key).size();
                        } catch (Exception e) {
                        }
                    }
                    else {
                        ArrayList<String> bufferData1 = new ArrayList<>();
                        try {

                            bufferData1 = Service_data.graph.get(Service_data.key);


                            int i = 0;
                            if (bufferData1.size() == 0) {
                                dataAlert_6_Lead_5.setVisibility(View.VISIBLE);
                                return;
                            }
                            dataAlert_6_Lead_5.setVisibility(View.GONE);
                            // Records are parsed only if the list has grown since count1. Unlike
                            // the first pass, every sample record goes straight into
                            // array_lead_test_1.
                            if (bufferData1.size()>count1) {
                                for (i = count1; i < bufferData1.size(); i++) {

                                    if (bufferData1.get(i).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (bufferData1.get(i).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (bufferData1.get(i).contains("l7")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_6lead_5.setVisibility(View.VISIBLE);
                                        text_mV_6lead_5.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String array[] = bufferData1.get(i).split("h");
                                        if (array.length < 2)
                                            continue;


                                        array[1].split("l");


                                        TextView battery_6_n_5 = (TextView) findViewById(R.id.battery_6_n_5);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            battery_6_n_5.setText(Service_data.Device_Battery_Value);
                                        }

                                        String[] array1 = array[0].split(":");
                                        for (int j = 0; j <= 23; j++) {

                                            try {
                                                array_lead_test_1.add(Double.valueOf(array1[j]) * 0.001);
                                                if (array_lead_test_1.size() == 2697) {
                                                    double[] arrayfilter = new double[array_lead_test_1.size()];

                                                    for (int b = 0; b < array_lead_test_1.size(); b++) {
                                                        arrayfilter[b] = array_lead_test_1.get(b);
                                                    }

                                                    double[] sgTrendArr = sgFilter.smooth(arrayfilter, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                    for (int i2 = 32; i2 < sgTrendArr.length - 32; i2++) {
                                                        sgTrend_1.add(sgTrendArr[i2]);
                                                        reduced_lead_1.add(array_lead_test_1.get(i2));
                                                    }

                                                    for (int i1 = 2633; i1 <= 2696; i1++) {
                                                        stored_lead_1.add(array_lead_test_1.get(i1));
                                                    }

                                                    //moving average filter1
                                                    ArrayList<Double> window;
                                                    window = new ArrayList<>();

                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(sgTrend_1.subList(g, g + 100));
                                                        avgMov_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < sgTrend_1.size(); q++) {
                                                        window = new ArrayList<>(sgTrend_1.subList(q, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(avgMov_1.subList(g, g + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < avgMov_1.size(); q++) {
                                                        window = new ArrayList<>(avgMov_1.subList(q, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int g = 0; g < 2533; g++) {
                                                        window = new ArrayList<>(avgMov_1_1.subList(g, g + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = 2533; q < avgMov_1_1.size(); q++) {
                                                        window = new ArrayList<>(avgMov_1_1.subList(q, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(window));
                                                    }

                                                    for (int q = avgMov_1_2.size() - 131; q < avgMov_1_2.size(); q++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(q));
                                                    }

                                                    for (int q = 0; q < avgMov_1_2.size() - 131; q++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(q));
                                                    }

                                                    for (int q = 131; q < zero_phase_shift_1.size(); q++) {
                                                        filtered_1.add(reduced_lead_1.get(q) - zero_phase_shift_1.get(q));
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

                                                    for (int q = 0; q < stored_lead_1.size(); q++) {
                                                        array_lead_test_1.add(stored_lead_1.get(q));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                                count1=Service_data.graph.get(Service_data.key).size();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };

        // The drawing loop runs until runFlag is false. When no block is ready, an iteration does
        // no drawing and the loop starts the next iteration at once.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {

                    // Each iteration starts a short-lived helper thread that posts the disconnect
                    // panel through mHandler. The posted code checks the flag again, since the
                    // parsing task may have cleared it by the time the post runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Cable_Disconnect_Flag) {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_5.setVisibility(View.GONE);
                                            text_mV_6lead_5.setVisibility(View.GONE);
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
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_5.setVisibility(View.GONE);
                                            text_mV_6lead_5.setVisibility(View.GONE);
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


                    // Each iteration posts the parsing task again while ThreadFlag1 is true, so
                    // the UI thread is asked to look for new records repeatedly.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }

                    try {
                        List<Double> block = new ArrayList<Double>();
                        // A block is taken only when the list holds exactly 2500 values; copying
                        // and clearing under the list's lock keeps the filter chain from refilling
                        // it halfway.
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                block.addAll(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (block.size() == 2500) {
                            // Since the minimum is the smallest value, offsets start at 0. The
                            // test that decides is whether an offset is below 4. For example, with
                            // a minimum of -0.3, a sample of 3.9 gives 4.2, which shows the toast
                            // and clears the block.
                            lead_min_test_1 = Collections.min(block);
                            for (int i = 0; i < 2500; i++)
                            {
                                // Once a block is cleared, this size check fails for the remaining
                                // indices, so the loop only keeps sleeping until it reaches 2500.
                                if (block.size() != 0 && block.get(i) != null) {
                                    if (((block.get(i) - lead_min_test_1 <4) && (block.get(i) - lead_min_test_1 >-1)))
                                    {

                                        try {
                                            postEntry1(block.get(i) - lead_min_test_1);
                                        } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e1)
                                        {
                                        }


                                    }
                                    else
                                    {
                                        toast.show();
                                        block.clear();
                                        clearChartOnUi();
                                    }
                                }
                                // 3 ms per sample means drawing one block takes at least 2500 × 3
                                // = 7.5 s.
                                Thread.sleep(3);
                            }
                            // Taking the block out before the sweep means the next draw waits for a
                            // new block from the filter chain instead of replotting this one.
                            block.clear();
                            clearChartOnUi();

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
            }
        });
        thread1.start();
    }

    /**
     * Only a loop that is actually running is marked, so onResume restarts nothing after an exit
     * path has already dropped runFlag.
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
        // join waits on the UI thread until the old loop has left its while, so no two loops of
        // this screen take blocks at the same time.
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

    /**
     * Dropping runFlag ends this instance's drawing loop at its next check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * super.onBackPressed finishes this screen; the data service is then stopped and the menu
     * opened.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent SF = new Intent(this,Service_data.class);
        stopService(SF);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intent=new Intent(this,MenuPage.class);
        startActivity(intent);
    }

    /**
     * Computes y[i] = f[i]·g[nf-1] + … + f[i+nf-1]·g[0] for i from 0 to ng-1, so f must hold at
     * least ng + nf - 1 values. For example, with f = 1, 2, 3 and the kernel 0.25, 0.5, 0.25, the
     * result is 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> f, double[] g, int nf, int ng) {
        List<Double> y = new ArrayList<>();
        for (int i = 0; i < ng; ++i) {
            double sum = 0.0;
            for (int k = 0; k < nf; ++k)
                sum += f.get(i + k) * g[nf - 1 - k];
            // i always equals the current size here, so this insert appends.
            y.add(i, sum);
        }
        return y;
    }
    /**
     * Matches on the fully qualified class name against every service that ActivityManager reports
     * as running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }
}
