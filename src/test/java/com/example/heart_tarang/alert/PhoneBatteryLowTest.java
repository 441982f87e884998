/*
 * Checks that a phone battery at 8 of 100 when the menu starts opens the low-battery alert with
 * its fixed message. Its exit button must finish the alert, stop Service_PhoneBattery and ask the
 * JVM to exit with status 0. exitStatusOf installs a temporary SecurityManager that lets every
 * permission check pass but turns checkExit into an ExitRequest exception. The requested exit
 * therefore unwinds back to the test instead of ending the test run. The previous manager is put
 * back in finally.
 */
package com.example.heart_tarang.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.services.Service_PhoneBattery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PhoneBatteryLowTest {

    @Before
    public void appSetUp() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
    }

    @Test
    public void lowPhoneBatteryOpensTheAlertAndExitLeaves() {
        // Sending the battery intent as sticky means it is already present when the menu registers
        // for battery changes. A level of 8 on a scale of 100 is 8 percent, below the 10 percent
        // the message names.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 8).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppHost.start(MenuPage.class);
        PhoneBatteryLow alert = AppHost.followTo(PhoneBatteryLow.class);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Less than 10% remaining. Charge your mobile to continue using the app",
                shadowOf(dialog).getMessage().toString());
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(alert.isFinishing());
        // The stopped-service queue shows that the exit path stopped the battery service before
        // the exit request came.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Service_PhoneBattery.class.getName(), stopped.getComponent().getClassName());
    }

    /** Runs the action, stopping the JVM's exit it asks for; returns the status asked, or null. */
    static Integer exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both permission overrides are empty, so installing this manager and everything else
            // the action does are not refused; only exit is intercepted.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new ExitRequest(status); }
        });
        try {
            action.run();
            // Null means the action finished without asking to exit.
            return null;
        } catch (ExitRequest exit) {
            return exit.status;
        } finally {
            // Restored on every path, including other exceptions, so later tests run under the
            // manager that was in place before.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Extends SecurityException because checkExit may only throw that kind. The status is carried
     * out to exitStatusOf's catch.
     */
    static class ExitRequest extends SecurityException {
        final int status;

        ExitRequest(int status) {
            this.status = status;
        }
    }
}
