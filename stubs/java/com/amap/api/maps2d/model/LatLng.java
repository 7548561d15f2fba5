/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d.model;

/** A geographic point in degrees. */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31
				+ Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
