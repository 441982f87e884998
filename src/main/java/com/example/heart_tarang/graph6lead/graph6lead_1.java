/*
 * Shows one ECG lead, the packet list stored under the key Lead5_1 in Service_data's shared map,
 * as a live scrolling chart. After a 25-second loading delay, a background loop keeps posting a
 * parser to the UI thread. The parser reads packets added since its last pass, switches the
 * disconnect warnings for packets carrying "d" or "c", and collects up to 24 scaled samples from
 * each "l1" packet. Every 2697 samples are detrended with Savitzky–Golay smoothing and three
 * cascaded moving averages, smoothed with a three-tap kernel and notch filtered into a 2500-sample
 * window in notch_value_1. The loop takes each complete window under a lock, shifts it so its
 * minimum is zero and draws it point by point. runFlag keeps the loop alive and the static
 * ThreadFlag1 gates parsing; the navigation buttons clear both before opening another screen,
 * while onPause and onResume stop and restart the loop.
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
 * Activity that owns the chart, the filter buffers and the drawing thread; its lists are written
 * by the UI-thread parser and read by the background loop, and only notch_value_1 is shared under
 * a lock.
 */
public class graph6lead_1 extends Activity
{
    /**
     * Hand-off between the notch filter and the drawing loop: notch_value_buffer receives the
     * filter's result, its values are copied into notch_value_1 under a lock on that list, and the
     * loop takes notch_value_1 only when it holds exactly 2500 values.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    List<Double> notch_value_1 = new ArrayList<>();

    /**
     * Set by the parser from the latest "c" or "d" packet and read by a watcher thread on every
     * loop pass to swap the chart for the matching disconnected layout; an "l1" packet clears
     * both.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    /**
     * Card shown whenever the packet list for the key is empty; its OK button leaves for the menu.
     */
    CardView dataAlert_6_Lead_1;
    Button dataAlertOkBtn_6_Lead_1;

    /**
     * Receives the new list that convolve returns; its values are copied into convolve_value_1 and
     * the buffer is then cleared.
     */
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * Symmetric three-tap smoothing kernel whose weights sum to 1, so a flat signal keeps its
     * level: for 2, 2, 2 the output is 0.5 + 1 + 0.5 = 2.
     */
    double[] Filter = {.25, .5, .25};
    /**
     * Number of taps convolve reads from Filter; it must not exceed the array's length.
     */
    int FilLen = 3;
    /**
     * Points produced per window. convolve reads up to index outputLength − 1 + FilLen − 1 = 2501,
     * so filtered_1 needs at least 2502 values, which is exactly what a 2697-sample window yields.
     */
    int outputLength = 2500;
    List<Double> convolve_value_1 = new ArrayList<>();
    private LineChart chart1;
    private Thread thread1;
    /**
     * Keeps the loop in thread1 alive. It is cleared on leaving the screen, on pause, on destroy
     * and before the report, and the loop tests it only at the top of each pass.
     */
    private  Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Static, so every screen that reads it sees the same value. While it is true, each loop pass
     * posts the packet parser. Every button that leaves this screen sets it false, and onDestroy
     * resets it only while the lead buttons still belong to this instance.
     */
    public static  Boolean ThreadFlag1 = false;
    /**
     * Minimum of the window being drawn; every plotted value is shifted down by it.
     */
    Double lead_min_test_1;
    LinearLayout layout_secs_6lead_1, avi, electrode_disconnected_layout,
            cable_disconnected_layout;
    TextView text_mV_6lead_1;
    /**
     * Static references to the six lead buttons; onDestroy compares their context with this
     * activity to tell whether it still owns them.
     */
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;

