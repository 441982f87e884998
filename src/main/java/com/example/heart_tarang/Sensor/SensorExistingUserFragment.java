/*
 * Lists stored patients, except those whose name is exactly "Nil", by their unique value. When the
 * user taps a patient and confirms, it writes the current SPO2 and pulse readings from SensorPage
 * into that patient's three reading slots through DBAdapter and then opens MenuPage.
 * Sensor_User_List backs listAdapter, so filtering, both sorts and deletion rebuild or reorder
 * that list in place and then notify the adapter. A long press starts multi-select, which collects
 * the checked rows in toDelete; the delete action removes them from the database. onCreateView
 * also starts a background thread that, while the static flags stay true, posts a UI-thread task
 * showing the device battery value from Service_data; saving or onDestroy clears the flags to end
 * it.
 */
package com.example.heart_tarang.Sensor;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The fragment is its own multi-choice listener, so the selection-mode callbacks below fill
 * toDelete from adapter positions and act on it.
 */
public class SensorExistingUserFragment extends Fragment implements AbsListView.MultiChoiceModeListener {

    /**
     * listView displays Sensor_User_List through listAdapter.
     */
    ListView listView,listView1;
    TextView battery_sensor_existing_user;
    /**
     * Unique strings of the rows checked during the current selection mode; onDestroyActionMode
     * empties it, so it never outlives one mode.
     */
    ArrayList<String> toDelete;
    /**
     * Latest result of getAllPatient; each reload replaces the whole list.
     */
    ArrayList<Patient> patientList;
    ImageView sortdown_btn_sensor_existing_user, sortup_btn_sensor_existing_user;
    /**
     * Wraps Sensor_User_List directly, so any in-place change to that list appears only after a
     * notify call.
     */
    ArrayAdapter<String> listAdapter;
    /**
     * Battery poller started by feedMultiple_battery, kept so a later call can interrupt the
     * previous poller.
     */
    private Thread battery_thread;
    RelativeLayout no_results_found_SensorExistingUser, no_existing_user_relative_layout;
    LinearLayout LinearLayoutSearch_SensorExistingUser,Battery_Sensor_Existing_User_Layout;
    EditText inputSearch_SensorExistingUser;

    /**
     * Shared across instances and with other code, so they are static. Both are set true in
     * onCreateView before the battery loop starts. The loop runs only while runFlag is true, and
     * clearing it or an interrupt ends the loop.
     */
    public static Boolean runFlag_Sensor_Existing_User = false, battery_ThreadFlag_Sensor_Existing_User = false;

