/*
 * Shows one ECG lead as a live chart. It reads text packets that Service_data keeps in a shared
 * map under the key "Lead3_2", scales their values by 0.001, filters them in blocks of 2697
 * samples and plots them in batches of 2500 points. Packet handling runs on the UI thread as
 * runnable1, which a background loop posts on each pass while ThreadFlag1 is set; each filtered
 * block reaches that loop through the synchronized list notch_value_1, which the loop drains one
 * full batch at a time and draws point by point. Packets marked "d" or "c" set flags that
 * short-lived helper threads turn into disconnect panels. Drawing starts 25 seconds after setup,
 * onPause and onResume stop and restart the loop through runFlag, and every navigation path clears
 * runFlag and ThreadFlag1 before opening another screen.
 */
package com.example.heart_tarang.graph3lead;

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

import com.example.heart_tarang.Multiple_Chart.All3LeadGraph;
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
import com.example.heart_tarang.notch_filter.NotchFilter_Lead3;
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
 * Most list fields below are pipeline stages that runnable1 fills and clears on the UI thread;
 * only notch_value_1, lead_min_test_1 and the flags are also touched from other threads.
 */
public class graph3lead_2 extends Activity {
    /**
     * Static, so each lead screen that runs its own button setup overwrites these with its own
     * views.
     */
    public static RadioButton Lead_1,Lead_2,Lead_3;
    /**
     * The drawing loop started by feedMultiple1; it ends only once runFlag is false, because an
     * interrupt only cuts a sleep short.
     */
    private Thread thread1;
    /**
     * Built once in onCreate and shown each time a batch is rejected for spanning 4 or more above
     * its minimum.
     */
    Toast toast;
    private AVLoadingIndicatorView avi_anim;
    CardView dataAlert_3_Lead_2;
    /**
     * Notch filter output for one block; its values are copied into notch_value_1 before it is
     * cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<Double>();
    /**
     * Synchronized because the UI thread refills it with each filtered block while the loop thread
     * takes it out in batches of 2500; the loop also locks it so that its size check, copy and
     * clear act as one step.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    private LineChart chart3_1;
    /**
     * Savitzky-Golay smoother built in onCreate with 32 points on each side; the ZeroEliminator
     * preprocessor is applied to the data before each smooth.
     */
    SGFilter sgFilter;
    LinearLayout layout_secs_3lead_2, electrode_disconnected_layout, cable_disconnected_layout, avi;
    TextView text_mV_3lead_2;
    Button dataAlertOkBtn_3_Lead_2;
    Handler mHandler;
    /**
     * Set from the last packet marked "c" or "d"; a packet containing "l2" clears both. The helper
     * threads started by the loop read them to choose which disconnect panel to show.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;
    public String Device_1;
    /**
     * Output of convolve for the current block, kept until it is copied into convolve_value_1.
     */
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    /**
     * Three-tap kernel whose weights sum to 1, so a constant input passes through unchanged;
     * FilLen must match its length.
     */
    double Filter[] = {0.25, 0.50, 0.25};
    int FilLen = 3;
    /**
     * Samples produced per block and drawn per batch. convolve needs at least outputLength +
     * FilLen - 1 = 2502 inputs, and the drawing loop takes notch_value_1 only at exactly this
     * size.
     */
    int outputLength = 2500;
    /**
     * Touched only on the UI thread, by runnable1 and by clearChartOnUi, which posts its work
     * there, so it needs no lock.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();


    /**
     * Keeps thread1 looping; navigation, onPause, onDestroy and the back key clear it, and
     * onCreate and onResume set it.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Three cascaded moving-average stages: avgMov_1 averages sgTrend_1, avgMov_1_1 averages
     * avgMov_1, and avgMov_1_2 averages avgMov_1_1. Each stage holds as many values as its input,
     * 2633 per block.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    /**
     * Raw samples minus the delayed trend, 2502 per block, which are the input to convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<>();
    /**
     * Smoothed block with 32 samples trimmed from each end.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    /**
     * Half-widths of the smoothing window and the degree of the fitted polynomial. The 32 samples
     * trimmed at each block edge and the 64-sample overlap both follow from nl and nr.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1;
    /**
     * Last 64 raw samples of a block, indices 2633 to 2696, which seed the next block so that its
     * kept middle continues where this block's ended.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    int stored_count1 = 0;
    List<Double> graph_list_1 = new ArrayList<Double>();
    /**
     * Scaled raw samples collecting toward a 2697-sample block: the 64 carried over plus 2633 new
     * ones.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Minimum of the batch being drawn; written by the loop thread.
     */
    Double lead_min_test_1;
    /**
     * Running total that computeMovingAverage resets on every call.
     */
    double sum;
    /**
     * Collects the first 24 parsed values; only its size is checked, and these values never reach
     * the filter block.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples at the same 2633 middle indices as sgTrend_1, so the two lists line up sample
     * for sample.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    /**
     * String flag that stays "false" until array_lead_1 holds 24 values; after that, packets feed
     * the filter block.
     */
    String Lead_1_minimum = "false";
    /**
     * Index of the next unread entry in the graph list; 0 makes runnable1 read the list from its
     * start.
     */
    int count1 = 0;
    public Button report_btn;
    /**
     * Gates packet handling: the loop posts runnable1 only while this is true, and runnable1 does
     * nothing when it is false.
     */
    public static Boolean ThreadFlag1 = false;
    RadioButton all_3_lead_no_3_2;
    String[] YAxisLables = {"0", "1", "2", "3", "4"};

