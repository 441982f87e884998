/*
 * Shows three ECG leads live on one scrolling line chart, fed from strings that Service_data
 * collects under the key "All_3_Lead". A loop thread, started 15 seconds after onCreate, posts a
 * parser to the UI thread. The parser reads new strings from count1 onward, sets the disconnect
 * flags and appends scaled rows to three test lists. When those lists reach 6334 samples,
 * All3LeadBaseline smooths, baseline-corrects, convolves and notch-filters them into 5940 values
 * per lead, which the loop plots with fixed offsets and then clears. Both threads lock on the
 * activity, and runFlag plus the shared ThreadFlags stop or restart the loop.
 */
package com.example.heart_tarang.Multiple_Chart;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.components.AxisBase;
import com.example.heart_tarang.charting.components.Legend;
import com.example.heart_tarang.charting.components.XAxis;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.formatter.IAxisValueFormatter;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;
import com.example.heart_tarang.charting.utils.ColorTemplate;
import com.example.heart_tarang.graph3lead.graph3lead_1;
import com.example.heart_tarang.graph3lead.graph3lead_2;
import com.example.heart_tarang.graph3lead.graph3lead_3;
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
 * onCreate wires the chart and buttons and calls addListenerOnButton to reset the buffers and
 * enable parsing. A 15-second delayed post then starts feedMultiple1. The data-alert OK button,
 * Back, the lead buttons and the report button (when space allows) all clear runFlag and the
 * ThreadFlags before leaving, so the loop thread ends after its current pass.
 */
public class All3LeadGraph extends Activity {

    /**
     * Shared by every screen of this kind: addListenerOnButton sets all three true, and they are
     * set false before leaving. Within this class only ThreadFlag1 is read, and it gates both the
     * parser and the baseline call in the loop.
     */
    public static Boolean ThreadFlag1 = false;
    public static Boolean ThreadFlag2 = false;
    public static Boolean ThreadFlag3 = false;
    /** The newest of these screens, set in onCreate: only it clears the shared ThreadFlags. */
    private static All3LeadGraph newest;

    /**
     * One chart holds three datasets, one per lead. The draw loop adds offsets of 6, 3 and 0, so
     * the leads stack at the I, II and III labels of the 0–9 left axis.
     */
    private LineChart chart3_1_no_subs_all_3_lead;
    private AVLoadingIndicatorView avi;
    LinearLayout LinearLayout_avi_no_subs_all_3_lead;
    public Button report_btn_no_subs_all_3_lead;

    RadioButton Lead3_1_no_subs_all, Lead3_2_no_subs_all, Lead3_3_no_subs_all, Lead3_no_subs_all;

    LinearLayout electrode_disconnected_layout_no_subs_all_3_lead, cable_disconnected_layout_no_subs_all_3_lead;
    ImageView ImageView_electrode_disconnected_layout_no_subs_all_3_lead;
    TextView TextView_electrode_disconnected_layout_no_subs_all_3_lead;

    CardView dataAlertAll_3_Lead;
    Button dataAlertOkBtnAll_3_Lead;

    Toast toast;

    Handler mHandler;

    /**
     * Scratch total reused by computeMovingAverage; it is reset at the start of each call and
     * holds only that call's sum.
     */
    double sum;

    /**
     * Outputs of NotchFilter_Lead3 for the current block, copied into notch_value_* and then
     * cleared.
     */
    List<Double> notch_value_buffer_1 = new ArrayList();
    List<Double> notch_value_buffer_2 = new ArrayList();
    List<Double> notch_value_buffer_3 = new ArrayList();
    /**
     * Per-lead block of filtered values waiting to be drawn. The loop draws only when all three
     * hold exactly 5940 and empties them afterwards, which also marks the block as consumed.
     */
    List<Double> notch_value_1 = new ArrayList();
    List<Double> notch_value_2 = new ArrayList();
    List<Double> notch_value_3 = new ArrayList();

    /**
     * Minimum of each lead's current block, subtracted so each trace starts at its offset on the
     * axis rather than below it.
     */
    Double lead_min_test_1, lead_min_test_2, lead_min_test_3;

    /**
     * The parser sets these on the UI thread from 'd' and 'c' frames and clears them on 's'
     * frames; the watcher thread started on each loop pass reads them to decide whether to show
     * the disconnect layout.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    /**
     * Keeps the loop thread running. It is set true in onCreate and onResume and cleared before
     * leaving the screen, in onPause and in onDestroy.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Loop thread created by feedMultiple1; onPause interrupts it and onResume joins it before a
     * new one is started.
     */
    private Thread thread1;
    /**
     * Last chest-electrode code taken from a data frame. It starts empty, so the first "0000"
     * frame calls Clear_Old_Records; this class only ever sets it to "0000", so later frames skip
     * that reset.
     */
    String Chest_Electrode_Placed = "";

    /**
     * Raw ';'-separated rows of the current block as received, capped at 6334 and cleared when the
     * block is processed or discarded.
     */
    public ArrayList<String> all_3_lead_unfiltered_data = new ArrayList<>();

    List<Double> convolve_value_buffer_1 = new ArrayList();
    List<Double> convolve_value_buffer_2 = new ArrayList();
    List<Double> convolve_value_buffer_3 = new ArrayList();
    /**
     * Three-tap kernel used by convolve. Its taps sum to 1, so a constant input passes unchanged:
     * 0.25·2 + 0.5·2 + 0.25·2 = 2.
     */
    double[] Filter = {0.25, 0.50, 0.25};
    int FilLen = 3;
    /**
     * Samples per lead in each drawn block. convolve reads up to index outputLength + FilLen − 2,
     * so its input needs at least 5942 values, which is exactly what All3LeadBaseline produces.
     */
    int outputLength_lead_3 = 5940;
    List<Double> convolve_value_1 = new ArrayList();
    List<Double> convolve_value_2 = new ArrayList();
    List<Double> convolve_value_3 = new ArrayList();

    /**
     * Savitzky–Golay window of 32 samples left and 32 right with a degree-1 polynomial.
     * All3LeadBaseline drops 32 samples at each end of the smoothed block to match nl and nr.
     */
    int nl = 32, nr = 32, degree = 1;
    SGFilter sgFilter;

    String[] YAxisLables = {"0", "1", "2", "3", "4"};

    List<Double> graph_list_1 = new ArrayList();
    List<Double> graph_list_2 = new ArrayList();
    List<Double> graph_list_3 = new ArrayList();

    ArrayList<Double> array_lead_1 = new ArrayList<>();
    ArrayList<Double> array_lead_2 = new ArrayList<>();
    ArrayList<Double> array_lead_3 = new ArrayList<>();

