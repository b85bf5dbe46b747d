/*
 * Base class for paged ListViews: subclasses implement loadFirstPage and loadMorePage, and this
 * class decides when to call them from scroll and pull-to-refresh events. nowpage holds the page
 * being requested and lastnowpage the page to fall back to; loading is 0 when idle, 1 while
 * loading more and 2 while refreshing; totalNum or isLoadEnd tells whether more pages exist.
 * Subclasses call init() after construction and end each request with loadOk() or loadError(),
 * which set loading back to 0; until then no further page or refresh starts.
 */
package com.talteto.view;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;

/**
 * 列表循环加载View
 */

public  abstract class LoaderListView implements AbsListView.OnScrollListener, PullToRefreshLayout.OnRefreshListener{

	/**
	 * Consulted instead of totalNum when noTotalNum is true; subclasses set it when a later page
	 * comes back empty.
	 */
	protected boolean isLoadEnd;//是否加载完毕
	protected int totalNum;//总数
	protected int nowpage = 1;//第几页
	/**
	 * Page restored by loadError when a request fails.
	 */
	protected int lastnowpage = 1;
	protected Activity mActivity;
	protected ListView mListView;
	protected ListLoaderAdapter mListAdapter;
	/**
	 * Optional extra listener; the ListView's scroll events come to this class, which forwards
	 * each one here first.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * Not changed in this class; when false, spyLoadMore shows the no-more footer instead of
	 * loading.
	 */
	protected boolean hasLoadMore = true;
	
	protected PullToRefreshLayout mPullLayout;//下拉刷新View
	protected RelativeLayout layoutLoading;
	protected View mViewLoading,mViewNoMore;//加载中，无更多数据
	protected GifView mLoadGif;
	/**
	 * mListScrollPos and mListScrollTop hold the first visible position and its top offset,
	 * recorded when scrolling stops.
	 */
	protected int loading,mListScrollPos,mListScrollTop;//loading:0加载完毕 1正在加载更多 2正在刷新
	protected View mUpArrow,mHeadView;
	
	protected boolean noTotalNum;

	/**
	 * Goes through initView, so gifLoading must be non-null.
	 */
	public LoaderListView(Activity context,ListView list, PullToRefreshLayout pullLayout,GifView loadGif){
		initView(context,list,pullLayout,loadGif);
	}
	
    /**
     * Leaves every view unset; initView must be called before init().
     */
    public LoaderListView() {
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener listen){
		mOnScrollListener = listen;
	}

	public abstract void loadFirstPage();
	public abstract void loadMorePage();

	/**
	 * 
	 * @param pullLayout 下拉刷新
	 * @param gifLoading 中央Gif加载动画
	 */
	public void initView(Activity context,ListView listView,PullToRefreshLayout pullLayout,GifView gifLoading) {
		mActivity = context;
		mPullLayout = pullLayout;
		mListView = listView;
		mLoadGif = gifLoading;
		
		mLoadGif.setMovieResource(R.drawable.gif_loading);
		mLoadGif.setVisibility(View.VISIBLE);
	}

	/**
	 * 滚至顶部箭头
	 * @param view
	 */
	public void setUpArrow(View view){
		mUpArrow = view;
		mUpArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps straight to the first row.
				mListView.setSelection(0);
			}
		});
	}
	
	public void init(){
		// Replaces any scroll listener already on the list; other observers must register through
		// setOnScrollListener to still get events.
		mListView.setOnScrollListener(this);	
		if (mPullLayout != null){
			mPullLayout.setOnRefreshListener(this);
		}
		
		//注意列表foot view 中必须包含R.id.txt_loading,R.id.txt_nomore两个子View
		View footView = View.inflate(mActivity,R.layout.list_foot_view, null);
		mViewLoading = footView.findViewById(R.id.txt_loading);
		mViewNoMore = footView.findViewById(R.id.txt_nomore);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,mActivity.getResources().getDimensionPixelSize(R.dimen.list_foot_height));
		footView.setLayoutParams(lp);
		mListView.addFooterView(footView);
	}
	
	/**
	 * 滚动停止时记录位置，滚到底部时加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mOnScrollListener != null){mOnScrollListener.onScrollStateChanged(view,scrollState);}
		 
		// When scrolling stops, the position is saved, and if the last visible position reaches
		// the final row (the footer included), another page is tried.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(mListView != null){
				mListScrollPos=mListView.getFirstVisiblePosition();
				View firstVw = mListView.getChildAt(0);
				mListScrollTop=firstVw != null ?firstVw.getTop():0;
			}if(view.getLastVisiblePosition() >= view.getCount() - 1){
				spyLoadMore();
			}
		}
	}

	/**
	 * Does nothing until a subclass has created the adapter. nowpage is advanced before
	 * loadMorePage so the subclass requests the next page, and lastnowpage lets loadError step
	 * back; the loading check stops repeated scroll events from starting duplicate requests.
	 */
	private void spyLoadMore(){
		if(mListAdapter != null){
			if(hasLoadMore && isCanLoadMore()){
				if(loading == 0){
					lastnowpage = nowpage;
					nowpage += 1;
					loadMorePage();//加载下页
					loading = 1;
					mViewLoading.setVisibility(View.VISIBLE);
					mViewNoMore.setVisibility(View.INVISIBLE);
				}
			} else {
				mViewLoading.setVisibility(View.INVISIBLE);
				mViewNoMore.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mOnScrollListener != null){
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);	
		}
		// Prefetches near the end. Example: with 20 rows including the footer, the check fires
		// once firstVisibleItem reaches 14.
		if(firstVisibleItem+6 >= totalItemCount){
			spyLoadMore();
		}
		if(mUpArrow != null){
			// The up arrow appears once the first visible position is above 3.
			mUpArrow.setVisibility(firstVisibleItem > 3 ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull is ignored while any load is running; setting loading to 2 makes loadOk or
		// loadError end the pull animation.
		if(loading == 0){
			lastnowpage = nowpage;
			nowpage = 1;
			loadFirstPage();//重新加载
			loading = 2;
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout){
	}

	public boolean isCanLoadMore() {
		if(mListAdapter != null){
			if(noTotalNum){
				return isLoadEnd ? false : true;
			} else {
				//总数大于列表数据个数时，说明可以加载更多
				return totalNum <= mListAdapter.dataSize() ? false : true;
			}
		} else {
			// spyLoadMore already requires an adapter, so this branch does not trigger a load from
			// there.
			return true;
		}
	}
	
	public int getLoading() {
		return loading;
	}

	protected void loadOk(){
		// Only a refresh ends the pull layout's animation; a load-more has none to end.
		if(loading == 2 && mPullLayout!=null){
			mPullLayout.refreshFinish(0);
		}
		loading = 0;
	}
	
	protected void loadError(){
		// Steps back to the last page that loaded, so the failed page is retried on the next
		// attempt.
		nowpage = lastnowpage;
		if(loading == 2 && mPullLayout!=null){
			mPullLayout.refreshFinish(0);
		}
		loading = 0;
	}
}
