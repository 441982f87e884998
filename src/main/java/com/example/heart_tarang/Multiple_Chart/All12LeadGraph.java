/*
 * Shows a live twelve-lead ECG on two charts of six traces each, fed from frames that Service_data
 * collects. A worker thread started by feedMultiple1 loops while runFlag holds. On each pass it
 * queues runnable1 on the UI thread, which reads new frames from the list
 * Service_data.graph_All_Lead keeps under Key_All_Lead and passes good ones to Electrode. When the
 * twelve batch buffers hold 1282 samples it runs All12LeadBaseline, and when all twelve notch
 * outputs hold 1085 values it posts them point by point to addEntry1 and addEntry2. Electrode and
 * All12LeadBaseline both run under the activity's lock, so a batch is not filled while it is being
 * filtered; the drawing lists are read without that lock. The static ThreadFlags gate parsing;
 * onPause ends the worker, onResume starts a new one after the old has ended, and the lead and
 * report buttons stop the loop and empty the display and service lists before opening another
 * screen.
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

import com.cynolia.hearttarangurl.R;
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
import com.example.heart_tarang.graph12lead.graph12lead_10;
import com.example.heart_tarang.graph12lead.graph12lead_11;
import com.example.heart_tarang.graph12lead.graph12lead_12;
import com.example.heart_tarang.graph12lead.graph12lead_1;
import com.example.heart_tarang.graph12lead.graph12lead_2;
import com.example.heart_tarang.graph12lead.graph12lead_3;
import com.example.heart_tarang.graph12lead.graph12lead_4;
import com.example.heart_tarang.graph12lead.graph12lead_5;
import com.example.heart_tarang.graph12lead.graph12lead_6;
import com.example.heart_tarang.graph12lead.graph12lead_7;
import com.example.heart_tarang.graph12lead.graph12lead_8;
import com.example.heart_tarang.graph12lead.graph12lead_9;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead12;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * This screen shows all twelve leads live on two line charts. Radio buttons switch to a
 * single-lead screen, a report button opens data collection once enough storage is free, and a
 * data alert returns to the menu.
 *
 * Activity that holds the per-lead state for a twelve-lead display. Every processing stage is a
 * set of twelve parallel fields numbered 1 to 12, one per lead, so a change to one lead's field or
 * stage has to be repeated for all twelve to keep the leads in step.
 *
 * Activity that processes all 12 leads in fixed batches of 1282 samples. It subtracts a baseline
 * built from a Savitzky-Golay trend and three forward moving-average passes, then smooths with a
 * 3-tap convolution and applies the notch filter. Only the latest batch's results are kept between
 * calls.
 *
 * Activity that holds twelve leads of samples at several processing stages and draws them on two
 * line charts. Each stage keeps one list per lead.
 *
 * Collects up to 1282 twelve-lead samples from text messages into one raw list and twelve per-lead
 * lists of scaled values. It also holds the y-axis label formatters for two columns of traces.
 */
public class All12LeadGraph extends Activity {

    /**
     * Each notch_value_buffer_N receives what NotchFilter_Lead12 returns for lead N in the current
     * batch. All12LeadBaseline copies its contents into notch_value_N and then clears it, so
     * between batches it holds nothing; addListenerOnButton and Clear_Old_Records clear it as
     * well.
     */
    List<Double> notch_value_buffer_1 = new ArrayList<>();
    List<Double> notch_value_buffer_2 = new ArrayList<>();
    List<Double> notch_value_buffer_3 = new ArrayList<>();
    List<Double> notch_value_buffer_4 = new ArrayList<>();
    List<Double> notch_value_buffer_5 = new ArrayList<>();
    List<Double> notch_value_buffer_6 = new ArrayList<>();
    List<Double> notch_value_buffer_7 = new ArrayList<>();
    List<Double> notch_value_buffer_8 = new ArrayList<>();
    List<Double> notch_value_buffer_9 = new ArrayList<>();
    List<Double> notch_value_buffer_10 = new ArrayList<>();
    List<Double> notch_value_buffer_11 = new ArrayList<>();
    List<Double> notch_value_buffer_12 = new ArrayList<>();
    /**
     * notch_value_N holds the block of lead N that the worker draws. All12LeadBaseline replaces
     * its contents with each batch's notch output. The worker clears it once a whole block has
     * been posted, and the lead buttons, the report button, addListenerOnButton and
     * Clear_Old_Records clear it too. Drawing waits until all twelve lists hold exactly 1085
     * values, so one lead left at a different length holds back every lead.
     */
    List<Double> notch_value_1 = new ArrayList<>();
    List<Double> notch_value_2 = new ArrayList<>();
    List<Double> notch_value_3 = new ArrayList<>();
    List<Double> notch_value_4 = new ArrayList<>();
    List<Double> notch_value_5 = new ArrayList<>();
    List<Double> notch_value_6 = new ArrayList<>();
    List<Double> notch_value_7 = new ArrayList<>();
    List<Double> notch_value_8 = new ArrayList<>();
    List<Double> notch_value_9 = new ArrayList<>();

    List<Double> notch_value_10 = new ArrayList<>();
    List<Double> notch_value_11 = new ArrayList<>();
    List<Double> notch_value_12 = new ArrayList<>();

    /**
     * Set by runnable1 from the letter it finds in each frame: 'd' sets the electrode flag, 'c'
     * sets the cable flag, and 's' clears both. While either flag is true, every pass of the
     * worker posts a task that hides the charts and shows the electrode panel. Only an 's' frame
     * shows the charts again, so the panel stays up until a frame with that letter arrives.
     */
    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    Toast toast;

    /**
     * Loop condition of the worker thread that feedMultiple1 starts. onCreate sets it, and
     * onResume sets it again after a pause. The lead buttons, the report button, the data-alert
     * button, back, onPause and onDestroy clear it. When it is clear, an interrupted sleep between
     * drawn points ends the loop at once instead of finishing the block.
     */
    private Boolean runFlag = false ;
    /**
     * Set when onPause stops a running loop, so onResume starts it again.
     */
    private boolean loopPaused = false;
    /**
     * Status part of the last good frame, compared in runnable1 against ten zeros. It starts
     * empty, and ten zeros is the only value assigned to it, so the Clear_Old_Records call made
     * when it differs from ten zeros runs on the first all-connected frame that this instance
     * parses.
     */
    String Chest_Electrode_Placed = "";
    ImageView ImageView_electrode_disconnected_layout_no_subs_all_12_lead;
    /**
     * Lead12_N_no_subs_all opens the single-lead screen graph12lead_N; Lead12_no_subs_all stands
     * for this screen and is the one checked in onCreate.
     */
    RadioButton Lead12_no_subs_all ,Lead12_1_no_subs_all,Lead12_2_no_subs_all,Lead12_3_no_subs_all,
            Lead12_4_no_subs_all,Lead12_5_no_subs_all,Lead12_6_no_subs_all,
            Lead12_7_no_subs_all,Lead12_8_no_subs_all,Lead12_9_no_subs_all,
            Lead12_10_no_subs_all,Lead12_11_no_subs_all,Lead12_12_no_subs_all;
    /**
     * Message line of the electrode panel, set by showElectrodeStatus.
     */
    TextView TextView_electrode_disconnected_layout_no_subs_all_12_lead;
    /**
     * The loading overlay and the two status panels. The worker's posted disconnect task and
     * runnable1 decide which of these and of the two charts are visible at any time.
     */
    LinearLayout LinearLayout_avi_no_subs_all_12_lead, cable_disconnected_layout_no_subs_all_12_lead,
            electrode_disconnected_layout_no_subs_all_12_lead;
    /**
     * Opens the report screen after the free-space check wired up in onCreate.
     */
    public Button report_btn_no_subs_all_12_lead;
    /**
     * Created in onCreate on the UI thread, so every task the worker posts through it runs on that
     * thread, in the order the tasks were posted.
     */
    Handler mHandler;


    /**
     * Static flags shared by every instance of this class. ThreadFlag1 is the only one this class
     * reads: it gates both the parsing task and the batch filter. addListenerOnButton sets flags 1
     * to 6 true; the lead buttons, the report button, the data-alert button and back set all
     * twelve false, and onDestroy does so only for the newest instance.
     */
    public static Boolean ThreadFlag1 = false;
    public static Boolean ThreadFlag2 = false;
    public static Boolean ThreadFlag3 = false;
    public static Boolean ThreadFlag4 = false;
    public static Boolean ThreadFlag5 = false;
    public static Boolean ThreadFlag6 = false;
    public static Boolean ThreadFlag7 = false;
    public static Boolean ThreadFlag8 = false;
    public static Boolean ThreadFlag9 = false;
    public static Boolean ThreadFlag10 = false;
    public static Boolean ThreadFlag11 = false;
    public static Boolean ThreadFlag12 = false;
    /** The newest of these screens, set in onCreate: only it clears the shared ThreadFlags. */
    private static All12LeadGraph newest;

    /**
     * Raw text of the rows taken into the current batch, capped at 1282 entries by Electrode.
     * All12LeadBaseline clears it while carrying 64 samples forward in the lead buffers, so after
     * the first batch it counts only new rows and may end up holding up to 64 rows that the full
     * lead buffers did not accept.
     */
    public ArrayList<String> all_12_lead_unfiltered_data = new ArrayList<String>();

    /**
     * Loading animation shown over the charts during the first 15 seconds; its indicator name
     * comes from the "indicator" extra of the intent that started this screen.
     */
    private AVLoadingIndicatorView avi;

    /**
     * chart12_set_1 draws leads 1, 3, 5, 7, 9 and 11, and chart12_set_2 draws leads 2, 4, 6, 8, 10
     * and 12, six stacked traces on each chart.
     */
    private LineChart chart12_set_1_no_subs_all_12_lead,chart12_set_2_no_subs_all_12_lead;

    /**
     * The current worker thread. feedMultiple1 replaces it with a new one, and onResume waits for
     * the old one to end before starting another, so only one loop at a time reads and clears the
     * drawing lists after a pause.
     */
    private Thread thread1;

    /**
     * Result of convolve for lead N in the current batch, a new list on each call. Its values are
     * copied into convolve_value_N and the buffer is then cleared.
     */
    List<Double> convolve_value_buffer_1 = new ArrayList<>();
    List<Double> convolve_value_buffer_2 = new ArrayList<>();
    List<Double> convolve_value_buffer_3 = new ArrayList<>();
    List<Double> convolve_value_buffer_4 = new ArrayList<>();
    List<Double> convolve_value_buffer_5 = new ArrayList<>();
    List<Double> convolve_value_buffer_6 = new ArrayList<>();
    List<Double> convolve_value_buffer_7 = new ArrayList<>();
    List<Double> convolve_value_buffer_8 = new ArrayList<>();
    List<Double> convolve_value_buffer_9 = new ArrayList<>();
    List<Double> convolve_value_buffer_10 = new ArrayList<>();
    List<Double> convolve_value_buffer_11 = new ArrayList<>();
    List<Double> convolve_value_buffer_12 = new ArrayList<>();

    /**
     * Three-tap smoothing weights. They sum to 1, so a flat signal keeps its level: a run of 2.0
     * values gives 0.5 + 1.0 + 0.5 = 2.0, while a single spike of 4.0 among zeros is spread over
     * three outputs as 1.0, 2.0 and 1.0.
     */
    double[] Filter = new double[]{0.25, 0.5, 0.25};
    int FilLen = Filter.length;
    /**
     * Number of convolve outputs per lead. convolve reads inputs i to i + 2 for output i, so 1085
     * outputs need 1087 inputs, which is exactly what All12LeadBaseline leaves in filtered_N: 1218
     * trend-aligned samples minus the first 131. The x axes of both charts are also sized to this
     * value.
     */
    int outputLength_lead_12 = 1085;
    /**
     * Smoothed values of lead N for the current batch, the input to the notch filter. The worker
     * clears them together with notch_value_N after a block has been drawn.
     */
    List<Double> convolve_value_1 = new ArrayList<>();
    List<Double> convolve_value_2 = new ArrayList<>();
    List<Double> convolve_value_3 = new ArrayList<>();
    List<Double> convolve_value_4 = new ArrayList<>();
    List<Double> convolve_value_5 = new ArrayList<>();
    List<Double> convolve_value_6 = new ArrayList<>();
    List<Double> convolve_value_7 = new ArrayList<>();
    List<Double> convolve_value_8 = new ArrayList<>();
    List<Double> convolve_value_9 = new ArrayList<>();
    List<Double> convolve_value_10 = new ArrayList<>();
    List<Double> convolve_value_11 = new ArrayList<>();
    List<Double> convolve_value_12 = new ArrayList<>();


    /**
     * Savitzky-Golay half-widths: 32 samples to the left and 32 to the right of each point, a
     * 65-point window. All12LeadBaseline drops 32 values at each end of the smoothed batch to
     * match these half-widths.
     */
    int nl = 32;
    int nr = 32;
    /**
     * Degree of the polynomial fitted in each window; 1 means a straight-line fit.
     */
    int degree = 1;

    /**
     * Built once in onCreate with the same half-widths and reused for all twelve leads in every
     * batch.
     */
    SGFilter sgFilter;
    /**
     * Running total used by computeMovingAverage. It is a field rather than a local, and only the
     * worker thread calls that method, through All12LeadBaseline.
     */
    double sum;
    String[] YAxisLables={"0","1","2","3","4"};
    ArrayList<Double> array_lead_1 = new ArrayList<Double>();
    ArrayList<Double> array_lead_2 = new ArrayList<Double>();
    ArrayList<Double> array_lead_3 = new ArrayList<Double>();
    ArrayList<Double> array_lead_4= new ArrayList<Double>();
    ArrayList<Double> array_lead_5 = new ArrayList<Double>();
    ArrayList<Double> array_lead_6= new ArrayList<Double>();
    ArrayList<Double> array_lead_7 = new ArrayList<Double>();
    ArrayList<Double> array_lead_8= new ArrayList<Double>();
    ArrayList<Double> array_lead_9 = new ArrayList<Double>();
    ArrayList<Double> array_lead_10= new ArrayList<Double>();
    ArrayList<Double> array_lead_11 = new ArrayList<Double>();
    ArrayList<Double> array_lead_12 = new ArrayList<Double>();
    /**
     * The last 64 raw samples of a full batch, indices 1218 to 1281. All12LeadBaseline copies them
     * back into array_lead_test_N as the first 64 samples of the next batch and then clears them.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_2 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_3 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_4 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_5 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_6 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_7 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_8 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_9 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_10 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_11 = new ArrayList<Double>();
    ArrayList<Double> stored_lead_12 = new ArrayList<Double>();

    int stored_count1 = 0;
    int stored_count2 = 0;
    int stored_count3 = 0;
    int stored_count4 = 0;
    int stored_count5 = 0;
    int stored_count6 = 0;
    int stored_count7 = 0;
    int stored_count8 = 0;
    int stored_count9 = 0;
    int stored_count10 = 0;
    int stored_count11 = 0;
    int stored_count12 = 0;
    /**
     * Third moving-average pass of lead N, rotated so that its last 131 values come first. From
     * index 131 on, index i of this list holds the averaged trend that was computed at i - 131.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_2 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_3 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_4 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_5 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_6 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_7 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_8 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_9 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_10 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_11 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_12 = new ArrayList<Double>();

    /**
     * Raw samples of lead N at batch indices 32 to 1249, 1218 values that line up one for one with
     * sgTrend_N.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_2 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_3 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_4 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_5 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_6 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_7 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_8 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_9 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_10 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_11 = new ArrayList<Double>();
    ArrayList<Double> reduced_lead_12 = new ArrayList<Double>();

    /**
     * avgMov_N_1 is the second and avgMov_N_2 the third moving-average pass of lead N. Each holds
     * 1218 values during a batch and is cleared at its end.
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
    ArrayList<Double> avgMov_7_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_7_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_8_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_8_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_9_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_9_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_10_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_10_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_11_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_11_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_12_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_12_2 = new ArrayList<Double>();

       /**
        * Savitzky-Golay output of lead N with 32 values dropped from each end, the input to the
        * first moving-average pass.
        */
       ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_2 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_3 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_4 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_5 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_6 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_7 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_8 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_9 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_10 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_11 = new ArrayList<Double>();
    ArrayList<Double> sgTrend_12 = new ArrayList<Double>();
    /**
     * Raw samples minus the aligned trend for lead N, 1087 values per batch, the input to
     * convolve.
     */
    ArrayList<Double> filtered_1 = new ArrayList<Double>();
    ArrayList<Double> filtered_2 = new ArrayList<Double>();
    ArrayList<Double> filtered_3 = new ArrayList<Double>();
    ArrayList<Double> filtered_4 = new ArrayList<Double>();
    ArrayList<Double> filtered_5 = new ArrayList<Double>();
    ArrayList<Double> filtered_6 = new ArrayList<Double>();
    ArrayList<Double> filtered_7 = new ArrayList<Double>();
    ArrayList<Double> filtered_8 = new ArrayList<Double>();
    ArrayList<Double> filtered_9 = new ArrayList<Double>();
    ArrayList<Double> filtered_10 = new ArrayList<Double>();
    ArrayList<Double> filtered_11 = new ArrayList<Double>();
    ArrayList<Double> filtered_12 = new ArrayList<Double>();
    /**
     * First moving-average pass over sgTrend_N, 1218 values per batch.
     */
    ArrayList<Double> avgMov_1 = new ArrayList<Double>();
    ArrayList<Double> avgMov_2 = new ArrayList<Double>();
    ArrayList<Double> avgMov_3 = new ArrayList<Double>();
    ArrayList<Double> avgMov_4 = new ArrayList<Double>();
    ArrayList<Double> avgMov_5 = new ArrayList<Double>();
    ArrayList<Double> avgMov_6 = new ArrayList<Double>();
    ArrayList<Double> avgMov_7 = new ArrayList<Double>();
    ArrayList<Double> avgMov_8 = new ArrayList<Double>();
    ArrayList<Double> avgMov_9 = new ArrayList<Double>();
    ArrayList<Double> avgMov_10 = new ArrayList<Double>();
    ArrayList<Double> avgMov_11 = new ArrayList<Double>();
    ArrayList<Double> avgMov_12 = new ArrayList<Double>();
    /**
     * Batch buffers holding the scaled samples of lead N. Electrode fills them up to 1282;
     * All12LeadBaseline empties them and puts back the 64 samples it carries over. Electrode adds
     * to all twelve together, and every other path clears or refills all twelve together, so their
     * sizes stay equal.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_2 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_3 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_4 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_5 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_6 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_7 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_8 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_9 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_10 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_11 = new ArrayList<Double>();
    ArrayList<Double> array_lead_test_12 = new ArrayList<Double>();

    /**
     * Lowest value of each lead's current block, subtracted before drawing so that the bottom of
     * every trace sits on its label line.
     */
    Double lead_min_test_1;
    Double lead_min_test_2;
    Double lead_min_test_3;
    Double lead_min_test_4;
    Double lead_min_test_5;
    Double lead_min_test_6;
    Double lead_min_test_7;
    Double lead_min_test_8;
    Double lead_min_test_9;
    Double lead_min_test_10;
    Double lead_min_test_11;
    Double lead_min_test_12;




