/*
 * Reads the text messages stored under the key "Lead_3" in the shared Service_data.graph map and
 * turns their colon-separated samples into a filtered waveform. It draws that waveform as
 * 2500-point sweeps on a line chart. onCreate sets up the chart and the buttons, then calls
 * addListenerOnButton, which resets every buffer, selects the key and schedules feedMultiple1 ten
 * seconds later. feedMultiple1 starts a loop thread. On each pass the thread has runnable1 parse
 * new messages on the UI thread, collect 2697 samples and filter them into notch_value_1, then
 * takes each complete sweep and posts its points to the chart 3 ms apart. runFlag keeps the loop
 * alive and the static ThreadFlag1 gates parsing; the buttons, the back key and the lifecycle
 * methods clear them before leaving the screen.
 */
package com.example.heart_tarang.graph12lead;

import android.annotation.SuppressLint;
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
 * One instance exists per visit to this screen. Parsing, view changes and chart changes run on the
 * UI thread, while a separate loop thread only paces the drawing, so several fields below are read
 * and written from both threads.
 */
public class graph12lead_3 extends Activity
{
    /**
     * Created in onCreate on the UI thread, so every post from the loop thread or the disconnect
     * checker runs its Runnable on the UI thread.
     */
    Handler mHandler;
    public static String ID;

    private LineChart chart1;
    public Button report_btn;
    /**
     * Receives the notch filter's output for one pass; its contents are copied into notch_value_1
     * and it is then cleared.
     */
    List<Double> notch_value_buffer = new ArrayList<Double>();
    /**
     * Holds one finished sweep. runnable1 fills it on the UI thread and the loop thread empties it
     * while holding the list's own lock. If a new pass completes before the loop has taken the
     * previous sweep, the old contents are cleared and replaced, so that sweep is never drawn.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    TextView text_mV_12lead_3;
    LinearLayout layout_secs_12lead_3;
    /**
     * Set by runnable1 for each message it classifies and read on every loop pass by the checker
     * thread, which then hides the chart and shows the matching disconnect layout.
     */
    boolean Cable_Disconnect_Flag = false;
    LinearLayout cable_disconnected_layout;
    boolean Electrode_Disconnect_Flag = false;
    LinearLayout electrode_disconnected_layout;
    List<Double> convolve_value_buffer = new ArrayList<Double>();
    /**
     * The kernel sums to 0.25 + 0.5 + 0.25 = 1.0, so a constant signal passes through convolve
     * unchanged. Because the kernel is symmetric, the reversed indexing inside convolve gives the
     * same result as forward indexing.
     */
    double[] Filter = { 0.25, 0.5,0.25 };
    int FilLen = 3;
    /**
     * Length of each convolved sweep. It matches the chart's X range of 0 to 2500 and the
     * 2500-entry check the loop thread makes before drawing.
     */
    int outputLength = 2500;
    /**
     * Convolution result handed to the notch filter. The loop thread also clears it through posted
     * Runnables once a sweep has been drawn or dropped.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();
    CardView dataAlert_12_Lead_3 ;
    Button dataAlertOkBtn_12_Lead_3 ;
    RadioButton all_12_lead_no_12_3;

    /**
     * Static, so every instance shares them. Each instance reassigns them to its own views in
     * addListenerOnButton, which means they always point at the most recent screen to run that
     * method; onDestroy relies on this.
     */
    public static   RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,
            Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;

    /**
     * Keeps the loop thread's while loop running. onPause, the buttons and the back key clear it,
     * and the drawing loop checks it before every point.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Work lists for one filtering pass, filled in order: sgTrend_1, then avgMov_1, then
     * avgMov_1_1, then avgMov_1_2, then zero_phase_shift_1, then filtered_1. All of them are
     * emptied at the end of every pass.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> filtered_1  = new ArrayList<>();
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    List<Double> graph_list_1  = new ArrayList<>();
    /**
     * Sample accumulator. A filtering pass runs as soon as it reaches 2697 entries; afterwards it
     * is refilled with the 64 samples saved in stored_lead_1.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    /**
     * Indices 2633 to 2696 of the accumulator, copied out during a pass. They become the first 64
     * samples of the next buffer, so later passes need only 2633 new samples.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * avgMov_1_2 rotated right by 131 places, so that index m + 131 here holds avgMov_1_2[m].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    /**
     * Raw samples at the same indices as sgTrend_1: entry k is accumulator entry k + nl.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    /**
     * Running total used only inside computeMovingAverage. It is reset at the start of every call,
     * so its value between calls carries no meaning.
     */
    double sum ;
    SGFilter sgFilter;
    /**
     * Assigned in onCreate: 32 points on each side of the smoothing window and polynomial degree
     * 1. These values are passed to SGFilter and also used to trim its output.
     */
    int nl,nr,degree;
    /**
     * Smallest value of the sweep being drawn. It is subtracted from every point so that the
     * trace's lowest point sits at 0 on the Y axis.
     */
    Double lead_min_test_1;
    /**
     * Only the first 24 parsed samples after a reset go here, while Lead_1_minimum is "false".
     * They are not fed into the filtering pass.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<>();
    String Lead_1_minimum = "false";
    /**
     * Number of messages in the shared list already consumed. The value 0 makes runnable1 read the
     * whole list from its start; any other value makes it resume at that index.
     */
    int count1 = 0;
    /**
     * Static and shared by every instance. addListenerOnButton sets it, runnable1 only parses
     * while it is true, and leaving the screen clears it.
     */
    public static Boolean ThreadFlag1 = false;
    /**
     * Made once in onCreate. It is shown whenever a sweep is dropped because a point falls outside
     * the plotted range.
     */
    Toast toast;

