package com.example.heart_tarang.notch_filter;

import java.util.ArrayList;

/**
 * 50 Hz notch for the 6-lead streams: 530 Hz from All6LeadGraph and the 6-lead report, 250 Hz
 * from the single-lead screens, the only callers that ask for 2500 samples (see MainsNotch).
 */
public class NotchFilter_Lead6 {

    public static ArrayList<Double> notchfilter_lead6(ArrayList<Double> input, int outputLength) {
        return MainsNotch.filter(input, outputLength, outputLength == 2500 ? 250 : 530);
    }
}