    /**
     * Shown by runnable1 while the service's list for Key_All_Lead is empty; its button stops the
     * data service and returns to the menu.
     */
    CardView dataAlertAll_12_Lead;
    Button dataAlertOkBtnAll_12_Lead;
    LinearLayout no_subs_multiple_chart;


    /**
     * Index of the first frame in the service's list that runnable1 has not read yet.
     * addListenerOnButton resets it to 0, and runnable1 moves it to the list's size after each
     * successful read.
     */
    int count1 = 0;


    /**
     * Builds the screen, wires the buttons, configures both charts and the SG filter, and starts
     * the worker after a 15-second delay; addListenerOnButton runs before that delay ends, so the
     * buffers and the service key are ready when the loop begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newest = this;
        setContentView(R.layout.all12_lead_graph);
        //Set Title Bar Logo :
        getActionBar().setLogo(R.drawable.ecglogo);
        // The logo replaces the title in the action bar.
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        // Handler on the UI thread's looper; the worker uses it for every chart change.
        mHandler = new Handler();
        // Set before the delayed start so the worker's loop condition holds when it begins;
        // onPause can clear it again before then.
        runFlag = true;
        // The filter object is built once; its coefficients are computed again for every lead in
        // every batch inside All12LeadBaseline.
        sgFilter = new SGFilter(nl,nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());

        // List Of Component and Initializations :
        dataAlertAll_12_Lead = findViewById(R.id.dataAlertAll_12_Lead);
        dataAlertOkBtnAll_12_Lead = findViewById(R.id.dataAlertOkBtnAll_12_Lead);
        // Stops parsing and the loop, ends the data service and opens the menu. Unlike the lead
        // buttons it leaves the buffers, the charts and the service's lists as they are, and it
        // does not finish this activity.
        dataAlertOkBtnAll_12_Lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;
                ThreadFlag7 = false;
                ThreadFlag8 = false;
                ThreadFlag9 = false;
                ThreadFlag10 = false;
                ThreadFlag11 = false;
                ThreadFlag12 = false;
                runFlag = false;
                Intent send_service_intent = new Intent(All12LeadGraph.this, Service_data.class);
                // Ending Service_data stops new frames from being collected for this screen.
                stopService(send_service_intent);
                Intent indexntent = new Intent(All12LeadGraph.this, MenuPage.class);
                startActivity(indexntent);
            }
        });
        // Chart and overlay views are looked up before any listener can reach them.
        chart12_set_1_no_subs_all_12_lead = (LineChart)findViewById(R.id.chart12_set_1_no_subs_all_12_lead);
        chart12_set_2_no_subs_all_12_lead = (LineChart)findViewById(R.id.chart12_set_2_no_subs_all_12_lead);
        LinearLayout_avi_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.LinearLayout_avi_no_subs_all_12_lead);
        Lead12_1_no_subs_all = (RadioButton)findViewById(R.id.Lead12_1_no_subs_all);
        Lead12_2_no_subs_all = (RadioButton)findViewById(R.id.Lead12_2_no_subs_all);
        Lead12_3_no_subs_all = (RadioButton)findViewById(R.id.Lead12_3_no_subs_all);
        Lead12_4_no_subs_all = (RadioButton)findViewById(R.id.Lead12_4_no_subs_all);
        Lead12_5_no_subs_all = (RadioButton)findViewById(R.id.Lead12_5_no_subs_all);
        Lead12_6_no_subs_all = (RadioButton)findViewById(R.id.Lead12_6_no_subs_all);
        Lead12_7_no_subs_all = (RadioButton)findViewById(R.id.Lead12_7_no_subs_all);
        Lead12_8_no_subs_all = (RadioButton)findViewById(R.id.Lead12_8_no_subs_all);
        Lead12_9_no_subs_all = (RadioButton)findViewById(R.id.Lead12_9_no_subs_all);
        Lead12_10_no_subs_all = (RadioButton)findViewById(R.id.Lead12_10_no_subs_all);
        Lead12_11_no_subs_all = (RadioButton)findViewById(R.id.Lead12_11_no_subs_all);
        Lead12_12_no_subs_all = (RadioButton)findViewById(R.id.Lead12_12_no_subs_all);
        Lead12_no_subs_all = (RadioButton)findViewById(R.id.Lead12_no_subs_all);
        // Marks this screen's own entry in the lead selector.
        Lead12_no_subs_all.setChecked(true);
        // Every lead button follows the same order: clear the shared flags and runFlag so parsing
        // and the loop stop, empty both charts and the display lists, start the battery service if
        // it is not already running, empty the service's shared lists, then open the single-lead
        // screen for that lead with one string extra.
        Lead12_1_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runFlag lets the worker leave its loop at its next check; the thread is
                // not interrupted or joined here.
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                // The charts are emptied on the UI thread before the lists, so no stale traces
                // remain visible behind the next screen.
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                // Only the convolve and notch lists are cleared here; the batch buffers and the
                // other stages keep their contents.
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                // isMyServiceRunning compares class names of running services, so a battery
                // service that is already running is not started again from this handler.
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                // These three lists belong to Service_data, not to this activity, so clearing them
                // affects every other reader of them as well.
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                // graph12lead_1 receives the extra "Lead_1" with the text "Lead 1"; each other
                // button passes "Lead_N" and "Lead N" for its own lead.
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_1.class);
                indexntent.putExtra("Lead_1","Lead 1");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_2 is opened with "Lead_2" set to
        // "Lead 2".
        Lead12_2_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_2.class);
                indexntent.putExtra("Lead_2","Lead 2");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_3 is opened with "Lead_3" set to
        // "Lead 3".
        Lead12_3_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_3.class);
                indexntent.putExtra("Lead_3","Lead 3");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_4 is opened with "Lead_4" set to
        // "Lead 4".
        Lead12_4_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_4.class);
                indexntent.putExtra("Lead_4","Lead 4");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_5 is opened with "Lead_5" set to
        // "Lead 5".
        Lead12_5_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_5.class);
                indexntent.putExtra("Lead_5","Lead 5");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_6 is opened with "Lead_6" set to
        // "Lead 6".
        Lead12_6_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_6.class);
                indexntent.putExtra("Lead_6","Lead 6");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_7 is opened with "Lead_7" set to
        // "Lead 7".
        Lead12_7_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_7.class);
                indexntent.putExtra("Lead_7","Lead 7");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_8 is opened with "Lead_8" set to
        // "Lead 8".
        Lead12_8_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_8.class);
                indexntent.putExtra("Lead_8","Lead 8");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_9 is opened with "Lead_9" set to
        // "Lead 9".
        Lead12_9_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_9.class);
                indexntent.putExtra("Lead_9","Lead 9");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_10 is opened with "Lead_10" set to
        // "Lead 10".
        Lead12_10_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_10.class);
                indexntent.putExtra("Lead_10","Lead 10");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_11 is opened with "Lead_11" set to
        // "Lead 11".
        Lead12_11_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_11.class);
                indexntent.putExtra("Lead_11","Lead 11");
                startActivity(indexntent);
            }
        });
        // Same teardown as the Lead 1 button, then graph12lead_12 is opened with "Lead_12" set to
        // "Lead 12".
        Lead12_12_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_12.class);
                indexntent.putExtra("Lead_12","Lead 12");
                startActivity(indexntent);
            }
        });
        no_subs_multiple_chart = (LinearLayout)findViewById(R.id.no_subs_multiple_chart);
        cable_disconnected_layout_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.cable_disconnected_layout_no_subs_all_12_lead);
        electrode_disconnected_layout_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.electrode_disconnected_layout_no_subs_all_12_lead);
        ImageView_electrode_disconnected_layout_no_subs_all_12_lead = (ImageView)findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_12_lead);
        TextView_electrode_disconnected_layout_no_subs_all_12_lead = (TextView)findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_12_lead);
        // getStringExtra gives null when the starting intent carries no "indicator" extra; that
        // value is passed to the loading view as it is.
        String indicator = getIntent().getStringExtra("indicator");
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_no_subs_all_12_lead);
        avi.setIndicator(indicator);
        // Both of Service_data's static flags are reset every time this screen is created.
        Service_data.sendservice_flag = false; Service_data.report_service_flag = false;
        report_btn_no_subs_all_12_lead = (Button) findViewById(R.id.report_btn_no_subs_all_12_lead);
        // Chart 1 accepts touch, drag, scaling and pinch zoom. Its LineData starts with no data
        // sets; addEntry1 creates the six sets on the first point it adds.
        chart12_set_1_no_subs_all_12_lead.setEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setTouchEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setDragEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setScaleEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setDrawGridBackground(false);
        chart12_set_1_no_subs_all_12_lead.setPinchZoom(true);
        chart12_set_1_no_subs_all_12_lead.setBackgroundColor(Color.WHITE);
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart12_set_1_no_subs_all_12_lead.setData(data);
        // The legend and description are turned off, so the lead names on the left axis are the
        // only labels the chart shows.
        chart12_set_1_no_subs_all_12_lead.getLegend().setEnabled(false);
        chart12_set_1_no_subs_all_12_lead.getDescription().setEnabled(false);
        chart12_set_1_no_subs_all_12_lead.setDrawMarkers(false);
        Legend l1 = chart12_set_1_no_subs_all_12_lead.getLegend();
        l1.setForm(Legend.LegendForm.LINE);
        l1.setTextColor(Color.WHITE);
        // The x axis spans 0 to 1085, one block wide. Granularity 217 splits it into five equal
        // grid columns, since 5 × 217 = 1085; labels are hidden and only the grid lines are drawn.
        XAxis xl = chart12_set_1_no_subs_all_12_lead.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(1085);
        xl.setGranularity(217);
        xl.setLabelCount(5);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);
        xl.setDrawLabels(false);
        // The left axis spans 0 to 18 in steps of 1 and is labelled by MyAxisValueFormatter_set_1,
        // which names the six trace baselines at 15, 12, 9, 6, 3 and 0.
        YAxis leftAxis = chart12_set_1_no_subs_all_12_lead.getAxisLeft();
        leftAxis.setValueFormatter(new All12LeadGraph.MyAxisValueFormatter_set_1());
        leftAxis.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(18);
        leftAxis.setGranularity(1);
        // Eighteen labels at granularity 1 give one grid line per whole unit, so each trace's
        // label line and the two blank lines between them are all drawn.
        leftAxis.setLabelCount(18);
        YAxis rightAxis = chart12_set_1_no_subs_all_12_lead.getAxisRight();
        rightAxis.setEnabled(false);

        // Chart 2 is set up exactly like chart 1; only its y-axis formatter differs, naming II,
        // aVR, aVF, V2, V4 and V6 at the same heights.
        chart12_set_2_no_subs_all_12_lead.setEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setTouchEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setDragEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setScaleEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setDrawGridBackground(false);
        chart12_set_2_no_subs_all_12_lead.setPinchZoom(true);
        chart12_set_2_no_subs_all_12_lead.setBackgroundColor(Color.WHITE);
        LineData data_2 = new LineData();
        data_2.setValueTextColor(Color.WHITE);
        chart12_set_2_no_subs_all_12_lead.setData(data_2);
        chart12_set_2_no_subs_all_12_lead.getLegend().setEnabled(false);
        chart12_set_2_no_subs_all_12_lead.getDescription().setEnabled(false);
        chart12_set_2_no_subs_all_12_lead.setDrawMarkers(false);
        Legend l1_2 = chart12_set_2_no_subs_all_12_lead.getLegend();
        l1_2.setForm(Legend.LegendForm.LINE);
        l1_2.setTextColor(Color.WHITE);
        XAxis xl_1 = chart12_set_2_no_subs_all_12_lead.getXAxis();
        xl_1.setTextColor(Color.WHITE);
        xl_1.setTextSize(0);
        xl_1.setDrawGridLines(true);
        xl_1.setAxisMinimum(0f);
        xl_1.setAxisMaximum(1085);
        xl_1.setGranularity(217);
        xl_1.setLabelCount(5);
        xl_1.setAvoidFirstLastClipping(true);
        xl_1.setEnabled(true);
        xl_1.setDrawAxisLine(false);
        xl_1.setDrawLabels(false);
        YAxis leftAxis_1 = chart12_set_2_no_subs_all_12_lead.getAxisLeft();
        leftAxis_1.setValueFormatter(new All12LeadGraph.MyAxisValueFormatter_set_2());
        leftAxis_1.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis_1.setTextColor(Color.BLACK);
        leftAxis_1.setDrawGridLines(true);
        leftAxis_1.setDrawAxisLine(false);
        leftAxis_1.setAxisMinimum(0f);
        leftAxis_1.setAxisMaximum(18);
        leftAxis_1.setGranularity(1);
        leftAxis_1.setLabelCount(18);
        YAxis rightAxis_1 = chart12_set_2_no_subs_all_12_lead.getAxisRight();
        rightAxis_1.setEnabled(false);

        // The loading overlay stays up for the first 15 seconds; the delayed task then starts the
        // worker and hides the overlay.
        LinearLayout_avi_no_subs_all_12_lead.setVisibility(View.VISIBLE);
        /* delay  */
        LinearLayout_avi_no_subs_all_12_lead.postDelayed(new Runnable(){ public void run() {
            // If onPause ran before this point, runFlag is false and the thread started here ends
            // at once; onResume then finds loopPaused set and starts a new worker.
            feedMultiple1();
            LinearLayout_avi_no_subs_all_12_lead.setVisibility(View.GONE);
        }}, 15000);
        toast = Toast.makeText(All12LeadGraph.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        // addListenerOnButton resets every buffer and counter, registers the service list under
        // this screen's key and sets ThreadFlag1 to 6 true. It must run before the worker starts,
        // or runnable1 would look up a key that may have no list and read nothing.
        addListenerOnButton();
        // Opens report collection only when at least 100 MB are free on the external storage
        // directory; otherwise it shows a dialog and leaves this screen running as it was.
        report_btn_no_subs_all_12_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes are block size times available blocks, both longs, so the product
                // does not overflow on large volumes.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                // 1048576 is 1024 × 1024, so this is whole mebibytes rounded down: 104,857,599
                // free bytes give 99 and show the dialog, while 104,857,600 give 100 and open the
                // report.
                long megAvailable = bytesAvailable / 1048576;
                if(megAvailable < 100){
                    // Any failure while building or showing the dialog is caught and nothing else
                    // happens on this path.
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(All12LeadGraph.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) { }
                }
                else{
                    // Same teardown as the lead buttons: flags and loop stopped, charts and
                    // display lists emptied, battery service ensured, service lists emptied.
                    ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                    chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                    convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                    notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                    if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                        Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                        startService(send_broadcast_intent2);
                    }
                    Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                    // ECGReportDataCollection opens with no extras; this activity is not finished.
                    Intent reportintent = new Intent(All12LeadGraph.this, ECGReportDataCollection.class);
                    startActivity(reportintent);
                }
            }
        });
    }

    /**
     * Mean of the window, accumulated in the field sum and returned through a float cast, so the
     * result has float precision although the lists hold doubles: a window mean of 0.1 comes back
     * as 0.10000000149011612. An empty list would give 0/0, which is NaN; All12LeadBaseline never
     * passes one, as its shortest window holds a single value.
     */
    double computeMovingAverage(ArrayList<Double> mData)
    {
        sum=0;
        for (int j=0;j<mData.size();j++)
        {
            sum+=mData.get(j);
        }
        return (float) (sum/mData.size());
    }

    /**
     * Resets the screen's state before the worker starts. It empties every per-lead list and
     * counter, the raw row list and count1, then points Service_data at this screen's key,
     * creating an empty list for that key when there is none, and finally sets the first six
     * ThreadFlags.
     */
    public void addListenerOnButton() {

        // clearing the arraylists and resetting the counters
        notch_value_buffer_1.clear();
        // The per-lead lists are emptied lead by lead in stage order; what matters is that every
        // stage starts empty, since All12LeadBaseline indexes them from 0.
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        notch_value_buffer_4.clear();
        notch_value_buffer_5.clear();
        notch_value_buffer_6.clear();
        notch_value_buffer_7.clear();
        notch_value_buffer_8.clear();
        notch_value_buffer_9.clear();
        notch_value_buffer_10.clear();
        notch_value_buffer_11.clear();
        notch_value_buffer_12.clear();
        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        convolve_value_buffer_4.clear();
        convolve_value_buffer_5.clear();
        convolve_value_buffer_6.clear();
        convolve_value_buffer_7.clear();
        convolve_value_buffer_8.clear();
        convolve_value_buffer_9.clear();
        convolve_value_buffer_10.clear();
        convolve_value_buffer_11.clear();
        convolve_value_buffer_12.clear();
        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        array_lead_4.clear();
        array_lead_5.clear();
        array_lead_6.clear();
        array_lead_7.clear();
        array_lead_8.clear();
        array_lead_9.clear();
        array_lead_10.clear();
        array_lead_11.clear();
        array_lead_12.clear();
        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        convolve_value_4.clear();
        convolve_value_5.clear();
        convolve_value_6.clear();
        convolve_value_7.clear();
        convolve_value_8.clear();
        convolve_value_9.clear();
        convolve_value_10.clear();
        convolve_value_11.clear();
        convolve_value_12.clear();
        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        notch_value_4.clear();
        notch_value_5.clear();
        notch_value_6.clear();
        notch_value_7.clear();
        notch_value_8.clear();
        notch_value_9.clear();
        notch_value_10.clear();
        notch_value_11.clear();
        notch_value_12.clear();
        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_lead_4.clear();
        stored_lead_5.clear();
        stored_lead_6.clear();
        stored_lead_7.clear();
        stored_lead_8.clear();
        stored_lead_9.clear();
        stored_lead_10.clear();
        stored_lead_11.clear();
        stored_lead_12.clear();
        stored_count1=0;
        stored_count2=0;
        stored_count3=0;
        stored_count4=0;
        stored_count5=0;
        stored_count6=0;
        stored_count7=0;
        stored_count8=0;
        stored_count9=0;
        stored_count10=0;
        stored_count11=0;
        stored_count12=0;
        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_5.clear();
        zero_phase_shift_6.clear();
        zero_phase_shift_7.clear();
        zero_phase_shift_8.clear();
        zero_phase_shift_9.clear();
        zero_phase_shift_10.clear();
        zero_phase_shift_11.clear();
        zero_phase_shift_12.clear();
        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        reduced_lead_4.clear();
        reduced_lead_5.clear();
        reduced_lead_6.clear();
        reduced_lead_7.clear();
        reduced_lead_8.clear();
        reduced_lead_9.clear();
        reduced_lead_10.clear();
        reduced_lead_11.clear();
        reduced_lead_12.clear();
        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_4_1.clear();
        avgMov_5_1.clear();
        avgMov_6_1.clear();
        avgMov_7_1.clear();
        avgMov_8_1.clear();
        avgMov_9_1.clear();
        avgMov_10_1.clear();
        avgMov_11_1.clear();
        avgMov_12_1.clear();
        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        avgMov_4_2.clear();
        avgMov_5_2.clear();
        avgMov_6_2.clear();
        avgMov_7_2.clear();
        avgMov_8_2.clear();
        avgMov_9_2.clear();
        avgMov_10_2.clear();
        avgMov_11_2.clear();
        avgMov_12_2.clear();
        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        sgTrend_4.clear();
        sgTrend_5.clear();
        sgTrend_6.clear();
        sgTrend_7.clear();
        sgTrend_8.clear();
        sgTrend_9.clear();
        sgTrend_10.clear();
        sgTrend_11.clear();
        sgTrend_12.clear();
        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        filtered_4.clear();
        filtered_5.clear();
        filtered_6.clear();
        filtered_7.clear();
        filtered_8.clear();
        filtered_9.clear();
        filtered_10.clear();
        filtered_11.clear();
        filtered_12.clear();
        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        avgMov_4.clear();
        avgMov_5.clear();
        avgMov_6.clear();
        avgMov_7.clear();
        avgMov_8.clear();
        avgMov_9.clear();
        avgMov_10.clear();
        avgMov_11.clear();
        avgMov_12.clear();
        // The raw row list starts empty, so Electrode can take a full 1282 rows into the first
        // batch.
        all_12_lead_unfiltered_data.clear();
        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();
        array_lead_test_4.clear();
        array_lead_test_5.clear();
        array_lead_test_6.clear();
        array_lead_test_7.clear();
        array_lead_test_8.clear();
        array_lead_test_9.clear();
        array_lead_test_10.clear();
        array_lead_test_11.clear();
        array_lead_test_12.clear();

        Service_data.bytes = new byte[]{(byte) 0x0F};

        // Reading starts from the first frame of the key's list. When the list already exists from
        // an earlier visit, its old frames are read again from the beginning.
        count1 = 0;
        // runnable1 and this method both look up the service's list under this key.
        Service_data.Key_All_Lead = "All_12_Lead";
        // The battery text is blanked until runnable1 sets it from the service's stored value.
        TextView battery = (TextView) findViewById(R.id.battery_no_subs_all_12_lead);
        battery.setText("");



        // Count_All_Lead is set to the existing list's length, or to 0 after a new empty list has
        // been added under the key.
        if (Service_data.graph_All_Lead.containsKey(Service_data.Key_All_Lead)) {
            Service_data.Count_All_Lead = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();

        } else {
            Service_data.Count_All_Lead = 0;
            ArrayList<String> temp = new ArrayList<>();
            Service_data.graph_All_Lead.put(Service_data.Key_All_Lead, temp);
        }
        // Only ThreadFlag1 gates work in this class; flags 7 to 12 keep whatever value they
        // already had.
        ThreadFlag1 = true;
        ThreadFlag2  = true;
        ThreadFlag3  = true;
        ThreadFlag4  = true;
        ThreadFlag5 = true;
        ThreadFlag6 = true;
    }

    /**
     * Appends one point to each of the six traces on chart 1; the worker posts this on the UI
     * thread once per sample. Each point's x is its own trace's current entry count, so the six
     * traces advance together because they are created and filled together. The visible range is
     * pinned to one block's width and the view is moved toward the end.
     */
    private void addEntry1(double value1, double value2, double value3, double value4, double value5, double value6) {

        LineData data = chart12_set_1_no_subs_all_12_lead.getData();

        // Data is set in onCreate, so this check fails only if the chart's data has been replaced
        // with null.
        if (data != null) {

            ILineDataSet set1 = data.getDataSetByIndex(0);

            ILineDataSet set2 = data.getDataSetByIndex(1);

            ILineDataSet set3 = data.getDataSetByIndex(2);

            ILineDataSet set4 = data.getDataSetByIndex(3);

            ILineDataSet set5 = data.getDataSetByIndex(4);

            ILineDataSet set6 = data.getDataSetByIndex(5);

            // The six sets are created together and appended together, so either all exist or
            // none; appending to indices 0 to 5 below relies on that.
            if (set1 == null || set2 == null || set3 == null || set4 == null || set5 == null || set6 == null) {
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

            // Float.parseFloat(String.valueOf(v)) turns the double into a float through its
            // decimal text, so 15.25 stays 15.25 and values with more digits are rounded to float
            // precision.
            data.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(value1))), 0);

            data.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(value2))), 1);

            data.addEntry(new Entry(set3.getEntryCount(), Float.parseFloat(String.valueOf(value3))), 2);

            data.addEntry(new Entry(set4.getEntryCount(), Float.parseFloat(String.valueOf(value4))), 3);

            data.addEntry(new Entry(set5.getEntryCount(), Float.parseFloat(String.valueOf(value5))), 4);

            data.addEntry(new Entry(set6.getEntryCount(), Float.parseFloat(String.valueOf(value6))), 5);

            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart12_set_1_no_subs_all_12_lead.notifyDataSetChanged();
            // Minimum and maximum visible range are both 1085, so the chart shows exactly one
            // block's width regardless of how many points it holds.
            chart12_set_1_no_subs_all_12_lead.setVisibleXRangeMinimum(1085);
            chart12_set_1_no_subs_all_12_lead.setVisibleXRangeMaximum(1085);
            chart12_set_1_no_subs_all_12_lead.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Same as addEntry1 for chart 2, which receives leads 2, 4, 6, 8, 10 and 12 in the order their
     * labels appear from top to bottom.
     */
    private void addEntry2(double value1, double value2, double value3, double value4, double value5, double value6) {

        LineData data = chart12_set_2_no_subs_all_12_lead.getData();

        if (data != null) {

            ILineDataSet set1 = data.getDataSetByIndex(0);

            ILineDataSet set2 = data.getDataSetByIndex(1);

            ILineDataSet set3 = data.getDataSetByIndex(2);

            ILineDataSet set4 = data.getDataSetByIndex(3);

            ILineDataSet set5 = data.getDataSetByIndex(4);

            ILineDataSet set6 = data.getDataSetByIndex(5);

            if (set1 == null || set2 == null || set3 == null || set4 == null || set5 == null || set6 == null) {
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

            data.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(value1))), 0);

            data.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(value2))), 1);

            data.addEntry(new Entry(set3.getEntryCount(), Float.parseFloat(String.valueOf(value3))), 2);

            data.addEntry(new Entry(set4.getEntryCount(), Float.parseFloat(String.valueOf(value4))), 3);

            data.addEntry(new Entry(set5.getEntryCount(), Float.parseFloat(String.valueOf(value5))), 4);

            data.addEntry(new Entry(set6.getEntryCount(), Float.parseFloat(String.valueOf(value6))), 5);

            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart12_set_2_no_subs_all_12_lead.notifyDataSetChanged();
            chart12_set_2_no_subs_all_12_lead.setVisibleXRangeMinimum(1085);
            chart12_set_2_no_subs_all_12_lead.setVisibleXRangeMaximum(1085);
            // Moving the view toward the newest entries keeps the latest points in sight as they
            // arrive.
            chart12_set_2_no_subs_all_12_lead.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Style shared by all twelve traces: a holo-blue line of width 2 on the left axis, small
     * circles and no value labels. The set starts with no entries; addEntry1 and addEntry2 append
     * them.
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
     * Starts the worker thread and builds the parsing task that the worker queues on the UI
     * thread. Each pass of the worker has three steps while runFlag holds: show the disconnect
     * panel if a flag is set, parse and filter when ThreadFlag1 is set, and draw a full block when
     * one is ready.
     */
    private void feedMultiple1(){

        // As in All3LeadGraph and All6LeadGraph: any earlier worker is interrupted, and the new
        // one runs until runFlag is false.
        if (thread1 != null){
            thread1.interrupt();
        }

        // Parsing task, run on the UI thread through runOnUiThread. Each run reads the frames
        // added to the service's list since count1, updates the disconnect flags from each frame's
        // letter, and passes good frames to Electrode under the activity's lock. Any exception,
        // including no list under the key, is swallowed and leaves count1 unchanged, so the same
        // frames are read on the next run.
        final Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                if(ThreadFlag1) {
                    try {
                        // The list is read in place, not copied, so frames the service appends
                        // while this loop runs are seen by the size checks below.
                        ArrayList<String> received_data = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);
                        // An empty list means no frame has arrived yet; the data-alert card is
                        // shown and nothing else happens until frames appear.
                        if (received_data.size() == 0) {
                            dataAlertAll_12_Lead.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The alert card is hidden again as soon as the list holds any frame,
                        // whatever that frame contains.
                        dataAlertAll_12_Lead.setVisibility(View.GONE);
                        TextView t = (TextView) findViewById(R.id.battery_no_subs_all_12_lead);
                        // The battery text comes from the service's last stored value, not from
                        // the frames read here.
                        t.setText(Service_data.Device_Battery_Value);
                        // Frames are read from count1, the list size at the end of the last pass.
                        for (int m = count1; m < received_data.size(); m++) {
                            // Letters are tested in the order d, c, s, so a frame that holds more
                            // than one of them counts as the first one matched.
                            if (received_data.get(m).contains("d")) {
                                Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = true;
                            }
                            else if (received_data.get(m).contains("c")) {
                                // A cable frame clears the electrode flag, so exactly one of the
                                // two flags is set after a 'd' or 'c' frame.
                                Cable_Disconnect_Flag = true;
                                Electrode_Disconnect_Flag = false;
                            }
                            else if (received_data.get(m).contains("s")) {
                                // Both flags cleared: the worker stops posting the disconnect task
                                // from its next pass.
                                Cable_Disconnect_Flag = false;
                                Electrode_Disconnect_Flag = false;
                                // The charts are shown for every 's' frame, including ones whose
                                // status is not all zeros and whose rows are therefore not kept.
                                chart12_set_1_no_subs_all_12_lead.setVisibility(View.VISIBLE);
                                chart12_set_2_no_subs_all_12_lead.setVisibility(View.VISIBLE);
                                electrode_disconnected_layout_no_subs_all_12_lead.setVisibility(View.GONE);
                                cable_disconnected_layout_no_subs_all_12_lead.setVisibility(View.GONE);
                                // A 12-lead frame is "<rows>s<battery>p<status>"; rows are buffered
                                // only when all ten electrode bits of the status are 0.
                                String[] arr1 = received_data.get(m).split("s");
                                try {
                                    // Frames whose status is not ten zeros are skipped: their rows
                                    // are not kept, yet the flags still read as connected. A frame
                                    // with no 's' or 'p' part throws here and is skipped the same
                                    // way by the empty catch below.
                                    if (arr1[1].split("p")[1].equals("0000000000")) {
                                        // The lock keeps Electrode from adding to the batch while
                                        // the worker's All12LeadBaseline is reading and emptying
                                        // it.
                                        synchronized (All12LeadGraph.this) {
                                            if (!Chest_Electrode_Placed.equals("0000000000")) {
                                                // Runs when the stored status differs from ten
                                                // zeros, which only the first good frame can cause;
                                                // it empties every buffer and both charts before the
                                                // first rows are taken.
                                                Clear_Old_Records();
                                            }
                                            // Recorded so later all-connected frames skip the
                                            // clear and go straight to Electrode.
                                            Chest_Electrode_Placed = "0000000000";
                                            // Electrode() reads the ';'-separated rows after a 'd'.
                                            Electrode("d" + arr1[0]);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // count1 moves to the list's current size; frames below that index are not
                        // read again until addListenerOnButton resets it.
                        count1 = received_data.size();
                    } catch (Exception e) {
                    }
                }
            }
        };

        // Worker loop. Each pass posts the disconnect task when a flag is set and queues runnable1
        // when ThreadFlag1 is set; the only pause inside a pass is the 2 ms sleep between drawn
        // points.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    // The flags are read without the lock; the UI task below reads them again
                    // before acting.
                    if (Electrode_Disconnect_Flag || Cable_Disconnect_Flag) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flags are checked again on the UI thread because an 's'
                                // frame may have cleared them after this task was posted.
                                if (Electrode_Disconnect_Flag || Cable_Disconnect_Flag) {
                                    chart12_set_1_no_subs_all_12_lead.clearValues();
                                    chart12_set_2_no_subs_all_12_lead.clearValues();
                                    // fitScreen undoes any zoom or drag, so the next block is
                                    // drawn at the full one-block view.
                                    chart12_set_1_no_subs_all_12_lead.fitScreen();
                                    chart12_set_2_no_subs_all_12_lead.fitScreen();
                                    chart12_set_1_no_subs_all_12_lead.setVisibility(View.GONE);
                                    chart12_set_2_no_subs_all_12_lead.setVisibility(View.GONE);
                                    LinearLayout_avi_no_subs_all_12_lead.setVisibility(View.GONE);
                                    cable_disconnected_layout_no_subs_all_12_lead.setVisibility(View.GONE);
                                    electrode_disconnected_layout_no_subs_all_12_lead.setVisibility(View.VISIBLE);
                                    // The panel shows the service's current ten-digit electrode
                                    // status, not the status parsed from the frames read here.
                                    showElectrodeStatus(Service_data.Chest_Electrode_Current_Value);
                                }
                            }
                        });
                    }

                    if (ThreadFlag1){
                        // runOnUiThread only queues the task when called from this thread, so the
                        // batch check below may run before the frames it queued are parsed.
                        runOnUiThread(runnable1);
                        synchronized (All12LeadGraph.this) {
                            // The size of lead 1 stands for all twelve because Electrode keeps
                            // them equal; All12LeadBaseline checks all twelve again before doing
                            // any work.
                            if (array_lead_test_1.size() == 1282) {
                                try {
                                    All12LeadBaseline();
                                } catch (Exception e) {
                                    // A failure anywhere in the batch filter empties every buffer
                                    // and both charts, so the next batch starts from zero samples
                                    // with no 64 carried over.
                                    Clear_Old_Records();
                                }
                            }
                        }
                    }

                    // Only IndexOutOfBoundsException is caught around the drawing block; other
                    // exceptions thrown outside the per-point catch end the worker thread.
                    try {
                        // Drawing starts once all twelve leads hold a full 1085-value block.
                        if (notch_value_1.size() == 1085 && notch_value_2.size() == 1085 && notch_value_3.size() == 1085 && notch_value_4.size() == 1085 && notch_value_5.size() == 1085 && notch_value_6.size() == 1085 && notch_value_7.size() == 1085 && notch_value_8.size() == 1085 && notch_value_9.size() == 1085 && notch_value_10.size() == 1085 && notch_value_11.size() == 1085 && notch_value_12.size() == 1085) {
                            // Taken once per block, before drawing, so each trace is lifted by the
                            // same amount for all 1085 points: a lead whose lowest value is -0.4
                            // has 0.4 added before its label offset, and its trace then starts at
                            // the label line.
                            lead_min_test_1 = Collections.min(notch_value_1);
                            lead_min_test_2 = Collections.min(notch_value_2);
                            lead_min_test_3 = Collections.min(notch_value_3);
                            lead_min_test_4 = Collections.min(notch_value_4);
                            lead_min_test_5 = Collections.min(notch_value_5);
                            lead_min_test_6 = Collections.min(notch_value_6);
                            lead_min_test_7 = Collections.min(notch_value_7);
                            lead_min_test_8 = Collections.min(notch_value_8);
                            lead_min_test_9 = Collections.min(notch_value_9);
                            lead_min_test_10 = Collections.min(notch_value_10);
                            lead_min_test_11 = Collections.min(notch_value_11);
                            lead_min_test_12 = Collections.min(notch_value_12);

                            // One point per sample, 1085 per block, each followed by a 2 ms sleep,
                            // so a block takes at least about 2.2 seconds to post.
                            for (int m = 0; m < 1085; m++) {
                                try {
                                    // Rows arrive as I, II, III, aVR, aVL, aVF, V1..V6. Each lead sits
                                    // on its label line (MyAxisValueFormatter_set_1/_2): the first
                                    // chart takes I, III, aVL, V1, V3, V5 at 15, 12, 9, 6, 3, 0 and
                                    // the second II, aVR, aVF, V2, V4, V6.
                                    final double[] row = {notch_value_1.get(m) - lead_min_test_1 + 15, notch_value_3.get(m) - lead_min_test_3 + 12, notch_value_5.get(m) - lead_min_test_5 + 9, notch_value_7.get(m) - lead_min_test_7 + 6, notch_value_9.get(m) - lead_min_test_9 + 3, notch_value_11.get(m) - lead_min_test_11,
                                            notch_value_2.get(m) - lead_min_test_2 + 15, notch_value_4.get(m) - lead_min_test_4 + 12, notch_value_6.get(m) - lead_min_test_6 + 9, notch_value_8.get(m) - lead_min_test_8 + 6, notch_value_10.get(m) - lead_min_test_10 + 3, notch_value_12.get(m) - lead_min_test_12};
                                    // The row array is built on this thread and captured by the
                                    // posted task, so the chart update uses fixed numbers even if
                                    // the lists are cleared before it runs.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both charts get their point in the same task, so
                                            // they always hold the same number of points.
                                            addEntry1(row[0], row[1], row[2], row[3], row[4], row[5]);
                                            addEntry2(row[6], row[7], row[8], row[9], row[10], row[11]);
                                        }
                                    });
                                    // The pause spaces out the posts, so a block's points reach
                                    // the UI thread over about 2.2 seconds rather than in one
                                    // burst.
                                    try {
                                        Thread.sleep(2);
                                    } catch (InterruptedException e) {
                                        // onPause cleared runFlag: the loop ends here, and onResume draws the block again.
                                        if (!runFlag) return;
                                        // An interrupt that arrives while runFlag still holds only
                                        // prints the stack trace, and drawing goes on with the
                                        // next point.
                                        e.printStackTrace();
                                    }
                                }
                                catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
                                }
                            }
                            // The block's lists are emptied so the size check fails until
                            // All12LeadBaseline produces the next block; a block is drawn once.
                            notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                            convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                            // Clearing the charts is posted behind the block's own points, and the
                            // handler runs tasks in order, so it happens after all of them have
                            // been added.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                                }
                            });
                        }
                    }
                    catch (IndexOutOfBoundsException e){
                    }
                }
            }
        });
        // Started after runnable1 is built, since the first pass may queue it right away.
        thread1.start();
    }

    @Override
    protected void onPause() {
        // Only a running loop is stopped; loopPaused records that, so onResume does not restart a
        // loop that was already off, such as one ended by a lead button.
        super.onPause();
        // The loop thread ends while the screen is not visible; onResume starts it again.
        if (runFlag) {
            loopPaused = true;
            // Cleared before the interrupt, so the interrupted sleep sees the flag off and
            // returns.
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
            // Reset first, so a second resume without a pause in between does nothing.
            loopPaused = false;
            if (thread1 != null) {
                try {
                    // join holds the UI thread until the old worker leaves its loop, which can
                    // include finishing a batch filter already in progress.
                    thread1.join();
                } catch (InterruptedException ignored) {
                }
            }
            // Set before feedMultiple1 so the new loop's first check passes; when thread1 is still
            // null, the delayed start from onCreate picks up this value.
            runFlag = true;
            // Before the delayed start has run, it starts the loop itself.
            if (thread1 != null) {
                // feedMultiple1 interrupts the old thread, which has already ended, and starts a
                // fresh worker with a fresh runnable1.
                feedMultiple1();
            }
        }
    }

    /**
     * Stops the worker loop and packet parsing, as in All3LeadGraph and All6LeadGraph. The data
     * service is left running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ThreadFlags are shared by every screen of this kind. Only the newest clears them, so
        // an older screen that ends leaves a newer one running.
        if (newest == this) {
            newest = null;
            ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false;
        }
        // Every instance clears its own runFlag, so its worker leaves the loop at the next check
        // even when the shared flags stay set for a newer screen.
        runFlag = false;
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity; the flags, the loop and the data service are then
        // stopped and the menu is opened. The buffers and service lists are not cleared on this
        // path.
        super.onBackPressed();
        ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false;
        runFlag = false;
        Intent service = new Intent(this, Service_data.class);
        // Stopping Service_data here ends frame collection for every screen that reads its lists.
        stopService(service);
        Intent back_to_menu = new Intent(All12LeadGraph.this, MenuPage.class);
        startActivity(back_to_menu);
    }

    /**
     * Direct-form convolution: output i is the sum over j of input[i + j] times filter[M - 1 - j],
     * for i from 0 to outputLen - 1. The input must hold at least outputLen + M - 1 values, or get
     * throws IndexOutOfBoundsException. With the symmetric weights used here the reversal changes
     * nothing: inputs 1, 2, 4 give 0.25 + 1.0 + 1.0 = 2.25.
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
            // Adding at index i appends, since i equals the list's size at that point.
            output.add(i, rslt);
        }
        return output;
    }

//------------------------------------------------ 12 Lead Baseline Module------------------------------------------


//-----------------------Baseline of all 12 leads------------------------------------------

    public void All12LeadBaseline() {
        // Filters one batch of 1282 samples per lead into 1085 display values per lead. The stages
        // per lead are: an SG trend of the whole batch, 32 values trimmed from each end (1218
        // left), three forward 100-point moving averages of that trend, a 131-sample rotation to
        // align the trend, subtraction from the raw samples from index 131 on (1087 left), 3-tap
        // smoothing (1085) and the notch filter. It ends by emptying every stage and starting the
        // next batch with the last 64 raw samples. If any lead holds a size other than 1282
        // nothing happens.
        if (array_lead_test_1.size() == 1282 && array_lead_test_2.size() == 1282 && array_lead_test_3.size() == 1282 && array_lead_test_4.size() == 1282 && array_lead_test_5.size() == 1282 && array_lead_test_6.size() == 1282 && array_lead_test_7.size() == 1282 && array_lead_test_8.size() == 1282 && array_lead_test_9.size() == 1282 && array_lead_test_10.size() == 1282 && array_lead_test_11.size() == 1282 && array_lead_test_12.size() == 1282) {
            // The samples are copied into arrays because SGFilter.smooth takes a double array.
            double[] array_lead_test_1_data = new double[array_lead_test_1.size()];
            double[] array_lead_test_2_data = new double[array_lead_test_2.size()];
            double[] array_lead_test_3_data = new double[array_lead_test_3.size()];
            double[] array_lead_test_4_data = new double[array_lead_test_4.size()];
            double[] array_lead_test_5_data = new double[array_lead_test_5.size()];
            double[] array_lead_test_6_data = new double[array_lead_test_6.size()];
            double[] array_lead_test_7_data = new double[array_lead_test_7.size()];
            double[] array_lead_test_8_data = new double[array_lead_test_8.size()];
            double[] array_lead_test_9_data = new double[array_lead_test_9.size()];
            double[] array_lead_test_10_data = new double[array_lead_test_10.size()];
            double[] array_lead_test_11_data = new double[array_lead_test_11.size()];
            double[] array_lead_test_12_data = new double[array_lead_test_12.size()];

//----------------------------------------------1. For Loop----------------------------------------------------------

            for (int x = 0; x < 1282; x++) {

                array_lead_test_1_data[x] = array_lead_test_1.get(x);
                array_lead_test_2_data[x] = array_lead_test_2.get(x);
                array_lead_test_3_data[x] = array_lead_test_3.get(x);
                array_lead_test_4_data[x] = array_lead_test_4.get(x);
                array_lead_test_5_data[x] = array_lead_test_5.get(x);
                array_lead_test_6_data[x] = array_lead_test_6.get(x);
                array_lead_test_7_data[x] = array_lead_test_7.get(x);
                array_lead_test_8_data[x] = array_lead_test_8.get(x);
                array_lead_test_9_data[x] = array_lead_test_9.get(x);
                array_lead_test_10_data[x] = array_lead_test_10.get(x);
                array_lead_test_11_data[x] = array_lead_test_11.get(x);
                array_lead_test_12_data[x] = array_lead_test_12.get(x);
            }

//----------------------------------------------2. For Loop----------------------------------------------------------

            double[] baseline_result_1;
            double[] baseline_result_2;
            double[] baseline_result_3;
            double[] baseline_result_4;
            double[] baseline_result_5;
            double[] baseline_result_6;
            double[] baseline_result_7;
            double[] baseline_result_8;
            double[] baseline_result_9;
            double[] baseline_result_10;
            double[] baseline_result_11;
            // Each lead's trend below comes from sgFilter.smooth with coefficients recomputed from
            // nl, nr and degree on every call. The later loops assume 1282 values come back, since
            // dropping 32 from each end must leave the 1218 that the averaging stages index.
            double[] baseline_result_12;

            //--------------------- 12 Lead 1 ST Element Baseline---------------
            baseline_result_1 = sgFilter.smooth(array_lead_test_1_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------12 Lead 2 ST Element Baseline-----------------
            baseline_result_2 = sgFilter.smooth(array_lead_test_2_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------12 Lead 3 ST Element Baseline-----------------
            baseline_result_3 = sgFilter.smooth(array_lead_test_3_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------12 Lead 4 ST Element Baseline-----------------
            baseline_result_4 = sgFilter.smooth(array_lead_test_4_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------12 Lead 5 ST Element Baseline-----------------
            baseline_result_5 = sgFilter.smooth(array_lead_test_5_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------------12 Lead 6 ST Element Baseline---------------------
            baseline_result_6 = sgFilter.smooth(array_lead_test_6_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //--------------------------- 12 Lead 7 ST element Baseline--------------------------
            baseline_result_7 = sgFilter.smooth(array_lead_test_7_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //--------------------------- 12 Lead 8 ST element Baseline--------------------------
            baseline_result_8 = sgFilter.smooth(array_lead_test_8_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //---------------------------- 12 Lead 9 ST element Baseline--------------------------
            baseline_result_9 = sgFilter.smooth(array_lead_test_9_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //--------------------------- 12 Lead 10 ST element Baseline--------------------------
            baseline_result_10 = sgFilter.smooth(array_lead_test_10_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //--------------------------- 12 Lead 11 ST element Baseline--------------------------
            baseline_result_11 = sgFilter.smooth(array_lead_test_11_data, SGFilter.computeSGCoefficients(nl, nr, degree));
            //-------------------------- 12 Lead 12 ST element Baseline--------------------------
            baseline_result_12 = sgFilter.smooth(array_lead_test_12_data, SGFilter.computeSGCoefficients(nl, nr, degree));

//----------------------------------------------3. For Loop----------------------------------------------------------

            for (int x = 32; x < baseline_result_1.length - 32; x++) {
                //---------------------------------SG Filter Process --------------------------------
                sgTrend_1.add(baseline_result_1[x]);
                // For a 1282-value result x runs from 32 to 1249, giving 1218 trend values and the
                // raw samples at the same indices, so sgTrend_N and reduced_lead_N line up one for
                // one.
                reduced_lead_1.add(array_lead_test_1.get(x));

                sgTrend_2.add(baseline_result_2[x]);
                reduced_lead_2.add(array_lead_test_2.get(x));

                sgTrend_3.add(baseline_result_3[x]);
                reduced_lead_3.add(array_lead_test_3.get(x));

                sgTrend_4.add(baseline_result_4[x]);
                reduced_lead_4.add(array_lead_test_4.get(x));

                sgTrend_5.add(baseline_result_5[x]);
                reduced_lead_5.add(array_lead_test_5.get(x));

                sgTrend_6.add(baseline_result_6[x]);
                reduced_lead_6.add(array_lead_test_6.get(x));

                sgTrend_7.add(baseline_result_7[x]);
                reduced_lead_7.add(array_lead_test_7.get(x));

                sgTrend_8.add(baseline_result_8[x]);
                reduced_lead_8.add(array_lead_test_8.get(x));

                sgTrend_9.add(baseline_result_9[x]);
                reduced_lead_9.add(array_lead_test_9.get(x));

                sgTrend_10.add(baseline_result_10[x]);
                reduced_lead_10.add(array_lead_test_10.get(x));

                sgTrend_11.add(baseline_result_11[x]);
                reduced_lead_11.add(array_lead_test_11.get(x));

                sgTrend_12.add(baseline_result_12[x]);
                reduced_lead_12.add(array_lead_test_12.get(x));
            }

//----------------------------------------------4. For Loop----------------------------------------------------------

            for (int x = 1218; x <= 1281; x++) {
                // Indices 1218 to 1281 are the last 64 samples. Copied back as the start of the
                // next batch, they make that batch's trimmed range begin at this batch's index
                // 1250, right after the 1249 kept here, so reduced_lead_N continues across
                // batches. The next batch then needs 1218 new samples to reach 1282.
                stored_lead_1.add(array_lead_test_1.get(x));
                stored_lead_2.add(array_lead_test_2.get(x));
                stored_lead_3.add(array_lead_test_3.get(x));
                stored_lead_4.add(array_lead_test_4.get(x));
                stored_lead_5.add(array_lead_test_5.get(x));
                stored_lead_6.add(array_lead_test_6.get(x));
                stored_lead_7.add(array_lead_test_7.get(x));
                stored_lead_8.add(array_lead_test_8.get(x));
                stored_lead_9.add(array_lead_test_9.get(x));
                stored_lead_10.add(array_lead_test_10.get(x));
                stored_lead_11.add(array_lead_test_11.get(x));
                stored_lead_12.add(array_lead_test_12.get(x));
            }

            //------------------ Variable Declaration For moving average-----------------

            ArrayList<Double> window_buffer_sg_1 = new ArrayList<>();
            // sgTrend_buffer_N refers to the same list as sgTrend_N, not a copy;
            // window_buffer_sg_N and window_N are replaced on every step of the loops below.
            ArrayList<Double> sgTrend_buffer_1 = sgTrend_1;
            ArrayList<Double> window_1 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_2 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_2 = sgTrend_2;
            ArrayList<Double> window_2 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_3 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_3 = sgTrend_3;
            ArrayList<Double> window_3 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_4 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_4 = sgTrend_4;
            ArrayList<Double> window_4 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_5 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_5 = sgTrend_5;
            ArrayList<Double> window_5 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_6 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_6 = sgTrend_6;
            ArrayList<Double> window_6 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_7 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_7 = sgTrend_7;
            ArrayList<Double> window_7 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_8 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_8 = sgTrend_8;
            ArrayList<Double> window_8 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_9 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_9 = sgTrend_9;
            ArrayList<Double> window_9 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_10 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_10 = sgTrend_10;
            ArrayList<Double> window_10 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_11 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_11 = sgTrend_11;
            ArrayList<Double> window_11 = new ArrayList<>();

            ArrayList<Double> window_buffer_sg_12 = new ArrayList<>();
            ArrayList<Double> sgTrend_buffer_12 = sgTrend_12;
            ArrayList<Double> window_12 = new ArrayList<>();

//----------------------------------------------5. For Loop----------------------------------------------------------

            for (int i = 0; i < 1118; i++) {

                // Each value is the mean of the 100 trend values starting at i, so avgMov_N looks
                // ahead: i = 0 averages indices 0 to 99. For i below 1118 the window is always
                // full, since 1117 + 100 = 1217 is still inside the 1218 values.
                window_buffer_sg_1 = new ArrayList<>(sgTrend_buffer_1.subList(i, i + 100));
                window_1 = window_buffer_sg_1;
                avgMov_1.add(computeMovingAverage(window_1));

                window_buffer_sg_2 = new ArrayList<>(sgTrend_buffer_2.subList(i, i + 100));
                window_2 = window_buffer_sg_2;
                avgMov_2.add(computeMovingAverage(window_2));

                window_buffer_sg_3 = new ArrayList<>(sgTrend_buffer_3.subList(i, i + 100));
                window_3 = window_buffer_sg_3;
                avgMov_3.add(computeMovingAverage(window_3));

                window_buffer_sg_4 = new ArrayList<>(sgTrend_buffer_4.subList(i, i + 100));
                window_4 = window_buffer_sg_4;
                avgMov_4.add(computeMovingAverage(window_4));

                window_buffer_sg_5 = new ArrayList<>(sgTrend_buffer_5.subList(i, i + 100));
                window_5 = window_buffer_sg_5;
                avgMov_5.add(computeMovingAverage(window_5));

                window_buffer_sg_6 = new ArrayList<>(sgTrend_buffer_6.subList(i, i + 100));
                window_6 = window_buffer_sg_6;
                avgMov_6.add(computeMovingAverage(window_6));

                window_buffer_sg_7 = new ArrayList<>(sgTrend_buffer_7.subList(i, i + 100));
                window_7 = window_buffer_sg_7;
                avgMov_7.add(computeMovingAverage(window_7));

                window_buffer_sg_8 = new ArrayList<>(sgTrend_buffer_8.subList(i, i + 100));
                window_8 = window_buffer_sg_8;
                avgMov_8.add(computeMovingAverage(window_8));

                window_buffer_sg_9 = new ArrayList<>(sgTrend_buffer_9.subList(i, i + 100));
                window_9 = window_buffer_sg_9;
                avgMov_9.add(computeMovingAverage(window_9));

                window_buffer_sg_10 = new ArrayList<>(sgTrend_buffer_10.subList(i, i + 100));
                window_10 = window_buffer_sg_10;
                avgMov_10.add(computeMovingAverage(window_10));

                window_buffer_sg_11 = new ArrayList<>(sgTrend_buffer_11.subList(i, i + 100));
                window_11 = window_buffer_sg_11;
                avgMov_11.add(computeMovingAverage(window_11));

                window_buffer_sg_12 = new ArrayList<>(sgTrend_buffer_12.subList(i, i + 100));
                window_12 = window_buffer_sg_12;
                avgMov_12.add(computeMovingAverage(window_12));
            }

            /*-------For computing Moving Average Values of last 100 points------*/

            for (int i = 1118; i < sgTrend_1.size(); i++) {

                // Tail windows run from i to the end, shrinking from 100 values at i = 1118 to 1
                // at i = 1217, so avgMov_N ends with 1218 values, one per trend value. The last
                // one equals the last trend value to float precision.
                window_buffer_sg_1 = new ArrayList<>(sgTrend_buffer_1.subList(i, sgTrend_1.size()));
                window_1 = window_buffer_sg_1;
                avgMov_1.add(computeMovingAverage(window_1));

                window_buffer_sg_2 = new ArrayList<>(sgTrend_buffer_2.subList(i, sgTrend_2.size()));
                window_2 = window_buffer_sg_2;
                avgMov_2.add(computeMovingAverage(window_2));

                window_buffer_sg_3 = new ArrayList<>(sgTrend_buffer_3.subList(i, sgTrend_3.size()));
                window_3 = window_buffer_sg_3;
                avgMov_3.add(computeMovingAverage(window_3));

                window_buffer_sg_4 = new ArrayList<>(sgTrend_buffer_4.subList(i, sgTrend_4.size()));
                window_4 = window_buffer_sg_4;
                avgMov_4.add(computeMovingAverage(window_4));

                window_buffer_sg_5 = new ArrayList<>(sgTrend_buffer_5.subList(i, sgTrend_5.size()));
                window_5 = window_buffer_sg_5;
                avgMov_5.add(computeMovingAverage(window_5));

                window_buffer_sg_6 = new ArrayList<>(sgTrend_buffer_6.subList(i, sgTrend_6.size()));
                window_6 = window_buffer_sg_6;
                avgMov_6.add(computeMovingAverage(window_6));

                window_buffer_sg_7 = new ArrayList<>(sgTrend_buffer_7.subList(i, sgTrend_7.size()));
                window_7 = window_buffer_sg_7;
                avgMov_7.add(computeMovingAverage(window_7));

                window_buffer_sg_8 = new ArrayList<>(sgTrend_buffer_8.subList(i, sgTrend_8.size()));
                window_8 = window_buffer_sg_8;
                avgMov_8.add(computeMovingAverage(window_8));

                window_buffer_sg_9 = new ArrayList<>(sgTrend_buffer_9.subList(i, sgTrend_9.size()));
                window_9 = window_buffer_sg_9;
                avgMov_9.add(computeMovingAverage(window_9));

                window_buffer_sg_10 = new ArrayList<>(sgTrend_buffer_10.subList(i, sgTrend_10.size()));
                window_10 = window_buffer_sg_10;
                avgMov_10.add(computeMovingAverage(window_10));

                window_buffer_sg_11 = new ArrayList<>(sgTrend_buffer_11.subList(i, sgTrend_11.size()));
                window_11 = window_buffer_sg_11;
                avgMov_11.add(computeMovingAverage(window_11));

                window_buffer_sg_12 = new ArrayList<>(sgTrend_buffer_12.subList(i, sgTrend_12.size()));
                window_12 = window_buffer_sg_12;
                avgMov_12.add(computeMovingAverage(window_12));
            }

