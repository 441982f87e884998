package com.example.heart_tarang.charting.components;

/**
 * The chart's description text. No caller gives it any text, so even enabled it shows nothing;
 * the screens only switch it off.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
