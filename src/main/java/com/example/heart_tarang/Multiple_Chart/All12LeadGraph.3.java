package com.example.heart_tarang.Multiple_Chart;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;
import com.example.heart_tarang.charting.utils.ColorTemplate;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;
import java.util.List;

public class All12LeadGraph extends Activity {

    List<Double> notch_value_buffer_1 = new ArrayList<>();
    List<Double> notch_value_buffer_2 = new ArrayList<>();
    List<Double> notch_value_buffer_3 = new ArrayList<>();
    List<Double> notch_value_buffer_4 = new ArrayList<>();
    List<Double> notch_value_buffer_5 = new ArrayList<>();
    List<Double> notch_value_buffer_6= new ArrayList<>();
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

    double sum;

    /**
     * Averages every value in the list, not a sliding window. The running total is kept in the
     * field sum, so it still holds the last total after the call. An empty list gives 0.0/0, which
     * is NaN, and is returned as Float.NaN rather than throwing.
     */
    float computeMovingAverage(ArrayList<Double> mData)
    {
        sum=0;
        for (int j=0;j<mData.size();j++)
        {
            sum+=mData.get(j);
        }
        // The double result is narrowed to float. For example, values 1.0, 2.0 and 4.0 give sum
        // 7.0 and return 2.3333333f.
        return (float) (sum/mData.size());
    }

    /**
     * These are boxed Booleans, so they stay null until addListenerOnButton assigns them. Any
     * unboxing read before that call throws a NullPointerException.
     */
    public static Boolean ThreadFlag1, ThreadFlag2, ThreadFlag3, ThreadFlag4, ThreadFlag5, ThreadFlag6;

    /**
     * Resets every per-lead buffer and counter so a new 12-lead session starts from empty state.
     * It then selects the "All_12_Lead" key in the shared Service_data map. The thread flags are
     * raised only as the last step, after all clearing is done.
     */
    public void addListenerOnButton() {

        // clearing the arraylists and resetting the counters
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

        // A single-byte command is placed in the shared Service_data.bytes; its value is used as
        // it stands.
        Service_data.bytes = new byte[]{(byte) 0x0F};

        count1 = 0;
        // The key must be set before the containsKey check below, because that lookup and the
        // Count_All_Lead value both depend on it.
        Service_data.Key_All_Lead = "All_12_Lead";
        TextView battery = (TextView) findViewById(R.id.battery_no_subs_all_12_lead);
        battery.setText("");



        // If the key already has a list, the count continues from that list's size, so earlier
        // entries are kept rather than overwritten. Otherwise an empty list is stored, so later
        // get calls on this key return a list instead of null.
        if (Service_data.graph_All_Lead.containsKey(Service_data.Key_All_Lead)) {
            Service_data.Count_All_Lead = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();

        } else {
            Service_data.Count_All_Lead = 0;
            ArrayList<String> temp = new ArrayList<>();
            Service_data.graph_All_Lead.put(Service_data.Key_All_Lead, temp);
        }
        // All six flags are set together after the reset, so none is true while the buffers are
        // still being cleared.
        ThreadFlag1 = true;
        ThreadFlag2  = true;
        ThreadFlag3  = true;
        ThreadFlag4  = true;
        ThreadFlag5 = true;
        ThreadFlag6 = true;
    }

    /**
     * Appends one sample to each of the six series on the first chart. Argument order maps
     * directly to data set indices: value1 goes to index 0 and value6 to index 5. If the chart has
     * no LineData, the samples are dropped without error.
     */
    private void addEntry1(double value1, double value2, double value3, double value4, double value5, double value6) {

        LineData data = chart12_set_1_no_subs_all_12_lead.getData();

        if (data != null) {

            ILineDataSet set1 = data.getDataSetByIndex(0);

            ILineDataSet set2 = data.getDataSetByIndex(1);

            ILineDataSet set3 = data.getDataSetByIndex(2);

            ILineDataSet set4 = data.getDataSetByIndex(3);

            ILineDataSet set5 = data.getDataSetByIndex(4);

            ILineDataSet set6 = data.getDataSetByIndex(5);

            // If any of the six series is missing, six new sets are created and appended, and the
            // local references point to the new sets. This keeps the addEntry indices 0 to 5 valid
            // on the first call.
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

            // The x value is the series' current entry count, so x runs 0, 1, 2 and so on, one
            // step per call. Converting the double through its string gives the float nearest to
            // that value. "NaN" and "Infinity" also parse, so those values reach the chart
            // unchanged.
            data.addEntry(new Entry(set1.getEntryCount(), Float.parseFloat(String.valueOf(value1))), 0);

            data.addEntry(new Entry(set2.getEntryCount(), Float.parseFloat(String.valueOf(value2))), 1);

            data.addEntry(new Entry(set3.getEntryCount(), Float.parseFloat(String.valueOf(value3))), 2);

            data.addEntry(new Entry(set4.getEntryCount(), Float.parseFloat(String.valueOf(value4))), 3);

            data.addEntry(new Entry(set5.getEntryCount(), Float.parseFloat(String.valueOf(value5))), 4);

            data.addEntry(new Entry(set6.getEntryCount(), Float.parseFloat(String.valueOf(value6))), 5);

            // The data object must recompute its bounds before the chart is notified. Otherwise
            // the axis ranges would not include the new points.
            data.notifyDataChanged();

            // let the chart know it's data has changed
            chart12_set_1_no_subs_all_12_lead.notifyDataSetChanged();
            // Setting the minimum and maximum to the same 1085 fixes the window width. The view
            // always spans 1085 x units and is scrolled rather than zoomed as entries arrive.
            chart12_set_1_no_subs_all_12_lead.setVisibleXRangeMinimum(1085);
            chart12_set_1_no_subs_all_12_lead.setVisibleXRangeMaximum(1085);
            // Scrolling uses the entry count of the whole LineData, which is taken after the six
            // new entries are added.
            chart12_set_1_no_subs_all_12_lead.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Same steps as addEntry1, but for the second chart. Its six values fill indices 0 to 5 of
     * that chart, and it uses the same fixed 1085-unit window.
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

            // Six sets are created together so the second chart's indices 0 to 5 match addEntry2's
            // argument order.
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
            chart12_set_2_no_subs_all_12_lead.moveViewToX(data.getEntryCount());

        }
    }

    /**
     * Builds one live series with no initial entries, plotted against the left axis. Each call
     * returns a new instance, so every series owns its own entry list.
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
        // Per-point value labels are turned off, so the value text colour and size above have no
        // visible effect while this stays false.
        set.setDrawValues(false);
        return set;
    }

}
