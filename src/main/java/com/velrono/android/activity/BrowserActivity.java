/*
 * Hosts a CustomBrowserFragment and styles the title bar from intent extras. onCreate adds the
 * fragment with the intent as arguments on a first start, or finds the restored one by tag, then
 * init reads the nav, display and jumpuri extras. For product detail URLs the title bar fades from
 * transparent to white as the page scrolls. The back button closes with an optional slide-out. The
 * share button runs a JavaScript call built from jumpuri's share_js parameter.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.view.widget.ScrollWebView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseBrowserActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.browser.CustomBrowserFragment;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.taobao.tae.sdk.callback.CallbackContext;

public class BrowserActivity extends BaseBrowserActivity implements View.OnClickListener {
	private CustomBrowserFragment customBrowserFragment;
	
	private static final String	TAG_SINGLE_PANEL	= "single_pane";
	private String navType, closeType;
	
	private FrameLayout			mContainer;
	private ImageView			mIvBack;
	private TextView			mTvTitle;
	private View				line;
	private View				titleLayout;

	// 商品评论
	private View mCommentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the layout fails to inflate, the activity ends before any view lookup.
			setContentView(R.layout.browser_layout);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		BudouApplication.getAppInstance().showUpdate(this);

		titleLayout = findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mContainer = (FrameLayout) findViewById(R.id.root_container);

		line = findViewById(R.id.line);
		
		// 商品评论
		mCommentLayout = findViewById(R.id.comment_layout);
		mCommentLayout.setVisibility(View.GONE);

		mIvBack.setOnClickListener(this);
		PhoneUtil.getScreenWidth(this);

		final Intent intent = getIntent();

		// After recreation the fragment manager restores the fragment, so it is found by
		// TAG_SINGLE_PANEL rather than added twice. The listener is set in both cases.
		if (savedInstanceState == null) {
			customBrowserFragment = new CustomBrowserFragment();
			customBrowserFragment.setArguments(intentToFragmentArguments(intent));

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.root_container, customBrowserFragment,
							TAG_SINGLE_PANEL).commit();

		} else
			customBrowserFragment = (CustomBrowserFragment) getSupportFragmentManager()
					.findFragmentByTag(TAG_SINGLE_PANEL);

		customBrowserFragment.setmIFragmentListener(this);

		// init must run after the view lookups because it changes those views' visibility and
		// layout.
		init();
		
		Bundle extras = intent.getExtras();
		// indexOf must be greater than 0, so a URL that begins with "detail?pid" does not get the
		// fading title bar.
		if(extras != null && extras.getString("url") != null && extras.getString("url").indexOf("detail?pid") > 0){
			titleLayout.setVisibility(View.VISIBLE);	
			line.setVisibility(View.INVISIBLE);
			customBrowserFragment.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
				@Override
				public void onScroll(int l, int t) {
					// 标题栏透明度随滚动距离渐变
					int alpha = (int) ((float) (t * 2) / PhoneUtil.getScreenWidth(null) * (float) 255);
					// Alpha is twice the scroll offset over the screen width, scaled to 255 and
					// clamped to 0..255. On a 1080-pixel screen, t = 270 gives 540 / 1080 * 255 =
					// 127, and t ≥ 540 gives 255. The divider shows only above 240.
					if (alpha < 0) {
						alpha = 0;
					}
					if (alpha > 255) {
						alpha = 255;
					}
					if (alpha > 240) {
						line.setVisibility(View.VISIBLE);
					} else {
						line.setVisibility(View.INVISIBLE);
					}
					int color = Color.argb(alpha, 0xFF, 0xFF, 0xFF);
					titleLayout.setBackgroundColor(color);
				}
			});
		}
		

	
	}

	private void init() {

		final Intent intent = getIntent();
		navType = intent.getStringExtra("nav");
		closeType = intent.getStringExtra("display");
		// A missing nav counts as "0". "1" shows the normal title bar. "0" hides it. Any other
		// value overlays a transparent bar with a white back icon and no title or divider. Both
		// non-"1" cases set root_layout's top margin to 0.
		if (TextUtils.isEmpty(navType)) {
			navType = "0";
		}
		if ("1".equals(navType)) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(
					R.id.root_layout).getLayoutParams();
			params.topMargin = 0;
			if ("0".equals(navType)) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.setBackgroundResource(R.drawable.transparent);
				mTvTitle.setVisibility(View.GONE);
				mIvBack.setImageResource(R.drawable.btn_back_white);
				line.setVisibility(View.GONE);

			}
		}
		
		

		// The share button appears only when noshare is exactly "0". share_js is wrapped as a call
		// only if isFunctionName accepts it, so "app.share" becomes "javascript:(function()
		// {app.share()})()". Otherwise openNativeShareWin is called.
		mUriStr = intent.getStringExtra("jumpuri");
		Parameters mParameters = UrlUtils.getParamsFromUrl(mUriStr);
		BuLog.d("mUriStr == " + mParameters.getParameter("noshare") + " , " + mUriStr);
		mShareJs = mParameters.getParameter("share_js");
		if ("0".equals(mParameters.getParameter("noshare"))) {
			View view = findViewById(R.id.iv_share);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
			if (TextUtils.isEmpty(mShareJs) || !isFunctionName(mShareJs)) {
				mShareJs = "javascript:(function() { openNativeShareWin()})()";
			} else {
				mShareJs = "javascript:(function() {" + mShareJs + "()})()";
			}

		}

	}

	/**
	 * Accepts dot-separated names whose parts are all Java identifiers. The -1 limit keeps empty
	 * parts, so "a..b", ".a", "a." and "" fail, as does "share()" because of its parentheses.
	 */
	private static boolean isFunctionName(String name) {
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onTitleChanged(final String title) {
		mTvTitle.setText(title);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		try {
			// Every result is also passed to the SDK's CallbackContext. Any exception it throws is
			// only printed.
			CallbackContext.onActivityResult(requestCode, resultCode,
					resultIntent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.iv_back) {
			finishActivity();
		} else if (v.getId() == R.id.iv_share) {
			customBrowserFragment.loadUrl(mShareJs);
		} 
	}

	private void finishActivity() {
		finish();
		// With display "1" the closing activity slides out to the bottom; otherwise the default
		// transition is used.
		if("1".equals(closeType)){
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}
	}

	private String mUriStr;
	private String mShareJs;

}
