package com.melvaren.usb;

/**
 * The printer's built-in fonts: A (the default) and the smaller B.
 */
public enum FontType {
    FONT_A,
    FONT_B
}
