/*
 * Lists two printer resolutions and maps them to factors 1 and 2.
 */
package com.melvaren.usb;

public enum PrinterDPI {
	DPI_180,
	DPI_203;

	public static int getDpiFactor(PrinterDPI _dpi) {
		switch (_dpi) {
		case DPI_180:
			return 1;
		case DPI_203:
			return 2;
		default:
			return 0;
		}
	}
}