//-------------------------------------------------6. For Loop---------------------------------------------------------

            ArrayList<Double> window_buffer_avg_1 = new ArrayList<>();
            // avg_buffer_N is the same list as avgMov_N; the second pass repeats the first pass on
            // the first pass's output.
            ArrayList<Double> avg_buffer_1 = avgMov_1;
            ArrayList<Double> window_avg_1 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_2 = new ArrayList<>();
            ArrayList<Double> avg_buffer_2 = avgMov_2;
            ArrayList<Double> window_avg_2 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_3 = new ArrayList<>();
            ArrayList<Double> avg_buffer_3 = avgMov_3;
            ArrayList<Double> window_avg_3 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_4 = new ArrayList<>();
            ArrayList<Double> avg_buffer_4 = avgMov_4;
            ArrayList<Double> window_avg_4 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_5 = new ArrayList<>();
            ArrayList<Double> avg_buffer_5 = avgMov_5;
            ArrayList<Double> window_avg_5 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_6 = new ArrayList<>();
            ArrayList<Double> avg_buffer_6 = avgMov_6;
            ArrayList<Double> window_avg_6 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_7 = new ArrayList<>();
            ArrayList<Double> avg_buffer_7 = avgMov_7;
            ArrayList<Double> window_avg_7 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_8 = new ArrayList<>();
            ArrayList<Double> avg_buffer_8 = avgMov_8;
            ArrayList<Double> window_avg_8 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_9 = new ArrayList<>();
            ArrayList<Double> avg_buffer_9 = avgMov_9;
            ArrayList<Double> window_avg_9 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_10 = new ArrayList<>();
            ArrayList<Double> avg_buffer_10 = avgMov_10;
            ArrayList<Double> window_avg_10 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_11 = new ArrayList<>();
            ArrayList<Double> avg_buffer_11 = avgMov_11;
            ArrayList<Double> window_avg_11 = new ArrayList<>();

            ArrayList<Double> window_buffer_avg_12 = new ArrayList<>();
            ArrayList<Double> avg_buffer_12 = avgMov_12;
            ArrayList<Double> window_avg_12 = new ArrayList<>();

            for (int i = 0; i < 1118; i++) {

                // Second pass: the same 100-value forward window over avgMov_N, producing
                // avgMov_N_1.
                window_buffer_avg_1 = new ArrayList<>(avg_buffer_1.subList(i, i + 100));
                window_avg_1 = window_buffer_avg_1;
                avgMov_1_1.add(computeMovingAverage(window_avg_1));

                window_buffer_avg_2 = new ArrayList<>(avg_buffer_2.subList(i, i + 100));
                window_avg_2 = window_buffer_avg_2;
                avgMov_2_1.add(computeMovingAverage(window_avg_2));

                window_buffer_avg_3 = new ArrayList<>(avg_buffer_3.subList(i, i + 100));
                window_avg_3 = window_buffer_avg_3;
                avgMov_3_1.add(computeMovingAverage(window_avg_3));

                window_buffer_avg_4 = new ArrayList<>(avg_buffer_4.subList(i, i + 100));
                window_avg_4 = window_buffer_avg_4;
                avgMov_4_1.add(computeMovingAverage(window_avg_4));

                window_buffer_avg_5 = new ArrayList<>(avg_buffer_5.subList(i, i + 100));
                window_avg_5 = window_buffer_avg_5;
                avgMov_5_1.add(computeMovingAverage(window_avg_5));

                window_buffer_avg_6 = new ArrayList<>(avg_buffer_6.subList(i, i + 100));
                window_avg_6 = window_buffer_avg_6;
                avgMov_6_1.add(computeMovingAverage(window_avg_6));

                window_buffer_avg_7 = new ArrayList<>(avg_buffer_7.subList(i, i + 100));
                window_avg_7 = window_buffer_avg_7;
                avgMov_7_1.add(computeMovingAverage(window_avg_7));

                window_buffer_avg_8 = new ArrayList<>(avg_buffer_8.subList(i, i + 100));
                window_avg_8 = window_buffer_avg_8;
                avgMov_8_1.add(computeMovingAverage(window_avg_8));

                window_buffer_avg_9 = new ArrayList<>(avg_buffer_9.subList(i, i + 100));
                window_avg_9 = window_buffer_avg_9;
                avgMov_9_1.add(computeMovingAverage(window_avg_9));

                window_buffer_avg_10 = new ArrayList<>(avg_buffer_10.subList(i, i + 100));
                window_avg_10 = window_buffer_avg_10;
                avgMov_10_1.add(computeMovingAverage(window_avg_10));

                window_buffer_avg_11 = new ArrayList<>(avg_buffer_11.subList(i, i + 100));
                window_avg_11 = window_buffer_avg_11;
                avgMov_11_1.add(computeMovingAverage(window_avg_11));

                window_buffer_avg_12 = new ArrayList<>(avg_buffer_12.subList(i, i + 100));
                window_avg_12 = window_buffer_avg_12;
                avgMov_12_1.add(computeMovingAverage(window_avg_12));
            }

