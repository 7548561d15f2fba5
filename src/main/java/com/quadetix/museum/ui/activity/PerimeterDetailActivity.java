/*
 * Shows the details of one store passed in the launching intent (name, distance, star rating,
 * address, phone, first picture) above a paged list of user reviews fetched over HTTP. Requests go
 * out through PerimeterLogic and LoginLogic, and results come back asynchronously in
 * onReceiverNotify, keyed by the action codes subscribed in addListener. pageNumber and the
 * adapter contents are shared state: a refresh and a posted review reset both to the first page,
 * while load-more appends the next page. Tapping the address opens a map, and the phone row opens
 * a bottom popup for dialling. Writing a review needs a stored user id; without one, a third-party
 * login dialog is shown first.
 */
package com.quadetix.museum.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.quadetix.museum.entity.StoreEntity;
import com.quadetix.museum.entity.StorePingLunEntity;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.LoginLogic;
import com.quadetix.museum.logic.PerimeterLogic;
import com.quadetix.museum.manager.LoginManager;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.adapter.PingJiaListAdapter;
import com.quadetix.museum.ui.dialog.LoginDialog;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.HelpItemView;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边详情页
 */

public class PerimeterDetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private static final String TAG = PerimeterDetailActivity.class.getSimpleName();
    private final List<CommendEntity> commends = new ArrayList<CommendEntity>();
    StoreEntity entity;
    private XListView mListView;
    private LinearLayout mEmptyView;
    private View picViewContainer;
    private ImageView mImage;
    private RatingBar mScoreImage;
    private TextView mNameText;
    private TextView mRangeText;
    private TextView mCommendText;
    private HelpItemView mAddressItemView;
    private HelpItemView mMobileItemView;

    private PingJiaListAdapter mPingLunAdapter;
    private Handler mHandler;
    /**
     * Read from the "displayDistance" extra in initData (false if the extra is absent, as
     * Bundle.getBoolean defaults); when true, the range text shows "--" instead of a distance.
     */
    private boolean distanceUnknown = true;

    private Button cancleButton;
    private Button mobileText;
    private View popView;

    private Animation entryAnimation;
    private Animation exitAnimation;
    private PopupWindow pop = null;

    /**
     * Zero-based index of the review page last requested; onLoadMore increments it, while
     * onRefresh and a successful review post reset it to 0.
     */
    private int pageNumber = 0;
    /**
     * Reviews per request, and also the threshold in onReceiverNotify: a reply with fewer items
     * than this turns load-more off.
     */
    private final int pageSize = 5;

    private LoginDialog loginDialog;
    private TextView wirteCommendText;//写评论

    private List<String> picData;//门店图片地址
    private TextView picCountView;//门店图片数


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the three actions added in addListener, so the observer manager stops
        // notifying this activity after it is destroyed.
        deleteListener();
    }

    /**
     * Subscribes this activity to review fetch, review post and login responses; each one arrives
     * in onReceiverNotify with the matching action code. Called from initView.
     */
    private void addListener() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_PERIMETER_SENDCOMMEND, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);
    }

    private void deleteListener() {
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_PERIMETER_SENDCOMMEND, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_perimeter_detail);
    }

    @Override
    protected void unRegisterObserver() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold a StoreEntity under "perimeterObj"; a missing bundle or entry fails
        // here, and every later step reads entity.
        entity = (StoreEntity) bundle.getSerializable("perimeterObj");
        distanceUnknown = bundle.getBoolean("displayDistance");

        // Uses views bound in initView, plus mobileText created in initPopWindow, so both must
        // have run before this method.
        mAddressItemView.setLabel(entity.address);
        mMobileItemView.setLabel(entity.mobile);
        // When a third-party login completes, forwards the account data to the server through
        // login(); the reply is handled under HTTP_LOGIN_GET_STARTLOGIN.
        LoginManager.getInstance(this).setListener(new LoginManager.LoginValidListener() {
            @Override
            public void onLogin(String openId, String userName, String avatar) {
                login(openId, userName, avatar);
            }
        });
        // Requests the first review page, because pageNumber is still 0 at this point.
        loadData();
        mActionBar.setTitle("");
        //加载数据
        mNameText.setText(entity.name);
        if (distanceUnknown) {
            mRangeText.setText("--");
        } else {
            // The float division keeps the fraction, so a distance of 1500 shows "1.5km".
            mRangeText.setText((float) entity.distance / 1000 + "km");
        }
        mobileText.setText(entity.mobile);
        // The score is divided by 20, so 90 becomes 4.5 stars and 100 becomes 5.
        mScoreImage.setStar((float) entity.score / 20);
        picData = entity.pic_idList;
        // With no pictures, a default drawable is shown and the count badge is hidden. Otherwise
        // the first URL is loaded and the badge shows the total, for example "3张" for three
        // pictures.
        if (picData == null || picData.isEmpty()) {
            mImage.setImageResource(R.drawable.shouye_fangxing_default);
            picCountView.setVisibility(View.GONE);
        } else {
            ImageUtil.getInstance().displayImage(picData.get(0), mImage);
            picCountView.setVisibility(View.VISIBLE);
            picCountView.setText(picData.size() + "张");

        }
    }

    /**
     * Sends an asynchronous review request for the current pageNumber and pageSize of this store;
     * the reply is appended to the adapter in onReceiverNotify. The base class progress dialog is
     * shown only if it exists and is not already showing.
     */
    private void loadData() {
        PingLunRequestEntity plEntity = new PingLunRequestEntity();
        plEntity.pageNumber = pageNumber;
        plEntity.pageSize = pageSize;
        plEntity.storeId = entity.id;
        PerimeterLogic.getInstance(this).doRequest(Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND, plEntity, 1011);
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            mProgressDialog.setMessage("正在加载...");
        }
    }

    @Override
    protected void initView() {
        mActionBar = (ActionBar) findViewById(R.id.about_actionBar);
        mActionBar.setBackAction(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PerimeterDetailActivity.this.finish();
            }
        });
        // The store header is inflated without a parent and added as a list header, so it scrolls
        // together with the reviews.
        View perimeterHeaderView = LayoutInflater.from(this).inflate(R.layout.header_perimeter_detail, null);

        picViewContainer = perimeterHeaderView.findViewById(R.id.perimeter_pic_container);
        mImage = (ImageView) perimeterHeaderView.findViewById(R.id.perimeter_pic);

        picCountView = (TextView) perimeterHeaderView.findViewById(R.id.perimeter_pic_count);
        mScoreImage = (RatingBar) perimeterHeaderView.findViewById(R.id.perimeter_ratingbar_score);
        mNameText = (TextView) perimeterHeaderView.findViewById(R.id.perimeter_name);
        mRangeText = (TextView) perimeterHeaderView.findViewById(R.id.perimeter_range);
        mCommendText = (TextView) perimeterHeaderView.findViewById(R.id.perimeter_detail_commend_label);
        wirteCommendText = (TextView) perimeterHeaderView.findViewById(R.id.perimeter_detail_commend_wirte);
        mAddressItemView = (HelpItemView) perimeterHeaderView.findViewById(R.id.perimeter_detail_address);
        mMobileItemView = (HelpItemView) perimeterHeaderView.findViewById(R.id.perimeter_detail_mobile);
        mEmptyView = (LinearLayout) findViewById(R.id.emptyView);
        mListView = (XListView) findViewById(android.R.id.list);
        // Load-more starts enabled; onReceiverNotify turns it off after a short page or a failed
        // fetch.
        mListView.setPullLoadEnable(true);

        mPingLunAdapter = new PingJiaListAdapter(this);
        mListView.setAdapter(mPingLunAdapter);
        mListView.addHeaderView(perimeterHeaderView);
        mListView.setXListViewListener(this);
        // Bound to the looper of the thread running initView; onRefresh and onLoadMore use it to
        // delay their work by two seconds.
        mHandler = new Handler();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        wirteCommendText.setOnClickListener(this);
        mAddressItemView.setOnClickListener(this);
        mMobileItemView.setOnClickListener(this);
        picViewContainer.setOnClickListener(this);
        // Builds the dial popup once; the same window is reused each time the phone row is tapped.
        initPopWindow();
        addListener();
    }

    /**
     * Builds the bottom popup with a dial button and a cancel button. Every close goes through
     * exitAnimation, whose end callback dismisses the window, so the slide-out plays before the
     * window disappears.
     */
    @SuppressWarnings("deprecation")
    void initPopWindow() {
        entryAnimation = AnimationUtils.loadAnimation(this, R.anim.share_enter);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.share_exit);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pop.dismiss();
            }
        });

        popView = getLayoutInflater().inflate(R.layout.perimeter_detail_pop, null);
        pop = new PopupWindow(this);
        pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(popView);
        mobileText = (Button) popView.findViewById(R.id.item_popupwindows_mobile);
        cancleButton = (Button) popView.findViewById(R.id.item_popupwindows_cancel);

        // Any touch on the popup content starts the exit animation. Returning false lets the event
        // continue, so button clicks still fire.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popView.startAnimation(exitAnimation);
                return false;
            }
        });

        mobileText.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
    }

    /**
     * Dispatches asynchronous results by status and then by action. On success it shows reviews,
     * reloads after a post, or stores the login result. On any other status the base class handles
     * it and, for a review fetch, load-more is disabled.
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        switch (statusCode) {
            case ObserverManager.SUCCESS:
                /** 获取评论信息 */
                if (action == Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND) {
                    AppLog.printI(TAG, "action = " + action + "and statusCode = " + statusCode);
                    // This local entity shadows the store field for the rest of the block.
                    StorePingLunEntity entity = (StorePingLunEntity) obj;
                    mCommendText.setText("网友点评(" + entity.number + ")");
                    // Appends rather than replaces; clearing is done beforehand by onRefresh or by
                    // a successful post.
                    mPingLunAdapter.addAll(entity.list);
                    mPingLunAdapter.notifyDataSetChanged();
                    // A page shorter than pageSize is taken as the last one and stops further
                    // loading. A full page keeps load-more on.
                    if (entity.list.size() < pageSize) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                }
                /** 发布评论*/
                if (action == Actions.HttpAction.HTTP_PERIMETER_SENDCOMMEND) {
                    // Shows the message carried by the result object, then reloads reviews from
                    // page 0 so the new review appears.
                    Toast.makeText(this, obj.toString(), Toast.LENGTH_LONG).show();
                    pageNumber = 0;
                    mPingLunAdapter.clear();
                    loadData();
                }
                /** 获取用户识别码 */
                if (action == Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN) {
                    // Stores the login flag and user data in AppShare. The next tap on write
                    // review then finds a non-empty user id and opens the editor instead of the
                    // login dialog.
                    AppShare.getInstence().putBooleanValue("login", true);
                    LoginResponse entity = (LoginResponse) obj;
                    String username = entity.name;
                    String userID = entity.user_id;
                    String avatarUrl = entity.avatar_pic_url;
                    AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_USER_ID, userID);
                    AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_NAME, username);
                    AppShare.getInstence().putStringValue(Constants.ShareKey.SPERF_USER_AVARTAR, avatarUrl);


                }
                break;
            default:
                super.onReceiverNotify(action, obj, statusCode);
                if (action == Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND) {
                    mListView.setPullLoadEnable(false);
                }
                break;
        }
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators of the list.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After a two-second delay, clears the reviews and requests page 0. onLoad runs right
        // after the request is sent, not when the reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPingLunAdapter.clear();
                pageNumber = 0;
                loadData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After two seconds, advances to the next page and requests it; the reply is appended. For
        // example, after pages 0 and 1 are loaded, this asks for page 2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = pageNumber + 1;
                loadData();
                onLoad();
            }
        }, 2000);
    }

    /** 登录 */
    private void login(String openId, String name, String headerPic) {
        // Packs the third-party openId, name and avatar into a LoginEntity and posts it; the
        // server reply returns as HTTP_LOGIN_GET_STARTLOGIN in onReceiverNotify.
        LoginEntity lEntity = new LoginEntity();
        lEntity.setUserid(openId);
        lEntity.setUsername(name);
        lEntity.setAvatarUrl(headerPic);
        LoginLogic.getInstance(this).doRequest(Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, lEntity, 1001);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.perimeter_detail_address:
                // Opens the map at the store's coordinates and passes its address.
                BasicMapActivity.Start(this, entity.lat, entity.lon, entity.address);

                break;
            case R.id.perimeter_detail_mobile:
                // Shows the dial popup anchored at the bottom of the screen, then plays the entry
                // animation on its content.
                pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                popView.startAnimation(entryAnimation);
                break;
            case R.id.perimeter_detail_commend_wirte:
                // An empty stored user id means no login yet, so the login dialog is shown;
                // otherwise the review editor opens for this store.
                String userId = AppShare.getInstence().getString(Constants.ShareKey.SPREF_USER_ID, "");
                if (TextUtils.isEmpty(userId)) {
                    loginDialog = new LoginDialog(this);
                    loginDialog.show();
                    int[] imageress = {R.drawable.login_qq_button, R.drawable.login_wx_button};
                    loginDialog.setTitleStr("第三方账号登录");
                    loginDialog.setChooseDialog(imageress, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each choice image carries its drawable id as a tag, which selects
                            // wxLogin or qqLogin. The dialog then closes, and the result comes
                            // back through the LoginManager listener set in initData.
                            switch ((Integer) view.getTag()) {
                                case R.drawable.login_wx_button:
                                    LoginManager.getInstance(PerimeterDetailActivity.this).wxLogin();
                                    loginDialog.dismiss();
                                    break;
                                case R.drawable.login_qq_button:
                                    LoginManager.getInstance(PerimeterDetailActivity.this).qqLogin();
                                    loginDialog.dismiss();
                                    break;

                            }
                        }
                    });
                } else {
                    // Passes the store id as a string, the "perimeter" type and the store name.
                    CommendWirteActivity.Start(this, entity.id + "", "perimeter", entity.name);

                }
                break;
            case R.id.item_popupwindows_mobile://拨打电话
                // Dials the number on the phone row directly with ACTION_CALL, which needs the
                // CALL_PHONE permission, then slides the popup out.
                Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mMobileItemView.getLabel()));
                startActivity(intentcall);
                popView.startAnimation(exitAnimation);
                break;
            case R.id.item_popupwindows_cancel:
                popView.startAnimation(exitAnimation);
                break;
            case R.id.perimeter_pic_container:
                if (picData != null && !picData.isEmpty()) {
                    // Opens the gallery at the first picture, passing the list as the ArrayList
                    // the intent extra requires.
                    PictureViewActivity.Start(this, (ArrayList<String>) picData, 0);
                }
                break;
            default:
                break;
        }
    }
}
