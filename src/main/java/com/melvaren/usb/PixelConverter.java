package com.melvaren.usb;

/**
 * Turns ARGB pixels into the one-byte-per-pixel form CieUsbPrinter's encodeRaster packs:
 * 1 = a dot printed (dark pixel), 0 = paper.
 */
public class PixelConverter {

    /**
     * out[i] is 1 where the pixel's grey level is below 128 (mid grey), else 0. out holds w * h
     * bytes in row order.
     */
    public static void toMonoPixels(int[] argb, int w, int h, byte[] out) {
        for (int i = 0; i < w * h; i++) {
            out[i] = (byte) (grayLevel(argb[i]) < 128 ? 1 : 0);
        }
    }

    /**
     * Grey level 0 (black) to 255 (white) of a pixel laid on white paper, so a transparent pixel
     * counts as white. Weights 0.299 R + 0.587 G + 0.114 B.
     */
    static int grayLevel(int argb) {
        int alpha = argb >>> 24;
        int gray = (299 * ((argb >> 16) & 0xFF) + 587 * ((argb >> 8) & 0xFF) + 114 * (argb & 0xFF)) / 1000;
        return 255 - alpha * (255 - gray) / 255;
    }
}