//----------------------For computing Moving Average Values of last 100 points------------------------------

            for (int i = 1118; i < avgMov_1.size(); i++) {
                // Same shrinking tail as in the first pass; this loop reads avgMov_N directly
                // rather than through avg_buffer_N, which is the same list.
                window_buffer_avg_1 = new ArrayList<>(avgMov_1.subList(i, avgMov_1.size()));
                window_avg_1 = window_buffer_avg_1;
                avgMov_1_1.add(computeMovingAverage(window_avg_1));

                window_buffer_avg_2 = new ArrayList<>(avgMov_2.subList(i, avgMov_2.size()));
                window_avg_2 = window_buffer_avg_2;
                avgMov_2_1.add(computeMovingAverage(window_avg_2));

                window_buffer_avg_3 = new ArrayList<>(avgMov_3.subList(i, avgMov_3.size()));
                window_avg_3 = window_buffer_avg_3;
                avgMov_3_1.add(computeMovingAverage(window_avg_3));

                window_buffer_avg_4 = new ArrayList<>(avgMov_4.subList(i, avgMov_4.size()));
                window_avg_4 = window_buffer_avg_4;
                avgMov_4_1.add(computeMovingAverage(window_avg_4));

                window_buffer_avg_5 = new ArrayList<>(avgMov_5.subList(i, avgMov_5.size()));
                window_avg_5 = window_buffer_avg_5;
                avgMov_5_1.add(computeMovingAverage(window_avg_5));

                window_buffer_avg_6 = new ArrayList<>(avgMov_6.subList(i, avgMov_6.size()));
                window_avg_6 = window_buffer_avg_6;
                avgMov_6_1.add(computeMovingAverage(window_avg_6));

                window_buffer_avg_7 = new ArrayList<>(avgMov_7.subList(i, avgMov_7.size()));
                window_avg_7 = window_buffer_avg_7;
                avgMov_7_1.add(computeMovingAverage(window_avg_7));

                window_buffer_avg_8 = new ArrayList<>(avgMov_8.subList(i, avgMov_8.size()));
                window_avg_8 = window_buffer_avg_8;
                avgMov_8_1.add(computeMovingAverage(window_avg_8));

                window_buffer_avg_9 = new ArrayList<>(avgMov_9.subList(i, avgMov_9.size()));
                window_avg_9 = window_buffer_avg_9;
                avgMov_9_1.add(computeMovingAverage(window_avg_9));

                window_buffer_avg_10 = new ArrayList<>(avgMov_10.subList(i, avgMov_10.size()));
                window_avg_10 = window_buffer_avg_10;
                avgMov_10_1.add(computeMovingAverage(window_avg_10));

                window_buffer_avg_11 = new ArrayList<>(avgMov_11.subList(i, avgMov_11.size()));
                window_avg_11 = window_buffer_avg_11;
                avgMov_11_1.add(computeMovingAverage(window_avg_11));

                window_buffer_avg_12 = new ArrayList<>(avgMov_12.subList(i, avgMov_12.size()));
                window_avg_12 = window_buffer_avg_12;
                avgMov_12_1.add(computeMovingAverage(window_avg_12));

            }

