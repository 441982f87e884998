/*
 * A fragment that runs after a Bluetooth LE connection. It keeps one GATT service, picked by UUID,
 * and uses that service's second characteristic for a read and for notifications through the
 * hosting activity. It then shows either the ECG option grid or the pulse-oximeter sensor screen,
 * chosen by MenuPage.ecgSensorStatus. onViewCreated binds the views and starts a background loop
 * that keeps copying static readings from Service_data onto the screen. State is shared through
 * the static flags runFlag and battery_ThreadFlag, which every navigation path clears before
 * starting another activity. The host activity must implement IServiceFragmentInteraction, and
 * displayGattServices only works once the view exists, because UserPage reads views through
 * getView().
 */
package com.example.heart_tarang.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Multiple_Chart.All12LeadGraph;
import com.example.heart_tarang.Multiple_Chart.All3LeadGraph;
import com.example.heart_tarang.Multiple_Chart.All6LeadGraph;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.Sensor.SensorPage;
import com.example.heart_tarang.Sensor.SensorUserPage;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.example.heart_tarang.utils.GattAttributes;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BLEConnectionFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Set by UserPage to the second characteristic of the first matched service; static, so it
     * outlives this fragment instance and is visible to other classes.
     */
    public static BluetoothGattCharacteristic characteristic = null;
    /**
     * Holds one inner list per matched service, in discovery order. displayGattServices replaces
     * it on each call, and UserPage always reads entry [0][1].
     */
    public static ArrayList<ArrayList<BluetoothGattCharacteristic>>  mGattCharacteristics  = new ArrayList<ArrayList <BluetoothGattCharacteristic>>();
    /**
     * Last spinner selection as a string, written by onItemSelected.
     */
    public static String item;
    LinearLayout Fragment_heart_beat_spo2_Linear_Layout;
    LinearLayout Fragment_heart_beat_spo2_Linear_Layout_1;
    LinearLayout Fragment_Pulse_Value_Linear_Layout;
    LinearLayout Fragment_heart_beat_Linear_Layout;
    ExpandableListView mGattServicesList;
    RelativeLayout Fragment_RelativeLayout_Loading,Fragment_RelativeLayout_Finger_Sensor,Fragment_RelativeLayout_Sensor;
    CardView liveEcg,reportEcg;
    private ScrollView characteristicView;
    TextView Fragment_sensorprocessingtxt,Fragment_sensortxt;
    TextView Fragment_SPO2_value,Fragment_Pulse_value,Fragment_estimation_progress_text;
    private Thread battery_thread;
    /**
     * Controls whether the polling loop posts UI updates. It is set true in onViewCreated and
     * cleared on every navigation and in onDestroy; when false the loop keeps running but posts
     * nothing.
     */
    public static Boolean battery_ThreadFlag = false;
    String selectedLead = "";
    TextView battery_ServicesFragmentUserpage;
    LinearLayout Battery_ServicesFragment_Userpage_Layout;
    Button Fragment_save_sensor_data;
    /**
     * Shared progress value: the polling loop writes it from Service_data.Estimation_Percentage,
     * and the progress thread reads it and stops once it reaches 100.
     */
    public static int Fragment_estimation_progressUpdate = 1;
    private Handler Fragment_estimation_handler = new Handler();
    ImageView live_ecg_gif,generate_report_gif;
    /**
     * Keeps the polling thread alive; it is set true in onCreateView, before onViewCreated starts
     * that thread, otherwise the while condition would end the loop at once.
     */
    public static Boolean runFlag = false;
    GridLayout ecgGridLayout;
    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";
    /**
     * Last list passed to displayGattServices; it stays empty until then, which is what
     * hasGottenServices checks.
     */
    List<BluetoothGattService> mServices = new ArrayList<>();

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the selected entry's string form; position and id are not kept.
        item = adapterView.getItemAtPosition(position).toString();
    }




    /**
     * Arguments are an empty Bundle; onCreate fetches them but reads nothing from them.
     */
    public static BLEConnectionFragment newInstance() {
        BLEConnectionFragment fragment = new BLEConnectionFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View v = inflater.inflate(R.layout.ble_connection_fragment, container, false);
        // Locks the host activity to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Resets the battery alert service's stop marker, which is held as the string "false"
        // rather than a boolean.
        com.example.heart_tarang.services.Service_BatteryAlert.stopservice = "false";
        runFlag = true;
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-arms posting and resets progress to 1 so a new progress thread does not exit at once
        // from a value of 100 left by an earlier session.
        battery_ThreadFlag = true;
        Fragment_estimation_progressUpdate = 1;
        ecgGridLayout = getView().findViewById(R.id.ecgGridLayout);
        Fragment_RelativeLayout_Loading =getView().findViewById(R.id.Fragment_RelativeLayout_Loading);
        Fragment_RelativeLayout_Finger_Sensor = getView().findViewById(R.id.Fragment_RelativeLayout_Finger_Sensor);
        Fragment_RelativeLayout_Sensor  = getView().findViewById(R.id.Fragment_RelativeLayout_Sensor);

        // Only "ECG" and "Sensor" change the layout here; any other status leaves the visibility
        // as set in the XML.
        if (MenuPage.ecgSensorStatus.equals("ECG"))
        {
            ecgGridLayout.setVisibility(View.VISIBLE);
            Fragment_RelativeLayout_Loading.setVisibility(View.GONE);
            Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
            Fragment_RelativeLayout_Sensor.setVisibility(View.GONE);

            live_ecg_gif = getView().findViewById(R.id.live_ecg_gif);
            generate_report_gif = getView().findViewById(R.id.generate_report_gif);
            Glide.with(this).load(R.drawable.liveecg).into(live_ecg_gif);
            Glide.with(this).load(R.drawable.generate_report).into(generate_report_gif);
        }else if (MenuPage.ecgSensorStatus.equals("Sensor"))
        {
            ecgGridLayout.setVisibility(View.GONE);
            // Sensor mode stores a one-byte value in the static Service_data.bytes for the service
            // to use; this fragment does not send it itself.
            byte[] bytes = new byte[1];
            bytes[0] = (byte)24 ;
            com.example.heart_tarang.services.Service_data.bytes = bytes;
        }


        Fragment_heart_beat_spo2_Linear_Layout_1 = (LinearLayout) view.findViewById(R.id.Fragment_heart_beat_spo2_Linear_Layout_1);
        Fragment_heart_beat_spo2_Linear_Layout = (LinearLayout) view.findViewById(R.id.Fragment_heart_beat_spo2_Linear_Layout);
        Fragment_heart_beat_Linear_Layout = (LinearLayout) view.findViewById(R.id.Fragment_heart_beat_Linear_Layout);
        Fragment_Pulse_Value_Linear_Layout = (LinearLayout) view.findViewById(R.id.Fragment_Pulse_Value_Linear_Layout);
        battery_ServicesFragmentUserpage = (TextView)view.findViewById(R.id.battery_ServicesFragmentUserpage);
        Battery_ServicesFragment_Userpage_Layout= (LinearLayout) view.findViewById(R.id.Battery_ServicesFragment_Userpage_Layout);
        characteristicView = (ScrollView) view.findViewById(R.id.llCharacteristic);
        Fragment_estimation_progress_text = (TextView) getView().findViewById(R.id.Fragment_estimation_progress_text);
        Fragment_sensorprocessingtxt = (TextView)getView().findViewById(R.id.Fragment_sensorprocessingtxt);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "font1.ttf");
        Fragment_sensorprocessingtxt.setTypeface(font);
        Fragment_SPO2_value =(TextView)getView().findViewById(R.id.Fragment_SPO2_Value);
        Fragment_Pulse_value =(TextView)getView().findViewById(R.id.Fragment_Pulse_Value);
        Fragment_save_sensor_data = (Button)getView().findViewById(R.id.Fragment_save_sensor_data);
        Fragment_sensortxt = (TextView)getView().findViewById(R.id.Fragment_sensortxt);
        Typeface sensor = Typeface.createFromAsset(getActivity().getAssets(), "font1.ttf");
        Fragment_sensortxt.setTypeface(sensor);
        // The animation is restricted to a fixed frame range and drawn with hardware rendering.
        LottieAnimationView animationView = getView().findViewById(R.id.Fragment_estimation_progress_animationView);
        animationView.setRenderMode(RenderMode.HARDWARE);
        animationView.enableMergePathsForKitKatAndAbove(true);
        animationView.setMinAndMaxFrame(119,359);

        // Started last because the posted runnable touches the views bound above.
        feedMultiple_battery();
    }

    /**
     * Returns true when the characteristic panel is GONE, which is the case after
     * backButtonPressed or before UserPage shows it.
     */
    public boolean isCharacteristicViewVisible() {
        return (characteristicView.getVisibility() == View.GONE);
    }

    /**
     * Hides the characteristic panel, then leaves by mode: ECG goes straight to MenuPage, Sensor
     * asks about saving only when a reading is on screen.
     */
    public void backButtonPressed() {
        characteristicView.setVisibility(View.GONE);
        if(MenuPage.ecgSensorStatus.equals("ECG"))
        {
            Intent intent = new Intent(getActivity(), MenuPage.class);
            runFlag = false;
            battery_ThreadFlag = false;
            startActivity(intent);
        }else if(MenuPage.ecgSensorStatus.equals("Sensor"))
        {
            String SPO2_Sensor_Value = String.valueOf(Fragment_SPO2_value.getText());
            String Pulse_Sensor_Value = String.valueOf(Fragment_Pulse_value.getText());
            // The polling loop blanks each text when its value is "Nil", so two empty fields mean
            // nothing was measured; with SpO2 showing "97" and pulse empty, the dialog opens.
            if (SPO2_Sensor_Value.equals("") && Pulse_Sensor_Value.equals(""))
            {
                Intent intent = new Intent(getActivity(), MenuPage.class);
                runFlag = false;
                battery_ThreadFlag = false;
                startActivity(intent);
            }else
            {
                AlertMessage();
            }

        }
    }

    /**
     * True once any non-null list has been received, even if it held no service with the wanted
     * UUID.
     */
    public boolean hasGottenServices() {
        return mServices.size() != 0;
    }

    // Collects the characteristics of the wanted GATT service and opens the user page.
    public void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list leaves mServices and mGattCharacteristics unchanged.
        if (gattServices == null) return;
        String uuid = null;
        mServices = gattServices;
        // Name and UUID maps are collected into these local lists, which are discarded when the
        // method returns.
        ArrayList gattServiceData = new ArrayList();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        // A fresh list on each call stops characteristics from an earlier discovery from building
        // up, so index 0 always means the first match in this call.
        mGattCharacteristics
                = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid().toString();
            currentServiceData.put(
                    LIST_NAME, GattAttributes.lookup(uuid, null));
            currentServiceData.put(LIST_UUID, uuid);
            // Only services with this one UUID are kept; all others are skipped after their name
            // lookup.
            if (uuid.equals("d973f2e0-b19e-11e2-9e96-0800200c9a66")) {
                gattServiceData.add(currentServiceData);
                ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                        new ArrayList<HashMap<String, String>>();
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas =
                        new ArrayList<BluetoothGattCharacteristic>();

                // Loops through available Characteristics.
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    charas.add(gattCharacteristic);
                    HashMap<String, String> currentCharaData = new HashMap<String, String>();
                    uuid = gattCharacteristic.getUuid().toString();
                    currentCharaData.put(
                            LIST_NAME, GattAttributes.lookup(uuid, null));
                    currentCharaData.put(LIST_UUID, uuid);
                    // At most two name/UUID maps are kept per service, while charas keeps every
                    // characteristic.
                    if (gattCharacteristicGroupData.size() < 2) gattCharacteristicGroupData.add(currentCharaData);
                }
                mGattCharacteristics.add(charas);
                gattCharacteristicData.add(gattCharacteristicGroupData);
                // UserPage runs once for each matching service. Any exception it throws, such as
                // IndexOutOfBoundsException for a service with fewer than two characteristics, is
                // logged and dropped.
                try {
                        UserPage();
                } catch(Exception e) {
                    Log.i("ContentValues", "displayGattServices:Exception::: "+e );
                }
            }

        }
    }

    public void UserPage()
    {

        if(com.example.heart_tarang.fragments.BLEConnectionFragment.mGattCharacteristics!=null) {
            // Index 1 selects the second characteristic of the first matched service. The same
            // object and its UUID string are published to Service_data for the background service.
            characteristic = com.example.heart_tarang.fragments.BLEConnectionFragment.mGattCharacteristics.get(0).get(1);
            com.example.heart_tarang.services.Service_data.Servicescharacteristic = mGattCharacteristics.get(0).get(1);
            com.example.heart_tarang.services.Service_data.currentUuid =  com.example.heart_tarang.services.Service_data.Servicescharacteristic.getUuid().toString();

            // Each property bit triggers its own step. For example, READ|NOTIFY|WRITE
            // (0x02|0x10|0x08) reads the characteristic, enables notifications and builds the mode
            // UI. READ|NOTIFY alone does the first two steps but sets up no buttons.
            final int charaProp2 = characteristic.getProperties();
            // Shows the characteristic panel and keeps the write panel hidden.
            getView().findViewById(R.id.llCharacteristic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llWrite).setVisibility(View.GONE);
            String readData = "";
            if ((charaProp2 & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                // The host activity performs the actual GATT read through the listener set in
                // onAttach.
                mInteractionListener.onRead(characteristic);
                readData = readData + " READ";
            }
            if ((charaProp2 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                // Asks the host activity to enable notifications for this characteristic.
                mInteractionListener.onNotify(characteristic, true);
                getView().findViewById(R.id.llWrite).setVisibility(View.GONE);
            }
            // The WRITE property gates all of the mode-specific setup below, including click
            // handlers.
            if ((charaProp2 & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                readData = readData + " WRITE";
                if (MenuPage.ecgSensorStatus.equals("ECG"))
                {
                    ecgGridLayout.setVisibility(View.VISIBLE);
                    Fragment_RelativeLayout_Loading.setVisibility(View.GONE);
                    Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                    Fragment_RelativeLayout_Sensor.setVisibility(View.GONE);
                    liveEcg = (CardView)getView().findViewById(R.id.liveEcg);
                reportEcg = (CardView)getView().findViewById(R.id.reportEcg);
                    // Reads the stored defaults. Each row overwrites selectedLead, so the last row
                    // wins; with no rows it stays "", and the live ECG card then starts the
                    // services but opens no graph.
                    DBAdapter db = new DBAdapter(getActivity());
                    List<DefaultDetails> values=db.getAllDefaultDetails();
                    for(DefaultDetails value:values)
                    {
                        selectedLead = value.getDefaultLeadSelection();
                    }

                    liveEcg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each service is started only if isMyServiceRunning does not already
                            // list it, so repeated taps don't start it again.
                            if(!isMyServiceRunning(com.example.heart_tarang.services.Service_data.class)) {
                                    getActivity().startService(new Intent(getActivity(), com.example.heart_tarang.services.Service_data.class));
                            }
                            if(!isMyServiceRunning(com.example.heart_tarang.services.Service_BatteryAlert.class)) {
                                getActivity().startService(new Intent(getActivity(), com.example.heart_tarang.services.Service_BatteryAlert.class));
                            }

                            // "lead_3", "lead_6" and "lead_12" pick the graph activity. Both flags
                            // are cleared first so the polling loop stops before this screen is
                            // left.
                            if(selectedLead.equals("lead_3")) {
                                Intent intent = new Intent(getActivity(), All3LeadGraph.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(intent);
                            }else if(selectedLead.equals("lead_6")) {
                                Intent intent = new Intent(getActivity(), All6LeadGraph.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(intent);
                            } else if(selectedLead.equals("lead_12")) {
                                Intent intent = new Intent(getActivity(), All12LeadGraph.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(intent);
                            }
                        }
                    });

                    reportEcg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!isMyServiceRunning(com.example.heart_tarang.services.Service_data.class)) {
                                getActivity().startService(new Intent(getActivity(), com.example.heart_tarang.services.Service_data.class));
                            }
                            if(!isMyServiceRunning(com.example.heart_tarang.services.Service_BatteryAlert.class)) {
                                getActivity().startService(new Intent(getActivity(), com.example.heart_tarang.services.Service_BatteryAlert.class));
                            }
                            // The report path starts the same two services, then opens report
                            // collection whatever lead is stored.
                            Intent intent = new Intent(getActivity(), ECGReportDataCollection.class);
                            runFlag = false;
                            battery_ThreadFlag = false;
                            startActivity(intent);
                        }
                    });
                }else if(MenuPage.ecgSensorStatus.equals("Sensor"))
                {
                    ecgGridLayout.setVisibility(View.GONE);
                    // Starts the thread that shows the percentage text until progress reaches 100.
                    Fragment_Estimation_ProgressUpdate();

                    Fragment_save_sensor_data.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), SensorUserPage.class);
                            runFlag = false;
                            battery_ThreadFlag = false;
                            startActivity(intent);
                            // These copies run after startActivity returns but before the new
                            // activity is created, because this handler holds the main thread.
                            SensorPage.SPO2_Sensor_Value = com.example.heart_tarang.services.Service_data.SPO2_Value;
                            SensorPage.Pulse_Sensor_Value = Service_data.Pulse_Rate_Value;
                        }
                    });

                }

            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException naming the activity if the host does not
            // implement the interface.
            mInteractionListener = (IServiceFragmentInteraction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IServiceFragmentInteraction");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the static listener means a later UserPage call would have no host to read or
        // notify through.
        mInteractionListener = null;
    }

    /**
     * Static, so one listener is shared by all instances and held between attach and detach.
     */
    public static IServiceFragmentInteraction mInteractionListener;
    /**
     * Callbacks the host implements to run GATT operations; this fragment calls onRead and
     * onNotify only.
     */
    public interface IServiceFragmentInteraction {
        void onRead(final BluetoothGattCharacteristic characteristic);
        void onWrite(final BluetoothGattCharacteristic characteristic, final byte[] data);
        void onNotify(final BluetoothGattCharacteristic characteristic, final boolean enable);
    }

    /**
     * This starts a background loop that, every 1 ms, posts a UI refresh of battery, finger status
     * and readings. It posts only while battery_ThreadFlag is true and the device is not
     * DISCONNECTED. The loop ends when runFlag becomes false or the thread is interrupted.
     */
    private void feedMultiple_battery() {
        // Interrupts an earlier polling thread so repeated calls don't leave two loops posting.
        if (battery_thread != null)
            battery_thread.interrupt();
        final Runnable runnable_battery = new Runnable() {

            @Override
            public void run() {
                try {
                    // The gate is checked again on the UI thread because the flag or connection
                    // state can change between posting and running.
                    if (!battery_ThreadFlag || com.example.heart_tarang.services.Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                    } else {
                        // An empty battery string hides the battery block; any other value is
                        // shown as it is.
                        if (com.example.heart_tarang.services.Service_data.Device_Battery_Value.equals("")) {
                            Battery_ServicesFragment_Userpage_Layout.setVisibility(View.GONE);

                        } else {
                            Battery_ServicesFragment_Userpage_Layout.setVisibility(View.VISIBLE);
                            battery_ServicesFragmentUserpage.setText(com.example.heart_tarang.services.Service_data.Device_Battery_Value);
                        }

                        if(MenuPage.ecgSensorStatus.equals("Sensor"))
                        {
                            // Finger_Status picks one of three overlays: "No_Signal" shows the
                            // finger prompt, "Signal" shows the sensor view, "SignalPresent" shows
                            // loading. "Calibration" hides all three, and any other value leaves
                            // them as they were.
                            if(com.example.heart_tarang.services.Service_data.Finger_Status.equals("No_Signal")){

                                Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.VISIBLE);
                                Fragment_RelativeLayout_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Loading.setVisibility(View.GONE);

                            }else if(com.example.heart_tarang.services.Service_data.Finger_Status.equals("SignalPresent"))
                            {

                                Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Loading.setVisibility(View.VISIBLE);
                                // A value of "100" hides the text and sets progress to 100, which
                                // ends the progress thread. Any other value is parsed, so "42"
                                // sets progress to 42 and shows "42%".
                                if (com.example.heart_tarang.services.Service_data.Estimation_Percentage.equals("100"))
                                {
                                    Fragment_estimation_progress_text.setVisibility(View.GONE);
                                    Fragment_estimation_progressUpdate = 100;
                                }else
                                {
                                    Fragment_estimation_progress_text.setVisibility(View.VISIBLE);
                                    Fragment_estimation_progressUpdate = Integer.parseInt(Service_data.Estimation_Percentage);
                                    Fragment_estimation_progress_text.setText(Fragment_estimation_progressUpdate + "%");
                                }


                            }else if(com.example.heart_tarang.services.Service_data.Finger_Status.equals("Signal"))
                            {
                                Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Sensor.setVisibility(View.VISIBLE);
                                Fragment_RelativeLayout_Loading.setVisibility(View.GONE);

                            }else if(Service_data.Finger_Status.equals("Calibration"))
                            {
                                Fragment_RelativeLayout_Finger_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Sensor.setVisibility(View.GONE);
                                Fragment_RelativeLayout_Loading.setVisibility(View.GONE);

                            }
                            // "Nil" marks a missing reading and blanks the SpO2 text. Otherwise
                            // SpO2 is shown, and the two SpO2 heart-beat layouts become INVISIBLE
                            // while pulse is "Nil", or GONE once pulse has a value.
                            if (com.example.heart_tarang.services.Service_data.SPO2_Value.equals("Nil")) {
                                Fragment_SPO2_value.setText("");

                            } else {
                                Fragment_SPO2_value.setText(com.example.heart_tarang.services.Service_data.SPO2_Value);
                                if (com.example.heart_tarang.services.Service_data.Pulse_Rate_Value.equals("Nil"))
                                {
                                    Fragment_heart_beat_spo2_Linear_Layout.setVisibility(View.INVISIBLE);
                                    Fragment_heart_beat_spo2_Linear_Layout_1.setVisibility(View.INVISIBLE);
                                }else
                                {
                                    Fragment_heart_beat_spo2_Linear_Layout.setVisibility(View.GONE);
                                    Fragment_heart_beat_spo2_Linear_Layout_1.setVisibility(View.GONE);
                                }

                            }

                            // With no pulse, the heart-beat placeholder is shown and the value row
                            // is made INVISIBLE, so it keeps its space; a pulse value swaps the
                            // two.
                            if (com.example.heart_tarang.services.Service_data.Pulse_Rate_Value.equals("Nil")) {
                                Fragment_Pulse_value.setText("");
                                Fragment_heart_beat_Linear_Layout.setVisibility(View.VISIBLE);
                                Fragment_Pulse_Value_Linear_Layout.setVisibility(View.INVISIBLE);

                            } else {
                                Fragment_Pulse_value.setText(com.example.heart_tarang.services.Service_data.Pulse_Rate_Value);
                                Fragment_heart_beat_Linear_Layout.setVisibility(View.GONE);
                                Fragment_Pulse_Value_Linear_Layout.setVisibility(View.VISIBLE);
                            }

                        }


                    }
                } catch (NullPointerException ne) {
                }
            }

        };

        battery_thread = new Thread(new Runnable() {
            public void run() {
                // Only runFlag or an interrupt ends the loop; clearing battery_ThreadFlag or
                // disconnecting only pauses posting while the thread keeps waking every
                // millisecond.
                while (runFlag && !Thread.currentThread().isInterrupted()) {
                    try {
                        if (!battery_ThreadFlag || com.example.heart_tarang.services.Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        } else
                            getActivity().runOnUiThread(runnable_battery);
                        try {
                            // Re-setting the interrupt flag after a wake-up makes the while
                            // condition end the loop on its next check.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (NullPointerException ne) {

                    }
                }
            }
        });

        battery_thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags lets the polling thread exit on its next pass; the progress thread
        // depends only on the progress value, not on these flags.
        battery_ThreadFlag = runFlag = false;
    }

    /**
     * Matches by fully qualified class name against every running service the ActivityManager
     * reports, asking for Integer.MAX_VALUE so none are left out.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modal dialog that cannot be dismissed by back or an outside tap. Save opens SensorUserPage
     * with the current readings copied into SensorPage; Don't Save returns to MenuPage. Both clear
     * the flags first.
     */
    public void AlertMessage()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do You want to Save Your Records")
                .setTitle("INFO")
                .setCancelable(false)
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {

                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), SensorUserPage.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(intent);
                                SensorPage.SPO2_Sensor_Value = com.example.heart_tarang.services.Service_data.SPO2_Value;
                                SensorPage.Pulse_Sensor_Value = Service_data.Pulse_Rate_Value;
                            }
                        })
                .setNegativeButton("Don't Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {


                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), MenuPage.class);
                                runFlag = false;
                                battery_ThreadFlag = false;
                                startActivity(intent);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Every 20 ms posts the current value as "N%" through Fragment_estimation_handler. It ends
     * only after the polling loop sets the value to 100 or more; below that it keeps running.
     */
    private void Fragment_Estimation_ProgressUpdate() {
        new Thread(new Runnable() {
            public void run() {
                while (Fragment_estimation_progressUpdate < 100) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Update the progress text
                    Fragment_estimation_handler.post(new Runnable() {
                        public void run() {
                                Fragment_estimation_progress_text.setText(Fragment_estimation_progressUpdate + "%");
                        }
                    });
                }
            }
        }).start();
    }

}
