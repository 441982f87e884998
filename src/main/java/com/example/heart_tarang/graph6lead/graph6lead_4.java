/*
 * Shows the lead selected as Lead5_4 as a live chart redrawn in 2500-point blocks. A parser run on
 * the UI thread reads new packets from Service_data.graph under Service_data.key, takes 24 samples
 * from each and filters every 2697-sample window into one block in notch_value_1. A background
 * loop posts that parser, takes each complete block under the list's lock and plots it one point
 * every 3 ms, while short-lived threads swap in a cable or electrode message. addListenerOnButton
 * resets the pipeline and starts the loop 25 s later; runFlag and the static ThreadFlag1 gate loop
 * and parser, and each exit clears them.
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
 * All pipeline buffers are instance fields, so a parser run that ends partway through a window can
 * be continued by the next run, which the loop posts again on every iteration. The static radio
 * buttons and ThreadFlag1 are shared with the other lead screens.
 */
public class graph6lead_4 extends Activity {
    /**
     * Created in onCreate on the UI thread, so the runnables the disconnection checks post through
     * it run on the UI thread and may touch views.
     */
    Handler mHandler;
    private AVLoadingIndicatorView avi_anim;
    LinearLayout avi;
    private LineChart chart1;
    LinearLayout layout_secs_6lead_4;
    TextView text_mV_6lead_4;
    /**
     * The current background loop; feedMultiple1 and onPause interrupt it, and onResume joins it
     * before a new one replaces it.
     */
    private Thread thread1;
    /**
     * Receives the notch filter output for one window only until it is copied into notch_value_1,
     * and is then cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<>();//being used in Notch Filter
    /**
     * Hand-off between the parser on the UI thread, which fills it with one 2500-value block, and
     * the loop thread, which takes it only at exactly 2500 values. The loop locks on the list
     * itself, the same lock the synchronized wrapper uses, so its size check, copy and clear act
     * as one step.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());//being used in Notch Filter

    /**
     * Set by a packet containing "c" and cleared by one handled as "d" or "l6"; the loop's checker
     * threads read it to replace the chart with the cable message.
     */
    boolean Cable_Disconnect_Flag = false;
    /**
     * Counterpart for packets containing "d". The "d" test runs before the "c" test, so a packet
     * holding both letters sets this flag and not the cable one.
     */
    boolean Electrode_Disconnect_Flag = false;
    /**
     * Built once in onCreate with 32 points on each side and a ZeroEliminator preprocessor; the
     * coefficients are recomputed from nl, nr and degree for every window.
     */
    SGFilter sgFilter;
    /**
     * The window code trims exactly 32 values from each end of the smoothed result and carries 64
     * raw samples into the next window, so changing nl or nr means changing those constants to
     * match.
     */
    int nl = 32;
    int nr = 32;
    /**
     * With degree 1 and a symmetric window, each smoothed point is the straight-line fit over 65
     * samples (32 + 1 + 32).
     */
    int degree = 1;
    /**
     * Static so they outlive a single screen; onDestroy nulls them only while they still belong to
     * this instance.
     */
    public static RadioButton Lead5_1, Lead5_2, Lead5_3, Lead5_4, Lead5_5, Lead5_6;
    RadioButton all_6_lead_no_6_4;
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * The weights add up to 1, so a flat signal keeps its level; being symmetric, the kernel gives
     * the same result when convolve applies it reversed.
     */
    double[] Filter = {0.25, 0.50, 0.25};
    /**
     * Has to equal Filter.length, since convolve reads this many kernel entries.
     */
    int FilLen = 3;
    /**
     * Points per displayed block; it also equals the size the loop waits for in notch_value_1 and
     * the x-axis maximum, so the three must stay equal.
     */
    int outputLength = 2500;
    /**
     * Running total written only by computeMovingAverage, which resets it to 0 at each call.
     */
    double sum;
    /**
     * The 3-tap output of the current window and the input handed to the notch filter;
     * clearChartOnUi empties it too.
     */
    List<Double> convolve_value_1 = new ArrayList<>();//being used in convolve filter
    /**
     * Keeps the loop thread running: set in onCreate and onResume, cleared by onPause, onDestroy
     * and every action that leaves the screen.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * avgMov_1 is a 100-value moving average of sgTrend_1, avgMov_1_1 the same average taken over
     * avgMov_1 and avgMov_1_2 a third pass over that; each pass outputs as many values as it
     * reads.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1 = new ArrayList<Double>();
    /**
     * Raw samples minus the shifted baseline, from index 131 of the trimmed window on; the input
     * to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<Double>();
    /**
     * Smoothed trend of the window with the first and last 32 smoothed values dropped.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    /**
     * The last 64 raw samples of a full window, copied back into array_lead_test_1 once it is
     * cleared. The trimmed ranges of consecutive windows then meet without a gap: a window's kept
     * range ends at its index 2664 and the next one's starts at old index 2633 + 32 = 2665.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    /**
     * The third moving average rotated right by 131 places, so each entry v from 131 on equals
     * avgMov_1_2[v - 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    /**
     * Raw samples at the same indices as sgTrend_1, so index v here and in the baseline lists
     * refers to the same sample.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    int stored_count1 = 0;
    /**
     * Shared gate: while false the loop does not post the parser and the parser does nothing.
     * addListenerOnButton sets it; every navigation away, and onDestroy of the screen that owns
     * the buttons, clears it.
     */
    public static Boolean ThreadFlag1 = false;

