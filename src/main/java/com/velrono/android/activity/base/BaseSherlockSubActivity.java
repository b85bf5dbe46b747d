/*
 * Base for second-level screens: the ActionBar home button finishes the activity. When
 * Utils.needChangeTheme() says so, setThemeTitle inflates a themed bar with a back button and a
 * title, records the skin type, and installs the bar through SkinSettingManager.setCustomTitle.
 */
package com.velrono.android.activity.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.talteto.android.lib.R;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;

/**
 * 二级页面：ActionBar 的返回键关闭页面，换肤时标题栏换成 9.9 主题的标题栏
 */
public abstract class BaseSherlockSubActivity extends BaseSherlockActivity {

	/**
	 * 需要换肤时用主题标题栏（返回键 + 标题）代替 ActionBar 的标题，并记下当前主题（1男 2女）
	 * 
	 * @param backListener 返回键的点击事件，为 null 时关闭页面
	 */
	public void setThemeTitle(final Activity activity, int titleRes, View.OnClickListener backListener) {
		// Without a theme change nothing is inflated and the normal ActionBar title stays.
		if (!Utils.needChangeTheme()) {
			return;
		}
		mThemeType = SkinSettingManager.getInstance(activity).getSkinType();

		m_rlTitle = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.unlock_velrono_title, null);
		m_tvTitle = (TextView) m_rlTitle.findViewById(R.id.tv_unlock_velrono_title);
		m_tvTitle.setText(titleRes);
		m_ivBack = (ImageView) m_rlTitle.findViewById(R.id.iv_unlock_velrono_title_return);
		if (backListener == null) {
			// The default back action finishes the activity that was passed in, which need not be
			// this one.
			backListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			};
		}
		m_ivBack.setOnClickListener(backListener);

		// The bar is installed on this activity, even though it was inflated with the passed
		// activity's context.
		SkinSettingManager.setCustomTitle(this, m_rlTitle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id the ActionBar gives its home or up button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
