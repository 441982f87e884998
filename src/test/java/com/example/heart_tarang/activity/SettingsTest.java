/*
 * Checks EditDefaultSetting: validation of the device ID, doctor credentials with a drawn
 * signature, and how the stored settings reach the report header that PDFGeneration writes. Before
 * each test, storage is reset and defaults are stored with lead_3. The form then shows City
 * Clinic, 4455 and Lead 3. reportHeader creates PDFGeneration with static report fields preset,
 * then parses the first line of the checkreport file it wrote. The SIGNATURE file connects the two
 * tests: saving the pad writes it, and turning doctor credentials off deletes it.
 */
package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Model.SignaturePad;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.Report.PDFGeneration;
import com.example.heart_tarang.Report.PatientDetails;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.services.Service_data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The signature pad's image is saved to this file in the app's external files folder.
     */
    static final File SIGNATURE = new File(AppHost.EXTERNAL_STORAGE
            + "/Android/data/com.cynolia.hearttarangurl/files/SignaturePad/Signature.png");

    @Before
    public void appSetUp() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
    }

    @Test
    public void doctorWithDrawnSignatureIsStoredAndReachesTheReportHeader() throws Exception {
        MenuPage menu = AppHost.start(MenuPage.class);
        menu.findViewById(R.id.setting).performClick();
        EditDefaultSetting settings = AppHost.followTo(EditDefaultSetting.class);
        EditText hospital = settings.findViewById(R.id.editHospitalName);
        EditText device = settings.findViewById(R.id.editDefaultDevice);
        assertEquals("City Clinic", hospital.getText().toString());
        assertEquals("4455", device.getText().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.editLead3Default)).isChecked());

        // A three-digit ID is refused: the field gets an error and no screen is started. The
        // four-digit "7788" below is accepted.
        device.setText("445");
        settings.findViewById(R.id.updateDefault).performClick();
        assertNotNull(device.getError());
        assertNull(shadowOf(settings).getNextStartedActivity());

        device.setText("7788");
        hospital.setText("Hill Hospital");
        // Doctor credentials "on" needs a name, a registration number and a qualification;
        // clicking md selects MD.
        settings.findViewById(R.id.edit_doc_credentials_on).performClick();
        ((EditText) settings.findViewById(R.id.editDoctorName)).setText("Asha Rao");
        ((EditText) settings.findViewById(R.id.editRegNo)).setText("KMC-991");
        settings.findViewById(R.id.md).performClick();
        settings.findViewById(R.id.addSign).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog is idled first, so the pad is laid out before the touch events reach it.
        shadowOf(Looper.getMainLooper()).idle();
        SignaturePad pad = dialog.findViewById(R.id.signature_pad);
        sign(pad);
        dialog.findViewById(R.id.saveSign).performClick();
        // saveSign writes the drawn stroke to SIGNATURE, so the file must be non-empty.
        assertTrue(SIGNATURE.length() > 0);
        settings.findViewById(R.id.updateDefault).performClick();

        AppHost.followTo(MenuPage.class);
        List<DefaultDetails> rows = new DBAdapter(RuntimeEnvironment.getApplication()).getAllDefaultDetails();
        assertEquals(1, rows.size());
        assertEquals("Hill Hospital", rows.get(0).getDefaultHospitalname());
        assertEquals("7788", rows.get(0).getDefaultDeviceId());
        // The doctor is stored in setting1 as name, qualification and registration number, joined
        // by "&&".
        assertEquals("Asha Rao&&MD&&KMC-991", rows.get(0).getDefaultSetting1());

        JSONObject header = reportHeader();
        assertEquals("Hill Hospital", header.getString("hospital_name"));
        assertEquals("Asha Rao", header.getString("doctor_name"));
        assertEquals("MD", header.getString("doctor_qualification"));
        assertEquals("KMC-991", header.getString("doctor_registration"));
        // doctor_sign is "on" because a signature file was saved before the update.
        assertEquals("on", header.getString("doctor_sign"));
    }

    @Test
    public void doctorOnNeedsASavedSignatureAndOffStoresNoDoctor() throws Exception {
        AppHost.start(MenuPage.class).findViewById(R.id.setting).performClick();
        EditDefaultSetting settings = AppHost.followTo(EditDefaultSetting.class);
        settings.findViewById(R.id.edit_doc_credentials_on).performClick();
        ((EditText) settings.findViewById(R.id.editDoctorName)).setText("Asha Rao");
        ((EditText) settings.findViewById(R.id.editRegNo)).setText("KMC-991");
        settings.findViewById(R.id.updateDefault).performClick();
        // With no signature file, the update is refused with a toast and no screen is started.
        assertEquals("Please add doctor signature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        SIGNATURE.getParentFile().mkdirs();
        Files.write(SIGNATURE.toPath(), new byte[]{1});   // a signature saved earlier
        // Turning credentials off stores an empty setting1 and deletes the signature file, even
        // though one exists.
        settings.findViewById(R.id.edit_doc_credentials_off).performClick();
        settings.findViewById(R.id.updateDefault).performClick();
        AppHost.followTo(MenuPage.class);
        DefaultDetails row = new DBAdapter(RuntimeEnvironment.getApplication()).getAllDefaultDetails().get(0);
        assertEquals("", row.getDefaultSetting1());
        assertFalse(SIGNATURE.exists());
    }

    /**
     * The header line PDFGeneration writes into the checkreport file for the report module. The
     * module itself (main.py) is left out: the test reads its input only.
     */
    static JSONObject reportHeader() throws Exception {
        // These static fields are set before PDFGeneration is created: the report name, the print
        // format and the device. The name "settings-test" is also the prefix used below to find
        // the files and delete them.
        PatientDetails.Patient_name_Text = PatientDetails.Report_name = "settings-test";
        ECGReportDataCollection.PrintingStatus = "a4";
        Service_data.mDevice = new BluetoothDeviceRepresentation(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // /bin/true exits at once with success. The property is cleared in finally, so it is gone
        // even if the wait fails.
        System.setProperty("python.executable", "/bin/true");
        try {
            ActivityController<PDFGeneration> pdf = Robolectric.buildActivity(PDFGeneration.class).create();
            // The report step is treated as done once PDFGeneration starts its next screen. The
            // controller is destroyed before the files are read.
            assertTrue(AppHost.waitUntil(() -> shadowOf(pdf.get()).getNextStartedActivity() != null, 5000));
            pdf.destroy();
        } finally {
            System.clearProperty("python.executable");
        }
        // Every file with the report-name prefix is deleted, and the first line of the checkreport
        // one is kept. If no such file was written, header stays null and parsing fails.
        File[] written = new File(Service_data.dirpath).listFiles((d, name) -> name.startsWith("settings-test"));
        String header = null;
        for (File f : written) {
            if (f.getName().contains("_checkreport-")) {
                header = Files.readAllLines(f.toPath()).get(0);
            }
            f.delete();
        }
        return new JSONObject(header);
    }

    /** A stroke across the pad, as a finger draws it. */
    static void sign(SignaturePad pad) {
        // All four events share down time t and are 20 ms apart. They run from (10, 40) to (180,
        // 30) with meta state 0, giving one stroke from down to up.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 70, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 30, 0));
    }
}
