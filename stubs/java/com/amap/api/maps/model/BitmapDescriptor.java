/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps.model;

/** An image for a marker or a ground overlay: a drawable resource of the app. */
public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
