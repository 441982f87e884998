// Stand-in for com.barcode.core.BarcodeWriter (the QR library com/a/a/qrencode is written against, not served by any
// registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core;

import com.barcode.core.common.BitMatrix;

import java.util.Map;

/** Encodes contents as a barcode of the given format, scaled to at least width x height. */
public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
