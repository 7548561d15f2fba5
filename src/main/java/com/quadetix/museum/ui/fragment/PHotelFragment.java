/*
 * Shows a paged list of nearby places fetched through PerimeterLogic, with pull-to-refresh,
 * load-more and a tap-to-open detail screen. loadData sends the current page number, page size and
 * coordinates. The reply arrives asynchronously through ObserverManager in onReceiverNotify, which
 * is subscribed in perInitData and unsubscribed in unRegisterListener. pageNumber ties these
 * together: refresh and location fixes reset it to 0, load-more increments it, and the reply
 * handler reads it to choose between replacing and appending rows. Coordinates stay 0 until
 * LocationManager calls onSuccess on this fragment.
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

public class PHotelFragment extends BaseFragment implements XListView.IXListViewListener, LocationSuccessListener.LocationPHListener {
	
	private View mView;
	private XListView mListView;
	private LinearLayout emptyView;
	private PerimeterInfoAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Zero-based page index sent with each request; it is read again when a reply arrives to
	 * decide whether rows are replaced or appended.
	 */
	private int pageNumber = 0;
	/**
	 * Rows per page; a reply shorter than this marks the last page.
	 */
	private int pageSize = 10;
	private static final int perimeterInfoType = 2;
	/**
	 * Both stay 0 until the first location fix and are sent as they are in every request.
	 */
	private double lat = 0, lon = 0;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// From here on, location fixes reach onSuccess, which restarts paging from page 0.
		LocationManager.getInstance().setPhListener(this);
		mView = inflater.inflate(R.layout.fragment_perimeter_base, container, false);
		mListView =  (XListView) mView.findViewById(android.R.id.list);
		emptyView = (LinearLayout)mView.findViewById(R.id.contacts_empty_layout);
		
		mListView.setPullLoadEnable(true);
		mAdapter = new PerimeterInfoAdapter(getActivity());
		mListView.setAdapter(mAdapter); 
		
		// 添加空白Item
		View emptyView = getActivity().getLayoutInflater().inflate(
				R.layout.empty_view_near, null);
		// The placeholder goes into the list's parent at child index 1 and becomes the list's
		// empty view, so it shows while the adapter has no rows; tapping it requests the current
		// page again.
		ViewGroup parentView = (ViewGroup) mListView.getParent();
		parentView.addView(emptyView, 1);
		mListView.setEmptyView(emptyView);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only rows with a non-negative id open the detail screen; the adapter index is
				// position minus one, so list position 1 opens adapter item 0.
				if (id >= 0) {
					Intent intent = new Intent(baseActivity,PerimeterDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("perimeterObj", mAdapter.getItem(position-1));
					// The flag is true while either coordinate is still 0, that is before any
					// location fix, and false after one.
					bundle.putBoolean("displayDistance", (lat == 0d|| lon == 0d ? true :false));
					intent.putExtras(bundle);
					baseActivity.startActivity(intent);
				}

			}
		});
		loadData();
		return mView;
	}

	@Override
	protected void perInitData() {
		addListener();
	}

	private void loadData() {

		NearStoreEntity entity = new NearStoreEntity();
		entity.storeType = perimeterInfoType;
		entity.pageNumber = pageNumber;
		entity.pageSize = pageSize;
		entity.lat = lat;
		entity.lon = lon;
		PerimeterLogic.getInstance(baseActivity).doRequest(Actions.HttpAction.HTTP_PERIMETER_GETINFO_HOTEL, entity,
				1010);

		// Shows the dialog only if it exists and is not already up, so back-to-back requests do
		// not show it again.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
			mProgressDialog.setMessage("正在加载...");
		}
	}

	@Override
	protected void unRegisterListener() {
		deleteListener();
	}

	private void addListener() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.HTTP_PERIMETER_GETINFO_HOTEL, this);
	}

	private void deleteListener() {
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.HTTP_PERIMETER_GETINFO_HOTEL, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int what) {
		switch (what) {
		case ObserverManager.SUCCESS: {

			// Replies for other actions or with a null body are ignored.
			if (action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_HOTEL
					&& obj != null) {
				Log.d("dataAdd", "pR");
				NearStoreResponseEntity entity = (NearStoreResponseEntity) obj;
				
				// Example: with pageSize 10, a reply of 7 rows, or of none, turns load-more off,
				// while exactly 10 rows keep it on.
				if (entity.list.isEmpty() || entity.list.size() < pageSize) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				
				// Rows are appended to earlier pages; a page 0 reply (also one for an older position)
				// replaces them.
				if (pageNumber == 0) mAdapter.clear();
				mAdapter.addAll(entity.list);
				mAdapter.notifyDataSetChanged();

			}

			break;
		}

		case ObserverManager.FAILURE: {
			// Failure and business-error payloads are only shown as a toast; the rows and
			// pageNumber are left as they were.
			Response entity = (Response) obj;
			AndroidUtil.showToast(baseActivity, entity.getDesc());
			break;
		}

		case ObserverManager.NETCHANGE: {
			boolean isCon = (Boolean) obj;
			if (isCon) {
				AndroidUtil.showToast(baseActivity,
						getString(R.string.yes_http_connect));
			} else {
				AndroidUtil.showToast(baseActivity,
						getString(R.string.no_http_connect));
			}
			break;
		}

		case ObserverManager.BUSINESS_E: {
			Response response = (Response) obj;
			AndroidUtil.showToast(baseActivity, response.getDesc());
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Stops both the refresh header and the load-more footer; it is called right after a request
	 * is sent, not when its reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {

		// After a 2000 ms delay, paging restarts at page 0 and the adapter is emptied before the
		// new request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 0;
				mAdapter.clear();
				loadData();
				onLoad();

			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore(){

		// After the same 2000 ms delay the next page is requested, for example 0 to 1; because
		// pageNumber is then nonzero, the reply is appended.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				pageNumber++;
				loadData();
				onLoad();
			}
		}, 2 * 1000);
	}

	@Override
	public void onSuccess(double lat, double lon) {
		// A new fix replaces the coordinates, turns on distance display in the adapter and reloads
		// from page 0.
		this.lat = lat;
		this.lon = lon;
		mAdapter.displayDistance(true);
		pageNumber = 0;
		mAdapter.clear();
		loadData();
	}
}
