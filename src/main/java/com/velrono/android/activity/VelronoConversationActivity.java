/*
 * Extends the feedback library's conversation screen with a contact line, an optional themed
 * header and a one-time popup. onCreate applies the theme when Utils.needChangeTheme allows, looks
 * up this screen's scheme name and wires the back arrow to the main tab activity. Each onResume
 * shows the stored contact, or fills it from a saved mobile number through setNumber, then looks
 * in the shared interstitial map for a popup keyed by the scheme name or by "any".
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class VelronoConversationActivity extends ConversationActivity {
    private FeedbackAgent agent;
    private TextView tv_con_info;
    protected String mSchemeName;
    protected InterstitialBean mInterstitialBean;
    protected InterstitialBean mInterstitialBeanAny;

    private static final String SCHEME_ANY = "any";

    private SkinSettingManager mSkinSettingManager;
    private int mThemeType; // 9.9主题 1男 2女

    private RelativeLayout m_rlConversationTitle;
    private RelativeLayout m_rlTitle;
    private ImageView m_ivBack;
    private TextView m_tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.needChangeTheme()){
            mSkinSettingManager = SkinSettingManager.getInstance(this);
            mThemeType = mSkinSettingManager.getSkinType();

            initThemeViews();
        }
        // The scheme name is the key showInterstitial uses in VelronoApplication.mInterstitialMap.
        mSchemeName = Utils.getSchemeByActivityName(getApplicationContext(),
                getClass().getName(), null);
        findViewById(R.id.umeng_fb_conversation_contact_entry).setVisibility(
                View.VISIBLE);
        tv_con_info = (TextView) findViewById(R.id.tv_con_info);
        agent = new FeedbackAgent(VelronoConversationActivity.this);
        findViewById(R.id.iv_umeng_fb_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the main tab activity with FLAG_ACTIVITY_CLEAR_TOP rather than
                        // finishing, so activities above an existing main tab instance are closed;
                        // the themed back arrow only finishes.
                        startActivity(new Intent(VelronoConversationActivity.this,
                                VelronoApplication.mIGetActivityClass
                                        .getMainTabActivity()).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
    }

    private void showInterstitial() {
        // A scheme entry takes precedence: if it exists but fails Utils.isInterstitialValid it
        // stays in the map and "any" is not tried. "any" is read only when no scheme entry exists
        // and no scheme bean was loaded earlier in this instance. Removing the entry first keeps
        // it from showing again on the next resume.
        if (VelronoApplication.mInterstitialMap.containsKey(mSchemeName)) {
            mInterstitialBean = VelronoApplication.mInterstitialMap
                    .get(mSchemeName);
            if (Utils.isInterstitialValid(mInterstitialBean)) {
                VelronoApplication.mInterstitialMap.remove(mSchemeName);
                processInterstitial(mInterstitialBean);
            }
        } else if (VelronoApplication.mInterstitialMap
                .containsKey(SCHEME_ANY) && (mInterstitialBean == null)) {
            mInterstitialBeanAny = VelronoApplication.mInterstitialMap
                    .get(SCHEME_ANY);
            if (Utils.isInterstitialValid(mInterstitialBeanAny)) {
                VelronoApplication.mInterstitialMap.remove(SCHEME_ANY);
                processInterstitial(mInterstitialBeanAny);
            }
        }
    }

    private void processInterstitial(InterstitialBean data) {
        showPopupWindow(data);

        // Marked as shown and stored through VelronoBusiness after the popup is launched.
        data.setHasShow(true);
        VelronoBusiness.getInstance(VelronoConversationActivity.this)
                .updateInterstitial(data);
    }

    protected void showPopupWindow(InterstitialBean data) {
        // A null bean shows nothing; otherwise PopupWindowActivity gets it under
        // extra_interstitial_data and slides in from the top.
        if (data != null) {
            Intent intent = new Intent(this, PopupWindowActivity.class);
            intent.putExtra("extra_interstitial_data", data);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.slide_out_to_top);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A null user info, contact map or missing plain entry throws here and falls back to
            // the default hint; a blank entry goes to setNumber instead.
            if (TextUtils.isEmpty(agent.getUserInfo().getContact()
                    .get("plain").trim())) {
                setNumber();
            } else {
                tv_con_info.setText(agent.getUserInfo().getContact()
                        .get("plain"));
            }
        } catch (Exception e) {
            tv_con_info.setText(VelronoConversationActivity.this.getResources()
                    .getString(R.string.umeng_fb_contact_info));
        }

        showInterstitial();
    }

    public void setNumber() {
        UserInfo info = null;
        try {
            info = agent.getUserInfo();
            // A missing user info or contact map is replaced by a new empty one, so the save below
            // has an object to write into.
            info = (info == null) ? new UserInfo() : info;
            Map<String, String> contact = info.getContact();
            contact = (contact == null) ? new HashMap<String, String>()
                    : contact;
            String contact_info = Utils.spCheck(
                    "feedback_mobile",
                    VelronoConversationActivity.this);
            // The stored value counts as absent when blank or the literal text null, and only the
            // default hint is shown. Otherwise it is shown and saved as the plain contact, so the
            // next onResume finds it without coming here.
            if ("null".equals(contact_info)
                    || TextUtils.isEmpty(contact_info.trim())) {
                tv_con_info.setText(VelronoConversationActivity.this
                        .getResources().getString(R.string.umeng_fb_contact_info));
            } else {
                tv_con_info.setText(contact_info);
                contact.put("plain", contact_info);
                info.setContact(contact);
                agent.setUserInfo(info);
            }
        } catch (Exception e) {
            tv_con_info.setText(VelronoConversationActivity.this
                    .getResources().getString(R.string.umeng_fb_contact_info));
        }
    }


    private void initThemeViews(){
        m_rlConversationTitle = (RelativeLayout) findViewById(R.id.rl_umeng_fb_conversation_header_inside);
        m_rlTitle = (RelativeLayout) findViewById(R.id.rl_nine_dot_nine_conversation_header);

        m_ivBack = (ImageView) findViewById(R.id.iv_nine_dot_nine_conversation_return);
        m_ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_tvTitle = (TextView) findViewById(R.id.tv_nine_dot_nine_common);

        // Swaps the library's header for the alternative header, whose background
        // setCustomBackground then colors.
        m_rlConversationTitle.setVisibility(View.GONE);
        m_rlTitle.setVisibility(View.VISIBLE);

        setCustomBackground();

    }

    private void setCustomBackground(){
        // Skin types other than female and male leave the header background as the layout set it.
        if (mThemeType == SkinSettingManager.FEMALE){ // 女
            m_rlTitle.setBackgroundColor(getResources().getColor(R.color.nine_dot_nine_female_color));
        }else if (mThemeType == SkinSettingManager.MALE){ // 男
            m_rlTitle.setBackgroundColor(getResources().getColor(R.color.nine_dot_nine_male_color));
        }
    }
}
