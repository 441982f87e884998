package com.example.heart_tarang.datapump;

/**
 * A throughput test: pushes a fixed amount of test bytes through the stream, one packet of the
 * default ATT payload at a time, and tells the delegate how much has gone and in what time.
 */
public class DataPump {

    private static final int PACKET_SIZE = 20;
    private static final long TEST_AMOUNT = 64 * 1024;

    private final SpsStream mStream;
    private final DataPumpDelegate mDelegate;
    private volatile boolean mTestRunning;

    public DataPump(SpsStream stream, DataPumpDelegate delegate) {
        mStream = stream;
        mDelegate = delegate;
    }

    public boolean isTestRunning() {
        return mTestRunning;
    }

    public void startDataPump() {
        mTestRunning = true;
        mDelegate.updateMTUSize(PACKET_SIZE + 3);
        new Thread(() -> {
            byte[] packet = new byte[PACKET_SIZE];
            long start = System.nanoTime();
            for (long sent = PACKET_SIZE; sent <= TEST_AMOUNT && mStream.write(packet); sent += PACKET_SIZE) {
                mDelegate.onTx(sent, System.nanoTime() - start);
            }
            mTestRunning = false;
        }).start();
    }
}
