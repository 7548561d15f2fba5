/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the real one renders maps from the
 * vendor's tile servers with a key, and the 2D jar's LatLngBounds declares a checked exception
 * the app does not handle. Written from the app's callers; called members only.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain view (no tiles) showing what the code adds to its map: ground overlays drawn in order,
 * markers as small clickable views, the shown info window above its marker. Places follow a
 * simple linear projection around the camera target: 256 dp × 2^zoom per 360° of longitude, and
 * latitude stretched by 1/cos(target latitude). A click on the map itself (not on a marker or
 * info window) calls the OnMapClickListener with the point under the touch, or with the camera
 * target when clicked without a touch (performClick()).
 */
public class MapView extends FrameLayout {
	private static final double METRES_PER_DEGREE = 111320;

	private AMap map;
	private final Map<GroundOverlay, Drawable> overlayImages = new HashMap<GroundOverlay, Drawable>();
	private boolean touched;
	private float touchX;
	private float touchY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		map = new AMap(this);
		setWillNotDraw(false);
		setClickable(true);
		setBackgroundColor(0xFFEDEAE2);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touched = event.getActionMasked() != MotionEvent.ACTION_CANCEL;
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		LatLng point = touched ? fromScreen(touchX, touchY) : map
				.getCameraPosition().target;
		touched = false;
		map.dispatchMapClick(point);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View infoWindow = map.getInfoWindowView();
		for (Marker marker : map.getMarkers()) {
			View view = marker.getView();
			int x = clamp(screenX(marker.getPosition().longitude));
			int y = clamp(screenY(marker.getPosition().latitude));
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			// The marker's point is at the bottom centre of its icon.
			view.layout(x - w / 2, y - h, x - w / 2 + w, y);
			if (infoWindow != null && marker.isInfoWindowShown()) {
				int iw = infoWindow.getMeasuredWidth();
				int ih = infoWindow.getMeasuredHeight();
				infoWindow.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (GroundOverlay overlay : map.getGroundOverlays()) {
			GroundOverlayOptions options = overlay.getOptions();
			if (!overlay.isVisible() || options.getImage() == null) {
				continue;
			}
			Drawable image = overlayImages.get(overlay);
			if (image == null) {
				image = getContext().getDrawable(
						options.getImage().getResourceId()).mutate();
				overlayImages.put(overlay, image);
			}
			double west, north, east, south;
			LatLngBounds bounds = options.getBounds();
			if (bounds != null) {
				west = bounds.southwest.longitude;
				south = bounds.southwest.latitude;
				east = bounds.northeast.longitude;
				north = bounds.northeast.latitude;
			} else {
				LatLng at = options.getLocation();
				double degLat = options.getHeight() / METRES_PER_DEGREE;
				double degLon = options.getWidth() / METRES_PER_DEGREE
						/ Math.cos(Math.toRadians(at.latitude));
				west = at.longitude - options.getAnchorU() * degLon;
				east = west + degLon;
				north = at.latitude + options.getAnchorV() * degLat;
				south = north - degLat;
			}
			image.setBounds(clamp(screenX(west)), clamp(screenY(north)),
					clamp(screenX(east)), clamp(screenY(south)));
			image.setAlpha((int) (255 * (1 - options.getTransparency())));
			image.draw(canvas);
		}
	}

	private double pixelsPerDegreeLon() {
		CameraPosition camera = map.getCameraPosition();
		return 256 * getResources().getDisplayMetrics().density
				* Math.pow(2, camera.zoom) / 360;
	}

	private double pixelsPerDegreeLat() {
		return pixelsPerDegreeLon()
				/ Math.cos(Math.toRadians(map.getCameraPosition().target.latitude));
	}

	private double screenX(double longitude) {
		return getWidth() / 2.0
				+ (longitude - map.getCameraPosition().target.longitude)
				* pixelsPerDegreeLon();
	}

	private double screenY(double latitude) {
		return getHeight() / 2.0
				- (latitude - map.getCameraPosition().target.latitude)
				* pixelsPerDegreeLat();
	}

	private LatLng fromScreen(float x, float y) {
		LatLng target = map.getCameraPosition().target;
		return new LatLng(target.latitude - (y - getHeight() / 2.0)
				/ pixelsPerDegreeLat(), target.longitude
				+ (x - getWidth() / 2.0) / pixelsPerDegreeLon());
	}

	private static int clamp(double pixels) {
		return (int) Math.max(-1e9, Math.min(1e9, pixels));
	}
}
