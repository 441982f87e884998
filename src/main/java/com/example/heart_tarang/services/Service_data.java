/*
 * Keeps connection and measurement state in static fields and turns each received notification
 * frame into that state. Each start of the service captures the application context, removes
 * stored lead sample lists, prepares the storage folders and names a new report file. Once a BLE
 * service object exists, a start also launches one process-wide timer that writes any command
 * queued in bytes to Servicescharacteristic. sendToActiveFragment sorts frames by marker
 * characters: status frames set battery, SpO2, pulse and finger text, sample frames are appended
 * to the lists under key or Key_All_Lead, and charge or low-battery frames open alert activities.
 * Appends and the timer's list clearing both hold the class lock.
 */
package com.example.heart_tarang.services;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.chaquo.python.PyObject;
import com.example.heart_tarang.Report.PatientDetails;
import com.example.heart_tarang.alert.BatteryCharging;
import com.example.heart_tarang.alert.LowBattery;
import com.example.heart_tarang.datapump.DataPump;
import com.example.heart_tarang.datapump.SpsStream;
import com.example.heart_tarang.fragments.BLEConnectionFragment;
import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.utils.ConnectionState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Service_data extends Service {

    /**
     * Request code that onRequestPermissionsResult matches before it checks the storage grant.
     */
    private static final int STORAGE_CODE = 1000;

    public static DataPump mDataPump;
    public static SpsStream mSpsStream;
    public static BluetoothDeviceRepresentation mDevice;
    public static boolean isRemoteMode;
    public static BluetoothLeService mBluetoothLeService;

    public static PyObject pythonObj;

    /**
     * Window of raw pulse readings from sensor frames. It fills to 50, is reduced to a trimmed
     * median, then cleared, and any non-reading sensor frame clears it early.
     */
    public static ArrayList<Integer> unfiltered_PulseRate_data = new ArrayList<>();

    /**
     * Holds the same list object stored in graph_All_Lead under Key_All_Lead, so when ReadWrite
     * clears it in place the stored samples are emptied too.
     */
    public static ArrayList<String> Current_Array_All_Lead = new ArrayList<>();
    public static String Key_All_Lead = "";
    public static int Count_All_Lead = 0;
    /**
     * Maps a lead-group key to the trimmed comma-separated frames appended for it; every start
     * removes the All_3, All_6 and All_12 entries.
     */
    public static ConcurrentHashMap<String, ArrayList<String>> graph_All_Lead = new ConcurrentHashMap<String, ArrayList<String>>();

    /**
     * Set per status frame to Live_Data, Report_Data, Sensor_Data, or a single space when no
     * marker matched; only the named values lead to a battery percentage.
     */
    public static String Status = "";
    public static ArrayList<String> unfiltered_data = new ArrayList<String>();
    public static ArrayList<String> square_unfiltered_data = new ArrayList<String>();
    public static String Report_Cable_Disconnected = "false";
    public static String Report_Electrode_Disconnected = "false";

    /**
     * Same list object as the value in graph under key, so clearing it also empties the stored
     * samples.
     */
    public static ArrayList<String> Current_Array = new ArrayList<String>();

    /**
     * Starts at the storage root; onStartCommand replaces it with a timestamped file in dirpath
     * when storage is mounted writable, and otherwise leaves it unchanged.
     */
    public static File myExternalFile = new File(Environment.getExternalStorageDirectory() + File.separator + "ECGFILE.txt");

    public static String key = "";
    public static int Count = 0;

    /**
     * Maps key to frames that contain ':' and no ','; every start removes each Lead3_, Lead5_ and
     * Lead_ entry listed there.
     */
    public static ConcurrentHashMap<String, ArrayList<String>> graph = new ConcurrentHashMap<String, ArrayList<String>>();

    /**
     * Pending command for the device. Any non-empty array is handed to onWrite once by the timer
     * and then set to null; both alert paths queue the one-byte array {2} here.
     */
    public static byte[] bytes = null;
    public static boolean needToWaitForMtuUpdate = false;

    public static boolean isFirstTimeToSetFifo = true;

    public static ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    public static String dirpath;
    public static String filename1;
    public static String File_Name;

    public static String currentUuid = "";
    /**
     * Characteristic the timer writes to; while it is null, a queued command stays pending.
     */
    public static BluetoothGattCharacteristic Servicescharacteristic = null;
    /**
     * Flags in this class are the strings "true" and "false", compared with equals. When this one
     * is "true", opening a charging or low-battery alert also queues {2} and empties both
     * unfiltered buffers.
     */
    public static String File_Storage_Flag = "false";
    public static Boolean sendservice_flag = false;
    public static Boolean report_service_flag = false;
    static String batteryflag = "false";
    static String batteryflag_charged = "false";

    /**
     * Application context captured on every start; both alert paths start activities through it,
     * so onStartCommand must have run before an alert frame arrives.
     */
    private static Context context;
    public static String Data_Received = "false";
    public static String Charging_flag = "false";
    public static String lowbattery_flag = "false";

    public static String Device_Battery_Value = "";
    public static String SPO2_Value = "Nil";
    public static String Pulse_Rate_Value = "Nil";
    public static String Finger_Status = "";
    public static String Estimation_Percentage = "";
    public static String Chest_Electrode_Current_Value = "";

    public static Context getAppContext() {
        return Service_data.context;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = getApplicationContext();

        // The command timer starts only if a BLE service object is already set; DataReadWrite
        // ignores later calls, so repeated starts keep a single timer.
        if (mBluetoothLeService != null) {
            DataReadWrite();
        }

        // Removing these entries drops the stored sample lists. Until a new list is stored under
        // key or Key_All_Lead, get returns null in sendToActiveFragment and incoming sample frames
        // are dropped there.
        graph_All_Lead.remove("All_3_Lead");
        graph_All_Lead.remove("All_6_Lead");
        graph_All_Lead.remove("All_12_Lead");

        graph.remove("Lead3_1");
        graph.remove("Lead3_2");
        graph.remove("Lead3_3");
        graph.remove("Lead5_1");
        graph.remove("Lead5_2");
        graph.remove("Lead5_3");
        graph.remove("Lead5_4");
        graph.remove("Lead5_5");
        graph.remove("Lead5_6");
        graph.remove("Lead_1");
        graph.remove("Lead_2");
        graph.remove("Lead_3");
        graph.remove("Lead_4");
        graph.remove("Lead_5");
        graph.remove("Lead_6");
        graph.remove("Lead_7");
        graph.remove("Lead_8");
        graph.remove("Lead_9");
        graph.remove("Lead_10");
        graph.remove("Lead_11");
        graph.remove("Lead_12");

        // Folders and the report file are prepared only on mounted, writable storage; otherwise
        // dirpath, File_Name and myExternalFile keep their previous values.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            // From API 30 the public Documents directory is used; older versions build the same
            // Documents path under the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Service_data.dirpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/";
            } else {
                Service_data.dirpath = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/";
            }

            File direct = new File(Service_data.dirpath);
            if (!direct.exists()) {
                // mkdirs also creates missing parent folders; its result is not checked.
                direct.mkdirs();
            }

            String reportdirpath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                reportdirpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/report/";
            } else {
                reportdirpath = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/report/";
            }

            File reportdirect = new File(reportdirpath);
            if (!reportdirect.exists()) {
                reportdirect.mkdirs();
            }

            // The timestamp has one-second resolution, so starts in different seconds get distinct
            // files, while two starts within the same second reuse one name.
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(System.currentTimeMillis());
            Service_data.File_Name = PatientDetails.Report_name + "-UnfilteredReport-" + timeStamp + ".txt";
            Service_data.myExternalFile = new File(Service_data.dirpath, Service_data.File_Name);
        }

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * True only for MEDIA_MOUNTED_READ_ONLY; every other state, including unmounted, gives false.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the MEDIA_MOUNTED state, which means read and write access.
     */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Set once by DataReadWrite; nothing in this class cancels it.
     */
    private static Timer readWriteTimer;

    public static void DataReadWrite() {
        // One Timer thread for the process, whichever start of the service comes first. It runs
        // ReadWrite immediately and then every 25 ms. A Timer for every start would leave several
        // racing on Service_data.bytes, and one could clear a command that another never sent.
        if (readWriteTimer != null) {
            return;
        }
        readWriteTimer = new Timer();
        readWriteTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                ReadWrite();
            }
        }, 0, 25);
    }

    /**
     * Runs on every timer tick. It sends the pending command only when the characteristic, a
     * non-empty bytes array and the listener are all present; if one is missing, bytes stays
     * queued for the next tick.
     */
    public static void ReadWrite() {
        try {
            if (Servicescharacteristic != null) {
                if (Service_data.bytes != null && Service_data.bytes.length != 0 && BLEConnectionFragment.mInteractionListener!=null) {
                    try {
                        // After a write, both current sample lists are emptied under the class
                        // lock, the same lock sendToActiveFragment holds while appending, so an
                        // append never interleaves with the clear.
                        BLEConnectionFragment.mInteractionListener.onWrite(Servicescharacteristic, Service_data.bytes);
                        synchronized (Service_data.class) {
                            Service_data.Current_Array.clear();
                            Service_data.Current_Array_All_Lead.clear();
                        }
                    }
                    catch(Exception e){

                    }
                    // Cleared even when onWrite threw, so each command is attempted once and not
                    // retried.
                    Service_data.bytes = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subscribes to the first characteristic of the first group. A readable one gets a read
     * request, a notifying one gets notifications turned on, and one with both properties gets
     * both. The outer list and its first group must be non-empty and the listener set, or get or
     * the call throws.
     */
    public static void data1() {
        if (BLEConnectionFragment.mGattCharacteristics != null) {
            BluetoothGattCharacteristic characteristic = BLEConnectionFragment.mGattCharacteristics.get(0).get(0);
            final int charaProp = characteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                BLEConnectionFragment.mInteractionListener.onRead(characteristic);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                BLEConnectionFragment.mInteractionListener.onNotify(characteristic, true);
            }
        }
    }

    /**
     * Only STORAGE_CODE is handled: a grant does nothing, and a denial or an empty result shows a
     * short toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied...!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Decodes one received frame in two passes. The first pass reads status frames that contain
     * 's' and sets Device_Battery_Value. The second stores sample frames and reacts to the "2a"
     * and "2b" markers. Each pass has its own guard, so a parse or index failure in the first
     * still lets the second run.
     */
    public static void sendToActiveFragment(UUID uuid, int code, byte[] data) {

        double Battery_Value = 0.0;

        try {

                    // Only frames containing 's' carry a battery reading, which is the text after
                    // the first 's'. If a parse fails or the frame is cut short, the exception
                    // is swallowed, Status stays " " and the battery text keeps its previous value.
                    if (new String(data).contains("s")) {

                        // Reset first, so a frame that matches no marker below keeps Status as a
                        // space and gets an empty battery text.
                        Status = " ";

                        // Markers are tested in this order and the first match wins, so a frame
                        // with 'h' counts as live data even if it also holds later markers. Each
                        // battery text is doubled before the lookup table below.
                        if (new String(data).contains("h")) {
                            Battery_Value = Double.parseDouble(new String(data).split("s")[1]) * 2;
                            Status = "Live_Data";
                            SPO2_Value = "Nil";
                            Pulse_Rate_Value = "Nil";
                            Finger_Status = "";
                        } else if (new String(data).contains("p")) {
                            // The text after the first 's' splits on 'p' into battery text and the
                            // Chest_Electrode_Current_Value text. If nothing follows 'p', reading
                            // index 1 throws and the lookup is skipped.
                            String[] separated_battery_percent_cable_status = new String(data).split("s")[1].split("p");
                            Battery_Value = Double.parseDouble(separated_battery_percent_cable_status[0]) * 2;
                            Status = "Report_Data";
                            SPO2_Value = "Nil";
                            Pulse_Rate_Value = "Nil";
                            Finger_Status = "";
                            Chest_Electrode_Current_Value = separated_battery_percent_cable_status[1];
                        } else if (new String(data).contains("s") && new String(data).contains("o") && new String(data).contains("r") && new String(data).contains("y") && new String(data).contains("z") && new String(data).contains("t")) {
                            Status = "Sensor_Data";
                            String[] separated_percentage_data = new String(data).split("s")[1].split("o");
                            String[] separated_SPO2_data = separated_percentage_data[1].split("r");

                            String[] separated_Pulse_data = separated_SPO2_data[1].split("y");
                            String[] separated_status_data = separated_Pulse_data[1].split("z");
                            String[] separated_DFT_data = separated_status_data[1].split("t");

                            Battery_Value = Double.parseDouble(separated_percentage_data[0]) * 2;
                            SPO2_Value = separated_SPO2_data[0];

                            // At most 50 readings are collected. The estimate is published only
                            // when the 50th arrives, so Pulse_Rate_Value keeps its last value
                            // while the window fills.
                            if (Service_data.unfiltered_PulseRate_data.size() < 50) {
                                Service_data.unfiltered_PulseRate_data.add(Integer.parseInt(separated_Pulse_data[0]));
                            }

                            if (Service_data.unfiltered_PulseRate_data.size() == 50) {

                                Collections.sort(Service_data.unfiltered_PulseRate_data);

                                // Trimmed median: 50 / 10 = 5 values are dropped from each end of
                                // the sorted list, leaving 40. With an even count the median is
                                // the mean of indices 19 and 20, so 72 and 73 give 72.5, which the
                                // int cast turns into "72".
                                int numberOfElementsToPossiblyRemoveFromReff = Service_data.unfiltered_PulseRate_data.size() / 10;

                                for (int j = 0; j < numberOfElementsToPossiblyRemoveFromReff; j++) {
                                    Service_data.unfiltered_PulseRate_data.remove(Service_data.unfiltered_PulseRate_data.size() - 1);
                                }

                                for (int k = 0; k < numberOfElementsToPossiblyRemoveFromReff; k++) {
                                    Service_data.unfiltered_PulseRate_data.remove(0);
                                }

                                int finalListSize = Service_data.unfiltered_PulseRate_data.size();

                                double PulseRate;
                                if (finalListSize % 2 == 0) {
                                    PulseRate = ((Service_data.unfiltered_PulseRate_data.get(finalListSize / 2 - 1)) + ((Service_data.unfiltered_PulseRate_data.get(finalListSize / 2)))) / 2.0;
                                } else {
                                    PulseRate = Service_data.unfiltered_PulseRate_data.get(finalListSize / 2);
                                }

                                Service_data.unfiltered_PulseRate_data.clear();
                                Pulse_Rate_Value = String.valueOf((int) PulseRate);
                            }
                            Finger_Status = "Signal";

                        } else if (new String(data).contains("No_Signal")) {

                            // Any sensor frame without a reading restarts the 50-reading window.
                            Service_data.unfiltered_PulseRate_data.clear();

                            // The battery text lies between the first 's' and No_Signal.
                            String[] separated_percentage_data = new String(data).split("s")[1].split("No_Signal");
                            Battery_Value = Double.parseDouble(separated_percentage_data[0]) * 2;
                            Status = "Sensor_Data";
                            SPO2_Value = "Nil";
                            Pulse_Rate_Value = "Nil";
                            Finger_Status = "No_Signal";
                        } else if (new String(data).contains("SignalPresent")) {

                            Service_data.unfiltered_PulseRate_data.clear();

                            // Estimation_Percentage is the text after the first ';'. The battery
                            // is read between the first 's' and the first 'S'. The percentage is
                            // taken first, so a frame cut before it changes nothing.
                            String[] separated_percentage_data = new String(data).split(";");
                            Estimation_Percentage = separated_percentage_data[1];
                            String[] separated_battery = new String(data).split("S");
                            String[] separated_percentage_data1 = separated_battery[0].split("s");
                            Battery_Value = Double.parseDouble(separated_percentage_data1[1]) * 2;
                            Status = "Sensor_Data";
                            SPO2_Value = "Nil";
                            Pulse_Rate_Value = "Nil";
                            Finger_Status = "SignalPresent";

                        } else if (new String(data).contains("Calibration")) {

                            Service_data.unfiltered_PulseRate_data.clear();

                            String[] separated_percentage_data = new String(data).split(";");
                            // The battery text is the part after the first 's' in the text before
                            // the first 'C'.
                            String[] separated_battery = new String(data).split("C");
                            String[] separated_percentage_data1 = separated_battery[0].split("s");
                            Battery_Value = Double.parseDouble(separated_percentage_data1[1]) * 2;
                            Status = "Sensor_Data";
                            SPO2_Value = "Nil";
                            Pulse_Rate_Value = "Nil";
                            Finger_Status = "Calibration";
                        } else if (new String(data).contains("failed")) {
                            // Only the battery and Status change here; SpO2, pulse and finger text
                            // keep their previous values. The battery text comes from the part
                            // before the first 'f', after its first 's'.
                            String[] separated_percentage_data = new String(data).split("f")[0].split("s");
                            Battery_Value = Double.parseDouble(separated_percentage_data[1]) * 2;
                            Status = "Sensor_Data";
                        }

                        // Maps the doubled value to a percentage: 4.2 and above gives 100, then
                        // exact matches in 0.01 steps down to 3.62, then ranges below that. A
                        // value between listed steps matches no branch and keeps the previous
                        // percentage. Worked case: battery text 1.85 doubles to 3.7, gives "12"
                        // and, like every step below it, calls low_battery_alert.
                        if (Status.equals("Live_Data") || Status.equals("Report_Data") || Status.equals("Sensor_Data") || Status.equals("No_Signal")) {
                            if (Battery_Value >= 4.2) {
                                Device_Battery_Value = "100";
                            } else if (Battery_Value == 4.19) {
                                Device_Battery_Value = "99";
                            } else if (Battery_Value == 4.18) {
                                Device_Battery_Value = "98";
                            } else if (Battery_Value == 4.17) {
                                Device_Battery_Value = "97";
                            } else if (Battery_Value == 4.16) {
                                Device_Battery_Value = "96";
                            } else if (Battery_Value == 4.15) {
                                Device_Battery_Value = "95";
                            } else if (Battery_Value == 4.14) {
                                Device_Battery_Value = "94";
                            } else if (Battery_Value == 4.13) {
                                Device_Battery_Value = "93";
                            } else if (Battery_Value == 4.12) {
                                Device_Battery_Value = "92";
                            } else if (Battery_Value == 4.11) {
                                Device_Battery_Value = "90";
                            } else if (Battery_Value == 4.1) {
                                Device_Battery_Value = "89";
                            } else if (Battery_Value == 4.09) {
                                Device_Battery_Value = "87";
                            } else if (Battery_Value == 4.08) {
                                Device_Battery_Value = "85";
                            } else if (Battery_Value == 4.07) {
                                Device_Battery_Value = "84";
                            } else if (Battery_Value == 4.06) {
                                Device_Battery_Value = "83";
                            } else if (Battery_Value == 4.05) {
                                Device_Battery_Value = "82";
                            } else if (Battery_Value == 4.04 || Battery_Value == 4.03) {
                                Device_Battery_Value = "81";
                            } else if (Battery_Value == 4.02) {
                                Device_Battery_Value = "80";
                            } else if (Battery_Value == 4.01) {
                                Device_Battery_Value = "79";
                            } else if (Battery_Value == 4.0) {
                                Device_Battery_Value = "77";
                            } else if (Battery_Value == 3.99) {
                                Device_Battery_Value = "76";
                            } else if (Battery_Value == 3.98) {
                                Device_Battery_Value = "75";
                            } else if (Battery_Value == 3.97) {
                                Device_Battery_Value = "74";
                            } else if (Battery_Value == 3.96) {
                                Device_Battery_Value = "72";
                            } else if (Battery_Value == 3.95) {
                                Device_Battery_Value = "70";
                            } else if (Battery_Value == 3.94) {
                                Device_Battery_Value = "68";
                            } else if (Battery_Value == 3.93) {
                                Device_Battery_Value = "67";
                            } else if (Battery_Value == 3.92) {
                                Device_Battery_Value = "66";
                            } else if (Battery_Value == 3.91) {
                                Device_Battery_Value = "65";
                            } else if (Battery_Value == 3.90) {
                                Device_Battery_Value = "64";
                            } else if (Battery_Value == 3.89) {
                                Device_Battery_Value = "63";
                            } else if (Battery_Value == 3.88) {
                                Device_Battery_Value = "62";
                            } else if (Battery_Value == 3.87) {
                                Device_Battery_Value = "60";
                            } else if (Battery_Value == 3.86) {
                                Device_Battery_Value = "58";
                            } else if (Battery_Value == 3.85) {
                                Device_Battery_Value = "55";
                            } else if (Battery_Value == 3.84) {
                                Device_Battery_Value = "50";
                            } else if (Battery_Value == 3.83) {
                                Device_Battery_Value = "48";
                            } else if (Battery_Value == 3.82) {
                                Device_Battery_Value = "45";
                            } else if (Battery_Value == 3.81) {
                                Device_Battery_Value = "43";
                            } else if (Battery_Value == 3.80) {
                                Device_Battery_Value = "40";
                            } else if (Battery_Value == 3.79) {
                                Device_Battery_Value = "35";
                            } else if (Battery_Value == 3.78) {
                                Device_Battery_Value = "33";
                            } else if (Battery_Value == 3.77) {
                                Device_Battery_Value = "30";
                            } else if (Battery_Value == 3.76) {
                                Device_Battery_Value = "28";
                            } else if (Battery_Value == 3.75) {
                                Device_Battery_Value = "25";
                            } else if (Battery_Value == 3.74) {
                                Device_Battery_Value = "23";
                            } else if (Battery_Value == 3.73) {
                                Device_Battery_Value = "20";
                            } else if (Battery_Value == 3.72) {
                                Device_Battery_Value = "18";
                            } else if (Battery_Value == 3.71) {
                                Device_Battery_Value = "15";
                            } else if (Battery_Value == 3.70) {
                                Device_Battery_Value = "12";
                                low_battery_alert();
                            } else if (Battery_Value == 3.69) {
                                Device_Battery_Value = "10";
                                low_battery_alert();
                            } else if (Battery_Value == 3.68 || Battery_Value == 3.67) {
                                Device_Battery_Value = "9";
                                low_battery_alert();
                            } else if (Battery_Value == 3.66 || Battery_Value == 3.65) {
                                Device_Battery_Value = "8";
                                low_battery_alert();
                            } else if (Battery_Value == 3.64 || Battery_Value == 3.63) {
                                Device_Battery_Value = "7";
                                low_battery_alert();
                            } else if (Battery_Value == 3.62) {
                                Device_Battery_Value = "6";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.61 && Battery_Value >= 3.55) {
                                Device_Battery_Value = "5";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.54 && Battery_Value >= 3.47) {
                                Device_Battery_Value = "4";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.46 && Battery_Value >= 3.41) {
                                Device_Battery_Value = "3";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.40 && Battery_Value >= 3.33) {
                                Device_Battery_Value = "2";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.32 && Battery_Value >= 3.28) {
                                Device_Battery_Value = "1";
                                low_battery_alert();
                            } else if (Battery_Value <= 3.27) {
                                Device_Battery_Value = "0";
                                low_battery_alert();
                            }
                        } else {
                            // Reached when no marker branch set Status, so the battery text is
                            // cleared.
                            Device_Battery_Value = "";
                        }

                    } else {
                        // A frame without 's' carries no battery reading, so the text is cleared.
                        Device_Battery_Value = "";
                    }

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {

        }

        try {

            // Any frame that is not a "2a" or "2b" marker counts as data and resets both battery
            // flags.
            if (!(new String(data).contains("2a") || new String(data).contains("2b"))) {
                Data_Received = "true";
                batteryflag_charged = "false";
                batteryflag = "false";
            }

            // Frames with ':' and no ',' are appended, trimmed, to the list under key. A list must
            // already be stored there; otherwise get returns null, add throws and the catch below
            // drops the frame.
            if (!(new String(data).contains(",")) && new String(data).contains(":") && !(new String(data).contains("2a")) && !(new String(data).contains("2b"))) {
                batteryflag_charged = "false";
                batteryflag = "false";
                Data_Received = "true";
                synchronized (Service_data.class) {
                    Current_Array = graph.get(key);
                    Current_Array.add(new String(data).trim());
                    graph.put(key, Current_Array);
                }
            }

            // Comma-separated frames that contain 's' and 'p' and no ':' go to the list under
            // Key_All_Lead, which must also already exist.
            if (new String(data).contains(",") && !(new String(data).contains(":")) && new String(data).contains("s") && new String(data).contains("p")) {
                batteryflag_charged = "false";
                batteryflag = "false";
                Data_Received = "true";
                synchronized (Service_data.class) {
                    Current_Array_All_Lead = graph_All_Lead.get(Key_All_Lead);
                    Current_Array_All_Lead.add(new String(data).trim());
                    graph_All_Lead.put(Key_All_Lead, Current_Array_All_Lead);
                }
            }

            // A "2a" frame only raises batteryflag; no alert is opened on this path.
            if (new String(data).contains("2a")) {

                batteryflag = "true";
                batteryflag_charged = "false";
                Data_Received = "false";

            } else if (new String(data).contains("2b")) {

                batteryflag_charged = "true";
                batteryflag = "false";
                Data_Received = "false";

                // Opens the charging alert unless Charging_flag is "true"; Data_Received was set
                // to "false" just above, so that test always passes. FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from a non-activity context.
                if ("true".equals("true") && Data_Received.equals("false") && Service_data.Charging_flag.equals("false")) {
                    Intent intent = new Intent(context, BatteryCharging.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    batteryflag_charged = "false";
                    if (File_Storage_Flag.equals("true")) {
                        // Queues command {2} for the timer, which writes it on its next tick
                        // within about 25 ms, and discards both unfiltered buffers.
                        Service_data.bytes = new byte[]{2};
                        unfiltered_data.clear();
                        square_unfiltered_data.clear();
                    }
                    context.startActivity(intent);
                }

            }

        } catch (Exception e) {

        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {

        stopSelf();
    }

    /**
     * Raises batteryflag and opens the low-battery activity unless lowbattery_flag is "true".
     * Data_Received is set to "false" first, so its test never blocks. It runs on the caller's
     * thread and needs context already set by onStartCommand.
     */
    public static void low_battery_alert() {
        batteryflag = "true";
        batteryflag_charged = "false";
        Data_Received = "false";
        if ("true".equals("true") && Data_Received.equals("false") && lowbattery_flag.equals("false")) {
            Intent intent = new Intent(context, LowBattery.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            batteryflag = "false";
            // Same queued command {2} and buffer clearing as the charging path.
            if (File_Storage_Flag.equals("true")) {
                Service_data.bytes = new byte[]{2};
                unfiltered_data.clear();
                square_unfiltered_data.clear();
            }
            context.startActivity(intent);
        }
    }

}
