/*
 * Checks the screen that receives a saved SpO2 reading: the new-user tab's field checks and
 * duplicate refusal, the existing-user list's sorting, search, deletion and saving into a stored
 * patient, and the confirmation on Back. Each test starts from SensorReading.appStart and then
 * SensorReading.saveReading, which drives the app from MenuPage through the sensor connection to
 * SensorUserPage. Patients are written straight into the database with storePatient. Results are
 * read back through DBAdapter by their name/DOB-or-age/gender key. The @After step stops the
 * services and drops the sensor link, so the next test starts with the sensor out of range.
 */
package com.example.heart_tarang.Sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.fragments.DatePickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.SensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SensorUserPageTest {
    SensorStandIn sensor;
    DBAdapter db;

    @Before
    public void appStart() {
        sensor = SensorReading.appStart();
        // Every reading saved below is expected to carry these values, as
        // "SPO2_Data:96Pulse_Data:70".
        sensor.setSpo2(96, 70);
        // This is a static field, so it is set to 0 before each test and every test starts from
        // the same value.
        CreateNewUserFragment.sensor_age = 0;
        db = new DBAdapter(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the new-user tab's save button and returns the latest toast. That toast is the
     * refusal text when a check fails, or "Your record is saved" once the row is written.
     */
    private String refusal(SensorUserPage page) {
        page.findViewById(R.id.Save_Sensor_Create_NewUser).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void appEnd() {
        SensorReading.appEnd(sensor);
    }

    @Test
    public void newUserTabRefusesMissingFieldsAndADuplicateThenSavesTheReadingUnderTheNewPatient() {
        // The form is filled below to match this key (Asha, Rao, age 30, female), so the last
        // refusal before a DOB is picked is the duplicate message.
        SensorReading.storePatient("Asha_Rao/30/FEMALE", "", "", "");
        SensorUserPage page = SensorReading.saveReading(sensor);
        // Navigation item 1 is the tab that holds the new-user form. The idle lets its views
        // settle before they are looked up.
        page.getActionBar().setSelectedNavigationItem(1);
        AppHost.idle(40);

        assertEquals("Please Enter Your Name", refusal(page));
        ((EditText) page.findViewById(R.id.Sensor_User_Name)).setText("Asha");
        assertEquals("Please Enter Surame / Initial", refusal(page));
        ((EditText) page.findViewById(R.id.Sensor_Surname)).setText("Rao");
        assertEquals("Please Enter Your Date of Birth or Age", refusal(page));
        ((EditText) page.findViewById(R.id.Sensor_User_AGE)).setText("30");
        assertEquals("please select gender", refusal(page));
        // The first click selects Female and the second clears it again, as the refusal after them
        // shows. The third click selects it for good.
        page.findViewById(R.id.Sensor_Gender_Female).performClick();
        page.findViewById(R.id.Sensor_Gender_Female).performClick();
        assertEquals("please select gender", refusal(page));
        page.findViewById(R.id.Sensor_Gender_Female).performClick();
        // All fields are now filled, and Asha_Rao/30/FEMALE equals the stored row's key, so the
        // save is refused as a match.
        assertTrue(refusal(page).startsWith("The entered Patient Name, Surname, DOB & Gender matches"));

        page.findViewById(R.id.Sensor_Calendar).performClick();
        AppHost.idle(40);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so (1990, 2, 5) is 5 March 1990. The field shows
        // that date day first, without zero padding, as "5-3-1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(40);
        assertEquals("5-3-1990", ((EditText) page.findViewById(R.id.Sensor_User_DOB)).getText().toString());
        // With a DOB set, the key becomes Asha_Rao/5-3-1990/FEMALE. No row holds that key, so the
        // save succeeds.
        assertEquals("Your record is saved", refusal(page));
        AppHost.followTo(MenuPage.class);

        Patient saved = db.getPatientName("Asha_Rao/5-3-1990/FEMALE");
        // The stored age is derived from the picked DOB. getAge is called here with the month
        // counted from 1 (3 for March).
        assertEquals(DatePickerFragment.getAge(1990, 3, 5), saved.getPatientAge());
        // A new patient's reading goes into slot 1, with the time written as two-digit day, month,
        // hour, minute and second and a four-digit year.
        assertTrue(saved.getPatientSensorData1().matches(
                "Date_Time_Data:\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\dSPO2_Data:96Pulse_Data:70"));
    }

    @Test
    public void existingUserTabSearchesSortsDeletesAndKeepsTheLastThreeReadings() {
        // Ravi gets three readings with fixed dates, which fill all three slots, so saving a
        // fourth must displace one of them.
        String r1 = SensorReading.reading("01-05-2024_09-00-00", 97, 71);
        String r2 = SensorReading.reading("02-05-2024_09-00-00", 95, 80);
        String r3 = SensorReading.reading("03-05-2024_09-00-00", 98, 66);
        SensorReading.storePatient("Ravi_Kumar/40/MALE", r1, r2, r3);
        SensorReading.storePatient("Meena_S/12-4-1985/FEMALE", "", "", "");
        SensorReading.storePatient("Arun_P/25/MALE", "", "", "");
        SensorUserPage page = SensorReading.saveReading(sensor);
        ListView users = page.findViewById(R.id.ListViewExistingUser);
        // The list starts in ascending key order, and the sort-down button reverses it.
        assertEquals(List.of("Arun_P/25/MALE", "Meena_S/12-4-1985/FEMALE", "Ravi_Kumar/40/MALE"), rows(users));
        page.findViewById(R.id.sortdown_btn_sensor_existing_user).performClick();
        assertEquals(List.of("Ravi_Kumar/40/MALE", "Meena_S/12-4-1985/FEMALE", "Arun_P/25/MALE"), rows(users));
        EditText search = page.findViewById(R.id.inputSearch_SensorExistingUser);
        // "rAv" matches "Ravi_Kumar/40/MALE" whatever the case of the letters. Clearing the search
        // restores the full list before the deletion.
        search.setText("rAv");
        assertEquals(List.of("Ravi_Kumar/40/MALE"), rows(users));
        search.setText("");

        // Arun's position is looked up in the current, descending order rather than hard-coded.
        // The action mode's delete removes both the list row and the database row.
        SensorReading.select(users, rows(users).indexOf("Arun_P/25/MALE")).performIdentifierAction(R.id.menu_delete, 0);
        assertEquals(List.of("Meena_S/12-4-1985/FEMALE", "Ravi_Kumar/40/MALE"), rows(users));
        assertEquals(2, db.getAllPatient().size());

        // After the delete, the list is back in ascending order, so row 1 is Ravi.
        shadowOf(users).performItemClick(1);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Save Your Record Under the Ravi_Kumar/40/MALE", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(40);
        AppHost.followTo(MenuPage.class);
        Patient ravi = db.getPatientName("Ravi_Kumar/40/MALE");
        // The slots shift up by one: r1 is dropped, r2 and r3 move to slots 1 and 2, and the new
        // reading lands in slot 3.
        assertEquals(r2, ravi.getPatientSensorData1());
        assertEquals(r3, ravi.getPatientSensorData2());
        assertTrue(ravi.getPatientSensorData3().endsWith("SPO2_Data:96Pulse_Data:70"));
    }

    @Test
    public void backWithYesOpensSensorPageAndClosesThisScreen() {
        SensorUserPage page = SensorReading.saveReading(sensor);
        // Back first asks for confirmation. Its positive button starts SensorPage and finishes
        // this screen.
        page.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(40);
        assertEquals(SensorPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /**
     * Reads the adapter's items in display order. Each item is a patient key string.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }
}
