/*
 * Sends each request through the LoginLogic, PerimeterLogic and ScenicLogic singletons to
 * MuseumServer, the way the screens do, and captures the ObserverManager notification that answers
 * it. call passes doRequest to deliver. deliver registers a temporary observer for the action,
 * runs the send, and idles the main looper until a status arrives or 20 s pass. ok also requires
 * the status to be SUCCESS and returns the data. The tests cover sign-in identity, store paging
 * and ordering, comments, banners, news, next stations, and the statuses reported for server
 * errors, no network and a stopped server.
 */
package com.quadetix.museum.logic;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadetix.museum.common.Actions.HttpAction;
import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.entity.GuideScenicEntity;
import com.quadetix.museum.entity.LoginEntity;
import com.quadetix.museum.entity.LoginResponse;
import com.quadetix.museum.entity.NearStoreResponseEntity;
import com.quadetix.museum.entity.PingLunRequestEntity;
import com.quadetix.museum.entity.StorePingLunEntity;
import com.quadetix.museum.entity.SummaryIdEntity;
import com.quadetix.museum.entity.SummaryIdsEntity;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.listener.UiObserver;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.network.entity.NearStoreEntity;
import com.quadetix.museum.network.entity.NewsDetailEntity;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.network.entity.SendCommendEntity;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.MuseumServer;

