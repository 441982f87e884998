package com.example.heart_tarang.charting.interfaces.datasets;

/** A data set drawn as one line. */
public interface ILineDataSet {

    int getEntryCount();
}