//--------------------------------------------------7. For Loop--------------------------------------------------------

            //---------------------------Variable Declaration For Averaging Moving Average Data----------

            ArrayList<Double> window_buffer_avgmov_1 = new ArrayList<>();
            // The third pass averages avgMov_N_1 into avgMov_N_2, again 1218 values.
            ArrayList<Double> avgmov_buffer_1 = avgMov_1_1;
            ArrayList<Double> window_avgmov_1 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_2 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_2 = avgMov_2_1;
            ArrayList<Double> window_avgmov_2 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_3 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_3 = avgMov_3_1;
            ArrayList<Double> window_avgmov_3 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_4 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_4 = avgMov_4_1;
            ArrayList<Double> window_avgmov_4 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_5 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_5 = avgMov_5_1;
            ArrayList<Double> window_avgmov_5 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_6 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_6 = avgMov_6_1;
            ArrayList<Double> window_avgmov_6 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_7 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_7 = avgMov_7_1;
            ArrayList<Double> window_avgmov_7 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_8 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_8 = avgMov_8_1;
            ArrayList<Double> window_avgmov_8 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_9 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_9 = avgMov_9_1;
            ArrayList<Double> window_avgmov_9 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_10 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_10 = avgMov_10_1;
            ArrayList<Double> window_avgmov_10 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_11 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_11 = avgMov_11_1;
            ArrayList<Double> window_avgmov_11 = new ArrayList<>();

            ArrayList<Double> window_buffer_avgmov_12 = new ArrayList<>();
            ArrayList<Double> avgmov_buffer_12 = avgMov_12_1;
            ArrayList<Double> window_avgmov_12 = new ArrayList<>();

            for (int i = 0; i < 1118; i++) {

                window_buffer_avgmov_1 = new ArrayList<>(avgmov_buffer_1.subList(i, i + 100));
                window_avgmov_1 = window_buffer_avgmov_1;
                avgMov_1_2.add(computeMovingAverage(window_avgmov_1));

                window_buffer_avgmov_2 = new ArrayList<>(avgmov_buffer_2.subList(i, i + 100));
                window_avgmov_2 = window_buffer_avgmov_2;
                avgMov_2_2.add(computeMovingAverage(window_avgmov_2));

                window_buffer_avgmov_3 = new ArrayList<>(avgmov_buffer_3.subList(i, i + 100));
                window_avgmov_3 = window_buffer_avgmov_3;
                avgMov_3_2.add(computeMovingAverage(window_avgmov_3));

                window_buffer_avgmov_4 = new ArrayList<>(avgmov_buffer_4.subList(i, i + 100));
                window_avgmov_4 = window_buffer_avgmov_4;
                avgMov_4_2.add(computeMovingAverage(window_avgmov_4));

                window_buffer_avgmov_5 = new ArrayList<>(avgmov_buffer_5.subList(i, i + 100));
                window_avgmov_5 = window_buffer_avgmov_5;
                avgMov_5_2.add(computeMovingAverage(window_avgmov_5));

                window_buffer_avgmov_6 = new ArrayList<>(avgmov_buffer_6.subList(i, i + 100));
                window_avgmov_6 = window_buffer_avgmov_6;
                avgMov_6_2.add(computeMovingAverage(window_avgmov_6));

                window_buffer_avgmov_7 = new ArrayList<>(avgmov_buffer_7.subList(i, i + 100));
                window_avgmov_7 = window_buffer_avgmov_7;
                avgMov_7_2.add(computeMovingAverage(window_avgmov_7));

                window_buffer_avgmov_8 = new ArrayList<>(avgmov_buffer_8.subList(i, i + 100));
                window_avgmov_8 = window_buffer_avgmov_8;
                avgMov_8_2.add(computeMovingAverage(window_avgmov_8));

                window_buffer_avgmov_9 = new ArrayList<>(avgmov_buffer_9.subList(i, i + 100));
                window_avgmov_9 = window_buffer_avgmov_9;
                avgMov_9_2.add(computeMovingAverage(window_avgmov_9));

                window_buffer_avgmov_10 = new ArrayList<>(avgmov_buffer_10.subList(i, i + 100));
                window_avgmov_10 = window_buffer_avgmov_10;
                avgMov_10_2.add(computeMovingAverage(window_avgmov_10));

                window_buffer_avgmov_11 = new ArrayList<>(avgmov_buffer_11.subList(i, i + 100));
                window_avgmov_11 = window_buffer_avgmov_11;
                avgMov_11_2.add(computeMovingAverage(window_avgmov_11));

                window_buffer_avgmov_12 = new ArrayList<>(avgmov_buffer_12.subList(i, i + 100));
                window_avgmov_12 = window_buffer_avgmov_12;
                avgMov_12_2.add(computeMovingAverage(window_avgmov_12));
            }

