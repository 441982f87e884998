/*
 * Binds a list of Patient objects to rows built from the sensor_record_list_item layout, where
 * each row shows one patient's header and up to three sensor readings. getView inflates a row or
 * reuses a recycled one, caching its child views in a ViewHolder stored as the row's tag. It then
 * splits the patient's unique string on "/" to get the name, DOB and gender. Each of the three
 * sensor strings is parsed into date, time, SpO2 and pulse, and a block whose string is empty is
 * hidden.
 */
package com.example.heart_tarang.Sensor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.db.DBAdapter;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;

/**
 * this is the adapter for the list of all sensor records
 */

    public class CustomAdapterSensorRecordList extends ArrayAdapter<Patient> implements View.OnClickListener{
        public DBAdapter dbAdapter;

        /**
         * This is the same list object given to the ArrayAdapter superclass, so getItem reads
         * positions from it.
         */
        private ArrayList<Patient> dataSet;
        Context mContext;
        /**
         * Starts at -1 before any row is bound, and getView overwrites it with every position it
         * binds.
         */
        private int lastPosition = -1;

        /**
         * view holder to hold all the visuals list item views (rows)
         */
        private static class ViewHolder {

            /**
             * Record blocks 1 to 3 each have a LinearLayout, a date/time TableRow, a divider View
             * and a Space; getView shows or hides each set together. The single header row follows
             * block 1 only.
             */
            LinearLayout Sensor_Record_1;
            LinearLayout Sensor_Record_2;
            LinearLayout Sensor_Record_3;
            TableRow Sensor_Record_1_Date_Time;
            TableRow Sensor_Record_2_Date_Time;
            TableRow Sensor_Record_3_Date_Time;
            TableRow Sensor_Record_Header;
            View Sensor_Record_1_Line;
            View Sensor_Record_2_Line;
            View Sensor_Record_3_Line;
            Space Sensor_Record_1_Space;
            Space Sensor_Record_2_Space;
            Space Sensor_Record_3_Space;

            /**
             * Patient header fields, filled from the "/"-separated parts of the patient unique
             * string.
             */
            TextView List_item_User_name_sensor;
            TextView List_item_User_DOB_sensor;
            TextView List_item_User_gender_sensor;

            /**
             * Text fields for one reading; the numeric suffix matches the record block, so _1
             * belongs with Sensor_Record_1.
             */
            TextView List_item_Date_1;
            TextView List_item_Time_1;
            TextView List_item_SPO2_1;
            TextView List_item_Pulse_1;

            TextView List_item_Date_2;
            TextView List_item_Time_2;
            TextView List_item_SPO2_2;
            TextView List_item_Pulse_2;

            TextView List_item_Date_3;
            TextView List_item_Time_3;
            TextView List_item_SPO2_3;
            TextView List_item_Pulse_3;

        }

        /**
         * Constructor taking the list of sensor records to show
         * @param dataSet Patient ArrayList containing all sensor records
         * @param context the context
         */
        public CustomAdapterSensorRecordList(ArrayList<Patient> dataSet, Context context) {
            // The layout id passed to super is used only by ArrayAdapter's own getView, which this
            // class overrides by inflating the same layout itself.
            super(context, R.layout.sensor_record_list_item, dataSet);
            dbAdapter = new DBAdapter(context);
            this.dataSet = dataSet;
            this.mContext=context;

        }

        /**
         *listener for the visuals list for getting the item tapped
         * @param v view of the tapped item
         */
        @Override
        public void onClick(View v) {

            // The tapped view's tag must hold an Integer position; a null tag throws
            // NullPointerException on unboxing, and any other tag type throws ClassCastException.
            int position=(Integer) v.getTag();
            Object object= getItem(position);
            Patient patientDataModel=(Patient)object;


        }

        /**
         * generating the view of the list item with the instantiation of viewholder with all visuals and their feeding with appropriate data
         * @param position position of the current visible item
         * @param convertView view of the list item
         * @param parent  parent of the list item
         * @return result of the view after it's generation
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Patient patientDataModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view

            ViewHolder viewHolder; // view lookup cache stored in tag

            final View result;

            // A null convertView means the list has no recycled row to offer, so a new row is
            // inflated and its views are looked up once.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Passing parent lets the root's layout parameters resolve against the list, and
                // false leaves attaching the row to the list itself.
                convertView = inflater.inflate(R.layout.sensor_record_list_item, parent, false);

                viewHolder.Sensor_Record_1 = (LinearLayout) convertView.findViewById(R.id.Sensor_Record_1);
                viewHolder.Sensor_Record_2 = (LinearLayout) convertView.findViewById(R.id.Sensor_Record_2);
                viewHolder.Sensor_Record_3 = (LinearLayout) convertView.findViewById(R.id.Sensor_Record_3);

                viewHolder.Sensor_Record_1_Date_Time = (TableRow) convertView.findViewById(R.id.Sensor_Record_1_Date_Time);
                viewHolder.Sensor_Record_2_Date_Time = (TableRow) convertView.findViewById(R.id.Sensor_Record_2_Date_Time);
                viewHolder.Sensor_Record_3_Date_Time = (TableRow) convertView.findViewById(R.id.Sensor_Record_3_Date_Time);

                viewHolder.Sensor_Record_Header = (TableRow) convertView.findViewById(R.id.Sensor_Record_Header);

                // Divider lines are looked up as plain View, so they need no cast.
                viewHolder.Sensor_Record_1_Line = convertView.findViewById(R.id.Sensor_Record_1_Line);
                viewHolder.Sensor_Record_2_Line = convertView.findViewById(R.id.Sensor_Record_2_Line);
                viewHolder.Sensor_Record_3_Line = convertView.findViewById(R.id.Sensor_Record_3_Line);

                viewHolder.Sensor_Record_1_Space = (Space) convertView.findViewById(R.id.Sensor_Record_1_Space);
                viewHolder.Sensor_Record_2_Space = (Space) convertView.findViewById(R.id.Sensor_Record_2_Space);
                viewHolder.Sensor_Record_3_Space = (Space) convertView.findViewById(R.id.Sensor_Record_3_Space);


                viewHolder.List_item_User_name_sensor = (TextView) convertView.findViewById(R.id.List_item_User_name_sensor);
                viewHolder.List_item_User_DOB_sensor = (TextView) convertView.findViewById(R.id.List_item_User_DOB_sensor);
                viewHolder.List_item_User_gender_sensor = (TextView) convertView.findViewById(R.id.List_item_User_gender_sensor);

                viewHolder.List_item_Date_1 = (TextView) convertView.findViewById(R.id.List_item_Date_1);
                viewHolder.List_item_Time_1 = (TextView) convertView.findViewById(R.id.List_item_Time_1);
                viewHolder.List_item_SPO2_1 = (TextView) convertView.findViewById(R.id.List_item_SPO2_1);
                viewHolder.List_item_Pulse_1 = (TextView) convertView.findViewById(R.id.List_item_Pulse_1);

                viewHolder.List_item_Date_2 = (TextView) convertView.findViewById(R.id.List_item_Date_2);
                viewHolder.List_item_Time_2 = (TextView) convertView.findViewById(R.id.List_item_Time_2);
                viewHolder.List_item_SPO2_2 = (TextView) convertView.findViewById(R.id.List_item_SPO2_2);
                viewHolder.List_item_Pulse_2 = (TextView) convertView.findViewById(R.id.List_item_Pulse_2);

                viewHolder.List_item_Date_3 = (TextView) convertView.findViewById(R.id.List_item_Date_3);
                viewHolder.List_item_Time_3 = (TextView) convertView.findViewById(R.id.List_item_Time_3);
                viewHolder.List_item_SPO2_3 = (TextView) convertView.findViewById(R.id.List_item_SPO2_3);
                viewHolder.List_item_Pulse_3 = (TextView) convertView.findViewById(R.id.List_item_Pulse_3);

                result=convertView;

                // Storing the holder in the tag lets a recycled row skip every findViewById call
                // on later binds.
                convertView.setTag(viewHolder);
            } else {
                // A recycled row must have been created by this adapter, so that its tag is a
                // ViewHolder.
                viewHolder = (ViewHolder) convertView.getTag();
                result=convertView;
            }

            // Records the most recently bound position; no code shown here reads it back.
            lastPosition = position;
            // The unique string needs at least three "/"-separated parts, for example "A/30/M"
            // gives ["A","30","M"]. Fewer parts throw ArrayIndexOutOfBoundsException and any extra
            // parts are ignored. A DOB written with "/" would split into extra parts and shift the
            // gender index.
            String [] patient_Unique_Categorised=patientDataModel.getPatientUnique().split("/");

            viewHolder.List_item_User_name_sensor.setText("Name: "+patient_Unique_Categorised[0]);
            viewHolder.List_item_User_DOB_sensor.setText("DOB/AGE: "+patient_Unique_Categorised[1]);
            viewHolder.List_item_User_gender_sensor.setText("Gender: "+patient_Unique_Categorised[2]);

            // Text colour is set again on every bind, so recycled rows always show white header
            // text.
            viewHolder.List_item_User_name_sensor.setTextColor(Color.WHITE);
            viewHolder.List_item_User_DOB_sensor.setTextColor(Color.WHITE);
            viewHolder.List_item_User_gender_sensor.setTextColor(Color.WHITE);

            // Both branches set visibility every time because rows are recycled; without the
            // VISIBLE branch, a row hidden for one patient would stay hidden for the next. A null
            // sensor string would throw NullPointerException here.
            if(patientDataModel.getPatientSensorData1().equals("")){
                viewHolder.Sensor_Record_1.setVisibility(View.GONE);
                viewHolder.Sensor_Record_1_Date_Time.setVisibility(View.GONE);
                viewHolder.Sensor_Record_1_Line.setVisibility(View.GONE);
                viewHolder.Sensor_Record_1_Space.setVisibility(View.GONE);
                // The shared header is tied to record 1, so a patient with only records 2 or 3
                // shows them without a header.
                viewHolder.Sensor_Record_Header.setVisibility(View.GONE);

            }else {
                viewHolder.Sensor_Record_1.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_1_Date_Time.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_1_Line.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_1_Space.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_Header.setVisibility(View.VISIBLE);

                // Expected form is "Date_Time_Data:d1_t1SPO2_Data:98Pulse_Data:72". Splitting on
                // "SPO2_Data:" gives ["Date_Time_Data:d1_t1", "98Pulse_Data:72"]. Splitting the
                // first part on "Date_Time_Data:" gives ["", "d1_t1"], and splitting the second on
                // "Pulse_Data:" gives ["98", "72"]. The markers contain no regex metacharacters,
                // so String.split matches them literally.
                String[] sensorData1 = patientDataModel.getPatientSensorData1().split("SPO2_Data:");
                String[] Date_data1 = sensorData1[0].split("Date_Time_Data:");
                // Java's split drops trailing empty strings, so an empty pulse value
                // ("98Pulse_Data:") yields a one-element array and index 1 throws.
                String[] pulse_data1 = sensorData1[1].split("Pulse_Data:");


                // Date and time are joined by an underscore: "d1_t1" becomes ["d1","t1"]. If there
                // are more underscores, only the first two pieces are shown.
                String[] Date_Time_Data = Date_data1[1].split("_");

                String spo2_Data =pulse_data1[0];
                String pulse_Data =pulse_data1[1];
                String Date_data =Date_Time_Data[0];
                String Time_data =Date_Time_Data[1];

                viewHolder.List_item_Date_1.setText(Date_data);
                viewHolder.List_item_Time_1.setText(Time_data);
                // The stored values are shown unchanged, with labels and units added around them,
                // for example "SPO2\n98 %" and "PULSE\n72 bpm".
                viewHolder.List_item_SPO2_1.setText("SPO2\n"+spo2_Data+" %");
                viewHolder.List_item_Pulse_1.setText("PULSE\n"+pulse_Data+" bpm");

            }
            // Record 2 uses the same string format as record 1 but leaves the header row alone.
            if(patientDataModel.getPatientSensorData2().equals("")){
                viewHolder.Sensor_Record_2.setVisibility(View.GONE);
                viewHolder.Sensor_Record_2_Date_Time.setVisibility(View.GONE);
                viewHolder.Sensor_Record_2_Line.setVisibility(View.GONE);
                viewHolder.Sensor_Record_2_Space.setVisibility(View.GONE);

            }else {
                viewHolder.Sensor_Record_2.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_2_Date_Time.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_2_Line.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_2_Space.setVisibility(View.VISIBLE);


                // The same marker-based parsing as record 1, with the same exceptions when a
                // marker or value is missing.
                String[] sensorData2 = patientDataModel.getPatientSensorData2().split("SPO2_Data:");
                String[] Date_data2 = sensorData2[0].split("Date_Time_Data:");
                String[] pulse_data2 = sensorData2[1].split("Pulse_Data:");


                String[] Date_Time_Data = Date_data2[1].split("_");

                String spo2_Data =pulse_data2[0];
                String pulse_Data =pulse_data2[1];
                String Date_data =Date_Time_Data[0];
                String Time_data =Date_Time_Data[1];

                viewHolder.List_item_Date_2.setText(Date_data);
                viewHolder.List_item_Time_2.setText(Time_data);
                viewHolder.List_item_SPO2_2.setText("SPO2\n"+spo2_Data+" %");
                viewHolder.List_item_Pulse_2.setText("PULSE\n"+pulse_Data+" bpm");

            }

            // Record 3 follows the same show/hide rule and string format as records 1 and 2.
            if(patientDataModel.getPatientSensorData3().equals("")){
                viewHolder.Sensor_Record_3.setVisibility(View.GONE);
                viewHolder.Sensor_Record_3_Date_Time.setVisibility(View.GONE);
                viewHolder.Sensor_Record_3_Line.setVisibility(View.GONE);
                viewHolder.Sensor_Record_3_Space.setVisibility(View.GONE);
            }else {
                viewHolder.Sensor_Record_3.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_3_Date_Time.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_3_Line.setVisibility(View.VISIBLE);
                viewHolder.Sensor_Record_3_Space.setVisibility(View.VISIBLE);

                // The parsing steps match record 1, so any change to the stored format must be
                // made in all three blocks.
                String[] sensorData3 = patientDataModel.getPatientSensorData3().split("SPO2_Data:");
                String[] Date_data3 = sensorData3[0].split("Date_Time_Data:");
                String[] pulse_data3 = sensorData3[1].split("Pulse_Data:");

                String[] Date_Time_Data = Date_data3[1].split("_");

                String spo2_Data =pulse_data3[0];
                String pulse_Data =pulse_data3[1];
                String Date_data =Date_Time_Data[0];
                String Time_data =Date_Time_Data[1];

                viewHolder.List_item_Date_3.setText(Date_data);
                viewHolder.List_item_Time_3.setText(Time_data);
                viewHolder.List_item_SPO2_3.setText("SPO2\n"+spo2_Data+" %");
                viewHolder.List_item_Pulse_3.setText("PULSE\n"+pulse_Data+" bpm");
            }


            // This is always the same view as convertView, whether newly inflated or recycled,
            // with its ViewHolder still held in the tag.
            return result;
        }
    }
