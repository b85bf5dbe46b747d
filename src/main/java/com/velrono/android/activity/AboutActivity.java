/*
 * Fills the About screen: title, a version line formatted with VelronoConfig.APP_VERSION_CODE, and
 * detail text made spannable by UIUtils.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.UIUtils;

public class AboutActivity extends BaseSherlockSubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(getText(R.string.option_about_title));

		setThemeTitle(this, R.string.option_about_title, null);
		((TextView) findViewById(R.id.version)).setText(getString(
				R.string.option_about_version, VelronoConfig.APP_VERSION_CODE));
		((TextView) findViewById(R.id.about_detail)).setText(
				UIUtils.getQQGroupSpannable(this, R.string.option_about_detail));

		// super.onCreate runs only after the layout and every text above are set.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {

	}
}
