package com.example.heart_tarang.Multiple_Chart;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import com.example.heart_tarang.charting.charts.LineChart;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import mr.go.sgfilter.SGFilter;

/**
 * Activity that holds the per-lead state for a twelve-lead display. Every processing stage is a
 * set of twelve parallel fields numbered 1 to 12, one per lead, so a change to one lead's field or
 * stage has to be repeated for all twelve to keep the leads in step.
 */
public class All12LeadGraph extends Activity {

    /**
     * These lists are instance fields, so each new instance of the activity starts with them
     * empty. The static ThreadFlag fields below do not reset this way.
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

    boolean Cable_Disconnect_Flag = false;
    boolean Electrode_Disconnect_Flag = false;

    Toast toast;

    /**
     * Boxed, and set to false up front so that unboxing it does not throw NullPointerException.
     */
    private Boolean runFlag = false ;
    String Chest_Electrode_Placed = "";
    ImageView ImageView_electrode_disconnected_layout_no_subs_all_12_lead;
    RadioButton Lead12_no_subs_all ,Lead12_1_no_subs_all,Lead12_2_no_subs_all,Lead12_3_no_subs_all,
            Lead12_4_no_subs_all,Lead12_5_no_subs_all,Lead12_6_no_subs_all,
            Lead12_7_no_subs_all,Lead12_8_no_subs_all,Lead12_9_no_subs_all,
            Lead12_10_no_subs_all,Lead12_11_no_subs_all,Lead12_12_no_subs_all;
    TextView TextView_electrode_disconnected_layout_no_subs_all_12_lead;
    LinearLayout LinearLayout_avi_no_subs_all_12_lead, cable_disconnected_layout_no_subs_all_12_lead,
            electrode_disconnected_layout_no_subs_all_12_lead;
    public Button report_btn_no_subs_all_12_lead;
    /**
     * Null until assigned.
     */
    Handler mHandler;


    /**
     * Static, so one set of twelve flags is shared by every instance of this activity and keeps
     * its value after an instance is destroyed. A new instance sees whatever the last one left,
     * unless the flags are set again. They start at false rather than null, so unboxing them does
     * not throw.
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

    /**
     * Samples are held as text here. They need parsing before any of the numeric stages can use
     * them.
     */
    public ArrayList<String> all_12_lead_unfiltered_data = new ArrayList<String>();

    private AVLoadingIndicatorView avi;

    private LineChart chart12_set_1_no_subs_all_12_lead,chart12_set_2_no_subs_all_12_lead;

    /**
     * ArrayList is not synchronized. Any list that both this thread and the main thread touch
     * needs outside coordination.
     */
    private Thread thread1;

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
     * Three-tap weights that sum to 1, so a constant signal passes through unchanged. Example: the
     * inputs 2, 4, 6 give 0.25*2 + 0.5*4 + 0.25*6 = 4 at the middle sample. A full convolution of
     * N samples with these taps yields N + 2 outputs.
     */
    double[] Filter = new double[]{0.25, 0.5, 0.25};
    /**
     * Read once, when the instance is built. If Filter is later given an array of another length,
     * FilLen keeps the old value of 3.
     */
    int FilLen = Filter.length;
    int outputLength_lead_12 = 1085;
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
     * Savitzky-Golay window: nl samples to the left and nr to the right of the centre, so 32 + 1 +
     * 32 = 65 samples per output point. The first and last 32 points lack a full window.
     */
    int nl = 32;
    int nr = 32;
    /**
     * A degree-1 fit over a symmetric window (nl == nr) gives the same coefficients as a plain
     * moving average over those 65 samples. Raising the degree or making the window uneven changes
     * that.
     */
    int degree = 1;

    /**
     * Null until assigned. The filter settings above take effect only when this is built from
     * them.
     */
    SGFilter sgFilter;
    /**
     * Starts at 0.0 as a default double. Any accumulation has to reset it between uses, or totals
     * carry over.
     */
    double sum;
    /**
     * Five labels, so only indices 0 to 4 are valid. Index i maps to the text of i.
     */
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

    /**
     * Per-lead counters that start at zero for each new instance.
     */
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
     * Each lead has two of these lists, suffixed _1 and _2, besides the avgMov_n lists further
     * down.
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
     * Boxed and left null until assigned. Unboxing one of these before it is set, for example in a
     * comparison with a double, throws NullPointerException.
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




    CardView dataAlertAll_12_Lead;
    Button dataAlertOkBtnAll_12_Lead;
    LinearLayout no_subs_multiple_chart;


    int count1 = 0;


}
