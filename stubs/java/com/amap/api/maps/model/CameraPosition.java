/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps.model;

/** Where the map looks: target, zoom level, tilt and bearing in degrees. */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	@Override
	public String toString() {
		return "target=" + target + " zoom=" + zoom + " tilt=" + tilt
				+ " bearing=" + bearing;
	}
}
