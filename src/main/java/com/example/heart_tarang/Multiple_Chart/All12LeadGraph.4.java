package com.example.heart_tarang.Multiple_Chart;
import android.app.Activity;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead12;

import java.util.ArrayList;
import java.util.List;

import mr.go.sgfilter.SGFilter;

/**
 * Activity that processes all 12 leads in fixed batches of 1282 samples. It subtracts a baseline
 * built from a Savitzky-Golay trend and three forward moving-average passes, then smooths with a
 * 3-tap convolution and applies the notch filter. Only the latest batch's results are kept between
 * calls.
 */
public class All12LeadGraph extends Activity {

    //---------------------------------------------Chart 12 - On Single Chart Declaration-------------------------------

    private LineChart chart12_set_1_no_subs_all_12_lead;

    /**
     * Both charts are cleared every time a full batch is processed, before the new convolution and
     * notch values are stored.
     */
    private LineChart chart12_set_2_no_subs_all_12_lead;

    //---------------------------------------------1 . Notch Filter Output Variable-------------------------------------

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
     * Hold only the most recent batch's notch filter output: each processed batch empties and
     * refills them. The matching notch_value_buffer lists are emptied once their contents are
     * copied here.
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

    //---------------------------------------------2 . Unfiltered Signal--------------------------------------------

    public ArrayList<String> all_12_lead_unfiltered_data = new ArrayList<>();

    //---------------------------------------------3 . Convolute Signal------------------------------------------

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

    //--------------------------------------------------Filter Instruction---------------------------------------------

    // BC=[0.2500 0.5000 0.2500];
    double[] Filter = {0.25, 0.5, 0.25};

    //--------------------------------------------------Filter Length--------------------------------------------

    int FilLen = 3;                                //----------Length of filter
    /**
     * 1085 = 1087 filtered samples - FilLen + 1, where 1087 = 1218 - loop_coef. It is passed to
     * both convolve and the notch filter, so changing the batch size, nl, nr, loop_coef or FilLen
     * means recomputing it.
     */
    int outputLength_lead_12 = 1085;          //----------Length of output


    /**
     * These hold only the latest batch's convolution output and are the lists handed to the notch
     * filter. They are refilled but never reassigned, so they stay the ArrayList instances created
     * here, which the (ArrayList) casts in the notch step rely on.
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

    //------------------------------------------------ 5 . Savitzky-golay Filter Parameter------------------------------

    int nl = 32, nr = 32;                 //----// How many points (on the left, on the right) will be used to compute the value of the center point?
    /**
     * degree 1 with nl = nr = 32 fits a straight line over 65 points around each sample. The
     * 32-sample trims, the 64 samples carried between batches and the 1118 loop limits are written
     * as literals derived from these values, so they must change together.
     */
    int degree = 1;                       //----// Determines the order of the smoothing polynomial

    //------------------------------------------------ 7 . Baseline Module---------------------------------------------

    ArrayList<Double> stored_lead_1 = new ArrayList<>();
    /**
     * Carry the last 64 raw samples of each lead from one batch into the next. They are filled and
     * emptied within the same call, so between calls they are always empty.
     */
    ArrayList<Double> stored_lead_2 = new ArrayList<>();
    ArrayList<Double> stored_lead_3 = new ArrayList<>();
    ArrayList<Double> stored_lead_4 = new ArrayList<>();
    ArrayList<Double> stored_lead_5 = new ArrayList<>();
    ArrayList<Double> stored_lead_6 = new ArrayList<>();
    ArrayList<Double> stored_lead_7 = new ArrayList<>();
    ArrayList<Double> stored_lead_8 = new ArrayList<>();
    ArrayList<Double> stored_lead_9 = new ArrayList<>();
    ArrayList<Double> stored_lead_10 = new ArrayList<>();
    ArrayList<Double> stored_lead_11 = new ArrayList<>();
    ArrayList<Double> stored_lead_12 = new ArrayList<>();

