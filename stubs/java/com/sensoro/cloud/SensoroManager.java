/*
 * Stand-in for the Sensoro cloud SDK's SensoroManager (com.sensoro.cloud), written from SNManager.
 * It is the beacon device seen from the app: isBluetoothEnabled() reads Android's Bluetooth
 * adapter, and the readings the device side hands to report(...) go, once startService() has run,
 * to the listener on the main thread: onNewBeacon for serials not in the previous report,
 * onGoneBeacon for serials of the previous report now missing, then onUpdateBeacon with the batch.
 * There is no cloud here: setCloudServiceEnable changes nothing.
 */
package com.sensoro.cloud;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SensoroManager {
	private static SensoroManager instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Beacon> inRange = new LinkedHashMap<String, Beacon>();
	private BeaconManagerListener listener;
	private boolean started;

	private SensoroManager() {
	}

	public static synchronized SensoroManager getInstance(Context context) {
		if (instance == null) {
			instance = new SensoroManager();
		}
		return instance;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void setCloudServiceEnable(boolean enable) {
	}

	public void setBeaconManagerListener(BeaconManagerListener listener) {
		this.listener = listener;
	}

	public void startService() {
		started = true;
	}

	/**
	 * Device side: one batch of readings (serial, accuracy, proximity) of the beacons now in
	 * range; an empty list means none is. Delivered on the main looper, and only after
	 * startService(); before that the reading is dropped.
	 */
	public void report(List<Beacon> beacons) {
		final ArrayList<Beacon> batch = new ArrayList<Beacon>(beacons);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(batch);
			}
		});
	}

	private void deliver(ArrayList<Beacon> batch) {
		if (!started || listener == null) {
			return;
		}
		Map<String, Beacon> now = new LinkedHashMap<String, Beacon>();
		for (Beacon beacon : batch) {
			now.put(beacon.getSerialNumber(), beacon);
		}
		for (Beacon beacon : now.values()) {
			if (!inRange.containsKey(beacon.getSerialNumber())) {
				listener.onNewBeacon(beacon);
			}
		}
		for (Beacon beacon : inRange.values()) {
			if (!now.containsKey(beacon.getSerialNumber())) {
				listener.onGoneBeacon(beacon);
			}
		}
		inRange.clear();
		inRange.putAll(now);
		listener.onUpdateBeacon(batch);
	}
}
