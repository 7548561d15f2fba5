/*
 * Lists sample nearby-place entries with pull-to-refresh and load-more, and opens
 * PerimeterDetailActivity for the tapped row. initView builds the list and adapter and registers
 * for the food-info action. initData adds sample rows, and refresh and load-more call it again
 * after a 2-second delay. The perimeters list and mAdapter must stay in step, because a row click
 * looks its entry up in perimeters. Lists that arrive with a successful notification are appended
 * to both.
 */
package com.quadetix.museum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.entity.PerimeterEntity;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.adapter.PerimeterInfoAdapter;
import com.quadetix.museum.ui.view.ActionBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.AndroidUtil;

import java.util.ArrayList;

//更多评论
public class ScenicMoreCommendActivity extends BaseActivity implements
		XListView.IXListViewListener {
	 private static final boolean test = false;

	private PerimeterInfoAdapter mAdapter;
	
	private Handler mHandler;

	private XListView mListView;

	private LinearLayout emptyView;

	/**
	 * The entries behind the list, in the same order as mAdapter, which the row click relies on.
	 */
	private ArrayList<PerimeterEntity> perimeters=new ArrayList<PerimeterEntity>();



	/**
	 * Writes to mAdapter, which is created in initView, so it must run after initView.
	 */
	@Override
	protected void initData() {
		
		// Each call adds another 10 sample entries to the list and its adapter. Load-more appends
		// them; refresh clears both first.
		for(int i=0;i<10;i++){
			PerimeterEntity perimeter=new PerimeterEntity();
			perimeter.setName("很久以前烤串");
			perimeter.setRange("3.6m");
			perimeter.setAddress("示例路1号");
			perimeter.setMobile("13800000000");
			perimeters.add(perimeter);
			mAdapter.add(perimeter);
		}
		
		

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.scenic_morecommondlist);
	}

	@Override
	protected void initView() {
		mActionBar=(ActionBar)findViewById(R.id.moreCommond_actionBar);
		mActionBar.setTitle("更多评论");
		mActionBar.setBackAction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScenicMoreCommendActivity.this.finish();
				
			}
		});
		mListView = (XListView) this.findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.contacts_empty_layout);
		mListView.setPullLoadEnable(true);
		mAdapter = new PerimeterInfoAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ScenicMoreCommendActivity.this, PerimeterDetailActivity.class);
				Bundle bundle = new Bundle();
				// position also counts the pull header row at the top, so the index into perimeters
				// is position - 1; list rows must stay in the same order as perimeters.
				bundle.putSerializable("perimeterObj", perimeters.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		addListener();
	}

	private void addListener() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD, this);
	}

	private void deleteListener() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD, this);
	}

	/**
	 * On SUCCESS, a non-null list is appended to both perimeters and the adapter. On FAILURE or
	 * BUSINESS_E, the Response description is shown. On NETCHANGE, the connection state is shown.
	 */
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		switch (statusCode) {
		case ObserverManager.SUCCESS:
			if (obj != null) {
				ArrayList<PerimeterEntity> arrays = (ArrayList<PerimeterEntity>) obj;
				perimeters.addAll(arrays);
				mAdapter.addAll(arrays);
			}
			break;
		case ObserverManager.FAILURE:
		case ObserverManager.BUSINESS_E:
			// For these two statuses, obj is cast to Response to read its description.
			Response response = (Response) obj;
			AndroidUtil.showToast(this, response.getDesc());
			break;
		case ObserverManager.NETCHANGE:
			// For a network change, obj is a Boolean that is true when a connection is available.
			boolean isCon = (Boolean) obj;
			if (isCon) {
				AndroidUtil.showToast(this, getString(R.string.yes_http_connect));
			} else {
				AndroidUtil.showToast(this, getString(R.string.no_http_connect));
			}
			break;

		default:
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
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Both lists are cleared before initData, so after a refresh they hold only the
				// new ten entries.
				perimeters.clear();
				mAdapter.clear();
				initData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Adds ten more entries, so after two load-mores the list holds 30 rows.
				initData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	protected void unRegisterObserver() {
		// Removes the registration made by addListener in initView.
		deleteListener();
	}

}
