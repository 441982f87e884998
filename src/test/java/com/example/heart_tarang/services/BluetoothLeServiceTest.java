package com.example.heart_tarang.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.utils.GattAttributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void connectsEnablesNotifyThroughTheCccdAndDeliversNotificationBytes() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothDevice device = context.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(GattAttributes.ECG_SENSOR_SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        data.addDescriptor(cccd);
        service.addCharacteristic(data);
        List<String> events = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();

        BluetoothLeService ble = new BluetoothLeService();
        ble.initialize(context);
        ble.register(new BluetoothLeServiceReceiver() {
            public void onGattConnected() { events.add("connected"); }
            public void onGattDisconnected() { events.add("disconnected"); }
            public void onServicesDiscovered() { events.add("discovered"); }
            public void onDataAvailable(UUID uuid, int status, byte[] value) { values.add(value); }
            public void onRssiUpdate(int rssi) { }
            public void onMtuUpdate(int mtu, int status) { }
            public void onPhyAvailable(boolean isTestRunning) { }
            public void onDescriptorWrite() { events.add("descriptor"); }
        });
        ble.connect(new BluetoothDeviceRepresentation(device));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(device.getAddress());

        ble.setCharacteristicNotification(data, true);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.getValue());
        ble.writeCharacteristic(data, new byte[]{0x18});
        assertArrayEquals(new byte[]{0x18}, shadowGatt.getLatestWrittenBytes());

        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, data, "s2.05No_Signal".getBytes());
        assertEquals(List.of("connected", "discovered", "descriptor"), events);
        assertArrayEquals("s2.05No_Signal".getBytes(), values.get(0));

        ble.disconnect();
        assertEquals("disconnected", events.get(3));
    }
}
