/*
 * Drives a paged list of posted items in a pull-to-refresh list, with a header row of top profiles
 * and a banner that follows the user's own post while it uploads. load() fetches the page given by
 * nowpage, replacing mItems on page 1 and appending on later pages; LoaderAdapter binds each
 * GoodItem to a row, and the click listeners read the item back from view tags. A like tap sends a
 * vote and records the new status and count in CacheUtil.mCache, which updateLike reads to draw
 * the heart and count. Upload progress is polled through mHandler every 100 ms via ReleaseUtil,
 * and mReleaseStatus (0 idle, 1 posting, 2 failed) drives the banner and canRelease.
 */
package com.talteto.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.PostFileModel;
import com.talteto.model.SayFragModel;
import com.talteto.model.SayFragModel.GoodItem;
import com.talteto.model.SayFragModel.TagItem;
import com.talteto.model.SayFragModel.TopItem;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Uses mActivity, mListView, mListAdapter, nowpage, isLoadEnd, mLoadGif and mHeadView, which it
 * does not declare, so they come from LoaderListView; it is also the list's item-click listener.
 */
public class SayPageListView extends LoaderListView implements
		OnItemClickListener {

	/**
	 * Backs the adapter; index 0 may hold a locally inserted post that carries the upload's
	 * preview bitmap.
	 */
	private ArrayList<GoodItem> mItems = new ArrayList<GoodItem>();

	/**
	 * Set only from a first-page response and kept, so attchView can rebuild the header without a
	 * new request.
	 */
	private ArrayList<TopItem> mTopList;
	private LinearLayout mTopLayout;

	/**
	 * Header cells carry their TopItem as tag, set in updateTopView.
	 */
	OnClickListener mTopClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TopItem im = (TopItem) v.getTag();
			BuUtil.parseLinkAction(mActivity, im.url);
		}

	};
	

	/**
	 * Like the buy and share listeners below, reads the GoodItem that updateView set as this
	 * view's tag; a null tag does nothing.
	 */
	private OnClickListener mCommClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				GoodItem item = (GoodItem) v.getTag();
				BuUtil.parseLinkAction(mActivity, item.comment_url);
			}
		}
	};

	private OnClickListener mBuyClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				GoodItem item = (GoodItem) v.getTag();
				BuUtil.parseLinkAction(mActivity, item.buy_url);
			}
		}
	};

	private OnClickListener mShareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				GoodItem item = (GoodItem) v.getTag();
				ShareDialogView.showShareDialog(mActivity, item.share_link, null);
			}
		}
	};

	/**
	 * Toggles a row between collapsed (2) and expanded (3); the row view comes from tag_holder
	 * because the arrow alone cannot reach its sibling text views. States 0 and 1 fall through
	 * unchanged.
	 */
	private OnClickListener mSayArrowClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				GoodItem item = (GoodItem) v.getTag();
				View view = (View) v.getTag(R.id.tag_holder);

				TextView top = (TextView) view.findViewById(R.id.desc);
				TextView bottom = (TextView) view.findViewById(R.id.desc2);
				TextView arrow = (TextView) view.findViewById(R.id.desc_arrow);
				if (item.say_arrow_state == 2) {
					item.say_arrow_state = 3;
					arrow.setText(R.string.say_desc_close);
					arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.say_close_arrow, 0);

					top.setVisibility(View.GONE);
					bottom.setVisibility(View.VISIBLE);
				} else if (item.say_arrow_state == 3) {
					item.say_arrow_state = 2;
					arrow.setText(R.string.say_desc_open);
					arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.say_open_arrow, 0);
					top.setVisibility(View.VISIBLE);
					bottom.setVisibility(View.GONE);
				}
			}
		}
	};

	ZanClick mZanClick = new ZanClick();

	class ZanClick implements OnClickListener {

		@Override
		public void onClick(final View v) {
			BuLog.d("click ==  "+v.getTag());
			if (v.getTag() != null) {
				final GoodItem im = (GoodItem) v.getTag();

				// The cached status decides the direction: "1" means this user already liked, so
				// the request sends status 0 to undo; anything else sends 1.
				String statusKey = "sayitemidstatus" + im.id;
				final boolean liked = "1".equals(CacheUtil.mCache.getAsString(statusKey));

				ApiHtppConn.connUrl(
						"content/vote?activity_id=" + im.id
								+ "&item_id=0&status="
								+ (liked ? 0 : 1), false,
						new HttpModelHandler<BaseModel>() {

							@Override
							protected void onFailure(Exception e) {
							}

							@Override
							protected void onSuccess(BaseModel model) {
								// Only a status of 1 flips the cache; the stored count is
								// real_like_people plus one when liking, e.g. 5 becomes "6" on a
								// like and stays "5" on an undo.
								if (model.status == 1) {

									CacheUtil.mCache.put("sayitemidstatus" + im.id, liked?"0":"1");
									CacheUtil.mCache.put("sayitemidnum" + im.id,
											""+(im.real_like_people + (liked?0:1)));
									if (!liked)
										Toast.makeText(mActivity, "+1",
												Toast.LENGTH_SHORT).show();

									// The heart view may have been rebound to another row while
									// the request ran, so the row is redrawn only if its tag is
									// still the same item object.
									GoodItem currentItem = (GoodItem) v.getTag();
									if (currentItem == im) {
										updateLike((View) v.getTag(R.id.tag_holder),
												im, false);
									}
								}
							}
						});
			}

		}
	}

	private int mReleaseStatus;

	/**
	 * Polls the upload: ReleaseUtil status 0 means still running and re-posts message 1 in 100 ms,
	 * 2 means finished with a JSON reply, and any other value counts as failure.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int status = ReleaseUtil.getPostStatus();
			if (status == 0) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 100);
			} else if (status == 2) {
				mReleaseStatus = 0;
				String json = ReleaseUtil.getJson();

				try {
					PostFileModel pfModel = new Gson().fromJson(json,
							PostFileModel.class);

					if (pfModel != null && pfModel.status == 1) {
						// Skips the insert when the server list already holds the new post, so it
						// does not appear twice.
						boolean listed = false;
						for (GoodItem im : mItems) {
							if (im.id.equals(pfModel.data.id)) {
								listed = true;
								break;
							}
						}
						if (!listed) {
							// Hands the preview bitmap to the new item, so updateView shows it at
							// once instead of downloading the image.
							pfModel.data.bitmap = ReleaseUtil.mBmpArray[0];
							ReleaseUtil.mBmpArray[0] = null;// 其实是设置到了gooditem的bitmap，这里没有遵循设计规范，走的捷径。
							mItems.add(0, pfModel.data);
							mListAdapter.notifyDataSetChanged();

						}
						// The banner is hidden on success whether or not the item was inserted.
						mHeadView.findViewById(R.id.rels_now).setVisibility(
								View.GONE);
						
						SaySharePopView.showSayShare(mActivity,pfModel.data);

					} else
						postFail();
				} catch (Exception e) {
					e.printStackTrace();
					postFail();
				}
			} else {
				postFail();
			}
			return false;
		}
	});

	/**
	 * First attach: wires views and loads the first page at once.
	 */
	public SayPageListView(Activity context, ListView list,
			PullToRefreshLayout pullLayout, GifView gif, View view) {
		super(context, list, pullLayout, gif);
		mListView.setOnItemClickListener(this);
		mHeadView = view;
		mTopLayout = (LinearLayout) view.findViewById(com.talteto.android.lib.R.id.top);

		init();
		loadFirstPage();
	}

	/**
	 * Re-attach to new views: keeps mItems, mTopList and mReleaseStatus, makes no request, builds
	 * a fresh adapter over the existing items and restores the uploading banner if a post is still
	 * running.
	 */
	public void attchView(Activity context, ListView list,
			PullToRefreshLayout pullLayout, GifView gif, View view) {
		initView(context, list, pullLayout, gif);
		mListView.setOnItemClickListener(this);
		mHeadView = view;
		mTopLayout = (LinearLayout) view.findViewById(com.talteto.android.lib.R.id.top);

		init();
		mLoadGif.setVisibility(View.GONE);

		updateTopList();
		mListAdapter = new LoaderAdapter();
		mListView.setAdapter(mListAdapter);

		BuLog.d("attch view == " + mReleaseStatus);

		if (mReleaseStatus == 1) {
			View rels = mHeadView.findViewById(R.id.rels_now);
			if (rels.getVisibility() != View.VISIBLE) {
				rels.setVisibility(View.VISIBLE);
				ImageView imv = (ImageView) mHeadView.findViewById(R.id.img_rels);
				imv.setImageBitmap(ReleaseUtil.mBmpArray[0]);

				TextView tv = (TextView) mHeadView.findViewById(R.id.rels_txt);
				tv.setText(R.string.rels_now_str);

				mHeadView.findViewById(R.id.rels_fail).setVisibility(
						View.INVISIBLE);

			}
		}
	}

	/**
	 * Both entry points share load(); which page is fetched depends only on nowpage.
	 */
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
		return !isLoadEnd;
	}

	/**
	 * Success with null data or model is reported through loadError; the loading GIF is hidden on
	 * every outcome.
	 */
	public void load() {
		ApiHtppConn.connUrl("content/getGoodByPage?page=" + nowpage, true,
				new HttpModelHandler<SayFragModel>() {

					@Override
					protected void onSuccess(SayFragModel model) {
						mLoadGif.setVisibility(View.GONE);
						if (model != null && model.data != null) {

							// Page 1 resets the end flag, refreshes the header and replaces the
							// list; the adapter is created lazily on the first successful page.
							if (nowpage == 1) {
								isLoadEnd = false;
								mTopList = model.data.mamas;
								updateTopList();
								// Before the list is replaced, so a locally inserted post at its
								// head still has its bitmap recycled.
								releaseTempBitmap();
								mItems.clear();
								mItems.addAll(model.data.good);
								if (mListAdapter == null) {
									mListAdapter = new LoaderAdapter();
									mListView.setAdapter(mListAdapter);
								} else {
									mListAdapter.notifyDataSetChanged();
								}

							} else {
								// An empty or missing page marks the end, making isCanLoadMore
								// false.
								if (model.data.good == null
										|| model.data.good.isEmpty())
									isLoadEnd = true;
								else {
									mItems.addAll(model.data.good);
									mListAdapter.notifyDataSetChanged();
								}
							}
							// Called for every non-null response, including the one that marks the
							// end.
							loadOk();
						} else {
							loadError();
						}
					}

					@Override
					protected void onFailure(Exception e) {
						mLoadGif.setVisibility(View.GONE);
						loadError();
					}
				});
	}

	

	/**
	 * Does nothing until a first page has set mTopList; clearing first keeps repeat calls from
	 * stacking cells. Each cell gets weight 1, so the cells split the row equally.
	 */
	void updateTopList() {
		if (mTopList != null) {
			mTopLayout.removeAllViews();
			for (TopItem im : mTopList) {
				View view = View.inflate(mActivity, R.layout.say_head_item,
						null);
				updateTopView(view, im);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.weight = 1.0f;
				mTopLayout.addView(view, lp);
			}
		}
	}

	void updateTopView(View v, TopItem im) {
		v.setTag(im);
		v.setOnClickListener(mTopClick);
		ImageView imv = (ImageView) v.findViewById(R.id.img);
		LoadImageUtil.loadUrlImage(im.avatar, imv, LoadImageUtil.headOptions);
		
		// With no level image, the level view keeps whatever it already showed.
		if(!TextUtils.isEmpty(im.mama_level_img)){
			ImageView mama_level = (ImageView) v.findViewById(R.id.mama_level);
			LoadImageUtil.loadUrlImage(im.mama_level_img, mama_level, LoadImageUtil.noIconOptions);
		}
		
		TextView tv = (TextView) v.findViewById(R.id.nick);
		tv.setText(im.nick);

		TextView tv1 = (TextView) v.findViewById(R.id.name);
		tv1.setText(im.baby_info);
	}

	/**
	 * Measures the description once per item and caches the result in say_arrow_state, so later
	 * binds skip the layout pass.
	 */
	private void showDesc(GoodItem item, View view) {
		TextView top = (TextView) view.findViewById(R.id.desc);
		TextView bottom = (TextView) view.findViewById(R.id.desc2);
		top.setText(item.product_desc);
		bottom.setText(item.product_desc);

		TextView arrow = (TextView) view.findViewById(R.id.desc_arrow);
		arrow.setTag(item);
		arrow.setOnClickListener(mSayArrowClick);
		arrow.setTag(R.id.tag_holder, view);
		// say_arrow_state: 0 not measured yet, 1 short text, 2 collapsed, 3 expanded
		switch (item.say_arrow_state) {
		case 0:
			// Text width is taken as the screen width less 30 dp.
			int sw = PhoneUtil.getScreenWidth(null) - BuUtil.dip2px(30);

			StaticLayout stl = new StaticLayout(item.product_desc,
					bottom.getPaint(), sw, Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
					false);
			// Fewer than four lines needs no toggle: 3 lines gives state 1 with no arrow, 5 lines
			// gives state 2 with an open arrow.
			if (stl.getLineCount() < 4) {
				item.say_arrow_state = 1;
				arrow.setVisibility(View.GONE);
			} else {
				bottom.setVisibility(View.VISIBLE);
				item.say_arrow_state = 2;
				arrow.setVisibility(View.VISIBLE);
				arrow.setText(R.string.say_desc_open);
				arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.say_open_arrow, 0);

			}
			// Overrides the earlier VISIBLE on bottom, so a freshly measured item always starts
			// collapsed.
			bottom.setVisibility(View.GONE);
			top.setVisibility(View.VISIBLE);
			top.setText(item.product_desc);
			break;
		case 1:
			arrow.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			top.setVisibility(View.VISIBLE);
			top.setText(item.product_desc);
			break;
		case 2:
			arrow.setVisibility(View.VISIBLE);
			arrow.setText(R.string.say_desc_open);
			arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.say_open_arrow, 0);
			top.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);
			break;
		case 3:
			arrow.setVisibility(View.VISIBLE);
			arrow.setText(R.string.say_desc_close);
			arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.say_close_arrow, 0);
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Redraws every row; updateView's tag check keeps the images from being reloaded.
	 */
	public void onTick() {
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}

	class LoaderAdapter extends ListLoaderAdapter {

		/**
		 * Image height keeps a fixed ratio to the usable width, e.g. a width of 1000 px gives a
		 * height of 822 px.
		 */
		private int width = PhoneUtil.getScreenWidth(mActivity)
				- BuUtil.dip2px(32);
		private int height = (int) (width * 0.82236842f);
		private int tagHeight = BuUtil.dip2px(24);

		public LoaderAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Rows read mItems directly by position in updateView, so only the count comes from
			// the adapter.
			return mItems.size();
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
		public int dataSize() {
			return 0;
		}

		/**
		 * The heart listener is shared and attached once per inflated view; updateView later sets
		 * the tags it reads.
		 */
		@Override
		public View initView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mActivity, R.layout.say_list_item, null);
			view.findViewById(R.id.img).getLayoutParams().height = height;

			View v = view.findViewById(R.id.img_heart);
			v.setOnClickListener(mZanClick);

			
			updateView(position, view);
			return view;
		}

		@Override
		public View rebuildView(int position, View convertView, ViewGroup parent) {
			updateView(position, convertView);
			return convertView;

		}

		@Override
		public void updateView(int position, View view) {
			GoodItem item = mItems.get(position);
			// Images are loaded only when the view was showing a different item, which avoids
			// reloading on a redraw of the same row.
			if (view.getTag() != item) {
				ImageView imv = (ImageView) view.findViewById(com.talteto.android.lib.R.id.icon);
				LoadImageUtil.loadUrlImage(item.mama_avatar, imv,
						LoadImageUtil.headOptions);

				imv = (ImageView) view.findViewById(R.id.img);
				// A locally posted item shows its in-memory bitmap in place of the URL image.
				if(item.bitmap!=null){
					imv.setImageBitmap(item.bitmap);
				}else{
					
					LoadImageUtil.loadUrlImage(item.img, imv,
							LoadImageUtil.brandItemOptions);
				}
				
				imv = (ImageView) view.findViewById(R.id.level_icon);
				if(!TextUtils.isEmpty(item.mama_level_img)){
					imv.setVisibility(View.VISIBLE);
					LoadImageUtil.loadUrlImage(item.mama_level_img, imv,
							LoadImageUtil.noIconOptions);
				}else{
					imv.setVisibility(View.GONE);
				}

			}

			// Set after the comparison above, so the next bind can detect a change of item.
			view.setTag(item);

			TextView tv = (TextView) view.findViewById(R.id.nick);
			tv.setText(item.mama_nick);

			tv = (TextView) view.findViewById(R.id.address);
			tv.setText(item.mama_address);

			tv = (TextView) view.findViewById(R.id.baby);
			tv.setText(item.mama_baby);

			tv = (TextView) view.findViewById(com.talteto.android.lib.R.id.price);
			tv.setText(item.price_info);

			showDesc(item, view);

			View zan_imv = view.findViewById(R.id.img_heart);
			// tag_holder gives the like handler the whole row for updateLike.
			zan_imv.setTag(item);
			zan_imv.setTag(R.id.tag_holder, view);
			updateLike(view, item,true);

			View shop_bg = view.findViewById(R.id.shop_bg);
			View line = view.findViewById(com.talteto.android.lib.R.id.line);
			line.setVisibility(View.VISIBLE);
			shop_bg.setVisibility(View.VISIBLE);
			// Both views are made visible first, so a recycled row that hid them shows them again
			// when a buy URL exists.
			if (TextUtils.isEmpty(item.buy_url)) {
				shop_bg.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				shop_bg.setTag(item);
				shop_bg.setOnClickListener(mBuyClick);
			}

			tv = (TextView) view.findViewById(R.id.comm_txt);
			tv.setText(item.total_comment);

			tv = (TextView) view.findViewById(R.id.start_time);
			tv.setText(item.start_time);

			View comm_bg = view.findViewById(R.id.comm_bg);
			comm_bg.setTag(item);
			comm_bg.setOnClickListener(mCommClick);

			View share_bg = view.findViewById(R.id.share_bg);
			share_bg.setTag(item);
			share_bg.setOnClickListener(mShareClick);

			FrameLayout fml = (FrameLayout) view.findViewById(R.id.img_bg);

			// The FrameLayout holds the image at child 0 and three tag views after it.
			fml.setTag(Integer.valueOf(position));
			View vw;

			// the image is the only child until the three tag views are added
			if (fml.getChildCount() == 1) {
				for (int i = 0; i < 3; ++i) {
					vw = View.inflate(mActivity, R.layout.say_tags_item, null);
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fml.addView(vw, flp);
				}
			}

			// Tag views beyond item.tags are hidden, e.g. two tags show children 1 and 2 and hide
			// child 3.
			for (int i = 0; i < 3; ++i) {
				vw = fml.getChildAt(i + 1);
				if (item.tags != null && i < item.tags.size()) {
					vw.setVisibility(View.VISIBLE);
					TagItem tm = item.tags.get(i);
					vw.setTag(tm);
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) vw
							.getLayoutParams();
					// Both coordinates are percentages of the image width, e.g. x=25, y=50 with
					// width 1000 give margins 250 and 500.
					flp.leftMargin = (int) (tm.x * width / 100.0f);
					flp.topMargin = (int) (tm.y * width / 100.0f);

					tv = (TextView) vw.findViewById(R.id.txt);
					tv.setText(tm.title);

				} else {
					vw.setVisibility(View.GONE);
				}
			}
		}

	};

	/**
	 * Like views appear only when is_like is "1"; the count and heart come from the cache written
	 * by ZanClick.
	 */
	private void updateLike(View view, GoodItem item,boolean isSetTag) {
		int pNum = 0;
		View bg = view.findViewById(R.id.img_heart);
		TextView tv = (TextView) view.findViewById(R.id.like);

		if ("1".equals(item.is_like)){
			bg.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			// count cached locally after this user's own vote
			String praNum = CacheUtil.mCache.getAsString("sayitemidnum" + item.id);
			if(!TextUtils.isEmpty(praNum)){
				 pNum = (int) Long.parseLong(praNum);
			}
			// The cached count is used only when it exceeds the server's real_like_people and is
			// below 10000, e.g. cached "6" over 5 shows 6; otherwise like_people is shown.
			if(pNum> item.real_like_people&&pNum<10000){
				tv.setText("想买(" + praNum + ")");
			}else{
				tv.setText("想买(" + item.like_people + ")");
			}
			ImageView zan_imv = (ImageView) view.findViewById(R.id.img_heart);
			String likeStatus = CacheUtil.mCache.getAsString("sayitemidstatus"
					+ item.id);
			if ("1".equals(likeStatus)) {
				
				zan_imv.setImageResource(R.drawable.say_heart_click);
			} else {
				zan_imv.setImageResource(R.drawable.say_heart);
			}
		}else {
			tv.setVisibility(View.GONE);
			bg.setVisibility(View.GONE);
		}
	}

	/**
	 * The row's tag is its GoodItem, set in updateView; its link is opened.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.getTag() != null) {
			GoodItem item = (GoodItem) view.getTag();
			BuUtil.parseLinkAction(mActivity, item.link);
		}
	}



	/**
	 * Marks the upload failed and wires the banner's retry and delete buttons.
	 */
	void postFail() {
		mReleaseStatus = 2;
		mHeadView.findViewById(R.id.rels_fail).setVisibility(View.VISIBLE);
		final TextView tv = (TextView) mHeadView.findViewById(R.id.rels_txt);
		tv.setText(R.string.rels_fail);
		mHeadView.findViewById(R.id.img_refresh).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mHeadView.findViewById(R.id.rels_fail).setVisibility(
								View.INVISIBLE);
						tv.setText(R.string.rels_now_str);
						// Resets the status to 0 before uploading again, so the restarted polling
						// waits for the new result.
						ReleaseUtil.setPostStatus(0);
						ReleaseUtil.uploadFile();
						mHandler.sendMessageDelayed(mHandler.obtainMessage(1),
								100);

						mReleaseStatus = 1;
					}
				});
		mHeadView.findViewById(R.id.img_del).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						BuUtil.showStandDialog(mActivity, com.talteto.android.lib.R.string.button_confirm,
								com.talteto.android.lib.R.string.button_cancel, R.string.rels_del,
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										// Only the left button hides the banner and returns to
										// idle; any other click leaves the failed state.
										if (view.getId() == com.talteto.android.lib.R.id.rl_left_button) {
											mHeadView.findViewById(R.id.rels_now)
													.setVisibility(View.GONE);
											mReleaseStatus = 0;
										}

									}
								});

					}
				});
	}

	/**
	 * Ignored while a post is already running; drops an earlier local post from the head of the
	 * list, shows the banner with the new preview and starts polling.
	 */
	public void addReleaseItem() {
		BuLog.d("addReleaseItem==    " + mReleaseStatus);
		if (mReleaseStatus != 1) {
			mReleaseStatus = 1;
			releaseTempBitmap();
			mListAdapter.notifyDataSetChanged();

			mHeadView.findViewById(R.id.rels_now).setVisibility(View.VISIBLE);
			ImageView imv = (ImageView) mHeadView.findViewById(R.id.img_rels);
			imv.setImageBitmap(ReleaseUtil.mBmpArray[0]);

			TextView tv = (TextView) mHeadView.findViewById(R.id.rels_txt);
			tv.setText(R.string.rels_now_str);

			mHeadView.findViewById(R.id.rels_fail).setVisibility(
					View.INVISIBLE);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 100);

			// Scrolls to the top so the banner and a new item are in view.
			mListView.setSelection(0);
		}
	}

	/**
	 * Only the head item is checked; a head item with a bitmap is taken to be a locally inserted
	 * post, so its bitmap is recycled and it is removed. Items without a bitmap stay.
	 */
	public void releaseTempBitmap() {
		if (mItems.isEmpty())
			return;
		GoodItem im = mItems.get(0);
		if (im.bitmap != null) {
			im.bitmap.recycle();
			im.bitmap = null;
			mItems.remove(0);
		}
	}
	
	/**
	 * Allows a new post only when idle; a failed or running post shows its own message and returns
	 * false.
	 */
	public boolean canRelease() {
		boolean allowed = false;
		if (mReleaseStatus == 0)
			allowed = true;
		else {
			BuLog.d("mReleaseStatus === " + mReleaseStatus);
			if (mReleaseStatus == 2)
				Toast.makeText(mActivity, R.string.rels_say_fail,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mActivity, R.string.rels_nowing,
						Toast.LENGTH_SHORT).show();
		}
		return allowed;
	}

	/**
	 * Hides the banner without changing mReleaseStatus, so canRelease still reflects any running
	 * or failed post.
	 */
	public void resumeUI() {
		mHeadView.findViewById(R.id.rels_now).setVisibility(View.GONE);
	}

}
