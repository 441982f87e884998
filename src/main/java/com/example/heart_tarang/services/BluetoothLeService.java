package com.example.heart_tarang.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.utils.GattAttributes;
import com.example.heart_tarang.utils.PhyMode;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The GATT client through which the sensor is reached. BLEConnection creates it with new (it is no
 * bound Service) and keeps it in Service_data. BluetoothGatt's callbacks go to the registered
 * receiver; characteristic reads and notifications both end in onDataAvailable.
 * BluetoothGatt takes one operation at a time, so reads, descriptor writes, characteristic writes
 * and the MTU request wait in a queue, each started when the one before it has completed.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService {

    /** The largest ATT MTU Android asks for: the sensor's frames are longer than the default 20 bytes. */
    private static final int MTU = 517;

    private Context mContext;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothLeServiceReceiver mReceiver;
    private int mTxPhy = BluetoothDevice.PHY_LE_1M;

    private final Queue<BooleanSupplier> mOperations = new LinkedList<>();
    private boolean mBusy;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothLeServiceReceiver receiver = mReceiver;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (receiver != null) receiver.onGattConnected();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                clearOperations();
                if (receiver != null) receiver.onGattDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            enqueue(() -> gatt.requestMtu(MTU));
            BluetoothLeServiceReceiver receiver = mReceiver;
            if (receiver != null) receiver.onServicesDiscovered();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) gatt.readPhy();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            dataAvailable(characteristic.getUuid(), status, characteristic.getValue());
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            dataAvailable(characteristic.getUuid(), status, value);
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dataAvailable(characteristic.getUuid(), BluetoothGatt.GATT_SUCCESS, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            dataAvailable(characteristic.getUuid(), BluetoothGatt.GATT_SUCCESS, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothLeServiceReceiver receiver = mReceiver;
            if (receiver != null) receiver.onDescriptorWrite();
            next();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BluetoothLeServiceReceiver receiver = mReceiver;
            if (receiver != null) receiver.onMtuUpdate(mtu, status);
            next();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            BluetoothLeServiceReceiver receiver = mReceiver;
            if (receiver != null) receiver.onRssiUpdate(rssi);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mTxPhy = txPhy;
            BluetoothLeServiceReceiver receiver = mReceiver;
            // The throughput test belongs to DataPump, not to this service: none runs here.
            if (receiver != null) receiver.onPhyAvailable(false);
        }
    };

    private void dataAvailable(UUID uuid, int status, byte[] value) {
        BluetoothLeServiceReceiver receiver = mReceiver;
        if (receiver != null) receiver.onDataAvailable(uuid, status, value);
    }

    /** Queues a GATT operation; it returns whether it started (a completion callback will follow). */
    private synchronized void enqueue(BooleanSupplier operation) {
        mOperations.add(operation);
        if (!mBusy) next();
    }

    /**
     * Starts the next queued operation that starts. A callback may come within the operation's own
     * call (and run this again), so mBusy is set before the call and not after it.
     */
    private synchronized void next() {
        mBusy = false;
        while (!mBusy && !mOperations.isEmpty()) {
            mBusy = true;
            if (!mOperations.poll().getAsBoolean()) mBusy = false;
        }
    }

    private synchronized void clearOperations() {
        mOperations.clear();
        mBusy = false;
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null;
    }

    public void register(BluetoothLeServiceReceiver receiver) {
        mReceiver = receiver;
    }

    public void unregister() {
        mReceiver = null;
    }

    /** Starts connecting; the result comes to the receiver's onGattConnected. */
    public boolean connect(BluetoothDeviceRepresentation device) {
        mBluetoothGatt = device.getDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        mBluetoothGatt.disconnect();
    }

    public void close() {
        clearOperations();
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt.getServices();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        BluetoothGatt gatt = mBluetoothGatt;
        enqueue(() -> gatt.readCharacteristic(characteristic));
    }

    /** Turns notifications on or off here and, when it has one, in the characteristic's CCCD on the device. */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        BluetoothGatt gatt = mBluetoothGatt;
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            enqueue(() -> {
                descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            });
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        BluetoothGatt gatt = mBluetoothGatt;
        enqueue(() -> {
            characteristic.setValue(data);
            return gatt.writeCharacteristic(characteristic);
        });
    }

    /** The transmit PHY last read from or changed by the link. */
    public PhyMode getTxPhyMode() {
        switch (mTxPhy) {
            case BluetoothDevice.PHY_LE_2M:
                return PhyMode.PHY_2M;
            case BluetoothDevice.PHY_LE_CODED:
                return PhyMode.PHY_CODED;
            default:
                return PhyMode.PHY_1M;
        }
    }
}