    //For Cable Disconnection
    LinearLayout electrode_disconnected_layout, cable_disconnected_layout;
    public Button report_btn;
    CardView dataAlert_6_Lead_4;
    Button dataAlertOkBtn_6_Lead_4;
    /**
     * Built once in onCreate and shown by the loop each time a point falls outside the plotted
     * range.
     */
    Toast toast;

    /**
     * Configures the chart and the two button handlers, then calls addListenerOnButton, which
     * resets the pipeline and schedules drawing. runFlag is set first so the loop started 25 s
     * later keeps running.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph6lead_4);
        //Custom ActionBar Title
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // The no-argument Handler binds to the current thread's looper, here the main one.
        mHandler = new Handler();
        runFlag = true;
        //----------------------------------------Data Transmission Failed------------------

        dataAlert_6_Lead_4 = (CardView) findViewById(R.id.dataAlert_6_Lead_4);
        dataAlertOkBtn_6_Lead_4 = (Button) findViewById(R.id.dataAlertOkBtn_6_Lead_4);

        // Stopping Service_data and clearing both flags ends the loop and the parser before the
        // menu opens.
        dataAlertOkBtn_6_Lead_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mService = new Intent(graph6lead_4.this, Service_data.class);
                stopService(mService);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, MenuPage.class);
                startActivity(intent);
            }
        });

        //------END--------------------------Data Transmission Failed------------------
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        //------------------------------------Graph---------------------------------------------
        layout_secs_6lead_4 = (LinearLayout) findViewById(R.id.layout_secs_6lead_4);
        text_mV_6lead_4 = (TextView) findViewById(R.id.text_mV_6lead_4);
        chart1 = (LineChart) findViewById(R.id.chart5_1);
        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);
        report_btn = (Button) findViewById(R.id.report_btn_5);
        //Custom Process Indicator
        final String indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        chart1.setEnabled(true);

        // enable touch gestures
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);

        chart1.setDrawGridBackground(false);

        // enable pinch zoom to avoid scaling x and y axis separately
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // Starts with empty data; addEntry1 adds the single data set when the first point arrives.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();
        l.setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        // The x axis spans 0 to 2500 with grid lines every 250, one block wide; its labels use
        // text size 0 and white text.
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);
        // IndexAxisValueFormatter maps an axis value to the label at that index, so values 0 to 4
        // show "0" to "4". The axis runs from -1 to 4, the same band the loop allows for a point
        // above its block minimum.
        final String[] YAxisLables = new String[]{"0", "1", "2", "3", "4"};
        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));

        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f); // interval 1

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);
        // Reused by the loop for every out-of-range point instead of building a toast each time.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        //-----------------------------RadioButton-----------------------------------
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Free space on the external storage root is block size times available blocks,
                // divided by 1048576 (2^20) for whole megabytes. For example 4096-byte blocks with
                // 25600 free give 104857600 bytes, exactly 100 MB, which passes the check below.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / (1048576);

                // Below 100 MB only a dialog is shown and the screen stays; any exception while
                // building it is ignored.
                if (megAvailable < 100) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                graph6lead_4.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        alertDialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    // The battery alert service is started only when no running service has its
                    // class name.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent mService = new Intent(graph6lead_4.this, Service_BatteryAlert.class);
                        startService(mService);
                    }

                    // The shared sample lists in Service_data are emptied and both flags cleared,
                    // so this screen's loop and parser stop before the report screen starts.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent = new Intent(graph6lead_4.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Arithmetic mean returned as a float, e.g. [1.0, 2.0, 6.0] gives 9 / 3 = 3.0. An empty list
     * would give 0/0, which is NaN, but every caller passes at least one value. The float cast
     * drops precision before the callers store the value as a Double again.
     */
    float computeMovingAverage(ArrayList<Double> lead_sub) {
        sum = 0;

        for (int i = 0; i < lead_sub.size(); i++) {
            sum = sum + lead_sub.get(i);
        }
        return (float) (sum / lead_sub.size());
    }

