/*
 * Builds the personal-center screen, which shows the saved user name and avatar, the push switch
 * and the cache size, and routes taps to login, sharing, cache clearing, the guide, the about page
 * and logout. For login, the QQ/WeChat chooser calls LoginManager; its listener, set in
 * perInitData, passes the account data to login(), which sends a request through LoginLogic. The
 * result comes back through onReceiverNotify because addListener registers this fragment with
 * ObserverManager for that action. AppShare holds the state shared across runs: onReceiverNotify
 * and logout write the login keys, and initData reads them to rebuild the view.
 */
package com.quadetix.museum.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetix.museum.R;
import com.quadetix.museum.app.App;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.entity.LoginEntity;
import com.quadetix.museum.entity.LoginResponse;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.LoginLogic;
import com.quadetix.museum.manager.LoginManager;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.activity.AboutActivity;
import com.quadetix.museum.ui.activity.GuideActivity;
import com.quadetix.museum.ui.dialog.LoginDialog;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.DataClearManager;
import com.quadetix.museum.util.ImageUtil;
import com.umeng.message.PushAgent;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends BaseFragment implements OnClickListener {

	private final static String TAG = PersonalCenterFragment.class.getSimpleName();
	private View mView;
	private ImageView headerPic;
	private TextView clearConfirmText;
	private TextView mPerName;
	private TextView mCacheData;
	private Button cancleButton;
	private Button mExitButton;
	private LinearLayout mLoginLinear;
	private LinearLayout mShareLinear;
	private LinearLayout mClearDataLinear;
	private LinearLayout mAboutLinear;
	private LinearLayout mGuideLinear;
	private ImageView mPushSwitch;
	/**
	 * Created in initPopWindow and dismissed only when exitAnimation ends, so every close path
	 * plays the slide-out first.
	 */
	private PopupWindow pop = null;
	private View popView;
	private Animation entryAnimation;
	private Animation exitAnimation;
	/**
	 * Snapshot of the stored "login" flag taken in initData; later checks read AppShare directly
	 * because the flag changes after login or logout.
	 */
	private boolean login;
	/**
	 * Rebuilt on each login tap and kept in a field so the provider-choice listener can dismiss
	 * it.
	 */
	private LoginDialog loginDialog;
	private Dialog shareDialog;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_personal_center, container,
				false);
		headerPic = (ImageView) mView.findViewById(R.id.headpic_ji);
		mPerName = (TextView) mView.findViewById(R.id.personal_name);
		mCacheData = (TextView) mView
				.findViewById(R.id.personal_text_cleardata);
		mPushSwitch = (ImageView) mView
				.findViewById(R.id.personal_image_messagepush);
		mLoginLinear = (LinearLayout) mView
				.findViewById(R.id.personal_Linear_login);
		mShareLinear = (LinearLayout) mView
				.findViewById(R.id.personal_line_share);
		mClearDataLinear = (LinearLayout) mView
				.findViewById(R.id.personal_line_cleardata);
		mAboutLinear = (LinearLayout) mView
				.findViewById(R.id.personal_line_about);
		mGuideLinear = (LinearLayout) mView
				.findViewById(R.id.personal_line_guide);
		mCacheData = (TextView) mView
				.findViewById(R.id.personal_text_cleardata);
		mExitButton = (Button) mView.findViewById(R.id.btnExit);
		// Registers for the login result before any tap can start a login; onDestroy and
		// unRegisterListener remove it.
		addListener();
		mPushSwitch.setOnClickListener(this);
		mShareLinear.setOnClickListener(this);
		mClearDataLinear.setOnClickListener(this);
		mAboutLinear.setOnClickListener(this);
		mAboutLinear.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Shows the app version as a long toast; returning false leaves the long press
				// unconsumed.
				Toast.makeText(getActivity(), App.getApplication().getVersion(), Toast.LENGTH_LONG).show();
				return false;
			}
		});
		mGuideLinear.setOnClickListener(this);
		mLoginLinear.setOnClickListener(this);
		mExitButton.setOnClickListener(this);
		// Must run after the views are found, because initData sets the switch icon and name and
		// builds the clear-cache popup whose buttons use this fragment as listener.
		initData();
		initShareDialog();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Recomputed on every resume so the text reflects any clearing done since; if the size
			// lookup throws, the error is only printed and the old text stays.
			mCacheData.setText(DataClearManager.getTotalCacheSize(baseActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		deleteListener();
		super.onDestroy();
	}

	@Override
	protected void perInitData() {
		// The listener is set on the LoginManager instance from getInstance; each successful
		// third-party sign-in forwards its openId, name and avatar to login().
		LoginManager.getInstance(getActivity()).setListener(new LoginManager.LoginValidListener() {
			@Override
			public void onLogin(String openId, String userName, String avatar) {
				PersonalCenterFragment.this.login(openId, userName, avatar);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		initPopWindow();
		// Shows the stored switch ("pushswitch" true = push off, as the splash applies it).
		mPushSwitch.setImageResource(AppShare.getInstence().getBoolean("pushswitch", false) ? R.drawable.personal_switch_off : R.drawable.personal_switch_on);
		login = AppShare.getInstence().getBoolean("login", false);
		if (login) {
			// The name falls back to an empty string and the avatar to null when nothing was
			// stored.
			String username = AppShare.getInstence().getString(
					Constants.ShareKey.SPREF_NAME, "");
			String avartar = AppShare.getInstence().getString(
					Constants.ShareKey.SPERF_USER_AVARTAR, null);

			mPerName.setText(username);
			ImageUtil.getInstance().displayHeaderImage(avartar, headerPic);
			mExitButton.setVisibility(View.VISIBLE);
		} else {
			mExitButton.setVisibility(View.GONE);
		}
	}

	/** 初始化弹出框 */
	void initPopWindow() {
		entryAnimation = AnimationUtils.loadAnimation(baseActivity,
				R.anim.share_enter);
		exitAnimation = AnimationUtils.loadAnimation(baseActivity,
				R.anim.share_exit);
		exitAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The only place the popup is dismissed, so the window stays up until the
				// slide-out finishes.
				pop.dismiss();
			}
		});
		popView = baseActivity.getLayoutInflater().inflate(
				R.layout.cleardata_pop, null);
		pop = new PopupWindow(baseActivity);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background, together with focusable and outside-touchable, lets outside taps
		// and the back key close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		clearConfirmText = (TextView) popView
				.findViewById(R.id.p_item_popupwindows_confim);
		cancleButton = (Button) popView
				.findViewById(R.id.p_item_popupwindows_cancel);
		// Any touch on the popup content starts the exit; returning false lets the touch reach the
		// child views, so confirm and cancel still receive their clicks.
		popView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popView.startAnimation(exitAnimation);
				return false;
			}
		});
		clearConfirmText.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p_item_popupwindows_confim:
			// Clears first and then recomputes the size, so the label shows what is left after
			// clearing.
			DataClearManager.clearAllCache(baseActivity);
			popView.startAnimation(exitAnimation);
			AndroidUtil.showToast(baseActivity, "清除完毕");
			try {
				mCacheData.setText(DataClearManager.getTotalCacheSize(baseActivity));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.p_item_popupwindows_cancel:
			popView.startAnimation(exitAnimation);
			break;
		case R.id.personal_Linear_login:
			// Reads the stored flag rather than the login field, because the field is not updated
			// after login or logout.
			if(!AppShare.getInstence().getBoolean("login", false))
			{
				loginDialog = new LoginDialog(baseActivity);
				loginDialog.show();
				int[] imageress = {
					R.drawable.login_qq_button,
					R.drawable.login_wx_button
				};
				loginDialog.setTitleStr("第三方账号登录");
				loginDialog.setChooseDialog(imageress, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag of the tapped view is matched against the same drawable ids
						// passed in imageress, so each id both chooses the icon and identifies the
						// provider.
						int tag = (Integer) view.getTag();
						switch (tag) {
							case R.drawable.login_qq_button:
								LoginManager.getInstance(getActivity()).qqLogin();
								loginDialog.dismiss();
								break;
							case R.drawable.login_wx_button:
								LoginManager.getInstance(getActivity()).wxLogin();
								loginDialog.dismiss();
								break;
							default:
								break;
						}
					}
				});
			}
			break;
		case R.id.personal_image_messagepush:
			switchPush();
			break;
		case R.id.personal_line_share:
			shareDialog.show();
			break;
		case R.id.personal_line_cleardata:
			// Anchored at the bottom of the window; the entry animation then slides the content
			// in.
			pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
			popView.startAnimation(entryAnimation);
			break;
		case R.id.personal_line_guide:
			 GuideActivity.Start(baseActivity, true);
			break;
		case R.id.personal_line_about:
			startActivity(new Intent(baseActivity, AboutActivity.class));
			break;
		case R.id.btnExit:
			// The stored keys are reset only inside the callback, after LoginManager reports the
			// logout; these are the keys initData reads on the next build.
			LoginManager.getInstance(getActivity()).logout(new LoginManager.LogoutListener() {
				@Override
				public void onLogout() {
					AppShare.getInstence().putBooleanValue("login", false);
					AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_USER_ID,null);
					AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_NAME,null);
					AppShare.getInstence().putStringValue(Constants.ShareKey.SPERF_USER_AVARTAR,null);
					Toast.makeText(getActivity(), "已经退出登录", Toast.LENGTH_LONG).show();
					mExitButton.setVisibility(View.GONE);
					// Restores the default avatar and clears the name, since initData will not run
					// again for this view.
					headerPic.setImageResource(R.drawable.personal_title_touxiangd);
					mPerName.setText("");
				}
			});
		break;
	default:
		break;
	}
	}

	private void switchPush() {
		// This is a toggle, not a setter. "pushswitch" true means push off (LaunchActivity applies
		// it so at the next launch); nothing stored means on. It flips the stored value and sets
		// the icon and PushAgent to match.
		boolean pushswitch = !AppShare.getInstence().getBoolean("pushswitch",
				false);
		PushAgent pushAgent = PushAgent.getInstance(getActivity());
		// Example: nothing stored reads as false (on), so pushswitch becomes true, the icon turns
		// to off, true is saved and the agent is disabled; a second tap reverses each step.
		if (pushswitch) {
			mPushSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.personal_switch_off));
			AppShare.getInstence().putBooleanValue("pushswitch", true);
			pushAgent.disable();
		} else {
			mPushSwitch.setImageDrawable(getResources().getDrawable(
					R.drawable.personal_switch_on));
			AppShare.getInstence().putBooleanValue("pushswitch", false);
			pushAgent.enable();
		}

	}

    /**
     * Built once per view and reused by every share tap; each option calls LoginManager and then
     * closes the dialog.
     */
    private void initShareDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        shareDialog = new Dialog(getActivity(), R.style.common_dialog);
        shareDialog.setContentView(view);
        View share2WX = view.findViewById(R.id.view_share_wx);
        share2WX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance(getActivity()).shareWX();
                shareDialog.dismiss();
            }
        });
        View share2PYQ = view.findViewById(R.id.view_share_pyq);
        share2PYQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance(getActivity()).shareWXC();
                shareDialog.dismiss();

            }
        });
        Button cancel = (Button) view.findViewById(R.id.share_cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        Window window = shareDialog.getWindow();
        // Zero decor padding, full width and bottom gravity make the dialog a sheet across the
        // bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

	private void addListener() {
		// The observer is keyed by action, so only notifications for the start-login request reach
		// onReceiverNotify.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);
	}
	private void deleteListener()
	{
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, this);
	}

	/**
	 * Wraps the third-party account data in a LoginEntity and sends it with request code 1001; the
	 * server's reply arrives in onReceiverNotify under the same action.
	 */
	private void login(String openId, String name, String avatarUrl) {
		LoginEntity lEntity = new LoginEntity();
		lEntity.setUserid(openId);
		lEntity.setUsername(name);
		lEntity.setAvatarUrl(avatarUrl);
		LoginLogic.getInstance(baseActivity).doRequest(
				Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN, lEntity, 1001);
	}
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);

		// Only SUCCESS is handled; any other status leaves both the views and the stored login
		// state unchanged.
		switch (statusCode) {
		case ObserverManager.SUCCESS:
			if (action == Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN) {
				mExitButton.setVisibility(View.VISIBLE);
				AppShare.getInstence().putBooleanValue("login", true);
				// The cast relies on the payload for this action being a LoginResponse; the
				// server's name, id and avatar replace the third-party values sent in login().
				LoginResponse entity = (LoginResponse) obj;
				String username = entity.name;
				String userID = entity.user_id;
				String avatarUrl = entity.avatar_pic_url;

				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPREF_USER_ID, userID);
				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPREF_NAME, username);
				AppShare.getInstence().putStringValue(
						Constants.ShareKey.SPERF_USER_AVARTAR, avatarUrl);
				AppShare.getInstence().putBooleanValue("login", true);

				ImageUtil.getInstance().displayHeaderImage(avatarUrl, headerPic);
				mPerName.setText(username);
			}
			break;
		default:
			break;
		}

	}
	@Override
	protected void unRegisterListener() {
		deleteListener();
	}
}
