/*
 * Lists saved ECG PDF reports as "Patient: <name>" labels in a multi-select list, built from the
 * five report path slots each Patient row carries in DBAdapter. The shared reportList is the
 * adapter's backing list. Search, name or date sort, date-range filtering, opening, printing,
 * sharing, deleting and renaming all rewrite that list in place and then notify listAdapter.
 * Actions that touch files rebuild the file path from the label, act on the PDF, call the five
 * slot methods of DBAdapter and reload the list. A background thread polls Service_data for the
 * device battery text while two static flags stay true, and onDestroy clears them.
 */
package com.example.heart_tarang.Sensor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Calendar;

/**
 * Acts as its own MultiChoiceModeListener. Long-pressing a row starts an action mode whose
 * callbacks below read the labels gathered in toShareDelete, and the menu item handler branches on
 * the tapped item's id.
 */
public class ECGRecordFragment extends Fragment implements AbsListView.MultiChoiceModeListener {
    EditText inputSearch_Previous_Report;
    ArrayAdapter<String> listAdapter;
    RelativeLayout no_results_found_Previous_Report;
    TextView battery_ECG_record_fragment;
    LinearLayout Battery_ECG_Record_Fragment_Layout;
    /**
     * A string flag, not a boolean. The rename dialog sets it to "false" when the new label
     * already exists, and the duplicate branch sets it back to "true" after showing its toast, so
     * each rename attempt starts from "true".
     */
    String Rename_Unique = "true";
    ListView Listview_ECG_Record_Fragment;
    RelativeLayout No_Report_ECG_Record_Fragment;
    /**
     * Holds the action-mode menu from onCreateActionMode. onItemCheckedStateChanged uses it to
     * show the rename item only while exactly one row is checked.
     */
    Menu RenameMenu;
    /**
     * Static, so every instance shares one value. onCreateView sets it true, and the battery
     * runnable or onDestroy sets it false. Both the polling loop and the UI runnable require it
     * before touching the battery views.
     */
    public static Boolean battery_ThreadFlag_ecg_record_fragment = false;
    /**
     * Labels of the rows currently checked in the action mode, in the order they were checked. It
     * is cleared in onDestroyActionMode, so every menu action must read it before calling
     * mode.finish.
     */
    ArrayList<String> toShareDelete;
    /**
     * Volatile because the polling thread reads it in its loop condition while the UI thread
     * writes it. Once it is false, the loop exits at its next check.
     */
    public static volatile Boolean runFlag_ecg_record_fragment=false;

