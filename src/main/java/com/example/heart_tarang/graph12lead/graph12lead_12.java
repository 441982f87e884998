/*
 * Shows lead 12 of an ECG as a live scrolling chart by filtering text records read from the shared
 * Service_data.graph list under the key Lead_12. A loop thread started by feedMultiple1 keeps
 * posting runnable1 to the UI thread. runnable1 parses new records, sets the disconnect flags and
 * feeds 24 samples per record into a 2697-sample buffer. Once that buffer is full, it passes
 * through Savitzky-Golay smoothing, baseline removal with three moving-average passes, a three-tap
 * convolution and a notch filter. The resulting 2500 values reach the loop thread through
 * notch_value_1, whose lock both threads use, and the loop posts them one by one to the chart
 * through mHandler, 3 ms apart. The loop runs while runFlag is set and parsing runs while the
 * static ThreadFlag1 is set; most ways off the screen clear both, and onPause and onResume stop
 * and restart the loop.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * Static fields such as ThreadFlag1 and the lead radio buttons are shared by every instance of
 * this screen, so a newly started instance overwrites what an older one set. The instance fields
 * hold the per-screen buffers of the filter pipeline.
 */
public class graph12lead_12 extends Activity{

    /**
     * The loop thread created by feedMultiple1. It is kept so that feedMultiple1 can interrupt a
     * previous loop, and so that onPause and onResume can interrupt it and wait for it to end.
     */
    private Thread thread1;
    public static String ID;
    /**
     * Loop condition of thread1, read once per pass. onCreate and onResume set it, and a loop
     * started while it is false exits at once without doing any work.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Static gate for the parsing work: the loop thread posts runnable1 only while it is true.
     * addListenerOnButton sets it, and the buttons, back press and onDestroy clear it.
     */
    public static Boolean ThreadFlag1 = false;

    /**
     * Written by runnable1 on the UI thread as records are classified, and read by the short
     * checker threads of the loop. A 'd' or 'c' record sets one flag and clears the other, a 'v4'
     * record clears both, and the last such record decides.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    CardView dataAlert_12_Lead_12;
    Button dataAlertOkBtn_12_Lead_12;

    public static Integer Current_Row_Count_12;
    public Integer Row_Count_12;

    /**
     * Created in onCreate on the main thread, so every post from the loop or checker threads runs
     * on the UI thread in the order it was posted.
     */
    Handler mHandler;
    private LineChart chart1;
    private AVLoadingIndicatorView avi_anim;
    LinearLayout layout_secs_12lead_12;
    LinearLayout electrode_disconnected_layout, cable_disconnected_layout;
    LinearLayout avi;
    TextView text_mV_12lead_12;
    Toast toast;

    public Button report_btn;

    /**
     * Labels for the Y ticks 0 to 4. Drawn points are shifted to lie from 0 up to just under 4,
     * inside the axis range of -1 to 4.
     */
    String YAxisLables[] = {"0", "1", "2", "3","4"};

    /**
     * Savitzky-Golay smoother built in onCreate with nl and nr. Each full buffer is smoothed with
     * coefficients computed from nl, nr and degree.
     */
    SGFilter sgFilter;

    /**
     * Static, so each new instance reassigns these in addListenerOnButton. onDestroy uses the
     * context of Lead12_1 to tell whether it is still the newest instance.
     */
    public static RadioButton Lead12_1, Lead12_2, Lead12_3, Lead12_4, Lead12_5, Lead12_6, Lead12_7, Lead12_8, Lead12_9, Lead12_10, Lead12_11, Lead12_12;RadioButton all_12_lead_no_12_12;

    // Sa-Gol Filter Variables
    ArrayList<Double> avgMov_1_1 = new ArrayList<Double>();
    /**
     * avgMov_1, avgMov_1_1 and avgMov_1_2 hold the first, second and third 100-point
     * moving-average passes over sgTrend_1. Each is as long as sgTrend_1, which is 2633 values for
     * a full buffer.
     */
    ArrayList<Double> avgMov_1_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1 = new ArrayList<Double>();
    ArrayList<Double> filtered_1 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    /**
     * Input buffer of scaled samples. It is filtered when it reaches exactly 2697 values and then
     * refilled with the 64 values saved in stored_lead_1, so each later filtering pass needs 2633
     * new samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    /**
     * Last 64 samples of a full buffer (indices 2633 to 2696), carried into the next buffer.
     * Because 64 = nl + nr, the next buffer's trimmed range starts at its index 32, which is old
     * index 2665, right after the old trimmed range ended at 2664.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    /**
     * avgMov_1_2 rotated right by 131 places, so from index 131 on, index j holds the baseline
     * value from index j - 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    /**
     * Raw samples taken at the same buffer indices as sgTrend_1 (32 to 2664), so the raw and
     * smoothed lists stay aligned index by index.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    int stored_count1 = 0;
    /**
     * Minimum of the window being drawn, written by the loop thread. Each plotted value is its
     * sample minus this minimum.
     */
    Double lead_min_test_1;

