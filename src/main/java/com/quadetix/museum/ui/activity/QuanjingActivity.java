/*
 * Loads a URL passed in the intent into a ProgressWebView, reusing the news detail layout, with
 * the passed title on the action bar and a back action that closes the screen. Start is the
 * launcher that packs both extras, and initView reads them back before loading the page with
 * JavaScript enabled.
 */
package com.quadetix.museum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.ProgressWebView;

/**
 * 全景
 */

public class QuanjingActivity extends BaseActivity {

    private ActionBar actionBar;
    private ProgressWebView webView;
    private String url;
    private String title;
    /**
     * Extra keys written by Start and read back in initView.
     */
    private static final String QUANJING_URL = "quanjing_url";
    private static final String QUANJING_TITLE = "quanjing_title";


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void unRegisterObserver() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra(QUANJING_TITLE);
        url = getIntent().getStringExtra(QUANJING_URL);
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
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);//设置webview支持javascript
        webView.loadUrl(url);
    }

    /**
     * Starts the screen from any Context; the caller supplies the page URL and the action bar
     * title.
     */
    public static void Start(Context from, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(from, QuanjingActivity.class);
        intent.putExtra(QUANJING_URL, url);
        intent.putExtra(QUANJING_TITLE, title);
        from.startActivity(intent);
    }
}
