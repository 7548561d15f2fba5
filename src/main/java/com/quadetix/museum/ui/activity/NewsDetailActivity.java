/*
 * Shows one news item's page in a WebView: Start packs the id and title into the launching intent,
 * and initView reads them back, sets the action bar title and back button, then registers for and
 * sends a news-detail request carrying the id. When a successful reply for that action arrives,
 * its URL is loaded into the WebView. The observer is removed through unRegisterObserver, and the
 * WebView is destroyed in onDestroy.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.ScenicLogic;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.network.entity.NewsDetailEntity;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.ProgressWebView;

public class NewsDetailActivity extends BaseActivity {
	private ActionBar actionBar;
	private ProgressWebView webView;

	// 初始化传参
	private static final String NEWS_ID = "new_id";
	private static final String NEWS_TITLE = "new_title";
	private String newId;
	private String title;

	/**
	 * 启动当前页面
	 */
	public static void Start(Context from, String new_id, String title) {
		Intent intent = new Intent();
		intent.setClass(from, NewsDetailActivity.class);
		intent.putExtra(NEWS_ID, new_id);
		intent.putExtra(NEWS_TITLE, title);
		from.startActivity(intent);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// Either extra is null if the activity was started without going through Start.
		title = getIntent().getStringExtra(NEWS_TITLE);
		newId = getIntent().getStringExtra(NEWS_ID);
		actionBar = (ActionBar) findViewById(R.id.news_detail_actionBar);
		actionBar.setBackActVisible();
		actionBar.setTitle(title);
		actionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		webView = (ProgressWebView) findViewById(R.id.news_detail_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The news id is sent in the request entity's banner id field.
		BannerEntity entity = new BannerEntity();
		entity.setBannerid(newId);
		// Registered before the request, so the reply reaches onReceiverNotify.
		addListener();
		ScenicLogic.getInstance(this).doRequest(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS_DETAIL, entity,
				1040);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_news_detail);
	}

	@Override
	protected void unRegisterObserver() {
		deleteListener();
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// Only successful replies are acted on; other status codes fall through to the superclass
		// handler alone.
		switch (statusCode) {
		case ObserverManager.SUCCESS:
			if (action == Actions.HttpAction.HTTP_RECOMMEND_NEWS_DETAIL) {
				NewsDetailEntity entity = (NewsDetailEntity) obj;
				// The reply's url field is loaded as is; JavaScript was enabled in initView so
				// script-driven pages work.
				webView.loadUrl(entity.url);
			}
			break;
		}
		super.onReceiverNotify(action, obj, statusCode);
	}

	public void addListener() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS_DETAIL, this);
	}

	public void deleteListener() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_RECOMMEND_NEWS_DETAIL, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy so it no longer holds page resources once
		// the activity is gone.
		webView.destroy();
	}
}
