/*
 * Collects a patient's name, surname, optional ID, date of birth or age and gender, validates
 * them, stores a Patient row through DBAdapter and opens PDFGeneration. Before that screen starts,
 * the chosen values are written to public static fields (Patient_name_Text,
 * Patient_dob_or_age_Text, age_text, Gender, Report_name), and Service_data and
 * Service_BatteryAlert are started if they are not already running. Rows are matched on a unique
 * key of the form name_surname/dobOrAge/gender: a new key is inserted, and a repeated key either
 * updates the stored user ID, when the form was prefilled from intent extras, or is rejected. The
 * Skip button instead ensures a single "Nil" placeholder row and passes "Nil" values on. A
 * background thread polls the battery text published by Service_data and shows it until runFlag is
 * cleared, which every path that opens another screen does.
 */
package com.example.heart_tarang.Report;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.activity.UserList;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.fragments.DatePickerFragment_UserPage;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.util.ArrayList;

/**
 * onDateSet turns a picked birth date into age and DOB text; the View.OnClickListener onClick
 * stays empty because each control gets its own anonymous listener.
 */
public class PatientDetails extends FragmentActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Views are kept in static fields, so they refer to whichever instance of this screen ran
     * onCreate most recently.
     */
    public static EditText Patient_name;
    public static EditText Patient_surname;
    public static EditText Patient_ID;
    public static EditText DOB_edit;
    public static EditText AGE_edit;
    public static Button buttonSubmit;
    public static Button skipButton;
    public static RadioButton Male;
    public static RadioButton Female;
    /**
     * Report values written just before PDFGeneration is started, either from the form in
     * submitButtonSuccess or as "Nil" by the Skip button.
     */
    public static String age_text;
    public static String Patient_name_Text;
    public static String Patient_dob_or_age_Text = "";
    public static String Patient_ID_Text;
    public static String Report_name = " ";
    public static String Gender;
    /**
     * Last computed age; onDateSet and submitButtonSuccess write it, and the submit check rejects
     * the form while it is negative.
     */
    public static int age;
    public ImageView Calendar;
    public String gender;
    public String subscription;
    public String pat_ID;
    /**
     * Default lead selection taken from the last DefaultDetails row; stays "" when there are none.
     */
    public String LeadOption = "";
    /**
     * volatile because the polling thread reads it in its loop while the UI thread clears it; the
     * loop ends once it is false.
     */
    public volatile Boolean runFlag;
    /**
     * Both flags start false, and onCreate sets them true before the polling thread starts.
     * battery_ThreadFlag gates each UI update, runFlag keeps the loop alive, and every exit path
     * clears both together.
     */
    public Boolean battery_ThreadFlag = runFlag = false;
    public String lead;
    /**
     * Set to "false" when the entered unique key is already stored; only the duplicate-error
     * branch in submitButtonSuccess puts it back to "true".
     */
    public String flag_name_unique = "true";
    /**
     * Stays "true" for a form typed by hand. addListenerOnButton sets it to "false" only when
     * every intent extra was read, so a repeated key then updates the stored row instead of
     * raising an error.
     */
    public String flag_auto = "true";
    public String UserName;
    private String filename = "UserECGFile.dat";
    private String filepath = "MyFileStorage";
    /**
     * Starts as a file in the external storage root; onCreate replaces it with filename under the
     * app's external files directory filepath when storage is mounted writable.
     */
    File myExternalFile = new File(Environment.getExternalStorageDirectory() + File.separator + "ECGFILE.dat");
    DBAdapter dbAdapter = new DBAdapter(this);
    final Context c = this;
    TextView Name_mandatory;
    TextView Surname_mandatory;
    TextView Dob_mandatory;
    TextView Gender_mandatory;
    TextView BatteryPatientDetails;
    LinearLayout BatteryPatientDetailsLayout;
    /**
     * Used by submitButtonSuccess to list stored patients for the duplicate check.
     */
    DBAdapter dbAdapter1 = new DBAdapter(this);
    ArrayList<Patient> PatientList;
    /**
     * Patient list read by the Skip button when it looks for an existing "Nil" row.
     */
    ArrayList<Patient> Patient;
    ImageView autoFill;
    private Thread battery_thread;
    /**
     * Tracks the gender choice as "EMPTY", "MALE" or "FEMALE", so a second click on a checked
     * radio button can clear it.
     */
    String gender_flag;

    /**
     * True only for MEDIA_MOUNTED_READ_ONLY; with MEDIA_MOUNTED it is false, so the storage check
     * at the end of onCreate passes.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only or unmounted state gives false.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags must be true before feedMultiple_battery runs, or its loop would exit at
        // once.
        battery_ThreadFlag = runFlag = true;
        Service_BatteryAlert.stopservice = "false";
        setContentView(R.layout.patient_details);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        DBAdapter dbAdapter = new DBAdapter(PatientDetails.this);
        // Each row overwrites LeadOption, so the last row's selection wins. With no rows it stays
        // "", which sends the Skip button to the default case and leaves a successful submit
        // without navigation.
        for (DefaultDetails defaultDetails : dbAdapter.getAllDefaultDetails()) {
            LeadOption = defaultDetails.getDefaultLeadSelection();
        }
        // Matches the radio buttons starting unchecked; addListenerOnButton may change it when
        // extras prefill the gender.
        gender_flag = "EMPTY";
        Name_mandatory = (TextView) findViewById(R.id.name_mandatory);
        Surname_mandatory = (TextView) findViewById(R.id.surname_mandatory);
        Dob_mandatory = (TextView) findViewById(R.id.dob_mandatory);
        Gender_mandatory = (TextView) findViewById(R.id.gender_mandatory);
        BatteryPatientDetails = (TextView) findViewById(R.id.BatteryPatientDetails);
        BatteryPatientDetailsLayout = (LinearLayout) findViewById(R.id.BatteryPatientDetailsLayout);
        // Builds each mandatory label as text plus a red asterisk. For "NAME ", start is 5 and end
        // is 6, so the red span covers only the asterisk.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        String text = "NAME ";
        ssBuilder.append(text);
        int start = ssBuilder.length();
        String mandatory = "*";
        ssBuilder.append(mandatory);
        int end = ssBuilder.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        ssBuilder.setSpan(
                foregroundColorSpan, // Span to add
                start, // Start of the span (inclusive)
                end, // End of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later
        Name_mandatory.setText(ssBuilder);
        // No trailing space here: start is 17 and end is 18, so the asterisk sits right after
        // "INITIAL".
        SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder();
        String text2 = "SURNAME / INITIAL";
        ssBuilder2.append(text2);
        int start2 = ssBuilder2.length();
        String mandatory2 = "*";
        ssBuilder2.append(mandatory2);
        int end2 = ssBuilder2.length();
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.RED);
        ssBuilder2.setSpan(
                foregroundColorSpan2, // Span to add
                start2, // Start of the span (inclusive)
                end2, // End of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later
        Surname_mandatory.setText(ssBuilder2);
        // With the trailing space the asterisk spans 12 to 13.
        SpannableStringBuilder ssBuilder3 = new SpannableStringBuilder();
        String text3 = "D.O.B / AGE ";
        ssBuilder3.append(text3);
        int start3 = ssBuilder3.length();
        String mandatory3 = "*";
        ssBuilder3.append(mandatory3);
        int end3 = ssBuilder3.length();
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.RED);
        ssBuilder3.setSpan(
                foregroundColorSpan3, // Span to add
                start3, // Start of the span (inclusive)
                end3, // End of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later
        Dob_mandatory.setText(ssBuilder3);
        // The span runs from 7 to 8, covering only the asterisk after "GENDER ".
        SpannableStringBuilder ssBuilder4 = new SpannableStringBuilder();
        String text4 = "GENDER ";
        ssBuilder4.append(text4);
        int start4 = ssBuilder4.length();
        String mandatory4 = "*";
        ssBuilder4.append(mandatory4);
        int end4 = ssBuilder4.length();
        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(Color.RED);
        ssBuilder4.setSpan(
                foregroundColorSpan4, // Span to add
                start4, // Start of the span (inclusive)
                end4, // End of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later
        Gender_mandatory.setText(ssBuilder4);


        Male = (RadioButton) findViewById(R.id.Male);
        Female = (RadioButton) findViewById(R.id.Female);
        Patient_name = (EditText) findViewById(R.id.Patient_name);
        Patient_surname = (EditText) findViewById(R.id.Patient_surname);
        Patient_ID = (EditText) findViewById(R.id.Patient_ID);
        DOB_edit = (EditText) findViewById(R.id.DOB_edit);
        AGE_edit = (EditText) findViewById(R.id.AGE_edit);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        skipButton = (Button) findViewById(R.id.skipButton);
        Calendar = (ImageView) findViewById(R.id.calendar);
        autoFill = (ImageView) findViewById(R.id.autoFill);

        // A RadioButton checks itself on click before this listener runs but never unchecks
        // itself. gender_flag lets a click on an already checked Male clear both buttons, so no
        // gender is selected until the user picks one again.
        Male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From "EMPTY" or "FEMALE" this click selects Male; the platform has already
                // checked it, so only Female needs clearing.
                if (gender_flag.equalsIgnoreCase("EMPTY") || gender_flag.equalsIgnoreCase("FEMALE")) {
                    Female.setChecked(false);
                    Male.setSelected(true);
                    Male.setEnabled(true);
                    gender_flag = "MALE";
                } else if (gender_flag.equalsIgnoreCase("MALE")) {
                    Female.setChecked(false);
                    Male.setChecked(false);
                    gender_flag = "EMPTY";

                }
            }
        });
        // Mirror of the Male listener with the roles swapped.
        Female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gender_flag.equalsIgnoreCase("EMPTY") || gender_flag.equalsIgnoreCase("MALE")) {
                    Male.setChecked(false);
                    Female.setSelected(true);
                    Female.setEnabled(true);
                    gender_flag = "FEMALE";


                } else if (gender_flag.equalsIgnoreCase("FEMALE")) {
                    Male.setChecked(false);
                    Female.setChecked(false);
                    gender_flag = "EMPTY";
                }
            }
        });

        // Opens the patient list and stops the battery polling; the loop ends at its next runFlag
        // check.
        autoFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetails.this, UserList.class);
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            }
        });


        // Skip saves no entered data. It makes sure one "Nil" placeholder patient exists, starts
        // the two services if needed and opens PDFGeneration with every report value set to "Nil".
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DBAdapter dbAdapter = new DBAdapter(PatientDetails.this);

                Patient patient = new Patient();
                // All four branches, including default, do the same steps.
                switch (LeadOption) {
                    case "lead_3":
                        // Scans every stored patient. One row named "Nil" is enough to skip the
                        // insert, so repeated skips add no more rows.
                        Patient = dbAdapter.getAllPatient();
                        String Nil_yes = "false";
                        for (Patient patient1 : Patient) {
                            if (patient1.getPatientName().equals("Nil"))
                            {Nil_yes = "true";}
                        }
                        if (Nil_yes.equals("false")) {
                            // Placeholder row; its unique key "Nil/Nil/Nil" follows the
                            // name/dobOrAge/gender form built in submitButtonSuccess.
                            patient.setPatientName("Nil");
                            patient.setPatientUserId("Nil");
                            patient.setPatientDOB("Nil");
                            patient.setPatientAge("Nil");
                            patient.setPatientGender("Nil");
                            patient.setPatientPreviousReport("");
                            patient.setPatientPreviousReport1("");
                            patient.setPatientPreviousReport2("");
                            patient.setPatientPreviousReport3("");
                            patient.setPatientPreviousReport4("");
                            patient.setPatientSensorData1("");
                            patient.setPatientSensorData2("");
                            patient.setPatientSensorData3("");
                            patient.setPatientUnique("Nil/Nil/Nil");
                            patient.setPatientSetting1("");
                            patient.setPatientSetting2("");
                            patient.setPatientSetting3("");
                            dbAdapter.addPatient(patient);
                        }
                        // Each service is started only when isMyServiceRunning finds no running
                        // instance with its class name.
                        if (!isMyServiceRunning(Service_data.class)) {
                            Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                            startService(bluetoothService);
                        }
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                            startService(batteryService);
                        }
                        Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                        // Static report values are set before startActivity, so they already hold
                        // "Nil" when the next screen starts.
                        Patient_name_Text = "Nil";
                        Patient_dob_or_age_Text = "Nil";
                        Patient_ID_Text = "Nil";
                        age_text = "Nil";
                        Gender = "Nil";
                        Report_name = "Nil";
                        // Stops the polling thread before leaving.
                        runFlag = false;
                        battery_ThreadFlag = runFlag;
                        startActivity(intent);
                        break;
                    // Same steps as lead_3.
                    case "lead_6":
                        Patient = dbAdapter.getAllPatient();
                        String Nil_yes1 = "false";
                        for (Patient patient1 : Patient) {
                            if (patient1.getPatientName().equals("Nil")){
                                Nil_yes1 = "true";
                            }
                        }
                        if (Nil_yes1.equals("false")) {
                            patient.setPatientName("Nil");
                            patient.setPatientUserId("Nil");
                            patient.setPatientDOB("Nil");
                            patient.setPatientAge("Nil");
                            patient.setPatientGender("Nil");
                            patient.setPatientPreviousReport("");
                            patient.setPatientPreviousReport1("");
                            patient.setPatientPreviousReport2("");
                            patient.setPatientPreviousReport3("");
                            patient.setPatientPreviousReport4("");
                            patient.setPatientSensorData1("");
                            patient.setPatientSensorData2("");
                            patient.setPatientSensorData3("");
                            patient.setPatientUnique("Nil/Nil/Nil");
                            patient.setPatientSetting1("");
                            patient.setPatientSetting2("");
                            patient.setPatientSetting3("");
                            dbAdapter.addPatient(patient);
                        }

                        if (!isMyServiceRunning(Service_data.class)) {
                            Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                            startService(bluetoothService);
                        }
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                            startService(batteryService);
                        }
                        Intent intent2 = new Intent(PatientDetails.this, PDFGeneration.class);
                        Patient_name_Text = "Nil";
                        Patient_dob_or_age_Text = "Nil";
                        Patient_ID_Text = "Nil";
                        age_text = "Nil";
                        Gender = "Nil";
                        Report_name = "Nil";
                        runFlag = false;
                        battery_ThreadFlag = runFlag;
                        startActivity(intent2);
                        break;
                    // Same steps as lead_3.
                    case "lead_12":
                        Patient = dbAdapter.getAllPatient();
                        String Nil_yes2 = "false";
                        for (Patient patient1 : Patient) {
                            if (patient1.getPatientName().equals("Nil"))
                            {Nil_yes2 = "true";}
                        }
                        if (Nil_yes2.equals("false")) {
                            patient.setPatientName("Nil");
                            patient.setPatientUserId("Nil");
                            patient.setPatientDOB("Nil");
                            patient.setPatientAge("Nil");
                            patient.setPatientGender("Nil");
                            patient.setPatientPreviousReport("");
                            patient.setPatientPreviousReport1("");
                            patient.setPatientPreviousReport2("");
                            patient.setPatientPreviousReport3("");
                            patient.setPatientPreviousReport4("");
                            patient.setPatientSensorData1("");
                            patient.setPatientSensorData2("");
                            patient.setPatientSensorData3("");
                            patient.setPatientUnique("Nil/Nil/Nil");
                            patient.setPatientSetting1("");
                            patient.setPatientSetting2("");
                            patient.setPatientSetting3("");
                            dbAdapter.addPatient(patient);
                        }
                        if (!isMyServiceRunning(Service_data.class)) {
                            Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                            startService(bluetoothService);
                        }
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                            startService(batteryService);
                        }
                        Intent intent3 = new Intent(PatientDetails.this, PDFGeneration.class);
                        Patient_name_Text = "Nil";
                        Patient_dob_or_age_Text = "Nil";
                        Patient_ID_Text = "Nil";
                        age_text = "Nil";
                        Gender = "Nil";
                        Report_name = "Nil";
                        runFlag = false;
                        battery_ThreadFlag = runFlag;
                        startActivity(intent3);
                        break;
                    // Reached for "" (no DefaultDetails row) or any unlisted lead value; same
                    // steps as lead_3.
                    default:
                        Patient = dbAdapter.getAllPatient();
                        String Nil_yes3 = "false";
                        for (Patient patient1 : Patient) {
                            if (patient1.getPatientName().equals("Nil"))
                            {Nil_yes3 = "true";
                            }
                        }
                        if (Nil_yes3.equals("false")) {
                            patient.setPatientName("Nil");
                            patient.setPatientUserId("Nil");
                            patient.setPatientDOB("Nil");
                            patient.setPatientAge("Nil");
                            patient.setPatientGender("Nil");
                            patient.setPatientPreviousReport("");
                            patient.setPatientPreviousReport1("");
                            patient.setPatientPreviousReport2("");
                            patient.setPatientPreviousReport3("");
                            patient.setPatientPreviousReport4("");
                            patient.setPatientSensorData1("");
                            patient.setPatientSensorData2("");
                            patient.setPatientSensorData3("");
                            patient.setPatientUnique("Nil/Nil/Nil");
                            patient.setPatientSetting1("");
                            patient.setPatientSetting2("");
                            patient.setPatientSetting3("");
                            dbAdapter.addPatient(patient);
                        }
                        if (!isMyServiceRunning(Service_data.class)) {
                            Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                            startService(bluetoothService);
                        }
                        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                            Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                            startService(batteryService);
                        }
                        Intent intent4 = new Intent(PatientDetails.this, PDFGeneration.class);
                        Patient_name_Text = "Nil";
                        Patient_dob_or_age_Text = "Nil";
                        Patient_ID_Text = "Nil";
                        age_text = "Nil";
                        Gender = "Nil";
                        Report_name = "Nil";
                        runFlag = false;
                        battery_ThreadFlag = runFlag;
                        startActivity(intent4);
                        break;
                }
            }
        });


        // Uses the app's external files directory when storage is mounted writable. Otherwise
        // Submit is disabled, while Skip still works.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            myExternalFile = new File(getExternalFilesDir(filepath), filename);
        } else {
            buttonSubmit.setEnabled(false);
        }

        // Runs after all views are bound, since it fills and wires them; polling starts last,
        // after the flags were set true.
        addListenerOnButton();
        feedMultiple_battery();

    }

    /**
     * Prefills the form from the starting intent's extras, then wires the date picker openers and
     * the Submit validation.
     */
    public void addListenerOnButton() {

        // Any missing or malformed extra throws here and is caught. Fields filled up to that point
        // stay filled, and flag_auto stays "true". For example, a Patient_Name of "Alex" with no
        // "_" sets the name, and then separated[1] throws before the surname is set.
        try {
            Intent myIntent = getIntent(); // gets the previously created intent
            gender = myIntent.getStringExtra("Patient_Gender");
            // String.valueOf on a null extra yields the text "null".
            pat_ID = String.valueOf(myIntent.getStringExtra("Patient_ID"));

            // Patient_Name is expected as name_surname, the same form submitButtonSuccess stores;
            // "Alex_K" gives "Alex" and "K". A missing extra makes split throw before any field is
            // set.
            String[] separated = myIntent.getStringExtra("Patient_Name").split("_");
            Patient_name.setText(separated[0]);
            Patient_surname.setText(separated[1]);
            Patient_ID.setText(myIntent.getStringExtra("Patient_ID"));
            DOB_edit.setText(myIntent.getStringExtra("Patient_DOB"));
            AGE_edit.setText(myIntent.getStringExtra("Patient_AGE"));
            // Any gender other than FEMALE, ignoring case, checks Male. gender_flag is set to
            // match so the toggle listeners stay in step.
            if (gender.equalsIgnoreCase("FEMALE")) {
                Male.setChecked(false);
                Female.setChecked(true);
                gender_flag = "FEMALE";
            } else {
                Female.setChecked(false);
                Male.setChecked(true);
                gender_flag = "MALE";
            }
            // Reached only when every extra above was read, marking the form as prefilled from a
            // stored patient.
            flag_auto = "false";
        } catch (Exception e) {

        }

        // The DOB field and the calendar icon both open DatePickerFragment_UserPage.
        DOB_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment_UserPage newFragment = new DatePickerFragment_UserPage();
                newFragment.show(getSupportFragmentManager(), "date picker");
            }
        });

        Calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment_UserPage newFragment = new DatePickerFragment_UserPage();
                newFragment.show(getSupportFragmentManager(), "date picker");
            }
        });


        // SUBMIT BUTTON
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            // Checks run in order and only the first failure is reported; an empty name with no
            // gender shows just the name error. Either DOB or age is enough. The age check uses
            // the value left in the static age field by the last date pick or submit.
            @Override
            public void onClick(View v) {

                if (Patient_name.getText().toString().trim().equalsIgnoreCase("")) {

                    Patient_name.setError("please enter patient name");
                    Toast.makeText(getApplicationContext(), "please enter patient name", Toast.LENGTH_SHORT).show();

                } else if (Patient_surname.getText().toString().trim().equalsIgnoreCase("")) {

                    Patient_surname.setError("please enter patient surname / Initial");
                    Toast.makeText(getApplicationContext(), "please enter patient surname / Initial", Toast.LENGTH_SHORT).show();

                } else if (DOB_edit.getText().toString().trim().equalsIgnoreCase("") && AGE_edit.getText().toString().trim().equalsIgnoreCase("")) {

                    DOB_edit.setError("please enter Date of birth");
                    AGE_edit.setError("please enter Age");
                    Toast.makeText(getApplicationContext(), "please enter Date of birth or Age", Toast.LENGTH_SHORT).show();

                } else if (age < 0) {

                    DOB_edit.setError("please enter the valid Date of birth");
                    Toast.makeText(getApplicationContext(), "please enter the valid Date of birth", Toast.LENGTH_SHORT).show();

                } else if (!Male.isChecked() && !Female.isChecked()) {

                    Toast.makeText(getApplicationContext(), "please select gender", Toast.LENGTH_SHORT).show();

                } else if ((Male.isChecked() || Female.isChecked()) && (Patient_name.getText().toString().trim().equalsIgnoreCase("") || Patient_surname.getText().toString().trim().equalsIgnoreCase("") || (DOB_edit.getText().toString().trim().equalsIgnoreCase("") && (AGE_edit.getText().toString().trim().equalsIgnoreCase(""))))) {

                    // Display the validation errors
                    Toast.makeText(getApplicationContext(), R.string.Enter_all_the_Details,
                            Toast.LENGTH_LONG).show();

                } else {

                    // All checks passed; storing and navigation happen in submitButtonSuccess.
                    submitButtonSuccess();
                }
            }

        });
    }

    /**
     * DatePicker months are 0-based, hence the +1. Picking 5 March 1990 gives monthOfYear 2, calls
     * getAge(1990, 3, 5) and writes DOB as "5-3-1990" without zero padding. That is the
     * day-month-year order submitButtonSuccess splits on "-".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        age = Integer.parseInt(DatePickerFragment_UserPage.getAge(year, monthOfYear + 1, dayOfMonth));
        // An age of 0, for a birth date less than a year ago, fills both fields like any other.
        if (age >= 0) {
            AGE_edit.setText(DatePickerFragment_UserPage.getAge(year, monthOfYear + 1, dayOfMonth));
            DOB_edit.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
        }
        // A negative age clears both fields and resets age to 0, so the submit check age < 0 does
        // not fire from this path.
        if (age < 0) {
            Toast.makeText(getApplicationContext(), "please enter valid Date of birth", Toast.LENGTH_SHORT).show();
            AGE_edit.setText("");
            DOB_edit.setText("");
            age = 0;
        }
    }

    /**
     * Required by View.OnClickListener; every control uses its own anonymous listener, so this
     * stays empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * super.onBackPressed is not called, so Back only shows the dialog and the screen is left only
     * through YES. setCancelable(false) keeps the dialog from closing on an outside tap or Back.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PatientDetails.this);
        builder.setTitle("ALERT");
        builder.setMessage("Are you sure you want to proceed without saving?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // YES stops the battery polling and opens MenuPage; nothing from the form is
                // saved.
                battery_ThreadFlag = false;
                runFlag = battery_ThreadFlag;
                Intent intent = new Intent(PatientDetails.this, MenuPage.class);
                startActivity(intent);
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Starts one polling thread that posts runnableBattery to the UI thread about every
     * millisecond while runFlag is true. Any earlier thread is interrupted, which only cuts its
     * sleep short; it ends once runFlag is false.
     */
    private void feedMultiple_battery() {

        if (battery_thread != null)
            battery_thread.interrupt();

        final Runnable runnableBattery = new Runnable() {
            @Override
            public void run() {
                // Flags and connection state are checked again on the UI thread, since they may
                // change between posting and running. A null mConnectionState or battery text
                // throws NullPointerException, which is caught so that tick is skipped.
                try {
                    if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        // An empty battery text hides the battery row and clears both flags, so
                        // polling ends for this screen until onCreate runs again.
                        if (Service_data.Device_Battery_Value.equals("")) {
                            BatteryPatientDetailsLayout.setVisibility(View.GONE);
                            battery_ThreadFlag = false;
                            runFlag = battery_ThreadFlag;

                        } else {
                            // A non-empty value is shown as is, and polling continues.
                            BatteryPatientDetailsLayout.setVisibility(View.VISIBLE);
                            BatteryPatientDetails.setText(Service_data.Device_Battery_Value);

                        }
                    }
                } catch (NullPointerException nullPointerException)
                {

                }

            }
        };

        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Loops until runFlag is false. An InterruptedException from sleep is printed and
                // the loop goes on, so only the flag stops it.
                while (runFlag) {
                    try {
                        // Posts only while updates are enabled and the connection is not
                        // DISCONNECTED; a null state is caught below and the loop continues.
                        if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            runOnUiThread(runnableBattery);
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException nullPointerException) {

                    }

                }
            }
        });


         battery_thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags lets the polling thread leave its loop once this activity is
        // destroyed.
        runFlag = battery_ThreadFlag =false;

    }

    /**
     * Compares the fully qualified class name with each entry from getRunningServices;
     * Integer.MAX_VALUE asks for every entry the platform will report. Returns false when none
     * match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the report values from the form and checks the stored unique keys. It then inserts,
     * updates or rejects the patient, and opens PDFGeneration for a known lead option. Called only
     * after the Submit checks pass.
     */
    public void submitButtonSuccess() {

        // Name and surname are joined with "_": "Alex" and "K" give "Alex_K", the same form
        // addListenerOnButton splits.
        Patient_name_Text = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
        Patient_ID_Text = Patient_ID.getText().toString().trim();
        boolean AGE_DOB_check = DOB_edit.getText().toString().trim().equals("");
        // Age only: the age text must parse as an int, and both age_text and
        // Patient_dob_or_age_Text become that number, such as "42".
        if (AGE_DOB_check && !AGE_edit.getText().toString().trim().equals("")) {

            age = Integer.parseInt(AGE_edit.getText().toString().trim());
            age_text = age + "";
            Patient_dob_or_age_Text = age + "";

        } else if (!DOB_edit.getText().toString().trim().equals("") && AGE_edit.getText().toString().trim().equals("")) {
            // DOB only: the d-m-yyyy text is split, so "5-3-1990" gives [5, 3, 1990] and
            // getAge(1990, 3, 5). The DOB text itself goes into Patient_dob_or_age_Text.
            String date = DOB_edit.getText().toString().trim();
            String[] ddmmyy = date.split("-");

            DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0]));

            age = Integer.parseInt(DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0])));


            age_text = DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0]));
            Patient_dob_or_age_Text = DOB_edit.getText().toString().trim();
        } else if (!DOB_edit.getText().toString().trim().equals("") && !AGE_edit.getText().toString().trim().equals("")) {
            // Both filled: DOB takes precedence, and the typed age is replaced by the one computed
            // from the date.
            String date = DOB_edit.getText().toString().trim();
            String[] ddmmyy = date.split("-");

            DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0]));

            age = Integer.parseInt(DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0])));


            age_text = DatePickerFragment_UserPage.getAge(Integer.valueOf(ddmmyy[2]), Integer.valueOf(ddmmyy[1]), Integer.valueOf(ddmmyy[0]));
            Patient_dob_or_age_Text = DOB_edit.getText().toString().trim();
        }//male female

        // The Submit checks guarantee one button is checked, so an unchecked Male means Female.
        if (Male.isChecked()) {
            Gender = "MALE";
        } else {
            Gender = "FEMALE";
        }
        // Duplicate check on the unique key name_surname/dobOrAge/gender, such as
        // "Alex_K/5-3-1990/MALE". Any stored row with the same key sets flag_name_unique to
        // "false".
        PatientList = dbAdapter1.getAllPatient();

        for (Patient patient : PatientList) {
            String name = patient.getPatientUnique();
            String user_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim() + "/" + Patient_dob_or_age_Text + "/" + Gender.trim();

            if (user_name.equals(name)) {
                flag_name_unique = "false";
            }
        }

        // True whenever flag_name_unique is "true", whatever flag_auto holds: the key is new, so a
        // row is inserted.
        if (flag_name_unique.equalsIgnoreCase("true") && flag_auto.equals("true") || flag_name_unique.equalsIgnoreCase("true") && flag_auto.equals("false")) {


            Patient patient = new Patient();
            patient.setPatientName(Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim());
            patient.setPatientUserId(Patient_ID.getText().toString().trim());
            // DOB is stored as typed and is empty when only an age was given; the age is stored as
            // the computed or typed number.
            patient.setPatientDOB(DOB_edit.getText().toString().trim());
            patient.setPatientAge(String.valueOf(age));
            patient.setPatientGender(Gender);
            patient.setPatientPreviousReport("");
            patient.setPatientPreviousReport1("");
            patient.setPatientPreviousReport2("");
            patient.setPatientPreviousReport3("");
            patient.setPatientPreviousReport4("");
            patient.setPatientSensorData1("");
            patient.setPatientSensorData2("");
            patient.setPatientSensorData3("");
            // The unique key uses the same format as the duplicate check above, so a later submit
            // of the same data finds this row.
            patient.setPatientUnique(Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim() + "/" + Patient_dob_or_age_Text + "/" + Gender);
            patient.setPatientSetting1("");
            patient.setPatientSetting2("");
            patient.setPatientSetting3("");


            DBAdapter dbAdapter = new DBAdapter(PatientDetails.this);

            dbAdapter.addPatient(patient);

            // Navigation happens only for lead_3, lead_6 or lead_12; with any other LeadOption the
            // row is saved and the screen stays open.
            if (LeadOption.equals("lead_3")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                if (!isMyServiceRunning(Service_data.class)) {
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            } else if (LeadOption.equals("lead_6")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                if (!isMyServiceRunning(Service_data.class)) {
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            } else if (LeadOption.equals("lead_12")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                if(!isMyServiceRunning(Service_data.class)){
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            }

        }
        else if (flag_name_unique.equalsIgnoreCase("false") && flag_auto.equals("false")) {

            // Repeated key on a prefilled form: the stored row for that key gets the ID from the
            // form, then navigation follows as for an insert.
            DBAdapter dbAdapter = new DBAdapter(PatientDetails.this);
            dbAdapter.change_patient_user_id(Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim() + "/" + Patient_dob_or_age_Text + "/" + Gender, Patient_ID.getText().toString().trim());

            if (LeadOption.equals("lead_3")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                if(!isMyServiceRunning(Service_data.class)){
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            } else if (LeadOption.equals("lead_6")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                if(!isMyServiceRunning(Service_data.class)){
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            } else if (LeadOption.equals("lead_12")) {
                Intent intent = new Intent(PatientDetails.this, PDFGeneration.class);
                Report_name = Patient_name.getText().toString().trim() + "_" + Patient_surname.getText().toString().trim();
                if(!isMyServiceRunning(Service_data.class)){
                    Intent bluetoothService = new Intent(PatientDetails.this, Service_data.class);
                    startService(bluetoothService);
                }
                if (!isMyServiceRunning(Service_BatteryAlert.class)) {
                    Intent batteryService = new Intent(PatientDetails.this, Service_BatteryAlert.class);
                    startService(batteryService);
                }
                runFlag = false;
                battery_ThreadFlag = runFlag;
                startActivity(intent);
            }

        }
        else if (flag_name_unique.equals("false") && flag_auto.equals("true")) {

            // Repeated key on a hand-typed form: flag_name_unique is reset so the next submit
            // rescans from scratch. Errors go on the name, surname and DOB fields, and the screen
            // stays open.
            flag_name_unique = "true";
            Patient_name.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details.");
            Patient_surname.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details.");
            DOB_edit.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details");
            Toast.makeText(c, "The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details", Toast.LENGTH_SHORT).show();

        }


    }


}
