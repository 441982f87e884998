/*
 * Provides shared names and codes for printer status broadcasts: an action string, extra keys for
 * status, name and message, and integer status codes. The codes fall into connection states 0 to
 * 4, attach and permission events 10 to 14, and notification codes in the 80s and 90s, followed by
 * user-facing label strings. UsbEventReceiver sends the attach, detach, permission and connected
 * codes through the printer's broadcastStatus.
 */
package com.melvaren.usb;

public class UsbpConstants {
	public static final String RECEIPT_PRINTER_MESSAGES = "com.loopedlabs.receiptprintermessages";
	/**
	 * Extra keys that carry the status code, the device name and a message text.
	 */
	public static final String RECEIPT_PRINTER_STATUS = "RECEIPT_PRINTER_STATUS";
	public static final String RECEIPT_PRINTER_NAME = "RECEIPT_PRINTER_NAME";
	public static final String RECEIPT_PRINTER_MSG = "RECEIPT_PRINTER_MSG";

	/**
	 * Connection states, in order from idle to connected, plus a failure state.
	 */
	public static final int RECEIPT_PRINTER_CONN_STATE_NONE = 0;
	public static final int RECEIPT_PRINTER_CONN_STATE_LISTEN = 1;
	public static final int RECEIPT_PRINTER_CONN_STATE_CONNECTING = 2;
	public static final int RECEIPT_PRINTER_CONN_STATE_CONNECTED = 3;
	public static final int RECEIPT_PRINTER_CONN_STATE_CONNECT_FAILED = 4;
	public static final int RECEIPT_PRINTER_CONN_DEVICE_NAME = 97;
	/**
	 * The receiver sends codes 10, 11, 13 and 14 on USB events. Note the spelling DETATCHED in the
	 * constant name.
	 */
	public static final int RECEIPT_PRINTER_ATTACHED = 10;
	public static final int RECEIPT_PRINTER_DETATCHED = 11;
	public static final int RECEIPT_PRINTER_REQUESTING_PERMISSION = 12;
	public static final int RECEIPT_PRINTER_PERMISSION_GRANTED = 13;
	public static final int RECEIPT_PRINTER_PERMISSION_REJECTED = 14;
	public static final int RECEIPT_PRINTER_SAVED = 96;
	public static final int RECEIPT_PRINTER_NOTIFICATION_ERROR_MSG = 95;
	public static final int RECEIPT_PRINTER_NOTIFICATION_MSG = 98;
	public static final int RECEIPT_PRINTER_NOT_FOUND = 80;
	public static final int RECEIPT_PRINTER_NOT_CONNECTED = 99;
	/**
	 * Has the same value 1 as CONN_STATE_LISTEN, so the two cannot be told apart if stored in one
	 * field.
	 */
	public static final int PRINT_IN_BATCH = 1;

	public static final String BTP_DEVICE_NAME = "mBtpDeviceName";
	/**
	 * The remaining strings are labels and messages for device lists and connection loss.
	 */
	public final static String scan_for_devices = "Scan Receipt Printers";
	public final static String paired_devices = "Paired Devices";
	public final static String DEVICE_LIST = "List of devices";
	public final static String NEW_DEVICES = "Other Available Devices";
	public final static String no_devices_found = "No devices found";
	public final static String no_paired_devices_found = "No paired devices found";
	public final static String BPM_PRINTER_CONNECTION_LOST = "Printer connection lost";

}
