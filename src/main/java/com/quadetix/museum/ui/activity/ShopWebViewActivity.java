/*
 * Shows a banner detail page in a ProgressWebView. initView turns on JavaScript and installs the
 * client and the JavaScript bridge. It then either loads the last saved HTML when there is no
 * network, or requests the banner detail for the detail_id extra. On success, the page URL is
 * loaded and the returned content is kept in Constants.HTML for later offline use. After each page
 * finishes, injected script hands the page HTML to the bridge, which logs it.
 */
package com.quadetix.museum.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.ScenicLogic;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.network.entity.NewsDetailEntity;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.ProgressWebView;
import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.AppLog;

public class ShopWebViewActivity extends BaseActivity {
	private ProgressWebView webview;
	private String bannerid;
	private String url;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_shop);
		// Registered here and removed in unRegisterObserver.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_RECOMMEND_BANNERDETAIL, this);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		webview = (ProgressWebView) findViewById(R.id.mainWebView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		// The name local_obj must match the script injected in onPageFinished.
		webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		
		bannerid = getIntent().getStringExtra("detail_id");
		String title =getIntent().getStringExtra("title");
		// Offline, it shows the static Constants.HTML, which holds the content saved by the last
		// successful detail reply in this process.
		if (!AndroidUtil.isNetworkConnection(this)) {
			// 无网络时加载已保存的页面内容
			webview.loadData(Constants.HTML, "text/html", "UTF-8");
		}else {
			BannerEntity entity=new BannerEntity();
			entity.setBannerid(bannerid);
			// The reply arrives as HTTP_RECOMMEND_BANNERDETAIL in onReceiverNotify.
			ScenicLogic.getInstance(this).doRequest(Actions.HttpAction.HTTP_RECOMMEND_BANNERDETAIL, entity , 1039);
		}
		mActionBar=(ActionBar)findViewById(R.id.shop_actionBar);
		mActionBar.setBackActVisible();
		mActionBar.setTitle(title);
		mActionBar.setBackAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopWebViewActivity.this.finish();
				
			}
		});
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		// The base handling runs first for every status. Only SUCCESS adds more here.
		super.onReceiverNotify(action, obj, statusCode);
		switch (statusCode) {
		case ObserverManager.SUCCESS:
			if (action==Actions.HttpAction.HTTP_RECOMMEND_BANNERDETAIL) {
				NewsDetailEntity entity=(NewsDetailEntity)obj;
				
				webview.loadUrl(entity.url);
				// Saves the content for the offline branch of initView.
				Constants.HTML=entity.content;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void unRegisterObserver() {

		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_RECOMMEND_BANNERDETAIL, this);
	}

	final class InJavaScriptLocalObj {
		/**
		 * Only methods with this annotation can be called from page script on Android 4.2 and
		 * later.
		 */
		@JavascriptInterface
		public void showSource(String html) {
			AppLog.printI("HTML", html);
		}
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps link navigation inside
			// this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppLog.printI("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppLog.printI("WebView", "onPageFinished ");
			// Calls window.local_obj.showSource with the page's HTML.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy is called on the WebView.
		webview.removeAllViews();
		webview.destroy();
	}
}
