/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the real one renders maps from the
 * vendor's tile servers with a key, through native GL libraries a JVM cannot load. Written from
 * the app's callers; called members only.
 */
package com.amap.api.maps.model;

import android.view.View;

/**
 * A marker the map added. Its view is a real clickable view inside the MapView; clicking it (as a
 * user would, or with getView().performClick()) goes to the map's OnMarkerClickListener; unless
 * that returns true, the map then shows the marker's info window.
 */
public final class Marker {
	/** The map side that shows and hides info windows. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		/** The view of the marker's info window while it is shown, else null. */
		View infoWindowOf(Marker marker);
	}

	private final MarkerOptions options;
	private final View view;
	private final Host host;
	private Object object;

	public Marker(MarkerOptions options, View view, Host host) {
		this.options = options;
		this.view = view;
		this.host = host;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.infoWindowOf(this) != null;
	}

	/** The marker's view in the MapView. */
	public View getView() {
		return view;
	}

	/** The info window's view while it is shown, else null. */
	public View getInfoWindowView() {
		return host.infoWindowOf(this);
	}
}
