/*
 * Hosts two switchable views in one content area: a native brand list fragment and a browser
 * fragment, chosen with the left and right title images. mIsLeft records which side is showing, so
 * tapping the side that is already selected does nothing. Each fragment is built on first use and
 * then reused. If the launching intent carries a category URL, the screen opens on the browser
 * side with that address instead of the list. Both the back key and the back image close the whole
 * screen.
 */
package com.talteto.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.talteto.android.fragment.BrandLibFragment;
import com.talteto.android.utils.BuUtil;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.browser.CustomBrowserFragment;

/**
 * 品牌库界面
 * 
 */
public class BrandLibActivity extends BaseSherlockActivity
{
	/**
	 * True while the brand list is shown; this starting value matches the default branch at the
	 * end of onCreate.
	 */
	private boolean				mIsLeft	= true;
	private BrandLibFragment	mBrandLibFrag;
	private CustomBrowserFragment mFragment;
	
	public static final String BrandLibActivity_CategroyUrl = "BrandLibActivity_CategroyUrl";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_brandlib);
		
		final ImageView left = (ImageView) findViewById(R.id.tit_left);
		final ImageView right = (ImageView) findViewById(R.id.tit_right);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!mIsLeft)
				{
					left.setImageResource(R.drawable.switch_left_click);
					right.setImageResource(R.drawable.switch_right);
					mIsLeft = true;
					if (mBrandLibFrag == null)
					{
						mBrandLibFrag = new BrandLibFragment();
					}

					changeFragment(mBrandLibFrag);
				}
			}
		});
		
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mIsLeft)
				{
					// The soft keyboard is hidden before the browser side is shown so it does not
					// stay over the web page.
					BuUtil.hideKeyboard(BrandLibActivity.this);
					left.setImageResource(R.drawable.switch_left);
					right.setImageResource(R.drawable.switch_right_click);
					mIsLeft = false;
					if (mFragment == null)
					{
						mFragment = new CustomBrowserFragment();
						Bundle b = new Bundle();
						// Without a category URL, the browser's address comes from the app-wide
						// config model.
						b.putString("url",BudouApplication.getAppInstance().getConfigModel().PRODUCT_LINK);
						mFragment.setArguments(b);
					}
					changeFragment(mFragment);
				}
			}
		});

		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		
		String url = getIntent().getStringExtra(BrandLibActivity_CategroyUrl);
		if(TextUtils.isEmpty(url))
		{
			mBrandLibFrag = new BrandLibFragment();
			changeFragment(mBrandLibFrag);
		}
		else
		{
			// Sets the same state as the right-side handler so a later left tap switches back
			// correctly. mBrandLibFrag stays null until the left handler builds it.
			mIsLeft = false;
			left.setImageResource(R.drawable.switch_left);
			right.setImageResource(R.drawable.switch_right_click);
			mFragment = new CustomBrowserFragment();
			Bundle b = new Bundle();
			
			url = url.substring(url.indexOf("http"));
			String maintainedUrl = new StringBuffer(Uri.decode(url)).toString();
			b.putString("url",maintainedUrl);
			mFragment.setArguments(b);
			changeFragment(mFragment);					
		}		
	}

	void changeFragment(Fragment f)
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is in the content area, so only one side is attached
		// at a time. Transactions are added to the back stack, but onKeyDown consumes the back key
		// and closes the activity instead of popping them.
		fragmentTransaction.replace(com.talteto.android.lib.R.id.content, f);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
