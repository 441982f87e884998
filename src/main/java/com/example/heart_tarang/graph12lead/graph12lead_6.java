/*
 * Shows a live trace of one ECG lead on a scrolling line chart, built from text packets that
 * Service_data collects in its graph map under the key "Lead_6". Two flags coordinate the work:
 * runFlag keeps a background loop alive, and ThreadFlag1 lets that loop queue a packet parser onto
 * the UI thread. Every 2697 samples, the parser runs a Savitzky-Golay smooth, a triple
 * moving-average baseline removal, a three-tap convolution and a notch filter, leaving 2500 values
 * in notch_value_1. The loop thread takes each full window, shifts it so its minimum is zero and
 * posts the points to the chart one at a time. Buttons switch to other lead screens, the all-lead
 * view or the report screen, stopping this screen's loop first.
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
 * Activity for one lead view. Its buffers are fields shared by the UI-thread parser (runnable1 in
 * feedMultiple1) and the drawing thread. Only notch_value_1 is a synchronized list, and it is
 * where a finished window passes from one to the other.
 */
public class graph12lead_6 extends Activity {

    public Button report_btn;

    private AVLoadingIndicatorView avi_anim;
    public static Integer Current_Row_Count_12;
    public Integer Row_Count_12;
    /**
     * Static, so each new instance overwrites them in addListenerOnButton; onDestroy compares
     * Lead12_1's context with itself to tell whether it is the latest instance.
     */
    public static RadioButton Lead12_1, Lead12_2, Lead12_3, Lead12_4, Lead12_5, Lead12_6, Lead12_7, Lead12_8, Lead12_9, Lead12_10, Lead12_11, Lead12_12;
    RadioButton all_12_lead_no_12_6;
    LinearLayout cable_disconnected_layout, electrode_disconnected_layout;
    Button dataAlertOkBtn_12_Lead_6;
    CardView dataAlert_12_Lead_6;
    LinearLayout layout_secs_12lead_6;LinearLayout avi;
    TextView text_mV_12lead_6;

    /**
     * Receives the notch filter's output for one window before it is copied into notch_value_1,
     * and is then cleared.
     */
    List<Double> notch_value_buffer = new ArrayList();
    /**
     * The parser fills this list with one 2500-value window. The loop thread copies and empties it
     * under its lock, but only once it holds exactly 2500 values.
     */
    List<Double> notch_value_1 = Collections.synchronizedList(new ArrayList<Double>());
    public static String ID;
    /**
     * Written by the parser from packet markers and read by the loop thread, which posts the
     * matching disconnected layout; a data packet for this lead sets both back to false.
     */
    boolean Cable_Disconnect_Flag=false;boolean Electrode_Disconnect_Flag=false;

    List<Double> convolve_value_buffer=new ArrayList();
    /**
     * Three-tap kernel whose weights sum to 1, so a constant c passes unchanged: 0.25c + 0.5c +
     * 0.25c = c. It is symmetric, so the reversed indexing in convolve leaves the weights as they
     * are.
     */
    double[] Filter = {0.25, 0.5, 0.25};

    /**
     * outputLength 2500 is both the convolve output size and the window size the drawing loop
     * waits for; with FilLen 3, convolve needs 2502 input values.
     */
    int FilLen=3,outputLength= 2500;
    /**
     * Latest convolution output. It is created as an ArrayList, which the cast in the notch filter
     * call depends on.
     */
    List<Double> convolve_value_1=new ArrayList();