    /**
     * Three cascaded moving-average stages of the smoothed trend: avgMov_1 from sgTrend_1,
     * avgMov_1_1 from avgMov_1, and avgMov_1_2 from avgMov_1_1. All are emptied after each window.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    /**
     * Baseline-removed samples, the trimmed raw signal minus the realigned triple average; this is
     * the input to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Savitzky–Golay output with 32 samples trimmed from each end.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Last 64 raw samples of a window (indices 2633 to 2696). They are copied back into
     * array_lead_test_1 after processing, so consecutive windows overlap by nl + nr samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * avgMov_1_2 rotated right by 131 places, so index i (for i ≥ 131) holds avgMov_1_2[i − 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples taken at the same indices as sgTrend_1, so the two lists stay aligned one to
     * one.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();

    /**
     * Savitzky–Golay smoother with nl = 32 points on the left and nr = 32 on the right, at
     * polynomial degree 1, with a ZeroEliminator appended as a preprocessor.
     */
    SGFilter sgFilter;
    int nl = 32;
    int nr = 32;
    public Button report_btn;
    int degree = 1;
    Handler mHandler;
    /**
     * Accumulator written by computeMovingAverage; convolve declares its own local of the same
     * name.
     */
    double sum;
List<Double> graph_list_1 = new ArrayList();
    /**
     * Raw samples of the current window, each packet value multiplied by 0.001; processing starts
     * when the list reaches 2697.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Receives the first 24 samples of the session, which are set aside here instead of being
     * filtered.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    /**
     * String flag that stays "false" until 24 samples have gone into array_lead_1, then becomes
     * "true".
     */
    String Lead_1_minimum = "false";
    RadioButton all_6_lead_no_6_1;
    /**
     * Shown when a window spans 4 or more above its minimum and is dropped.
     */
    Toast toast;
    /**
     * Number of packets already parsed from the list under Service_data.key. A value of 0 means
     * the first pass, which reads from index 0 and runs the discard step.
     */
    int count1 = 0;
    private AVLoadingIndicatorView avi_anim;
    /**
     * Labels for left-axis values 0 to 4, the range a point can have after the window minimum is
     * subtracted.
     */
    String[] YAxisLables = new String[]{"0", "1", "2", "3", "4"};

    /**
     * Binds the views, configures the chart and the two exit buttons, then calls
     * addListenerOnButton, which resets the buffers and schedules the loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph6lead_1);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // Created on the UI thread inside onCreate, so it posts to the main looper; the watcher
        // threads route their layout changes through it.
        mHandler = new Handler();
        // Set before anything starts the loop, because the delayed start and the loop's while test
        // both depend on it.
        runFlag = true;

        dataAlert_6_Lead_1 = (CardView) findViewById(R.id.dataAlert_6_Lead_1);
        dataAlertOkBtn_6_Lead_1 = (Button) findViewById(R.id.dataAlertOkBtn_6_Lead_1);
        // Stops the data service, the loop and parsing, then opens the menu. This activity is not
        // finished here.
        dataAlertOkBtn_6_Lead_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent servicae_intn1 = new Intent(graph6lead_1.this, Service_data.class);

                stopService(servicae_intn1);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intn = new Intent(graph6lead_1.this, MenuPage.class);
                startActivity(intn);
            }
        });

        // Built once and reused for every window; the coefficients are recomputed per window in
        // the parser.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());
        layout_secs_6lead_1 = (LinearLayout) findViewById(R.id.layout_secs_6lead_1);
        text_mV_6lead_1 = (TextView) findViewById(R.id.text_mV_6lead_1);
        chart1 = (LineChart) findViewById(R.id.chart5_1);
        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);

        report_btn = (Button) findViewById(R.id.report_btn_5);

        //-------------------------------------------------------------
        Intent i = getIntent();
        // Style name for the loading animation, passed in by the calling screen.
        String indicator = i.getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);

        //------------------------------------
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        //----------------------------------------------------------------------------------------------------------------------------------
        // enable touch gestures
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);

        // set an alternative background color
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        // add empty data
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        chart1.setData(data);

        // hide the legend
        Legend l = chart1.getLegend();
        l.setEnabled(false);

        chart1.getDescription().setEnabled(false);

        chart1.setDrawMarkers(false);

        // modify the legend ...
        l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);


        // The x range 0–2500 matches the 2500 points of one window, with grid lines every 250
        // samples; labels are drawn white on the white background.
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0.0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);

        //-------------------- left axis -----------------------
        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);

// disable right side
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);


        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Binds the lead buttons, empties every buffer and schedules the delayed start of the
        // loop.
        addListenerOnButton();

        report_btn.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Requires at least 100 MB free on external storage. For example, 25,600 free
                // blocks of 4096 bytes give 104,857,600 bytes, which divided by 1,048,576 is 100
                // and passes; one block fewer gives 99 after integer division and shows the
                // dialog.
                StatFs stat_r = new StatFs(Environment.getExternalStorageDirectory().getPath());

                long bytesAvailable_r = stat_r.getBlockSizeLong() * stat_r.getAvailableBlocksLong();
                long megAvailable_r = bytesAvailable_r / 1048576;

                if(megAvailable_r < 100)
                {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph6lead_1.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }catch (Exception e){}

                }
                else
                {
                    // The battery alert service is started only when no running service reports
                    // its class name.
                    boolean battery_alert_running = isMyServiceRunning(Service_BatteryAlert.class);

                    if (battery_alert_running == false)
                    {
                        Intent instanc = new Intent(graph6lead_1.this, Service_BatteryAlert.class);        //service for alert the battery level
                        startService(instanc);
                    }

                    // Empties the shared unfiltered buffers on Service_data and stops both the
                    // loop and parsing before opening the report screen.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;

                    Intent intent = new Intent(graph6lead_1.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Arithmetic mean of the list, accumulated in the field sum and narrowed to float. For 1.0,
     * 2.0, 3.0 it returns 2.0. An empty list would give 0/0, which is NaN, but the callers always
     * pass at least one value.
     */
    float computeMovingAverage(ArrayList<Double> myarrayList) {
        sum = 0.0;
        for (int i = 0; i < myarrayList.size(); i++) {
            sum += myarrayList.get(i);
        }
        return (float) (sum / myarrayList.size());
    }