    /**
     * Sets up the chart and the buttons; addListenerOnButton then resets the pipeline and
     * schedules the first drawing loop for 25 seconds later. runFlag is set here so that the loop
     * keeps running once it starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        actionBar.setLogo(R.drawable.ecglogo);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        setContentView(R.layout.graph3lead_2);

        mHandler = new Handler();
        runFlag = true;

        // The same nl and nr are passed to computeSGCoefficients on every smooth call, so the
        // window stays 65 points wide.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        layout_secs_3lead_2 = (LinearLayout) findViewById(R.id.layout_secs_3lead_2);
        text_mV_3lead_2 = (TextView) findViewById(R.id.text_mV_3lead_2);

        /////////////////////data alert card view////////////////////
        dataAlert_3_Lead_2 = (CardView) findViewById(R.id.dataAlert_3_Lead_2);
        dataAlertOkBtn_3_Lead_2 = (Button) findViewById(R.id.dataAlertOkBtn_3_Lead_2);
        // The card appears while the graph list is empty. Its button stops the data service and
        // clears both flags before returning to the menu, so the loop exits after its current pass
        // and runnable1 stops working.
        dataAlertOkBtn_3_Lead_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stopIntent = new Intent(graph3lead_2.this, Service_data.class);
                stopService(stopIntent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent myIntent = new Intent(graph3lead_2.this, MenuPage.class);
                startActivity(myIntent);
            }
        });
        //////**************************Chart initialization*****************************/////////
        chart3_1 = findViewById(R.id.chart3_1);
        electrode_disconnected_layout=findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout=findViewById(R.id.cable_disconnected_layout);
        report_btn=findViewById(R.id.report_btn_3);

        // Style name for the loading animation, taken from the Intent that started this screen.
        String indicator = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = findViewById(R.id.avi);

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        {
            chart3_1.setEnabled(true);
            // enable touch gestures
            chart3_1.setTouchEnabled(true);
            // enable scaling and dragging
            chart3_1.setDragEnabled(true);
            chart3_1.setScaleEnabled(true);
            chart3_1.setDrawGridBackground(false);
            // if disabled, scaling can be done on x- and y-axis separately
            chart3_1.setPinchZoom(true);
            // set an alternative background color
            chart3_1.setBackgroundColor(Color.WHITE);
            // add data
            LineData data = new LineData();
            data.setValueTextColor(Color.WHITE);
            // add empty data
            chart3_1.setData(data);
            // get the legend (only possible after setting data)
            Legend l = chart3_1.getLegend();
            chart3_1.getLegend().setEnabled(false);
            chart3_1.getDescription().setEnabled(false);
            chart3_1.setDrawMarkers(false);
            // modify the legend ..
            l.setForm(Legend.LegendForm.LINE);
            l.setTextColor(Color.WHITE);
            XAxis xl = chart3_1.getXAxis();
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(0);
            xl.setDrawGridLines(true);
            // The x range 0 to 2500, with a grid step of 250, fits exactly one 2500-point batch,
            // because addEntry1 numbers the points from the entry count.
            xl.setAxisMinimum(0f);
            xl.setAxisMaximum(2500f);
            xl.setGranularity(250.0f);
            xl.setLabelCount(10);
            xl.setAvoidFirstLastClipping(true);
            xl.setEnabled(true);
            xl.setDrawAxisLine(false);
            YAxis leftAxis = chart3_1.getAxisLeft();
            leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawAxisLine(false);
            // The y range -1 to 4 covers the band the loop accepts: each drawn point is its height
            // above the batch minimum and must be below 4.
            leftAxis.setAxisMinimum(-1.0f);
            leftAxis.setAxisMaximum(+4.0f);
            leftAxis.setGranularity(1.0f);
            chart3_1.getAxisRight().setEnabled(false);
        }
        // Created once here so that the loop thread can show the same toast again without building
        // a new one.
        toast=Toast.makeText(this,"Please Wait For Few Seconds",Toast.LENGTH_LONG);
        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Free space is the block size times the number of available blocks, in whole MiB.
                // For example, 4096-byte blocks with 20000 available give 81,920,000 bytes, which
                // is 78 MiB, so the dialog appears.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / (1024 * 1024);