    /**
     * Keeps the loop thread in feedMultiple1 running. It is cleared on pause, back, destroy and
     * whenever this screen opens another, and set again in onResume.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    /**
     * Sets up the layout, handler, SG filter and chart, then has addListenerOnButton reset the
     * buffers and schedule the start; the drawing loop itself begins 10 seconds after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph12lead_6);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false); 
        // Created on the main thread, so every mHandler.post runs its chart and view work on the
        // UI thread.
        mHandler = new Handler();
        // Set before the delayed start is scheduled, so the loop created 10 seconds later enters
        // its while loop, and a pause before then still marks loopPaused.
        runFlag = true;
        // A window of 32 samples to the left and 32 to the right, with degree 1; nl and nr also
        // set how many trend values each window drops at both ends.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        layout_secs_12lead_6=findViewById(R.id.layout_secs_12lead_6);
        text_mV_12lead_6=findViewById(R.id.text_mV_12lead_6);

        dataAlert_12_Lead_6=findViewById(R.id.dataAlert_12_Lead_6);
        dataAlertOkBtn_12_Lead_6=findViewById(R.id.dataAlertOkBtn_12_Lead_6);
        // The alert card is shown when the packet list is empty. Its button stops Service_data,
        // clears both loop flags and returns to MenuPage.
        dataAlertOkBtn_12_Lead_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(graph12lead_6.this, Service_data.class);
                stopService(i);
                runFlag=false;
                graph12lead_6.ThreadFlag1 =false;
                Intent jobs = new Intent(graph12lead_6.this, MenuPage.class);
                startActivity(jobs);
            }
        });

            chart1 =  findViewById(R.id.chart1);
        electrode_disconnected_layout=findViewById(R.id.electrode_disconnected_layout);
        cable_disconnected_layout=findViewById(R.id.cable_disconnected_layout);
        report_btn=findViewById(R.id.report_btn_12);
        String indicatorName = getIntent().getStringExtra("indicator");
        avi_anim = (AVLoadingIndicatorView) findViewById(R.id.avi_anim);
        avi_anim.setIndicator(indicatorName);
        avi=findViewById(R.id.avi);
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        chart1.setData(data);
        chart1.getLegend().setEnabled(false);
        chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);


        Legend l = chart1.getLegend();


        l.setForm(Legend.LegendForm.LINE);

        l.setTextColor(Color.WHITE);



        // The x range 0 to 2500 is one window, matching the visible range that addEntry1 fixes; a
        // granularity of 250 splits it into ten divisions.
        XAxis xl = chart1.getXAxis();
        xl.setTextColor(Color.WHITE);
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
        // Maps each axis value to the YAxisLables entry at that index, so the ticks read 0 to 4.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);

        leftAxis.setDrawGridLines(true);

        leftAxis.setDrawAxisLine(false);
        // The range -1 to 4 matches the drawing loop's test, which plots a point only if its
        // height above the window minimum lies between -1 and 4. That height is never negative, so
        // drawn points sit between 0 and 4.
        leftAxis.setAxisMinimum(-1);
        leftAxis.setAxisMaximum(4);
        leftAxis.setGranularity(1);

        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        // Built once and reused. The drawing loop shows it when a window holds a point 4 or more
        // above its minimum and drops that window.
        toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        // Must run after chart1 and the layouts are found, since it sets their visibility and
        // posts the delayed start on chart1.
        addListenerOnButton();
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free space in units of 1048576 bytes (1024 × 1024). For example, 25600 free
                // blocks of 4096 bytes give 104857600 bytes, which is exactly 100 and passes. One
                // block fewer gives 99 and shows the dialog.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                long megAvailable = bytesAvailable / 1048576;
                if(megAvailable<100){
                    try{
                        final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_6.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }catch(Exception e){

                    }

                    // The return keeps the report screen from opening whether or not the dialog
                    // could be shown.
                    return;
                }

                //it check the service is running or not if not then start the service
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent intent = new Intent(graph12lead_6.this, Service_BatteryAlert.class);
                    startService(intent);
                }


                // The raw-data lists in Service_data are emptied before the report screen starts.
                // Both flags are cleared so this screen stops parsing and drawing while it is in
                // the background.
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                runFlag=false;
                graph12lead_6.ThreadFlag1 =false;
                Intent iii = new Intent(graph12lead_6.this, ECGReportDataCollection.class);
                startActivity(iii);

            }
        });
    }

    /**
     * Arithmetic mean of the list. The running total is kept in the field sum, which is reset at
     * the start of each call. The result passes through float, so it has float precision even
     * though the type is double. Every caller passes at least one value; an empty list would give
     * NaN.
     */
    double computeMovingAverage(ArrayList<Double> line) {
        sum=0;
        for (int j=0;j<line.size();j++){
            sum=sum+line.get(j);
        }

        return (float)(sum/line.size());
    }

    int nl =32, nr = 32, degree = 1;

    SGFilter sgFilter;

    double sum;
    /**
     * Per-window work lists of the filter pipeline, each emptied after a window is processed.
     * sgTrend_1 is the trimmed smooth, avgMov_1, avgMov_1_1 and avgMov_1_2 are the three
     * moving-average passes, and filtered_1 is the signal with its baseline removed.
     */
    ArrayList<Double>  avgMov_1_1 = new ArrayList();
    ArrayList<Double>  avgMov_1_2 = new ArrayList();
    ArrayList<Double>  avgMov_1 = new ArrayList();
    ArrayList<Double>  filtered_1 = new ArrayList();
    ArrayList<Double>  sgTrend_1 = new ArrayList();

    List<Double> graph_list_1 = new ArrayList();

