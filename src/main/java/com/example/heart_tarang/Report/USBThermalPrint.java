/*
 * Records a newly generated PDF report in the matching patient's five-slot report history and
 * prints that PDF on a USB thermal printer. onCreate updates the history through DBAdapter, starts
 * the printer service and wires the print button. A local broadcast receiver, registered in
 * onStart, turns printer status codes into text on a status label. The print button reads that
 * label to decide whether to print. AsyncPrint then renders the PDF to a rotated, trimmed bitmap
 * through pdfToBitmap and the two trim helpers, and sends it to the printer off the UI thread.
 */
package com.example.heart_tarang.Report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvaren.usb.CieUsbPrinter;
import com.melvaren.usb.DebugLog;
import com.melvaren.usb.PrinterWidth;
import com.melvaren.usb.UsbpConstants;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * State shared across methods: the five Report_Path fields are read once in onCreate and never
 * reloaded, and the tvStatus label serves as the connection state that the print button tests.
 */
public class USBThermalPrint extends Activity {

    /**
     * Only the broadcast receiver and savePrinterMac write this label. Its exact text is what the
     * print button compares against, so changing any status string changes whether printing is
     * allowed.
     */
    private TextView tvStatus;
    private Button btnPrint;
    /**
     * Every patient returned by getAllPatient in onCreate; used only for the name lookup there.
     */
    ArrayList<Patient> Patient;
    /**
     * Spinner dialog shown while one AsyncPrint run is in progress; it is not cancelable, so it
     * cannot be dismissed before onPostExecute.
     */
    ProgressDialog pdWorkInProgress;
    /**
     * The matched patient's five history slots, slot 0 first. After onCreate's null checks each
     * holds a path or the empty string, and the branch conditions below test exactly that.
     */
    String Report_Path, Report_Path_1, Report_Path_2, Report_Path_3, Report_Path_4;
    /**
     * Path of the PDF to record, copied from PDFGeneration.PDF_Name once in onCreate. AsyncPrint
     * reads PDF_Name again at print time, so a later change to it is printed but not recorded.
     */
    public String New_Report_Name;
    /**
     * Performs every history write in onCreate; it is built with this activity as its context when
     * the instance is constructed.
     */
    DBAdapter dbAdapter1 = new DBAdapter(this);
    /**
     * The shared printer instance. onStart, onDestroy, the receiver and AsyncPrint all drive this
     * same object.
     */
    public CieUsbPrinter mPrinter = CieUsbPrinter.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar shows the logo in place of the title.
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.usb_thermal_print);
        tvStatus = (TextView) findViewById(R.id.status_msg);
        btnPrint = (Button) findViewById(R.id.btnPrint);

        // A local adapter used for the read only; every write below goes through dbAdapter1.
        DBAdapter dbAdapter = new DBAdapter(this);

        Patient = dbAdapter.getAllPatient();
        String Patient_Name;

        // Every patient is scanned, and the last one whose name equals
        // PatientDetails.Patient_name_Text supplies the five report paths. Matching is by name
        // only, and if nobody matches, or a slot is null, that path field is treated as empty.
        for (com.example.heart_tarang.Model.Patient obj : Patient) {
            Patient_Name = obj.getPatientName();
            if ((PatientDetails.Patient_name_Text.equals(Patient_Name))) {
                Report_Path = obj.getPatientPreviousReport();
                Report_Path_1 = obj.getPatientPreviousReport1();
                Report_Path_2 = obj.getPatientPreviousReport2();
                Report_Path_3 = obj.getPatientPreviousReport3();
                Report_Path_4 = obj.getPatientPreviousReport4();
            }
        }
        // Replacing null with the empty string lets every slot test below use equals("") without a
        // null check.
        if (Report_Path == null) Report_Path = "";
        if (Report_Path_1 == null) Report_Path_1 = "";
        if (Report_Path_2 == null) Report_Path_2 = "";
        if (Report_Path_3 == null) Report_Path_3 = "";
        if (Report_Path_4 == null) Report_Path_4 = "";

        // The PDF path is taken from PDFGeneration's static field, not from the patient record, so
        // the report recorded is whatever PDF was last generated.
        New_Report_Name = PDFGeneration.PDF_Name;

        //***************************** PDF Storage *************************************

        File new_Report_file = new File(New_Report_Name);

        // Nothing is recorded when no file exists at that path.
        if (new_Report_file.exists()) {
            // A path already held in any of the five slots is not stored again, so opening this
            // screen again for the same PDF leaves the slots unchanged.
            if (!New_Report_Name.equals(Report_Path) && !New_Report_Name.equals(Report_Path_1)
                    && !New_Report_Name.equals(Report_Path_2) && !New_Report_Name.equals(Report_Path_3)
                    && !New_Report_Name.equals(Report_Path_4)) {
                // The 32 branches cover every empty or full pattern of the five slots, one branch
                // each. Full paths keep their order and are packed into the lowest slots, and the
                // new path goes in the slot right after them. Writes start at the first empty
                // slot. For example, slots a, empty, c, empty, empty take the branch that writes
                // slot 1 = c and slot 2 = new, giving a, c, new.
                if (Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    // Each change_Report_path* call passes the value to store and a key made of
                    // the patient name, Patient_dob_or_age_Text and Gender joined by "/". The
                    // digit in the method name picks the slot, and the plain name is slot 0.
                    dbAdapter1.change_Report_path(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    // Packing example: only slot 4 held a path, so its value moves to slot 0 and
                    // the new PDF takes slot 1.
                    dbAdapter1.change_Report_path(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    // Slot 0 is empty and the other four are full. Each value moves down one slot
                    // and the new path fills slot 4, so nothing is dropped.
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    // Only slot 0 is full, so it stays untouched and the new path goes straight
                    // into slot 1.
                    dbAdapter1.change_Report_path_1(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_2(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_2(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_3(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && Report_Path_3.equals("") && !Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_3(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && Report_Path_4.equals("")) {
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                } else if (!Report_Path.equals("") && !Report_Path_1.equals("") && !Report_Path_2.equals("")
                        && !Report_Path_3.equals("") && !Report_Path_4.equals("")) {

                    // All five slots are full. The oldest path, in slot 0, is dropped, the rest
                    // move down one slot, and the new path takes slot 4. For example, a, b, c, d,
                    // e with new f become b, c, d, e, f.
                    dbAdapter1.change_Report_path(Report_Path_1, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, PatientDetails.Patient_name_Text + "/" + PatientDetails.Patient_dob_or_age_Text + "/" + PatientDetails.Gender);

                    // The dropped report's file is deleted using the value read before these
                    // writes. The boolean result is ignored, so a file that is already missing
                    // causes no error.
                    new File(Report_Path).delete();

                }
            }
        }

        pdWorkInProgress = new ProgressDialog(this);
        pdWorkInProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        try {
            // Starts the printer library's service with this activity. A failure is only printed,
            // and onCreate continues with the button setup.
            mPrinter.initService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing is allowed only when the label text equals one of these two literals
                // exactly. Any other status, including the text set from string resources, is
                // refused unless it matches one of them.
                if (tvStatus.getText().equals("Printer Connected") || tvStatus.getText().equals("Print Completed")) {
                    // A new AsyncPrint is built for each click, because an AsyncTask instance can
                    // be executed only once.
                    new AsyncPrint().execute();


                } else {
                    // Two toasts follow each other: a prompt, then the current label text, so the
                    // user sees why printing was refused.
                    Toast.makeText(USBThermalPrint.this, "Please connect with thermal printer", Toast.LENGTH_SHORT).show();
                    Toast.makeText(USBThermalPrint.this, tvStatus.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Receives the printer library's status broadcasts while registered, between onStart and
     * onStop, and maps each code to label text. Unknown codes fall through to default and leave
     * the label unchanged.
     */
    private final BroadcastReceiver ReceiptPrinterMessageReceiver = new BroadcastReceiver()
    {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.logTrace("Printer Message Received");

            Bundle dataBundle = intent.getExtras(); // get the bundle that was sent

            // Bundle.getInt returns 0 when the key is absent, so a broadcast without this key
            // matches whichever constant, if any, equals 0.
            int printer_msg_type = dataBundle.getInt("RECEIPT_PRINTER_STATUS"); // the int with code printer message
            switch (printer_msg_type) {
                case UsbpConstants.RECEIPT_PRINTER_CONN_STATE_CONNECTED:
                    // This resource's text is shown here. Unless it reads exactly "Printer
                    // Connected", the print button refuses even though the printer is connected.
                    tvStatus.setText(R.string.printer_connected);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_CONN_STATE_NONE:
                    tvStatus.setText(R.string.printer_not_conn);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_CONN_STATE_LISTEN:
                    tvStatus.setText(R.string.ready_for_conn);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_ATTACHED:
                    tvStatus.setText("Printer Attached");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_DETATCHED:
                    tvStatus.setText("Printer Detached");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_REQUESTING_PERMISSION:
                    tvStatus.setText("Requesting Printer permission");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_PERMISSION_GRANTED:
                    tvStatus.setText("Printer Permission Granted; Ready");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_PERMISSION_REJECTED:
                    tvStatus.setText("Printer Permission Denied");
                    mPrinter.onActivityStart(); //re-attempt connection
                    break;
                case UsbpConstants.RECEIPT_PRINTER_CONN_STATE_CONNECTING:
                    tvStatus.setText(R.string.printer_connecting);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_NOT_FOUND:
                    tvStatus.setText("Status : Printer Not Found");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_NOT_CONNECTED:
                    tvStatus.setText("Status : Printer Not Connected");
                    break;
                case UsbpConstants.RECEIPT_PRINTER_NOTIFICATION_ERROR_MSG:
                    String s = dataBundle.getString("RECEIPT_PRINTER_MSG");
                    // Free text from the library replaces the label as it stands. When it equals
                    // "Printer Connected" or "Print Completed", printing is enabled.
                    tvStatus.setText(s);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_SAVED:
                    tvStatus.setText(R.string.printer_saved);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_CONN_DEVICE_NAME:
                    String usbDevice = dataBundle.getString("RECEIPT_PRINTER_NAME");
                    // The reported device name goes to savePrinterMac, which only updates the
                    // label.
                    savePrinterMac(usbDevice);
                    break;
                case UsbpConstants.RECEIPT_PRINTER_NOTIFICATION_MSG:
                    String p = dataBundle.getString("RECEIPT_PRINTER_MSG");
                    tvStatus.setText(p);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter =new IntentFilter();
        // Only broadcasts carrying this action reach ReceiptPrinterMessageReceiver.
        intentFilter.addAction("com.loopedlabs.receiptprintermessages");
        LocalBroadcastManager.getInstance(this).registerReceiver(ReceiptPrinterMessageReceiver, intentFilter);
        // The receiver is registered before the printer is started, so any status broadcast sent
        // once it starts finds a listener.
        mPrinter.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            // Paired with the registration in onStart, so status changes are not applied to the
            // label while the screen is stopped. Any exception is logged instead of thrown.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(ReceiptPrinterMessageReceiver);
        }catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then MenuPage is started, so leaving with Back always
        // shows the menu whatever screen opened this one.
        super.onBackPressed();
        Intent intent = new Intent(this, MenuPage.class);

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        DebugLog.logTrace("onDestroy");
        super.onDestroy();
        // The printer library is released after super.onDestroy. onStop has already removed the
        // receiver by this point.
        mPrinter.onActivityDestroy();
    }

    /**
     * Nothing is stored here; only the label changes. A name longer than 4 characters shows
     * "Preferred Printer saved", and 4 characters or fewer shows "Preferred Printer cleared".
     */
    private void savePrinterMac(String name) {
        if (name.length() > 4){
            tvStatus.setText("Preferred Printer saved");
        }
        else
            tvStatus.setText("Preferred Printer cleared");
    }

    /**
     * Renders each page of the PDF, rotates it 90 degrees and crops white borders. The bitmap
     * variable is overwritten on each pass, so the result is the last page's bitmap, which for a
     * one-page report is its only page. On any exception the method returns the value held when
     * the failure happened.
     */
    private Bitmap pdfToBitmap(File pdfFile) {

        Bitmap bitmap = null;
        ParcelFileDescriptor fileDescriptor = null;
        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;

        try {
            // The file is opened read-only, and the descriptor is closed in finally on every path.
            fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                page = renderer.openPage(i);

                // The page is rendered at the printer's 203 dots an inch, 2.823529412 dots a point,
                // whatever the screen's density: a 595 x 842 point page gives (int)(595 *
                // 2.823529412) = 1680 by (int)(842 * 2.823529412) = 2377 pixels, about 16 MB.
                int widthPixels = (int) (page.getWidth() * 2.823529412);
                int heightPixels = (int) (page.getHeight() * 2.823529412);

                // A fresh ARGB_8888 bitmap uses 4 bytes per pixel.
                Bitmap pageBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
                Log.i("ContentValues", "pdfToBitmap::: " + widthPixels + "---" + heightPixels);
                // A null clip and null transform render the whole page scaled to fill the bitmap.
                page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Rotating by 90 degrees swaps width and height. For example, 1680 x 2377 becomes
                // 2377 x 1680.
                bitmap = Bitmap.createBitmap(pageBitmap, 0, 0, pageBitmap.getWidth(), pageBitmap.getHeight(), matrix, true);
                // If trimVerticalBorders returns null, the next trim call throws on the null
                // bitmap. The catch logs it and the method returns null.
                bitmap = trimVerticalBorders(bitmap);
                bitmap = trimHorizontalBorders(bitmap);

                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage.
                page.close();
                // Clearing the reference keeps finally from closing this page a second time. The
                // same is done for renderer below.
                page = null;
            }
            renderer.close();
            renderer = null;

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ContentValues", "pdfToBitmap: " + e);
        } finally {
            // Reached with a non-null page or renderer only when an exception cut the loop short,
            // so every open resource is closed exactly once.
            if (page != null) {
                page.close();
            }
            if (renderer != null) {
                renderer.close();
            }
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /** Crops fully white rows off the top and bottom of the bitmap. */
    public static Bitmap trimVerticalBorders(Bitmap bitmap) {

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int top = 0;
        int bottom = h;
        int[] currentRowPixels = new int[w];
        int[] blankRow = new int[w];
        // 0xFFFFFFFF is opaque white in ARGB. A row counts as blank only if every pixel has
        // exactly this value, so any other value, even a near-white one, ends the scan.
        Arrays.fill(blankRow, 0xFFFFFFFF);


        // get top row of pixels
        for (int y = top; y < h; y++) {
            bitmap.getPixels(currentRowPixels, 0, w, 0, y, w, 1);
            // The first non-blank row from the top becomes top. If every row is blank, top stays
            // 0.
            if (!Arrays.equals(blankRow, currentRowPixels)) {
                top = y;
                break;
            }
        }
        // get bottom row of pixels
        for (int y1 = bottom - 1; y1 > top; y1--) {
            // The scan from the bottom stops above top. If it finds nothing, bottom keeps its
            // start value h.
            bitmap.getPixels(currentRowPixels, 0, w, 0, y1, w, 1);
            if (!Arrays.equals(blankRow, currentRowPixels)) {
                bottom = y1;
                break;
            }
        }

        // Example: in a 2377-row bitmap with content in rows 100 to 2000, top = 100 and bottom =
        // 2000, so height = 2000 - 100 + 1 = 1901. For an all-white bitmap, top stays 0 and bottom
        // stays h, so height = h + 1 and the check below returns null.
        int height = bottom - top + 1;
        Log.i("ContentValues", "w : " + w + ", h : " + h + ", new height : " + height + " top : " + top + ", bottom : " + bottom);
        if (height > h || height <= 0) {
            Log.i("ContentValues", "returning null h : " + height + ", height : " + h);
            return null;
        }
        // Copies rows top through bottom at full width.
        Bitmap trimmedImage = Bitmap.createBitmap(bitmap, 0, top, w, height);

        return trimmedImage;
    }


    /** Crops fully white columns off the left and right of the bitmap. */
    public static Bitmap trimHorizontalBorders(Bitmap bitmap) {

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int left = 0;
        int right = w;
        int[] currentRowPixels = new int[h];
        int[] blankRow = new int[h];
        // Same rule as trimVerticalBorders: only exact opaque white counts as blank. Here the
        // arrays hold one column of h pixels despite their names.
        Arrays.fill(blankRow, 0xFFFFFFFF);


        // get left column of pixels
        for (int x = left; x < w; x++) {
            // A stride of 1 with a region 1 pixel wide and h pixels tall reads column x top to
            // bottom into the array.
            bitmap.getPixels(currentRowPixels, 0, 1, x, 0, 1, h);
            if (!Arrays.equals(blankRow, currentRowPixels)) {
                left = x;
                break;
            }
        }
        // get right column of pixels
        for (int x1 = right - 1; x1 > left; x1--) {
            bitmap.getPixels(currentRowPixels, 0, 1, x1, 0, 1, h);
            if (!Arrays.equals(blankRow, currentRowPixels)) {
                right = x1;
                break;
            }
        }

        // Example: in a 2377-column bitmap with content in columns 50 to 1600, width = 1600 - 50 +
        // 1 = 1551. An all-white bitmap gives w + 1 and is rejected as null.
        int width = right - left + 1;
        Log.i("ContentValues", "w : " + w + ", new w : " + width + ", h : " + h + ", left : " + left + ", right : " + right);
        if (width <= 0 || width > w) {
            Log.i("ContentValues", "returning null w : " + width + ", width : " + w);
            return null;
        }
        // Copies columns left through right at full height.
        Bitmap trimmedImage = Bitmap.createBitmap(bitmap, left, 0, width, h);

        return trimmedImage;
    }

    /**
     * One print job: the UI is locked in onPreExecute, the printer is driven in doInBackground,
     * and the UI is unlocked in onPostExecute.
     */
    private class AsyncPrint extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With the button disabled and the dialog not cancelable, a second job cannot start
            // while this one runs.
            btnPrint.setEnabled(false);
            pdWorkInProgress.setIndeterminate(true);
            pdWorkInProgress.setMessage("Printing ...");
            pdWorkInProgress.setCancelable(false);
            pdWorkInProgress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Printer setup, PDF rendering and sending all run on the background thread, so none
            // of them blocks the UI.
            mPrinter.setPrinterWidth(PrinterWidth.PRINT_WIDTH_72MM);
            mPrinter.resetPrinter();
            // PDFGeneration.PDF_Name is read again at this point, not the New_Report_Name captured
            // in onCreate.
            Bitmap bmp = pdfToBitmap(new File(PDFGeneration.PDF_Name));
            Log.i("TAG", "doInBackground:****** " + bmp);
            // bmp is null when rendering failed or a trim found no content; it is passed on
            // unchanged.
            mPrinter.printGrayScaleImage(bmp, 1);
            mPrinter.printLineFeed();
            mPrinter.printLineFeed();
            try {
                // This sleep runs after the print calls have returned. It keeps the dialog up and
                // the button disabled for another 3 seconds.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            btnPrint.setEnabled(true);
            // Cancelling also dismisses the dialog. onPostExecute runs on the UI thread, so
            // touching the button and dialog here is allowed.
            pdWorkInProgress.cancel();
        }
    }
}
