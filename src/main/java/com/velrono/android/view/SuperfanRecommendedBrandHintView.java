/*
 * Inflates item_recommended_brand_hint into this LinearLayout and keeps references to its heart
 * image and hint text. It has no update method, so what it shows comes from the layout alone.
 */
package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;

public class SuperfanRecommendedBrandHintView extends LinearLayout{
	
	private Context mContext;
	private String TAG = "SuperfanRecommendedBrandHintView";
	private TextView m_tvHint;
	private ImageView m_ivHeart;

	public SuperfanRecommendedBrandHintView(Context context) {
		super(context);
		initLayout();
	}
	
	public SuperfanRecommendedBrandHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	/**
	 * Inflating with this view as root attaches the layout, so the child lookups below search it.
	 */
	private void initLayout() {
		mContext = getContext();
		View layout = LayoutInflater.from(mContext).inflate(R.layout.item_recommended_brand_hint, this);
		m_ivHeart = (ImageView) layout.findViewById(R.id.iv_brands_you_may_interest_in);
		m_tvHint = (TextView) layout.findViewById(R.id.tv_brands_you_may_interest_in);
	}
}
