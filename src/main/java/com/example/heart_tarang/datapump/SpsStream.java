package com.example.heart_tarang.datapump;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.example.heart_tarang.services.BluetoothLeService;
import com.example.heart_tarang.utils.GattAttributes;

/**
 * A serial byte stream over the first writable characteristic of the sensor's service, written
 * through the Bluetooth service. With credits on, each write waits for the device's
 * acknowledgement before the next one goes (write with response); with credits off, writes go
 * without response.
 */
public class SpsStream {

    private BluetoothLeService mBluetoothLeService;
    private boolean mWithCredits;

    public void setBluetoothService(BluetoothLeService service) {
        mBluetoothLeService = service;
    }

    public void toggleCreditsConnection(boolean enable) {
        mWithCredits = enable;
    }

    /** False when there is no characteristic to write to (not connected, or no such service). */
    public boolean write(byte[] data) {
        for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices()) {
            if (!service.getUuid().toString().equals(GattAttributes.ECG_SENSOR_SERVICE)) continue;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    characteristic.setWriteType(mWithCredits ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                            : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    mBluetoothLeService.writeCharacteristic(characteristic, data);
                    return true;
                }
            }
        }
        return false;
    }
}
