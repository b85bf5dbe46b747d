package com.talteto.android.fragment;

import android.view.View;
import android.widget.TextView;

import com.talteto.view.GifView;
import com.talteto.view.LoaderListView;
import com.talteto.view.MsgBuyZanListView;
import com.talteto.view.MsgCommListView;
import com.talteto.view.MsgSystemListView;
import com.bellara.android.apps.R;

public class MsgCommentFragment extends RefreshFragment {

    public int msgType;

    public MsgCommentFragment() {
        mLayoutId = R.layout.fragment_msg;
    }
    
    @Override
    public void initViews() {
        super.initViews();

        TextView info = (TextView) mRootView.findViewById(R.id.txt_no_info);
        View noinfoLayout = mRootView.findViewById(R.id.no_info);
        GifView loagGifView = (GifView) mRootView.findViewById(R.id.load_gif);
        LoaderListView msgRefrence = null;

        // msgType must be set before initViews runs. Type 1 builds MsgSystemListView, 2 and 3
        // share MsgBuyZanListView, and 4 builds MsgCommListView.
        switch (msgType) {
            case 1:
                msgRefrence = new MsgSystemListView(mActivity, mListView, mPullLayout, loagGifView, msgType, noinfoLayout);
                break;
            case 2:
            case 3:
                msgRefrence = new MsgBuyZanListView(mActivity, mListView, mPullLayout, loagGifView, msgType, noinfoLayout, info);
                break;

            case 4:
                msgRefrence = new MsgCommListView(mActivity, mListView, mPullLayout, loagGifView, noinfoLayout, info);
                break;
        }

        // Any other msgType leaves msgRefrence null, so no list is built and the up arrow is never
        // wired.
        if (msgRefrence != null) {
            msgRefrence.setUpArrow(mRootView.findViewById(R.id.up_arrow));
        }
    }
    
}
