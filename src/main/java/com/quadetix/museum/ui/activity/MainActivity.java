/*
 * Hosts the app's five-tab main screen, keeping a fragment list and a tab-button list in the same
 * order so that one index, currentTab, picks both the visible fragment and the selected button.
 * onCreate wires the audio listener, registers for speak-spot updates, builds the tab buttons and
 * starts an AsyncTask that parses the bundled speakSpot.json into SNManager. Later network
 * notifications can replace that data. Child fragments call back through mapShow, mapHidden and
 * changeTab. Audio playback drives start and stop, which animate the audio tab's progress ring.
 */
package com.quadetix.museum.ui.activity;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadetix.museum.R;
import com.quadetix.museum.app.App;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.entity0525.SpeakSpotEntity;
import com.quadetix.museum.listener.ActivityFragmentListener;
import com.quadetix.museum.listener.AudioProcessListener;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.manager.AudioManager;
import com.quadetix.museum.manager.SNManager;
import com.quadetix.museum.ui.dialog.BaseDialog;
import com.quadetix.museum.ui.fragment.AudioFragment;
import com.quadetix.museum.ui.fragment.GuideFragment;
import com.quadetix.museum.ui.fragment.PerimeterFragment;
import com.quadetix.museum.ui.fragment.PersonalCenterFragment;
import com.quadetix.museum.ui.fragment.RecommendFragment;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		ActivityFragmentListener, AudioProcessListener {
	/**
	 * Parallel to mTabs: index 0 to 4 is recommend, guide, audio, perimeter, personal, matching
	 * the order in which initTab adds them.
	 */
	private List<Fragment> mFragments;
	private List<ImageButton> mTabs;
	protected App mApp;
	private BaseDialog mUpdateDialog;
	/**
	 * Index into both mFragments and mTabs; initTab resets it to 0, and onTabClicked updates it
	 * after each switch.
	 */
	public int currentTab;
	private String updateType;
	private ImageView mRoundProgressBar;
	private ImageView mRoundProgressBarBg;
	FrameLayout bottomBarContainer;
	View bottomSymple;
	private Animation animation;
	/**
	 * Resolved under the app's own cache directory by initImageLoader.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";// 图片缓存路径
	AudioFragment aFragment;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_main);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The activity is pushed onto the application object before the tabs are built.
		App.getApplication().push(this);
		mApp = App.getApplication();
		initTab();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioManager.getInstance(this).setProcessListener(this);
		SNManager.getInstance().initSN(this);
		registAction();
		// These lookups need the content view from initLayout to be set already, and
		// mTabs.get(currentTab) relies on initTab having set currentTab.
		bottomBarContainer = (FrameLayout) this.findViewById(R.id.bottomBar_container);
		bottomSymple = this.findViewById(R.id.bottomBar_symple);
		View bottomBar = this.findViewById(R.id.bottomBar);
		mTabs = new ArrayList<ImageButton>();
		mTabs.add((ImageButton) bottomBar.findViewById(R.id.tabRecommend));
		mTabs.add((ImageButton) bottomBar.findViewById(R.id.tabGuide));
		mTabs.add((ImageButton) bottomBar.findViewById(R.id.tabAudio));
		mTabs.add((ImageButton) bottomBar.findViewById(R.id.tabPerimeter));
		mTabs.add((ImageButton) bottomBar.findViewById(R.id.tabPersonal));
		mTabs.get(currentTab).setSelected(true);
		// The linear interpolator keeps the ring's rotation at a constant speed instead of easing
		// in and out.
		animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.audio_anim);
    	animation.setInterpolator(new LinearInterpolator());
		mRoundProgressBar = (ImageView) bottomBar.findViewById(R.id.roundProgressBar) ;
		mRoundProgressBarBg = (ImageView) bottomBar.findViewById(R.id.roundProgressBar_bg) ;
		
		// 从assets中的speakSpot.json加载讲解数据
		new ScenicAsync().execute("");
		
	}

	/**
	 * Reads the asset off the main thread and hands the parsed list to SNManager on the main
	 * thread in onPostExecute.
	 */
	class ScenicAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			StringBuilder speakSB = new StringBuilder();
			InputStream is;
			try {
				is = getResources().getAssets().open("speakSpot.json");
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader bfr = new BufferedReader(isr);
				String in = null;
				// Lines are joined without newlines, which JSON parsing does not need.
				while ((in = bfr.readLine()) != null) {
					speakSB.append(in);
				}
				bfr.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return speakSB.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Gson gson = new Gson();
			List<SpeakSpotEntity> speakData = gson.fromJson(result,
					new TypeToken<List<SpeakSpotEntity>>() {
					}.getType());
			// This can also be overwritten by an HTTP_SPEAKSPOT notification; whichever arrives
			// last is kept.
			SNManager.getInstance().setSpeakSpotEntities(speakData);
			
		}
		
	}

	

	@Override
	protected void initView(Bundle savedInstanceState) { 

	}

	@Override
	protected void initData() {
		initImageLoader();
	}

	/**
	 * Only the first fragment is added here; the others are added lazily by onTabClicked the first
	 * time their tab is chosen.
	 */
	private void initTab() {
		currentTab = 0;

		mFragments = new ArrayList<Fragment>();

		RecommendFragment rFragment = new RecommendFragment();
		GuideFragment gFragment = new GuideFragment();
		gFragment.setListener(this);
		aFragment = new AudioFragment();
		aFragment.setListener(this);
		PerimeterFragment pFragment = new PerimeterFragment();
		PersonalCenterFragment perFragment = new PersonalCenterFragment();
		rFragment.setActivityListener(this);

		mFragments.add(rFragment);
		mFragments.add(gFragment);
		mFragments.add(aFragment);
		mFragments.add(pFragment);
		mFragments.add(perFragment);

		// 添加显示第一个fragment
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fragment_tab_content, mFragments.get(currentTab));
		ft.commit();
	}

	public void onTabClicked(View view) {
		// The clicked view's tag must be a decimal string from 0 to 4 matching the list order; for
		// example tag "2" selects aFragment and the audio button, while a non-numeric tag throws
		// NumberFormatException.
		int position = Integer.parseInt(String.valueOf(view.getTag()));

		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		// Hiding instead of replacing keeps each fragment's state alive between switches; if
		// position equals currentTab the same fragment is hidden and shown again in one
		// transaction.
		trx.hide(mFragments.get(currentTab));
		// 尚未添加的fragment先添加，否则直接显示
		if (!mFragments.get(position).isAdded()) {
			trx.add(R.id.fragment_tab_content, mFragments.get(position))
					.commit();
		} else {
			trx.show(mFragments.get(position)).commit();
		}

		// update current tab
		mTabs.get(currentTab).setSelected(false);
		mTabs.get(position).setSelected(true);

		currentTab = position;
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// 当点击返回按键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing, so the activity
			// and its fragments stay alive.
			moveTaskToBack(true);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void registAction() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_SPEAKSPOT, this);
	}

	private void unRegistAction() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_SPEAKSPOT, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		if (action == Actions.HttpAction.HTTP_SPEAKSPOT) { // update data
			// The payload is cast unchecked to a list; it replaces whatever the asset task stored
			// earlier.
			SNManager.getInstance().setSpeakSpotEntities((List<SpeakSpotEntity>) obj);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addObserver in registAction so the observer manager no longer holds this
		// activity.
		unRegistAction();
	}

	private void initImageLoader() {
		// Memory cache is 12 * 1024 * 1024 = 12,582,912 bytes, the disc cache settings are 32 MB
		// (33,554,432 bytes) and 100 files, and loader threads run at NORM_PRIORITY - 2 = 3.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), IMAGE_CACHE_PATH);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024)
				.discCacheSize(32 * 1024 * 1024).discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);

	}

	@Override
	public void mapShow() {
		// The Handler binds to the calling thread's looper, and the bars disappear 500 ms after
		// the call rather than at once.
		new Handler().postDelayed(new Runnable(){
	        public void run() { 
	        	bottomBarContainer.setVisibility(View.GONE);
	    		bottomSymple.setVisibility(View.GONE);	
	        } 
	     }, 500);
	}
	@Override
	public void changeTab(int tag) {
		// tag is used as a list index, so it must be 0 to 4; the button's own view tag then drives
		// the switch.
		onTabClicked(mTabs.get(tag));
	}
	
	@Override
	public void mapHidden() {
		new Handler().postDelayed(new Runnable(){
	        public void run() { 
	        	bottomBarContainer.setVisibility(View.VISIBLE);
	    		bottomSymple.setVisibility(View.VISIBLE);	
	        } 
	     }, 500);
	}


	@Override
	public void start() {
		// Audio playback starting shows the ring, spins it and swaps the background to the playing
		// image; stop reverses all three.
		mRoundProgressBar.setVisibility(View.VISIBLE);
		mRoundProgressBar.startAnimation(animation);
		mRoundProgressBarBg.setBackgroundResource(R.drawable.tab_audio_progress_2);
	}

	@Override
	public void stop() {
		mRoundProgressBar.setVisibility(View.GONE);
		mRoundProgressBar.clearAnimation();
		mRoundProgressBarBg.setBackgroundResource(R.drawable.tab_audio_progress_1);
	}

}
