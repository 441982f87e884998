/*
 * Checks that QrCodeWriter.encode renders a text exactly as zxing's QRCodeWriter does for the same
 * hints and requested 100 by 120 size. Error correction H and a margin of 2 reach both writers
 * through one shared map. The widths and heights must match, then every module is compared, and a
 * failing one names its x,y.
 */
package com.a.a.qrencode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class QrCodeWriterTest {
    /** The pixels must be zxing's own QR rendering of the same text, level and margin. */
    @Test
    public void encodesTextAsZxingDoes() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix ours = new QrCodeWriter().encode("ECG report 42", BarcodeFormat.QR_CODE, 100, 120, hints);
        BitMatrix zx = new QRCodeWriter().encode("ECG report 42", BarcodeFormat.QR_CODE, 100, 120, hints);
        assertEquals(zx.getWidth(), ours.getWidth());
        assertEquals(zx.getHeight(), ours.getHeight());
        for (int y = 0; y < zx.getHeight(); y++) {
            for (int x = 0; x < zx.getWidth(); x++) assertEquals(x + "," + y, zx.get(x, y), ours.get(x, y));
        }
    }
}
