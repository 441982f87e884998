package com.example.heart_tarang.charting.components;

/** The horizontal axis, drawn along the bottom of the chart. */
public class XAxis extends AxisBase {

    private boolean avoidFirstLastClipping;

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    /** Keeps the labels at either end inside the chart rather than centred on their value. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
