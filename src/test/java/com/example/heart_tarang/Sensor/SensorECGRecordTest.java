/*
 * Robolectric tests for the records screen opened from MenuPage's report button. Its ECG tab lists
 * report PDFs taken from patient rows, and its sensor tab lists saved SpO2 and pulse readings.
 * Patients are stored with SensorReading.storePatient, and report() writes small PDF files at the
 * paths those rows hold. The two rows overloads turn the expected names and the adapter items into
 * matching "Patient: " strings. The first test is one sequence where each step starts from the
 * list state the step before left: search, sort, spinner, date filter, open, print, share, rename
 * and delete.
 */
package com.example.heart_tarang.Sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import standin.ShadowPrintManager;

@RunWith(RobolectricTestRunner.class)
public class SensorECGRecordTest {
    /**
     * Absolute report directory; the open test expects the part after /storage/emulated/0 under
     * the provider's external_files path.
     */
    static final String REPORTS = "/storage/emulated/0/Documents/.Heart_Tarang/report/";
    /**
     * Names hold patient, lead mode, date and time; the default order RAVI_12, MEENA_6, RAVI_3
     * follows the dates 20-05, 10-05 and 01-05, newest first.
     */
    static final String RAVI_3 = "Ravi_Kumar_3-Lead_01-05-2024_10-00-00";
    static final String MEENA_6 = "Meena_S_6-Lead_10-05-2024_09-15-00";
    static final String RAVI_12 = "Ravi_Kumar_12-Lead_20-05-2024_08-30-00";
    DBAdapter db;

    @Before
    public void appStart() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
        // Opened on the application context to check the patient rows after the screen renames or
        // deletes.
        db = new DBAdapter(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ecgRecordsListSearchSortFilterOpenPrintShareRenameAndDelete() throws IOException {
        // Ravi's two reports fill two slots: the rename later shows up in
        // getPatientPreviousReport1, and deleting RAVI_3 empties getPatientPreviousReport.
        SensorReading.storePatient("Ravi_Kumar/40/MALE", "", "", "", report(RAVI_3), report(RAVI_12));
        SensorReading.storePatient("Meena_S/12-4-1985/FEMALE", "", "", "", report(MEENA_6));
        SensorECGRecord records = openRecords();
        ListView list = records.findViewById(R.id.Listview_ECG_Record_Fragment);
        assertEquals(rows(RAVI_12, MEENA_6, RAVI_3), rows(list));
        records.findViewById(R.id.sortup_btn).performClick();
        // Sort up gives the reverse of the default, oldest date first.
        assertEquals(rows(RAVI_3, MEENA_6, RAVI_12), rows(list));
        ((Spinner) records.findViewById(R.id.spinner)).setSelection(1);
        // Lets the spinner's selection callback run before the order is read.
        AppHost.idle(40);
        assertEquals(rows(MEENA_6, RAVI_12, RAVI_3), rows(list));
        EditText search = records.findViewById(R.id.inputSearch_Previous_Report);
        // Mixed case still matches Meena, so the search ignores case.
        search.setText("mEEna");
        assertEquals(rows(MEENA_6), rows(list));
        // Clears the search, so the filter below starts from the full list.
        search.setText("");

        // The filter icon opens the date picker that pickRange then fills.
        records.findViewById(R.id.unselect_filter).performClick();
        AppHost.idle(40);
        pickRange(records, LocalDate.of(2024, 5, 5), LocalDate.of(2024, 5, 25));
        // 5 to 25 May keeps the 10th and 20th and drops the 1st.
        assertEquals(rows(MEENA_6, RAVI_12), rows(list));
        records.findViewById(R.id.select_filter).performClick();
        // Clearing the filter brings back all three in default order.
        assertEquals(rows(RAVI_12, MEENA_6, RAVI_3), rows(list));

        // In that order row 1 is MEENA_6; a click opens its PDF through the app's content
        // provider.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("content://com.cynolia.hearttarangurl.provider/external_files/Documents/.Heart_Tarang/report/"
                + MEENA_6 + ".pdf"), view.getData());

