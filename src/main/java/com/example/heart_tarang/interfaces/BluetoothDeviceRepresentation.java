package com.example.heart_tarang.interfaces;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bluetooth LE device picked in DeviceSelection, handed to BLEConnection in an Intent.
 */
@SuppressLint("MissingPermission")
public class BluetoothDeviceRepresentation implements Parcelable {

    private final BluetoothDevice mDevice;

    public BluetoothDeviceRepresentation(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
    }

    public static final Creator<BluetoothDeviceRepresentation> CREATOR = new Creator<BluetoothDeviceRepresentation>() {
        @Override
        public BluetoothDeviceRepresentation createFromParcel(Parcel in) {
            return new BluetoothDeviceRepresentation(in.readParcelable(BluetoothDevice.class.getClassLoader()));
        }

        @Override
        public BluetoothDeviceRepresentation[] newArray(int size) {
            return new BluetoothDeviceRepresentation[size];
        }
    };
}
