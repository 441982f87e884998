/*
 * Shows one ECG lead live on a scrolling chart. It reads text packets that Service_data appends to
 * the list stored under the key Lead_8, turns their samples into 2500-point windows, and draws
 * each window one point at a time. A UI-thread runnable parses new packets and sets disconnect
 * flags from packet markers. Whenever 2697 samples have gathered, it runs Savitzky-Golay
 * smoothing, a moving-average baseline removal, a three-tap convolution and a notch filter. A
 * background loop re-posts that runnable, shows cable or electrode warnings from the flags, and
 * takes each finished window out of notch_value_1 under its lock to plot it. runFlag and the
 * static ThreadFlag1 gate that loop, and the lead buttons, report button, alert button and back
 * key clear both before opening another screen.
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
 * Each instance owns the chart, the packet cursor count1 and every window buffer below. The lead
 * radio buttons and ThreadFlag1 are static, so every instance of this class shares them, and they
 * point at the newest instance to run addListenerOnButton.
 */
public class graph12lead_8 extends Activity {

    public static String ID;
    /**
     * The loading view and the two warning layouts; the watcher posts show one warning and hide
     * the chart, and a data packet hides both warnings again.
     */
    LinearLayout avi,cable_disconnected_layout, electrode_disconnected_layout;
    LinearLayout layout_secs_12lead_8;
    TextView text_mV_12lead_8;
    RadioButton all_12_lead_no_12_8;
    CardView dataAlert_12_Lead_8;
    private AVLoadingIndicatorView avi_anim;
    Button dataAlertOkBtn_12_Lead_8;
    public Button report_btn;
    /**
     * Receives the notch filter's output for one window; it is copied into notch_value_1 and then
     * cleared, so it holds data only during one pipeline run.
     */
    List<Double> notch_value_buffer = new ArrayList<>();
    /**
     * Holds the newest finished window for the drawing loop. Its monitor is the lock that both the
     * UI-thread pipeline and the loop thread take. The loop empties it when it takes a window, so
     * a new window written while an older one is still waiting here replaces the older one.
     */
    List<Double> notch_value_1 = new ArrayList<>();
    /**
     * Set by runnable1 from the marker in each packet and read by the watcher thread that each
     * loop pass starts; a data packet resets both to false.
     */
    boolean Cable_Disconnect_Flag = false, Electrode_Disconnect_Flag = false ;

    /**
     * Result of convolve for the current window, copied into convolve_value_1 and then cleared.
     */
    List<Double> convolve_value_buffer = new ArrayList<>();
    /**
     * Three-tap smoothing kernel whose weights sum to 1, so a constant input passes unchanged;
     * convolve gives y[n] = 0.25 * x[n] + 0.5 * x[n+1] + 0.25 * x[n+2].
     */
    double[] Filter = {0.25, 0.5, 0.25};
    /**
     * Must equal Filter.length, since convolve indexes Filter with this count.
     */
    int FilLen = 3;
    /**
     * Samples per drawn window: convolve emits this many values, the notch filter is given it, the
     * x-axis spans it, and the loop takes a window only at exactly this size.
     */
    int outputLength = 2500;
    /**
     * Input to the notch filter for the current window; the loop thread clears it together with
     * notch_value_1 when it takes a window.
     */
    List<Double> convolve_value_1 = new ArrayList<>();

    /**
     * Minimum of the window being drawn; subtracting it puts the lowest point of every window at 0
     * on the y-axis.
     */
    Double lead_min_test_1;
    public Integer Row_Count_12 ;
    private LineChart chart1;

    /**
     * Shown by the loop thread when a point of the window lies 4 or more above the window minimum.
     */
    Toast toast;
    /**
     * The loop thread made by feedMultiple1; onPause interrupts it and onResume joins it before a
     * new one is made.
     */
    private Thread thread1;
    /**
     * Savitzky-Golay filter built in onCreate with a ZeroEliminator preprocessor and applied to
     * each 2697-sample window.
     */
    SGFilter sgFilter;
    /**
     * Loop condition of thread1. Clearing it ends the loop at its next check, and onPause sets
     * loopPaused only when it finds this true.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Second moving-average pass, computed from avgMov_1 and read by the third pass.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    /**
     * Third moving-average pass; it is rotated into zero_phase_shift_1 and serves as the baseline.
     */
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    /**
     * First moving-average pass over sgTrend_1.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    /**
     * Accumulator used by computeMovingAverage. Because it is a field, calls must not overlap;
     * every shown call runs inside runnable1 on the UI thread.
     */
    double sum;

