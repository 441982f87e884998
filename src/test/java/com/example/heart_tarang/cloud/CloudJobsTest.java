/*
 * Exercises the app's four cloud jobs against a CloudServer started fresh for each test with two
 * accounts. They are the first-run credential check, the report upload and partner post from
 * PDFGeneration with its offline queue that MenuPage later syncs, the version-update offer and APK
 * install, and the credential change and subscription screens. Setup grants location and Bluetooth
 * permissions and prepares storage. Teardown stops the server and clears the fetched version so
 * that no update offer carries over into the next test. Stored settings are always read back
 * through DBAdapter's first default-details row.
 */
package com.example.heart_tarang.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.bluetooth.BluetoothManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.Report.PDFGeneration;
import com.example.heart_tarang.Report.PatientDetails;
import com.example.heart_tarang.Report.PdfView;
import com.example.heart_tarang.activity.DefaultCredentials;
import com.example.heart_tarang.activity.EditCloudCredentials;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.activity.NewCloudCredentials;
import com.example.heart_tarang.activity.SplashScreen;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.services.Service_data;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** The cloud jobs of the app against standin.CloudServer, reached at the code's own URLs (see README). */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * The folder where an offline report is queued. generateReport empties it, and the offline
     * test watches its file count go from 1 to 0.
     */
    private static final File QUEUE = new File("/storage/emulated/0/Documents/.Heart_Tarang/AutoSyncReport");
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        AppHost.prepareStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_PRIVILEGED);
        // clinic is the account used for credential checks and reports; clinic2 is the login that
        // job 4 switches to.
        cloud = new CloudServer().addAccount("clinic", "s3cret").addAccount("clinic2", "n3w").start();
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        // The fetched version is a process-wide value, so it is reset here for the tests that do
        // not set it.
        FirebaseRemoteConfig.getInstance().setFetchedValue("latest_version_of_app", null);
    }

    /** Job 1: first run, cloud "yes": the server accepts the credentials, the row is stored, MenuPage opens. */
    @Test
    public void firstRunChecksCloudCredentialsStoresThemAndOpensMenu() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Lets one simulated second of posted work run, so that the splash screen has queued its
        // next screen. That intent then builds DefaultCredentials.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DefaultCredentials screen = Robolectric.buildActivity(DefaultCredentials.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        fill(screen, "City Clinic", "clinic", "s3cret");
        screen.findViewById(R.id.saveDefault).performClick();

        // The check runs off the main thread, so the next screen only appears once its reply has
        // been posted back and waitFor has idled the looper.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MenuPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("clinic", stored().getDefaultCloudUsername());
    }

    /** Job 1's branches: a refused password shows the dialog and stores nothing, as does a server out of reach; offline it saves unchecked. */
    @Test
    public void firstRunRefusedCredentialsShowTheDialogAndOfflineSavesWithoutTheCheck() throws Exception {
        DefaultCredentials screen = Robolectric.buildActivity(DefaultCredentials.class).setup().get();
        fill(screen, "City Clinic", "clinic", "wrong");
        screen.findViewById(R.id.saveDefault).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid Cloud Password. Kindly enter valid Cloud Password.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refusal leaves the credentials table with zero rows.
        assertEquals(0, new DBAdapter(screen).checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE));

        cloud.stop();   // the server can't be reached: the screen says so and stores nothing
        screen.findViewById(R.id.saveDefault).performClick();
        waitFor(() -> "Something went wrong.Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new DBAdapter(screen).checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE));

        // With no active network the save does not wait on the server. The results are read right
        // away without waitFor, and the wrong password is stored as typed.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.saveDefault).performClick();
        assertEquals("wrong", stored().getDefaultCloudPassword());
        assertEquals(MenuPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: an A4 report online: PDFGeneration logs in, uploads the PDF and posts the partner record. */
    @Test
    public void a4ReportIsUploadedAndPostedToThePartner() throws Exception {
        Activity pdf = generateReport();
        waitFor(() -> shadowOf(pdf).peekNextStartedActivity() != null);
        assertEquals(PdfView.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());

        File report = new File(PDFGeneration.PDF_Name);
        // The uploaded bytes must equal the PDF on disk, stored under the clinic account and keyed
        // by its file name.
        assertArrayEquals(Files.readAllBytes(report.toPath()), cloud.files("clinic").get(report.getName()));
        JSONObject partner = cloud.partnerPosts().get(0);
        assertEquals("P-17", partner.getString("PatientID"));
        // RefID is the device address that generateReport puts in Service_data.
        assertEquals("00:11:22:33:44:55", partner.getString("RefID"));
        // The posted URL is a fixed base followed by the PDF's file name.
        assertEquals("https://report.ecg-portal.example/" + report.getName(), partner.getString("PdfUrl"));
    }

    /** Job 2 with the partner host out of reach: the upload's message still shows and the report still opens. */
    @Test
    public void a4ReportOpensWhenThePartnerCannotBeReached() {
        cloud.partnerDown();
        Activity pdf = generateReport();
        waitFor(() -> shadowOf(pdf).peekNextStartedActivity() != null);
        assertEquals(PdfView.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
        // The toast is the upload's own message, shown even though the partner post failed.
        assertEquals("1 file uploaded successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Job 2 offline: the report is queued in AutoSyncReport; MenuPage later bulk-uploads it and clears the queue. */
    @Test
    public void offlineReportIsQueuedAndMenuAutoSyncUploadsIt() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the active network so it can be restored for the sync half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity pdf = generateReport();
        waitFor(() -> shadowOf(pdf).peekNextStartedActivity() != null);
        File report = new File(PDFGeneration.PDF_Name);
        // One queued file and an empty server account show that the offline path was taken.
        assertEquals(1, QUEUE.list().length);
        assertTrue(cloud.files("clinic").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        // Building the menu back online starts its sync. An empty queue marks the sync as done,
        // and the uploaded bytes are then compared with the report.
        waitFor(() -> QUEUE.list().length == 0);
        assertArrayEquals(Files.readAllBytes(report.toPath()), cloud.files("clinic").get(report.getName()));
        menu.runFlag = false;
    }

    /** Job 3: a newer latest_version_of_app offers the update; UPDATE downloads the APK and hands it to the installer. */
    @Test
    public void newerVersionOffersTheUpdateAndInstallsTheDownloadedApk() throws Exception {
        // The content is arbitrary; the test only checks that these bytes reach the downloaded
        // file unchanged.
        byte[] apk = "PK\3\4 a newer build".getBytes();
        cloud.setApk(apk);
        // A fetched 2.0 is taken as newer than the installed version, so the menu offers the
        // update as it starts.
        FirebaseRemoteConfig.getInstance().setFetchedValue("latest_version_of_app", "2.0");
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("UPDATE AVAILABLE", shadowOf(offer).getTitle().toString());
        // UPDATE starts the download off the main thread, which is why waitFor polls for the
        // install intent.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent install = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the app's file provider authority, not a plain file path.
        assertEquals("com.cynolia.hearttarangurl.provider", install.getData().getAuthority());
        // The download is written to the app's external files directory under a fixed name, and
        // must match what the server held byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(menu.getExternalFilesDir(null), "chemotech_tagtool.apk").toPath()));
        menu.runFlag = false;
    }

    /** Versions compare part by part: 1.10 is newer than an installed 1.9. */
    @Test
    public void versionOneTenIsNewerThanOneNine() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version name is set directly in the package manager shadow. Compared as
        // text, 1.10 would sort before 1.9, so an offer appearing shows the parts are compared as
        // numbers: 1 = 1, then 10 > 9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        FirebaseRemoteConfig.getInstance().setFetchedValue("latest_version_of_app", "1.10");
        MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("UPDATE AVAILABLE", shadowOf(offer).getTitle().toString());
        menu.runFlag = false;
    }

    /** Job 4: changed credentials and a new subscription are checked against the server and stored. */
    @Test
    public void changedAndSubscribedCloudCredentialsAreCheckedAndStored() {
        // Editing needs an existing subscribed row to change.
        store("yes", "clinic", "s3cret");
        EditCloudCredentials edit = Robolectric.buildActivity(EditCloudCredentials.class).setup().get();
        enter(edit, R.id.edit_cloud_username, R.id.edit_cloud_password, R.id.confirm_edit_cloud_password, "clinic2", "n3w", "n3w");
        edit.findViewById(R.id.save_edit_cloud_details).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(MenuPage.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("clinic2", stored().getDefaultCloudUsername());

        // Turning the row back to unsubscribed lets NewCloudCredentials subscribe clinic again.
        new DBAdapter(edit).change_Subscription("no", "", "", "City Clinic");
        NewCloudCredentials subscribe = Robolectric.buildActivity(NewCloudCredentials.class).setup().get();
        enter(subscribe, R.id.new_cloud_username, R.id.new_cloud_password, R.id.confirm_new_cloud_password, "clinic", "s3cret", "s3cret");
        subscribe.findViewById(R.id.save_cloud_details).performClick();
        waitFor(() -> shadowOf(subscribe).peekNextStartedActivity() != null);
        assertEquals("yes", stored().getDefaultCloudSubscription());
        assertEquals("clinic", stored().getDefaultCloudUsername());
    }

    /** Job 4's branches: the server's refusal or absence is shown and nothing changes; a mismatched confirmation is flagged. */
    @Test
    public void cloudCredentialScreensShowARefusalAndAMismatch() throws Exception {
        // Starts unsubscribed, and each failed attempt below must leave the subscription at no.
        store("no", "", "");
        NewCloudCredentials subscribe = Robolectric.buildActivity(NewCloudCredentials.class).setup().get();
        enter(subscribe, R.id.new_cloud_username, R.id.new_cloud_password, R.id.confirm_new_cloud_password, "nobody", "x", "x");
        subscribe.findViewById(R.id.save_cloud_details).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid Cloud Username. Kindly enter valid Cloud Username.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("no", stored().getDefaultCloudSubscription());

        // The confirmation differs by one character. The error is read right after the click
        // without waitFor, so the mismatch is flagged at once.
        enter(subscribe, R.id.new_cloud_username, R.id.new_cloud_password, R.id.confirm_new_cloud_password, "clinic", "s3cret", "s3cre");
        subscribe.findViewById(R.id.save_cloud_details).performClick();
        assertEquals("Does not Match with Your New Password",
                ((EditText) subscribe.findViewById(R.id.confirm_new_cloud_password)).getError().toString());
        assertEquals("no", stored().getDefaultCloudSubscription());

        cloud.stop();   // the server can't be reached: both screens say so and store nothing
        enter(subscribe, R.id.new_cloud_username, R.id.new_cloud_password, R.id.confirm_new_cloud_password, "clinic", "s3cret", "s3cret");
        subscribe.findViewById(R.id.save_cloud_details).performClick();
        waitFor(() -> "Something went wrong.Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", stored().getDefaultCloudSubscription());
        // Clears the toast left by the subscribe screen, so the edit screen's wait can only match
        // a toast it showed itself.
        ShadowToast.reset();
        // The row is made subscribed directly in the database, since the subscribe screen cannot
        // do it with the server down.
        new DBAdapter(subscribe).change_Subscription("yes", "clinic", "s3cret", "City Clinic");
        EditCloudCredentials edit = Robolectric.buildActivity(EditCloudCredentials.class).setup().get();
        enter(edit, R.id.edit_cloud_username, R.id.edit_cloud_password, R.id.confirm_edit_cloud_password, "clinic2", "n3w", "n3w");
        edit.findViewById(R.id.save_edit_cloud_details).performClick();
        waitFor(() -> "Something went wrong.Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("clinic", stored().getDefaultCloudUsername());
    }

    /** What the capture screens leave for PDFGeneration: a patient, the device, 10 s of 12-lead samples. */
    private static Activity generateReport() {
        store("yes", "clinic", "s3cret");
        // Deletes files queued by earlier tests so the offline test's count starts at zero.
        for (File queued : QUEUE.exists() ? QUEUE.listFiles() : new File[0]) queued.delete();
        new File("/storage/emulated/0/Documents/.Heart_Tarang/report").mkdirs();
        // PDFGeneration is built only after every static field below is set, since those fields
        // are what it works from.
        Service_data.dirpath = "/storage/emulated/0/Documents/.Heart_Tarang/";
        Service_data.mDevice = new BluetoothDeviceRepresentation(RuntimeEnvironment.getApplication()
                .getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:55"));
        PatientDetails.Patient_name_Text = "Asha";
        PatientDetails.Report_name = "Asha";
        PatientDetails.Patient_ID_Text = "P-17";
        PatientDetails.age_text = "54";
        PatientDetails.Gender = "Female";
        ECGReportDataCollection.PrintingStatus = "a4";
        List<List<Double>> leads = List.of(ECGReportDataCollection.pdf_sample_lead_1, ECGReportDataCollection.pdf_sample_lead_2,
                ECGReportDataCollection.pdf_sample_lead_3, ECGReportDataCollection.pdf_sample_lead_4, ECGReportDataCollection.pdf_sample_lead_5,
                ECGReportDataCollection.pdf_sample_lead_6, ECGReportDataCollection.pdf_sample_lead_7, ECGReportDataCollection.pdf_sample_lead_8,
                ECGReportDataCollection.pdf_sample_lead_9, ECGReportDataCollection.pdf_sample_lead_10, ECGReportDataCollection.pdf_sample_lead_11,
                ECGReportDataCollection.pdf_sample_lead_12);
        ECGReportDataCollection.pdf_sample_square.clear();
        // Square pulse of 180 samples: the first 90 at 1000 and the other 90 at 0.
        for (int i = 0; i < 180; i++) ECGReportDataCollection.pdf_sample_square.add(i < 90 ? 1000.0 : 0.0);
        for (List<Double> lead : leads) {
            lead.clear();
            // 2170 samples at 217 per second is 10 s per lead.
            for (int i = 0; i < 2170; i++) {
                double t = i / 217.0 % (60 / 72.0);  // 72 beats a minute: P, QRS, T waves in microvolts
                // Three Gaussian bumps repeat every 60/72 = 0.833 s: 150 at 0.18 s, 1200 at 0.3 s
                // and 300 at 0.56 s. For example, i = 65 gives t = 0.2995, where only the middle
                // bump counts, giving about 1199.
                lead.add(150 * Math.exp(-Math.pow((t - 0.18) / 0.02, 2) / 2) + 1200 * Math.exp(-Math.pow((t - 0.3) / 0.012, 2) / 2)
                        + 300 * Math.exp(-Math.pow((t - 0.56) / 0.04, 2) / 2));
            }
        }
        return Robolectric.buildActivity(PDFGeneration.class).setup().get();
    }

    /**
     * The device field always gets the same value; the tests vary only the hospital and the cloud
     * login.
     */
    private static void fill(Activity screen, String hospital, String user, String password) {
        ((EditText) screen.findViewById(R.id.hospitalName)).setText(hospital);
        ((EditText) screen.findViewById(R.id.defaultDevice)).setText("A1B2");
        ((EditText) screen.findViewById(R.id.cloudUsername)).setText(user);
        ((EditText) screen.findViewById(R.id.cloudPassword)).setText(password);
    }

    private static void enter(Activity screen, int userId, int passwordId, int confirmId, String user, String password, String confirm) {
        ((EditText) screen.findViewById(userId)).setText(user);
        ((EditText) screen.findViewById(passwordId)).setText(password);
        ((EditText) screen.findViewById(confirmId)).setText(confirm);
    }

    /**
     * Writes one default-details row with 12 leads, gain 10 and grid on. Only the subscription and
     * login vary between callers.
     */
    private static void store(String subscription, String user, String password) {
        DefaultDetails details = new DefaultDetails();
        details.setDefaultHospitalname("City Clinic");
        details.setDefaultDeviceId("A1B2");
        details.setDefaultCloudSubscription(subscription);
        details.setDefaultCloudUsername(user);
        details.setDefaultCloudPassword(password);
        details.setDefaultLeadSelection("lead_12");
        details.setDefaultGain("10");
        details.setDefaultGrid("on");
        new DBAdapter(RuntimeEnvironment.getApplication()).addDefaultDetails(details);
    }

    private static DefaultDetails stored() {
        // Takes the first row that store or a screen wrote. get(0) throws if the table is empty.
        return new DBAdapter(RuntimeEnvironment.getApplication()).getAllDefaultDetails().get(0);
    }

    /** The screens call the server on threads of their own and post back to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of 50 ms, about 10 s in all. The final assert then fails with timed
        // out if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling after each sleep runs what worker threads posted to the main looper, such as
            // dialogs, toasts and activity starts, so the condition can become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
