/*
 * Renders one product cell of a grid: a square thumbnail, a title parsed from HTML, the current
 * price, a struck-through old price and two optional badge images. update binds a bean to the
 * child views found at construction. setDoBitmapRequest decides whether update asks the image
 * handler for remote URLs or only for the stub, so it must be called before update.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.StringFormater;

public class ThsGridItemView extends RelativeLayout {
	private Context context;
	private LayoutInflater mInflater;
	private ImageView thumb1;
	private TextView title1;
	private TextView price1;
	private TextView popular1;
	private ImageView new1;
	private ImageView bouyou;
	private TextView oldprice1;
	/**
	 * When false, update passes null URLs to the image handler, which shows the stub thumbnail and
	 * keeps both badges hidden.
	 */
	private boolean doBitmapRequest;
	/**
	 * Side of the square thumbnail: half the screen width minus the global_page_padding dimension.
	 * For example, a 1080 px screen with 24 px padding gives 540 - 24 = 516 px.
	 */
	private int iDisplayWidth;

	public ThsGridItemView(Context context) {
		super(context);
		this.context = context;
		iDisplayWidth = context.getResources().getDisplayMetrics().widthPixels / 2
				- context.getResources().getDimensionPixelOffset(R.dimen.global_page_padding);
		this.mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.new_grid_item_ths, this);
		thumb1 = (ImageView) findViewById(R.id.thumb1);
		title1 = (TextView) findViewById(R.id.title1);
		price1 = (TextView) findViewById(R.id.price1);
		popular1 = (TextView) findViewById(R.id.popular1);
		new1 = (ImageView) findViewById(R.id.new1);
		bouyou = (ImageView) findViewById(R.id.baoyou);
		oldprice1 = (TextView) findViewById(R.id.oldprice1);
	}

	/**
	 * Rebinds every child from one bean and may run again on the same view. For that reason each
	 * badge is hidden first and shown again only when its URL is non-empty and image requests are
	 * on.
	 */
	public void update(ItemTHSBean item) {
		if (doBitmapRequest) {
			VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
			bitmapHandler.displayImage(thumb1, item.getThumb(), R.drawable.stub, 0, 1);
			// New layout params make the thumbnail square; the stub branch keeps whatever size the
			// layout already gave it.
			thumb1.setLayoutParams(new RelativeLayout.LayoutParams(iDisplayWidth, iDisplayWidth));
		} else {
			VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
			bitmapHandler.displayImage(thumb1, null, R.drawable.stub, 0, 0);
		}

		int textColor;
		// Sold-out items get the lighter grey and the sold-out label; otherwise popular1's text is
		// not written here, only its colour.
		if (item.isSoldout()) {
			textColor = context.getResources().getColor(R.color.text_color_grey_light);
			popular1.setText(context.getString(R.string.ths_sold_out));
		} else {
			textColor = context.getResources().getColor(R.color.text_color_grey);
		}

		title1.setTextColor(textColor);
		popular1.setTextColor(textColor);

		title1.setText(Html.fromHtml(item.getTitle()));
		SpannableString mspPrice1 = new SpannableString(context.getString(R.string.product_detail_price, StringFormater.getFormatPriceOrder(item.getPrice())));
		// Shrinks only the first character of the formatted price string to 60% size.
		mspPrice1.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		price1.setText(mspPrice1);
		// The whole old-price string, including the prefixed currency sign, is struck through.
		SpannableString msp = new SpannableString("￥" + item.getOldPrice());
		msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		oldprice1.setText(msp);
		// 有"new"标志时才显示
		new1.setVisibility(View.GONE);
		// With image requests off, the badge stays GONE even though the stub is still handed to
		// the image handler.
		if (!TextUtils.isEmpty(item.getNewprotag())) {
			if (doBitmapRequest) {
				new1.setVisibility(View.VISIBLE);
				VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
				bitmapHandler.displayImage(new1, item.getNewprotag(), -1, 2, 0);
			} else {
				VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
				bitmapHandler.displayImage(new1, null, R.drawable.stub, 1, 0);
			}
		}
		// Free-shipping badge follows the same hide-then-show rule as the new badge above.
		bouyou.setVisibility(View.GONE);
		String baoyouImgUrl = item.getBouyouImg();
		if (!TextUtils.isEmpty(baoyouImgUrl)) {
			if (doBitmapRequest) {
				bouyou.setVisibility(View.VISIBLE);
				VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
				bitmapHandler.displayImage(bouyou, baoyouImgUrl, -1, 2, 0);
			} else {
				VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(context);
				bitmapHandler.displayImage(bouyou, null, R.drawable.stub, 1, 0);
			}
		}
	}

	public void setDoBitmapRequest(boolean request) {
		this.doBitmapRequest = request;
	}

}
