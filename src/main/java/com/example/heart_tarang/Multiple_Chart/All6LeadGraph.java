/*
 * Shows six ECG traces stacked on one chart, fed by text packets that Service_data collects in a
 * list under the key "All_6_Lead". Fifteen seconds after onCreate, feedMultiple1 starts a worker
 * loop that runs while runFlag is set. Each pass posts the packet parser, runnable1, to the UI
 * thread and runs All6LeadBaseline on the worker once 5694 samples per lead have built up. When a
 * finished 5300-point frame is ready, the worker plots it point by point through addEntry1. The
 * parser and the pipeline share the per-lead lists and take turns on runnable1's lock, while the
 * buttons, back key and lifecycle methods stop the loop through runFlag and the static
 * ThreadFlags.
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
import com.example.heart_tarang.graph6lead.graph6lead_1;
import com.example.heart_tarang.graph6lead.graph6lead_2;
import com.example.heart_tarang.graph6lead.graph6lead_3;
import com.example.heart_tarang.graph6lead.graph6lead_4;
import com.example.heart_tarang.graph6lead.graph6lead_5;
import com.example.heart_tarang.graph6lead.graph6lead_6;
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
 * All per-lead lists, counters and views belong to one instance, but the six ThreadFlags and the
 * newest reference are static and so are seen by every instance of this screen. The worker thread,
 * the UI thread and the short-lived check threads all read and write these fields without any lock
 * beyond the one on runnable1.
 */
public class All6LeadGraph extends Activity
{
    //region Variable Declaration

    private LineChart chart6_1_no_subs_all_6_lead;
    /**
     * The worker started by feedMultiple1. It is interrupted when feedMultiple1 runs again and by
     * onPause, and onResume joins it before starting a new one, so only one loop runs at a time.
     */
    private Thread thread1;

    /**
     * The indicator style comes from the "indicator" string extra of the starting intent and is
     * applied in onCreate.
     */
    private AVLoadingIndicatorView avi;
    /**
     * Overlay that is visible during the 15-second wait before the loop starts. The delayed start
     * hides it, and so does the disconnection handler.
     */
    LinearLayout LinearLayout_avi_no_subs_all_6_lead;

    /**
     * The first six buttons each stop this screen and open the matching single-lead screen.
     * Lead6_no_subs_all is only checked in onCreate, to mark the six-lead view as the one now
     * shown.
     */
    RadioButton Lead6_1_no_subs_all, Lead6_2_no_subs_all, Lead6_3_no_subs_all, Lead6_4_no_subs_all, Lead6_5_no_subs_all, Lead6_6_no_subs_all, Lead6_no_subs_all;

    /**
     * Created in onCreate, so it posts to the main thread's queue. The check threads use it to
     * change views, which Android allows only on the main thread.
     */
    Handler mHandler;
    /**
     * Condition of the worker's while loop. It is only read at the top of each pass and after an
     * interrupted sleep, so a frame that is being plotted when it turns false is drawn to its end
     * unless the thread is also interrupted.
     */
    private Boolean runFlag = false;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;

    public Button report_btn_no_subs_all_6_lead;

    /**
     * One filter object serves all six leads. It is built in onCreate with 32 points on each side
     * and a ZeroEliminator preprocessor, and All6LeadBaseline passes it the coefficients on every
     * call.
     */
    SGFilter sgFilter;

    //Curve flag
    public static Boolean ThreadFlag1 = false, ThreadFlag2 = false, ThreadFlag3 = false, ThreadFlag4 = false, ThreadFlag5 = false, ThreadFlag6 = false;
    /** The newest of these screens, set in onCreate: only it clears the shared ThreadFlags. */
    private static All6LeadGraph newest;

    /**
     * Receive the lists that NotchFilter_Lead6 returns. Their contents are copied into
     * notch_value_1 to notch_value_6 and the buffers are then cleared, so only the copies survive
     * a pipeline pass.
     */
    List<Double> notch_value_buffer_1 = new ArrayList<Double>();
    List<Double> notch_value_buffer_2 = new ArrayList<Double>();
    List<Double> notch_value_buffer_3 = new ArrayList<Double>();
    List<Double> notch_value_buffer_4 = new ArrayList<Double>();
    List<Double> notch_value_buffer_5 = new ArrayList<Double>();
    List<Double> notch_value_buffer_6 = new ArrayList<Double>();

    /**
     * The finished frame for each lead. The worker plots only when all six hold exactly 5300
     * values, and clears them once the frame has been drawn so the same frame is not drawn twice.
     */
    List<Double> notch_value_1 = new ArrayList<Double>();
    List<Double> notch_value_2 = new ArrayList<Double>();
    List<Double> notch_value_3 = new ArrayList<Double>();
    List<Double> notch_value_4 = new ArrayList<Double>();
    List<Double> notch_value_5 = new ArrayList<Double>();
    List<Double> notch_value_6 = new ArrayList<Double>();

    /**
     * Image and text are chosen on the UI thread from Service_data.Chest_Electrode_Current_Value
     * whenever either disconnection flag is set.
     */
    ImageView ImageView_electrode_disconnected_layout_no_subs_all_6_lead;
    TextView TextView_electrode_disconnected_layout_no_subs_all_6_lead;

    /**
     * Set by the parser: a packet containing "c" sets this flag, a packet containing "d" clears
     * it, and a sample packet containing "s" clears both. The check threads read it on every pass
     * of the worker loop.
     */
    boolean Cable_Disconnect_Flag = false;
    /**
     * Set by a packet containing "d" and cleared by packets containing "c" or "s". Either flag
     * makes the UI hide the chart and show the electrode layout.
     */
    boolean Electrode_Disconnect_Flag = false;

    //Layouts
    LinearLayout electrode_disconnected_layout_no_subs_all_6_lead;
    /**
     * Only ever hidden in this screen: the disconnection handler shows the electrode layout for
     * both flags.
     */
    LinearLayout cable_disconnected_layout_no_subs_all_6_lead;

    //Others
    String Chest_Electrode_Placed = "";

    //Alerts
    CardView dataAlertAll_6_Lead;
    /**
     * Its click stops the loop and the data service and then opens the menu screen.
     */
    Button dataAlertOkBtnAll_6_Lead;

    //region Arrays

    public ArrayList<String> all_6_lead_unfiltered_data = new ArrayList<String>();

    /**
     * Each pipeline pass replaces these fields with the list that convolve returns. They are
     * cleared again once their values have been copied into convolve_value_1 to convolve_value_6.
     */
    List<Double> convolve_value_buffer_1 = new ArrayList<Double>();
    List<Double> convolve_value_buffer_2 = new ArrayList<Double>();
    List<Double> convolve_value_buffer_3 = new ArrayList<Double>();
    List<Double> convolve_value_buffer_4 = new ArrayList<Double>();
    List<Double> convolve_value_buffer_5 = new ArrayList<Double>();
    List<Double> convolve_value_buffer_6 = new ArrayList<Double>();

    /**
     * The three taps add up to 1, so a flat signal keeps its level. For example, a run of 2.0
     * values gives 0.5 + 1.0 + 0.5 = 2.0.
     */
    double[] Filter = {0.25, 0.5, 0.25};
    /**
     * FilLen has to match Filter.length, because convolve reads kernel[FilLen - 1 - j]. The output
     * length of 5300 is the frame size that the plotting check and the chart's x range expect.
     */
    int FilLen = 3, outputLength_lead_6 = 5300;

    /**
     * Convolved frame for each lead, which is the input to NotchFilter_Lead6. The plotting step
     * clears it together with the notch frame.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>();
    List<Double> convolve_value_2 = new ArrayList<Double>();
    List<Double> convolve_value_3 = new ArrayList<Double>();
    List<Double> convolve_value_4 = new ArrayList<Double>();
    List<Double> convolve_value_5 = new ArrayList<Double>();
    List<Double> convolve_value_6 = new ArrayList<Double>();

    /**
     * With 32 points on each side the smoothing window covers 65 samples. This is why
     * All6LeadBaseline drops the first and last 32 smoothed values.
     */
    int nl = 32, nr = 32, degree = 1;

    String[] YAxisLables = {"0","1","2","3","4"};

    /**
     * The minimum of each lead's current frame. Subtracting it lifts the lowest point of every
     * trace to that trace's offset line.
     */
    Double lead_min_test_1, lead_min_test_2, lead_min_test_3, lead_min_test_4, lead_min_test_5, lead_min_test_6;

    ArrayList<Double> array_lead_1 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_2 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_3 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_4 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_5 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_6 = new ArrayList<Double> ();

    /**
     * Sixty-four raw samples per lead, taken from indices 5433 to 5496 of a full window. They are
     * carried over to seed the next window's array_lead_test lists.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double> ();
    ArrayList<Double> stored_lead_2 = new ArrayList<Double> ();
    ArrayList<Double> stored_lead_3 = new ArrayList<Double> ();
    ArrayList<Double> stored_lead_4 = new ArrayList<Double> ();
    ArrayList<Double> stored_lead_5 = new ArrayList<Double> ();
    ArrayList<Double> stored_lead_6 = new ArrayList<Double> ();

    int stored_count1 = 0, stored_count2 = 0, stored_count3 = 0, stored_count4 = 0, stored_count5 = 0, stored_count6 = 0;

    /**
     * The third moving-average pass rotated right by 328 places. Entry l at 328 or above holds
     * pass value l - 328, and the baseline subtraction reads it that way.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_2 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_3 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_4 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_5 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_6 = new ArrayList<Double>();

    /**
     * Raw samples taken from the same indices as the trimmed smoothed values. Index l here is raw
     * index l + 32, so it lines up with sgTrend.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_2 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_3 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_4 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_5 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_6 = new ArrayList<Double>();

    /**
     * Results of the second (_1) and third (_2) moving-average passes. Each holds 5630 values per
     * pass, the same length as its input.
     */
    ArrayList<Double> avgMov_1_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_1_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_2_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_2_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_3_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_3_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_4_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_4_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_5_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_5_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_6_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_6_2 = new ArrayList<Double>();

