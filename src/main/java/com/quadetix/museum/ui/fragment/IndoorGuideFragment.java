/*
 * Displays the indoor museum guide on an AMap 2D map with three images laid over the map. A
 * near-world background image sits underneath, and a floor-plan image and a route image are both
 * centered on one fixed point; a button toggles the route image. Exhibit markers come from
 * matching the panorama names in the indoor scenic routes against a built-in table of names and
 * coordinates. Each marker carries its Panorama, so the custom info window can show the exhibit's
 * image, name and score and open the detail activity when tapped. init creates the map before
 * initdata places markers on it, and the fragment forwards its lifecycle callbacks to the MapView.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndoorGuideFragment extends BaseFragment {
	private static final String TAG = IndoorGuideFragment.class.getSimpleName();
	/**
	 * Holds the marker whose info window was built most recently; a tap on the map hides that
	 * window.
	 */
	private Marker currentMarker;
	private View mView;
	private GroundOverlay indoorMapOverLay;
	private MapView mapview;
	private GroundOverlay indoorRouteOverLay;
	private AMap amap;
	/**
	 * This point is the initial camera target and the shared center of the floor-plan and route
	 * images, which both span overlaywidth by overlayHeight around it.
	 */
	private LatLng targetPoint = new LatLng(31.1658, 115.022435);
	private int overlaywidth = 1700;
	private int overlayHeight = 1000;
	private Button route;
	private GroundOverlay groundoverlay;
	/**
	 * Maps exhibit names to positions; initdata fills it, and the names are the join key against
	 * Panorama.panoramaName.
	 */
	private List<Indoorloc> indoorlatlng = new ArrayList<IndoorGuideFragment.Indoorloc>();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_indoor, container, false);
		mapview = (MapView) mView.findViewById(R.id.map);
		route = (Button) mView.findViewById(R.id.route_01);
		// The tag records whether the route overlay is visible. It starts false to match the
		// overlay being hidden in addOverlayToMap.
		route.setTag(false);
		route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Visibility and button color flip together: a visible route turns gray and
				// hidden, a hidden route turns orange-red and visible. The new state is stored
				// back in the tag.
				boolean routeShown = (Boolean) v.getTag();
				if (routeShown) {
					route.setBackgroundColor(getResources().getColor(
							R.color.bg_roude_gray));
					indoorRouteOverLay.setVisible(false);
				} else {

					route.setBackgroundColor(getResources().getColor(
							R.color.orangered));
					indoorRouteOverLay.setVisible(true);
				}

				v.setTag(!routeShown);
			}
		});

		// The MapView receives onCreate before init calls getMap, and init runs before initdata
		// because markers are added to amap.
		mapview.onCreate(savedInstanceState);
		init();
		initdata();
		return mView;
	}

	private void initdata() {
		// A marker appears only for an entry whose name exactly equals some panoramaName; an entry
		// no route mentions produces nothing.
		indoorlatlng.add(new Indoorloc("博物馆入口", new LatLng(31.165769,
				115.014595)));
		indoorlatlng.add(new Indoorloc("木雕屏风", new LatLng(31.166158,
				115.016273)));
		indoorlatlng.add(new Indoorloc("办公室", new LatLng(31.164363, 115.015892)));
		indoorlatlng.add(new Indoorloc("医务室", new LatLng(31.163135, 115.015892)));
		indoorlatlng.add(new Indoorloc("孝感乡由来", new LatLng(31.163181, 115.017837)));
		indoorlatlng.add(new Indoorloc("孝感乡都光电厅", new LatLng(31.163221,
				115.020080)));
		indoorlatlng.add(new Indoorloc("问道孝感乡", new LatLng(31.163452,
				115.021720)));
		indoorlatlng.add(new Indoorloc("孝感乡寻踪", new LatLng(31.163061,
				115.022888)));
		indoorlatlng.add(new Indoorloc("都碑记互动", new LatLng(31.163253,
				115.023902)));
		indoorlatlng.add(new Indoorloc("记忆流转", new LatLng(31.163175, 115.027000)));
		indoorlatlng.add(new Indoorloc("卫生间", new LatLng(31.162988, 115.029418)));
		indoorlatlng.add(new Indoorloc("三老堂", new LatLng(31.165071, 115.029441)));
		indoorlatlng.add(new Indoorloc("同根同源", new LatLng(31.165861, 115.029167)));
		indoorlatlng.add(new Indoorloc("麻乡约", new LatLng(31.166925, 115.029426)));
		indoorlatlng.add(new Indoorloc("出口", new LatLng(31.168006, 115.030235)));
		
		indoorlatlng.add(new Indoorloc("思源井", new LatLng(31.166019, 115.025573)));
		indoorlatlng.add(new Indoorloc("孝感乡沉浸式影厅", new LatLng(31.164390, 115.021461)));
		indoorlatlng.add(new Indoorloc("迁徙之路", new LatLng(31.165758, 115.021621)));
		indoorlatlng.add(new Indoorloc("洪武大移民", new LatLng(31.167158, 115.021514)));
		indoorlatlng.add(new Indoorloc("中庭广场", new LatLng(31.165882, 115.018714)));
		indoorlatlng.add(new Indoorloc("序厅沙漏", new LatLng(31.168668, 115.017341)));
		indoorlatlng.add(new Indoorloc("中国移民概况", new LatLng(31.169004,
				115.018508)));
		indoorlatlng.add(new Indoorloc("沙盘", new LatLng(31.169246, 115.020271)));
		indoorlatlng.add(new Indoorloc("江西填湖广", new LatLng(31.168590, 115.020294)));
		indoorlatlng.add(new Indoorloc("湖广填川", new LatLng(31.168710, 115.021705)));
		indoorlatlng.add(new Indoorloc("三朝移民", new LatLng(31.167205, 115.021560)));
		indoorlatlng.add(new Indoorloc("移民骄子二", new LatLng(31.168517, 115.027252)));
		indoorlatlng.add(new Indoorloc("移民骄子一", new LatLng(31.168544, 115.025505)));
		List<ScenicRoute> data = ScenicManager.getInstance()
				.getIndoorScenicRoutes();
		// With no route data, the table is still filled but no markers are added.
		if (data == null) {
			return;
		}

		// Checks every panorama of every indoor route against every table entry, so a panorama
		// listed in two routes gets a marker at the same spot for each listing.
		for (ScenicRoute scenicRoute : data) {

			for (Panorama s360Spot : scenicRoute.panorama) {

				for (Indoorloc indoorloc : indoorlatlng) {

					if (s360Spot.panoramaName.equals(indoorloc.name)) {
						MarkerOptions markerOption = new MarkerOptions()
								.position(indoorloc.position)
								.title(s360Spot.panoramaName).draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.indoor_marker_icon));

						Marker marker = amap.addMarker(markerOption);
						// getInfoWindow reads the Panorama back under the key scenicDetail, so
						// both places must use the same key.
						Map<String, Object> obj = new HashMap<String, Object>();
						obj.put("scenicDetail", s360Spot);

						marker.setObject(obj);
					}

				}

			}
		}

	}

	private void init() {
		// Map setup and overlays are added once per map view; onDestroyView drops the old map.
		if (amap == null) {
			amap = mapview.getMap();
			amap.getUiSettings().setMyLocationButtonEnabled(false);
			amap.getUiSettings().setZoomControlsEnabled(false);
			amap.getUiSettings().setLogoPosition(
					AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
			addOverlayToMap();

		}

	}

	/**
	 * 在地图上添加ground overlay
	 */
	private void addOverlayToMap() {
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetPoint, 18));

		// The background image spans latitudes -85 to 85 and longitudes -179 to 179, nearly the
		// whole map.
		groundoverlay = amap.addGroundOverlay(new GroundOverlayOptions()
				.anchor(0.5f, 0.5f)
				.transparency(0)
				.image(BitmapDescriptorFactory
						.fromResource(R.drawable.indoor_map_bg))
				.positionFromBounds(new LatLngBounds(new LatLng(-85, -179),
						new LatLng(85, 179))));

		// The floor plan and route share anchor, center and size, so the route image lines up
		// exactly over the floor plan.
		indoorMapOverLay = amap
				.addGroundOverlay(new GroundOverlayOptions()
						.anchor(0.5f, 0.5f)
						.transparency(0)
						.image(BitmapDescriptorFactory
								.fromResource(R.drawable.indoor_guide_map02))
						.position(targetPoint, overlaywidth, overlayHeight));

		indoorRouteOverLay = amap
				.addGroundOverlay(new GroundOverlayOptions()
						.anchor(0.5f, 0.5f)
						.transparency(0)
						.image(BitmapDescriptorFactory
								.fromResource(R.drawable.indoor_guide_route))
						.position(targetPoint, overlaywidth, overlayHeight));
		indoorRouteOverLay.setVisible(false);

		amap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Stored so that onMapClick can close this window later.
				currentMarker = marker;
				// Expects the scenicDetail map that initdata attaches to every marker it adds.
				final Panorama scenicInfo = (Panorama) ((Map<String, Object>) marker
						.getObject()).get("scenicDetail");
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_location, null);
				// Tapping the window opens the detail activity for this panorama.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ScenicDetailActivity.Start(getActivity(), scenicInfo);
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
				ImageUtil.getInstance().displayImage(
						"http://203.0.113.10/resource/20160525/景点图片/"
								+ scenicInfo.panoramaListImg, scenicPic);
				nameView.setText(scenicInfo.panoramaName);
				// score arrives as a string and must parse as a float. For example, "4.5" sets 4.5
				// on the rating bar and shows 4.5 followed by the score suffix.
				ratingBar.setStar(Float.parseFloat(scenicInfo.score));
				scoreText.setText(scenicInfo.score + "分");
				return view;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		amap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// Null until a first info window has been built; after that, a map tap closes the
				// window opened last.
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

	/**
	 * 同步地图生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapview.onResume();
	}

	/**
	 * 同步地图生命周期
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapview.onPause();
	}

	/**
	 * 同步地图生命周期
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	/**
	 * 同步地图生命周期
	 */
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
		// Emptied so the next initdata builds the table from scratch instead of appending a second
		// copy of every entry, which would add duplicate markers.
		indoorlatlng.clear();
	}

	/**
	 * Pairs an exhibit name with its position on the indoor map.
	 */
	class Indoorloc {
		String name;
		LatLng position;

		public Indoorloc(String name, LatLng position) {

			this.name = name;
			this.position = position;
		}
	}

}
