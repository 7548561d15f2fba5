/*
 * Shows a single location on an AMap 2D map. Start packs latitude, longitude and address into the
 * intent, initView creates the map view, and initData centers the camera there and drops a marker.
 * Lifecycle callbacks are forwarded to the MapView, and tapping the back image closes the screen.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quadetix.museum.R;

public class BasicMapActivity extends BaseActivity implements
		View.OnClickListener {

	private Bundle mSavedInstanceState;
	private MapView mapView;
	private AMap aMap;
	private ImageView mLocationImage;
	private TextView mLocationText;
	private final static String LOCATION_LAT = "location_lat";
	private final static String LOCATION_LON = "location_lon";
	private final static String LOCATION_ADDRESS="location_address";
	private double lat;
	private double lon;
	private String address;
	
	
	/**
	 * Static entry point; the extras it writes are read back in initData under the same keys.
	 */
	public static void Start(Context from, double lat ,double lon, String address){
		Intent intent = new Intent();
		intent.setClass(from, BasicMapActivity.class);
		intent.putExtra(LOCATION_LAT, lat);
		intent.putExtra(LOCATION_LON, lon);
		intent.putExtra(LOCATION_ADDRESS, address);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Stored before super.onCreate because that call runs initView, which passes this bundle
		// to mapView.onCreate.
		mSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// A missing extra falls back to 0, so without coordinates the map centers on latitude 0,
		// longitude 0.
		lat=getIntent().getDoubleExtra(LOCATION_LAT, 0);
		lon=getIntent().getDoubleExtra(LOCATION_LON, 0);
		address=getIntent().getStringExtra(LOCATION_ADDRESS);
		LatLng mTarget = new LatLng(lat, lon);
		// Zoom level 14 with no tilt and no bearing; aMap was set in initView, which BaseActivity
		// runs before initData.
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mTarget,14,0,0)));
		MarkerOptions markerOption = new MarkerOptions()
				.position(mTarget);
		markerOption.draggable(true);
		Marker marker = aMap.addMarker(markerOption);
		marker.showInfoWindow();
		mLocationImage.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(mSavedInstanceState);
		mLocationImage = (ImageView) findViewById(R.id.location_back);
		mLocationText = (TextView) findViewById(R.id.location_headtitle);
		aMap = mapView.getMap();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.basicmap_activity);
	}

	@Override
	protected void unRegisterObserver() {

	}

	@Override
	protected void onResume() {

		super.onResume();
		mapView.onResume();
		
		
	}

	@Override
	protected void onPause() {

		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The map view is destroyed after super.onDestroy, which has already popped the activity
		// and dismissed its dialogs.
		mapView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view == mLocationImage) {
			finish();
		}

	}

}