    Toast toast;
    /**
     * Samples collected for the current window. Processing starts when this list reaches 2697, and
     * it then restarts with the 64 samples kept in stored_lead_1.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    /**
     * The third moving-average pass rotated right by 131 places, so entry k ≥ 131 holds
     * avgMov_1_2[k - 131].
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    /**
     * Raw samples at the same indices as sgTrend_1, so the baseline can be subtracted one sample
     * at a time.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    int stored_count1=0;
    private LineChart chart1;

    String[] YAxisLables = {"0", "1", "2", "3", "4"};
    /**
     * Index of the first packet in the shared list that has not been parsed yet. A value of 0
     * means nothing has been read, which also selects the warm-up branch in the parser.
     */
    int count1 = 0;

    /**
     * Resets this screen's state and wires the buttons. It clears every buffer and sets
     * Lead_1_minimum to "false" so the next data packet goes to warm-up. It points
     * Service_data.key at "Lead_6", makes sure the map has a list for that key and shows the
     * loading animation. Ten seconds later the chart appears and feedMultiple1 starts the loop.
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

        all_12_lead_no_12_6=(RadioButton)findViewById(R.id.all_12_lead_no_12_6);

            // Marks this lead's own button. Unlike the other eleven lead buttons, it gets no click
            // listener here.
            Lead12_6.setChecked(true);
            Lead_1_minimum="false";
             array_lead_1.clear();
             graph_list_1.clear();
             notch_value_1.clear();
             convolve_value_1.clear();
             stored_lead_1.clear();
             stored_count1=0;
             zero_phase_shift_1.clear();
             reduced_lead_1.clear();
             avgMov_1_1.clear();
             avgMov_1_2.clear();
             sgTrend_1.clear();
             filtered_1.clear();
             avgMov_1.clear();
             array_lead_test_1.clear();
        // The lead choice is published through two Service_data statics; key also names the list
        // in Service_data.graph that the parser reads.
        Service_data.bytes=new byte[]{0x06} ;
        count1=0;
        Service_data.key="Lead_6";
        TextView bat_val=(TextView) findViewById(R.id.battery_12_n_6);
        bat_val.setText("");
            // If the list already exists, Count takes its current size. Otherwise an empty list is
            // stored, so the parser's lookup by key finds a list, and Count starts at 0.
            if (Service_data.graph.containsKey(Service_data.key)) {
                Service_data.Count = Service_data.graph.get(Service_data.key).size();
            } else {
                Service_data.Count = 0;
                ArrayList<String> lead2 = new ArrayList<String>();
                Service_data.graph.put(Service_data.key, lead2);
            }

        layout_secs_12lead_6.setVisibility(View.GONE);
        text_mV_12lead_6.setVisibility(View.GONE);
        chart1.setVisibility(View.INVISIBLE);
        avi.setVisibility(View.VISIBLE);

        // For 10000 ms only the loading animation shows; then the chart is revealed and
        // feedMultiple1 starts the loop. ThreadFlag1 is set right after this call, so it is
        // already true when the first loop pass checks it.
        chart1.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_secs_12lead_6.setVisibility(View.VISIBLE);
                text_mV_12lead_6.setVisibility(View.VISIBLE);
                chart1.setVisibility(View.VISIBLE);
                avi.setVisibility(View.INVISIBLE);
                feedMultiple1();
            }
        }, 10000);
        graph12lead_6.ThreadFlag1 = true;
            // Each lead button clears this screen's chart and buffers, clears runFlag and
            // ThreadFlag1, and starts the chosen lead's screen. finish() is not called.
            Lead12_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_1.class);
                    startActivity(e);
                }
            });




            Lead12_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_2.class);
                    startActivity(e);
                }
            });
            Lead12_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_3.class);
                    startActivity(e);
                }
            });
            Lead12_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_4.class);
                    startActivity(e);
                }
            });
            Lead12_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_5.class);
                    startActivity(e);
                }
            });

            Lead12_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_7.class);
                    startActivity(e);
                }
            });
            Lead12_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_8.class);
                    startActivity(e);
                }
            });
            Lead12_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_9.class);
                    startActivity(e);
                }
            });
            Lead12_10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_10.class);
                    startActivity(e);
                }
            });
            Lead12_11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_11.class);
                    startActivity(e);

                }
            });
            Lead12_12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, graph12lead_12.class);
                    startActivity(e);

                }
            });
            // Same clearing and stopping as the lead buttons, then opens All12LeadGraph.
            all_12_lead_no_12_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chart1.clearValues();
                    graph_list_1.clear();
                    notch_value_1.clear();
                    convolve_value_1.clear();
                    runFlag=false;
                    graph12lead_6.ThreadFlag1 =false;
                    Intent e = new Intent(graph12lead_6.this, All12LeadGraph.class);
                    startActivity(e);

                }
            });


    }


    private Thread thread1;
    /**
     * Static, so every instance of this screen shares it. While it is true, each loop pass queues
     * the parser on the UI thread.
     */
    public static Boolean ThreadFlag1 = false;
    Handler mHandler;


