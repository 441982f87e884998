package com.example.heart_tarang.charting.formatter;

import com.example.heart_tarang.charting.components.AxisBase;

/** Labels an axis value with the label at that value taken as an index; "" outside the labels. */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
