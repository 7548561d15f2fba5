/*
 * Robolectric tests of MainActivity's guide tab, run against the local MuseumServer stub.
 * openGuideTab clears ScenicManager's indoor routes and waits until a load stores them again, then
 * clicks the guide tab; it and openedSpot are public so other tests can reuse them. setUp resets
 * the app before opening the tab, so each test starts on the park page. Tests inspect two AMap
 * views, one from com.amap.api.maps for the park and one from maps2d for the museum. They also
 * drive the two ViewPagers and radio buttons, pull the lists down with touch events and read the
 * detail activity started last.
 */
package com.quadetix.museum.ui.fragment;

import static com.quadetix.museum.TestSupport.waitFor;
import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.ui.activity.MainActivity;

import java.time.Duration;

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


	/** The main screen as the app starts it, on the guide tab once the recommend tab has loaded the routes. */
	public static MainActivity openGuideTab() {
		MuseumServer.start();
		// The routes are cleared first so the waitFor below passes only once a fresh load has
		// stored them; routes left from an earlier test would let it pass at once.
		ScenicManager.getInstance().setIndoorScenicRoutes(null);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // no Bluetooth prompt
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ScenicManager.getInstance().getIndoorScenicRoutes() != null);
		main.findViewById(R.id.tabGuide).performClick();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	/** The Panorama of the ScenicDetailActivity the screen started last. */
	public static Panorama openedSpot(android.app.Activity from) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// the next started activity. When no activity was started, this call throws.
		return (Panorama) shadowOf(from).getNextStartedActivity().getSerializableExtra("scenic_id");
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		main = openGuideTab();
	}

	private <T extends View> T view(int id) {
		// The cast is unchecked, so the type at the call site picks T and a wrong one fails where
		// the value is first used.
		return (T) main.findViewById(id);
	}

	private String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private int colour(View v) {
		// This only works for views whose background is a ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private int colourOf(int id) {
		return main.getResources().getColor(id);
	}

	@Test
	public void parkMap() {
		assertTrue(((RadioButton) view(R.id.guide_park)).isChecked());
		assertEquals("孝感乡公园", text(main.getWindow().getDecorView(), R.id.guide_park));
		MapView mapView = view(R.id.guide_map);
		AMap map = mapView.getMap();
		// the base map and three hidden routes; a marker per outdoor spot at its first located picture
		assertEquals(4, map.getGroundOverlays().size());
		assertTrue(map.getGroundOverlays().get(0).isVisible());
		assertFalse(map.getGroundOverlays().get(1).isVisible() || map.getGroundOverlays().get(2).isVisible()
				|| map.getGroundOverlays().get(3).isVisible());
		assertEquals(8, map.getMarkers().size());
		Marker gate = map.getMarkers().get(0);
		assertEquals(31.1628, gate.getPosition().latitude, 1e-9);

		// Clicking the marker opens its info window, and clicking the window opens the detail for
		// panorama "1". A click on the map itself must then close the window.
		gate.getView().performClick();
		View window = gate.getInfoWindowView();
		assertEquals("公园正门", text(window, R.id.marker_name));
		assertEquals("4分", text(window, R.id.score_text));
		window.performClick();
		assertEquals("1", openedSpot(main).panoramaId);
		mapView.performClick();
		assertNull(map.getInfoWindowMarker());
	}

	@Test
	public void routeButtonsAreExclusiveAndToggle() {
		View park = (View) view(R.id.guide_map).getParent();
		AMap map = ((MapView) view(R.id.guide_map)).getMap();
		int[] buttons = { R.id.route_01, R.id.route_02, R.id.route_03 };
		// taps 1, 2, 3, 1, 1: the tapped route alone shows, a second tap hides it
		int[] taps = { 0, 1, 2, 0, 0 }, shown = { 0, 1, 2, 0, -1 };
		for (int t = 0; t < taps.length; t++) {
			park.findViewById(buttons[taps[t]]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(shown[t] == i, map.getGroundOverlays().get(i + 1).isVisible());
				assertEquals(colourOf(shown[t] == i ? R.color.orangered : R.color.bg_roude_gray),
						colour(park.findViewById(buttons[i])));
			}
		}
	}

	@Test
	public void museumMap() {
		view(R.id.guide_museum).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ((ViewPager) view(R.id.guide_viewPager)).getCurrentItem());
		assertEquals(1, ((ViewPager) view(R.id.guide_data_viewPager)).getCurrentItem());
		// The selected radio button's text turns black and the other's turns grey.
		assertEquals(0xFF000000, ((TextView) view(R.id.guide_museum)).getCurrentTextColor());
		assertEquals(0xFFBDB5B0, ((TextView) view(R.id.guide_park)).getCurrentTextColor());

		com.amap.api.maps2d.MapView mapView = view(R.id.map);
		com.amap.api.maps2d.AMap map = mapView.getMap();
		// background, plan, hidden route; a marker for each of the 10 indoor spots the fragment places
		assertEquals(3, map.getGroundOverlays().size());
		assertEquals(10, map.getMarkers().size());
		View route = ((View) mapView.getParent()).findViewById(R.id.route_01);
		// The first tap shows overlay 2, the route, and lights the button; the second tap hides
		// the overlay and greys the button.
		for (boolean on : new boolean[] { true, false }) {
			route.performClick();
			assertEquals(on, map.getGroundOverlays().get(2).isVisible());
			assertEquals(colourOf(on ? R.color.orangered : R.color.bg_roude_gray), colour(route));
		}
		com.amap.api.maps2d.model.Marker entrance = map.getMarkers().get(0);
		entrance.getView().performClick();
		assertEquals("博物馆入口", text(entrance.getInfoWindowView(), R.id.marker_name));
		entrance.getInfoWindowView().performClick();
		assertEquals("101", openedSpot(main).panoramaId);
	}

	/** The map pager detaches a page and attaches it again (as a pager may): its new map is set up like the first. */
	@Test
	public void mapsOfPagesAttachedAgainHoldTheirOverlaysAndMarkersOnce() {
		FragmentManager pages = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab_content)
				.getChildFragmentManager();
		// commitNow rebuilds each map page's view synchronously. Finding the same 4/8 and 3/10
		// counts as at first setup shows nothing was added twice.
		for (Fragment page : pages.getFragments()) {
			if (page instanceof ParkGuideFragment || page instanceof IndoorGuideFragment) {
				pages.beginTransaction().detach(page).commitNow();
				pages.beginTransaction().attach(page).commitNow();
			}
		}
		AMap park = ((MapView) view(R.id.guide_map)).getMap();
		assertEquals(4, park.getGroundOverlays().size());
		assertEquals(8, park.getMarkers().size());
		com.amap.api.maps2d.AMap museum = ((com.amap.api.maps2d.MapView) view(R.id.map)).getMap();
		assertEquals(3, museum.getGroundOverlays().size());
		assertEquals(10, museum.getMarkers().size());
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
		// the pull header, then 3 route headings each followed by its spots (4 + 2 + 2)
		assertEquals(1 + 3 + 8, list.getAdapter().getCount());
		assertEquals("经典游览线", text(list.getAdapter().getView(1, null, list), R.id.park_scenic_type));
		View spot = list.getAdapter().getView(3, null, list);
		assertEquals("移民纪念广场", text(spot, R.id.scenic_name));
		assertEquals("4.5分", text(spot, R.id.scenic_text_score));
		list.performItemClick(spot, 3, list.getAdapter().getItemId(3));
		assertEquals("2", openedSpot(main).panoramaId);

		ListView museum = view(R.id.indoor_data_list);
		// This adds up to 13 rows. Position 7 being the second floor heading puts five spots at 2
		// to 6, and position 12 is the last spot of all.
		assertEquals(1 + 2 + 10, museum.getAdapter().getCount());
		assertEquals("二层：迁徙与家园", text(museum.getAdapter().getView(7, null, museum), R.id.park_scenic_type));
		museum.performItemClick(null, 12, museum.getAdapter().getItemId(12));
		assertEquals("出口", openedSpot(main).panoramaName);
	}

	private void pull(int listId, float by) {
		ListView list = view(listId);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=50 and moves by/10 per step in ten 10 ms steps, then lifts at
		// 120 ms. The following 600 ms of looper time lets the spring-back or hide finish.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + by * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50 + by, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private void assertListShown(boolean shown, String title) {
		// The list, bottom bar and radio group share one visibility, and the collapse image and
		// map title take the other.
		int on = shown ? View.VISIBLE : View.GONE, off = shown ? View.GONE : View.VISIBLE;
		assertEquals(on, view(R.id.guide_data_container).getVisibility());
		assertEquals(on, view(R.id.bottomBar_container).getVisibility());
		assertEquals(on, view(R.id.guide_radioGroup).getVisibility());
		assertEquals(off, view(R.id.guide_image_shouqi).getVisibility());
		assertEquals(off, view(R.id.guide_map_name).getVisibility());
		if (!shown) {
			assertEquals(title, text(main.getWindow().getDecorView(), R.id.guide_map_name));
		}
	}

	private void restoreList() {
		view(R.id.guide_image_shouqi).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertListShown(true, null);
	}

	@Test
	public void pullingTheListDownHidesItAndTheCollapseImageBringsItBack() {
		pull(R.id.park_data_list, 60); // a short pull stretches the picture and springs back
		assertListShown(true, null);
		// A 400 px pull is long enough to hide the list, and the map title then names the park.
		pull(R.id.park_data_list, 400);
		assertListShown(false, "孝感乡公园");
		restoreList();
		assertTrue(((RadioButton) view(R.id.guide_park)).isChecked());
	}

	@Test
	public void dismissingTheMuseumListKeepsTheMuseum() {
		view(R.id.guide_museum).performClick();
		shadowOf(getMainLooper()).idle();
		pull(R.id.indoor_data_list, 400);
		assertListShown(false, "移民文化博物馆");
		restoreList();
		assertTrue(((RadioButton) view(R.id.guide_museum)).isChecked());
		// After the restore, the map pager must still be on the museum page.
		assertEquals(1, ((ViewPager) view(R.id.guide_viewPager)).getCurrentItem());
	}

	/** MuseumMapFragment: no screen hosts it; hosted here as its caller would. */
	@Test
	public void museumMapFragmentShowsThePlanThatDrags() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment into the content frame so its views exist before the
		// lookup.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MuseumMapFragment()).commitNow();
		shadowOf(getMainLooper()).idle();
		android.widget.ImageView plan = (android.widget.ImageView) host.findViewById(R.id.museummapImage);
		assertEquals(340, ((BitmapDrawable) plan.getDrawable()).getBitmap().getWidth());
		float[] before = new float[9], after = new float[9];
		plan.getImageMatrix().getValues(before);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			plan.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, 100 + 40 * i, 100 + 30 * i, 0));
		}
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 160, 0));
		plan.getImageMatrix().getValues(after);
		assertTrue(after[2] > before[2] && after[5] > before[5]);
	}
}