    private Thread thread1;
    public static Integer Current_Row_Count_12;
    public Integer Row_Count_12;

    /**
     * Labels for the left axis lines at 0 through 4, which is the band the drawing loop keeps
     * points inside.
     */
    String[] YAxisLables = {"0","1","2","3","4"};
    private AVLoadingIndicatorView avi_anim;
    LinearLayout avi;

    /**
     * Every view lookup and chart setting must come before addListenerOnButton, because that
     * method hides views and posts its delayed start through chart1.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_3);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();

        // Set before the loop thread exists, so that thread's while loop is enabled from its first
        // check.
        runFlag =true;
        nl = 32;
        nr = 32;
        degree = 1;

        // The window spans nl + nr + 1 = 65 samples. ZeroEliminator is appended as a preprocessor
        // that SGFilter applies to the data before smoothing.
        sgFilter = new SGFilter(nl,nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());


        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        layout_secs_12lead_3 =(LinearLayout)findViewById(R.id.layout_secs_12lead_3);
        text_mV_12lead_3 =(TextView) findViewById(R.id.text_mV_12lead_3);

        dataAlert_12_Lead_3 = (CardView)findViewById(R.id.dataAlert_12_Lead_3);

        dataAlertOkBtn_12_Lead_3 = (Button)findViewById(R.id.dataAlertOkBtn_12_Lead_3);
        // Stops the data service, ends the loop and parsing flags, and opens the menu. It is
        // reached from the alert that runnable1 shows when the shared list for this key is empty.
        dataAlertOkBtn_12_Lead_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                Intent serviceIntent = new Intent(graph12lead_3.this, Service_data.class);
                stopService(serviceIntent);

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, MenuPage.class);
                startActivity(intent);
            }
        });

        chart1 = (LineChart) findViewById(R.id.chart1);

        electrode_disconnected_layout =(LinearLayout)findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout =(LinearLayout)findViewById(R.id.cable_disconnected_layout);
        report_btn =(Button) findViewById(R.id.report_btn_12);
        // The intent extra names the loading animation shown during the ten-second wait before the
        // first sweep.
        String type = getIntent().getStringExtra("indicator");
        avi_anim =(AVLoadingIndicatorView)findViewById(R.id.avi_anim);
        avi_anim.setIndicator(type);
        avi =(LinearLayout)findViewById(R.id.avi);


        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        // An empty LineData is attached up front, so addEntry1 always finds data and only needs to
        // create the data set lazily.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        chart1.setData(data);

        chart1.getLegend().setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);

        Legend l = chart1.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);


        // A text size of 0 hides the labels, while the grid stays visible. The 0 to 2500 range
        // with granularity 250 gives ten grid columns, one per 250 points.
        XAxis x = chart1.getXAxis();
        x.setTextColor(Color.WHITE);
        x.setTextSize(0);
        x.setDrawGridLines(true);
        x.setAxisMinimum(0);
        x.setAxisMaximum(2500);
        x.setGranularity(250);
        x.setLabelCount(10);
        x.setAvoidFirstLastClipping(true);
        x.setEnabled(true);
        x.setDrawAxisLine(false);

        // The range -1 to 4 with granularity 1 draws lines at each whole value. Points are kept
        // between 0 and 4 by the range check in the drawing loop.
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


        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();



        // Refuses to leave for the report screen when external storage has less than 100 MB free.
        // Otherwise it stops this screen's loop and opens the report collection screen.
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes are the block size times the number of available blocks. For example,
                // 4096-byte blocks with 20000 available give 81,920,000 bytes, which is 78 MB
                // after dividing by 1048576, and that triggers the dialog.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;
                if(megAvailable < 100)
                {

                    try
                    {
                        // Any exception while building or showing the dialog is swallowed, so the
                        // click simply does nothing more.
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_3.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                    catch(Exception ee)
                    {
                    }
                }
                else
                {

                    // Starts the battery alert service only when a service of that class is not
                    // already listed as running, so it is never started twice from here.
                    if(!isMyServiceRunning(Service_BatteryAlert.class))
                    {
                        Intent profileIntent = new Intent(graph12lead_3.this, Service_BatteryAlert.class);
                        startService(profileIntent);


                    }

                    // Both unfiltered lists in Service_data are emptied before the report screen
                    // opens, so that screen starts from empty lists.
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();

                    // Both flags are cleared before the next screen starts, which ends this
                    // screen's loop thread and its parsing.
                    runFlag =false;
                    ThreadFlag1 = false;

                    Intent intent = new Intent(graph12lead_3.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Returns the arithmetic mean as a float. For example, 1, 2, 3 sums to 6 and gives 2.0. An
     * empty list gives 0/0, which is NaN. Callers widen the float back to double, so every average
     * loses precision to float.
     */
    float computeMovingAverage(ArrayList<Double> list)
    {
        sum =0;
        for(int f=0; f<list.size(); f++)
        {
            sum =sum+ list.get(f);

        }

        return (float) (sum/list.size());
    }


