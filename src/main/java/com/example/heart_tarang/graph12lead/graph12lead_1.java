/*
 * Shows one ECG lead as a live chart. A loading view is shown for ten seconds, then a worker
 * thread loops while runFlag is set. On each pass it posts runnable1 to the UI thread, which reads
 * new text packets from Service_data.graph under the key Lead_1 and parses up to 24 samples per
 * packet. Once 2697 samples have built up, runnable1 runs Savitzky Golay smoothing, three moving
 * averages, trend subtraction, a three-tap convolution and NotchFilter_Lead12, leaving 2500 values
 * in notch_value_1. The worker takes that block, shifts it by its minimum and posts one chart
 * point every 3 ms. Disconnect markers swap the chart for a disconnect layout, and the buttons
 * stop the loop before opening another screen.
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

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * State shared with other screens lives in static fields. ThreadFlag1, ID, Current_Row_Count_12
 * and the twelve lead buttons are replaced by each newly created instance, so their values belong
 * to whichever screen set them last.
 */
public class graph12lead_1 extends Activity {
    /**
     * Static so that onDestroy can compare a button's context with this instance.
     * addListenerOnButton reassigns all twelve each time a screen is created, so they always refer
     * to the newest screen's views.
     */
    public static RadioButton Lead12_1, Lead12_2, Lead12_3, Lead12_4, Lead12_5, Lead12_6, Lead12_7, Lead12_8, Lead12_9, Lead12_10, Lead12_11, Lead12_12;
    RadioButton all_12_lead_no_12_1;
    public Integer Row_Count_12;
    TextView  text_mV_12lead_1;
    LinearLayout layout_secs_12lead_1;
    CardView dataAlert_12_Lead_1;
    Button dataAlertOkBtn_12_Lead_1;
    private LineChart chart1;
    LinearLayout electrode_disconnected_layout, cable_disconnected_layout, avi;
    public Button report_btn;
    //real time Notch
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Filled on the UI thread by runnable1 and emptied by the worker while holding this list's
     * lock. It holds the latest notch filter output until the worker takes it, and a newer block
     * overwrites one that has not been claimed yet.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    /**
     * Written by runnable1 as packets are read and read by the short-lived thread on each loop
     * pass. Each marker packet sets both flags, so the last marker read decides which layout is
     * shown.
     */
    boolean Cable_Disconnect_Flag = false;
    // true - Disconnected
    // false - Connected.
    boolean Electrode_Disconnect_Flag = false;
    //true - disconnected
    //false - Connected.
    //real time Filter
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * Holds the last convolution output. It is cast to ArrayList when passed to the notch filter,
     * so it has to stay an ArrayList.
     */
    List<Double> convolve_value_1 = new ArrayList<>();
    /**
     * The weights sum to 1 (0.25 + 0.5 + 0.25), so a constant input keeps its level. The kernel is
     * symmetric, so the reversal inside convolve leaves it unchanged.
     */
    double[] Filter = new double[]{0.25, 0.5, 0.25};
    /**
     * Number of taps convolve reads from Filter; it has to match the array's length of 3.
     */
    int FilLen = 3;
    /**
     * Points per plotted block. The same 2500 is the chart's x-axis width and visible range, and
     * the size the worker waits for in notch_value_1.
     */
    int outputLength = 2500;
    private Thread thread1;
    /**
     * Keeps the worker loop alive. Navigation, onPause and onDestroy clear it, and the worker
     * checks it again before each plotted point.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Gates runnable1 both when it is posted and inside it. Clearing it stops packet reading,
     * while the worker may still be finishing a block.
     */
    public static Boolean ThreadFlag1 = false;
    private AVLoadingIndicatorView avi_anim;

