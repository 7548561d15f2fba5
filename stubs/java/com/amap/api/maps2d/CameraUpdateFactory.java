/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
