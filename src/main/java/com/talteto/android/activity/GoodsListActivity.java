/*
 * Shows a product list for the activity id passed in the intent, with a title bar that fades from
 * transparent to white as the user scrolls through the first item. GoodsLoaderListView handles
 * loading and the list, using the loading animation and error view, and reports scrolling back
 * here through onScroll. A shop button opens the cart through BudouUtils. onActivityResult
 * forwards results to the Alibaba SDK callback context so its screens can complete their flows.
 */
package com.talteto.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.talteto.view.GifView;
import com.talteto.view.GoodsLoaderListView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.BaseStackActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;

public class GoodsListActivity extends BaseStackActivity implements AbsListView.OnScrollListener
{
	public final static String	GoodsListActivityID	= "GoodsListActivityID";

	private View				mTopBg;
	private View				line;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_goodslist);
		BudouApplication.getAppInstance().showUpdate(this);

		String activityid = getIntent().getStringExtra(GoodsListActivityID);

		findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mTopBg = findViewById(com.talteto.android.lib.R.id.title_layout);
		line = findViewById(R.id.top_line);

		GifView mLoadGif = (GifView) findViewById(R.id.load_gif);
		mLoadGif.setVisibility(View.VISIBLE);
		mLoadGif.setMovieResource(R.drawable.gif_loading);

		GoodsLoaderListView gl = new GoodsLoaderListView(this, activityid, (ListView) findViewById(R.id.scroll_view), null, mLoadGif, findViewById(R.id.error));
		gl.setUpArrow(findViewById(R.id.up_arrow));
		// Registering this activity as the scroll listener lets onScroll drive the title fade.
		gl.setOnScrollListener(this);

		findViewById(R.id.btn_shop).setOnClickListener(mClick);
	}

	private View.OnClickListener	mClick	= new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Passes a fixed cart address to the app's own URL processor.
									BudouUtils.processBaicuanUrl(null, GoodsListActivity.this, null, "budou://m.api.talteto.com/bc/showCart");
								}
							};

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		View firstVisibleItemView = view.getChildAt(0);
		// Runs only while the first item is the top row; once it scrolls off, the last alpha set
		// stays in place.
		if (firstVisibleItemView != null && firstVisibleItem == 0)
		{
			float viewTop = -firstVisibleItemView.getTop();
			float height = firstVisibleItemView.getHeight();
			// The bar becomes fully opaque once two thirds of the first item has scrolled out of
			// view. For example, a top of -100 px and a height of 300 px give 100*1.5/300*255 =
			// 127.5, which is cast to 127.
			int alpha = (int) (viewTop * 1.5f / height * 255);
			alpha = alpha < 0 ? 0 : alpha;
			alpha = alpha > 255 ? 255 : alpha;
			mTopBg.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
			// The divider line shows only when the bar is nearly opaque, above 240 out of 255.
			line.setVisibility(alpha > 240 ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	  @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Exceptions from the SDK callback are printed and swallowed so they do not crash result
         // handling in the activity.
         try {
			CallbackContext.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
}
