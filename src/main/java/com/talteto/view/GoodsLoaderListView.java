/*
 * Lists one brand's products under a brand header, paging through brand/getBrandProducts by brand
 * id and the inherited nowpage. A page-1 response clears the product list and fills the header
 * with the banner, logo, title, promotion lines and a countdown driven by TimerUtil. Each
 * non-empty page is appended to mListItems, which the GoodsListAdapter created on the first
 * non-empty page displays. An empty or missing product list sets isLoadEnd, so isCanLoadMore turns
 * false. A failed request hides the loading GIF and shows the error view passed in.
 */
package com.talteto.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.android.adapter.GoodsListAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.android.utils.TimerUtil;
import com.talteto.model.GoodsListModel;
import com.talteto.model.HomeBrandModel;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;

import java.util.ArrayList;

public class GoodsLoaderListView extends LoaderListView{
    
    /**
     * Brand id sent with every page request.
     */
    private String mId;
    private ArrayList<GoodsListModel.GoodsItem> mListItems = new ArrayList<GoodsListModel.GoodsItem>();
    
    /**
     * Error view made visible when a request fails.
     */
    private View mError; 
    
    public GoodsLoaderListView(Activity activity, String id,
            ListView list,PullToRefreshLayout layout,
            GifView gif,View error) {
        
        super(activity,list,layout,gif);
        
        mPullLayout = layout;
        mActivity = activity;
        mId = id;
        mError = error;
        init();
        
        loadGoodsPage();
        mHeadView = View.inflate(mActivity, R.layout.goods_head, null);
        
        // Banner height keeps a 640:270 ratio to the screen width: 1080 px gives (int)(1080 * 270
        // / 640f) = 455.
        int height = (int) (PhoneUtil.getScreenWidth(mActivity) * 270 / 640f);
        mHeadView.findViewById(R.id.brand_img).getLayoutParams().height = height;
        mListView.addHeaderView(mHeadView);
    }
    
