/*
 * Drives a paged list of brand items fetched from the "brand/getIndex" endpoint, on top of
 * LoaderListView's scroll-driven paging. The constructor wires the views, reads per-type spm
 * values from the app config, then calls init() and loadFirstPage(). Every load goes through
 * loadBrandsPage, which builds its request from pTypes[index], nowpage and spms[index]. On success
 * it clears the list when nowpage is 1, appends the new items and creates the adapter on first
 * use, and only then commits a pending sub-tab switch through mCurrIndex and ChangeIndexOkCb.
 * onScroll swaps between two tab views depending on how far the first row has scrolled.
 */
package com.talteto.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talteto.android.adapter.HomeBrandLoaderAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.model.ConfigModel;
import com.talteto.model.HomeAbroadModel;
import com.talteto.model.HomeBrandModel;
import com.talteto.view.widget.PullToRefreshLayout;
import com.velrono.android.application.BudouApplication;

import java.util.ArrayList;

/**
 * 首页品牌折扣和海外购 列表循环加载View
 */

public class HomePageLoaderListView extends LoaderListView implements AdapterView.OnItemClickListener{

	private View mTab, mBotTab;
	private ArrayList<HomeBrandModel.BrandData.BrandItem> mListItems = new ArrayList<HomeBrandModel.BrandData.BrandItem>();//列表数据集合
	private IRefeshCallback mCallImpl;//刷新回调
	/**
	 * Index into pTypes and spms for the sub-tab whose data the list shows; it changes only after
	 * a successful load for a different index.
	 */
	public int mCurrIndex;//当前pTypes下标
	private ChangeIndexOkCb mChangeOkCb;//成功切换subTab的回调
	/**
	 * Request ptype values selected by index, so any index passed to changeIndex must be 0 to 2.
	 */
	private static String[] pTypes = new String[]{"index","last","preview"};//分别是："最新折扣", "限时抢购", "明日预热"
	/**
	 * Stays null when the app has no config model, in which case requests send an empty spm value.
	 */
	private String[] spms;

	public interface ChangeIndexOkCb{
		/**
		 * 成功切换subTab
		 */
		void changeIndexOkCb(int index);
	}

	public interface IRefeshCallback{
		void refreshCallBack();
	}
	
	/**
	 * The first page is requested from inside the constructor, so impl must already be non-null:
	 * loadFirstPage calls it at once.
	 */
	public HomePageLoaderListView(Activity context, ListView listView, 
			PullToRefreshLayout layout, View tab, View botTab, GifView loadGif,IRefeshCallback impl){
		super(context, listView, layout,loadGif);
		mListView.setOnItemClickListener(this);

		mCallImpl = impl;
		mTab = tab;
		mBotTab= botTab;
		
		ConfigModel model = BudouApplication.getAppInstance().getConfigModel();
		if (model !=null){
			spms = new String[4];
			spms[0] = model.SPM.NEWSALE;
			spms[1] = model.SPM.FINALSALE;
			spms[2] = model.SPM.TOMORROW;
		}

		// Listeners and the footer view are attached before the first request, so they are in
		// place before loadBrandsPage sets the adapter.
		init();
        loadFirstPage();
	}

	/**
	 * 加载更多
	 */
	public void loadMorePage() {
		// spyLoadMore has already advanced nowpage, so this requests the next page of the current
		// type.
		loadBrandsPage(mCurrIndex);
	}

	/**
	 * 加载首页品牌折扣/海外购
	 */
	@Override
	public void loadFirstPage(){
		mLoadGif.setVisibility(View.VISIBLE);
		// Called on every first-page load, including pull-to-refresh, before the request is sent.
		mCallImpl.refreshCallBack();
		loadBrandsPage(mCurrIndex);
	}

