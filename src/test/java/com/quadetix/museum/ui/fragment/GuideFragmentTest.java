package com.quadetix.museum.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.logic.PerimeterLogic;
import com.quadetix.museum.logic.ScenicLogic;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.view.MatrixImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.MuseumServer;

/** The guide tab (tab 1 of the main screen): both maps, both lists, the title and the list's dismissal. */
@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {
	private MainActivity main;

	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	/** The main screen as the app starts it, switched to the guide tab once the routes are loaded. */
	public static MainActivity openGuideTab() {
		MuseumServer.start();
		PerimeterLogic.instance = null;
		ScenicLogic.instance = null;
		ScenicManager.getInstance().setIndoorScenicRoutes(null);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // no Bluetooth prompt
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the recommend tab loads the routes from the assets
		waitFor(() -> ScenicManager.getInstance().getIndoorScenicRoutes() != null);
		main.findViewById(R.id.tabGuide).performClick();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	@Before
	public void setUp() {
		main = openGuideTab();
	}

	private <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	private View pageRoot(int mapId) {
		return (View) main.findViewById(mapId).getParent();
	}

	private int colour(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private Panorama openedSpot() {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), next.getComponent().getClassName());
		return (Panorama) next.getSerializableExtra("scenic_id");
	}

	private void assertRoutes(com.amap.api.maps.AMap map, View park, boolean w, boolean n, boolean s) {
		int on = main.getResources().getColor(R.color.orangered), off = main.getResources().getColor(R.color.bg_roude_gray);
		boolean[] shown = { w, n, s };
		int[] buttons = { R.id.route_01, R.id.route_02, R.id.route_03 };
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i], map.getGroundOverlays().get(i + 1).isVisible());
			assertEquals(shown[i] ? on : off, colour(park.findViewById(buttons[i])));
		}
	}

	@Test
	public void parkMap() {
		RadioButton park = view(R.id.guide_park);
		assertTrue(park.isChecked());
		assertEquals("孝感乡公园", park.getText().toString());
		assertEquals("移民文化博物馆", ((TextView) view(R.id.guide_museum)).getText().toString());
		com.amap.api.maps.MapView mapView = view(R.id.guide_map);
		com.amap.api.maps.AMap map = mapView.getMap();
		// base map shown, three routes hidden; one marker per outdoor spot at its first located picture
		assertEquals(4, map.getGroundOverlays().size());
		assertTrue(map.getGroundOverlays().get(0).isVisible());
		assertRoutes(map, pageRoot(R.id.guide_map), false, false, false);
		assertEquals(8, map.getMarkers().size());
		com.amap.api.maps.model.Marker gate = map.getMarkers().get(0);
		assertEquals(31.1628, gate.getPosition().latitude, 1e-9);

		gate.getView().performClick();
		View window = gate.getInfoWindowView();
		assertEquals("公园正门", ((TextView) window.findViewById(R.id.marker_name)).getText().toString());
		assertEquals("4分", ((TextView) window.findViewById(R.id.score_text)).getText().toString());
		window.performClick();
		assertEquals("1", openedSpot().panoramaId);

		mapView.performClick();
		assertNull(map.getInfoWindowMarker());
	}

	@Test
	public void routeButtonsAreExclusiveAndToggle() {
		View park = pageRoot(R.id.guide_map);
		com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) view(R.id.guide_map)).getMap();
		park.findViewById(R.id.route_01).performClick();
		assertRoutes(map, park, true, false, false);
		park.findViewById(R.id.route_03).performClick();
		assertRoutes(map, park, false, false, true);
		park.findViewById(R.id.route_02).performClick();
		assertRoutes(map, park, false, true, false);
		park.findViewById(R.id.route_02).performClick();
		assertRoutes(map, park, false, false, false);
	}

	@Test
	public void museumMap() {
		view(R.id.guide_museum).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ((ViewPager) view(R.id.guide_viewPager)).getCurrentItem());
		assertEquals(1, ((ViewPager) view(R.id.guide_data_viewPager)).getCurrentItem());
		assertEquals(0xFF000000, ((TextView) view(R.id.guide_museum)).getCurrentTextColor());
		assertEquals(0xFFBDB5B0, ((TextView) view(R.id.guide_park)).getCurrentTextColor());

		View indoor = pageRoot(R.id.map);
		com.amap.api.maps2d.MapView mapView = view(R.id.map);
		com.amap.api.maps2d.AMap map = mapView.getMap();
		// background, plan, hidden route; a marker for each of the 10 indoor spots the fragment places
		assertEquals(3, map.getGroundOverlays().size());
		assertFalse(map.getGroundOverlays().get(2).isVisible());
		assertEquals(10, map.getMarkers().size());
		assertEquals("博物馆入口", map.getMarkers().get(0).getTitle());

		View route = indoor.findViewById(R.id.route_01);
		route.performClick();
		assertTrue(map.getGroundOverlays().get(2).isVisible());
		assertEquals(main.getResources().getColor(R.color.orangered), colour(route));
		route.performClick();
		assertFalse(map.getGroundOverlays().get(2).isVisible());
		assertEquals(main.getResources().getColor(R.color.bg_roude_gray), colour(route));

		com.amap.api.maps2d.model.Marker entrance = map.getMarkers().get(0);
		entrance.getView().performClick();
		View window = entrance.getInfoWindowView();
		assertEquals("博物馆入口", ((TextView) window.findViewById(R.id.marker_name)).getText().toString());
		window.performClick();
		assertEquals("101", openedSpot().panoramaId);
		mapView.performClick();
		assertNull(map.getInfoWindowMarker());
	}

	@Test
	public void swipingTheListMovesBothPagersAndTheButtons() {
		ViewPager lists = view(R.id.guide_data_viewPager), maps = view(R.id.guide_viewPager);
		lists.setCurrentItem(1);
		assertTrue(((RadioButton) view(R.id.guide_museum)).isChecked());
		assertFalse(((RadioButton) view(R.id.guide_park)).isChecked());
		assertEquals(1, maps.getCurrentItem());
		view(R.id.guide_park).performClick();
		assertEquals(0, lists.getCurrentItem());
		assertEquals(0, maps.getCurrentItem());
	}

	@Test
	public void listsShowRoutesAndSpots() {
		ListView list = view(R.id.park_data_list);
		ListAdapter rows = list.getAdapter();
		// pull header, then 3 route headings each followed by its spots (4 + 2 + 2)
		assertEquals(1 + 3 + 8, rows.getCount());
		assertEquals("经典游览线", text(rows.getView(1, null, list), R.id.park_scenic_type));
		View spot = rows.getView(3, null, list);
		assertEquals("移民纪念广场", text(spot, R.id.scenic_name));
		assertEquals("4.5分", text(spot, R.id.scenic_text_score));
		list.performItemClick(spot, 3, rows.getItemId(3));
		assertEquals("2", openedSpot().panoramaId);

		ListView museum = view(R.id.indoor_data_list);
		assertEquals(1 + 2 + 10, museum.getAdapter().getCount());
		assertEquals("二层：迁徙与家园", text(museum.getAdapter().getView(7, null, museum), R.id.park_scenic_type));
		View exit = museum.getAdapter().getView(12, null, museum);
		museum.performItemClick(exit, 12, museum.getAdapter().getItemId(12));
		assertEquals("出口", openedSpot().panoramaName);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void pull(ListView list, float by) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + by * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50 + by, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void assertListShown(boolean shown, String title) {
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.guide_data_container).getVisibility());
		assertEquals(shown ? View.GONE : View.VISIBLE, view(R.id.guide_image_shouqi).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.bottomBar_container).getVisibility());
		assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.guide_radioGroup).getVisibility());
		if (!shown) {
			assertEquals(title, ((TextView) view(R.id.guide_map_name)).getText().toString());
		}
	}

	@Test
	public void pullingTheListDownHidesItAndTheCollapseImageBringsItBack() {
		ListView list = view(R.id.park_data_list);
		pull(list, 60); // a short pull stretches the picture and springs back
		assertListShown(true, null);
		pull(list, 400);
		assertListShown(false, "孝感乡公园");
		view(R.id.guide_image_shouqi).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertListShown(true, null);
		assertTrue(((RadioButton) view(R.id.guide_park)).isChecked());
	}

	@Test
	public void dismissingTheMuseumListKeepsTheMuseum() {
		view(R.id.guide_museum).performClick();
		shadowOf(getMainLooper()).idle();
		pull((ListView) view(R.id.indoor_data_list), 400);
		assertListShown(false, "移民文化博物馆");
		view(R.id.guide_image_shouqi).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertListShown(true, null);
		assertTrue(((RadioButton) view(R.id.guide_museum)).isChecked());
		assertEquals(1, ((ViewPager) view(R.id.guide_viewPager)).getCurrentItem());
	}

	/** MuseumMapFragment: no screen hosts it; hosted here as its caller would. */
	@Test
	public void museumMapFragmentShowsThePlanThatDragsAndZooms() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MuseumMapFragment()).commitNow();
		shadowOf(getMainLooper()).idle();
		MatrixImageView plan = (MatrixImageView) host.findViewById(R.id.museummapImage);
		assertNotNull(((BitmapDrawable) plan.getDrawable()).getBitmap());
		float[] before = new float[9], after = new float[9];
		plan.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 130, 0));
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 180, 160, 0));
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 160, 0));
		plan.getImageMatrix().getValues(after);
		assertTrue(after[2] > before[2] && after[5] > before[5]);
	}
}
