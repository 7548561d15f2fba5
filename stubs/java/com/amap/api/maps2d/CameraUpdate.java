/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/** A camera change: a whole position, or a target and zoom keeping tilt and bearing. */
public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position) {
		this.position = position;
		this.target = null;
		this.zoom = 0;
	}

	CameraUpdate(LatLng target, float zoom) {
		this.position = null;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target, zoom, current.tilt, current.bearing);
	}
}