                if(megAvailable<100){
                    // Any exception while building or showing the dialog is swallowed, and the
                    // screen stays as it was.
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(graph3lead_2.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });

                        alertDialog.show();
                    }
                    catch (Exception e){

                    }

                }
                else {
                    // The battery alert service is started only when it is not already in the
                    // running-services list.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent BatteryIntent = new Intent(graph3lead_2.this, Service_BatteryAlert.class);
                        startService(BatteryIntent);
                    }
                    // Both raw lists in Service_data are emptied before the report screen opens;
                    // clearing runFlag and ThreadFlag1 stops this screen's loop and its packet
                    // handling.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag=false;
                    ThreadFlag1 = false;
                    Intent iReport = new Intent(graph3lead_2.this, ECGReportDataCollection.class);
                    startActivity(iReport);
                }
            }
        });
    }

    /**
     * Mean of the list, rounded to float precision and then widened back to double. An empty list
     * gives 0/0, which is NaN. The callers pass full windows of 100 values or tail windows that
     * shrink to 1.
     */
    double computeMovingAverage(ArrayList<Double> value) {
        sum = 0.0;
        for(int i=0;i<value.size();i++){
            sum += (value.get(i));
        }
        return (float)(sum / value.size());
    }

    /**
     * Resets every pipeline list and counter, points Service_data at the "Lead3_2" list, and hides
     * the chart behind the loading view for 25 seconds before feedMultiple1 starts the loop. It
     * binds views, so it must run after setContentView.
     */
    public void addListenerOnButton() {
        Lead_1 = (RadioButton) findViewById(R.id.Lead_1);
        Lead_2 = (RadioButton) findViewById(R.id.Lead_2);
        Lead_3 = (RadioButton) findViewById(R.id.Lead_3);
        all_3_lead_no_3_2 = (RadioButton) findViewById(R.id.all_3_lead_no_3_2);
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
        Service_data.bytes = new byte[]{(byte) (2)};
        count1 = 0;

        Lead_2.setChecked(true);
        // This key selects which list in Service_data.graph runnable1 reads.
        Service_data.key = "Lead3_2";
        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
        battery.setText("");
        // An existing list keeps its entries and Service_data.Count takes its size. Otherwise an
        // empty list is stored under the key, so that later reads find a list.
        if (Service_data.graph.containsKey(Service_data.key)) {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        } else {
            Service_data.Count = 0;
            ArrayList<String> allData = new ArrayList<>();
            Service_data.graph.put(Service_data.key, allData);
        }

        layout_secs_3lead_2.setVisibility(View.GONE);
        text_mV_3lead_2.setVisibility(View.GONE);
        chart3_1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);
        // Posted on the chart view, so it runs on the UI thread after 25000 ms; count1 is still 0
        // then, so the first pass of runnable1 reads the list from its start.
        chart3_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_3lead_2.setVisibility(View.VISIBLE);
                text_mV_3lead_2.setVisibility(View.VISIBLE);
                chart3_1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 25000);
        // Set long before the delayed start runs, so runnable1 is enabled from the loop's first
        // pass.
        ThreadFlag1 = true;

        // Each switch button clears the drawn data and stops this screen's loop and packet
        // handling, then opens the other screen; this screen is not finished.
        Lead_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent myIntent2 = new Intent(graph3lead_2.this, graph3lead_1.class);
                startActivity(myIntent2);
            }
        });
        Lead_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent myIntent2 = new Intent(graph3lead_2.this, graph3lead_3.class);
                startActivity(myIntent2);
            }
        });
        all_3_lead_no_3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart3_1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent myIntent2 = new Intent(graph3lead_2.this, All3LeadGraph.class);
                startActivity(myIntent2);

            }
        });
    }

    /**
     * Appends one point to the first data set and creates that set on first use. The x value is
     * the set's entry count, so points are numbered 0, 1, 2 until clearValues empties the set. The
     * loop posts this to the UI thread once per point.
     */
    private void addEntry1(double data) {
        LineData data2 = chart3_1.getData();
        if (data2 != null) {
            ILineDataSet set = data2.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data2.addDataSet(set);
            }
            // The double passes through its decimal string to become a float, so the plotted y
            // value is the float nearest that decimal text.
            data2.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(data))), 0);
            data2.notifyDataChanged();
            // let the chart know it's data has changed
            chart3_1.notifyDataSetChanged();
            // limit the number of visible entries
            chart3_1.setVisibleXRangeMinimum(2500);
            chart3_1.setVisibleXRangeMaximum(2500);
            // move to the latest entry
            chart3_1.moveViewToX(data2.getEntryCount());
        }
    }

    /**
     * Called from the loop thread. Posting to the UI thread keeps convolve_value_1 and the chart
     * on the thread where runnable1 also uses them.
     */
    private void clearChartOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                convolve_value_1.clear();
                chart3_1.clearValues();
            }
        });
    }

    /**
     * Style for the single line set; value labels are off and the circles are 1 unit in radius, so
     * a dense 2500-point trace stays readable.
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
     * Starts a new drawing loop thread. Interrupting the old thread only ends its current sleep,
     * and it keeps looping while runFlag is true; onResume waits for the thread that onPause
     * stopped before it calls this.
     */
    private void feedMultiple1() {
        if (thread1 != null)
            thread1.interrupt();
        // Runs on the UI thread, which lets it change views directly. It reads the graph list for
        // the current key and feeds the samples of each "l2" packet into the filter block.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                if (ThreadFlag1) {
                    // The first pass reads the whole list from index 0; later passes start at
                    // count1.
                    if (count1 == 0) {
                        List<String> data = new ArrayList<>();
                        data = Service_data.graph.get(Service_data.key);
                        try {
                            // An empty list shows the data alert card and ends this pass; the next
                            // pass checks again.
                            if (data.size() == 0) {
                                if (data.size() == 0)
                                    dataAlert_3_Lead_2.setVisibility(View.VISIBLE);
                                return;
                            }
                            dataAlert_3_Lead_2.setVisibility(View.GONE);
                            for (int j = 0; j < data.size(); j++) {
                                // The checks run in this order, so an entry that contains both "d"
                                // and "l2" counts as an electrode disconnect and its samples are
                                // skipped.
                                if (data.get(j).contains("d")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (data.get(j).contains("c")) {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (data.get(j).contains("l2")) {
                                    // A sample packet clears both disconnect flags and brings the
                                    // chart back in place of either panel.
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_3lead_2.setVisibility(View.VISIBLE);
                                    text_mV_3lead_2.setVisibility(View.VISIBLE);
                                    chart3_1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                    String lead = data.get(j);
                                    // A sample entry splits on "h". The part before holds 24
                                    // ':'-separated values (indices 0..23); the part after may be
                                    // missing.
                                    String[] bothLeads = lead.split("h");
                                    String battery_Value = bothLeads.length > 1 ? bothLeads[1] : "";
                                    String[] BatteryValue = battery_Value.split("l");
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                    String led_1 = bothLeads[0];
                                    // Values are separated by ':'; for example "120:-35" gives
                                    // 0.12 and -0.035 after scaling by 0.001.
                                    String[] leadRawValue1 = led_1.split(":");
                                    // Until 24 values have been parsed, packets only fill
                                    // array_lead_1; the packets after that feed the filter block.
                                    if (Lead_1_minimum.equals("false")) {
                                        for (int i_1 = 0; i_1 <= 23; i_1++) {
                                            // A short packet or a non-numeric value drops only
                                            // that index, and the loop moves on to the next one.
                                            try {
                                                chart3_1.clearValues();
                                                chart3_1.fitScreen();
                                                array_lead_1.add(Double.valueOf(leadRawValue1[i_1]) * 0.001);
                                                if (array_lead_1.size() == 24) {
                                                    chart3_1.clearValues();
                                                    chart3_1.fitScreen();
                                                    Lead_1_minimum = "true";
                                                }
                                            }
                                            catch (Exception e){

                                            }
                                        }
                                    } else {

                                        /***********************ADDING ARRAY LIST ************************/
                                        for (int i_1 = 0; i_1 <= 23; i_1++) {
                                            try {
                                                // Each packet adds up to 24 samples. The block is
                                                // processed the moment it reaches 2697, which can be
                                                // partway through a packet; the rest of that
                                                // packet's values then go into the next block.
                                                array_lead_test_1.add(Double.valueOf(leadRawValue1[i_1]) * 0.001);
                                                // 2697 is 2633 new samples plus the 64 carried over
                                                // from the last block. The very first block starts
                                                // empty, so it takes 2697 new samples.
                                                if (array_lead_test_1.size() == 2697) {
                                                    /*******************SAVITZKY FILTER*******************/
                                                    double[] array = new double[array_lead_test_1.size()];
                                                    for (int i_5 = 0; i_5 < array_lead_test_1.size(); i_5++) {
                                                        array[i_5] = array_lead_test_1.get(i_5);
                                                    }
                                                    // Smooths with a 65-point window and a straight-line
                                                    // fit. The first and last 32 outputs lack a full
                                                    // window on one side and are dropped next.
                                                    double[] filteredValues = sgFilter.smooth(array, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                    // For a 2697-value result this keeps indices 32 to
                                                    // 2664, which is 2633 values, and stores the raw
                                                    // samples at the same indices in reduced_lead_1.
                                                    for (int i_6 = 32; i_6 < filteredValues.length - 32; i_6++) {
                                                        sgTrend_1.add(filteredValues[i_6]);
                                                        reduced_lead_1.add(array_lead_test_1.get(i_6));
                                                    }
                                                    // These 64 raw samples reseed the next block. Its
                                                    // kept indices from 32 onward then correspond to
                                                    // index 2665 here, right after this block's last
                                                    // kept index, 2664, so no sample is skipped or
                                                    // repeated.
                                                    for (int i_7 = 2633; i_7 <= 2696; i_7++) {
                                                        stored_lead_1.add(array_lead_test_1.get(i_7));
                                                    }
                                                    /*******************MEAN FILTER*******************/
                                                    List<Double> average_values = new ArrayList<>();
                                                    // Value i is the mean of sgTrend_1 from i to i + 99;
                                                    // the loop covers i from 0 to 2532, where every
                                                    // window is a full 100 values.
                                                    for (int i_8 = 0; i_8 < 2533; i_8++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(sgTrend_1.subList(i_8, i_8 + 100));
                                                        avgMov_1.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    // The last 100 positions average whatever remains,
                                                    // from 100 samples at 2533 down to 1 at 2632, so the
                                                    // stage keeps all 2633 values.
                                                    for (int i_9 = 2533; i_9 < sgTrend_1.size(); i_9++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(sgTrend_1.subList(i_9, sgTrend_1.size()));
                                                        avgMov_1.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    // The second and third passes repeat the same
                                                    // windows on the previous stage's output, so each
                                                    // value of avgMov_1_2 draws on up to 298 samples
                                                    // starting at its own index.
                                                    for (int i_10 = 0; i_10 < 2533; i_10++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1.subList(i_10, i_10 + 100));
                                                        avgMov_1_1.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    for (int i_11 = 2533; i_11 < avgMov_1.size(); i_11++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1.subList(i_11, avgMov_1.size()));
                                                        avgMov_1_1.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    for (int i_12 = 0; i_12 < 2533; i_12++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1_1.subList(i_12, i_12 + 100));
                                                        avgMov_1_2.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    for (int i_13 = 2533; i_13 < avgMov_1_1.size(); i_13++) {
                                                        ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1_1.subList(i_13, avgMov_1_1.size()));
                                                        avgMov_1_2.add(computeMovingAverage(avg_values_1));
                                                    }
                                                    // The start index is 2633 - 232 + 101 = 2502, so the
                                                    // last 131 values go first. The next loop adds
                                                    // values 0 to 2501, which rotates all 2633 values by
                                                    // 131.
                                                    for (int i_14 = avgMov_1_2.size() - 232 + 101; i_14 < avgMov_1_2.size(); i_14++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i_14));
                                                    }
                                                    for (int i_15 = 0; i_15 < avgMov_1_2.size() - 131; i_15++) {
                                                        zero_phase_shift_1.add(avgMov_1_2.get(i_15));
                                                    }
                                                    // From index 131 onward, zero_phase_shift_1[i]
                                                    // equals avgMov_1_2[i - 131], so each raw sample has
                                                    // the trend from 131 positions earlier subtracted.
                                                    // For example, filtered_1[0] is reduced_lead_1[131]
                                                    // minus avgMov_1_2[0]. This gives 2502 values.
                                                    for (int i_16 = 131; i_16 < zero_phase_shift_1.size(); i_16++) {
                                                        filtered_1.add(reduced_lead_1.get(i_16) - zero_phase_shift_1.get(i_16));
                                                    }
                                                    chart3_1.clearValues();
                                                    // convolve reads 2502 inputs to produce 2500
                                                    // outputs, which is exactly what filtered_1 holds.
                                                    convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                    // In both branches, convolve_value_1 ends up holding
                                                    // this block's 2500 values; when an older block is
                                                    // replaced, the chart is cleared first.
                                                    if (convolve_value_1.size() == 0) {
                                                        convolve_value_1.addAll(convolve_value_buffer);

                                                    } else {
                                                        convolve_value_1.clear();
                                                        chart3_1.clearValues();
                                                        convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                    // The cast works because convolve_value_1 is created
                                                    // as an ArrayList.
                                                    notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_1, outputLength);

                                                    // Clearing and refilling are two separately locked
                                                    // calls, so the loop may find the list empty in
                                                    // between and skip it. A block that the loop has not
                                                    // yet taken is replaced by the newer one.
                                                    if (notch_value_1.size() == 0) {
                                                        notch_value_1.addAll(notch_value_buffer);

                                                    } else {
                                                        notch_value_1.clear();
                                                        chart3_1.clearValues();
                                                        notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                    // The buffers are cleared only after their values
                                                    // have been copied into the shared lists above.
                                                    notch_value_buffer.clear();
                                                    convolve_value_buffer.clear();
                                                    graph_list_1.clear();
                                                    // Resetting every stage and reseeding
                                                    // array_lead_test_1 with the 64 stored samples makes
                                                    // the next block continue this one.
                                                    array_lead_test_1.clear();
                                                    avgMov_1_1.clear();
                                                    avgMov_1_2.clear();
                                                    sgTrend_1.clear();
                                                    filtered_1.clear();
                                                    avgMov_1.clear();
                                                    zero_phase_shift_1.clear();
                                                    reduced_lead_1.clear();
                                                    for(int i_17=0;i_17<stored_lead_1.size();i_17++){
                                                        array_lead_test_1.add(stored_lead_1.get(i_17));
                                                    }
                                                    stored_lead_1.clear();
                                                }
                                            }
                                            catch (Exception e){

                                            }
                                        }

                                    }
                                }
                            }
                            // count1 takes the list's current size, so later passes skip
                            // everything read so far.
                            graph3lead_2.this.count1 = Service_data.graph.get(Service_data.key).size();
                        } catch (Exception e) {

                        }
                    } else {
                        List<String> data = new ArrayList<>();
                        data = Service_data.graph.get(Service_data.key);
                        try {
                            if (data.size() == 0) {
                                if (data.size() == 0)
                                    dataAlert_3_Lead_2.setVisibility(View.VISIBLE);
                                return;
                            }
                            dataAlert_3_Lead_2.setVisibility(View.GONE);
                            // With nothing new since the last pass, this pass ends. Otherwise,
                            // entries from count1 onward send their samples straight to the filter
                            // block, because the first-values step has already been done.
                            if (data.size() <= graph3lead_2.this.count1) {
                                return;
                            }
                            for (int j = graph3lead_2.this.count1; j < data.size(); j++) {
                                if (data.get(j).contains("d")) {

                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (data.get(j).contains("c")) {

                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                } else if (data.get(j).contains("l2")) {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    layout_secs_3lead_2.setVisibility(View.VISIBLE);
                                    text_mV_3lead_2.setVisibility(View.VISIBLE);
                                    chart3_1.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                    cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                    String lead = data.get(j);
                                    String[] bothLeads = lead.split("h");
                                    String battery_Value = bothLeads.length > 1 ? bothLeads[1] : "";
                                    String[] BatteryValue = battery_Value.split("l");
                                    if (!Service_data.Device_Battery_Value.equals("")) {
                                        TextView battery = (TextView) findViewById(R.id.battery_3_n_2);
                                        battery.setText(Service_data.Device_Battery_Value);
                                    }
                                    String led_1 = bothLeads[0];
                                    String[] leadRawValue1 = led_1.split(":");

                                    /***********************ADDING ARRAY LIST ************************/
                                    for (int i_1 = 0; i_1 <= 23; i_1++) {
                                        try {
                                            array_lead_test_1.add(Double.valueOf(leadRawValue1[i_1]) * 0.001);
                                            // The same 2697-sample block processing as in the
                                            // first pass.
                                            if (array_lead_test_1.size() == 2697) {
                                                /*******************SAVITZKY FILTER*******************/
                                                double[] array = new double[array_lead_test_1.size()];
                                                for (int i_5 = 0; i_5 < array_lead_test_1.size(); i_5++) {
                                                    array[i_5] = array_lead_test_1.get(i_5);
                                                }
                                                double[] filteredValues = sgFilter.smooth(array, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                for (int i_6 = 32; i_6 < filteredValues.length - 32; i_6++) {
                                                    sgTrend_1.add(filteredValues[i_6]);
                                                    reduced_lead_1.add(array_lead_test_1.get(i_6));
                                                }
                                                for (int i_7 = 2633; i_7 <= 2696; i_7++) {
                                                    stored_lead_1.add(array_lead_test_1.get(i_7));
                                                }
                                                /*******************MEAN FILTER*******************/
                                                List<Double> average_values = new ArrayList<>();
                                                for (int i_8 = 0; i_8 < 2533; i_8++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(sgTrend_1.subList(i_8, i_8 + 100));
                                                    avgMov_1.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_9 = 2533; i_9 < sgTrend_1.size(); i_9++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(sgTrend_1.subList(i_9, sgTrend_1.size()));
                                                    avgMov_1.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_10 = 0; i_10 < 2533; i_10++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1.subList(i_10, i_10 + 100));
                                                    avgMov_1_1.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_11 = 2533; i_11 < avgMov_1.size(); i_11++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1.subList(i_11, avgMov_1.size()));
                                                    avgMov_1_1.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_12 = 0; i_12 < 2533; i_12++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1_1.subList(i_12, i_12 + 100));
                                                    avgMov_1_2.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_13 = 2533; i_13 < avgMov_1_1.size(); i_13++) {
                                                    ArrayList<Double> avg_values_1 = new ArrayList<Double>(avgMov_1_1.subList(i_13, avgMov_1_1.size()));
                                                    avgMov_1_2.add(computeMovingAverage(avg_values_1));
                                                }
                                                for (int i_14 = avgMov_1_2.size() - 232 + 101; i_14 < avgMov_1_2.size(); i_14++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(i_14));
                                                }
                                                for (int i_15 = 0; i_15 < avgMov_1_2.size() - 131; i_15++) {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(i_15));
                                                }
                                                for (int i_16 = 131; i_16 < zero_phase_shift_1.size(); i_16++) {
                                                    filtered_1.add(reduced_lead_1.get(i_16) - zero_phase_shift_1.get(i_16));
                                                }
                                                chart3_1.clearValues();
                                                convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);

                                                if (convolve_value_1.size() == 0) {
                                                    convolve_value_1.addAll(convolve_value_buffer);

                                                } else {
                                                    convolve_value_1.clear();
                                                    chart3_1.clearValues();
                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                }
                                                notch_value_buffer = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_1, outputLength);

                                                if (notch_value_1.size() == 0) {
                                                    notch_value_1.addAll(notch_value_buffer);

                                                } else {
                                                    notch_value_1.clear();
                                                    chart3_1.clearValues();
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
                                                for(int i_17=0;i_17<stored_lead_1.size();i_17++){
                                                    array_lead_test_1.add(stored_lead_1.get(i_17));
                                                }
                                                stored_lead_1.clear();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                            graph3lead_2.this.count1 = Service_data.graph.get(Service_data.key).size();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        // Each pass starts a helper thread for the disconnect panels, posts runnable1 to the UI
        // thread, and then draws one batch if notch_value_1 is full. When no batch is ready, the
        // pass repeats immediately without sleeping.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    // A new thread on every pass. It only reads the flags and posts to mHandler,
                    // which was created on the UI thread in onCreate, so the panel changes run on
                    // the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because a later "l2"
                                        // packet may have cleared the flag after this post was
                                        // queued.
                                        if (Cable_Disconnect_Flag) {
                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();
                                            layout_secs_3lead_2.setVisibility(View.GONE);
                                            text_mV_3lead_2.setVisibility(View.GONE);
                                            chart3_1.setVisibility(View.INVISIBLE);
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
                                            chart3_1.clearValues();
                                            chart3_1.fitScreen();
                                            layout_secs_3lead_2.setVisibility(View.GONE);
                                            text_mV_3lead_2.setVisibility(View.GONE);
                                            chart3_1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.VISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                    // runOnUiThread only queues runnable1, so packet handling on the UI thread and
                    // batch drawing on this thread run in parallel.
                    if (ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }
                    try {
                        List<Double> batch = new ArrayList<Double>();
                        // The size check, copy and clear happen under the list's own lock, which
                        // synchronizedList also takes for each call, so a refill from the UI
                        // thread cannot interleave with taking the batch.
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                batch.addAll(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (batch.size() == 2500) {
                            // Each point is drawn as its height above the batch minimum; for
                            // example, with a minimum of -0.4, a sample of 1.1 is drawn at 1.5.
                            lead_min_test_1 = Collections.min(batch);
                            for (int i_18 = 0; i_18 < 2500; i_18++) {
                                // Guards the rest of the loop after a rejected batch has been
                                // cleared; the remaining iterations still sleep 3 ms each.
                                if (batch.size() != 0) {
                                    if (batch.get(i_18) != null) {
                                        // For ordinary values no point lies below the minimum, so
                                        // the lower bound always passes and only the upper bound
                                        // of 4 can reject. A sample 4.2 above the minimum drops
                                        // the whole batch.
                                        if ((batch.get(i_18) - lead_min_test_1) < 4 && (batch.get(i_18) - lead_min_test_1) > -1) {
                                            // A final copy so that the posted Runnable can capture
                                            // it; each point is posted on its own.
                                            final double point = batch.get(i_18) - lead_min_test_1;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If the chart throws one of these exceptions while
                                                    // adding a point, that point is skipped and drawing
                                                    // goes on.
                                                    try {
                                                        addEntry1(point);

                                                    }
                                                    catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e){

                                                    }
                                                }
                                            });
                                        } else {
                                            // Shows the wait toast, drops the rest of the batch,
                                            // and clears the chart and convolve_value_1 on the UI
                                            // thread.
                                            toast.show();
                                            batch.clear();
                                            clearChartOnUi();
                                        }

                                    }
                                }
                                // At 3 ms per point, one 2500-point batch takes at least 7.5 s to
                                // draw, and runFlag is checked again only after the whole batch or
                                // an interrupt.
                                Thread.sleep(3);
                            }
                            // The batch was taken out of notch_value_1 before drawing, so the loop
                            // waits for the next full batch instead of redrawing this one.
                            clearChartOnUi();
                        }

                    } catch (final InterruptedException e_111) {
                        // An interrupt ends the current sleep and stops drawing this batch; the
                        // while loop then continues for as long as runFlag is true.
                        e_111.printStackTrace();
                    }

                    catch (IndexOutOfBoundsException e){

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
                // The interrupt ends any 3 ms sleep, so the loop sees runFlag false without
                // finishing the batch it is drawing.
                thread1.interrupt();
            }
        }
    }

    /**
     * Waits on the UI thread for the loop that onPause stopped to exit, so the old loop and the
     * new one do not run at the same time; the wait lasts until that loop's current pass ends.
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

    @Override
    public void onDestroy() {
        // Only runFlag stops thread1; it exits after its current iteration.
        super.onDestroy();
        runFlag = false;

        // The shared lead buttons, and the shared ThreadFlag1 that lets packets be processed, are
        // released when they belong to this screen: an older screen that ends leaves a newer one
        // running.
        if (Lead_1 != null && Lead_1.getContext() == this) {
            ThreadFlag1 = false;
            Lead_1 = null;
            Lead_2 = null;
            Lead_3 = null;
        }
    }

    /**
     * The call to super finishes this screen; the data service is then stopped and both flags
     * cleared before the menu opens.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent stopIntent = new Intent(this, Service_data.class);
        stopService(stopIntent);
        runFlag = false;
        ThreadFlag1 = false;
        final Intent intent_4 = new Intent(this, MenuPage.class);
        startActivity(intent_4);
    }



    /**
     * Valid convolution: output n is the sum of inputValues[n + k] times filter[filterLength - 1 -
     * k], so the kernel is applied reversed, which makes no difference for the symmetric kernel
     * used here. It needs inputValues.size() >= outputLength + filterLength - 1, otherwise get
     * throws IndexOutOfBoundsException. Example: inputs 1, 2, 3 give 0.25*1 + 0.5*2 + 0.25*3 =
     * 2.0, centred on the input at n + 1.
     */
    List<Double> convolve(List<Double> inputValues, double[] filter, int filterLength, int outputLength) {
        List<Double> output = new ArrayList<Double>();
        double mac = 0;
        int indexN = 0;
        int indexK = 0;
        for (indexN = 0; indexN < outputLength; indexN++) {
            mac = 0;
            for (indexK = 0; indexK < filterLength; indexK++) {
                mac += inputValues.get(indexN + indexK) * filter[filterLength - 1 - indexK];
            }
            // Adding at indexN to a list whose size is indexN simply appends.
            output.add(indexN, mac);
        }
        return output;
    }
    /**
     * Compares fully qualified class names against the services that ActivityManager reports as
     * running.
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
