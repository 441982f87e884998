package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE ECG/SpO2 sensor, which can't be had here. It is the device only, built on
 * Robolectric's Bluetooth shadows: it shows up in a BLE scan, accepts the app's GATT connection, offers the
 * service d973f2e0-b19e-11e2-9e96-0800200c9a66 (its second characteristic has READ, WRITE and NOTIFY),
 * obeys the one-byte commands the app writes and, once the app has turned notifications on in that
 * characteristic's CCCD, notifies ASCII frames in the formats the app parses (services/Service_data, the graph
 * screens, Report/ECGReportDataCollection).
 *
 * Commands: 1..12 stream one lead, 0x0D/0x0E/0x0F stream 3/6/12 leads, 0x1A sends calibration ('g')
 * frames, 0x18 sends SpO2/pulse frames. The app also writes 2 to end a report capture or when an electrode or
 * the cable is off; the device can't tell why, so 2 streams lead II as on the lead-II screens.
 *
 * Samples are computed: a sum-of-Gaussians P-QRS-T beat at the heart rate given, scaled per lead. Sampling
 * rates, as the screens' time axes imply (samples per second of their labels): one lead 250 Hz, 3 leads
 * 594 Hz, 6 leads 530 Hz, 12 leads 217 Hz. Values are integers in µV (leads 9-12, V3..V6, in 0.1 µV:
 * the app scales them by 0.0001). Lead numbers follow the app's command bytes:
 * 1 I, 2 II, 3 III, 4 V1, 5 V2, 6 aVR, 7 aVL, 8 aVF, 9 V3, 10 V4, 11 V5, 12 V6 (the 6-lead screens ask for
 * 1, 2, 3, 6, 7, 8). Multi-lead rows hold the leads in the usual order: I, II, III, aVR, aVL, aVF, V1..V6.
 * Every frame carries the battery as half the cell voltage after its single 's'. The electrode status of a
 * multi-lead frame has one digit per electrode, 1 for off: 3/6 leads RL, RA, LA, LL; 12 leads RL, RA, LA, LL,
 * V1..V6 (the 3- and 6-lead screens' codes and messages, and the 12-lead pictures' names, imply this order).
 */
public class SensorStandIn {
    public static final UUID SERVICE = UUID.fromString("d973f2e0-b19e-11e2-9e96-0800200c9a66");
    static final UUID STATUS = UUID.fromString("d973f2e1-b19e-11e2-9e96-0800200c9a66");
    static final UUID DATA = UUID.fromString("d973f2e2-b19e-11e2-9e96-0800200c9a66");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final double[] LEAD_GAIN = {0.6, 1.0, 0.45, -0.4, 0.6, -0.8, 0.15, 0.7, 0.9, 1.1, 1.0, 0.8};
    static final int[][] MODE_LEADS = {{1, 2, 3}, {1, 2, 3, 6, 7, 8}, {1, 2, 3, 6, 7, 8, 4, 5, 9, 10, 11, 12}};
    static final int[] MODE_RATE = {594, 530, 217};
    static final int SINGLE_RATE = 250;
    static final int ROWS_PER_FRAME = 10;

    public final String name;
    public final String address;
    private final BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic data;

    private volatile int command;
    private volatile int mode;   // 0, 1, 2: the last of the 3-, 6- and 12-lead streams asked for
    private volatile int heartRate = 72;
    private volatile int spo2 = 98;
    private volatile int pulse = 72;
    private volatile boolean finger = true;
    private volatile String halfVolts = "2.05";
    private volatile String electrodeOff;   // status code while an electrode is off
    private volatile boolean cableOff;
    private volatile boolean notifying;   // the app wrote ENABLE_NOTIFICATION_VALUE to the data CCCD
    private volatile boolean linkDown;   // after dropLink: nothing reaches the app, whatever it writes
    private volatile double speed = 1;
    private long sampleIndex;
    private int spo2Frames;
    private Thread streamer;
    /** One sensor is in range at a time: a new one switches the one before off, so a test's sensor can't stream into the next. */
    private static SensorStandIn inRange;