        // The print job must carry the file's exact bytes and its file name.
        SensorReading.select(list, 1).performIdentifierAction(R.id.menu_print, 0);
        ShadowPrintManager.Job job = ShadowPrintManager.jobs.get(0);
        assertEquals("2131820574 Document", job.name);
        assertEquals(MEENA_6 + ".pdf", job.documentName);
        assertArrayEquals(Files.readAllBytes(Paths.get(REPORTS + MEENA_6 + ".pdf")), job.document);

        // Selecting rows 0 and 1 shares both files in one multiple-send intent.
        SensorReading.select(list, 0, 1).performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Row 0 is RAVI_12; only the part before "_12-Lead" changes, the file moves, the patient
        // row's path follows and the row keeps its place.
        SensorReading.select(list, 0).performIdentifierAction(R.id.menu_rename, 0);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Ravi_K");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(40);
        String renamed = "Ravi_K_12-Lead_20-05-2024_08-30-00";
        assertTrue(new File(REPORTS + renamed + ".pdf").exists());
        assertFalse(new File(REPORTS + RAVI_12 + ".pdf").exists());
        assertEquals(REPORTS + renamed + ".pdf", db.getPatientName("Ravi_Kumar/40/MALE").getPatientPreviousReport1());
        assertEquals(rows(renamed, MEENA_6, RAVI_3), rows(list));