    /**
     * Keeps the current polling thread so that a repeated feedMultiple_battery call can interrupt
     * the old thread before starting a new one.
     */
    private Thread battery_thread;
    ImageView sortdown_btn,sortup_btn;
    LinearLayout select_filter,unselect_filter,LinearLayoutSearch_Previous_Report;
    public String User_Type = "true";
    Button btnDatePicker;
    /**
     * Backing list for listAdapter. The ArrayAdapter wraps this same list object, so code here
     * clears and refills it in place rather than assigning a new list. The adapter shows each
     * change after notifyDataSetChanged.
     */
    ArrayList<String> reportList =new ArrayList<String>();
    Spinner spinner;
    ListView listView1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ecg_record, container, false);
        // Set before the polling thread starts near the end of this method. Without it, that
        // thread's while loop would exit on its first check.
        runFlag_ecg_record_fragment = true;

        spinner = (Spinner)rootView.findViewById(R.id.spinner);
        sortdown_btn = (ImageView)rootView.findViewById(R.id.sortdown_btn);
        sortup_btn=(ImageView)rootView.findViewById(R.id.sortup_btn);
        unselect_filter=(LinearLayout)rootView.findViewById(R.id.unselect_filter);
        select_filter=(LinearLayout)rootView.findViewById(R.id.select_filter);
        No_Report_ECG_Record_Fragment=(RelativeLayout)rootView.findViewById(R.id.No_Report_ECG_Record_Fragment);
        // Both the polling loop and the posted runnable check this flag before touching the
        // battery views, so it must be true before feedMultiple_battery runs.
        battery_ThreadFlag_ecg_record_fragment=true;
        battery_ECG_record_fragment=(TextView)rootView.findViewById(R.id.battery_ECG_record_fragment);
        Battery_ECG_Record_Fragment_Layout=(LinearLayout)rootView.findViewById(R.id.Battery_ECG_Record_Fragment_Layout);

        no_results_found_Previous_Report=(RelativeLayout)rootView.findViewById(R.id.no_results_found_Previous_Report);
        inputSearch_Previous_Report=(EditText)rootView.findViewById(R.id.inputSearch_Previous_Report);
        LinearLayoutSearch_Previous_Report=(LinearLayout)rootView.findViewById(R.id.LinearLayoutSearch_Previous_Report);
        // The date filter starts off. unselect_filter opens the range picker, and select_filter,
        // which is shown only after a range is applied, removes the filter again.
        unselect_filter.setVisibility(View.VISIBLE);
        select_filter.setVisibility(View.GONE);
        // Switches to descending order in the current sort field and swaps which arrow is visible,
        // so the visible arrow always offers the opposite direction. Sort_Name_Date starts as " ",
        // so until the spinner has chosen a field neither branch runs and only the arrows change.
        sortdown_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sort_Ascending_Descending = "Descending";
                sortdown_btn.setVisibility(View.GONE);
                sortup_btn.setVisibility(View.VISIBLE);
                if(Sort_Name_Date.equals("Name"))
                {
                    NameDescendingOrder();
                }
                if(Sort_Name_Date.equals("Date"))
                {
                    DateDescendingOrder();
                }
            }
        });

        // Mirror of the handler above. It applies ascending order in the current field and shows
        // the down arrow again.
        sortup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sort_Ascending_Descending = "Ascending";
                sortdown_btn.setVisibility(View.VISIBLE);
                sortup_btn.setVisibility(View.GONE);
                if(Sort_Name_Date.equals("Name"))
                {
                    NameAscendingOrder();
                }
                if(Sort_Name_Date.equals("Date"))
                {

                    DateAscendingOrder();
                }
            }
        });


        // Range picker behind the filter toggle. Its positive callback narrows reportList to
        // reports whose label contains one of the picked days. When nothing matches, it keeps the
        // list area visible so the no-results panel shows instead of the no-reports panel.
        final MaterialDatePicker materialDatePicker_Eco = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("SELECT A DATE")
                .build();
        unselect_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the child fragment manager, so the picker dialog is a child of
                // this fragment rather than of the activity.
                materialDatePicker_Eco.show(getChildFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });
        materialDatePicker_Eco.addOnPositiveButtonClickListener(
                (MaterialPickerOnPositiveButtonClickListener) selection -> {
                    // A date-range picker's selection is a Pair of UTC-midnight millisecond values
                    // for the first and last picked days. The null check skips all work when no
                    // range arrives.
                    Pair<Long, Long> selectedDates = (Pair<Long, Long>) selection;
                    if (selectedDates != null) {
                        Long startDate = selectedDates.first;
                        Long endDate = selectedDates.second;
                        // Formatting in UTC turns those millis back into the picked calendar days
                        // whatever the device time zone is. Formatting in a zone west of UTC would
                        // show the day before each pick.
                        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String startDateString = simpleFormat.format(new Date(startDate));
                        String endDateString = simpleFormat.format(new Date(endDate));
                        // The list is reloaded from the database before narrowing. The range
                        // therefore applies to every stored report, not to whatever a previous
                        // search or range left in the list.
                        reportList.clear();
                        // Each Patient has five report path slots, and an empty string marks an
                        // unused slot. Each used path becomes a label by removing the ".pdf" text
                        // and the report directory prefix, then adding "Patient: " in front. A
                        // file "<dir>/Name_3-Lead_<timestamp>.pdf" is therefore listed as
                        // "Patient: Name_3-Lead_<timestamp>".
                        List<Patient> patientList_Dialog_details = new DBAdapter(getActivity()).getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            // Only non-empty slots add a label, so each patient contributes
                            // between zero and five labels, in slot order.
                            if (!Patient_Previous_Report.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        // Holds one Date per day of the range, with both ends included.
                        List<Date> listDates = new ArrayList<>();
                        // This format has no time zone override, so parsing gives local midnights.
                        // The day loop below formats each day back with this same format,
                        // producing the dd-MM-yyyy text that appears inside report timestamps.
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        Date date2 = null;
                        try {
                            date = format.parse(startDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            date2 = format.parse(endDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Both strings were just produced with the same pattern in the default
                        // locale, so parsing them back succeeds and date and date2 are set here.
                        long start = date.getTime();
                        long end = date2.getTime();
                        // The loop steps one calendar day at a time. A three-day range
                        // yields three dates, and a single picked day yields one.
                        while (start <= end)
                        {
                            listDates.add(new Date(start));
                            Calendar next = Calendar.getInstance();
                            next.setTimeInMillis(start);
                            next.add(Calendar.DATE, 1);
                            start = next.getTimeInMillis();
                        }
                        List<String> reportsInRange = new ArrayList<String>();
                        // Nested scan. For each day in order, every label containing that day's
                        // dd-MM-yyyy text is collected. The result is grouped by day from the
                        // first picked day and keeps reportList order within a day. For a two-day
                        // range over three reports, two on the first day and one on the second,
                        // the two first-day reports come first, then the third.
                        for(int ggg =0;ggg<listDates.size();ggg++)
                        {
                            String Get_Date=format.format(listDates.get(ggg));
                            for(int fffg =0;fffg<reportList.size();fffg++)
                            {
                                if (reportList.get(fffg).contains(Get_Date))
                                {
                                    reportsInRange.add(reportList.get(fffg));
                                }
                            }
                        }

                        // Copied back into reportList instead of assigning reportsInRange to it,
                        // because listAdapter keeps its reference to the original reportList
                        // object.
                        reportList.clear();
                        for(int gans =0;gans<reportsInRange.size();gans++)
                        {
                            reportList.add(reportsInRange.get(gans));
                        }

                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        // Swapping the toggles marks the filter as applied. Tapping select_filter
                        // afterwards restores the full list.
                        unselect_filter.setVisibility(View.GONE);
                        select_filter.setVisibility(View.VISIBLE);

                        // An empty result keeps the list and search bar visible and shows the
                        // no-results panel. The plain picker further down shows the no-reports
                        // panel in the same case.
                        if (reportList.size()<1)
                        {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.VISIBLE);
                        }
                        else {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }

                    }
                });

        // Removes the date filter. It reloads every report, swaps the toggles back, forces the
        // spinner to Date and sorts newest first, leaving the up arrow visible so ascending order
        // is one tap away.
        select_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportList.clear();
                List<Patient> patientList_Dialog_details = new DBAdapter(getActivity()).getAllPatient();
                for (Patient patient_cnt_details : patientList_Dialog_details) {
                    String Patient_Previous_Report = patient_cnt_details.getPatientPreviousReport();
                    String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                    String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                    String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                    String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                    String patient_report = "Patient: " + Patient_Previous_Report.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                    String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                    String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                    String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                    String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                    if (!Patient_Previous_Report.equals("")) {
                        reportList.add(patient_report);
                    }
                    if (!Patient_Previous_Report_1.equals("")) {
                        reportList.add(patient_report_1);
                    }
                    if (!Patient_Previous_Report_2.equals("")) {
                        reportList.add(patient_report_2);
                    }
                    if (!Patient_Previous_Report_3.equals("")) {
                        reportList.add(patient_report_3);
                    }
                    if (!Patient_Previous_Report_4.equals("")) {
                        reportList.add(patient_report_4);
                    }
                }
                // With an empty database only the no-reports panel shows, and the search bar is
                // hidden because there is nothing to search.
                if (reportList.size()<1)
                {
                    No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                    Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                    LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                    no_results_found_Previous_Report.setVisibility(View.GONE);
                }
                else {

                    No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                    Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                    LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                    no_results_found_Previous_Report.setVisibility(View.GONE);
                }

                select_filter.setVisibility(View.GONE);
                unselect_filter.setVisibility(View.VISIBLE);
                // Position 0 is "Date" in the spinner's list. Sort_Name_Date is set directly as
                // well, so the arrows work even if the spinner listener does not fire for an
                // unchanged selection.
                spinner.setSelection(0);
                Sort_Name_Date = "Date";
                DateDescendingOrder();
                sortdown_btn.setVisibility(View.GONE);
                sortup_btn.setVisibility(View.VISIBLE);


            }
        });



        // A second, independent range picker on its own button. It filters exactly like the toggle
        // picker above but leaves the filter toggles alone, and an empty result shows the
        // no-reports panel.
        btnDatePicker=(Button)rootView.findViewById(R.id.btn_date_range_picker);
        final MaterialDatePicker materialDatePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("SELECT A DATE")
                .build();
        btnDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDatePicker.show(getChildFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });
        materialDatePicker.addOnPositiveButtonClickListener(
                (MaterialPickerOnPositiveButtonClickListener) selection -> {
                    Pair<Long, Long> selectedDates = (Pair<Long, Long>) selection;
                    if (selectedDates != null) {
                        Long startDate = selectedDates.first;
                        Long endDate = selectedDates.second;
                        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String startDateString = simpleFormat.format(new Date(startDate));
                        String endDateString = simpleFormat.format(new Date(endDate));
                        // Same reload-then-narrow steps as the toggle picker's callback: the full
                        // database list first, then only labels containing a day in the range.
                        reportList.clear();
                        List<Patient> patientList_Dialog_details = new DBAdapter(getActivity()).getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            if (!Patient_Previous_Report.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        List<Date> listDates = new ArrayList<>();
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        Date date2 = null;
                        try {
                            date = format.parse(startDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            date2 = format.parse(endDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long start = date.getTime();
                        long end = date2.getTime();
                        // Same day-by-day walk as in the toggle picker. Calendar.add moves by a
                        // calendar day, so a daylight-saving change inside the range does not skip
                        // or repeat a day.
                        while (start <= end)
                        {
                            listDates.add(new Date(start));
                            Calendar next = Calendar.getInstance();
                            next.setTimeInMillis(start);
                            next.add(Calendar.DATE, 1);
                            start = next.getTimeInMillis();
                        }
                        List<String> reportsInRange = new ArrayList<String>();
                        for(int ggg =0;ggg<listDates.size();ggg++)
                        {
                            String Get_Date=format.format(listDates.get(ggg));
                            for(int fffg =0;fffg<reportList.size();fffg++)
                            {
                                if (reportList.get(fffg).contains(Get_Date))
                                {
                                    reportsInRange.add(reportList.get(fffg));
                                }
                            }
                        }
                        reportList.clear();
                        for(int gans =0;gans<reportsInRange.size();gans++)
                        {
                            reportList.add(reportsInRange.get(gans));
                        }
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        // Unlike the toggle picker, an empty range here hides the list and search
                        // bar, just as when no reports exist at all.
                        if (reportList.size()<1)
                        {

                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                    }
                });
        // Assigned only here, after the picker callbacks that use this field were registered
        // above. Those callbacks run only on later user action, by which time the field and
        // listAdapter are set.
        Listview_ECG_Record_Fragment = (ListView) rootView
                .findViewById(R.id.Listview_ECG_Record_Fragment);
        // Modal multi-choice. A long press starts an ActionMode, and each check or uncheck reaches
        // onItemCheckedStateChanged on this fragment.
        Listview_ECG_Record_Fragment.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        Listview_ECG_Record_Fragment.setMultiChoiceModeListener(this);
        // Initial load, in database row order and slot order. The spinner listener may reorder the
        // list afterwards.
        List<Patient> patientList_Dialog_details = new DBAdapter(getActivity()).getAllPatient();
        for (Patient patient_cnt_details : patientList_Dialog_details) {
            String Patient_Previous_Report = patient_cnt_details.getPatientPreviousReport();
            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
            String patient_report = "Patient: " + Patient_Previous_Report.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
            if (!Patient_Previous_Report.equals("")) {
                reportList.add(patient_report);
            }
            if (!Patient_Previous_Report_1.equals("")) {
                reportList.add(patient_report_1);
            }
            if (!Patient_Previous_Report_2.equals("")) {
                reportList.add(patient_report_2);
            }
            if (!Patient_Previous_Report_3.equals("")) {
                reportList.add(patient_report_3);
            }
            if (!Patient_Previous_Report_4.equals("")) {
                reportList.add(patient_report_4);
            }
        }
        if (reportList.size()<1)
        {
            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
            no_results_found_Previous_Report.setVisibility(View.GONE);
        }
        else {

            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
            no_results_found_Previous_Report.setVisibility(View.GONE);
        }

        // view_previous_ecg_report is the row layout, and label_ecg_report_icon is the TextView in
        // it that shows each label. The adapter wraps reportList itself, which is why every later
        // change mutates that list.
        listAdapter= new ArrayAdapter<>(getActivity(),R.layout.view_previous_ecg_report,R.id.label_ecg_report_icon,reportList);
        Listview_ECG_Record_Fragment.setAdapter(listAdapter);
        // Created per view, so each new view starts with an empty selection.
        toShareDelete = new ArrayList<>();
        Listview_ECG_Record_Fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label at the tapped position, for example "Patient:
                // Name_3-Lead_<timestamp>".
                String itemAtPosition = (String) Listview_ECG_Record_Fragment.getItemAtPosition(position);
                listView1 = (ListView) view.findViewById(R.id.ListViewExistingUser);
                DBAdapter db = new DBAdapter(getActivity());
                // Rebuilds the PDF path from the label: the text after the first colon, trimmed,
                // between the report directory and ".pdf". "Patient: Name_3-Lead_<timestamp>" maps
                // to "<dir>/Name_3-Lead_<timestamp>.pdf".
                String Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+itemAtPosition.split(":")[1].trim()+".pdf";
                if (!Patient_Previous_Report.equals("")) {
                    File file = new File(Patient_Previous_Report);
                    // A listed report whose PDF is no longer on disk is removed from the view, and
                    // the path is passed to DBAdapter's five slot methods.
                    if(!file.exists())
                    {
                        DBAdapter Remove_path = new DBAdapter(getActivity());
                        // Called with "" and the path once for each of the five report slot
                        // methods. The path could be stored in any slot of any patient.
                        Remove_path.Remove_Report_path("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_1("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_2("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_3("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_4("", Patient_Previous_Report);
                        // Removing by position works because the adapter shows reportList
                        // directly, so the tapped position is the list index.
                        reportList.remove(position);
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        List<Patient> Get_Patient_Info = db.getAllPatient();
                        Toast.makeText(getActivity(), "Report Does Not Exist", Toast.LENGTH_SHORT).show();
                        if (reportList.size()<1)
                        {
                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Opens the PDF in another app. A FileProvider content URI is used under
                        // the authority "<package name>.provider". FLAG_GRANT_READ_URI_PERMISSION
                        // lets the viewer read that URI, and FLAG_ACTIVITY_NEW_TASK starts the
                        // viewer in a task of its own.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri shareUri = null;
                        shareUri = FileProvider.getUriForFile(getActivity(),
                                getActivity().getApplicationContext()
                                        .getPackageName() + ".provider", file);

                        // The explicit application/pdf type makes the intent resolve only to apps
                        // that declare they can view PDFs.
                        intent.setDataAndType(shareUri, "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // With no PDF viewer installed, startActivity throws
                        // ActivityNotFoundException. It is reported as a toast instead of a crash.
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "NO PREVIOUS ECG REPORT", Toast.LENGTH_SHORT).show();
                    if (reportList.size()<1)
                    {
                        No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                        Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                        LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                        no_results_found_Previous_Report.setVisibility(View.GONE);
                    }
                    else {
                        No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                        Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                        LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                        no_results_found_Previous_Report.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Starts battery polling. Both static flags were set true earlier in this method, so the
        // loop begins working at once.
        feedMultiple_battery();

        // Each text change reruns filter over the full database list. Typing therefore discards
        // any date range and any sort order applied before.
        inputSearch_Previous_Report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Position 0 is Date and position 1 is Name. select_filter and the delete and rename paths
        // call setSelection(0) and rely on Date being first.
        List<String> categories = new ArrayList<String>();
        categories.add("Date");
        categories.add("Name");

// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        // Choosing Name sorts A to Z and shows the down arrow. Choosing Date sorts newest first
        // and shows the up arrow. The visible arrow is always the direction not currently applied.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The items are the Strings added to categories, so equals compares against those
                // exact texts.
                Object item = parent.getItemAtPosition(position);

                if (item.equals("Name")) {
                    Sort_Name_Date = "Name";
                    NameAscendingOrder();
                    sortdown_btn.setVisibility(View.VISIBLE);
                    sortup_btn.setVisibility(View.GONE);
                }

                else if (item.equals("Date")) {
                    Sort_Name_Date = "Date";
                    DateDescendingOrder();
                    sortdown_btn.setVisibility(View.GONE);
                    sortup_btn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;
    }
    /**
     * Rebuilds reportList from the database, keeping only labels whose name part (the text without
     * the "Patient: " prefix) contains the text, case-insensitively. Empty text matches every
     * label because every string contains "". For "ann", a report named
     * "Joanne_6-Lead_<timestamp>" stays and one named "Bob_3-Lead_<timestamp>" is dropped. The
     * result is in database order and no sort is reapplied.
     */
    private void filter(String text) {
        reportList.clear();
        List<Patient> patientList = new DBAdapter(getActivity()).getAllPatient();
        for (Patient patient_cnt : patientList)
        {
            String Patient_Previous_Report = patient_cnt.getPatientPreviousReport();
            String Patient_Previous_Report_1 = patient_cnt.getPatientPreviousReport1();
            String Patient_Previous_Report_2 = patient_cnt.getPatientPreviousReport2();
            String Patient_Previous_Report_3 = patient_cnt.getPatientPreviousReport3();
            String Patient_Previous_Report_4 = patient_cnt.getPatientPreviousReport4();
            String mreport_1 = Patient_Previous_Report.replaceAll(".pdf","").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/","");
            String report_1 = "Patient: "+mreport_1;
            String mreport_2 = Patient_Previous_Report_1.replaceAll(".pdf","").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/","");
            String report_2 = "Patient: "+mreport_2;
            String mreport_3 = Patient_Previous_Report_2.replaceAll(".pdf","").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/","");
            String report_3 = "Patient: "+mreport_3;
            String mreport_4 = Patient_Previous_Report_3.replaceAll(".pdf","").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/","");
            String report_4 = "Patient: "+mreport_4;
            String mreport_5 = Patient_Previous_Report_4.replaceAll(".pdf","").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/","");
            String report_5 = "Patient: "+mreport_5;
            if (!Patient_Previous_Report.equals("")) {
                // Both sides are lowercased, so "ANN", "Ann" and "ann" select the same reports.
                // Empty slots are tested first so they never produce a bare "Patient: " label.
                if (mreport_1.toLowerCase().contains(text.toLowerCase())) {
                    reportList.add(report_1);
                }
            }
            if (!Patient_Previous_Report_1.equals("")) {
                if (mreport_2.toLowerCase().contains(text.toLowerCase())) {
                    reportList.add(report_2);
                }
            }
            if (!Patient_Previous_Report_2.equals("")) {
                if (mreport_3.toLowerCase().contains(text.toLowerCase())) {
                    reportList.add(report_3);
                }
            }
            if (!Patient_Previous_Report_3.equals("")) {
                if (mreport_4.toLowerCase().contains(text.toLowerCase())) {
                    reportList.add(report_4);
                }
            }
            if (!Patient_Previous_Report_4.equals("")) {
                if (mreport_5.toLowerCase().contains(text.toLowerCase())) {
                    reportList.add(report_5);
                }
            }
        }

        // No match keeps the search bar and list visible and shows the no-results panel, so the
        // query can be edited. This path never shows the no-reports panel, even when the database
        // is empty.
        if (reportList.size()<1)
        {
            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
            no_results_found_Previous_Report.setVisibility(View.VISIBLE);
        }
        else {

            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
            no_results_found_Previous_Report.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }

    /**
     * Current sort field, "Name" or "Date", set by the spinner listener and by the reset paths.
     * The initial " " matches neither value, so the arrow buttons sort nothing until a field has
     * been chosen.
     */
    String Sort_Name_Date = " ";
    /**
     * Direction last chosen with the arrow buttons, "Ascending" or "Descending".
     */
    String Sort_Ascending_Descending = " ";


    /**
     * Sorts labels case-insensitively over the whole label. Every label starts with "Patient: ",
     * so the names decide the order, and "Patient: alice_3-Lead_<timestamp>" comes before
     * "Patient: Bob_3-Lead_<timestamp>". Collections.sort is stable, so labels that are equal
     * ignoring case keep their previous order.
     */
    public void NameAscendingOrder()
    {
        Collections.sort(reportList,new Comparator<String>(){
            public int compare(String a, String b)
            {
                // ASC order
                return a.compareToIgnoreCase(b);
            }
        });
        // The sort reorders reportList in place, and these calls make the ListView redraw from it.
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }
    /**
     * Same comparison with the arguments swapped, so Z comes before A while equal labels still
     * keep their previous order.
     */
    public void NameDescendingOrder()
    {
        Collections.sort(reportList,new Comparator<String>(){
            public int compare(String a, String b)
            {
                // DESC order
                return b.compareToIgnoreCase(a);
            }
        });
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }

    /**
     * Sorts by the timestamp after "-Lead_" in each label, parsed as dd-MM-yyyy_HH-mm-ss into a
     * Date. Comparing the raw text would order by day of month first, placing the 2nd of a later
     * month before the 15th of an earlier one. Every label must contain "-Lead_", because without
     * it split gives one element and index 1 throws. A timestamp that fails to parse escapes the
     * comparator as an IllegalArgumentException.
     */
    public void DateAscendingOrder ()
    {
        List<String> dateAndTimes_1 = new ArrayList<String>();
        for(int hhg =0;hhg<reportList.size();hhg++)
        {
            // For "Patient: Name_3-Lead_<timestamp>", split("-Lead_") gives the prefix and the
            // timestamp text, and index 1 is the timestamp.
            String date_split = reportList.get(hhg).split("-Lead_")[1];
            dateAndTimes_1.add(date_split);
        }

        Collections.sort(dateAndTimes_1, new Comparator<String>() {

            // One SimpleDateFormat per comparator, used only on the calling thread for the length
            // of this sort.
            DateFormat f = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
            @Override
            public int compare(String o1, String o2) {
                try {
                    return f.parse(o1).compareTo(f.parse(o2));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        System.out.println("---> Date & Time List After Sort (MM/dd/yyyy '@'hh:mm a)");
        for (String dt : dateAndTimes_1) {
            System.out.println(dt);
        }
        // Maps sorted timestamps back to labels by substring match. For each timestamp in order,
        // every label containing it is appended. The timestamp includes seconds, so it normally
        // matches just the label it came from.
        List<String> sortedReports = new ArrayList<String>();
        for(int yynn =0;yynn<dateAndTimes_1.size();yynn++)
        {
            for(int tyynn =0;tyynn<reportList.size();tyynn++)
            {
                if (reportList.get(tyynn).contains(dateAndTimes_1.get(yynn)))
                {
                    sortedReports.add(reportList.get(tyynn));
                }
            }
        }
        // Refilled in place so that the adapter, which wraps reportList, shows the new order.
        reportList.clear();
        for(int gans =0;gans<sortedReports.size();gans++)
        {
            reportList.add(sortedReports.get(gans));
        }
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }
    /**
     * Mirror of DateAscendingOrder with the comparator reversed, so the most recent report comes
     * first. This is the order used after every reset to Date.
     */
    public void DateDescendingOrder ()
    {
        List<String> dateAndTimes_1 = new ArrayList<String>();
        for(int hhg =0;hhg<reportList.size();hhg++)
        {
            String date_split = reportList.get(hhg).split("-Lead_")[1];
            dateAndTimes_1.add(date_split);
        }

        Collections.sort(dateAndTimes_1, new Comparator<String>() {

            DateFormat f = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
            @Override
            public int compare(String o1, String o2) {
                try {
                    // Arguments swapped: comparing o2 with o1 puts the later instant first.
                    return f.parse(o2).compareTo(f.parse(o1));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

        for (String dt : dateAndTimes_1) {
            System.out.println(dt);
        }
        List<String> sortedReports = new ArrayList<String>();
        for(int yynn =0;yynn<dateAndTimes_1.size();yynn++)
        {
            for(int tyynn =0;tyynn<reportList.size();tyynn++)
            {
                if (reportList.get(tyynn).contains(dateAndTimes_1.get(yynn)))
                {
                    sortedReports.add(reportList.get(tyynn));
                }
            }
        }
        reportList.clear();
        for(int gans =0;gans<sortedReports.size();gans++)
        {
            reportList.add(sortedReports.get(gans));
        }
        listAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetInvalidated();
    }
    /**
     * Inflates the menu whose items onActionItemClicked handles and keeps it in RenameMenu for
     * later toggling. Returning true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.menu_sharedel,menu);
        RenameMenu = menu;
        MenuItem item = menu.findItem(R.id.menu_rename);
        if (item != null) {
            item.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Acts on the labels in toShareDelete. Print, delete and share loop over every label, and
     * rename uses only the first. In print, delete and share, a label whose PDF is missing is
     * dropped from the list and its path is passed to the five slot methods.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        switch (item.getItemId())
        {

            // Each selected report whose PDF exists gets its own print job through PrintManager.
            // Missing ones get a toast and the cleanup below instead.
            case R.id.menu_print:
                List<String> file_list = new ArrayList<String>();
                for(int m=0; m<toShareDelete.size();m++) {
                    String itemAtPosition = toShareDelete.get(m);
                    DBAdapter Remove_path = new DBAdapter(getActivity());
                    // Same label-to-path rebuild as the row click: the text after the first colon,
                    // trimmed, inside the report directory, ending in ".pdf".
                    String Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+itemAtPosition.split(":")[1].trim()+".pdf";
                    final File file_1 = new File(Patient_Previous_Report);
                    if (file_1.exists()) {
                        file_list.add(Patient_Previous_Report);
                        // Passes the existing PDF bytes straight to the print framework without
                        // rendering anything. onLayout only names the document, and onWrite copies
                        // the file.
                        PrintDocumentAdapter printDocumentAdapter = new PrintDocumentAdapter() {

                            @Override
                            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                                if (cancellationSignal.isCanceled()) {
                                    callback.onLayoutCancelled();
                                    return;
                                }

                                // The document is named after the selected file. Passing true to
                                // onLayoutFinished reports the layout as changed.
                                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(file_1.getName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                                callback.onLayoutFinished(pdi, true);
                            }

                            @Override
                            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                                InputStream input = null;
                                OutputStream output = null;

                                try {

                                    input = new FileInputStream(file_1);
                                    output = new FileOutputStream(destination.getFileDescriptor());

                                    byte[] buf = new byte[1024];
                                    int bytesRead;

                                    while ((bytesRead = input.read(buf)) > 0) {
                                        output.write(buf, 0, bytesRead);
                                    }

                                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                                } catch (FileNotFoundException ee) {
                                    callback.onWriteFailed(ee.toString());
                                } catch (Exception e) {
                                    callback.onWriteFailed(e.toString());
                                } finally {
                                    // Both streams are closed in finally, so the destination
                                    // descriptor is released after a failure too.
                                    try {
                                        if (input != null) input.close();
                                        if (output != null) output.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                        // print returns at once, and the system print UI calls onLayout and
                        // onWrite later. Several selected files therefore open several print jobs.
                        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                        String jobName = R.string.app_name + " Document";
                        printManager.print(jobName, printDocumentAdapter, null);
                    }
                    else {
                        Toast.makeText(getActivity()," Report does not exist",Toast.LENGTH_SHORT).show();
                        ArrayList<String> newlist = new ArrayList<String>();
                        newlist.remove(toShareDelete.get(m));
                        // ArrayAdapter.remove takes out the first equal string from the list it
                        // wraps, which here is reportList.
                        listAdapter.remove(toShareDelete.get(m));
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        Remove_path.Remove_Report_path("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_1("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_2("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_3("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_4("", Patient_Previous_Report);
                        List<Patient> Get_Patient_Info = Remove_path.getAllPatient();
                        // Reloads after the database update so the list matches the stored slots.
                        // This also drops any search or date filter that was active.
                        reportList.clear();
                        List<Patient> patientList_Dialog_details = Remove_path.getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report1 = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            if (!Patient_Previous_Report1.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        // Clearing the search box fires the TextWatcher when it held text, which
                        // reruns filter with an empty query and again lists every report.
                        inputSearch_Previous_Report.getText().clear();

                        if (reportList.size()<1)
                        {
                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {
                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                    }
                }

                // mode.finish ends the action mode, and onDestroyActionMode then clears
                // toShareDelete. It therefore comes after the loop has read every label.
                mode.finish();
                break;
            // Deletes each selected PDF that exists, passes its path to the five slot methods and
            // reloads. A label whose file is already missing gets the same database calls, with a
            // toast.
            case R.id.menu_delete:
                for(int j=0; j<toShareDelete.size();j++) {
                    String itemAtPosition = toShareDelete.get(j);

                    DBAdapter Remove_path = new DBAdapter(getActivity());
                    String Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+itemAtPosition.split(":")[1].trim()+".pdf";

                    File file = new File(Patient_Previous_Report);
                    if (file.exists()) {
                        file.delete();
                        ArrayList<String> newlist = new ArrayList<String>();
                        newlist.remove(toShareDelete.get(j));
                        listAdapter.remove(toShareDelete.get(j));
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        Remove_path.Remove_Report_path("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_1("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_2("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_3("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_4("", Patient_Previous_Report);
                        List<Patient> Get_Patient_Info = Remove_path.getAllPatient();
                        reportList.clear();
                        List<Patient> patientList_Dialog_details = Remove_path.getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report1 = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            if (!Patient_Previous_Report1.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        inputSearch_Previous_Report.getText().clear();
                        // After a delete the view resets to its default: search cleared, Date in
                        // the spinner and newest first, with the up arrow offering ascending.
                        Sort_Name_Date = "Date";
                        spinner.setSelection(0);
                        DateDescendingOrder();
                        sortdown_btn.setVisibility(View.GONE);
                        sortup_btn.setVisibility(View.VISIBLE);
                        // The toast appears only once the last stored report is gone.
                        if (reportList.size()<1)
                        {
                            Toast.makeText(getActivity(),"NO ECG REPORTS TO VIEW",Toast.LENGTH_SHORT).show();
                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {
                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // The missing-file branch reloads without re-sorting, so the list comes
                        // back in database order.
                        Toast.makeText(getActivity(),"Report Does Not Exist",Toast.LENGTH_SHORT).show();
                        ArrayList<String> newlist = new ArrayList<String>();
                        newlist.remove(toShareDelete.get(j));
                        listAdapter.remove(toShareDelete.get(j));
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        Remove_path.Remove_Report_path("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_1("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_2("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_3("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_4("", Patient_Previous_Report);
                        List<Patient> Get_Patient_Info = Remove_path.getAllPatient();
                        reportList.clear();
                        List<Patient> patientList_Dialog_details = Remove_path.getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report1 = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            if (!Patient_Previous_Report1.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        inputSearch_Previous_Report.getText().clear();

                        if (reportList.size()<1)
                        {
                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }

                    }
                }
                mode.finish();
                break;
            case R.id.menu_share:
                // Installs a VmPolicy built with no detections enabled, replacing whatever policy
                // was set before. It stays in force for the rest of the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                List<String> list = new ArrayList<String>();
                // Only existing files are collected for sharing. Missing ones get the same cleanup
                // as in print and delete and are left out of the share.
                for(int i=0; i<toShareDelete.size();i++) {
                    String itemAtPosition = toShareDelete.get(i);
                    DBAdapter Remove_path = new DBAdapter(getActivity());
                    String Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+itemAtPosition.split(":")[1].trim()+".pdf";
                    File file = new File(Patient_Previous_Report);
                    if (file.exists()) {
                        list.add(Patient_Previous_Report);
                    } else {
                        Toast.makeText(getActivity()," Report Does Not Exist",Toast.LENGTH_SHORT).show();
                        ArrayList<String> newlist = new ArrayList<String>();
                        newlist.remove(toShareDelete.get(i));
                        listAdapter.remove(toShareDelete.get(i));
                        listAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetInvalidated();
                        Remove_path.Remove_Report_path("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_1("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_2("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_3("", Patient_Previous_Report);
                        Remove_path.Remove_Report_path_4("", Patient_Previous_Report);
                        List<Patient> Get_Patient_Info = Remove_path.getAllPatient();
                        reportList.clear();
                        List<Patient> patientList_Dialog_details = Remove_path.getAllPatient();
                        for (Patient patient_cnt_details : patientList_Dialog_details) {
                            String Patient_Previous_Report1 = patient_cnt_details.getPatientPreviousReport();
                            String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                            String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                            String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                            String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                            String patient_report = "Patient: " + Patient_Previous_Report1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                            if (!Patient_Previous_Report1.equals("")) {
                                reportList.add(patient_report);
                            }
                            if (!Patient_Previous_Report_1.equals("")) {
                                reportList.add(patient_report_1);
                            }
                            if (!Patient_Previous_Report_2.equals("")) {
                                reportList.add(patient_report_2);
                            }
                            if (!Patient_Previous_Report_3.equals("")) {
                                reportList.add(patient_report_3);
                            }
                            if (!Patient_Previous_Report_4.equals("")) {
                                reportList.add(patient_report_4);
                            }
                        }
                        inputSearch_Previous_Report.getText().clear();

                        if (reportList.size()<1)
                        {
                            No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                        else {

                            No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                            Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                            LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                            no_results_found_Previous_Report.setVisibility(View.GONE);
                        }
                    }

                }
                // Called once after the loop with every existing path. It is passed the
                // application context, which is why share sets FLAG_ACTIVITY_NEW_TASK.
                share(getActivity().getApplicationContext(),list);
                mode.finish();
                break;
            case R.id.menu_rename:
                // Rename reads only the first checked label. The menu item is visible only while
                // exactly one row is checked.
                String itemAtPosition = toShareDelete.get(0);
                String mreport_1 = itemAtPosition.split(":")[1].trim();

                // Index 1 of this split is the timestamp after "-Lead_". The new name keeps the
                // lead tag and this timestamp and replaces only the part before them.
                String[] dateAndTimes_1 = mreport_1.split("-Lead_");
                String Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+mreport_1+".pdf";

                File file = new File(Patient_Previous_Report);
                if (file.exists()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle("RENAME");
                    builder1.setMessage("Enter new name");
                    // The dialog callback works from this EditText and the label, path and parts
                    // captured above. mode.finish below clears toShareDelete before the user
                    // presses OK, but these values stay set.
                    final EditText input = new EditText(getActivity());
                    builder1.setView(input);
                    builder1.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Takes the lead tag from whichever of "_3-Lead_", "_6-Lead_"
                                    // or "_12-Lead_" is found first in the name. For
                                    // "Name_12-Lead_<timestamp>" the tag is "_12-Lead_" and dd
                                    // becomes "_12-Lead_<timestamp>", so entering "NewName" gives
                                    // "NewName_12-Lead_<timestamp>". When no tag matches, dd
                                    // starts with a single space.
                                    String Lead_Type = " ";
                                    if (itemAtPosition.split(":")[1].trim().contains("_3-Lead_")) {
                                        Lead_Type = "_3-Lead_";
                                    } else if (itemAtPosition.split(":")[1].trim().contains("_6-Lead_")) {
                                        Lead_Type = "_6-Lead_";
                                    } else if (itemAtPosition.split(":")[1].trim().contains("_12-Lead_")) {
                                        Lead_Type = "_12-Lead_";
                                    } else {
                                        Lead_Type = " ";
                                    }
                                    String dd = Lead_Type+dateAndTimes_1[1];
                                    String new_pdf_name = input.getEditableText().toString().trim();
                                    // An empty or whitespace-only entry finishes the mode with a
                                    // toast and renames nothing.
                                    if (!new_pdf_name.equals("")) {

                                        // The uniqueness check is exact and case-sensitive against
                                        // the labels now in reportList. Labels hidden by an active
                                        // search or date filter are not compared.
                                        for(int i = 0 ;i<reportList.size();i++)
                                        {
                                            String nameString = "Patient: "+new_pdf_name +dd;
                                            if(nameString.equals((reportList.get(i)))) {
                                                Rename_Unique = "false";
                                                break;
                                            }
                                        }
                                        if(Rename_Unique.equals("true"))
                                        {
                                            Rename_Unique = "true";
                                            // Built from the same fixed directory prefix as the
                                            // old path, so old and new files sit side by side and
                                            // only the name changes.
                                            String Renamed_Patient_Previous_Report = "/storage/emulated/0/Documents/.Heart_Tarang/report/" + new_pdf_name + dd + ".pdf";

                                            try {
                                                // The listing directory depends on the API level. On
                                                // Android 11 (R) and later it comes from the public
                                                // Documents directory, and before that from the
                                                // external storage root plus "/Documents".
                                                int SDK_INT = Build.VERSION.SDK_INT;
                                                String path = null;
                                                if (SDK_INT >= Build.VERSION_CODES.R) {
                                                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/report/";
                                                } else {
                                                    path = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/report/";
                                                }
                                                File directory = new File(path);
                                                if (!directory.isDirectory()) {
                                                    System.out.println("Not a directory. Do nothing");
                                                }
                                                File[] files = directory.listFiles();
                                                for (File f : files) {
                                                    String pdf_name = f.getName();
                                                    // The listing only confirms that a file with the old
                                                    // name is present. The rename itself uses the fixed
                                                    // old and new paths built earlier.
                                                    if (pdf_name.equals(mreport_1 + ".pdf")) {
                                                        File file_rename_curent_report = new File(Patient_Previous_Report);
                                                        if (file_rename_curent_report.exists()) {
                                                            File file_rename_new_report = new File(Renamed_Patient_Previous_Report);
                                                            // renameTo runs only for a non-empty file, and the
                                                            // database methods run only when it reports success.
                                                            // When the rename fails, neither the file nor the
                                                            // database methods are touched.
                                                            if (file_rename_curent_report.exists() && file_rename_curent_report.length() != 0
                                                                    && file_rename_curent_report.renameTo(file_rename_new_report)) {
                                                                DBAdapter renameit = new DBAdapter(getActivity());
                                                                // Each of the five slot methods receives the old and
                                                                // the new path, so whichever slot held the old path
                                                                // is covered.
                                                                renameit.RenamePatientRecord(Patient_Previous_Report, Renamed_Patient_Previous_Report);
                                                                renameit.RenamePatientRecord_1(Patient_Previous_Report, Renamed_Patient_Previous_Report);
                                                                renameit.RenamePatientRecord_2(Patient_Previous_Report, Renamed_Patient_Previous_Report);
                                                                renameit.RenamePatientRecord_3(Patient_Previous_Report, Renamed_Patient_Previous_Report);
                                                                renameit.RenamePatientRecord_4(Patient_Previous_Report, Renamed_Patient_Previous_Report);
                                                                List<Patient> Get_Patient_Info = renameit.getAllPatient();
                                                                reportList.clear();
                                                                List<Patient> patientList_Dialog_details = renameit.getAllPatient();
                                                                for (Patient patient_cnt_details : patientList_Dialog_details) {
                                                                    String Patient_Previous_Report1 = patient_cnt_details.getPatientPreviousReport();
                                                                    String Patient_Previous_Report_1 = patient_cnt_details.getPatientPreviousReport1();
                                                                    String Patient_Previous_Report_2 = patient_cnt_details.getPatientPreviousReport2();
                                                                    String Patient_Previous_Report_3 = patient_cnt_details.getPatientPreviousReport3();
                                                                    String Patient_Previous_Report_4 = patient_cnt_details.getPatientPreviousReport4();
                                                                    String patient_report = "Patient: " + Patient_Previous_Report1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                                                                    String patient_report_1 = "Patient: " + Patient_Previous_Report_1.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                                                                    String patient_report_2 = "Patient: " + Patient_Previous_Report_2.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                                                                    String patient_report_3 = "Patient: " + Patient_Previous_Report_3.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                                                                    String patient_report_4 = "Patient: " + Patient_Previous_Report_4.replaceAll(".pdf", "").replaceAll("/storage/emulated/0/Documents/.Heart_Tarang/report/", "");
                                                                    if (!Patient_Previous_Report1.equals("")) {
                                                                        reportList.add(patient_report);
                                                                    }
                                                                    if (!Patient_Previous_Report_1.equals("")) {
                                                                        reportList.add(patient_report_1);
                                                                    }
                                                                    if (!Patient_Previous_Report_2.equals("")) {
                                                                        reportList.add(patient_report_2);
                                                                    }
                                                                    if (!Patient_Previous_Report_3.equals("")) {
                                                                        reportList.add(patient_report_3);
                                                                    }
                                                                    if (!Patient_Previous_Report_4.equals("")) {
                                                                        reportList.add(patient_report_4);
                                                                    }
                                                                }
                                                                // As after a delete, the view resets to Date with
                                                                // newest first, so the renamed report shows at its
                                                                // timestamp position.
                                                                inputSearch_Previous_Report.getText().clear();
                                                                Sort_Name_Date = "Date";
                                                                spinner.setSelection(0);
                                                                DateDescendingOrder();
                                                                sortdown_btn.setVisibility(View.GONE);
                                                                sortup_btn.setVisibility(View.VISIBLE);
                                                                if (reportList.size() < 1) {
                                                                    Toast.makeText(getActivity(), "NO ECG REPORTS TO VIEW", Toast.LENGTH_SHORT).show();
                                                                    No_Report_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                                                                    Listview_ECG_Record_Fragment.setVisibility(View.GONE);
                                                                    LinearLayoutSearch_Previous_Report.setVisibility(View.GONE);
                                                                    no_results_found_Previous_Report.setVisibility(View.GONE);
                                                                } else {
                                                                    No_Report_ECG_Record_Fragment.setVisibility(View.GONE);
                                                                    Listview_ECG_Record_Fragment.setVisibility(View.VISIBLE);
                                                                    LinearLayoutSearch_Previous_Report.setVisibility(View.VISIBLE);
                                                                    no_results_found_Previous_Report.setVisibility(View.GONE);
                                                                }

                                                                mode.finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e1) {
                                                // Any exception from listing, renaming or reloading
                                                // is printed, and no toast is shown.
                                                e1.printStackTrace();
                                            }

                                        }
                                        else
                                        {
                                            mode.finish();
                                            // Reset so the next rename attempt starts from "true".
                                            Rename_Unique = "true";
                                            Toast.makeText(getActivity(), "PLEASE USE SOME OTHER NAME. THIS NAMR ALREADY EXISTS", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        mode.finish();
                                        Toast.makeText(getActivity(), "PLEASE ENTER THE NEW NAME", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    builder1.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                    // The action mode finishes as soon as the dialog is shown, and false is
                    // returned. The OK handler works only from the captured values.
                    mode.finish();
                    return false;
                }
                else {
                    // When the selected file is missing, rename only finishes the mode. No toast
                    // is shown and the slot methods are not called, unlike the other actions.
                    mode.finish();
                }
                break;
            default:
                return true;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        toShareDelete.clear();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Tracks checked rows by label value taken from the adapter at that position. remove takes
        // out the first equal string.
        if (checked) {
            // Adding items to collection
            toShareDelete.add(listAdapter.getItem(position));
        } else {
            // Removing item from the ArrayList
            toShareDelete.remove(listAdapter.getItem(position));
        }

        // Rename needs exactly one selection. With zero or several checked rows the item is both
        // hidden and disabled.
        if(toShareDelete.size()==1)
        {
            if(RenameMenu!=null)
            {
                RenameMenu.findItem(R.id.menu_rename).setVisible(true);
                RenameMenu.findItem(R.id.menu_rename).setEnabled(true);
            }

        }
        else
        {
            RenameMenu.findItem(R.id.menu_rename).setVisible(false);
            RenameMenu.findItem(R.id.menu_rename).setEnabled(false);
        }
    }

    public void share(final Context context, List<String> selectedReports1) {
        if (selectedReports1 != null && selectedReports1.size() != 0) {
            final ArrayList<Uri> files = new ArrayList<>();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            for (String path_1 : selectedReports1) {
                File file = new File(path_1);
                // The same "<package name>.provider" authority as the row click, so each URI
                // points at a file under that provider's configured paths.
                files.add(FileProvider.getUriForFile(context, getActivity().getApplicationContext()
                        .getPackageName() + ".provider", file));

            }
            // EXTRA_STREAM carries the full URI list in one extra, so the receiving app gets every
            // selected report at once.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(intent);
        }
    }
    /**
     * Polls the battery text from Service_data on a background thread and shows it in the header.
     * All view work runs on the UI thread through runnable_battery.
     */
    private void feedMultiple_battery( )
    {


        // A previous polling thread is interrupted before a new one starts. Interruption ends
        // it, as does clearing the static run flag (see the loop below).
        if(battery_thread != null) battery_thread.interrupt();
        // Runs on the UI thread. An empty battery value hides the battery row and clears both
        // static flags, which stops the polling loop until a new view sets them again. A non-empty
        // value is shown unchanged.
        Runnable runnable_battery = new Runnable() {
            @Override
            public void run() {

                try
                {
                    // Checked again here because the flag or the connection state can change
                    // between posting the runnable and running it.
                    if (battery_ThreadFlag_ecg_record_fragment && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED))
                    {
                        if(Service_data.Device_Battery_Value.equals(""))
                        {
                            // An empty value means no reading to show, so the row is hidden and
                            // polling stops for good.
                            Battery_ECG_Record_Fragment_Layout.setVisibility(View.GONE);
                            battery_ThreadFlag_ecg_record_fragment=false;
                            runFlag_ecg_record_fragment=false;
                        }

                        else
                        {
                            Battery_ECG_Record_Fragment_Layout.setVisibility(View.VISIBLE);
                            battery_ECG_record_fragment.setText(Service_data.Device_Battery_Value);

                        }
                    }

                }
                catch (NullPointerException n)
                {

                }
            }
        };
        // Posts to the UI thread roughly every millisecond through Thread.sleep(1), so up to about
        // a thousand updates per second while a device is connected. The loop ends when
        // runFlag_ecg_record_fragment turns false, either in onDestroy or when the battery value
        // is empty. An interrupt also ends the loop.
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The UI thread receives at most one runnable per pass. Each pass only queues
                // work, so the posted runnables do the actual view changes.
                while (runFlag_ecg_record_fragment)
                {
                    try
                    {


                        // Checked on the polling thread before posting, so nothing is queued while
                        // the flag is off or the device is disconnected.
                        if (battery_ThreadFlag_ecg_record_fragment && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED))
                        {

                            // getActivity() returns null once the fragment is detached. The
                            // NullPointerException this raises is swallowed below, so the thread
                            // keeps looping until the flag is cleared or it is interrupted.
                            getActivity().runOnUiThread(runnable_battery);

                        }


                    }
                    catch (NullPointerException n)
                    {

                    }



                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        // Started at the end of onCreateView, after the battery views are found, so the runnable
        // always has views to update.
        battery_thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        battery_ThreadFlag_ecg_record_fragment=false;
        runFlag_ecg_record_fragment=false;
        SensorRecordFragment.battery_ThreadFlag_senor_record_fragment=false;
        SensorRecordFragment.runFlag_senor_record_fragment=false;
    }
}
