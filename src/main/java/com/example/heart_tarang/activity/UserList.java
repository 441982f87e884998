/*
 * Shows the stored patients as a searchable, sortable list and lets the user open one patient's
 * details or delete several at once. Each row is a patient's unique string. The rows live in
 * autoFillPatientList, which backs listAdapter, so loading, filtering, sorting and deleting all
 * change that list and then notify the adapter. Each refresh reloads patients from DBAdapter and
 * skips any whose name is "Nil". A background thread started in onCreate polls Service_data and
 * posts battery label updates to the UI thread. runFlag and battery_ThreadFlag are cleared before
 * leaving the screen and set again in onRestart.
 */
package com.example.heart_tarang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.Report.PatientDetails;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own MultiChoiceModeListener, so long-press selection and the delete action mode are
 * handled by the methods below.
 */
public class UserList extends Activity implements AbsListView.MultiChoiceModeListener
{


    public String ID;
    private Thread battery_thread;
    LinearLayout Battery_User_List_Layout;
    TextView battery_user_list;

    private int todeleteposition;
    /**
     * Display strings of the rows checked in the current action mode; filled by
     * onItemCheckedStateChanged and emptied in onDestroyActionMode.
     */
    private ArrayList<String> toDelete;
    private ListView listView1;
    private ListView listView;
    private ArrayAdapter<String> listAdapter;
    DBAdapter dbAdapter = new DBAdapter(UserList.this);
    DBAdapter dbAdapter1 = new DBAdapter(UserList.this);
    public String User_Type = "true";
    EditText inputSearch;

    /**
     * Backing list of listAdapter; it must be changed in place and never reassigned, because the
     * adapter keeps this same list reference.
     */
    final ArrayList<String> autoFillPatientList = new ArrayList<String>();
    /**
     * Latest full patient load from the database; replaced on every filter and delete.
     */
    ArrayList<Patient> patientList;

    Button backUserListPrevious;

    RelativeLayout no_auto_fill,no_results_found;

    ImageView sortup_btn_ecg_existing_user,sortdown_btn_ecg_existing_user;
    LinearLayout LinearLayoutSearch;
    /**
     * Shared with the battery thread, hence volatile; when false, the thread keeps looping but
     * posts no battery updates.
     */
    public volatile Boolean battery_ThreadFlag = false;

    /**
     * Keeps the battery thread's loop alive; once it is false, the loop ends after its current
     * pass.
     */
    public volatile Boolean runFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        runFlag = true;

        no_auto_fill=(RelativeLayout) findViewById(R.id.no_auto_fill);
        no_results_found=(RelativeLayout) findViewById(R.id.no_results_found);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        LinearLayoutSearch = (LinearLayout) findViewById(R.id.LinearLayoutSearch);

        sortdown_btn_ecg_existing_user = (ImageView) findViewById(R.id.sortdown_btn_ecg_existing_user);
        sortup_btn_ecg_existing_user = (ImageView) findViewById(R.id.sortup_btn_ecg_existing_user);