	/**
	 * 换页
	 * @param index  ListView中间导览条index
	 */
	public void changeIndex(int index, ChangeIndexOkCb impl){

		// lastnowpage is also reset, so a failed switch falls back to page 1 rather than to the
		// old type's page.
		nowpage = 1;
		lastnowpage =1;
		mLoadGif.setVisibility(View.VISIBLE);
		
		// The callback is kept for later loads but fires only when a loaded index differs from
		// mCurrIndex.
		mChangeOkCb = impl;

		loadBrandsPage(index);
	}

	private void loadBrandsPage(final int index){

		// Example: index 1 on page 3 gives "brand/getIndex?ptype=last&page=3&spm=" followed by
		// spms[1].
		String uri = "brand/getIndex?ptype="+pTypes[index] + "&page="
		+ nowpage + "&spm="+(spms==null?"":spms[index]);
		ApiHtppConn.connUrl(uri, true, new ApiHtppConn.HttpModelHandler<HomeBrandModel>() {

			@Override
			protected void onSuccess(HomeBrandModel model) {
				mLoadGif.setVisibility(View.GONE);
				
				// A first page replaces the whole list; later pages append to it.
				if(nowpage == 1){
					totalNum = 0;
					mListItems.clear();
				}
				
				// A missing or empty list counts as an error: loadError sets nowpage back to
				// lastnowpage, so the same page is requested next time.
				if(model!=null && model.data != null && model.data.list !=null && !model.data.list.isEmpty()){
					// The base class compares this server count with the adapter's dataSize to
					// decide whether another page exists.
					totalNum = model.data.count;
					mListItems.addAll(model.data.list);
					loadOk();
				}else{
					loadError();
				}

				if(mListAdapter == null){
					mListAdapter = new HomeBrandLoaderAdapter(mActivity, mListItems);
					mListView.setAdapter(mListAdapter);
				}
				mListAdapter.notifyDataSetChanged();
				
				// The sub-tab switch is confirmed here, after data for the new index has arrived;
				// a failed request leaves mCurrIndex unchanged.
				if (mCurrIndex != index){
					mCurrIndex = index;
					if (mChangeOkCb != null){
						mChangeOkCb.changeIndexOkCb(mCurrIndex);
					}
				}
				if(mListAdapter instanceof HomeBrandLoaderAdapter){
					((HomeBrandLoaderAdapter)mListAdapter).setSeleIndex(mCurrIndex);
				}
			}

			@Override
			protected void onFailure(Exception e) {
				// The list and mCurrIndex stay as they were; only the page number is restored.
				mLoadGif.setVisibility(View.GONE);
				loadError();
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// While row 0 is first, its visible bottom edge (top plus height) is compared with mTab's
		// height. Example: a 400 px row scrolled to top -350 leaves 50 px; with a 100 px tab, mTab
		// shows and mBotTab is hidden.
		View firstV = mListView.getChildAt(0);
		if (firstV != null && firstVisibleItem ==0){
			if (firstV.getHeight()+firstV.getTop() < mTab.getLayoutParams().height){
				mTab.setVisibility(View.VISIBLE);
				mBotTab.setVisibility(View.INVISIBLE);
			}else{
				mTab.setVisibility(View.GONE);
				mBotTab.setVisibility(View.VISIBLE);
			}
		}
		// Once the first row has scrolled past, the top tab always shows.
		if (firstVisibleItem>=1){
			mTab.setVisibility(View.VISIBLE);
			mBotTab.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows carry their model in the view tag; a brand item opens its link only when the link
		// is non-empty, and any other tag is cast to HomeAbroadItem.
		Object model = view.getTag();
		if (model!=null){
			if (model instanceof HomeBrandModel.BrandData.BrandItem){
				HomeBrandModel.BrandData.BrandItem item = (HomeBrandModel.BrandData.BrandItem)model;
                if (!TextUtils.isEmpty(item.link)){
                    BuUtil.parseLinkAction(mActivity, item.link);
                }
			}else{
				HomeAbroadModel.HomeAbroadItem item = (HomeAbroadModel.HomeAbroadItem)model;
				BuUtil.parseLinkAction(mActivity, item.link);
			}
		}
	}
}
