/*
 * Each stage of the screen's life drives a Bluetooth LE scan of nearby devices. onCreate resolves
 * the shared static adapter and checks LE support before anything else; onResume either starts a
 * scan or asks for Bluetooth to be turned on; onPause, a tap and a pull-to-refresh stop it. Scan
 * results land in mDevices, one entry per device, and the adapter renders that same list, so list
 * positions map straight to rows and to the device a tap opens.
 */
package com.example.heart_tarang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;

import java.util.ArrayList;

/**
 * Opened when no sensor is connected. Scans for Bluetooth LE devices while shown and lists each
 * with its signal strength and pairing state; pulling the list down scans afresh. A tap on a
 * device opens BLEConnection for it.
 */
@SuppressLint("MissingPermission")
public class DeviceSelection extends Activity {

    /**
     * Request code for the enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Five bar images indexed by the signal level that getView derives, 0 to 4.
     */
    private static final int[] SIGNAL_INDICATORS = {R.drawable.signal_indicator_0, R.drawable.signal_indicator_1,
            R.drawable.signal_indicator_2, R.drawable.signal_indicator_3, R.drawable.signal_indicator_4};

    /**
     * Static and public; set in onCreate, and null only when the device has no Bluetooth, in which
     * case the activity finishes.
     */
    public static BluetoothAdapter mBluetoothAdapter;

    /**
     * Non-null only between startScan and stopScan; stopScan clears it, so calling it twice is
     * harmless.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Latest ScanResult per device, in the order devices were first seen; list positions index
     * into it.
     */
    private final ArrayList<ScanResult> mDevices = new ArrayList<>();
    private DeviceListAdapter mDeviceListAdapter;

    // Scan results come on the main thread. A device seen again replaces its row (new RSSI).
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Devices are matched by equality, so a repeat sighting updates its row in place and
            // the list keeps its order.
            for (int i = 0; i < mDevices.size(); i++) {
                if (mDevices.get(i).getDevice().equals(result.getDevice())) {
                    mDevices.set(i, result);
                    mDeviceListAdapter.notifyDataSetChanged();
                    return;
                }
            }
            mDevices.add(result);
            mDeviceListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * True only when a location service exists and it lists the GPS provider among all providers,
     * enabled or not.
     */
    public static boolean hasGPSDevice(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        setContentView(R.layout.device_selection);

        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing service is treated the same as a missing adapter.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so returning keeps the rest of setup from running
            // without an adapter.
            finish();
            return;
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mDeviceListAdapter = new DeviceListAdapter();
        ListView lvDevices = findViewById(R.id.lvDevices);
        lvDevices.setAdapter(mDeviceListAdapter);
        lvDevices.setOnItemClickListener((parent, view, position, id) -> {
            // Scanning stops before BLEConnection opens; the stopScan that onPause makes next then
            // finds mScanner null and does nothing.
            stopScan();
            Intent intent = new Intent(DeviceSelection.this, BLEConnection.class);
            // The position indexes mDevices directly, the same list the adapter renders.
            intent.putExtra(BLEConnection.EXTRA_DEVICE, new BluetoothDeviceRepresentation(mDevices.get(position).getDevice()));
            startActivity(intent);
        });
        SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(() -> {
            // Stopping, clearing and notifying before restarting removes stale rows, so only fresh
            // results fill the list; the spinner is hidden at once while the new scan keeps
            // running.
            stopScan();
            mDevices.clear();
            mDeviceListAdapter.notifyDataSetChanged();
            startScan();
            pullToRefresh.setRefreshing(false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFinishing is true when onCreate bailed out, and then mBluetoothAdapter may be null.
        if (isFinishing()) return;
        // With Bluetooth off the user is asked to turn it on; the scan starts on the next resume.
        if (mBluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declining closes the screen; otherwise the next onResume would show the prompt again.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    private void startScan() {
        // The scanner is fetched afresh on each start; Android returns null while Bluetooth is
        // off, and then no scan starts.
        mScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (mScanner != null) {
            mScanner.startScan(mScanCallback);
        }
    }

    private void stopScan() {
        // stopScan is called on the scanner only while Bluetooth is on; mScanner is cleared either
        // way.
        if (mScanner != null && mBluetoothAdapter.isEnabled()) {
            mScanner.stopScan(mScanCallback);
        }
        mScanner = null;
    }

    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and every field below is overwritten, so no value from
            // another device remains.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listitem_device, parent, false);
            }
            ScanResult result = mDevices.get(position);
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            ((TextView) view.findViewById(R.id.device_name)).setText(TextUtils.isEmpty(name) ? "Unknown device" : name);
            ((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
            ((TextView) view.findViewById(R.id.device_rssi)).setText(result.getRssi() + " dBm");
            // One bar per 10 dB above -100 dBm: -100 or weaker shows none, -60 or stronger all four.
            int level = Math.max(0, Math.min(4, (result.getRssi() + 100) / 10));
            ((ImageView) view.findViewById(R.id.img_rssi)).setImageResource(SIGNAL_INDICATORS[level]);
            TextView bonded = view.findViewById(R.id.device_bonded);
            int bondState = device.getBondState();
            // The label is hidden for unpaired devices and shows the bonded or the bonding text
            // otherwise.
            bonded.setVisibility(bondState == BluetoothDevice.BOND_NONE ? View.GONE : View.VISIBLE);
            bonded.setText(bondState == BluetoothDevice.BOND_BONDED ? R.string.bonded_state : R.string.bonding_state);
            return view;
        }
    }
}
