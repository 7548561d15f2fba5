package com.quadetix.museum.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.openGuideTab;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.ActionBar;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.MuseumServer;

/** The scenic detail as the guide list opens it, with its comments from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		MuseumServer.stop(); // fresh seed comments
		main = openGuideTab();
	}

	/** Taps the park list's row (0 is the pull header, 1 the first route, 2 its first spot 公园正门, 3 移民纪念广场). */
	public static ScenicDetailActivity openSpot(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.park_data_list);
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		return Robolectric.buildActivity(ScenicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static ListAdapter comments(ScenicDetailActivity d) {
		return ((HeaderViewListAdapter) ((ListView) d.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean loadMoreShown(ScenicDetailActivity d) {
		return d.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private static void loadMore(ScenicDetailActivity d) {
		((View) d.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void detailShowsTheSpotItsPicturesCommentsAndPanorama() {
		ScenicDetailActivity d = openSpot(main, 2);
		assertEquals("公园正门", ((ActionBar) d.findViewById(R.id.scenic_detail_title)).getTitleView().getText().toString());
		assertEquals("公园的南大门，游览从这里开始。", text(d.getWindow().getDecorView(), R.id.view_scenic_detail_content));
		ImageView picture = (ImageView) d.findViewById(R.id.view_scenic_detail_image1);
		waitFor(() -> picture.getDrawable() != null);

		GridView grid = (GridView) d.findViewById(R.id.sub_scenic_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(d).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("current_image", -1));
		assertTrue(viewer.getStringArrayListExtra("url_list").get(1).endsWith("/景点图片/s1_2.png"));

		// two seeded comments, 100 and 80: 4.5 stars, newest first
		ListAdapter rows = comments(d);
		waitFor(() -> rows.getCount() == 2);
		assertEquals("4.5分", text(d.getWindow().getDecorView(), R.id.scenic_score));
		ListView list = (ListView) d.findViewById(android.R.id.list);
		View newest = rows.getView(0, null, list), older = rows.getView(1, null, list);
		assertEquals("Li Hua", text(newest, R.id.store_pingjia_name));
		assertEquals("2016-05-24 15:20:00", text(newest, R.id.store_pingjia_date));
		assertEquals("景色优美", text(newest, R.id.store_pingjia_content));
		assertEquals(View.GONE, newest.findViewById(R.id.store_pingjia_pic_layout).getVisibility());
		assertEquals("游客小王", text(older, R.id.store_pingjia_name));
		assertEquals(View.VISIBLE, older.findViewById(R.id.store_pingjia_pic1).getVisibility());
		assertEquals(View.GONE, older.findViewById(R.id.store_pingjia_pic2).getVisibility());

		d.findViewById(R.id.view_scenic_detail_button).performClick();
		Intent panorama = shadowOf(d).getNextStartedActivity();
		QuanjingActivity q = Robolectric.buildActivity(QuanjingActivity.class, panorama).setup().get();
		assertEquals("公园正门", ((ActionBar) q.findViewById(R.id.news_detail_actionBar)).getTitleView().getText().toString());
		assertEquals("http://203.0.113.10/resource/20160525/quanjing/p1/index.html",
				shadowOf((android.webkit.WebView) q.findViewById(R.id.news_detail_webView)).getLastLoadedUrl());
	}

	private static void publish(String scenicId, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MuseumServer.PORT
				+ "/main/publishScenicComment").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"user_id\":\"10002\",\"scenic_id\":\"" + scenicId + "\",\"content\":\""
				+ content + "\",\"score\":80}").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void loadMoreAppendsTheNextPageAndPullToRefreshReloadsTheFirst() throws Exception {
		for (int i = 1; i <= 6; i++) {
			publish("2", "comment" + i);
		}
		ScenicDetailActivity d = openSpot(main, 3);
		ListAdapter rows = comments(d);
		waitFor(() -> rows.getCount() == 5);
		assertTrue(loadMoreShown(d));
		loadMore(d);
		waitFor(() -> rows.getCount() == 6);
		assertEquals(false, loadMoreShown(d));

		ListView list = (ListView) d.findViewById(android.R.id.list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 450; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitFor(() -> rows.getCount() == 5);
		assertEquals("comment6", text(rows.getView(0, null, list), R.id.store_pingjia_content));
	}

	@Test
	public void aShortPageStopsLoadMore() {
		ScenicDetailActivity d = openSpot(main, 2);
		ListAdapter rows = comments(d);
		waitFor(() -> rows.getCount() == 2);
		assertEquals(false, loadMoreShown(d));
		loadMore(d);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, rows.getCount());
	}
}
