// Stand-in for com.barcode.core.BarcodeFormat (the QR library com/a/a/qrencode is written against, not served by any
// registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core;

public enum BarcodeFormat {
    QR_CODE
}
