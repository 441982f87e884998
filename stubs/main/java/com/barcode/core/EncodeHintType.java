// Stand-in for com.barcode.core.EncodeHintType (the QR library com/a/a/qrencode is written against, not served by any
// registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core;

public enum EncodeHintType {
    /** An ErrorCorrectionLevel, or its name. */
    ERROR_CORRECTION,
    /** The quiet zone in modules, as a number or its text. */
    MARGIN
}