    /**
     * Samples carried from one block into the next. All3LeadBaseline fills these with 64 raw
     * samples per lead and, at the end of the call, moves them back into the emptied test lists.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> stored_lead_2 = new ArrayList<>();
    ArrayList<Double> stored_lead_3 = new ArrayList<>();
    int stored_count1 = 0, stored_count2 = 0, stored_count3 = 0;

    /**
     * Final baseline rotated right by 328 positions, so the subtraction at index i reads the
     * baseline value from index i − 328.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_2 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_3 = new ArrayList<>();
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_2 = new ArrayList<>();
    ArrayList<Double> reduced_lead_3 = new ArrayList<>();
    /**
     * Second and third moving-average passes: avgMov_n_1 averages avgMov_n, and avgMov_n_2
     * averages avgMov_n_1, each over 250-sample windows.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<>();
    ArrayList<Double> avgMov_2_1 = new ArrayList<>();
    ArrayList<Double> avgMov_2_2 = new ArrayList<>();
    ArrayList<Double> avgMov_3_1 = new ArrayList<>();
    ArrayList<Double> avgMov_3_2 = new ArrayList<>();
    /**
     * Savitzky–Golay output of each lead with 32 samples trimmed at each end, which leaves 6270
     * values for a 6334-sample result; the first moving-average pass runs over it.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<>();
    ArrayList<Double> sgTrend_2 = new ArrayList<>();
    ArrayList<Double> sgTrend_3 = new ArrayList<>();
    ArrayList<Double> filtered_1 = new ArrayList<>();
    ArrayList<Double> filtered_2 = new ArrayList<>();
    ArrayList<Double> filtered_3 = new ArrayList<>();
    ArrayList<Double> avgMov_1 = new ArrayList<>();
    ArrayList<Double> avgMov_2 = new ArrayList<>();
    ArrayList<Double> avgMov_3 = new ArrayList<>();

    /**
     * Collecting lists for the current block, one scaled value per lead per row. Reaching 6334
     * entries triggers All3LeadBaseline, and a size mismatch at that point discards the block.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<>();
    ArrayList<Double> array_lead_test_2 = new ArrayList<>();
    ArrayList<Double> array_lead_test_3 = new ArrayList<>();
    /**
     * Number of entries of the shared received list already parsed. Zero means parsing starts from
     * the first entry; after each non-empty pass it becomes the list's size, so the next pass
     * reads only what arrived since.
     */
    int count1 = 0;

    /**
     * Builds the screen, configures the chart and axes, resets the buffers through
     * addListenerOnButton, and schedules the loop to start after 15 seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this instance as the newest, so onDestroy of an older instance leaves the shared
        // ThreadFlags alone.
        newest = this;
        setContentView(R.layout.all3_lead_graph);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // Created on the UI thread, so runnables that watcher threads post to it run on the UI
        // thread, where views may be changed.
        mHandler = new Handler();
        // Set before the loop exists, so the loop started by the delayed post runs, and so onPause
        // treats this screen as running even before that post fires.
        runFlag = true;

        // One filter object serves all three leads of every block; All3LeadBaseline passes freshly
        // computed coefficients on each smooth call.
        sgFilter = new SGFilter(nl, nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        dataAlertAll_3_Lead = findViewById(R.id.dataAlertAll_3_Lead);
        dataAlertOkBtnAll_3_Lead = findViewById(R.id.dataAlertOkBtnAll_3_Lead);
        // The card appears when the received list is empty. OK stops the loop, stops Service_data
        // and opens MenuPage, the same steps as onBackPressed except that this screen is not
        // finished here.
        dataAlertOkBtnAll_3_Lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                runFlag = false;
                Intent service = new Intent(All3LeadGraph.this, Service_data.class);
                stopService(service);
                Intent intent = new Intent(All3LeadGraph.this, MenuPage.class);
                startActivity(intent);
            }
        });

        chart3_1_no_subs_all_3_lead = (LineChart) findViewById(R.id.chart3_1_no_subs_all_3_lead);

        LinearLayout_avi_no_subs_all_3_lead = findViewById(R.id.LinearLayout_avi_no_subs_all_3_lead);
        Lead3_1_no_subs_all = findViewById(R.id.Lead3_1_no_subs_all);
        Lead3_2_no_subs_all = findViewById(R.id.Lead3_2_no_subs_all);
        Lead3_3_no_subs_all = findViewById(R.id.Lead3_3_no_subs_all);
        Lead3_no_subs_all = findViewById(R.id.Lead3_no_subs_all);
        // This screen's own option starts checked; the other three options open the single-lead
        // screens.
        Lead3_no_subs_all.setChecked(true);

        // Leaves for the Lead 1 screen. The flags are cleared first so the loop thread ends after
        // its current pass, and the chart and drawing lists are emptied so no partial block
        // remains.
        Lead3_1_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                runFlag = false;
                chart3_1_no_subs_all_3_lead.clearValues();
                graph_list_1.clear();
                graph_list_2.clear();
                graph_list_3.clear();
                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                // Starts Service_BatteryAlert only when isMyServiceRunning does not find it among
                // the running services.
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent intent = new Intent(All3LeadGraph.this, Service_BatteryAlert.class);
                    startService(intent);
                }
                // Empties the Service_data lists shared with the next screen, so that screen
                // begins from fresh data rather than what this screen received.
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();
                Intent intent = new Intent(All3LeadGraph.this, graph3lead_1.class);
                intent.putExtra("Lead_1", "Lead 1");
                startActivity(intent);
            }
        });

        // Same teardown as the Lead 1 button, then opens graph3lead_2 with the "Lead_2" extra.
        Lead3_2_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                runFlag = false;
                chart3_1_no_subs_all_3_lead.clearValues();
                graph_list_1.clear();
                graph_list_2.clear();
                graph_list_3.clear();
                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent intent = new Intent(All3LeadGraph.this, Service_BatteryAlert.class);
                    startService(intent);
                }
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();
                Intent intent = new Intent(All3LeadGraph.this, graph3lead_2.class);
                intent.putExtra("Lead_2", "Lead 2");
                startActivity(intent);
            }
        });

        // Same teardown as the Lead 1 button, then opens graph3lead_3 with the "Lead_3" extra.
        Lead3_3_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                runFlag = false;
                chart3_1_no_subs_all_3_lead.clearValues();
                graph_list_1.clear();
                graph_list_2.clear();
                graph_list_3.clear();
                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent intent = new Intent(All3LeadGraph.this, Service_BatteryAlert.class);
                    startService(intent);
                }
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();
                Intent intent = new Intent(All3LeadGraph.this, graph3lead_3.class);
                intent.putExtra("Lead_3", "Lead 3");
                startActivity(intent);
            }
        });

        ImageView_electrode_disconnected_layout_no_subs_all_3_lead = findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_3_lead);
        TextView_electrode_disconnected_layout_no_subs_all_3_lead = findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_3_lead);

        electrode_disconnected_layout_no_subs_all_3_lead = findViewById(R.id.electrode_disconnected_layout_no_subs_all_3_lead);
        cable_disconnected_layout_no_subs_all_3_lead = findViewById(R.id.cable_disconnected_layout_no_subs_all_3_lead);

        Intent intent = getIntent();
        // The "indicator" extra chooses the loading animation shown during the 15-second start
        // delay.
        String indicator = intent.getStringExtra("indicator");
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_no_subs_all_3_lead);
        avi.setIndicator(indicator);

        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        report_btn_no_subs_all_3_lead = findViewById(R.id.report_btn_no_subs_all_3_lead);

        chart3_1_no_subs_all_3_lead.setEnabled(true);
        chart3_1_no_subs_all_3_lead.setTouchEnabled(true);
        chart3_1_no_subs_all_3_lead.setDragEnabled(true);
        chart3_1_no_subs_all_3_lead.setScaleEnabled(true);
        chart3_1_no_subs_all_3_lead.setDrawGridBackground(false);
        chart3_1_no_subs_all_3_lead.setPinchZoom(true);

        // set an alternative background color
        chart3_1_no_subs_all_3_lead.setBackgroundColor(Color.WHITE);

        // An empty LineData is set now, so addEntry1 always finds data and creates its three
        // datasets on the first call.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart3_1_no_subs_all_3_lead.setData(data);

        chart3_1_no_subs_all_3_lead.getLegend().setEnabled(false);
        chart3_1_no_subs_all_3_lead.getDescription().setEnabled(false);
        chart3_1_no_subs_all_3_lead.setDrawMarkers(false);

        Legend l = chart3_1_no_subs_all_3_lead.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        // The X axis spans exactly one block of 5940 samples and draws grid lines but no labels or
        // axis line.
        XAxis xl = chart3_1_no_subs_all_3_lead.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(5940f);
        xl.setGranularity(594f);
        xl.setLabelCount(15);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);
        xl.setDrawLabels(false);

        // Left axis from 0 to 9 in steps of 1. MyAxisValueFormatter names only 6, 3 and 0, which
        // match the lead offsets; the right axis is hidden.
        YAxis leftAxis = chart3_1_no_subs_all_3_lead.getAxisLeft();
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(9f);
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(9);

        YAxis rightAxis = chart3_1_no_subs_all_3_lead.getAxisRight();
        rightAxis.setEnabled(false);

        // display avi first
        LinearLayout_avi_no_subs_all_3_lead.setVisibility(View.VISIBLE);
        // Waits 15 seconds with the loading indicator shown, then starts the loop and hides the
        // indicator. If onPause and onResume happen first, this post is still what starts the
        // loop.
        LinearLayout_avi_no_subs_all_3_lead.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedMultiple1();
                LinearLayout_avi_no_subs_all_3_lead.setVisibility(View.GONE);
            }
        }, 15000);

        toast = Toast.makeText(All3LeadGraph.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();

        // Checks free space before opening the report screen. Only with at least 100 MB free does
        // it tear down the loop and leave.
        report_btn_no_subs_all_3_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

                // Free bytes are block size times available blocks, then divided by 1048576 to
                // give whole MB. For example, 20000 blocks of 4096 bytes is 81,920,000 bytes,
                // which is 78 MB after integer division, so the dialog is shown.
                long availSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                availSpace = availSpace / 1048576;

                // 1048576 Bytes = 1MB
                // Set Phone Memory MB condition below
                if (availSpace < 100) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(All3LeadGraph.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    // Same teardown as the lead buttons, then opens ECGReportDataCollection.
                    ThreadFlag1 = false;
                    ThreadFlag2 = false;
                    ThreadFlag3 = false;
                    runFlag = false;
                    chart3_1_no_subs_all_3_lead.clearValues();
                    graph_list_1.clear();
                    graph_list_2.clear();
                    graph_list_3.clear();
                    convolve_value_1.clear();
                    convolve_value_2.clear();
                    convolve_value_3.clear();
                    notch_value_1.clear();
                    notch_value_2.clear();
                    notch_value_3.clear();
                    if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                        Intent intent = new Intent(All3LeadGraph.this, Service_BatteryAlert.class);
                        startService(intent);
                    }
                    Service_data.unfiltered_data.clear();
                    Service_data.square_unfiltered_data.clear();
                    Service_data.Current_Array_All_Lead.clear();
                    Intent intent = new Intent(All3LeadGraph.this, ECGReportDataCollection.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Arithmetic mean of the list, returned as a float, so callers storing it in a double keep
     * only float precision. For example, [1.0, 2.0, 3.0, 4.0] sums to 10.0 and returns 2.5.
     */
    float computeMovingAverage(ArrayList<Double> values) {
        sum = 0.0;
        for(int n = 0; n < values.size(); n++) {
            sum += values.get(n);
        }

        // An empty list gives 0.0 / 0, which is NaN in double arithmetic. The callers in
        // All3LeadBaseline never pass an empty window, because each tail window ends at the list's
        // end and starts before it.
        double avg = sum / values.size();
        return ((float) avg);
    }

