/*
 * Drives a pull-to-refresh feed of topic cards with a strip of banner images in a header view.
 * load() requests one page from content/getTopicByPage using the inherited nowpage. A page-1
 * response rebuilds the banner strip and replaces the list; a later page appends its topics, or
 * marks the end when it brings no groups. The inner adapter draws each topic from mGroupList and
 * reads a local cache for the vote count and vote state. The vote button's listener writes that
 * cache after a successful server vote and refreshes the list, and tapping a row or a banner image
 * opens its link through BuUtil.parseLinkAction.
 */
package com.talteto.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.ApiHtppConn.HttpModelHandler;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.ChooseFragModel;
import com.talteto.model.ChooseFragModel.ChooseGroup;
import com.talteto.model.ChooseFragModel.ChooseItem;
import com.talteto.model.ChooseFragModel.TopBannerItem;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;

import java.util.ArrayList;

public class ChoosePageListView extends LoaderListView implements AdapterView.OnItemClickListener{
	
	/**
	 * Flat list of the topics from every group of every loaded page, in response order; the
	 * adapter casts each entry to ChooseItem by position.
	 */
	private ArrayList<Object> mGroupList = new ArrayList<Object>();
	/**
	 * Banner items from the latest page-1 response, replaced on each page-1 load.
	 */
	private ArrayList<TopBannerItem> mBannerList;
	/**
	 * Container in the header view that receives one inflated view per banner item.
	 */
	LinearLayout mLayout;
	
	public ChoosePageListView(Activity context, ListView list,
			PullToRefreshLayout layout, GifView gif,View headView) {
		
		mActivity = context;
		mPullLayout = layout;
		mListView = list;
		mLoadGif = gif;
		mLoadGif.setMovieResource(R.drawable.gif_loading);
		
		mLayout = (LinearLayout) headView.findViewById(R.id.banner);
		mListView.setOnItemClickListener(this);
		// The GIF is shown at once because loadFirstPage below starts a request, and both request
		// callbacks hide it again.
		mLoadGif.setVisibility(View.VISIBLE);
		
		init();
		
		loadFirstPage();
	}

	@Override
	public void loadMorePage() {
		load();
	}

	@Override
	public void loadFirstPage() {
		load();
	}

	@Override
	public boolean isCanLoadMore() {
		// Stays true until a later page comes back with no groups; a page-1 response resets it to
		// false.
		return !isLoadEnd;
	}
	
	public void load() {
		// First and later pages share this request, and the nowpage check in onSuccess decides
		// between replacing and appending.
		ApiHtppConn.connUrl("content/getTopicByPage?page=" + nowpage,
				true,new HttpModelHandler<ChooseFragModel>(){

					@Override
					protected void onSuccess(ChooseFragModel model) {
						
						mLoadGif.setVisibility(View.GONE);
						
						// A missing model or data counts as an error, and the list keeps what it
						// already shows.
						if (model == null || model.data == null) {
							loadError();
							return;
						}
						
						if (nowpage == 1) {
							// Resets the end flag so a pull-to-refresh can page again after an
							// earlier page reached the end.
							isLoadEnd = false;
							mBannerList = model.data.category;
							updateBannerList();
							
							mGroupList.clear();
							
							// Groups are flattened into one list: two groups with 3 and 2 topics
							// give 5 rows, in group order.
							if (model.data.group != null) {
								for (ChooseGroup group : model.data.group) {
									mGroupList.addAll(group.topics);
								}
							}
							
							// The adapter is created once, on the first successful page-1
							// response, and later responses only notify it.
							if (mListAdapter == null) {
								mListAdapter = new LoaderAdapter();
								mListView.setAdapter(mListAdapter);
							} else {
								mListAdapter.notifyDataSetChanged();
							}
							
							
						} else {
							if (model.data.group == null || 
									model.data.group.isEmpty()) {
								// Nothing is added here, so the adapter is not notified.
								isLoadEnd = true;
							} else {
								for (ChooseGroup group : model.data.group) {
									mGroupList.addAll(group.topics);
								}
								
								mListAdapter.notifyDataSetChanged();
							}
						}
						
						loadOk();
					}

					@Override
					protected void onFailure(Exception e) {
						mLoadGif.setVisibility(View.GONE);
						loadError();
					}
			
		});
	}
	
	private void updateBannerList() {
		
		// Clearing first keeps a refresh from adding a second copy of the strip.
		mLayout.removeAllViews();
		
		for(int i = 0; i < mBannerList.size(); i++) {
			TopBannerItem item = mBannerList.get(i);
			View v = View.inflate(mActivity, R.layout.choose_head_item, null);
			// Only the first banner view shows its left view.
			if (i == 0) {
				v.findViewById(com.talteto.android.lib.R.id.left).setVisibility(View.VISIBLE);
			}
			
			ImageView imv = (ImageView) v.findViewById(R.id.img);
			imv.setOnClickListener(mTopClick);
			LoadImageUtil.loadUrlImage(item.img, imv, LoadImageUtil.brandItemOptions);
			// mTopClick reads this tag back to find the tapped item's link.
			imv.setTag(item);
			
			mLayout.addView(v);
			
		}
	}
	
