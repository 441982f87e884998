// Stand-in for com.barcode.core.WriterException (the QR library com/a/a/qrencode is written against, not served by any
// registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core;

/** The contents cannot be encoded (for example too long for any QR version). */
public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