    /**
     * Wires the lead buttons and also resets the screen: it empties every pipeline list, publishes
     * Lead5_4 as the selection through Service_data, makes sure the map holds a list for that key,
     * hides the chart for 25 s and then calls feedMultiple1.
     */
    public void addListenerOnButton() {

        Lead5_1 = (RadioButton) findViewById(R.id.Lead5_1);
        Lead5_2 = (RadioButton) findViewById(R.id.Lead5_2);
        Lead5_3 = (RadioButton) findViewById(R.id.Lead5_3);
        Lead5_4 = (RadioButton) findViewById(R.id.Lead5_4);
        Lead5_5 = (RadioButton) findViewById(R.id.Lead5_5);
        Lead5_6 = (RadioButton) findViewById(R.id.Lead5_6);
        all_6_lead_no_6_4 = (RadioButton) findViewById(R.id.all_6_lead_no_6_4);

        //Variables Cleared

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


        Lead5_4.setChecked(true);
        Service_data.bytes = new byte[]{6};
        // count1 = 0 makes the next parser run start from the first stored packet, through the
        // first-pass branch.
        count1 = 0;
        Service_data.key = "Lead5_4";
        TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
        battery_value.setText("");
        // Service_data.Count is set to the number of packets already stored under the key, or to 0
        // after an empty list is put in, so the parser's later lookups of the key find a list.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> graph_data = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, graph_data);

        }

