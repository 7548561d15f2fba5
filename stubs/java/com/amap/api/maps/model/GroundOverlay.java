/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps.model;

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
