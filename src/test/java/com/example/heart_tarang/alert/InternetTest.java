/*
 * Checks the no-internet alert on the menu. A connectivity broadcast with no active network must
 * start the Internet alert activity, and its OK button must lead back to a MenuPage. A later drop
 * must start exactly one alert, even though two menus are then alive. A second test starts the
 * menu already offline and expects no alert at all. Network state is faked through the
 * ConnectivityManager shadow, and every change is followed by a broadcast and a looper idle so
 * that registered receivers run before anything is checked.
 */
package com.example.heart_tarang.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.activity.MenuPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {

    @Before
    public void appSetUp() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
    }

    @Test
    public void networkGoingDownOnTheMenuOpensTheAlertAndOkReturns() {
        AppHost.start(MenuPage.class);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so that the second half can bring the link back up before
        // dropping it again.
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        AppHost.followTo(Internet.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.followTo(MenuPage.class);

        // A second MenuPage is alive now; the next drop still opens one alert.
        shadowOf(network).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Services started while the broadcasts were handled are run so that any activity start
        // they make gets queued. The loop then drains every start queued on the application and
        // counts only those aimed at Internet.
        AppHost.runStartedServices();
        int alerts = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            alerts += next.getComponent().getClassName().equals(Internet.class.getName()) ? 1 : 0;
        }
        assertEquals(1, alerts);
    }

    @Test
    public void menuOpenedOfflineShowsNoAlert() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Sending the broadcast as sticky means it is already stored when the menu registers its
        // receiver during setup, so the menu sees the offline state from its first moment.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.start(MenuPage.class);
        shadowOf(Looper.getMainLooper()).idle();

        AppHost.runStartedServices();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
