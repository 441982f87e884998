package com.melvaren.usb;

/**
 * Barcode symbologies CieUsbPrinter.printBarcode can draw (each maps to zxing's BarcodeFormat).
 */
public enum Barcode {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION
}
