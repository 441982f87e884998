/*
 * Shows a searchable, sortable list of patient records that carry sensor data, lets the user
 * multi-select and delete them, and keeps a battery reading on screen. onCreateView loads every
 * patient through DBAdapter and keeps those not named exactly "Nil" that have at least one
 * non-empty sensor string, then sorts them ascending. filter, NameAscendingOrder,
 * NameDescendingOrder and the delete action each reload from the database and replace the public
 * static list and adapter. The multi-choice callbacks fill toDelete as rows are checked. A
 * background thread posts a UI runnable about every millisecond that shows the service's battery
 * value until the static run flag goes false.
 */
package com.example.heart_tarang.Sensor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own multi-choice listener, so checking rows in the list drives the action-mode
 * callbacks further down.
 */
public class SensorRecordFragment extends Fragment implements AbsListView.MultiChoiceModeListener {
    Button Back_Sensor_Record_Fragment;
    EditText inputSearch_Sensor_Record_Fragment;
    RelativeLayout no_results_found_Sensor_Record_Fragment;
    LinearLayout LinearLayoutSearch_Sensor_Record_Fragment;
    ListView listView;
    private ArrayAdapter<String> listAdapter;
    /**
     * Replaced with a new adapter on every rebuild (onCreateView, filter, both sort methods and
     * delete), so code elsewhere must read this public static afresh rather than keep an earlier
     * reference.
     */
    public static CustomAdapterSensorRecordList AdapterSensorRecordList;
    RelativeLayout No_Report_Sensor_Record_Fragment;
    /**
     * Items checked in the current action mode; replaced by a new list on every rebuild and
     * emptied when the action mode ends.
     */
    private ArrayList<Patient> toDelete;
    private int todeleteposition;
    /**
     * The list handed to the current adapter, reassigned by each rebuild; Patient_Sensor_item_list
     * holds the full database result it was built from.
     */
    public static ArrayList<Patient> dataModels_sensor_patient = null;
    public static ArrayList<Patient> Patient_Sensor_item_list;
    String User_Type = "true";
    LinearLayout Battery_Sensor_Record_Fragment_Layout;
    /**
     * Both are set true in onCreateView. runFlag keeps the battery loop alive and
     * battery_ThreadFlag gates each update; onDestroy clears both, and so does the UI runnable
     * when the battery value is empty.
     */
    public static Boolean battery_ThreadFlag_senor_record_fragment = false, runFlag_senor_record_fragment = false;
    private Thread battery_thread;
    TextView battery_sensor_record_fragment;
    ImageView sortdown_btn_sensor_record, sortup_btn_sensor_record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor_record, container, false);
        // The flags must be true before feedMultiple_battery runs at the end of this method, or
        // the loop condition fails at once and the thread exits.
        battery_ThreadFlag_senor_record_fragment = true;
        runFlag_senor_record_fragment = true;
        battery_sensor_record_fragment = (TextView) rootView.findViewById(R.id.battery_sensor_record_fragment);
        Battery_Sensor_Record_Fragment_Layout = (LinearLayout) rootView.findViewById(R.id.Battery_Sensor_Record_Fragment_Layout);
        no_results_found_Sensor_Record_Fragment = (RelativeLayout) rootView.findViewById(R.id.no_results_found_Sensor_Record_Fragment);
        inputSearch_Sensor_Record_Fragment = (EditText) rootView.findViewById(R.id.inputSearch_Sensor_Record_Fragment);
        LinearLayoutSearch_Sensor_Record_Fragment = (LinearLayout) rootView.findViewById(R.id.LinearLayoutSearch_Sensor_Record_Fragment);
        sortdown_btn_sensor_record = (ImageView) rootView.findViewById(R.id.sortdown_btn_sensor_record);
        sortup_btn_sensor_record = (ImageView) rootView.findViewById(R.id.sortup_btn_sensor_record);
        // The two sort icons form a toggle: only one is visible, and a click sorts one way and
        // shows the other icon in its place.
        sortdown_btn_sensor_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortdown_btn_sensor_record.setVisibility(View.GONE);
                sortup_btn_sensor_record.setVisibility(View.VISIBLE);
                NameDescendingOrder();
            }
        });
        sortup_btn_sensor_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortdown_btn_sensor_record.setVisibility(View.VISIBLE);
                sortup_btn_sensor_record.setVisibility(View.GONE);
                NameAscendingOrder();
            }
        });
        No_Report_Sensor_Record_Fragment = (RelativeLayout) rootView.findViewById(R.id.No_Report_Sensor_Record_Fragment);
        listView = (ListView) rootView.findViewById(R.id.Listview_Sensor_Record_Fragment);
        // Modal multiple choice starts an action mode on long press and routes every check change
        // to onItemCheckedStateChanged.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
        // Each kept row is a new Patient built from getPatientUnique and the three sensor strings,
        // not the database object itself.
        Patient_Sensor_item_list = dbAdapter_.getAllPatient();
        dataModels_sensor_patient = new ArrayList<Patient>();
        for (Patient patient_record : Patient_Sensor_item_list) {
            if (!(patient_record.getPatientName().equals("Nil"))) {
                String ecg_pat_name_str = patient_record.getPatientSensorData1();
                String spo2_pat_name_str = patient_record.getPatientSensorData2();
                String temp_pat_name_str = patient_record.getPatientSensorData3();
                String ecg_spo_temp_Last_Updated_Date_Time_str = patient_record.getPatientUnique();
                if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {
                    continue;
                } else {
                    dataModels_sensor_patient.add(new Patient(ecg_spo_temp_Last_Updated_Date_Time_str, ecg_pat_name_str, spo2_pat_name_str, temp_pat_name_str));
                }
            }
        }
        AdapterSensorRecordList = new CustomAdapterSensorRecordList(dataModels_sensor_patient, getActivity().getApplicationContext());
        listView.setAdapter(AdapterSensorRecordList);
        toDelete = new ArrayList<Patient>();
        // With no rows at all the no-report panel shows and both list and search bar are hidden;
        // NameAscendingOrder below rebuilds the list and applies the same rule while the search
        // box is empty.
        if (dataModels_sensor_patient.size() < 1) {
            No_Report_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.GONE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
        } else {
            No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
        }
        inputSearch_Sensor_Record_Fragment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and reloads from the database each time; the result
                // keeps database order and does not reapply the current sort or reset the sort
                // icons.
                filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gives the first display ascending order and sets the icons to match: the down icon is
        // shown, so the next tap sorts descending.
        NameAscendingOrder();
        sortdown_btn_sensor_record.setVisibility(View.VISIBLE);
        sortup_btn_sensor_record.setVisibility(View.GONE);
        // Started last, after the flags above are true and the battery views it updates are bound.
        feedMultiple_battery();
        return rootView;
    }

    /**
     * Applies the initial-load rules plus a case-insensitive substring match of the patient name
     * against the untrimmed text. Example: "AN" keeps "Anita" and "Dhan" but drops "Bob", while "
     * an" with a leading space drops both "Anita" and "Dhan".
     */
    private void filter(String text) {
        dataModels_sensor_patient.clear();
        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
        Patient_Sensor_item_list = dbAdapter_.getAllPatient();
        dataModels_sensor_patient = new ArrayList<Patient>();
        for (Patient patient_record : Patient_Sensor_item_list) {

            if (!(patient_record.getPatientName().equals("Nil"))) {
                String patient_name_str = patient_record.getPatientName();
                String ecg_pat_name_str = patient_record.getPatientSensorData1();
                String spo2_pat_name_str = patient_record.getPatientSensorData2();
                String temp_pat_name_str = patient_record.getPatientSensorData3();
                String ecg_spo_temp_Last_Updated_Date_Time_str = patient_record.getPatientUnique();
                if ((ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) || !(patient_name_str.toLowerCase().contains(text.toLowerCase()))) {
                    continue;
                } else {
                    dataModels_sensor_patient.add(new Patient(ecg_spo_temp_Last_Updated_Date_Time_str, ecg_pat_name_str, spo2_pat_name_str, temp_pat_name_str));
                }
            }
        }
        AdapterSensorRecordList = new CustomAdapterSensorRecordList(dataModels_sensor_patient, getActivity().getApplicationContext());
        listView.setAdapter(AdapterSensorRecordList);
        toDelete = new ArrayList<Patient>();
        // An empty result here always keeps list and search bar visible with the no-results panel,
        // even for empty text, unlike the no-report state chosen in onCreateView and the sort
        // methods.
        if (dataModels_sensor_patient.size() < 1) {
            No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
        } else {
            No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
        }
        // Both notifications go to the new adapter just set on the list.
        AdapterSensorRecordList.notifyDataSetChanged();
        AdapterSensorRecordList.notifyDataSetInvalidated();
    }
    /**
     * Views may only be touched on the UI thread, so the background loop only checks the flags and
     * connection state and posts runnable_battery, which does the view work.
     */
    private void feedMultiple_battery() {
        // Interrupting the old thread makes its current or next sleep throw, and it then returns.
        // Its loop also ends when runFlag_senor_record_fragment is false.
        if (battery_thread != null)
            battery_thread.interrupt();
        // Rechecks both conditions on the UI thread, because the flag or connection state can
        // change between posting and running.
        final Runnable runnable_battery = new Runnable() {
            @Override
            public void run() {
                try {
                    if (battery_ThreadFlag_senor_record_fragment) {
                        if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            // An empty battery value hides the battery row and clears both flags,
                            // which ends the background loop; it only starts again when
                            // onCreateView calls feedMultiple_battery.
                            if (Service_data.Device_Battery_Value.equals(""))
                            {
                                Battery_Sensor_Record_Fragment_Layout.setVisibility(View.GONE);
                                battery_ThreadFlag_senor_record_fragment = false;
                                runFlag_senor_record_fragment = false;
                            } else {
                                Battery_Sensor_Record_Fragment_Layout.setVisibility(View.VISIBLE);
                                battery_sensor_record_fragment.setText(Service_data.Device_Battery_Value);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        };
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The static flag is reread on each pass, so clearing it from onDestroy or from
                // the runnable stops the loop within about one sleep.
                while (runFlag_senor_record_fragment) {
                    try {
                        if (battery_ThreadFlag_senor_record_fragment) {
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                                // getActivity() returns null once the fragment is detached; the
                                // resulting NullPointerException is caught below and the loop
                                // keeps going until the flag is cleared.
                                getActivity().runOnUiThread(runnable_battery);
                            }
                        }
                        try {
                            // A 1 ms sleep allows on the order of a thousand posts per second to
                            // the UI thread while connected.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    } catch (NullPointerException e) {
                        //do nothing
                    }
                }
            }
        });
        battery_thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The battery loop sees these cleared flags on its next check; the two public static flags
        // of ECGRecordFragment are set false here too.
        battery_ThreadFlag_senor_record_fragment = false;
        runFlag_senor_record_fragment = false;
        ECGRecordFragment.battery_ThreadFlag_ecg_record_fragment = false;
        ECGRecordFragment.runFlag_ecg_record_fragment = false;
    }
    //Multiselect Listener

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the delete menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_autofilldel, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // Deletion has two phases. Each checked item is passed to Remove_Sensor_Data with
            // three empty strings and its getPatientUnique value and removed from the shown list.
            // Then the whole list is rebuilt from the database with the usual "Nil" and all-empty
            // checks.
            case R.id.menu_delete: {
                for (int i = 0; i < toDelete.size(); i++) {
                    DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                    dbAdapter_.Remove_Sensor_Data("", "", "", toDelete.get(i).getPatientUnique());
                    dataModels_sensor_patient.remove(toDelete.get(i));
                    AdapterSensorRecordList.notifyDataSetChanged();
                    AdapterSensorRecordList.notifyDataSetInvalidated();
                    Patient_Sensor_item_list = new DBAdapter(getActivity()).getAllPatient();
                }
                // The rebuild reads the database after every removal call, so the list reflects
                // whatever Remove_Sensor_Data stored.
                dataModels_sensor_patient.clear();
                DBAdapter dbAdapter_ = new DBAdapter(getActivity());
                Patient_Sensor_item_list = dbAdapter_.getAllPatient();
                dataModels_sensor_patient = new ArrayList<Patient>();
                for (Patient patient_record : Patient_Sensor_item_list) {
                    if (!(patient_record.getPatientName().equals("Nil"))) {
                        String ecg_pat_name_str = patient_record.getPatientSensorData1();
                        String spo2_pat_name_str = patient_record.getPatientSensorData2();
                        String temp_pat_name_str = patient_record.getPatientSensorData3();
                        String ecg_spo_temp_Last_Updated_Date_Time_str = patient_record.getPatientUnique();
                        if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {
                            continue;
                        } else {
                            dataModels_sensor_patient.add(new Patient(ecg_spo_temp_Last_Updated_Date_Time_str, ecg_pat_name_str, spo2_pat_name_str, temp_pat_name_str));
                        }
                    }
                }
                // Clearing the search box can fire the text watcher's filter; the
                // NameAscendingOrder call that follows sets the final list, ascending order and
                // icon state, so it must stay after the clear.
                inputSearch_Sensor_Record_Fragment.getText().clear();
                AdapterSensorRecordList = new CustomAdapterSensorRecordList(dataModels_sensor_patient, getActivity().getApplicationContext());
                listView.setAdapter(AdapterSensorRecordList);
                toDelete = new ArrayList<Patient>();
                NameAscendingOrder();
                sortdown_btn_sensor_record.setVisibility(View.VISIBLE);
                sortup_btn_sensor_record.setVisibility(View.GONE);
                // Repeats the check NameAscendingOrder has just made, with the same outcome now
                // that the search box is empty.
                if (dataModels_sensor_patient.size() < 1) {
                    No_Report_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.GONE);
                    no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
                } else {
                    No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
                    no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
                }
            }
        }
        // Finishing the mode calls onDestroyActionMode, which empties toDelete, and the list
        // clears its checked rows.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs whether the mode ends through the delete action or because the user backs out, so a
        // cancelled selection leaves nothing queued.
        toDelete.clear();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Adds the item at the checked position of the current adapter; unchecking uses
        // remove(Object), which matches with equals.
        if (checked) {
            toDelete.add(AdapterSensorRecordList.getItem(position));
            todeleteposition = position;
        } else {
            toDelete.remove(AdapterSensorRecordList.getItem(position));
        }
    }
    /**
     * Works in two passes. First it collects each distinct name that is not "Nil", contains the
     * trimmed search text ignoring case and has some sensor data, and sorts those names ignoring
     * case. Then, for each name in turn, it scans all records and adds every one with exactly that
     * name and non-empty sensor data. Example: records bob, Alice, bob give names [bob, Alice],
     * sorted [Alice, bob], so the list shows Alice and then both bob rows in database order.
     */
    public void NameAscendingOrder() {
        dataModels_sensor_patient.clear();
        ArrayList<String> stringArray = new ArrayList<String>();
        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
        Patient_Sensor_item_list = dbAdapter_.getAllPatient();
        dataModels_sensor_patient = new ArrayList<Patient>();
        for (Patient patient_record : Patient_Sensor_item_list) {

            // Unlike filter, the search text here is trimmed; like it, case is ignored.
            if (!(patient_record.getPatientName().equals("Nil")) && patient_record.getPatientName().toLowerCase().contains(inputSearch_Sensor_Record_Fragment.getText().toString().trim().toLowerCase())) {
                String patient_name_str = patient_record.getPatientName();
                String ecg_pat_name_str = patient_record.getPatientSensorData1();
                String spo2_pat_name_str = patient_record.getPatientSensorData2();
                String temp_pat_name_str = patient_record.getPatientSensorData3();
                if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {
                    continue;
                } else if (!stringArray.contains(patient_name_str)) {
                    // each name once, the second pass adds every patient with that name
                    stringArray.add(patient_name_str);
                }

            }
        }
        // Collections.sort is stable, so names equal ignoring case, such as Bob and bob, keep
        // their first-seen order.
        Collections.sort(stringArray, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        // Cost grows as distinct names times records, since every name rescans the full database
        // list.
        for (int k = 0; k < stringArray.size(); k++) {

            for (Patient patient_record : Patient_Sensor_item_list) {
                if (!(patient_record.getPatientName().equals("Nil"))) {
                    String patient_name_str = patient_record.getPatientName();
                    String ecg_pat_name_str = patient_record.getPatientSensorData1();
                    String spo2_pat_name_str = patient_record.getPatientSensorData2();
                    String temp_pat_name_str = patient_record.getPatientSensorData3();
                    String ecg_spo_temp_Last_Updated_Date_Time_str = patient_record.getPatientUnique();
                    // Exact, case-sensitive match, so Bob rows and bob rows form separate groups.
                    if (stringArray.get(k).equals(patient_name_str)) {
                        if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {

                        } else {
                            dataModels_sensor_patient.add(new Patient(ecg_spo_temp_Last_Updated_Date_Time_str, ecg_pat_name_str, spo2_pat_name_str, temp_pat_name_str));
                        }
                    }
                }
            }
        }

        AdapterSensorRecordList = new CustomAdapterSensorRecordList(dataModels_sensor_patient, getActivity().getApplicationContext());
        listView.setAdapter(AdapterSensorRecordList);
        toDelete = new ArrayList<Patient>();
        // With no rows, the view depends on trimmed search text. With text, list and search bar
        // stay and the no-results panel shows; without it, only the no-report panel shows.
        // Example: a search of two spaces trims to empty and gives the no-report state.
        if (dataModels_sensor_patient.size() < 1) {
            boolean searching = inputSearch_Sensor_Record_Fragment.getText().toString().trim().length() > 0;
            No_Report_Sensor_Record_Fragment.setVisibility(searching ? View.GONE : View.VISIBLE);
            listView.setVisibility(searching ? View.VISIBLE : View.GONE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(searching ? View.VISIBLE : View.GONE);
            no_results_found_Sensor_Record_Fragment.setVisibility(searching ? View.VISIBLE : View.GONE);
        } else {
            No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
        }
        AdapterSensorRecordList.notifyDataSetChanged();
        AdapterSensorRecordList.notifyDataSetInvalidated();
    }

    /**
     * Same two passes and empty-state rules as NameAscendingOrder; only the comparator differs.
     */
    public void NameDescendingOrder() {
        dataModels_sensor_patient.clear();
        ArrayList<String> stringArray = new ArrayList<String>();
        DBAdapter dbAdapter_ = new DBAdapter(getActivity());
        Patient_Sensor_item_list = dbAdapter_.getAllPatient();
        dataModels_sensor_patient = new ArrayList<Patient>();
        for (Patient patient_record : Patient_Sensor_item_list) {

            if (!(patient_record.getPatientName().equals("Nil")) && patient_record.getPatientName().toLowerCase().contains(inputSearch_Sensor_Record_Fragment.getText().toString().trim().toLowerCase())) {
                String patient_name_str = patient_record.getPatientName();
                String ecg_pat_name_str = patient_record.getPatientSensorData1();
                String spo2_pat_name_str = patient_record.getPatientSensorData2();
                String temp_pat_name_str = patient_record.getPatientSensorData3();
                if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {
                    continue;
                } else if (!stringArray.contains(patient_name_str)) {
                    // each name once, the second pass adds every patient with that name
                    stringArray.add(patient_name_str);
                }

            }
        }
        Collections.sort(stringArray, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Swapping the arguments reverses the order: Alice, bob, Carl becomes Carl, bob,
                // Alice.
                return s2.compareToIgnoreCase(s1);
            }
        });
        for (int k = 0; k < stringArray.size(); k++) {
            for (Patient patient_record : Patient_Sensor_item_list) {
                if (!(patient_record.getPatientName().equals("Nil"))) {
                    String patient_name_str = patient_record.getPatientName();
                    String ecg_pat_name_str = patient_record.getPatientSensorData1();
                    String spo2_pat_name_str = patient_record.getPatientSensorData2();
                    String temp_pat_name_str = patient_record.getPatientSensorData3();
                    String ecg_spo_temp_Last_Updated_Date_Time_str = patient_record.getPatientUnique();
                    if (stringArray.get(k).equals(patient_name_str)) {
                        if (ecg_pat_name_str.equals("") && spo2_pat_name_str.equals("") && temp_pat_name_str.equals("")) {

                        } else {
                            dataModels_sensor_patient.add(new Patient(ecg_spo_temp_Last_Updated_Date_Time_str, ecg_pat_name_str, spo2_pat_name_str, temp_pat_name_str));
                        }
                    }
                }
            }
        }
        AdapterSensorRecordList = new CustomAdapterSensorRecordList(dataModels_sensor_patient, getActivity().getApplicationContext());
        listView.setAdapter(AdapterSensorRecordList);
        toDelete = new ArrayList<Patient>();
        if (dataModels_sensor_patient.size() < 1) {
            boolean searching = inputSearch_Sensor_Record_Fragment.getText().toString().trim().length() > 0;
            No_Report_Sensor_Record_Fragment.setVisibility(searching ? View.GONE : View.VISIBLE);
            listView.setVisibility(searching ? View.VISIBLE : View.GONE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(searching ? View.VISIBLE : View.GONE);
            no_results_found_Sensor_Record_Fragment.setVisibility(searching ? View.VISIBLE : View.GONE);
        } else {
            No_Report_Sensor_Record_Fragment.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Sensor_Record_Fragment.setVisibility(View.VISIBLE);
            no_results_found_Sensor_Record_Fragment.setVisibility(View.GONE);
        }
        AdapterSensorRecordList.notifyDataSetChanged();
        AdapterSensorRecordList.notifyDataSetInvalidated();
    }

}