    List<Double> notch_value_buffer = new ArrayList<Double>();
    /**
     * notch_value_1 is the handoff between the UI-thread filter pipeline and the loop thread, and
     * it is also the lock both of them use. The two *_buffer lists hold the latest return values
     * until those are copied into the shared lists.
     */
    List<Double> notch_value_1 = new ArrayList<Double>();
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    List<Double> convolve_value_1 = new ArrayList<Double>();


    /**
     * Running total for computeMovingAverage. As a field it is overwritten on every call, and
     * every caller runs on the UI thread inside runnable1.
     */
    double sum;

    int FilLen = 3;
    /**
     * Three-tap smoothing kernel whose weights sum to 1, so a constant signal keeps its level. For
     * example, 2, 2, 2 gives 0.5 + 1 + 0.5 = 2.
     */
    double Filter [] = {0.25,0.5,0.25};
    /**
     * Length of each filtered window. convolve therefore needs at least 2500 + 3 - 1 = 2502 input
     * values, and the loop thread draws notch_value_1 only when it holds exactly this many.
     */
    int outputLength = 2500;

    // Sa-Gol Filter Variables
    int nl = 32; // Number of points on the left (past)
    int nr = 32; // Number of points on the right (future)
    int degree = 1; // Degree of the polynomial

    /**
     * Warm-up store. The first 24 scaled samples after a reset land here instead of in
     * array_lead_test_1, so filtering starts with the samples that follow.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<Double>();

    /**
     * String flag holding 'false' or 'true', compared with equals. It turns 'true' once
     * array_lead_1 holds 24 values and is reset to 'false' in addListenerOnButton.
     */
    String Lead_1_minimum = "false";
    /**
     * Number of records in the shared list already handled. While it is 0, runnable1 scans the
     * whole list; after that it scans only from this index on.
     */
    int count1 = 0;

    /**
     * Returns the arithmetic mean of interval, summed in double and narrowed to float. An empty
     * list gives 0/0, which is NaN, but every caller here passes at least one value. Example: 1.0,
     * 2.0, 4.0 gives 7/3, about 2.3333.
     */
    float computeMovingAverage(ArrayList<Double> interval){
        sum = 0;
        for (int j = 0; j < interval.size(); j++)
        {
            sum += interval.get(j);
        }
        return (float) (sum / interval.size());
    }

    /**
     * Slides the kernel over signal: output[i] is the sum over k of signal[i + k] times
     * kernel[kernelLen - 1 - k], for i from 0 to outputLen - 1. signal must hold at least
     * outputLen + kernelLen - 1 values, or get throws IndexOutOfBoundsException. Example with the
     * 0.25, 0.5, 0.25 kernel and signal 1, 2, 3: output[0] = 0.25*1 + 0.5*2 + 0.25*3 = 2.0.
     */
    List<Double> convolve(List<Double> signal, double[] kernel, int kernelLen, int outputLen)
    {
        List<Double> output = new ArrayList<Double>();
        for(int i=0;i<outputLen;i++)
        {
            double y = 0;
            for(int k=0;k<kernelLen;k++)
            {
                y += signal.get(i+k) * kernel [kernelLen-1-k];
            }
            output.add(i,y) ;
        }

        return output;
    }