    private void updateHeadView(HomeBrandModel.BrandData.BrandItem brand) {
        
        LoadImageUtil.loadUrlImage(brand.brand_banner, (ImageView)mHeadView.findViewById(R.id.brand_img), LoadImageUtil.brandItemOptions);
        LoadImageUtil.loadUrlImage(brand.brand_logo, (ImageView)mHeadView.findViewById(R.id.brand_logo), LoadImageUtil.brandLogoOptions);
        
        TextView name = (TextView) mHeadView.findViewById(R.id.brand_title);
        // Title is "name - slogan", or just the name when the slogan is empty.
        if (TextUtils.isEmpty(brand.slogan)) {
            name.setText(brand.brand_name);
        } else {
            name.setText(brand.brand_name + " - " + brand.slogan);
        }
        
        // When is_yure is "0" the header shows the day field, the clock icon, the split and the
        // distance_end label; any other value keeps those as the layout has them and gives hour,
        // minute and second the desk_txt_bg background.
        final boolean isDisEnd = brand.is_yure.equals("0");
        if (isDisEnd) {
        	mHeadView.findViewById(R.id.gs_clock).setVisibility(View.VISIBLE);
        	mHeadView.findViewById(R.id.time_day).setVisibility(View.VISIBLE);
            mHeadView.findViewById(R.id.time_split).setVisibility(View.VISIBLE);
            ((TextView)mHeadView.findViewById(R.id.time_str)).setText(R.string.distance_end);
        } else {
            mHeadView.findViewById(R.id.time_hour).setBackgroundResource(R.drawable.desk_txt_bg);
            mHeadView.findViewById(R.id.time_min).setBackgroundResource(R.drawable.desk_txt_bg);
            mHeadView.findViewById(R.id.time_sec).setBackgroundResource(R.drawable.desk_txt_bg);
        }
        
        // The promotion block is shown when either text is present, and each line inside it only
        // when its own text is present.
        if (!TextUtils.isEmpty(brand.promotion) || 
                !TextUtils.isEmpty(brand.activity_name)) {
            mHeadView.findViewById(R.id.promo_layout).setVisibility(View.VISIBLE);
        }
        
        if (!TextUtils.isEmpty(brand.promotion)) {
            TextView txt = (TextView) mHeadView.findViewById(R.id.promotion);
            txt.setVisibility(View.VISIBLE);
            txt.setText(brand.promotion);
        }
        
        if (!TextUtils.isEmpty(brand.activity_name)) {
            TextView txt = (TextView) mHeadView.findViewById(R.id.act_name);
            txt.setVisibility(View.VISIBLE);
            txt.setText(brand.activity_name);
        }
        
        // time_diff is the starting count handed to UpdateTimeSecs; a value below 1 skips the
        // timer and shows the end marker at once.
        int time_diff = Integer.parseInt(brand.time_diff);
        // Slots filled by getStringForSecs on each tick and read as [0] seconds, [1] minutes, [2]
        // hours and [3] days; the day slot is shown only in the is_yure "0" case.
        final String[] time_strs = new String[4];
        if (time_diff < 1) {
            mHeadView.findViewById(R.id.brand_time_layout).setVisibility(View.GONE);
            mHeadView.findViewById(R.id.brand_end).setVisibility(View.VISIBLE);
        } else {
            TimerUtil.setUpdateTimeSecs(new TimerUtil.UpdateTimeSecs(time_diff) {
                
                @Override
                public void onTick(int secs) {
                    BuUtil.getStringForSecs(secs,time_strs);
                    
                    if (isDisEnd) {
                        ((TextView)mHeadView.findViewById(R.id.time_day)).setText(time_strs[3]);
                    }
                    
                    ((TextView)mHeadView.findViewById(R.id.time_hour)).setText(time_strs[2]);
                    ((TextView)mHeadView.findViewById(R.id.time_min)).setText(time_strs[1]);
                    ((TextView)mHeadView.findViewById(R.id.time_sec)).setText(time_strs[0]);
                    
                }
                
                @Override
                public void onFinish() {
                    // Ends in the same state as a time_diff below 1: timer row hidden, end marker
                    // shown.
                    mHeadView.findViewById(R.id.brand_time_layout).setVisibility(View.GONE);
                    mHeadView.findViewById(R.id.brand_end).setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    private void loadGoodsPage() {
        ApiHtppConn.connUrl("brand/getBrandProducts?brand_id=" + mId + "&"
                + "page=" + nowpage , true,new ApiHtppConn.HttpModelHandler<GoodsListModel>(){

            @Override
            protected void onSuccess(GoodsListModel data) {
                
                if (data == null || data.data == null) {
                    loadError();
                    return;
                }
                
                // Only page 1 clears the list and refreshes the header, so later pages keep
                // appending under the same brand header.
                if (nowpage == 1) {
                    mListItems.clear();
                    updateHeadView(data.data.brand);
                }
                
                if (data.data.products == null || 
                        data.data.products.isEmpty()) {
                    isLoadEnd = true;
                } else {
                    mListItems.addAll(data.data.products);
                    if (mListAdapter == null) {
                        
                        // The third argument is true when the brand has a promotion or an activity
                        // name, the same condition that shows promo_layout in the header.
                        mListAdapter = new GoodsListAdapter(mActivity, mListItems, 
                                !(TextUtils.isEmpty(data.data.brand.promotion) && 
                                        TextUtils.isEmpty(data.data.brand.activity_name)));
                        
                        mListView.setAdapter(mListAdapter);
                    }
                }
                
                // The adapter is still null when no page so far has brought products, so the
                // notify is guarded.
                if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
                
                mLoadGif.setVisibility(View.GONE);
                
                loadOk();
            }

            @Override
            protected void onFailure(Exception e) {
                
                mLoadGif.setVisibility(View.GONE);
                loadError();
                // The error view is shown after loadError runs, on top of the cleared loading
                // state.
                mError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadMorePage() {
        loadGoodsPage();
    }

    @Override
    public void loadFirstPage() {
        loadGoodsPage();
    }

    @Override
    public boolean isCanLoadMore() {
        return !isLoadEnd;
    }
}