        // Row 2 is RAVI_3; the delete removes the file and empties the slot that held it.
        SensorReading.select(list, 2).performIdentifierAction(R.id.menu_delete, 0);
        assertFalse(new File(REPORTS + RAVI_3 + ".pdf").exists());
        assertEquals("", db.getPatientName("Ravi_Kumar/40/MALE").getPatientPreviousReport());
        assertEquals(rows(renamed, MEENA_6), rows(list));
    }

    @Test
    public void sensorRecordsListTheSavedReadingsAndDeleteEmptiesThem() {
        // Each reading has a timestamp, then SpO2, then pulse, as the "99 %" and "64 bpm" checks
        // show; Arun has none.
        SensorReading.storePatient("Ravi_Kumar/40/MALE", SensorReading.reading("01-05-2024_09-00-00", 97, 71),
                SensorReading.reading("02-05-2024_09-00-00", 95, 80), SensorReading.reading("03-05-2024_18-30-05", 98, 66));
        SensorReading.storePatient("Meena_S/12-4-1985/FEMALE", SensorReading.reading("04-05-2024_07-45-00", 99, 64), "", "");
        SensorReading.storePatient("Arun_P/25/MALE", "", "", "");
        SensorECGRecord records = openRecords();
        ((TabLayout) records.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.idle(40);
        ListView list = records.findViewById(R.id.Listview_Sensor_Record_Fragment);
        // Lays out the rows, so getChildAt returns views.
        shadowOf(list).populateItems();
        assertEquals("Name: Meena_S", text(list.getChildAt(0), R.id.List_item_User_name_sensor));
        assertEquals("DOB/AGE: 12-4-1985", text(list.getChildAt(0), R.id.List_item_User_DOB_sensor));
        assertEquals("SPO2\n99 %", text(list.getChildAt(0), R.id.List_item_SPO2_1));
        assertEquals("PULSE\n64 bpm", text(list.getChildAt(0), R.id.List_item_Pulse_1));
        // Meena's empty second reading leaves its slot hidden.
        assertFalse(list.getChildAt(0).findViewById(R.id.Sensor_Record_2).getVisibility() == View.VISIBLE);
        assertEquals("Name: Ravi_Kumar", text(list.getChildAt(1), R.id.List_item_User_name_sensor));
        // The timestamp is split at the underscore into a date and a time.
        assertEquals("03-05-2024", text(list.getChildAt(1), R.id.List_item_Date_3));
        assertEquals("18-30-05", text(list.getChildAt(1), R.id.List_item_Time_3));
        assertEquals("PULSE\n66 bpm", text(list.getChildAt(1), R.id.List_item_Pulse_3));
        records.findViewById(R.id.sortdown_btn_sensor_record).performClick();
        // Sort down puts Ravi first, the reverse of the starting order.
        assertEquals("Ravi_Kumar/40/MALE", ((Patient) list.getAdapter().getItem(0)).getPatientUnique());
        ((EditText) records.findViewById(R.id.inputSearch_Sensor_Record_Fragment)).setText("mee");
        assertEquals(1, list.getAdapter().getCount());
        records.findViewById(R.id.sortup_btn_sensor_record).performClick();   // a sort keeps the search
        assertEquals("Meena_S/12-4-1985/FEMALE", ((Patient) list.getAdapter().getItem(0)).getPatientUnique());
        ((EditText) records.findViewById(R.id.inputSearch_Sensor_Record_Fragment)).setText("zz");
        // With no match, the search bar and the no-results view both stay shown after a sort.
        records.findViewById(R.id.sortdown_btn_sensor_record).performClick();   // no match: the search stays, to be cleared
        assertTrue(records.findViewById(R.id.LinearLayoutSearch_Sensor_Record_Fragment).isShown());
        assertTrue(records.findViewById(R.id.no_results_found_Sensor_Record_Fragment).isShown());
        ((EditText) records.findViewById(R.id.inputSearch_Sensor_Record_Fragment)).setText("");

        // Only Meena and Ravi are listed, so deleting rows 0 and 1 empties the list; Arun, with no
        // readings, was never a row.
        SensorReading.select(list, 0, 1).performIdentifierAction(R.id.menu_delete, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(records.findViewById(R.id.No_Report_Sensor_Record_Fragment).isShown());
        // Readings are cleared, but all three patients remain.
        assertEquals(3, db.getAllPatient().size());
        assertEquals("", db.getPatientName("Ravi_Kumar/40/MALE").getPatientSensorData3());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SensorECGRecord openRecords() {
        // The 40 ms idle lets the list fill before it is read.
        AppHost.start(MenuPage.class).findViewById(R.id.report).performClick();
        SensorECGRecord records = AppHost.followTo(SensorECGRecord.class);
        AppHost.idle(40);
        return records;
    }

    /** The date-range picker the filter icon opens, given a first and last day and confirmed. */
    private static void pickRange(SensorECGRecord records, LocalDate first, LocalDate last) {
        // Takes the first fragment as the ECG tab, the one holding the picker.
        ECGRecordFragment fragment = (ECGRecordFragment) records.getSupportFragmentManager().getFragments().get(0);
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) fragment.getChildFragmentManager()
                .findFragmentByTag("MATERIAL_DATE_PICKER");
        // The dates are selected one after the other, first day then last, at UTC midnight as the
        // picker's selection expects, then confirmed.
        DateSelector<?> selector = ReflectionHelpers.getField(picker, "dateSelector");
        selector.select(first.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        selector.select(last.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        AppHost.idle(40);
    }

    /** A report PDF where the report flow leaves it; returns its path as the patient row stores it. */
    private static String report(String name) {
        String path = REPORTS + name + ".pdf";
        File file = new File(path);
        // An existing file is kept, so a report named twice is not rewritten.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A minimal PDF header and end marker; the print check compares these bytes.
                out.write("%PDF-1.4\n%%EOF\n".getBytes());
            } catch (IOException e) {
                // Rethrown unchecked, so report() can be called inside an argument list.
                throw new IllegalStateException(e);
            }
        }
        return path;
    }

    private static List<String> rows(String... names) {
        List<String> rows = new ArrayList<>();
        for (String name : names) {
            rows.add("Patient: " + name);
        }
        return rows;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are read as Strings, which fits the ECG list these rows are compared against.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }
}
