/*
 * Covers ScenicDetailActivity as reached from the guide tab's park list, plus the
 * PictureViewActivity and QuanjingActivity it opens. open(row) taps a park-list row, builds the
 * detail from the started intent and keeps the detail, its ListView and the wrapped comments
 * adapter in fields the tests read. setUp stops MuseumServer so comments published by one test are
 * not seen by the next; the paging test starts it and publishes its own. Asynchronous loads are
 * awaited with waitFor, and delayed UI work is stepped on the main looper.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.openGuideTab;
import static com.quadetix.museum.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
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

/** The scenic detail as the guide list opens it (comments from the server stand-in), and the picture viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailActivityTest {
	private ScenicDetailActivity detail;
	private ListView list;
	private ListAdapter rows;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		MuseumServer.stop(); // fresh seed comments
	}

	/** Taps the park list's row (1 is the first route, 2 its first spot 公园正门 with 2 comments, 3 移民纪念广场). */
	private void open(int row) {
		MainActivity main = openGuideTab();
		ListView spots = (ListView) main.findViewById(R.id.park_data_list);
		// A null view is passed; the position and the adapter's id select the row.
		spots.performItemClick(null, row, spots.getAdapter().getItemId(row));
		detail = Robolectric.buildActivity(ScenicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) detail.findViewById(android.R.id.list);
		// Unwrapping the HeaderViewListAdapter leaves only the comment rows, without the header
		// and footer.
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private boolean loadMoreShown() {
		return detail.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private void loadMore() {
		((View) detail.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void detailShowsTheSpotItsPicturesCommentsAndPanorama() {
		open(2);
		View page = detail.getWindow().getDecorView();
		assertEquals("公园正门", ((ActionBar) detail.findViewById(R.id.scenic_detail_title)).getTitleView().getText().toString());
		assertEquals("公园的南大门，游览从这里开始。", text(page, R.id.view_scenic_detail_content));
		ImageView picture = (ImageView) detail.findViewById(R.id.view_scenic_detail_image1);
		// The first picture loads asynchronously, so its drawable is awaited.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(2, ((GridView) detail.findViewById(R.id.sub_scenic_gridView)).getAdapter().getCount());

		// two seeded comments, 100 and 80: 4.5 stars, newest first
		waitFor(() -> rows.getCount() == 2);
		assertEquals("4.5分", text(page, R.id.scenic_score));
		View newest = rows.getView(0, null, list), older = rows.getView(1, null, list);
		assertEquals("Li Hua", text(newest, R.id.store_pingjia_name));
		assertEquals("2016-05-24 15:20:00", text(newest, R.id.store_pingjia_date));
		assertEquals("景色优美", text(newest, R.id.store_pingjia_content));
		// The newest comment has no pictures, so its picture row is hidden. The older one shows
		// only its first picture slot.
		assertEquals(View.GONE, newest.findViewById(R.id.store_pingjia_pic_layout).getVisibility());
		assertEquals("游客小王", text(older, R.id.store_pingjia_name));
		assertEquals(View.VISIBLE, older.findViewById(R.id.store_pingjia_pic1).getVisibility());
		assertEquals(View.GONE, older.findViewById(R.id.store_pingjia_pic2).getVisibility());

		detail.findViewById(R.id.view_scenic_detail_button).performClick();
		// The panorama button starts QuanjingActivity, which shows the spot's title and loads its
		// page in the WebView.
		QuanjingActivity q = Robolectric.buildActivity(QuanjingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("公园正门", ((ActionBar) q.findViewById(R.id.news_detail_actionBar)).getTitleView().getText().toString());
		assertEquals("http://203.0.113.10/resource/20160525/quanjing/p1/index.html",
				shadowOf((WebView) q.findViewById(R.id.news_detail_webView)).getLastLoadedUrl());
	}

	@Test
	public void pictureViewerOpensAtTheTappedPictureCountsSwipesAndCloses() {
		open(2);
		((GridView) detail.findViewById(R.id.sub_scenic_gridView)).performItemClick(null, 1, 1);
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertTrue(picture.getStringArrayListExtra("url_list").get(1).endsWith("/景点图片/s1_2.png"));
		PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, picture).setup().get();
		TextView number = (TextView) viewer.findViewById(R.id.picture_num);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picture_viewpager);
		// The counter reads position plus one of total, so item 1 of 2 shows "2 of 2" and moving
		// to 0 shows "1 of 2".
		assertEquals("2 of 2", number.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals("1 of 2", number.getText().toString());

		// a tap on the picture (once the server's picture shows) closes the viewer
		ImageView photo = (ImageView) pager.getChildAt(0);
		waitFor(() -> photo.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the centre, 50 ms apart, make a single tap.
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Closing is delayed: right after the tap the viewer is still open, and it has finished
		// once 400 ms have been idled.
		assertFalse(viewer.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(viewer.isFinishing());

		// A second viewer from the same intent checks that the back button closes it too.
		PictureViewActivity again = Robolectric.buildActivity(PictureViewActivity.class, picture).setup().get();
		again.findViewById(R.id.back).performClick();
		assertTrue(again.isFinishing());
	}

	private static void publish(String scenicId, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MuseumServer.PORT
				+ "/main/publishScenicComment").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"user_id\":\"10002\",\"scenic_id\":\"" + scenicId + "\",\"content\":\""
				+ content + "\",\"score\":80}").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		// Closing the response stream releases the connection.
		c.getInputStream().close();
	}

	@Test
	public void loadMoreAppendsTheNextPageAndPullToRefreshReloadsTheFirst() throws Exception {
		// The server is started here because setUp stopped it. Six comments make one full page of
		// five plus one more.
		MuseumServer.start();
		for (int i = 1; i <= 6; i++) {
			publish("2", "comment" + i);
		}
		// Row 3's spot is expected to be the one the six comments were published to.
		open(3);
		waitFor(() -> rows.getCount() == 5);
		assertTrue(loadMoreShown());
		loadMore();
		waitFor(() -> rows.getCount() == 6);
		// The second page held one comment, fewer than five, so load more is hidden.
		assertFalse(loadMoreShown());

		long t = SystemClock.uptimeMillis();
		// Drags down from y 50 to 450 in 50-pixel moves, then lifts, to pull the header into a
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 450; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
		// Refresh reloads page one, so five rows come back, newest first, with comment6 on top.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitFor(() -> rows.getCount() == 5);
		assertEquals("comment6", text(rows.getView(0, null, list), R.id.store_pingjia_content));
	}

	@Test
	public void aShortPageStopsLoadMore() {
		// Spot 2 has two seed comments, fewer than a page, so load more is hidden and a forced
		// click adds nothing.
		open(2);
		waitFor(() -> rows.getCount() == 2);
		assertFalse(loadMoreShown());
		loadMore();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, rows.getCount());
	}
}
