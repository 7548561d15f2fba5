/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of one MapView: what was added to it, the camera, the listeners. A click on a marker's
 * view shows that marker's info window; at most one info window is shown at a time.
 */
public class AMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
	/** The SDK's starting camera: Beijing at zoom 10. */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(
			39.90923, 116.397428), 10, 0, 0);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener onMapClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			AMap.this.showInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker == infoWindowMarker) {
				hideShownInfoWindow();
			}
		}

		@Override
		public View infoWindowOf(Marker marker) {
			return marker == infoWindowMarker ? infoWindowView : null;
		}
	};

	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			mapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** Moves at once; this stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		ImageView view = new ImageView(mapView.getContext());
		if (options.getIcon() != null) {
			view.setImageResource(options.getIcon().getResourceId());
		} else {
			int size = (int) (24 * mapView.getResources().getDisplayMetrics().density);
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xFFE53935);
			dot.setSize(size, size);
			view.setImageDrawable(dot);
		}
		final Marker marker = new Marker(options, view, markerHost);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		markers.add(marker);
		mapView.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (infoWindowView != null) {
			infoWindowView.bringToFront();
		}
		return marker;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options, redraw);
		groundOverlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** The markers added, in order. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The ground overlays added, in order (drawn in this order). */
	public List<GroundOverlay> getGroundOverlays() {
		return Collections.unmodifiableList(groundOverlays);
	}

	/** The marker whose info window is shown, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/**
	 * Asks the adapter for the window (getInfoWindow, else getInfoContents); with no adapter or no
	 * view from it, a text of the title, or nothing when the marker has no title.
	 */
	private void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null && marker.getTitle() != null) {
			TextView text = new TextView(mapView.getContext());
			text.setText(marker.getTitle());
			text.setBackgroundColor(0xFFFFFFFF);
			text.setTextColor(0xFF212121);
			int pad = (int) (8 * mapView.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			view = text;
		}
		hideShownInfoWindow();
		if (view == null) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		infoWindowMarker = marker;
		infoWindowView = view;
		mapView.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void hideShownInfoWindow() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
		}
		infoWindowMarker = null;
		infoWindowView = null;
	}

	View getInfoWindowView() {
		return infoWindowView;
	}

	void dispatchMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}
}
