/*
 * Lists nearby places of the play type in pages of pageSize, using the pull-to-refresh XListView.
 * loadData sends an asynchronous PerimeterLogic request built from the shared pageNumber, lat and
 * lon. The reply comes back through onReceiverNotify, which is registered with ObserverManager in
 * perInitData and removed in unRegisterListener. Refresh resets to page 0, and load-more advances
 * the page. A location fix from LocationManager stores the coordinates and reloads from page 0.
 */
package com.quadetix.museum.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.NearStoreResponseEntity;
import com.quadetix.museum.listener.LocationSuccessListener;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.logic.PerimeterLogic;
import com.quadetix.museum.manager.LocationManager;
import com.quadetix.museum.network.entity.NearStoreEntity;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.ui.activity.PerimeterDetailActivity;
import com.quadetix.museum.ui.adapter.PerimeterInfoAdapter;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;
import com.quadetix.museum.util.AndroidUtil;

/**
 * @usage 周边：游玩
 */
public class PAmuseFragment extends BaseFragment implements XListView.IXListViewListener, LocationSuccessListener.LocationPAListener {

	/**
	 * Store type sent with every request from this fragment, together with the play request
	 * action.
	 */
	private static final int perimeterInfoType = 3;
	private View mView;
	private PerimeterInfoAdapter mAdapter;
	private XListView mListView;
	private int pageSize = 10;
	/**
	 * Zero-based page index read by loadData. onRefresh and onSuccess reset it to 0, and
	 * onLoadMore increments it before requesting.
	 */
	private int pageNumber = 0;
	private Handler mHandler;
	//经纬度
	private double lat = 0.00;
	private double lon = 0.00;
	private LinearLayout emptyView;

	@Override
	protected void unRegisterListener() {
		deleteListener();
	}

	@Override
	protected void perInitData() {
		//增加监听
		addListener();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//定位
		LocationManager.getInstance().setPaListener(this);

		mView = inflater.inflate(R.layout.fragment_perimeter_base, container, false);
		mListView = (XListView) mView.findViewById(android.R.id.list);
		emptyView = (LinearLayout) mView.findViewById(R.id.contacts_empty_layout);
		mListView.setPullLoadEnable(true);
		mAdapter = new PerimeterInfoAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// The placeholder is inserted at index 1 of the list's parent and made the list's empty
		// view. Tapping it reruns loadData for the current page.
		View emptyLayout = getActivity().getLayoutInflater().inflate(R.layout.empty_view_near, null);
		ViewGroup parentView = (ViewGroup)mListView.getParent();
		parentView.addView(emptyLayout, 1);
		mListView.setEmptyView(emptyLayout);
		emptyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (id >= 0) {
					Intent intent = new Intent(baseActivity,
							PerimeterDetailActivity.class);
					Bundle bundle = new Bundle();
					// The position is shifted down by one to skip the list's leading row before
					// looking up the adapter item.
					bundle.putSerializable("perimeterObj", mAdapter.getItem(position -1));
					// The flag is true while either coordinate is still 0.00, which means no
					// location fix has arrived yet.
					bundle.putBoolean("displayDistance",(lat == 0.00 || lon == 0.00) ? true:false);
					intent.putExtras(bundle);
					baseActivity.startActivity(intent);

				}

			}
		});
		//加载第一页
		loadData();
		return mView;
	}

	/**
	 * @usage 加载本页需要的数据
	 */
	private void loadData(){
		NearStoreEntity storeEntity = new NearStoreEntity();
		storeEntity.storeType = perimeterInfoType;
		storeEntity.pageNumber = pageNumber;
		storeEntity.pageSize = pageSize;
		//经纬度
		storeEntity.lat = lat;
		storeEntity.lon = lon;

		// The request is asynchronous; its result reaches onReceiverNotify under the same action
		// constant.
		PerimeterLogic.getInstance(baseActivity).doRequest(Actions.HttpAction.HTTP_PERIMETER_GETINFO_PLAY,storeEntity, 1010);
		// The loading dialog is shown only when the base class provided one and it is not already
		// visible.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
			mProgressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
		}
	}

	/**
	 * @usage 删除监听
	 */
	private void deleteListener() {
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_PERIMETER_GETINFO_PLAY, this);

	}

	/**
	 * @usage 增加监听
	 */
	private void addListener() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_PERIMETER_GETINFO_PLAY, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int code) {
		switch (code) {
			case ObserverManager.SUCCESS://获取数据成功
			 if(action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_PLAY){
				 if(obj != null){
					 NearStoreResponseEntity response = (NearStoreResponseEntity)obj;
					 // A page shorter than pageSize is treated as the last page. Example: 7 items
					 // with pageSize 10 turns pull-to-load off, while exactly 10 keeps it on.
					 if(response.list.isEmpty() || response.list.size() < pageSize){
						 mListView.setPullLoadEnable(false);
					 }else{
						 mListView.setPullLoadEnable(true);
					 }
					 // Results are appended to earlier pages; a page 0 reply (also one for an older
					 // position) replaces them.
					 if (pageNumber == 0) mAdapter.clear();
					 mAdapter.addAll(response.list);
					 mAdapter.notifyDataSetChanged();

				 }
			 }
			break;
			case ObserverManager.FAILURE:
			case ObserverManager.BUSINESS_E:// 错误信息提示
				// Both FAILURE and BUSINESS_E expect obj to be a Response and show its description
				// as a toast.
				Response resp = (Response) obj;
				AndroidUtil.showToast(baseActivity,
						resp.getDesc());
				break;

			case ObserverManager.NETCHANGE:// 网络连接状态
				// For NETCHANGE, obj carries the connection state as a boolean.
				boolean isCon = (boolean) obj;
				if (isCon)
					AndroidUtil.showToast(baseActivity,
							getString(R.string.yes_http_connect));
				else
					AndroidUtil.showToast(baseActivity,
							getString(R.string.no_http_connect));
				break;
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, the list is reset to page 0 and cleared before requesting. onLoad
		// stops both indicators as soon as the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNumber = 0;
				mAdapter.clear();
				loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page is advanced before the request, so page n+1 is fetched and its reply is
				// appended.
				pageNumber ++ ;
		    	loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onSuccess(double lat, double lon) {
		// The new coordinates are stored and distance display is switched on. The list is then
		// rebuilt from page 0 so that every row uses the fixed position.
		this.lat = lat;
		this.lon = lon;
		mAdapter.displayDistance(true);
		pageNumber = 0;
		mAdapter.clear();
		loadData();
	}
}
