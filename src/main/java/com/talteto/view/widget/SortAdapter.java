/*
 * Binds brand models to list rows and answers section queries by first letter. getView asks
 * getSectionForPosition for a row's letter and getPositionForSection for where that letter first
 * appears, and shows the letter header only when the two match. Each letter's rows therefore need
 * to sit together in the list.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellara.android.apps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的品牌列表，每组第一项显示字母标题
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<SortModel> mList = new ArrayList<SortModel>();

	public SortAdapter(Context context) {
		mContext = context;
	}

	public void setList(ArrayList<SortModel> list) {
		// Replaces the backing list reference; nothing here calls notifyDataSetChanged.
		mList = list;
	}

	public List<SortModel> getDataList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_brand, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.isNew = convertView.findViewById(R.id.img_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = mList.get(position);

		// 该项是本组第一项时显示字母标题
		int section = getSectionForPosition(position);
		// Example: with letters A, A, B, position 1 has section 65 and the first A is at 0, so its
		// header is hidden, while position 2 shows B.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(model.brand_name);
		holder.isNew.setVisibility("1".equals(model.is_new) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView catalog;
		TextView title;
		View isNew;
	}

	/**
	 * 根据位置取分组字母的 char 值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's char code, for example 65 for A; sortLetters must be non-null and
		// non-empty.
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 分组字母第一次出现的位置，没有该字母返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// A linear scan on every call, so binding a row costs up to the position of its
			// group's start.
			char firstChar = mList.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
