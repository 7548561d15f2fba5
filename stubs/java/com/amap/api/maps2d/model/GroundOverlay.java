/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d.model;

/** An overlay the map added; the map redraws when its visibility changes. */
public final class GroundOverlay {
	private final GroundOverlayOptions options;
	private final Runnable onChange;
	private boolean visible = true;

	public GroundOverlay(GroundOverlayOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public GroundOverlayOptions getOptions() {
		return options;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		onChange.run();
	}

	public boolean isVisible() {
		return visible;
	}
}