    //Savitzky golay Filter
    SGFilter sgFilter;
    /**
     * Samples dropped on each side of the smoothed window. Together (32 + 32 = 64) they are also
     * the number of samples carried into the next window.
     */
    int nl = 32;
    int nr = 32;
    /**
     * Polynomial degree passed to computeSGCoefficients along with nl and nr.
     */
    int degree = 1;
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    /**
     * Work lists for one 2697-sample window. Each is filled and cleared within the same processing
     * step, so they are empty between windows.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    List<Double> graph_list_1 = new ArrayList<>();
    /**
     * Accumulates scaled samples until 2697 are present. After a window is processed it restarts
     * with the 64 carried-over samples, so each later window needs 2633 new samples, about 110
     * packets of 24.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Holds the last nl + nr raw samples of a window. They are saved before the lists are cleared
     * and copied back as the start of the next window, so consecutive windows overlap by 64
     * samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();

    /**
     * Receives the first 24 scaled samples read while Lead_1_minimum is "false", then stops
     * growing.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    //RECDORDING DETAILS
    public static String ID;
    /**
     * Created in onCreate on the UI thread, so runnables the worker posts here run on the UI
     * thread in posting order.
     */
    Handler mHandler;
    /**
     * Shown each time a block's distance from its minimum leaves the plotted range.
     */
    Toast toast;
    /**
     * Scratch total, reset at the start of each computeMovingAverage call; that method is only
     * called from runnable1 on the UI thread.
     */
    double sum;
    public static Integer Current_Row_Count_12;
    /**
     * A String flag, compared with equals. It stays "false" until array_lead_1 holds 24 samples,
     * then becomes "true" and sends later samples to the filter window.
     */
    String Lead_1_minimum = "false";
    /**
     * Minimum of the block being drawn. It is subtracted from each point so the lowest value plots
     * at 0.
     */
    Double lead_min_test_1;


