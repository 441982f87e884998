package com.example.heart_tarang.notch_filter;

import java.util.ArrayList;

/**
 * 50 Hz notch for the 3-lead streams: 594 Hz from All3LeadGraph and the 3-lead report, 250 Hz
 * from the single-lead screens, the only callers that ask for 2500 samples (see MainsNotch).
 */
public class NotchFilter_Lead3 {

    public static ArrayList<Double> notchfilter_lead3(ArrayList<Double> input, int outputLength) {
        return MainsNotch.filter(input, outputLength, outputLength == 2500 ? 250 : 594);
    }
}
