/*
 * Builds the indoor guide list: a pull-zoom list whose header holds a map image, with rows for
 * each indoor scenic route followed by that route's panoramas. initView creates the two backing
 * lists and the adapter, wires up the header and listeners, and then calls initData, which fills
 * the lists from ScenicManager. Tapping a row opens ScenicDetailActivity for a panorama. The
 * list's hide event is passed on to the listener given through setStatusListener, so that setter
 * must be called before the event can fire.
 */
package com.quadetix.museum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class IndoorListFragment extends BaseFragment {

	private PullZoomListView indoorListView;
	/**
	 * Routes and panoramas mixed in display order: each ScenicRoute is followed by all of its
	 * Panorama entries.
	 */
	private List<Object> scenicListData;
	/**
	 * Only the ScenicRoute entries, in the same order as they appear in scenicListData.
	 */
	private List<Object> indoorTypeData;
	private FrameLayout locIndoorView;

	private ImageView zoomImage;
	private TextView pullNoticeText;
	private MyScrollerView.onStatusListener statusListener;
	private ScenicListAdapter adapter;

	/**
	 * 设置本类对象statusListener
	 * @param l statusListener
	 */
	public void setStatusListener(MyScrollerView.onStatusListener l) {
		this.statusListener = l;
	}

	@Override
	protected void unRegisterListener() {
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_indoor_list, null);

		indoorListView = (PullZoomListView) view.findViewById(R.id.indoor_data_list);

		indoorTypeData = new ArrayList<Object>();
		scenicListData = new ArrayList<Object>();

		// Both lists are still empty here; initData fills these same list objects later and then
		// notifies the adapter.
		adapter = new ScenicListAdapter(getActivity(), scenicListData, indoorTypeData);

		indoorListView.setAdapter(adapter);


		View headerView = getActivity().getLayoutInflater().inflate(R.layout.guide_scenic_indoor_header, null);
		pullNoticeText = (TextView) headerView.findViewById(R.id.zhanakai_imah);
		locIndoorView = (FrameLayout) headerView.findViewById(R.id.indoor_location);
		zoomImage = (ImageView) headerView.findViewById(R.id.indoor_map_image);
		// The header is added together with the image view that the pull-zoom list is given as its
		// zoom target.
		indoorListView.addChildView(headerView, zoomImage);

		indoorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (id >= 0) {
					// 列表含头部视图，位置需减一
					Panorama entity = (Panorama) adapter.getItem(position-1);
					ScenicDetailActivity.Start(getActivity(), entity);
				}
			}
		});
		indoorListView.setStatusListener(new HidListListener() {

			@Override
			public void hidList() {
				// Depends on setStatusListener having been called before the list hides.
				statusListener.onDismiss();
			}
		});
		initData();

		return view;
	}

	@Override
	protected void perInitData() {

	}

	/**
	 * Example: for routes A (panoramas a1, a2) and B (panorama b1), scenicListData becomes [A, a1,
	 * a2, B, b1] and indoorTypeData becomes [A, B]. A null route list leaves both lists empty and
	 * skips the notify.
	 */
	private void initData() {
		List<ScenicRoute> entityList = ScenicManager.getInstance().getIndoorScenicRoutes();

		if (entityList != null) {
			for (ScenicRoute entity : entityList) {
				indoorTypeData.add(entity);
				scenicListData.add(entity);
				for (Panorama info : entity.panorama) {
					scenicListData.add(info);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