    /**
     * Resets every per-block buffer and the parse position, registers the "All_3_Lead" key in
     * Service_data, and then enables the ThreadFlags. onCreate calls it once, before the loop
     * thread starts.
     */
    public void addListenerOnButton() {

        notch_value_buffer_1.clear();
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        graph_list_1.clear();
        graph_list_2.clear();
        graph_list_3.clear();
        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_count1 = 0; stored_count2 = 0; stored_count3 = 0;
        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        all_3_lead_unfiltered_data.clear();
        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();

        Service_data.bytes = new byte[1];
        Service_data.bytes[0] = 0x0D;
        // Parsing restarts at the first entry of the shared list.
        count1 = 0;
        Service_data.Key_All_Lead = "All_3_Lead";
        TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
        t.setText("");

        // If the key already has a list, Count_All_Lead takes its size. Otherwise an empty list is
        // registered, so the parser's get() returns a list rather than null.
        if(Service_data.graph_All_Lead.containsKey(Service_data.Key_All_Lead)){
            Service_data.Count_All_Lead = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
        }
        else{
            Service_data.Count_All_Lead = 0;
            ArrayList<String> all_lead = new ArrayList<String>();
            Service_data.graph_All_Lead.put(Service_data.Key_All_Lead, all_lead);
        }
        // The flags are enabled last, after every buffer is empty, so the parser starts from a
        // cleared state.
        ThreadFlag1 = true;
        ThreadFlag2 = true;
        ThreadFlag3 = true;
    }

    /**
     * Appends one point to each lead's dataset: y to set 0, x to set 1 and z to set 2. Each
     * point's x index is that set's current entry count. The draw loop calls this on the UI thread
     * through runOnUiThread.
     */
    private void addEntry1(double y, double x, double z){

        LineData data = chart3_1_no_subs_all_3_lead.getData();
        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);
            ILineDataSet set1 = data.getDataSetByIndex(1);
            ILineDataSet set2 = data.getDataSetByIndex(2);

            // When any of the three sets is missing, as on the first call, three new sets are
            // created and added together so that indices 0 to 2 exist.
            if (set == null || set1 == null || set2 == null) {
                set = createSet();
                set1 = createSet();
                set2 = createSet();
                data.addDataSet(set);
                data.addDataSet(set1);
                data.addDataSet(set2);
            }

