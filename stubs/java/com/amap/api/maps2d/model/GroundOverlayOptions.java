/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d.model;

/**
 * An image laid on the map, either centred (per the anchor) on a point with a size in metres, or
 * stretched over bounds.
 */
public final class GroundOverlayOptions {
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;
	private float transparency;
	private BitmapDescriptor image;
	private LatLng location;
	private float width;
	private float height;
	private LatLngBounds bounds;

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
		this.bounds = null;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		this.location = null;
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

	/** The point given to position(), or null when placed by bounds. */
	public LatLng getLocation() {
		return location;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The bounds given to positionFromBounds(), or null when placed by position(). */
	public LatLngBounds getBounds() {
		return bounds;
	}
}
