/*
 * Settings screen that shows the app version in two labels, clears the image loader caches when a
 * row is tapped, and opens the user agreement page through the app's own URL scheme. onCreate
 * inflates the layout, then initViews binds the views and fills in the version text, then setup
 * attaches the row click handlers. setup uses the rows that initViews found, so that order is
 * required. A helper pair wraps a URL in a Bundle under "url" and starts BrowserActivity with it,
 * skipping the start when there is no URL.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class BudouSettingsActivity extends BaseSherlockActivity {
    
    private ImageView m_ivReturn;
    private ImageView m_ivHeadIcon;
    private TextView m_tvTitle;
    private TextView m_tvVersion;
    private TextView m_tvCacheSize;
    private RelativeLayout m_rlClearCache;
    private RelativeLayout m_rlUserAgreement;
    private TextView m_tvAppVersionHint;
    private View titleView;
    
    private String TAG = "SettingsActivity";
    
    /**
     * Page opened by the agreement row; it is URL-encoded before being placed in the jump link's
     * url parameter.
     */
    private final String USER_AGREEMENT_URL = "http://passport.account.example/reg/agreement_h5";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budou_setting);
        initViews();
        setup();
        
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BudouSettingsActivity.this.getApplicationContext(), "user_settings_close");
                finish();
            }
        });
    }

    private void initViews() {
        m_ivHeadIcon = (ImageView) findViewById(R.id.iv_budou_logo);
        m_tvVersion = (TextView) findViewById(R.id.tv_budou_version);
        // The version format resource receives VelronoConfig.APP_VERSION_CODE as its argument.
        m_tvVersion.setText(getString(R.string.budou_setting_version_upper, VelronoConfig.APP_VERSION_CODE));
        
        m_tvCacheSize = (TextView) findViewById(R.id.tv_budou_version);
        m_rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        m_rlUserAgreement = (RelativeLayout) findViewById(R.id.rl_user_agreement);
        m_tvAppVersionHint = (TextView) findViewById(R.id.tv_app_version);
        // The bottom hint uses a different string resource from the upper label but receives the
        // same version code.
        m_tvAppVersionHint.setText(getString(R.string.budou_setting_version_bottom, VelronoConfig.APP_VERSION_CODE));
    }
    
    private void  setup() {
        m_rlClearCache.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clears the shared ImageLoader singleton's memory cache and then its disk cache;
                // the toast is shown right after both calls return.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                VelronoToast.makeText(BudouSettingsActivity.this, getText(R.string.option_clear_cache), Toast.LENGTH_SHORT).show();
            }
        });
        m_rlUserAgreement.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Builds a deep link in the app's own scheme. The agreement URL is percent-encoded
                // so that its ':' and '/' characters stay inside one url query value, and nav=1 is
                // appended as a second parameter.
                String scheme = VelronoConfig.VELRONO_SCHEME + "://m.api.portal.example/jump?url="
                        + URLEncoder.encode(USER_AGREEMENT_URL) + "&nav=1";
                Utils.openVelronoScheme(BudouSettingsActivity.this, scheme);
            }
        });
    }
    
    /**
     * A null bundle starts nothing, so the null that getBundle returns for an empty URL never
     * opens the browser.
     */
    private void openBrowser(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Returns null for a null or empty URL, and otherwise a new Bundle holding the URL under
     * "url". For example, "" gives null, and openBrowser then does nothing.
     */
    private Bundle getBundle(String url){
        Bundle bundle = null;
        if (TextUtils.isEmpty(url)) {
        } else {
            bundle = new Bundle();
            bundle.putString("url", url);
        }
        return bundle;
    }
    
}
