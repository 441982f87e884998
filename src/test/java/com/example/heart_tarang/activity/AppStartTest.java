/*
 * Each test begins with fresh storage and a DISCONNECTED connection state, then drives
 * SplashScreen or MenuPage. It checks which activity comes next by taking intents from
 * Robolectric's record of started activities. In these tests, the splash screen leads to
 * DefaultCredentials when no defaults are stored and to MenuPage once AppHost.storeDefaults has
 * run. The backup file links the restore flow: MenuPage writes it, and after the database is
 * deleted the setup screen's Restore reads it back.
 */
package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Sensor.SensorECGRecord;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_PhoneBattery;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app's start: splash, first-run setup (with restore) and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * MenuPage is expected to write its database copy to this file in external storage. The
     * restore test also reads it from here.
     */
    static final File BACKUP = new File(AppHost.EXTERNAL_STORAGE + "/Documents/Heart Tarang/database_backup.db");

    DBAdapter db;

    @Before
    public void phone() {
        AppHost.prepareStorage();
        // The connection state is a static field, so it is set before each test and no value left
        // over from another test carries in.
        Service_data.mConnectionState = ConnectionState.DISCONNECTED;
        db = new DBAdapter(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunAsksForLocationThenStoresTheSetup() {
        DefaultCredentials setup = splashOpens(DefaultCredentials.class);
        // The first dialog on the setup screen is the disclosure. Its OK button leads to the
        // fine-location permission request checked below.
        Dialog disclosure = ShadowDialog.getLatestDialog();
        assertTrue(disclosure.isShowing());
        disclosure.findViewById(R.id.disclosure_ok).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);

        setup.findViewById(R.id.deviceIdInfo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Skip shows the defaults form and hides the backup panel.
        setup.findViewById(R.id.SkipButton).performClick();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.defaultCredentials).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.backup).getVisibility());
        // Saving with an empty device ID puts an error on that field and writes no row to the
        // defaults table.
        setup.findViewById(R.id.saveDefault).performClick();
        assertNotNull(((EditText) setup.findViewById(R.id.defaultDevice)).getError());
        assertEquals(0, db.checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE));

        ((EditText) setup.findViewById(R.id.defaultDevice)).setText("4455");
        ((RadioButton) setup.findViewById(R.id.cloudSubscriptionNo)).setChecked(true);
        ((RadioButton) setup.findViewById(R.id.lead6Default)).setChecked(true);
        ((RadioButton) setup.findViewById(R.id.gain5)).setChecked(true);
        ((RadioButton) setup.findViewById(R.id.gridOff)).setChecked(true);
        setup.findViewById(R.id.saveDefault).performClick();
        DefaultDetails stored = db.getAllDefaultDetails().get(0);
        // The radio choices are stored as "no", "lead_6", "5" and "off". They are joined with the
        // device ID into one string so a single assertion covers all five fields.
        assertEquals("4455 no lead_6 5 off", stored.getDefaultDeviceId() + " " + stored.getDefaultCloudSubscription() + " "
                + stored.getDefaultLeadSelection() + " " + stored.getDefaultGain() + " " + stored.getDefaultGrid());
        assertEquals(MenuPage.class.getName(), nextScreen());
    }

    @Test
    public void restoreBringsBackTheBackupThatMenuPageMade() {
        // Stored defaults let MenuPage start and write BACKUP. Deleting the database afterwards
        // makes the splash screen open the setup screen again.
        AppHost.storeDefaults("lead_6");
        AppHost.start(MenuPage.class);
        assertTrue(BACKUP.exists());
        RuntimeEnvironment.getApplication().deleteDatabase(DBAdapter.DATABASE_NAME);

        DefaultCredentials setup = splashOpens(DefaultCredentials.class);
        // Restore copies the backup back, so the lead_6 stored before the deletion reappears and
        // the app moves on to MenuPage.
        setup.findViewById(R.id.RestoreButton).performClick();
        assertEquals("lead_6", db.getAllDefaultDetails().get(0).getDefaultLeadSelection());
        assertEquals(MenuPage.class.getName(), nextScreen());

        BACKUP.delete();
        BACKUP.mkdir();   // the backup can't be written there: the home screen says so
        AppHost.start(MenuPage.class);
        assertTrue(ShadowToast.showedToast("Unable to back up database"));
    }

    @Test
    public void laterRunsOpenTheHomeScreenWhoseCardsAndMenuOpenTheirScreens() {
        AppHost.storeDefaults("lead_3");
        MenuPage menu = splashOpens(MenuPage.class);
        assertTrue(BACKUP.exists());
        // Starting MenuPage also starts the phone-battery service.
        assertEquals(Service_PhoneBattery.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Each card click starts one activity, and click returns that activity's class name. Both
        // the ECG card and the sensor card lead to DeviceSelection.
        assertEquals(SensorECGRecord.class.getName(), click(menu, R.id.report));
        assertEquals(EditDefaultSetting.class.getName(), click(menu, R.id.setting));
        assertEquals(DeviceSelection.class.getName(), click(menu, R.id.ecgMenu));
        assertEquals(DeviceSelection.class.getName(), click(menu, R.id.sensor));
        shadowOf(menu).clickMenuItem(R.id.support);
        assertEquals(SupportDetails.class.getName(), nextScreen());
        shadowOf(menu).clickMenuItem(R.id.usermanual);
        assertEquals(UserManual.class.getName(), nextScreen());
    }

    /**
     * Starts the splash screen and waits 1100 ms. followTo then returns the screen the splash
     * screen opened, typed as the class the caller expects.
     */
    private static <T extends Activity> T splashOpens(Class<T> screen) {
        AppHost.start(SplashScreen.class);
        AppHost.idle(1100);
        return AppHost.followTo(screen);
    }

    /**
     * Clicks the view with this id and returns the class name of the activity that the click
     * started.
     */
    private static String click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextScreen();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * screens. If nothing was started, the intent is null and getComponent fails.
     */
    private static String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
