/*
 * Builds the home recommendation screen: a pull-to-refresh list whose two header rows hold an
 * auto-scrolling banner pager and three featured scenic spots, followed by paged news items.
 * Requests go out through ScenicLogic.doRequest, and results come back through onReceiverNotify,
 * keyed by action, once addListener has registered this fragment with ObserverManager for those
 * actions. A scheduled task advances the banner every three seconds by updating currentItem and
 * messaging a handler. ScenicAsync loads two route files from assets into ScenicManager before it
 * requests the summary, and the spot ids in that summary are then looked up in those routes.
 */
package com.quadetix.museum.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.GuideScenicEntity;
import com.quadetix.museum.entity.SummaryIdsEntity;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.listener.ActivityFragmentListener;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.ScenicLogic;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.ui.activity.NewsDetailActivity;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.activity.ShopWebViewActivity;
import com.quadetix.museum.ui.adapter.NewsAdapter;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.ImageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// 首页推荐fragment
public class RecommendFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener 
{
	private ImageView defaultAd;
	private TextView tv_topic;

	private View mView;
	private XListView mListView;
	private Handler mHandler;
	private NewsAdapter mAdapterNews;

	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager adViewPager;
	private MyAdapter mAdAdapter;
	private List<View> dots;
	private List<View> dotList;
	private List<ImageView> imageViews;// 滑动的图片集合
	private View dot0, dot1, dot2, dot3, dot4;

	private ImageView one_Pic;
	private TextView one_Title;
	private ImageView two_Pic;
	private TextView two_Title;
	private ImageView three_Pic;
	private TextView three_Title;
	private TextView moreText;

	/**
	 * Stay null until a scenic or summary response fills them, so taps on the spot pictures before
	 * then do nothing.
	 */
	private Panorama s360Spot01, s360Spot02, s360Spot03;

	private ActivityFragmentListener mListener;

