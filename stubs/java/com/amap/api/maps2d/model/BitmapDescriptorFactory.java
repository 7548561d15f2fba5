/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
