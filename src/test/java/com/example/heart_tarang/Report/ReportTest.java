/*
 * Walks the report path from MenuPage with the sensor set to 75 bpm: connecting, capturing the
 * ECG, filling in or skipping the patient form, and generating the PDF. The report is then viewed,
 * compared, regenerated, shared and printed, and birth dates and the patient list are also
 * checked. Helpers chain AppHost.followTo and awaitStart through the activities the app itself
 * starts. Reports are checked through PDFGeneration.PDF_Name, the text PDFBox extracts, and the
 * DBAdapter row found by the patient's slash-joined key. Each test starts in 3-lead mode and
 * destroys the started services at its end.
 */
package com.example.heart_tarang.Report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.Patient;
import com.example.heart_tarang.activity.BLEConnection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.activity.UserList;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SensorStandIn;
import standin.ShadowPrintManager;

/** The report path from the app's start with the stand-in sensor: capture, patient, PDF, viewing, comparing, sharing, printing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {
    /**
     * The rate the sensor is set to; heart rates read back from a report or from the compare table
     * may differ from it by at most 3 bpm.
     */
    static final int HEART_RATE = 75;
    SensorStandIn sensor;

    @Before
    public void threeLeadSensor() {
        sensor = sensorInRange("lead_3");
    }

    /** The app's start in the lead mode given, with the stand-in sensor in range (shared by the report path's tests). */
    static SensorStandIn sensorInRange(String lead) {
        SensorStandIn sensor = AppHost.sensorInRange(lead);
        sensor.setSpeed(20);
        sensor.setHeartRate(HEART_RATE);
        // PDFBox on Android must have its resource loader initialised before pdfText loads a
        // document.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        PdfView.editPdfGridLocal = PdfView.editPdfGainLocal = "";   // the one-report grid/gain an earlier test leaves
        return sensor;
    }

    @After
    public void appEnds() {
        // Destroys the services the app started, so their timers don't run on into the next test.
        AppHost.stopServices();
    }

    @Test
    public void reportOfANewPatient() throws IOException {
        PatientDetails form = captureFromStart();
        EditText name = form.findViewById(R.id.Patient_name);
        EditText surname = form.findViewById(R.id.Patient_surname);
        EditText age = form.findViewById(R.id.AGE_edit);
        // Each empty field in turn must block submit and carry an error; once age is filled, only
        // the missing gender blocks, with a toast instead of a field error.
        assertRefused(form, name);
        name.setText("Asha");
        assertRefused(form, surname);
        surname.setText("Rao");
        assertRefused(form, age);
        age.setText("40");
        assertRefused(form, null);
        assertEquals("please select gender", ShadowToast.getTextOfLatestToast());

        PdfView view = submit(form, true);
        String text = pdfText(PDFGeneration.PDF_Name);
        assertTrue(text, text.contains("Name: Asha Rao"));
        // The first number after "HR(bpm): " in the PDF text; for example, 73 passes and 79 fails
        // against 75 with tolerance 3.
        assertEquals(HEART_RATE, Integer.parseInt(find(text, "HR\\(bpm\\): (\\d+)")), 3);
        // With no birth date typed, the key joins name_surname, the age 40 and the gender with
        // slashes, and the row holds this PDF as its previous report.
        assertEquals(PDFGeneration.PDF_Name, patient("Asha_Rao/40/FEMALE").getPatientPreviousReport());
        RecyclerView pages = view.findViewById(R.id.pdfReportRecyclerView);
        assertEquals(1, pages.getAdapter().getItemCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0).findViewById(R.id.pdfImage)).getDrawable()).getBitmap();
        assertTrue(page.getWidth() > page.getHeight());   // A4 landscape
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        assertTrue(Arrays.stream(pixels).filter(c -> c != Color.WHITE).count() > pixels.length / 10);   // grid and traces drawn
    }

    @Test
    public void birthDateUnderAYearIsTakenAndAFutureOneDoesNotBlockATypedAge() {
        PatientDetails form = AppHost.start(PatientDetails.class);
        LocalDate born = LocalDate.now().minusMonths(3);
        // The month argument is zero-based, hence the minus 1. A birth three months back gives age
        // 0 and the date text day-month-year without zero padding, for example 5-3-2024.
        form.onDateSet(null, born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        assertEquals("0", ((EditText) form.findViewById(R.id.AGE_edit)).getText().toString());
        assertEquals(born.getDayOfMonth() + "-" + born.getMonthValue() + "-" + born.getYear(), ((EditText) form.findViewById(R.id.DOB_edit)).getText().toString());
        LocalDate future = LocalDate.now().plusYears(2);
        // A future date must not stop submit once newPatient has typed age 40 over the earlier 0;
        // an activity started proves the form went through.
        form.onDateSet(null, future.getYear(), future.getMonthValue() - 1, future.getDayOfMonth());
        form.findViewById(R.id.Female).performClick();
        newPatient(form).findViewById(R.id.buttonSubmit).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void skipMakesAReportForNoPatient() throws IOException {
        PatientDetails form = captureFromStart();
        form.findViewById(R.id.skipButton).performClick();
        follow(PdfView.class);
        // Skipping names the file with Nil and the lead mode, and stores the report under the key
        // Nil/Nil/Nil.
        assertTrue(PDFGeneration.PDF_Name, new File(PDFGeneration.PDF_Name).getName().startsWith("Nil_3-Lead_"));
        String text = pdfText(PDFGeneration.PDF_Name);
        assertTrue(text, text.contains("Name: Nil"));
        assertEquals(PDFGeneration.PDF_Name, patient("Nil/Nil/Nil").getPatientPreviousReport());
    }

    @Test
    public void secondReportFillsTheNextSlotAndCompares() {
        PdfView first = submit(newPatient(captureFromStart()), true);
        String firstReport = PDFGeneration.PDF_Name;
        first.onBackPressed();
        MenuPage menu = AppHost.followTo(MenuPage.class);
        menu.findViewById(R.id.ecgMenu).performClick();
        menu.findViewById(R.id.reportEcgMenuPage).performClick();
        PatientDetails form = capture();
        form.findViewById(R.id.autoFill).performClick();
        // The only stored patient is Asha Rao, so item 0 fills the form. submit is then called
        // with female false, since the gender comes from the filled record.
        UserList list = AppHost.followTo(UserList.class);
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
        PdfView second = submit(AppHost.followTo(PatientDetails.class), false);

        Patient patient = patient("Asha_Rao/40/FEMALE");
        assertEquals(firstReport, patient.getPatientPreviousReport());
        // The second report goes into the next report slot and leaves the first one in place.
        assertEquals(PDFGeneration.PDF_Name, patient.getPatientPreviousReport1());
        second.findViewById(R.id.compareECGParameter).performClick();
        TableLayout table = ShadowDialog.getLatestDialog().findViewById(R.id.ecgCompareTable);
        TextView[] hr = rowOf(table, "HR (bpm)");
        // The row's first cell also holds the key, so all non-digits are stripped: "HR (bpm): 74"
        // becomes 74.
        assertEquals(HEART_RATE, Integer.parseInt(hr[0].getText().toString().replaceAll("\\D", "")), 3);
        assertEquals(HEART_RATE, Integer.parseInt(hr[1].getText().toString().replaceAll("\\D", "")), 3);
    }

    @Test
    public void regenerateWithAnotherGridAndGain() throws IOException {
        PdfView view = submit(newPatient(captureFromStart()), true);
        assertTrue(pdfText(PDFGeneration.PDF_Name).contains("Gain: 10 mm/mV"));
        view.findViewById(R.id.edit_gain_grid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.edit_pdf_grid_off).performClick();
        dialog.findViewById(R.id.edit_pdf_gain20).performClick();
        // Regenerating the current report goes through PDFGeneration again, and PDF_Name is read
        // only after the new PdfView opens.
        dialog.findViewById(R.id.edit_current_pdf_report).performClick();
        follow(PdfView.class);
        String text = pdfText(PDFGeneration.PDF_Name);
        assertTrue(text, text.contains("Gain: 20 mm/mV") && text.contains("Gridline: off"));
    }

    @Test
    public void shareAndPrintTheReport() throws IOException {
        PdfView view = submit(newPatient(captureFromStart()), true);
        shadowOf(view).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(view).getNextStartedActivity();
        // Sharing sends the PDF as content URIs from the app's provider authority, with the first
        // URI's path ending in the report's file name.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cynolia.hearttarangurl.provider", files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith(new File(PDFGeneration.PDF_Name).getName()));

        view.findViewById(R.id.pdfA4).performClick();
        ShadowPrintManager.Job job = ShadowPrintManager.jobs.get(0);
        assertEquals("2131820574 Document", job.name);
        // The print job must carry the exact bytes of the PDF file, under a document name built
        // from the patient's name.
        assertEquals("Asha_Rao.pdf", job.documentName);
        assertArrayEquals(Files.readAllBytes(Paths.get(PDFGeneration.PDF_Name)), job.document);
    }

    @Test
    public void autoFillFromTheListOfPatients() {
        PatientDetails form = captureFromStart();
        DBAdapter db = new DBAdapter(form);
        // Three rows keyed name/date of birth/gender, stored straight through DBAdapter while the
        // form is open.
        for (String[] p : new String[][]{{"Ravi_Kumar", "12-5-1980", "MALE"}, {"Anil_Shah", "3-1-1975", "MALE"}, {"Meera_Iyer", "1-9-1990", "FEMALE"}}) {
            Patient patient = new Patient();
            patient.setPatientName(p[0]);
            patient.setPatientUserId("ID-" + p[0]);
            patient.setPatientDOB(p[1]);
            patient.setPatientAge("40");
            patient.setPatientGender(p[2]);
            patient.setPatientUnique(p[0] + "/" + p[1] + "/" + p[2]);
            db.addPatient(patient);
        }
        form.findViewById(R.id.autoFill).performClick();
        UserList list = AppHost.followTo(UserList.class);
        ListView rows = list.findViewById(R.id.listview);
        // The list opens in ascending order, Anil first; sortdown reverses it, Ravi first.
        assertEquals("Anil_Shah/3-1-1975/MALE", rows.getItemAtPosition(0));
        list.findViewById(R.id.sortdown_btn_ecg_existing_user).performClick();
        assertEquals("Ravi_Kumar/12-5-1980/MALE", rows.getItemAtPosition(0));
        ((EditText) list.findViewById(R.id.inputSearch)).setText("fem");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Meera_Iyer/1-9-1990/FEMALE", rows.getItemAtPosition(0));

        rows.setItemChecked(0, true);   // as a long press does: the delete mode starts with Meera checked
        ActionMode mode = ReflectionHelpers.getField(rows, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Deleting removes the row from both the adapter and the database, 3 down to 2. Both rows
        // left are shown although neither matches "fem".
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(2, db.getAllPatient().size());
        assertEquals("Anil_Shah/3-1-1975/MALE", rows.getItemAtPosition(0));
        // The ListView needs child views built before performItemClick can click row 0.
        shadowOf(rows).populateItems();
        shadowOf(rows).performItemClick(0);
        PatientDetails filled = AppHost.followTo(PatientDetails.class);
        // The stored name Anil_Shah is split at the underscore into name and surname.
        assertEquals("Anil", ((EditText) filled.findViewById(R.id.Patient_name)).getText().toString());
        assertEquals("Shah", ((EditText) filled.findViewById(R.id.Patient_surname)).getText().toString());
        assertEquals("3-1-1975", ((EditText) filled.findViewById(R.id.DOB_edit)).getText().toString());
        assertTrue(((RadioButton) filled.findViewById(R.id.Male)).isChecked());
    }

    /** MenuPage → device scan → connection → Report ECG card → capture; returns the patient form that follows. */
    static PatientDetails captureFromStart() {
        BLEConnection connection = AppHost.connect();
        // Both the CONNECTED state and a shown Report ECG card are needed before the click.
        assertTrue(AppHost.waitUntil(() -> Service_data.mConnectionState.equals(ConnectionState.CONNECTED)
                && connection.findViewById(R.id.reportEcg) != null && connection.findViewById(R.id.reportEcg).isShown(), 5000));
        connection.findViewById(R.id.reportEcg).performClick();
        return capture();
    }

    /** Capture with progress, up to the patient form. */
    static PatientDetails capture() {
        ECGReportDataCollection capture = AppHost.followTo(ECGReportDataCollection.class);
        awaitStart();
        // Checked only after the next activity is queued, by which time the bar must be past 1.
        assertTrue(((ProgressBar) capture.findViewById(R.id.progressBar)).getProgress() > 1);   // the bar moved on
        return AppHost.followTo(PatientDetails.class);
    }

    /**
     * Fills everything but gender, so the caller chooses whether submit picks Female.
     */
    static PatientDetails newPatient(PatientDetails form) {
        ((EditText) form.findViewById(R.id.Patient_name)).setText("Asha");
        ((EditText) form.findViewById(R.id.Patient_surname)).setText("Rao");
        ((EditText) form.findViewById(R.id.AGE_edit)).setText("40");
        return form;
    }

    /** Submits the form and follows PDF generation to the report's view. */
    static PdfView submit(PatientDetails form, boolean female) {
        if (female) {
            form.findViewById(R.id.Female).performClick();
        }
        form.findViewById(R.id.buttonSubmit).performClick();
        return follow(PdfView.class);
    }

    static <T extends Activity> T follow(Class<T> screen) {
        // Follows to PDFGeneration, waits up to 20 s for it to queue the next activity, then
        // follows to the requested screen.
        AppHost.followTo(PDFGeneration.class);
        awaitStart();
        return AppHost.followTo(screen);
    }

    static void awaitStart() {
        // peek leaves the queue intact, so the followTo that comes after still finds the activity.
        assertTrue(AppHost.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
    }

    static void assertRefused(PatientDetails form, TextView field) {
        form.findViewById(R.id.buttonSubmit).performClick();
        // A refused submit starts nothing; a null field means the refusal is the gender toast,
        // with no field error to check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        if (field != null) {
            assertNotNull(field.getError());
        }
    }

    static Patient patient(String unique) {
        // Looks the patient up by the slash-joined key that the tests build.
        return new DBAdapter(RuntimeEnvironment.getApplication()).getPatientName(unique);
    }

    static TextView[] rowOf(TableLayout table, String key) {
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                // The first cell must begin with the key and a colon, as in "HR (bpm):"; cells 0
                // and 1 are returned as the two compared values.
                if (row.getChildAt(0) instanceof TextView && ((TextView) row.getChildAt(0)).getText().toString().startsWith(key + ":")) {
                    return new TextView[]{(TextView) row.getChildAt(0), (TextView) row.getChildAt(1)};
                }
            }
        }
        throw new AssertionError("no row " + key);
    }

    static String pdfText(String path) throws IOException {
        // try-with-resources closes the document even when text extraction throws.
        try (PDDocument document = PDDocument.load(new File(path))) {
            return new PDFTextStripper().getText(document);
        }
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // On failure the whole text becomes the message; group 1 of the first match is returned.
        assertTrue(text, m.find());
        return m.group(1);
    }
}