    /**
     * Each holds the third moving average rotated right by loop_coef, so that index j lines up
     * with reduced_lead[j] in the subtraction loop. Must be empty on entry; it is cleared at the
     * end of every batch.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_2 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_3 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_4 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_5 = new ArrayList<>();


    //----------------------------------------------8. Baseline Filtered Data----------------------------------------

    ArrayList<Double> filtered_1 = new ArrayList<>();

    /**
     * Must be assigned before All12LeadBaseline runs, since smooth is called on it once for every
     * lead.
     */
    SGFilter sgFilter;

//------------------------------------------------ 12 Lead Baseline Module------------------------------------------


//-----------------------Baseline of all 12 leads------------------------------------------

    public void All12LeadBaseline() {
        // Processing happens only when every lead holds exactly 1282 samples; with any other count
        // the call does nothing and leaves every list as it was. The literal indices below (32,
        // 1118, 1218-1281, loop_coef) all assume this size. A lead list that keeps growing past
        // 1282 without being cleared never triggers processing again.
        if (array_lead_test_1.size() == 1282 && array_lead_test_2.size() == 1282 && array_lead_test_3.size() == 1282 && array_lead_test_4.size() == 1282 && array_lead_test_5.size() == 1282 && array_lead_test_6.size() == 1282 && array_lead_test_7.size() == 1282 && array_lead_test_8.size() == 1282 && array_lead_test_9.size() == 1282 && array_lead_test_10.size() == 1282 && array_lead_test_11.size() == 1282 && array_lead_test_12.size() == 1282) {
            // Sized from the lists, which the check above has fixed at 1282, so the copy loop
            // bound of 1282 matches every array.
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

                // Each element is unboxed from Double to double, so a null sample in any lead list
                // throws here, before any list has been changed.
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
            // Each lead is smoothed with a coefficient set built from the same nl, nr and degree.
            // All twelve trends are therefore shaped identically and can be trimmed with the same
            // indices.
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
                // Loop 3 keeps indices 32 to 1249 only; the first and last 32 smoothed points are
                // where the nl/nr window would reach past the batch. The raw sample at the same x
                // goes into reduced_lead beside each trend point. Both lists then hold 1282 - 64 =
                // 1218 entries, index-aligned, provided both were empty on entry.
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
                // Keeps the last 64 raw samples (indices 1218-1281, 64 = nl + nr) of every lead
                // before the raw lists are cleared. They are copied back into array_lead_test at
                // the end of the call, so consecutive batches overlap by 64 samples.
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
            // Plain reference assignments, not copies: sgTrend_buffer_x and sgTrend_x are the same
            // list. The windows below are copied out of it with new ArrayList, so averaging never
            // changes the trend itself.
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

                // Each window is a copy of 100 consecutive trend points starting at i, so the
                // average stored at i looks ahead over i..i+99. The limit is 1118 = 1218 - 100.
                // The last window here, i = 1117, ends at index 1216. The tail loop takes over at
                // i = 1118, whose window is still a full 100 points.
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

                // Windows run from i to the end of the list and shrink from 100 points at i = 1118
                // to 1 point at i = 1217. So avgMov gets exactly one value per trend point (1218
                // in all), and no window is ever empty. The last values average fewer points than
                // the rest.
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
            // avg_buffer_x is the same list object as avgMov_x, not a copy. The second pass
            // therefore reads exactly what the first pass produced.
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

                // Second pass: the same forward 100-point average, run over the first pass's
                // output, producing avgMov_x_1 with 1218 entries.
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
                // Reads avgMov_x directly, which is the same list avg_buffer_x refers to. Windows
                // shrink from 100 points to 1, as in the first pass, so avgMov_x_1 ends with 1218
                // entries.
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
            // avgmov_buffer_x refers to the same list as avgMov_x_1; the third pass reads the
            // second pass's output directly.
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

                // Third pass over avgMov_x_1 into avgMov_x_2. The zero phase correction below
                // reads only this third result.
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

                // Same shrinking tail as the earlier passes; avgMov_x_2 ends with 1218 entries,
                // which the rotation relies on.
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
                // Appends indices 1087-1217 (1218 - 131 = 1087). With the loop below this rotates
                // each list right by loop_coef, so for j >= 131, zero_phase_shift[j] equals
                // avgMov_x_2[j - 131]. The 131 wrapped values at the front are never read by the
                // subtraction loop.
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

            // Appends indices 0-1086 after the wrapped tail, giving 1218 entries. That is the same
            // count and layout as reduced_lead, which the subtraction loop walks in step with this
            // list.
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
                // Starts at loop_coef to skip the wrapped slots. For example, i = 131 subtracts
                // avgMov_x_2[0] from reduced_lead[131]. The loop runs to index 1217, so every
                // filtered list gets 1218 - 131 = 1087 samples, covering raw batch indices
                // 163-1249.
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
            // Both charts are emptied before any of this batch's convolution or notch values are
            // stored.
            chart12_set_1_no_subs_all_12_lead.clearValues();
            chart12_set_2_no_subs_all_12_lead.clearValues();
//--------------------------------------------- 11.12. Leads Convolution Signal---------------------------------------------------------


            convolve_value_buffer_1 = convolve(filtered_1, Filter, FilLen, outputLength_lead_12); //---------/12. Lead Convolved Data/

            // Every lead uses the same taps {0.25, 0.5, 0.25}. They sum to 1, so a constant level
            // passes through the convolution unchanged.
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
                convolve_value_1.addAll(convolve_value_buffer_1);
            } else {
                // Either branch leaves convolve_value_x holding only this batch's output; when
                // earlier data was present, both charts are also cleared before the refill.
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
            // The notch filter takes convolve_value, not convolve_value_buffer, so clearing the
            // buffers further down does not touch its input. The second argument is the same 1085
            // length passed to convolve.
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
                notch_value_1.addAll(notch_value_buffer_1);
            } else {
                // Either branch leaves notch_value_x holding only this batch's notch output; when
                // earlier data was present, both charts are cleared before the refill.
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

            // notch_value_x holds its own element storage after addAll, so clearing these buffers
            // leaves the stored notch output intact until the next batch.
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

            // convolve_value_x already holds its own copies of these elements and is what the
            // notch filter read. Clearing the buffers changes neither result.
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

            // Raw lists are emptied here and refilled with the 64 carried samples at the end. This
            // clear must come before the refill, or the next batch would hold 1282 + 64 samples
            // and never pass the size check.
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

            // These lists are instance fields that the loops above only append to. Each must be
            // empty before the next batch, or sizes pass 1218 and the literal indices read values
            // from an earlier batch.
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

            // The rotation loops take their start point from avgMov_x_2.size() - loop_coef, so
            // leftover entries would move the rotation; the list must restart empty.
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

            // sgTrend_x must be empty on entry. Loop 3 appends to it, and the 1118 limits assume
            // it ends with exactly 1218 entries.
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

            // filtered_x is appended to and then passed to convolve, so it must start each batch
            // empty or the convolution would run over two batches joined together.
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

            // avgMov_x feeds the second averaging pass by index and by size. Clearing it keeps
            // each batch's list at exactly 1218 entries.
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

            // The subtraction loop reads zero_phase_shift by index from loop_coef. Any entries
            // left over would sit in front of the next batch's rotation and offset every
            // subtraction.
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

            // reduced_lead_x must restart empty to stay index-aligned with sgTrend_x and
            // zero_phase_shift_x in the next batch.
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
                // Seeds the next batch with the 64 samples carried in stored_lead, so the next
                // call runs after 1218 new samples are appended (64 + 1218 = 1282). The next
                // batch's indices 0-31 were this batch's 1218-1249, which this call already put in
                // reduced_lead and the next one trims. Its indices 32-63 were 1250-1281, which
                // this call trimmed. So each raw sample reaches reduced_lead in exactly one batch,
                // with no gap or repeat at the seam.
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

            // Emptied only after the copy above; otherwise the next batch's carry-over would be
            // appended behind these 64 samples and stored_lead would grow each call.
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

}
