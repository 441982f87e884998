// Stand-in for com.barcode.core.common.BitMatrix (the QR library com/a/a/qrencode is written against, not served by any
// registry; it is zxing's API under other names and hands on to zxing).
package com.barcode.core.common;

/** A grid of on/off pixels, all off at first; x is the column, y the row. */
public final class BitMatrix {
    private final com.google.zxing.common.BitMatrix bits;

    public BitMatrix(int width, int height) {
        bits = new com.google.zxing.common.BitMatrix(width, height);
    }

    public boolean get(int x, int y) {
        return bits.get(x, y);
    }

    /** Sets the width x height rectangle whose top left is (left, top). */
    public void setRegion(int left, int top, int width, int height) {
        bits.setRegion(left, top, width, height);
    }

    public int getWidth() {
        return bits.getWidth();
    }

    public int getHeight() {
        return bits.getHeight();
    }
}
