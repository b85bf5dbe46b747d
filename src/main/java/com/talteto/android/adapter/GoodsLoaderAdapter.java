/*
 * Lays out a goods list two cards per row and fills each card with an item's picture, title,
 * discount, prices, sold-out mark and sale-start clock. initView builds a fresh row of two cards,
 * and rebuildView reuses an existing row. Both tag each card with its item and call updateView to
 * fill it. Those tags, plus the tag updateView puts on each clock icon, carry the item to onClick.
 * A clock tap asks the server to set a reminder and flips the item's is_tip to "1"; a card tap
 * opens the item's link.
 */
package com.talteto.android.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.GoodsListModel;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.ArrayList;

public class GoodsLoaderAdapter extends ListLoaderAdapter implements View.OnClickListener {

    /**
     * Held as given, not copied; rows index into it as position * 2 + column, so column 0 and 1 of
     * row 3 show items 6 and 7.
     */
    private ArrayList<GoodsListModel.GoodsItem> mItems;
    private int                                 mMargin;

    private int                                 mItemWidth;

    private boolean mIsPromo;
    
    public GoodsLoaderAdapter(Activity context, ArrayList<GoodsListModel.GoodsItem> items,boolean isPromo) {
        mContext = context;
        mItems = items;
        mWidth = BudouApplication.getAppInstance().getScreenWidth(context);
        // Gutter scales with screen width at 13/640: a 640 px screen gives 13, a 1080 px screen
        // gives (int) 21.94 = 21.
        mMargin = (int) (mWidth * 13f / 640);
        // Two cards share what is left after three gutters, one left of each card and one spare at
        // the right edge; for 1080 px that is (1080 - 63) / 2 = 508.
        mItemWidth = (mWidth - mMargin * 3) / 2;
        mIsPromo = isPromo;
    }