        // The down arrow is shown while the list is ascending; clicking it sorts descending and
        // swaps in the up arrow, and the up arrow does the reverse.
        sortdown_btn_ecg_existing_user.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                sortdown_btn_ecg_existing_user.setVisibility(View.GONE);
                sortup_btn_ecg_existing_user.setVisibility(View.VISIBLE);
                NameDescendingOrder();
            }
        });


        sortup_btn_ecg_existing_user.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                sortdown_btn_ecg_existing_user.setVisibility(View.VISIBLE);
                sortup_btn_ecg_existing_user.setVisibility(View.GONE);
                NameAscendingOrder();
            }
        });

        battery_ThreadFlag = true;
        battery_user_list = (TextView) findViewById(R.id.battery_user_list);
        Battery_User_List_Layout = (LinearLayout) findViewById(R.id.Battery_User_List_Layout);


        listView = (ListView) findViewById(R.id.listview);
        // Modal multiple choice means a long press starts an action mode, and check changes go to
        // this activity's listener methods.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(UserList.this);


        patientList = dbAdapter.getAllPatient();

        // Only patients whose name is not "Nil" are listed; the row text is getPatientUnique(),
        // not the name.
        for (Patient cn : patientList) {
            if(!cn.getPatientName().equals("Nil")){
                autoFillPatientList.add(cn.getPatientUnique());
            }
        }

        // With no patients, the list and search bar are hidden and the empty-database view is
        // shown; no_results_found is kept for searches with no match.
        if (autoFillPatientList.size()<1) {
            Toast.makeText(UserList.this, "No Existing Patient Details", Toast.LENGTH_SHORT).show();
            no_auto_fill.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            LinearLayoutSearch.setVisibility(View.GONE);
            no_results_found.setVisibility(View.GONE);
        }
        else{
            no_auto_fill.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch.setVisibility(View.VISIBLE);
            no_results_found.setVisibility(View.GONE);
        }

        // The adapter must exist before NameAscendingOrder runs at the end of onCreate, since
        // sorting notifies it.
        this.listAdapter = new ArrayAdapter<String>(UserList.this, R.layout.view_user_list, R.id.labelF, autoFillPatientList);
        listView.setAdapter(listAdapter);
        this.toDelete = new ArrayList<String>();

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                String selectedItem = (String) listView.getItemAtPosition(i);
                listView1= (ListView) findViewById(R.id.listview);


                String ID,name,gender,dob,age;
                ArrayList<String> data =new ArrayList<>();  // data list

                // The row string is trimmed and used to fetch the full record; if no patient
                // matches, the click does nothing.
                Patient contact = new DBAdapter(UserList.this).getPatientName(selectedItem.trim());
                if (contact == null)
                    return;
                name= (contact.getPatientName());
                ID=(contact.getPatientUserId());
                dob=(contact.getPatientDOB());
                age=(contact.getPatientAge());
                gender=(contact.getPatientGender());


                data.add(name);
                data.add(String.valueOf(ID));
                data.add(dob);
                data.add(String.valueOf(age));
                data.add(gender);

                Intent intent = new Intent(UserList.this, PatientDetails.class);

                intent.putExtra("Patient_Name",name);
                intent.putExtra("Patient_ID",ID);
                intent.putExtra("Patient_DOB",dob);
                intent.putExtra("Patient_AGE",age);
                intent.putExtra("Patient_Gender",gender);

                // Both flags are cleared before leaving, so the battery loop stops instead of
                // posting updates while this screen is hidden.
                runFlag = false;
                battery_ThreadFlag = false;

                UserList.this.startActivity(intent);




            }
        });








        // Every keystroke re-runs filter with the whole current text.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                UserList.this.filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The first order is ascending, so the down arrow is the one offered.
        NameAscendingOrder();
        sortdown_btn_ecg_existing_user.setVisibility(View.VISIBLE);
        sortup_btn_ecg_existing_user.setVisibility(View.GONE);

        feedMultiple_battery();


    }
    /**
     * Rebuilds the rows from a fresh database load. It keeps non-"Nil" patients whose name, date
     * of birth or gender contains the text, all compared in lower case. For example, "ma" keeps a
     * patient named Kumar and also every patient whose gender is Male, and an empty text keeps
     * all. The result stays in database order and is not re-sorted.
     */
    private void filter(String text) {


        //New Array List for Binding Filtered Values
        autoFillPatientList.clear();

        patientList = dbAdapter.getAllPatient();

        for (Patient cn : patientList) {
            if(!cn.getPatientName().equals("Nil")){
                if(cn.getPatientName().toLowerCase().contains(text.toLowerCase())
                        || cn.getPatientDOB().toLowerCase().contains(text.toLowerCase())
                        || cn.getPatientGender().toLowerCase().contains(text.toLowerCase())){
                    autoFillPatientList.add(cn.getPatientUnique());
                }
            }
        }

        // When nothing matches, the empty list and the search bar stay visible and
        // no_results_found is shown, so the user can edit the query.
        if (autoFillPatientList.size()<1) {
            no_auto_fill.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch.setVisibility(View.VISIBLE);
            no_results_found.setVisibility(View.VISIBLE);
        }
        else{
            no_auto_fill.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LinearLayoutSearch.setVisibility(View.VISIBLE);
            no_results_found.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();


    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, the battery loop is stopped and PatientDetails is
        // opened with no patient extras.
        Intent intent = new Intent(UserList.this, PatientDetails.class);
        runFlag = false;
        battery_ThreadFlag = false;
        UserList.this.startActivity(intent);
    }


    /**
     * Returning true lets the action mode start with the delete menu.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_autofilldel, menu);
        return true;
    }
    /**
     * Returning false tells the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * For the delete item, each checked row is removed from the adapter and deleted from the
     * database by its row string. The rows are then reloaded from the database, the search text is
     * cleared, the list is re-sorted ascending and the empty state is refreshed. Any other item
     * only closes the mode.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (item.getItemId() == R.id.menu_delete)
        {
                for(int i=0;i<toDelete.size();i++)
                {
                    patientList.remove(toDelete.get(i));
                    listAdapter.remove(toDelete.get(i));
                    listAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetInvalidated();
                    dbAdapter.deletePatient(toDelete.get(i));

                    patientList = dbAdapter.getAllPatient();
                    autoFillPatientList.clear();

                    for (Patient cn : patientList) {
                        if(!cn.getPatientName().equals("Nil")){
                            autoFillPatientList.add(cn.getPatientUnique());
                        }
                    }
                    inputSearch.getText().clear();
                    NameAscendingOrder();
                    sortdown_btn_ecg_existing_user.setVisibility(View.VISIBLE);
                    sortup_btn_ecg_existing_user.setVisibility(View.GONE);
                    if (autoFillPatientList.size()<1) {
                        Toast.makeText(UserList.this, "No Existing Patient Details", Toast.LENGTH_SHORT).show();
                        no_auto_fill.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        LinearLayoutSearch.setVisibility(View.GONE);
                        no_results_found.setVisibility(View.GONE);
                    }
                    else{
                        no_auto_fill.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        LinearLayoutSearch.setVisibility(View.VISIBLE);
                        no_results_found.setVisibility(View.GONE);
                    }
                }
        }
        // Finishing the mode triggers onDestroyActionMode, which empties toDelete for the next
        // selection.
        mode.finish();
        return true;

    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        this.toDelete.clear();
    }


    /**
     * Tracks checked rows by their display text; unchecking removes the first equal entry, so
     * toDelete follows the current selection.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
    {
        if(checked)  // If item added
        {
            this.toDelete.add(listAdapter.getItem(position));
            this.todeleteposition=position;
        }
        else  // Item is removed
        {
            this.toDelete.remove(listAdapter.getItem(position));
        }
    }

    /**
     * Sorts the rows in place, ignoring case, then notifies the adapter; for example, "bob",
     * "Alice", "carl" becomes Alice, bob, carl. Rows that differ only in case keep their relative
     * order, because Collections.sort is stable.
     */
    public void NameAscendingOrder() {

        Collections.sort(autoFillPatientList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });


        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();

    }

    /**
     * Works like NameAscendingOrder with the comparison reversed, giving carl, bob, Alice for the
     * same example.
     */
    public void NameDescendingOrder() {

        Collections.sort(autoFillPatientList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareToIgnoreCase(lhs);
            }
        });

        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();

    }

    /**
     * Starts the battery poller. While runFlag holds, it posts batteryRunnable to the UI thread
     * about every millisecond whenever battery_ThreadFlag is set and the device is not
     * disconnected.
     */
    private void feedMultiple_battery() {
        // Interrupting only wakes a previous thread from its sleep; that thread exits once runFlag
        // is false.
        if (battery_thread != null)
            battery_thread.interrupt();

        final Runnable batteryRunnable = new Runnable() {
            @Override
            public void run() {
                // A NullPointerException, such as from a null connection state or battery value,
                // is caught and that update is skipped.
                try {
                    // Checked again on the UI thread, because the flag or the connection may
                    // change between posting and running.
                    if(!battery_ThreadFlag || Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        return;
                    }
                    // An empty battery value hides the battery row and clears both flags, which
                    // ends the poller until onRestart sets them again.
                    if (Service_data.Device_Battery_Value.equals("")){
                        Battery_User_List_Layout.setVisibility(View.GONE);
                        battery_ThreadFlag = false;
                        runFlag = false;

                    }else{
                        Battery_User_List_Layout.setVisibility(View.VISIBLE);
                        battery_user_list.setText(Service_data.Device_Battery_Value);

                    }
                }catch(NullPointerException e){
                }

            }
        };
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Views are touched only through runOnUiThread, since this loop runs off the UI
                // thread.
                while (runFlag) {
                    try {
                        if(battery_ThreadFlag) {
                            if(!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                                runOnUiThread(batteryRunnable);
                            }

                        }

                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }catch(NullPointerException e){
                    }

                }
            }
        });
        battery_thread.start();

    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to this screen turns both flags on again and starts a new poller only if
        // none is still running.
        runFlag = true;
        battery_ThreadFlag = true;
        if (battery_thread == null || !battery_thread.isAlive())
            feedMultiple_battery();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing runFlag lets the poller thread finish its loop after the activity is gone.
        runFlag = false;
        battery_ThreadFlag = false;

    }

}
