package com.example.heart_tarang.charting.components;

import android.graphics.Color;

/** The row under the chart naming each data set beside a short line in its colour. */
public class Legend {

    public enum LegendForm {
        LINE
    }

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** LINE is the only form, and the one the legend draws. */
    public void setForm(LegendForm form) {
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