    /**
     * Appends one point to the first data set, creating that set with createSet on the first call.
     * The x value is the set's current entry count, so points land at 0, 1, 2 and so on until the
     * chart is cleared. The view stays at a 2500-wide range, scrolled to the newest x. It must run
     * on the UI thread, which the drawing loop ensures by posting through mHandler.
     */
    private void addEntry1(double en) {

        LineData data1 = chart1.getData();

        if (data1 != null) {

            ILineDataSet set1 = data1.getDataSetByIndex(0);

            if (set1 == null) {
                set1 = createSet();
                data1.addDataSet(set1);
            }
            // The double becomes a float through its text form, for example 1.25 to "1.25" to
            // 1.25f.
            data1.addEntry(new Entry(set1.getEntryCount(),Float.parseFloat(String.valueOf(en))), 0);
            data1.notifyDataChanged();

            chart1.notifyDataSetChanged();

            chart1.setVisibleXRangeMinimum(2500);
            chart1.setVisibleXRangeMaximum(2500);

            chart1.moveViewToX(data1.getEntryCount());



        }
    }

    /**
     * Style for the single trace: a blue line of width 2, with value labels turned off.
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
     * Builds runnable1, the packet parser, and starts thread1, the loop that queues the parser and
     * draws finished windows. The parser runs through runOnUiThread, and the loop reaches views
     * only through mHandler.post. Because of this, the filter buffers are written on the UI
     * thread, and the loop reads only notch_value_1, under its lock.
     */
    private void feedMultiple1() {

        // Interrupting ends a pending sleep in an earlier loop thread. That loop exits only once
        // runFlag is false, which onResume makes sure of, with a join, before calling here.
        if (thread1 != null)
            thread1.interrupt();

        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Once any screen action clears ThreadFlag1, queued passes do nothing.
                if (graph12lead_6.ThreadFlag1) {
                    ArrayList<String> recivedData = new ArrayList<>();

                    // With count1 at 0, the whole packet list is read from the start and the first
                    // data packet's samples go to warm-up. Later passes take the else branch and
                    // read only the packets from count1 on.
                    if(graph12lead_6.this.count1 ==0) {
                        recivedData = new ArrayList<>();
                        recivedData = Service_data.graph.get(Service_data.key);

                        try {
                            // An empty list shows the data alert card instead; any packet hides it
                            // again.
                            if (recivedData.size() != 0) {
                                dataAlert_12_Lead_6.setVisibility(View.GONE);
                                for (int i = 0; i < recivedData.size(); i++) {

                                    // Markers are tested in the order "d", "c", "l6", so a packet
                                    // is handled by the first of these it contains. "d" and "c"
                                    // only set the disconnect flags and refresh the battery text;
                                    // the loop thread then shows the matching layout.
                                    if (recivedData.get(i).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }

                                    } else if (recivedData.get(i).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (recivedData.get(i).contains("l6")) {
                                        // Data packet for this lead: the chart views are shown and
                                        // both disconnected layouts are hidden.
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_12lead_6.setVisibility(View.VISIBLE);
                                        text_mV_12lead_6.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String val = recivedData.get(i);


                                        String[] ListOfData = val.split("h");
                                        // Requires an "h" in the packet. A packet without it is
                                        // skipped, and the pass moves on to the next entry.
                                        if (ListOfData.length < 2) continue;
                                        String[] resval = ListOfData[1].split("l");
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }
                                        // Samples are read from the part before the first "h": its
                                        // first 24 colon-separated fields. A field that is missing
                                        // or not a number throws inside the per-sample try and is
                                        // skipped on its own, so a short packet adds only the
                                        // fields it has. Each value is scaled by -0.001, so "1500"
                                        // becomes -1.5.
                                        String[] temp1 = ListOfData[0].split(":");
                                        // Warm-up: samples go to array_lead_1 instead of the
                                        // window, and the chart is cleared and refitted each time,
                                        // until that list holds 24. Lead_1_minimum then becomes
                                        // "true", and later samples feed the filter window.
                                        if(Lead_1_minimum.equals("false")) {
                                            for (int j = 0; j <= 23; j++) {
                                                try {
                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    array_lead_1.add(Double.valueOf(Double.valueOf(temp1[j]) * -0.001));

                                                    if (array_lead_1.size() == 24) {
                                                        chart1.clearValues();
                                                        chart1.fitScreen();
                                                        Lead_1_minimum = "true";
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        else{
                                            for (int j = 0; j <= 23; j++) {
                                                try {

                                                    array_lead_test_1.add(Double.valueOf(Double.valueOf(temp1[j]) * -0.001));




                                                    // A window needs 2697 samples. The first window
                                                    // fills from empty. Each later one starts with the
                                                    // 64 carried samples, so it fires after 2633 new
                                                    // samples, which is about 110 packets of 24.
                                                    if (array_lead_test_1.size() == 2697) {

                                                        double inputsignal[] = new double[array_lead_test_1.size()];
                                                        for (int n = 0; n < array_lead_test_1.size(); n++) {
                                                            inputsignal[n] = array_lead_test_1.get(n);
                                                        }
                                                        // The coefficients depend only on nl, nr and degree,
                                                        // so every window gets the same ones.
                                                        final double coeffs[] = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                        final double[] trend_1 = sgFilter.smooth(inputsignal, coeffs);

                                                        // skip the first 32 and last 32 signals
                                                        for (int aaaa = 32; aaaa < trend_1.length - 32; aaaa++) {
                                                            // If the trend has the input's length of 2697,
                                                            // indices 32 to 2664 are kept, 2633 values.
                                                            // reduced_lead_1 takes the raw samples at the same
                                                            // indices, so the two stay aligned.
                                                            sgTrend_1.add(trend_1[aaaa]);

                                                            reduced_lead_1.add(array_lead_test_1.get(aaaa));
                                                        }
                                                        // Storing x values of lead
                                                        for (int xx = 2633; xx <= 2696; xx++) {
                                                            // Indices 2633 to 2696 are the last 64 raw samples,
                                                            // which start the next window. There they sit at 0
                                                            // to 63, so the next kept range begins at old index
                                                            // 2665, right after this window's last kept index,
                                                            // 2664.
                                                            stored_lead_1.add(array_lead_test_1.get(xx));

                                                        }

                                                        ArrayList<Double> avgMov = new ArrayList<>();


                                                        // moving average over full 100-sample windows
                                                        for (int q = 0; q < 2533; q++) {
                                                            // With sgTrend_1 at 2633 values, q = 2532 reads
                                                            // indices 2532 to 2631, the last full 100-value
                                                            // window.
                                                            ArrayList<Double> subList_Ay = new ArrayList(sgTrend_1.subList(q, q + 100));
                                                            avgMov_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // shrinking windows for the ending values
                                                        for (int w = 2533; w < sgTrend_1.size(); w++) {
                                                            // w = 2533 averages the last 100 values and w = 2632
                                                            // averages only itself. Each pass therefore returns
                                                            // as many values as it was given, 2633 here, and the
                                                            // next pass can use the same bounds.
                                                            ArrayList<Double> subList_Ay = new ArrayList(sgTrend_1.subList(w, sgTrend_1.size()));
                                                            avgMov_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // second pass: full windows
                                                        for (int q1 = 0; q1 < 2533; q1++) {
                                                            // Each pass smooths the previous pass's output, so
                                                            // the baseline in avgMov_1_2 is three box averages
                                                            // deep. Every window reads forward from its start
                                                            // index.
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1.subList(q1, q1 + 100));
                                                            avgMov_1_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // second pass: shrinking windows for the ending values
                                                        for (int w = 2533; w < avgMov_1.size(); w++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1.subList(w, avgMov_1.size()));
                                                            avgMov_1_1.add(computeMovingAverage(subList_Ay));
                                                        }


                                                        // third pass: full windows
                                                        for (int q = 0; q < 2533; q++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1_1.subList(q, q + 100));
                                                            avgMov_1_2.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // third pass: shrinking windows for the ending values
                                                        for (int w1 = 2533; w1 < avgMov_1_1.size(); w1++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1_1.subList(w1, avgMov_1_1.size()));
                                                            avgMov_1_2.add(computeMovingAverage(subList_Ay));
                                                        }

                                                        // Storing the last 131 elements first

                                                        for (int yz = avgMov_1_2.size() - 131; yz < avgMov_1_2.size(); yz++) {
                                                            // Together with the next loop, this rotates the list
                                                            // right by 131. For 2633 values, entries 2502 to
                                                            // 2632 move to the front and entries 0 to 2501
                                                            // follow.
                                                            zero_phase_shift_1.add(avgMov_1_2.get(yz));
                                                        }
                                                        // Storing remaining elements

                                                        for (int zy = 0; zy < avgMov_1_2.size() - 131; zy++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(zy));
                                                        }

                                                        for (int uv = 131; uv < zero_phase_shift_1.size(); uv++) {
                                                            // Indices 131 to 2632 give 2502 values. Each is a
                                                            // raw sample minus the baseline value whose
                                                            // averaging windows start 131 places earlier. The
                                                            // wrapped values in entries 0 to 130 are never read.
                                                            filtered_1.add(reduced_lead_1.get(uv) - zero_phase_shift_1.get(uv));
                                                        }

                                                        chart1.clearValues();
                                                        // With 2502 inputs and a three-tap kernel, the 2500
                                                        // outputs read up to index 2499 + 2 = 2501, which is
                                                        // the last input.
                                                        convolve_value_buffer=convolve(filtered_1,Filter,FilLen,outputLength);

                                                        // Either way, convolve_value_1 ends up holding only
                                                        // this window's output.
                                                        if(convolve_value_1.size()==0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        // The notch filter gets the 2500 convolved values.
                                                        // Its result replaces notch_value_1, which the loop
                                                        // thread takes once it holds 2500 values.
                                                        notch_value_buffer=NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1,outputLength);
                                                        if(notch_value_1.size()==0) {

                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                        else {

                                                            notch_value_1.clear();
                                                            chart1.clearValues();
                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }

                                                        // Empties every per-window list so the next window
                                                        // starts from the carried samples alone.
                                                        // notch_value_1 is left for the loop thread.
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
                                                        // Carry the stored samples over to the next window for continuity
                                                        for(int xy = 0; xy < stored_lead_1.size(); xy++) {
                                                            array_lead_test_1.add(stored_lead_1.get(xy));

                                                        }
                                                        stored_lead_1.clear();


                                                    }
                                                } catch (Exception e) {
                                                }


                                            }
                                        }


                                    }

                                }
                                // count1 takes the list's size as read at this point, so the next
                                // pass starts after the last packet seen.
                                graph12lead_6.this.count1 = Service_data.graph.get(Service_data.key).size();

                            }
                            else{
                                if(recivedData.size()==0) {
                                    dataAlert_12_Lead_6.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    else {
                        recivedData = new ArrayList<>();
                        recivedData = Service_data.graph.get(Service_data.key);
                        try {
                            if (recivedData.size() != 0) {
                                dataAlert_12_Lead_6.setVisibility(View.GONE);
                                // No new packets since the last pass, so there is nothing to do.
                                if (recivedData.size() <= count1) {
                                    return;
                                }
                                // Same marker handling and filter pipeline as the count1 == 0
                                // branch, except that no warm-up check is made: samples go
                                // straight into array_lead_test_1.
                                for (int i = count1; i < recivedData.size(); i++) {

                                    if (recivedData.get(i).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }

                                    } else if (recivedData.get(i).contains("c")) {
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }
                                    } else if (recivedData.get(i).contains("l6")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        layout_secs_12lead_6.setVisibility(View.VISIBLE);
                                        text_mV_12lead_6.setVisibility(View.VISIBLE);
                                        chart1.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout.setVisibility(View.INVISIBLE);
                                        cable_disconnected_layout.setVisibility(View.INVISIBLE);

                                        String val = recivedData.get(i);


                                        String[] ListOfData = val.split("h");
                                        // Packets without an "h" are skipped here as well.
                                        if (ListOfData.length < 2) continue;
                                        String[] resval = ListOfData[1].split("l");
                                        TextView bat_val = (TextView) findViewById(R.id.battery_12_n_6);
                                        if (!Service_data.Device_Battery_Value.equals("")) {
                                            bat_val.setText(Service_data.Device_Battery_Value);
                                        }
                                        String[] temp1 = ListOfData[0].split(":");
                                            for (int j = 0; j <= 23; j++) {
                                                try {

                                                    array_lead_test_1.add(Double.valueOf(Double.valueOf(temp1[j]) * -0.001));




                                                    // Same 2697-sample trigger, pipeline and 64-sample
                                                    // carry-over as the first branch, with the same
                                                    // sizes at each step.
                                                    if (array_lead_test_1.size() == 2697) {

                                                        double inputsignal[] = new double[array_lead_test_1.size()];
                                                        for (int n = 0; n < array_lead_test_1.size(); n++) {
                                                            inputsignal[n] = array_lead_test_1.get(n);
                                                        }
                                                        final double coeffs[] = SGFilter.computeSGCoefficients(nl, nr, degree);
                                                        final double[] trend_1 = sgFilter.smooth(inputsignal, coeffs);

                                                        // skip the first 32 and last 32 signals
                                                        for (int aaaa = 32; aaaa < trend_1.length - 32; aaaa++) {
                                                            sgTrend_1.add(trend_1[aaaa]);

                                                            reduced_lead_1.add(array_lead_test_1.get(aaaa));
                                                        }
                                                        // Storing x values of lead
                                                        for (int xx = 2633; xx <= 2696; xx++) {
                                                            stored_lead_1.add(array_lead_test_1.get(xx));

                                                        }

                                                        ArrayList<Double> avgMov = new ArrayList<>();


                                                        // moving average over full 100-sample windows
                                                        for (int q = 0; q < 2533; q++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(sgTrend_1.subList(q, q + 100));
                                                            avgMov_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // shrinking windows for the ending values
                                                        for (int w = 2533; w < sgTrend_1.size(); w++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(sgTrend_1.subList(w, sgTrend_1.size()));
                                                            avgMov_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // second pass: full windows
                                                        for (int q1 = 0; q1 < 2533; q1++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1.subList(q1, q1 + 100));
                                                            avgMov_1_1.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // second pass: shrinking windows for the ending values
                                                        for (int w = 2533; w < avgMov_1.size(); w++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1.subList(w, avgMov_1.size()));
                                                            avgMov_1_1.add(computeMovingAverage(subList_Ay));
                                                        }


                                                        // third pass: full windows
                                                        for (int q = 0; q < 2533; q++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1_1.subList(q, q + 100));
                                                            avgMov_1_2.add(computeMovingAverage(subList_Ay));
                                                        }
                                                        // third pass: shrinking windows for the ending values
                                                        for (int w1 = 2533; w1 < avgMov_1_1.size(); w1++) {
                                                            ArrayList<Double> subList_Ay = new ArrayList(avgMov_1_1.subList(w1, avgMov_1_1.size()));
                                                            avgMov_1_2.add(computeMovingAverage(subList_Ay));
                                                        }

                                                        // Storing the last 131 elements first

                                                        for (int yz = avgMov_1_2.size() - 131; yz < avgMov_1_2.size(); yz++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(yz));
                                                        }
                                                        // Storing remaining elements

                                                        for (int zy = 0; zy < avgMov_1_2.size() - 131; zy++) {
                                                            zero_phase_shift_1.add(avgMov_1_2.get(zy));
                                                        }

                                                        for (int uv = 131; uv < zero_phase_shift_1.size(); uv++) {
                                                            filtered_1.add(reduced_lead_1.get(uv) - zero_phase_shift_1.get(uv));
                                                        }

                                                        chart1.clearValues();
                                                        convolve_value_buffer=convolve(filtered_1,Filter,FilLen,outputLength);

                                                        if(convolve_value_1.size()==0) {
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        else {
                                                            convolve_value_1.clear();
                                                            chart1.clearValues();
                                                            convolve_value_1.addAll(convolve_value_buffer);
                                                        }
                                                        notch_value_buffer=NotchFilter_Lead12.notchfilter_lead12((ArrayList<Double>) convolve_value_1,outputLength);
                                                        if(notch_value_1.size()==0) {

                                                            notch_value_1.addAll(notch_value_buffer);
                                                        }
                                                        else {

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
                                                        // Carry the stored samples over to the next window for continuity
                                                        for(int xy = 0; xy < stored_lead_1.size(); xy++) {
                                                            array_lead_test_1.add(stored_lead_1.get(xy));

                                                        }
                                                        stored_lead_1.clear();


                                                    }
                                                } catch (Exception e) {
                                                }


                                            }



                                    }

                                }
                                // As in the first branch, the next pass resumes after the last
                                // packet counted here.
                                graph12lead_6.this.count1 = Service_data.graph.get(Service_data.key).size();

                            }
                            else{
                                if(recivedData.size()==0) {
                                    dataAlert_12_Lead_6.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }



                }
            }                        
        };


        // Runs until runFlag is false. Each pass starts a short thread to post any disconnect
        // layout, queues the parser if ThreadFlag1 is set, and draws a finished window when one is
        // ready. When no window is ready, the pass ends at once and the next one begins.
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                while (runFlag) {




                    Thread uithread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is checked again when the post runs, since the
                                        // parser may have cleared it in between. The layout then
                                        // replaces the chart until a data packet brings the chart
                                        // back.
                                        if (Cable_Disconnect_Flag) {
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_6.setVisibility(View.GONE);
                                            text_mV_12lead_6.setVisibility(View.GONE);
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
                                        // Same re-check for the electrode layout, which hides the
                                        // chart and the cable layout.
                                        if(Electrode_Disconnect_Flag){
                                            chart1.clearValues();
                                            chart1.fitScreen();
                                            layout_secs_12lead_6.setVisibility(View.GONE);
                                            text_mV_12lead_6.setVisibility(View.GONE);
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

                    uithread.start();

                    // runOnUiThread only queues the parser, so this thread does not wait for it to
                    // finish.
                    if (graph12lead_6.ThreadFlag1)
                        runOnUiThread(runnable1);

                    try {

                        List<Double> window_1 = null;
                        // Copying and clearing under the list's lock hands the window over in one
                        // step, so the parser can store the next window while this one is drawn.
                        synchronized (notch_value_1) {
                            if (notch_value_1.size() == 2500) {
                                window_1 = new ArrayList<Double>(notch_value_1);
                                notch_value_1.clear();
                            }
                        }
                        if (window_1 != null) {
                            // Every point is drawn as its height above the window minimum, so the
                            // lowest point sits at 0.
                            lead_min_test_1 = Collections.min(window_1);
                            for(int i=0;i<2500;i++) {
                                if (runFlag && window_1.size() != 0) {
                                    if (window_1.get(i) != null) {
                                        // The height is never below 0, so only the < 4 bound can
                                        // reject a point. For example, with a minimum of -1.2 a
                                        // value of 0.3 is drawn at 1.5. A point 4 or more above
                                        // the minimum drops the rest of the window: the list is
                                        // cleared, later indices fail the size check, and the
                                        // toast is shown.
                                        if ((window_1.get(i) - lead_min_test_1) < 4 && (window_1.get(i) - lead_min_test_1) > -1) {
                                            // A final copy per point, because each post runs later
                                            // on the UI thread.
                                            final double point_1 = window_1.get(i) - lead_min_test_1;
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addEntry1(point_1);
                                                    } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException npe) {

                                                    }
                                                }
                                            });
                                        } else {
                                            window_1.clear();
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

                                // The 3 ms pause per index, taken even for skipped points,
                                // stretches a window over at least 2500 × 3 = 7500 ms. It is also
                                // where an interrupt from onPause or feedMultiple1 takes effect.
                                Thread.sleep(3);
                            }

                            // Taken out before drawing, so the same window is not drawn twice.
                            window_1.clear();
                            // Posted after all of this window's points, so it runs after them on
                            // the UI thread, and the next window is drawn again from x = 0.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    convolve_value_1.clear();
                                    chart1.clearValues();
                                }
                            });
                        }



                    } catch (InterruptedException e) {
                        // An interrupt ends only the current window; the while test decides
                        // whether the loop goes on.
                        e.printStackTrace();
                    }catch (IndexOutOfBoundsException e){

                    }


                }
            }

        });
        thread1.start();
    }

    /**
     * Minimum of the window being drawn; only the loop thread writes it.
     */
    Double lead_min_test_1;

    /**
     * Interrupting cuts a 3 ms sleep short, and with runFlag already false the loop exits at its
     * next test.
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
     * The join waits on the UI thread for the old loop to exit, so two loops never run together.
     * If the pause came before the 10-second delayed start, thread1 is still null, nothing starts
     * here, and the delayed start runs the loop later. If that start ran during the pause, its
     * loop saw runFlag false and ended, and a fresh loop starts here.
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
     * Only runFlag is always cleared; the static ThreadFlag1 depends on which instance is ending.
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
     * Warm-up store for the first 24 samples after a reset. Nothing here draws from it.
     */
    ArrayList<Double> array_lead_1 = new ArrayList<Double>();
    /**
     * Text flag that is "false" during warm-up and "true" afterwards, compared with equals.
     */
    String Lead_1_minimum = "false";
    /**
     * super.onBackPressed finishes this screen first. The service is then stopped and MenuPage
     * opened, with both flags cleared so the loop and the parser end.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(graph12lead_6.this, Service_data.class);
        stopService(i);
        runFlag = false;
        ThreadFlag1 = false;
        Intent intentt = new Intent(graph12lead_6.this, MenuPage.class);
        startActivity(intentt);
    }

    /**
     * Valid-mode convolution: output i is the sum over j of signal[i + j] × kernel[kernelLength -
     * 1 - j]. The signal must therefore hold at least outputLength + kernelLength - 1 values, or
     * get throws. With the 0.25, 0.5, 0.25 kernel and inputs 1, 2, 3, output 0 is 0.25 + 1.0 +
     * 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> signal, double[] kernel,int kernelLength,int outputLength) {

        List<Double> result=new ArrayList();
        for (int i = 0; i < outputLength; i++)
        {
            double temp=0;
            for(int j = 0; j < kernelLength; j++)
            {
                temp=temp+signal.get(i+j)*kernel[kernelLength-1-j];
            }
            result.add(i,temp);
        }


        return result;
    }


    /**
     * Scans the services that ActivityManager reports as running and matches each one by its fully
     * qualified class name. The report button uses this to start Service_BatteryAlert only when it
     * is not already listed.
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