    /**
     * Smoothed output with 32 values cut from each end, which leaves 5630 values out of a
     * 5694-sample window.
     */
    ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_2 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_3 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_4 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_5 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_6 = new ArrayList<Double>();

    /**
     * Raw sample minus the shifted baseline, giving 5302 values per lead. That is exactly what a
     * 3-tap valid convolution needs to produce 5300 outputs.
     */
    ArrayList<Double> filtered_1 = new ArrayList<Double>();
    ArrayList<Double> filtered_2 = new ArrayList<Double>();
    ArrayList<Double> filtered_3 = new ArrayList<Double>();
    ArrayList<Double> filtered_4 = new ArrayList<Double>();
    ArrayList<Double> filtered_5 = new ArrayList<Double>();
    ArrayList<Double> filtered_6 = new ArrayList<Double>();

    /**
     * First moving-average pass over the trimmed smoothed trace, with 5630 values per lead.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_3 = new ArrayList<Double>();
    ArrayList<Double> avgMov_4 = new ArrayList<Double>();
    ArrayList<Double> avgMov_5 = new ArrayList<Double>();
    ArrayList<Double> avgMov_6 = new ArrayList<Double>();

    /**
     * Raw sample windows filled by the parser and capped at 5694 per lead. The pipeline runs when
     * all six reach that size and then leaves them holding the 64 carried-over samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_test_2 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_test_3 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_test_4 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_test_5 = new ArrayList<Double> ();
    ArrayList<Double> array_lead_test_6 = new ArrayList<Double> ();

    //endregion

    // number of records of the current key already processed
    int count1 = 0;

    //Toast
    Toast toast;
    /**
     * Running total for computeMovingAverage. It is a field, so every call overwrites it. The
     * method is only called from All6LeadBaseline, which runs on the worker thread.
     */
    double sum;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets up the views, buttons and chart, resets the per-lead state through
        // addListenerOnButton, and schedules the worker loop to start 15 seconds later.
        super.onCreate(savedInstanceState);
        // onDestroy compares against this reference, so only the most recently created instance
        // clears the shared ThreadFlags.
        newest = this;
        setContentView(R.layout.all6_lead_graph);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mHandler = new Handler();
        // Must be true before the delayed start, or the new loop would leave its while condition
        // at once.
        runFlag = true;