	/**
	 * Shared by the scheduled ScrollTask, which advances it, and the page listener, which sets it
	 * on every swipe, so auto-scrolling resumes from the page the user chose.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private List<BannerEntity> bannerData = new ArrayList<BannerEntity>();

	/**
	 * A news page shorter than pageSize marks the last page; for example, 7 items against 10 turns
	 * pull-to-load off.
	 */
	private int pageSize = 10;
	/**
	 * Zero-based; reset to 0 on refresh and incremented before each load-more request.
	 */
	private int pageNumber = 0;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		mView = inflater.inflate(R.layout.recommend_fragment, container, false);
		mListView = (XListView) mView.findViewById(android.R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mAdapterNews = new NewsAdapter(baseActivity);
		mListView.setAdapter(mAdapterNews);  //添加新闻数据
		// Passes the listener held at this moment, so setActivityListener must be called before
		// the view is created for the news adapter to receive it.
		mAdapterNews.setActivityListener(mListener);  // 设置监听器
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows report a negative id, so this check ignores taps on them.
				if (id >= 0) {
					// Positions count the header rows first, so position 3 maps to news item 0.
					String newId = mAdapterNews.getItem(position - 3)
							.getBannerid();// 下标向上移动了3位
					String title = mAdapterNews.getItem(position - 3).getTitle();
					NewsDetailActivity.Start(getActivity(), newId, title);

				}
			}
		});

		// Registers for responses before the requests below are sent, so no early reply is missed.
		addListener();

		// Must run before startAd, because ScrollTask locks on adViewPager. It also runs before
		// initScenicData, which puts the banner above the scenic header.
		initAdViewpager();
		startAd();
		initScenicData();

		// 获取新闻数据
		getNewData();
		return mView;
	}

	private void startAd() {
		// 每间隔3秒跳转一次
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 1 second after start, then one every 3 seconds; ticks before any
		// banner has loaded return early.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
	}

	/**
	 * 初始化广告viewpager
	 */
	private void initAdViewpager() 
	{
		imageViews = new ArrayList<ImageView>();

		mAdAdapter = new MyAdapter();

		// Inflated without a parent because it is attached only as a list header.
		View bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner, null);
		
		dots = new ArrayList<View>(); // 小点
		dotList = new ArrayList<View>(); // 存放小点的集合

		dot0 = bannerView.findViewById(R.id.v_dot0);
		dot1 = bannerView.findViewById(R.id.v_dot1);
		dot2 = bannerView.findViewById(R.id.v_dot2);
		dot3 = bannerView.findViewById(R.id.v_dot3);
		dot4 = bannerView.findViewById(R.id.v_dot4);

		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);

		tv_topic = (TextView) bannerView.findViewById(R.id.tv_topic);

		defaultAd = (ImageView) bannerView.findViewById(R.id.default_ad);

		adViewPager = (ViewPager) bannerView.findViewById(R.id.vp);

		adViewPager.setAdapter(mAdAdapter);
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		adViewPager.setCurrentItem(0);

		// Banner data arrives later through onReceiverNotify with the banner-list action.
		mListView.addHeaderView(bannerView);
		// 获取轮播图数据
		ScenicLogic.getInstance(getActivity()).doRequest(
				Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST, null, 1033);
	}

	/**
	 * 设置景点导览
	 */
	private void initScenicData() {

		View scenicView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_layout_item0, null);

		moreText = (TextView) scenicView
				.findViewById(R.id.main_text_more_jingdian);
		moreText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on mListener having been set; tab index 1 is passed as it stands.
				mListener.changeTab(1);
			}
		});

		one_Pic = (ImageView) scenicView
				.findViewById(R.id.main_image_nextstation_jingdian1);
		one_Pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (s360Spot01 != null)
					ScenicDetailActivity.Start(getActivity(), s360Spot01);
			}
		});
		one_Title = (TextView) scenicView.findViewById(R.id.main_text_jingdian1);

		two_Pic = (ImageView) scenicView
				.findViewById(R.id.main_image_nextstation_jingdian2);
		two_Pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (s360Spot02 != null)
					ScenicDetailActivity.Start(getActivity(), s360Spot02);
			}
		});
		two_Title = (TextView) scenicView.findViewById(R.id.main_text_jingdian2);

		three_Pic = (ImageView) scenicView
				.findViewById(R.id.main_image_nextstation_jingdian3);
		three_Pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (s360Spot03 != null)
					ScenicDetailActivity.Start(getActivity(), s360Spot03);
			}
		});
		three_Title = (TextView) scenicView
				.findViewById(R.id.main_text_jingdian3);

		// 获取景点导览数据
		new ScenicAsync().execute("");

		// Added after the banner header, so it becomes the second header row.
		mListView.addHeaderView(scenicView);

	}

	/**
	 * 获取新闻数据
	 */
	private void getNewData() {
		GuideScenicEntity guideScenicEntity = new GuideScenicEntity();
		// The request entity carries the paging: the page number plus the page size in
		// tourist_number.
		guideScenicEntity.page_number = pageNumber;
		guideScenicEntity.tourist_number = pageSize;

		ScenicLogic.getInstance(baseActivity).doRequest(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS, guideScenicEntity, 1032);

	}

	public void setActivityListener(ActivityFragmentListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 添加动态广告图片，以及小点
	 */
	private void addDynamicView() {
		// 设置第一个描述信息
		if (bannerData != null && !bannerData.isEmpty()) {
			tv_topic.setText(bannerData.get(0).getTitle());
		}

		// Only five dots exist, so banners past the fifth get no dot. imageViews must stay
		// index-aligned with bannerData because the pager reads both by the same position.
		for (int i = 0; i < bannerData.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			ImageUtil.getInstance().displayImage(bannerData.get(i).getPicUrl(),
					imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);

			if (i < dots.size()) {
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}

		}
	}

	@Override
	protected void perInitData() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// startAd creates a fresh executor each time the view is built, so shutting it down here
		// ends that view's auto-scrolling.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void unRegisterListener() {
		deleteListener();
	}

	/**
	 * 添加消息处理
	 */
	public void addListener() {
		ObserverManager.getInstence()
				.addObserver(Actions.HttpAction.HTTP_RECOMMEND_SUMMARY, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_OUTSIDE_SCENIC, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_INDOOR_SCENIC, this);
	}

	/**
	 * 消除消息处理
	 */
	public void deleteListener() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_RECOMMEND_SUMMARY, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_OUTSIDE_SCENIC, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_INDOOR_SCENIC, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			currentItem = position;

			// Pages are built from bannerData, so every selected position is a valid index in it.
			BannerEntity adDomain = bannerData.get(position);
			tv_topic.setText(adDomain.getTitle());

			// oldPosition starts at 0, matching the page shown first, so its dot is reset
			// correctly on the first swipe. Pages past the fifth have no dot.
			if (oldPosition < dots.size())
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			// Each call greys the previous dot and highlights the new one, so only one dot is
			// focused at a time.
			if (position < dots.size())
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// imageViews must hold at least this many views before the pager builds pages;
			// onReceiverNotify fills it through addDynamicView before notifying.
			return bannerData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Reuses the ImageView prepared in addDynamicView rather than creating one for each
			// page.
			ImageView iv = imageViews.get(position);

			((ViewPager) container).addView(iv);
			final BannerEntity adDomain = bannerData.get(position);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ShopWebViewActivity.class);
					intent.putExtra("detail_id", adDomain.getBannerid());
					intent.putExtra("title", adDomain.getTitle());
					getActivity().startActivity(intent);

				}
			});

			// The view itself is the page key, which isViewFromObject matches by identity.
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	private class ScrollTask implements Runnable {

		public void run() {
			// Locks on the pager object while it reads and advances currentItem.
			synchronized (adViewPager) {
				// 轮播图尚未加载
				if (imageViews.isEmpty()) {
					return;
				}
				// Wraps around: with 5 banners, currentItem 4 becomes (4+1)%5 = 0, the first page.
				currentItem = (currentItem + 1) % imageViews.size();
				// ScrollTask runs on the executor thread, so the page change is done in
				// handleMessage on the handler's looper thread.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片

			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Clears both the refresh and the load-more indicators, whichever one started.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, starts over from page 0 with an empty adapter; the new items
		// arrive later in onReceiverNotify.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 0;
				mAdapterNews.clear();
				getNewData();
				mAdapterNews.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances before the request, so the first load-more asks for page 1.
				pageNumber++;

				getNewData();
				mAdapterNews.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// Success results are routed by action. Any other status falls through to the base class
		// handling plus the per-action fallbacks.
		switch (statusCode) {
		case ObserverManager.SUCCESS: {
			if (action == Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST) {

				// 获取成功，隐藏默认的图片
				defaultAd.setVisibility(View.GONE);
				// The response list replaces bannerData. Image views and dots are built next, and
				// the adapter is notified last, so getCount and imageViews agree.
				bannerData = (List<BannerEntity>) obj;
				addDynamicView();
				mAdAdapter.notifyDataSetChanged();
			}
			// 获取更多的新闻数据
			else if (action == Actions.HttpAction.HTTP_RECOMMEND_NEWS) {
				List<BannerEntity> lists = (List<BannerEntity>) obj;
				// A null or empty page leaves the list and the pull-to-load setting unchanged.
				if (lists == null || lists.isEmpty()) {
				} else {
					if (lists.size() < pageSize) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					mAdapterNews.addAll(lists);
					mAdapterNews.notifyDataSetChanged();
				}
			}

			// Uses the panoramas at indexes 0, 1 and 3 of the first route, so that route must hold
			// at least four.
			if (action == Actions.HttpAction.HTTP_OUTSIDE_SCENIC) {
				hideLoading();
				List<ScenicRoute> outsideRoutes = (List<ScenicRoute>) obj;
				s360Spot01 = outsideRoutes.get(0).panorama.get(0);
				s360Spot02 = outsideRoutes.get(0).panorama.get(1);
				s360Spot03 = outsideRoutes.get(0).panorama.get(3);

				one_Title.setText(s360Spot01.panoramaName);
				two_Title.setText(s360Spot02.panoramaName);
				three_Title.setText(s360Spot03.panoramaName);

				// Each picture URL is a fixed base path with the panorama's list-image name
				// appended.
				ImageUtil.getInstance().displayImage(
						"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/" + s360Spot01.panoramaListImg,
						one_Pic);
				ImageUtil.getInstance().displayImage(
						"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/" + s360Spot02.panoramaListImg,
						two_Pic);
				ImageUtil.getInstance().displayImage(
						"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/" + s360Spot03.panoramaListImg,
						three_Pic);

			}

			// Maps the first three ids in the summary to outdoor panoramas held by ScenicManager,
			// which ScenicAsync filled before sending this request; the list needs at least three
			// entries.
			if (action == Actions.HttpAction.HTTP_RECOMMEND_SUMMARY) {
				SummaryIdsEntity entity = (SummaryIdsEntity) obj;
				// With no summary, a toast is shown and the three spots keep their earlier values.
				if (entity == null) {
					Toast.makeText(getActivity(), "暂无发现下一站数据",
							Toast.LENGTH_LONG).show();
				} else {
					s360Spot01 = ScenicManager.getInstance()
							.getOutSidePanoramById(entity.list.get(0).scenic_id);
					s360Spot02 = ScenicManager.getInstance()
							.getOutSidePanoramById(entity.list.get(1).scenic_id);
					s360Spot03 = ScenicManager.getInstance()
							.getOutSidePanoramById(entity.list.get(2).scenic_id);

					one_Title.setText(s360Spot01.panoramaName);
					two_Title.setText(s360Spot02.panoramaName);
					three_Title.setText(s360Spot03.panoramaName);

					ImageUtil.getInstance().displayImage(
							"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/"
									+ s360Spot01.panoramaListImg, one_Pic);
					ImageUtil.getInstance().displayImage(
							"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/"
									+ s360Spot02.panoramaListImg, two_Pic);
					ImageUtil.getInstance().displayImage(
							"http://203.0.113.10/resource/20160525/\u666f\u70b9\u56fe\u7247/"
									+ s360Spot03.panoramaListImg, three_Pic);

				}
			}
			break;
		}
		default: {
			// The base class handles the generic failure first, then the screen-specific fallbacks
			// below run.
			super.onReceiverNotify(action, obj, statusCode);

			// 联网失败，应该显示默认的图片
			if (action == Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST) {
				defaultAd.setVisibility(View.VISIBLE);
			}
			// 联网失败，新闻直接不显示
			if (action == Actions.HttpAction.HTTP_RECOMMEND_NEWS) {
				// Turning off pull-to-load stops further page requests after a failed fetch.
				mListView.setPullLoadEnable(false);
			}

			// 联网失败，隐藏加载视图
			else if (action == Actions.HttpAction.HTTP_OUTSIDE_SCENIC) {
				// This else-if is chained to the news check, and it runs only on an outdoor-scenic
				// failure.
				hideLoading();
			}
			break;

		}
		}

	}

	/**
	 * 异步加载文件
	 * 
	 */
	class ScenicAsync extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Lines are appended without separators, which leaves the JSON content intact.
			StringBuilder lineSB = new StringBuilder(); // 存储外部路线数据
			StringBuilder lineInerSB = new StringBuilder();

			// 读取外部景点导览路线
			try {
				// A failure to open or read this asset is only printed, so the builder may stay
				// empty or partial and execution carries on.
				InputStream is = getResources().getAssets().open("lineList.json");
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader bfr = new BufferedReader(isr);
				String in = null;
				while ((in = bfr.readLine()) != null) {
					lineSB.append(in);
				}
				bfr.close();
				isr.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// 读取室内景点导览路线
			try {
				InputStream is = getResources().getAssets().open(
						"lineInerList.json");
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader bfr = new BufferedReader(isr);
				String in = null;
				while ((in = bfr.readLine()) != null) {
					lineInerSB.append(in);
				}
				bfr.close();
				isr.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Fixed order: outdoor routes first, indoor routes second, as onPostExecute expects.
			return new String[] { lineSB.toString(), lineInerSB.toString() };
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			String lineContent = result[0];
			String lineInerContent = result[1];

			Gson gson = new Gson();
			List<ScenicRoute> lineData = gson.fromJson(lineContent,
					new TypeToken<List<ScenicRoute>>() {
					}.getType());
			List<ScenicRoute> lineInerData = gson.fromJson(lineInerContent,
					new TypeToken<List<ScenicRoute>>() {
					}.getType());

			// Both route lists are stored before the summary request below, so its response can
			// resolve spot ids.
			ScenicManager.getInstance().setOutSideScenicRoutes(lineData);
			ScenicManager.getInstance().setIndoorScenicRoutes(lineInerData);

			// 加载推荐列表
			ScenicLogic.getInstance(baseActivity).doRequest(
					Actions.HttpAction.HTTP_RECOMMEND_SUMMARY, null, 1042);
			// Hides the loading view once the routes are parsed, without waiting for the summary
			// reply.
			hideLoading();
		}
	}

}