/** Each request through its logic class against the server stand-in, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// freshApp runs before any getInstance(ctx) call, so the logic singletons each test uses
		// are created anew for it.
		TestSupport.freshApp();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Sends the request and waits on the main looper for the action's notification: {data, status}. */
	private Object[] call(int action, BaseLogic logic, BaseEntity entity, int type) throws Exception {
		// The type argument is passed to doRequest unchanged.
		return deliver(action, () -> logic.doRequest(action, entity, type));
	}

	/** Runs send and waits on the main looper for the action's notification: {data, status}. */
	private Object[] deliver(int action, Runnable send) throws Exception {
		// The status slot holds a boxed value, so the wait ends once a status arrives, even when
		// the data itself is null.
		final Object[] got = new Object[2];
		UiObserver observer = new UiObserver() {
			@Override
			public void onReceiverNotify(int a, Object data, int status) {
				// A later notification for the same action overwrites an earlier one that the loop
				// has not yet seen.
				got[0] = data;
				got[1] = status;
			}
		};
		ObserverManager.getInstence().addObserver(action, observer);
		try {
			send.run();
			// Each round idles the main looper to deliver queued notifications, then sleeps 20 ms
			// so the request thread can make progress.
			for (long end = System.currentTimeMillis() + 20000; got[1] == null; Thread.sleep(20)) {
				assertTrue("no notification of " + action, System.currentTimeMillis() < end);
				shadowOf(getMainLooper()).idle();
			}
		} finally {
			// Removing the observer in finally keeps a timed-out call from leaving it registered,
			// where it would catch a later notification for the same action.
			ObserverManager.getInstence().deleteObserver(action, observer);
		}
		return got;
	}

	private Object ok(int action, BaseLogic logic, BaseEntity entity, int type) throws Exception {
		Object[] got = call(action, logic, entity, type);
		// The int constant is autoboxed and compared as an Integer with the stored status.
		assertEquals("status of " + type, ObserverManager.SUCCESS, got[1]);
		return got[0];
	}

	private LoginResponse signIn(String openId, String name) throws Exception {
		LoginEntity login = new LoginEntity();
		login.setUserid(openId);
		login.setUsername(name);
		return (LoginResponse) ok(HttpAction.HTTP_LOGIN_GET_STARTLOGIN, LoginLogic.getInstance(ctx), login, 1001);
	}

	private SendCommendEntity comment(String userId, String id, String content, float score) {
		SendCommendEntity c = new SendCommendEntity();
		c.userId = userId;
		c.id = id;
		c.content = content;
		c.score = score;
		// The list starts empty rather than null, so a test can add picture URIs to it.
		c.picList = new ArrayList<String>();
		return c;
	}

	private PingLunRequestEntity page(int id) {
		PingLunRequestEntity p = new PingLunRequestEntity();
		p.storeId = id;
		p.pageSize = 5;
		return p;
	}

	/** The stand-in answers sign-in over TLS only, as BaseLogic's https URL sends it. */
	@Test
	public void signInFindsOrCreatesTheUser() throws Exception {
		// Signing in again with the same openId returns the same user_id even though the name
		// differs; a different openId returns a different user.
		LoginResponse first = signIn("qq-requests-test", "测试 用户+1");
		assertEquals("测试 用户+1", first.name);
		assertEquals(first.user_id, signIn("qq-requests-test", "other").user_id);
		assertFalse(first.user_id.equals(signIn("wx-requests-test", "b").user_id));
	}

	@Test
	public void storesByTypeAndPageNearestFirst() throws Exception {
		// There are four stores of type 2: with a page size of 3, page 0 holds three, ordered by
		// distance ascending, and page 1 holds the remaining one.
		NearStoreEntity near = new NearStoreEntity();
		near.storeType = 2;
		near.pageSize = 3;
		near.lat = 31.1656;
		near.lon = 115.0224;
		PerimeterLogic logic = PerimeterLogic.getInstance(ctx);
		NearStoreResponseEntity page0 = (NearStoreResponseEntity) ok(HttpAction.HTTP_PERIMETER_GETINFO_HOTEL, logic, near, 1010);
		assertEquals(3, page0.list.size());
		assertTrue(page0.list.get(0).distance > 0);
		assertTrue(page0.list.get(0).distance <= page0.list.get(1).distance);
		assertTrue(page0.list.get(1).distance <= page0.list.get(2).distance);
		assertFalse(page0.list.get(0).pic_idList.isEmpty());
		near.pageNumber = 1;
		assertEquals(1, ((NearStoreResponseEntity) ok(HttpAction.HTTP_PERIMETER_GETINFO_HOTEL, logic, near, 1010)).list.size());
	}

	@Test
	public void shopCommentsPublishedThenListedNewestFirst() throws Exception {
		String userId = signIn("qq-shop-commenter", "食客").user_id;
		PerimeterLogic logic = PerimeterLogic.getInstance(ctx);
		// On success, publishing returns a confirmation message string as its data.
		assertEquals("评论添加成功", ok(HttpAction.HTTP_PERIMETER_SENDCOMMEND, logic, comment(userId, "4242", "一般", 60), 1041));
		ok(HttpAction.HTTP_PERIMETER_SENDCOMMEND, logic, comment(userId, "4242", "很好吃，会再来", 100), 1041);
		StorePingLunEntity list = (StorePingLunEntity) ok(HttpAction.HTTP_PERIMETER_GETCOMMEND, logic, page(4242), 1011);
		// Two comments with scores 60 and 100 give a count of 2 and an average of 80; the second
		// comment comes first because the list runs newest first.
		assertEquals(2, list.number);
		assertEquals(80, list.score, 0);
		assertEquals("很好吃，会再来", list.list.get(0).content);
		assertEquals("食客", list.list.get(0).name);
		// Sign-in returns user_id as a string, while the listing returns it as an int, hence the
		// parse.
		assertEquals(Integer.parseInt(userId), list.list.get(0).userId);
	}

	@Test
	public void scenicCommentsPublishedThenListed() throws Exception {
		String userId = signIn("wx-scenic-commenter", "Tom").user_id;
		PerimeterLogic logic = PerimeterLogic.getInstance(ctx);
		SendCommendEntity c = comment(userId, "4243", "景色 100% 好", 80);
		c.picList.add("content://media/external/images/media/7");
		// The content URI added to picList must come back unchanged in the listed comment's pics.
		ok(HttpAction.HTTP_PUBLIC_COMMENT, logic, c, 1036);
		StorePingLunEntity list = (StorePingLunEntity) ok(HttpAction.HTTP_COMMOND_INFO, logic, page(4243), 1035);
		assertEquals(1, list.number);
		assertEquals(80, list.list.get(0).score, 0);
		assertEquals("景色 100% 好", list.list.get(0).content);
		assertEquals(c.picList, list.list.get(0).pics);
	}

	@Test
	public void aPublishReplyListingCommentsWithoutPicturesIsASuccess() throws Exception {
		// Calls onSuccess directly with a canned reply and sends nothing over the network. The
		// first item has no pictures and the second has no content text, and status 0 with the
		// confirmation message is still expected.
		Object[] got = deliver(HttpAction.HTTP_PUBLIC_COMMENT, () -> PerimeterLogic.getInstance(ctx).onSuccess(
				HttpAction.HTTP_PUBLIC_COMMENT, 200, "{\"error_code\":0,\"list\":[{\"comment_id\":7,\"comment_content\":\"好\"},"
						+ "{\"comment_id\":8,\"list\":{\"list\":[{\"comment_url\":\"http://203.0.113.10/resource/a.jpg\"}]}}]}"));
		assertEquals(0, got[1]);
		assertEquals("评论添加成功", got[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void bannersAndNewsPages() throws Exception {
		ScenicLogic logic = ScenicLogic.getInstance(ctx);
		// The banner list request takes no entity.
		List<BannerEntity> banners = (List<BannerEntity>) ok(HttpAction.HTTP_RECOMMEND_BANNERLIST, logic, null, 1033);
		assertEquals(4, banners.size());
		assertTrue(banners.get(0).getPicUrl().startsWith("http://203.0.113.10/resource/"));
		GuideScenicEntity paging = new GuideScenicEntity();
		// Going by the counts, tourist_number acts as the page size here: page 0 holds 10 items
		// and page 1 holds 4, so 14 news items in all, whose types include "0", "1" and "2".
		paging.tourist_number = 10;
		List<BannerEntity> news = (List<BannerEntity>) ok(HttpAction.HTTP_RECOMMEND_NEWS, logic, paging, 1032);
		assertEquals(10, news.size());
		List<String> types = new ArrayList<String>();
		for (BannerEntity n : news) {
			types.add(n.getType());
		}
		assertTrue(types.containsAll(Arrays.asList("0", "1", "2")));
		paging.page_number = 1;
		assertEquals(4, ((List<BannerEntity>) ok(HttpAction.HTTP_RECOMMEND_NEWS, logic, paging, 1032)).size());
	}

	@Test
	public void bannerAndNewsDetailPages() throws Exception {
		ScenicLogic logic = ScenicLogic.getInstance(ctx);
		BannerEntity item = new BannerEntity();
		item.setBannerid("1");
		// Banner id 1 goes to the banner detail action, and id 105 goes to the news detail action;
		// each result carries a page url and its HTML content.
		NewsDetailEntity banner = (NewsDetailEntity) ok(HttpAction.HTTP_RECOMMEND_BANNERDETAIL, logic, item, 1039);
		assertEquals("http://203.0.113.10/resource/page/banner_1.html", banner.url);
		assertTrue(banner.content.contains("移民文化博物馆开馆"));
		item.setBannerid("105");
		NewsDetailEntity news = (NewsDetailEntity) ok(HttpAction.HTTP_RECOMMEND_NEWS_DETAIL, logic, item, 1040);
		assertTrue(news.url.endsWith("/resource/page/news_105.html"));
		assertTrue(news.content.contains("<html>"));
	}

	@Test
	public void nextStationsArePanoramasOfTheRoutes() throws Exception {
		// The route list is loaded from the app's lineList.json asset into ScenicManager, so each
		// scenic_id the summary returns can be looked up as a panorama.
		List<ScenicRoute> routes = new Gson().fromJson(new InputStreamReader(ctx.getAssets().open("lineList.json"), "UTF-8"),
				new TypeToken<List<ScenicRoute>>() {}.getType());
		ScenicManager.getInstance().setOutSideScenicRoutes(routes);
		SummaryIdsEntity next = (SummaryIdsEntity) ok(HttpAction.HTTP_RECOMMEND_SUMMARY, ScenicLogic.getInstance(ctx), null, 1042);
		assertEquals(3, next.list.size());
		for (SummaryIdEntity station : next.list) {
			assertNotNull(station.scenic_id, ScenicManager.getInstance().getOutSidePanoramById(station.scenic_id));
		}
	}

	@Test
	public void errorCodeIsStatus3AndUnknownUserStatus5() throws Exception {
		String userId = signIn("qq-empty-commenter", "x").user_id;
		PerimeterLogic logic = PerimeterLogic.getInstance(ctx);
		// Content of a single space is rejected: the status is FAILURE and the server's
		// description is passed on. A user id the server never issued gives BUSINESS_E and the
		// server's error code.
		Object[] empty = call(HttpAction.HTTP_PERIMETER_SENDCOMMEND, logic, comment(userId, "1", " ", 60), 1041);
		assertEquals(ObserverManager.FAILURE, empty[1]);
		assertEquals("评论内容不能为空", ((Response) empty[0]).getDesc());
		Object[] stranger = call(HttpAction.HTTP_PUBLIC_COMMENT, logic, comment("1", "1", "hi", 60), 1036);
		assertEquals(ObserverManager.BUSINESS_E, stranger[1]);
		assertEquals(100301, ((Response) stranger[0]).getCode());
	}

	@Test
	public void noNetworkIsStatus4False() throws Exception {
		// With no active network reported, the request notifies NETCHANGE with false as its data.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Object[] got = call(HttpAction.HTTP_RECOMMEND_BANNERLIST, ScenicLogic.getInstance(ctx), null, 1033);
		assertEquals(ObserverManager.NETCHANGE, got[1]);
		assertEquals(false, got[0]);
	}

	@Test
	public void serverNotAnsweringIsStatus3() throws Exception {
		// The server is restarted in finally, so later requests in this run find it answering.
		MuseumServer.stop();
		try {
			Object[] got = call(HttpAction.HTTP_RECOMMEND_BANNERLIST, ScenicLogic.getInstance(ctx), null, 1033);
			assertEquals(ObserverManager.FAILURE, got[1]);
			assertTrue(got[0] instanceof Response);
		} finally {
			MuseumServer.start();
		}
	}
}
