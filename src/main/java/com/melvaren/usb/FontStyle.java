package com.melvaren.usb;

/**
 * Character size for CieUsbPrinter.setFontStyle; NORMAL adds no size bits.
 */
public enum FontStyle {
    NORMAL,
    DOUBLE_HEIGHT,
    DOUBLE_WIDTH,
    DOUBLE_WIDTH_HEIGHT
}
