/*
 * Builds a row of three equal-width tappable entries, each with an image and a name, and marks
 * whichever entry the user taps. onCreate loads the names and calls updateTopList. updateTopList
 * inflates each entry and hands it to updateTopView, which fills it in and wires up the click. The
 * shared click listener then shows the tapped entry's check mark and hides the others. mResIds,
 * mCheckViews and mItemNames are all indexed by the same entry position.
 */
package com.talteto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;

public class ApplyForInfoActivity extends BaseSherlockActivity
{
	private LinearLayout	mTopLayout;
	private String[]		mItemNames;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_applyforinfo);

		mTopLayout = (LinearLayout) findViewById(R.id.top_layout);

		// The array must hold at least three names, because updateTopView reads positions 0 to 2.
		mItemNames = getResources().getStringArray(R.array.darennames);

		updateTopList();
	}

	void updateTopList()
	{
		for (int i = 0; i < 3; i++)
		{
			View v = View.inflate(this, R.layout.applyforinfo_item, null);
			updateTopView(v, i);
			v.setTag(Integer.valueOf(i));
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A weight of 1 on each of the three children splits the row width evenly between
			// them.
			lp.weight = 1;
			mTopLayout.addView(v, lp);
		}
	}

	private int[]	mResIds		= { R.drawable.dr_boy, R.drawable.dr_girl, R.drawable.dr_gravida };
	private View[]	mCheckViews	= new View[3];

	void updateTopView(View v, int index)
	{
		v.setTag(Integer.valueOf(index));
		v.setOnClickListener(mTopClick);

		ImageView imv = (ImageView) v.findViewById(R.id.imv);
		imv.setImageResource(mResIds[index]);

		// Each check view is stored so the click listener can toggle every entry's mark, not only
		// the tapped one.
		mCheckViews[index] = v.findViewById(R.id.img_check);

		TextView tv = (TextView) v.findViewById(com.talteto.android.lib.R.id.title);
		tv.setText(mItemNames[index]);
	}

	View.OnClickListener	mTopClick	= new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Object tag = v.getTag();
										if (v.getTag() != null)
										{
											// The tag holds the entry's position; for example,
											// tapping entry 1 makes check 1 visible and sets
											// checks 0 and 2 to gone.
											int index =  (Integer)tag ;
											for (int i = 0; i < mCheckViews.length; i++)
											{
												mCheckViews[i].setVisibility((i == index) ? View.VISIBLE : View.GONE);
											}
										}
									}
								};
}
