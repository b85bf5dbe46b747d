/*
 * Inflates item_floor_name into this LinearLayout and shows a floor name in its single text view.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;

public class SuperfanFloorNameView extends LinearLayout {

	private String TAG = "SuperfanFloorNameView";
	
	private Context mContext;
	private TextView m_tvFloorName;
	
	public SuperfanFloorNameView(Context context) {
		super(context);
		initLayout();
	}
	
	public SuperfanFloorNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	private void initLayout() {
		mContext = getContext();
		View layout = LayoutInflater.from(mContext).inflate(R.layout.item_floor_name, this);
		m_tvFloorName = (TextView) layout.findViewById(R.id.tv_floor_name);
	}
	
	/**
	 * Null or empty names are ignored, so the previously shown name stays; the view must already
	 * be inflated, which both constructors do.
	 */
	public void updateView(String floorName) {
		if(!TextUtils.isEmpty(floorName)) {
			m_tvFloorName.setText(floorName);
		}
	}
}
