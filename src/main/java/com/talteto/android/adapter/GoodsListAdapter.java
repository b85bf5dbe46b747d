/*
 * Shows goods in a two-column grid by packing two items into each list row, so 5 items give
 * (5+1)/2 = 3 rows, the last with one empty cell. getView in ListLoaderAdapter sends a new row to
 * initView, which inflates the row and two cells sized from the screen width. A recycled row goes
 * to rebuildView, which rebinds only the cells whose tag is no longer the item at that spot. Both
 * paths end in updateView, which fills a cell from the GoodsItem in its tag. A tap on a cell opens
 * the item's link, and a tap on the clock sends a tip request.
 */
package com.talteto.android.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.ApiHtppConn.HttpModelHandler;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.GoodsListModel.GoodsItem;
import com.bellara.android.apps.R;
import com.velrono.android.util.BudouUtils;

import java.util.ArrayList;

/**
 * Also the click listener for every cell and clock icon, so onClick tells them apart by view id
 * and finds the item through the view's tag.
 */
public class GoodsListAdapter extends ListLoaderAdapter implements OnClickListener{
	private ArrayList<GoodsItem> mItems;
	private int mItemWidth;
	private int mMargin;
	private boolean mIsPromo;
	public GoodsListAdapter(Activity activity, ArrayList<GoodsItem>list, boolean isPromo){
		mContext=activity;
		mItems=list;
		mWidth=PhoneUtil.getScreenWidth(activity);
		// The margin is 13/640 of the screen width; on a 640 px screen it is 13 and each cell is
		// (640 - 39) / 2 = 300 px, leaving room for three margins.
		mMargin=(int) (mWidth*13f/640);
		mItemWidth=(mWidth-mMargin*3)/2;
		mIsPromo=isPromo;
	}
	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row.
		return (mItems.size()+1)/2;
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
	public View initView(int row, View convertView, ViewGroup parent) {
		LinearLayout item=(LinearLayout) View.inflate(mContext, R.layout.goods_list_row, null);
		for (int i = 0; i < 2; i++) {
			int pos=row*2+i;
			View inLayout=View.inflate(mContext, R.layout.goods_list_item, null);
			// Listeners are set before any tag, and onClick ignores untagged views, so tapping an
			// empty cell does nothing.
			inLayout.setOnClickListener(this);
			inLayout.findViewById(R.id.gs_clock).setOnClickListener(this);
			// Sets the image height to the cell width so the picture is square.
			inLayout.findViewById(R.id.gs_img).getLayoutParams().height=mItemWidth;
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
			lp.leftMargin=mMargin;
			lp.topMargin=mMargin;
			item.addView(inLayout, lp);
			// Cells start invisible, which keeps their space in the row; updateView makes a cell
			// visible only once it has an item tag, so a cell past the end of the list stays
			// blank.
			inLayout.setVisibility(View.INVISIBLE);
			if (pos<mItems.size()) {
				inLayout.setTag(mItems.get(pos));
				updateView(pos, inLayout);
			}
		}
		return item;
	}

