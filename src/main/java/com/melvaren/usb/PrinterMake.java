/*
 * Lists six printer makes, and getCode maps them to codes 1 to 6 in the order they are declared.
 */
package com.melvaren.usb;

public enum PrinterMake {
	TVS_E_PRINTER,
	EPSON_PRINTER,
	STAR_PRINTER,
	NGX_PRINTER,
	GENERIC_PRINTER,
	COINEL_PRINTER;
	/**
	 * Every constant has a case, so 0 is never returned. A null argument makes the switch throw.
	 */
	public static int getCode(PrinterMake _make) {
		switch (_make) {
		case TVS_E_PRINTER:
			return 1;
		case EPSON_PRINTER:
			return 2;
		case STAR_PRINTER:
			return 3;
		case NGX_PRINTER:
			return 4;
		case GENERIC_PRINTER:
			return 5;
		case COINEL_PRINTER:
			return 6;
		default:
			return 0;
		}
	}
}