//------------------------------------- For computing Moving Average Values of last 100 points----------------------

            for (int i = 1118; i < avgMov_1_1.size(); i++) {

                // After this tail each avgMov_N_2 holds 1218 values, three forward averages deep;
                // each pass's window starts at its own index, so the result at i is built from
                // trend values at i and later.
                window_buffer_avgmov_1 = new ArrayList<>(avgMov_1_1.subList(i, avgMov_1_1.size()));
                window_avgmov_1 = window_buffer_avgmov_1;
                avgMov_1_2.add(computeMovingAverage(window_avgmov_1));

                window_buffer_avgmov_2 = new ArrayList<>(avgMov_2_1.subList(i, avgMov_2_1.size()));
                window_avgmov_2 = window_buffer_avgmov_2;
                avgMov_2_2.add(computeMovingAverage(window_avgmov_2));

                window_buffer_avgmov_3 = new ArrayList<>(avgMov_3_1.subList(i, avgMov_3_1.size()));
                window_avgmov_3 = window_buffer_avgmov_3;
                avgMov_3_2.add(computeMovingAverage(window_avgmov_3));

                window_buffer_avgmov_4 = new ArrayList<>(avgMov_4_1.subList(i, avgMov_4_1.size()));
                window_avgmov_4 = window_buffer_avgmov_4;
                avgMov_4_2.add(computeMovingAverage(window_avgmov_4));

                window_buffer_avgmov_5 = new ArrayList<>(avgMov_5_1.subList(i, avgMov_5_1.size()));
                window_avgmov_5 = window_buffer_avgmov_5;
                avgMov_5_2.add(computeMovingAverage(window_avgmov_5));

                window_buffer_avgmov_6 = new ArrayList<>(avgMov_6_1.subList(i, avgMov_6_1.size()));
                window_avgmov_6 = window_buffer_avgmov_6;
                avgMov_6_2.add(computeMovingAverage(window_avgmov_6));

                window_buffer_avgmov_7 = new ArrayList<>(avgMov_7_1.subList(i, avgMov_7_1.size()));
                window_avgmov_7 = window_buffer_avgmov_7;
                avgMov_7_2.add(computeMovingAverage(window_avgmov_7));

                window_buffer_avgmov_8 = new ArrayList<>(avgMov_8_1.subList(i, avgMov_8_1.size()));
                window_avgmov_8 = window_buffer_avgmov_8;
                avgMov_8_2.add(computeMovingAverage(window_avgmov_8));

                window_buffer_avgmov_9 = new ArrayList<>(avgMov_9_1.subList(i, avgMov_9_1.size()));
                window_avgmov_9 = window_buffer_avgmov_9;
                avgMov_9_2.add(computeMovingAverage(window_avgmov_9));

                window_buffer_avgmov_10 = new ArrayList<>(avgMov_10_1.subList(i, avgMov_10_1.size()));
                window_avgmov_10 = window_buffer_avgmov_10;
                avgMov_10_2.add(computeMovingAverage(window_avgmov_10));

                window_buffer_avgmov_11 = new ArrayList<>(avgMov_11_1.subList(i, avgMov_11_1.size()));
                window_avgmov_11 = window_buffer_avgmov_11;
                avgMov_11_2.add(computeMovingAverage(window_avgmov_11));

                window_buffer_avgmov_12 = new ArrayList<>(avgMov_12_1.subList(i, avgMov_12_1.size()));
                window_avgmov_12 = window_buffer_avgmov_12;
                avgMov_12_2.add(computeMovingAverage(window_avgmov_12));

            }


//------------------------------------------8. Zero Phase Correction---------------------------------------------------------

            int loop_coef = 131;

            // The last loop_coef averages go first, followed by the rest in order
            for (int i = avgMov_1_2.size() - loop_coef; i < avgMov_1_2.size(); i++) {
                // With 1218 values this copies indices 1087 to 1217 first, and the next loop
                // appends 0 to 1086. The rotated list then holds, at each index from 131 on, the
                // third-pass value for index i - 131, which delays the forward-looking trend by
                // 131 samples.
                zero_phase_shift_1.add(avgMov_1_2.get(i));
                zero_phase_shift_2.add(avgMov_2_2.get(i));
                zero_phase_shift_3.add(avgMov_3_2.get(i));
                zero_phase_shift_4.add(avgMov_4_2.get(i));
                zero_phase_shift_5.add(avgMov_5_2.get(i));
                zero_phase_shift_6.add(avgMov_6_2.get(i));
                zero_phase_shift_7.add(avgMov_7_2.get(i));
                zero_phase_shift_8.add(avgMov_8_2.get(i));
                zero_phase_shift_9.add(avgMov_9_2.get(i));
                zero_phase_shift_10.add(avgMov_10_2.get(i));
                zero_phase_shift_11.add(avgMov_11_2.get(i));
                zero_phase_shift_12.add(avgMov_12_2.get(i));

            }

            // Appends the first 1087 averages after the 131 moved to the front, so the rotated
            // list keeps 1218 values.
            for (int i = 0; i < (avgMov_1_2.size() - loop_coef); i++) {
                zero_phase_shift_1.add(avgMov_1_2.get(i));
                zero_phase_shift_2.add(avgMov_2_2.get(i));
                zero_phase_shift_3.add(avgMov_3_2.get(i));
                zero_phase_shift_4.add(avgMov_4_2.get(i));
                zero_phase_shift_5.add(avgMov_5_2.get(i));
                zero_phase_shift_6.add(avgMov_6_2.get(i));
                zero_phase_shift_7.add(avgMov_7_2.get(i));
                zero_phase_shift_8.add(avgMov_8_2.get(i));
                zero_phase_shift_9.add(avgMov_9_2.get(i));
                zero_phase_shift_10.add(avgMov_10_2.get(i));
                zero_phase_shift_11.add(avgMov_11_2.get(i));
                zero_phase_shift_12.add(avgMov_12_2.get(i));
            }
//-------------------------------------------10. For Loop-------------------------------------------------------

            for (int i = loop_coef; i < zero_phase_shift_1.size(); i++) {
                // For i from 131 to 1217, 1087 values: the raw sample minus the trend from the
                // window that started at i - 131. At i = 131 this subtracts avgMov_N_2[0]; the 131
                // wrapped values at the front are never used.
                filtered_1.add(reduced_lead_1.get(i) - zero_phase_shift_1.get(i));
                filtered_2.add(reduced_lead_2.get(i) - zero_phase_shift_2.get(i));
                filtered_3.add(reduced_lead_3.get(i) - zero_phase_shift_3.get(i));
                filtered_4.add(reduced_lead_4.get(i) - zero_phase_shift_4.get(i));
                filtered_5.add(reduced_lead_5.get(i) - zero_phase_shift_5.get(i));
                filtered_6.add(reduced_lead_6.get(i) - zero_phase_shift_6.get(i));
                filtered_7.add(reduced_lead_7.get(i) - zero_phase_shift_7.get(i));
                filtered_8.add(reduced_lead_8.get(i) - zero_phase_shift_8.get(i));
                filtered_9.add(reduced_lead_9.get(i) - zero_phase_shift_9.get(i));
                filtered_10.add(reduced_lead_10.get(i) - zero_phase_shift_10.get(i));
                filtered_11.add(reduced_lead_11.get(i) - zero_phase_shift_11.get(i));
                filtered_12.add(reduced_lead_12.get(i) - zero_phase_shift_12.get(i));
            }
            // The charts are emptied here on the worker thread, and again each time one of the
            // convolve or notch lists below still held values.
            chart12_set_1_no_subs_all_12_lead.clearValues();
            chart12_set_2_no_subs_all_12_lead.clearValues();
//--------------------------------------------- 11.12. Leads Convolution Signal---------------------------------------------------------


            convolve_value_buffer_1 = convolve(filtered_1, Filter, FilLen, outputLength_lead_12); //---------/12. Lead Convolved Data/

            // Every lead is smoothed with the same weights and length, so all twelve convolve
            // results hold 1085 values as long as each filtered_N holds 1087.
            convolve_value_buffer_2 = convolve(filtered_2, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_3 = convolve(filtered_3, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_4 = convolve(filtered_4, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_5 = convolve(filtered_5, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_6 = convolve(filtered_6, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_7 = convolve(filtered_7, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_8 = convolve(filtered_8, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_9 = convolve(filtered_9, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_10 = convolve(filtered_10, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_11 = convolve(filtered_11, Filter, FilLen, outputLength_lead_12);

            convolve_value_buffer_12 = convolve(filtered_12, Filter, FilLen, outputLength_lead_12);
//----------------------------------------------------------------------------------------------------------------

            if (convolve_value_1.size() == 0) {
                // Either branch leaves convolve_value_N holding only this batch's 1085 values; the
                // second branch, which also clears both charts, runs when the previous batch's
                // block was never drawn and cleared by the worker.
                convolve_value_1.addAll(convolve_value_buffer_1);
            } else {
                convolve_value_1.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.addAll(convolve_value_buffer_1);
            }
//----------------------------------------------------------------------------------------------------------------

            if (convolve_value_2.size() == 0) {
                convolve_value_2.addAll(convolve_value_buffer_2);
            } else {
                convolve_value_2.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_2.addAll(convolve_value_buffer_2);
            }
//----------------------------------------------------------------------------------------------------------------

            if (convolve_value_3.size() == 0) {
                convolve_value_3.addAll(convolve_value_buffer_3);
            } else {
                convolve_value_3.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_3.addAll(convolve_value_buffer_3);
            }
//----------------------------------------------------------------------------------------------------------------

            if (convolve_value_4.size() == 0) {
                convolve_value_4.addAll(convolve_value_buffer_4);
            } else {
                convolve_value_4.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_4.addAll(convolve_value_buffer_4);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_5.size() == 0) {
                convolve_value_5.addAll(convolve_value_buffer_5);
            } else {
                convolve_value_5.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_5.addAll(convolve_value_buffer_5);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_6.size() == 0) {
                convolve_value_6.addAll(convolve_value_buffer_6);
            } else {
                convolve_value_6.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_6.addAll(convolve_value_buffer_6);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_7.size() == 0) {
                convolve_value_7.addAll(convolve_value_buffer_7);
            } else {
                convolve_value_7.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_7.addAll(convolve_value_buffer_7);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_8.size() == 0) {
                convolve_value_8.addAll(convolve_value_buffer_8);
            } else {
                convolve_value_8.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_8.addAll(convolve_value_buffer_8);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_9.size() == 0) {
                convolve_value_9.addAll(convolve_value_buffer_9);
            } else {
                convolve_value_9.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_9.addAll(convolve_value_buffer_9);
            }
//--------------------------------------------------------------------------------------------------------------
            if (convolve_value_10.size() == 0) {
                convolve_value_10.addAll(convolve_value_buffer_10);
            } else {
                convolve_value_10.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_10.addAll(convolve_value_buffer_10);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_11.size() == 0) {
                convolve_value_11.addAll(convolve_value_buffer_11);
            } else {
                convolve_value_11.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_11.addAll(convolve_value_buffer_11);
            }
//---------------------------------------------------------------------------------------------------------------

            if (convolve_value_12.size() == 0) {
                convolve_value_12.addAll(convolve_value_buffer_12);
            } else {
                convolve_value_12.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_12.addAll(convolve_value_buffer_12);
            }
//----------------------------------------------------------------------------------------------------------------


            notch_value_buffer_1 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_1, outputLength_lead_12);  //----------1. lead--------------
            // outputLength_lead_12 is passed as the length; the worker draws only when every
            // result copied into notch_value_N holds exactly 1085 values.
            notch_value_buffer_2 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_2, outputLength_lead_12);
            notch_value_buffer_3 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_3, outputLength_lead_12);
            notch_value_buffer_4 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_4, outputLength_lead_12);
            notch_value_buffer_5 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_5, outputLength_lead_12);
            notch_value_buffer_6 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_6, outputLength_lead_12);
            notch_value_buffer_7 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_7, outputLength_lead_12);
            notch_value_buffer_8 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_8, outputLength_lead_12);
            notch_value_buffer_9 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_9, outputLength_lead_12);
            notch_value_buffer_10 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_10, outputLength_lead_12);
            notch_value_buffer_11 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_11, outputLength_lead_12);
            notch_value_buffer_12 = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_12, outputLength_lead_12);