    /**
     * Window samples minus the shifted baseline: 2502 values that feed convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Savitzky-Golay output without its 32-sample margins, 2633 values per window.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    List<Double> graph_list_1 = new ArrayList<>();

    /**
     * Samples gathered for the next window. Reaching 2697 starts the pipeline, after which the
     * list is reseeded with the 64 overlap samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();

    /**
     * The last 64 samples of a window, held only until they are copied back into
     * array_lead_test_1.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();

    /**
     * The third pass rotated right by 131 places, so for k of 131 or more, entry k equals
     * avgMov_1_2[k - 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();

    /**
     * Raw window samples at the same positions (32 to 2664) as sgTrend_1, so the two lists line up
     * index for index.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();

    /**
     * Assigned by addListenerOnButton of the newest instance; onDestroy reads Lead12_1 to tell
     * whether it is that instance.
     */
    public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;

    /**
     * Static gate set by addListenerOnButton. While it is false the loop keeps running but no
     * longer posts runnable1, so no packets are parsed.
     */
    public static Boolean ThreadFlag1 = false;
    int stored_count1 = 0;
    /**
     * Savitzky-Golay window of 32 points left and 32 right with a degree-1 fit; the hard-coded
     * 32-sample trims in runnable1 match nl and nr.
     */
    int nl=32;
    int nr=32;
    int degree=1;


    public static Integer Current_Row_Count_12;
    /**
     * Takes the first 24 samples parsed on the first pass, which therefore never reach
     * array_lead_test_1.
     */
    ArrayList<Double> array_lead_1 =new ArrayList<>();
    /**
     * Created in onCreate on the UI thread, so the watcher threads post their view changes to that
     * thread through it.
     */
    Handler mHandler;
    /**
     * String flag: "false" until the first 24 samples are set aside, then "true"; only the count1
     * == 0 pass checks it.
     */
    String Lead_1_minimum = "false";
    /**
     * Number of packets in the shared list already parsed, and the index where the next pass
     * starts; 0 means the whole list is parsed from the start.
     */
    int count1 = 0;
    /**
     * Labels for y values 0 to 4, matched by index through IndexAxisValueFormatter.
     */
    String[] YAxisLables = {"0", "1", "2", "3", "4"};



    /**
     * Builds the screen, then addListenerOnButton resets the buffers and schedules the plot to
     * start 10 s later. runFlag is set first, so the loop thread runs once it is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_8);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        runFlag = true;

        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_8 = (LinearLayout)findViewById(R.id.layout_secs_12lead_8);
        text_mV_12lead_8 = (TextView) findViewById(R.id.text_mV_12lead_8);
        dataAlert_12_Lead_8 = (CardView) findViewById(R.id.dataAlert_12_Lead_8);
        dataAlertOkBtn_12_Lead_8 = (Button) findViewById(R.id.dataAlertOkBtn_12_Lead_8);
        // The data-alert OK button stops the data service and both loop gates before opening
        // MenuPage, so this screen's loop ends at its next runFlag check.
        dataAlertOkBtn_12_Lead_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent stopIntent = new Intent(graph12lead_8.this, Service_data.class);
                stopService(stopIntent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent Dis = new Intent(graph12lead_8.this, MenuPage.class);
                startActivity(Dis);
            }
        });

        chart1 = findViewById(R.id.chart1);
        electrode_disconnected_layout= (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);
        report_btn = (Button) findViewById(R.id.report_btn_12);

        String indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout) findViewById(R.id.avi);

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

        // An empty LineData is set here so chart1.getData() is non-null when addEntry1 runs; the
        // data set itself is made by createSet on the first point.
        LineData data12 = new LineData();
        data12.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data12);
        chart1.getLegend().setEnabled(false);

        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xAxis = chart1.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        // Text size 0 hides the x labels while the grid stays. Granularity 250 and a label count
        // of 10 both split the 0 to 2500 span into ten steps.
        xAxis.setTextSize(0f);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(2500);
        xAxis.setGranularity(250f);
        xAxis.setLabelCount(10);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(false);

        //setting yAxis lables
        YAxis leftAxis = chart1.getAxisLeft();
        IndexAxisValueFormatter formatter2 = new IndexAxisValueFormatter(YAxisLables);
        leftAxis.setValueFormatter(formatter2);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The range -1 to 4 matches the check in the loop thread, which drops a window once any
        // point is 4 or more above the window minimum.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4);
        leftAxis.setGranularity(1f);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // Made once here and shown again each time the loop finds an out-of-range point.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Must run after chart1 and the layouts are found, because it hides them and posts the
        // delayed start on chart1.
        addListenerOnButton();


        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free space is measured on external storage, and the report is refused below 100
                // MB. Example: 4096-byte blocks times 25,000 free blocks is 102,400,000 bytes,
                // which integer division turns into 97 MB, so the dialog shows.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

                long bytesAvailable;
                long megAvailable;

                bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                megAvailable = bytesAvailable / (1024 * 1024);

                if (megAvailable < 100) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_8.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception fd) {

                    }
                } else {
                    // The battery alert service is started only when the running-service scan does
                    // not list it, so a later tap while it runs skips the start.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent batteryAlert = new Intent(graph12lead_8.this, Service_BatteryAlert.class);
                        startService(batteryAlert);
                    }
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    // Clearing runFlag here also keeps onPause from setting loopPaused, so
                    // returning to this screen does not restart the loop.
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent_whole_report = new Intent(graph12lead_8.this, ECGReportDataCollection.class);
                    startActivity(intent_whole_report);
                }
            }

        });
    }



    /**
     * Returns the mean of list as a float, using the field sum as the accumulator. Example: [1.0,
     * 2.0, 6.0] sums to 9.0 and gives 3.0. An empty list gives 0.0 / 0, which is NaN.
     */
    float computeMovingAverage(ArrayList<Double> list)
    {
        sum = 0;

        for (int y=0; y<list.size(); y++)
        {
            sum += list.get(y);
        }
        return (float)(sum/list.size());

    }