	View.OnClickListener mTopClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TopBannerItem item = (TopBannerItem)v.getTag();
			BuUtil.parseLinkAction(mActivity, item.link);
		}

	};
	
	class LoaderAdapter extends ListLoaderAdapter {
		
		/**
		 * Card image width is the screen width minus 16 dip; with a 1080 px screen and dip2px(16)
		 * returning 48, width is 1032 and height is (int)(1032 * 0.4606414) = 475.
		 */
		int width = PhoneUtil.getScreenWidth(mActivity) - BuUtil.dip2px(16.0F);
		int height = (int)(width * 0.4606414F);

		@Override
		public int getCount() {
			return mGroupList.size();
		}

		@Override
		public int dataSize() {
			return mGroupList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public View initView(int position, View view, ViewGroup viewGroup) {
			int type = getItemViewType(position);
			
			if (type == 0) {
				view = View.inflate(mActivity, R.layout.choose_title, null);
				updateTitle(position,view);
				
			} else {
				view = View.inflate(mActivity, R.layout.choose_list_item, null);
				view.findViewById(R.id.zan).setOnClickListener(mClick);
				// Fixes the card image height from the width-based value above before the row is
				// bound.
				view.findViewById(R.id.img).getLayoutParams().height = height;
				updateView(position,view);
			}

			return view;
		}

		@Override
		public View rebuildView(int position, View view, ViewGroup viewGroup) {
			int type = getItemViewType(position);
			if (type == 0) {
				updateTitle(position, view);
			} else {
				updateView(position, view);
			}
			
			return view;
		}

		@Override
		public void updateView(int position, View view) {
			
			ChooseItem im = (ChooseItem)mGroupList.get(position);
			
			// Identity check against the item bound last time, so a recycled row showing the same
			// item does not reload its image.
			if (view.getTag() != im){
				ImageView imv = (ImageView) view.findViewById(R.id.img);
				LoadImageUtil.loadUrlImage(im.banner, imv, LoadImageUtil.brandItemOptions);
			}

			view.setTag(im);
			
			
			TextView name = (TextView) view.findViewById(R.id.name);
			View name_bg = view.findViewById(R.id.name_bg);
			// An empty name hides both the caption and its background.
			if (TextUtils.isEmpty(im.name)) {
				name_bg.setVisibility(View.GONE);
				name.setVisibility(View.GONE);
			} else {
				name_bg.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				name.setText(im.name);
			}
			
			int end = mGroupList.size() - 1;
			// The bottom view is shown only on the last row of the list.
			if (position == end) {
				view.findViewById(R.id.bot).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.bot).setVisibility(View.GONE);
			}
			
			name = (TextView) view.findViewById(R.id.pra);
			String praNum = CacheUtil.mCache.getAsString("chooseitemidnum" + im.id);
			
			int pNum;		
			if (TextUtils.isEmpty(praNum)) {
				pNum = 0;
			} else {
				pNum = Integer.parseInt(praNum);
			}
			
			// A cached count wins only when it is above the server's real_praise and below 10000:
			// real_praise 41 with cached "42" shows 42. Otherwise real_praise is shown as a number
			// below 10000, and from 10000 up the server's preformatted praise string is shown.
			if (pNum > im.real_praise && pNum < 10000) {
				name.setText(praNum);
			} else {
				if (im.real_praise < 10000) {
					 name.setText(String.valueOf(im.real_praise));
				} else {
					name.setText(im.praise);
				}
			}
			// The vote listener mClick reads the item from this tag.
			view.findViewById(R.id.zan).setTag(im);
			ImageView zan_imv = (ImageView) view.findViewById(R.id.zan_img);
			String voteStatus = CacheUtil.mCache.getAsString("chooseitemidstatus" + im.id);
			// A cached status of "1" marks the item as already voted and shows the clicked icon.
			if ("1".equals(voteStatus)) {
				zan_imv.setImageResource(R.drawable.zan_click);
			} else {
				zan_imv.setImageResource(R.drawable.zan);
			}
		}
	
		public void updateTitle(int position, View view) {
			TextView tv = (TextView) view.findViewById(R.id.txt);
			tv.setText((String)mGroupList.get(position));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows bound by updateView carry a ChooseItem tag; a view without a tag does nothing.
		if (view.getTag() != null) {
			ChooseItem im = (ChooseItem)view.getTag();
			BuUtil.parseLinkAction(mActivity, im.url);
		}
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final ChooseItem im = (ChooseItem) v.getTag();
			
			// The same cache key as in updateView; status "1" blocks a second vote with a toast
			// and sends no request.
			String voteStatus = CacheUtil.mCache.getAsString("chooseitemidstatus" + im.id);
			
			 if ("1".equals(voteStatus)) {
                 Toast.makeText(mActivity, "不能重复评价", Toast.LENGTH_SHORT)
                         .show();
			 } else {
				 ApiHtppConn
                 .connUrl(
                		 "content/vote?activity_id=" + im.id + "&status=1",
                         false,new HttpModelHandler<BaseModel>() {
                        	 @Override
 							protected void onSuccess(BaseModel model) {
                        		 BuLog.d("zan ok = " + model.status);
                        		 // The vote is recorded only when the server returns status 1. The
                        		 // stored count is real_praise + 1 of the loaded item, so 41
                        		 // becomes "42", which updateView then shows because it exceeds
                        		 // 41.
                        		 if (model.status == 1) {
                        			 CacheUtil.mCache.put("chooseitemidstatus" + im.id,"1");
                        			 CacheUtil.mCache.put("chooseitemidnum" + im.id,String.valueOf(im.real_praise+1));
                                     mListAdapter.notifyDataSetChanged();
                                     
                                     Toast.makeText(mActivity, "+1", Toast.LENGTH_SHORT)
                                     .show();
                        		 }
 							}
                        	 // A failed vote request leaves the cache and the button unchanged and
                        	 // shows no message.
                        	 @Override
 							protected void onFailure(Exception e) {
 								
 							}
                         });
			 }
			 
		}
	};
}
