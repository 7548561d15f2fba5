/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change: a whole position. */
public final class CameraUpdate {
	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	CameraPosition apply(CameraPosition current) {
		return position;
	}
}
