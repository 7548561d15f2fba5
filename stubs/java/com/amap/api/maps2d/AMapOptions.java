/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d;

public final class AMapOptions {
	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

	private AMapOptions() {
	}
}
