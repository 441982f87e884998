package com.example.heart_tarang.Multiple_Chart;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import com.example.heart_tarang.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that holds twelve leads of samples at several processing stages and draws them on two
 * line charts. Each stage keeps one list per lead.
 */
public class All12LeadGraph  extends Activity {

    private LineChart chart12_set_1_no_subs_all_12_lead;
    private LineChart chart12_set_2_no_subs_all_12_lead;

    /**
     * Lists in every group are numbered 1 to 12, and the same number is used across groups. Keep
     * that numbering for new groups so each lead's data stays aligned from stage to stage.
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

    /**
     * Public, so code outside this class can add raw lines directly. Clear_Old_Records empties it
     * along with the numeric lists.
     */
    public ArrayList<String> all_12_lead_unfiltered_data = new ArrayList<>();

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

    ArrayList<Double> array_lead_1 = new ArrayList<>();
    ArrayList<Double> array_lead_2 = new ArrayList<>();
    ArrayList<Double> array_lead_3 = new ArrayList<>();
    ArrayList<Double> array_lead_4 = new ArrayList<>();
    ArrayList<Double> array_lead_5 = new ArrayList<>();
    ArrayList<Double> array_lead_6 = new ArrayList<>();
    ArrayList<Double> array_lead_7 = new ArrayList<>();
    ArrayList<Double> array_lead_8 = new ArrayList<>();
    ArrayList<Double> array_lead_9 = new ArrayList<>();
    ArrayList<Double> array_lead_10 = new ArrayList<>();
    ArrayList<Double> array_lead_11 = new ArrayList<>();
    ArrayList<Double> array_lead_12 = new ArrayList<>();

    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    ArrayList<Double> stored_lead_2 = new ArrayList<>();
    ArrayList<Double> stored_lead_3 = new ArrayList<>();
    ArrayList<Double> stored_lead_4 = new ArrayList<>();
    ArrayList<Double> stored_lead_5 = new ArrayList<>();
    ArrayList<Double> stored_lead_6 = new ArrayList<>();
    ArrayList<Double> stored_lead_7 = new ArrayList<>();
    ArrayList<Double> stored_lead_8 = new ArrayList<>();
    ArrayList<Double> stored_lead_9 = new ArrayList<>();
    ArrayList<Double> stored_lead_10 = new ArrayList<>();



    /**
     * Empties both charts, every per-lead list at each stage, and the raw text lines, and sets
     * each stored counter back to 0. The next batch of samples then starts from an empty state
     * with nothing left over from the previous one. Any new per-lead list or counter added to the
     * class must also be reset here, or its old values will carry into the next run.
     */
    public void Clear_Old_Records() {

        // Both chart fields start out null and are not assigned in this class body, so they must
        // be set before this is called. Otherwise the first line throws a NullPointerException and
        // none of the buffers below are cleared.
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
        // The counters go back to 0 together with their lists, so a count never refers to samples
        // that were just removed.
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

        // The raw lines are cleared together with the processed lists, so old unfiltered text is
        // never mixed with the next batch.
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
     * Returns true when any running service reports the same fully qualified class name as
     * serviceClass, and false when none does, including when the list is empty. Comparing full
     * names keeps two services with the same simple name in different packages apart.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many entries come back, so a match is never lost to
        // a shortened list. On Android 8.0 and later this call lists only the calling app's own
        // services, which still covers services of this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
