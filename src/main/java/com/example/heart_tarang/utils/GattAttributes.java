package com.example.heart_tarang.utils;

import java.util.HashMap;

/**
 * Names of the GATT services and characteristics this app meets, by UUID string.
 */
public class GattAttributes {

    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String ECG_SENSOR_SERVICE = "d973f2e0-b19e-11e2-9e96-0800200c9a66";

    private static final HashMap<String, String> attributes = new HashMap<>();

    static {
        attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        attributes.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        attributes.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        attributes.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
        attributes.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery Level");
        attributes.put(CLIENT_CHARACTERISTIC_CONFIG, "Client Characteristic Configuration");
        attributes.put(ECG_SENSOR_SERVICE, "ECG Sensor Service");
    }

    /** The name of the attribute with this UUID, or defaultName when it is not known. */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
