/*
 * Handles USB broadcasts for a CieUsbPrinter: device attached, device detached, and a custom
 * permission result. An attached device of comm, printer or per-interface class reports an
 * attached status and triggers checkUsbDevices. On detach, a comm-class device or the printer's
 * current device reports a detached status and closes the connection. A permission result stores
 * the device on the printer; if access was granted, the receiver finds endpoints, opens the
 * connection, and on success sets status 1 and reports connected.
 */
package com.melvaren.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class UsbEventReceiver extends BroadcastReceiver {
	final CieUsbPrinter printer;

	UsbEventReceiver(CieUsbPrinter printer) {
		this.printer = printer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.logTrace("USB On Receive Action : " + action);
		switch (action) {
		case UsbManager.ACTION_USB_DEVICE_ATTACHED:
			DebugLog.logTrace("DEVICE_ATTACHED");
			UsbDevice deviceAttached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			DebugLog.logTrace("USB DEVICE CLASS : " + deviceAttached.getDeviceClass());
			// Only devices reporting class 2, 7 (printer) or 0 (per interface) are treated as
			// printers. Others are logged and the broadcast is ignored.
			if (deviceAttached.getDeviceClass() == UsbConstants.USB_CLASS_COMM || deviceAttached.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER
					|| deviceAttached.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE) {
				printer.broadcastStatus(UsbpConstants.RECEIPT_PRINTER_ATTACHED);
				printer.checkUsbDevices();
			} else {
				DebugLog.logTrace("Not a USB CLASS Printer ???? ");
				return;
			}
			break;
		case UsbManager.ACTION_USB_DEVICE_DETACHED:
			DebugLog.logTrace("DEVICE_DETACHED");
			UsbDevice deviceDetached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// Detach uses a different test than attach: a device matches if it is comm class or
			// equals printer.usbDevice. A printer-class device that is not the current one is
			// ignored.
			if (deviceDetached.getDeviceClass() == UsbConstants.USB_CLASS_COMM || deviceDetached.equals(printer.usbDevice)) {
				printer.broadcastStatus(UsbpConstants.RECEIPT_PRINTER_DETATCHED);
				printer.closeConnection();
			} else {
				DebugLog.logTrace("Not a USB CLASS Printer ???? ");
				return;
			}
			break;
		case "com.melvaren.USB_PERMISSION":
			// Locks on this receiver so that permission handling on it runs one result at a time.
			synchronized (this) {
				DebugLog.logTrace("USB_PERMISSION");
				// The device is stored before the grant is checked, so a rejected device still
				// replaces printer.usbDevice.
				printer.usbDevice = intent.getParcelableExtra("device");
				if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
						false)){

					//user granted access to device

					printer.broadcastPrinterName(printer.usbDevice.getDeviceName());
					printer.broadcastStatus(UsbpConstants.RECEIPT_PRINTER_PERMISSION_GRANTED);

				} else {
					// user did not grant
					printer.broadcastStatus(UsbpConstants.RECEIPT_PRINTER_PERMISSION_REJECTED);
					return;
				}
				// Runs only after access is granted. Endpoints are looked up on the newly stored
				// device before the connection is opened.
				printer.findEndpoints();
				boolean status = printer.openConnection();
				// If opening fails, nothing more is broadcast and status keeps its old value.
				if (status) {
					printer.status = 1;
					// On success the device name is broadcast a second time, after the earlier
					// broadcast at grant time.
					printer.broadcastPrinterName(printer.usbDevice.getDeviceName());
					printer.broadcastStatus(UsbpConstants.RECEIPT_PRINTER_CONN_STATE_CONNECTED);
				}
			}
			break;
		default:
			break;
		}
	}
}
