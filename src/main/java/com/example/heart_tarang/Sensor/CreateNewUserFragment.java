/*
 * Shows a form for registering a new patient. It checks name, surname, date of birth or age, and
 * gender, and rejects a record whose composite key matches a stored patient. On success it saves a
 * Patient through DBAdapter with the current sensor readings and opens MenuPage. onCreateView
 * wires the listeners and starts a background thread that keeps the battery label in step with
 * Service_data while the static run flags stay set. Those static flags are shared with
 * SensorExistingUserFragment, and saving or onDestroy clears that fragment's flags as well as this
 * one's.
 */
package com.example.heart_tarang.Sensor;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.fragments.DatePickerFragment;
import com.example.heart_tarang.fragments.DatePickerFragment_UserPage;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CreateNewUserFragment extends Fragment {
    LinearLayout Battery_Sensor_UserPage_NewUser_Layout;
    EditText Sensor_User_Name,Sensor_Surname;
    ImageView Sensor_Calendar;
    /**
     * Static, so these fields outlive the instance and other classes can reach them; onDestroyView
     * nulls them only while they still point into this fragment's own view.
     */
    public  static   EditText Sensor_User_DOB,Sensor_User_AGE;
    /**
     * Age in whole years set on save, either from the typed age or from getAge on the date of
     * birth; stored on the Patient as a string.
     */
    public static int sensor_age;
    RadioButton Sensor_Gender_Male,Sensor_Gender_Female;
    /**
     * Polling loop condition: the background thread keeps running only while this is true, and it
     * is set again on every onCreateView.
     */
    public static Boolean runFlag_Sensor_NewUser=false;
    /**
     * Gates the label updates; the UI-thread runnable clears it, together with the run flag, when
     * the battery value is empty.
     */
    public static Boolean battery_ThreadFlag_Sensor_NewUser=false;
    TextView battery_sensor_userpage_newuser;
    Button Save_Sensor_Create_NewUser ;
    /**
     * Name_Text joins name and surname with an underscore, and DOB_Or_AGE_Text holds the date of
     * birth if one was given, otherwise the age.
     */
    public String Sensor_User_Name_Text,Sensor_User_DOB_Text,Sensor_User_Gender_Text,Sensor_User_DOB_Or_AGE_Text;
    /**
     * Tracks which gender button counts as chosen: "EMPTY", "MALE" or "FEMALE", compared
     * case-insensitively.
     */
    String sensor_gender_flag;

    public CreateNewUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Set to "false" by the duplicate scan and reset to "true" after a clash is reported and on
     * each onCreateView, so one clash does not block later attempts.
     */
    String Sensor_User_Name_unique="true";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_create_new_user, container, false);
        // The flags must be set before feedMultiple_battery runs at the end, because the thread's
        // loop exits at once if runFlag_Sensor_NewUser is false.
        runFlag_Sensor_NewUser=true;
        Sensor_User_Name_unique="true";
        battery_ThreadFlag_Sensor_NewUser=true;
        battery_sensor_userpage_newuser=(TextView)rootView.findViewById(R.id.battery_sensor_userpage_newuser);
        Battery_Sensor_UserPage_NewUser_Layout=(LinearLayout)rootView.findViewById(R.id.Battery_Sensor_UserPage_NewUser_Layout);
        Sensor_User_Name=(EditText)rootView.findViewById(R.id.Sensor_User_Name);
        Sensor_Surname=(EditText)rootView.findViewById(R.id.Sensor_Surname);
        Sensor_User_DOB=(EditText)rootView.findViewById(R.id.Sensor_User_DOB);
        Sensor_User_AGE=(EditText)rootView.findViewById(R.id.Sensor_User_AGE);
        Sensor_Calendar=(ImageView)rootView.findViewById(R.id.Sensor_Calendar);
        Sensor_Gender_Male=(RadioButton)rootView.findViewById(R.id.Sensor_Gender_Male);
        Sensor_Gender_Female=(RadioButton)rootView.findViewById(R.id.Sensor_Gender_Female);
        Save_Sensor_Create_NewUser=(Button)rootView.findViewById(R.id.Save_Sensor_Create_NewUser);
        sensor_gender_flag="EMPTY";
        Sensor_Gender_Male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a RadioButton alone cannot uncheck it, so the flag lets a second tap on
                // the same button clear both. Trace: EMPTY, tap Male, MALE; tap Male again, both
                // unchecked, EMPTY; tap Female while MALE, Male unchecked, FEMALE.
                if(sensor_gender_flag.equalsIgnoreCase("EMPTY") || sensor_gender_flag.equalsIgnoreCase("FEMALE")){
                    Sensor_Gender_Female.setChecked(false);
                    Sensor_Gender_Male.setSelected(true);
                    Sensor_Gender_Male.setEnabled(true);
                    sensor_gender_flag="MALE";
                }
                else if(sensor_gender_flag.equalsIgnoreCase("MALE")){
                    Sensor_Gender_Female.setChecked(false);
                    Sensor_Gender_Male.setChecked(false);
                    sensor_gender_flag="EMPTY";
                }
            }
        });

        Sensor_Gender_Female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the Male handler, with the roles of the two buttons swapped.
                if(sensor_gender_flag.equalsIgnoreCase("EMPTY") || sensor_gender_flag.equalsIgnoreCase("MALE")){
                    Sensor_Gender_Male.setChecked(false);
                    Sensor_Gender_Female.setSelected(true);
                    Sensor_Gender_Female.setEnabled(true);
                    sensor_gender_flag="FEMALE";
                }
                else if(sensor_gender_flag.equalsIgnoreCase("FEMALE")){
                    Sensor_Gender_Male.setChecked(false);
                    Sensor_Gender_Female.setChecked(false);
                    sensor_gender_flag="EMPTY";
                }
            }
        });
        Sensor_User_DOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date field and the calendar icon both open the same picker under the tag
                // "date picker".
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getFragmentManager(), "date picker");
            }
        });
        Sensor_Calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getFragmentManager(), "date picker");
            }
        });

        Save_Sensor_Create_NewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A value of 1 means the record may be saved. The checks below set it to 0, but
                // the block at 156 re-tests the fields itself, so the final gate at 199 is decided
                // by the duplicate scan.
                int flag_name_matches=1;
                // The else-if chain reports only the first failing check, in this order: name,
                // surname, both date and age empty, negative age, gender.
                if(Sensor_User_Name.getText().toString().trim().equalsIgnoreCase("")){
                    flag_name_matches=0;
                    Sensor_User_Name.setError("Please Enter Your Name");
                    Toast.makeText(getActivity().getApplicationContext(),"Please Enter Your Name",Toast.LENGTH_SHORT).show();
                }
                else if(Sensor_Surname.getText().toString().trim().equalsIgnoreCase("")){
                    flag_name_matches=0;
                    Sensor_Surname.setError("Please Enter Surame / Initial");
                    Toast.makeText(getActivity().getApplicationContext(),"Please Enter Surame / Initial",Toast.LENGTH_SHORT).show();
                }
                else if(Sensor_User_DOB.getText().toString().trim().equalsIgnoreCase("") && Sensor_User_AGE.getText().toString().trim().equalsIgnoreCase("")){
                    flag_name_matches=0;
                    Sensor_User_DOB.setError("Please Enter Your Age");
                    Sensor_User_AGE.setError("please enter Age");
                    Toast.makeText(getActivity().getApplicationContext(),"Please Enter Your Date of Birth or Age",Toast.LENGTH_SHORT).show();
                }
                else if(Sensor_User_DOB.getText().toString().trim().equals("") && isNegativeAge(Sensor_User_AGE.getText().toString().trim())){
                    flag_name_matches=0;
                    Sensor_User_DOB.setError("Please Enter the Valid Age");
                    Toast.makeText(getActivity().getApplicationContext(),"Please Enter the Valid Age",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if((Sensor_Gender_Male.isChecked() || Sensor_Gender_Female.isChecked())==false){
                    flag_name_matches=0;
                    Toast.makeText(getActivity().getApplicationContext(),"please select gender",Toast.LENGTH_SHORT).show();
                }

                // Repeats the earlier checks except the sign of the age, so any failure reported
                // above skips the save.
                if(Sensor_User_Name.getText().toString().trim().equalsIgnoreCase("")==false && Sensor_Surname.getText().toString().trim().equalsIgnoreCase("")==false && !(Sensor_User_DOB.getText().toString().trim().equalsIgnoreCase("") && Sensor_User_AGE.getText().toString().trim().equalsIgnoreCase(""))  && (Sensor_Gender_Male.isChecked() || Sensor_Gender_Female.isChecked())==true){
                    // For example "Jane" and "Doe" give "Jane_Doe".
                    Sensor_User_Name_Text=Sensor_User_Name.getText().toString().trim()+"_"+Sensor_Surname.getText().toString().trim();
                    Sensor_User_DOB_Text=Sensor_User_DOB.getText().toString().trim();
                    if(Sensor_Gender_Male.isChecked()){
                        Sensor_User_Gender_Text="MALE";
                    }else if(Sensor_Gender_Female.isChecked()){
                        Sensor_User_Gender_Text="FEMALE";
                    }
                    // There are three cases: age only, date only, or both. When both are given,
                    // the date is used for the key and the age comes from the date, so the typed
                    // age is ignored.
                    if (Sensor_User_DOB.getText().toString().trim().equals("") && !Sensor_User_AGE.getText().toString().trim().equals("") ){
                        // Parsing normalises the text, so "07" becomes 7 and the key part becomes
                        // "7".
                        sensor_age=Integer.parseInt(Sensor_User_AGE.getText().toString().trim());
                        Sensor_User_DOB_Or_AGE_Text=String.valueOf(sensor_age);
                    }else if (!Sensor_User_DOB.getText().toString().trim().equals("") && Sensor_User_AGE.getText().toString().trim().equals("")){
                        // The date text is split on hyphens as day-month-year and the parts are
                        // passed in reverse. For example "05-03-1990" gives 1990, 3, 5. The String
                        // that getAge returns is then parsed to an int.
                        String[] date_str=Sensor_User_DOB.getText().toString().trim().split("-");
                        DatePickerFragment.getAge(Integer.valueOf(date_str[2]),Integer.valueOf(date_str[1]),Integer.valueOf(date_str[0]));
                        sensor_age=Integer.parseInt(DatePickerFragment.getAge(Integer.valueOf(date_str[2]),Integer.valueOf(date_str[1]),Integer.valueOf(date_str[0])));
                        Sensor_User_DOB_Or_AGE_Text=Sensor_User_DOB.getText().toString().trim();
                    }else if (!Sensor_User_DOB.getText().toString().trim().equals("") && !Sensor_User_AGE.getText().toString().trim().equals("")){
                        String[] date_str=Sensor_User_DOB.getText().toString().trim().split("-");
                        DatePickerFragment_UserPage.getAge(Integer.valueOf(date_str[2]),Integer.valueOf(date_str[1]),Integer.valueOf(date_str[0]));
                        sensor_age=Integer.parseInt(DatePickerFragment.getAge(Integer.valueOf(date_str[2]),Integer.valueOf(date_str[1]),Integer.valueOf(date_str[0])));
                        Sensor_User_DOB_Or_AGE_Text=Sensor_User_DOB.getText().toString().trim();
                    }

                    // Scans every stored patient without breaking early. Any single match turns
                    // the unique flag to "false".
                    List<Patient> users = new DBAdapter(getActivity()).getAllPatient();
                    for (Patient cn : users) {
                        String Record_Name_unique=cn.getPatientUnique();
                        // Built the same way as the key saved at 215, for example
                        // "Jane_Doe/05-03-1990/FEMALE". equals is case-sensitive, so
                        // "jane_Doe/..." would not match.
                        String Name_check_unique=Sensor_User_Name.getText().toString().trim()+"_"+Sensor_Surname.getText().toString().trim()+"/"+Sensor_User_DOB_Or_AGE_Text+"/"+Sensor_User_Gender_Text.trim();
                        if (Name_check_unique.equals(Record_Name_unique)) {
                            Sensor_User_Name_unique="false";
                        }
                    }
                    if(Sensor_User_Name_unique.equals("true")){
                        flag_name_matches=1;
                    }
                    else if(Sensor_User_Name_unique.equals("false")){
                        flag_name_matches=0;
                        Sensor_User_Name.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details");
                        Sensor_Surname.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details");
                        Sensor_User_DOB.setError("The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details");
                        // Reset so that the next tap on Save starts a fresh scan.
                        Sensor_User_Name_unique="true";
                        Toast.makeText(getActivity().getApplicationContext(),"The entered Patient Name, Surname, DOB & Gender matches with the existing Patient Details",Toast.LENGTH_SHORT).show();
                    }

                    if(flag_name_matches==1){
                        // A timestamp in the pattern dd-MM-yyyy_HH-mm-ss in the default locale,
                        // followed by the SPO2 and pulse values read from SensorPage, each after
                        // its label with no separator between the sections.
                        String Sensor_data_str = "Date_Time_Data:" + new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(System.currentTimeMillis()) +"SPO2_Data:"+SensorPage.SPO2_Sensor_Value+"Pulse_Data:"+SensorPage.Pulse_Sensor_Value;
                        Patient patient = new Patient();
                        patient.setPatientName(Sensor_User_Name_Text);
                        // Slots this screen does not fill are stored as empty strings.
                        patient.setPatientUserId("");
                        patient.setPatientDOB(Sensor_User_DOB_Text);
                        patient.setPatientAge(String.valueOf(sensor_age));
                        patient.setPatientGender(Sensor_User_Gender_Text);
                        patient.setPatientPreviousReport("");
                        patient.setPatientPreviousReport1("");
                        patient.setPatientPreviousReport2("");
                        patient.setPatientPreviousReport3("");
                        patient.setPatientPreviousReport4("");
                        patient.setPatientSensorData1(Sensor_data_str);
                        patient.setPatientSensorData2("");
                        patient.setPatientSensorData3("");
                        // This key is what later duplicate scans compare against.
                        patient.setPatientUnique(Sensor_User_Name_Text+"/"+Sensor_User_DOB_Or_AGE_Text+"/"+Sensor_User_Gender_Text);
                        patient.setPatientSetting1("");
                        patient.setPatientSetting2("");
                        patient.setPatientSetting3("");
                        new DBAdapter(getActivity()).addPatient(patient);
                        Intent I = new Intent(getActivity(), MenuPage.class);
                        // The flags are cleared before startActivity so that the polling loops of
                        // this fragment and of the existing-user fragment end.
                        runFlag_Sensor_NewUser = false;
                        battery_ThreadFlag_Sensor_NewUser = false;
                        SensorExistingUserFragment.runFlag_Sensor_Existing_User = false;
                        SensorExistingUserFragment.battery_ThreadFlag_Sensor_Existing_User = false;
                        Toast.makeText(getActivity().getApplicationContext(), "Your record is saved", Toast.LENGTH_SHORT).show();
                        startActivity(I);
                    }
                }

            }
        });
        feedMultiple_battery();
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onDestroyView() {
        // The interrupt wakes the thread from sleep, and nulling the field makes the loop's
        // identity check fail so that it exits.
        if (battery_thread != null) {
            battery_thread.interrupt();
            battery_thread = null;
        }
        View view = getView();
        // The static fields are cleared only if they still refer to this view's field; a newer
        // instance may already have replaced them.
        if (view != null && view.findViewById(R.id.Sensor_User_DOB) == Sensor_User_DOB) {
            Sensor_User_DOB = null;
            Sensor_User_AGE = null;
        }
        super.onDestroyView();
    }
    /**
     * Returns true only for text that parses as a negative int. For example "-1" gives true, while
     * "0", "" and "12a" give false.
     */
    private static boolean isNegativeAge(String text) {
        try {
            return Integer.parseInt(text) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    /**
     * Volatile, so the loop's identity check sees a reassignment made on the UI thread.
     */
    private volatile Thread battery_thread;
    /**
     * An older thread stops once battery_thread no longer refers to it, or when
     * runFlag_Sensor_NewUser is false.
     */
    private void feedMultiple_battery() {
        // The old thread is interrupted, and once the field is reassigned below its loop condition
        // fails and it stops.
        if (battery_thread != null){
            battery_thread.interrupt();
        }
        // Posted to the UI thread, since it touches views.
        final Runnable runnable_battery = new Runnable() {
            public void run() {
                // A NullPointerException anywhere in the body is caught and ignored, so that pass
                // simply makes no update.
                try{
                    if (battery_ThreadFlag_Sensor_NewUser) {
                        // While disconnected, the label is left as it is.
                        if (Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {

                        } else if (Service_data.Device_Battery_Value.equals("")) {
                            // An empty battery value hides the row and clears both flags, which
                            // ends the polling loop on its next check.
                            Battery_Sensor_UserPage_NewUser_Layout.setVisibility(View.GONE);
                            battery_ThreadFlag_Sensor_NewUser = false;
                            runFlag_Sensor_NewUser = false;
                        } else {
                            Battery_Sensor_UserPage_NewUser_Layout.setVisibility(View.VISIBLE);
                            // Shows the raw battery string from Service_data.
                            battery_sensor_userpage_newuser.setText(Service_data.Device_Battery_Value);
                        }
                    }
                }
                catch (NullPointerException e){}
            }
        };
        battery_thread = new Thread(new Runnable() {
            public void run() {
                // Polls about every millisecond and posts to the UI thread each time it is
                // connected. Once detached, getActivity() returns null and the call throws. That
                // is swallowed, so the loop runs until the flag is cleared or this thread is no
                // longer battery_thread.
                while(runFlag_Sensor_NewUser && Thread.currentThread() == battery_thread) {
                    try{
                        // Posts only when the display flag is set and the connection is not
                        // DISCONNECTED. The sleep still runs on every pass.
                        if (battery_ThreadFlag_Sensor_NewUser && (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED))) {
                            getActivity().runOnUiThread(runnable_battery);
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }catch (NullPointerException e){}
                }
            }
        });
        // The thread starts right away, and the loop test is met because onCreateView has already
        // set runFlag_Sensor_NewUser.
        battery_thread.start();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both fragments' flags so that no polling loop outlives this fragment.
        battery_ThreadFlag_Sensor_NewUser = false;
        CreateNewUserFragment.runFlag_Sensor_NewUser = false;
        SensorExistingUserFragment.runFlag_Sensor_Existing_User = false;
        SensorExistingUserFragment.battery_ThreadFlag_Sensor_Existing_User = false;
    }
}
