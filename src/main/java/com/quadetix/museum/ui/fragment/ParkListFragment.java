/*
 * Lists the outside scenic routes in a pull-zoom list whose header holds a zoomable map image.
 * Each route is followed by its panoramas in one flat list, while a second list holds only the
 * routes, and the adapter receives both. Tapping a row opens the detail screen for that panorama.
 * When the list reports it should hide, the event is passed to a listener that the host sets.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.entity0525.Panorama;
import com.quadetix.museum.entity.entity0525.ScenicRoute;
import com.quadetix.museum.listener.HidListListener;
import com.quadetix.museum.manager.ScenicManager;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.adapter.ScenicListAdapter;
import com.quadetix.museum.ui.view.MyScrollerView;
import com.quadetix.museum.ui.view.PullZoomListView;

import java.util.ArrayList;
import java.util.List;

/** 景点列表 */
public class ParkListFragment extends BaseFragment {

	private PullZoomListView parkListView;
	private ImageView zoomImage;
	private TextView pullNoticeText;
	private RelativeLayout locParkView;
	/**
	 * Only the ScenicRoute entries, one per route.
	 */
	private List<Object> scenicListTypeData;
	/**
	 * Flat mixed list in display order: each ScenicRoute followed by its Panorama items.
	 */
	private List<Object> scenicListData;
	private ScenicListAdapter adapter;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_park_list, container,
				false);
		parkListView = (PullZoomListView) view.findViewById(R.id.park_data_list);
		
		scenicListTypeData = new ArrayList<Object>();
		scenicListData = new ArrayList<Object>();
		
		// The adapter holds these same list objects, so initData fills them in place and then
		// calls notifyDataSetChanged.
		adapter = new ScenicListAdapter(getActivity(),scenicListData,scenicListTypeData);
		parkListView.setAdapter(adapter);
		
		View  headerView = getActivity().getLayoutInflater().inflate(R.layout.guide_scenic_park_header, null);
		
		pullNoticeText = (TextView) headerView.findViewById(R.id.zhanakai_imah);
		zoomImage = (ImageView) headerView.findViewById(R.id.park_map_image);
		parkListView.addChildView(headerView,zoomImage);
		
		parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header row is at position 0, so position 1 maps to adapter item 0.
				if (id >= 0) {
					// 减去列表头
					Panorama info = (Panorama) adapter.getItem(position - 1);
					ScenicDetailActivity.Start(getActivity(), info);
				}
			}
		});
		
		parkListView.setStatusListener(new HidListListener() {
			
			@Override
			public void hidList() {
				// setStatusListener must have been called before the list raises hidList.
				statusListener.onDismiss();
			}
		});

		initData();
		return view;
	}
	
	private MyScrollerView.onStatusListener statusListener;
	
	public void setStatusListener(MyScrollerView.onStatusListener statusListener) {
		this.statusListener = statusListener;
	}
	
	private void initData() {
		List<ScenicRoute> data = ScenicManager.getInstance().getOutSideScenicRoutes();
		if (data != null) {
			for (ScenicRoute sceneRoute : data) {
				scenicListTypeData.add(sceneRoute);
				// Routes A (p1, p2) and B (p3) give a data list of A, p1, p2, B, p3 and a type
				// list of A, B.
				scenicListData.add(sceneRoute);
				for (Panorama  s360Spot : sceneRoute.panorama) {
					scenicListData.add(s360Spot);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void perInitData() {
	}

	@Override
	protected void unRegisterListener() {
	}

	
	
}
