/*
 * Lists nearby specialty-food places in pages of pageSize, using the pull-to-refresh XListView.
 * loadData sends an asynchronous PerimeterLogic food request built from the shared pageNumber, lat
 * and lon, and the reply arrives in onReceiverNotify. That callback is registered with
 * ObserverManager in perInitData and removed in unRegisterListener. Pull-to-refresh restarts at
 * page 0, and load-more moves to the next page. A location fix delivered through LocationManager
 * stores the coordinates and reloads the first page.
 */
package com.quadetix.museum.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
 * @usage 周边：特色美食
 */
public class PFoodFragment extends BaseFragment implements XListView.IXListViewListener, LocationSuccessListener.LocationPFListener {


	/**
	 * 周边信息类型：特色美食
	 */
	private static final int perimeterInfoType = 1;
	/**
	 * Root view of the fragment_perimeter_base layout, returned from initView.
	 */
	private View mView;
	private PerimeterInfoAdapter mAdapter;
	private XListView mListView;
	/**
	 * pageNumber is the zero-based page index used by loadData. It is set to 0 by onRefresh and
	 * onSuccess and incremented by onLoadMore.
	 */
	private int pageSize = 10,pageNumber = 0;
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
		/**
		 * @usage 增加监听
		 */
		addListener();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//注册定位监听
		LocationManager.getInstance().setPfListener(this);

		mView = inflater.inflate(R.layout.fragment_perimeter_base, container, false);
		mListView = (XListView) mView.findViewById(android.R.id.list);
		emptyView = (LinearLayout) mView.findViewById(R.id.contacts_empty_layout);
		mListView.setPullLoadEnable(true);
		mAdapter = new PerimeterInfoAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		//添加EmptyView
		View empView = getActivity().getLayoutInflater().inflate(R.layout.empty_view_near, null);
		ViewGroup parentView = (ViewGroup)mListView.getParent();
		parentView.addView(empView, 1);
		mListView.setEmptyView(empView);
		empView.setOnClickListener(new View.OnClickListener() {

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
					// Subtracting one skips the list's leading row so that the adapter index
					// matches.
					bundle.putSerializable("perimeterObj", mAdapter.getItem(position -1));
					// The flag is true when either coordinate is still 0.00, meaning no fix has
					// been received.
					bundle.putBoolean("displayDistance", lat == 0.00 || lon == 0.00 ? true:false);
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
		// The request is asynchronous; the reply returns to onReceiverNotify under the food
		// action.
		PerimeterLogic.getInstance(baseActivity).doRequest(Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD,storeEntity, 1010);
		// The loading dialog is shown only if one exists and it is not already on screen.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
			mProgressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
		}
	}

	/**
	 * @usage 删除监听
	 */
	private void deleteListener() {
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD, this);
	}

	/**
	 * @usage 增加监听
	 */
	private void addListener() {
		ObserverManager.getInstence().addObserver(Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int code) {
		switch (code) {
			case ObserverManager.SUCCESS://获取数据成功
			 if(action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD){
				 if(obj != null){
					 Log.d("dataAdd", "pR");
					 NearStoreResponseEntity response = (NearStoreResponseEntity)obj;
					 // A short page ends paging. Example: 4 results with pageSize 10 disables
					 // pull-to-load, while a full 10 keeps it enabled.
					 if(response.list.isEmpty() || response.list.size() < pageSize){
						 mListView.setPullLoadEnable(false);
					 }else{
						 mListView.setPullLoadEnable(true);
					 }
					 // New results are appended to earlier pages; a page 0 reply (also one for an
					 // older position) replaces them.
					 if (pageNumber == 0) mAdapter.clear();
					 mAdapter.addAll(response.list);
					 mAdapter.notifyDataSetChanged();
				 }
			 }
			break;
			case ObserverManager.FAILURE:
			case ObserverManager.BUSINESS_E:// 错误信息提示
				// FAILURE and BUSINESS_E share this branch and both expect a Response whose
				// description is toasted.
				Response resp = (Response) obj;
				AndroidUtil.showToast(baseActivity,
						resp.getDesc());
				break;

			case ObserverManager.NETCHANGE:// 网络连接状态
				// NETCHANGE supplies the connection state as a boolean.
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
		// After 2000 ms, the fragment resets to page 0, clears the rows and requests again. The
		// refresh indicators are stopped right after the request is sent rather than on its reply.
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
				// Moves to the next page before requesting, and that page's results are appended.
				pageNumber ++ ;
		    	loadData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onSuccess(double lat, double lon) {
		// Keeps the fix and turns on distances in the adapter. The list then restarts at page 0 so
		// that later pages use the same coordinates.
		this.lat = lat;
		this.lon = lon;
		mAdapter.displayDistance(true);
		pageNumber = 0;
		mAdapter.clear();
		loadData();
	}
}