    @Override
    public int getCount() {
        // One row per two items, rounded up: 5 items give 3 rows with a single card in the last,
        // and an empty list gives 0 rows.
        return (mItems.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Hands back the row index itself rather than an item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        LinearLayout convert = (LinearLayout) View.inflate(mContext, R.layout.goods_list_row, null);
        // Every row gets two cards even when only one item remains, so a lone card keeps its half
        // width and rebuildView can rely on children 0 and 1 existing.
        for (int i = 0; i < 2; i++) {
            int curIndex = position * 2 + i;
            View childV = View.inflate(mContext, R.layout.goods_list_item, null);
            childV.setOnClickListener(this);
            childV.findViewById(R.id.gs_clock).setOnClickListener(this);
            // Keeps the image square by matching its height to the card width.
            childV.findViewById(R.id.gs_img).getLayoutParams().height = mItemWidth;
            LinearLayout.LayoutParams childVParams = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            childVParams.leftMargin = mMargin;
            childVParams.topMargin = mMargin;
            convert.addView(childV, childVParams);
            // Starts hidden; updateView shows it only once an item tag is set, so a missing second
            // item leaves a blank slot in the row.
            childV.setVisibility(View.INVISIBLE);
            if (curIndex < mItems.size()) {
                childV.setTag(mItems.get(curIndex));
                updateView(curIndex, childV);
            }
        }
        return convert;
    }

    @Override
    public View rebuildView(int position, View convertView, ViewGroup parent) {
        // Expects convertView to be a row from initView holding exactly two cards.
        for (int i = 0; i < 2; i++) {
            int curIndex = position * 2 + i;

            LinearLayout curRowV = (LinearLayout) convertView;
            View childV = curRowV.getChildAt(i);
            if (curIndex < mItems.size()) {
                childV.setVisibility(View.VISIBLE);
                Object tag = childV.getTag();
                // Identity check: a card already bound to this exact item object is not rebound,
                // which spares an image reload while scrolling.
                if (tag != mItems.get(curIndex)) {
                    childV.setTag(mItems.get(curIndex));
                    updateView(curIndex, childV);
                }
            } else {
                childV.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void updateView(int position, View convertView) {
        LinearLayout.LayoutParams gsLayoutParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
        // In promo mode the first row (items 0 and 1) sits flush at the top, while every other
        // card gets a gutter above; this overrides the margin set in initView.
        gsLayoutParams.topMargin = mIsPromo&&position<2?0:mMargin;
        
        Object tag = convertView.getTag();
        if (tag != null) {
            convertView.setVisibility(View.VISIBLE);
            GoodsListModel.GoodsItem item = (GoodsListModel.GoodsItem) tag;

            ImageView imv = (ImageView) convertView.findViewById(R.id.gs_img);
            LoadImageUtil.loadUrlImage(item.product_pic1, imv, LoadImageUtil.brandItemOptions);

            TextView tv = (TextView) convertView.findViewById(R.id.gs_title);
            // The bracketed prefix is four characters long, so the span from 0 to 4 styles exactly
            // that prefix.
            if (!TextUtils.isEmpty(item.is_miaosha) && item.is_miaosha.equals("1")) {
                String title = "【秒杀】" + item.product_name;
                SpannableString spb = new SpannableString(title);
                spb.setSpan(new TextAppearanceSpan(mContext, R.style.namemiaosha), 0, 4, 0);
                tv.setText(spb);
            } else {
                tv.setText(item.product_name);
            }

            tv = (TextView) convertView.findViewById(R.id.gs_price_dis);
            tv.setText(item.discount_info + "折");

            tv = (TextView) convertView.findViewById(R.id.gs_price_left);
            tv.setText(BuUtil.stringTrans(item.price));

            tv = (TextView) convertView.findViewById(R.id.gs_price_right);
            tv.setText("¥" + BuUtil.stringTrans(item.reserve_price));
            // The list price is struck through beside the selling price.
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            if (item.is_soldout.equals("1")) {
                convertView.findViewById(R.id.is_sold_out).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.is_sold_out).setVisibility(View.INVISIBLE);
            }

            ImageView gsClock = (ImageView) convertView.findViewById(R.id.gs_clock);
            // onClick reads the clock's own tag, so the clock must carry the item as well as the
            // card does.
            gsClock.setTag(item);
            TextView openSell = (TextView) convertView.findViewById(R.id.open_sell);
            // A non-empty start time marks an item not yet on sale: the time and a clock are
            // shown, with gs_clock1 before a reminder is set and gs_clock2 after. Without a start
            // time the clock leaves the layout entirely.
            if (!TextUtils.isEmpty(item.start_time_extern)) {
                openSell.setVisibility(View.VISIBLE);
                openSell.setText(item.start_time_extern);
                gsClock.setVisibility(View.VISIBLE);
                boolean isNotTipped = item.is_tip.equals("0");
                gsClock.setImageResource(isNotTipped ? R.drawable.gs_clock1 : R.drawable.gs_clock2);
            } else {
                openSell.setVisibility(View.INVISIBLE);
                gsClock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int dataSize() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // An untagged view, such as the hidden slot of a short last row, does nothing.
        Object tag = v.getTag();
        if (tag != null) {
            final GoodsListModel.GoodsItem item = (GoodsListModel.GoodsItem) tag;
            if (v.getId() == R.id.gs_clock) {// 提醒
                if (item.is_tip.equals("0")) {// 只有当没设置提醒时，才能设置
                    final ImageView imv = (ImageView) v;
                    // Sends the item id to the reminder endpoint. imv and item are captured so the
                    // handler can update them when the response comes in.
                    ApiHtppConn.connUrl("limit/sendTip?id=" + item.id, new HttpModelHandler<BaseModel>() {
                        @Override
                        protected void onSuccess(final BaseModel m, Response res) {
                            if (m.status == 1) {
                                // A row reused meanwhile for another item keeps that item's icon.
                                if (imv.getTag() == item) {
                                    imv.setImageResource(R.drawable.gs_clock2);
                                }
                                // Recorded on the item so that a later bind shows gs_clock2 and
                                // further clock taps send nothing.
                                item.is_tip = "1";
                                Toast.makeText(mContext, R.string.notify_ok, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.notify_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onFailure(HttpException e, Response res) {
                            Toast.makeText(mContext, R.string.notify_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // A card tap opens the link only when the item is neither sold out nor waiting on
                // a sale start time.
                if (!(item.is_soldout.equals("1") || !TextUtils.isEmpty(item.start_time_extern))) {
                    BudouUtils.openBudouScheme(mContext, item.link);
                }
            }
        }
    }

}
