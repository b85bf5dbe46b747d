/*
 * Lists items under a header: position 0 is a header view, and each later position shows item
 * position - 1. The count is 0 for an empty list and otherwise one more than the list size, so 3
 * items give 4 rows. The header is kept in topView and handed back for position 0. A recycled
 * header reaching an item position is not reused; a fresh item row is built instead, because the
 * header lacks the item layout.
 */
package com.talteto.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.HomeAbroadModel.HomeAbroadItem;
import com.bellara.android.apps.R;

import java.util.ArrayList;

public class HomeAbroadAdapter extends  ListLoaderAdapter{
	ArrayList<HomeAbroadItem> mItems;
	private int mLogoSize;
	View topView;
	public HomeAbroadAdapter(Context context, ArrayList<HomeAbroadItem> data){
		mItems=data;
		mContext=context;
		// Square logo side is 0.34375 of the screen width, 220 px on a 640 px screen; the context
		// is cast to Activity, so it must be one.
		mLogoSize=(int) (PhoneUtil.getScreenWidth((Activity) mContext)*0.34375f);
	}
	@Override
	public int getCount() {
		return mItems.isEmpty()?0:mItems.size()+1;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int dataSize() {
		return 0;
	}
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position==0) {
			// Each call at position 0 inflates a new header and replaces the one kept in topView.
			topView=View.inflate(mContext, R.layout.abroad_top, null);
			view=topView;
		}else {
			int pos=position-1;
			view=View.inflate(mContext, R.layout.home_abroad, null);
			view.findViewById(R.id.logo).getLayoutParams().width=mLogoSize;
			view.findViewById(R.id.logo).getLayoutParams().height=mLogoSize;
			// The tag is set before updateView, which reads the item back from it.
			view.setTag(mItems.get(pos));
			updateView(pos, view);
		}
		return view;
	}
	@Override
	public View rebuildView(int position, View convertView, ViewGroup parent) {
		if (position==0) {
			convertView=topView;
		}else {
			// The header's layout has no logo or price views, so it cannot be rebound as an item
			// row.
			if (convertView==topView) {
				convertView=initView(position, null, parent);
			}else {
				int pos=position-1;
				Object object=convertView.getTag();
				HomeAbroadItem item=mItems.get(pos);
				// A reference check; the same item object skips rebinding and the image reload.
				if (object!=item) {
					convertView.setTag(item);
					updateView(pos, convertView);
				}
			}
		}

		return convertView;
	}
	@Override
	public void updateView(int position, View convertView) {
		Object object=convertView.getTag();
		// The instanceof test lets a view without a HomeAbroadItem tag, such as the header, pass
		// through unchanged.
		if (object!=null && object instanceof HomeAbroadItem) {
			HomeAbroadItem item=(HomeAbroadItem) object;
			ImageView logo=(ImageView) convertView.findViewById(R.id.logo);
			LoadImageUtil.loadUrlImage(item.product_pic1, logo, LoadImageUtil.noIconOptions);
			TextView txt=(TextView) convertView.findViewById(R.id.name);
			String name=item.brand_name+"   "+item.product_name;
			txt.setText(name);
			txt=(TextView) convertView.findViewById(R.id.post_fee);
			txt.setText(item.post_fee);
			txt=(TextView) convertView.findViewById(R.id.gs_price_dis);
			txt.setText(item.discount_info+"折");
			txt=(TextView) convertView.findViewById(R.id.gs_price_left);
			txt.setText(BuUtil.stringTrans(item.price));
			txt=(TextView) convertView.findViewById(R.id.gs_price_right);
			txt.setText("国内价  : ¥"+BuUtil.stringTrans(item.reserve_price));
			txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

}