    /**
     * Prepares the whole session: binds the lead buttons, empties every buffer, checks Lead5_1,
     * points Service_data.key at this lead's packet list, shows the loader for 25 s, then starts
     * the loop.
     */
    public void addListenerOnButton()
    {
        Lead5_1 = (RadioButton) findViewById(R.id.Lead5_1);
        Lead5_2 = (RadioButton) findViewById(R.id.Lead5_2);
        Lead5_3 = (RadioButton) findViewById(R.id.Lead5_3);
        Lead5_4 = (RadioButton) findViewById(R.id.Lead5_4);
        Lead5_5 = (RadioButton) findViewById(R.id.Lead5_5);
        Lead5_6 = (RadioButton) findViewById(R.id.Lead5_6);
        all_6_lead_no_6_1 = (RadioButton) findViewById(R.id.all_6_lead_no_6_1);

        // Re-arms the discard step, so the first 24 samples of this session are set aside again.
        Lead_1_minimum = "false";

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

        Lead5_1.setChecked(true);

        // Sets shared Service_data state; the list stored under Service_data.key is the one every
        // parser pass reads.
        Service_data.bytes = new byte[]{1};
        count1 = 0;
        Service_data.key = "Lead5_1";

        TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
        battery_6_n_1.setText("");
        // Puts an empty list in place when the key is missing, so the parser finds a list rather
        // than null. Otherwise Service_data.Count records the current size, while count1 stays 0
        // and the first pass still parses every stored packet.
        if (Service_data.graph.containsKey(Service_data.key))
        {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        }
        else
        {
            Service_data.Count = 0;
            ArrayList<String> arrayList = new ArrayList<>();
            Service_data.graph.put(Service_data.key, arrayList);
        }
        // Hides the chart behind the loading indicator until the delayed start runs.
        layout_secs_6lead_1.setVisibility(View.GONE);
        text_mV_6lead_1.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After 25,000 ms, reveals the chart and starts the loop through feedMultiple1. The
        // runnable is posted on the chart view, so it runs on the UI thread.
        chart1.postDelayed(new Runnable()
        {
            public void run()
            {
                layout_secs_6lead_1.setVisibility(View.VISIBLE);
                text_mV_6lead_1.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 25000);
        // Set at once, so the parser runs on the loop's very first pass.
        ThreadFlag1 = true;

        // Each lead button clears the chart and the window lists, stops the loop and parsing, then
        // opens that lead's screen; the buttons below follow the same steps for the other leads.
        Lead5_2.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, graph6lead_2.class);
                startActivity(intent);
            }
        });

        Lead5_3.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, graph6lead_3.class);
                startActivity(intent);
            }
        });

        Lead5_4.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, graph6lead_4.class);
                startActivity(intent);
            }
        });

        Lead5_5.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, graph6lead_5.class);
                startActivity(intent);
            }
        });

        Lead5_6.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, graph6lead_6.class);
                startActivity(intent);
            }
        });

        // Same teardown as the lead buttons, then opens the screen that shows all six leads
        // together.
        all_6_lead_no_6_1.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chart1.clearValues();

                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;

                final Intent intent = new Intent(graph6lead_1.this, All6LeadGraph.class);
                startActivity(intent);
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    private void addEntry1(double dataPoints2)
    {
        // Appends one point to data set 0, creating the set on first use. The x value is the set's
        // current entry count, so points are spaced one apart starting at 0. The visible range is
        // pinned to 2500 in both directions and the view scrolls to the newest entry. Nothing is
        // drawn when the chart has no data.
        LineData data = chart1.getData();
        if (data != null)
        {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null)
            {
                set = createSet();
                data.addDataSet(set);
            }
            // The double is converted to float by way of its decimal string.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(dataPoints2))), 0);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    //------------------------------------------------------------------------------
    private LineDataSet createSet()
    {
        // Blue 2-pixel line with value labels turned off, bound to the left axis whose range fits
        // the shifted samples.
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

    //----------------------------------------------------------------
    private void feedMultiple1()
    {
        // Interrupts any earlier loop thread so its sleep ends. An interrupted thread keeps
        // looping while runFlag is true, so both callers reach this point only after the old
        // thread has stopped or when none has started.
        if (thread1 != null)

            thread1.interrupt();
        // Packet parser, run on the UI thread by each loop pass. It reads the list under
        // Service_data.key, shows the no-data card and returns when the list is empty, then walks
        // the new packets. Any exception outside the per-sample catch ends the pass silently and
        // leaves count1 unchanged, so the same packets are read again on the next pass.
        final Runnable runnable1 = new Runnable()
        {
            @Override
            public void run()
            {

                // Tested again here because the flag can change between posting and running.
                if(ThreadFlag1 == true)
                {
                    // First pass: reads every packet from index 0 and runs the 24-sample discard
                    // step before filling the window.
                    if(count1==0)
                    {
                        try
                        {
                            ArrayList<String> arrayList = new ArrayList();
                            arrayList = Service_data.graph.get(Service_data.key);
                            // An empty list shows the no-data card and ends the pass before count1
                            // is set, so the first-pass branch is taken again next time.
                            if (arrayList.size() == 0)
                            {
                                if(arrayList.size() == 0) {
                                    dataAlert_6_Lead_1.setVisibility(CardView.VISIBLE);
                                }
                                return;
                            }
                            dataAlert_6_Lead_1.setVisibility(CardView.GONE);

                            // The order of the tests matters: a packet containing "d" counts as an
                            // electrode disconnect even if it also contains "c" or "l1".
                            for (int j = 0; j < arrayList.size(); j++)
                            {
                                if (arrayList.get(j).contains("d"))
                                {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    if (!Service_data.Device_Battery_Value.equals(""))
                                    {
                                        TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                        battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                    }

                                }
                                else if (arrayList.get(j).contains("c"))
                                {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;

                                    if (!Service_data.Device_Battery_Value.equals(""))
                                    {
                                        TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                        battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                    }

                                }
                                else
                                {
                                    if (arrayList.get(j).contains("l1"))
                                    {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_6lead_1.setVisibility(View.VISIBLE);
                                        text_mV_6lead_1.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String data_1 = arrayList.get(j);
                                        // Samples sit before the first "h", separated by ":". A
                                        // packet that yields fewer than two parts is skipped, and
                                        // its samples are lost.
                                        String[] data1_split = data_1.split("h");
                                        if (data1_split.length < 2)
                                            continue;

                                        data1_split[1].split("l");

                                        if (!Service_data.Device_Battery_Value.equals(""))
                                        {
                                            TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                            battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                        }

                                        // Up to 24 tokens are read and each is multiplied by
                                        // 0.001; any tokens beyond the 24th are ignored.
                                        String[] numbers1 = data1_split[0].split(":");


                                        // Discard step: the first 24 samples go to array_lead_1
                                        // instead of the window, and the chart is cleared. Once 24
                                        // have arrived the flag flips, so with a full packet
                                        // exactly that packet is set aside and later packets feed
                                        // the window.
                                        if (Lead_1_minimum .equals("false")) {
                                            for (int k = 0; k <= 23; k++) {

                                                // A missing or non-numeric token throws and skips
                                                // only that one sample.
                                                try {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    array_lead_1.add(Double.valueOf(numbers1[k]) * 0.001);

                                                    if (array_lead_1.size() == 24) {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }
                                                } catch (Exception e) {

                                                }

                                            }
                                        } else {
                                            for (int k = 0; k <= 23; k++) {
                                                try {

                                                    ///----------------------array for raw ecg----------------------------
                                                    array_lead_test_1.add(Double.valueOf(numbers1[k]) * 0.001);

                                                    // A window closes at 2697 samples: 2500 output
                                                    // points, plus 2 consumed by the three-tap kernel,
                                                    // 131 by the realignment and 64 trimmed around the
                                                    // smoother (2500 + 2 + 131 + 64 = 2697). With 24
                                                    // samples per packet, the first window fills on the
                                                    // 9th value of the 113th packet, and that packet's
                                                    // other 15 values start the next window after the 64
                                                    // carried samples.
                                                    if (array_lead_test_1.size() == 2697) {
                                                        double[] filtered11 = new double[array_lead_test_1.size()];
                                                        for (int i = 0; i < array_lead_test_1.size(); i++) {
                                                            filtered11[i] = array_lead_test_1.get(i);
                                                        }

                                                        // Coefficients for 32 points on each side at degree
                                                        // 1 are recomputed for every window.
                                                        double[] sgTrend_1_data = sgFilter.smooth(filtered11, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                        // Drops 32 samples at each end, where the smoother
                                                        // lacks a full neighbourhood. With 2697 smoothed
                                                        // values this keeps indices 32 to 2664, which is
                                                        // 2633 values, in both sgTrend_1 and reduced_lead_1.
                                                        for (int i = 32; i < sgTrend_1_data.length - 32; i++) {
                                                            sgTrend_1.add(sgTrend_1_data[i]);
                                                            reduced_lead_1.add(array_lead_test_1.get(i));
                                                        }
                                                        // Saves the last 64 raw samples (indices 2633 to
                                                        // 2696) to seed the next window, so each later
                                                        // window needs 2633 new samples, about 110 packets
                                                        // of 24.
                                                        for (int i = 2633; i <= 2696; i++) {
                                                            stored_lead_1.add(array_lead_test_1.get(i));
                                                        }

                                                        ArrayList<Double> copysgTrend_1 = new ArrayList<>();

                                                        // First moving average: for p below 2533, the mean
                                                        // of the 100 values starting at p. The last 100
                                                        // positions average the shrinking tail from p to the
                                                        // end (100 values down to 1), so the output keeps
                                                        // sgTrend_1's length of 2633.
                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = sgTrend_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < sgTrend_1.size(); p++) {
                                                            List data11 = sgTrend_1.subList(p, sgTrend_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1.add((double) computeMovingAverage(test));
                                                        }
                                                        // The second and third passes repeat the same
                                                        // 100-sample averaging on the previous result, so
                                                        // avgMov_1_2 at index m depends on sgTrend_1 from m
                                                        // up to m + 297.
                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = avgMov_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < avgMov_1.size(); p++) {
                                                            List data11 = avgMov_1.subList(p, avgMov_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = avgMov_1_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_2.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < avgMov_1_1.size(); p++) {
                                                            List data11 = avgMov_1_1.subList(p, avgMov_1_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_2.add((double) computeMovingAverage(test));
                                                        }
                                                        // Rotates avgMov_1_2 right by 131: its last 131
                                                        // values come first, then the rest, so
                                                        // zero_phase_shift_1 at i ≥ 131 equals avgMov_1_2 at
                                                        // i − 131.
                                                        for (int i = avgMov_1_2.size() - 131; i < avgMov_1_2.size(); i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }
                                                        for (int i = 0; i < avgMov_1_2.size() - 131; i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }
                                                        // filtered_1[m] = reduced_lead_1[m + 131] −
                                                        // avgMov_1_2[m]. That baseline is drawn from samples
                                                        // m to m + 297, so the sample it is subtracted from
                                                        // lies inside its span. From 2633 values this gives
                                                        // 2502.
                                                        for (int i = 131; i < zero_phase_shift_1.size(); i++) {
                                                            filtered_1.add(reduced_lead_1.get(i) - zero_phase_shift_1.get(i));
                                                        }
                                                        chart1.clearValues();

                                                        // Produces exactly 2500 points from filtered_1's
                                                        // 2502 values.
                                                        convolve_value_buffer = convolve(filtered_1,
                                                                Filter,
                                                                FilLen,
                                                                outputLength);

                                                        // Both branches replace the contents, so
                                                        // convolve_value_1 holds only the latest window.
                                                        if (convolve_value_1.size() == 0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        } else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }

                                                        //---------------------Notch filter------------------------------------------------------------------------------
                                                        notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                        // Swaps in the new window under the same lock the
                                                        // loop takes, so the loop never copies a half-filled
                                                        // list. A window the loop has not yet taken is
                                                        // overwritten.
                                                        synchronized (notch_value_1) {
                                                            if (notch_value_1.size() == 0) {
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            } else {
                                                                notch_value_1.clear();
                                                                chart1.clearValues();
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }
                                                        }
                                                        // Empties every per-window list, including the raw
                                                        // window, which is then refilled with the 64 carried
                                                        // samples before the remaining values of the current
                                                        // packet are added.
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

                                                        for (int i = 0; i < stored_lead_1.size(); i++) {
                                                            array_lead_test_1.add(stored_lead_1.get(i));
                                                        }
                                                        stored_lead_1.clear();

                                                    }
                                                } catch (Exception e) {

                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            // Marks every packet up to the current size as read; later passes
                            // start from this index.
                            count1 = Service_data.graph.get(Service_data.key).size();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else
                    {
                        // Later passes parse only packets from count1 onward, using the same tests
                        // and window processing as the first pass but without the discard step.
                        try
                        {
                            ArrayList<String> arrayList = new ArrayList();
                            arrayList = Service_data.graph.get(Service_data.key);
                            if (arrayList.size() == 0)
                            {
                                if(arrayList.size() == 0) {
                                    dataAlert_6_Lead_1.setVisibility(CardView.VISIBLE);
                                }
                                return;
                            }
                            dataAlert_6_Lead_1.setVisibility(CardView.GONE);

                            // When nothing new has arrived, count1 stays as it is.
                            if (arrayList.size() > count1)
                            {
                                for (int j = count1; j < arrayList.size(); j++)
                                {
                                    if (arrayList.get(j).contains("d"))
                                    {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;

                                        if (!Service_data.Device_Battery_Value.equals(""))
                                        {
                                            TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                            battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                        }

                                    }
                                    else if (arrayList.get(j).contains("c"))
                                    {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;

                                        if (!Service_data.Device_Battery_Value.equals(""))
                                        {
                                            TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                            battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                        }
                                    }
                                    else
                                    {

                                        if (arrayList.get(j).contains("l1")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;

                                            layout_secs_6lead_1.setVisibility(View.VISIBLE);
                                            text_mV_6lead_1.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                            String data_1 = arrayList.get(j);
                                            String[] data1_split = data_1.split("h");
                                            if (data1_split.length < 2)
                                                continue;

                                            data1_split[1].split("l");

                                            if (!Service_data.Device_Battery_Value.equals(""))
                                            {
                                                TextView battery_6_n_1 = (TextView) findViewById(R.id.battery_6_n_1);
                                                battery_6_n_1.setText(Service_data.Device_Battery_Value);
                                            }

                                            String[] numbers1 = data1_split[0].split(":");

                                            for (int k = 0; k <= 23; k++) {
                                                try {

                                                    ///----------------------array for raw ecg----------------------------

                                                    array_lead_test_1.add(Double.valueOf(numbers1[k]) * 0.001);

                                                    // The filter chain here repeats the first-pass
                                                    // branch step for step, so the two copies must be
                                                    // changed together.
                                                    if (array_lead_test_1.size() == 2697) {
                                                        double[] filtered11 = new double[array_lead_test_1.size()];
                                                        for (int i = 0; i < array_lead_test_1.size(); i++) {
                                                            filtered11[i] = array_lead_test_1.get(i);
                                                        }

                                                        double[] sgTrend_1_data = sgFilter.smooth(filtered11, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                        for (int i = 32; i < sgTrend_1_data.length - 32; i++) {
                                                            sgTrend_1.add(sgTrend_1_data[i]);
                                                            reduced_lead_1.add(array_lead_test_1.get(i));
                                                        }
                                                        for (int i = 2633; i <= 2696; i++) {
                                                            stored_lead_1.add(array_lead_test_1.get(i));
                                                        }

                                                        ArrayList<Double> copysgTrend_1 = new ArrayList<>();

                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = sgTrend_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < sgTrend_1.size(); p++) {
                                                            List data11 = sgTrend_1.subList(p, sgTrend_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = avgMov_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < avgMov_1.size(); p++) {
                                                            List data11 = avgMov_1.subList(p, avgMov_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_1.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 0; p < 2533; p++) {
                                                            List data11 = avgMov_1_1.subList(p, p + 100);
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_2.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int p = 2533; p < avgMov_1_1.size(); p++) {
                                                            List data11 = avgMov_1_1.subList(p, avgMov_1_1.size());
                                                            ArrayList<Double> test = new ArrayList<>(data11);
                                                            avgMov_1_2.add((double) computeMovingAverage(test));
                                                        }
                                                        for (int i = avgMov_1_2.size() - 131; i < avgMov_1_2.size(); i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }
                                                        for (int i = 0; i < avgMov_1_2.size() - 131; i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }
                                                        for (int i = 131; i < zero_phase_shift_1.size(); i++) {
                                                            filtered_1.add(reduced_lead_1.get(i) - zero_phase_shift_1.get(i));
                                                        }
                                                        chart1.clearValues();

                                                        convolve_value_buffer = convolve(filtered_1,
                                                                Filter,
                                                                FilLen,
                                                                outputLength);

                                                        if (convolve_value_1.size() == 0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        } else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }

                                                        //---------------------Notch filter------------------------------------------------------------------------------
                                                        notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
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
                                                        graph_list_1.clear();
                                                        array_lead_test_1.clear();
                                                        avgMov_1_1.clear();
                                                        avgMov_1_2.clear();
                                                        sgTrend_1.clear();
                                                        filtered_1.clear();
                                                        avgMov_1.clear();
                                                        zero_phase_shift_1.clear();
                                                        reduced_lead_1.clear();

                                                        for (int i = 0; i < stored_lead_1.size(); i++) {
                                                            array_lead_test_1.add(stored_lead_1.get(i));
                                                        }
                                                        stored_lead_1.clear();

                                                    }
                                                } catch (Exception e)
                                                {

                                                }
                                            }
                                        }
                                    }
                                }
                                // Advances past every packet read in this pass.
                                count1 = Service_data.graph.get(Service_data.key).size();
                            }
                        }catch (Exception e){}
                    }
                }
            }
        };
        // Drawing loop. Each pass starts a watcher thread for the disconnect flags, posts the
        // parser while ThreadFlag1 is set, then draws one complete window if one is ready. runFlag
        // is read only at the top of a pass, so a pass in progress finishes, or is cut short by an
        // interrupt, before the loop ends.
        thread1 = new Thread(new Runnable()
        {
            @Override
            public void run() {
                while (runFlag)
                {
                    // A fresh short-lived thread on every pass. Its UI changes go through mHandler
                    // and test the flag again on the UI thread, because the parser may have
                    // cleared it in between.
                    Thread thread = new Thread(new Runnable() {             //shows the cable or electrode disconnected layout
                        @Override
                        public void run() {


                            if (Cable_Disconnect_Flag == true)
                            {
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (Cable_Disconnect_Flag == true)
                                        {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_1.setVisibility(View.GONE);
                                            text_mV_6lead_1.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });

                            }
                            if (Electrode_Disconnect_Flag == true)
                            {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run()
                                    {

                                        if (Electrode_Disconnect_Flag == true)
                                        {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_6lead_1.setVisibility(View.GONE);
                                            text_mV_6lead_1.setVisibility(View.GONE);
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

                    // Posted without waiting, so parsing on the UI thread runs alongside the
                    // drawing below.
                    if(ThreadFlag1 == true)
                    {
                        runOnUiThread(runnable1);

                    }

                    try {

                        List<Double> window = null;
                        synchronized (notch_value_1)
                        {
                            // Take only a complete 2500-sample window, whole, so the reader can
                            // supply the next one while this one is drawn.
                            if (notch_value_1.size() == 2500)
                            {
                                window = new ArrayList<>(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (window != null)
                        {
                            // Every value minus this minimum is zero or more, so the lower bound
                            // below always holds and only the upper bound can reject a point.
                            lead_min_test_1 = Collections.min(window);

                            // Each point is posted separately and then the loop sleeps 3 ms, so a
                            // window takes at least 2500 × 3 ms = 7.5 s to draw.
                            for (int i = 0; i < 2500; i++) {
                                if (window.size() != 0) {
                                    if (window.get(i) != null) {
                                        // A point 4 or more above the minimum drops the whole
                                        // window. For example, with a minimum of −0.5, a value of
                                        // 3.6 gives 4.1. The toast is shown, the window is emptied
                                        // and the chart cleared; the size check above then skips
                                        // the remaining indices, which still sleep 3 ms each.
                                        if (((window.get(i) - lead_min_test_1) < 4) && ((window.get(i) - lead_min_test_1) > -1)) {
                                            // Copied into a final local, so the posted runnable
                                            // sees this iteration's value.
                                            final double point = window.get(i) - lead_min_test_1;
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // These three chart exceptions are swallowed, so a
                                                    // failing point is dropped without stopping the
                                                    // points after it.
                                                    try {
                                                        addEntry1(point);
                                                    } catch (NullPointerException npe) {

                                                    } catch (ConcurrentModificationException cme) {

                                                    } catch (IndexOutOfBoundsException ex) {

                                                    }
                                                }
                                            });
                                        } else {
                                            toast.show();
                                            window.clear();
                                            clearChartOnUiThread();
                                        }
                                    }
                                }
                                Thread.sleep(3);
                            }
                            // Empty the window and the chart after drawing.
                            window.clear();
                            clearChartOnUiThread();
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } catch (IndexOutOfBoundsException ex) {

                    }


                }

            }
        });
        thread1.start();
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            // Records that the loop was marked running so onResume restarts it. A loop not yet
            // started by the delayed runnable also counts, since runFlag is true from onCreate.
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                // Cuts a 3 ms sleep short, so the thread reaches the runFlag test sooner.
                thread1.interrupt();
            }
        }
    }

    /**
     * Restarts a loop that onPause stopped, and does nothing otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Blocks the UI thread until the interrupted pass ends, so two loops never
                    // draw at once.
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
    public void onDestroy()
    {
        super.onDestroy();
        // Stop the drawing loop. The drawing thread exits after its current pass.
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
    // super finishes the activity; the data service, the loop and parsing are then stopped and the
    // menu is opened.
    super.onBackPressed();
    Intent servicae_intn1 = new Intent(graph6lead_1.this, Service_data.class);

    stopService(servicae_intn1);
    runFlag = false;
    ThreadFlag1 = false;

    Intent intn = new Intent(graph6lead_1.this, MenuPage.class);
    startActivity(intn);
}
    //--------------------------------------------------------------------------------------------------------------------------------
    List<Double> convolve(List<Double> signal, double filter[], int FilLen, int outputLength) {
        // Valid-mode convolution: Output[i] is the sum over j of signal[i + j] × filter[FilLen − 1
        // − j], for i below outputLength, so signal needs outputLength + FilLen − 1 values or get
        // throws. With Filter = .25, .5, .25 and signal 1, 2, 3, the first output is .25×3 + .5×2
        // + .25×1 = 2.0. The kernel is reversed, which makes no difference for this symmetric one.
        List<Double> Output = new ArrayList<>();

        for (int i = 0; i < outputLength; i++) {
            double sum = 0.0f;
            for (int j = 0; j < FilLen; j++) {
                sum += signal.get(i + j) * (filter[FilLen - 1 - j]);
            }
            Output.add(i, sum);
        }
        return Output;
    }

    /**
     * Posts the clear to the UI thread, where the chart and convolve_value_1 are otherwise
     * changed; the loop thread calls it after a window is drawn or dropped.
     */
    private void clearChartOnUiThread()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                convolve_value_1.clear();
                chart1.clearValues();
            }
        });
    }

    //----------------------------check service is running or not------------------------------------------------
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches by fully qualified class name against each service that getRunningServices
        // reports, returning true at the first match.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
