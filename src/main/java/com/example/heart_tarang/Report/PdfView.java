/*
 * Shows the latest generated ECG report PDF, adds it to the patient's five-slot report history and
 * stores a text summary of its measurements beside the previous one. onCreate reads static state
 * set elsewhere (PDF_Name, the patient's name, dob-or-age and gender, PrintingStatus), updates the
 * database, renders the pages into a RecyclerView and starts a loop that mirrors the device
 * battery level. Buttons and menu items print, share, compare summaries, or start PDFGeneration
 * again for thermal output or a new gain and grid. runFlag and battery_ThreadFlag keep that loop
 * running and are cleared when the screen is left through most of these routes.
 */
package com.example.heart_tarang.Report;

import static com.example.heart_tarang.Report.ECGReportDataCollection.PrintingStatus;
import static com.example.heart_tarang.Report.PDFGeneration.PDF_Name;
import static com.example.heart_tarang.Report.PDFGeneration.unfiltered_filename;
import static com.example.heart_tarang.Report.PatientDetails.Gender;
import static com.example.heart_tarang.Report.PatientDetails.Patient_dob_or_age_Text;
import static com.example.heart_tarang.Report.PatientDetails.Patient_name_Text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.activity.PdfPagerAdapter;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class PdfView extends Activity {
    /**
     * Built at field initialisation with this activity as context. onCreate uses it for every
     * report-path and summary write, while the reads and the other methods open their own
     * DBAdapter.
     */
    DBAdapter dbAdapter1 = new DBAdapter(PdfView.this);
    /**
     * Set in onCreate only when the report file exists and opens without error, so it and
     * fileDescriptor can stay null. onDestroy closes the renderer before the descriptor it reads
     * from.
     */
    private PdfRenderer pdfRenderer;
    Button pdfA4, pdfThermal, compareECGParameter;
    private ParcelFileDescriptor fileDescriptor;
    private PdfPagerAdapter adapter;
    ImageView edit_gain_grid;
    TextView edit_gain_grid_text;
    /**
     * Every patient row from the database, loaded in onCreate and scanned by name to find the
     * report history and the stored summary.
     */
    ArrayList<Patient> Patient;
    /**
     * The five history slots read from the matched patient, in slot order 0 to 4. Nulls become
     * empty strings before use, so an empty string marks a free slot in the shift logic in
     * onCreate.
     */
    String Report_Path, Report_Path_1, Report_Path_2, Report_Path_3, Report_Path_4;
    /**
     * Copied from PDFGeneration.PDF_Name when the screen is created; it is the file this screen
     * renders, records, prints and shares.
     */
    public String New_Report_Name;
    /**
     * Public static one-off grid and gain choices. editfunc fills them when the default box is
     * unchecked, and onCreate clears them, so such a choice lasts only until this screen is
     * created again.
     */
    public static String editPdfGridLocal = "", editPdfGainLocal = "";
    /**
     * Patient_Setting1 and Old_ECG_Parameter both hold the summary stored for the patient before
     * onCreate overwrites it; New_ECG_Parameter holds the summary built from the current PDF. The
     * comparison dialog reads the last two.
     */
    String Patient_Setting1,Old_ECG_Parameter, New_ECG_Parameter;
    LinearLayout Battery_Report_Layout;
    /**
     * runFlag keeps the polling loop in feedMultiple_battery alive and battery_ThreadFlag gates
     * each UI update. Both are volatile because the UI thread clears them while the background
     * thread reads them; the thermal button, the edit dialog, back and onDestroy set both to
     * false.
     */
    public volatile Boolean runFlag = false;
    public volatile Boolean battery_ThreadFlag = false;
    TextView battery_report;
    /**
     * The current polling thread; feedMultiple_battery interrupts any earlier one before it starts
     * a new one.
     */
    private Thread battery_thread;

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the action-bar title with the logo. This needs a theme with an action bar,
        // because getActionBar() is used without a null check.
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.pdf_view);
        RecyclerView recyclerView = findViewById(R.id.pdfReportRecyclerView);
        edit_gain_grid_text=findViewById(R.id.edit_gain_grid_text);
        edit_gain_grid=findViewById(R.id.edit_gain_grid);
        // Clearing the static overrides on every creation means a one-off grid or gain choice from
        // editfunc does not carry into a later visit.
        editPdfGridLocal="";
        editPdfGainLocal="";
        // Both flags must be true before feedMultiple_battery runs at the end of onCreate, or the
        // loop would exit at once and no battery level would show.
        runFlag = true;
        battery_ThreadFlag = true;
        battery_report=findViewById(R.id.battery_report);
        Battery_Report_Layout=findViewById(R.id.Battery_Report_Layout);
        New_Report_Name=PDFGeneration.PDF_Name;
        pdfA4 = findViewById(R.id.pdfA4);
        pdfThermal = findViewById(R.id.pdfThermal);
        compareECGParameter = findViewById(R.id.compareECGParameter);

        // Hands the existing PDF to the system print service unchanged: onLayout only names the
        // document, and onWrite copies the file's bytes into the destination the framework
        // supplies.
        pdfA4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintDocumentAdapter pda = new PrintDocumentAdapter() {
                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            // The file is opened when the framework asks for output, not when the
                            // button is pressed, so it reads whatever is on disk at that moment.
                            input = new FileInputStream(New_Report_Name);
                            output = new FileOutputStream(destination.getFileDescriptor());
                            // Copies in 1024-byte chunks until read returns -1 at end of file. For
                            // example, a 2500-byte report goes across as 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }
                            // The whole file is written whatever page ranges were requested, so
                            // ALL_PAGES is reported back.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                            callback.onWriteFailed(ee.getMessage());
                        } catch (Exception ee) {
                            callback.onWriteFailed(ee.getMessage());
                        } finally {
                            // Closes both streams whether or not the copy succeeded. A close error
                            // is only logged, since the callback has already been told the
                            // outcome.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                        // A cancelled layout is reported and nothing more is done, so no document
                        // info reaches the framework for that pass.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        // The print document is named after the patient name text plus .pdf.
                        // Passing true to onLayoutFinished tells the framework the layout changed,
                        // so it goes on to request the content through onWrite.
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(Patient_name_Text
                                + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                        callback.onLayoutFinished(pdi, true);
                    }
                };
                // The job is submitted with null attributes, so the print dialog starts from its
                // own defaults.
                PrintManager printManager = (PrintManager) PdfView.this.getSystemService(Context.PRINT_SERVICE);
                String jobName = R.string.app_name + " Document";
                printManager.print(jobName, pda, null);
            }
        });

        pdfThermal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Marks the next run as thermal; when onCreate later finds this static value it
                // sends PDF_Name straight to the print service. Both flags are cleared before
                // PDFGeneration starts so the battery loop stops.
                PrintingStatus = "thermal";
                Intent intent = new Intent(PdfView.this, com.example.heart_tarang.Report.PDFGeneration.class);
                battery_ThreadFlag = false;
                runFlag = false;
                startActivity(intent);
            }
        });
        // The compare button opens a table of the previous and current summaries. After the PDF is
        // read below, it is hidden when no earlier summary was stored and shown otherwise.
        compareECGParameter.setOnClickListener(v-> showEcgComparisonDialog());
        String screenSelectionMode="";
        // The lead mode comes from the last row of the default details. With no rows it stays
        // empty, and neither branch below changes the thermal button.
        List<DefaultDetails> DefaultDetailsList = new DBAdapter(this).getAllDefaultDetails();

        for (DefaultDetails defaultDetails : DefaultDetailsList) {
            screenSelectionMode=  defaultDetails.getDefaultLeadSelection();
        }
        // The thermal button is offered in 12-lead mode and hidden in 3- and 6-lead modes; any
        // other value leaves the layout's own visibility.
        if (screenSelectionMode.equals("lead_12")) {
            pdfThermal.setVisibility(View.VISIBLE);
        } else if (screenSelectionMode.equals("lead_3") || screenSelectionMode.equals("lead_6")) {
            pdfThermal.setVisibility(View.GONE);
        }
        edit_gain_grid.setOnClickListener(v -> editfunc());
        edit_gain_grid_text.setOnClickListener(v -> editfunc());
        // The lookup below matches against the static patient name, which must be set before this
        // screen starts.
        Patient = new DBAdapter(this).getAllPatient();
        // Patients are matched by name only. If several rows share the name, the last one wins. If
        // none matches, the setting fields stay null and the path fields are treated as empty.
        for (Patient p : Patient) {
            String exist_patient = p.getPatientName();
            if (Patient_name_Text.equals(exist_patient)) {
                Report_Path=p.getPatientPreviousReport();
                Report_Path_1=p.getPatientPreviousReport1();
                Report_Path_2=p.getPatientPreviousReport2();
                Report_Path_3=p.getPatientPreviousReport3();
                Report_Path_4=p.getPatientPreviousReport4();
                Patient_Setting1=p.getPatientSetting1();
                Old_ECG_Parameter=p.getPatientSetting1();
            }
        }
        // Normalising to empty strings lets each slot test below call equals without a null check.
        if (Report_Path == null) Report_Path = "";
        if (Report_Path_1 == null) Report_Path_1 = "";
        if (Report_Path_2 == null) Report_Path_2 = "";
        if (Report_Path_3 == null) Report_Path_3 = "";
        if (Report_Path_4 == null) Report_Path_4 = "";
            // This File is reused later for text extraction and for the exists check around the
            // summary write.
            File file = new File(New_Report_Name);
        // History changes only for a report file that exists and is not already in any slot, so
        // reopening the same report leaves the slots as they are.
        if (file.exists()) {
            if ( !New_Report_Name.equals(Report_Path) && !New_Report_Name.equals(Report_Path_1)
                    && !New_Report_Name.equals(Report_Path_2) && !New_Report_Name.equals(Report_Path_3)
                    && !New_Report_Name.equals(Report_Path_4)) {
                // Each branch writes the non-empty earlier paths back in their old order, then the
                // new path in the next slot. When the first slot is empty, writing starts at slot
                // 0. When it is filled, it keeps its value and writes start at slot 1 or beyond.
                // For example, with only Report_Path_1 = b and Report_Path_4 = e, this writes b to
                // slot 0, e to slot 1 and the new path to slot 2.
                if (Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    // The second argument, name, dob-or-age and gender joined with slashes, is the
                    // same key in every call and picks the patient row to update. With all slots
                    // empty, the new report goes to slot 0.
                    dbAdapter1.change_Report_path(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    // Only slot 4 is filled: its path moves to slot 0 and the new report takes
                    // slot 1.
                    dbAdapter1.change_Report_path(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_1(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_1(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_1(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_1(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    // With only slot 0 filled, it keeps its value and the new report takes slot 1.
                    dbAdapter1.change_Report_path_1(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_2(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_2(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                && Report_Path_2.equals("") && !Report_Path_3.equals("")
                && !Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);

                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_3(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    dbAdapter1.change_Report_path_3(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && Report_Path_4.equals("")){

                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Report_Path.equals("") && !Report_Path_1.equals("")
                        && !Report_Path_2.equals("") && !Report_Path_3.equals("")
                        && !Report_Path_4.equals("")){
                    // All five slots full: each path moves up one slot, the new report takes slot
                    // 4 and slot 0's path drops out. For example a, b, c, d, e becomes b, c, d, e,
                    // new. Report_Path still holds the old slot 0 value here, so that is the file
                    // deleted from storage; this is the only branch that deletes a file.
                    dbAdapter1.change_Report_path(Report_Path_1, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_1(Report_Path_2, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_2(Report_Path_3, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_3(Report_Path_4, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    dbAdapter1.change_Report_path_4(New_Report_Name, Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                    File file1 = new File(Report_Path);
                    if (file1.exists()) {
                        file1.delete();
                    }
                }
            }
            
        }
        Log.i("TAG", "onCreate::New_Report_Name:: " + New_Report_Name);

        // Pages are rendered only when the file exists; otherwise the list gets no adapter and
        // shows nothing.
        File vFilName = new File(New_Report_Name);
        if (vFilName.exists()) {
            try {
                fileDescriptor = ParcelFileDescriptor.open(vFilName, ParcelFileDescriptor.MODE_READ_ONLY);
                // This is the PdfRenderer we use to render the PDF.
                pdfRenderer = new PdfRenderer(fileDescriptor);
                // The adapter receives the renderer, which stays open until onDestroy closes it.
                adapter = new PdfPagerAdapter(pdfRenderer);
                recyclerView.setLayoutManager(new LinearLayoutManager(PdfView.this));
                recyclerView.setAdapter(adapter);
            } catch (IOException e) {
                // An open or render failure is only logged, leaving pdfRenderer, and possibly
                // fileDescriptor, null; onDestroy checks both.
                e.printStackTrace();
            }
        }



        // Inisialisasi PDFBoxResourceLoader (WAJIB untuk Android)
        PDFBoxResourceLoader.init(getApplicationContext());

        // Load the PDF file

        try {
            // Loads the same report again with PDFBox to read its text. A missing or unreadable
            // file throws an IOException, which skips every summary step below.
            PDDocument document = PDDocument.load(file);

            // Ekstrak teks
            PDFTextStripper stripper = new PDFTextStripper();
            String text = stripper.getText(document);
            // The document is closed as soon as the text is taken; everything after works on the
            // extracted string.
            document.close();

            // Regex untuk ambil nilai berdasarkan label
            String autodiag = extractValue(text, "AUTODIAG:\\s*(.*)");
            // Each pattern captures group 1 after its label. Patterns ending in (.*) take the rest
            // of that line, because . does not match a line break; those ending in \d+ take only
            // leading digits, so HR(bpm): 72 bpm gives 72. A label missing from the text gives an
            // empty string.
            String axis = extractValue(text, "Cardiac Axis\\s*(.*)");
            String hr = extractValue(text, "HR\\(bpm\\):\\s*(\\d+)");
            String pr = extractValue(text, "PR int \\(ms\\):\\s*(.*)");
            String p = extractValue(text, "P dur\\(ms\\):\\s*(.*)");
            String qrs = extractValue(text, "QRS dur \\(ms\\):\\s*(\\d+)");
            String rr = extractValue(text, "R-R\\(ms\\):\\s*(\\d+)");
            // QT/QTc needs two digit runs joined by a slash, for example 380/410; text in any
            // other form gives an empty value.
            String qtqtc = extractValue(text, "QT/QTc:\\s*(\\d+/\\d+)");

            // The report path becomes the Report line, which the comparison dialog turns into an
            // open-report button.
            String report = String.valueOf(file);

            // Ambil PDATE TIME dari teks (format: dd-MM-yyyy hh:mm:ss)
            String pdateTime = extractValue(text, "\\b(\\d{2}[-/]\\d{2}[-/]\\d{4}\\s+\\d{2}:\\d{2}:\\d{2})\\b");
            // Both parts stay --- unless a match holding a space splits into exactly two pieces.
            // No match gives an empty string, which has no space, so it also leaves both at ---.
            String pdate = "---", ptime = "---";

            if (!pdateTime.equals("---") && pdateTime.contains(" ")) {
                String[] parts = pdateTime.split("\\s+");
                if (parts.length == 2) {
                    pdate = parts[0];
                    ptime = parts[1];
                }
            }

            // Format hasil akhir (ditambah pdate & ptime di bagian paling atas)
            StringBuilder result = new StringBuilder();
            // Each line is Label: value. showEcgComparisonDialog splits lines at the first colon,
            // so a label must not contain a colon while values such as the time or a path may. For
            // example Time: 10:15:30 gives the key Time and the value 10:15:30.
            result.append("Date: ").append(pdate).append("\n");
            result.append("Time: ").append(ptime).append("\n");
            result.append("AUTODIAG: ").append(autodiag).append("\n");
            result.append("HR (bpm): ").append(hr).append("\n");
            result.append("PR Int (ms): ").append(pr).append("\n");
            result.append("P Dur (ms): ").append(p).append("\n");
            result.append("QRS Dur (ms): ").append(qrs).append("\n");
            result.append("R-R (ms): ").append(rr).append("\n");
            result.append("QT/QTc: ").append(qtqtc).append("\n");
            result.append("Report: ").append(report);

            String finalReport = result.toString();

// 🔹 Print hasil ke Logcat
            Log.i("ECG_REPORT", finalReport);
            // Kept for the comparison dialog; Old_ECG_Parameter still holds the value read from
            // the database before the write below.
            New_ECG_Parameter=finalReport;

            // Both branches store the new summary as the patient's setting. They differ only in
            // the compare button, which is hidden when no earlier summary existed and shown when
            // one did.
            if (file.exists()) {
                if (Patient_Setting1.equals("")){
                    compareECGParameter.setVisibility(View.GONE);

                    dbAdapter1.change_Patient_Setting1(finalReport,Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }else if (!Patient_Setting1.equals("")){
                    compareECGParameter.setVisibility(View.VISIBLE);
                    dbAdapter1.change_Patient_Setting1(finalReport,Patient_name_Text+"/"+Patient_dob_or_age_Text+"/"+ Gender);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("PDF_ERROR", String.valueOf(e));
        }

        // Starts the battery loop; the flags set near the top of onCreate are what keep it
        // running.
        feedMultiple_battery();


        // When PrintingStatus is thermal, the PDF named by PDF_Name is sent to the print service
        // as soon as the screen is created, without a button press.
        if (PrintingStatus.equals("thermal")) {
            PrintDocumentAdapter pda = new PrintDocumentAdapter() {
                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        // Reads PDF_Name at write time, the same static that New_Report_Name was
                        // copied from.
                        input = new FileInputStream(PDF_Name);
                        output = new FileOutputStream(destination.getFileDescriptor());
                        byte[] buf = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (FileNotFoundException ee) {
                        callback.onWriteFailed(ee.getMessage());
                    } catch (Exception ee) {
                        callback.onWriteFailed(ee.getMessage());
                    } finally {
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }
                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(Patient_name_Text
                            + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                    callback.onLayoutFinished(pdi, true);
                }
            };
            // Same job submission as the A4 button, through this activity's print service.
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            String jobName = R.string.app_name + " Document";
            printManager.print(jobName, pda, null);
        } else if (PrintingStatus.equals("a4")) {
        }

    }
    /**
     * Returns the first match's group 1, trimmed, or an empty string when nothing matches. Each
     * pattern passed in must contain a capturing group, since group(1) is read without a check.
     * The pattern is compiled anew on every call.
     */
    private String extractValue(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        return "";
    }

    /**
     * Shows a dialog for grid and gain, preselected from the stored defaults. Applying it either
     * saves the choice as the new default or keeps it in the static one-off fields, then clears
     * the polling flags and starts PDFGeneration.
     */
    public void editfunc() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The activity's content view serves only as the layout parent for inflation; false keeps
        // the dialog view from being attached to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_pdf_defaultselection, viewGroup, false);
        builder.setView(dialogView);
        Button edit_current_pdf_report = (Button) dialogView.findViewById(R.id.edit_current_pdf_report);
        RadioButton edit_pdf_grid_on = (RadioButton) dialogView.findViewById(R.id.edit_pdf_grid_on);
        RadioButton edit_pdf_grid_off = (RadioButton) dialogView.findViewById(R.id.edit_pdf_grid_off);
        RadioButton edit_pdf_gain2 = dialogView.findViewById(R.id.edit_pdf_gain2);
        RadioButton edit_pdf_gain5 = dialogView.findViewById(R.id.edit_pdf_gain5);
        RadioButton edit_pdf_gain10 = dialogView.findViewById(R.id.edit_pdf_gain10);
        RadioButton edit_pdf_gain20 = dialogView.findViewById(R.id.edit_pdf_gain20);
        CheckBox edit_pdf_default_setting = (CheckBox) dialogView.findViewById(R.id.edit_pdf_default_setting);

        List<DefaultDetails> DefaultDetailsList = new DBAdapter(PdfView.this).getAllDefaultDetails();

        // Each default row is applied in turn, so later rows' values are set after earlier ones.
        // Stored values other than on or off for the grid and 2.5, 5, 10 or 20 for the gain check
        // nothing.
        for (DefaultDetails defaultDetails : DefaultDetailsList) {
            final String DEFAULT_GRID = defaultDetails.getDefaultGrid();
            final String DEFAULT_GAIN = defaultDetails.getDefaultGain();

            if (DEFAULT_GRID.equals("on")) {
                edit_pdf_grid_on.setChecked(true);

            } else if (DEFAULT_GRID.equals("off")) {
                edit_pdf_grid_off.setChecked(true);

            }

            if (DEFAULT_GAIN.equals("2.5")) {
                edit_pdf_gain2.setChecked(true);
            } else if (DEFAULT_GAIN.equals("5")) {
                edit_pdf_gain5.setChecked(true);
            } else if (DEFAULT_GAIN.equals("10")) {
                edit_pdf_gain10.setChecked(true);
            } else if (DEFAULT_GAIN.equals("20")) {
                edit_pdf_gain20.setChecked(true);
            }
        }

        // Creating and displaying the dialog
        final AlertDialog dialog = builder.create();
        // The dialog is shown before the apply listener is attached. The listener does not dismiss
        // on a failed check, so the dialog stays open for another try.
        dialog.show();
        edit_current_pdf_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //grid setvalue
                if (edit_pdf_grid_on.isChecked() || edit_pdf_grid_off.isChecked()) {
                } else {
                    // A missing grid or gain choice shows a toast and returns with nothing deleted
                    // or saved.
                    Toast.makeText(getApplicationContext(), "Please select enable or disable gridlines", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((edit_pdf_gain2.isChecked() || edit_pdf_gain5.isChecked() || edit_pdf_gain10.isChecked() || edit_pdf_gain20.isChecked())) {
                } else {
                    Toast.makeText(PdfView.this, "Please select the gain setting", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Deletes the two data files named by unfiltered_filename and
                // Service_data.filename1, if present, before the new choice is saved and
                // PDFGeneration starts.
                final File file_ecg = new File("/storage/emulated/0/Documents/.Heart_Tarang/" + unfiltered_filename);
                final File file_spo = new File("/storage/emulated/0/Documents/.Heart_Tarang/" + Service_data.filename1);

                if (file_ecg.exists()){
                    file_ecg.delete();
                }
                if (file_spo.exists()){
                    file_spo.delete();
                }

                final String selectedGrid;
                // The first checked option in this order wins; after the checks above, one grid
                // value and one gain value are always found.
                if (edit_pdf_grid_on.isChecked()) {
                    selectedGrid = "on";
                } else if (edit_pdf_grid_off.isChecked()) {
                    selectedGrid = "off";
                } else {
                    selectedGrid = "";
                }


                final String selectedGain;
                if (edit_pdf_gain2.isChecked()) {
                    selectedGain = "2.5";
                } else if (edit_pdf_gain5.isChecked()) {
                    selectedGain = "5";
                } else if (edit_pdf_gain10.isChecked()) {
                    selectedGain = "10";
                } else if (edit_pdf_gain20.isChecked()) {
                    selectedGain = "20";
                } else {
                    selectedGain = "";
                }

                // With the default box checked, the choice goes to EditGridGain along with the
                // hospital name from the last default row, and the static one-off fields keep
                // their current values; otherwise only the static fields change.
                if (edit_pdf_default_setting.isChecked()) {
                    List<DefaultDetails> DefaultDetailsList = new DBAdapter(PdfView.this).getAllDefaultDetails();
                    String Default_Hospital_Name = "";

                    for (DefaultDetails defaultDetails : DefaultDetailsList) {
                        Default_Hospital_Name = defaultDetails.getDefaultHospitalname();
                    }
                    DBAdapter dbAdapter = new DBAdapter(PdfView.this);
                    dbAdapter.EditGridGain(selectedGrid, selectedGain, Default_Hospital_Name);
                    dialog.dismiss();
                } else {
                    editPdfGridLocal = selectedGrid;
                    editPdfGainLocal = selectedGain;
                    dialog.dismiss();
                }
                // Flags are cleared before PDFGeneration starts so the battery loop ends; this
                // activity is not finished here.
                Intent intent = new Intent(PdfView.this, com.example.heart_tarang.Report.PDFGeneration.class);
                battery_ThreadFlag = false;
                runFlag = false;
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; the flags are cleared afterwards and the
        // menu screen is started explicitly.
        super.onBackPressed();
        runFlag = false;
        battery_ThreadFlag = false;
        Intent intent = new Intent(this, MenuPage.class);
        startActivity(intent);

    }

    private void feedMultiple_battery() {
        // An earlier thread is interrupted before a new one is made, as this method runs once for
        // every onCreate.
        if (battery_thread != null) {
            battery_thread.interrupt();
        }

        final Runnable runnable_battery = new Runnable() {
            // Touches views, so the loop below posts it to the UI thread. It checks the flag and
            // the connection again because either can change between posting and running.
            public void run() {
                try {
                    // A null connection state or battery value throws NullPointerException, which
                    // is ignored and leaves the panel as it was.
                    if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        // An empty battery value hides the panel and clears both flags, which ends
                        // the loop after its current pass; any other value is shown as it is, for
                        // example 80%.
                        if (Service_data.Device_Battery_Value.equals("")) {

                            Battery_Report_Layout.setVisibility(View.GONE);
                            battery_ThreadFlag = false;
                            runFlag = false;
                        } else {
                            Battery_Report_Layout.setVisibility(View.VISIBLE);
                            battery_report.setText(Service_data.Device_Battery_Value);
                        }
                    }
                } catch (NullPointerException ignored) {
                }
            }
        };

        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops with a 1 ms sleep while runFlag is true, posting the update only while
                // battery_ThreadFlag is set and the device is not disconnected; a null state is
                // caught and the loop continues.
                while (runFlag) {
                    try {
                        if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            // runOnUiThread queues the update on the UI thread, since this loop
                            // runs on a background thread.
                            runOnUiThread(runnable_battery);
                        }

                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } catch (NullPointerException ignored) {
                    }
                }
            }
        });
        battery_thread.start();
    }

    //For menu buttons
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_print, menu);
        // The print item is hidden and share shown, so printing from this screen goes through the
        // A4 button.
        menu.findItem(R.id.menu_print).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any selection is treated as handled, including ids not
        // tested here.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_print) {
                // Same print flow as the A4 button: the file named by New_Report_Name is copied
                // unchanged to the print destination.
                PrintDocumentAdapter pda = new PrintDocumentAdapter() {
                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            input = new FileInputStream(New_Report_Name);
                            output = new FileOutputStream(destination.getFileDescriptor());
                            byte[] buf = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                            callback.onWriteFailed(ee.getMessage());
                        } catch (Exception ee) {
                            callback.onWriteFailed(ee.getMessage());
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(Patient_name_Text
                                + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                        callback.onLayoutFinished(pdi, true);
                    }
                };
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                String jobName = R.string.app_name + " Document";
                printManager.print(jobName, pda, null);
        } else if (itemId == R.id.menu_share) {
                // Installs a VM policy built with no options, replacing the process's current
                // StrictMode VM policy before the file is shared.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                ArrayList<Uri> files = new ArrayList<>();
                File file = new File(New_Report_Name);
                ArrayList<Uri> openFilesList = new ArrayList<>();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                // The file is exposed as a content URI through the provider whose authority is the
                // package name plus .provider; the file must lie in a path that provider is
                // configured for.
                openFilesList.add(FileProvider.getUriForFile(PdfView.this, getApplicationContext().getPackageName() + ".provider", file));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, openFilesList);
                startActivity(intent);
        }
        return true;
    }
    @Override
    @SuppressLint("WrongConstant")
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags ends the battery loop after its current pass, even when back or a
        // navigation button did not run first.
        runFlag = false;
        battery_ThreadFlag = false;
        try {
            // The renderer is closed before the descriptor it was created on; either can be null
            // if opening failed or the file was missing.
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-column table from Old_ECG_Parameter and New_ECG_Parameter, one row per label.
     * onCreate shows the compare button after reading a non-empty Patient_Setting1, which is the
     * same text as Old_ECG_Parameter.
     */
    private void showEcgComparisonDialog() {
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.dialog_ecg_comparison, null);
        TableLayout table = view.findViewById(R.id.ecgCompareTable);

        String textA=Old_ECG_Parameter;
        String textB=New_ECG_Parameter;
        Map<String, String> dataA = new LinkedHashMap<>();
        Map<String, String> dataB = new LinkedHashMap<>();

        // Lines without a colon are skipped. A repeated label overwrites its value but keeps its
        // first position, since LinkedHashMap keeps insertion order when a key is put again.
        String[] lineAParts = textA.split("\n");
        for (String line : lineAParts) {
            if (line.contains(":")) {
                String[] parts = line.split(":", 2);
                dataA.put(parts[0].trim(), parts[1].trim());
            }
        }

        String[] lineBParts = textB.split("\n");
        for (String line : lineBParts) {
            if (line.contains(":")) {
                String[] parts = line.split(":", 2);
                dataB.put(parts[0].trim(), parts[1].trim());
            }
        }

        // Labels from the previous summary come first in their order, then labels found only in
        // the current one, so a label new to the current format is listed last.
        Set<String> combinedKeys = new LinkedHashSet<>();
        combinedKeys.addAll(dataA.keySet());
        combinedKeys.addAll(dataB.keySet());

        // The header row is added first so it stays above every parameter row.
        TableRow headerRow = new TableRow(this);
        headerRow.setBackgroundColor(Color.parseColor("#E0E0E0"));
        String th1 = "Previous ECG Parameter";
        String th2 = "Current ECG Parameter";
        for (String text : new String[]{th1, th2}) {
            TextView tv = new TextView(this);
            tv.setText(text);
            tv.setPadding(8, 8, 8, 8);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(null, Typeface.BOLD); // Makes header text bold
            headerRow.addView(tv);
        }
        table.addView(headerRow);

        // Each label gets one row: the previous value on the left, the current on the right, and
        // --- where a side lacks that label. For example, a previous HR (bpm) of 72 with no
        // current one gives HR (bpm): 72 and HR (bpm): ---.
        for (String key : combinedKeys) {
            TableRow row = new TableRow(this);
            row.setBackgroundColor(Color.parseColor("#FAFAFA"));

            // The Report row shows buttons instead of text; each opens the path stored under
            // Report in its own summary.
            if (key.equals("Report")){
                Button btnOpen = new Button(this);
                btnOpen.setText("View Previous Report");
                btnOpen.setTextColor(Color.WHITE);
                btnOpen.setBackgroundColor(Color.parseColor("#1565C0"));
                btnOpen.setPadding(16, 8, 16, 8);
                btnOpen.setOnClickListener(v -> {
                    String pathA = dataA.get(key);
                    openPdfFile(pathA);
                });
                row.addView(btnOpen);
            }else {
                TextView tvA = new TextView(this);
                tvA.setText(key + ": " + dataA.getOrDefault(key, "---"));
                tvA.setPadding(8, 8, 8, 8);
                tvA.setTextColor(Color.parseColor("#1565C0"));
                row.addView(tvA);
            }
            if (key.equals("Report")){
                Button btnOpen = new Button(this);
                btnOpen.setText("View Current Report");
                btnOpen.setTextColor(Color.WHITE);
                btnOpen.setBackgroundColor(Color.parseColor("#2E7D32"));
                btnOpen.setPadding(16, 8, 16, 8);
                btnOpen.setOnClickListener(v -> {
                    String pathB = dataB.get(key);
                    openPdfFile(pathB);
                });
                row.addView(btnOpen);
            }else {
                TextView tvB = new TextView(this);
                tvB.setText(key + ": " + dataB.getOrDefault(key, "---"));
                tvB.setPadding(8, 8, 8, 8);
                tvB.setTextColor(Color.parseColor("#2E7D32"));
                row.addView(tvB);
            }


            table.addView(row);
            // A one-pixel grey line is added under each row.
            View divider = new View(this);
            divider.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
            table.addView(divider);
        }

        // Close has no listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton("Close", null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Widened to full width after show(); the height follows the content.
        Window window = dialog.getWindow(); // get Window from dialog
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    private void openPdfFile(String filePath) {
        // A null or empty path returns silently, while a path to a file not on disk shows a toast.
        if (filePath == null || filePath.isEmpty()) return;

        File file = new File(filePath);
        if (file.exists()) {
            // The viewer gets a content URI rather than a file path, and
            // FLAG_GRANT_READ_URI_PERMISSION below lets it read that URI.
            Uri uri = androidx.core.content.FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    file
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // When no app can show a PDF, a toast appears instead of the viewer.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No PDF viewer found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
        }
    }

}
