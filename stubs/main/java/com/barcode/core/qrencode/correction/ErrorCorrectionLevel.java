// Stand-in for com.barcode.core.qrencode.correction.ErrorCorrectionLevel (the QR library com/a/a/qrencode is written
// against, not served by any registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core.qrencode.correction;

/** QR error correction: L (about 7% of the code can be restored), M (15%), Q (25%), H (30%). */
public enum ErrorCorrectionLevel {
    L, M, Q, H
}
