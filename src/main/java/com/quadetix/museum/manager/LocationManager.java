package com.quadetix.museum.manager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.quadetix.museum.app.App;
import com.quadetix.museum.listener.LocationSuccessListener;
import com.quadetix.museum.util.AppLog;

/**
 * Asks Android's location service for updates from its best enabled provider and passes each
 * fix (latitude, longitude) to the four perimeter listeners, on the main thread. A listener set
 * later gets the fixes that come after it.
 */
public class LocationManager implements LocationListener {
	private static final String TAG = LocationManager.class.getSimpleName();
	/** Updates at most every 5 s and after at least 10 m. */
	private static final long MIN_TIME = 5000;
	private static final float MIN_DISTANCE = 10;

	private static LocationManager instance;
	private android.location.LocationManager mService;
	private LocationSuccessListener.LocationPRListener prListener;
	private LocationSuccessListener.LocationPFListener pfListener;
	private LocationSuccessListener.LocationPHListener phListener;
	private LocationSuccessListener.LocationPAListener paListener;

	private LocationManager() {
	}

	public static LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		instance.requestUpdates();
		return instance;
	}

	/** Registers once with the current application's location service. */
	private void requestUpdates() {
		android.location.LocationManager service = (android.location.LocationManager) App
				.getApplication().getSystemService(Context.LOCATION_SERVICE);
		if (service == null || service == mService) {
			return;
		}
		mService = service;
		// One provider only: the pages reload on every fix, so fixes from two providers at once
		// would load each page twice.
		String provider = service.getBestProvider(new Criteria(), true);
		try {
			service.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
		} catch (SecurityException e) {
			AppLog.printE(TAG, provider + ": " + e);
		} catch (IllegalArgumentException e) {
			// The device has no enabled provider.
			AppLog.printE(TAG, provider + ": " + e);
		}
	}

	public void setPrListener(LocationSuccessListener.LocationPRListener listener) {
		prListener = listener;
	}

	public void setPfListener(LocationSuccessListener.LocationPFListener listener) {
		pfListener = listener;
	}

	public void setPhListener(LocationSuccessListener.LocationPHListener listener) {
		phListener = listener;
	}

	public void setPaListener(LocationSuccessListener.LocationPAListener listener) {
		paListener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		AppLog.printD(TAG, "fix " + location.getProvider() + " " + lat + "," + lon);
		if (prListener != null) {
			prListener.onSuccess(lat, lon);
		}
		if (pfListener != null) {
			pfListener.onSuccess(lat, lon);
		}
		if (phListener != null) {
			phListener.onSuccess(lat, lon);
		}
		if (paListener != null) {
			paListener.onSuccess(lat, lon);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