        // The ZeroEliminator preprocessor is part of the SGFilter library and runs on each input
        // before smoothing.
        sgFilter = new SGFilter(nl,nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        //Alert
        dataAlertAll_6_Lead = findViewById(R.id.dataAlertAll_6_Lead);
        dataAlertOkBtnAll_6_Lead = findViewById(R.id.dataAlertOkBtnAll_6_Lead);

        // Dismisses the "no data" alert. It lowers every ThreadFlag and runFlag so that parsing
        // and the loop stop, stops Service_data, and opens the menu screen.
        dataAlertOkBtnAll_6_Lead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                Intent service = new Intent(All6LeadGraph.this, Service_data.class);
                stopService(service);

                Intent back_to_menu = new Intent(All6LeadGraph.this, MenuPage.class);
                startActivity(back_to_menu);
            }
        });

        chart6_1_no_subs_all_6_lead = findViewById(R.id.chart6_1_no_subs_all_6_lead);

        LinearLayout_avi_no_subs_all_6_lead = findViewById(R.id.LinearLayout_avi_no_subs_all_6_lead);

        Lead6_1_no_subs_all = findViewById(R.id.Lead6_1_no_subs_all);
        Lead6_2_no_subs_all = findViewById(R.id.Lead6_2_no_subs_all);
        Lead6_3_no_subs_all = findViewById(R.id.Lead6_3_no_subs_all);
        Lead6_4_no_subs_all = findViewById(R.id.Lead6_4_no_subs_all);
        Lead6_5_no_subs_all = findViewById(R.id.Lead6_5_no_subs_all);
        Lead6_6_no_subs_all = findViewById(R.id.Lead6_6_no_subs_all);

        Lead6_no_subs_all = findViewById(R.id.Lead6_no_subs_all);
        // Marks the six-lead view as the current one among the lead buttons.
        Lead6_no_subs_all.setChecked(true);

        // Every lead button follows the same steps. It stops the parser and loop, clears the chart
        // and the pending frames, makes sure the battery alert service is running, empties the
        // shared Service_data lists, and then opens the single-lead screen with an extra named
        // after that lead.
        Lead6_1_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                // Only the loop condition changes here and the thread is not interrupted, so a
                // frame being plotted still draws to its end.
                runFlag = false;

                // The frame lists are emptied together with the chart so that the plotting check
                // cannot pick up a half-used frame.
                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_1.class);
                // The extra key and value name the lead, for example "Lead_1" with "Lead 1". The
                // single-lead screen reads that key.
                one_lead.putExtra("Lead_1","Lead 1");
                startActivity(one_lead);
            }
        });

        // Same steps as the lead 1 button, except that it opens graph6lead_2 with the extra
        // "Lead_2".
        Lead6_2_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_2.class);
                one_lead.putExtra("Lead_2","Lead 2");
                startActivity(one_lead);
            }
        });

        // Same steps as the lead 1 button, except that it opens graph6lead_3 with the extra
        // "Lead_3".
        Lead6_3_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_3.class);
                one_lead.putExtra("Lead_3","Lead 3");
                startActivity(one_lead);
            }
        });

        // Same steps as the lead 1 button, except that it opens graph6lead_4 with the extra
        // "Lead_4".
        Lead6_4_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_4.class);
                one_lead.putExtra("Lead_4","Lead 4");
                startActivity(one_lead);
            }
        });

        // Same steps as the lead 1 button, except that it opens graph6lead_5 with the extra
        // "Lead_5".
        Lead6_5_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_5.class);
                one_lead.putExtra("Lead_5","Lead 5");
                startActivity(one_lead);
            }
        });

        // Same steps as the lead 1 button, except that it opens graph6lead_6 with the extra
        // "Lead_6".
        Lead6_6_no_subs_all.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if(isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                //One Lead View

                Intent one_lead = new Intent(All6LeadGraph.this, graph6lead_6.class);
                one_lead.putExtra("Lead_6","Lead 6");
                startActivity(one_lead);
            }
        });

        //Disconnection Layout
        electrode_disconnected_layout_no_subs_all_6_lead = findViewById(R.id.electrode_disconnected_layout_no_subs_all_6_lead);
        cable_disconnected_layout_no_subs_all_6_lead = findViewById(R.id.cable_disconnected_layout_no_subs_all_6_lead);
        ImageView_electrode_disconnected_layout_no_subs_all_6_lead = findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_6_lead);
        TextView_electrode_disconnected_layout_no_subs_all_6_lead = findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_6_lead);

        //Loading indicator

        String data = getIntent().getStringExtra("indicator");

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_no_subs_all_6_lead);
        avi.setIndicator(data);

        // Both Service_data flags are lowered whenever this screen is created.
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;

        report_btn_no_subs_all_6_lead = findViewById(R.id.report_btn_no_subs_all_6_lead);

        //region Graph Properties


        chart6_1_no_subs_all_6_lead.setEnabled(true);

        chart6_1_no_subs_all_6_lead.setTouchEnabled(true);
        chart6_1_no_subs_all_6_lead.setDragEnabled(true);
        chart6_1_no_subs_all_6_lead.setScaleEnabled(true);
        chart6_1_no_subs_all_6_lead.setDrawGridBackground(false);
        chart6_1_no_subs_all_6_lead.setPinchZoom(true);

        chart6_1_no_subs_all_6_lead.setBackgroundColor(Color.WHITE);

        // The chart starts with no data sets. addEntry1 creates the six sets the first time it
        // finds them missing.
        LineData data6 = new LineData();
        data6.setValueTextColor(Color.WHITE);

        // add empty data
        chart6_1_no_subs_all_6_lead.setData(data6);

        // get the legend (only possible after setting data)
        Legend l6 = chart6_1_no_subs_all_6_lead.getLegend();

        l6.setEnabled(false);
        chart6_1_no_subs_all_6_lead.getDescription().setEnabled(false);
        chart6_1_no_subs_all_6_lead.setDrawMarkers(false);

        // modify the legend ...
        l6.setForm(Legend.LegendForm.LINE);
        l6.setTextColor(Color.WHITE);

        // The x axis spans exactly one 5300-point frame. A granularity of 530 gives ten grid
        // columns, and the labels are hidden.
        XAxis xl6 = chart6_1_no_subs_all_6_lead.getXAxis();
        xl6.setTextColor(Color.WHITE);
        xl6.setTextSize(0);
        xl6.setDrawGridLines(true);
        xl6.setAxisMinimum(0f);
        xl6.setAxisMaximum(5300f);
        xl6.setGranularity(530f);
        xl6.setLabelCount(10);
        xl6.setAvoidFirstLastClipping(true);
        xl6.setEnabled(true);
        xl6.setDrawAxisLine(false);
        xl6.setDrawLabels(false);

        YAxis leftAxis6 = chart6_1_no_subs_all_6_lead.getAxisLeft();

        leftAxis6.setValueFormatter(new MyAxisValueFormatter());
        leftAxis6.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis6.setTextColor(Color.BLACK);
        leftAxis6.setDrawGridLines(true);
        leftAxis6.setDrawAxisLine(false);
        leftAxis6.setAxisMinimum(0f);
        leftAxis6.setAxisMaximum(18f);
        leftAxis6.setGranularity(1f);
        leftAxis6.setLabelCount(18);

        YAxis rightAxis6 = chart6_1_no_subs_all_6_lead.getAxisRight();
        rightAxis6.setEnabled(false);

        //endregion

        LinearLayout_avi_no_subs_all_6_lead.setVisibility(View.VISIBLE);

        // The loop only starts after 15 seconds. If onPause runs first it lowers runFlag while
        // thread1 is still null; then either onResume raises runFlag before this fires, or this
        // starts a loop that exits at once and onResume restarts it with feedMultiple1.
        LinearLayout_avi_no_subs_all_6_lead.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                feedMultiple1();
                LinearLayout_avi_no_subs_all_6_lead.setVisibility(View.GONE);
            }
        }, 15000);

        toast = Toast.makeText(All6LeadGraph.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        // Must run before the delayed start. It resets every list and raises ThreadFlag1, without
        // which the loop never parses packets.
        addListenerOnButton();

        // Opens the report data collection screen, but only when at least 100 MB are free in
        // external storage. Otherwise it shows a dialog and leaves the loop running.
        report_btn_no_subs_all_6_lead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Available blocks times block size, divided by 1048576, gives whole mebibytes
                // rounded down. For example, 25000 free blocks of 4096 bytes is 102,400,000 bytes,
                // which comes to 97, so the dialog is shown.
                long space_left = (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()) / 1048576;

                if (space_left < 100)
                {
                    // Any failure while building or showing the dialog is ignored. The click still
                    // returns without leaving the screen.
                    try
                    {
                        final AlertDialog alertDialog = new AlertDialog.Builder(All6LeadGraph.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    }
                    catch (Exception e)
                    {

                    }

                    return;
                }

                // Same shutdown as the lead buttons: it stops parsing and the loop, clears the
                // chart and frames, checks the battery service and empties the shared Service_data
                // lists.
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;

                runFlag = false;

                chart6_1_no_subs_all_6_lead.clearValues();

                convolve_value_1.clear();
                convolve_value_2.clear();
                convolve_value_3.clear();
                convolve_value_4.clear();
                convolve_value_5.clear();
                convolve_value_6.clear();

                notch_value_1.clear();
                notch_value_2.clear();
                notch_value_3.clear();
                notch_value_4.clear();
                notch_value_5.clear();
                notch_value_6.clear();

                //region Battery Service Check

                if (isMyServiceRunning(Service_BatteryAlert.class) == false)
                {
                    Intent battery_alert = new Intent(All6LeadGraph.this, Service_BatteryAlert.class);
                    startService(battery_alert);
                }

                //endregion

                //Clear All Arrays

                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                Service_data.Current_Array_All_Lead.clear();

                Intent Report_Data_Collection = new Intent(All6LeadGraph.this, ECGReportDataCollection.class);
                startActivity(Report_Data_Collection);
            }
        });
    }

    /**
     * Returns the mean of the list as a float, so the result keeps only float precision before
     * callers widen it back to double. An empty list would give 0/0, which is NaN, but every
     * caller passes at least one value.
     */
    float computeMovingAverage(ArrayList<Double> slideNums)
    {
        sum = 0.0;

        for (int i = 0; i < slideNums.size(); i++)
        {
            sum = sum + slideNums.get(i);
        }

        return (float) (sum / slideNums.size());
    }

    /**
     * Despite its name, attaches no listener. It empties every per-lead list and resets the
     * counters, selects the "All_6_Lead" key in Service_data, makes sure a packet list exists
     * under that key, and raises all six ThreadFlags.
     */
    public void addListenerOnButton()
    {
        notch_value_buffer_1.clear();
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        notch_value_buffer_4.clear();
        notch_value_buffer_5.clear();
        notch_value_buffer_6.clear();

        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        convolve_value_buffer_4.clear();
        convolve_value_buffer_5.clear();
        convolve_value_buffer_6.clear();

        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        array_lead_4.clear();
        array_lead_5.clear();
        array_lead_6.clear();

        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        convolve_value_4.clear();
        convolve_value_5.clear();
        convolve_value_6.clear();

        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        notch_value_4.clear();
        notch_value_5.clear();
        notch_value_6.clear();

        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_lead_4.clear();
        stored_lead_5.clear();
        stored_lead_6.clear();

        stored_count1 = 0;
        stored_count2 = 0;
        stored_count3 = 0;
        stored_count4 = 0;
        stored_count5 = 0;
        stored_count6 = 0;

        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_5.clear();
        zero_phase_shift_6.clear();

        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        reduced_lead_4.clear();
        reduced_lead_5.clear();
        reduced_lead_6.clear();

        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_4_1.clear();
        avgMov_5_1.clear();
        avgMov_6_1.clear();

        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        avgMov_4_2.clear();
        avgMov_5_2.clear();
        avgMov_6_2.clear();

        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        sgTrend_4.clear();
        sgTrend_5.clear();
        sgTrend_6.clear();

        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        filtered_4.clear();
        filtered_5.clear();
        filtered_6.clear();

        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        avgMov_4.clear();
        avgMov_5.clear();
        avgMov_6.clear();

        all_6_lead_unfiltered_data.clear();

        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();
        array_lead_test_4.clear();
        array_lead_test_5.clear();
        array_lead_test_6.clear();

        // Replaces the shared Service_data.bytes array with a single byte of value 14.
        Service_data.bytes = new byte[1];
        Service_data.bytes[0] = 14;

        // Resetting the packet index to zero makes the parser start at the first packet of the
        // list, including packets that were already there before this screen opened.
        count1 = 0;

        // This key selects the packet list that runnable1 reads through
        // Service_data.graph_All_Lead.
        Service_data.Key_All_Lead = "All_6_Lead";

        TextView txtView_battery_no_subs_all_6_lead = findViewById(R.id.battery_no_subs_all_6_lead);
        txtView_battery_no_subs_all_6_lead.setText("");

        // When the key already has a list, its size is recorded in Count_All_Lead. Otherwise an
        // empty list is stored, so the parser's get returns a list and not null.
        if(Service_data.graph_All_Lead.containsKey(Service_data.Key_All_Lead))
        {
            Service_data.Count_All_Lead = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
        }
        else
        {
            Service_data.Count_All_Lead = 0;

            ArrayList<String> data = new ArrayList<String>();
            Service_data.graph_All_Lead.put(Service_data.Key_All_Lead, data);
        }

        // ThreadFlag1 gates both the worker's posting of runnable1 and the parser itself. The
        // other five flags are only set and cleared in this screen.
        ThreadFlag1 = true;
        ThreadFlag2 = true;
        ThreadFlag3 = true;
        ThreadFlag4 = true;
        ThreadFlag5 = true;
        ThreadFlag6 = true;
    }


    // add data to graph
    private void addEntry1(double data1, double data2, double data3, double data4, double data5, double data6)
    {
        // Appends one point to each of the six data sets, then scrolls so the newest point is in
        // view. It is always called on the UI thread from the runnables the worker posts.
        LineData data = chart6_1_no_subs_all_6_lead.getData();

        if (data != null)
        {
            // getDataSetByIndex returns null for an index that has no set yet, and the check below
            // relies on that.
            ILineDataSet set1 = data.getDataSetByIndex(0);
            ILineDataSet set2 = data.getDataSetByIndex(1);
            ILineDataSet set3 = data.getDataSetByIndex(2);
            ILineDataSet set4 = data.getDataSetByIndex(3);
            ILineDataSet set5 = data.getDataSetByIndex(4);
            ILineDataSet set6 = data.getDataSetByIndex(5);


            // When any of the six sets is missing, as on the first point of a frame after the
            // chart is cleared, six new sets are created and added in lead order, so index 0 is
            // lead 1 and index 5 is lead 6.
            if (set1 == null || set2 == null || set3 == null || set4 == null || set5 == null || set6 == null)
            {
                set1 = createSet();
                set2 = createSet();
                set3 = createSet();
                set4 = createSet();
                set5 = createSet();
                set6 = createSet();

                data.addDataSet(set1);
                data.addDataSet(set2);
                data.addDataSet(set3);
                data.addDataSet(set4);
                data.addDataSet(set5);
                data.addDataSet(set6);
            }

            // Each point's x value is its set's current entry count, so the points of a frame fall
            // at x = 0, 1, 2 and so on up to 5299. Each double goes through a string to become a
            // float.
            data.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(data1))), 0);
            data.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(data2))), 1);
            data.addEntry(new Entry(set3.getEntryCount(), Float.parseFloat(String.valueOf(data3))), 2);
            data.addEntry(new Entry(set4.getEntryCount(), Float.parseFloat(String.valueOf(data4))), 3);
            data.addEntry(new Entry(set5.getEntryCount(), Float.parseFloat(String.valueOf(data5))), 4);
            data.addEntry(new Entry(set6.getEntryCount(), Float.parseFloat(String.valueOf(data6))), 5);

            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart6_1_no_subs_all_6_lead.notifyDataSetChanged();

            // Fixing both the minimum and maximum visible range at 5300 keeps one whole frame on
            // screen, matching the x axis of 0 to 5300.
            chart6_1_no_subs_all_6_lead.setVisibleXRangeMinimum(5300f);
            chart6_1_no_subs_all_6_lead.setVisibleXRangeMaximum(5300f);

            chart6_1_no_subs_all_6_lead.moveViewToX(data.getEntryCount());
        }
    }

    private LineDataSet createSet()
    {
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
     * Starts the background loop that polls for packets, runs the baseline pipeline and plots
     * finished frames. Packet parsing and plotting run on the UI thread through
     * runOnUiThread, and the filtering runs on this worker thread.
     */
    private void feedMultiple1()
    {
        // Interrupting the old worker wakes it from its sleep, but this call does not wait for it.
        // onResume does the waiting before it calls here.
        if (thread1 != null)
            thread1.interrupt();

        // The parser runs on the UI thread. Its run method is synchronized on this object, which
        // is the same lock the worker takes around All6LeadBaseline, so parsing and the pipeline
        // never overlap.
        final Runnable runnable1 = new Runnable()
        {
            @Override
            public synchronized void run()
            {
                // Checked again on the UI thread because a button may have cleared the flag after
                // the worker posted this runnable.
                if (ThreadFlag1 == true)
                {
                    ArrayList<String> unprocessed_data;

                    // count1 is the index of the first packet not yet handled. Zero means parsing
                    // starts from the beginning of the list, and any other value continues after
                    // the last poll.
                    if (count1 == 0)
                    {
                        unprocessed_data = new ArrayList<String>();

                        // The list object created on the line above is replaced by the shared list
                        // from Service_data, so the parser reads Service_data's list directly and
                        // not a copy.
                        unprocessed_data = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);

                        try
                        {
                            // An empty packet list shows the "no data" alert and leaves count1 at
                            // zero, so the next poll checks again from the start.
                            if (unprocessed_data.size() == 0)
                            {
                                if (unprocessed_data.size() == 0)
                                {
                                    dataAlertAll_6_Lead.setVisibility(View.VISIBLE);
                                }

                                return;
                            }

                            dataAlertAll_6_Lead.setVisibility(View.GONE);

                            // Each packet is tested for "d", then "c", then "s", and the first
                            // match wins because of continue. A packet containing "d" is therefore
                            // taken as a disconnection even if it also contains "s".
                            for(int h = 0; h < unprocessed_data.size(); h++)
                            {
                                // Sets the electrode flag for the check thread and refreshes the
                                // battery text from Service_data. Any samples in the packet are
                                // skipped.
                                if (unprocessed_data.get(h).contains("d"))
                                {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    try
                                    {
                                        if (Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    continue;
                                }

                                // Sets the cable flag and refreshes the battery text. Any samples
                                // in the packet are skipped.
                                if (unprocessed_data.get(h).contains("c"))
                                {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;

                                    try
                                    {
                                        if (Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    continue;
                                }

                                // A sample packet clears both flags and shows the chart again. The
                                // part before "s" holds ';'-separated records, and the part after
                                // it, split on "p", must have "0000" as its second piece. For
                                // example, "A;Bs9p0000" becomes "A;B" and "9p0000", and then "9"
                                // and "0000", so the packet passes.
                                if (unprocessed_data.get(h).contains("s") == true)
                                {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    chart6_1_no_subs_all_6_lead.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout_no_subs_all_6_lead.setVisibility(View.GONE);
                                    cable_disconnected_layout_no_subs_all_6_lead.setVisibility(View.GONE);

                                    String temp_data[] = unprocessed_data.get(h).split("s");

                                    // A packet whose "s" part is missing or empty, such as "As",
                                    // splits into one piece. The empty array then makes
                                    // battery_status_data[1] throw, and the catch below drops the
                                    // packet's samples.
                                    String battery_status_data[] = temp_data.length > 1 ? temp_data[1].split("p") : new String[0];

                                    try
                                    {
                                        if ( Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch(Exception e)
                                    {

                                    }

                                    try
                                    {
                                        // Samples are only taken when the second piece equals
                                        // "0000". Any other value, or a missing piece, leaves this
                                        // packet's samples out of the window.
                                        if ((!battery_status_data[1].equals("")) && (battery_status_data[1].equals("0000")))
                                        {
                                            // Chest_Electrode_Placed is only ever set to "0000"
                                            // here, so Clear_Old_Records runs once, on the first
                                            // accepted sample packet of this screen, and drops
                                            // whatever the windows held before.
                                            if (!Chest_Electrode_Placed.equals("0000"))
                                            {
                                                Clear_Old_Records();
                                            }

                                            Chest_Electrode_Placed = "0000";

                                            String square_wave_data[] = temp_data[0].split(";");
                                            for (int j = 0; j < square_wave_data.length; j++)
                                            {
                                                // Records beyond 5694 in one window are dropped. The
                                                // window fills only up to the size that
                                                // All6LeadBaseline needs.
                                                if (all_6_lead_unfiltered_data.size() < 5694)
                                                {
                                                    all_6_lead_unfiltered_data.add(square_wave_data[j]);

                                                    String lead_test_data[] = square_wave_data[j].split(",");
                                                    double[] fields = new double[6];
                                                    try
                                                    {
                                                        for (int f = 0; f < 6; f++)
                                                        {
                                                            // The first six comma-separated values are scaled by
                                                            // 0.001, so "1500" becomes 1.5. Any further values
                                                            // in a record are ignored.
                                                            fields[f] = Double.valueOf(lead_test_data[f]) * 0.001;
                                                        }
                                                    }
                                                    catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe)
                                                    {
                                                        // Removing the string that was just added keeps
                                                        // all_6_lead_unfiltered_data in step with the six
                                                        // numeric lists when a record is rejected.
                                                        all_6_lead_unfiltered_data.remove(all_6_lead_unfiltered_data.size() - 1);
                                                        continue;
                                                    }

                                                    if (array_lead_test_1.size() < 5694 && array_lead_test_2.size() < 5694 && array_lead_test_3.size() < 5694 && array_lead_test_4.size() < 5694 && array_lead_test_5.size() < 5694 && array_lead_test_6.size() < 5694)
                                                    {
                                                        // Each ';'-separated record must carry at least six
                                                        // comma-separated numbers, one per lead, scaled by
                                                        // 0.001. A short or non-numeric record was skipped above.
                                                        array_lead_test_1.add(fields[0]);
                                                        array_lead_test_2.add(fields[1]);
                                                        array_lead_test_3.add(fields[2]);
                                                        array_lead_test_4.add(fields[3]);
                                                        array_lead_test_5.add(fields[4]);
                                                        array_lead_test_6.add(fields[5]);
                                                    }

                                                    // lead 1 is full but the other leads are out of step: start over
                                                    if (array_lead_test_1.size() == 5694)
                                                    {
                                                        if (!((array_lead_test_2.size() == 5694) && (array_lead_test_3.size() == 5694) && (array_lead_test_4.size() == 5694) && (array_lead_test_5.size() == 5694) && (array_lead_test_6.size() == 5694)))
                                                        {
                                                            all_6_lead_unfiltered_data.clear();
                                                            array_lead_test_1.clear();
                                                            array_lead_test_2.clear();
                                                            array_lead_test_3.clear();
                                                            array_lead_test_4.clear();
                                                            array_lead_test_5.clear();
                                                            array_lead_test_6.clear();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {

                                    }

                                }
                            }

                            // The list size is read again here, so the next poll starts after the
                            // last packet present at this point.
                            count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else
                    {
                        // Same parsing as the branch above, except that it starts at count1 and
                        // skips the poll when no new packets have arrived.
                        unprocessed_data = new ArrayList<String>();

                        unprocessed_data = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);


                        try
                        {
                            if (unprocessed_data.size() == 0)
                            {
                                if (unprocessed_data.size() == 0)
                                {
                                    dataAlertAll_6_Lead.setVisibility(View.VISIBLE);
                                }

                                return;
                            }

                            dataAlertAll_6_Lead.setVisibility(View.GONE);

                            // No packets past count1 means there is nothing to parse, and the
                            // views keep their current state.
                            if(unprocessed_data.size() <= count1)
                            {
                                return;
                            }

                            // Each new packet is handled exactly as in the first branch: "d", "c",
                            // then "s", with the same "0000" check, the 0.001 scaling and the 5694
                            // cap.
                            for (int h = count1; h < unprocessed_data.size(); h++)
                            {
                                if (unprocessed_data.get(h).contains("d"))
                                {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = true;

                                    try
                                    {
                                        if (Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    continue;
                                }

                                if (unprocessed_data.get(h).contains("c"))
                                {
                                    Cable_Disconnect_Flag = true;
                                    Electrode_Disconnect_Flag = false;

                                    try
                                    {
                                        if (Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    continue;
                                }

                                if (unprocessed_data.get(h).contains("s") == true)
                                {
                                    Cable_Disconnect_Flag = false;
                                    Electrode_Disconnect_Flag = false;
                                    chart6_1_no_subs_all_6_lead.setVisibility(View.VISIBLE);
                                    electrode_disconnected_layout_no_subs_all_6_lead.setVisibility(View.GONE);
                                    cable_disconnected_layout_no_subs_all_6_lead.setVisibility(View.GONE);

                                    String temp_data[] = unprocessed_data.get(h).split("s");
                                    String battery_status_data[] = temp_data.length > 1 ? temp_data[1].split("p") : new String[0];

                                    try
                                    {
                                        if (Service_data.Device_Battery_Value.equals("") == false)
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText(Service_data.Device_Battery_Value);
                                        }
                                        else
                                        {
                                            TextView txtView_Device_Battery_Value = findViewById(R.id.battery_no_subs_all_6_lead);
                                            txtView_Device_Battery_Value.setText("");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }


                                    try
                                    {
                                        if ((!battery_status_data[1].equals("")) && (battery_status_data[1].equals("0000")))
                                        {
                                            if (!Chest_Electrode_Placed.equals("0000"))
                                            {
                                                Clear_Old_Records();
                                            }

                                            Chest_Electrode_Placed = "0000";

                                            String square_wave_data[] = temp_data[0].split(";");
                                            for (int j = 0; j < square_wave_data.length; j++)
                                            {
                                                if (all_6_lead_unfiltered_data.size() < 5694)
                                                {
                                                    all_6_lead_unfiltered_data.add(square_wave_data[j]);

                                                    String lead_test_data[] = square_wave_data[j].split(",");
                                                    double[] fields = new double[6];
                                                    try
                                                    {
                                                        for (int f = 0; f < 6; f++)
                                                        {
                                                            fields[f] = Double.valueOf(lead_test_data[f]) * 0.001;
                                                        }
                                                    }
                                                    catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe)
                                                    {
                                                        all_6_lead_unfiltered_data.remove(all_6_lead_unfiltered_data.size() - 1);
                                                        continue;
                                                    }

                                                    if (array_lead_test_1.size() < 5694 && array_lead_test_2.size() < 5694 && array_lead_test_3.size() < 5694 && array_lead_test_4.size() < 5694 && array_lead_test_5.size() < 5694 && array_lead_test_6.size() < 5694)
                                                    {
                                                        array_lead_test_1.add(fields[0]);
                                                        array_lead_test_2.add(fields[1]);
                                                        array_lead_test_3.add(fields[2]);
                                                        array_lead_test_4.add(fields[3]);
                                                        array_lead_test_5.add(fields[4]);
                                                        array_lead_test_6.add(fields[5]);
                                                    }

                                                    // lead 1 is full but the other leads are out of step: start over
                                                    if (array_lead_test_1.size() == 5694)
                                                    {
                                                        if (!((array_lead_test_2.size() == 5694) && (array_lead_test_3.size() == 5694) && (array_lead_test_4.size() == 5694) && (array_lead_test_5.size() == 5694) && (array_lead_test_6.size() == 5694)))
                                                        {
                                                            all_6_lead_unfiltered_data.clear();
                                                            array_lead_test_1.clear();
                                                            array_lead_test_2.clear();
                                                            array_lead_test_3.clear();
                                                            array_lead_test_4.clear();
                                                            array_lead_test_5.clear();
                                                            array_lead_test_6.clear();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                }
                            }

                            // Advances the index to the list's current size, so these packets are
                            // not parsed again.
                            count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
            }
        };

        // The worker loop. Each pass starts a disconnection check, posts the parser, runs the
        // pipeline when lead 1 holds 5694 samples, and plots a frame once all six notch frames
        // hold 5300 values.
        thread1 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (runFlag)
                {
                    // A new short-lived thread is started on every pass of the loop. It only reads
                    // the two flags and posts the view changes to the main thread through
                    // mHandler.
                    Thread thread_check = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (Electrode_Disconnect_Flag == true || Cable_Disconnect_Flag == true)
                            {
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The flags are checked again on the main thread because a
                                        // sample packet may have cleared them after the post.
                                        if (Electrode_Disconnect_Flag == true || Cable_Disconnect_Flag == true)
                                        {
                                            // Clearing values and fitting the screen drops the
                                            // partly drawn frame and any zoom, so the next frame
                                            // starts from x = 0.
                                            chart6_1_no_subs_all_6_lead.clearValues();
                                            chart6_1_no_subs_all_6_lead.fitScreen();

                                            chart6_1_no_subs_all_6_lead.setVisibility(View.GONE);

                                            LinearLayout_avi_no_subs_all_6_lead.setVisibility(View.GONE);
                                            cable_disconnected_layout_no_subs_all_6_lead.setVisibility(View.GONE);
                                            electrode_disconnected_layout_no_subs_all_6_lead.setVisibility(View.VISIBLE);

                                            // Each four-character code picks an image and an
                                            // instruction. Codes that differ only in their first
                                            // character share a message, except "0111", "1000" and
                                            // "1111", which each match alone. A code that matches
                                            // none of them leaves the previous image and text in
                                            // place.
                                            if (Service_data.Chest_Electrode_Current_Value.equals("0001") || Service_data.Chest_Electrode_Current_Value.equals("1001"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0001);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT LL ELECTRODE");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0010") || Service_data.Chest_Electrode_Current_Value.equals("1010"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0010);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT LA ELECTRODE");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0011") || Service_data.Chest_Electrode_Current_Value.equals("1011"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0011);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT LA & LL ELECTRODES");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0100") || Service_data.Chest_Electrode_Current_Value.equals("1100"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0100);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT RA ELECTRODE");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0101") || Service_data.Chest_Electrode_Current_Value.equals("1101"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0101);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT RA & LL ELECTRODES");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0110") || Service_data.Chest_Electrode_Current_Value.equals("1110"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0110);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT RA & LA ELECTRODES");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("0111"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_0111);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT RA, LA & LL ELECTRODES");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("1000"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_1000);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CONNECT RL ELECTRODE");
                                            }
                                            else if (Service_data.Chest_Electrode_Current_Value.equals("1111"))
                                            {
                                                ImageView_electrode_disconnected_layout_no_subs_all_6_lead.setBackgroundResource(R.drawable.ecg_limb_lead_1111);
                                                TextView_electrode_disconnected_layout_no_subs_all_6_lead.setText("CHECK CABLE CONNECTION AND ECG ELECTRODES");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });

                    thread_check.start();

                    if (ThreadFlag1 == true)
                    {
                        // runOnUiThread queues the parser and returns at once, so the size check
                        // below may still see the window as it was before this parse.
                        runOnUiThread(runnable1);

                        // Runs the filter pipeline once lead 1 holds 5694 samples.
                        // All6LeadBaseline rechecks the six per-lead arrays itself.
                        if(array_lead_test_1.size() == 5694)
                        {
                            // Takes the same lock as runnable1's synchronized run. A parse that is
                            // waiting on the UI thread blocks until the whole pipeline has
                            // finished, so it never sees half-processed lists.
                            synchronized (runnable1)
                            {
                                try
                                {
                                    All6LeadBaseline();
                                }
                                catch (Exception e)
                                {
                                    // Any exception during the pipeline clears every per-lead
                                    // list, which throws away the current window and any frame in
                                    // progress.
                                    Clear_Old_Records();
                                }
                            }
                        }
                    }

                    try
                    {
                        // A frame is drawn only when all six leads hold exactly 5300 values. This
                        // is the output length of convolve, and the notch filter is called with
                        // the same length.
                        if (notch_value_1.size() == 5300 && notch_value_2.size() == 5300 && notch_value_3.size() == 5300 && notch_value_4.size() == 5300 && notch_value_5.size() == 5300 && notch_value_6.size() == 5300)
                        {
                            // Collections.min gives each lead's lowest value, which is subtracted
                            // below so that every trace starts at its own offset line.
                            lead_min_test_1 = Collections.min(notch_value_1);
                            lead_min_test_2 = Collections.min(notch_value_2);
                            lead_min_test_3 = Collections.min(notch_value_3);
                            lead_min_test_4 = Collections.min(notch_value_4);
                            lead_min_test_5 = Collections.min(notch_value_5);
                            lead_min_test_6 = Collections.min(notch_value_6);

                            for (int i = 0; i < 5300; i++)
                            {
                                // Buttons and the pipeline can empty these lists while the frame
                                // is drawn. A point whose get fails is skipped through the catch
                                // below, and the loop goes on to the next index.
                                if (notch_value_1.size() != 0 && notch_value_2.size() != 0 && notch_value_3.size() != 0 && notch_value_4.size() != 0 && notch_value_5.size() != 0 && notch_value_6.size() != 0)
                                {
                                    if (notch_value_1.get(i) != null && notch_value_2.get(i) != null && notch_value_3.get(i) != null && notch_value_4.get(i) != null && notch_value_5.get(i) != null && notch_value_6.get(i) != null)
                                    {
                                        try
                                        {
                                            // Each lead is lifted by its own offset. For example,
                                            // a lead 1 value of 0.8 with a minimum of -0.2 becomes
                                            // 1.0 + 15 = 16.0. The offsets 15, 12, 9, 6, 3 and 0
                                            // are the lines MyAxisValueFormatter labels I, II,
                                            // III, aVR, aVL and aVF.
                                            final double p1 = (notch_value_1.get(i) - lead_min_test_1) + 15.0, p2 = (notch_value_2.get(i) - lead_min_test_2) + 12.0, p3 = (notch_value_3.get(i) - lead_min_test_3) + 9.0, p4 = (notch_value_4.get(i) - lead_min_test_4) + 6.0, p5 = (notch_value_5.get(i) - lead_min_test_5) + 3.0, p6 = (notch_value_6.get(i) - lead_min_test_6);
                                            // The final copies are captured by the posted
                                            // runnable, so each point keeps its values even after
                                            // the loop moves on.
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    addEntry1(p1, p2, p3, p4, p5, p6);
                                                }
                                            });

                                            // sleep to slow down the add of entries
                                            try
                                            {
                                                // Pausing at least 2 ms after each point means a
                                                // 5300-point frame takes at least 10.6 seconds to
                                                // draw.
                                                Thread.sleep(2);
                                            }
                                            catch (InterruptedException e)
                                            {
                                                // onPause cleared runFlag: the loop ends here, and onResume draws the block again.
                                                if (!runFlag) return;
                                                // An interrupt while runFlag is still true, as from
                                                // a second call to feedMultiple1, only skips the
                                                // rest of this sleep, and the frame keeps drawing.
                                                e.printStackTrace();
                                            }
                                        }
                                        catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException ex)
                                        {

                                        }
                                    }
                                }
                            }

                            // Emptying the frames makes the size check fail until the pipeline
                            // delivers the next frame, so a frame is never drawn twice.
                            notch_value_1.clear();
                            notch_value_2.clear();
                            notch_value_3.clear();
                            notch_value_4.clear();
                            notch_value_5.clear();
                            notch_value_6.clear();

                            convolve_value_1.clear();
                            convolve_value_2.clear();
                            convolve_value_3.clear();
                            convolve_value_4.clear();
                            convolve_value_5.clear();
                            convolve_value_6.clear();

                            // The clear is queued after every point of the frame, so it runs only
                            // after all of them have been added to the chart.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    chart6_1_no_subs_all_6_lead.clearValues();
                                }
                            });
                        }
                    }
                    catch (IndexOutOfBoundsException e)
                    {

                    }
                }
            }
        });

        // Started once per call to feedMultiple1. The loop runs until runFlag turns false.
        thread1.start();
    }

    /**
     * Acts only when the loop is running. If a button has already stopped it, loopPaused stays
     * false and onResume does not restart it.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag)
        {
            loopPaused = true;
            runFlag = false;
            if (thread1 != null)
            {
                // The interrupt wakes the worker from its 2 ms sleep. Since runFlag is already
                // false, the catch returns and the thread ends.
                thread1.interrupt();
            }
        }
    }

    /**
     * Restarts the loop only when onPause stopped it. The loop is not restarted after a button or
     * the back key has stopped it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (loopPaused)
        {
            loopPaused = false;
            if (thread1 != null)
            {
                try
                {
                    // Waiting for the old thread to end stops it from seeing runFlag turn true
                    // again and running alongside the new loop. An interrupt during the wait is
                    // ignored.
                    thread1.join();
                }
                catch (InterruptedException ignored)
                {
                }
            }
            // If thread1 is still null, the delayed start has not fired yet and will start the
            // loop with runFlag already true. Otherwise feedMultiple1 starts a new loop at once.
            runFlag = true;
            // Before the delayed start has run, it starts the loop itself.
            if (thread1 != null)
            {
                feedMultiple1();
            }
        }
    }

    /**
     * Lowering runFlag ends this instance's loop at its next check, while the shared ThreadFlags
     * are left to the newest instance.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The ThreadFlags are shared by every screen of this kind. Only the newest clears them, so
        // an older screen that ends leaves a newer one running.
        if (newest == this) {
            newest = null;
            ThreadFlag1 = false;
            ThreadFlag2 = false;
            ThreadFlag3 = false;
            ThreadFlag4 = false;
            ThreadFlag5 = false;
            ThreadFlag6 = false;
        }

        runFlag = false;
    }

    /**
     * super.onBackPressed finishes this screen by default. The loop and the Service_data service
     * are then stopped and the menu screen is opened.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        ThreadFlag1 = false;
        ThreadFlag2 = false;
        ThreadFlag3 = false;
        ThreadFlag4 = false;
        ThreadFlag5 = false;
        ThreadFlag6 = false;

        runFlag = false;

        Intent service = new Intent(this, Service_data.class);
        stopService(service);

        Intent back_to_menu = new Intent(All6LeadGraph.this, MenuPage.class);
        startActivity(back_to_menu);
    }

    /**
     * Valid-mode convolution that writes exactly outputLength outputs. Output i is the sum over
     * j of signal[i + j] * kernel[n - 1 - j], so the signal must hold at least outputLength +
     * kernelLength - 1 values or get() throws. For example, {0.25, 0.5, 0.25} over 1, 2, 3 gives
     * 0.25 + 1.0 + 0.75 = 2.0.
     */
    List<Double> convolve(List<Double> signal, double[] kernel, int kernelLength, int outputLength)
    {
        // In this screen the signal is a filtered list of 5302 values, so 5300 outputs with 3 taps
        // read every value exactly once as the window's last tap.
        int n = kernelLength;
        List<Double> c = new ArrayList<Double>();

        for (int i = 0; i < outputLength; i++)
        {
            double temp = 0;
            int N1, N2;
            N1 = i;
            N2 = n - 1;
            for (int j = 0; j < n; j++)
            {
                // The kernel is read in reverse, which makes this a true convolution. With the
                // symmetric Filter of this screen, the result equals the plain weighted sum.
                temp += signal.get(N1 + j) * kernel[N2 - j];
            }

            // Because i always equals the list's size, add(i, temp) simply appends.
            c.add(i, temp);
        }
        return c;
    }

    /**
     * Turns one 5694-sample window per lead into a 5300-point frame. It runs SGFilter smoothing
     * and trims 32 samples from each end to get 5630, subtracts a baseline from three cascaded
     * 250-sample moving averages, which leaves 5302 after a 328-sample shift, then applies the
     * 3-tap convolution to get 5300 and finally NotchFilter_Lead6. It ends by seeding the next
     * window with 64 carried-over samples.
     */
    public void All6LeadBaseline()
    {
        // Does nothing unless all six windows hold exactly 5694 samples. The worker only checks
        // lead 1, so this test also covers leads that are out of step.
        if ((array_lead_test_1.size() == 5694) && (array_lead_test_2.size() == 5694) && (array_lead_test_3.size() == 5694) && (array_lead_test_4.size() == 5694) && (array_lead_test_5.size() == 5694) && (array_lead_test_6.size() == 5694))
        {
            // SGFilter.smooth takes primitive arrays, so each window is copied out of its boxed
            // list.
            double[] sgInput_1 = new double[array_lead_test_1.size()];
            double[] sgInput_2 = new double[array_lead_test_2.size()];
            double[] sgInput_3 = new double[array_lead_test_3.size()];
            double[] sgInput_4 = new double[array_lead_test_4.size()];
            double[] sgInput_5 = new double[array_lead_test_5.size()];
            double[] sgInput_6 = new double[array_lead_test_6.size()];

            for (int a = 0; a < array_lead_test_1.size(); a++)
            {
                sgInput_1[a] = array_lead_test_1.get(a);
                sgInput_2[a] = array_lead_test_2.get(a);
                sgInput_3[a] = array_lead_test_3.get(a);
                sgInput_4[a] = array_lead_test_4.get(a);
                sgInput_5[a] = array_lead_test_5.get(a);
                sgInput_6[a] = array_lead_test_6.get(a);
            }

            // The coefficients are recomputed before each lead with the same arguments, so all six
            // leads are smoothed with the same coefficients.
            double[] sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_1 = sgFilter.smooth(sgInput_1, sgCoeffs);

            sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_2 = sgFilter.smooth(sgInput_2, sgCoeffs);

            sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_3 = sgFilter.smooth(sgInput_3, sgCoeffs);

            sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_4 = sgFilter.smooth(sgInput_4, sgCoeffs);

            sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_5 = sgFilter.smooth(sgInput_5, sgCoeffs);

            sgCoeffs = SGFilter.computeSGCoefficients(nl, nr, degree);
            double[] sg_smoothed_6 = sgFilter.smooth(sgInput_6, sgCoeffs);

            // k runs from 32 to 5661, which gives 5630 values. The raw sample at the same k goes
            // into reduced_lead, so both lists stay index-aligned.
            for (int k = 32; k < (sg_smoothed_1.length - 32); k++)
            {
                sgTrend_1.add(sg_smoothed_1[k]);
                reduced_lead_1.add(array_lead_test_1.get(k));

                sgTrend_2.add(sg_smoothed_2[k]);
                reduced_lead_2.add(array_lead_test_2.get(k));

                sgTrend_3.add(sg_smoothed_3[k]);
                reduced_lead_3.add(array_lead_test_3.get(k));

                sgTrend_4.add(sg_smoothed_4[k]);
                reduced_lead_4.add(array_lead_test_4.get(k));

                sgTrend_5.add(sg_smoothed_5[k]);
                reduced_lead_5.add(array_lead_test_5.get(k));

                sgTrend_6.add(sg_smoothed_6[k]);
                reduced_lead_6.add(array_lead_test_6.get(k));
            }

            // Copies the 64 raw samples at indices 5433 to 5496 before the window is cleared. They
            // become the first 64 samples of the next window.
            for (int n = 5433; n <= 5496; n++)
            {
                stored_lead_1.add(array_lead_test_1.get(n));
                stored_lead_2.add(array_lead_test_2.get(n));
                stored_lead_3.add(array_lead_test_3.get(n));
                stored_lead_4.add(array_lead_test_4.get(n));
                stored_lead_5.add(array_lead_test_5.get(n));
                stored_lead_6.add(array_lead_test_6.get(n));
            }

            //Leads
            ArrayList<Double> sgInput_1_1 = new ArrayList<Double>();
            // sgInput_1_1 and the other five inputs end up referring to the sgTrend lists
            // themselves. The new lists created on the lines above are discarded.
            sgInput_1_1 = sgTrend_1;

            ArrayList<Double> sgInput_2_1 = new ArrayList<Double>();
            sgInput_2_1 = sgTrend_2;

            ArrayList<Double> sgInput_3_1 = new ArrayList<Double>();
            sgInput_3_1 = sgTrend_3;

            ArrayList<Double> sgInput_4_1 = new ArrayList<Double>();
            sgInput_4_1 = sgTrend_4;

            ArrayList<Double> sgInput_5_1 = new ArrayList<Double>();
            sgInput_5_1 = sgTrend_5;

            ArrayList<Double> sgInput_6_1 = new ArrayList<Double>();
            sgInput_6_1 = sgTrend_6;

            // First pass, full windows. Output s is the mean of inputs s to s + 249, so
            // avgMov_1[0] averages sgTrend_1[0..249], and s = 5379 is the last full window, ending
            // at index 5628.
            for(int s = 0; s < 5380; s++)
            {
                ArrayList<Double> subset_1 = new ArrayList(sgInput_1_1.subList(s, s+250));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(sgInput_2_1.subList(s, s+250));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(sgInput_3_1.subList(s, s+250));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(sgInput_4_1.subList(s, s+250));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(sgInput_5_1.subList(s, s+250));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(sgInput_6_1.subList(s, s+250));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6.add((double) avgMov_temp_6);
            }

            // The last 250 outputs average from s_1 to the end of the list, so their windows
            // shrink from 250 values to 1. The last output equals the last input, and the pass
            // keeps the length at 5630.
            for(int s_1 = 5380; s_1 < sgInput_1_1.size(); s_1++)
            {
                ArrayList<Double> subset_1 = new ArrayList(sgInput_1_1.subList(s_1, sgInput_1_1.size()));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(sgInput_2_1.subList(s_1, sgInput_2_1.size()));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(sgInput_3_1.subList(s_1, sgInput_3_1.size()));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(sgInput_4_1.subList(s_1, sgInput_4_1.size()));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(sgInput_5_1.subList(s_1, sgInput_5_1.size()));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(sgInput_6_1.subList(s_1, sgInput_6_1.size()));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6.add((double) avgMov_temp_6);
            }

            //Moving Average for moving average

            ArrayList<Double> avgMov_1_1_input = avgMov_1;
            ArrayList<Double> avgMov_2_1_input = avgMov_2;
            ArrayList<Double> avgMov_3_1_input = avgMov_3;
            ArrayList<Double> avgMov_4_1_input = avgMov_4;
            ArrayList<Double> avgMov_5_1_input = avgMov_5;
            ArrayList<Double> avgMov_6_1_input = avgMov_6;

            // Second pass over the first pass's output, using the same full windows and then the
            // shrinking tail. The result again holds 5630 values.
            for(int s = 0; s < 5380; s++)
            {
                ArrayList<Double> subset_1 = new ArrayList(avgMov_1_1_input.subList(s, s+250));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1_1.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(avgMov_2_1_input.subList(s, s+250));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2_1.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(avgMov_3_1_input.subList(s, s+250));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3_1.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(avgMov_4_1_input.subList(s, s+250));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4_1.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(avgMov_5_1_input.subList(s, s+250));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5_1.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(avgMov_6_1_input.subList(s, s+250));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6_1.add((double) avgMov_temp_6);
            }

            for(int s_1 = 5380; s_1 < avgMov_1_1_input.size(); s_1++)
            {
                ArrayList<Double> subset_1 = new ArrayList(avgMov_1_1_input.subList(s_1, avgMov_1_1_input.size()));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1_1.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(avgMov_2_1_input.subList(s_1, avgMov_2_1_input.size()));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2_1.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(avgMov_3_1_input.subList(s_1, avgMov_3_1_input.size()));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3_1.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(avgMov_4_1_input.subList(s_1, avgMov_4_1_input.size()));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4_1.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(avgMov_5_1_input.subList(s_1, avgMov_5_1_input.size()));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5_1.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(avgMov_6_1_input.subList(s_1, avgMov_6_1_input.size()));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6_1.add((double) avgMov_temp_6);
            }

            // Third pass over the second pass's output. Its 5630 values form the baseline before
            // the shift.
            for(int s = 0; s < 5380; s++)
            {
                ArrayList<Double> subset_1 = new ArrayList(avgMov_1_1.subList(s, s+250));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1_2.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(avgMov_2_1.subList(s, s+250));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2_2.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(avgMov_3_1.subList(s, s+250));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3_2.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(avgMov_4_1.subList(s, s+250));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4_2.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(avgMov_5_1.subList(s, s+250));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5_2.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(avgMov_6_1.subList(s, s+250));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6_2.add((double) avgMov_temp_6);
            }

            for(int s_1 = 5380; s_1 < avgMov_1_1.size(); s_1++)
            {
                ArrayList<Double> subset_1 = new ArrayList(avgMov_1_1.subList(s_1, avgMov_1_1.size()));
                float avgMov_temp_1 = computeMovingAverage(subset_1);
                avgMov_1_2.add((double) avgMov_temp_1);

                ArrayList<Double> subset_2 = new ArrayList(avgMov_2_1.subList(s_1, avgMov_2_1.size()));
                float avgMov_temp_2 = computeMovingAverage(subset_2);
                avgMov_2_2.add((double) avgMov_temp_2);

                ArrayList<Double> subset_3 = new ArrayList(avgMov_3_1.subList(s_1, avgMov_3_1.size()));
                float avgMov_temp_3 = computeMovingAverage(subset_3);
                avgMov_3_2.add((double) avgMov_temp_3);

                ArrayList<Double> subset_4 = new ArrayList(avgMov_4_1.subList(s_1, avgMov_4_1.size()));
                float avgMov_temp_4 = computeMovingAverage(subset_4);
                avgMov_4_2.add((double) avgMov_temp_4);

                ArrayList<Double> subset_5 = new ArrayList(avgMov_5_1.subList(s_1, avgMov_5_1.size()));
                float avgMov_temp_5 = computeMovingAverage(subset_5);
                avgMov_5_2.add((double) avgMov_temp_5);

                ArrayList<Double> subset_6 = new ArrayList(avgMov_6_1.subList(s_1, avgMov_6_1.size()));
                float avgMov_temp_6 = computeMovingAverage(subset_6);
                avgMov_6_2.add((double) avgMov_temp_6);
            }

            // The last 328 baseline values go first, u from 5302 to 5629. The loop below then
            // appends the rest, which rotates the list right by 328 places.
            for(int u = (avgMov_1_2.size()-328); u < avgMov_1_2.size(); u++)
            {
                zero_phase_shift_1.add(avgMov_1_2.get(u));
                zero_phase_shift_2.add(avgMov_2_2.get(u));
                zero_phase_shift_3.add(avgMov_3_2.get(u));
                zero_phase_shift_4.add(avgMov_4_2.get(u));
                zero_phase_shift_5.add(avgMov_5_2.get(u));
                zero_phase_shift_6.add(avgMov_6_2.get(u));
            }

            for(int u = 0; u < (avgMov_1_2.size() - 328); u++)
            {
                zero_phase_shift_1.add(avgMov_1_2.get(u));
                zero_phase_shift_2.add(avgMov_2_2.get(u));
                zero_phase_shift_3.add(avgMov_3_2.get(u));
                zero_phase_shift_4.add(avgMov_4_2.get(u));
                zero_phase_shift_5.add(avgMov_5_2.get(u));
                zero_phase_shift_6.add(avgMov_6_2.get(u));
            }

            // l runs from 328 to 5629, which gives 5302 values. filtered[j] is reduced_lead[j +
            // 328] minus third-pass value j, so the first output pairs raw index 360 with baseline
            // value 0.
            for(int l = 328; l < zero_phase_shift_1.size(); l++)
            {
                filtered_1.add(reduced_lead_1.get(l) - zero_phase_shift_1.get(l));
                filtered_2.add(reduced_lead_2.get(l) - zero_phase_shift_2.get(l));
                filtered_3.add(reduced_lead_3.get(l) - zero_phase_shift_3.get(l));
                filtered_4.add(reduced_lead_4.get(l) - zero_phase_shift_4.get(l));
                filtered_5.add(reduced_lead_5.get(l) - zero_phase_shift_5.get(l));
                filtered_6.add(reduced_lead_6.get(l) - zero_phase_shift_6.get(l));
            }

            chart6_1_no_subs_all_6_lead.clearValues();

            // Each 5302-value filtered list yields exactly 5300 convolved values, which matches
            // outputLength_lead_6.
            convolve_value_buffer_1 = convolve(filtered_1, Filter, FilLen, outputLength_lead_6);
            convolve_value_buffer_2 = convolve(filtered_2, Filter, FilLen, outputLength_lead_6);
            convolve_value_buffer_3 = convolve(filtered_3, Filter, FilLen, outputLength_lead_6);
            convolve_value_buffer_4 = convolve(filtered_4, Filter, FilLen, outputLength_lead_6);
            convolve_value_buffer_5 = convolve(filtered_5, Filter, FilLen, outputLength_lead_6);
            convolve_value_buffer_6 = convolve(filtered_6, Filter, FilLen, outputLength_lead_6);

            // If the previous frame's convolved values are still there, they are replaced, and the
            // chart is cleared along with them.
            if (convolve_value_1.size() == 0)
            {
                convolve_value_1.addAll(convolve_value_buffer_1);
            }
            else
            {
                convolve_value_1.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_1.addAll(convolve_value_buffer_1);
            }

            if (convolve_value_2.size() == 0)
            {
                convolve_value_2.addAll(convolve_value_buffer_2);
            }
            else
            {
                convolve_value_2.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_2.addAll(convolve_value_buffer_2);
            }

            if (convolve_value_3.size() == 0)
            {
                convolve_value_3.addAll(convolve_value_buffer_3);
            }
            else
            {
                convolve_value_3.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_3.addAll(convolve_value_buffer_3);
            }

            if (convolve_value_4.size() == 0)
            {
                convolve_value_4.addAll(convolve_value_buffer_4);
            }
            else
            {
                convolve_value_4.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_4.addAll(convolve_value_buffer_4);
            }

            if (convolve_value_5.size() == 0)
            {
                convolve_value_5.addAll(convolve_value_buffer_5);
            }
            else
            {
                convolve_value_5.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_5.addAll(convolve_value_buffer_5);
            }

            if (convolve_value_6.size() == 0)
            {
                convolve_value_6.addAll(convolve_value_buffer_6);
            }
            else
            {
                convolve_value_6.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                convolve_value_6.addAll(convolve_value_buffer_6);
            }

            // The casts hold because convolve_value_1 to convolve_value_6 are created as ArrayList
            // instances and are only ever cleared and refilled.
            notch_value_buffer_1 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_1, outputLength_lead_6);
            notch_value_buffer_2 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_2, outputLength_lead_6);
            notch_value_buffer_3 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_3, outputLength_lead_6);
            notch_value_buffer_4 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_4, outputLength_lead_6);
            notch_value_buffer_5 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_5, outputLength_lead_6);
            notch_value_buffer_6 = NotchFilter_Lead6.notchfilter_lead6((ArrayList<Double>) convolve_value_6, outputLength_lead_6);

            // If the previous frame has not been drawn and cleared yet, it is overwritten and the
            // chart is cleared. The worker then draws this frame once all six leads hold 5300
            // values.
            if (notch_value_1.size() == 0)
            {
                notch_value_1.addAll(notch_value_buffer_1);
            }
            else
            {
                notch_value_1.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_1.addAll(notch_value_buffer_1);
            }

            if (notch_value_2.size() == 0)
            {
                notch_value_2.addAll(notch_value_buffer_2);
            }
            else
            {
                notch_value_2.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_2.addAll(notch_value_buffer_2);
            }

            if (notch_value_3.size() == 0)
            {
                notch_value_3.addAll(notch_value_buffer_3);
            }
            else
            {
                notch_value_3.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_3.addAll(notch_value_buffer_3);
            }

            if (notch_value_4.size() == 0)
            {
                notch_value_4.addAll(notch_value_buffer_4);
            }
            else
            {
                notch_value_4.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_4.addAll(notch_value_buffer_4);
            }

            if (notch_value_5.size() == 0)
            {
                notch_value_5.addAll(notch_value_buffer_5);
            }
            else
            {
                notch_value_5.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_5.addAll(notch_value_buffer_5);
            }

            if (notch_value_6.size() == 0)
            {
                notch_value_6.addAll(notch_value_buffer_6);
            }
            else
            {
                notch_value_6.clear();

                chart6_1_no_subs_all_6_lead.clearValues();
                notch_value_6.addAll(notch_value_buffer_6);
            }

            // addAll has already copied the elements into notch_value_1 to notch_value_6, so
            // clearing the returned lists leaves the frames intact.
            notch_value_buffer_1.clear();
            notch_value_buffer_2.clear();
            notch_value_buffer_3.clear();
            notch_value_buffer_4.clear();
            notch_value_buffer_5.clear();
            notch_value_buffer_6.clear();

            convolve_value_buffer_1.clear();
            convolve_value_buffer_2.clear();
            convolve_value_buffer_3.clear();
            convolve_value_buffer_4.clear();
            convolve_value_buffer_5.clear();
            convolve_value_buffer_6.clear();

            // The string copy of the window restarts empty, while the numeric windows are seeded
            // below.
            all_6_lead_unfiltered_data.clear();

            array_lead_test_1.clear();
            array_lead_test_2.clear();
            array_lead_test_3.clear();
            array_lead_test_4.clear();
            array_lead_test_5.clear();
            array_lead_test_6.clear();

            avgMov_1_1.clear();
            avgMov_2_1.clear();
            avgMov_3_1.clear();
            avgMov_4_1.clear();
            avgMov_5_1.clear();
            avgMov_6_1.clear();

            avgMov_1_2.clear();
            avgMov_2_2.clear();
            avgMov_3_2.clear();
            avgMov_4_2.clear();
            avgMov_5_2.clear();
            avgMov_6_2.clear();

            sgTrend_1.clear();
            sgTrend_2.clear();
            sgTrend_3.clear();
            sgTrend_4.clear();
            sgTrend_5.clear();
            sgTrend_6.clear();

            filtered_1.clear();
            filtered_2.clear();
            filtered_3.clear();
            filtered_4.clear();
            filtered_5.clear();
            filtered_6.clear();

            avgMov_1.clear();
            avgMov_2.clear();
            avgMov_3.clear();
            avgMov_4.clear();
            avgMov_5.clear();
            avgMov_6.clear();

            zero_phase_shift_1.clear();
            zero_phase_shift_2.clear();
            zero_phase_shift_3.clear();
            zero_phase_shift_4.clear();
            zero_phase_shift_5.clear();
            zero_phase_shift_6.clear();

            reduced_lead_1.clear();
            reduced_lead_2.clear();
            reduced_lead_3.clear();
            reduced_lead_4.clear();
            reduced_lead_5.clear();
            reduced_lead_6.clear();

            // Seeds the next window with the 64 saved samples, so the test arrays restart at 64
            // while all_6_lead_unfiltered_data restarts at 0. The test arrays therefore reach 5694
            // after 5630 new records, which triggers the next pass in the worker loop.
            for(int m = 0; m < stored_lead_1.size(); m++)
            {
                array_lead_test_1.add(stored_lead_1.get(m));
                array_lead_test_2.add(stored_lead_2.get(m));
                array_lead_test_3.add(stored_lead_3.get(m));
                array_lead_test_4.add(stored_lead_4.get(m));
                array_lead_test_5.add(stored_lead_5.get(m));
                array_lead_test_6.add(stored_lead_6.get(m));
            }

            // Emptied here so that the next pipeline pass saves a fresh set of 64 samples.
            stored_lead_1.clear();
            stored_lead_2.clear();
            stored_lead_3.clear();
            stored_lead_4.clear();
            stored_lead_5.clear();
            stored_lead_6.clear();
        }
    }

    /**
     * Empties every per-lead list and resets the stored counters. It leaves count1, the
     * ThreadFlags, Chest_Electrode_Placed and the chart as they are. It is called on the first
     * accepted sample packet and whenever the pipeline throws.
     */
    public void Clear_Old_Records()
    {
        notch_value_buffer_1.clear();
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        notch_value_buffer_4.clear();
        notch_value_buffer_5.clear();
        notch_value_buffer_6.clear();

        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        convolve_value_buffer_4.clear();
        convolve_value_buffer_5.clear();
        convolve_value_buffer_6.clear();

        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        array_lead_4.clear();
        array_lead_5.clear();
        array_lead_6.clear();

        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        convolve_value_4.clear();
        convolve_value_5.clear();
        convolve_value_6.clear();

        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        notch_value_4.clear();
        notch_value_5.clear();
        notch_value_6.clear();

        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_lead_4.clear();
        stored_lead_5.clear();
        stored_lead_6.clear();

        stored_count1 = 0;
        stored_count2 = 0;
        stored_count3 = 0;
        stored_count4 = 0;
        stored_count5 = 0;
        stored_count6 = 0;

        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_5.clear();
        zero_phase_shift_6.clear();

        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        reduced_lead_4.clear();
        reduced_lead_5.clear();
        reduced_lead_6.clear();

        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_4_1.clear();
        avgMov_5_1.clear();
        avgMov_6_1.clear();

        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        avgMov_4_2.clear();
        avgMov_5_2.clear();
        avgMov_6_2.clear();

        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        sgTrend_4.clear();
        sgTrend_5.clear();
        sgTrend_6.clear();

        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        filtered_4.clear();
        filtered_5.clear();
        filtered_6.clear();

        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        avgMov_4.clear();
        avgMov_5.clear();
        avgMov_6.clear();

        all_6_lead_unfiltered_data.clear();

        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();
        array_lead_test_4.clear();
        array_lead_test_5.clear();
        array_lead_test_6.clear();
    }

    /**
     * Compares the fully qualified class name with every running service that ActivityManager
     * reports, and returns true on the first match.
     */
    private boolean isMyServiceRunning(Class< ? > serviceClass)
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

    //Y Axis
    private class MyAxisValueFormatter implements IAxisValueFormatter
    {
        @Override
        public String getFormattedValue(float value, AxisBase axis)
        {

            if(value == 18)
            {
                return " ";
            }
            else if(value == 17)
            {
                return " ";
            }
            else if(value == 16)
            {
                return " ";
            }
            else if(value == 15)
            {
                return " I ";
            }
            else if(value == 14)
            {
                return " ";
            }
            else if(value == 13)
            {
                return " ";
            }
            else if(value == 12)
            {
                return " II ";
            }
            else if(value == 11)
            {
                return " ";
            }
            else if(value == 10)
            {
                return " ";
            }
            else if(value == 9)
            {
                return " III ";
            }
            else if(value == 8)
            {
                return " ";
            }
            else if(value == 7)
            {
                return " ";
            }
            else if(value == 6)
            {
                return " aVR ";
            }
            else if(value == 5)
            {
                return " ";
            }
            else if(value == 4)
            {
                return " ";
            }
            else if(value == 3)
            {
                return " aVL ";
            }
            else if(value == 2)
            {
                return " ";
            }
            else if(value == 1)
            {
                return " ";
            }
            else if(value == 0)
            {
                return " aVF ";
            }

            // A value outside 0 to 18, or one that is not a whole number, gets null.
            return null;
        }
    }
}
