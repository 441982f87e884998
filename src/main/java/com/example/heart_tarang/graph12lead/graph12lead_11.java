/*
 * Shows a live, scrolling trace of one ECG lead, the Lead_11 entries that Service_data collects,
 * and lets the user open the other lead screens, the all-lead view or the report flow. After a
 * ten-second loading animation, feedMultiple1 starts a background loop that keeps handing a
 * parsing task to the UI thread. That task reads only list entries added since its last pass and
 * scales each sample. Once 2697 samples are buffered, it smooths them, subtracts a triple moving
 * average, applies a three-tap convolution and a notch filter, and leaves 2500 points in
 * notch_value_1. The loop takes each complete result under a lock on notch_value_1, shifts it so
 * its minimum sits at zero, and feeds it to the chart one point every 3 ms, while disconnect
 * markers switch the screen to a cable or electrode message. runFlag stops one instance's loop,
 * the static ThreadFlag1 gates the parsing task for every instance, and onPause, onResume and
 * onDestroy manage both.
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

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * An Activity, so every switch to this lead creates a new instance; the static fields below are
 * shared with any other instance of this class that is still alive.
 */
public class graph12lead_11 extends Activity {

    /**
     * Static, so each new instance overwrites them in addListenerOnButton; onDestroy compares
     * Lead12_1's context with itself to tell whether it is the newest instance.
     */
    public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;
    LinearLayout layout_secs_12lead_11;
    TextView text_mV_12lead_11;

    CardView dataAlert_12_Lead_11;
    Button dataAlertOkBtn_12_Lead_11;

    public Button report_btn;
    private AVLoadingIndicatorView avi_anim;
    LinearLayout avi,electrode_disconnected_layout,cable_disconnected_layout;
    /**
     * Created in onCreate on the main thread, so runnables that the loop threads post through it
     * run on the UI thread.
     */
    Handler mHandler;
    RadioButton all_12_lead_no_12_11;
    double sum;

    /**
     * The latest drawing loop; onPause interrupts it and onResume joins it before feedMultiple1
     * starts another.
     */
    private Thread thread1;
    public static String ID;
    private LineChart chart1;

    Toast toast;

    /**
     * Keeps this instance's drawing loop running; the lead buttons, the report button, back, the
     * data alert's OK button, onPause and onDestroy set it false, and onResume sets it true again.
     */
    private Boolean runFlag =false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    /**
     * Static and shared by all instances: the loop posts the parsing task only while it is true,
     * and the task checks it again before doing any work. It is set true in addListenerOnButton,
     * before the delayed start.
     */
    public static Boolean ThreadFlag1 = false;

    public static Integer Current_Row_Count_12; public Integer Row_Count_12;

    /**
     * notch_value_1 holds the latest 2500-point filtered result and also serves as the lock shared
     * by the parsing task and the loop; the _buffer lists receive fresh results before they are
     * copied in.
     */
    List<Double> notch_value_buffer = new ArrayList<>(); List<Double> notch_value_1 = new ArrayList<>();
    List<Double> convolve_value_buffer = new ArrayList<>(); List<Double> convolve_value_1 = new ArrayList<>();
    /**
     * Three-tap kernel used by convolve; its weights add up to 1, so a constant signal keeps its
     * level, and because it is symmetric, the reversal inside convolve changes nothing.
     */
    double[] Filter = { 0.25, 0.5, 0.25};
    /**
     * FilLen must equal the length of Filter; outputLength is the number of points in one chart
     * sweep, matching the x-axis range 0 to 2500.
     */
    int FilLen = 3; int outputLength = 2500;
    /**
     * Left-axis labels chosen by value index, so the gridlines at 0 to 4 read 0 to 4 and the one
     * at -1 gets no label.
     */
    String[] YAxisLables = new String[]{"0", "1","2","3","4"};

    /**
     * Set on the UI thread by the parsing task from disconnect markers and read by the short
     * threads the loop spawns; a data packet clears both.
     */
    boolean Cable_Disconnect_Flag = false,Electrode_Disconnect_Flag = false;
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Holds the last 64 samples of a finished window so they start the next one; 64 equals nl plus
     * nr, the points the smoothing trims from the two edges.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    /**
     * nl and nr give the Savitzky-Golay window 32 points on each side of the centre, 65 in all,
     * fitted with a polynomial of the given degree.
     */
    int stored_count1 = 0, nl=32, nr=32, degree=1;
    /**
     * Minimum of the sweep being drawn; each drawn point is its sample minus this value.
     */
    Double lead_min_test_1;
    SGFilter sgFilter;