        layout_secs_6lead_4.setVisibility(View.GONE);
        text_mV_6lead_4.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);

        avi.setVisibility(View.VISIBLE);

        // For 25000 ms only the loading indicator shows; then the chart appears and feedMultiple1
        // starts the loop. onResume relies on thread1 staying null until this runs.
        chart1.postDelayed(new Runnable() {
            public void run() {

                layout_secs_6lead_4.setVisibility(View.VISIBLE);
                text_mV_6lead_4.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();

            }
        }, 25000);

        // Set at once, but no parser run happens until the delayed start has created the loop.
        ThreadFlag1 = true;


        // Each lead button empties the chart and the display lists and clears both flags before
        // opening its screen, so this screen's loop ends and its parser stops taking packets.
        Lead5_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, graph6lead_1.class);
                startActivity(intent);

            }
        });


        Lead5_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, graph6lead_2.class);
                startActivity(intent);

            }
        });


        Lead5_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, graph6lead_3.class);
                startActivity(intent);

            }
        });

        Lead5_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, graph6lead_5.class);
                startActivity(intent);


            }
        });


        Lead5_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, graph6lead_6.class);
                startActivity(intent);


            }
        });

        // Same shutdown as the single-lead buttons, then the all-leads screen opens.
        all_6_lead_no_6_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent = new Intent(graph6lead_4.this, All6LeadGraph.class);
                startActivity(intent);


            }
        });


    }

    /**
     * Must run on the UI thread; postEntry1 sees to that. The point's x is the data set's current
     * entry count, so after each chart clear x restarts at 0 and a full block spans 0 to 2499,
     * matching the axis. The visible range is pinned to 2500 on each call, and moveViewToX scrolls
     * to the newest point and redraws.
     */
    private void addEntry1(double yValue) {
        LineData data = chart1.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            // The double is turned into a float by parsing its string form.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(yValue))), 0);
            data.notifyDataChanged();
            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);


            // this automatically refreshes the chart (calls invalidate())
            chart1.moveViewToX(data.getEntryCount());

        }
    }

    // Chart changes from the drawing thread are posted to the UI thread, in order.
    private void postEntry1(final double data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These three exception types are ignored, so a failed append loses only that one
                // point.
                try {
                    addEntry1(data);
                } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                }
            }
        });
    }

    /**
     * Being queued on the UI thread, it runs after every postEntry1 queued before it; besides the
     * chart it empties convolve_value_1.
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
     * Styles the one plotted line: holo blue, 2 px wide, circles of radius 1, value labels off.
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
     * Holds "false" until the first 24 samples after a reset have gone into array_lead_1, then
     * "true"; only the comparison with "false" is ever read.
     */
    String Lead_1_minimum = "false";
    /**
     * Takes those first 24 samples; nothing reads them back, so they never reach the filter
     * window.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<Double>();
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * The current filter window of raw samples. It fills to 2697 values, is processed, and
     * restarts from the 64 samples kept in stored_lead_1, so every later window takes 2633 new
     * samples, which at 24 per packet ends partway through the 110th packet.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    /**
     * Index of the first packet in the key's list not yet parsed; 0 sends the next run through the
     * first-pass branch.
     */
    int count1 = 0;
    /**
     * Minimum of the block being drawn, subtracted from each point before the range check.
     */
    Double lead_min_test_1;

    /**
     * Interrupts any earlier loop thread, builds the parser and starts a new loop thread. The loop
     * posts the parser to the UI thread; the parser turns new packets into a 2500-value block in
     * notch_value_1, which the loop then draws.
     */
    private void feedMultiple1() {
        if (thread1 != null) {
            thread1.interrupt();
        }

        // Runs on the UI thread through runOnUiThread, which lets it change views directly. Each
        // run reads the packets added since count1, so a run that returns early leaves count1 as
        // it was.
        final Runnable runnable1 = new Runnable() {

            @Override
            public void run() {

                if (ThreadFlag1) {

                    try {
                        // The first-pass branch differs from the later one only in routing the
                        // first 24 samples after a reset to array_lead_1.
                        if (count1 == 0) {
                            ArrayList<String> leadII_test = new ArrayList();
                            leadII_test = Service_data.graph.get(Service_data.key);
                            // An empty list means no packets have arrived yet: the data alert card
                            // is shown and nothing advances until one does.
                            if (leadII_test.size() == 0) {
                                if (leadII_test.size() == 0) {
                                    dataAlert_6_Lead_4.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            dataAlert_6_Lead_4.setVisibility(View.GONE);

                            // A packet containing "d" or "c" only sets its disconnect flag and
                            // refreshes the battery text; one containing "l6" clears both flags,
                            // shows the chart and goes on to sample parsing; any other packet is
                            // skipped. The tests run in that order, so a packet holding both "c"
                            // and "l6" counts as a cable event.
                            for (int k123 = 0; k123 < leadII_test.size(); k123++) {
                                if (leadII_test.get(k123).contains("d")) {

                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                        battery_value.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;

                                } else if (leadII_test.get(k123).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                        battery_value.setText(Service_data.Device_Battery_Value);
                                    }
                                    continue;


                                } else if (leadII_test.get(k123).contains("l6")) {

                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_6lead_4.setVisibility(View.VISIBLE);
                                    text_mV_6lead_4.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                }else{
                                    continue;
                                }

                                // Samples are taken from the text before "h". A packet with no
                                // "h" is skipped, as reading half[1] would throw.
                                String[] half = leadII_test.get(k123).split("h");
                                if (half.length < 2)
                                    continue;
                                half[1].split("l");
                                // The battery text is replaced only when
                                // Service_data.Device_Battery_Value is not empty.
                                if(!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                    battery_value.setText(Service_data.Device_Battery_Value);
                                }


                                    // The fields before "h" are split on ":", and the first 24 are
                                    // samples, each multiplied by -0.001, which flips the sign and
                                    // divides by 1000: "1500" becomes -1.5. Each sample has its
                                    // own catch, so a missing or non-numeric field drops just that
                                    // sample.
                                    String[] leadII_splits_ = half[0].split(":");
                                    if (Lead_1_minimum.equals("false")) {
                                        for (int k12 = 0; k12 <= 23; k12++) {
                                            try {

                                                chart1.clearValues();
                                                chart1.fitScreen();

                                                array_lead_1.add((Double.valueOf(leadII_splits_[k12]) * (-0.001)));
                                                // The branch is chosen per packet, so samples after
                                                // the 24th in the packet that fills array_lead_1
                                                // still go there; from the next packet on, samples
                                                // go to the window.
                                                if (array_lead_1.size() == 24) {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {


                                        for (int k12 = 0; k12 <= 23; k12++) {
                                            try {

                                                array_lead_test_1.add((Double.valueOf(leadII_splits_[k12]) * (-0.001)));

                                                // A full window is 2697 samples: 64 carried over
                                                // plus 2633 new. It shrinks to exactly one block,
                                                // 2697 - 32 - 32 = 2633 after trimming, minus 131
                                                // gives 2502, minus 3 - 1 for the kernel gives 2500,
                                                // and the whole pipeline runs here on the UI thread.
                                                if (array_lead_test_1.size() == 2697) {


                                                    //Savitzky-Golay
                                                    double[] data = new double[array_lead_test_1.size()];
                                                    for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                        data[j] = array_lead_test_1.get(j);
                                                    }

                                                    double[] coefficients = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                    double[] result = sgFilter.smooth(data, coefficients);
                                                    // Trimming 32 from each end drops the points where
                                                    // the smoother has no full neighbourhood; for a
                                                    // 2697-value result it keeps indices 32 to 2664,
                                                    // 2633 values, and reduced_lead_1 takes the raw
                                                    // samples at the same indices.
                                                    for (int iter12 = 32; iter12 < result.length - 32; iter12++) {
                                                        sgTrend_1.add(result[iter12]);
                                                        reduced_lead_1.add(array_lead_test_1.get(iter12));
                                                    }
                                                    // Indices 2633 to 2696 are the last 64 raw samples,
                                                    // kept to start the next window.
                                                    for (int iter = 2633; iter <= 2696; iter++) {
                                                        stored_lead_1.add(array_lead_test_1.get(iter));
                                                    }
                                                    ArrayList<Double> lead_sub = new ArrayList<Double>();

                                                    try {
                                                        // Each pass averages 100 values starting at v. The
                                                        // first 2533 positions use full windows, since 2633
                                                        // - 100 = 2533 and the last window ends at 2632 +
                                                        // 100 = 2633, the list size; the last 100 positions
                                                        // average whatever remains, down to 1 value, so each
                                                        // pass keeps 2633 values. A shorter list makes
                                                        // subList throw here.
                                                        for (int v = 0; v < 2533; v++) {

                                                            lead_sub = new ArrayList<Double>(sgTrend_1.subList(v, v + 100));
                                                            avgMov_1.add((double) computeMovingAverage(lead_sub));
                                                        }
                                                        for (int v = 2533; v < sgTrend_1.size(); v++) {
                                                            lead_sub = new ArrayList<Double>(sgTrend_1.subList(v, sgTrend_1.size()));
                                                            avgMov_1.add((double) computeMovingAverage(lead_sub));
                                                        }
                                                        for (int v = 0; v < 2533; v++) {

                                                            lead_sub = new ArrayList<Double>(avgMov_1.subList(v, v + 100));
                                                            avgMov_1_1.add((double) computeMovingAverage(lead_sub));
                                                        }
                                                        for (int v = 2533; v < avgMov_1.size(); v++) {
                                                            lead_sub = new ArrayList<Double>(avgMov_1.subList(v, avgMov_1.size()));
                                                            avgMov_1_1.add((double) computeMovingAverage(lead_sub));
                                                        }
                                                        for (int v = 0; v < 2533; v++) {
                                                            lead_sub = new ArrayList<Double>(avgMov_1_1.subList(v, v + 100));
                                                            avgMov_1_2.add((double) computeMovingAverage(lead_sub));
                                                        }
                                                        for (int v = 2533; v < avgMov_1_1.size(); v++) {
                                                            lead_sub = new ArrayList<Double>(avgMov_1_1.subList(v, avgMov_1_1.size()));
                                                            avgMov_1_2.add((double) computeMovingAverage(lead_sub));
                                                        }

                                                        // With the next loop this rotates avgMov_1_2 right
                                                        // by 131: its last 131 values come first, then the
                                                        // rest. An average taken at v covers samples v to v
                                                        // + 99, so moving every value 131 places later
                                                        // brings the baseline towards the samples its
                                                        // windows covered.
                                                        for (int v = avgMov_1_2.size() - 131; v < avgMov_1_2.size(); v++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(v));
                                                        }



                                                        for (int v = 0; v < avgMov_1_2.size() - 131; v++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(v));
                                                        }


                                                        // Baseline removal for v from 131 to 2632, raw
                                                        // sample minus the baseline value from 131 places
                                                        // earlier, giving 2502 values; the first 131 rotated
                                                        // entries are never used.
                                                        for (int v = 131; v < zero_phase_shift_1.size(); v++) {
                                                            filtered_1.add((reduced_lead_1.get(v)) - (zero_phase_shift_1.get(v)));
                                                        }

                                                        chart1.clearValues();
                                                        // With outputLength 2500 and a 3-tap kernel,
                                                        // convolve reads filtered indices up to 2499 + 2 =
                                                        // 2501, the last of the 2502 values. The output
                                                        // replaces convolve_value_1 instead of being added
                                                        // to it, so the list holds one window only.
                                                        convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                        if (convolve_value_1.size() == 0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        } else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        // The cast holds because convolve_value_1 is created
                                                        // as an ArrayList. If the loop has not yet taken the
                                                        // previous block, the else branch replaces it, and
                                                        // that block is never drawn.
                                                        notch_value_buffer = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength);
                                                        if (notch_value_1.size() == 0) {
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        } else {
                                                            notch_value_1.clear();
                                                            chart1.clearValues();
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                        // After a window every working list is emptied and
                                                        // array_lead_test_1 restarts from the 64 kept
                                                        // samples, ready for the next 2633.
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
                                                        for (int u = 0; u < stored_lead_1.size(); u++) {
                                                            array_lead_test_1.add(stored_lead_1.get(u));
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
                            // count1 becomes the list size read after parsing, so the next run
                            // starts at the first packet added after this read.
                            count1 = Service_data.graph.get(Service_data.key).size();

                        } else {
                            ArrayList<String> leadII_test = new ArrayList();
                            leadII_test = Service_data.graph.get(Service_data.key);
                            if (leadII_test.size() == 0) {
                                if (leadII_test.size() == 0) {
                                    dataAlert_6_Lead_4.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            dataAlert_6_Lead_4.setVisibility(View.GONE);
                            // No packets beyond count1 means nothing new, and the run ends without
                            // touching the window.
                            if (leadII_test.size() <= count1) {
                                return;
                            }

                            for (int k123 = count1; k123 < leadII_test.size(); k123++) {

                                    if (leadII_test.get(k123).contains("d")) {

                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        if(!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                            battery_value.setText(Service_data.Device_Battery_Value);
                                        }
                                        continue;

                                    } else if (leadII_test.get(k123).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if(!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                            battery_value.setText(Service_data.Device_Battery_Value);
                                        }
                                        continue;


                                    } else if (leadII_test.get(k123).contains("l6")) {

                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_6lead_4.setVisibility(View.VISIBLE);
                                        text_mV_6lead_4.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                    }else {
                                        continue;
                                    }

                                    String[] half = leadII_test.get(k123).split("h");
                                    if (half.length < 2)
                                        continue;
                                    half[1].split("l");
                                    if(!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_value = (TextView) findViewById(R.id.battery_6_n_4);
                                        battery_value.setText(Service_data.Device_Battery_Value);
                                    }


                                    String[] leadII_splits_ = half[0].split(":");


                                    // Here every sample goes into the window; the array_lead_1
                                    // diversion exists only in the first-pass branch.
                                    for (int k12 = 0; k12 <= 23; k12++) {
                                        try {

                                            array_lead_test_1.add((Double.valueOf(leadII_splits_[k12]) * (-0.001)));

                                            // Same window pipeline as in the first-pass branch; a
                                            // change to one copy has to be made in the other as
                                            // well.
                                            if (array_lead_test_1.size() == 2697) {


                                                //Savitzky-Golay
                                                double[] data = new double[array_lead_test_1.size()];
                                                for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                    data[j] = array_lead_test_1.get(j);
                                                }

                                                double[] coefficients = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                double[] result = sgFilter.smooth(data, coefficients);
                                                for (int iter12 = 32; iter12 < result.length - 32; iter12++) {
                                                    sgTrend_1.add(result[iter12]);
                                                    reduced_lead_1.add(array_lead_test_1.get(iter12));
                                                }
                                                for (int iter = 2633; iter <= 2696; iter++) {
                                                    stored_lead_1.add(array_lead_test_1.get(iter));
                                                }
                                                ArrayList<Double> lead_sub = new ArrayList<Double>();

                                                try {
                                                    for (int v = 0; v < 2533; v++) {
                                                        lead_sub = new ArrayList<Double>(sgTrend_1.subList(v, v + 100));
                                                        avgMov_1.add((double) computeMovingAverage(lead_sub));
                                                    }
                                                    for (int v = 2533; v < sgTrend_1.size(); v++) {
                                                        lead_sub = new ArrayList<Double>(sgTrend_1.subList(v, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage(lead_sub));
                                                    }
                                                    for (int v = 0; v < 2533; v++) {
                                                        lead_sub = new ArrayList<Double>(avgMov_1.subList(v, v + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage(lead_sub));
                                                    }
                                                    for (int v = 2533; v < avgMov_1.size(); v++) {
                                                        lead_sub = new ArrayList<Double>(avgMov_1.subList(v, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage(lead_sub));
                                                    }
                                                    for (int v = 0; v < 2533; v++) {
                                                        lead_sub = new ArrayList<Double>(avgMov_1_1.subList(v, v + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage(lead_sub));
                                                    }
                                                    for (int v = 2533; v < avgMov_1_1.size(); v++) {
                                                        lead_sub = new ArrayList<Double>(avgMov_1_1.subList(v, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage(lead_sub));
                                                    }

                                                    for (int v = avgMov_1_2.size() - 131; v < avgMov_1_2.size(); v++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(v));
                                                    }



                                                    for (int v = 0; v < avgMov_1_2.size() - 131; v++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(v));
                                                    }


                                                    for (int v = 131; v < zero_phase_shift_1.size(); v++) {
                                                        filtered_1.add((reduced_lead_1.get(v)) - (zero_phase_shift_1.get(v)));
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
                                                    for (int u = 0; u < stored_lead_1.size(); u++) {
                                                        array_lead_test_1.add(stored_lead_1.get(u));
                                                    }
                                                    stored_lead_1.clear();

                                                } catch (Exception e) {

                                                }

                                            }

                                        } catch (Exception e) {

                                        }

                                    }

                            }
                            count1 = Service_data.graph.get(Service_data.key).size();

                        }
                    } catch (Exception e) {
                        // any other throw ends this pass without advancing count1
                    }


                }
            }
        };


        // Each iteration starts a short-lived disconnection checker, posts the parser while
        // ThreadFlag1 is set, then takes and plots a block if a complete one is waiting.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                while (runFlag) {

                    // The flags are read off the UI thread and read again inside the posted
                    // runnable, since a packet parsed in between may have cleared them; either
                    // message hides and clears the chart.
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
                                            layout_secs_6lead_4.setVisibility(View.GONE);
                                            text_mV_6lead_4.setVisibility(View.GONE);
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
                                            layout_secs_6lead_4.setVisibility(View.GONE);
                                            text_mV_6lead_4.setVisibility(View.GONE);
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

                    // runOnUiThread from this thread queues the parser behind the point appends
                    // postEntry1 has already queued.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }
                    try {
                        List<Double> block = new ArrayList<Double>();
                        synchronized (notch_value_1) {
                            // Only a complete block is taken, and taking it empties notch_value_1,
                            // so the same block is never drawn twice.
                            if (notch_value_1.size() == 2500) {
                                block.addAll(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (block.size() == 2500) {
                            // Each value is at least the block minimum, so the difference is never
                            // negative and the -1 bound always passes; only the bound of 4 can
                            // fail. With a minimum of -0.8, a value of 2.5 is plotted at 3.3,
                            // while 3.5 gives 4.3 and ends the block.
                            lead_min_test_1 = Collections.min(block);
                            for (int k = 0; k < 2500; k++) {
                                // After an out-of-range point clears block, this check
                                // skips the remaining iterations without indexing the emptied
                                // list.
                                if (!(block.size() == 0)) {

                                    if (!(block.get(k) == null)) {
                                        if ((block.get(k) - lead_min_test_1) < 4 && (block.get(k) - lead_min_test_1) > -1) {
                                            try {

                                                postEntry1(block.get(k) - lead_min_test_1);

                                            } catch (NullPointerException npe) {

                                            } catch (ConcurrentModificationException cme) {

                                            } catch (IndexOutOfBoundsException ooe) {

                                            }
                                        } else {
                                            // An out-of-range point shows the wait toast, throws
                                            // away the rest of the block and clears the chart; the
                                            // loop still sleeps through the remaining iterations.
                                            toast.show();
                                            block.clear();
                                            clearChartOnUi();
                                        }
                                    }
                                }
                                // 3 ms per point, so a block takes at least 2500 × 3 ms = 7.5 s,
                                // plotted or not.
                                Thread.sleep(3);

                            }
                            // The chart is cleared after each block, so every block is drawn alone
                            // from x = 0.
                            block.clear();
                            clearChartOnUi();

                        }

                    } catch (InterruptedException e) {
                        // An interrupt from onPause or feedMultiple1 ends the current sleep and
                        // abandons the rest of the block; the while test then decides whether the
                        // loop goes on.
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
            // loopPaused tells onResume to restart the loop; a pause while runFlag is already
            // false, after leaving for another screen, leaves nothing to restart.
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                // The interrupt ends a Thread.sleep at once instead of waiting out the block being
                // drawn.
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
                    // Waiting for the old thread to leave its while loop means it has ended before
                    // a new loop starts, so two loops don't take blocks from notch_value_1
                    // together.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // runFlag has to be true before feedMultiple1, whose new thread tests it as soon as it
            // starts.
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
        // Clearing runFlag ends the background loop after its current iteration.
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
        // super.onBackPressed starts finishing this screen; the service and both flags are then
        // stopped and the menu opened.
        super.onBackPressed();
        Intent mService = new Intent(this, Service_data.class);
        stopService(mService);
        runFlag = false;
        ThreadFlag1 = false;
        startActivity(new Intent(graph6lead_4.this, MenuPage.class));


    }

    /**
     * Valid-mode convolution: output[i] is the sum over j of input[i + j] × kernel[kernelSize - 1
     * - j], so the kernel is applied reversed. The input needs outputSize + kernelSize - 1 values,
     * or get throws IndexOutOfBoundsException. With kernel {0.25, 0.5, 0.25} and input 1, 2, 3, 5:
     * output[0] = 0.25 + 1.0 + 0.75 = 2.0 and output[1] = 0.5 + 1.5 + 1.25 = 3.25.
     */
    List<Double> convolve(List<Double> inputSignal, double[] kernel, int kernelSize, int outputSize) {
        List<Double> outputSignal = new ArrayList<Double>();
        for (int i = 0; i < outputSize; i++) {
            double acc = 0;
            for (int j = 0; j < kernelSize; j++) {
                acc += inputSignal.get(i + j) * kernel[kernelSize - 1 - j];
            }
            // i always equals the current size here, so add(i, acc) appends.
            outputSignal.add(i, acc);
        }

        return outputSignal;
    }

    /**
     * Matches by fully qualified class name against every entry ActivityManager.getRunningServices
     * returns, and returns false when none matches.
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
