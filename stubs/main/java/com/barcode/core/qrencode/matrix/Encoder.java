// Stand-in for com.barcode.core.qrencode.matrix.Encoder (the QR library com/a/a/qrencode is written against, not served by
// any registry; it is zxing's API under other names). zxing's QR encoder does the work.
package com.barcode.core.qrencode.matrix;

import com.a.a.qrencode.matrix.ByteMatrix;
import com.barcode.core.EncodeHintType;
import com.barcode.core.WriterException;
import com.barcode.core.qrencode.correction.ErrorCorrectionLevel;

import java.util.Map;

public final class Encoder {
    private Encoder() {
    }

    /** The hints this API has (error correction, margin) are given apart or used by the caller, so none reach zxing. */
    public static QrCode encode(String content, ErrorCorrectionLevel level, Map<EncodeHintType, ?> hints)
            throws WriterException {
        com.google.zxing.qrcode.encoder.ByteMatrix m;
        try {
            m = com.google.zxing.qrcode.encoder.Encoder.encode(content,
                    com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name())).getMatrix();
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
        ByteMatrix out = new ByteMatrix(m.getWidth(), m.getHeight());
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) out.set(x, y, m.get(x, y));
        }
        return new QrCode(out);
    }
}
