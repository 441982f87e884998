/*
 * Hosts the connection screen for a Bluetooth LE device. It starts the battery-alert and data
 * services if they are not running, builds the data stream, data pump and LE service for the
 * device passed in the intent, and connects while a progress overlay shows. Connection state and
 * helpers live in static fields of Service_data, and this class also keeps static pager fields so
 * that its static sendTo methods can reach the current page. MyBroadcastReceiver is registered
 * with the LE service and turns its callbacks into work on the main thread, including reading and
 * enabling notification on every characteristic once services are discovered. In remote mode the
 * stream, pump, device and pager setup is skipped.
 */
package com.example.heart_tarang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.heart_tarang.datapump.DataPump;
import com.example.heart_tarang.datapump.DataPumpDelegate;
import com.example.heart_tarang.datapump.SpsStream;
import com.example.heart_tarang.fragments.BLEConnectionFragment;
import com.example.heart_tarang.interfaces.BluetoothDeviceRepresentation;
import com.example.heart_tarang.services.BluetoothLeService;
import com.example.heart_tarang.services.BluetoothLeServiceReceiver;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.example.heart_tarang.utils.PhyMode;
import com.cynolia.hearttarangurl.R;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BLEConnection extends Activity implements ActionBar.TabListener, BLEConnectionFragment.IServiceFragmentInteraction, AdapterView.OnItemSelectedListener, DataPumpDelegate{


	private static final String TAG = BLEConnection.class.getSimpleName();

	public static final String EXTRA_DEVICE = "device";
	public static final String EXTRA_REMOTE = "remote";

	/**
	 * Set to the newest instance in onCreate and compared in onDestroy, which decides which
	 * instance may tear down the shared LE link.
	 */
	public static Context thisContext;
	public static String Destroy="false";


	public static RelativeLayout rlProgress;

	/**
	 * Binary size thresholds used by transferAmount: 1024 bytes per kilobyte, 1024 kilobytes per
	 * megabyte, and so on.
	 */
	public static final double KILO_BYTE = 1024.0;
	public static final double MEGA_BYTE = 1024.0 * 1024.0;
	public static final double GIGA_BYTE = 1024.0 * 1024.0 * 1024.0;
	/**
	 * Converts bytes per nanosecond into kilobits per second: 8 bits per byte, times 10^9
	 * nanoseconds per second, divided by 1000 bits per kilobit.
	 */
	public static final double RATE_CONVERSION = 8.0 * 1000.0 * 1000.0;


	/**
	 * The {@link FragmentPagerAdapter} that provides the fragments for each
	 * of the sections and keeps every loaded fragment in memory.
	 */
	public static SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	public static ViewPager mViewPager;

	SharedPreferences prefs=null;

	/**
	 * Time of the last update that passed the onTx throttle, in the same units as the time passed
	 * to onTx.
	 */
	private long timeOfLastUiUpdate;

	/**
	 * When true, the first descriptor write in remote mode also turns on credit-based flow in the
	 * SPS stream.
	 */
	private boolean withCreditsInRemoteMode;
	public static List<BluetoothGattService> mServices;

	/**
	 * Registered with the LE service in onCreate and unregistered in onDestroy. Most of its
	 * callbacks wrap their work in runOnUiThread so that view and menu changes happen on the main
	 * thread.
	 */
	public MyBroadcastReceiver mGattUpdateReceiver = new MyBroadcastReceiver();



	private class MyBroadcastReceiver implements BluetoothLeServiceReceiver{

		@Override
		public void onGattConnected() {
			runOnUiThread(()->{
				Service_data.mConnectionState = ConnectionState.CONNECTED;
				invalidateOptionsMenu();
				sendToActiveFragment(true);
				rlProgress.setVisibility(View.GONE);
			});
		}

		@Override
		public void onGattDisconnected() {
			runOnUiThread(()->{
				Service_data.mConnectionState = ConnectionState.DISCONNECTED;
				invalidateOptionsMenu();
				sendToActiveFragment(false);
				rlProgress.setVisibility(View.GONE);
			});
		}

		@Override
		public void onServicesDiscovered() {
			runOnUiThread(()->{
				sendToActiveFragment(Service_data.mBluetoothLeService.getSupportedGattServices());

				List<BluetoothGattService> services = Service_data.mBluetoothLeService.getSupportedGattServices();
				for (BluetoothGattService gattService : services) {
					List<BluetoothGattCharacteristic> gattCharacteristics =
							gattService.getCharacteristics();


					// Loops through available Characteristics.
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						final String uuid = gattCharacteristic.getUuid().toString();
						// Errors are swallowed per characteristic, so one that cannot be read or
						// notified does not stop the rest of the loop.
						try {
							Service_data.mBluetoothLeService.readCharacteristic(gattCharacteristic);
							Service_data.mBluetoothLeService.setCharacteristicNotification(gattCharacteristic,true);

						}catch (Exception e){}
						

					}

				}

			});
		}

		@Override
		public void onDataAvailable(UUID uuid, int status, byte[] value) {
			Service_data.sendToActiveFragment(uuid, status, value);
		}

		@Override
		public void onRssiUpdate(int rssi) {
			runOnUiThread(()->sendToActiveFragment(rssi));
		}

		@Override
		public void onMtuUpdate(int mtu, int status) {
			runOnUiThread(()->sendToActiveFragment(mtu, status));

		}

		@Override
		public void onPhyAvailable(boolean isTestRunning){
			runOnUiThread(()->{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					PhyMode txPhy = Service_data.mBluetoothLeService.getTxPhyMode();
					if(!isTestRunning) {
						sendToTestFragment(txPhy);
					}
				}
			});
		}



		@Override
		public void onDescriptorWrite() {
			runOnUiThread(()-> {
				if (Service_data.isRemoteMode && Service_data.isFirstTimeToSetFifo){
					Service_data.isFirstTimeToSetFifo = false;
					if (withCreditsInRemoteMode){
						Service_data.mSpsStream.toggleCreditsConnection(true);
					}

					if (!Service_data.needToWaitForMtuUpdate && !Service_data.mDataPump.isTestRunning()){



						Service_data.mDataPump.startDataPump();
					}
					
				}
			});
		}
	}


	/**
	 * Caches the list in mServices even when no page can take it, so a page can pick it up later.
	 * The list is shown at once only if the current page is a BLEConnectionFragment; with no
	 * adapter, as in remote mode, only the cache is updated.
	 */
	public static void sendToActiveFragment(List<BluetoothGattService> services) {
		mServices = services;
		android.app.Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment != null && BLEConnectionFragment.class.isInstance(fragment)) {
			((BLEConnectionFragment) fragment).displayGattServices(services);
		}
	}

	public static void sendToActiveFragment(boolean isGattConnected) {
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());

	}

	public static void sendToTestFragment(PhyMode txPhy){
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(3);

	}

	public static void sendToActiveFragment(int mtu, int status) {
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
	}

	public static void sendToActiveFragment(int rssi) {
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
	}



		   @Override
		    protected void onResume() {
		        super.onResume();
		    }
		    @Override
		    protected void onPause() {
		        super.onPause();
		        invalidateOptionsMenu();
		    }
		 
		    @Override
		    protected void onDestroy() {
		        super.onDestroy();
				try {
					// The fragment's static run and battery flags are cleared before the teardown.
					// Any exception from the teardown, such as one from a missing service, is
					// swallowed.
					BLEConnectionFragment.runFlag = false;
					BLEConnectionFragment.battery_ThreadFlag = false;
					// The newest of these screens lets its link go: the receiver, then the
					// connection itself. An older one leaves the newer one's link alone.
					if (thisContext == this) {
						Service_data.mBluetoothLeService.unregister();
						Service_data.mBluetoothLeService.disconnect();
						Service_data.mBluetoothLeService.close();
					}
				} catch (Exception e) {

				}

		    }
		    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setLogo(R.drawable.ecglogo);
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);


		setContentView(R.layout.ble_connection);

		if (!isMyServiceRunning(Service_BatteryAlert.class))
			startService(new Intent(BLEConnection.this, Service_BatteryAlert.class));
		if(!isMyServiceRunning(Service_data.class))
			startService(new Intent(BLEConnection.this, Service_data.class));


		mViewPager = (ViewPager) findViewById(R.id.pager);
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

		Intent intent = getIntent();
		// Remote mode depends only on whether the EXTRA_REMOTE key is present, not on its value.
		Service_data.isRemoteMode = intent.hasExtra(EXTRA_REMOTE);
		thisContext  = this;

		prefs = this.getSharedPreferences(
				"VALUE", Context.MODE_PRIVATE);

		Log.e(TAG, "isRemoteMode: " + Service_data.isRemoteMode);

		if (Service_data.isRemoteMode) {
			mViewPager.setVisibility(View.GONE);
			mSectionsPagerAdapter = null;
			rlProgress.setVisibility(View.GONE);
			getFragmentManager().beginTransaction().commit();
		} else {
			Service_data.mSpsStream = new SpsStream();
			Service_data.mDataPump = new DataPump(Service_data.mSpsStream, this);
			connectToDevice(intent.getParcelableExtra(EXTRA_DEVICE));
			final ActionBar actionBar = getActionBar();
			setTabsWithPagerAdapter(actionBar);
			String deviceName = Service_data.mDevice.getName();
			// TextUtils.isEmpty covers both null and empty names; in either case the device
			// address becomes the title.
			if (!TextUtils.isEmpty(deviceName)) {
				getActionBar().setTitle(deviceName);
			} else {
				getActionBar().setTitle(Service_data.mDevice.getAddress());
			}
			actionBar.setDisplayShowCustomEnabled(true);
		}



		// The receiver is registered before connect so that it sees the connection callbacks. The
		// overlay stays visible until onGattConnected or onGattDisconnected hides it.
		if (Service_data.mBluetoothLeService != null) {
			Service_data.mBluetoothLeService.register(mGattUpdateReceiver);
			final boolean result = Service_data.mBluetoothLeService.connect(Service_data.mDevice);
			Log.d(TAG, "Connect request result=" + result);

			Service_data.mConnectionState = ConnectionState.CONNECTING;
			invalidateOptionsMenu();
			rlProgress.setVisibility(View.VISIBLE);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Picks the largest binary unit the amount reaches: for example, 500 gives 500 B, 1536 gives
	 * 1.50 KB and 3145728 gives 3.00 MB. The US locale keeps the decimal separator a dot.
	 */
	public static String transferAmount(long amount) {
		if(amount < KILO_BYTE) {
			return String.format(Locale.US, "%d B", amount);
		} else if (amount < MEGA_BYTE) {
			return String.format(Locale.US, "%.2f KB", (double) amount / KILO_BYTE);
		} else if (amount < GIGA_BYTE) {
			return String.format(Locale.US, "%.2f MB", (double) amount/ MEGA_BYTE);
		} else {
			return String.format(Locale.US, "%.2f GB", (double) amount/ GIGA_BYTE);
		}
	}

	/**
	 * Treats time as nanoseconds: 1000 bytes over 1000000000 gives 1000 times 8000000 divided by
	 * 1000000000, which is 8.00 kbps. A time of zero divides a double by zero and prints Infinity,
	 * or NaN when the amount is also zero.
	 */
	public static String transferRate(long amount, long time) {
		return String.format(Locale.US, "%.2f kbps", (amount * RATE_CONVERSION / time));
	}

	/**
	 * Stores the device and creates a fresh LE service, replacing any earlier one in Service_data,
	 * then initialises it at once through onServiceConnected.
	 */
	private void connectToDevice(BluetoothDeviceRepresentation device) {
		Service_data.mDevice = device;
		Service_data.mBluetoothLeService = new BluetoothLeService();
		onServiceConnected();
	}

	public void onServiceConnected() {
		// If initialisation fails the screen is closed, but finish only schedules that, so the
		// stream is still given the service on the next line.
		if (!Service_data.mBluetoothLeService.initialize(this)) {
			finish();
		}
		Service_data.mSpsStream.setBluetoothService(Service_data.mBluetoothLeService);
	}

	/**
	 * Wires the tabs and the pager together: swiping selects the matching tab, picking a tab moves
	 * the pager, and one tab is added per adapter page.
	 */
	private void setTabsWithPagerAdapter (final ActionBar actionBar){
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				switch (position) {
					case 0:

						break;
					case 1:
						// Gives the fragment the cached service list if discovery finished before
						// the fragment had any, so it does not have to wait for another discovery.
						BLEConnectionFragment fragment = (BLEConnectionFragment) mSectionsPagerAdapter.getItem(position);
						if(!fragment.hasGottenServices() && mServices !=null){
							fragment.displayGattServices(mServices);
						}
						break;
					case 2:
						break;
					case 3:
						break;
				}
			}
		});
		// Keep up to three pages on each side in memory.
		mViewPager.setOffscreenPageLimit(3);

		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));

		}
	}


	@Override
	public void onBackPressed() {


		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (BLEConnectionFragment.class.isInstance(fragment)) {
			BLEConnectionFragment gattServicesFragment = (BLEConnectionFragment) fragment;
			if (gattServicesFragment.isCharacteristicViewVisible()) {
				gattServicesFragment.backButtonPressed();
				return;
			}
		}
		BLEConnectionFragment.runFlag=false;
		BLEConnectionFragment.battery_ThreadFlag=false;

		Intent i = new Intent(BLEConnection.this, MenuPage.class);

		startActivity(i);
	}

	/**
	 * Holds a single page backed by one lazily created BLEConnectionFragment. Returning the same
	 * instance every time lets the static sendTo methods reach the fragment actually on screen;
	 * any other position yields null.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		private BLEConnectionFragment mServicesFragment = null;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// based on the current position you can return the correct fragment
			if(position==0) {
				if (mServicesFragment == null) {
					mServicesFragment = BLEConnectionFragment.newInstance();
				}
				return mServicesFragment;
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section).toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onRead(BluetoothGattCharacteristic characteristic) {
		try{Service_data.mBluetoothLeService.readCharacteristic(characteristic);}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWrite(BluetoothGattCharacteristic characteristic, byte[] data) {
		try {
			Service_data.mBluetoothLeService.writeCharacteristic(characteristic, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(BluetoothGattCharacteristic characteristic, boolean valueOn) {
		try {
			Service_data.mBluetoothLeService.setCharacteristicNotification(characteristic,valueOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			Service_data.mBluetoothLeService.disconnect();
			Service_data.mBluetoothLeService.close();
		}catch(Exception e){}
		try {
			Service_data.mBluetoothLeService.connect(Service_data.mDevice);

			Service_data.mConnectionState = ConnectionState.CONNECTING;
			invalidateOptionsMenu();
			rlProgress.setVisibility(View.VISIBLE);
		}catch(Exception e){}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}




	@Override
	public void updateMTUSize(int newMTU) {
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
	}

	@Override
	public void onTx(long amount, long time) {
		// When no test is running, every call passes. During a test, updates are limited to one
		// per 100000000 time units, which is 100 ms if time is in nanoseconds as transferRate
		// assumes.
		if (!Service_data.mDataPump.isTestRunning() || (time-timeOfLastUiUpdate) >= 100000000) {
			timeOfLastUiUpdate = time;
			Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
			if (fragment != null){
				runOnUiThread(()->{
					String totalAmountTxt = transferAmount(amount);
					String transferRateTxt = transferRate(amount, time);
				});

			}
		}
	}

	@Override
	public void onRx(long amount, long time) {
		Fragment fragment = mSectionsPagerAdapter == null ? null : mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
		if (fragment != null) {
			runOnUiThread(()->{
				String totalAmountTxt = transferAmount(amount);
				String transferRateTxt = transferRate(amount, time);
			});

		}
	}

	public static Context getContext(){
		return thisContext;
	}




	//check if service is already running

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the class names of the running services reported by ActivityManager. From
		// Android 8 on, getRunningServices lists only the caller's own services, which covers the
		// two services this check looks for.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}



}
