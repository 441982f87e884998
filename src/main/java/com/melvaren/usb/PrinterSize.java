/*
 * Lists three paper widths and maps 58, 72 and 104 mm to size factors 1, 2 and 3.
 */
package com.melvaren.usb;

public enum PrinterSize {
	PRINTER_SIZE_58MM,
	PRINTER_SIZE_72MM,
	PRINTER_SIZE_104MM;
	public static int getSizeFactor(PrinterSize _size) {
		switch (_size) {
		case PRINTER_SIZE_58MM:
			return 1;
		case PRINTER_SIZE_72MM:
			return 2;
		case PRINTER_SIZE_104MM:
			return 3;
		default:
			return 0;
		}
	}
}