    /**
     * Resets all filtering state, selects the "Lead_3" key, ensures that key has a list in the
     * shared map, and hides the chart behind the loading view for ten seconds before feedMultiple1
     * runs. It also wires every lead button to move to its own screen.
     */
    @SuppressLint("WrongViewCast")
    public void addListenerOnButton()
    {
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
        all_12_lead_no_12_3 =(RadioButton) findViewById(R.id.all_12_lead_no_12_3);

        // This screen's own button is checked. The static fields assigned above make this instance
        // the one onDestroy recognises as the newest.
        Lead12_3.setChecked(true);

        // Resetting the flag to "false" makes the next 24 samples go to array_lead_1 instead of
        // the filter buffer.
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

        // A single byte is placed in Service_data.bytes for this lead; how it is used is not shown
        // here.
        Service_data.bytes = new byte[] { (byte) 0x03 };
        count1 = 0;
        Service_data.key ="Lead_3";
        TextView Battery_12_n = (TextView)findViewById(R.id.battery_12_n_3);
        Battery_12_n.setText("");
        // Count becomes the number of messages already stored under the key. A new empty list is
        // inserted when the key is missing, so runnable1's lookup never returns null for "Lead_3".
        if (Service_data.graph.containsKey(Service_data.key))
        {
            Service_data.Count = Service_data.graph.get(Service_data.key).size();
        }
        else
        {
            Service_data.Count = 0;
            ArrayList<String> list = new ArrayList<>();
            Service_data.graph.put(Service_data.key,list);
        }



        layout_secs_12lead_3.setVisibility(View.GONE);
        text_mV_12lead_3.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);

        avi.setVisibility(View.VISIBLE);

