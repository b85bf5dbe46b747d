/*
 * Base for list adapters that split getView into building a new row and refreshing a recycled one.
 * getView calls initView when no view is passed in and rebuildView otherwise. The subclasses shown
 * route both paths into updateView, which fills a view from its tag.
 */
package com.talteto.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ListLoaderAdapter extends BaseAdapter {
    protected Context mContext;
    protected int mWidth;
    protected int mHeight;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			return initView(position, convertView, parent);
		}else {
			return rebuildView(position, convertView, parent);
		}

	}
	public abstract int dataSize();
	public abstract  View initView(int position, View convertView,ViewGroup parent); 
	public abstract  View rebuildView(int position, View convertView,ViewGroup parent);
	public abstract  void updateView(int position, View convertView);

}
