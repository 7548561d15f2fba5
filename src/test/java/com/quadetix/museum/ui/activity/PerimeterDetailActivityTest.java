/*
 * Covers PerimeterDetailActivity by opening MainActivity's nearby tab, tapping a store and
 * building the detail from the intent that tap started. The list, row and text helpers come from
 * PerimeterFragmentTest, and TestSupport.waitFor lets asynchronous replies from MuseumServer
 * arrive. The tests cover the store header and comments, five-a-page comment paging after comments
 * are posted to the server, the map and call actions, and a request made with no network.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.TestSupport.waitFor;
import static com.quadetix.museum.ui.fragment.PerimeterFragmentTest.list;
import static com.quadetix.museum.ui.fragment.PerimeterFragmentTest.loadMoreShown;
import static com.quadetix.museum.ui.fragment.PerimeterFragmentTest.stores;
import static com.quadetix.museum.ui.fragment.PerimeterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.quadetix.museum.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.MuseumServer;


/** Store detail, opened by a tap on a store of the nearby tab: the store, its comments, its map and the call. */
@RunWith(RobolectricTestRunner.class)
public class PerimeterDetailActivityTest {
	private MainActivity main;

	@Before
	public void openNearbyTab() throws Exception {
		TestSupport.freshApp();
		// setup runs the full lifecycle so the tab bar exists before the nearby tab is clicked.
		// Idling lets the fragment transaction run.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabPerimeter).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Taps the first store of page 1 (food) or 3 (amuse): the detail's intent. */
	private Intent tapFirst(int page) {
		ListView l = list(main, page);
		waitFor(() -> stores(l).getCount() > 0);
		// Position 0 is not a store row; the first store sits at 1. getView builds the row so the
		// click carries a real view.
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, l.getAdapter().getItemId(1));
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView open(Intent tapped) {
		// The detail's ListView holds the store fields in header views and the comments in its
		// wrapped adapter.
		return (ListView) Robolectric.buildActivity(PerimeterDetailActivity.class, tapped).setup().get().findViewById(android.R.id.list);
	}

	private static int comments(ListView list) {
		// Counting the wrapped adapter leaves out header and footer rows, giving just the comments
		// loaded.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void detailShowsTheStoreAndItsComments() {
		ListView list = open(tapFirst(1)); // 古镇农家菜, 2 seed comments
		waitFor(() -> comments(list) == 2);
		assertEquals("古镇农家菜", text(list, R.id.perimeter_name));
		// Distance shows "--" because no location fix exists in this test.
		assertEquals("--", text(list, R.id.perimeter_range)); // no location yet
		assertEquals("公园东门外50米", text(list.findViewById(R.id.perimeter_detail_address), R.id.label));
		assertEquals("0713-5020001", text(list.findViewById(R.id.perimeter_detail_mobile), R.id.label));
		assertEquals("网友点评(2)", text(list, R.id.perimeter_detail_commend_label));
		assertFalse(loadMoreShown(list));
		assertEquals("2张", text(list, R.id.perimeter_pic_count));
		list.findViewById(R.id.perimeter_pic_container).performClick();
		// The picture container starts the viewer from the detail activity, which is the list's
		// context.
		Intent viewer = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://203.0.113.10/resource/store/5_1.png", viewer.getStringArrayListExtra("url_list").get(0));
	}

	/** Comments come five a page; load more appends the next page until a short page turns it off. */
	@Test
	public void commentsArePagedFiveAtATime() throws Exception {
		// Posts six comments for shop 13 through the HTTP endpoint so the shop holds more than one
		// page. Each post must answer 200.
		for (int i = 0; i < 6; i++) { // through the server's API
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MuseumServer.PORT + "/main/publishShopComment").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("{\"user_id\":\"10001\",\"shop_id\":\"13\",\"content\":\"paging" + i + "\",\"score\":80}").getBytes("UTF-8"));
			}
			assertEquals(200, c.getResponseCode());
		}
		ListView list = open(tapFirst(3)); // 湖上游船 (13)
		waitFor(() -> comments(list) == 5);
		// The label carries the total; stripping non-digits from a label ending "(8)" yields 8.
		int all = Integer.parseInt(text(list, R.id.perimeter_detail_commend_label).replaceAll("\\D", ""));
		assertTrue(loadMoreShown(list));
		while (loadMoreShown(list)) {
			int before = comments(list);
			// The last adapter position is the load-more footer, and clicking its view asks for
			// the next page.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			// Idles 2 s so delayed work posted by the click can run before the new rows are
			// awaited.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
			waitFor(() -> comments(list) > before);
		}
		// The loop ends only when the footer hides, and all counted comments must be loaded by
		// then.
		assertEquals(all, comments(list));
	}

	@Test
	public void addressOpensTheMapAndPhoneOpensTheCallPopup() {
		ListView list = open(tapFirst(1));
		PerimeterDetailActivity detail = (PerimeterDetailActivity) list.getContext();
		list.findViewById(R.id.perimeter_detail_address).performClick();
		// Building BasicMapActivity from the address click's intent checks that the store's
		// coordinates reach one marker and the camera target.
		BasicMapActivity map = Robolectric.buildActivity(BasicMapActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		assertEquals(1, aMap.getMarkers().size());
		assertEquals(31.1658, aMap.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(115.0245, aMap.getCameraPosition().target.longitude, 1e-9);
		map.findViewById(R.id.location_back).performClick();
		assertTrue(map.isFinishing());

		list.findViewById(R.id.perimeter_detail_mobile).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		TextView number = (TextView) pop.getContentView().findViewById(R.id.item_popupwindows_mobile);
		assertEquals("0713-5020001", number.getText().toString());
		// Tapping the number starts ACTION_CALL with a tel: URI for that number.
		number.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0713-5020001", call.getDataString());
		pop.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		// Idles 1 s after cancel so any queued dismissal runs before the popup is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(pop.isShowing());
	}

	@Test
	public void aFailedCommentsRequestTurnsLoadMoreOff() {
		Intent tapped = tapFirst(1);
		// The tap happens with a network present. The active network is cleared afterwards, so
		// only the detail's comments request finds no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView list = open(tapped);
		waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loadMoreShown(list));
	}
}
