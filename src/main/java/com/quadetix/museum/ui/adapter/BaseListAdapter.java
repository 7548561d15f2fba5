/*
 * Base for list adapters that recycle row views: getView builds a row through the subclass the
 * first time and reuses it afterwards, then has the subclass bind that row's item. Because
 * setItemViewParams receives no view, subclasses keep the current row's controls in their own
 * fields, set by setItemViewCacheIds or getItemViewCache just before each bind.
 */
package com.quadetix.museum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 类描述：列表适配器基类。行视图第一次创建时调用 getItemView 与 setItemViewCacheIds，
 * 复用时调用 getItemViewCache，然后用 setItemViewParams 填入该行的数据。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getItemView(mInflater, parent);
			setItemViewCacheIds(convertView);
		} else {
			getItemViewCache(convertView);
		}
		setItemViewParams(getItem(position), position);
		return convertView;
	}

	/** 查找行内控件并保存（通常作为 tag 存入 convertView） */
	protected abstract void setItemViewCacheIds(View convertView);

	/** 创建一行的视图 */
	protected abstract View getItemView(LayoutInflater inflater, ViewGroup viewGroup);

	/** 复用行视图时取回保存的控件 */
	protected abstract void getItemViewCache(View convertView);

	/** 把 data 显示到当前行的控件上 */
	protected abstract void setItemViewParams(T data, int position);
}
