package com.example.heart_tarang.services;

import java.util.UUID;

/**
 * What BluetoothLeService reports to the screen that registered with it. The calls come on the
 * Bluetooth stack's threads.
 */
public interface BluetoothLeServiceReceiver {
    void onGattConnected();
    void onGattDisconnected();
    void onServicesDiscovered();
    /** A characteristic's value, from a read or a notification. */
    void onDataAvailable(UUID uuid, int status, byte[] value);
    void onRssiUpdate(int rssi);
    void onMtuUpdate(int mtu, int status);
    void onPhyAvailable(boolean isTestRunning);
    void onDescriptorWrite();
}
