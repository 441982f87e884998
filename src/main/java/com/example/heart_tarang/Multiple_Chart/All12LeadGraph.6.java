package com.example.heart_tarang.Multiple_Chart;
import android.app.Activity;
import com.example.heart_tarang.charting.components.AxisBase;
import com.example.heart_tarang.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * Collects up to 1282 twelve-lead samples from text messages into one raw list and twelve per-lead
 * lists of scaled values. It also holds the y-axis label formatters for two columns of traces.
 */
public class All12LeadGraph extends Activity {


    /**
     * Raw sample strings in arrival order, one per ";"-separated sample. Its size gates whether
     * any further sample is read.
     */
    public ArrayList<String> all_12_lead_unfiltered_data = new ArrayList<>();

    /**
     * One list per lead, each filled from the same sample, so while lengths agree, index k in
     * every list refers to the same sample.
     */
    ArrayList<Double> array_lead_test_1 =new ArrayList<>();
    ArrayList<Double> array_lead_test_2 =new ArrayList<>();
    ArrayList<Double> array_lead_test_3 =new ArrayList<>();
    ArrayList<Double> array_lead_test_4 =new ArrayList<>();
    ArrayList<Double> array_lead_test_5 =new ArrayList<>();
    ArrayList<Double> array_lead_test_6 =new ArrayList<>();
    ArrayList<Double> array_lead_test_7 =new ArrayList<>();
    ArrayList<Double> array_lead_test_8 =new ArrayList<>();
    ArrayList<Double> array_lead_test_9 =new ArrayList<>();
    ArrayList<Double> array_lead_test_10 =new ArrayList<>();
    ArrayList<Double> array_lead_test_11 =new ArrayList<>();
    ArrayList<Double> array_lead_test_12 =new ArrayList<>();
    /**
     * Appends samples parsed from dataString to the buffers. State is kept across calls, and
     * nothing here empties a complete set of 1282, so later messages add nothing until it is
     * cleared.
     */
    public void Electrode(String dataString) {
        String[] str;
        // Only the text after the first "d" and before any second "d" is read. A message with
        // nothing after its first "d" throws ArrayIndexOutOfBoundsException.
        str=dataString.split("d");
        // Samples are separated by ";", and split drops trailing empty strings, so a closing ";"
        // adds no sample.
        String[] strr=str[1].split(";");
        // Once 1282 samples are held, the rest of each message is skipped, not queued for later.
        for(int i=0;i<strr.length;i++)
        {
            // Samples are only taken while the buffer holds fewer than 1282 entries
            if(all_12_lead_unfiltered_data.size()<1282)
            {
                // The raw text is stored before it is parsed, so a sample whose fields then fail
                // to parse still counts toward this list's 1282 limit, even though no lead value
                // was added for it.
                all_12_lead_unfiltered_data.add(strr[i]);

                /////////////////for ecg//////////////////////
                String[] ecgStr;
                // Each sample needs at least 12 comma-separated numeric fields. Fewer fields throw
                // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException out of this method.
                ecgStr=strr[i].split(",");
                // A sample is added only when every lead is below 1282, which caps each list at
                // 1282 values.
                if( (array_lead_test_1.size()<1282)&&(array_lead_test_2.size()<1282)&&(array_lead_test_3.size()<1282)&&(array_lead_test_4.size()<1282)&&(array_lead_test_5.size()<1282)&&(array_lead_test_6.size()<1282)&&(array_lead_test_7.size()<1282)&&(array_lead_test_8.size()<1282)&&(array_lead_test_9.size()<1282)&&(array_lead_test_10.size()<1282)&&(array_lead_test_11.size()<1282)&&(array_lead_test_12.size()<1282) )
                {
                    // Leads 1 to 8 are scaled by 0.001, so a field of "1500" is stored as 1.5.
                    array_lead_test_1.add(0.001*Double.valueOf(ecgStr[0]));
                    // If a later field of this sample fails to parse, the exception leaves the
                    // leads already added holding that value, so lead 1 can end up one value
                    // longer than a later lead.
                    array_lead_test_2.add(0.001*Double.valueOf(ecgStr[1]));
                    array_lead_test_3.add(0.001*Double.valueOf(ecgStr[2]));
                    array_lead_test_4.add(0.001*Double.valueOf(ecgStr[3]));
                    array_lead_test_5.add(0.001*Double.valueOf(ecgStr[4]));
                    array_lead_test_6.add(0.001*Double.valueOf(ecgStr[5]));
                    array_lead_test_7.add(0.001*Double.valueOf(ecgStr[6]));
                    array_lead_test_8.add(0.001*Double.valueOf(ecgStr[7]));
                    // The scale drops to 0.0001 for leads 9 to 12, so the same "1500" would become
                    // 0.15. Each list takes a fixed column of the sample, so keep each factor
                    // paired with its field index.
                    array_lead_test_9.add(0.0001*Double.valueOf(ecgStr[8]));
                    array_lead_test_10.add(0.0001*Double.valueOf(ecgStr[9]));
                    array_lead_test_11.add(0.0001*Double.valueOf(ecgStr[10]));
                    array_lead_test_12.add(0.0001*Double.valueOf(ecgStr[11]));

                }
                // Once lead 1 is full, every other lead must be full too, otherwise all buffers are reset
                if (array_lead_test_1.size() == 1282) {

                    // A reset happens only at the moment lead 1 holds exactly 1282 values. While
                    // lead 1 is shorter, unequal lengths are left as they are and collection goes
                    // on.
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
                                                                // Clearing the raw list along with the leads lets
                                                                // the loop start a new record from the next sample
                                                                // of this same message.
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
     * Labels the y axis for the first column of traces. Every third whole value from 15 down to 0
     * names a lead (I, III, aVL, V1, V3, V5), with two blank positions between labels.
     */
    private class MyAxisValueFormatter_set_1 implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // Matches use exact float equality, so only whole values from 0 to 18 get a label or a
            // blank. Values 16 to 18 sit above the top label and stay blank.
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

            // Any value outside 0 to 18, or any fraction, returns null rather than a blank.
            return null;
        }

    }

    /**
     * Same layout as set 1 for the second column, with II, aVR, aVF, V2, V4 and V6 at 15, 12, 9,
     * 6, 3 and 0. Together the two sets name all twelve leads.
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

            // As in set 1, values that are not whole numbers from 0 to 18 return null.
            return null;
        }

    }
}
