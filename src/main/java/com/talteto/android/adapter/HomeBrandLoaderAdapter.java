/*
 * Shows one brand per row, each with a banner whose height is 0.45 of the screen width, 288 px on
 * a 640 px screen. initView inflates and tags a row, and rebuildView retags a recycled row only
 * when its item changed; both then call updateView. updateView fills the title, discount, a
 * top-right badge and bonus labels. The badge depends on both the item's fields and mIndex, set
 * through setSeleIndex, and later badge rules overwrite earlier ones.
 */
package com.talteto.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.HomeBrandModel.BrandData.BrandItem;
import com.bellara.android.apps.R;

import java.util.ArrayList;

public class HomeBrandLoaderAdapter extends ListLoaderAdapter {
	private ArrayList<BrandItem> mItems;
	private static final float img_hw = 0.45f;
	private int mImgHeight;
	private int mIndex;
	/**
	 * Does not rebind any rows itself, and rebuildView skips rows whose tag already matches, so a
	 * new index reaches a row only when updateView next runs for it.
	 */
	public void setSeleIndex(int idx){
		mIndex=idx;
	}
	
	public HomeBrandLoaderAdapter(Context context, ArrayList<BrandItem> list){
		mContext=context;
		mItems=list;
		mImgHeight=(int) (PhoneUtil.getScreenWidth((Activity) mContext)*img_hw);
	}
	@Override
	public int getCount() {
		return mItems.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		BrandItem item=mItems.get(position);
		View view=View.inflate(mContext, R.layout.home_branditem, null);
		view.setTag(item);
		view.findViewById(R.id.brand_img).getLayoutParams().height=mImgHeight;
		updateView(position, view);
		return view;
	}
	@Override
	public View rebuildView(int position, View convertView, ViewGroup parent) {
		BrandItem item=mItems.get(position);
		Object object=convertView.getTag();
		if (object!=item) {
			convertView.setTag(item);
			updateView(position, convertView);
		}
		return convertView;
	}
	@Override
	public int dataSize() {
		return mItems.size();
	}
	@Override
	public void updateView(int position, View convertView) {
		Object object=convertView.getTag();
		if (object!=null) {
			BrandItem item=(BrandItem)object;
			ImageView imageView=(ImageView) convertView.findViewById(R.id.brand_img);
			LoadImageUtil.loadUrlImage(item.brand_banner, imageView, LoadImageUtil.brandItemOptions);
			TextView txt=(TextView) convertView.findViewById(R.id.brand_title);
			if (TextUtils.isEmpty(item.slogan)) {
				txt.setText(item.brand_name);
			}else {
				txt.setText(item.brand_name+" - "+item.slogan);
			}
			txt=(TextView) convertView.findViewById(R.id.brand_discount);
			txt.setText(item.discount_info);

			// is_new is compared with "1" as a string, so anything else, including "0", counts as
			// not new.
			boolean isNew=item.is_new.equals("1");
			TextView topRight=(TextView) convertView.findViewById(R.id.txt_topright);
			// Hidden first because a recycled row may still show the badge of its previous item.
			topRight.setVisibility(View.GONE);
			if (isNew && !TextUtils.isEmpty(item.is_new_str)) {
				topRight.setBackgroundResource(R.drawable.newtoday);
				topRight.setVisibility(View.VISIBLE);
				topRight.setText(item.is_new_str);
			}
			
			// This rule needs the item not to be new, so it never replaces the new badge. With
			// mIndex 0, is_new "0" and a rest_time_str, the badge shows the rest time on the
			// remain background.
			if (mIndex<2 && !TextUtils.isEmpty(item.rest_time_str) && !isNew) {
				topRight.setBackgroundResource(R.drawable.remain);
				topRight.setVisibility(View.VISIBLE);
				topRight.setText(item.rest_time_str);
			}
			
			// Checked last, so with mIndex 2 it wins over the new badge. For example, a new item
			// with both is_new_str and is_yure_str shows is_yure_str on the newtomorrow
			// background.
			if (mIndex==2 && !TextUtils.isEmpty(item.is_yure_str)) {
				topRight.setBackgroundResource(R.drawable.newtomorrow);
				topRight.setVisibility(View.VISIBLE);
				topRight.setText(item.is_yure_str);
			}

			// The bonus background is shown when either bonus text is non-empty and stays hidden
			// when both are empty.
			convertView.findViewById(R.id.bonus_bg).setVisibility(View.GONE);
			TextView bonusRight=(TextView) convertView.findViewById(R.id.brand_rest);
			bonusRight.setVisibility(View.INVISIBLE);
			if (!TextUtils.isEmpty(item.bonus_type_str)) {
				bonusRight.setVisibility(View.VISIBLE);
				bonusRight.setText(item.bonus_type_str);
				convertView.findViewById(R.id.bonus_bg).setVisibility(View.VISIBLE);
			}
			TextView bonusBottom=(TextView) convertView.findViewById(R.id.brand_bottom);
			bonusBottom.setVisibility(View.INVISIBLE);
			if (!TextUtils.isEmpty(item.bonus_content_str)) {
				bonusBottom.setVisibility(View.VISIBLE);
				bonusBottom.setText(item.bonus_content_str);
				convertView.findViewById(R.id.bonus_bg).setVisibility(View.VISIBLE);
			}
		}
	}
	

}
