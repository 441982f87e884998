// Stand-in for com.barcode.core.qrencode.matrix.QrCode (the QR library com/a/a/qrencode is written against, not served by
// any registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core.qrencode.matrix;

import com.a.a.qrencode.matrix.ByteMatrix;

/** An encoded QR code: its modules, 1 dark and 0 light. */
public final class QrCode {
    private final ByteMatrix matrix;

    QrCode(ByteMatrix matrix) {
        this.matrix = matrix;
    }

    public ByteMatrix getMatrix() {
        return matrix;
    }
}
