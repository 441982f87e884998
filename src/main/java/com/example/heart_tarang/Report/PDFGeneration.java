/*
 * Turns a finished ECG capture into a report PDF and sends the user on to viewing or printing it.
 * onCreate reads saved defaults from the local database into static fields, starts a battery-label
 * polling thread, then starts a worker thread. The worker writes the raw and per-lead samples,
 * each under a JSON header line, into text files and runs the embedded Python module "main", which
 * leaves a report.pdf. It then renames and copies that PDF under a patient, lead and timestamp
 * name. For A4 reports with a cloud subscription it uploads the PDF when online or records its
 * path for later sync when offline. An AsyncTask then opens the PDF viewer or the USB thermal
 * print screen. Boolean flags shared by both threads stop the loops and are cleared when the work
 * ends, the screen is destroyed or the user leaves.
 */
package com.example.heart_tarang.Report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ConnectionReceiver listener, which checkInternetConnection registers through a
 * static field.
 */
public class PDFGeneration extends Activity implements ConnectionReceiver.ReceiverListener {

    /**
     * Filled in onCreate from an "&&"-joined setting and written into every JSON header. Being
     * static, the values outlive this activity and are read by other screens' code.
     */
    public static String Doctor_Name = "";
    public static String Doctor_Qualification = "";
    public static String Doctor_Registration = "";
    /**
     * Holds "on" when doctor details were found in the setting and "off" otherwise.
     */
    public static String Doctor_Sign = "";
    private Thread thread1;
    /**
     * Reassigned by the worker to the unfiltered sample file it has just written, so the initial
     * path is replaced on every run.
     */
    public static File myExternalFile = new File(Environment.getExternalStorageDirectory() + File.separator + "ECGFILE.txt");
    String selectedLead = "";
    String selectedLeadType = "";
    /**
     * Login endpoint that getUserId_2 posts the stored cloud credentials to.
     */
    String url_getID = "https://report.ecg-portal.example/login";
    /**
     * Multipart upload endpoint that fileUpload sends the PDF to.
     */
    String url_fileUpload = "https://report.ecg-portal.example/file/upload";
    /**
     * Built by the worker as "<patient>-UnfilteredReport-<dd-MM-yyyy_HH-mm-ss>.txt". It is static
     * so that other code can find the file.
     */
    public static String unfiltered_filename;
    /**
     * Public path of the copied PDF. Set by the worker and read afterwards by the autosync record
     * and by fileUpload. It is empty when the print status is neither "a4" nor "thermal".
     */
    public static String PDF_Name = "";
    /**
     * Grid and gain come from PdfView's edited values when both are set, otherwise from the stored
     * defaults.
     */
    public static String Grid_Data;
    public static String Gain_Data;
    public static String Hospital_name;
    /**
     * Keeps the battery polling loop alive. Clearing it is the only way that loop ends.
     */
    private Boolean runFlag_battery = false;
    TextView battery_pdf_report_data;
    private Thread battery_thread;
    /**
     * Gates the battery UI update inside the loop without ending the loop.
     */
    public Boolean battery_ThreadFlag = false;
    LinearLayout Battery_PDF_Report_Data_Layout;
    /**
     * Gates the body of the worker loop. The worker clears it together with runFlag after one
     * pass.
     */
    public Boolean ThreadFlag1 = false;
    /**
     * Keeps the worker loop alive. Set true in onCreate before the thread starts, or the loop
     * would exit at once.
     */
    public Boolean runFlag = false;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_generation_activity);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // All four flags must be true before either thread is started. Otherwise both loops exit
        // on their first check.
        runFlag = true;
        ThreadFlag1 = true;
        runFlag_battery = true;
        battery_ThreadFlag = true;

        // PrintingStatus ("a4" or "thermal") drives the header contents, the PDF name suffix and
        // the next screen.
        Log.i("ContentValues", "PrintingStatus: " + ECGReportDataCollection.PrintingStatus);

        // Hardware rendering and merge paths are set on the Lottie loading animation shown while
        // the report is built.
        LottieAnimationView lottieAnimationView = findViewById(R.id.pdf_loading_animationView);
        lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        lottieAnimationView.enableMergePathsForKitKatAndAbove(true);
        textView= findViewById(R.id.textView);
        // The custom font is loaded from the assets folder by file name, so renaming the asset
        // breaks this call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font1.ttf");
        textView.setTypeface(typeface);

        //battery pdf
        battery_pdf_report_data = findViewById(R.id.battery_pdf_report_data);
        Battery_PDF_Report_Data_Layout = findViewById(R.id.Battery_PDF_Report_Data_Layout);
        // The battery thread starts before the database read, so the label can update while the
        // report is still being prepared.
        feedMultiple_battery();

        // Every stored defaults row overwrites the same fields, so the last row wins. With no
        // rows, the static fields keep whatever values an earlier run left, and selectedLead stays
        // "".
        DBAdapter db = new DBAdapter(PDFGeneration.this);
        List<DefaultDetails> list = db.getAllDefaultDetails();
        for (DefaultDetails m : list) {
            // Edited values are used only when both grid and gain are non-empty. For example, an
            // edited grid of "on" with an empty gain falls back to both stored defaults.
            if((!PdfView.editPdfGridLocal.equals("") & !PdfView.editPdfGainLocal.equals(""))) {
                Grid_Data = PdfView.editPdfGridLocal;
                Gain_Data = PdfView.editPdfGainLocal;
            }
            else {
                Grid_Data = m.getDefaultGrid();
                Gain_Data = m.getDefaultGain();
            }

            Hospital_name = m.getDefaultHospitalname();

            selectedLead = m.getDefaultLeadSelection();

            //Doctor Details
            if (m.getDefaultSetting1().contains("&&")) {

                Log.i("TAG", "onCreate::::--->>>>>>PDFGeneration:::::contains:::::: " +m.getDefaultSetting1() );
                String[] doctorData = m.getDefaultSetting1().split("&&");
                Doctor_Name = doctorData[0];
                Doctor_Qualification = doctorData[1];
                Doctor_Registration = doctorData[2];
                Doctor_Sign = "on";
                Log.i("TAG", "onCreate::::--->>>>>>PDFGeneration:::::doctorData-0-->> " +doctorData[0] );
                Log.i("TAG", "onCreate::::--->>>>>>PDFGeneration:::::doctorData-1-->> " +doctorData[1] );
                Log.i("TAG", "onCreate::::--->>>>>>PDFGeneration:::::doctorData-2-->> " +doctorData[2] );

            } else {

                // With no "&&" in the setting, the doctor fields are blanked, so a doctor from an
                // earlier run does not leak into this report.
                Doctor_Name = "";
                Doctor_Qualification = "";
                Doctor_Registration = "";
                Doctor_Sign = "off";

            }
        }

        // Maps the stored lead choice to the count written as "leadnos" and used in the PDF name,
        // for example "lead_6" to "6". Any other value leaves it "", and later no check file is
        // written.
        if (selectedLead.equals("lead_3")){
            selectedLeadType = "3";
        } else if (selectedLead.equals("lead_6")){
            selectedLeadType = "6";
        } else if (selectedLead.equals("lead_12")){
            selectedLeadType = "12";
        }


        // Runs last, so the worker sees the grid, gain, doctor and lead values set above.
        pdf_generation();

    }

    /**
     * Runs the whole report pipeline on a background thread so the file writes, the Python call
     * and the network calls never block the UI.
     */
    private void pdf_generation(){

        // Signals any earlier worker of this activity before a new one replaces the reference.
        if(thread1 != null){
            thread1.interrupt();
        }

        Runnable my_runnable1 = new Runnable(){
            @Override
            public void run() {
                // The body finishes in a single pass, because it either clears runFlag near its
                // end or returns early when the report directory can't be made.
                while (runFlag) {
                    if (ThreadFlag1){

                        // Slashes are stripped from the patient name so it stays one file name
                        // component. A null name passes through and becomes the text "null" in the
                        // concatenation.
                        String Patient_name_Text = fileNamePart(PatientDetails.Patient_name_Text);
                        String fileName = Patient_name_Text +"-UnfilteredReport-";
                        String mFileExtension = ".txt";
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault());
                        String currentDateTime = sdf.format(new Date(System.currentTimeMillis()));
                        unfiltered_filename = fileName + currentDateTime + mFileExtension;

                        // This still uses the dirpath the service held before this run. The value
                        // is recomputed further down for the check file.
                        String dirpath = Service_data.dirpath;
                        String filename1 = unfiltered_filename;

                        myExternalFile = new File(dirpath, filename1);
                        try {
                            // Opened in append mode. The timestamp in the name is second-precise,
                            // so a rerun within the same second would add to the same file.
                            FileOutputStream fos = new FileOutputStream(myExternalFile, true);

                            JSONObject obj_internal = new JSONObject();
                            // The header depends on the print status. Thermal forces "gridline" to
                            // "off", and any other status leaves the header as an empty object
                            // "{}".
                            if (ECGReportDataCollection.PrintingStatus.equals("a4")) {
                                obj_internal.put("patient_name", PatientDetails.Patient_name_Text);
                                obj_internal.put("patient_id", PatientDetails.Patient_ID_Text);
                                obj_internal.put("age", PatientDetails.age_text);
                                obj_internal.put("gender", PatientDetails.Gender);
                                obj_internal.put("hospital_name", Hospital_name);
                                obj_internal.put("leadnos", selectedLeadType);
                                obj_internal.put("deviceid", Service_data.mDevice.getAddress());
                                obj_internal.put("gridline", Grid_Data);
                                obj_internal.put("gain", Gain_Data);
                                obj_internal.put("print", "a4");
                                obj_internal.put("doctor_name",Doctor_Name);
                                obj_internal.put("doctor_qualification",Doctor_Qualification);
                                obj_internal.put("doctor_registration",Doctor_Registration);
                                obj_internal.put("doctor_sign",Doctor_Sign);
                            }
                            if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {
                                obj_internal.put("patient_name", PatientDetails.Patient_name_Text);
                                obj_internal.put("patient_id", PatientDetails.Patient_ID_Text);
                                obj_internal.put("age", PatientDetails.age_text);
                                obj_internal.put("gender", PatientDetails.Gender);
                                obj_internal.put("hospital_name", Hospital_name);
                                obj_internal.put("leadnos", selectedLeadType);
                                obj_internal.put("deviceid", Service_data.mDevice.getAddress());
                                obj_internal.put("gridline","off");
                                obj_internal.put("gain", Gain_Data);
                                obj_internal.put("print", "thermal");
                                obj_internal.put("doctor_name",Doctor_Name);
                                obj_internal.put("doctor_qualification",Doctor_Qualification);
                                obj_internal.put("doctor_registration",Doctor_Registration);
                                obj_internal.put("doctor_sign",Doctor_Sign);
                            }

                            // The first line is the JSON header. Every following line is sample
                            // data, which is the layout the Python step receives.
                            fos.write((obj_internal.toString()).getBytes());
                            fos.write(("\n").getBytes());

                            //set default data to square wave
                            for (int i = 0; i < 487; i++) {
                                fos.write((Service_data.square_unfiltered_data.get(i)).getBytes());
                                fos.write((",sq,").getBytes());
                                fos.write(("\n").getBytes());

                            }

                            for (int i = 0; i < Service_data.unfiltered_data.size(); i++) {
                                fos.write((Service_data.unfiltered_data.get(i)).getBytes());
                                fos.write(("\n").getBytes());
                            }

                            fos.close();
                        } catch (Exception e) { }

                        String toStorePath= Environment.getExternalStorageDirectory()+File.separator+"ECGFILE.txt";
                        File phoneStorePath=new File(toStorePath);

                        // From Android 11 the public Documents directory is used. Older versions
                        // build the same folder under the storage root. The leading dot keeps the
                        // folder hidden in file browsers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Service_data.dirpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/";
                        }else {
                            Service_data.dirpath = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/";
                        }

                        File Heart_Tarang = new File(Service_data.dirpath);
                        if (!Heart_Tarang.exists()) {
                            Heart_Tarang.mkdirs();
                        }

                        // The check file is named "<report name>_checkreport-<timestamp>.txt" and
                        // its name is kept in Service_data.filename1 for code outside this class.
                        String fileName1 = fileNamePart(PatientDetails.Report_name) + "_checkreport-";
                        String mFileExtension1 = ".txt";
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault());
                        String currentDateTime1 = sdf1.format(new Date(System.currentTimeMillis()));
                        Service_data.filename1 = fileName1 + currentDateTime1 + mFileExtension1;
                        String dirpath1 = Service_data.dirpath;
                        String filename2 = Service_data.filename1;

                        File myExternalFile1 = new File(dirpath1, filename2);

                        // All three lead branches write the same header, then 180 square-wave
                        // lines from pdf_sample_square, then one row per sample index.
                        if (selectedLead.equals("lead_3")) {

                            try {
                                FileOutputStream fos = new FileOutputStream(myExternalFile1,true);
                                JSONObject obj = new JSONObject();
                                if (ECGReportDataCollection.PrintingStatus.equals("a4")) {
                                    obj.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj.put("age", PatientDetails.age_text);
                                    obj.put("gender", PatientDetails.Gender);
                                    obj.put("hospital_name", Hospital_name);
                                    obj.put("leadnos", selectedLeadType);
                                    obj.put("deviceid", Service_data.mDevice.getAddress());
                                    obj.put("gridline", Grid_Data);
                                    obj.put("gain", Gain_Data);
                                    obj.put("print", "a4");
                                    obj.put("doctor_name",Doctor_Name);
                                    obj.put("doctor_qualification",Doctor_Qualification);
                                    obj.put("doctor_registration",Doctor_Registration);
                                    obj.put("doctor_sign",Doctor_Sign);
                                }
                                if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {

                                    obj.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj.put("age", PatientDetails.age_text);
                                    obj.put("gender", PatientDetails.Gender);
                                    obj.put("hospital_name", Hospital_name);
                                    obj.put("leadnos", selectedLeadType);
                                    obj.put("deviceid", Service_data.mDevice.getAddress());
                                    obj.put("gridline","off");
                                    obj.put("gain", Gain_Data);
                                    obj.put("print", "thermal");
                                    obj.put("doctor_name",Doctor_Name);
                                    obj.put("doctor_qualification",Doctor_Qualification);
                                    obj.put("doctor_registration",Doctor_Registration);
                                    obj.put("doctor_sign",Doctor_Sign);
                                }

                                fos.write((obj.toString()).getBytes());
                                fos.write(("\n").getBytes());

                                // Exactly 180 square lines are written, so pdf_sample_square must
                                // hold at least 180 values.
                                for (int i = 0; i < 180; i++) {
                                    fos.write((ECGReportDataCollection.pdf_sample_square.get(i).toString()).getBytes());
                                    fos.write((",sq,").getBytes());
                                    fos.write(("\n").getBytes());
                                }

                                // Rows are indexed by pdf_sample_lead_1's size, so every other
                                // lead list must be at least that long. For three leads, a row
                                // reads "v1,v2,v3," with a trailing comma.
                                for (int i = 0; i < ECGReportDataCollection.pdf_sample_lead_1.size(); i++) {
                                    fos.write((ECGReportDataCollection.pdf_sample_lead_1.get(i).toString()).getBytes());
                                    fos.write((",").getBytes());
                                    fos.write((ECGReportDataCollection.pdf_sample_lead_2.get(i).toString()).getBytes());
                                    fos.write((",").getBytes());
                                    fos.write((ECGReportDataCollection.pdf_sample_lead_3.get(i).toString()).getBytes());
                                    fos.write((",").getBytes());
                                    fos.write(("\n").getBytes());

                                }

                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (selectedLead.equals("lead_6")) {
                            try {
                                FileOutputStream fos1 = new FileOutputStream(myExternalFile1,true);
                                JSONObject obj_2 = new JSONObject();

                                if (ECGReportDataCollection.PrintingStatus.equals("a4")) {
                                    obj_2.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj_2.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj_2.put("age", PatientDetails.age_text);
                                    obj_2.put("gender", PatientDetails.Gender);
                                    obj_2.put("hospital_name", Hospital_name);
                                    obj_2.put("leadnos", selectedLeadType);
                                    obj_2.put("deviceid", Service_data.mDevice.getAddress());
                                    obj_2.put("gridline", Grid_Data);
                                    obj_2.put("gain", Gain_Data);
                                    obj_2.put("print", "a4");
                                    obj_2.put("doctor_name",Doctor_Name);
                                    obj_2.put("doctor_qualification",Doctor_Qualification);
                                    obj_2.put("doctor_registration",Doctor_Registration);
                                    obj_2.put("doctor_sign",Doctor_Sign);
                                }

                                if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {

                                    obj_2.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj_2.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj_2.put("age", PatientDetails.age_text);
                                    obj_2.put("gender", PatientDetails.Gender);
                                    obj_2.put("hospital_name", Hospital_name);
                                    obj_2.put("leadnos", selectedLeadType);
                                    obj_2.put("deviceid", Service_data.mDevice.getAddress());
                                    obj_2.put("gridline","off");
                                    obj_2.put("gain", Gain_Data);
                                    obj_2.put("print", "thermal");
                                    obj_2.put("doctor_name",Doctor_Name);
                                    obj_2.put("doctor_qualification",Doctor_Qualification);
                                    obj_2.put("doctor_registration",Doctor_Registration);
                                    obj_2.put("doctor_sign",Doctor_Sign);
                                }
                                fos1.write((obj_2.toString()).getBytes());
                                fos1.write(("\n").getBytes());

                                for (int i = 0; i < 180; i++) {
                                    fos1.write((ECGReportDataCollection.pdf_sample_square.get(i).toString()).getBytes());
                                    fos1.write((",sq,").getBytes());
                                    fos1.write(("\n").getBytes());
                                }

                                // Six-lead rows carry six values and end in a trailing comma, like
                                // the three-lead rows.
                                for (int i = 0; i < ECGReportDataCollection.pdf_sample_lead_1.size(); i++) {
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_1.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_2.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_3.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_4.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_5.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());
                                    fos1.write((ECGReportDataCollection.pdf_sample_lead_6.get(i).toString()).getBytes());
                                    fos1.write((",").getBytes());

                                    fos1.write(("\n").getBytes());
                                }

                                fos1.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (selectedLead.equals("lead_12")) {
                            try {
                                FileOutputStream fos2 = new FileOutputStream(myExternalFile1,true);
                                JSONObject obj_3 = new JSONObject();

                                if (ECGReportDataCollection.PrintingStatus.equals("a4")) {

                                    obj_3.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj_3.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj_3.put("age", PatientDetails.age_text);
                                    obj_3.put("gender", PatientDetails.Gender);
                                    obj_3.put("hospital_name", Hospital_name);
                                    obj_3.put("leadnos", selectedLeadType);
                                    obj_3.put("deviceid", Service_data.mDevice.getAddress());
                                    obj_3.put("gridline", Grid_Data);
                                    obj_3.put("gain", Gain_Data);
                                    obj_3.put("print", "a4");
                                    obj_3.put("doctor_name",Doctor_Name);
                                    obj_3.put("doctor_qualification",Doctor_Qualification);
                                    obj_3.put("doctor_registration",Doctor_Registration);
                                    obj_3.put("doctor_sign",Doctor_Sign);
                                }

                                if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {

                                    obj_3.put("patient_name", PatientDetails.Patient_name_Text);
                                    obj_3.put("patient_id", PatientDetails.Patient_ID_Text);
                                    obj_3.put("age", PatientDetails.age_text);
                                    obj_3.put("gender", PatientDetails.Gender);
                                    obj_3.put("hospital_name", Hospital_name);
                                    obj_3.put("leadnos", selectedLeadType);
                                    obj_3.put("deviceid", Service_data.mDevice.getAddress());
                                    obj_3.put("gridline","off");
                                    obj_3.put("gain", Gain_Data);
                                    obj_3.put("print", "thermal");
                                    obj_3.put("doctor_name",Doctor_Name);
                                    obj_3.put("doctor_qualification",Doctor_Qualification);
                                    obj_3.put("doctor_registration",Doctor_Registration);
                                    obj_3.put("doctor_sign",Doctor_Sign);
                                }

                                fos2.write((obj_3.toString()).getBytes());
                                fos2.write(("\n").getBytes());

                                for (int i = 0; i < 180; i++) {
                                    fos2.write((ECGReportDataCollection.pdf_sample_square.get(i).toString()).getBytes());
                                    fos2.write((",sq,").getBytes());
                                    fos2.write(("\n").getBytes());
                                }

                                // Twelve-lead rows carry twelve values with no trailing comma,
                                // unlike the 3- and 6-lead formats.
                                for (int i = 0; i < ECGReportDataCollection.pdf_sample_lead_1.size(); i++) {
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_1.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_2.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_3.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_4.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_5.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_6.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_7.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_8.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_9.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_10.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_11.get(i).toString()).getBytes());
                                    fos2.write((",").getBytes());
                                    fos2.write((ECGReportDataCollection.pdf_sample_lead_12.get(i).toString()).getBytes());

                                    fos2.write(("\n").getBytes());
                                }

                                fos2.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The app-specific external folder receives report.pdf. If it can't be
                        // created, run() returns with runFlag still set, so no PDF is copied and
                        // no next screen opens.
                        File directory = getExternalFilesDir("HeartTarangReport");
                        if (!directory.exists()) {
                            if (directory.mkdir()) {
                                Log.i("ContentValues", "run:HeartTarangReport*********Directory created");
                            } else {
                                Log.i("ContentValues", "run:HeartTarangReport*********Can't create directory ");
                                return;
                            }
                        }else {
                            Log.i("ContentValues", "run:HeartTarangReport*********directory.exists()" + directory.getPath());
                        }

                        // Python is started once per process and the "main" module is cached in
                        // Service_data.pythonObj. When Python is already running, that cached
                        // reference is reused.
                        if (!Python.isStarted()) {
                            Python.start(new AndroidPlatform(PDFGeneration.this));
                            Service_data.pythonObj = Python.getInstance().getModule("main");
                        }
                        // The call runs synchronously on this worker thread. The steps below look
                        // for its output report.pdf in the HeartTarangReport folder.
                        Service_data.pythonObj.callAttr("main");


                        try {
                            String recentPath = null;
                            String path = null;
                            String pathSystem = null;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                try {
                                    recentPath = Environment.getExternalStorageDirectory().getPath() + "/documents/.Heart_Tarang/report/";
                                }catch (Exception e){
                                    recentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/report/";
                                }
                            }else {
                                try {
                                    recentPath = Environment.getExternalStorageDirectory().getPath() +"/documents/.Heart_Tarang/report/";
                                }catch (Exception e){
                                    recentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/report/";
                                }
                            }

                            // The report folder is scanned by its full path on primary storage.
                            // Only an entry named exactly "report.pdf" triggers the rename and
                            // copy.
                            File f = new File("/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/HeartTarangReport/");
                            if (!f.isDirectory()) {
                                System.out.println("Not a directory. Do nothing");
                            }
                            File[] directories = f.listFiles();
                            for (File d : directories) {
                                if (d.getName().equals("report.pdf")) {

                                    //__________Using Renaming the File report For Local_________****START
                                    String pdf_report_name_date_time;
                                    // The timestamp makes each PDF name unique to the second. For
                                    // example, patient "P1" with 12 leads on A4 gives
                                    // "P1_12-Lead_<dd-MM-yyyy_HH-mm-ss>.pdf", and thermal appends
                                    // "_thermal".
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss",
                                            Locale.getDefault());
                                    pdf_report_name_date_time = sdf2.format(new Date(System.currentTimeMillis()));

                                    if (ECGReportDataCollection.PrintingStatus.equals("a4")) {
                                        path = "/storage/emulated/0/Documents/.Heart_Tarang/report/"+ Patient_name_Text +"_"+ selectedLeadType +"-Lead_"+ pdf_report_name_date_time + ".pdf";
                                        pathSystem = "/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/HeartTarangReport/"+ Patient_name_Text +"_"+ selectedLeadType +"-Lead_"+ pdf_report_name_date_time + ".pdf";
                                    } else if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {
                                        path = "/storage/emulated/0/Documents/.Heart_Tarang/report/" + Patient_name_Text + "_" + selectedLeadType + "-Lead_" + pdf_report_name_date_time + "_thermal.pdf";
                                        pathSystem = "/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/HeartTarangReport/" + Patient_name_Text + "_" + selectedLeadType + "-Lead_" + pdf_report_name_date_time + "_thermal.pdf";
                                    } else {
                                        path = "";
                                        pathSystem = "";
                                    }

                                    // PDF_Name takes the public copy's path before the copy is
                                    // made. A status other than a4 or thermal leaves it "".
                                    PDF_Name= path;
                                    String pdfFileLocation = f +"/report.pdf";
                                    File file1 = new File(pdfFileLocation);
                                    if (file1.exists()) {
                                        File from      = new File(pdfFileLocation);
                                        File to        = new File(pathSystem);
                                        // An empty report.pdf is skipped. Otherwise it is renamed
                                        // inside app storage, then byte-copied to the public
                                        // report folder, so two copies exist.
                                        if (from.exists() && from.length() != 0) {
                                            from.renameTo(to);

                                            File file = new File(pathSystem);

                                            InputStream in = null;
                                            try {
                                                in = new FileInputStream(file);
                                                OutputStream out = new FileOutputStream(new File(path));

                                                // Copy the bits from input stream to output stream
                                                byte[] buf = new byte[1024];
                                                int len;
                                                while ((len = in.read(buf)) > 0) {
                                                    out.write(buf, 0, len);
                                                }
                                                in.close();
                                                out.close();
                                                Log.i("ContentValues", "run: SUCCESS");
                                            }catch (Exception e){
                                                Log.i("ContentValues", "run: SUCCESS:::ERROR:::"+e.toString());
                                            }
                                        }
                                    }
                                    //__________Using Renaming the File report For Local_________****END
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Clearing both flags here ends the worker loop after this pass, so the
                        // pipeline runs only once.
                        runFlag = false;
                        ThreadFlag1 = false;



                        // The cloud subscription flag comes from the last defaults row, and only
                        // "yes" enables upload or queuing.
                        String sUsername_entry = "";

                        DBAdapter db1 = new DBAdapter(PDFGeneration.this);
                        List<DefaultDetails> list1 = db1.getAllDefaultDetails();
                        for (DefaultDetails m : list1) {
                            sUsername_entry = m.getDefaultCloudSubscription();
                        }

                        if (sUsername_entry.equals("yes")) {

                            // Only A4 reports go to the cloud. Thermal reports skip straight to
                            // navigation.
                            if (ECGReportDataCollection.PrintingStatus.equals("a4")) {

                                if (checkInternetConnection() == true) {
                                    // Login, upload and the second post all run synchronously on
                                    // this worker, so the next screen opens only after they
                                    // return.
                                    Cloud();
                                } else {
                                    // When offline, a small JSON record holding the device id and
                                    // the PDF path is written to a new timestamped file in the
                                    // AutoSyncReport folder for a later sync.
                                    try {

                                        String recentPath1;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            recentPath1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/AutoSyncReport/";
                                        } else {
                                            recentPath1 = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/AutoSyncReport/";
                                        }

                                        File Heart_Tarang1 = new File(recentPath1);
                                        if (!Heart_Tarang1.exists()) {
                                            Heart_Tarang1.mkdirs();
                                        }

                                        String mFileName_formatted1 = "autosync_report_paths_";
                                        String mFileExtension_formatted1 = ".txt";
                                        SimpleDateFormat sdf11 = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault());
                                        String currentDateTime12 = sdf11.format(new Date(System.currentTimeMillis()));
                                        String filename11 = mFileName_formatted1 + currentDateTime12 + mFileExtension_formatted1;
                                        String dirpath11 = recentPath1;

                                        File myExternalFile_formatted1 = new File(dirpath11, filename11);

                                        try {
                                            FileOutputStream fos_formatted1 = new FileOutputStream(myExternalFile_formatted1, true);

                                            JSONObject obj_internal = new JSONObject();

                                            obj_internal.put("deviceid", Service_data.mDevice.getAddress());
                                            obj_internal.put("report", PDF_Name);
                                            Log.i("ContentValues", "run:::: " +PDF_Name);

                                            fos_formatted1.write((obj_internal.toString()).getBytes());
                                            fos_formatted1.write(("\n").getBytes());

                                            fos_formatted1.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Executing this task moves the screen change onto the main thread through
                        // onPostExecute.
                        AsyncTaskReport obj = new AsyncTaskReport();
                        obj.execute();

                    }
                }
            }
        };
        thread1 = new Thread(my_runnable1);
        thread1.start();
    }

    /**
     * The background step is empty. The task exists so that onPostExecute, which runs on the main
     * thread, can start the next activity.
     */
    public class AsyncTaskReport extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A4 opens the PDF viewer and thermal opens the USB print screen. Any other status
            // starts nothing, and the loading screen stays.
            if (ECGReportDataCollection.PrintingStatus.equals("a4")) {
                Intent intent = new Intent(PDFGeneration.this, PdfView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The flags are cleared before leaving, so the battery loop stops while the next
                // screen runs. The worker has already cleared its own.
                runFlag = false;
                runFlag_battery = false;
                battery_ThreadFlag = false;
                ThreadFlag1 = false;
                startActivity(intent);
            } else if (ECGReportDataCollection.PrintingStatus.equals("thermal")) {
                Intent intent = new Intent(PDFGeneration.this, USBThermalPrint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                runFlag = false;
                runFlag_battery = false;
                battery_ThreadFlag = false;
                ThreadFlag1 = false;
                startActivity(intent);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the flags ends both loops at their next check. A worker pass already underway
        // still runs to its end.
        runFlag = false;
        runFlag_battery = false;
        battery_ThreadFlag = false;
        ThreadFlag1 = false;
    }

    @Override
    public void onBackPressed() {
        // The dialog can't be dismissed by touching outside it, so the user must pick YES or NO.
        AlertDialog.Builder builder = new AlertDialog.Builder(PDFGeneration.this);
        builder.setTitle("ALERT");
        builder.setMessage("Are you sure you want to proceed without saving?");
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // YES stops both loops and opens patient details without finishing this activity,
                // so a worker pass already underway still completes.
                ThreadFlag1 = false;
                runFlag = false;
                runFlag_battery = false;
                battery_ThreadFlag = false;
                Intent intent = new Intent(PDFGeneration.this, PatientDetails.class);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //battery thread
    private void feedMultiple_battery() {


        // Signals any earlier battery thread before it is replaced.
        if(battery_thread != null){
            battery_thread.interrupt();
        }

        // Posted to the UI thread because views may only be changed there. The flag and connection
        // state are checked again, since they can change between posting and running.
        final Runnable runnable_battery = new Runnable() {
            public void run() {

                try{
                    if (battery_ThreadFlag) {
                        if(!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            Battery_PDF_Report_Data_Layout.setVisibility(View.VISIBLE);
                            battery_pdf_report_data.setText(Service_data.Device_Battery_Value);
                        }
                    }
                }catch (NullPointerException ignored){

                }
            }
        };


        Runnable battery_runnable = new Runnable() {
            @Override
            public void run() {
                // Polls with a 1 ms pause between posts. An interrupt is only printed, so clearing
                // runFlag_battery is what ends the loop.
                while (runFlag_battery) {
                    try{

                        if(battery_ThreadFlag) {
                            if(!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)){
                                runOnUiThread(runnable_battery);}
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }catch (NullPointerException ignored){

                    }
                }
            }
        };


        battery_thread = new Thread(battery_runnable);
        battery_thread.start();
    }

    public void serverErrorAlert(){
    }

    /**
     * Replaces forward slashes, backslashes and the platform separator with underscores, so a name
     * can't add path segments. For example, "A/B\C" becomes "A_B_C", and null returns null.
     */
    private static String fileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Reports whether the active network is connected or connecting. A null active network, as in
     * airplane mode, gives false.
     */
    private boolean checkInternetConnection() {

        //this part is for internet checking
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.new.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The receiver is registered only on Android 13 and later, where an export flag must
            // be given. Every call registers a new receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//ANDROID 13 CHECK
                registerReceiver(new ConnectionReceiver(),
                        intentFilter, Context.RECEIVER_EXPORTED);
            }
        }
        // The static listener routes receiver callbacks to onNetworkChange of this instance.
        ConnectionReceiver.Listener = PDFGeneration.this;

        ConnectivityManager cm
                = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork
                = cm.getActiveNetworkInfo();

        if (activeNetwork != null
                && activeNetwork.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    /**
     * Logs in with the stored cloud credentials and, on success, chains into fileUpload. The call
     * blocks, so it must run off the main thread, as Android rejects network work there. It always
     * returns null.
     */
    public String getUserId_2() {

        try {
            String sUsername_entry = "";
            String sPassword_name_entry = "";

            // The credentials come from the last defaults row and stay "" when there is none.
            DBAdapter db = new DBAdapter(PDFGeneration.this);
            List<DefaultDetails> list = db.getAllDefaultDetails();
            for (DefaultDetails m : list) {
                sUsername_entry = m.getDefaultCloudUsername();
                sPassword_name_entry = m.getDefaultCloudPassword();
            }

            JSONObject obj_1 = new JSONObject();
            obj_1.put("username", sUsername_entry);
            obj_1.put("password", sPassword_name_entry);

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(mediaType, obj_1.toString());
            Request request = new Request.Builder()
                    .url(url_getID)
                    .method("POST", body)
                    .addHeader("Content-Type", "application/json")
                    .build();

            Response response = client.newCall(request).execute();
            // The body can be read only once. It is parsed as JSON before the status is checked,
            // so a non-JSON or message-less reply ends in the JSONException catch without
            // uploading.
            String userIdJson = response.body().string();
            JSONObject jsonObject = new JSONObject(userIdJson);
            String responseMessage = jsonObject.getString("message");

            if (response.isSuccessful()) {
                // The next step depends on the exact message text. The user id and password for
                // the upload come from this response, not from the stored values.
                if (responseMessage.equals("Login successful")) {
                    String userIdString = jsonObject.getString("userid");
                    String passwordString = jsonObject.getString("password");
                    fileUpload(userIdString, passwordString);
                } else if (responseMessage.equals("User not found")) {
                    // Dialogs must be built on the main thread, so each alert is posted to the
                    // main looper from this worker thread.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.post(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PDFGeneration.this);
                            builder.setTitle("INVALID CREDENTIAL");
                            builder.setMessage("User not found");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else if (responseMessage.equals("Invalid password")) {
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.post(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PDFGeneration.this);
                            builder.setTitle("INVALID CREDENTIAL");
                            builder.setMessage("Invalid password");
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    serverErrorAlert();
                }

            } else {
                serverErrorAlert();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uploads the PDF at PDF_Name as multipart form data with the user id, password and Bluetooth
     * device address. On success it forwards report details to a second endpoint. It blocks and
     * always returns null.
     */
    public String fileUpload(String userIdString, String passwordString) {

        try {
            // Takes the part after the last separator as the upload name. For example,
            // "/x/report/P1_12-Lead_t.pdf" gives "P1_12-Lead_t.pdf", and a path with no separator
            // is used whole.
            int startIndex = PDF_Name.lastIndexOf(File.separator) + 1;
            String filename = PDF_Name.substring(startIndex);

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", filename,
                            RequestBody.create(MediaType.parse("application/octet-stream"),
                                    new File(PDF_Name)))
                    .addFormDataPart("User_Id", userIdString)
                    .addFormDataPart("Password", passwordString)
                    .addFormDataPart("DeviceId", Service_data.mDevice.getAddress())
                    .build();
            Request request = new Request.Builder()
                    .url(url_fileUpload)
                    .method("POST", body)
                    .build();
            Response response = client.newCall(request).execute();
            Log.i("ContentValues", "fileUploadmsgresponse::: " + response);

            String fileUploadResponseJson = response.body().string();
            JSONObject jsonObject = new JSONObject(fileUploadResponseJson);

            String message_new = jsonObject.getString("message");

            Log.i("ContentValues", "fileUploadmsg::: " + message_new);

            // Only a successful HTTP status triggers the second request. The server's message is
            // still shown either way on success.
            if (response.isSuccessful()) {
                JSONObject json = new JSONObject();
                try {
                    // Integer division drops the milliseconds. For example, 12345678 ms becomes
                    // 12345 seconds.
                    Long timestamp_reportcreation = (System.currentTimeMillis()/1000);
                    // The URL sent to the second endpoint is the portal base plus the PDF's file
                    // name, so it relies on the uploaded name matching that file name.
                    String Reportfilename = "https://report.ecg-portal.example/"+new File(PDF_Name).getName();
                    json.put("DateTime", timestamp_reportcreation);
                    json.put("RefID", Service_data.mDevice.getAddress());
                    json.put("PatientID", PatientDetails.Patient_ID_Text);
                    json.put("PdfUrl", Reportfilename);
                    Log.i("ContentValues", "partner::::: " + json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on the same worker thread before the toast, so the toast appears only after
                // the second post returns or fails.
                sendSecondRequest(json.toString());

                Handler handler = new Handler(Looper.getMainLooper());
                // The flag reset and the toast are posted to the main looper because Toast must be
                // shown from a thread with a Looper.
                handler.post(new Runnable() {
                    public void run() {
                        runFlag = false;
                        runFlag_battery = false;
                        battery_ThreadFlag = false;
                        ThreadFlag1 = false;

                        Toast.makeText(getApplicationContext(), message_new, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                runFlag = false;
                runFlag_battery = false;
                battery_ThreadFlag = false;
                ThreadFlag1 = false;
                serverErrorAlert();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the report details JSON to the second endpoint and only logs the status code and body.
     * A null body is logged as "", and an IOException is printed without retrying.
     */
    private void sendSecondRequest(String jsonStrings) {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, jsonStrings);
        Request request = new Request.Builder()
                .url("https://api.ecg-partner.example/rest/pdf_ecg/add")
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            String responseBody = null;
            int responseCode = response.code();
            ResponseBody responseBodyObj = response.body();
            if (responseBodyObj != null) {
                responseBody = responseBodyObj.string();
            } else {
                responseBody = "";
            }
            Log.d("API", "HTTP=" + responseCode + " body=" + responseBody);
            Log.i("ContentValues", "partner jsontest sendSecondRequest: HTTP=" + responseCode + " body=" + responseBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the cloud chain: login, then upload, then the report details post, all on the calling
     * thread.
     */
    public void Cloud() {
        getUserId_2();

    }

    /**
     * Called by ConnectionReceiver on connectivity changes. The body is empty, so those changes
     * have no effect on this screen.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
    }


}
