/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d.model;

/** A rectangle between a south-west and a north-east corner. */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
