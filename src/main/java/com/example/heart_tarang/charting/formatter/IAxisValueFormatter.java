package com.example.heart_tarang.charting.formatter;

import com.example.heart_tarang.charting.components.AxisBase;

/** Turns an axis value into its label; a null or blank label means no label at that value. */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