    /**
     * Builds the chart and the buttons but does not start drawing. addListenerOnButton resets the
     * buffers and schedules feedMultiple1 ten seconds later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_12);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        // Set before the delayed start so that the loop thread keeps running once it is created.
        runFlag = true;
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag=false;
        Service_data.report_service_flag=false;

        layout_secs_12lead_12 = (LinearLayout) findViewById(R.id.layout_secs_12lead_12);
        text_mV_12lead_12 = (TextView) findViewById(R.id.text_mV_12lead_12);

        dataAlert_12_Lead_12 = (CardView) findViewById(R.id.dataAlert_12_Lead_12);
        dataAlertOkBtn_12_Lead_12 = (Button)findViewById(R.id.dataAlertOkBtn_12_Lead_12);
        // Leaves live viewing: stops Service_data, clears both loop flags and opens MenuPage. This
        // activity itself is not finished here.
        dataAlertOkBtn_12_Lead_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent stop_intent = new Intent(graph12lead_12.this, Service_data.class);
                stopService(stop_intent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_home = new Intent(graph12lead_12.this, MenuPage.class);
                startActivity(intent_home);
            }
        });

        chart1 = (LineChart) findViewById(R.id.chart1);

        electrode_disconnected_layout = (LinearLayout) findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout) findViewById(R.id.cable_disconnected_layout);

        report_btn = (Button) findViewById(R.id.report_btn_12);

        Intent intent = getIntent();
        String indicator = intent.getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        // The loading animation style comes from the 'indicator' string extra of the intent that
        // started this screen.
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

        // add data
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data);

        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        l.setEnabled(false);

        // no description text
        chart1.getDescription().setEnabled(false);

        // enable touch gestures
        chart1.setTouchEnabled(true);

        chart1.setDrawMarkers(false);

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);

        l.setTextColor(Color.WHITE);

        XAxis x1 = chart1.getXAxis();
        x1.setTextColor(Color.WHITE);
        // A text size of 0 keeps the X labels from showing, while the grid lines still mark every
        // 250 entries.
        x1.setTextSize(0f);
        x1.setDrawGridLines(true);
        x1.setAxisMinimum(0f);
        // The X range of 0 to 2500 matches outputLength, so one full window fills the chart width.
        x1.setAxisMaximum(2500);
        x1.setGranularity(250f);
        x1.setLabelCount(10);
        x1.setAvoidFirstLastClipping(true);
        x1.setEnabled(true);
        x1.setDrawAxisLine(false);

        YAxis axisleft1 = chart1.getAxisLeft();
        // Each Y tick is labelled by looking up its value in YAxisLables.
        axisleft1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        axisleft1.setTextColor(Color.BLACK);
        axisleft1.setDrawGridLines(true);
        axisleft1.setDrawAxisLine(false);
        // Y runs from -1 to 4 with one grid line per unit. Plotted values are shifted into the
        // range 0 up to just under 4.
        axisleft1.setAxisMinimum(-1f);
        axisleft1.setAxisMaximum(4f);
        axisleft1.setGranularity(1f);

        YAxis rightYAxis = chart1.getAxisRight();
        rightYAxis.setEnabled(false);

        //Text Message...!!!
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Resets all buffers, wires the lead buttons and schedules the start of the loop.
        addListenerOnButton();

        // Generating A Report of recorded ECG
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Getting Available External Memory
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                // Free space in whole megabytes, truncated. Example: 4096-byte blocks with 25,600
                // free give 104,857,600 bytes, exactly 100 MB, which is not below 100 and so
                // allows the report.
                long availableInMB = (blockSize * availableBlocks) / (1024 * 1024);

                // Condition for checking at least 100 MB exist or not for continuing the Report Demon else Alert Dialog
                if(availableInMB < 100) {
                    // Any exception while building or showing the dialog is caught and ignored,
                    // and then the click does nothing more.
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_12.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    // Starts Service_BatteryAlert only when isMyServiceRunning finds no running
                    // service with its class name, so a running one is not started again.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent i = new Intent(graph12lead_12.this, Service_BatteryAlert.class);
                        startService(i);
                    }

                    // The two shared unfiltered lists are emptied before the report screen opens.
                    // Both loop flags are cleared so this screen stops parsing and drawing.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;

                    Intent intent = new Intent(graph12lead_12.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Called once from onCreate, and the order matters. Buffers and Service_data.key are reset
     * first, then Service_data.Count is taken from the list for that key, then the chart is hidden
     * behind the loading indicator, and only then is feedMultiple1 scheduled.
     */
    public void addListenerOnButton()  {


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
        all_12_lead_no_12_12 = (RadioButton) findViewById(R.id.all_12_lead_no_12_12);
        // Marks lead 12 as checked, the lead this screen shows.
        Lead12_12.setChecked(true);

        // Restarts the 24-sample warm-up and empties every stage of the pipeline, so no samples
        // from an earlier run mix into the first window.
        Lead_1_minimum = "false";

        array_lead_1.clear();

        notch_value_1.clear();
        convolve_value_1.clear();

        stored_lead_1.clear();
        stored_count1 = 0;
        zero_phase_shift_1.clear();
        reduced_lead_1.clear();

        // Clear Filter Variable
        avgMov_1_1.clear();
        avgMov_1_2.clear();
        sgTrend_1.clear();
        filtered_1.clear();
        avgMov_1.clear();
        array_lead_test_1.clear();

        // Resetting Default Lead necessary to Set once button got clicked
        Service_data.bytes = new byte[]{(byte) 12};

        // Resetting Count of ECG GRAPH details
        count1 = 0;

        // Key For Unique ID of Each Particular ECG GRAPH
        Service_data.key = "Lead_12";

        // Resetting Battery Value
        TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
        // The battery text stays empty until a record is processed while
        // Service_data.Device_Battery_Value is not empty.
        battery.setText("");

        // Giving Counting the size of stored ECG array list
        if (Service_data.graph.containsKey(Service_data.key)) {
            // Service_data.Count starts at the number of records already stored for Lead_12. When
            // the key is absent, an empty list is stored, so later get calls for it never return
            // null.
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> listdata = new ArrayList<String>();
            Service_data.graph.put(Service_data.key, listdata);
        }

        // Hides the chart and its labels behind the loading indicator for the ten-second delay.
        layout_secs_12lead_12.setVisibility(View.GONE);
        text_mV_12lead_12.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // After Delay of 10sec Setting the Animation Indicator Disappear
        // and valid Visual Experience
        chart1.postDelayed(new Runnable() {
            public void run() {
                layout_secs_12lead_12.setVisibility(View.VISIBLE);
                text_mV_12lead_12.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);

                // Runs on the UI thread 10 000 ms after it was posted. It restores the views and
                // starts the loop.
                feedMultiple1();
            }
        }, 10000);

