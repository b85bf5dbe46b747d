/*
 * Adapter that serves a fixed list of page views to a carousel. In cyclic mode it reports a huge
 * count and maps every position back into the list by modulo, so paging never reaches an end.
 */
package com.talteto.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 广告轮播（MyAdGallery）的页面适配器。循环时位置无限增长，按页数取模得到页面
 */
public class AdAdapter extends BaseAdapter {

	private List<View> mPages;
	private boolean mCyclic;

	public AdAdapter(List<View> pages) {
		this(pages, true);
	}

	public AdAdapter(List<View> pages, boolean cyclic) {
		mPages = pages;
		mCyclic = cyclic;
	}

	@Override
	public int getCount() {
		// 只有一页时不循环
		if (mCyclic && mPages.size() > 1) {
			// Positions then run far past the list size. For example, position 7 with 3 pages
			// shows page 1.
			return Integer.MAX_VALUE;
		}
		return mPages.size();
	}

	@Override
	public Object getItem(int position) {
		return mPages.get(position % mPages.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mPages.get(position % mPages.size());
	}
}
