package com.melvaren.usb;

/**
 * Paper width; CieUsbPrinter.setPrinterWidth maps 48, 72 and 104 mm to 384, 576 and 832 dots.
 */
public enum PrinterWidth {
    PRINT_WIDTH_48MM,
    PRINT_WIDTH_72MM,
    PRINT_WIDTH_104MM
}
