package com.melvaren.usb;

/**
 * Print darkness for CieUsbPrinter.setPrintDensity.
 */
public enum PrintDensity {
    FADE,
    NORMAL,
    STRONG
}