//----------------------------------------------------------------------------------------------------------------

            if (notch_value_1.size() == 0) {
                // As with the convolve stage, notch_value_N ends holding only this batch's values;
                // an undrawn previous block is replaced, not appended to.
                notch_value_1.addAll(notch_value_buffer_1);
            } else {
                notch_value_1.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_1.addAll(notch_value_buffer_1);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_2.size() == 0) {
                notch_value_2.addAll(notch_value_buffer_2);
            } else {
                notch_value_2.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_2.addAll(notch_value_buffer_2);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_3.size() == 0) {
                notch_value_3.addAll(notch_value_buffer_3);
            } else {
                notch_value_3.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_3.addAll(notch_value_buffer_3);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_4.size() == 0) {
                notch_value_4.addAll(notch_value_buffer_4);
            } else {
                notch_value_4.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_4.addAll(notch_value_buffer_4);
            }
//---------------------------------------------------------------------------------------------------------------

            if (notch_value_5.size() == 0) {
                notch_value_5.addAll(notch_value_buffer_5);
            } else {
                notch_value_5.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_5.addAll(notch_value_buffer_5);
            }
//---------------------------------------------------------------------------------------------------------------

            if (notch_value_6.size() == 0) {
                notch_value_6.addAll(notch_value_buffer_6);
            } else {
                notch_value_6.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_6.addAll(notch_value_buffer_6);
            }
//---------------------------------------------------------------------------------------------------------------

            if (notch_value_7.size() == 0) {
                notch_value_7.addAll(notch_value_buffer_7);
            } else {
                notch_value_7.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_7.addAll(notch_value_buffer_7);
            }
//---------------------------------------------------------------------------------------------------------------

            if (notch_value_8.size() == 0) {
                notch_value_8.addAll(notch_value_buffer_8);
            } else {
                notch_value_8.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_8.addAll(notch_value_buffer_8);
            }
//---------------------------------------------------------------------------------------------------------------

            if (notch_value_9.size() == 0) {
                notch_value_9.addAll(notch_value_buffer_9);
            } else {
                notch_value_9.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_9.addAll(notch_value_buffer_9);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_10.size() == 0) {
                notch_value_10.addAll(notch_value_buffer_10);
            } else {
                notch_value_10.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_10.addAll(notch_value_buffer_10);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_11.size() == 0) {
                notch_value_11.addAll(notch_value_buffer_11);
            } else {
                notch_value_11.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_11.addAll(notch_value_buffer_11);
            }
//----------------------------------------------------------------------------------------------------------------

            if (notch_value_12.size() == 0) {
                notch_value_12.addAll(notch_value_buffer_12);
            } else {
                notch_value_12.clear();
                chart12_set_1_no_subs_all_12_lead.clearValues();
                chart12_set_2_no_subs_all_12_lead.clearValues();
                notch_value_12.addAll(notch_value_buffer_12);
            }

//-------------------------------------------------------------------- All Lead Clearing Buffer-----------------------------------------------------------------

            /*---------------Notch filter data clearing buffer---------------------*/


            notch_value_buffer_1.clear();

            // The buffers are cleared after their values were copied, so this leaves notch_value_N
            // intact.
            notch_value_buffer_2.clear();

            notch_value_buffer_3.clear();

            notch_value_buffer_4.clear();

            notch_value_buffer_5.clear();

            notch_value_buffer_6.clear();

            notch_value_buffer_7.clear();

            notch_value_buffer_8.clear();

            notch_value_buffer_9.clear();

            notch_value_buffer_10.clear();

            notch_value_buffer_11.clear();

            notch_value_buffer_12.clear();

            /*----------- Convolution Data Clearing Buffer----------*/

            convolve_value_buffer_1.clear();

            // convolve returns a new list on every call, so clearing these leaves convolve_value_N
            // intact.
            convolve_value_buffer_2.clear();

            convolve_value_buffer_3.clear();

            convolve_value_buffer_4.clear();

            convolve_value_buffer_5.clear();

            convolve_value_buffer_6.clear();

            convolve_value_buffer_7.clear();

            convolve_value_buffer_8.clear();

            convolve_value_buffer_9.clear();

            convolve_value_buffer_10.clear();

            convolve_value_buffer_11.clear();

            convolve_value_buffer_12.clear();

//----------------------------------------------------------------------------------

            all_12_lead_unfiltered_data.clear();

            /*---------------------Raw data clearing buffer------------------------*/

            array_lead_test_1.clear();

            // The raw batch is emptied here; the 64 carried samples are put back further down.
            array_lead_test_2.clear();

            array_lead_test_3.clear();

            array_lead_test_4.clear();

            array_lead_test_5.clear();

            array_lead_test_6.clear();

            array_lead_test_7.clear();

            array_lead_test_8.clear();

            array_lead_test_9.clear();

            array_lead_test_10.clear();

            array_lead_test_11.clear();

            array_lead_test_12.clear();

            /*--------------------Moving average clearing buffer------------------------*/

            avgMov_1_1.clear();

            // Every intermediate stage is emptied so the next batch appends from index 0; any
            // stage left filled would shift all the fixed indices used above.
            avgMov_2_1.clear();

            avgMov_3_1.clear();

            avgMov_4_1.clear();

            avgMov_5_1.clear();

            avgMov_6_1.clear();

            avgMov_7_1.clear();

            avgMov_8_1.clear();

            avgMov_9_1.clear();

            avgMov_10_1.clear();

            avgMov_11_1.clear();

            avgMov_12_1.clear();

            /*----------------------For Averaging moving average data clearing buffer----------*/

            avgMov_1_2.clear();

            avgMov_2_2.clear();

            avgMov_3_2.clear();

            avgMov_4_2.clear();

            avgMov_5_2.clear();

            avgMov_6_2.clear();

            avgMov_7_2.clear();

            avgMov_8_2.clear();

            avgMov_9_2.clear();

            avgMov_10_2.clear();

            avgMov_11_2.clear();

            avgMov_12_2.clear();
//------------------------------------------------------------------------------------------
            sgTrend_1.clear();

            sgTrend_2.clear();

            sgTrend_3.clear();

            sgTrend_4.clear();

            sgTrend_5.clear();

            sgTrend_6.clear();

            sgTrend_7.clear();

            sgTrend_8.clear();

            sgTrend_9.clear();

            sgTrend_10.clear();

            sgTrend_11.clear();

            sgTrend_12.clear();
//-------------------------------------------------------------------------------------------
            filtered_1.clear();

            filtered_2.clear();

            filtered_3.clear();

            filtered_4.clear();

            filtered_5.clear();

            filtered_6.clear();

            filtered_7.clear();

            filtered_8.clear();

            filtered_9.clear();

            filtered_10.clear();

            filtered_11.clear();

            filtered_12.clear();
//----------------------------------------------------------------------------------------------
            avgMov_1.clear();

            avgMov_2.clear();

            avgMov_3.clear();

            avgMov_4.clear();

            avgMov_5.clear();

            avgMov_6.clear();

            avgMov_7.clear();

            avgMov_8.clear();

            avgMov_9.clear();

            avgMov_10.clear();

            avgMov_11.clear();

            avgMov_12.clear();
//----------------------------------------------------------------------------------------------
            zero_phase_shift_1.clear();

            zero_phase_shift_2.clear();

            zero_phase_shift_3.clear();

            zero_phase_shift_4.clear();

            zero_phase_shift_5.clear();

            zero_phase_shift_6.clear();

            zero_phase_shift_7.clear();

            zero_phase_shift_8.clear();

            zero_phase_shift_9.clear();

            zero_phase_shift_10.clear();

            zero_phase_shift_11.clear();

            zero_phase_shift_12.clear();
//------------------------------------------------------------------------------------------------
            reduced_lead_1.clear();

            reduced_lead_2.clear();

            reduced_lead_3.clear();

            reduced_lead_4.clear();

            reduced_lead_5.clear();

            reduced_lead_6.clear();

            reduced_lead_7.clear();

            reduced_lead_8.clear();

            reduced_lead_9.clear();

            reduced_lead_10.clear();

            reduced_lead_11.clear();

            reduced_lead_12.clear();

//----------------------------------------------------------------------------------------------

            for (int i = 0; i < (stored_lead_1).size(); i++) {
                // The 64 carried samples become indices 0 to 63 of the next batch, in their
                // original order, for all twelve leads.
                array_lead_test_1.add(stored_lead_1.get(i));
                array_lead_test_2.add(stored_lead_2.get(i));
                array_lead_test_3.add(stored_lead_3.get(i));
                array_lead_test_4.add(stored_lead_4.get(i));
                array_lead_test_5.add(stored_lead_5.get(i));
                array_lead_test_6.add(stored_lead_6.get(i));
                array_lead_test_7.add(stored_lead_7.get(i));
                array_lead_test_8.add(stored_lead_8.get(i));
                array_lead_test_9.add(stored_lead_9.get(i));
                array_lead_test_10.add(stored_lead_10.get(i));
                array_lead_test_11.add(stored_lead_11.get(i));
                array_lead_test_12.add(stored_lead_12.get(i));
            }