    ArrayList<Double> array_lead_1 = new ArrayList<>();
    /**
     * String flag holding "false" or "true"; while it is "false", the first data packet's values
     * go to array_lead_1 instead of the filter window.
     */
    String Lead_1_minimum = "false";

    /**
     * Number of entries in the Lead_11 list already parsed; each pass of the parsing task starts
     * at this index, and 0 means the whole list is read as a first pass.
     */
    int count1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph12lead_11);

        ActionBar mActionBar = getActionBar();
        mActionBar.setLogo(R.drawable.ecglogo);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mHandler = new Handler();
        runFlag = true;
        // One filter object is reused for every window; its coefficients are recomputed from nl,
        // nr and degree at each use.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_11 = (LinearLayout) findViewById(R.id.layout_secs_12lead_11);
        text_mV_12lead_11 = (TextView)findViewById(R.id.text_mV_12lead_11);

        dataAlert_12_Lead_11 = (CardView)findViewById(R.id.dataAlert_12_Lead_11);
        dataAlertOkBtn_12_Lead_11 = (Button)findViewById(R.id.dataAlertOkBtn_12_Lead_11);
        // The data alert's OK button stops Service_data, halts this screen's loop and the shared
        // parsing flag, and returns to the menu.
        dataAlertOkBtn_12_Lead_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stopintent = new Intent(graph12lead_11.this,Service_data.class);
                stopService(stopintent);
                runFlag = false;
                ThreadFlag1 = false;
                Intent i = new Intent(graph12lead_11.this,MenuPage.class);
                startActivity(i);
            }
        });

        chart1 = findViewById(R.id.chart1);

        electrode_disconnected_layout = (LinearLayout)findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout = (LinearLayout)findViewById(R.id.cable_disconnected_layout);

        report_btn = (Button)findViewById(R.id.report_btn_12);

        Intent ii = getIntent();
        // The caller passes the name of the loading animation in the indicator extra.
        String indicator = ii.getStringExtra("indicator");

        avi_anim = (AVLoadingIndicatorView)findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicator);
        avi = (LinearLayout)findViewById(R.id.avi);

        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        // An empty LineData lets addEntry1 pass its null check and create the data set when the
        // first point arrives.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart1.setData(data);

        // The legend is switched off here, so the form and colour set just below only matter if it
        // is enabled again.
        Legend l = chart1.getLegend();
        l.setEnabled(false);

        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        // The x range 0 to 2500 equals one sweep, so entry indexes 0 to 2499 fill the screen;
        // gridlines fall every 250 points, and a label text size of 0 keeps the labels from being
        // seen.
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0);
        xl.setAxisMaximum(2500);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);


        // The y range -1 to 4 matches the band the loop accepts for a shifted point, so a drawn
        // point stays on the chart.
        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(-1);
        leftAxis.setAxisMaximum(4);
        leftAxis.setGranularity(1);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // Created once and reused by the loop whenever a sweep holds a point too far above its
        // minimum.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();

        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Free space is the number of available blocks times the block size, in whole
                // mebibytes. For example, 20000 free blocks of 4096 bytes give 81,920,000 bytes,
                // which integer division turns into 78; that is below 100, so the dialog shows and
                // nothing else happens.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

                long megAvailable = bytesAvailable / (1024 * 1024);
                if(megAvailable<100)
                {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_11.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception localException)
                    {

                    }
                }
                else {
                    // The battery alert service is started only if the running-services list does
                    // not already name it.
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent StartIntent1 = new Intent(graph12lead_11.this, Service_BatteryAlert.class);
                        startService(StartIntent1);
                    }

                    // The shared raw buffers in Service_data are emptied, and this screen's loop
                    // and the parsing flag are stopped, before the report screen opens.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    runFlag = false;
                    ThreadFlag1 = false;
                    Intent report_intent = new Intent(graph12lead_11.this,ECGReportDataCollection.class);
                    startActivity(report_intent);
                }
            }
        });

    }

    /**
     * Mean of the list; the running total is kept in the field sum. An empty list would give 0/0,
     * which is NaN, but every caller here passes between 1 and 100 values. Example: 1, 2, 3 and 6
     * sum to 12 and return 3.0.
     */
    float computeMovingAverage(ArrayList<Double> inputSeries) {
        sum = 0.0;
        for (int i = 0; i < inputSeries.size(); i++) {
            sum += inputSeries.get(i);
        }
        return (float) (sum / inputSeries.size());
    }

    /**
     * Compares class names against each service the system reports; on current Android versions
     * that list holds only this app's own services, which are the ones checked here.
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
     * Binds the radio buttons, marks lead 11, resets all filter state and the read position, and
     * selects this lead in Service_data. It then shows the loading animation for ten seconds
     * before the chart and the loop start. Called once, from onCreate.
     */
    public void addListenerOnButton() {

        Lead12_1 = (RadioButton)findViewById(R.id.Lead12_1);
        Lead12_2 = (RadioButton)findViewById(R.id.Lead12_2);
        Lead12_3 = (RadioButton)findViewById(R.id.Lead12_3);
        Lead12_4 = (RadioButton)findViewById(R.id.Lead12_4);
        Lead12_5= (RadioButton)findViewById(R.id.Lead12_5);
        Lead12_6 = (RadioButton)findViewById(R.id.Lead12_6);
        Lead12_7 = (RadioButton)findViewById(R.id.Lead12_7);
        Lead12_8 = (RadioButton)findViewById(R.id.Lead12_8);
        Lead12_9 = (RadioButton)findViewById(R.id.Lead12_9);
        Lead12_10 = (RadioButton)findViewById(R.id.Lead12_10);
        Lead12_11= (RadioButton)findViewById(R.id.Lead12_11);
        Lead12_12 = (RadioButton)findViewById(R.id.Lead12_12);
        all_12_lead_no_12_11 = (RadioButton)findViewById(R.id.all_12_lead_no_12_11);

        Lead12_11.setChecked(true);

            // Every window buffer and the first-packet flag are reset, so the new screen starts a
            // fresh 2697-sample window from the first entry of the list.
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

            // Service_data gets a one-byte array holding 11, along with the key that names this
            // lead's entry list.
            Service_data.bytes = new byte[]{11};

            count1 = 0;
            Service_data.key = "Lead_11";

            TextView battery_value = (TextView) findViewById(R.id.battery_12_n_11);
            battery_value.setText("");

            // An existing list keeps its entries, and its size goes to Service_data.Count;
            // otherwise an empty list is added, so the parsing task finds a list and shows the
            // data alert instead of failing on a missing key.
            if (Service_data.graph.containsKey(Service_data.key)) {
                Service_data.Count = Service_data.graph.get(Service_data.key).size();
            } else {
                Service_data.Count = 0;
                ArrayList<String> list = new ArrayList<String>();
                Service_data.graph.put(Service_data.key, list);
            }

            layout_secs_12lead_11.setVisibility(View.GONE);
            text_mV_12lead_11.setVisibility(View.GONE);
            chart1.setVisibility(View.INVISIBLE);
            avi.setVisibility(View.VISIBLE);
            // After 10000 ms this runs on the UI thread: the loading animation gives way to the
            // chart, and feedMultiple1 starts the loop.
            chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_12lead_11.setVisibility(View.VISIBLE);
                text_mV_12lead_11.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 10000);

        // Set at once, before the delayed start, so the parsing task may run as soon as the loop
        // first posts it.
        ThreadFlag1 = true;

        // Each lead button clears the chart and the latest results, stops this screen's loop and
        // the shared parsing flag, and opens the screen for that lead.
        Lead12_1.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead1= new Intent(graph12lead_11.this,graph12lead_1.class);
                startActivity(lead1);
            }
        });

        Lead12_2.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead2= new Intent(graph12lead_11.this,graph12lead_2.class);
                startActivity(lead2);
            }
        });

        Lead12_3.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead3= new Intent(graph12lead_11.this,graph12lead_3.class);
                startActivity(lead3);
            }
        });

        Lead12_4.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead4= new Intent(graph12lead_11.this,graph12lead_4.class);
                startActivity(lead4);
            }
        });

        Lead12_5.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead5= new Intent(graph12lead_11.this,graph12lead_5.class);
                startActivity(lead5);
            }
        });

        Lead12_6.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead6= new Intent(graph12lead_11.this,graph12lead_6.class);
                startActivity(lead6);
            }
        });

        Lead12_7.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead7= new Intent(graph12lead_11.this,graph12lead_7.class);
                startActivity(lead7);
            }
        });

        Lead12_8.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead8= new Intent(graph12lead_11.this,graph12lead_8.class);
                startActivity(lead8);
            }
        });

        Lead12_9.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead9= new Intent(graph12lead_11.this,graph12lead_9.class);
                startActivity(lead9);
            }
        });

        Lead12_10.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead10= new Intent(graph12lead_11.this,graph12lead_10.class);
                startActivity(lead10);
            }
        });

        Lead12_12.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent lead12= new Intent(graph12lead_11.this,graph12lead_12.class);
                startActivity(lead12);
            }
        });

        // Same steps as the lead buttons, but it opens the view of all leads.
        all_12_lead_no_12_11.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();
                runFlag = false;
                ThreadFlag1 = false;
                Intent all= new Intent(graph12lead_11.this,All12LeadGraph.class);
                startActivity(all);
            }
        });
    }

    /**
     * Appends one point on the UI thread, posted by the loop. The visible range is fixed at 2500
     * points, and the view moves to follow the newest entry.
     */
    private void addEntry1(double value) {

        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The entry's x is the set's entry count before the add, so after the chart is cleared
            // at the end of a sweep, the next point lands at x = 0 again.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(value))), 0);
            data.notifyDataChanged();
            chart1.notifyDataSetChanged();
            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Blue line with value labels hidden; it is created only when the chart data has no set at
     * index 0.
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
     * Builds the parsing task and starts a new drawing loop; called from the delayed start and
     * from onResume.
     */
    private void feedMultiple1() {

        // Interrupting only wakes a sleeping loop; an old loop ends only once runFlag is false.
        if (thread1 != null)
            thread1.interrupt();

        // The loop hands this task to runOnUiThread, so it runs on the UI thread and may change
        // views directly.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                if(ThreadFlag1) {
                    // The first pass after a reset reads the whole list from index 0.
                    if (count1 == 0) {
                        ArrayList<String> list = new ArrayList<String >();
                        // This is the shared list in Service_data itself, not a copy; a missing
                        // key gives null, and the outer catch then drops the pass.
                        list = Service_data.graph.get(Service_data.key);
                        String [] strLead1_Values = null;

                        try {
                            if (list.size() != 0) {
                                dataAlert_12_Lead_11.setVisibility(View.GONE);
                            if (list.size() != 0) {
                                for (int j = 0; j < list.size(); j = j + 1) {

                                    // Markers are tested in the order d, c, v3, so an entry
                                    // containing d counts as an electrode disconnect even if it
                                    // also holds v3.
                                    if (list.get(j).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_value = (TextView) findViewById(R.id.battery_12_n_11);
                                            battery_value.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list.get(j).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_value = (TextView) findViewById(R.id.battery_12_n_11);
                                            battery_value.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (list.get(j).contains("v3")) {

                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_12lead_11.setVisibility(View.VISIBLE);
                                        text_mV_12lead_11.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);

                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        // A data entry is split on h; the part before the first h
                                        // holds the lead samples.
                                        String strcombineLead[] = (list.get(j)).split("h");
                                        // a packet without a part after "h" is skipped
                                        if (strcombineLead.length < 2) continue;
                                        strcombineLead[1].split("v");

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView battery_value = (TextView) findViewById(R.id.battery_12_n_11);
                                            battery_value.setText(Service_data.Device_Battery_Value);
                                        }

                                            // Samples are separated by colons, and only the first
                                            // 24 are used; a missing or unparsable value is
                                            // skipped by the per-sample catch while the other
                                            // values still count.
                                            strLead1_Values = strcombineLead[0].split(":");

                                            // The first data packet after a reset fills
                                            // array_lead_1 instead of the window; once that list
                                            // holds 24 values the flag turns true, and later
                                            // packets feed the filter window.
                                            if (Lead_1_minimum.equals("false")) {
                                                for (int i1 = 0; i1 <= 23; i1++) {

                                                    try {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        // Raw values are scaled by 0.0001, so 12345 becomes
                                                        // 1.2345 on the chart's scale.
                                                        array_lead_1.add(Double.valueOf(strLead1_Values[i1]) * 0.0001);

                                                        if (array_lead_1.size() == 24) {
                                                            chart1.clearValues();
                                                            chart1.fitScreen();
                                                            Lead_1_minimum = "true";
                                                        }

                                                    } catch (Exception e) {
                                                    }
                                                }
                                            } else {

                                                for (int i1 = 0; i1 <= 23; i1++) {

                                                    try {

                                                        // Same scaling as above; this is where samples enter
                                                        // the filter window.
                                                        array_lead_test_1.add(Double.valueOf(strLead1_Values[i1]) * 0.0001);

                                                        // A window closes at 2697 samples. The size is
                                                        // checked after every single sample, so a window can
                                                        // end in the middle of a packet, and the rest of
                                                        // that packet then follows the 64 carried samples.
                                                        // The first window needs 2697 new samples; later
                                                        // ones need 2633.
                                                        if (array_lead_test_1.size() == 2697) {
                                                            int i2, i3;

                                                            double[] signal = new double[array_lead_test_1.size()];
                                                            for (i2 = 0; i2 < array_lead_test_1.size(); i2++) {
                                                                signal[i2] = array_lead_test_1.get(i2);
                                                            }

                                                            // Savitzky-Golay smoothing over the whole window.
                                                            // The next loop keeps indices 32 to length - 33,
                                                            // dropping the 32 points at each edge; from 2697
                                                            // points that leaves 2633 trend values, plus the
                                                            // 2633 matching raw samples in reduced_lead_1.
                                                            double[] filtered_signal = sgFilter.smooth(signal, SGFilter.computeSGCoefficients(nl, nr, degree));
                                                            for (i2 = 32; i2 < filtered_signal.length-32; i2++) {
                                                                sgTrend_1.add((filtered_signal[i2]));
                                                                reduced_lead_1.add(array_lead_test_1.get(i2));
                                                            }
                                                            // Indices 2633 to 2696, the last 64 samples, are
                                                            // kept to start the next window.
                                                            for (i3 = 2633; i3 <= 2696; i3++) {
                                                                stored_lead_1.add(array_lead_test_1.get(i3));
                                                            }

                                                            ArrayList<Double> op = new ArrayList<>();

                                                            // First moving average: each of the first 2533
                                                            // outputs averages the 100 trend values starting at
                                                            // its own index. The last index read is 2532 + 100 -
                                                            // 1 = 2631, which lies inside the 2633 values.
                                                            for (i2 = 0; i2 < 2533; i2++) {
                                                                op = new ArrayList<Double>(sgTrend_1.subList(i2, i2 + 100));
                                                                avgMov_1.add((double) computeMovingAverage(op));
                                                            }
                                                            // The last 100 outputs average whatever remains from
                                                            // their index to the end, in windows of 100 down to
                                                            // 1, so the output keeps the input's length of 2633.
                                                            i2 = 2533;
                                                            while (i2 < sgTrend_1.size()) {
                                                                op = new ArrayList<Double>(sgTrend_1.subList(i2, sgTrend_1.size()));
                                                                avgMov_1.add((double) computeMovingAverage(op));
                                                                i2 = i2+1;
                                                            }
                                                            // The second pass runs over the first result with
                                                            // the same window rules and again gives 2633 values.
                                                            for (i2 = 0; i2 < 2533; i2++) {
                                                                ArrayList<Double> op1 = new ArrayList<Double>(avgMov_1.subList(i2, i2 + 100));
                                                                avgMov_1_1.add((double) computeMovingAverage(op1));
                                                            }
                                                            i2 = 2533;
                                                            while (i2 < avgMov_1.size()) {
                                                                ArrayList<Double> op1 = new ArrayList<Double>(avgMov_1.subList(i2, avgMov_1.size()));
                                                                avgMov_1_1.add((double) computeMovingAverage(op1));
                                                                i2 = i2+1;
                                                            }
                                                            // The third pass gives avgMov_1_2, also 2633 values.
                                                            for (i2 = 0; i2 < 2533; i2++) {
                                                                ArrayList<Double> op2 = new ArrayList<Double>(avgMov_1_1.subList(i2, i2 + 100));
                                                                avgMov_1_2.add((double) computeMovingAverage(op2));
                                                            }
                                                            i2 = 2533;
                                                            while (i2 < avgMov_1_1.size()) {
                                                                ArrayList<Double> op2 = new ArrayList<Double>(avgMov_1_1.subList(i2, avgMov_1_1.size()));
                                                                avgMov_1_2.add((double) computeMovingAverage(op2));
                                                                i2 = i2+1;
                                                            }

                                                            // With 2633 values, si = 2633 - 131 = 2502.
                                                            int si = avgMov_1_2.size()-131;

                                                            // The two loops rotate avgMov_1_2 right by 131: its
                                                            // last 131 values come first, then its first 2502.
                                                            // So any position i of at least 131 holds
                                                            // avgMov_1_2[i - 131].
                                                            for (i2 = si; i2 < avgMov_1_2.size(); i2++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }

                                                            for (i2 = 0; i2 < avgMov_1_2.size()-131; i2++) {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }
                                                            // Each output is raw sample i minus the triple
                                                            // average from 131 positions earlier, for i from 131
                                                            // to 2632. That gives 2502 values, exactly the 2500
                                                            // + 3 - 1 that convolve needs.
                                                            for (i2 = 131; i2 < zero_phase_shift_1.size(); i2++) {
                                                                filtered_1.add(reduced_lead_1.get(i2) - zero_phase_shift_1.get(i2));
                                                            }
                                                            // The three-tap kernel turns the 2502 values into
                                                            // 2500 points.
                                                            convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                                            // Holding the lock on notch_value_1 keeps the loop
                                                            // from copying a half-written result; a new result
                                                            // replaces the old one whether or not the old one
                                                            // was drawn.
                                                            synchronized (notch_value_1) {
                                                            if (convolve_value_1.size() == 0) {
                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            } else {
                                                                convolve_value_1.clear();
                                                                chart1.clearValues();
                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            }

                                                            // The notch filter reads the 2500 convolved points,
                                                            // and its result becomes notch_value_1; the loop
                                                            // draws it only if it has exactly 2500 entries.
                                                            notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1, outputLength);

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

                                                            // All the per-window lists are emptied before the
                                                            // carried samples go back in.
                                                            array_lead_test_1.clear();
                                                            avgMov_1_1.clear();
                                                            avgMov_1_2.clear();
                                                            sgTrend_1.clear();
                                                            filtered_1.clear();
                                                            avgMov_1.clear();
                                                            zero_phase_shift_1.clear();
                                                            reduced_lead_1.clear();

                                                            // The 64 carried samples start the next window, so
                                                            // consecutive windows overlap by 64 samples.
                                                            for (i3 = 0; i3 < stored_lead_1.size(); i3++) {
                                                                array_lead_test_1.add(stored_lead_1.get(i3));
                                                            }
                                                            stored_lead_1.clear();
                                                        }

                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                    }

                                // The next pass starts after the entries counted here.
                                count1 = Service_data.graph.get(Service_data.key).size();

                            }
                            }
                            else
                            {
                                // An empty list shows the no-data alert; count1 stays 0, so the
                                // next pass takes the first-pass path again.
                                if (list.size() == 0) {
                                    dataAlert_12_Lead_11.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
            else
            {
                // Later passes parse the same way as the first, but start at count1.
                ArrayList<String> list = new ArrayList<String >();
                list = Service_data.graph.get(Service_data.key);

                String [] strLead1_Values = null;

                try {
                    // An empty list shows the alert and ends the pass.
                    if (list.size()==0) {
                        if (list.size() == 0) {
                            dataAlert_12_Lead_11.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    dataAlert_12_Lead_11.setVisibility(View.GONE);

                    // Nothing has been added since the last pass.
                    if(list.size()<=count1)
                    {
                        return;
                    }

                        // Only entries from count1 on are read. The first-packet flag is not
                        // checked here, so every data packet feeds the window.
                        for (int j = count1; j < list.size(); j = j + 1) {

                            if (list.get(j).contains("d")) {
                                Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = true;
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_value1 = (TextView) findViewById(R.id.battery_12_n_11);
                                    battery_value1.setText(Service_data.Device_Battery_Value);
                                }
                            } else if (list.get(j).contains("c")) {
                                Cable_Disconnect_Flag = true;
                                Electrode_Disconnect_Flag = false;
                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_value1 = (TextView) findViewById(R.id.battery_12_n_11);
                                    battery_value1.setText(Service_data.Device_Battery_Value);
                                }
                            } else if (list.get(j).contains("v3")) {

                                Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = false;

                                layout_secs_12lead_11.setVisibility(View.VISIBLE);
                                text_mV_12lead_11.setVisibility(View.VISIBLE);
                                chart1.setVisibility(View.VISIBLE);

                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                String strcombineLead[] = (list.get(j)).split("h");
                                // a packet without a part after "h" is skipped
                                if (strcombineLead.length < 2) continue;
                                strcombineLead[1].split("v");

                                if (!Service_data.Device_Battery_Value.equals("")) {
                                    TextView battery_value1 = (TextView) findViewById(R.id.battery_12_n_11);
                                    battery_value1.setText(Service_data.Device_Battery_Value);
                                }

                                    strLead1_Values = strcombineLead[0].split(":");

                                    for (int i1 = 0; i1 <= 23; i1++) {

                                        try {

                                        array_lead_test_1.add(Double.valueOf(strLead1_Values[i1]) * 0.0001);

                                        // Same 2697-sample window as in the first pass. Example:
                                        // if a window starts with 64 carried samples at a packet
                                        // boundary, 109 full packets bring it to 2680, so it
                                        // closes at the 17th sample of the next packet, and that
                                        // packet's last 7 samples follow the next 64 carried ones.
                                        if (array_lead_test_1.size() == 2697) {
                                            int i2, i3;

                                            double[] signal = new double[array_lead_test_1.size()];
                                            for (i2 = 0; i2 < array_lead_test_1.size(); i2++) {
                                                signal[i2] = array_lead_test_1.get(i2);
                                            }

                                            // Same smoothing and trimming as in the first pass:
                                            // 2633 trend values and 2633 raw samples.
                                            double[] filtered_signal = sgFilter.smooth(signal, SGFilter.computeSGCoefficients(nl, nr, degree));
                                            for (i2 = 32; i2 < filtered_signal.length-32; i2++) {
                                                sgTrend_1.add((filtered_signal[i2]));
                                                reduced_lead_1.add(array_lead_test_1.get(i2));
                                            }
                                            for (i3 = 2633; i3 <= 2696; i3++) {
                                                stored_lead_1.add(array_lead_test_1.get(i3));
                                            }

                                            ArrayList<Double> op = new ArrayList<>();

                                            for (i2 = 0; i2 < 2533; i2++) {
                                                op = new ArrayList<Double>(sgTrend_1.subList(i2, i2 + 100));
                                                avgMov_1.add((double) computeMovingAverage(op));
                                            }
                                            i2 = 2533;
                                            while (i2 < sgTrend_1.size()) {
                                                op = new ArrayList<Double>(sgTrend_1.subList(i2, sgTrend_1.size()));
                                                avgMov_1.add((double) computeMovingAverage(op));
                                                i2 = i2+1;
                                            }
                                            for (i2 = 0; i2 < 2533; i2++) {
                                                ArrayList<Double> op1 = new ArrayList<Double>(avgMov_1.subList(i2, i2 + 100));
                                                avgMov_1_1.add((double) computeMovingAverage(op1));
                                            }
                                            i2 = 2533;
                                            while (i2 < avgMov_1.size()) {
                                                ArrayList<Double> op1 = new ArrayList<Double>(avgMov_1.subList(i2, avgMov_1.size()));
                                                avgMov_1_1.add((double) computeMovingAverage(op1));
                                                i2 = i2+1;
                                            }
                                            for (i2 = 0; i2 < 2533; i2++) {
                                                ArrayList<Double> op2 = new ArrayList<Double>(avgMov_1_1.subList(i2, i2 + 100));
                                                avgMov_1_2.add((double) computeMovingAverage(op2));
                                            }
                                            i2 = 2533;
                                            while (i2 < avgMov_1_1.size()) {
                                                ArrayList<Double> op2 = new ArrayList<Double>(avgMov_1_1.subList(i2, avgMov_1_1.size()));
                                                avgMov_1_2.add((double) computeMovingAverage(op2));
                                                i2 = i2+1;
                                            }

                                            // Again si = 2502, the start of the last 131 values.
                                            int si = avgMov_1_2.size()-131;

                                            for (i2 = si; i2 < avgMov_1_2.size(); i2++) {
                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                            }

                                            for (i2 = 0; i2 < avgMov_1_2.size()-131; i2++) {
                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                            }
                                            for (i2 = 131; i2 < zero_phase_shift_1.size(); i2++) {
                                                filtered_1.add(reduced_lead_1.get(i2) - zero_phase_shift_1.get(i2));
                                            }
                                            convolve_value_buffer = convolve(filtered_1, Filter, FilLen, outputLength);
                                            // Same lock and replacement rule as in the first pass.
                                            synchronized (notch_value_1) {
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
                                            }

                                            notch_value_buffer.clear();
                convolve_value_buffer.clear();
                                            // Window state is reset, and then the 64-sample
                                            // overlap is carried into the next window.
                                            array_lead_test_1.clear();
                                            avgMov_1_1.clear();
                                            avgMov_1_2.clear();
                                            sgTrend_1.clear();
                                            filtered_1.clear();
                                            avgMov_1.clear();
                                            zero_phase_shift_1.clear();
                                            reduced_lead_1.clear();

                                            for (i3 = 0; i3 < stored_lead_1.size(); i3++) {
                                                array_lead_test_1.add(stored_lead_1.get(i3));
                                            }
                                            stored_lead_1.clear();
                                        }

                                        } catch (Exception e) {
                                        }
                                    }
                            }
                        }

                        // Marks every entry now in the list as read.
                        count1 = Service_data.graph.get(Service_data.key).size();
                } catch (Exception e) {
                }
            }
                }
            }
        };

        // Drawing loop on its own thread. Each pass checks the disconnect flags, posts the parsing
        // task, and draws a sweep if a complete result is ready; when none is ready, the pass ends
        // at once and the next one begins.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                while (runFlag){

                    // A short thread per pass posts the disconnect screens. Each posted task
                    // checks its flag again on the UI thread, since a data packet may have cleared
                    // it in the meantime.
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            if (Cable_Disconnect_Flag)
                            {

                                mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        if(Cable_Disconnect_Flag) {

                                            // Cable disconnect: the chart is emptied and hidden,
                                            // and only the cable message stays visible.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_11.setVisibility(View.GONE);
                                            text_mV_12lead_11.setVisibility(View.GONE);
                                            chart1.setVisibility(View.INVISIBLE);
                                            avi.setVisibility(View.INVISIBLE);

                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                            if (Electrode_Disconnect_Flag)
                            {
                                mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        if(Electrode_Disconnect_Flag) {
                                            // Electrode disconnect: same as above, but the
                                            // electrode message is shown.
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_11.setVisibility(View.GONE);
                                            text_mV_12lead_11.setVisibility(View.GONE);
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

                    // The parsing task is posted only while the shared flag is set, and it checks
                    // the flag again itself.
                    if(ThreadFlag1) {
                        runOnUiThread(runnable1);
                    }
                    try {

                        // Drawing waits for a complete 2500-point result. If the notch step
                        // returned any other length, that window would never be drawn and would be
                        // replaced by the next one. The result is copied out under the lock, so a
                        // window that completes during this sweep is kept for the next one.
                        List<Double> sweep = new ArrayList<>();
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                sweep.addAll(notch_value_1);
                                notch_value_1.clear();
                                convolve_value_1.clear();
                            }
                        }
                        if (sweep.size() == 2500) {
                           // Subtracting the minimum puts the lowest point at 0, so every shifted
                           // value is at least 0; the lower bound of -1 therefore never rejects a
                           // point, and only the bound of 4 can.
                           lead_min_test_1 = Collections.min(sweep);
                            for (int i = 0; i < 2500; i++) {
                                if (sweep.size() != 0) {
                                    if (sweep.get(i) != null) {
                                        // Example: with a minimum of -0.3, a sample of 1.2 is
                                        // drawn at 1.5, while a sample of 3.9 gives 4.2 and ends
                                        // the sweep.
                                        if (((sweep.get(i)).doubleValue()) - lead_min_test_1 < 4 && ((sweep.get(i)).doubleValue()) - lead_min_test_1 > -1) {
                                            final double point = (sweep.get(i)).doubleValue() - lead_min_test_1;
                                            // Each point is posted to the UI thread to be
                                            // appended; exceptions from the chart changing under
                                            // another path while the point is added are ignored.
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    try {
                                                        addEntry1(point);

                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException n) {
                                                    }
                                                }
                                            });
                                        } else {
                                            // A point 4 or more above the minimum shows the wait
                                            // toast, drops the rest of the sweep and clears the
                                            // chart; the loop still sleeps through the remaining
                                            // indexes.
                                            toast.show();
                                            sweep.clear();
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    chart1.clearValues();
                                                }
                                            });
                                        }
                                    }
                                }
                                // At 3 ms per index, a sweep takes at least 2500 × 3 ms = 7.5 s,
                                // which sets the speed at which the trace scrolls.
                                Thread.sleep(3);
                            }
                            // notch_value_1 was emptied when the sweep was copied, so the next
                            // sweep waits for the next filtered window. The chart is emptied
                            // after each sweep.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    chart1.clearValues();
                                }
                            });
                        }
                        } catch (InterruptedException e1) {
                            // An interrupt from onPause lands here; the loop then checks runFlag
                            // and ends if it is false.
                            e1.printStackTrace();
                        } catch (IndexOutOfBoundsException i) {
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
                // The interrupt wakes the loop from its sleep, so it sees runFlag is false without
                // finishing the sweep.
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
                    // Waits on the UI thread until the old loop has ended, so the old loop and the
                    // new one do not drain notch_value_1 together.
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
        // This instance's loop ends at its next check.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    /**
     * Back stops the data service, this screen's loop and the shared parsing flag, and opens the
     * menu screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

            Intent stopintent = new Intent(this,Service_data.class);
            stopService(stopintent);

            runFlag = false;
            ThreadFlag1 = false;
            Intent ii = new Intent(this,MenuPage.class);
            startActivity(ii);

    }

    /**
     * Direct convolution that reads LEN samples forward from each n: output n is the sum over i of
     * x[n + i] × h[LEN - 1 - i]. x needs at least outputlength + LEN - 1 values, or get throws
     * IndexOutOfBoundsException. Example with Filter: x = 1, 2, 3 gives 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> x, double[] h, int LEN, int outputlength)
    {
        double sum, x1, h1;
        List<Double> Output = new ArrayList<>();

        for (int n = 0; n < outputlength; n++) {

            sum = 0;

            for (int i = 0; i < LEN; i++) {
                x1 = x.get(n + i);
                h1 = h[LEN - 1 - i];
                sum += (x1 * h1);

            }
            // Outputs are appended in order, so index n is always the current end of the list.
            Output.add(n, sum);

        }

        return Output;
    }

}
