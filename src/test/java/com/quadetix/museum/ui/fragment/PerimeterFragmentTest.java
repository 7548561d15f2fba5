package com.quadetix.museum.ui.fragment;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.StoreEntity;
import com.quadetix.museum.network.http.AppThreadFactory;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.activity.PerimeterDetailActivity;
import com.quadetix.museum.ui.adapter.PerimeterInfoAdapter;

import com.google.common.util.concurrent.Uninterruptibles;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The nearby tab (tab 3 of the main screen): four pages of stores from the server, pulling, location. */
@RunWith(RobolectricTestRunner.class)
public class PerimeterFragmentTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		TestSupport.freshApp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openTab() {
		main.findViewById(R.id.tabPerimeter).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** The store list of page i (0 recommend, 1 food, 2 hotel, 3 amuse) of the nearby tab. */
	public static ListView list(MainActivity main, int i) {
		Class<?>[] pages = { PRecommendFragment.class, PFoodFragment.class, PHotelFragment.class, PAmuseFragment.class };
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			for (Fragment page : tab.getChildFragmentManager().getFragments()) {
				if (pages[i].isInstance(page)) {
					return (ListView) page.getView().findViewById(android.R.id.list);
				}
			}
		}
		throw new AssertionError("no page " + i);
	}

	public static PerimeterInfoAdapter stores(ListView list) {
		return (PerimeterInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	public static boolean loadMoreShown(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Rows of each page's first load: the seed holds 4 stores of types 0-2 (one short page) and 12 amuse stores. */
	private static final int[] FIRST_PAGE = { 4, 4, 4, 10 };

	private void waitForAllPages() {
		for (int i = 0; i < 4; i++) {
			final PerimeterInfoAdapter page = stores(list(main, i));
			final int rows = FIRST_PAGE[i];
			waitFor(() -> page.getCount() == rows);
		}
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void drag(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 + dx * i / 10, 50 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 300 + dx, 50 + dy, 0));
	}

	@Test
	public void fourPagesLoadTheirStoresAndFollowTheButtons() {
		openTab();
		RadioGroup buttons = (RadioGroup) main.findViewById(R.id.headerLayout);
		String titles = "";
		for (int i = 0; i < 4; i++) {
			titles += ((RadioButton) buttons.getChildAt(i)).getText();
		}
		assertEquals("推荐美食酒店游玩", titles);
		waitForAllPages();
		String[] first = { "移民文化纪念品店", "古镇农家菜", "园景宾馆", "湖上游船" };
		for (int i = 0; i < 4; i++) {
			assertEquals(first[i], stores(list(main, i)).getItem(0).name);
		}
		ListView recommend = list(main, 0);
		View row = recommend.getAdapter().getView(1, null, recommend);
		assertEquals(first[0], text(row, R.id.perimeter_name));
		assertEquals("--", text(row, R.id.perimeter_range));
		ViewGroup stars = (ViewGroup) row.findViewById(R.id.perimeter_ratingbar_score); // score 92: 4.5 stars
		assertSame(main.getResources().getDrawable(R.drawable.ic_star_half).getConstantState(),
				((ImageView) stars.getChildAt(4)).getDrawable().getConstantState());
		assertFalse(loadMoreShown(recommend)); // a short page

		// a swipe to the left: the indicator moves with the finger, the next page and button follow
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		drag(pager, -250, 0);
		assertTrue(main.findViewById(R.id.vernier).getX() > 0);
		assertShown(1);
		// taps in any order, back to the first button too: that page, only its button lit
		for (int page : new int[] { 3, 0, 2, 1, 0 }) {
			buttons.getChildAt(page).performClick();
			assertShown(page);
		}
	}

	private void assertShown(int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
		RadioGroup buttons = (RadioGroup) main.findViewById(R.id.headerLayout);
		for (int i = 0; i < 4; i++) {
			assertEquals("button " + i, i == page, ((RadioButton) buttons.getChildAt(i)).isChecked());
		}
	}

	@Test
	public void anEmptyPageShowsTheEmptyViewWhoseTapAsksAgain() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // every page's request fails: no rows
		openTab();
		waitFor(() -> "网络未连接，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		ListView food = list(main, 1);
		assertEquals(View.VISIBLE, food.getEmptyView().getVisibility());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		food.getEmptyView().performClick();
		waitFor(() -> stores(food).getCount() == 4);
		assertEquals(View.GONE, food.getEmptyView().getVisibility());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilAShortPage() {
		openTab();
		ListView amuse = list(main, 3);
		waitFor(() -> stores(amuse).getCount() == 10);
		assertTrue(loadMoreShown(amuse)); // a full page
		amuse.getAdapter().getView(amuse.getAdapter().getCount() - 1, null, amuse).performClick(); // the footer
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> stores(amuse).getCount() == 12);
		assertEquals("茶园体验区", stores(amuse).getItem(11).name); // the last of page 1, after page 0
		assertFalse(loadMoreShown(amuse)); // 2 of 10: the last page
	}

	@Test
	public void pullToRefreshReloadsPageZero() {
		openTab();
		ListView hotel = list(main, 2);
		waitFor(() -> stores(hotel).getCount() == 4);
		stores(hotel).remove(stores(hotel).getItem(3)); // marks the rows shown before the pull
		drag(hotel, 0, 400);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> stores(hotel).getCount() == 4); // cleared, page 0 again (not 3 + 4)
		assertEquals("园景宾馆", stores(hotel).getItem(0).name);
	}

	private void fix(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Once every reply is in, each page holds its first page of stores, each once, nearest first. */
	private void assertPagesAround(double firstDistance) {
		waitFor(() -> TestSupport.requestsAnswered() && stores(list(main, 1)).getCount() > 0
				&& stores(list(main, 1)).getItem(0).distance != firstDistance);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertPagesOnceNearestFirst();
	}

	private void assertPagesOnceNearestFirst() {
		for (int i = 0; i < 4; i++) {
			PerimeterInfoAdapter page = stores(list(main, i));
			assertEquals("page " + i, FIRST_PAGE[i], page.getCount());
			for (int j = 1; j < page.getCount(); j++) {
				assertTrue(page.getItem(j - 1).distance <= page.getItem(j).distance);
			}
		}
	}

	/**
	 * A fix that comes before the replies to the first requests (sent at 0,0), as on a slow
	 * network: the first replies still come, but each page ends with its stores once, nearest first.
	 */
	@Test
	public void aFixBeforeTheFirstRepliesLeavesEachStoreOnce() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AppThreadFactory.getExceutorService();
		CountDownLatch network = new CountDownLatch(1);
		for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
			pool.execute(() -> Uninterruptibles.awaitUninterruptibly(network)); // holds the requests back
		}
		try {
			openTab();
			fix(android.location.LocationManager.GPS_PROVIDER, 31.1656, 115.0224); // delivered at the next idle
		} finally {
			network.countDown();
		}
		for (long end = System.currentTimeMillis() + 20000; !TestSupport.requestsAnswered(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end); // the first replies queue up behind the fix
		}
		final PerimeterInfoAdapter food = stores(list(main, 1));
		waitFor(() -> TestSupport.requestsAnswered() && food.getCount() > 0 && food.getItem(food.getCount() - 1).distance > 0);
		shadowOf(getMainLooper()).idle();
		assertPagesOnceNearestFirst();
	}

	/**
	 * Fixes from Android's location service (a GPS and a network fix at once, as a phone gives
	 * them): every page is cleared and reloaded around them once, nearest first, in km; a later
	 * fix elsewhere reloads them again with the new distances.
	 */
	@Test
	public void aLocationFixReloadsEveryPageNearestFirst() {
		openTab();
		waitForAllPages();
		fix(android.location.LocationManager.GPS_PROVIDER, 31.1656, 115.0224);
		fix(android.location.LocationManager.NETWORK_PROVIDER, 31.1659, 115.0229);
		assertPagesAround(0);
		ListView food = list(main, 1);
		double first = stores(food).getItem(0).distance;
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		fix(android.location.LocationManager.GPS_PROVIDER, 31.1756, 115.0324);
		assertPagesAround(first);
		StoreEntity nearest = stores(food).getItem(0);
		View row = food.getAdapter().getView(1, null, food);
		assertEquals(nearest.distance / 1000f + "km", text(row, R.id.perimeter_range));

		// a tap on a store: its detail, told to show the distance, shows it
		food.performItemClick(row, 1, food.getAdapter().getItemId(1));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(nearest.id, ((StoreEntity) detail.getSerializableExtra("perimeterObj")).id);
		assertFalse(detail.getBooleanExtra("displayDistance", true));
		PerimeterDetailActivity shown = Robolectric.buildActivity(PerimeterDetailActivity.class, detail).setup().get();
		assertEquals((float) nearest.distance / 1000 + "km", text(shown.findViewById(android.R.id.list), R.id.perimeter_range));
	}
}