        // ThreadFlag1 turns true now, before the loop exists. runnable1 is posted only once the
        // loop starts after the delay.
        ThreadFlag1 = true;

        // Each lead button clears the chart and the filter handoff lists, clears both loop flags
        // and opens the screen for the matching lead. The same pattern repeats for leads 1 to 11.
        Lead12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_1 = new Intent(graph12lead_12.this, graph12lead_1.class);
                startActivity(intent_Lead12_1);
            }
        });

        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_2 = new Intent(graph12lead_12.this, graph12lead_2.class);
                startActivity(intent_Lead12_2);
            }
        });

        Lead12_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_3 = new Intent(graph12lead_12.this, graph12lead_3.class);
                startActivity(intent_Lead12_3);
            }
        });

        Lead12_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_4 = new Intent(graph12lead_12.this, graph12lead_4.class);
                startActivity(intent_Lead12_4);
            }
        });

        Lead12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_5 = new Intent(graph12lead_12.this, graph12lead_5.class);
                startActivity(intent_Lead12_5);
            }
        });

        Lead12_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_6 = new Intent(graph12lead_12.this, graph12lead_6.class);
                startActivity(intent_Lead12_6);
            }
        });

        Lead12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_7 = new Intent(graph12lead_12.this, graph12lead_7.class);
                startActivity(intent_Lead12_7);
            }
        });

        Lead12_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_8 = new Intent(graph12lead_12.this, graph12lead_8.class);
                startActivity(intent_Lead12_8);
            }
        });

        Lead12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_9 = new Intent(graph12lead_12.this, graph12lead_9.class);
                startActivity(intent_Lead12_9);
            }
        });

        Lead12_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_10 = new Intent(graph12lead_12.this, graph12lead_10.class);
                startActivity(intent_Lead12_10);
            }
        });

        Lead12_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_Lead12_11 = new Intent(graph12lead_12.this, graph12lead_11.class);
                startActivity(intent_Lead12_11);
            }
        });

        // Opens All12LeadGraph after the same clearing and flag reset as the single-lead buttons.
        all_12_lead_no_12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();

                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag = false;
                ThreadFlag1 = false;
                Intent intent_all_12lead = new Intent(graph12lead_12.this, All12LeadGraph.class);
                startActivity(intent_all_12lead);
            }
        });
    }

    /**
     * Appends one value at the next X index of the first data set, creating the set if the chart
     * has none. It then keeps 2500 entries visible and scrolls to the newest. It runs only on the
     * UI thread, posted by the loop thread.
     */
    private void addEntry1(double data_1) {

        LineData data = chart1.getData();

        // When the chart holds no data object, the value is dropped.
        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // X is the set's current entry count, so entries are numbered 0, 1, 2 in arrival
            // order. The double is turned into a float through its decimal string.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(data_1))), 0);
            data.notifyDataChanged();


            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            // Setting both the minimum and the maximum to 2500 fixes the visible span at exactly
            // one window.
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Builds the single line data set on the left axis with value labels turned off, so only the
     * trace is drawn.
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
     * Starts the drawing loop. It defines runnable1, which does all parsing and filtering on the
     * UI thread. It also defines a loop thread that posts runnable1, watches the disconnect flags
     * and draws finished windows. The loop exits at once unless runFlag is true.
     */
    private void feedMultiple1() {

        // Interrupting a previous loop cuts short its sleep, so it reaches its runFlag check
        // sooner.
        if (thread1 != null)
            thread1.interrupt();

        // Runs on the UI thread each time the loop posts it. Any exception outside the per-sample
        // try blocks is swallowed by the outer catch, so one bad record can end the current pass
        // but not the loop.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Checked again here because the flag can be cleared between the post and the run.
                if (ThreadFlag1) {
                    try {

                        // The first pass after a reset scans every stored record from index 0.
                        // Later passes take the else branch and scan only new records.
                        if (count1 == 0) {

                            List<String> sampling_data = new ArrayList<>();

                            // get returns the list stored for Lead_12. addListenerOnButton ensures
                            // the key is present.
                            List<String> collecting_data = Service_data.graph.get(Service_data.key);
                            List<String> sep = null;

                            // An empty list shows the no-data alert and leaves count1 at 0, so the
                            // next pass again scans from the start.
                            if(collecting_data.size() == 0)
                            {
                                if(collecting_data.size() == 0)
                                {
                                    // Making Visible otherwise invisible once data received is not zero
                                    dataAlert_12_Lead_12.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // Making invisible otherwise visible once data received is not zero
                                dataAlert_12_Lead_12.setVisibility(View.GONE);

                                for (int a = 0; a < collecting_data.size(); a++) {
                                    // The checks run in the order 'd', then 'c', then 'v4', so a
                                    // record holding more than one of these is handled by the
                                    // first match. Any other record is skipped.
                                    if (collecting_data.get(a).contains("d")) {
                                        Electrode_Disconnect_Flag = true;
                                        Cable_Disconnect_Flag = false;

                                        // Battery Percentage
                                        if(!Service_data.Device_Battery_Value.equals(""))
                                        {
                                            TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                            battery.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (collecting_data.get(a).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;

                                        // Battery Percentage
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                            battery.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (collecting_data.get(a).contains("v4")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_12lead_12.setVisibility(View.VISIBLE);
                                        text_mV_12lead_12.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);

                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        // A sample record has the form "<samples joined by
                                        // ':'>h<rest>". A record without "h" is skipped.
                                        sep = Arrays.asList(collecting_data.get(a).split("h"));
                                        // A record with no 'h' splits into one part and is
                                        // skipped. It still counts as handled when count1 is
                                        // updated.
                                        if (sep.size() < 2) {
                                            continue;
                                        }
                                        List<String> abv = Arrays.asList(sep.get(1).split("v"));

                                        // Battery Percentage
                                        if(!Service_data.Device_Battery_Value.equals(""))
                                        {
                                            TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                            battery.setText(Service_data.Device_Battery_Value);
                                        }

                                        // The samples are the ':'-separated fields before the
                                        // first 'h', and only fields 0 to 23 are read.
                                        sampling_data = Arrays.asList(sep.get(0).split(":"));

                                        // Warm-up: until 24 samples have reached array_lead_1,
                                        // samples bypass the filter.
                                        if(Lead_1_minimum.equals("false")) {
                                            // Each sample has its own try, so a missing field (a
                                            // record shorter than 24) or a non-numeric one drops
                                            // only that sample, and the loop still tries the
                                            // remaining indices.
                                            for (int data_a = 0; data_a <= 23; data_a++) {
                                                try {

                                                    // Clearing and refitting the chart on every warm-up
                                                    // sample keeps it empty until filtered values
                                                    // arrive.
                                                    chart1.clearValues();
                                                    chart1.fitScreen();

                                                    // Raw values are scaled by 0.0001, so a field of
                                                    // 12345 becomes 1.2345.
                                                    array_lead_1.add(Double.valueOf(sampling_data.get(data_a)) * 0.0001);

                                                    if (array_lead_1.size() == 24) {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }

                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Filtering Process
                                            for (int data_a = 0; data_a <= 23; data_a++) {
                                                try {
                                                    array_lead_test_1.add(Double.valueOf(sampling_data.get(data_a)) * 0.0001);
                                                    // Checked after each single add, so the size always
                                                    // lands on exactly 2697. Example: from empty, 112
                                                    // records give 2688 samples, and the ninth sample of
                                                    // record 113 triggers filtering. That record's last
                                                    // 15 samples then follow the 64 carried ones, for
                                                    // 79.
                                                    if (array_lead_test_1.size() == 2697) {

                                                        // SA-GOL FILTER
                                                        double[] yourDataset = new double[array_lead_test_1.size()];

                                                        for (int c = 0; c < array_lead_test_1.size(); c++) {
                                                            yourDataset[c] = array_lead_test_1.get(c);
                                                        }

                                                        // The smoothing coefficients are recomputed from nl,
                                                        // nr and degree on every pass.
                                                        double[] smoothedDataset = sgFilter.smooth(yourDataset, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                        // Keeps indices 32 up to length - 33, matching nl
                                                        // and nr, and takes the raw samples at the same
                                                        // indices. For 2697 values that is indices 32 to
                                                        // 2664, giving 2633 values each in sgTrend_1 and
                                                        // reduced_lead_1.
                                                        for (int z = 32; z < (smoothedDataset.length - 32); z++) {
                                                            sgTrend_1.add(smoothedDataset[z]);
                                                            reduced_lead_1.add(array_lead_test_1.get(z));
                                                        }
                                                        // Saved before the buffer is cleared below; these
                                                        // are the values put back after the pass.
                                                        for (int x = 2633; x <= 2696; x++) {
                                                            stored_lead_1.add(array_lead_test_1.get(x));
                                                        }

                                                        ArrayList<Double> avgMov_Values3 = new ArrayList<Double>();

                                                        // First moving-average pass: for i below 2533, each
                                                        // value averages sgTrend_1[i] to [i + 99]. With 2633
                                                        // values, i = 2532 reads up to index 2631, so every
                                                        // full 100-value window stays in range.
                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval3 = new ArrayList<Double>(sgTrend_1.subList(i, i + 100));
                                                            avgMov_1.add((double) computeMovingAverage(interval3));
                                                        }

                                                        // Tail: from 2533 on, the window shrinks to the
                                                        // values left, from 100 at i = 2533 down to 1 at i =
                                                        // 2632, so the output stays as long as the input.
                                                        for (int i = 2533; i < sgTrend_1.size(); i++) {
                                                            ArrayList<Double> interval3 = new ArrayList<Double>(sgTrend_1.subList(i, sgTrend_1.size()));
                                                            avgMov_1.add((double) computeMovingAverage(interval3));
                                                        }

                                                        // The second pass repeats the same averaging over
                                                        // avgMov_1. The 2533 split needs avgMov_1 to hold at
                                                        // least 2632 values, which a full buffer provides.
                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1.subList(i, i + 100));
                                                            avgMov_1_1.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = 2533; i < avgMov_1.size(); i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1.subList(i, avgMov_1.size()));
                                                            avgMov_1_1.add((double) computeMovingAverage(interval4));
                                                        }

                                                        // The third pass over avgMov_1_1 gives the baseline
                                                        // estimate avgMov_1_2, again 2633 values long.
                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1_1.subList(i, i + 100));
                                                            avgMov_1_2.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = 2533; i < avgMov_1_1.size(); i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1_1.subList(i, avgMov_1_1.size()));
                                                            avgMov_1_2.add((double) computeMovingAverage(interval4));
                                                        }

                                                        // Rotates avgMov_1_2 right by 131: the last 131
                                                        // values go first, then the rest. For 2633 values,
                                                        // index 131 of the result holds avgMov_1_2[0].
                                                        for (int i = avgMov_1_2.size() - 131; i < avgMov_1_2.size(); i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }

                                                        for (int i = 0; i < avgMov_1_2.size() - 131; i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }

                                                        // Subtracts the baseline from the raw samples,
                                                        // pairing reduced_lead_1[j] with avgMov_1_2[j - 131]
                                                        // and skipping the 131 wrapped values. j runs from
                                                        // 131 to 2632, giving 2502 values, exactly what
                                                        // convolve needs for 2500 outputs with a 3-tap
                                                        // kernel.
                                                        for (int j = 131; j < zero_phase_shift_1.size(); j++) {
                                                            filtered_1.add(reduced_lead_1.get(j) - zero_phase_shift_1.get(j));
                                                        }

                                                        // Applies the three-tap smoothing to the
                                                        // baseline-removed values, giving a 2500-value list.
                                                        convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                        // Replacing the contents, and clearing the chart
                                                        // when an older result is present, keeps
                                                        // convolve_value_1 holding only the newest window.
                                                        if (convolve_value_1.size() == 0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        } else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }

                                                        // The cast holds because convolve_value_1 is created
                                                        // as an ArrayList. The result must have exactly 2500
                                                        // values for the loop thread to draw it.
                                                        notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                                        // Uses the same lock as the loop thread. A window
                                                        // the loop has not taken yet is replaced, so only
                                                        // the newest window waits.
                                                        synchronized (notch_value_1) {
                                                            if (notch_value_1.size() == 0) {
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            } else {
                                                                notch_value_1.clear();
                                                                chart1.clearValues();
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }
                                                        }

                                                        // The buffers can be cleared here because addAll has
                                                        // already copied their values into the shared lists.
                                                        notch_value_buffer.clear();
                                                        convolve_value_buffer.clear();

                                                        // Resets every pipeline stage for the next
                                                        // 2697-value buffer.
                                                        array_lead_test_1.clear();
                                                        avgMov_1_1.clear();
                                                        avgMov_1_2.clear();
                                                        sgTrend_1.clear();
                                                        filtered_1.clear();
                                                        avgMov_1.clear();
                                                        zero_phase_shift_1.clear();
                                                        reduced_lead_1.clear();


                                                        // The buffer restarts with the 64 carried samples,
                                                        // so the next pass triggers after 2633 more.
                                                        for (int x = 0; x < stored_lead_1.size(); x++) {
                                                            array_lead_test_1.add(stored_lead_1.get(x));
                                                        }

                                                        stored_lead_1.clear();

                                                    }
                                                } catch (Exception e) {

                                                }

                                            }
                                        }
                                    }
                                }
                                // Marks every record present now as handled, so the next pass
                                // starts from this index.
                                count1 = Service_data.graph.get(Service_data.key).size();
                            }
                        } else {

                            // Incremental pass: the same classification and filter as the first
                            // pass, applied only to records added since count1.
                            List<String> collecting_data = Service_data.graph.get(Service_data.key);
                            List<String> sep = null;

                            List<String> sampling_data = new ArrayList<>();
                            List<String> abv = null;

                            if(collecting_data.size() == 0)
                            {
                                if(collecting_data.size() == 0)
                                {
                                    // Making Visible otherwise invisible once data received is not zero
                                    dataAlert_12_Lead_12.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // Making invisible otherwise visible once data received is not zero
                                dataAlert_12_Lead_12.setVisibility(View.GONE);

                                // Runs only when the list has grown past count1. For example, with
                                // count1 = 50 and 53 records, records 50 to 52 are processed and
                                // count1 becomes 53. A list no longer than count1 processes
                                // nothing.
                                if (collecting_data.size() > count1) {
                                    for (int a = count1; a < collecting_data.size(); a++) {
                                        // The checks run in the same order as in the first pass:
                                        // 'd', then 'c', then 'v4'.
                                        if (collecting_data.get(a).contains("d")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;

                                            // Battery Percentage
                                            if(!Service_data.Device_Battery_Value.equals(""))
                                            {
                                                TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                                battery.setText(Service_data.Device_Battery_Value);
                                            }
                                        } else if (collecting_data.get(a).contains("c")) {
                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;

                                            // Battery Percentage
                                            if(!Service_data.Device_Battery_Value.equals(""))
                                            {
                                                TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                                battery.setText(Service_data.Device_Battery_Value);
                                            }
                                        } else if (collecting_data.get(a).contains("v4")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;

                                            layout_secs_12lead_12.setVisibility(View.VISIBLE);
                                            text_mV_12lead_12.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                            // A record without 'h' splits into one part and is
                                            // skipped before any sample is read.
                                            sep = Arrays.asList(collecting_data.get(a).split("h"));
                                            if (sep.size() < 2) {
                                                continue;
                                            }
                                            abv = Arrays.asList(sep.get(1).split("v"));

                                            // Battery Percentage
                                            if(!Service_data.Device_Battery_Value.equals(""))
                                            {
                                                TextView battery = (TextView) findViewById(R.id.battery_12_n_12);
                                                battery.setText(Service_data.Device_Battery_Value);
                                            }

                                            sampling_data = Arrays.asList(sep.get(0).split(":"));

                                            // Filtering Process
                                            for (int data_a = 0; data_a <= 23; data_a++) {
                                                try {
                                                    // Lead_1_minimum is not checked in this branch, so
                                                    // every sample goes straight into the filter buffer.
                                                    array_lead_test_1.add(Double.valueOf(sampling_data.get(data_a)) * 0.0001);
                                                    // Same pipeline as in the first-pass branch: smooth,
                                                    // trim 32 at each end, save the last 64, run three
                                                    // moving-average passes, rotate by 131, subtract,
                                                    // convolve, notch filter, hand off and reset.
                                                    if (array_lead_test_1.size() == 2697) {

                                                        // SA-GOL FILTER
                                                        double[] yourDataset = new double[array_lead_test_1.size()];

                                                        for (int c = 0; c < array_lead_test_1.size(); c++) {
                                                            yourDataset[c] = array_lead_test_1.get(c);
                                                        }

                                                        double[] smoothedDataset = sgFilter.smooth(yourDataset, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                        for (int z = 32; z < (smoothedDataset.length - 32); z++) {
                                                            sgTrend_1.add(smoothedDataset[z]);
                                                            reduced_lead_1.add(array_lead_test_1.get(z));
                                                        }

                                                        for (int x = 2633; x <= 2696; x++) {
                                                            stored_lead_1.add(array_lead_test_1.get(x));
                                                        }

                                                        ArrayList<Double> avgMov_Values3 = new ArrayList<Double>();

                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval3 = new ArrayList<Double>(sgTrend_1.subList(i, i + 100));
                                                            avgMov_1.add((double) computeMovingAverage(interval3));
                                                        }

                                                        for (int i = 2533; i < sgTrend_1.size(); i++) {
                                                            ArrayList<Double> interval3 = new ArrayList<Double>(sgTrend_1.subList(i, sgTrend_1.size()));
                                                            avgMov_1.add((double) computeMovingAverage(interval3));
                                                        }

                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1.subList(i, i + 100));
                                                            avgMov_1_1.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = 2533; i < avgMov_1.size(); i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1.subList(i, avgMov_1.size()));
                                                            avgMov_1_1.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = 0; i < 2533; i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1_1.subList(i, i + 100));
                                                            avgMov_1_2.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = 2533; i < avgMov_1_1.size(); i++) {
                                                            ArrayList<Double> interval4 = new ArrayList<Double>(avgMov_1_1.subList(i, avgMov_1_1.size()));
                                                            avgMov_1_2.add((double) computeMovingAverage(interval4));
                                                        }

                                                        for (int i = avgMov_1_2.size() - 131; i < avgMov_1_2.size(); i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }

                                                        for (int i = 0; i < avgMov_1_2.size() - 131; i++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(i));
                                                        }

                                                        for (int j = 131; j < zero_phase_shift_1.size(); j++) {
                                                            filtered_1.add(reduced_lead_1.get(j) - zero_phase_shift_1.get(j));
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

                                                        array_lead_test_1.clear();
                                                        avgMov_1_1.clear();
                                                        avgMov_1_2.clear();
                                                        sgTrend_1.clear();
                                                        filtered_1.clear();
                                                        avgMov_1.clear();
                                                        zero_phase_shift_1.clear();
                                                        reduced_lead_1.clear();

                                                        for (int x = 0; x < stored_lead_1.size(); x++) {
                                                            array_lead_test_1.add(stored_lead_1.get(x));
                                                        }

                                                        stored_lead_1.clear();

                                                    }
                                                } catch (Exception e) {

                                                }

                                            }
                                        }
                                    }

                                    // Updated only when new records were processed in this pass.
                                    count1 = Service_data.graph.get(Service_data.key).size();

                                }
                            }

                        }

                    } catch (Exception e) {

                    }


                }
            }
        };


        // Each pass starts a checker thread, posts runnable1 while ThreadFlag1 is set, and draws a
        // window when one of exactly 2500 values is ready. When no window is ready, a pass does
        // not sleep and the next one follows at once.
        this.thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until runFlag is cleared, which onPause, onDestroy, onBackPressed, the alert
                // OK button, the report button and each lead button do.
                while (runFlag) {

                    // Short-lived checker thread, one per pass. It only reads the two disconnect
                    // flags and posts the view changes, because views may be touched only on the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because a later record
                                        // may have cleared the flag between the post and the run.
                                        if(Cable_Disconnect_Flag) {
                                            chart1.clearValues();
                                            // Chart values are dropped while disconnected, so
                                            // drawing resumes on an empty chart.
                                            chart1.fitScreen();

                                            layout_secs_12lead_12.setVisibility(View.GONE);
                                            text_mV_12lead_12.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }

                            if(Electrode_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(Electrode_Disconnect_Flag) {
                                            chart1.clearValues();
                                            chart1.fitScreen();

                                            layout_secs_12lead_12.setVisibility(View.GONE);
                                            text_mV_12lead_12.setVisibility(View.GONE);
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

                    // From this thread, runOnUiThread queues runnable1, so several passes can
                    // queue several copies before one runs.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }

                    try {

                        List<Double> window = null;
                        // Copying and clearing under the lock lets runnable1 deliver the next
                        // window while this one is drawn.
                        synchronized (notch_value_1) {
                            // Only a list of exactly 2500 values is taken; a list of any other
                            // size stays until runnable1 replaces it.
                            if (notch_value_1.size() == 2500) {
                                window = new ArrayList<Double>(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (window != null) {
                            // Shifts the window so that its lowest value is drawn at 0.
                            lead_min_test_1 = Collections.min(window);
                            for (int i = 0; i < 2500; i++) {
                                // Guards against the window having been cleared by the
                                // out-of-range branch below.
                                if (window.size() != 0) {
                                    if (window.get(i) != null) {
                                        // Because lead_min_test_1 is the window minimum, the
                                        // difference is never negative, so only a value 4 or more
                                        // above the minimum fails. Example: with a minimum of
                                        // -0.3, a value of 0.9 plots at 1.2, while 3.8 gives 4.1
                                        // and ends the window.
                                        if ((window.get(i) - lead_min_test_1 < 4) && (window.get(i) - lead_min_test_1 > -1)) {
                                            // Copied into a final local for the posted runnable,
                                            // since the loop moves on before the runnable runs.
                                            final double point = window.get(i) - lead_min_test_1;
                                            // One post per point. Each posted runnable ignores
                                            // null, concurrent-modification and index errors
                                            // thrown while adding to the chart.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addEntry1(point);
                                                    } catch (NullPointerException e) {

                                                    } catch (ConcurrentModificationException e) {

                                                    } catch (IndexOutOfBoundsException exception) {

                                                    }
                                                }
                                            });
                                        } else {
                                            // Clearing the window makes every later index fail the
                                            // size check, so the rest of the window is dropped.
                                            // The loop still sleeps 3 ms for each remaining index.
                                            window.clear();
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast.show();
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();
                                                }
                                            });
                                        }

                                    }
                                }
                                // 3 ms per index paces drawing, so a 2500-value window takes at
                                // least 7.5 s. An interrupt from onPause or feedMultiple1 is seen
                                // here.
                                Thread.sleep(3);
                            }
                            // After a full window has been drawn, the chart is cleared for the
                            // next window.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted after the window's last point, so the handler runs it
                                    // after all of that window's entries, and the next window
                                    // starts at X 0 on an empty chart.
                                    convolve_value_1.clear();
                                    chart1.clearValues();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the current window early, and the while condition then
                        // decides whether the loop goes on.
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                    }


                }
            }
        });

        thread1.start();

    }

    /**
     * Stops the loop only if it was running and records that in loopPaused. The interrupt cuts
     * short a sleep so the thread sees runFlag sooner. ThreadFlag1 is left as it is.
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
                    // Waits on the UI thread for the old loop to exit, so the old and new loops do
                    // not overlap. The old loop exits after its current pass, or sooner when it is
                    // sleeping.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // runFlag is set before the new loop starts, so the loop does not exit on its first
            // check.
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
        // Clearing runFlag lets this instance's loop exit after its current pass.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }

    }

    /**
     * Besides the default back handling, stops Service_data, clears both loop flags and opens
     * MenuPage.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent stop_intent = new Intent(this, Service_data.class);
        stopService(stop_intent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intent_home = new Intent(this, MenuPage.class);
        startActivity(intent_home);
    }

    /**
     * Compares the given class name with every service that ActivityManager reports as running. It
     * returns true on the first match and false when none matches.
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