    /**
     * Unique values of the patients currently shown, in display order. filter and delete clear and
     * refill it, and the sort methods reorder it.
     */
    ArrayList<String> Sensor_User_List = new ArrayList<String>();
    /**
     * Position of the row checked most recently; it is set on check only, not on uncheck.
     */
    int todeleteposition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views and listeners, loads patients, sorts ascending and starts the battery poller, in
     * that order. The adapter must exist before NameAscendingOrder runs, because that method
     * notifies it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sensor_existing_user, container, false);
        // Both flags are raised before feedMultiple_battery, since the poller loop exits at once
        // if runFlag is false when it starts.
        runFlag_Sensor_Existing_User = true;
        battery_ThreadFlag_Sensor_Existing_User = true;
        sortdown_btn_sensor_existing_user = (ImageView) rootView.findViewById(R.id.sortdown_btn_sensor_existing_user);
        sortup_btn_sensor_existing_user = (ImageView) rootView.findViewById(R.id.sortup_btn_sensor_existing_user);
        battery_sensor_existing_user = (TextView) rootView.findViewById(R.id.battery_sensor_existing_user);
        Battery_Sensor_Existing_User_Layout = (LinearLayout) rootView.findViewById(R.id.Battery_Sensor_Existing_User_Layout);
        no_results_found_SensorExistingUser = (RelativeLayout) rootView.findViewById(R.id.no_results_found_SensorExistingUser);
        inputSearch_SensorExistingUser = (EditText) rootView.findViewById(R.id.inputSearch_SensorExistingUser);
        LinearLayoutSearch_SensorExistingUser = (LinearLayout) rootView.findViewById(R.id.LinearLayoutSearch_SensorExistingUser);

        // The two sort buttons swap visibility so only one shows at a time; tapping the down
        // button sorts Z to A and reveals the up button.
        sortdown_btn_sensor_existing_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortdown_btn_sensor_existing_user.setVisibility(view.GONE);
                sortup_btn_sensor_existing_user.setVisibility(view.VISIBLE);
                NameDescendingOrder();
            }
        });

        sortup_btn_sensor_existing_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortdown_btn_sensor_existing_user.setVisibility(view.VISIBLE);
                sortup_btn_sensor_existing_user.setVisibility(view.GONE);
                NameAscendingOrder();
            }
        });
        no_existing_user_relative_layout = (RelativeLayout) rootView.findViewById(R.id.no_existing_user_relative_layout);
        listView = (ListView) rootView.findViewById(R.id.ListViewExistingUser);
        // Modal multi-choice makes a long press open an action mode whose callbacks are this
        // class's MultiChoiceModeListener methods.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        listView.setMultiChoiceModeListener(this);

        // Initial load: each patient whose name is not exactly "Nil" adds its unique value, so
        // names A, Nil and B give two rows.
        DBAdapter db=new DBAdapter(getActivity());
        patientList=db.getAllPatient();
        for(Patient pat:patientList){
            if(!pat.getPatientName().equals("Nil")){
                String name = pat.getPatientUnique();
                Sensor_User_List.add(name);
            }
        }

        // With no rows, the list and search bar are hidden and the empty-state layout is shown;
        // otherwise the reverse. The no-results layout is hidden either way because no search has
        // run yet.
        if (Sensor_User_List.size() < 1) {
            Toast.makeText(getActivity(), "NO EXISTING USER TO SAVE", Toast.LENGTH_SHORT).show();
            no_existing_user_relative_layout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            LinearLayoutSearch_SensorExistingUser.setVisibility(View.GONE);
            no_results_found_SensorExistingUser.setVisibility(View.GONE);

        } else {
            no_existing_user_relative_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_SensorExistingUser.setVisibility(View.VISIBLE);
            no_results_found_SensorExistingUser.setVisibility(View.GONE);
        }


        // Each row inflates view_sensor_user_list and shows its string in the label_sensor
        // TextView.
        listAdapter = new ArrayAdapter<String>(getActivity(),R.layout.view_sensor_user_list,R.id.label_sensor,Sensor_User_List);
        listView.setAdapter(listAdapter);
        toDelete = new ArrayList<String>();


        // A tap asks for confirmation. Only "Save" writes, and because the dialog is not
        // cancelable the user must press one of the two buttons.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("Save Your Record Under the "+listView.getItemAtPosition(position)).setTitle("INFO").setCancelable(false).setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String selectedFromList = (String)listView.getItemAtPosition(position);
                        listView1 = (ListView) view.findViewById(R.id.ListViewExistingUser);
                        ArrayList<String> toDelete = new ArrayList<String>();
                        DBAdapter db=new DBAdapter(getActivity());
                        // The trimmed row string is the lookup key; a null result ends the handler
                        // with nothing stored.
                        Patient pat=db.getPatientName(selectedFromList.trim());
                        if (pat == null) return;
                        String patientUniqueID = pat.getPatientUnique();
                        String data1 = pat.getPatientSensorData1();
                        String data2 = pat.getPatientSensorData2();
                        String data3 = pat.getPatientSensorData3();
                        // Day-month-year_hour-minute-second pattern in the device locale, using
                        // dashes and an underscore so the stamp contains no spaces, slashes or
                        // colons.
                        final String CurrentSensor_Date_Data = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(System.currentTimeMillis());
                        // The reading is labelled fields joined with no separators:
                        // "Date_Time_Data:" + stamp + "SPO2_Data:" + spo2 + "Pulse_Data:" + pulse.
                        // Both values are read from SensorPage's static fields at the moment Save
                        // is pressed.
                        String sensor_time_spo2_pulse_data = "Date_Time_Data:" + CurrentSensor_Date_Data + "SPO2_Data:" + SensorPage.SPO2_Sensor_Value + "Pulse_Data:" + SensorPage.Pulse_Sensor_Value;

                        // keep the three most recent readings, newest in the last filled slot
                        if (data1.equals("") && data2.equals("") && data3.equals("")){
                            db.change_Sensor_Data_1(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (data1.equals("") && data2.equals("") && !data3.equals("")){
                            db.change_Sensor_Data_1(data3, patientUniqueID);
                            db.change_Sensor_Data_2(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (data1.equals("") && !data2.equals("") && data3.equals("")){
                            db.change_Sensor_Data_1(data2, patientUniqueID);
                            db.change_Sensor_Data_2(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (data1.equals("") && !data2.equals("") && !data3.equals("")){
                            // Slot 1 empty with B and C in slots 2 and 3: the values shift left to
                            // B, C, and the new reading goes into slot 3.
                            db.change_Sensor_Data_1(data2, patientUniqueID);
                            db.change_Sensor_Data_2(data3, patientUniqueID);
                            db.change_Sensor_Data_3(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (!data1.equals("") && data2.equals("") && data3.equals("")){
                            // A, empty, empty becomes A, new, empty.
                            db.change_Sensor_Data_2(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (!data1.equals("") && data2.equals("") && !data3.equals("")){
                            db.change_Sensor_Data_2(data3, patientUniqueID);
                            db.change_Sensor_Data_3(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (!data1.equals("") && !data2.equals("") && data3.equals("")){
                            // A, B, empty becomes A, B, new.
                            db.change_Sensor_Data_3(sensor_time_spo2_pulse_data, patientUniqueID);
                        }else if (!data1.equals("") && !data2.equals("") && !data3.equals("")) {
                            // All filled, e.g. A, B, C, becomes B, C, new, so the oldest reading A
                            // is overwritten.
                            db.change_Sensor_Data_1(data2, patientUniqueID);
                            db.change_Sensor_Data_2(data3, patientUniqueID);
                            db.change_Sensor_Data_3(sensor_time_spo2_pulse_data, patientUniqueID);
                        }
                        //go back to the menu page
                        Intent intent = new Intent(getActivity(), MenuPage.class);
                        // Clearing this fragment's flags and CreateNewUserFragment's flags stops
                        // both battery pollers before MenuPage opens.
                        runFlag_Sensor_Existing_User=false;
                        battery_ThreadFlag_Sensor_Existing_User=false;
                        CreateNewUserFragment.runFlag_Sensor_NewUser = false;
                        CreateNewUserFragment.battery_ThreadFlag_Sensor_NewUser = false;
                        Toast.makeText(getActivity(), "Your record is saved", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    }
                }).setNegativeButton("Don't Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
        });

        // Each text change re-queries the database through filter.
        inputSearch_SensorExistingUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The initial order is A to Z, so the down button is shown to offer the reverse order.
        NameAscendingOrder();
        sortdown_btn_sensor_existing_user.setVisibility(View.VISIBLE);
        sortup_btn_sensor_existing_user.setVisibility(View.GONE);
        // The poller starts last, so the battery views it updates are already bound.
        feedMultiple_battery();
        return rootView;
    }


    // Filter the user list by patient name
    private void filter(String text) {
        // Rebuilds the list from the database instead of narrowing the current rows, so deleting
        // characters brings rows back. A row matches when its patient name contains the text,
        // ignoring case, but the row shows the unique value. For "an", names Anna and Ivan match
        // and Bob does not. Results keep getAllPatient's order, not the chosen sort order.
        Sensor_User_List.clear();
        DBAdapter db=new DBAdapter(getActivity());
        patientList=db.getAllPatient();
        for(Patient pat:patientList){
            if(!pat.getPatientName().equals("Nil")) {
                String name = pat.getPatientUnique();
                //if the existing elements contains the search input
                if ((pat.getPatientName()).toLowerCase().contains(text.toLowerCase())) {
                    // adding the element
                    Sensor_User_List.add(name);
                }
            }
        }

        // An empty match keeps the list and search bar visible and shows the no-results layout,
        // unlike the empty-database case in onCreateView.
        if (Sensor_User_List.size() < 1) {
            no_existing_user_relative_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_SensorExistingUser.setVisibility(View.VISIBLE);
            no_results_found_SensorExistingUser.setVisibility(View.VISIBLE);

        } else {
            no_existing_user_relative_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch_SensorExistingUser.setVisibility(View.VISIBLE);
            no_results_found_SensorExistingUser.setVisibility(View.GONE);
        }
        // Required because Sensor_User_List was changed in place behind the adapter.
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The selection mode's menu comes from menu_autofilldel; its menu_delete item triggers the
        // deletion below.
        getActivity().getMenuInflater().inflate(R.menu.menu_autofilldel, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        //delete
        if (menuItem.getItemId() == R.id.menu_delete) {
            // Deletes the checked unique values from the database one at a time, reloading
            // patients and rebuilding the list after each deletion.
            for (int i = 0; i < toDelete.size(); i++) {
                patientList.remove(toDelete.get(i));
                listAdapter.remove(toDelete.get(i));
                listAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetInvalidated();
                DBAdapter db=new DBAdapter(getActivity());
                db.deletePatient(toDelete.get(i));
                patientList=db.getAllPatient();
                Sensor_User_List.clear();
                DBAdapter db1=new DBAdapter(getActivity());
                for(Patient pat:db1.getAllPatient()){
                    if(!pat.getPatientName().equals("Nil")){
                        String name=pat.getPatientUnique();
                        Sensor_User_List.add(name);
                    }
                }
                // Clearing the search text fires the TextWatcher, which runs filter with an empty
                // string; that matches every non-"Nil" name, so the list is shown unfiltered and
                // then sorted ascending.
                inputSearch_SensorExistingUser.getText().clear();
                NameAscendingOrder();
                sortdown_btn_sensor_existing_user.setVisibility(View.VISIBLE);
                sortup_btn_sensor_existing_user.setVisibility(View.GONE);

                // The same empty or non-empty view switch as in onCreateView, evaluated after each
                // deletion.
                if (Sensor_User_List.size() < 1) {
                    Toast.makeText(getActivity(), "NO EXISTING USER TO SAVE", Toast.LENGTH_SHORT).show();
                    no_existing_user_relative_layout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    LinearLayoutSearch_SensorExistingUser.setVisibility(View.GONE);
                    no_results_found_SensorExistingUser.setVisibility(View.GONE);

                } else {
                    no_existing_user_relative_layout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    LinearLayoutSearch_SensorExistingUser.setVisibility(View.VISIBLE);
                    no_results_found_SensorExistingUser.setVisibility(View.GONE);
                }
            }

            }
        // Runs for any menu item. Finishing the mode calls onDestroyActionMode, which empties
        // toDelete.
        actionMode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        toDelete.clear();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
        // i is the adapter position. A checked row adds its string, and an unchecked row removes
        // the first equal entry.
        if (b) {
            toDelete.add(listAdapter.getItem(i));
            todeleteposition = i;
        } else {
            toDelete.remove(listAdapter.getItem(i));
        }
    }

    /**
     * Sorts in place, ignoring case. "bob" and "Bob" compare equal, and because Collections.sort
     * is stable they keep their previous relative order.
     */
    public void NameAscendingOrder() {
        Collections.sort(Sensor_User_List, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }

    public void NameDescendingOrder() {
        Collections.sort(Sensor_User_List, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Swapping the arguments reverses the order, so "b" comes before "a".
                return s2.compareToIgnoreCase(s1);
            }
        });
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }

    private void feedMultiple_battery() {

        // Interrupts any earlier poller, which ends it.
        if (battery_thread != null)
            battery_thread.interrupt();
        // Runs on the UI thread because it changes views. An empty battery string hides the
        // battery layout and clears both flags, which also ends the poller loop.
        final Runnable runnable_battery =new Runnable() {
            public void run() {
                try {
                    // The flag and connection state are checked again here, since they can change
                    // between posting and running.
                    if (battery_ThreadFlag_Sensor_Existing_User) {
                        if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)){
                            if (Service_data.Device_Battery_Value.equals("")) {
                                Battery_Sensor_Existing_User_Layout.setVisibility(View.GONE);
                                battery_ThreadFlag_Sensor_Existing_User = false;
                                runFlag_Sensor_Existing_User = false;
                            } else {
                                Battery_Sensor_Existing_User_Layout.setVisibility(View.VISIBLE);
                                battery_sensor_existing_user.setText(Service_data.Device_Battery_Value);

                            }
                        }
                    }
                }
                catch (NullPointerException ex){

                }
            }
        };



        // Posts runnable_battery about once per millisecond while the device is not disconnected.
        // getActivity() returns null once the fragment is detached, so a pass can throw there.
        battery_thread = new Thread(new Runnable() {
            public void run() {
                // Interrupting this thread ends it; clearing runFlag_Sensor_Existing_User also
                // stops it. Any NullPointerException in a pass is swallowed.
                while (runFlag_Sensor_Existing_User) {
                    try {
                        if (battery_ThreadFlag_Sensor_Existing_User){
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)){
                                getActivity().runOnUiThread(runnable_battery);
                            }
                        }
                        try {
                            // An interrupt during this sleep returns from run, which is how
                            // feedMultiple_battery ends an earlier poller.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    catch (NullPointerException ex){

                    }
                }
            }
        });
        battery_thread.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears this fragment's and CreateNewUserFragment's flags so both poller loops end at
        // their next check.
        battery_ThreadFlag_Sensor_Existing_User = false;
        runFlag_Sensor_Existing_User = false;
        CreateNewUserFragment.battery_ThreadFlag_Sensor_NewUser = false;
        CreateNewUserFragment.runFlag_Sensor_NewUser = false;

    }

}
