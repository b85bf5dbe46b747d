/*
 * Wheel adapter that binds a string array to inflated item views and keeps the selected text
 * larger. getItem fills a view and records its TextView, and getEmptyItem blanks a view and
 * forgets it. setTextviewSize stores the current text and resizes every recorded view, so later
 * getItem calls size new items the same way.
 */
package com.talteto.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteto.view.widget.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮的适配器：每项用 itemLayout 布局（根 View 是 TextView，或其中第一个 TextView）显示一个字符串，
 * 选中项的字号放大
 */
public class BaseWheelTextAdapter implements WheelViewAdapter {

	/** 选中项与其它项的字号（sp） */
	private static final int MAX_TEXT_SIZE = 18;
	private static final int MIN_TEXT_SIZE = 14;

	private Context mContext;
	private String[] mList;
	private int mItemLayout;
	private LayoutInflater mInflater;
	/** 已创建的条目文字，setTextviewSize 用 */
	private ArrayList<TextView> mTextViews = new ArrayList<TextView>();
	/**
	 * Set only by setTextviewSize. It is null until then, so every item starts at the small size.
	 */
	private String mCurrentText;
	private List<DataSetObserver> mObservers = new LinkedList<DataSetObserver>();

	public BaseWheelTextAdapter(Context context, String[] list, int itemLayout) {
		mContext = context;
		mList = list;
		mItemLayout = itemLayout;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemsCount() {
		return mList == null ? 0 : mList.length;
	}

	public String getItemText(int index) {
		// Null data or an out-of-range index gives null, which getItem shows as blank text at the
		// small size.
		if (mList == null || index < 0 || index >= mList.length) {
			return null;
		}
		return mList[index];
	}

	/**
	 * 换一组数据（如省份变了换城市），通知滚轮重建
	 */
	public void updateDataList(String[] list) {
		mList = list;
		// Iterates over a copy so an observer can unregister itself inside onChanged without
		// breaking the loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
			observer.onChanged();
		}
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mItemLayout, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			String text = getItemText(index);
			textView.setText(text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					text != null && text.equals(mCurrentText) ? MAX_TEXT_SIZE : MIN_TEXT_SIZE);
			// Prevents duplicates when a recycled view comes back for another index.
			if (!mTextViews.contains(textView)) {
				mTextViews.add(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mItemLayout, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
			mTextViews.remove(textView);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * 文字等于 currentText 的条目用大字号，其它用小字号
	 */
	public static void setTextviewSize(String currentText, BaseWheelTextAdapter adapter) {
		adapter.mCurrentText = currentText;
		for (TextView textView : adapter.mTextViews) {
			// Compares the shown text, so two items with equal strings both get the large size.
			String text = textView.getText().toString();
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					text.equals(currentText) ? MAX_TEXT_SIZE : MIN_TEXT_SIZE);
		}
	}

	/**
	 * Depth-first search. It returns the view itself if it is a TextView, otherwise the first
	 * TextView among its children in order, or null.
	 */
	private static TextView getTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = getTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}
}
