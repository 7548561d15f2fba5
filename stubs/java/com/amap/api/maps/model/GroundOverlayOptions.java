/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps.model;

/** An image laid on the map, placed (per the anchor) on a point with a size in metres. */
public final class GroundOverlayOptions {
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;
	private float transparency;
	private BitmapDescriptor image;
	private LatLng location;
	private float width;
	private float height;

	public GroundOverlayOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	/** 0 is opaque, 1 is invisible. */
	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/** width and height in metres. */
	public GroundOverlayOptions position(LatLng location, float width, float height) {
		this.location = location;
		this.width = width;
		this.height = height;
		return this;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public float getTransparency() {
		return transparency;
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	/** The point given to position(). */
	public LatLng getLocation() {
		return location;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
