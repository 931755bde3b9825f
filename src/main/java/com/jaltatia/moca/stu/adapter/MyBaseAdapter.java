/*
 * Base for list adapters that hold a raw List and a LayoutInflater built from the given context,
 * leaving getView to subclasses; the item id is simply the position.
 */
package com.jaltatia.moca.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected List datas;
	protected LayoutInflater mLayoutInflater;

	public MyBaseAdapter(List datas, Context context) {
		this.datas = datas;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