    /** Puts the sensor in range: Bluetooth on, the device known to the adapter and to the next LE scan. */
    public SensorStandIn(Context context, String name, String address) {
        this.name = name;
        this.address = address;
        if (inRange != null) {
            inRange.stopStream();
        }
        inRange = this;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -55, 0));
    }

    public void setHeartRate(int bpm) { heartRate = bpm; }
    public void setSpo2(int percent, int pulseBpm) { spo2 = percent; pulse = pulseBpm; }
    public void setFinger(boolean placed) { finger = placed; spo2Frames = 0; }
    /** Half the cell voltage, two decimals, as the device reports it (2.05 = 4.10 V). */
    public void setBattery(String halfCellVolts) { halfVolts = halfCellVolts; }
    /** Pulls electrodes off: code is the 4-digit (3/6 leads) or 10-digit (12 leads) status, null puts them back. */
    public void pullElectrode(String code) { electrodeOff = code; }
    public void pullCable(boolean off) { cableOff = off; }
    /** Runs the device clock this many times faster than real time (tests). */
    public void setSpeed(double factor) { speed = factor; }
    public int lastCommand() { return command; }

    /** The charger is plugged in: the device says "2b". */
    public void startCharging() { notifyFrame("2bhs" + halfVolts); }

    /** The link drops, as when the sensor goes out of range. */
    public void dropLink() {
        stopStream();
        linkDown = true;
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        linkDown = false;
        notifying = false;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        status.setValue(("s" + halfVolts).getBytes());
        data.setValue(("s" + halfVolts).getBytes());
        service.addCharacteristic(status);
        service.addCharacteristic(data);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(status);
        shadow.allowCharacteristicNotification(data);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        // The link comes up a moment after connectGatt returns, as on a phone (after the screen's first frame).
        new Handler(Looper.getMainLooper()).postDelayed(() -> shadow.notifyConnection(address), 100);
    }

    /** Passes every GATT event on to the app's callback, and obeys the commands the app writes. */
    private class Link extends BluetoothGattCallback {
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) { appCallback.onConnectionStateChange(g, status, newState); }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { appCallback.onServicesDiscovered(g, status); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { appCallback.onCharacteristicRead(g, c, status); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) { appCallback.onCharacteristicRead(g, c, value, status); }
        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getCharacteristic() == data) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, d, status);
        }

        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) { appCallback.onMtuChanged(g, mtu, status); }
        @Override public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) { appCallback.onPhyRead(g, txPhy, rxPhy, status); }
        @Override public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) { appCallback.onPhyUpdate(g, txPhy, rxPhy, status); }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            appCallback.onCharacteristicWrite(g, c, status);
            if (value != null && value.length == 1) {
                obey(value[0]);
            }
        }
    }

    private synchronized void obey(int newCommand) {
        stopStream();
        command = newCommand;
        sampleIndex = 0;
        spo2Frames = 0;
        streamer = new Thread(this::stream, "sensor-stand-in");
        streamer.setDaemon(true);
        streamer.start();
    }

    private synchronized void stopStream() {
        if (streamer != null) {
            streamer.interrupt();
            streamer = null;
        }
    }

    private void stream() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int periodMs = sendNextFrame();
                Thread.sleep(Math.max(1, (long) (periodMs / speed)));
            }
        } catch (InterruptedException ignored) {
            // stopped by a new command or a dropped link
        }
    }

    /** Sends the next frame of the current mode; returns the device time it covers, in ms. */
    int sendNextFrame() {
        int c = command;
        if (c >= 1 && c <= 12) {
            notifyFrame(singleLeadFrame(c));
            return 24 * 1000 / SINGLE_RATE;
        }
        if (c == 0x0D || c == 0x0E || c == 0x0F || c == 0x1A) {
            if (c != 0x1A) {
                mode = c - 0x0D;
            }
            notifyFrame(allLeadFrame(mode, c == 0x1A));
            return ROWS_PER_FRAME * 1000 / MODE_RATE[mode];
        }
        if (c == 0x18) {
            notifyFrame(spo2Frame());
            return 100;
        }
        return 100;
    }

    String singleLeadFrame(int lead) {
        String tag = lead <= 8 ? "l" + lead : "v" + (lead - 8);
        if (cableOff || electrodeOff != null) {
            return "0:0h" + (cableOff ? "c" : "d") + tag + "s" + halfVolts;
        }
        StringBuilder frame = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            frame.append(i == 0 ? "" : ":").append(sample(lead, sampleIndex++, SINGLE_RATE));
        }
        return frame.append("h").append(tag).append("s").append(halfVolts).toString();
    }

    String allLeadFrame(int mode, boolean calibration) {
        int[] leads = MODE_LEADS[mode];
        int rate = MODE_RATE[mode];
        String zeros = mode == 2 ? "0000000000" : "0000";
        StringBuilder frame = new StringBuilder();
        for (int r = 0; r < ROWS_PER_FRAME; r++, sampleIndex++) {
            frame.append(r == 0 ? "" : ";");
            for (int k = 0; k < leads.length; k++) {
                long value = calibration ? ((sampleIndex * 1000 / rate) % 400 < 200 ? 1000 : 0) : sample(leads[k], sampleIndex, rate);
                frame.append(k == 0 ? "" : ",").append(value);
            }
        }
        if (!calibration && (cableOff || electrodeOff != null)) {
            return frame.append(cableOff ? "c" : "d").append("s").append(halfVolts).append("p")
                    .append(cableOff ? (mode == 2 ? "1111111111" : "1111") : electrodeOff).toString();
        }
        return frame.append(calibration ? "g" : "").append("s").append(halfVolts).append("p").append(zeros).toString();
    }

    String spo2Frame() {
        if (!finger) {
            return "s" + halfVolts + "No_Signal";
        }
        if (spo2Frames < 10) {
            return "s" + halfVolts + "SignalPresent;" + (++spo2Frames * 10);
        }
        return "s" + halfVolts + "o" + spo2 + "r" + pulse + "y0z0t0";
    }

    /** One ECG sample of a lead, in the device's integer units. */
    long sample(int lead, long index, int rate) {
        double rr = 60.0 / heartRate;
        double t = (index / (double) rate) % rr - 0.35 * rr;   // time from this beat's R peak, s
        double mv = wave(t, 0.15, -0.16, 0.025) + wave(t, -0.1, -0.03, 0.008) + wave(t, 1.2, 0, 0.01)
                + wave(t, -0.25, 0.03, 0.01) + wave(t, 0.3, 0.25, 0.04);
        return Math.round(mv * LEAD_GAIN[lead - 1] * (lead >= 9 ? 10000 : 1000));
    }

    private static double wave(double t, double amplitude, double centre, double width) {
        return amplitude * Math.exp(-(t - centre) * (t - centre) / (2 * width * width));
    }

    /** Notifies one frame as the device sends it, or cut short as it can arrive. */
    public void notifyFrame(String frame) {
        BluetoothGattCallback callback = appCallback;
        if (callback == null || gatt == null || linkDown || !notifying) {
            return;
        }
        callback.onCharacteristicChanged(gatt, data, frame.getBytes());
    }
}
