package com.example.heart_tarang.Sensor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.BLEConnection;
import com.example.heart_tarang.activity.DeviceSelection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.SensorStandIn;

/** The shared start of the SpO2 tests: the app at MenuPage with the sensor in range, and the way to a connected SensorPage. */
final class SensorReading {
    private SensorReading() {
    }

    /** A fresh start: storage, the stored defaults, the sensor in range (finger off) and the service's readings cleared. */
    static SensorStandIn appStart() {
        SensorStandIn sensor = AppHost.sensorInRange("lead_3");
        sensor.setFinger(false);
        return sensor;
    }

    /**
     * MenuPage's sensor card connects through DeviceSelection; once the services are found and the sensor obeys
     * the 0x18 the connection queued, Back leads to MenuPage, where the card, now connected, opens SensorPage.
     */
    static SensorPage openSensorPage(SensorStandIn sensor) {
        MenuPage menu = AppHost.start(MenuPage.class);
        menu.findViewById(R.id.sensor).performClick();
        DeviceSelection selection = AppHost.followTo(DeviceSelection.class);
        ListView devices = selection.findViewById(R.id.lvDevices);
        assertTrue(AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000));
        shadowOf(devices).performItemClick(0);
        BLEConnection connection = AppHost.followTo(BLEConnection.class);
        AppHost.runStartedServices();   // Service_data and Service_BatteryAlert, which BLEConnection starts
        assertTrue(AppHost.waitUntil(() -> connection.findViewById(R.id.llCharacteristic).getVisibility() == View.VISIBLE
                && sensor.lastCommand() == 0x18, 5000));
        connection.onBackPressed();
        AppHost.followTo(MenuPage.class).findViewById(R.id.sensor).performClick();
        return AppHost.followTo(SensorPage.class);
    }

    /** The test's end: the app's services stop and the sensor goes out of range. */
    static void appEnd(SensorStandIn sensor) {
        AppHost.stopServices();
        sensor.dropLink();
    }

    /** The reading of job 1, taken to SensorUserPage by the page's Save button. */
    static SensorUserPage saveReading(SensorStandIn sensor) {
        SensorPage page = openSensorPage(sensor);
        sensor.setSpeed(10);
        sensor.setFinger(true);
        assertTrue(AppHost.waitUntil(() -> !Service_data.Pulse_Rate_Value.equals("Nil"), 10000));
        AppHost.idle(100);
        page.findViewById(R.id.save_sensor_data).performClick();
        return AppHost.followTo(SensorUserPage.class);
    }

    /** A patient row as CreateNewUserFragment and the report flow store it: key name/DOB-or-age/gender, then 3 sensor slots and report paths. */
    static void storePatient(String key, String sensor1, String sensor2, String sensor3, String... reports) {
        String[] part = key.split("/");
        String[] report = java.util.Arrays.copyOf(reports, 5);
        Patient patient = new Patient();
        patient.setPatientName(part[0]);
        patient.setPatientUserId("");
        patient.setPatientDOB(part[1].contains("-") ? part[1] : "");
        patient.setPatientAge(part[1].contains("-") ? "39" : part[1]);
        patient.setPatientGender(part[2]);
        patient.setPatientPreviousReport(report[0] == null ? "" : report[0]);
        patient.setPatientPreviousReport1(report[1] == null ? "" : report[1]);
        patient.setPatientPreviousReport2(report[2] == null ? "" : report[2]);
        patient.setPatientPreviousReport3(report[3] == null ? "" : report[3]);
        patient.setPatientPreviousReport4(report[4] == null ? "" : report[4]);
        patient.setPatientSensorData1(sensor1);
        patient.setPatientSensorData2(sensor2);
        patient.setPatientSensorData3(sensor3);
        patient.setPatientUnique(key);
        patient.setPatientSetting1("");
        patient.setPatientSetting2("");
        patient.setPatientSetting3("");
        new DBAdapter(RuntimeEnvironment.getApplication()).addPatient(patient);
    }

    static String reading(String dateTime, int spo2, int pulse) {
        return "Date_Time_Data:" + dateTime + "SPO2_Data:" + spo2 + "Pulse_Data:" + pulse;
    }

    /** Long-press multi-select: checks the rows, and returns the action mode's menu the list opened. */
    static Menu select(ListView list, int... rows) {
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        return mode.getMenu();
    }
}