    /**
     * Also resets the screen: it binds the radio buttons, clears every window buffer, points
     * Service_data at the Lead_8 list, hides the chart behind the loader and posts the 10-second
     * delayed start. Then it wires each lead button to open that lead's screen.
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
        all_12_lead_no_12_8 = (RadioButton) findViewById(R.id.all_12_lead_no_12_8);

        // Marks this lead as selected; the other buttons leave this screen instead of switching in
        // place.
        Lead12_8.setChecked(true);
        // With these reset, a new or reopened screen starts a fresh first pass: the first 24
        // samples are set aside again and the window fills from empty.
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

        Service_data.bytes = new byte[]{0x08};
        count1 = 0;


        // Service_data.key names the list in Service_data.graph that runnable1 reads. If no list
        // exists yet, an empty one is stored, so the first pass finds a list and shows the no-data
        // alert; Service_data.Count gets the list's current size either way.
        Service_data.key = "Lead_8";
        TextView tv = (TextView) findViewById(R.id.battery_12_n_8);
        tv.setText("");
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        }
        else {
            Service_data.Count = 0;
            ArrayList<String> list = new ArrayList<>();
            Service_data.graph.put(Service_data.key, list);
        }

        // The chart stays hidden behind the loading view for 10 s, and only then does
        // feedMultiple1 make the loop thread. Packets gathered in the meantime are all parsed on
        // the first pass, since count1 is 0.
        layout_secs_12lead_8.setVisibility(View.GONE);
        text_mV_12lead_8.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        chart1.postDelayed(new Runnable() {

            @Override
            public void run() {
                layout_secs_12lead_8.setVisibility(View.VISIBLE);
                text_mV_12lead_8.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            } }, 10000);

        // Set now, before the delayed start, so the first loop pass already posts runnable1.
        ThreadFlag1 = true;

        // event for Lead12_1
        Lead12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every lead button below follows this pattern: empty the chart and the shared
                // window lists, clear both loop gates so this screen's loop ends and stops
                // parsing, then open that lead's screen. Because runFlag is already false when
                // onPause runs, loopPaused stays false and coming back does not restart the loop.
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_1 = new Intent(graph12lead_8.this, graph12lead_1.class);
                startActivity(Lead_1);
            }
        });
        //end
        //event for Lead12_2
        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_2 = new Intent(graph12lead_8.this, graph12lead_2.class);
                startActivity(Lead_2);
            }
        });
        //end
        //event for Lead12_3
        Lead12_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_3 = new Intent(graph12lead_8.this, graph12lead_3.class);
                startActivity(Lead_3);
            }
        });
        //end
        //event for Lead12_4
        Lead12_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_4 = new Intent(graph12lead_8.this, graph12lead_4.class);
                startActivity(Lead_4);
            }
        });
        //end
        //event for Lead12_5
        Lead12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_5 = new Intent(graph12lead_8.this, graph12lead_5.class);
                startActivity(Lead_5);
            }
        });
        //end
        //event for Lead12_6
        Lead12_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_6 = new Intent(graph12lead_8.this, graph12lead_6.class);
                startActivity(Lead_6);
            }
        });
        //end
        //event for Lead12_7
        Lead12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_7 = new Intent(graph12lead_8.this, graph12lead_7.class);
                startActivity(Lead_7);
            }
        });
        //end
        //event for Lead12_9
        Lead12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_9 = new Intent(graph12lead_8.this, graph12lead_9.class);
                startActivity(Lead_9);
            }
        });
        //end
        //event for Lead12_10
        Lead12_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_10 = new Intent(graph12lead_8.this, graph12lead_10.class);
                startActivity(Lead_10);
            }
        });
        //end
        //event for Lead12_11
        Lead12_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_11 = new Intent(graph12lead_8.this, graph12lead_11.class);
                startActivity(Lead_11);
            }
        });
        //end
        //event for Lead12_12
        Lead12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent Lead_12 = new Intent(graph12lead_8.this, graph12lead_12.class);
                startActivity(Lead_12);
            }
        });
        //end

        //event for ecg_all_read_graphs
        all_12_lead_no_12_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same teardown as the lead buttons, but it opens the combined view.
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent All_Leads = new Intent(graph12lead_8.this, All12LeadGraph.class);
                startActivity(All_Leads);

            }
        });
        //end
    }


    /**
     * Appends one point at the right edge of the chart. It runs on the UI thread, posted once per
     * sample by the loop thread.
     */
    private void addEntry1(double finalilter_12_1) {

        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            // When there is no data set at index 0, as before the first point, a set from
            // createSet is added.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The x value is the set's current entry count, so points get x = 0, 1, 2 and so on;
            // the double is narrowed to float through its string form.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(finalilter_12_1))), 0);
            data.notifyDataChanged();
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());

        }

    }

    /**
     * Line style for the single plotted set, with value labels off because every sample is its own
     * point.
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
     * Starts a fresh loop thread after interrupting any earlier one. It is called by the 10-second
     * delayed start and by onResume; runnable1 and clearChart1 are built here for that thread to
     * use.
     */
    private void feedMultiple1() {

        // The interrupt only cuts a sleep short; the old loop exits only when it next sees runFlag
        // false.
        if (thread1 != null) {
            thread1.interrupt();
        }

        // Parses packets by their marker, feeds samples into array_lead_test_1 and, at 2697
        // samples, runs the whole pipeline and publishes a 2500-value window into notch_value_1.
        final Runnable runnable1 = new Runnable() {

            @Override
            public void run() {

                if (ThreadFlag1){
                    // First pass: every packet in the list is parsed from index 0. Later passes
                    // take the else branch and parse only packets added since count1.
                    if (count1 == 0){
                        ArrayList<String> list = new ArrayList<>();
                        // This is the shared list held in Service_data.graph, not a copy. If the
                        // map returns null, the size call throws and the outer catch ends the pass
                        // quietly.
                        list = Service_data.graph.get(Service_data.key);
                        try {
                            if (list.size() != 0){
                                // Any list with packets hides the no-data alert.
                                dataAlert_12_Lead_8.setVisibility(View.GONE);
                                for (int jk = 0; jk < list.size(); jk++){
                                    // Markers are tested in the order d, c, l8, so a packet
                                    // containing a d counts as an electrode fault even if it also
                                    // contains c or l8. Each kind refreshes the battery text when
                                    // Service_data has a value.
                                    if (list.get(jk).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                            tv1.setText(Service_data.Device_Battery_Value);
                                        }

                                    }
                                    else if (list.get(jk).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                            tv1.setText(Service_data.Device_Battery_Value);
                                        }
                                    }
                                    else if (list.get(jk).contains("l8")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_12lead_8.setVisibility(View.VISIBLE);
                                        text_mV_12lead_8.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        // The text before "h" holds the colon-separated samples,
                                        // and the text after it is the battery part. A packet
                                        // without a battery part gets an empty battery string.
                                        String splits[] = list.get(jk).split("h");
                                        String battery = splits.length > 1 ? splits[1] : "";
                                        String values = splits[0];
                                        String[] sep = battery.split("l");

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                            tv1.setText(Service_data.Device_Battery_Value);
                                        }
                                        // Only fields 0 to 23 are used, each scaled by 0.001. A
                                        // packet with fewer fields or a non-number field throws
                                        // inside the per-sample try, so that sample is skipped and
                                        // the rest still run.
                                        String[] array = values.split(":");

                                        // The first 24 data samples go to array_lead_1 instead of
                                        // the window, and the chart is cleared and reset to full
                                        // view on each. Once 24 are stored the flag turns true and
                                        // later samples go to the window.
                                        if (Lead_1_minimum.equals("false")){
                                            for (int xyz = 0; xyz <= 23; xyz++) {
                                                try{
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    array_lead_1.add(Double.valueOf(array[xyz])*0.001);
                                                    if (array_lead_1.size() == 24){
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }
                                                }
                                                catch(Exception fb){

                                                }
                                            }
                                        }
                                        else {
                                            for (int xyz = 0; xyz <= 23; xyz++) {
                                                try {
                                                    array_lead_test_1.add(Double.valueOf(array[xyz])*0.001);

                                                    // A window needs 2697 samples: the 2633 kept after
                                                    // trimming plus the 32 trimmed from each side. After
                                                    // a run, the 64 overlap samples reseed the list, so
                                                    // each later window needs 2633 new samples, about
                                                    // 110 packets of 24. Because 2633 is not a multiple
                                                    // of 24, the threshold is hit mid-packet, and that
                                                    // packet's remaining samples follow the reseeded 64.
                                                    if (array_lead_test_1.size() == 2697){

                                                        double[] lead_1_values = new double[array_lead_test_1.size()];

                                                        for (int i = 0; i < array_lead_test_1.size(); i++) {

                                                            lead_1_values[i] = array_lead_test_1.get(i);

                                                        }

                                                        // Savitzky-Golay trend, trimmed by the 32-sample filter margins
                                                        double[] data1_1 = sgFilter.smooth(lead_1_values, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                        // With a 2697-value result this keeps indices 32 to
                                                        // 2664, which is 2633 values. reduced_lead_1 takes
                                                        // the raw samples at the same indices so the two
                                                        // lists stay aligned.
                                                        for (int i = 32; i < (data1_1.length - 32); i++) {

                                                            sgTrend_1.add(data1_1[i]);
                                                            reduced_lead_1.add(array_lead_test_1.get(i));

                                                        }

                                                        // keep the last 64 samples as overlap for the next window
                                                        for (int stored_value = 2633; stored_value <= 2696; stored_value++){

                                                            stored_lead_1.add(array_lead_test_1.get(stored_value));

                                                        }

                                                        ArrayList<Double> signal_1 = new ArrayList<>();

                                                        // three passes of a 100-sample moving average give the baseline
                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(sgTrend_1.subList(i, (i + 100)));
                                                            avgMov_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        // The last 100 positions average whatever remains,
                                                        // so the window shrinks: i = 2533 averages 100
                                                        // values, i = 2600 averages 33, and i = 2632 just
                                                        // one. Each pass therefore keeps the length at 2633.
                                                        for (int i = 2533; i < sgTrend_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(sgTrend_1.subList(i, sgTrend_1.size()));
                                                            avgMov_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        // Second pass, using the same scheme over avgMov_1.
                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1.subList(i, (i + 100)));
                                                            avgMov_1_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 2533; i < avgMov_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1.subList(i, avgMov_1.size()));
                                                            avgMov_1_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        // Third pass over avgMov_1_1; its result is the
                                                        // baseline.
                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1_1.subList(i, (i + 100)));
                                                            avgMov_1_2.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 2533; i < avgMov_1_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1_1.subList(i, avgMov_1_1.size()));
                                                            avgMov_1_2.add((double) computeMovingAverage(signal_1));

                                                        }


                                                        // rotate the baseline by 131 samples to undo the averaging delay
                                                        for (int zero_phase_shift_value = (avgMov_1_2.size() - 131); zero_phase_shift_value < avgMov_1_2.size(); zero_phase_shift_value++){

                                                            zero_phase_shift_1.add(avgMov_1_2.get(zero_phase_shift_value));

                                                        }

                                                        for (int total_zero_phase = 0; total_zero_phase < (avgMov_1_2.size() - 131); total_zero_phase++){

                                                            zero_phase_shift_1.add(avgMov_1_2.get(total_zero_phase));

                                                        }

                                                        // Starting at 131 skips the wrapped part, so
                                                        // filtered_1[m] = reduced_lead_1[m + 131] minus
                                                        // avgMov_1_2[m] for m from 0 to 2501. That is 2502
                                                        // values, exactly what convolve needs for 2500
                                                        // outputs with 3 taps.
                                                        for (int filtered_1_value = 131; filtered_1_value < zero_phase_shift_1.size(); filtered_1_value++){

                                                            filtered_1.add(reduced_lead_1.get(filtered_1_value) - zero_phase_shift_1.get(filtered_1_value));

                                                        }

                                                        chart1.clearValues();
                                                        // convolve reads x[n] to x[n + 2] for n up to 2499,
                                                        // so filtered_1 must hold at least 2502 values.
                                                        convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);
                                                        // Publishing happens under the notch_value_1 lock,
                                                        // so the loop thread never copies a half-replaced
                                                        // window; any window still waiting there is
                                                        // replaced.
                                                        synchronized (notch_value_1) {

                                                        if (convolve_value_1.size() == 0){
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        else{
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }

                                                        // The cast holds because convolve_value_1 is created
                                                        // as an ArrayList.
                                                        notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>)convolve_value_1,outputLength);

                                                        if (notch_value_1.size() == 0){
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                        else{
                                                            notch_value_1.clear();
                                                            chart1.clearValues();
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                        }

                                                        // Clearing these buffers after the copies leaves
                                                        // convolve_value_1 and notch_value_1 intact, since
                                                        // addAll put the elements into those separate lists.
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

                                                        // array_lead_test_1 was just emptied, so afterward
                                                        // it holds only the 64 overlap samples.
                                                        for (int stored_value_1 = 0; stored_value_1 < stored_lead_1.size(); stored_value_1++){

                                                            array_lead_test_1.add(stored_lead_1.get(stored_value_1));

                                                        }

                                                        stored_lead_1.clear();

                                                    }
                                                } catch (Exception e) {

                                                }

                                            }

                                        }

                                    }
                                }

                                // Reads the list size again from the map after parsing; the next
                                // pass starts there.
                                count1 = Service_data.graph.get(Service_data.key).size();

                            }
                            else {
                                // An empty list shows the no-data alert, whose OK button leaves
                                // for MenuPage.
                                if (list.size() == 0) {
                                    dataAlert_12_Lead_8.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        catch (Exception e){
                        }
                    }
                    else{
                        // Later passes use the same packet handling as above, but only for packets
                        // at count1 or beyond and without the first-24-sample step.
                        ArrayList<String> list = new ArrayList<>();
                        list = Service_data.graph.get(Service_data.key);

                        try {
                            if (list.size() != 0){
                                dataAlert_12_Lead_8.setVisibility(View.GONE);
                                // Nothing is parsed and count1 stays the same until the list
                                // grows.
                                if (list.size() > count1){
                                    for (int jk = count1; jk < list.size(); jk++){
                                        if (list.get(jk).contains("d")) {

                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;

                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                                tv1.setText(Service_data.Device_Battery_Value);
                                            }

                                        }
                                        else if (list.get(jk).contains("c")) {

                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;

                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                                tv1.setText(Service_data.Device_Battery_Value);
                                            }
                                        }
                                        else if (list.get(jk).contains("l8")) {

                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;
                                            layout_secs_12lead_8.setVisibility(View.VISIBLE);
                                            text_mV_12lead_8.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                            String splits[] = list.get(jk).split("h");
                                            String battery = splits.length > 1 ? splits[1] : "";
                                            String values = splits[0];
                                            String[] sep = battery.split("l");

                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView tv1 = (TextView) findViewById(R.id.battery_12_n_8);
                                                tv1.setText(Service_data.Device_Battery_Value);
                                            }
                                            String[] array = values.split(":");

                                            // Every data sample here goes straight to the window;
                                            // this path never checks Lead_1_minimum.
                                            for (int xyz = 0; xyz <= 23; xyz++) {

                                                try {
                                                    array_lead_test_1.add(Double.valueOf(array[xyz])*0.001);

                                                    // Same window pipeline as the first-pass branch,
                                                    // with the same sizes: 2697 in, 2633 trimmed, 2502
                                                    // baseline-removed, 2500 out.
                                                    if (array_lead_test_1.size() == 2697){

                                                        double[] lead_1_values = new double[array_lead_test_1.size()];

                                                        for (int i = 0; i < array_lead_test_1.size(); i++) {

                                                            lead_1_values[i] = array_lead_test_1.get(i);

                                                        }

                                                        // Savitzky-Golay trend, trimmed by the 32-sample filter margins
                                                        double[] data1_1 = sgFilter.smooth(lead_1_values, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                        for (int i = 32; i < (data1_1.length - 32); i++) {

                                                            sgTrend_1.add(data1_1[i]);
                                                            reduced_lead_1.add(array_lead_test_1.get(i));

                                                        }

                                                        // keep the last 64 samples as overlap for the next window
                                                        for (int stored_value = 2633; stored_value <= 2696; stored_value++){

                                                            stored_lead_1.add(array_lead_test_1.get(stored_value));

                                                        }

                                                        ArrayList<Double> signal_1 = new ArrayList<>();

                                                        // three passes of a 100-sample moving average give the baseline
                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(sgTrend_1.subList(i, (i + 100)));
                                                            avgMov_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 2533; i < sgTrend_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(sgTrend_1.subList(i, sgTrend_1.size()));
                                                            avgMov_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1.subList(i, (i + 100)));
                                                            avgMov_1_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 2533; i < avgMov_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1.subList(i, avgMov_1.size()));
                                                            avgMov_1_1.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 0; i < 2533; i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1_1.subList(i, (i + 100)));
                                                            avgMov_1_2.add((double) computeMovingAverage(signal_1));

                                                        }

                                                        for (int i = 2533; i < avgMov_1_1.size(); i++) {

                                                            signal_1 = new ArrayList<>(avgMov_1_1.subList(i, avgMov_1_1.size()));
                                                            avgMov_1_2.add((double) computeMovingAverage(signal_1));

                                                        }


                                                        // rotate the baseline by 131 samples to undo the averaging delay
                                                        for (int zero_phase_shift_value = (avgMov_1_2.size() - 131); zero_phase_shift_value < avgMov_1_2.size(); zero_phase_shift_value++){

                                                            zero_phase_shift_1.add(avgMov_1_2.get(zero_phase_shift_value));

                                                        }

                                                        for (int total_zero_phase = 0; total_zero_phase < (avgMov_1_2.size() - 131); total_zero_phase++){

                                                            zero_phase_shift_1.add(avgMov_1_2.get(total_zero_phase));

                                                        }

                                                        for (int filtered_1_value = 131; filtered_1_value < zero_phase_shift_1.size(); filtered_1_value++){

                                                            filtered_1.add(reduced_lead_1.get(filtered_1_value) - zero_phase_shift_1.get(filtered_1_value));

                                                        }

                                                        chart1.clearValues();
                                                        convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);
                                                        synchronized (notch_value_1) {

                                                        if (convolve_value_1.size() == 0){
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        } else{
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }

                                                        notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>)convolve_value_1,outputLength);

                                                        if (notch_value_1.size() == 0){
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        } else{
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

                                                        for (int stored_value_1 = 0; stored_value_1 < stored_lead_1.size(); stored_value_1++){

                                                            array_lead_test_1.add(stored_lead_1.get(stored_value_1));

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
                            }else{
                                // Reached only for an empty list, since a non-empty list takes the
                                // branch above.
                                if (list.size() == 0) {
                                    dataAlert_12_Lead_8.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        catch (Exception e){

                        }
                    }

                }

            }
        };


        // Clears the chart on the UI thread.
        final Runnable clearChart1 = new Runnable() {
            @Override
            public void run() {
                chart1.clearValues();
            }
        };

        // Each pass of the loop starts a watcher thread for the disconnect flags, posts runnable1
        // if ThreadFlag1 allows, then takes and draws a finished window if one is waiting. When no
        // window is waiting, the pass goes straight to the next one without sleeping.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {

                while (runFlag) {

                    // A new short-lived thread is started on every pass to check the two flags and
                    // post the matching warning layout.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if(Cable_Disconnect_Flag){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is checked again on the UI thread, since a data
                                        // packet may have cleared it between posting and running.
                                        if (Cable_Disconnect_Flag){
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_8.setVisibility(View.GONE);
                                            text_mV_12lead_8.setVisibility(View.GONE);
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
                                        if (Electrode_Disconnect_Flag){
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_8.setVisibility(View.GONE);
                                            text_mV_12lead_8.setVisibility(View.GONE);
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
                        // runnable1 runs on the UI thread, while the window loop below runs on
                        // thread1 and posts each point to the UI thread.
                        runOnUiThread(runnable1);
                    }
                    try {

                        // A finished window is copied out of notch_value_1 under its lock, so the
                        // next window can be filled while this one is drawn.
                        List<Double> window_1 = new ArrayList<>();
                        synchronized (notch_value_1) {
                            // A window is taken only at exactly 2500 values, the outputLength the
                            // notch filter is given, and the lists are cleared so the same window
                            // is not drawn twice.
                            if (notch_value_1.size() == 2500){
                                window_1.addAll(notch_value_1);
                                notch_value_1.clear();
                                convolve_value_1.clear();
                            }
                        }
                        if (window_1.size() == 2500){
                            lead_min_test_1 =  Collections.min(window_1);
                            for (int k = 0; k < 2500; k++) {
                                if (window_1.size() != 0){
                                    if(window_1.get(k) != null) {
                                        // Subtracting the minimum makes every difference 0 or
                                        // more, so the lower test always passes, while the upper
                                        // test keeps points below the y-axis maximum of 4.
                                        // Example: a minimum of -0.3 and a value of 1.2 plot at
                                        // 1.5, but a value of 3.9 gives 4.2, which is out of
                                        // range.
                                        if (window_1.get(k) - lead_min_test_1 < 4.0 && window_1.get(k) - lead_min_test_1 > -1.0) {
                                            final double point_1 = window_1.get(k) - lead_min_test_1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addEntry1(point_1);
                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {

                                                    }
                                                }
                                            });
                                        } else {
                                            // One out-of-range point drops the whole window.
                                            // Points already posted are cleared, and the remaining
                                            // iterations find window_1 empty and add nothing,
                                            // though each one still sleeps.
                                            toast.show();
                                            window_1.clear();
                                            runOnUiThread(clearChart1);
                                        }
                                    }
                                }

                                // Sleeping 3 ms per point paces the drawing, so one window of 2500
                                // points takes at least 7.5 s.
                                java.lang.Thread.sleep(3);

                            }

                            // The window was taken out before drawing, so the size check waits for
                            // the next notch output.
                            window_1.clear();
                            runOnUiThread(clearChart1);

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
     * Acts only on a running loop; a loop already stopped by a button or report tap stays stopped,
     * and loopPaused stays false.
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
     * Restarts only a loop that onPause stopped. join waits for the old thread to end before
     * runFlag is set again, so the old and new loops do not overlap. Example: if the screen was
     * paused before the 10-second start, thread1 is null and the delayed start later runs with
     * runFlag true. If that start ran while paused, its thread ended at once and is replaced here.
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
            runFlag = true;
            // Before the delayed start has run, it starts the loop itself.
            if (thread1 != null) {
                feedMultiple1();
            }
        }
    }

    /**
     * Stops this screen's loop at its next runFlag check. The thread is not interrupted, so a
     * window being drawn is finished first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    /**
     * super.onBackPressed finishes this screen; the data service and both loop gates are then
     * stopped before MenuPage opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent stopIntent = new Intent(graph12lead_8.this, Service_data.class);
        stopService(stopIntent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intent = new Intent(this, MenuPage.class);
        startActivity(intent);
    }

    /**
     * Valid convolution of x with h over M taps, producing outputLength values; x needs at least
     * outputLength + M - 1 entries, or get throws IndexOutOfBoundsException. Example: x = [1, 2,
     * 3, 4] with Filter, M = 3 and outputLength = 2 gives y0 = 0.25 + 1 + 0.75 = 2.0 and y1 = 0.5
     * + 1.5 + 1 = 3.0. h is read reversed, which makes no difference for the symmetric Filter.
     */
    List<Double> convolve(List<Double> x, double[] h, int M, int outputLength)
    {
        List<Double> y = new ArrayList<>() ;

        for (int n = 0; n < outputLength; n++)
        {
            double tmp = 0;
            for (int j = 0; j < M; j++)
                tmp = tmp + x.get(n+j)*h[M-1-j];

            y.add(n, tmp);
        }
        return y;
    }
    /**
     * Returns true when a service with serviceClass's name appears among the running services that
     * ActivityManager reports, and false when none matches.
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
