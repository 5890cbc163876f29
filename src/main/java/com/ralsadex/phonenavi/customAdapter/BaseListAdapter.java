/*
 * Gives list adapters their count, item and id lookups over a list that is held by reference, not
 * copied, and leaves getView to subclasses.
 */
package com.ralsadex.phonenavi.customAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 子类只需实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<T> mList;

	public BaseListAdapter(Context context, List<T> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items move.
		return position;
	}
}