//----------------------------------------------------------------------------------------------

            stored_lead_1.clear();

            // Emptied so the next batch's carry starts from nothing and never grows past 64.
            stored_lead_2.clear();

            stored_lead_3.clear();

            stored_lead_4.clear();

            stored_lead_5.clear();

            stored_lead_6.clear();

            stored_lead_7.clear();

            stored_lead_8.clear();

            stored_lead_9.clear();

            stored_lead_10.clear();

            stored_lead_11.clear();

            stored_lead_12.clear();
        }

    }


    /**
     * Empties both charts and every per-lead list and counter, including the raw row list, without
     * touching the flags, count1 or the service's lists. runnable1 calls it on the UI thread and
     * the worker calls it when a batch filter throws; both calls are made while holding the
     * activity's lock.
     */
    public void Clear_Old_Records() {

        // Called from the worker, these chart clears run on that thread rather than through
        // mHandler.
        chart12_set_1_no_subs_all_12_lead.clearValues();
        chart12_set_2_no_subs_all_12_lead.clearValues();
        notch_value_buffer_1.clear();
        notch_value_buffer_2.clear();
        notch_value_buffer_3.clear();
        notch_value_buffer_4.clear();
        notch_value_buffer_5.clear();
        notch_value_buffer_6.clear();
        notch_value_buffer_7.clear();
        notch_value_buffer_8.clear();
        notch_value_buffer_9.clear();
        notch_value_buffer_10.clear();
        notch_value_buffer_11.clear();
        notch_value_buffer_12.clear();
        convolve_value_buffer_1.clear();
        convolve_value_buffer_2.clear();
        convolve_value_buffer_3.clear();
        convolve_value_buffer_4.clear();
        convolve_value_buffer_5.clear();
        convolve_value_buffer_6.clear();
        convolve_value_buffer_7.clear();
        convolve_value_buffer_8.clear();
        convolve_value_buffer_9.clear();
        convolve_value_buffer_10.clear();
        convolve_value_buffer_11.clear();
        convolve_value_buffer_12.clear();
        array_lead_1.clear();
        array_lead_2.clear();
        array_lead_3.clear();
        array_lead_4.clear();
        array_lead_5.clear();
        array_lead_6.clear();
        array_lead_7.clear();
        array_lead_8.clear();
        array_lead_9.clear();
        array_lead_10.clear();
        array_lead_11.clear();
        array_lead_12.clear();
        convolve_value_1.clear();
        convolve_value_2.clear();
        convolve_value_3.clear();
        convolve_value_4.clear();
        convolve_value_5.clear();
        convolve_value_6.clear();
        convolve_value_7.clear();
        convolve_value_8.clear();
        convolve_value_9.clear();
        convolve_value_10.clear();
        convolve_value_11.clear();
        convolve_value_12.clear();
        notch_value_1.clear();
        notch_value_2.clear();
        notch_value_3.clear();
        notch_value_4.clear();
        notch_value_5.clear();
        notch_value_6.clear();
        notch_value_7.clear();
        notch_value_8.clear();
        notch_value_9.clear();
        notch_value_10.clear();
        notch_value_11.clear();
        notch_value_12.clear();
        stored_lead_1.clear();
        stored_lead_2.clear();
        stored_lead_3.clear();
        stored_lead_4.clear();
        stored_lead_5.clear();
        stored_lead_6.clear();
        stored_lead_7.clear();
        stored_lead_8.clear();
        stored_lead_9.clear();
        stored_lead_10.clear();
        stored_lead_11.clear();
        stored_lead_12.clear();
        stored_count1 = 0;
        stored_count2 = 0;
        stored_count3 = 0;
        stored_count4 = 0;
        stored_count5 = 0;
        stored_count6 = 0;
        stored_count7 = 0;
        stored_count8 = 0;
        stored_count9 = 0;
        stored_count10 = 0;
        stored_count11 = 0;
        stored_count12 = 0;

        zero_phase_shift_1.clear();
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_5.clear();
        zero_phase_shift_6.clear();
        zero_phase_shift_7.clear();
        zero_phase_shift_8.clear();
        zero_phase_shift_9.clear();
        zero_phase_shift_10.clear();
        zero_phase_shift_11.clear();
        zero_phase_shift_12.clear();

        reduced_lead_1.clear();
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        reduced_lead_4.clear();
        reduced_lead_5.clear();
        reduced_lead_6.clear();
        reduced_lead_7.clear();
        reduced_lead_8.clear();
        reduced_lead_9.clear();
        reduced_lead_10.clear();
        reduced_lead_11.clear();
        reduced_lead_12.clear();

        avgMov_1_1.clear();
        avgMov_2_1.clear();
        avgMov_3_1.clear();
        avgMov_4_1.clear();
        avgMov_5_1.clear();
        avgMov_6_1.clear();
        avgMov_7_1.clear();
        avgMov_8_1.clear();
        avgMov_9_1.clear();
        avgMov_10_1.clear();
        avgMov_11_1.clear();
        avgMov_12_1.clear();

        avgMov_1_2.clear();
        avgMov_2_2.clear();
        avgMov_3_2.clear();
        avgMov_4_2.clear();
        avgMov_5_2.clear();
        avgMov_6_2.clear();
        avgMov_7_2.clear();
        avgMov_8_2.clear();
        avgMov_9_2.clear();
        avgMov_10_2.clear();
        avgMov_11_2.clear();
        avgMov_12_2.clear();

        sgTrend_1.clear();
        sgTrend_2.clear();
        sgTrend_3.clear();
        sgTrend_4.clear();
        sgTrend_5.clear();
        sgTrend_6.clear();
        sgTrend_7.clear();
        sgTrend_8.clear();
        sgTrend_9.clear();
        sgTrend_10.clear();
        sgTrend_11.clear();
        sgTrend_12.clear();

        filtered_1.clear();
        filtered_2.clear();
        filtered_3.clear();
        filtered_4.clear();
        filtered_5.clear();
        filtered_6.clear();
        filtered_7.clear();
        filtered_8.clear();
        filtered_9.clear();
        filtered_10.clear();
        filtered_11.clear();
        filtered_12.clear();

        avgMov_1.clear();
        avgMov_2.clear();
        avgMov_3.clear();
        avgMov_4.clear();
        avgMov_5.clear();
        avgMov_6.clear();
        avgMov_7.clear();
        avgMov_8.clear();
        avgMov_9.clear();
        avgMov_10.clear();
        avgMov_11.clear();
        avgMov_12.clear();

        // With the raw row list and the batch buffers both empty, Electrode starts a fresh
        // 1282-sample batch with nothing carried over.
        all_12_lead_unfiltered_data.clear();
        array_lead_test_1.clear();
        array_lead_test_2.clear();
        array_lead_test_3.clear();
        array_lead_test_4.clear();
        array_lead_test_5.clear();
        array_lead_test_6.clear();
        array_lead_test_7.clear();
        array_lead_test_8.clear();
        array_lead_test_9.clear();
        array_lead_test_10.clear();
        array_lead_test_11.clear();
        array_lead_test_12.clear();

    }

    /**
     * Scans the running services for one whose class name equals the given class's name;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the panel's picture and message for a 10-digit status, one digit per electrode (1 = off), worded
     * as All3LeadGraph and All6LeadGraph word their four: RL is named only alone, all ten off asks to check
     * the cable. The picture is ecg_lead_<first five>_<last five>, or the all-off one where none has that
     * name. Any other status leaves the panel as it was.
     */
    private void showElectrodeStatus(String status) {
        if (status.length() != 10 || !status.contains("1")) {
            return;
        }
        // getIdentifier returns 0 when no drawable has that name, which selects the all-off
        // picture instead. For "0110000000" it looks up ecg_lead_01100_00000.
        int picture = getResources().getIdentifier("ecg_lead_" + status.substring(0, 5) + "_" + status.substring(5), "drawable", getPackageName());
        ImageView_electrode_disconnected_layout_no_subs_all_12_lead.setBackgroundResource(picture != 0 ? picture : R.drawable.ecg_lead_11111_11111);
        // All ten off gets the cable message and no list of names.
        if (status.equals("1111111111")) {
            TextView_electrode_disconnected_layout_no_subs_all_12_lead.setText("CHECK CABLE CONNECTION AND ECG ELECTRODES");
            return;
        }
        String[] electrodes = {"RL", "RA", "LA", "LL", "V1", "V2", "V3", "V4", "V5", "V6"};
        List<String> off = new ArrayList<>();
        // The loop starts at 1, leaving RL out, unless RL is the only one off. For "1000010000" it
        // starts at 1 and finds only index 5, V2, giving "CONNECT V2 ELECTRODE"; "1000000000"
        // starts at 0 and gives "CONNECT RL ELECTRODE".
        for (int i = status.equals("1000000000") ? 0 : 1; i < 10; i++) {
            if (status.charAt(i) == '1') {
                off.add(electrodes[i]);
            }
        }
        // off is never empty here, because a status whose only '1' is RL starts the loop at 0. Two
        // or more names are joined with commas and a final '&': RA, LA and V1 give "RA, LA & V1",
        // followed by "ELECTRODES".
        String names = off.size() == 1 ? off.get(0)
                : String.join(", ", off.subList(0, off.size() - 1)) + " & " + off.get(off.size() - 1);
        TextView_electrode_disconnected_layout_no_subs_all_12_lead.setText("CONNECT " + names + (off.size() == 1 ? " ELECTRODE" : " ELECTRODES"));
    }

    /**
     * Parses the ';'-separated rows after the first 'd' into the twelve batch buffers. Each row
     * becomes twelve doubles; leads 1 to 8 are scaled by 0.001 and leads 9 to 12 by 0.0001, so a
     * field of 1500 gives 1.5 on lead 1 and 0.15 on lead 9. Rows arriving while the raw list
     * already holds 1282 are dropped, and rows arriving while the lead buffers are full are kept
     * only in the raw list.
     */
    public void Electrode(String dataString) {
        String[] str;
        // runnable1 prefixes a 'd', so str[0] is empty and str[1] is the row text. With empty row
        // text str has no second element, and the throw is caught by runnable1.
        str=dataString.split("d");
        // Java's split drops trailing empty strings, so a trailing ';' adds no empty last row; an
        // empty row in the middle fails to parse and is removed below.
        String[] strr=str[1].split(";");
        for(int i=0;i<strr.length;i++)
        {
            // Samples are only taken while the buffer holds fewer than 1282 entries
            if(all_12_lead_unfiltered_data.size()<1282)
            {
                // The raw text is stored before it is parsed; a sample whose fields then fail to
                // parse is removed again, so it does not count toward this list's 1282 limit.
                all_12_lead_unfiltered_data.add(strr[i]);

                /////////////////for ecg//////////////////////
                String[] ecgStr;
                // Each sample needs at least 12 comma-separated numeric fields. A sample with fewer
                // fields or a non-numeric field is skipped, and the rest of the message is read.
                ecgStr=strr[i].split(",");
                double[] fields = new double[12];
                try {
                    for (int k = 0; k < 12; k++) {
                        // Double.valueOf ignores leading and trailing whitespace, and fields after
                        // the twelfth are never read, so a row with 13 fields is still taken.
                        fields[k] = Double.valueOf(ecgStr[k]);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    all_12_lead_unfiltered_data.remove(all_12_lead_unfiltered_data.size() - 1);
                    continue;
                }
                // When the lead buffers already hold 1282 the row stays in the raw list only; this
                // happens between a batch filling and All12LeadBaseline emptying it.
                if( (array_lead_test_1.size()<1282)&&(array_lead_test_2.size()<1282)&&(array_lead_test_3.size()<1282)&&(array_lead_test_4.size()<1282)&&(array_lead_test_5.size()<1282)&&(array_lead_test_6.size()<1282)&&(array_lead_test_7.size()<1282)&&(array_lead_test_8.size()<1282)&&(array_lead_test_9.size()<1282)&&(array_lead_test_10.size()<1282)&&(array_lead_test_11.size()<1282)&&(array_lead_test_12.size()<1282) )
                {
                    array_lead_test_1.add(0.001*fields[0]);
                    // All twelve fields are parsed before any lead is added, so every lead gets a
                    // value from this sample or none does.
                    array_lead_test_2.add(0.001*fields[1]);
                    array_lead_test_3.add(0.001*fields[2]);
                    array_lead_test_4.add(0.001*fields[3]);
                    array_lead_test_5.add(0.001*fields[4]);
                    array_lead_test_6.add(0.001*fields[5]);
                    array_lead_test_7.add(0.001*fields[6]);
                    array_lead_test_8.add(0.001*fields[7]);
                    // Leads 9 to 12 use a factor ten times smaller than leads 1 to 8: a field of
                    // 2000 gives 0.2 here and 2.0 on lead 1.
                    array_lead_test_9.add(0.0001*fields[8]);
                    array_lead_test_10.add(0.0001*fields[9]);
                    array_lead_test_11.add(0.0001*fields[10]);
                    array_lead_test_12.add(0.0001*fields[11]);

                }
                // Once lead 1 is full, every other lead must be full too, otherwise all buffers are reset
                if (array_lead_test_1.size() == 1282) {

                    if (array_lead_test_2.size() == 1282) {
                        if (array_lead_test_3.size() == 1282) {
                            if (array_lead_test_4.size() == 1282) {
                                if (array_lead_test_5.size() == 1282) {
                                    if (array_lead_test_6.size() == 1282) {
                                        if (array_lead_test_7.size() == 1282) {
                                            if (array_lead_test_8.size() == 1282) {
                                                if (array_lead_test_9.size() == 1282) {
                                                    if (array_lead_test_10.size() == 1282) {
                                                        if (array_lead_test_11.size() == 1282) {
                                                            if (array_lead_test_12.size() == 1282) {
                                                                // all leads complete; data is kept
                                                            }
                                                            else
                                                            {
                                                                // Each reset path empties the raw list and all
                                                                // twelve buffers together, so the raw list and the
                                                                // lead buffers restart in step.
                                                                all_12_lead_unfiltered_data.clear();
                                                                array_lead_test_1.clear();
                                                                array_lead_test_2.clear();
                                                                array_lead_test_3.clear();
                                                                array_lead_test_4.clear();
                                                                array_lead_test_5.clear();
                                                                array_lead_test_6.clear();
                                                                array_lead_test_7.clear();
                                                                array_lead_test_8.clear();
                                                                array_lead_test_9.clear();
                                                                array_lead_test_10.clear();
                                                                array_lead_test_11.clear();
                                                                array_lead_test_12.clear();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            all_12_lead_unfiltered_data.clear();
                                                            array_lead_test_1.clear();
                                                            array_lead_test_2.clear();
                                                            array_lead_test_3.clear();
                                                            array_lead_test_4.clear();
                                                            array_lead_test_5.clear();
                                                            array_lead_test_6.clear();
                                                            array_lead_test_7.clear();
                                                            array_lead_test_8.clear();
                                                            array_lead_test_9.clear();
                                                            array_lead_test_10.clear();
                                                            array_lead_test_11.clear();
                                                            array_lead_test_12.clear();
                                                        }

                                                    }
                                                    else
                                                    {
                                                        all_12_lead_unfiltered_data.clear();
                                                        array_lead_test_1.clear();
                                                        array_lead_test_2.clear();
                                                        array_lead_test_3.clear();
                                                        array_lead_test_4.clear();
                                                        array_lead_test_5.clear();
                                                        array_lead_test_6.clear();
                                                        array_lead_test_7.clear();
                                                        array_lead_test_8.clear();
                                                        array_lead_test_9.clear();
                                                        array_lead_test_10.clear();
                                                        array_lead_test_11.clear();
                                                        array_lead_test_12.clear();
                                                    }

                                                }
                                                else
                                                {
                                                    all_12_lead_unfiltered_data.clear();
                                                    array_lead_test_1.clear();
                                                    array_lead_test_2.clear();
                                                    array_lead_test_3.clear();
                                                    array_lead_test_4.clear();
                                                    array_lead_test_5.clear();
                                                    array_lead_test_6.clear();
                                                    array_lead_test_7.clear();
                                                    array_lead_test_8.clear();
                                                    array_lead_test_9.clear();
                                                    array_lead_test_10.clear();
                                                    array_lead_test_11.clear();
                                                    array_lead_test_12.clear();
                                                }

                                            }
                                            else
                                            {
                                                all_12_lead_unfiltered_data.clear();
                                                array_lead_test_1.clear();
                                                array_lead_test_2.clear();
                                                array_lead_test_3.clear();
                                                array_lead_test_4.clear();
                                                array_lead_test_5.clear();
                                                array_lead_test_6.clear();
                                                array_lead_test_7.clear();
                                                array_lead_test_8.clear();
                                                array_lead_test_9.clear();
                                                array_lead_test_10.clear();
                                                array_lead_test_11.clear();
                                                array_lead_test_12.clear();
                                            }

                                        }
                                        else
                                        {
                                            all_12_lead_unfiltered_data.clear();
                                            array_lead_test_1.clear();
                                            array_lead_test_2.clear();
                                            array_lead_test_3.clear();
                                            array_lead_test_4.clear();
                                            array_lead_test_5.clear();
                                            array_lead_test_6.clear();
                                            array_lead_test_7.clear();
                                            array_lead_test_8.clear();
                                            array_lead_test_9.clear();
                                            array_lead_test_10.clear();
                                            array_lead_test_11.clear();
                                            array_lead_test_12.clear();
                                        }

                                    }
                                    else
                                    {
                                        all_12_lead_unfiltered_data.clear();
                                        array_lead_test_1.clear();
                                        array_lead_test_2.clear();
                                        array_lead_test_3.clear();
                                        array_lead_test_4.clear();
                                        array_lead_test_5.clear();
                                        array_lead_test_6.clear();
                                        array_lead_test_7.clear();
                                        array_lead_test_8.clear();
                                        array_lead_test_9.clear();
                                        array_lead_test_10.clear();
                                        array_lead_test_11.clear();
                                        array_lead_test_12.clear();
                                    }

                                }
                                else
                                {
                                    all_12_lead_unfiltered_data.clear();
                                    array_lead_test_1.clear();
                                    array_lead_test_2.clear();
                                    array_lead_test_3.clear();
                                    array_lead_test_4.clear();
                                    array_lead_test_5.clear();
                                    array_lead_test_6.clear();
                                    array_lead_test_7.clear();
                                    array_lead_test_8.clear();
                                    array_lead_test_9.clear();
                                    array_lead_test_10.clear();
                                    array_lead_test_11.clear();
                                    array_lead_test_12.clear();
                                }

                            }
                            else
                            {
                                all_12_lead_unfiltered_data.clear();
                                array_lead_test_1.clear();
                                array_lead_test_2.clear();
                                array_lead_test_3.clear();
                                array_lead_test_4.clear();
                                array_lead_test_5.clear();
                                array_lead_test_6.clear();
                                array_lead_test_7.clear();
                                array_lead_test_8.clear();
                                array_lead_test_9.clear();
                                array_lead_test_10.clear();
                                array_lead_test_11.clear();
                                array_lead_test_12.clear();
                            }

                        }
                        else
                        {
                            all_12_lead_unfiltered_data.clear();
                            array_lead_test_1.clear();
                            array_lead_test_2.clear();
                            array_lead_test_3.clear();
                            array_lead_test_4.clear();
                            array_lead_test_5.clear();
                            array_lead_test_6.clear();
                            array_lead_test_7.clear();
                            array_lead_test_8.clear();
                            array_lead_test_9.clear();
                            array_lead_test_10.clear();
                            array_lead_test_11.clear();
                            array_lead_test_12.clear();
                        }

                    }
                    else
                    {
                        all_12_lead_unfiltered_data.clear();
                        array_lead_test_1.clear();
                        array_lead_test_2.clear();
                        array_lead_test_3.clear();
                        array_lead_test_4.clear();
                        array_lead_test_5.clear();
                        array_lead_test_6.clear();
                        array_lead_test_7.clear();
                        array_lead_test_8.clear();
                        array_lead_test_9.clear();
                        array_lead_test_10.clear();
                        array_lead_test_11.clear();
                        array_lead_test_12.clear();
                    }

                }
            }

        }
    }


    /**
     * Turns left-axis positions into lead names for chart 1: 15 is I, 12 III, 9 aVL, 6 V1, 3 V3
     * and 0 V5, matching the offsets the worker adds before drawing. Other whole numbers from 1 to
     * 18 give a blank label.
     */
    private class MyAxisValueFormatter_set_1 implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // Values are compared exactly as floats; granularity 1 on an axis from 0 to 18 puts
            // labels at whole numbers.
            if (value == 18.0f ) {
                return " ";
            }
            if (value == 17.0f) {
                return " ";
            }
            if (value == 16.0f ) {
                return " ";
            }
            if (value == 15.0f ) {
                return " I ";
            }
            if (value == 14.0f ) {
                return " ";
            }
            if (value == 13.0f ) {
                return " ";
            }
            if (value == 12.0f ) {
                return " III ";
            }
            if (value == 11.0f ) {
                return " ";
            }
            if (value == 10.0f ) {
                return " ";
            }
            if (value == 9.0f ) {
                return " aVL ";
            }
            if (value == 8.0f ) {
                return " ";
            }
            if (value == 7.0f ) {
                return " ";
            }
            if (value == 6.0f ) {
                return " V1 ";
            }
            if (value == 5.0f ) {
                return " ";
            }
            if (value == 4.0f ) {
                return " ";
            }
            if (value == 3.0f ) {
                return " V3 ";
            }
            if (value == 2.0f ) {
                return " ";
            }
            if (value == 1.0f ) {
                return " ";
            }
            if (value == 0.0f ) {
                return " V5 ";
            }

            // Any value outside 0 to 18, or between whole numbers, gets null.
            return null;
        }

    }

    /**
     * Same scheme for chart 2: 15 is II, 12 aVR, 9 aVF, 6 V2, 3 V4 and 0 V6, matching the second
     * half of the row the worker builds.
     */
    private class MyAxisValueFormatter_set_2 implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            if (value == 18.0f ) {
                return " ";
            }
            if (value == 17.0f) {
                return " ";
            }
            if (value == 16.0f ) {
                return " ";
            }
            if (value == 15.0f ) {
                return " II ";
            }
            if (value == 14.0f ) {
                return " ";
            }
            if (value == 13.0f ) {
                return " ";
            }
            if (value == 12.0f ) {
                return " aVR ";
            }
            if (value == 11.0f ) {
                return " ";
            }
            if (value == 10.0f ) {
                return " ";
            }
            if (value == 9.0f ) {
                return " aVF ";
            }
            if (value == 8.0f ) {
                return " ";
            }
            if (value == 7.0f ) {
                return " ";
            }
            if (value == 6.0f ) {
                return " V2 ";
            }
            if (value == 5.0f ) {
                return " ";
            }
            if (value == 4.0f ) {
                return " ";
            }
            if (value == 3.0f ) {
                return " V4 ";
            }
            if (value == 2.0f ) {
                return " ";
            }
            if (value == 1.0f ) {
                return " ";
            }
            if (value == 0.0f ) {
                return " V6 ";
            }

            // As in the chart 1 formatter, values outside 0 to 18 or between whole numbers get
            // null.
            return null;
        }

    }
}