            // Each value passes through String.valueOf and Float.parseFloat, which gives the float
            // nearest the double. Using the entry count as x places the new point right after the
            // last one.
            data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(y))), 0);
            data.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(x))), 1);
            data.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(z))), 2);
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart3_1_no_subs_all_3_lead.notifyDataSetChanged();

            // limit the number of visible entries
            chart3_1_no_subs_all_3_lead.setVisibleXRangeMinimum(5940);
            // A minimum and maximum of 5940 fix the visible window at one block's width, matching
            // the X axis range.
            chart3_1_no_subs_all_3_lead.setVisibleXRangeMaximum(5940);

            // move to the latest entry
            chart3_1_no_subs_all_3_lead.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Builds a line dataset on the left axis: holo blue, width 2, small circles and no value
     * labels. All three leads get this same styling, so only their offsets tell them apart.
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
     * Starts the loop thread. Each pass starts a watcher thread for the disconnect display, posts
     * the parser to the UI thread, runs All3LeadBaseline when a block is full, and draws a ready
     * block of 5940 points per lead.
     */
    private void feedMultiple1(){

        // Interrupts any previous loop thread. That ends it only if runFlag is already false (see
        // the catch around the draw sleep); on the onResume path the old thread has already been
        // joined.
        if (thread1 != null){
            thread1.interrupt();
        }

        // Parser run on the UI thread. It reads the shared list, updates the disconnect flags, the
        // battery text and the visibility of the chart and layouts, and appends data rows to the
        // test lists. Both branches below do the same per-entry work; the second starts at count1
        // and returns when nothing new has arrived.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                // Locks the activity so the parser never runs at the same time as All3LeadBaseline
                // on the loop thread, which reads and clears the same lists.
                synchronized (All3LeadGraph.this) {
                if(ThreadFlag1) {

                    if(count1 == 0){
                        String token = ",";
                        try {
                            ArrayList<String> received_data = new ArrayList<>();
                            // received_data is the list stored in Service_data, not a copy; the
                            // ArrayList created on the previous line is discarded. A missing key
                            // gives null, whose size() throws; the outer catch swallows that and
                            // leaves count1 unchanged.
                            received_data = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);

                            if (received_data.size() != 0) {
                                dataAlertAll_3_Lead.setVisibility(View.GONE);
                                for (int m = 0; m < received_data.size(); m++) {
                                    // The checks run in the order 'd', 'c', 's'. An entry
                                    // containing 'd' is therefore treated as an electrode
                                    // disconnect even if it also contains 'c' or 's'.
                                    if (received_data.get(m).contains("d")) {
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = true;
                                        try {
                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText(Service_data.Device_Battery_Value);
                                            } else {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText("");
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    else if (received_data.get(m).contains("c")) {
                                        // Cable disconnect. The two flags are always set as a
                                        // pair, so at most one of them is true.
                                        Cable_Disconnect_Flag = true;
                                        Electrode_Disconnect_Flag = false;
                                        try {
                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText(Service_data.Device_Battery_Value);
                                            } else {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText("");
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    else if (received_data.get(m).contains("s")) {
                                        // A data frame clears both flags and shows the chart
                                        // again.
                                        Cable_Disconnect_Flag = false;
                                        Electrode_Disconnect_Flag = false;
                                        chart3_1_no_subs_all_3_lead.setVisibility(View.VISIBLE);
                                        electrode_disconnected_layout_no_subs_all_3_lead.setVisibility(View.GONE);
                                        cable_disconnected_layout_no_subs_all_3_lead.setVisibility(View.GONE);

                                        String received_string = received_data.get(m);
                                        // A data frame is "<rows>s<...>p<field>...". The rows
                                        // before 's' are ';'-separated, and each row holds three
                                        // ','-separated lead values. If nothing follows 's',
                                        // the frame stores nothing and the pass continues.
                                        String[] arr1 = received_string.split("s");
                                        String[] arr2 = arr1.length > 1 ? arr1[1].split("p") : new String[0];
                                        try {
                                            if (!Service_data.Device_Battery_Value.equals("")) {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText(Service_data.Device_Battery_Value);
                                            } else {
                                                TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                t.setText("");
                                            }
                                        } catch (Exception e) {
                                        }
                                        try {
                                            // Only frames whose field after 'p' is exactly "0000"
                                            // are stored; all others are skipped. A frame with no
                                            // 'p' part, or nothing after 's', makes arr2[1] throw,
                                            // and the catch below absorbs it.
                                            if (!arr2[1].equals("")) {
                                                if (arr2[1].equals("0000")) {
                                                    try {
                                                        // Clear_Old_Records runs when the stored code
                                                        // differs from "0000"; because the field starts
                                                        // empty, that happens on the first accepted frame.
                                                        if (!Chest_Electrode_Placed.equals("0000")) {
                                                            Clear_Old_Records();
                                                        }
                                                        Chest_Electrode_Placed = "0000";
                                                        // Rows are split on ';'. Once
                                                        // all_3_lead_unfiltered_data holds 6334 rows, the
                                                        // remaining rows of this frame are dropped.
                                                        String[] arr = arr1[0].split(";");
                                                        for (int k = 0; k < arr.length; k++) {
                                                            if (all_3_lead_unfiltered_data.size() < 6334) {
                                                                all_3_lead_unfiltered_data.add(arr[k]);
                                                                String[] newArray = arr[k].split(token);
                                                                double[] fields = new double[3];
                                                                try {
                                                                    for (int f = 0; f < 3; f++) {
                                                                        // For example, the row "1200,800,-300" gives 1.2,
                                                                        // 0.8 and -0.3. Any fields after the third are
                                                                        // ignored.
                                                                        fields[f] = Double.valueOf(newArray[f]) * 0.001;
                                                                    }
                                                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                                                                    // A row that fails to parse is taken back out, so
                                                                    // all_3_lead_unfiltered_data keeps only parsable
                                                                    // rows.
                                                                    all_3_lead_unfiltered_data.remove(all_3_lead_unfiltered_data.size() - 1);
                                                                    continue;
                                                                }
                                                                if ((array_lead_test_1.size() < 6334) && (array_lead_test_2.size() < 6334) && (array_lead_test_3.size() < 6334)) {
                                                                    // Raw values are scaled by 0.001. A row with fewer
                                                                    // than three comma fields, or a non-numeric field,
                                                                    // was skipped above, so all three leads grow together.
                                                                    array_lead_test_1.add(fields[0]);
                                                                    array_lead_test_2.add(fields[1]);
                                                                    array_lead_test_3.add(fields[2]);
                                                                }
                                                                // The three lists grow together, so unequal sizes at
                                                                // 6334 are unexpected. The whole block is then
                                                                // discarded rather than passed on with leads out of
                                                                // step.
                                                                if (array_lead_test_1.size() == 6334) {
                                                                    if (array_lead_test_2.size() == 6334) {
                                                                        if (array_lead_test_3.size() != 6334) {
                                                                            all_3_lead_unfiltered_data.clear();
                                                                            array_lead_test_1.clear();
                                                                            array_lead_test_2.clear();
                                                                            array_lead_test_3.clear();
                                                                        }
                                                                    } else {
                                                                        all_3_lead_unfiltered_data.clear();
                                                                        array_lead_test_1.clear();
                                                                        array_lead_test_2.clear();
                                                                        array_lead_test_3.clear();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } catch (ArrayIndexOutOfBoundsException ex) {
                                        }
                                    }
                                }
                            } else {
                                // An empty shared list shows the data alert card and leaves count1
                                // unchanged, so the next pass checks again.
                                if (received_data.size() == 0) {
                                    dataAlertAll_3_Lead.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            // Records the shared list's current size as the read position for the
                            // next pass.
                            count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                        } catch (Exception e) {
                        }
                    }
                    else{
                        // Same per-entry handling as the branch above, starting at count1 instead
                        // of 0.
                        String token = ",";
                        try {
                            ArrayList<String> received_data = new ArrayList<>();
                            received_data = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);

                            if (received_data.size() != 0) {
                                dataAlertAll_3_Lead.setVisibility(View.GONE);
                                // No entries have arrived since the last pass, so nothing is done
                                // and count1 stays as it is.
                                if(received_data.size() <= count1){
                                    return;
                                }
                                else{
                                    for (int m = count1; m < received_data.size(); m++) {
                                        if (received_data.get(m).contains("d")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = true;
                                            try {
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText(Service_data.Device_Battery_Value);
                                                } else {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText("");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        else if (received_data.get(m).contains("c")) {
                                            Cable_Disconnect_Flag = true;
                                            Electrode_Disconnect_Flag = false;
                                            try {
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText(Service_data.Device_Battery_Value);
                                                } else {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText("");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        else if (received_data.get(m).contains("s")) {
                                            Cable_Disconnect_Flag = false;
                                            Electrode_Disconnect_Flag = false;
                                            chart3_1_no_subs_all_3_lead.setVisibility(View.VISIBLE);
                                            electrode_disconnected_layout_no_subs_all_3_lead.setVisibility(View.GONE);
                                            cable_disconnected_layout_no_subs_all_3_lead.setVisibility(View.GONE);

                                            String received_string = received_data.get(m);
                                            String[] arr1 = received_string.split("s");
                                            String[] arr2 = arr1.length > 1 ? arr1[1].split("p") : new String[0];
                                            try {
                                                if (!Service_data.Device_Battery_Value.equals("")) {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText(Service_data.Device_Battery_Value);
                                                } else {
                                                    TextView t = (TextView) findViewById(R.id.battery_no_subs_all_3_lead);
                                                    t.setText("");
                                                }
                                            } catch (Exception e) {
                                            }
                                            try {
                                                if (!arr2[1].equals("")) {
                                                    if (arr2[1].equals("0000")) {
                                                        try {
                                                            if (!Chest_Electrode_Placed.equals("0000")) {
                                                                Clear_Old_Records();
                                                            }
                                                            Chest_Electrode_Placed = "0000";
                                                            String[] arr = arr1[0].split(";");
                                                            for (int k = 0; k < arr.length; k++) {
                                                                if (all_3_lead_unfiltered_data.size() < 6334) {
                                                                    all_3_lead_unfiltered_data.add(arr[k]);
                                                                    String[] newArray = arr[k].split(token);
                                                                    double[] fields = new double[3];
                                                                    try {
                                                                        for (int f = 0; f < 3; f++) {
                                                                            fields[f] = Double.valueOf(newArray[f]) * 0.001;
                                                                        }
                                                                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                                                                        all_3_lead_unfiltered_data.remove(all_3_lead_unfiltered_data.size() - 1);
                                                                        continue;
                                                                    }
                                                                    if ((array_lead_test_1.size() < 6334) && (array_lead_test_2.size() < 6334) && (array_lead_test_3.size() < 6334)) {
                                                                        array_lead_test_1.add(fields[0]);
                                                                        array_lead_test_2.add(fields[1]);
                                                                        array_lead_test_3.add(fields[2]);
                                                                    }
                                                                    if (array_lead_test_1.size() == 6334) {
                                                                        if (array_lead_test_2.size() == 6334) {
                                                                            if (array_lead_test_3.size() != 6334) {
                                                                                all_3_lead_unfiltered_data.clear();
                                                                                array_lead_test_1.clear();
                                                                                array_lead_test_2.clear();
                                                                                array_lead_test_3.clear();
                                                                            }
                                                                        } else {
                                                                            all_3_lead_unfiltered_data.clear();
                                                                            array_lead_test_1.clear();
                                                                            array_lead_test_2.clear();
                                                                            array_lead_test_3.clear();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            } catch (ArrayIndexOutOfBoundsException ex) {
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (received_data.size() == 0) {
                                    dataAlertAll_3_Lead.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                        } catch (Exception e) {
                        }
                    }
                }
                }
            }
        };

        // The loop thread. While runFlag is true, each pass runs the steps below in order; the
        // only pause within a pass is the 2 ms sleep between drawn points.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    // Each pass starts a new short-lived thread. It checks the disconnect flags
                    // and, if one is set, posts the display update to the UI thread through
                    // mHandler.
                    Thread uithread1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Electrode_Disconnect_Flag || Cable_Disconnect_Flag) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread, because a data frame may
                                        // have cleared the flags between posting and running.
                                        if (Electrode_Disconnect_Flag || Cable_Disconnect_Flag) {
                                            // Clears and hides the chart and shows the electrode
                                            // layout. A cable disconnect and an electrode
                                            // disconnect both use this layout, and the cable
                                            // layout stays hidden.
                                            chart3_1_no_subs_all_3_lead.clearValues();
                                            chart3_1_no_subs_all_3_lead.fitScreen();
                                            chart3_1_no_subs_all_3_lead.setVisibility(View.GONE);
                                            LinearLayout_avi_no_subs_all_3_lead.setVisibility(View.GONE);
                                            cable_disconnected_layout_no_subs_all_3_lead.setVisibility(View.GONE);
                                            electrode_disconnected_layout_no_subs_all_3_lead.setVisibility(View.VISIBLE);

                                            // Picks the image and text from
                                            // Service_data.Chest_Electrode_Current_Value. Codes
                                            // that differ only in their first character share a
                                            // message, except "0111", "1000" and "1111", which
                                            // each have their own. Any other code leaves the
                                            // previous image and text.
                                            if (Service_data.Chest_Electrode_Current_Value.equals("0001") || Service_data.Chest_Electrode_Current_Value.equals("1001")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0001);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT LL ELECTRODE");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0010") || Service_data.Chest_Electrode_Current_Value.equals("1010")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0010);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT LA ELECTRODE");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0011") || Service_data.Chest_Electrode_Current_Value.equals("1011")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0011);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT LA & LL ELECTRODES");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0100") || Service_data.Chest_Electrode_Current_Value.equals("1100")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0100);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT RA ELECTRODE");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0101") || Service_data.Chest_Electrode_Current_Value.equals("1101")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0101);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT RA & LL ELECTRODES");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0110") || Service_data.Chest_Electrode_Current_Value.equals("1110")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0110);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT RA & LA ELECTRODES");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("0111")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0111);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT RA, LA & LL ELECTRODES");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("1000")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_1000);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CONNECT RL ELECTRODE");
                                            } else if (Service_data.Chest_Electrode_Current_Value.equals("1111")) {
                                                ImageView_electrode_disconnected_layout_no_subs_all_3_lead.setBackgroundResource(R.drawable.ecg_limb_lead_1111);
                                                TextView_electrode_disconnected_layout_no_subs_all_3_lead.setText("CHECK CABLE CONNECTION AND ECG ELECTRODES");
                                            }

                                        }
                                    }
                                });
                            }
                        }
                    });
                    uithread1.start();

                    // Parsing and block processing happen only while ThreadFlag1 is set; when it
                    // is false, the pass still draws any ready block.
                    if (ThreadFlag1){
                        // Called from the loop thread, runOnUiThread queues the parser on the UI
                        // thread and returns without waiting. The size check below may therefore
                        // run before or after that parse.
                        runOnUiThread(runnable1);
                        synchronized (All3LeadGraph.this) {
                            if (array_lead_test_1.size() == 6334) {
                                try {
                                    // Processes a full block under the same lock as the parser. If
                                    // any step throws, Clear_Old_Records discards the block and
                                    // every intermediate list, including the carried samples.
                                    All3LeadBaseline();
                                } catch (Exception e) {
                                    Clear_Old_Records();
                                }
                            }
                        }
                    }

                    try {
                        // A block is drawn only when all three leads hold exactly 5940 values,
                        // which a successful All3LeadBaseline call leaves.
                        if(notch_value_1.size() == 5940 && notch_value_2.size() == 5940 && notch_value_3.size() == 5940){
                            // Each lead's minimum becomes its zero, so values are plotted relative
                            // to the block's lowest point.
                            lead_min_test_1 = Collections.min(notch_value_1);
                            lead_min_test_2 = Collections.min(notch_value_2);
                            lead_min_test_3 = Collections.min(notch_value_3);

                            for (int m = 0; m < 5940; m++) {
                                if (notch_value_1.size() != 0 && notch_value_2.size() != 0 && notch_value_3.size() != 0 && notch_value_1.get(m) != null &&  notch_value_2.get(m) != null && notch_value_3.get(m) != null){
                                    try{
                                        // The offsets stack the leads: lead 1 from 6, lead 2 from
                                        // 3 and lead 3 from 0. For example, a lead-1 value of 0.4
                                        // with a minimum of -0.2 is plotted at 0.4 + 0.2 + 6 =
                                        // 6.6.
                                        final double y1 = notch_value_1.get(m) - lead_min_test_1 + 6;
                                        final double x1 = notch_value_2.get(m) - lead_min_test_2 + 3;
                                        final double z1 = notch_value_3.get(m) - lead_min_test_3;
                                        // The point is added on the UI thread. Its values are
                                        // captured in final locals, so later changes to the lists
                                        // do not affect it.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addEntry1(y1, x1, z1);
                                            }
                                        });
                                        try {
                                            // Paces drawing: 5940 points at 2 ms each take at
                                            // least 11.88 seconds per block. No parse is posted
                                            // during that time, so new entries wait in the shared
                                            // list until the next pass.
                                            Thread.sleep(2);
                                        } catch (InterruptedException e) {
                                            // onPause cleared runFlag: the loop ends here, and onResume draws the block again.
                                            if (!runFlag) return;
                                            e.printStackTrace();
                                        }
                                    }
                                    catch (NullPointerException e1){

                                    }
                                    catch (ConcurrentModificationException e2){

                                    }
                                    catch (IndexOutOfBoundsException e3){

                                    }
                                }
                            }
                            // Emptying the block after drawing lets the next All3LeadBaseline call
                            // refill it and stops this block from being drawn again.
                            notch_value_1.clear();
                            notch_value_2.clear();
                            notch_value_3.clear();
                            convolve_value_1.clear();
                            convolve_value_2.clear();
                            convolve_value_3.clear();
                            graph_list_1.clear();
                            graph_list_2.clear();
                            graph_list_3.clear();
                            // Clears the chart on the UI thread so the next block is drawn on an
                            // empty chart.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chart3_1_no_subs_all_3_lead.clearValues();
                                }
                            });
                        }
                    }
                    catch (IndexOutOfBoundsException e){

                    }
                }
            }
        });
        thread1.start();
    }

    /**
     * Stops the loop only if it is running, and records that in loopPaused. The interrupt wakes
     * the draw loop's sleep, and its catch returns because runFlag is now false.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Only a loop that onPause stopped is restarted.
        if (loopPaused) {
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // Waits on the UI thread for the old loop thread to finish its current pass,
                    // so the old and new loops do not run together.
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
        // Clearing runFlag ends the feed loop after its current pass. A block that is mid-draw
        // finishes its sleeps first.
        // The ThreadFlags are shared by every screen of this kind. Only the newest clears them, so
        // an older screen that ends leaves a newer one running.
        if (newest == this) {
            newest = null;
            ThreadFlag1 = false;
            ThreadFlag2 = false;
            ThreadFlag3 = false;
        }
        runFlag = false;
    }

    /**
     * super.onBackPressed finishes this screen; the method then stops the loop and Service_data
     * and opens MenuPage.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ThreadFlag1 = false;
        ThreadFlag2 = false;
        ThreadFlag3 = false;
        runFlag = false;
        Intent service = new Intent(All3LeadGraph.this, Service_data.class);
        stopService(service);
        Intent intent = new Intent(All3LeadGraph.this, MenuPage.class);
        startActivity(intent);
    }

    /**
     * Discrete convolution that reads input_signal from index 0 to outputLen + filterLen − 2, with
     * the kernel reversed; because Filter is symmetric, the reversal changes nothing. For example,
     * inputs 1, 2, 3 give output 0 = 0.25·1 + 0.5·2 + 0.25·3 = 2.0. The input must hold at least
     * outputLen + filterLen − 1 values, or get throws IndexOutOfBoundsException.
     */
    List<Double> convolve(List<Double> input_signal,
                           double[] filter, int filterLen, int outputLen) {
        List<Double> output = new ArrayList<>();
        int i, j, M = filterLen;
        double rslt;
        for (i = 0; i < outputLen; i++) {
            rslt = 0;
            for (j = 0; j < M; j++)
                rslt += input_signal.get(i + j) * filter[M-1-j];
            // add(i, …) appends, because i always equals the list's current size.
            output.add(i, rslt);
        }
        return output;
    }

    /**
     * Turns one full block of 6334 samples per lead into 5940 drawable values. The steps are
     * Savitzky–Golay smoothing, three 250-sample moving averages of the smoothed signal as a
     * baseline, subtraction of the shifted baseline, the three-tap convolution and the notch
     * filter. It then empties all work lists and seeds the test lists with 64 carried samples. It
     * runs on the loop thread under the activity lock.
     */
    public void All3LeadBaseline(){
        // Does nothing unless all three leads are full, so a call with any list short leaves every
        // list as it is.
        if ((array_lead_test_1.size() == 6334) && (array_lead_test_2.size() == 6334) && (array_lead_test_3.size() == 6334)) {
            // Define the size of the sample arrays
            double[] _1sample = new double[array_lead_test_1.size()];
            double[] _2sample = new double[array_lead_test_2.size()];
            double[] _3sample = new double[array_lead_test_3.size()];

            for (int i = 0; i < 6334; i++) {
                _1sample[i] = array_lead_test_1.get(i);
                _2sample[i] = array_lead_test_2.get(i);
                _3sample[i] = array_lead_test_3.get(i);
            }

            // Savitzky-Golay smoothing of each lead
            double[] res = sgFilter.smooth(_1sample,
                    SGFilter.computeSGCoefficients(nl, nr, degree));

            double[] res1 = sgFilter.smooth(_2sample,
                    SGFilter.computeSGCoefficients(nl, nr, degree));

            double[] res2 = sgFilter.smooth(_3sample,
                    SGFilter.computeSGCoefficients(nl, nr, degree));

            // Keeps indices 32 to res.length − 33, dropping the 32 samples at each end that nl and
            // nr reach. If res has 6334 values, this leaves 6270 in sgTrend and the matching raw
            // samples in reduced_lead.
            for (int u = 32; u < (res.length - 32); u++) {
                sgTrend_1.add(res[u]);
                reduced_lead_1.add(array_lead_test_1.get(u));

                sgTrend_2.add(res1[u]);
                reduced_lead_2.add(array_lead_test_2.get(u));

                sgTrend_3.add(res2[u]);
                reduced_lead_3.add(array_lead_test_3.get(u));
            }

            // samples carried over into the next block
            for(int s = 6073; s <= 6136; s++){
                // Indices 6073 to 6136 inclusive are 64 raw samples per lead, which become the
                // first 64 samples of the next block.
                stored_lead_1.add(array_lead_test_1.get(s));
                stored_lead_2.add(array_lead_test_2.get(s));
                stored_lead_3.add(array_lead_test_3.get(s));
            }

            // moving averages over 250 samples: 6020 full windows, then shrinking tail windows
            int tc_1 = 0, view_1 = 250;
            int tc_2 = 0, view_2 = 250;
            int tc_3 = 0, view_3 = 250;
            // 6020 full windows of 250 need sgTrend indices up to 6019 + 249 = 6268, inside the
            // 6270 values. The tail loop then adds 250 shrinking windows, so each average list has
            // as many entries as its input: 6270.
            int count = 6020;
            int size_val = count;
            // Both branches of the tc_1 check do the same work. tc_1 always equals k, so window k
            // covers indices k to k + 249.
            for (int k = 0; k < size_val; k++) {
                if (tc_1 == 0) {
                    List<Double> num_1 = sgTrend_1.subList(tc_1, tc_1 + view_1);
                    ArrayList<Double> numbersL1 = new ArrayList<Double>(num_1);
                    double avg_1 = computeMovingAverage(numbersL1);
                    avgMov_1.add(avg_1);
                } else {
                    List<Double> num_1 = sgTrend_1.subList(tc_1, tc_1 + view_1);
                    ArrayList<Double> numbersL1 = new ArrayList<Double>(num_1);
                    double avg_1 = computeMovingAverage(numbersL1);
                    avgMov_1.add(avg_1);
                }

                tc_1 += (1);
            }

            // Tail windows start at 6020 and run to the end, shrinking from 250 values to one; the
            // last average is simply sgTrend_1's last value.
            for (int k = size_val; k < sgTrend_1.size(); k++) {

                List<Double> num_1 = sgTrend_1.subList(k, sgTrend_1.size());
                ArrayList<Double> numbersL1 = new ArrayList<Double>(num_1);
                double avg_1 = computeMovingAverage(numbersL1);
                avgMov_1.add(avg_1);

            }

            int size_val_1 = count;
            // Lead 2 gets the same first pass as lead 1.
            for (int k = 0; k < size_val_1; k++) {
                if (tc_2 == 0) {

                    List<Double> num_2 = sgTrend_2.subList(tc_2, tc_2 + view_2);
                    ArrayList<Double> numbersL2 = new ArrayList<Double>(num_2);
                    double avg_2 = computeMovingAverage(numbersL2);
                    avgMov_2.add(avg_2);

                } else {

                    List<Double> num_2 = sgTrend_2.subList(tc_2, tc_2 + view_2);
                    ArrayList<Double> numbersL2 = new ArrayList<Double>(num_2);
                    double avg_2 = computeMovingAverage(numbersL2);
                    avgMov_2.add(avg_2);

                }

                tc_2 += (1);
            }

            for (int k = size_val_1; k < sgTrend_2.size(); k++) {

                List<Double> num_2 = sgTrend_2.subList(k, sgTrend_2.size());
                ArrayList<Double> numbersL2 = new ArrayList<Double>(num_2);
                double avg_2 = computeMovingAverage(numbersL2);
                avgMov_2.add(avg_2);

            }

            int size_val_2 = count;
            // Lead 3 gets the same first pass as lead 1.
            for (int k = 0; k < size_val_2; k++) {
                if (tc_3 == 0) {
                    List<Double> num_3 = sgTrend_3.subList(tc_3, tc_3 + view_3);
                    ArrayList<Double> numbersL3 = new ArrayList<Double>(num_3);
                    double avg_3 = computeMovingAverage(numbersL3);
                    avgMov_3.add(avg_3);
                } else {
                    List<Double> num_3 = sgTrend_3.subList(tc_3, tc_3 + view_3);
                    ArrayList<Double> numbersL3 = new ArrayList<Double>(num_3);
                    double avg_3 = computeMovingAverage(numbersL3);
                    avgMov_3.add(avg_3);
                }

                tc_3 += (1);
            }

            for (int k = size_val_2; k < sgTrend_3.size(); k++) {

                List<Double> num_3 = sgTrend_3.subList(k, sgTrend_3.size());
                ArrayList<Double> numbersL3 = new ArrayList<Double>(num_3);
                double avg_3 = computeMovingAverage(numbersL3);
                avgMov_3.add(avg_3);
            }

            // Second pass: the same 250-sample window over the first-pass averages, again with
            // 6020 full and 250 tail windows, giving 6270 values.
            for (int k = 0; k < count; k++) {
                List<Double> num_1 = avgMov_1.subList(k, k + 250);
                ArrayList<Double> numbersLk1 = new ArrayList<Double>(num_1);
                double avg_1 = computeMovingAverage(numbersLk1);
                avgMov_1_1.add(avg_1);
            }

            for (int k = count; k < avgMov_1.size(); k++) {

                List<Double> num_1 = avgMov_1.subList(k, avgMov_1.size());
                ArrayList<Double> numbersLk1 = new ArrayList<Double>(num_1);
                double avg_1 = computeMovingAverage(numbersLk1);
                avgMov_1_1.add(avg_1);

            }

            for (int k = 0; k < count; k++) {
                List<Double> num_2 = avgMov_2.subList(k, k + 250);
                ArrayList<Double> numbersLk2 = new ArrayList<Double>(num_2);
                double avg_2 = computeMovingAverage(numbersLk2);
                avgMov_2_1.add(avg_2);
            }

            for (int k = count; k < avgMov_2.size(); k++) {

                List<Double> num_2 = avgMov_2.subList(k, avgMov_2.size());
                ArrayList<Double> numbersLk2 = new ArrayList<Double>(num_2);
                double avg_2 = computeMovingAverage(numbersLk2);
                avgMov_2_1.add(avg_2);

            }

            for (int k = 0; k < count; k++) {
                List<Double> num_3 = avgMov_3.subList(k, k + 250);
                ArrayList<Double> numbersLk3 = new ArrayList<Double>(num_3);
                double avg_3 = computeMovingAverage(numbersLk3);
                avgMov_3_1.add(avg_3);
            }

            for (int k = count; k < avgMov_3.size(); k++) {

                List<Double> num_3 = avgMov_3.subList(k, avgMov_3.size());
                ArrayList<Double> numbersLk3 = new ArrayList<Double>(num_3);
                double avg_3 = computeMovingAverage(numbersLk3);
                avgMov_3_1.add(avg_3);

            }

            // The third pass, over the second-pass averages, gives the final baseline avgMov_n_2
            // of 6270 values per lead.
            for (int k = 0; k < count; k++) {
                List<Double> num = avgMov_1_1.subList(k, k + 250);
                ArrayList<Double> numbersL = new ArrayList<Double>(num);
                double avg = computeMovingAverage(numbersL);
                avgMov_1_2.add(avg);
            }

            for (int k = count; k < avgMov_1_1.size(); k++) {

                List<Double> num = avgMov_1_1.subList(k, avgMov_1_1.size());
                ArrayList<Double> numbersL = new ArrayList<Double>(num);
                double avg = computeMovingAverage(numbersL);
                avgMov_1_2.add(avg);

            }

            for (int k = 0; k < count; k++) {
                List<Double> num1 = avgMov_2_1.subList(k, k + 250);
                ArrayList<Double> numbersL1 = new ArrayList<Double>(num1);
                double avg1 = computeMovingAverage(numbersL1);
                avgMov_2_2.add(avg1);
            }

            for (int k = count; k < avgMov_2_1.size(); k++) {

                List<Double> num1 = avgMov_2_1.subList(k, avgMov_2_1.size());
                ArrayList<Double> numbersL1 = new ArrayList<Double>(num1);
                double avg1 = computeMovingAverage(numbersL1);
                avgMov_2_2.add(avg1);

            }

            for (int k = 0; k < count; k++) {
                List<Double> num2 = avgMov_3_1.subList(k, k + 250);
                ArrayList<Double> numbersL2 = new ArrayList<Double>(num2);
                double avg2 = computeMovingAverage(numbersL2);
                avgMov_3_2.add(avg2);
            }

            for (int k = count; k < avgMov_3_1.size(); k++) {

                List<Double> num2 = avgMov_3_1.subList(k, avgMov_3_1.size());
                ArrayList<Double> numbersL2 = new ArrayList<Double>(num2);
                double avg2 = computeMovingAverage(numbersL2);
                avgMov_3_2.add(avg2);

            }

            /**
             * Zero Phase Shift *
             */
            int siz = avgMov_1_2.size();
            // view − ss2 = 328 is the rotation applied to the baseline. With siz at 6270,
            // count_siz = 6270 − 334 + 6 = 5942.
            int view = 334;
            int ss2 = 6;

            int count_siz = siz - view + ss2;
            // First copies the last 328 baseline values, indices 5942 to 6269, to the front.
            for (int i = count_siz; i < avgMov_1_2.size(); i++) {
                zero_phase_shift_1.add(avgMov_1_2.get(i));
                zero_phase_shift_2.add(avgMov_2_2.get(i));
                zero_phase_shift_3.add(avgMov_3_2.get(i));
            }

            // Then appends indices 0 to 5941, so position j ≥ 328 holds baseline value j − 328 and
            // the list again has 6270 entries.
            for (int i = 0; i < avgMov_1_2.size() - (view - ss2); i++) {
                zero_phase_shift_1.add(avgMov_1_2.get(i));
                zero_phase_shift_2.add(avgMov_2_2.get(i));
                zero_phase_shift_3.add(avgMov_3_2.get(i));
            }

            // Starts at 328, skipping the wrapped front values, and subtracts baseline value i −
            // 328 from raw sample i. Indices 328 to 6269 give 5942 filtered values, exactly what
            // convolve needs for 5940 outputs.
            for (int i = view - ss2; i < zero_phase_shift_1.size(); i++) {
                filtered_1.add(reduced_lead_1.get(i) - zero_phase_shift_1.get(i));
                filtered_2.add(reduced_lead_2.get(i) - zero_phase_shift_2.get(i));
                filtered_3.add(reduced_lead_3.get(i) - zero_phase_shift_3.get(i));

            }

            // Convolution //
            chart3_1_no_subs_all_3_lead.clearValues();
            // Each lead yields 5940 convolved values.
            convolve_value_buffer_1 = convolve(filtered_1, Filter, FilLen, outputLength_lead_3);
            convolve_value_buffer_2 = convolve(filtered_2, Filter, FilLen, outputLength_lead_3);
            convolve_value_buffer_3 = convolve(filtered_3, Filter, FilLen, outputLength_lead_3);

            // Whether or not an earlier block remains, the list ends up holding only this block's
            // values; the else branch also clears the chart.
            if (convolve_value_1.size() == 0) {
                convolve_value_1.addAll(convolve_value_buffer_1);
            } else {
                convolve_value_1.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                convolve_value_1.addAll(convolve_value_buffer_1);
            }

            if (convolve_value_2.size() == 0) {
                convolve_value_2.addAll(convolve_value_buffer_2);
            } else {
                convolve_value_2.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                convolve_value_2.addAll(convolve_value_buffer_2);
            }

            if (convolve_value_3.size() == 0) {
                convolve_value_3.addAll(convolve_value_buffer_3);
            } else {
                convolve_value_3.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                convolve_value_3.addAll(convolve_value_buffer_3);
            }

            // Notch Filtering //
            notch_value_buffer_1 = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_1, outputLength_lead_3);
            notch_value_buffer_2 = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_2, outputLength_lead_3);
            notch_value_buffer_3 = NotchFilter_Lead3.notchfilter_lead3((ArrayList<Double>) convolve_value_3, outputLength_lead_3);

            // notch_value_* ends up holding only this block's notch-filtered values, which the
            // loop draws once all three hold 5940.
            if (notch_value_1.size() == 0) {
                notch_value_1.addAll(notch_value_buffer_1);
            } else {
                notch_value_1.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                notch_value_1.addAll(notch_value_buffer_1);
            }

            if (notch_value_2.size() == 0) {
                notch_value_2.addAll(notch_value_buffer_2);
            } else {
                notch_value_2.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                notch_value_2.addAll(notch_value_buffer_2);
            }

            if (notch_value_3.size() == 0) {
                notch_value_3.addAll(notch_value_buffer_3);
            } else {
                notch_value_3.clear();
                chart3_1_no_subs_all_3_lead.clearValues();
                notch_value_3.addAll(notch_value_buffer_3);
            }
            // Empties every intermediate and collecting list so the next block starts clean; the
            // carried samples are added back below.
            notch_value_buffer_1.clear();
            notch_value_buffer_2.clear();
            notch_value_buffer_3.clear();
            convolve_value_buffer_1.clear();
            convolve_value_buffer_2.clear();
            convolve_value_buffer_3.clear();
            all_3_lead_unfiltered_data.clear();
            array_lead_test_1.clear();
            array_lead_test_2.clear();
            array_lead_test_3.clear();
            avgMov_1_1.clear();
            avgMov_2_1.clear();
            avgMov_3_1.clear();
            avgMov_1_2.clear();
            avgMov_2_2.clear();
            avgMov_3_2.clear();
            sgTrend_1.clear();
            sgTrend_2.clear();
            sgTrend_3.clear();
            filtered_1.clear();
            filtered_2.clear();
            filtered_3.clear();
            avgMov_1.clear();
            avgMov_2.clear();
            avgMov_3.clear();
            zero_phase_shift_1.clear();
            zero_phase_shift_2.clear();
            zero_phase_shift_3.clear();
            reduced_lead_1.clear();
            reduced_lead_2.clear();
            reduced_lead_3.clear();

            // The next block starts with these 64 carried samples in the test lists, while
            // all_3_lead_unfiltered_data starts empty. The test lists therefore fill to 6334 after
            // 6270 new rows, and array_lead_test_1.size() == 6334 triggers the next call.
            for(int p1 = 0; p1 < stored_lead_1.size(); p1++){
                array_lead_test_1.add(stored_lead_1.get(p1));
                array_lead_test_2.add(stored_lead_2.get(p1));
                array_lead_test_3.add(stored_lead_3.get(p1));
            }

            // stored_lead_* is emptied so the next call can refill it from that block.
            stored_lead_1.clear();
            stored_lead_2.clear();
            stored_lead_3.clear();
        }
    }

    /**
     * Discards every collected and processed sample, including carried samples and any ready block
     * not yet drawn. Unlike addListenerOnButton, it leaves count1, the ThreadFlags and
     * Service_data alone, so parsing continues from its current position.
     */
    public void Clear_Old_Records(){
        notch_value_buffer_1.clear();
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        graph_list_1.clear();
        graph_list_2.clear();
        graph_list_3.clear();
        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_count1 = 0; stored_count2 = 0; stored_count3 = 0;
        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        all_3_lead_unfiltered_data.clear();
        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();
    }

    /**
     * Reports whether a service whose fully qualified class name matches serviceClass appears in
     * ActivityManager's list of running services.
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
     * Labels the left axis: 6, 3 and 0 carry the names I, II and III, where the draw loop places
     * leads 1, 2 and 3. Every other whole value from 0 to 9 gets a blank label.
     */
    private class MyAxisValueFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (value == 9f) {
                return " ";
            } else if (value == 8f) {
                return " ";
            } else if (value == 7f) {
                return " ";
            } else if (value == 6f) {
                return " I ";
            } else if (value == 5f) {
                return " ";
            } else if (value == 4f) {
                return " ";
            } else if (value == 3f) {
                return " II ";
            } else if (value == 2f) {
                return " ";
            } else if (value == 1f) {
                return " ";
            } else if (value == 0f) {
                return " III ";
            } else {
                // Any value that is outside 0 to 9, or not a whole number, returns null.
                return null;
            }
        }
    }
}