	@Override
	public View rebuildView(int row, View convertView, ViewGroup parent) {
		for (int i = 0; i < 2; i++) {
			int pos=row*2+i;
			View inLayout=((LinearLayout)convertView).getChildAt(i);
			if (pos<mItems.size()) {
				inLayout.setVisibility(View.VISIBLE);
				Object object=inLayout.getTag();
				// Compares by reference, so a row that still shows the same item object skips the
				// image reload and text rebinding.
				if (object==null || (object!=null && object!=mItems.get(pos))) {
					inLayout.setTag(mItems.get(pos));
					updateView(pos, inLayout);
				}
			}else {
				inLayout.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public int dataSize() {
		return 0;
	}

	@Override
	public void updateView(int position, View convertView) {
		LinearLayout.LayoutParams lp=(LayoutParams) convertView.getLayoutParams();
		// In promo mode the first two positions, which are row 0, get no top margin; every other
		// cell gets mMargin again, because recycled cells keep their old layout params.
		lp.topMargin=mIsPromo&&position<2?0:mMargin;
		Object object=convertView.getTag();
		if (object!=null) {
			convertView.setVisibility(View.VISIBLE);
			GoodsItem item=(GoodsItem)object;
			ImageView img=(ImageView) convertView.findViewById(R.id.gs_img);
			LoadImageUtil.loadUrlImage(item.product_pic1, img, LoadImageUtil.brandItemOptions);
			TextView txtName=(TextView) convertView.findViewById(R.id.gs_title);
			if (!TextUtils.isEmpty(item.is_miaosha) && item.is_miaosha.equals("1")) {
				String promo="【秒杀】";
				String name=promo+item.product_name;
				SpannableString span=new SpannableString(name);
				// The span runs from 0 to 4, which is exactly the four-character prefix, so only
				// the prefix takes the namemiaosha style.
				span.setSpan(new TextAppearanceSpan(mContext, R.style.namemiaosha), 0, 4, 0);
				txtName.setText(span);
			}else {
				txtName.setText(item.product_name);
			}
			TextView txtDis=(TextView) convertView.findViewById(R.id.gs_price_dis);
			txtDis.setText(item.discount_info+"折");
			TextView txt=(TextView) convertView.findViewById(R.id.gs_price_left);
			txt.setText(BuUtil.stringTrans(item.price));
			txt=(TextView) convertView.findViewById(R.id.gs_price_right);
			txt.setText("¥"+BuUtil.stringTrans(item.reserve_price));
			// Strikes through the reference price shown beside the current price.
			txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if (item.is_soldout.equals("1")) {
				convertView.findViewById(R.id.is_sold_out).setVisibility(View.VISIBLE);
			}else {
				convertView.findViewById(R.id.is_sold_out).setVisibility(View.INVISIBLE);
			}
			ImageView imgClock=(ImageView)convertView.findViewById(R.id.gs_clock);
			// The clock carries the item too, so its click and the success callback can check
			// which item it shows.
			imgClock.setTag(item);
			TextView txtTime=(TextView) convertView.findViewById(R.id.open_sell);
			if (!TextUtils.isEmpty(item.start_time_extern)) {
				txtTime.setVisibility(View.VISIBLE);
				txtTime.setText(item.start_time_extern);
				imgClock.setVisibility(View.VISIBLE);
				// is_tip "0" shows gs_clock1, and any other value shows gs_clock2, the same icon a
				// successful tip request switches to.
				boolean isUnNotify = item.is_tip.equals("0");
				imgClock.setImageResource(isUnNotify?R.drawable.gs_clock1:R.drawable.gs_clock2);
			}else {
				txtTime.setVisibility(View.INVISIBLE);
				imgClock.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final Object object=v.getTag();
		if (object!=null) {
			final GoodsItem item=(GoodsItem) object;
			if (v.getId()==R.id.gs_clock) {
				// Only acts while is_tip is "0", so once a request has succeeded and set it to
				// "1", further taps on the clock do nothing.
				if (item.is_tip.equals("0")) {
					final ImageView imv=(ImageView) v;
					String url="limit/sendTip?id="+item.id;
					ApiHtppConn.connUrl(url, false, new HttpModelHandler<BaseModel>(){

						// A failure shows the failure toast, and the icon stays as it was.
						@Override
						protected void onFailure(Exception exception) {
							Toast.makeText(mContext, R.string.notify_fail, Toast.LENGTH_SHORT).show();
						}

						@Override
						protected void onSuccess(BaseModel model) {
							if (model.status==1) {
								// A row reused meanwhile for another item keeps that item's icon.
								if (imv.getTag()==item) {
									imv.setImageResource(R.drawable.gs_clock2);
								}
								// The flag is written on the item itself, so the next updateView
								// of any row showing it draws gs_clock2 and onClick sends no
								// second request.
								item.is_tip="1";
								Toast.makeText(mContext, R.string.notify_ok, Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mContext, R.string.notify_fail, Toast.LENGTH_SHORT).show();
							}
						}
						
					});
				}
			}else {
				BudouUtils.openBudouScheme(mContext, item.link);					
			}

		}

	}

}
