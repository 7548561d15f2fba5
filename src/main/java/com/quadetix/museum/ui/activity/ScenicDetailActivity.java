/*
 * Shows one scenic spot's details: a header with its main image, a grid of sub-spot pictures, the
 * introduction, a star rating, a panorama button and a write-comment link, above a paged,
 * pull-to-refresh list of comments. initView reads the Panorama that Start put in the intent,
 * builds the header and registers for three HTTP actions. initData then requests the first comment
 * page and fills the picture grid. Comment pages, comment posting and login results all come back
 * through onReceiverNotify, which updates the rating, appends comments and stores the logged-in
 * user. pageNumber is shared by refresh, load-more and the reload after posting, and the observers
 * are removed in onDestroy.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensaria.photo.activity.CommendWirteActivity;
import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.entity.CommendEntity;
import com.quadetix.museum.entity.LoginEntity;
import com.quadetix.museum.entity.LoginResponse;
import com.quadetix.museum.entity.PingLunRequestEntity;
import com.quadetix.museum.entity.StorePingLunEntity;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicImg;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.LoginLogic;
import com.quadetix.museum.logic.PerimeterLogic;
import com.quadetix.museum.manager.LoginManager;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.adapter.PingJiaListAdapter;
import com.quadetix.museum.ui.dialog.LoginDialog;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.MyGridView;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScenicDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private static final boolean test = false;

	private static final String TAG = ScenicDetailActivity.class
			.getSimpleName();

	/**
	 * Intent extra key that Start writes the Panorama under and initView reads it back from.
	 */
	private static final String SCENICID = "scenic_id";

	private TextView mLookAllCommond;

	private List<CommendEntity> commends = new ArrayList<CommendEntity>();

	private PingJiaListAdapter mPingLunAdapter;

	private TextView mCommendText;

	private Button mLookButton;

	private ImageView mImage1;

	private TextView mScenicContent;

	private XListView mListView;

	private Handler mHandler;

	private TextView wirteCommendText;

	private RatingBar scenicRating;

	private TextView scenicScore;

	private MyGridView subScenicPicGridView;

	private LoginDialog loginDialog;

	private SubScenicAdaper subScenicAdaper;

	/**
	 * Full picture addresses, kept in the same order as the names in subScenicAdaper, so a grid
	 * position is also an index into this list.
	 */
	private List<String> picData = new ArrayList<String>();

	private TextView contentText;

	private ImageView backImage;

	/**
	 * Set from the intent at the start of initView. Every later method reads the spot's id, names,
	 * images and texts from it.
	 */
	private Panorama scenicInfo;

	/**
	 * Zero-based page index sent with each comment request. It is reset to 0 by refresh and after
	 * a successful post, and increased by one on load-more.
	 */
	private int pageNumber = 0;

	/**
	 * Rows asked for per page. A reply with fewer rows than this turns load-more off.
	 */
	private int pageSize = 5;

	/**
	 * The Panorama travels as a Serializable extra, matching getSerializableExtra in initView.
	 */
	public static void Start(Context mContext, Panorama scenicInfo) {
		Intent intent = new Intent();
		intent.setClass(mContext, ScenicDetailActivity.class);
		intent.putExtra(SCENICID, scenicInfo);
		mContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in initView, so the shared ObserverManager stops notifying this
		// activity once it is gone.
		deleteListener();
	}

	/**
	 * Each registered action is handled in onReceiverNotify: comment pages, the reply to posting a
	 * comment, and the login reply.
	 */
	private void addListener() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_COMMOND_INFO, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_PUBLIC_COMMENT, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);
	}

	private void deleteListener() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_COMMOND_INFO, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_PUBLIC_COMMENT, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_scenic_detail);
	}

	@Override
	protected void initData() {
		// Uses scenicInfo and subScenicAdaper, so it depends on initView having run first.
		loadData();
		// Once a third-party login reports the user's id, name and avatar, they are sent to the
		// server through login().
		LoginManager.getInstance(this).setListener(
				new LoginManager.LoginValidListener() {

					@Override
					public void onLogin(String openId, String userName,
							String avatar) {
						login(openId, userName, avatar);
					}
				});
		// Walks every picture of every ScenicImg in order. For example, two ScenicImg with 2 and 1
		// pictures give grid positions 0 to 2 and picData indexes 0 to 2 for the same pictures.
		for (ScenicImg scenicImg : scenicInfo.scenicImgs) {
			for (String picUrl : scenicImg.pictures) {
				subScenicAdaper.add(picUrl);
				picData.add("http://203.0.113.10/resource/20160525/景点图片/"
						+ picUrl);
			}
		}

	}

	private void loadData() {
		PingLunRequestEntity plEntity = new PingLunRequestEntity();
		plEntity.pageNumber = this.pageNumber;
		plEntity.pageSize = this.pageSize;
		// panoramaId must be a decimal integer string, or parseInt throws NumberFormatException.
		plEntity.storeId = Integer.parseInt(scenicInfo.panoramaId);
		// The reply comes back later as HTTP_COMMOND_INFO in onReceiverNotify.
		PerimeterLogic.getInstance(this).doRequest(
				Actions.HttpAction.HTTP_COMMOND_INFO, plEntity, 1035);
		// The dialog is shown only if it exists and is not already up, so back-to-back loads do
		// not show it twice.
		if (mProgressDialog != null && (!mProgressDialog.isShowing())) {
			mProgressDialog.show();
			mProgressDialog.setMessage("正在加载...");
		}

	}

	@Override
	protected void initView() {
		// Must come first, because the title, images, texts and later requests all read
		// scenicInfo.
		scenicInfo = (Panorama) getIntent().getSerializableExtra(SCENICID);
		mActionBar = (ActionBar) findViewById(R.id.scenic_detail_title);
		mActionBar.getTitleView().setTextColor(Color.WHITE);
		mActionBar.setTitle(scenicInfo.panoramaName);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View scenicDetailHeader = LayoutInflater.from(this).inflate(
				R.layout.view_scenic_detail_header, null);
		mImage1 = (ImageView) scenicDetailHeader
				.findViewById(R.id.view_scenic_detail_image1);
		ImageUtil.getInstance().displayImage(
				"http://203.0.113.10/resource/20160525/景点图片/"
						+ scenicInfo.panoramaListImg, mImage1);

		subScenicPicGridView = (MyGridView) scenicDetailHeader
				.findViewById(R.id.sub_scenic_gridView);
		subScenicAdaper = new SubScenicAdaper(this);
		subScenicPicGridView.setAdapter(subScenicAdaper);

		subScenicPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PictureViewActivity.Start(ScenicDetailActivity.this,
						(ArrayList<String>) picData, position);
			}
		});

		mLookButton = (Button) scenicDetailHeader
				.findViewById(R.id.view_scenic_detail_button);
		mCommendText = (TextView) scenicDetailHeader
				.findViewById(R.id.scenic_detail_commend_label);
		scenicRating = (RatingBar) scenicDetailHeader
				.findViewById(R.id.scenic_ratingbar_score);
		// Shows five stars until the first comment page replaces them with the real score.
		scenicRating.setStar(5.0f);
		scenicScore = (TextView) scenicDetailHeader
				.findViewById(R.id.scenic_score);

		contentText = (TextView) scenicDetailHeader
				.findViewById(R.id.view_scenic_detail_content);
		contentText.setText(scenicInfo.introduce);

		wirteCommendText = (TextView) scenicDetailHeader
				.findViewById(R.id.scenic_detail_commend_wirte);

		mListView = (XListView) this.findViewById(android.R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mPingLunAdapter = new PingJiaListAdapter(this);
		mListView.setAdapter(mPingLunAdapter);
		// The header scrolls as a row of the list, above the comment rows.
		mListView.addHeaderView(scenicDetailHeader);
		mListView.setXListViewListener(this);
		mListView.setFocusable(false);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		wirteCommendText.setOnClickListener(this);
		mLookButton.setOnClickListener(this);
		// Registers only after the views exist, since the handlers write to scenicRating,
		// scenicScore and the adapter.
		addListener();
	}

	private void login(String openId, String name, String headerPic) {
		LoginEntity lEntity = new LoginEntity();
		lEntity.setUserid(openId);
		lEntity.setUsername(name);
		lEntity.setAvatarUrl(headerPic);
		// The server's answer arrives as HTTP_LOGIN_GET_STARTLOGIN and is saved in
		// onReceiverNotify.
		LoginLogic.getInstance(this).doRequest(Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, lEntity, 1001);

	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// Only SUCCESS is handled here. Every other status is passed to BaseActivity.
		switch (statusCode) {
		case ObserverManager.SUCCESS:
			if (action == Actions.HttpAction.HTTP_PUBLIC_COMMENT) {
				Toast.makeText(this, obj.toString(), Toast.LENGTH_LONG).show();
				// After posting, the list restarts from the first page, so the old rows are
				// cleared before the reload appends the fresh ones.
				pageNumber = 0;
				mPingLunAdapter.clear();
				loadData();
			}
			if (action == Actions.HttpAction.HTTP_COMMOND_INFO) {
				AppLog.printI(TAG, "action = " + action + "and statusCode = "
						+ statusCode);
				StorePingLunEntity entity = (StorePingLunEntity) obj;
				// The score is divided by 20 to give stars. For example, 90 gives 4.5 stars and
				// the text 4.5 followed by the suffix, and 100 gives 5.0.
				scenicRating.setStar(entity.score / 20.0f);
				scenicScore.setText(new DecimalFormat("0.0")
						.format(entity.score / 20.0f) + "分");
				// Rows are appended, so load-more pages pile up after the earlier ones. Refresh
				// clears the adapter first.
				mPingLunAdapter.addAll(entity.list);
				mPingLunAdapter.notifyDataSetChanged();

				// For example, with pageSize 5, a reply of 3 rows turns load-more off, and a reply
				// of exactly 5 keeps it on.
				if (entity.list.size() < pageSize) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

			}
			if (action == Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN) {
				// This flag is what the write-comment click reads to decide between the login
				// dialog and the comment editor.
				AppShare.getInstence().putBooleanValue("login", true);
				LoginResponse entity=(LoginResponse) obj;
				String username = entity.name;
				String userID = entity.user_id;
				String avatarUrl = entity.avatar_pic_url;
				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPREF_USER_ID, userID);
				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPREF_NAME, username);
				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPERF_USER_AVARTAR, avatarUrl);
			}
			break;
		default:
			super.onReceiverNotify(action, obj, statusCode);
			break;
		}
	}

	// 停止刷新
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// 刷新数据
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After a 2-second delay the list goes back to page 0 and is cleared, so the reply
				// replaces the rows instead of adding to them.
				pageNumber = 0;
				mPingLunAdapter.clear();
				loadData();
				// Stops the pull indicators as soon as the request is sent. The rows are filled
				// later by onReceiverNotify.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			// 上拉加载

			@Override
			public void run() {

				// Moves to the next page. Its rows are appended after the current ones when the
				// reply arrives.
				pageNumber++;
				loadData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	protected void unRegisterObserver() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_scenic_detail_button:
			// Opens the panorama web page found under the spot's panoramaWebUrl folder, titled
			// with the spot's name.
			QuanjingActivity.Start(
					ScenicDetailActivity.this,
					"http://203.0.113.10/resource/20160525/quanjing/"
							+ scenicInfo.panoramaWebUrl + "/index.html",
					scenicInfo.panoramaName);
			break;
		case R.id.scenic_detail_commend_wirte:
			// Set to true by a successful login reply in onReceiverNotify. It defaults to false
			// when never stored.
			boolean islogin = AppShare.getInstence().getBoolean("login", false);
			if (!islogin) {
				loginDialog = new LoginDialog(ScenicDetailActivity.this);
				loginDialog.show();
				// The drawable ids double as choice ids: the click handler compares each button's
				// Integer tag against these same ids.
				final int[] imageress = new int[] { R.drawable.login_qq_button,
						R.drawable.login_wx_button };
				loginDialog.setTitleStr("第三方账号登录");
				loginDialog.setChooseDialog(imageress, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						switch (tag) {
						case R.drawable.login_qq_button:
							LoginManager.getInstance(ScenicDetailActivity.this)
									.qqLogin();
							loginDialog.dismiss();
							break;
						case R.drawable.login_wx_button:
							LoginManager.getInstance(ScenicDetailActivity.this)
									.wxLogin();
							loginDialog.dismiss();
							break;
						}
					}
				});
			} else {
				// When already logged in, opens the comment editor for this spot's id, with the
				// type "scenic".
				CommendWirteActivity.Start(this, scenicInfo.panoramaId,
						"scenic", scenicInfo.panoramaName);

			}
			break;
		}
	}

	/**
	 * Holds bare picture names. It passes resource 0 to the super constructor because getView
	 * inflates its own item layout.
	 */
	class SubScenicAdaper extends ArrayAdapter<String> {

		public SubScenicAdaper(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on each call and loads the picture by putting the server
			// folder in front of the name stored at this position.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_sub_scenic_view, null);
			ImageView picView = (ImageView) view.findViewById(R.id.pic_view);
			ImageUtil.getInstance().displayImage(
					"http://203.0.113.10/resource/20160525/景点图片/"
							+ getItem(position), picView);
			return view;
		}

	}
}
