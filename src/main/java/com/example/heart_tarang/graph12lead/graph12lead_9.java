/*
 * Shows one ECG lead, stored under the key "Lead_9", as a live chart. The data is the packet
 * strings that Service_data keeps in its static graph map. After a 10-second loading delay,
 * feedMultiple1 starts a loop thread. On each turn it has runnable1 parse new packets on the UI
 * thread, where samples gather into 2697-sample blocks. Each block passes through Savitzky-Golay
 * smoothing, triple moving-average baseline removal, a three-tap convolution and the notch filter,
 * giving a 2500-point sweep. The loop thread plots each complete sweep point by point, waiting on
 * the UI thread at every step, and helper threads swap in cable or electrode warnings. The static
 * ThreadFlag1 and the per-instance runFlag gate this work, and buttons, back and lifecycle
 * callbacks clear or restore them.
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

import static com.example.heart_tarang.services.Service_data.Count;
import static com.example.heart_tarang.services.Service_data.Device_Battery_Value;
import static com.example.heart_tarang.services.Service_data.bytes;
import static com.example.heart_tarang.services.Service_data.key;
import static com.example.heart_tarang.services.Service_data.sendservice_flag;

public class graph12lead_9 extends Activity {
    /**
     * Holds the notch filter's output for the latest block only until it is copied into
     * notch_value_1, and is cleared right after that copy.
     */
    List<Double> notch_value_buffer= new ArrayList<>();
    /**
     * The sweep the loop thread draws. Block processing writes it on the UI thread, and the loop
     * thread reads it only through a copy. It is emptied after a full sweep, on an out-of-range
     * point, or by any lead button.
     */
    List<Double> notch_value_1= new ArrayList<Double>();
    /**
     * The three-tap result of the latest block. convolve_value_1 keeps it as the notch filter's
     * input and is cleared together with notch_value_1.
     */
    List<Double> convolve_value_buffer= new ArrayList<>();
    List<Double> convolve_value_1= new ArrayList<Double>();
    /**
     * Three-tap kernel whose weights sum to 1, so a flat signal passes unchanged. Because it is
     * symmetric, the index reversal inside convolve leaves it the same.
     */
    double[] Filter = { (double) 1/4, (double) 1/2, (double) 1/4 };
    int FilLen = 3; // Length of the data filter
    /**
     * Points per sweep. It is the output length of convolve and of the notch filter, the chart's x
     * range and visible width, and the only list size the loop will plot.
     */
    int outputLength = 2500;
    /**
     * Static, and overwritten by each new instance in addListenerOnButton; onDestroy compares
     * their context with itself to tell whether it is the newest screen.
     */
    public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;
    public Integer Row_Count_12;
    public static Integer Current_Row_Count_12;
    public static String ID;
    LinearLayout avi,layout_secs_12lead_9,electrode_disconnected_layout,cable_disconnected_layout;
    RadioButton all_12_lead_no_12_9;
    public Button report_btn;
    TextView  text_mV_12lead_9;
    private AVLoadingIndicatorView avi_anim;
    Handler mHandler;
    SGFilter sgFilter ;
    Button dataAlertOkBtn_12_Lead_9;
    CardView dataAlert_12_Lead_9;
    /**
     * Set only by packet parsing on the UI thread and read by the helper thread that each loop
     * turn spawns. A data packet clears both; a "d" or "c" packet sets one and clears the other.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    /**
     * Keeps the loop in feedMultiple1 turning. It is set by onCreate and onResume, and cleared
     * before leaving the screen and by onPause.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Per-block scratch lists. avgMov_1, avgMov_1_1 and avgMov_1_2 are three successive 100-sample
     * moving averages, and sgTrend_1 is the smoothed trend. reduced_lead_1 holds the raw samples
     * aligned with that trend, zero_phase_shift_1 the rotated baseline and filtered_1 their
     * difference; all are emptied after each block.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Scaled samples accumulating toward a 2697-sample block; after each block it restarts with
     * the 64 samples saved in stored_lead_1.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Carries the last nl + nr = 64 samples of a block into the next, so blocks overlap by 64 and
     * every block after the first needs only 2633 new samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    /**
     * Accumulator of computeMovingAverage; kept as a field and reset to 0 on each call.
     */
    double sum;
    int stored_count1 =0;
    /**
     * Savitzky-Golay window of 32 samples on each side with a first-degree fit. The trend is kept
     * only where the full window fits, which fixes the 2633-sample trend length of a 2697-sample
     * block.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;
    /**
     * The first data packet's samples go here instead of into blocks. Lead_1_minimum changes from
     * "false" to "true" once 24 are held, and only the first-pass branch of runnable1 checks it.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    String Lead_1_minimum = "false";
    /**
     * Index, in the shared packet list, of the next packet to parse. While it is 0, runnable1
     * takes its first-pass branch and reads from the start of the list.
     */
    int count1 = 0;
    /**
     * The loop thread started by feedMultiple1; onPause interrupts it and onResume joins it before
     * a new one starts.
     */
    private Thread thread1;
    /**
     * Minimum of the sweep being plotted; it is subtracted from every point so the lowest one is
     * drawn at 0.
     */
    Double lead_min_test_1;
    Toast toast;
    private LineChart chart1;
    /**
     * Labels for the left-axis ticks 0 to 4, looked up by the tick value as an index.
     */
    String YAxisLables[] = new String[]{"0","1","2","3","4"};

    /**
     * Builds the chart and buttons. The loop does not start here but from the delayed task that
     * addListenerOnButton posts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_9);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        mHandler = new Handler();
        // Set before the delayed start so the loop that feedMultiple1 creates will turn; onPause
        // may still clear it before then.
        runFlag = true;
        // One filter is built here and reused for every block, with ZeroEliminator attached as its
        // preprocessor.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        // Both Service_data flags are cleared when this screen opens.
        sendservice_flag=false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_9 = findViewById(R.id.layout_secs_12lead_9);
        text_mV_12lead_9 = findViewById(R.id.text_mV_12lead_9);
        dataAlert_12_Lead_9 = findViewById(R.id.dataAlert_12_Lead_9);
        dataAlertOkBtn_12_Lead_9 = findViewById(R.id.dataAlertOkBtn_12_Lead_9);

        // The no-data alert's button stops the data service and this screen's loop, then opens the
        // menu without finishing this activity.
        dataAlertOkBtn_12_Lead_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(graph12lead_9.this, Service_data.class);
                stopService(intent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent intent1 = new Intent(graph12lead_9.this,MenuPage.class);
                startActivity(intent1);
            }
        });

        chart1 = findViewById(R.id.chart1);
        electrode_disconnected_layout = findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = findViewById(R.id.cable_disconnected_layout);
        report_btn = findViewById(R.id.report_btn_12);
        // The loading indicator's style comes from the "indicator" extra of the launching intent.
        Intent intent=getIntent();
        String indicator1=intent.getStringExtra("indicator");
        avi_anim = findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator1);
        avi = findViewById(R.id.avi);

        // Touch, drag and pinch zoom are enabled, but addEntry1 resets the visible range and
        // scroll position with every point it adds.
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);

        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);

        chart1.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart1.setPinchZoom(true);

        // set an alternative background color
        chart1.setBackgroundColor(Color.WHITE);

        // An empty LineData is installed up front so addEntry1 always finds chart data; the line's
        // data set is only created at the first point.
        LineData data1 = new LineData();
        data1.setValueTextColor(Color.WHITE);

        // add empty data
        chart1.setData(data1);

// get the legend (only possible after setting data)
        Legend l1 = chart1.getLegend();
        l1.setEnabled(false);

        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);
// modify the legend ...
        l1.setForm(Legend.LegendForm.LINE);
        l1.setTextColor(Color.WHITE);


        // The x axis spans one sweep, 0 to 2500, with grid lines every 250 points. Its labels are
        // drawn at size 0, so only the grid shows.
        XAxis x1 = chart1.getXAxis();
        x1.setTextColor(Color.WHITE);
        x1.setTextSize(0f);
        x1.setDrawGridLines(true);
        x1.setAxisMinimum(0f);
        x1.setAxisMaximum(2500f);
        x1.setGranularity(250f);
        x1.setLabelCount(10);
        x1.setAvoidFirstLastClipping(true);
        x1.setEnabled(true);
        x1.setDrawAxisLine(false);


        // The left axis runs from -1 to 4 with a line per unit, which matches the range the
        // plotting loop accepts for shifted points.
        YAxis y1 = chart1.getAxisLeft();
        y1.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        y1.setTextColor(Color.BLACK);
        y1.setDrawGridLines(true);
        y1.setDrawAxisLine(false);
        y1.setAxisMinimum(-1f);
        y1.setAxisMaximum(4f);
        y1.setGranularity(1f);

        YAxis rightAxis11 = chart1.getAxisRight();
        rightAxis11.setEnabled(false);
        // Created once and shown again each time an out-of-range point cancels a sweep.
        toast = Toast.makeText(this,"Please Wait For Few Seconds", Toast.LENGTH_LONG);
        addListenerOnButton();
        // Free space is block size times available blocks, divided by 1048576. For example, 25,000
        // free blocks of 4096 bytes are 102,400,000 bytes, which gives 97 by integer division and
        // so blocks the report.
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable =  stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;
                if (megAvailable < 100) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_9.this).create();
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
                    // The battery alert service starts only if it is not already listed as
                    // running. Then Service_data's unfiltered data lists are emptied and this
                    // screen's loop is stopped before the report screen opens.
                    if(!isMyServiceRunning(Service_BatteryAlert.class)){
                        startService(new Intent(graph12lead_9.this, Service_BatteryAlert.class));
                    }
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent intent = new Intent(graph12lead_9.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Mean of the list, narrowed to float, so the moving averages keep only float precision. For
     * example, [1, 2, 3, 4] sums to 10 and returns 2.5; an empty list would give NaN, since 0.0 /
     * 0 is NaN for doubles.
     */
    float computeMovingAverage(ArrayList<Double> doubles) {
        // Calculate average of
        // doubles of array
        sum = 0.0;

        for (int i = 0; i < doubles.size(); i++) {
            sum += doubles.get(i);
        }
        return (float) (sum / doubles.size());
    }

    /**
     * Selects this lead's radio button and empties every pipeline list. It then publishes this
     * lead's key and byte through Service_data's static fields and schedules the loop after a
     * 10-second loading display. It needs chart1 and the layouts already found, as onCreate
     * arranges before calling it.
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
        all_12_lead_no_12_9 = (RadioButton)findViewById(R.id.all_12_lead_no_12_9);

        Lead12_9.setChecked(true);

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

        // Service_data's static bytes and key take this lead's values; key also picks the packet
        // list that runnable1 reads.
        bytes = new byte[]{(byte) 0x09};
        count1 = 0;
        key = "Lead_9";

        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
        battery_12_n_9.setText("");

        // Count becomes the number of packets already stored for this key. If there are none, an
        // empty list is put in the map so that runnable1 finds a list when it reads the key.
        if(Service_data.graph.containsKey(key)){
            Count = Service_data.graph.get(key).size();
        }else {
            Count = 0 ;
            ArrayList<String> mData = new ArrayList<>();
            Service_data.graph.put(key,mData);
        }
        // Chart and labels stay hidden behind the loading indicator for 10000 ms. The posted task
        // then shows them and calls feedMultiple1; besides onResume, this is the only place the
        // loop starts.
        layout_secs_12lead_9.setVisibility(View.GONE);
        text_mV_12lead_9.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_12lead_9.setVisibility(View.VISIBLE);
                text_mV_12lead_9.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        },10000);
        // Set immediately, ahead of the delayed start, so runnable1 parses once the loop runs; the
        // flag is static and shared with other screens of this class.
        ThreadFlag1 = true;

        // Each lead button empties the chart and the current sweep, stops this screen's loop and
        // parsing, and opens that lead's screen. This activity stays in the back stack, and
        // onDestroy later leaves ThreadFlag1 to the newer screen.
        Lead12_1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_1.class);
                        startActivity(intent1);
                    }
                }
        );

        Lead12_2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_2.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_3.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_4.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_5.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_5.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_6.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_6.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_7.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_7.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_8.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_8.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_10.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_10.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_11.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_11.class);
                        startActivity(intent1);
                    }
                }
        );
        Lead12_12.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, graph12lead_12.class);
                        startActivity(intent1);
                    }
                }
        );

        // The all-leads button does the same before opening the combined view of all twelve leads.
        all_12_lead_no_12_9.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chart1.clearValues();
                        notch_value_1.clear();
                        convolve_value_1.clear();
                        runFlag = false;
                        ThreadFlag1 = false;
                        Intent intent1 = new Intent(graph12lead_9.this, All12LeadGraph.class);
                        startActivity(intent1);
                    }
                }
        );

    }

    /**
     * Appends one point at x equal to the set's current entry count, so a sweep started on a
     * cleared chart is drawn from x = 0 to 2499. The double passes through its decimal string into
     * a float, e.g. 1.25 becomes 1.25f.
     */
    private void addEntry1(double yVal) {

        LineData data1 = chart1.getData();

        if (data1 != null) {

            ILineDataSet set1 = data1.getDataSetByIndex(0);
            // When the chart holds no data set, as at the very first point, the styled set from
            // createSet is added at index 0.
            if (set1 == null) {
                set1 = createSet();
                data1.addDataSet(set1);
            }
            data1.addEntry(new Entry(set1.getEntryCount(),Float.parseFloat(String.valueOf(yVal))),0);
            data1.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // Pinning both the minimum and maximum visible range to 2500 keeps the whole sweep
            // width on screen as points arrive, undoing any user zoom.
            chart1.setVisibleXRangeMinimum(2500f);
            chart1.setVisibleXRangeMaximum(2500f);
            // this automatically refreshes the chart (calls invalidate())
            chart1.moveViewToX(data1.getEntryCount());

        }

    }




    /**
     * Blue line of width 2 with small circles and no value labels, drawn against the left axis
     * whose range is -1 to 4.
     */
    private LineDataSet createSet() {

        LineDataSet set1 = new LineDataSet(null,"Dynamic Data");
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

    /**
     * Starts the plotting loop on a new thread after interrupting any earlier one. The delayed
     * task in addListenerOnButton calls it, as does onResume after joining the old thread.
     */
    private void feedMultiple1() {

        if (thread1 != null) {
            thread1.interrupt();
        }


        // Runs on the UI thread once per loop turn while ThreadFlag1 is set. It reads the shared
        // packet list for key, from the start when count1 is 0 and otherwise from count1, and
        // routes each packet by its content. The early returns leave count1 unchanged, so the same
        // packets are checked again next turn.
        final Runnable runnable1 = new Runnable() {

            @Override
            public void run() {
                if (ThreadFlag1) {
                    if(count1 == 0){
                        ArrayList<String> mData = new ArrayList<>();
                        // This is Service_data's own list, not a copy, so packets added while the
                        // pass runs are picked up by the loop's size check.
                        mData = Service_data.graph.get(key);

                        try {
                            // An empty list shows the no-data alert and ends this pass; the alert
                            // hides again once any packet has arrived.
                            if(mData.size() == 0){
                                if(mData.size() == 0){
                                    dataAlert_12_Lead_9.setVisibility(View.VISIBLE);
                                }
                                return;
                            }else{
                                dataAlert_12_Lead_9.setVisibility(View.GONE);
                            }

                            for(int k = 0; k < mData.size(); k++){
                                // Counted before parsing, so a packet that throws is not read again.
                                count1 = k + 1;
                                // Order matters: any packet containing "d" counts as an electrode
                                // disconnect, and then one containing "c" as a cable disconnect,
                                // before "v1" is tested. Such a packet is never read as data. The
                                // battery text is refreshed whenever a value is known.
                                if(mData.get(k).contains("d")){
                                    Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = true;
                                if(!Device_Battery_Value.equals("")) {
                                    TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                                    battery_12_n_9.setText(Device_Battery_Value);
                                }

                            }
                            else if(mData.get(k).contains("c")){
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                                        battery_12_n_9.setText(Device_Battery_Value);
                                    }
                            } else if(mData.get(k).contains("v1")) {
                                // A data packet clears both disconnect flags and brings the chart
                                // back, hiding whichever warning a helper thread showed.
                                Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = false;
                                layout_secs_12lead_9.setVisibility(View.VISIBLE);
                                text_mV_12lead_9.setVisibility(View.VISIBLE);
                                chart1.setVisibility(View.VISIBLE);
                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                // Samples come before the first "h". str[1] must exist: a data
                                // packet without "h" throws, and the outer catch ends the whole
                                // pass; count1 already points past that packet.
                                String[] str = mData.get(k).split("h");
                                String[] st1r = str[1].split("v");

                    if(!Device_Battery_Value.equals("")) {
                        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                        battery_12_n_9.setText(Device_Battery_Value);
                    }

                // Samples are the ":"-separated fields before "h", each scaled by 0.0001; for
                // example "12345" becomes 1.2345. Up to 24 are read, and a missing or non-numeric
                // field throws inside the per-sample catch and is skipped.
                String[] values1 = str[0].split(":");
                // Here the first packet's samples fill array_lead_1 up to 24, clearing and
                // refitting the chart at each one. Then Lead_1_minimum becomes "true", and every
                // later sample feeds the blocks.
                if(Lead_1_minimum.equals("false")){
                    for(int i = 0; i <= 23; i++) {

                        try {
                            chart1.clearValues();
                            chart1.fitScreen();
                            array_lead_1.add(Double.valueOf(values1[i]) * 0.0001);
                            if (array_lead_1.size() == 24) {
                                chart1.clearValues();
                                chart1.fitScreen();
                                Lead_1_minimum = "true";
                            }
                        } catch (Exception ignored) {
                        }


                    }
                }
                else {
                    for (int i = 0; i <= 23; i++) {
                        try {
                            array_lead_test_1.add(Double.valueOf(values1[i]) * 0.0001);
                            // A block is complete at 2697 samples: 2697 new ones for the first
                            // block, 2633 new ones plus the 64 carried over for each later one.
                            if (array_lead_test_1.size() == 2697) {
                                double[] xnew = null;
                                xnew = new double[array_lead_test_1.size()];
                                for (int j = 0; j < array_lead_test_1.size(); j++) {
                                    xnew[j] = array_lead_test_1.get(j);
                                }

                                // Smoothing the whole block and dropping nl values at the start
                                // and nr at the end keeps indices 32 to 2664. So sgTrend_1 and
                                // reduced_lead_1 each hold 2633 values at matching positions.
                                double[] pointFil1 = sgFilter.smooth(xnew, SGFilter.computeSGCoefficients(nl, nr, degree));

                                for (int s = nl; s < pointFil1.length - nr; s++) {
                                    sgTrend_1.add(pointFil1[s]);
                                    reduced_lead_1.add(array_lead_test_1.get(s));
                                }

                                // the last samples are kept to start the next block
                                for (int s = 2633; s <= 2696; s++) {
                                    // The last 64 samples become the first 64 of the next block.
                                    // Its kept trend then starts at position 32, which is old
                                    // index 2665, right after this block's last kept index 2664.
                                    stored_lead_1.add(array_lead_test_1.get(s));
                                }

                                // Each of the three passes slides a 100-value window over the
                                // previous result. Starts 0 to 2532 use full windows, and starts
                                // 2533 to 2632 average the shrinking tail, so every pass keeps
                                // 2633 values. For example, start 2600 averages the 33 values 2600
                                // to 2632.
                                ArrayList<Double> arr = new ArrayList<>();

                                // repeated moving averages of the smoothed signal give the baseline
                                for (int k1 = 0; k1 < 2697 - 164; k1++) {
                                    arr = new ArrayList<>(sgTrend_1.subList(k1, k1 + 100));
                                    avgMov_1.add((double) computeMovingAverage(arr));
                                }

                                for (int s = 2697 - 164; s < sgTrend_1.size(); s++) {
                                    arr = new ArrayList<>(sgTrend_1.subList(s, sgTrend_1.size()));
                                    avgMov_1.add((double) computeMovingAverage(arr));
                                }

                                for (int s = 0; s < 2697 - 164; s++) {
                                    arr = new ArrayList<>(avgMov_1.subList(s, s + 100));
                                    avgMov_1_1.add((double) computeMovingAverage(arr));
                                }

                                for (int s = 2697 - 164; s < avgMov_1.size(); s++) {
                                    arr = new ArrayList<>(avgMov_1.subList(s, avgMov_1.size()));
                                    avgMov_1_1.add((double) computeMovingAverage(arr));
                                }

                                for (int k1 = 0; k1 < 2697 - 164; k1++) {
                                    arr = new ArrayList<>(avgMov_1_1.subList(k1, k1 + 100));
                                    avgMov_1_2.add((double) computeMovingAverage(arr));
                                }

                                for (int s = 2697 - 164; s < avgMov_1_1.size(); s++) {
                                    arr = new ArrayList<>(avgMov_1_1.subList(s, avgMov_1_1.size()));
                                    avgMov_1_2.add((double) computeMovingAverage(arr));
                                }

                                // rotate the baseline by 131 samples to undo the averaging delay
                                for (int s = avgMov_1_2.size() - 131; s < avgMov_1_2.size(); s++) {
                                    zero_phase_shift_1.add(avgMov_1_2.get(s));
                                }

                                // After the rotation, position s from 131 on holds avgMov_1_2[s -
                                // 131], and the first 131 positions hold the tail.
                                for (int s = 0; s < avgMov_1_2.size() - 131; s++) {
                                    zero_phase_shift_1.add(avgMov_1_2.get(s));
                                }

                                // This gives filtered_1[i] = reduced_lead_1[i + 131] -
                                // avgMov_1_2[i] for i from 0 to 2501. That is 2502 values, exactly
                                // the outputLength + FilLen - 1 that convolve reads.
                                for (int s = 131; s < zero_phase_shift_1.size(); s++) {
                                    filtered_1.add(reduced_lead_1.get(s) - zero_phase_shift_1.get(s));
                                }

                                // The three-tap kernel turns the 2502 values into 2500.
                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                // A newer block replaces the stored one and clears the chart. If
                                // the loop thread is mid-sweep, its equality check against its
                                // copy then fails, and it skips the rest of that sweep.
                                if (convolve_value_1.size() == 0) {
                                    convolve_value_1.addAll(convolve_value_buffer);
                                } else {
                                    convolve_value_1.clear();
                                    chart1.clearValues();
                                    convolve_value_1.addAll(convolve_value_buffer);
                                }

                                // The notch filter takes the 2500 convolved values and the output
                                // length; its result becomes the next sweep in notch_value_1.
                                notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

                                if (notch_value_1.size() == 0) {
                                    notch_value_1.addAll(notch_value_buffer);
                                } else {
                                    notch_value_1.clear();
                                    chart1.clearValues();
                                    notch_value_1.addAll(notch_value_buffer);
                                }

                                // All scratch lists are emptied, then array_lead_test_1 is
                                // refilled with the 64 carried samples. The next block therefore
                                // completes after 2633 more samples, about 110 packets of 24.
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
                                for(int y= 0; y < stored_lead_1.size(); y++){
                                    array_lead_test_1.add(stored_lead_1.get(y));
                                }
                                stored_lead_1.clear();

                            }
                        } catch (Exception ignored) {
                        }
                    }

                }

                            }
                            }
                            // After a full pass, count1 jumps to the list's current size, so later
                            // turns take the other branch and read only newer packets.
                            count1 = Service_data.graph.get(key).size();

                        }catch (Exception e){

                        }
                    }else{
                        // Later passes read only packets from count1 on. Unlike the first pass,
                        // every data sample here goes straight into blocks.
                        ArrayList<String> mData = new ArrayList<>();
                        mData = Service_data.graph.get(key);

                        try {
                            if(mData.size() == 0){
                                if(mData.size() == 0){
                                    dataAlert_12_Lead_9.setVisibility(View.VISIBLE);
                                }
                                return;
                            }else{
                                dataAlert_12_Lead_9.setVisibility(View.GONE);
                            }

                            // No packet has arrived since the last pass, so this pass ends without
                            // changing anything.
                            if(mData.size() <= count1){
                                return;
                            }

                            for(int k = count1; k < mData.size(); k++){
                                // Counted before parsing, so a packet that throws is not read again.
                                count1 = k + 1;
                                if(mData.get(k).contains("d")){
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    if(!Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                                        battery_12_n_9.setText(Device_Battery_Value);
                                    }
                                }else if(mData.get(k).contains("c")){
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if(!Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                                        battery_12_n_9.setText(Device_Battery_Value);
                                    }
                                } else if(mData.get(k).contains("v1")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_12lead_9.setVisibility(View.VISIBLE);
                                    text_mV_12lead_9.setVisibility(View.VISIBLE);
                                    chart1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                    String[] str = mData.get(k).split("h");
                                    String[] st1r = str[1].split("v");

                                    if(!Device_Battery_Value.equals("")) {
                                        TextView battery_12_n_9 = findViewById(R.id.battery_12_n_9);
                                        battery_12_n_9.setText(Device_Battery_Value);
                                    }

                                    // Up to 24 fields are scaled by 0.0001 and added. A block
                                    // completed mid-packet is processed at once, and the packet's
                                    // remaining samples start filling the next block after the 64
                                    // carried ones.
                                    String[] values1 = str[0].split(":");
                                    for(int i = 0; i <= 23; i++) {
                                        try {
                                            array_lead_test_1.add(Double.valueOf(values1[i]) * 0.0001);
                                            // Processing matches the first-pass branch: a
                                            // 2633-value trend, three moving averages, rotation by
                                            // 131, convolution to 2500 points and notch filtering.
                                            if (array_lead_test_1.size() == 2697) {
                                                double[] xnew = null;
                                                xnew = new double[array_lead_test_1.size()];
                                                for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                    xnew[j] = array_lead_test_1.get(j);
                                                }

                                                double[] pointFil1 = sgFilter.smooth(xnew, SGFilter.computeSGCoefficients(nl, nr, degree));

                                                for (int s = nl; s < pointFil1.length - nr; s++) {
                                                    sgTrend_1.add(pointFil1[s]);
                                                    reduced_lead_1.add(array_lead_test_1.get(s));
                                                }

                                                // the last samples are kept to start the next block
                                                for (int s = 2633; s <= 2696; s++) {
                                                    stored_lead_1.add(array_lead_test_1.get(s));
                                                }

                                                ArrayList<Double> arr = new ArrayList<>();

                                                // repeated moving averages of the smoothed signal give the baseline
                                                for (int k1 = 0; k1 < 2697 - 164; k1++) {
                                                    arr = new ArrayList<>(sgTrend_1.subList(k1, k1 + 100));
                                                    avgMov_1.add((double) computeMovingAverage(arr));
                                                }

                                                for (int s = 2697 - 164; s < sgTrend_1.size(); s++) {
                                                    arr = new ArrayList<>(sgTrend_1.subList(s, sgTrend_1.size()));
                                                    avgMov_1.add((double) computeMovingAverage(arr));
                                                }

                                                for (int s = 0; s < 2697 - 164; s++) {
                                                    arr = new ArrayList<>(avgMov_1.subList(s, s + 100));
                                                    avgMov_1_1.add((double) computeMovingAverage(arr));
                                                }

                                                for (int s = 2697 - 164; s < avgMov_1.size(); s++) {
                                                    arr = new ArrayList<>(avgMov_1.subList(s, avgMov_1.size()));
                                                    avgMov_1_1.add((double) computeMovingAverage(arr));
                                                }

                                                for (int k1 = 0; k1 < 2697 - 164; k1++) {
                                                    arr = new ArrayList<>(avgMov_1_1.subList(k1, k1 + 100));
                                                    avgMov_1_2.add((double) computeMovingAverage(arr));
                                                }

                                                for (int s = 2697 - 164; s < avgMov_1_1.size(); s++) {
                                                    arr = new ArrayList<>(avgMov_1_1.subList(s, avgMov_1_1.size()));
                                                    avgMov_1_2.add((double) computeMovingAverage(arr));
                                                }

                                                // rotate the baseline by 131 samples to undo the averaging delay
                                                for (int s = avgMov_1_2.size() - 131; s < avgMov_1_2.size(); s++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(s));
                                                }

                                                for (int s = 0; s < avgMov_1_2.size() - 131; s++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(s));
                                                }

                                                for (int s = 131; s < zero_phase_shift_1.size(); s++) {
                                                    filtered_1.add(reduced_lead_1.get(s) - zero_phase_shift_1.get(s));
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
                                                for(int y= 0; y < stored_lead_1.size(); y++){
                                                    array_lead_test_1.add(stored_lead_1.get(y));
                                                }
                                                stored_lead_1.clear();

                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                }
                            }
                            count1 = Service_data.graph.get(key).size();

                        }catch (Exception e){

                        }
                    }
                }
            }


        };

        // Body of the loop thread. Each turn spawns a helper for the disconnect flags, queues
        // runnable1 while ThreadFlag1 is set, then plots a sweep if one is complete. The loop ends
        // when it finds runFlag false at the top of a turn.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    // The helper reads the flags off the UI thread and posts the screen change.
                    // Each posted task checks its flag again, because a data packet may have
                    // cleared it meanwhile. This local thread1 is separate from the field of the
                    // same name.
                    Thread thread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (Cable_Disconnect_Flag) {

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cable warning: the chart is emptied, readouts and the
                                        // loading indicator hide, and only the cable layout is
                                        // shown.
                                        if (Cable_Disconnect_Flag) {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_9.setVisibility(View.GONE);
                                            text_mV_12lead_9.setVisibility(View.GONE);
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
                                        // Electrode warning: same steps as the cable case, but the
                                        // electrode layout is shown instead.
                                        if (Electrode_Disconnect_Flag) {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_9.setVisibility(View.GONE);
                                            text_mV_12lead_9.setVisibility(View.GONE);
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
                    thread1.start();

                    // runnable1 and the sweep check below are posted to the UI thread in this
                    // order. So a block finished by this parse is already in notch_value_1 when
                    // the check copies it.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }
                    try {
                        // Only a complete 2500-point sweep is plotted. Otherwise the loop goes
                        // straight to its next iteration. The list and the chart are only read and
                        // changed on the UI thread; this thread waits for each step there.
                        final List<Double> sweep = new ArrayList<>();
                        runOnUiThreadAndWait(new Runnable() {
                            @Override
                            public void run() {
                                if(notch_value_1.size() == outputLength){
                                    sweep.addAll(notch_value_1);
                                }
                            }
                        });
                        // With 2500 points and a 3 ms sleep after each, one sweep takes at least
                        // 7.5 s plus a UI round trip per point.
                        if(sweep.size() == outputLength){
                            // Every point is drawn relative to this minimum, so shifted values
                            // start at 0. For example, with a minimum of -0.3 a point at 1.2 is
                            // drawn at 1.5, while a point at 3.8 gives 4.1 and cancels the sweep.
                            lead_min_test_1 = Collections.min(sweep);
                            for (int i = 0; i < outputLength; i++) {
                                final int index = i;
                                // The check covers a list emptied mid-sweep by an out-of-range
                                // point or replaced by a newer block. The remaining indices are
                                // then skipped, each still sleeping 3 ms.
                                runOnUiThreadAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(notch_value_1.equals(sweep)){
                                            if(notch_value_1.get(index) != null){
                                                if(notch_value_1.get(index) - lead_min_test_1 < 4.0 && notch_value_1.get(index) - lead_min_test_1 > -1.0){
                                                    try {
                                                        addEntry1(notch_value_1.get(index) - lead_min_test_1);
                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException exception) {
                                                    }
                                                }else{
                                                    // An out-of-range point shows the toast and clears
                                                    // both lists and the chart, so the loop waits for
                                                    // the next block.
                                                    toast.show();
                                                    notch_value_1.clear();
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();
                                                }
                                            }
                                        }
                                    }
                                });
                                // Paces the drawing. An interrupt from onPause throws here or in
                                // the wait above, ending the turn, and the cleared runFlag then
                                // stops the loop.
                                Thread.sleep(3);
                            }
                            // After a sweep the buffers are emptied, so the loop waits for the
                            // next block. A block stored during the sweep is kept for the next one.
                            runOnUiThreadAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    if(notch_value_1.equals(sweep)){
                                        notch_value_1.clear();
                                        convolve_value_1.clear();
                                    }
                                    // The chart is cleared even when the list was replaced, so
                                    // every sweep drawn starts at x = 0.
                                    chart1.clearValues();
                                }
                            });
                        }

                    }  catch (InterruptedException e1) {
                        // Reached on interrupt; the loop then re-checks runFlag before another
                        // turn.
                        e1.printStackTrace();
                    }
                    catch (IndexOutOfBoundsException e){
                    }

                }
            }
        };


        // The field keeps this loop thread so onPause can interrupt it and onResume can join it.
        thread1 = new Thread(runnable);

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
                thread1.interrupt();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            // Joining waits until the interrupted loop has seen runFlag false and ended. Setting
            // runFlag again therefore cannot keep the old thread alive beside the new one.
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
    public void onDestroy() {
        super.onDestroy();
        // Stops this instance's loop at the top of its next turn.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    /**
     * Static gate for runnable1, shared by all instances of this class. addListenerOnButton sets
     * it; every leaving button, back and the newest instance's onDestroy clear it.
     */
    public static Boolean ThreadFlag1 = false;


    /**
     * super finishes this screen first; then the data service is stopped, both flags are cleared
     * and the menu opens.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(graph12lead_9.this, Service_data.class);
        stopService(intent);
        runFlag = false;
        ThreadFlag1 = false;
        Intent menu_page = new Intent(graph12lead_9.this, MenuPage.class);
        startActivity(menu_page);
    }

    /**
     * Compares the class name with each running service that ActivityManager reports, returning
     * true on the first match and false if none matches.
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
     * Runs the step on the UI thread and waits until it has finished there.
     */
    private void runOnUiThreadAndWait(Runnable step) throws InterruptedException {
        // The FutureTask lets this thread block in get until the UI thread has run the step; on
        // the UI thread itself, runOnUiThread runs it at once. An exception from the step is
        // swallowed. An interrupt while waiting throws to the caller, though the step may still
        // run later.
        FutureTask<Void> task = new FutureTask<Void>(step, null);
        runOnUiThread(task);
        try {
            task.get();
        } catch (ExecutionException ignored) {
        }
    }

    /**
     * Computes y[i] = sum over j of x[i + j] * h[FilLen - 1 - j] for i below outputLength. So x
     * needs at least outputLength + FilLen - 1 entries, or get throws IndexOutOfBoundsException.
     * With h = {1/4, 1/2, 1/4} and x starting 1, 2, 3, y[0] is 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> x, double[] h, int FilLen, int outputLength) {

        List<Double> y = new ArrayList<Double>();
        for (int i=0; i<outputLength;i++) {
            double sumTemp =0;
            for (int j=0;j<FilLen;j++) {
                sumTemp += x.get(i+j)*h[FilLen-1 - j];
            }
            // Index i always equals the current size here, so this appends.
            y.add(i, sumTemp);
        }
        return y;
    }


}