        // Ten seconds later the loading view gives way to the chart and the loop thread starts. If
        // the screen has already paused by then, the loop thread still starts from here.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_12lead_3.setVisibility(View.VISIBLE);
                text_mV_12lead_3.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);

                avi.setVisibility(View.INVISIBLE);

                feedMultiple1();

            }
        }, 10000);


        // Set immediately, so parsing is enabled as soon as the delayed loop starts.
        ThreadFlag1 = true;


        // Each lead button follows the same pattern: clear the chart and the sweep buffers, clear
        // both flags so this screen's loop ends, then open that lead's screen.
        Lead12_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_1.class);
                startActivity(intent);


            }
        });
        Lead12_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_2.class);
                startActivity(intent);

            }
        });
        Lead12_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_4.class);
                startActivity(intent);


            }
        });
        Lead12_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_5.class);
                startActivity(intent);


            }
        });
        Lead12_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_6.class);
                startActivity(intent);

            }
        });
        Lead12_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_7.class);
                startActivity(intent);


            }
        });
        Lead12_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_8.class);
                startActivity(intent);


            }
        });
        Lead12_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_9.class);
                startActivity(intent);


            }
        });
        Lead12_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_10.class);
                startActivity(intent);


            }
        });
        Lead12_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_11.class);
                startActivity(intent);
            }
        });
        Lead12_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, graph12lead_12.class);
                startActivity(intent);


            }
        });
        // Leaves for the screen that shows all leads together, stopping this screen's loop in the
        // same way as the single-lead buttons.
        all_12_lead_no_12_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart1.clearValues();
                graph_list_1.clear();
                notch_value_1.clear();
                convolve_value_1.clear();

                runFlag =false;
                ThreadFlag1 = false;

                Intent intent = new Intent(graph12lead_3.this, All12LeadGraph.class);
                startActivity(intent);


            }
        });


    }

    /**
     * Appends one point to data set 0. When no data set exists yet, for example after the chart's
     * values have been cleared, it creates one with createSet first.
     */
    private void addEntry1(double Yvalue1)
    {
        LineData data = chart1.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // The X value is the data set's current entry count, so points land at x = 0, 1, 2 and
            // so on, and a cleared chart starts again at 0. The double is converted to float by
            // going through its text form.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(Yvalue1))), 0);

            // The data is notified before the chart, so the chart recalculates from updated
            // bounds.
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart1.notifyDataSetChanged();

            // limit the number of visible entries
            chart1.setVisibleXRangeMinimum(2500);
            // Setting the minimum and maximum to the same value fixes the window at 2500 units,
            // matching the X axis range. moveViewToX then keeps the newest point in view.
            chart1.setVisibleXRangeMaximum(2500);

            // move to the latest entry
            chart1.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Builds the only data set the chart uses. It is tied to the left axis, which is the only Y
     * axis enabled, and per-point value labels are turned off.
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
     * Defines runnable1, which does the parsing and filtering, and starts thread1, which
     * repeatedly runs runnable1 on the UI thread and draws finished sweeps. Any earlier loop
     * thread is interrupted first, so an interrupted Thread.sleep ends its current sweep early.
     */
    private void feedMultiple1()
    {
        if (thread1 != null)
            thread1.interrupt();

        // Runs on the UI thread. When count1 is 0 it reads every message stored under the key;
        // otherwise it reads only messages from index count1 onward. It then records the list size
        // in count1 so those messages are not read again.
        final Runnable runnable1 = new Runnable()
        {
            @Override
            public void run()
            {

                // When ThreadFlag1 is false the Runnable does nothing, so posted runs that arrive
                // after a lead switch parse nothing.
                if(ThreadFlag1)
                {
                    if(count1 == 0)
                    {
                        ArrayList<String> list1 = new ArrayList<>();
                        try
                        {
                            // A missing list makes size() throw a NullPointerException, which the
                            // outer catch swallows. That leaves count1 at 0 and nothing changed.
                            list1 = Service_data.graph.get(Service_data.key);

                            // An empty list shows the alert card whose OK button returns to the
                            // menu.
                            if(list1.size() == 0)
                            {
                                if(list1.size() == 0)
                                {
                                    dataAlert_12_Lead_3.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                dataAlert_12_Lead_3.setVisibility(View.GONE);

                                for(int i=0;i< list1.size();i++)
                                {
                                    // Messages are classified by the first marker found, in this
                                    // order. Any message containing "d" sets the electrode flag,
                                    // otherwise one containing "c" sets the cable flag. Only
                                    // messages matching neither, but containing "l3", are parsed
                                    // for samples.
                                    if(list1.get(i).contains("d"))
                                    {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                            Battery.setText(Service_data.Device_Battery_Value);
                                        }

                                    }
                                    else if(list1.get(i).contains("c"))
                                    {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;

                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                            Battery.setText(Service_data.Device_Battery_Value);
                                        }

                                    }
                                    else if(list1.get(i).contains("l3"))
                                    {
                                        // Clearing both flags lets the checker thread stop hiding
                                        // the chart, and the views are made visible here directly.
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;

                                        layout_secs_12lead_3.setVisibility(View.VISIBLE);
                                        text_mV_12lead_3.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        // The samples are the text before the first "h", separated
                                        // by ":". A message without "h" is skipped.
                                        String[] list_temp = list1.get(i).split("h");
                                        if (list_temp.length < 2) continue;
                                        String[] list_temp1 = list_temp[1].split("l");

                                            if(!Service_data.Device_Battery_Value.equals("")) {
                                                TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                                Battery.setText(Service_data.Device_Battery_Value);
                                            }


                                            String loc = list_temp[0];
                                            // For example, "5:7:9h…" splits into parts "5", "7"
                                            // and "9". Up to 24 parts are read per message; any
                                            // missing or non-numeric part throws inside the
                                            // per-sample try and only that sample is skipped.
                                            String[] parts = loc.split(":");

                                            if(Lead_1_minimum.equals("false"))
                                            {
                                                // The first 24 samples after a reset are kept apart
                                                // in array_lead_1 and are never filtered. The chart
                                                // is cleared and reset to full view for each of
                                                // them.
                                                for(int j = 0; j<=23; j++)
                                                {
                                                    try
                                                    {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        array_lead_1.add(Double.valueOf(parts[j])*0.001);


                                                        // Once 24 samples have been collected the flag turns
                                                        // "true", so later messages in this same pass take
                                                        // the filtering branch below.
                                                        if(array_lead_1.size() == 24)
                                                        {
                                                            chart1.clearValues();
                                                            chart1.fitScreen();
                                                            Lead_1_minimum = "true";
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }
                                                }

                                            }
                                            else
                                            {
                                                // Samples are scaled by 0.001 and appended to the
                                                // filter buffer. Each message adds at most 24
                                                // samples, so the first buffer of 2697 needs at
                                                // least 113 messages and each later one, which
                                                // starts with 64 carried samples, needs at least
                                                // 110.
                                                for(int j = 0; j<=23; j++)
                                                {
                                                    try
                                                    {
                                                        array_lead_test_1.add(Double.valueOf(parts[j])*0.001);
                                                        // The pass runs inside the per-sample loop, at the
                                                        // moment the 2697th sample arrives. The remaining
                                                        // samples of that message then go into the refilled
                                                        // buffer after the 64 carried samples.
                                                        if (array_lead_test_1
                                                                .size() == 2693+4)
                                                        {
                                                            double[] doubleInputData = new double[array_lead_test_1.size()];

                                                            for(int k=0;k<array_lead_test_1.size();k++)
                                                            {
                                                                doubleInputData[k] = array_lead_test_1.get(k);
                                                            }

                                                            // Coefficients are recomputed on every pass from the
                                                            // same nl, nr and degree, so every pass smooths with
                                                            // identical coefficients.
                                                            double[] outD = sgFilter.smooth(doubleInputData, SGFilter.computeSGCoefficients(nl,nr,degree));

                                                            // The first nl and last nr smoothed values are
                                                            // dropped. For an output as long as the 2697-sample
                                                            // input, that keeps indices 32 to 2664, which is
                                                            // 2633 values. The raw samples at the same indices
                                                            // are saved alongside them.
                                                            for (int indexOut=nl ; indexOut < outD.length-nr; indexOut++)
                                                            {
                                                                sgTrend_1.add(outD[indexOut]);
                                                                reduced_lead_1.add(array_lead_test_1.get(indexOut));
                                                            }

                                                            // These 64 samples, at indices 2633 to 2696, are
                                                            // copied out before the buffer is cleared, so they
                                                            // can start the next buffer.
                                                            for(int b = 2629+4; b<=2692+4; b++)
                                                            {
                                                                stored_lead_1.add(array_lead_test_1.get(b));
                                                            }

                                                            ArrayList<Double> sublist = new ArrayList<>();

                                                            // Each entry is the mean of the 100 values starting
                                                            // at that index. The loop stops at 2533 because 2532
                                                            // + 100 = 2632 is the last index of the 2633
                                                            // smoothed values.
                                                            for(int fori = 0; fori < 2533; fori++)
                                                            {
                                                                sublist = new ArrayList<>(sgTrend_1.subList(fori,fori+100));
                                                                avgMov_1.add((double) computeMovingAverage(sublist));
                                                            }

                                                            // shrinking window over the tail
                                                            for(int fori = 2533; fori < sgTrend_1.size(); fori++)
                                                            {
                                                                // The last 100 entries average from their index to
                                                                // the end, so the window shrinks from 100 values
                                                                // down to 1. This keeps avgMov_1 at 2633 entries,
                                                                // the same as sgTrend_1.
                                                                sublist = new ArrayList<>(sgTrend_1.subList(fori,sgTrend_1.size()));
                                                                avgMov_1.add((double) computeMovingAverage(sublist));
                                                            }

                                                            // A second 100-point pass over the first averages,
                                                            // built the same way as the first and also 2633
                                                            // entries long.
                                                            for(int i1=0; i1<2533; i1++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1.subList(i1,i1+100));
                                                                avgMov_1_1.add((double)computeMovingAverage(sublist));
                                                            }

                                                            for(int i2=2533; i2<avgMov_1.size(); i2++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1.subList(i2,avgMov_1.size()));
                                                                avgMov_1_1.add((double)computeMovingAverage(sublist));
                                                            }

                                                            // average moving 2

                                                            for(int i1=0; i1<2533; i1++)
                                                            {
                                                                // The third cascaded average, again 2633 entries
                                                                // long. This is the heavily smoothed trend that is
                                                                // subtracted from the raw samples below.
                                                                sublist = new ArrayList<>(avgMov_1_1.subList(i1,i1+100));
                                                                avgMov_1_2.add((double)computeMovingAverage(sublist));
                                                            }

                                                            for(int i2=2533; i2<avgMov_1_1.size(); i2++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1_1.subList(i2,avgMov_1_1.size()));
                                                                avgMov_1_2.add((double)computeMovingAverage(sublist));
                                                            }

                                                            // Rotates avgMov_1_2 right by 131 places: its last
                                                            // 131 entries are written first, followed by its
                                                            // first 2502.
                                                            for(int i2 = avgMov_1_2.size()-(100+31); i2 < avgMov_1_2.size(); i2++)
                                                            {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }
                                                            for(int i2 = 0; i2 < avgMov_1_2.size()-(100+31); i2++)
                                                            {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }
                                                            // Gives filtered_1[m] = reduced_lead_1[m + 131] −
                                                            // avgMov_1_2[m] for m from 0 to 2501. That is 2633 −
                                                            // 131 = 2502 values, which is exactly the 2500 + 3 −
                                                            // 1 that convolve needs.
                                                            for(int i2 = 100+31; i2 < zero_phase_shift_1.size(); i2++)
                                                            {
                                                                filtered_1.add(reduced_lead_1.get(i2)-zero_phase_shift_1.get(i2));
                                                            }

                                                            chart1.clearValues();

                                                            // Produces exactly outputLength values. With fewer
                                                            // than 2502 inputs, convolve throws
                                                            // IndexOutOfBoundsException and the per-sample catch
                                                            // skips the rest of this pass.
                                                            convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);

                                                            // Both branches leave the list holding only this
                                                            // pass's output; the else branch clears the previous
                                                            // output first.
                                                            if( convolve_value_1.size() == 0)
                                                            {

                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            }
                                                            else
                                                            {
                                                                convolve_value_1.clear();
                                                                chart1.clearValues();
                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            }

                                                            // The notch filter's result replaces any sweep the
                                                            // loop thread has not taken yet. Its size must be
                                                            // exactly 2500 for the loop to draw it.
                                                            notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_1,outputLength);

                                                            if( notch_value_1.size() == 0)
                                                            {

                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }
                                                            else
                                                            {
                                                                notch_value_1.clear();
                                                                chart1.clearValues();
                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }

                                                            // Every work list is emptied except stored_lead_1,
                                                            // which is emptied only after its 64 samples have
                                                            // been moved back into the buffer.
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

                                                            for(int b = 0; b<stored_lead_1.size(); b++)
                                                            {
                                                                array_lead_test_1.add(stored_lead_1.get(b));
                                                            }
                                                            stored_lead_1.clear();
                                                        }

                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }

                                                }
                                            }

                                    }

                                }

                                // Recorded after the whole list has been read, so the next run
                                // starts after the last message handled here.
                                count1 = Service_data.graph.get(Service_data.key).size();
                            }
                        }
                        catch (Exception e)
                        {
                        }

                    }
                    else
                    {
                        // Same handling as the first branch, except that only messages from index
                        // count1 onward are read and the 24-sample hold-back is skipped.
                        ArrayList<String> list1 = new ArrayList<>();
                        try
                        {
                            list1 = Service_data.graph.get(Service_data.key);

                            if(list1.size() == 0)
                            {
                                if(list1.size() == 0)
                                {
                                    dataAlert_12_Lead_3.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                dataAlert_12_Lead_3.setVisibility(View.GONE);

                                // Nothing is read unless the list has grown past count1. If the
                                // list were emptied and refilled, messages below index count1
                                // would not be read.
                                if(list1.size() > count1)
                                {
                                    for(int i = count1;i< list1.size();i++)
                                    {
                                        if(list1.get(i).contains("d"))
                                        {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;

                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                                Battery.setText(Service_data.Device_Battery_Value);
                                            }

                                        }
                                        else if(list1.get(i).contains("c"))
                                        {
                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;

                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                                Battery.setText(Service_data.Device_Battery_Value);
                                            }

                                        }
                                        else if(list1.get(i).contains("l3"))
                                        {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;
                                            layout_secs_12lead_3.setVisibility(View.VISIBLE);
                                            text_mV_12lead_3.setVisibility(View.VISIBLE);
                                            chart1.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                            cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                            String[] list_temp = list1.get(i).split("h");
                                            if (list_temp.length < 2) continue;
                                            String[] list_temp1 = list_temp[1].split("l");


                                            if(!Service_data.Device_Battery_Value.equals("")) {
                                                TextView Battery = (TextView) findViewById(R.id.battery_12_n_3);
                                                Battery.setText(Service_data.Device_Battery_Value);
                                            }



                                                String loc = list_temp[0];
                                                String[] parts = loc.split(":");

                                                // Every parsed sample goes straight into the filter
                                                // buffer. The filtering pass that follows is
                                                // identical to the one in the first branch.
                                                for(int j = 0; j<=23; j++)
                                                {
                                                    try
                                                    {
                                                        array_lead_test_1.add(Double.valueOf(parts[j])*0.001);
                                                        // Reaching 2697 samples runs the same pass traced in
                                                        // the first branch, producing 2500 values for
                                                        // notch_value_1 and carrying 64 samples forward.
                                                        if (array_lead_test_1.size() == 2693+4)
                                                        {
                                                            double[] doubleInputData = new double[array_lead_test_1.size()];

                                                            for(int k1=0;k1<array_lead_test_1.size();k1++)
                                                            {
                                                                doubleInputData[k1] = array_lead_test_1.get(k1);
                                                            }

                                                            double[] outD = sgFilter.smooth(doubleInputData, SGFilter.computeSGCoefficients(nl,nr,degree));

                                                            for (int indexOut=nl ; indexOut < outD.length-nr; indexOut++)
                                                            {
                                                                sgTrend_1.add(outD[indexOut]);
                                                                reduced_lead_1.add(array_lead_test_1.get(indexOut));
                                                            }

                                                            for(int b = 2629+4; b<=2692+4; b++)
                                                            {
                                                                stored_lead_1.add(array_lead_test_1.get(b));
                                                            }

                                                            ArrayList<Double> sublist = new ArrayList<>();

                                                            for(int fori = 0; fori < 2533; fori++)
                                                            {
                                                                sublist = new ArrayList<>(sgTrend_1.subList(fori,fori+100));
                                                                avgMov_1.add((double) computeMovingAverage(sublist));
                                                            }

                                                            // shrinking window over the tail
                                                            for(int fori = 2533; fori < sgTrend_1.size(); fori++)
                                                            {
                                                                sublist = new ArrayList<>(sgTrend_1.subList(fori,sgTrend_1.size()));
                                                                avgMov_1.add((double) computeMovingAverage(sublist));
                                                            }

                                                            for(int i1=0; i1<2533; i1++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1.subList(i1,i1+100));
                                                                avgMov_1_1.add((double)computeMovingAverage(sublist));
                                                            }

                                                            for(int i2=2533; i2<avgMov_1.size(); i2++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1.subList(i2,avgMov_1.size()));
                                                                avgMov_1_1.add((double)computeMovingAverage(sublist));
                                                            }

                                                            // average moving 2

                                                            for(int i1=0; i1<2533; i1++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1_1.subList(i1,i1+100));
                                                                avgMov_1_2.add((double)computeMovingAverage(sublist));
                                                            }

                                                            for(int i2=2533; i2<avgMov_1_1.size(); i2++)
                                                            {
                                                                sublist = new ArrayList<>(avgMov_1_1.subList(i2,avgMov_1_1.size()));
                                                                avgMov_1_2.add((double)computeMovingAverage(sublist));
                                                            }

                                                            for(int i2 = avgMov_1_2.size()-(100+31); i2 < avgMov_1_2.size(); i2++)
                                                            {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }
                                                            for(int i2 = 0; i2 < avgMov_1_2.size()-(100+31); i2++)
                                                            {
                                                                zero_phase_shift_1.add(avgMov_1_2.get(i2));
                                                            }
                                                            for(int i2 = 100+31; i2 < zero_phase_shift_1.size(); i2++)
                                                            {
                                                                filtered_1.add(reduced_lead_1.get(i2)-zero_phase_shift_1.get(i2));
                                                            }

                                                            chart1.clearValues();

                                                            convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);

                                                            if( convolve_value_1.size() == 0)
                                                            {

                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            }
                                                            else
                                                            {
                                                                convolve_value_1.clear();
                                                                chart1.clearValues();
                                                                convolve_value_1.addAll(convolve_value_buffer);
                                                            }

                                                            notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_1,outputLength);

                                                            if( notch_value_1.size() == 0)
                                                            {

                                                                notch_value_1.addAll(notch_value_buffer);
                                                            }
                                                            else
                                                            {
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

                                                            for(int b = 0; b<stored_lead_1.size(); b++)
                                                            {
                                                                array_lead_test_1.add(stored_lead_1.get(b));
                                                            }
                                                            stored_lead_1.clear();
                                                        }

                                                    }
                                                    catch (Exception e)
                                                    {
                                                    }
                                                }
                                        }
                                    }

                                    // Moves count1 to the current list size, which may include
                                    // messages added while this run was reading.
                                    count1 = Service_data.graph.get(Service_data.key).size();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }


                    }
                }
            }
        };

        // Each pass starts a short checker thread for the disconnect flags, has runnable1 parse on
        // the UI thread if parsing is enabled, and then draws one full sweep if one is waiting.
        thread1 = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                while (runFlag)
                {
                    try
                    {

                        // A separate thread is started on every pass. It reads the two flags and
                        // posts the disconnect view changes to the UI thread.
                        new Thread(new Runnable() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                if(Cable_Disconnect_Flag)
                                {
                                    mHandler.post(new Runnable() {
                                        public void run() {

                                            // The flag is checked again on the UI thread because
                                            // runnable1 may have cleared it between the post and
                                            // this run.
                                            if(Cable_Disconnect_Flag)
                                            {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_3.setVisibility(View.GONE);
                                                text_mV_12lead_3.setVisibility(View.GONE);
                                                chart1.setVisibility(View.INVISIBLE);

                                                avi.setVisibility(View.INVISIBLE);

                                                electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                                cable_disconnected_layout.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    });

                                }
                                if(Electrode_Disconnect_Flag)
                                {
                                    mHandler.post(new Runnable() {
                                        public void run() {

                                            if(Electrode_Disconnect_Flag)
                                            {
                                                chart1.clearValues();
                                                chart1.fitScreen();
                                                layout_secs_12lead_3.setVisibility(View.GONE);
                                                text_mV_12lead_3.setVisibility(View.GONE);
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

                        if (ThreadFlag1)
                        {
                            // Only queues runnable1 on the UI thread and returns without waiting,
                            // so the sweep check below may run before the newest parse has
                            // finished.
                            runOnUiThread(runnable1);

                        }

                        try
                        {
                            // Drawing starts only when a complete 2500-point sweep is ready.
                            // runnable1 fills notch_value_1 on the UI thread, so the sweep is
                            // taken out under the list's lock and drawn from the copy.
                            final List<Double> sweep_1 = new ArrayList<Double>();
                            synchronized (notch_value_1) {
                                if (notch_value_1.size() == 2500) {
                                    sweep_1.addAll(notch_value_1);
                                    notch_value_1.clear();
                                }
                            }
                            if (sweep_1.size() == 2500)
                            {
                                // The sweep's minimum is subtracted from each point. That makes
                                // every plotted value at least 0, so the lower bound in the range
                                // check never fails.
                                lead_min_test_1 = Collections.min(sweep_1);

                                for(int i =0; i<2500; i++)
                                {
                                    // The size check covers the sweep being dropped by the branch
                                    // below, runFlag a lead switch or leaving the screen. The
                                    // remaining indices are then only slept through, unless
                                    // onPause's interrupt ends the sweep.
                                    if(runFlag && sweep_1.size() != 0 && sweep_1.get(i) != null)
                                    {
                                        // Only a point 4 or more above the sweep minimum fails the
                                        // check. For example, with a minimum of −0.5, a value of
                                        // 3.2 plots at 3.7, while 3.6 gives 4.1 and drops the rest
                                        // of the sweep.
                                        if(((sweep_1.get(i)-lead_min_test_1) < 4) && ((sweep_1.get(i)-lead_min_test_1) > -1))
                                        {
                                            // The chart is only changed on the UI thread.
                                            final double point_1 = sweep_1.get(i)-lead_min_test_1;
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    try
                                                    {
                                                        addEntry1(point_1);
                                                    }
                                                    catch(NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e)
                                                    {
                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // Emptying the copy makes the size check skip every
                                            // remaining index. The UI side then shows the toast
                                            // and clears the chart.
                                            sweep_1.clear();
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    toast.show();
                                                    convolve_value_1.clear();
                                                    chart1.clearValues();
                                                }
                                            });
                                        }
                                    }
                                    // 2500 points at 3 ms each make a sweep last about 7.5
                                    // seconds, plus the time taken by posting.
                                    Thread.sleep(3);
                                }

                                // Cleared on the UI thread after the sweep's points, so the next
                                // sweep starts at x = 0.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        convolve_value_1.clear();
                                        chart1.clearValues();
                                    }
                                });
                            }

                        }
                        catch(InterruptedException ie)
                        {
                            // An interrupt, such as the one from onPause, ends the current sweep.
                            // The while loop then sees the cleared runFlag and exits.
                            ie.printStackTrace();
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                        }


                    }
                    catch(NullPointerException e)
                    {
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
                thread1.interrupt();
            }
        }
    }

    /**
     * Restarts the loop only when onPause stopped a running one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waits for the interrupted loop thread to finish, so two loops never take
                    // sweeps from the same list at once.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // Set before feedMultiple1, so the new thread's while loop runs from its first check.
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
        // Ends this instance's loop thread at its next check of runFlag or between points of a
        // sweep.
        runFlag = false;
        // ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
        // these are, clears it, so an older screen that ends leaves a newer one running.
        if (Lead12_1.getContext() == this) {
            ThreadFlag1 = false;
        }
    }

    /**
     * The default back handling finishes this activity, then the data service is stopped, both
     * flags are cleared and the menu is opened.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent serviceIntent = new Intent(this, Service_data.class);
        stopService(serviceIntent);


        runFlag =false;
        ThreadFlag1 = false;

        startActivity(new Intent(this,MenuPage.class));

    }

    /**
     * Computes output[i] = Σ signal[i + j] · kernel[FilLen − 1 − j] for j below FilLen and i below
     * outputLength. The signal needs at least outputLength + FilLen − 1 entries. For example,
     * inputs 1, 2, 3 with the 0.25/0.5/0.25 kernel give 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> signal, double[] kernel,int FilLen,int outputLength)
    {
        List<Double> signal_temp = new ArrayList<Double>();
        for (int i = 0; i < outputLength; i++)
        {
            int k_min = FilLen - 1;
            double kernel_value = 0;
            for (int j = 0; j < FilLen; j++)
            {
                kernel_value += signal.get(i+j) * kernel[k_min-j];
            }
            // Inserting at index i always appends, because the list already holds exactly i values
            // at that point.
            signal_temp.add(i, kernel_value);
        }

        return signal_temp;
    }

    /**
     * Compares the class name against every entry returned by getRunningServices and returns true
     * on the first match. With no match, including an empty list, it returns false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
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
