/*
 * Main tab screen: a ViewPager holds four fragments, tied to a SlidingTabLayout whose tabs each
 * stack two icons and a label. A camera button sends the user to login when needed, then on to an
 * application screen or the photo album depending on the user's auth data. onCreate loads the
 * titles before creating the adapter, because the adapter counts pages from them. The adapter's
 * constructor fills mFragmentList and mSayFrag, which later calls depend on. On creation,
 * handleJump shows login on first launch and forwards intent extras either to a goods list or to
 * the browser.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.talteto.android.activity.ApplyForDarenActivity;
import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.activity.PhotoAlbumActivity;
import com.talteto.android.fragment.BudouFragment;
import com.talteto.android.fragment.ChooseFragment;
import com.talteto.android.fragment.NotifyFragment;
import com.talteto.android.fragment.SayFragment;
import com.talteto.android.fragment.UserInfoFragment;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.view.widget.BadgeView;
import com.talteto.view.widget.PopupWindowUtil;
import com.talteto.view.widget.SlidingTabLayout;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractMainTabActivity {

    /**
     * Preference key read with a default of true, so the first launch is detected; it is saved as
     * false once the login screen has been opened.
     */
    public static final String KEY_FIRST_OPEN = "first_open";
    /**
     * Request code for the login started from the camera button; onActivityResult resumes the
     * camera flow when that login returns RESULT_OK.
     */
    public static final int CALL_BACK_LOGIN_CAMERA = 63;
    
    private BadgeView mBadgeView;
    private ViewPager mPager = null;
    private FragmentAdapter mAdapter = null;
    /**
     * Filled once by the FragmentAdapter constructor in tab order, so indices 0 to 3 line up with
     * mTitles and with both icon arrays.
     */
    private List<BudouFragment> mFragmentList = new ArrayList<BudouFragment>();
    private SayFragment mSayFrag;
    /**
     * Pager index of the posting fragment; the adapter sets it to 1.
     */
    private int mSayIndex;
    /**
     * Keeps its default of 0, so gotoHome selects the first tab.
     */
    private int mHomeIndex;
    private SlidingTabLayout mTabLayout;
    private InputMethodManager mImm;
    private String[] mTitles;
    /**
     * Icons per tab index for the pngIcon view; mTabBotImgIds supplies the icon for the gifIcon
     * view of the same tab.
     */
    private int[] mTabTopImgIds = new int[]{
    	    R.drawable.t_mamashuo_click,R.drawable.t_shuoshuo_click,R.drawable.t_msg_click, R.drawable.t_user_click
    };
    private int[] mTabBotImgIds = new int[]{
            R.drawable.t_mamashuo,R.drawable.t_shuoshuo, R.drawable.t_msg,R.drawable.t_user
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_new);
        init();
        // Must be loaded before the adapter is set, because getCount returns the length of this
        // array and getPageTitle indexes into it.
        mTitles = getResources().getStringArray(R.array.main_titles);
        BudouApplication.getAppInstance().showUpdate(this);
        handleJump();
        PopupWindowUtil.getPopupWindowNetData(this,"home_page");
        // Creating the adapter also builds the fragment list and mSayFrag, which handleDaren,
        // gotoSayRelease and onActivityResult use later.
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Selects the home page without animation before the tab layout is attached.
        gotoHome();
        initTabLayout();
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a valid login the camera flow goes through the login screen first, and
                // onActivityResult continues it on success.
                if (!Utils.isUserOAuthValid()) {
                    Intent intent = new Intent(MainActivity.this,
                            BudouLoginActivity.class);
                    startActivityForResult(intent, CALL_BACK_LOGIN_CAMERA);
                    return;
                }
                handleDaren(MainActivity.this);
            }
        });
    }
    
    /**
     * Has three outcomes, based on the logged-in user's data. If mama_status is "1", the posting
     * UI is reset and the photo album opens. Otherwise, an empty or "0" mama_id shows a dialog
     * offering the application screen. Any other mama_id opens the application screen with that id
     * and an info state of 1.
     */
    void handleDaren(Activity activity){
        if (!"1".equals(BudouApplication.userAuthdata.mama_status)) {
            if (TextUtils.isEmpty(BudouApplication.userAuthdata.mama_id) || "0".equals(BudouApplication.userAuthdata.mama_id)) {
                BuUtil.showStandDialog(activity, R.string.rels_req_left, R.string.rels_req_right, R.string.rels_req_daren, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Only a tap on the dialog's right button opens the application screen;
                        // any other click does nothing here.
                        if (v.getId() == com.talteto.android.lib.R.id.rl_right_button) {
                            Intent it = new Intent(activity, ApplyForDarenActivity.class);
                            startActivity(it);
                        }
                    }
                });
            }else{
                Intent it = new Intent(activity, ApplyForDarenActivity.class);
                it.putExtra("daren_infostate", 1);
                it.putExtra("daren_mama_id", BudouApplication.userAuthdata.mama_id);
                startActivity(it);
            }
        } else {
            // Resets the posting UI in the post fragment and clears the ReleaseUtil state before
            // the album opens.
            mSayFrag.resumeReleaseUI();
            ReleaseUtil.destroy();
            Intent it = new Intent(activity, PhotoAlbumActivity.class);
            startActivity(it);
        }
    }
    
    void initTabLayout() {
        mTabLayout = (SlidingTabLayout) findViewById(R.id.indicator);
        mTabLayout.setCustomTabView(R.layout.tab_extend_indicator, R.id.txt);
        // These are the ids the tab strip uses to find each tab's two icon views and its label.
        mTabLayout.getSlidingTabStrip().setImgTxtId(R.id.gifIcon, R.id.pngIcon, R.id.txt);
        mTabLayout.getSlidingTabStrip().setDefaultTxtColor(getResources().getColor(R.color.clr_666));
        mTabLayout.setOnCeateTabViewImpl(new SlidingTabLayout.OnCeateTabView() {
            @Override
            public void onCreateTabView(View v, int index) {
                ImageView  bot;
                // Tab 1 gets 40dp of right padding and tab 2 gets 40dp of left padding, which
                // opens a gap between the two middle tabs.
                switch (index) {
                case 1:
                    v.setPadding(0, 0, BuUtil.dip2px(40), 0);
                    break;
                case 2:
                    v.setPadding(BuUtil.dip2px(40), 0, 0, 0);
                    break;
              default:
                  break;
                }
                bot = (ImageView) v.findViewById(R.id.gifIcon);
                bot.setImageResource(mTabBotImgIds[index]);
                ImageView top = (ImageView) v.findViewById(R.id.pngIcon);
                top.setImageResource(mTabTopImgIds[index]);
                // The message-count badge is attached only to tab 2's view; onResume refreshes it
                // once it exists.
                if (index == 2) {
                    mBadgeView = BuUtil.initBadgeView(MainActivity.this, v.findViewById(R.id.badge_bg), true);
                }
                
            }
        });
        mTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_purple);
            }});
        
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only tabs 2 and 3 call refreshViews when selected; tabs 0 and 1 are left
                // unchanged.
                if (position > 1) {
                    //refresh UI
                    mFragmentList.get(position).refreshViews();
                }
               
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The input method manager is fetched once and then reused, because this callback
                // fires many times during one swipe; BuUtil.hideKeyboard runs on every scroll
                // step.
                if (mImm == null) {
                    mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                
                BuUtil.hideKeyboard(MainActivity.this, mImm);
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Attached after the tab view callback, colorizer and page listener are set, so the tabs
        // built for the pager use them.
        mTabLayout.setViewPager(mPager);
    }

    public void gotoHome(){
        mPager.setCurrentItem(mHomeIndex,false);
    }
    
    /**
     * Switches to the posting tab with animation, then asks that fragment to add a new item.
     */
    public void gotoSayRelease(){
         mPager.setCurrentItem(mSayIndex);
         mSayFrag.addRealeaseItem();
	}
    
    private void handleJump(){
    	// The login screen opens only on first launch with no valid login, and the flag is cleared
    	// right after. A user already logged in at first launch leaves the flag true, so the check
    	// runs again on the next launch.
    	if (VelronoPerference.getBoolean(getApplicationContext(), KEY_FIRST_OPEN, true) && !Utils.isUserOAuthValid()) {
            Intent intent = new Intent(this , BudouLoginActivity.class);
            intent.putExtra("BudouLoginActivity_isFirst", true);
            startActivity(intent);
    	    VelronoPerference.saveBoolean(getApplicationContext(), KEY_FIRST_OPEN, false);
    	}
    	
        // A goods id extra takes priority and opens the goods list. Without one, a bundle extra,
        // if present, is forwarded to the browser, which slides in from the bottom when the popup
        // flag is set.
        Intent it = getIntent();
        if (it != null) {
            String goodsid = it.getStringExtra("GoodsListActivityID");
        	if (TextUtils.isEmpty(goodsid)) {
        		Bundle bdl = it
        				.getBundleExtra("MainActivity_bundle");
        		if (bdl != null) {
        			boolean isPopup = it.getBooleanExtra(
        					"MainActivity_ispopup", false);
        			Intent intent = new Intent(this,
        					BrowserActivity.class);
        			intent.putExtras(bdl);
        			startActivity(intent);

        			if(isPopup){
        				// Called after startActivity so that the slide-in applies to the browser
        				// opening.
        				overridePendingTransition(com.talteto.android.lib.R.anim.slide_in_from_bottom, 0);
        			}
        		}
        	}else{
        		Intent intent = new Intent(this, GoodsListActivity.class);
        		intent.putExtra("GoodsListActivityID", goodsid);
        		startActivity(intent);
        	}

		}
    }

    @Override
    public int getIndex() {
        return 0;
    }

    private void init() {
    	// Sets the shared main flag, then schedules message 0 on sendDelayHandler for 10 * 1000
    	// ms, which is 10 seconds, later.
    	VelronoApplication.mainFlag = true;
    	sendDelayHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge exists only after tab 2's view has been created, so this check covers an
        // onResume that comes earlier.
        if (mBadgeView != null) {
            BuUtil.updateAllMsgNum(mBadgeView);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CALL_BACK_LOGIN_CAMERA:
            // After a successful login from the camera button, the camera flow continues and the
            // fragment currently shown refreshes.
            if (RESULT_OK == resultCode) {
                handleDaren(this);                
                mFragmentList.get(mPager.getCurrentItem()).refreshViews();
            }
            break;
        }
        
        // Every result is also passed to CallbackContext; any exception it throws is printed and
        // then swallowed.
        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fixed four-page adapter. Its constructor appends to the outer list, so each new instance
     * would add four more fragments to it.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragmentList.add(new ChooseFragment());
            mSayIndex = 1;
            mSayFrag = new SayFragment();
            mFragmentList.add(mSayFrag);
            mFragmentList.add(new NotifyFragment());
            mFragmentList.add(new UserInfoFragment());
        }
 
        @Override  
        public Fragment getItem(int position) {
            return mFragmentList.get(position);  
        } 
        
        @Override  
        public CharSequence getPageTitle(int position) {  
            return mTitles[position];
        }  
        
        @Override  
        public int getCount() {  
            // The page count comes from the titles array, so that array must match the four
            // fragments added above; a longer array would make getItem index past the list.
            return mTitles.length;  
        }
    }
}
