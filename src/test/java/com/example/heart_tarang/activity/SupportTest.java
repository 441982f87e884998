/*
 * Drives the support screen from the menu and checks that its two rows hand work to outside apps.
 * The call row must start a dial intent carrying the fixed phone number, and the mail row must
 * start a SENDTO intent carrying the mail address. Each intent is read from the activity's queue
 * of started intents in click order.
 */
package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void appSetUp() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
    }

    @Test
    public void callAndMailRowsStartTheDialerAndMail() {
        MenuPage menu = AppHost.start(MenuPage.class);
        shadowOf(menu).clickMenuItem(R.id.support);
        SupportDetails support = AppHost.followTo(SupportDetails.class);

        support.findViewById(R.id.callLinearLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is taken
        // off before the next click queues another one.
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getDataString());

        support.findViewById(R.id.emailLinearLayout).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
    }
}
