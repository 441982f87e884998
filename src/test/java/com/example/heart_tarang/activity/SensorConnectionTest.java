package com.example.heart_tarang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.AppHost;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SensorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SensorConnectionTest {
    SensorStandIn sensor;

    @Before
    public void sensorInRange() {
        AppHost.prepareStorage();
        AppHost.storeDefaults("lead_3");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sensor = new SensorStandIn(RuntimeEnvironment.getApplication(), "HT-ECG", "00:11:22:33:44:55");
    }

    @Test
    public void ecgCardFindsTheSensorAndConnects() {
        MenuPage menu = AppHost.start(MenuPage.class);
        menu.findViewById(R.id.ecgMenu).performClick();
        DeviceSelection selection = AppHost.followTo(DeviceSelection.class);
        ListView devices = selection.findViewById(R.id.lvDevices);
        AppHost.waitUntil(() -> devices.getAdapter().getCount() == 1, 2000);
        shadowOf(devices).populateItems();
        assertEquals("HT-ECG", ((TextView) devices.getChildAt(0).findViewById(R.id.device_name)).getText().toString());

        shadowOf(devices).performItemClick(0);
        BLEConnection connection = AppHost.followTo(BLEConnection.class);
        assertTrue(AppHost.waitUntil(() -> Service_data.mConnectionState.equals(ConnectionState.CONNECTED), 3000));
        assertTrue(AppHost.waitUntil(() -> {
            View card = connection.findViewById(R.id.liveEcg);
            return card != null && card.isShown() && connection.findViewById(R.id.reportEcg).isShown();
        }, 3000));
    }
}
