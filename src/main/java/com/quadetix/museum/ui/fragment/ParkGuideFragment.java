/*
 * Shows the park map: the camera is centred on a fixed point, a base image and three route images
 * are laid over it as same-sized ground overlays, and one marker is placed for each panorama spot
 * of ScenicManager's outside routes. The three route buttons toggle the route overlays so that at
 * most one is shown, and the button of the visible route is highlighted. Tapping a marker opens an
 * info window built from the Panorama stored on that marker, and tapping the window opens the
 * detail screen. initView must call mapview.onCreate, then init, then initData, because initData
 * adds markers through the map that init obtains.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicImg;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.util.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkGuideFragment extends BaseFragment {

	private static final String TAG = ParkGuideFragment.class.getSimpleName();

	private View mView;
	private MapView mapview;
	private AMap amap;
	private Button route01;
	private Button route02;
	private Button route03;

	/**
	 * Shared centre of all four overlays and the initial camera target; the width and height below
	 * are passed to every overlay's position so the route images line up exactly over the base
	 * image.
	 */
	private LatLng targetPoint = new LatLng(31.1656, 115.022435);
	private int overlaywidth = 1000;
	private int overlayHeight = 1700;

	private Marker currentMarker;
	private GroundOverlay groundoverlay;
	private GroundOverlay westOverlay;
	private GroundOverlay northOverlay;
	private GroundOverlay southOverlay;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_guide_park, container, false);
		// 地图
		mapview = (MapView) mView.findViewById(R.id.guide_map);
		// The MapView also gets onResume, onPause, onSaveInstanceState and onDestroy forwarded
		// further down, so the map follows this fragment's lifecycle.
		mapview.onCreate(savedInstanceState);// 此方法必须调用

		// 路线
		route01 = (Button) mView.findViewById(R.id.route_01);
		route01.setTag(false);
		route02 = (Button) mView.findViewById(R.id.route_02);
		route02.setTag(false);
		route03 = (Button) mView.findViewById(R.id.route_03);
		route03.setTag(false);

		// Each route handler toggles its own overlay, forces the other two hidden and grey, then
		// colours its own button from the resulting visibility. For example, with west shown,
		// tapping route 2 shows north, hides west, greys route 1 and turns route 2 orange-red. The
		// overlays are created by init() below, before any click can arrive.
		route01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				westOverlay.setVisible(!westOverlay.isVisible());
				southOverlay.setVisible(false);
				northOverlay.setVisible(false);

				route02.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));
				route03.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));

				if (westOverlay.isVisible()) {
					route01.setBackgroundColor(getResources().getColor(
							R.color.orangered));

				} else {

					route01.setBackgroundColor(getResources().getColor(
							R.color.bg_roude_gray));
				}

			}
		});
		// Same toggle pattern as route 1, for the north overlay.
		route02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				northOverlay.setVisible(!northOverlay.isVisible());
				westOverlay.setVisible(false);
				southOverlay.setVisible(false);

				route01.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));
				route03.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));
				if (northOverlay.isVisible()) {
					route02.setBackgroundColor(getResources().getColor(
							R.color.orangered));

				} else {

					route02.setBackgroundColor(getResources().getColor(
							R.color.bg_roude_gray));
				}
			}
		});
		// Same toggle pattern as route 1, for the south overlay.
		route03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				southOverlay.setVisible(!southOverlay.isVisible());
				westOverlay.setVisible(false);
				northOverlay.setVisible(false);

				route01.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));
				route02.setBackgroundColor(getResources().getColor(
						R.color.bg_roude_gray));
				if (southOverlay.isVisible()) {
					route03.setBackgroundColor(getResources().getColor(
							R.color.orangered));

				} else {

					route03.setBackgroundColor(getResources().getColor(
							R.color.bg_roude_gray));
				}
			}
		});

		// Order matters: init sets amap and the overlays, and initData then adds markers to that
		// map.
		init();
		initData();
		return mView;
	}

	/**
	 * Walks routes, then their panoramas, then each panorama's images, and adds a marker at the
	 * first image whose lat and lon are both non-empty. The break leaves only the image loop, so
	 * each panorama gets at most one marker, and a panorama with no such image gets none. Only
	 * empty strings are skipped, and a coordinate that is not a number makes parseDouble throw.
	 */
	protected void initData() {
		List<ScenicRoute> data = ScenicManager.getInstance()
				.getOutSideScenicRoutes();
		if (data != null) {
			for (ScenicRoute sceneRoute : data) {
				for (Panorama s360Spot : sceneRoute.panorama) {
					for (final ScenicImg detail : s360Spot.scenicImgs) {
						if (!"".equals(detail.lat) && !"".equals(detail.lon)) {
							MarkerOptions markerOption = new MarkerOptions()
									.position(
											new LatLng(Double
													.parseDouble(detail.lat),
													Double
															.parseDouble(detail.lon)))
									.title(detail.name)
									.snippet(
											detail.name + "\t" + detail.lat
													+ "\t" + detail.lon)
									.draggable(true);
							markerOption
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.park_marker_icon));
							Marker marker = amap.addMarker(markerOption);
							// getInfoWindow reads the marker's data back under these two keys: the
							// image supplies the summary and the panorama supplies the name, score
							// and detail target.
							Map<String, Object> obj = new HashMap<String, Object>();
							obj.put("scenicSummary", detail);
							obj.put("scenicDetail", s360Spot);
							marker.setObject(obj);

							// 每个景点只添加第一个有坐标的标记
							break;
						}

					}

				}
			}

		}

	}

	private void init() {
		// Setup, overlays and map listeners run once per map view; onDestroyView drops the old map.
		if (amap == null) {
			amap = mapview.getMap();
			amap.getUiSettings().setMyLocationButtonEnabled(false);
			amap.getUiSettings().setZoomControlsEnabled(false);
			amap.getUiSettings().setLogoPosition(0);
			addOverlayToMap();

		}
	}

	/**
	 * 在地图上添加ground overlay<br>
	 */
	private void addOverlayToMap() {
		// The arguments are target, zoom 16, tilt 0 and bearing 90, in CameraPosition's order.
		amap.moveCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(targetPoint, 16, 0, 90)));

		// The opaque base image is centred on targetPoint by the 0.5 anchor and stays visible. The
		// route overlays added after it draw on top.
		groundoverlay = amap.addGroundOverlay(new GroundOverlayOptions()
				.anchor(0.5f, 0.5f).transparency(0)
				.image(BitmapDescriptorFactory.fromResource(R.drawable.basemap))
				.position(targetPoint, overlaywidth, overlayHeight));

		// Route overlays share the base image's geometry and start hidden; only the route buttons
		// change their visibility.
		westOverlay = amap.addGroundOverlay(new GroundOverlayOptions()
				.anchor(0.5f, 0.5f)
				.transparency(0)
				.image(BitmapDescriptorFactory
						.fromResource(R.drawable.park_route_west))
				.position(targetPoint, overlaywidth, overlayHeight));
		westOverlay.setVisible(false);

		northOverlay = amap.addGroundOverlay(new GroundOverlayOptions()
				.anchor(0.5f, 0.5f)
				.transparency(0)
				.image(BitmapDescriptorFactory
						.fromResource(R.drawable.park_route_north))
				.position(targetPoint, overlaywidth, overlayHeight));
		northOverlay.setVisible(false);

		southOverlay = amap.addGroundOverlay(new GroundOverlayOptions()
				.anchor(0.5f, 0.5f)
				.transparency(0)
				.image(BitmapDescriptorFactory
						.fromResource(R.drawable.park_route_south))
				.position(targetPoint, overlaywidth, overlayHeight));
		southOverlay.setVisible(false);

		// getInfoWindow returns a complete custom view, so getInfoContents is left returning null.
		// The marker is remembered so that a map tap can hide its window, and every marker added
		// in initData carries the map this method casts.
		amap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				currentMarker = marker;
				final Map<String, Object> obj = (Map<String, Object>) marker
						.getObject();
				ScenicImg summary = (ScenicImg) obj.get("scenicSummary");
				final Panorama scenicInfo = (Panorama) obj.get("scenicDetail");
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_location, null);
				// Tapping the window opens the detail screen for the panorama captured from this
				// marker.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScenicDetailActivity
								.Start(getActivity(), scenicInfo);
					}
				});
				ImageView scenicPic = (ImageView) view
						.findViewById(R.id.marker_image);
				TextView nameView = (TextView) view
						.findViewById(R.id.marker_name);
				RatingBar ratingBar = (RatingBar) view
						.findViewById(R.id.marker_score);
				TextView scoreText = (TextView) view
						.findViewById(R.id.score_text);

				String scenicPicUrl = null;
				if (summary.pictures != null && !summary.pictures.isEmpty()) {
					scenicPicUrl = summary.pictures.get(0);
				}

				// The picture shown is a fixed server path joined with the panorama's list-image
				// name.
				scenicPicUrl = "http://203.0.113.57/resource/20160525/\u666f\u70b9\u56fe\u7247/"
						+ scenicInfo.panoramaListImg;
				ImageUtil.getInstance().displayImage(scenicPicUrl, scenicPic);
				nameView.setText(scenicInfo.panoramaName);
				// The score string is parsed for the star bar and is also shown as text, so it
				// must be numeric.
				ratingBar.setStar(Float.parseFloat(scenicInfo.score));
				scoreText.setText(scenicInfo.score + "分");

				return view;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}

		});
		// Returning false leaves the map's own marker-click handling in place after the info
		// window is shown.
		amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				return false;
			}

		});
		// Hides only the window of the marker most recently passed to getInfoWindow.
		amap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				if (currentMarker != null) {
					currentMarker.hideInfoWindow();
				}
			}

		});
	}

	@Override
	protected void perInitData() {
	}

	@Override
	protected void unRegisterListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();

	}

	/**
	 * A new view (a pager may detach and attach this page) gets a new map, set up and marked anew.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		amap = null;
	}

}
