package com.talteto.android.fragment;

import android.view.View;

import com.talteto.android.utils.BuLog;
import com.talteto.view.GifView;
import com.talteto.view.SayPageListView;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;

public class SayFragment extends RefreshFragment {

    SayPageListView mSayListView;
    
    public SayFragment() {
        mLayoutId = R.layout.frag_say_choose;
    }
    
    @Override
    public void initViews() {
        super.initViews();
        
        // The header is added before SayPageListView gets the list. Older Android accepts
        // addHeaderView only before an adapter is set.
        mHeadView = View.inflate(mActivity, R.layout.say_head, null);
        mListView.addHeaderView(mHeadView);

        // A single SayPageListView is kept on the application across fragment instances. Later
        // instances reattach it to their new views instead of building a fresh one.
        if (BudouApplication.getAppInstance().mSayPaygeRefrence == null) {
            mSayListView = new SayPageListView(mActivity, mListView, mPullLayout, (GifView) mRootView.findViewById(R.id.load_gif), mHeadView);
            mSayListView.setUpArrow(mRootView.findViewById(R.id.up_arrow));
            BudouApplication.getAppInstance().mSayPaygeRefrence = mSayListView;
        } else {
            mSayListView = BudouApplication.getAppInstance().mSayPaygeRefrence;
            mSayListView.attchView(mActivity, mListView, mPullLayout, (GifView) mRootView.findViewById(R.id.load_gif), mHeadView);
            mSayListView.setUpArrow(mRootView.findViewById(R.id.up_arrow));
        }
    }
    
    public void addRealeaseItem() {
        BuLog.d("addRealeaseItem ====  " + mSayListView + " , " + BudouApplication.getAppInstance().mSayPaygeRefrence);
        // May run before initViews. It then uses the shared instance, or returns if there is none.
        if (mSayListView == null) {
            if (BudouApplication.getAppInstance().mSayPaygeRefrence == null) {
                return;
            }

            mSayListView = BudouApplication.getAppInstance().mSayPaygeRefrence;
        }
        mSayListView.addReleaseItem();
    }
    
    public boolean canRelease() {
        // With no list yet, a release is allowed.
        return mSayListView == null ? true : mSayListView.canRelease();
    }
    
    public void resumeReleaseUI() {
        if (mSayListView != null) {
            mSayListView.resumeUI();
        }
    }
}
