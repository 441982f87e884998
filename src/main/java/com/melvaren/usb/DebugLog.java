package com.melvaren.usb;

import android.util.Log;

/**
 * Logging for the USB printer code. Traces are written only in debug mode; exceptions always.
 */
public class DebugLog {
    private static final String TAG = "CieUsbPrinter";
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Logs the name of the calling method.
     */
    public static void logTrace() {
        if (debugMode) Log.d(TAG, new Throwable().getStackTrace()[1].getMethodName());
    }

    public static void logTrace(String msg) {
        if (debugMode) Log.d(TAG, msg);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "Exception", e);
    }

    /**
     * Two upper-case hex digits per byte, no separators: {0x1B, 0x40} gives "1B40".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(bytesToHex(b));
        return sb.toString();
    }

    public static String bytesToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
