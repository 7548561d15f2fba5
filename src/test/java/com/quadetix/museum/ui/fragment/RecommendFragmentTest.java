/*
 * Robolectric tests for the recommend tab, on a main screen opened as on a later run by
 * LaunchActivityTest.openMain, with replies from the stub server. The tests cover the banner
 * pager's contents, auto-advance and clicks, the banner timer's shutdown, offline fallbacks, the
 * next-station spots, and the paged news list with load more and pull to refresh. open() keeps the
 * main activity, the tab's root view and its XListView, and the helpers read from these. Header
 * and footer views are subtracted so that news counts and indexes cover news items only. Replies
 * arrive asynchronously, so the tests wait on conditions. One test pushes banners straight through
 * ObserverManager, and another swaps AppThreadFactory's pool for a direct executor.
 */
package com.quadetix.museum.ui.fragment;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions.HttpAction;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.listener.UiObserver;
import com.quadetix.museum.logic.ScenicLogic;
import com.quadetix.museum.network.http.AppThreadFactory;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.ui.activity.LaunchActivityTest;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.activity.NewsDetailActivity;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.activity.ShopWebViewActivity;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;

import com.google.common.util.concurrent.MoreExecutors;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


/** The recommend tab's banners, next stations and news, on the main screen of a later run. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
	/**
	 * Base of the page URLs the web views are expected to load, followed by "banner_<id>.html" or
	 * "news_<id>.html".
	 */
	private static final String PAGES = "http://203.0.113.10/resource/page/";
	private MainActivity main;
	private View tab;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	private void open() {
		main = LaunchActivityTest.openMain();
		// The fragment in the main screen's tab container, which these tests treat as the
		// recommend tab.
		tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab_content).getView();
		list = (XListView) tab.findViewById(android.R.id.list);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private int newsRows() {
		// The list's adapter also counts header and footer views. For example, with one header and
		// one footer, a count of 12 means 10 news rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private BannerEntity news(int i) {
		// Positions are shifted past the header views, so news(0) is the first news item.
		return (BannerEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private boolean loadMoreOn() {
		// Load more counts as on only while the footer's content is visible.
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private void pull(int action, float y) {
		// The arguments are downTime 0, eventTime now, the action, x fixed at 100, the given y,
		// and metaState 0; only y changes between events.
		list.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	private <T extends android.app.Activity> T follow(Class<T> type) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Checking the component first means a wrong target fails here, with the class name in the
		// message, rather than when the activity is built.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void bannersFillThePagerAdvanceAndOpenTheirPage() throws Exception {
		open();
		final ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
		await("banners", () -> pager.getAdapter().getCount() == 4);
		assertEquals(View.GONE, tab.findViewById(R.id.default_ad).getVisibility());
		// With 4 banners, the dots up to the fourth (v_dot3) show and the fifth (v_dot4) stays
		// hidden.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.v_dot3).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.v_dot4).getVisibility());
		// the pager moves on every 3 s, and the title follows it
		final String[] titles = { "移民文化博物馆开馆", "五一民俗文化节", "湖上游船开航", "夜游公园灯光秀" };
		// The current item is read rather than assumed, because the timer may already have moved
		// the pager.
		final int shown = pager.getCurrentItem();
		assertEquals(titles[shown], text(R.id.tv_topic));
		// The modulo wraps the last page back to the first: from item 3 the next item is (3 + 1) %
		// 4 = 0.
		await("auto-advance", () -> pager.getCurrentItem() == (shown + 1) % 4);
		assertEquals(titles[(shown + 1) % 4], text(R.id.tv_topic));

		pager.getChildAt(0).performClick();
		// peek leaves the intent in place so follow() can still consume it. The id is 1-based, so
		// id "2" selects titles[1], "五一民俗文化节".
		final String id = shadowOf(main).peekNextStartedActivity().getStringExtra("detail_id");
		String title = titles[Integer.parseInt(id) - 1];
		ShopWebViewActivity shop = follow(ShopWebViewActivity.class);
		assertEquals(title, shop.getIntent().getStringExtra("title"));
		final WebView web = (WebView) shop.findViewById(R.id.mainWebView);
		// The URL is built from the id; for id 2 it is PAGES + "banner_2.html".
		await("banner page", () -> (PAGES + "banner_" + id + ".html").equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(Constants.HTML.contains(title));
		assertEquals("MyWebViewClient", shadowOf(web).getWebViewClient().getClass().getSimpleName());
		assertNotNull(shadowOf(web).getJavascriptInterface("local_obj"));

		// offline the page kept from the last reply shows
		offline();
		pager.getChildAt(0).performClick();
		WebView kept = (WebView) follow(ShopWebViewActivity.class).findViewById(R.id.mainWebView);
		// Offline, the page is filled through loadData with Constants.HTML instead of loading a
		// URL.
		assertEquals(Constants.HTML, shadowOf(kept).getLastLoadData().data);
	}

	@Test
	public void sixBannersGetSixPages() {
		open();
		final ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
		await("banners", () -> pager.getAdapter().getCount() == 4);
		List<BannerEntity> six = new ArrayList<BannerEntity>();
		for (int i = 1; i <= 6; i++) {
			BannerEntity banner = new BannerEntity();
			banner.setTitle("横幅" + i);
			six.add(banner);
		}
		// Notifying observers directly acts as a reply with six banners; idling runs the UI update
		// that the notification posts.
		ObserverManager.getInstence().notifyUi(HttpAction.HTTP_RECOMMEND_BANNERLIST, six, ObserverManager.SUCCESS);
		shadowOf(getMainLooper()).idle();
		assertEquals(6, pager.getAdapter().getCount());
		// Item 5 is the last page, so the title must be the sixth banner's.
		pager.setCurrentItem(5);
		assertEquals("横幅6", text(R.id.tv_topic));
	}

	@Test
	public void theBannerTimerStopsWithTheMainScreen() {
		// The main screen is built directly, without the splash, and its timer is read through
		// reflection because the field is private.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Fragment recommend = screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_tab_content);
		ExecutorService timer = ReflectionHelpers.getField(recommend, "scheduledExecutorService");
		screen.pause().stop().destroy();
		assertTrue(timer.isShutdown());
	}

	@Test
	public void withoutANetworkTheDefaultBannerStaysAndLoadMoreTurnsOff() throws Exception {
		// A one-element array lets the lambda record the status; -1 means no notification has
		// arrived yet.
		final int[] bannerStatus = { -1 };
		UiObserver banners = (action, data, status) -> bannerStatus[0] = status;
		// The observer is added before open() so it sees the first banner reply. The finally block
		// removes it so it does not stay on the shared ObserverManager.
		ObserverManager.getInstence().addObserver(HttpAction.HTTP_RECOMMEND_BANNERLIST, banners);
		try {
			offline();
			open();
			// The test waits for both failures: the banner reply with the NETCHANGE status and the
			// news load turning load more off.
			await("failures", () -> bannerStatus[0] == ObserverManager.NETCHANGE && !loadMoreOn());
			assertEquals(View.VISIBLE, tab.findViewById(R.id.default_ad).getVisibility());
			assertEquals(0, ((ViewPager) tab.findViewById(R.id.vp)).getAdapter().getCount());
			assertEquals(0, newsRows());
		} finally {
			ObserverManager.getInstence().deleteObserver(HttpAction.HTTP_RECOMMEND_BANNERLIST, banners);
		}
	}

	@Test
	public void nextStationsAreTheServersSpotsFromTheRoutes() throws Exception {
		open();
		await("next stations", () -> "移民纪念广场".equals(text(R.id.main_text_jingdian1)));
		assertEquals("南湖长廊", text(R.id.main_text_jingdian2));
		assertEquals("北坡观景台", text(R.id.main_text_jingdian3));
		final ImageView pic = (ImageView) tab.findViewById(R.id.main_image_nextstation_jingdian3);
		// The spot picture loads asynchronously, so the test waits until a bitmap is set.
		await("picture", () -> pic.getDrawable() instanceof BitmapDrawable);

		tab.findViewById(R.id.main_image_nextstation_jingdian2).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((Panorama) detail.getSerializableExtra("scenic_id")).panoramaId);

		tab.findViewById(R.id.main_text_more_jingdian).performClick();
		shadowOf(getMainLooper()).idle();
		// The "more" link switches the main screen to tab index 1 and selects the guide tab.
		assertEquals(1, main.currentTab);
		assertTrue(main.findViewById(R.id.tabGuide).isSelected());
	}

	@Test
	public void newsPagesLoadMoreUntilAShortPageRefreshAndOpen() throws Exception {
		open();
		await("first page", () -> newsRows() == 10);
		// A full first page of 10 items keeps load more on.
		assertTrue(loadMoreOn());
		assertEquals("博物馆新增移民史展厅", news(0).getTitle());
		// rows of type "0", "1" and a video ("2")
		ListAdapter rows = list.getAdapter();
		int first = list.getHeaderViewsCount();
		// Row types differ by layout: type "0" shows its own layout, and only the video row at
		// offset 4 shows the video label.
		assertEquals(View.VISIBLE, rows.getView(first, null, list).findViewById(R.id.item_news_type0_layout).getVisibility());
		assertEquals(View.GONE, rows.getView(first + 1, null, list).findViewById(R.id.vadio_type_lable).getVisibility());
		assertEquals(View.VISIBLE, rows.getView(first + 4, null, list).findViewById(R.id.vadio_type_lable).getVisibility());

		// load more: page 1 holds the last 4, a short page, so load more turns off
		rows.getView(rows.getCount() - 1, null, list).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		await("second page", () -> newsRows() == 14);
		assertEquals("端午龙舟赛预告", news(13).getTitle());
		// The second page adds only 4 items, fewer than a full page of 10, so load more turns off.
		assertTrue(!loadMoreOn());

		// pull to refresh: page 0 again
		pull(MotionEvent.ACTION_DOWN, 10);
		pull(MotionEvent.ACTION_MOVE, 10);
		pull(MotionEvent.ACTION_MOVE, 400);
		pull(MotionEvent.ACTION_UP, 400);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		await("page 0 again", () -> newsRows() == 10);
		assertTrue(loadMoreOn());

		int row = first + 1;
		// Offset 1 after the headers is the second news item; a null view is passed because only
		// the position and id are used here.
		list.performItemClick(null, row, rows.getItemId(row));
		// the news page's request is answered at once, as a fast server may: its page still loads
		ExecutorService pool = AppThreadFactory.getExceutorService();
		// With a direct executor, the news request runs on the calling thread and its reply comes
		// back at once. ScenicLogic's shared instance is cleared before the news page opens.
		ReflectionHelpers.setStaticField(AppThreadFactory.class, "mExecutorService", MoreExecutors.newDirectExecutorService());
		ScenicLogic.instance = null;
		try {
			final WebView web = (WebView) follow(NewsDetailActivity.class).findViewById(R.id.news_detail_webView);
			await("news page", () -> (PAGES + "news_102.html").equals(shadowOf(web).getLastLoadedUrl()));
		} finally {
			// The real pool is restored in finally so later tests run with it.
			ReflectionHelpers.setStaticField(AppThreadFactory.class, "mExecutorService", pool);
		}
	}
}
