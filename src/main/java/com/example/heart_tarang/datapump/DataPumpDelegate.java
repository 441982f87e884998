package com.example.heart_tarang.datapump;

/**
 * Told by a DataPump how its throughput test goes. Amounts are in bytes, times in nanoseconds since
 * the test began.
 */
public interface DataPumpDelegate {
    void updateMTUSize(int newMTU);
    void onTx(long amount, long time);
    void onRx(long amount, long time);
}
