package com.example.heart_tarang.utils;

/**
 * The physical layer of a Bluetooth LE link (BluetoothDevice.PHY_LE_1M, PHY_LE_2M, PHY_LE_CODED).
 */
public enum PhyMode {
    PHY_1M, PHY_2M, PHY_CODED
}
