package com.example.heart_tarang.utils;

/**
 * State of the Bluetooth link to the sensor, kept in Service_data.mConnectionState.
 */
public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
