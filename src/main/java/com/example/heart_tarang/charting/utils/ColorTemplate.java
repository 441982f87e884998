package com.example.heart_tarang.charting.utils;

import android.graphics.Color;

/** Colours the live-graph screens draw their traces in. */
public class ColorTemplate {

    /** Android's holo light blue, #33B5E5. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