    /**
     * Five labels that IndexAxisValueFormatter looks up by axis value. The left axis runs from -1
     * to 4 in steps of 1, so its grid lines fall on whole values.
     */
    String YAxisLables[] = {"0","1","2","3","4"};
    /**
     * Number of Lead_1 packets already handled. 0 means the next pass reads the whole list from
     * the start; otherwise only entries from this index on are read.
     */
    int count1 = 0;
    //************************************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_1);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        mHandler = new Handler();
        // Set before the delayed feedMultiple1 call so the worker loop runs as soon as it is
        // started.
        runFlag = true;
        // Built once per screen with nl = nr = 32; a ZeroEliminator is registered as a
        // preprocessor on it.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        layout_secs_12lead_1 = findViewById(R.id.layout_secs_12lead_1);
        text_mV_12lead_1 = findViewById(R.id.text_mV_12lead_1);
        dataAlert_12_Lead_1 = findViewById(R.id.dataAlert_12_Lead_1);
        dataAlertOkBtn_12_Lead_1 = findViewById(R.id.dataAlertOkBtn_12_Lead_1);
        // The alert is shown when the Lead_1 list is empty. Its button stops Service_data, ends
        // both the worker loop and packet reading, and opens MenuPage.
        dataAlertOkBtn_12_Lead_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mixintent = new Intent(graph12lead_1.this, Service_data.class);
                stopService(mixintent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent28 = new Intent(graph12lead_1.this, MenuPage.class);
                startActivity(intent28);
            }
        });
        chart1 = findViewById(R.id.chart1);
        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);
        report_btn = findViewById(R.id.report_btn_12);
        Intent intent_1 = getIntent();
        // The loading indicator's style name comes from the launching Intent's "indicator" extra
        // and is passed to setIndicator as is.
        String indicator = intent_1.getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView)findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = findViewById(R.id.avi);
        //******************************MpAndroidChart - Graph Code Start*******************************************
        //chart1
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);
        // An empty LineData is attached so that addEntry1 finds non-null data and creates the
        // single data set on the first point.
        LineData data_1 = new LineData();
        data_1.setValueTextColor(Color.WHITE);
        chart1.setData(data_1);
        Legend l = chart1.getLegend();
        l.setEnabled(false);
        // disable the description text
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);
        l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        // Size 0 with white text hides the x labels. The grid lines stay, one every 250 points,
        // giving ten divisions across 0 to 2500.
        xl.setTextSize(0);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);
        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter((this.YAxisLables)));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // With the axis from -1 to 4, points that run from 0 to just under 4 after the minimum is
        // subtracted stay inside the view, with a margin below 0.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f);
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);
        //****************************MpAndroidChart - Graph Code End***********************************************
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Resets the per-lead state, sets ThreadFlag1 and schedules the loop to start ten seconds
        // later.
        addListenerOnButton();

        // Checks free space on external storage first. Only with at least 100 MB free does it
        // start the battery service if needed, clear Service_data's two unfiltered buffers, stop
        // the loop and open ECGReportDataCollection.
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1st condition - to check memory is available

                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                // Dividing by 1048576 (1024 × 1024) gives whole mebibytes. For example, 25600
                // blocks of 4096 bytes make 104857600 bytes, which is 100 and passes, because only
                // values below 100 are refused.
                long megAvailable = bytesAvailable / 1048576;
                if (megAvailable < 100) {
                    // Any failure while building or showing the dialog is swallowed, and the click
                    // then does nothing.
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_1.this).create();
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
                    // 2nd condition - to check battery service is running

                    Boolean Battery_Service_Check = isMyServiceRunning(Service_BatteryAlert.class);
                    if (!Battery_Service_Check) {
                        //turn on the service for battery
                        Intent startintent1 = new Intent(graph12lead_1.this, Service_BatteryAlert.class);
                        startService(startintent1);
                    }
                    // Both Service_data buffers are emptied before the loop is stopped and the
                    // report screen opened.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    // Clearing both flags stops packet reading in runnable1 and ends the worker
                    // loop after its current pass.
                    runFlag = false;
                    ThreadFlag1 = false;
                    //go To Report Input Page
                    Intent intent27 = new Intent(graph12lead_1.this, ECGReportDataCollection.class);
                    startActivity(intent27);
                }
            }
        });
    }

    /**
     * Returns the arithmetic mean as a float; for example, [1, 2, 3] gives 6 / 3 = 2.0. Callers
     * widen the result back to double. An empty list gives 0 / 0, which is NaN. The running total
     * lives in the field sum and is reset on each call.
     */
    float computeMovingAverage(ArrayList<Double> population){
        sum = 0;
        for (int i = 0; i < population.size(); i++) {
            sum = sum + population.get(i);
        }
        return (float) (sum/population.size());
    }

    /**
     * Besides wiring the lead buttons, this resets every per-window list and counter and points
     * Service_data.key at Lead_1. It sets Service_data.Count from the size of that key's list,
     * creating an empty list when there is none. It then shows the loading view for 10000 ms
     * before calling feedMultiple1.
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
        ///******************************** CODE SEGMENT TO READ TEXT AND EXTRACT DATA - START*******************************************
        all_12_lead_no_12_1 = (RadioButton) findViewById(R.id.all_12_lead_no_12_1);
        // Lead 1 is marked as checked because this screen displays it.
        Lead12_1.setChecked(true);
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
        Service_data.bytes = new byte[]{1};
        // With count1 at 0, the first pass reads the Lead_1 list from its first entry.
        count1=0;
        // Selects which entry of Service_data.graph runnable1 reads; every lookup in this class
        // uses the same key.
        Service_data.key = "Lead_1";
        TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
        battery_12_n_1.setText("");
        // Count starts at the existing list size, so packets already stored are counted. A missing
        // key gets a new empty list, so later lookups under it return a list rather than null.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> currentPacket = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, currentPacket);
        }

        // The chart and its labels stay hidden and the loading view shows until the delayed
        // runnable swaps them back 10000 ms later.
        layout_secs_12lead_1.setVisibility(View.GONE);
        text_mV_12lead_1.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);
        // postDelayed runs this on the UI thread. feedMultiple1 is first called here, so thread1
        // stays null until then, which onResume relies on.
        chart1.postDelayed(new Runnable() {
            public void run() {
                layout_secs_12lead_1.setVisibility(View.VISIBLE);
                text_mV_12lead_1.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 10000);
        // Set at once rather than in the delayed runnable, so runnable1 reads packets from the
        // very first loop pass.
        ThreadFlag1 = true;
        //************************************************** on Click of Radio Button *************************************************
        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent3 = new Intent(graph12lead_1.this, graph12lead_2.class);
                startActivity(intent3);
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
                Intent intent4 = new Intent(graph12lead_1.this, graph12lead_3.class);
                startActivity(intent4);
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
                Intent intent5 = new Intent(graph12lead_1.this, graph12lead_4.class);
                startActivity(intent5);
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
                Intent intent6 = new Intent(graph12lead_1.this, graph12lead_5.class);
                startActivity(intent6);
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
                Intent intent7 = new Intent(graph12lead_1.this, graph12lead_6.class);
                startActivity(intent7);
            }
        });
        Lead12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent8 = new Intent(graph12lead_1.this, graph12lead_7.class);
                startActivity(intent8);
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
                Intent intent9 = new Intent(graph12lead_1.this, graph12lead_8.class);
                startActivity(intent9);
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
                Intent intent10 = new Intent(graph12lead_1.this, graph12lead_9.class);
                startActivity(intent10);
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
                Intent intent11 = new Intent(graph12lead_1.this, graph12lead_10.class);
                startActivity(intent11);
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
                Intent intent12 = new Intent(graph12lead_1.this, graph12lead_11.class);
                startActivity(intent12);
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
                Intent intent13 = new Intent(graph12lead_1.this, graph12lead_12.class);
                startActivity(intent13);
            }
        });
        // Opens All12LeadGraph after the same reset as the single-lead buttons.
        all_12_lead_no_12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent14 = new Intent(graph12lead_1.this, All12LeadGraph.class);
                startActivity(intent14);
            }
        });
    }

    /**
     * Appends one point at x equal to the current entry count, so points are one unit apart and
     * restart at 0 after each clearValues. The first call creates the data set with createSet. The
     * visible range is pinned to 2500 units, and moveViewToX scrolls to the newest point. Runs on
     * the UI thread; the worker reaches it only through mHandler.
     */
    private void addEntry1(double value_1) {
        LineData data_1 = chart1.getData();
        if (data_1 != null) {
            ILineDataSet set_1 = data_1.getDataSetByIndex(0);
            if (set_1 == null) {
                set_1 = createSet();
                data_1.addDataSet(set_1);
            }
            // The double is converted to float through its decimal string.
            data_1.addEntry(new Entry(set_1.getEntryCount(), Float.parseFloat(String.valueOf(value_1))), 0);
            data_1.notifyDataChanged();
            // let the chart know it's data chart
            chart1.notifyDataSetChanged();
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);
            // this automatically refreshes the chart (calls invalidate())
            chart1.moveViewToX(data_1.getEntryCount());
        }
    }

    /**
     * Style for the single data set: holo blue, a 2 px line, and value labels turned off so only
     * the trace is drawn.
     */
    private LineDataSet createSet() {
        LineDataSet set_1 = new LineDataSet(null, "Dynamic Data");
        set_1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set_1.setColor(ColorTemplate.getHoloBlue());
        set_1.setCircleColor(ColorTemplate.getHoloBlue());
        set_1.setLineWidth(2f);
        set_1.setCircleRadius(1f);
        set_1.setFillAlpha(65);
        set_1.setFillColor(ColorTemplate.getHoloBlue());
        set_1.setHighLightColor(Color.rgb(244, 117, 117));
        set_1.setValueTextColor(Color.BLUE);
        set_1.setValueTextSize(9f);
        set_1.setDrawValues(false);
        return set_1;
    }

    /**
     * Interrupts any earlier worker, then starts a new one that runs while runFlag is set. On each
     * pass it starts a short thread that posts the disconnect layouts when a flag is set. It posts
     * runnable1 when ThreadFlag1 is set. If notch_value_1 holds exactly 2500 values, it draws them
     * one every 3 ms; otherwise the pass ends at once.
     */
    private void feedMultiple1() {
        if (thread1 != null)
            thread1.interrupt();
        // Runs on the UI thread. It reads the key's list and handles each packet in order: "d"
        // sets the electrode flag, "c" the cable flag, and "l1" clears both, shows the chart and
        // parses the samples. The checks come in that order, so a packet containing "d" or "c" is
        // never parsed as samples. Any exception ends the pass silently.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                // Checked again here because the flag can be cleared after the post but before
                // this runs.
                if (ThreadFlag1) {   // *********************** if for temp disconnect
                    try {
                        // On the first pass every stored packet is read; later passes start at
                        // count1.
                        if (count1 == 0) {   // **************************   if for count zero
                            List<String> list11 = new ArrayList<String>();
                            list11 = Service_data.graph.get(Service_data.key);
                            //******************************* Check List Size
                            try {
                                // An empty list shows dataAlert and skips the rest of the pass,
                                // leaving count1 unchanged.
                                if (list11.size() == 0) {
                                    if (list11.size() == 0) {
                                        dataAlert_12_Lead_1.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                } else {
                                    dataAlert_12_Lead_1.setVisibility(View.GONE);
                                }

                            } catch (Exception w) {
                                //******************* List Exception in View

                            }
                            //******************************** Check List Size Over
                            for (int itr = 0; itr < list11.size(); itr++){
                                if (list11.get(itr).contains("d")) {
                                    // Each marker sets both flags. The battery text is refreshed
                                    // from Service_data.Device_Battery_Value whenever that value
                                    // is not empty.
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                        battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (list11.get(itr).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                        battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (list11.get(itr).contains("l1")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    // An "l1" packet undoes any disconnect display by showing the
                                    // chart and hiding both disconnect layouts.
                                    layout_secs_12lead_1.setVisibility(View.VISIBLE);
                                    text_mV_12lead_1.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                    // A packet is split at "h". The part before it holds the
                                    // samples separated by ":", and a packet without a second part
                                    // is skipped.
                                    String[] array_1 = list11.get(itr).split("h");
                                    if (array_1.length < 2) continue;
                                    String packet_1_array = array_1[1];
                                    String[] array = packet_1_array.split("l");
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                        battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                    }
                                    // Only indices 0 to 23 are read, so a packet supplies at most
                                    // 24 samples. A missing index or a value that is not a number
                                    // throws, and the per-sample catch skips it while the other
                                    // samples are still read.
                                    String[] parts = array_1[0].split(":");
                                    if (Lead_1_minimum.equals("false")) {  // first 24 samples are not plotted
                                        for (int j = 0; j <= 23; j++) {
                                            try {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                array_lead_1.add(Double.valueOf(parts[j]) * 0.001);  // Actual
                                                if (array_lead_1.size() == 24) {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    // Set once 24 samples are stored, which takes one
                                                    // packet if all of its samples parse. From the next
                                                    // packet on, samples go to the filter window.
                                                    Lead_1_minimum = "true";
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else { //Actual Graph Plotting
                                        for (int j = 0; j <= 23; j++) {
                                            try {
                                                // Each raw value is scaled by 0.001 before it is
                                                // stored.
                                                array_lead_test_1.add(Double.valueOf(parts[j]) * 0.001);  // Actual
                                                // When the window reaches 2697 samples, it is
                                                // processed in one go on the UI thread: smoothing,
                                                // trend removal, convolution and notch filtering,
                                                // ending with the notch output in notch_value_1.
                                                if (array_lead_test_1.size() == 2697) {  // Savitzky Golay Filter
                                                    double[] list_test = new double[array_lead_test_1.size()];
                                                    for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                        list_test[k] = array_lead_test_1.get(k);
                                                    }
                                                    // The smoothed copy becomes sgTrend_1, which is
                                                    // averaged further and then subtracted from the raw
                                                    // samples.
                                                    double[] smoothedSignal = sgFilter.smooth(list_test, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    // Drops nl values at the start and nr at the end.
                                                    // For a 2697-value result that is indices 32 to
                                                    // 2664, 2633 values. The raw samples at the same
                                                    // indices go into reduced_lead_1, so the two lists
                                                    // stay aligned.
                                                    for (int l = nl; l < smoothedSignal.length - nr; l++) {
                                                        sgTrend_1.add(smoothedSignal[l]);
                                                        reduced_lead_1.add(array_lead_test_1.get(l));
                                                    }
                                                    // Saves the last 64 raw samples (2696 - 2633 + 1) to
                                                    // start the next window.
                                                    for (int k = 2633; k <= 2696; k++) {
                                                        stored_lead_1.add(array_lead_test_1.get(k));
                                                    }
                                                    List<Double> avg_1 = new ArrayList<Double>();
                                                    // First pass of a 100-point forward moving average:
                                                    // window k covers k to k + 99. The last full window
                                                    // starts at 2532, so sgTrend_1 must hold at least
                                                    // 2632 values.
                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_1 = new ArrayList<Double>(sgTrend_1.subList(k, k + 100));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) avg_1));
                                                    }
                                                    // From 2533 on, the window shrinks to the end of the
                                                    // list. The output therefore keeps the input length
                                                    // of 2633, and its last value is the final sample
                                                    // alone.
                                                    for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                        avg_1 = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) avg_1));
                                                    }
                                                    List<Double> avg_12;

                                                    // The second pass averages the first pass's output
                                                    // in the same way, again 2633 values long.
                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_12 = new ArrayList<Double>(avgMov_1.subList(k, k + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) avg_12));
                                                    }
                                                    for (int k = 2533; k < avgMov_1.size(); k++) {
                                                        avg_12 = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) avg_12));
                                                    }
                                                    List<Double> avg_13;

                                                    // The third pass. The result of three cascaded
                                                    // 100-point averages is the trend that gets
                                                    // subtracted.
                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_13 = new ArrayList<Double>(avgMov_1_1.subList(k, k + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) avg_13));
                                                    }
                                                    for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                        avg_13 = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) avg_13));
                                                    }

                                                    // Rotates the trend right by 131, so its last 131
                                                    // values go first. For l ≥ 131,
                                                    // zero_phase_shift_1.get(l) equals avgMov_1_2.get(l
                                                    // - 131), which pairs each raw sample with the trend
                                                    // value 131 positions earlier.
                                                    for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }
                                                    for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }
                                                    // Starting at index 131 gives 2633 - 131 = 2502
                                                    // values, exactly what convolve needs for 2500
                                                    // outputs with 3 taps (2500 + 3 - 1).
                                                    for (int l = 131; l < zero_phase_shift_1.size(); l++) {
                                                        filtered_1.add((reduced_lead_1.get(l)) - (zero_phase_shift_1.get(l)));
                                                    }
                                                    chart1.clearValues();
                                                    // convolve returns a new list. Both branches below
                                                    // leave convolve_value_1 holding exactly its 2500
                                                    // values.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                    //Notch Filter - real time
                                                    notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    } else {
                                                        notch_value_1.clear();
                                                        chart1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                    // The buffers are cleared only after addAll has
                                                    // copied their contents into the shared lists.
                                                    notch_value_buffer.clear();
                                                    convolve_value_buffer.clear();
                                                    graph_list_1.clear();
                                                    // All window lists are emptied, and
                                                    // array_lead_test_1 is then reseeded with the 64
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
                                                }
                                            } catch (Exception s) {
                                            }
                                        }
                                    }
                                }

                            }
                            // count1 is re-read from the map, so the next pass starts after the
                            // packets counted here.
                            count1 = Service_data.graph.get(Service_data.key).size();

                            /////////////////////////****************************************************************************//////////////////////////////////////////
                        } else {   // ****************************** if for count zero else
                            // Same handling as the first pass, except that only entries from
                            // count1 on are read and no samples are set aside in array_lead_1.
                            List<String> list11 = new ArrayList<String>();
                            list11 = Service_data.graph.get(Service_data.key);
                            try {
                                if (list11.size() == 0) {
                                    if (list11.size() == 0) {
                                        dataAlert_12_Lead_1.setVisibility(View.VISIBLE);
                                    }
                                    return;
                                } else {
                                    dataAlert_12_Lead_1.setVisibility(View.GONE);
                                }

                            } catch (Exception w) {
                                //******************* List Exception in View
                            }
                            // When no new packets have arrived nothing happens, and count1 stays
                            // as it is.
                            if (list11.size() > count1) {
                                for (int itr = count1; itr < list11.size(); itr++) {
                                    if (list11.get(itr).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                            battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list11.get(itr).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                            battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list11.get(itr).contains("l1")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_12lead_1.setVisibility(View.VISIBLE);
                                        text_mV_12lead_1.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                        String[] array_1 = list11.get(itr).split("h");
                                        if (array_1.length < 2) continue;
                                        String packet_1_array = array_1[1];
                                        String[] array = packet_1_array.split("l");
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_12_n_1 = (TextView) findViewById(R.id.battery_12_n_1);
                                            battery_12_n_1.setText(Service_data.Device_Battery_Value);
                                        }
                                        String[] parts = array_1[0].split(":");
                                        for (int j = 0; j <= 23; j++) {
                                            try {
                                                array_lead_test_1.add(Double.valueOf(parts[j]) * 0.001);  // Actual
                                                // Processing matches the first-pass branch: a
                                                // 2697-sample window becomes the notch-filtered
                                                // block, and the last 64 samples seed the next
                                                // window.
                                                if (array_lead_test_1.size() == 2697) {  // Savitzky Golay Filter
                                                    double[] list_test = new double[array_lead_test_1.size()];
                                                    for (int k = 0; k < array_lead_test_1.size(); k++) {
                                                        list_test[k] = array_lead_test_1.get(k);
                                                    }
                                                    double[] smoothedSignal = sgFilter.smooth(list_test, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    for (int l = nl; l < smoothedSignal.length - nr; l++) {
                                                        sgTrend_1.add(smoothedSignal[l]);
                                                        reduced_lead_1.add(array_lead_test_1.get(l));
                                                    }
                                                    for (int k = 2633; k <= 2696; k++) {
                                                        stored_lead_1.add(array_lead_test_1.get(k));
                                                    }
                                                    List<Double> avg_1 = new ArrayList<Double>();
                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_1 = new ArrayList<Double>(sgTrend_1.subList(k, k + 100));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) avg_1));
                                                    }
                                                    for (int k = 2533; k < sgTrend_1.size(); k++) {
                                                        avg_1 = new ArrayList<Double>(sgTrend_1.subList(k, sgTrend_1.size()));
                                                        avgMov_1.add((double) computeMovingAverage((ArrayList<Double>) avg_1));
                                                    }
                                                    List<Double> avg_12;

                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_12 = new ArrayList<Double>(avgMov_1.subList(k, k + 100));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) avg_12));
                                                    }
                                                    for (int k = 2533; k < avgMov_1.size(); k++) {
                                                        avg_12 = new ArrayList<Double>(avgMov_1.subList(k, avgMov_1.size()));
                                                        avgMov_1_1.add((double) computeMovingAverage((ArrayList<Double>) avg_12));
                                                    }
                                                    List<Double> avg_13;

                                                    for (int k = 0; k < 2533; k++) {
                                                        avg_13 = new ArrayList<Double>(avgMov_1_1.subList(k, k + 100));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) avg_13));
                                                    }
                                                    for (int k = 2533; k < avgMov_1_1.size(); k++) {
                                                        avg_13 = new ArrayList<Double>(avgMov_1_1.subList(k, avgMov_1_1.size()));
                                                        avgMov_1_2.add((double) computeMovingAverage((ArrayList<Double>) avg_13));
                                                    }

                                                    for (int k = avgMov_1_2.size() - 131; k < avgMov_1_2.size(); k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }
                                                    for (int k = 0; k < avgMov_1_2.size() - 131; k++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(k));
                                                    }
                                                    for (int l = 131; l < zero_phase_shift_1.size(); l++) {
                                                        filtered_1.add((reduced_lead_1.get(l)) - (zero_phase_shift_1.get(l)));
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
                                                    //Notch Filter - real time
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
                                            } catch (Exception s) {
                                            }
                                        }
                                    }
                                }
                                count1 = Service_data.graph.get(Service_data.key).size();
                            }
                        }   //************************************* if for count zero else Over
                    } catch (NullPointerException x) {
                    } catch (ConcurrentModificationException v) {
                    } catch (Exception ex) {
                    }
                }
            }
        };
        // The worker loop. A pass with no full block does not wait, so the loop repeats at once,
        // posting runnable1 and starting a new disconnect thread each time.
        this.thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    try {
                        // A new short-lived thread checks both flags and posts the matching layout
                        // change. The flag is checked again inside the posted runnable because a
                        // packet read in the meantime may have cleared it.
                        Thread t_disconnect_1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (Cable_Disconnect_Flag) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            if (Cable_Disconnect_Flag) {
                                                // The chart is emptied and zoomed back out, the
                                                // chart and its labels are hidden, and the cable
                                                // layout is shown instead; the next "l1" packet
                                                // shows the chart again.
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_1.setVisibility(View.GONE);
                                                text_mV_12lead_1.setVisibility(View.GONE);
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
                                                layout_secs_12lead_1.setVisibility(View.GONE);
                                                text_mV_12lead_1.setVisibility(View.GONE);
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
                        t_disconnect_1.start();
                        // runOnUiThread does not wait for runnable1, so several posts can queue on
                        // the UI thread before one of them runs.
                        if (ThreadFlag1) {
                            runOnUiThread(runnable1);
                        }
                        try {
                            // Plots only a complete block of exactly 2500 filtered values.
                            // notch_value_1 is filled on the UI thread; the worker takes a copy
                            // and empties it, so the next block can be stored meanwhile.
                            final List<Double> block_1 = new ArrayList<>();
                            synchronized (notch_value_1) {
                                if (notch_value_1.size() == 2500) {
                                    block_1.addAll(notch_value_1);
                                    notch_value_1.clear();
                                }
                            }
                            // An empty copy means no full block was ready, and the pass ends
                            // without sleeping.
                            if (block_1.size() == 2500) {
                                // For example, in a block with minimum 0.2, the value 1.5 becomes
                                // 1.3 and is plotted. The value 4.5 becomes 4.3, which is not
                                // below 4, so the rest of the block is dropped.
                                lead_min_test_1 = Collections.min(block_1);
                                for (int b = 0; b < 2500; b++) {
                                    // block_1 can be emptied in the middle of this loop by the
                                    // out-of-range branch, and runFlag cleared by a lead button.
                                    // This check then skips the remaining indices.
                                    if (runFlag && block_1.size() != 0 && block_1.get(b) != null) {
                                        // Every value minus the block minimum is at least 0, so
                                        // only the upper bound of 4 can fail.
                                        if ((block_1.get(b) - lead_min_test_1) < 4 && (block_1.get(b) - lead_min_test_1) > -1) {  //no plotting beyond four mV
                                            final double point_1 = block_1.get(b) - lead_min_test_1;
                                            // point_1 is a final copy captured by the posted
                                            // runnable. The UI thread appends points in posting
                                            // order, and an exception in addEntry1 drops only that
                                            // one point.
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    try {
                                                        addEntry1(point_1); //real time Filter
                                                    } catch (NullPointerException n) {
                                                    } catch (ConcurrentModificationException s) {
                                                    } catch (IndexOutOfBoundsException m) {
                                                    }
                                                }
                                            });
                                        }else {
                                            // Clearing block_1 makes the check above false for the
                                            // remaining indices. The posted runnable shows the
                                            // toast and empties the chart.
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
                                    // Runs for every index, plotted or not, so a block takes at
                                    // least 2500 × 3 ms = 7.5 s.
                                    Thread.sleep(3);
                                }
                                // The chart is cleared on the UI thread once the block is drawn.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        convolve_value_1.clear();
                                        chart1.clearValues();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupt from onPause or from a later feedMultiple1 lands here
                            // during a sleep and leaves the block at once. The loop then ends if
                            // runFlag has been cleared.
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException x) {
                        }
                    } catch (NullPointerException p) {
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
            // Records that this pause stopped a running loop. If runFlag was already false, for
            // example after a lead button, nothing is restarted on resume.
            loopPaused = true;
            runFlag = false;
            if (thread1 != null) {
                // The interrupt cuts short a 3 ms sleep, so the worker leaves the block it is
                // drawing instead of running it to the end.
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
                    // Waits for the old worker to leave its loop before runFlag is set again.
                    // Otherwise the old worker could see runFlag as true and keep running
                    // alongside the new one.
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
        // The worker checks runFlag between passes and before each point. A block already being
        // drawn stops plotting but sleeps to its end, unless onPause interrupted it.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen. The service is then stopped, both flags
        // are cleared and MenuPage is opened.
        super.onBackPressed();
        //stop 12lead service
        Intent mixintent = new Intent(this, Service_data.class);
        stopService(mixintent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intent = new Intent(this, MenuPage.class);
        startActivity(intent);
    }

    /**
     * Returns outputLength values, each a weighted sum of FilLen consecutive inputs with the
     * kernel reversed: output[i] = sum over j of input[i + j] × ref[FilLen - 1 - j]. With {0.25,
     * 0.5, 0.25} and inputs 1, 2, 3, output[0] = 0.25 + 1.0 + 0.75 = 2.0. The input must hold at
     * least outputLength + FilLen - 1 values (2502 here); a shorter one throws
     * IndexOutOfBoundsException.
     */
    List<Double> convolve(List<Double> inputMain_1, double inputRef[], int FilLen, int outputLength) {
        List<Double> outputConv = new ArrayList<>();
        for (int i = 0; i < outputLength; i++) {
            double result = 0;
            for (int j = 0; j < FilLen; j++) {
                result += inputMain_1.get(i + j) * inputRef[FilLen - 1 - j];
            }
            // add(i, ...) appends, because i equals the list's size at each step.
            outputConv.add(i, result);
        }
        return outputConv;
    }

    /**
     * Compares the class's full name with each running service's class name and returns at the
     * first match. getRunningServices is given Integer.MAX_VALUE so the list it returns is not cut
     * short by the limit.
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
