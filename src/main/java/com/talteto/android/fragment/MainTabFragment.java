/*
 * Builds the home tab: a list whose header holds a banner carousel, a four-slot desk block with a
 * countdown, a category icon row and a baokuan product section with its own tabs. Three feed tabs
 * appear twice, once above the list and once in the header. initViews sizes the header views from
 * the screen width and gives the list, the pull-to-refresh layout and both tab rows to a
 * HomePageLoaderListView, whose refresh callback calls getHeadData. getHeadData asks for four API
 * items in one request and passes each result to the update method that rebuilds that part of the
 * header. Fields such as mMiaosha, mDesk, mBannerList and mBaokuanList keep the latest data for
 * the click handlers, and the desk countdown reloads only the desk when it ends.
 */
package com.talteto.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.activity.BrandLibActivity;
import com.talteto.android.adapter.AdAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.ApiHtppConn.HttpModelHandler;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.LoadImageUtil.BitmapLoadingListener;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.android.utils.TimerUtil;
import com.talteto.android.utils.TimerUtil.UpdateTimeSecs;
import com.talteto.model.ConfigModel;
import com.talteto.model.HomeBannerModel;
import com.talteto.model.HomeBannerModel.BannerItem;
import com.talteto.model.HomeBaokuanModel;
import com.talteto.model.HomeBaokuanModel.BaokuanItem;
import com.talteto.model.HomeCategoryModel;
import com.talteto.model.HomeCategoryModel.CategoryItem;
import com.talteto.model.HomeDeskModel;
import com.talteto.model.HomeHeadDataModel;
import com.talteto.view.FlowIndicator;
import com.talteto.view.GifView;
import com.talteto.view.HomePageLoaderListView;
import com.talteto.view.widget.MyAdGallery;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends RefreshFragment implements OnClickListener {

	/**
	 * Banner height as a fraction of screen width; a 720 px screen gives (int) (720 * 0.34375) =
	 * 247.
	 */
	private static final float BANNER_HW = 0.34375F;
	public final static String KEY_FIRST_OPEN = "first_open";
	private HomePageLoaderListView mPageView;
	/**
	 * Used for the height of the img_pannel image, not the category row; a 720 px screen gives 90.
	 */
	private static final float CATE_HW = 90f / 720f;
	private static final float DESK_HW = 1062f / 2880;

	private AdAdapter mAdapter;

	private FlowIndicator mIndicator;

	private LinearLayout mCateLayout;
	private ImageView mDeskleft, mDeskTop, mDeskBotLeft, mDeskBotRight;

	private MyAdGallery mViewPager;
	/**
	 * Banner views shared with AdAdapter; updateBannerList clears and refills this same list, so
	 * the adapter made on the first load sees later contents.
	 */
	private List<View> viewList = new ArrayList<View>();
	private ArrayList<HomeBannerModel.BannerItem> mBannerList;
	private ArrayList<HomeBannerModel.BannerItem> mDesk;
	/**
	 * The countdown now registered with TimerUtil, kept so it can be removed before a new one is
	 * registered.
	 */
	private UpdateTimeSecs mTimeSecs;

	/**
	 * One listener for all category views; it reads the CategoryItem that updateCategory stored as
	 * the view's tag and opens BrandLibActivity with that item's link.
	 */
	private OnClickListener mCateClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HomeCategoryModel.CategoryItem item = (CategoryItem) v.getTag();
			startActivity(new Intent(mActivity, BrandLibActivity.class).putExtra(BrandLibActivity.BrandLibActivity_CategroyUrl, item.link));
		}
	};
	/**
	 * Item for the left desk slot; its time_diff drives the countdown and its link is opened by
	 * onClick.
	 */
	private HomeDeskModel.HomeDeskData.DeskItem mMiaosha;
	public LinearLayout mBkLeft;

	private HomeBaokuanModel.BaokuanTopImg mTopImgData;
	private ArrayList<HomeBaokuanModel.BaokuanItemList> mBaokuanList;
	
	/**
	 * Its length sets how many tabs initTabLayout builds and updateTab walks; a tab's index is the
	 * value passed to changeIndex.
	 */
	private String[] mTabTxts = { "今日上新", "最后疯抢", "明日预告" };
	/**
	 * Selected baokuan tab; initBaokuanTab sets it to the entry whose current is "1" and
	 * BaokuanTabClick changes it. If no entry is marked, the value from the previous load stays.
	 */
	private int mBkCurrIndex;
	public LinearLayout mBkTab;

	/**
	 * Picks the homepage layout through mLayoutId, a field inherited from RefreshFragment.
	 */
	public MainTabFragment(){
		mLayoutId = R.layout.acty_homepage;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		Bitmap bitmap = CacheUtil.mCache.getAsBitmap("save_file_index_logo");
		ImageView imvLogo = (ImageView) mRootView.findViewById(R.id.imv_title);
		if (bitmap != null) {
			imvLogo.setImageBitmap(bitmap);
			// Scales the logo width so that the image keeps its aspect ratio at a height of 46 dp;
			// a 200x100 bitmap with dip2px(46) = 138 gets a width of 200 * 138 / 100 = 276.
			imvLogo.getLayoutParams().width = (int) ((float) bitmap.getWidth() * BuUtil.dip2px(46) / bitmap.getHeight());
		}

		// 搜索按钮
		mRootView.findViewById(com.talteto.android.lib.R.id.img_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, BrandLibActivity.class));
			}
		});
		BuUtil.initMsgView(mRootView, mActivity, true);
		// The header is inflated with no parent and is only attached to the list further down.
		mHeadView = View.inflate(mActivity, R.layout.home_headview, null);

		ImageView imv = (ImageView) mHeadView.findViewById(R.id.img_pannel);
		imv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BudouUtils.openBudouScheme(mActivity, BudouApplication.getAppInstance().mResourceModlel.trust_banner_url);
			}
		});
		Bitmap pannelBmp = CacheUtil.mCache.getAsBitmap("save_file_trust_banner");
		if (pannelBmp != null) {
			imv.setImageBitmap(pannelBmp);
		}

		LinearLayout topLayout = (LinearLayout) mRootView.findViewById(R.id.tab_layout);
		LinearLayout botLayout = (LinearLayout) mHeadView.findViewById(R.id.tab_layout);
		// Each row is built with the other as its partner, so a tab tapped in either row restyles
		// both rows through TabClick.impl.
		initTabLayout(topLayout, botLayout);
		initTabLayout(botLayout, topLayout);

		int width = PhoneUtil.getScreenWidth(mActivity);
		mViewPager = (MyAdGallery) mHeadView.findViewById(R.id.banner);
		mIndicator = (FlowIndicator) mHeadView.findViewById(R.id.mIndicator);
		mViewPager.getLayoutParams().height = (int) (width * BANNER_HW);

		// The desk block is half as tall as the screen is wide.
		mHeadView.findViewById(R.id.desk).getLayoutParams().height = width / 2;

		mDeskleft = (ImageView) mHeadView.findViewById(R.id.desk_img_left);
		mDeskTop = (ImageView) mHeadView.findViewById(R.id.desk_img_top);
		mDeskBotLeft = (ImageView) mHeadView.findViewById(R.id.desk_bot_left);
		mDeskBotRight = (ImageView) mHeadView.findViewById(R.id.desk_bot_right);

		// Desk sizes use a 720-unit design grid; on a 1080 px screen the left slot is 435 x 540,
		// the top slot 643 x 205 and the bottom-left slot 334 high.
		mDeskleft.getLayoutParams().width = (int) (width * 290 / 720f);
		mDeskleft.getLayoutParams().height = width / 2;

		mDeskTop.getLayoutParams().width = (int) (width * 429 / 720f);
		mDeskTop.getLayoutParams().height = (int) (width * 137 / 720f);

		mDeskBotLeft.getLayoutParams().height = (int) (width * 223 / 720f);

		FrameLayout.LayoutParams timeLp = (FrameLayout.LayoutParams) mHeadView.findViewById(R.id.desk_time).getLayoutParams();
		// Places the countdown on the same grid; 1080 px gives a top margin of 159 and a left
		// margin of 37.
		timeLp.topMargin = (int) (width * 106f / 720f);
		timeLp.leftMargin = (int) (width * 25f / 720f);

		mCateLayout = (LinearLayout) mHeadView.findViewById(R.id.category);
		mHeadView.findViewById(R.id.img_pannel).getLayoutParams().height = (int) (width * CATE_HW);

		// The header goes into the list so that it scrolls with the feed items.
		mListView.addHeaderView(mHeadView);

		// Each pull-to-refresh reloads every header section through getHeadData.
		mPageView = new HomePageLoaderListView(mActivity, mListView, (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view), topLayout,
				botLayout, (GifView) mRootView.findViewById(R.id.load_gif), new HomePageLoaderListView.IRefeshCallback() {
					@Override
					public void refreshCallBack() {
						getHeadData();
					}
				});

		mPageView.setUpArrow(mRootView.findViewById(R.id.up_arrow));
	}

	/**
	 * A single request names four items; spm is taken from the config, or left empty when there is
	 * none. Each section is handled on its own, and a failure leaves the header as it was.
	 */
	private void getHeadData() {
		ConfigModel config = BudouApplication.getAppInstance().getConfigModel();
		ApiHtppConn.connUrl(
				"app/call?items=brand_getIndexActivityV1,brand_getIndexCategory,brand_getIndexTopBanner,SysConf_getHomeProduct&spm="
						+ (config == null ? "" : config.SPM.INDEX), true, new HttpModelHandler<HomeHeadDataModel>() {
					@Override
					protected void onSuccess(HomeHeadDataModel data) {
						if (data.brand_getIndexActivityV1 != null && data.brand_getIndexActivityV1.data != null) {
							mMiaosha = data.brand_getIndexActivityV1.data.miaosha;
							mDesk = data.brand_getIndexActivityV1.data.today;
							// The desk is redrawn only when both parts are present; otherwise the
							// old desk stays on screen.
							if (mMiaosha != null && mDesk != null) {
								updateDeskList();
							}
						}
						if (data.brand_getIndexTopBanner != null && data.brand_getIndexTopBanner.data != null) {
							mBannerList = data.brand_getIndexTopBanner.data;
							updateBannerList();
						}
						// A missing, null or empty category list hides the row instead of leaving it blank.
						if (data.brand_getIndexCategory == null || data.brand_getIndexCategory.data == null
								|| data.brand_getIndexCategory.data.isEmpty()) {
							mCateLayout.setVisibility(View.GONE);
						} else {
							mCateLayout.setVisibility(View.VISIBLE);
							updateCategory(data.brand_getIndexCategory.data);
						}
						// Without product data the whole baokuan section is hidden.
						if (data.SysConf_getHomeProduct != null && data.SysConf_getHomeProduct.data != null) {
							mTopImgData = data.SysConf_getHomeProduct.data.home_hot_product;
							mBaokuanList = data.SysConf_getHomeProduct.data.home_hot_product_bk;
							updateBaokuanView();
						} else {
							mHeadView.findViewById(R.id.baokuan_layout).setVisibility(View.GONE);
						}
					}

					@Override
					protected void onFailure(Exception error) {
					}
				});
	}

	/**
	 * Reloads only the desk item; it is called when the countdown ends and applies the same
	 * both-present rule as getHeadData.
	 */
	private void getDeskNetData() {
		ApiHtppConn.connUrl("brand/getIndexActivityV1", true, new HttpModelHandler<HomeDeskModel>() {
			@Override
			protected void onSuccess(HomeDeskModel data) {
				if (data != null && data.data != null) {
					mMiaosha = data.data.miaosha;
					mDesk = data.data.today;
					if (mMiaosha != null && mDesk != null) {
						updateDeskList();
					}
				}
			}

			@Override
			protected void onFailure(Exception error) {
			}
		});
	}

	/**
	 * Fills the three desk slots from mDesk in order. A slot without an item is left empty and its
	 * tap does nothing.
	 */
	private void updateDeskList() {
		LoadImageUtil.loadUrlImage(mMiaosha.file, mDeskleft, LoadImageUtil.brandItemOptions);

		// 服务器时间倒计时
		if (!TextUtils.isEmpty(mMiaosha.time_diff)) {
			// Reused on every tick; index 2 goes to the hours view, 1 to the minutes view and 0 to
			// the seconds view.
			final String[] time_strs = new String[3];
			// Removing the old timer first keeps two countdowns from writing the same text views
			// and from each starting a reload when it ends.
			if (mTimeSecs != null) {
				TimerUtil.removeUpdateTimeSecs(mTimeSecs);
			}
			// time_diff is read as whole seconds through Integer.parseInt, which throws
			// NumberFormatException on non-numeric text.
			mTimeSecs = new UpdateTimeSecs(Integer.parseInt(mMiaosha.time_diff)) {
				@Override
				public void onTick(int millis) {
					BuUtil.getStringForSecs(millis, time_strs);
					((TextView) mHeadView.findViewById(R.id.time_hour)).setText(time_strs[2]);
					((TextView) mHeadView.findViewById(R.id.time_min)).setText(time_strs[1]);
					((TextView) mHeadView.findViewById(R.id.time_sec)).setText(time_strs[0]);
				}

				@Override
				public void onFinish() {
					// When the reload returns a new time_diff, updateDeskList registers a fresh
					// countdown, so the timer keeps going from one period to the next.
					getDeskNetData();
				}
			};
			TimerUtil.setUpdateTimeSecs(mTimeSecs);
		}
		mDeskleft.setOnClickListener(this);
		// A slot with no item gets a null URL, and its size check in onClick turns taps into
		// no-ops.
		LoadImageUtil.loadUrlImage(mDesk.size() > 0 ? mDesk.get(0).file : null, mDeskTop, LoadImageUtil.brandItemOptions);
		LoadImageUtil.loadUrlImage(mDesk.size() > 1 ? mDesk.get(1).file : null, mDeskBotLeft, LoadImageUtil.brandItemOptions);
		LoadImageUtil.loadUrlImage(mDesk.size() > 2 ? mDesk.get(2).file : null, mDeskBotRight, LoadImageUtil.brandItemOptions);

		mDeskTop.setOnClickListener(this);
		mDeskBotLeft.setOnClickListener(this);
		mDeskBotRight.setOnClickListener(this);
	}

	/**
	 * Handles taps on all four desk images; the size checks match the slots filled in
	 * updateDeskList.
	 */
	@Override
	public void onClick(View v) {
		if (v == mDeskleft) {
			BuUtil.parseLinkAction(mActivity, mMiaosha.link);
		} else if (v == mDeskTop && mDesk.size() > 0) {
			BuUtil.parseLinkAction(mActivity, mDesk.get(0).link);
		} else if (v == mDeskBotLeft && mDesk.size() > 1) {
			BuUtil.parseLinkAction(mActivity, mDesk.get(1).link);
		} else if (v == mDeskBotRight && mDesk.size() > 2) {
			BuUtil.parseLinkAction(mActivity, mDesk.get(2).link);
		}
	}

	/**
	 * Builds one center-cropped ImageView per banner, sized width by width * BANNER_HW. The
	 * adapter, listeners, start position and timer are set up only on the first call; later calls
	 * only notify the adapter.
	 */
	private void updateBannerList() {
		viewList.clear();
		int width = PhoneUtil.getScreenWidth(mActivity);
		int height = (int) (width * BANNER_HW);
		for (HomeBannerModel.BannerItem item : mBannerList) {
			ImageView imv = new ImageView(mActivity);
			imv.setLayoutParams(new Gallery.LayoutParams(width, height));
			imv.setScaleType(ScaleType.CENTER_CROP);
			LoadImageUtil.loadUrlImage(item.file, imv, LoadImageUtil.noIconOptions);
			viewList.add(imv);
		}
		mIndicator.setCount(viewList.size());

		if (mAdapter == null) {
			mAdapter = new AdAdapter(viewList);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Gallery positions go past the banner count, so a modulo maps them back;
					// position 1000 with 3 banners highlights index 1000 % 3 = 1.
					int i = position % viewList.size();
					mIndicator.setSeletion(i);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			mViewPager.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int currentItem, long id) {
					// Uses the same modulo as the indicator so that the tapped view and the opened
					// banner link match.
					int index = currentItem % viewList.size();
					BannerItem item = mBannerList.get(index);
					BuUtil.parseLinkAction(mActivity, item.link);
				}
			});

			// A start position of 1000 is used only with two or more banners; with one banner the
			// gallery stays at 0.
			if (viewList.size() > 1) {
				mViewPager.setSelection(1000);
			}
			mViewPager.setScrollProp(3000, viewList.size());
			mViewPager.startTimer();
		} else {
			// viewList was refilled in place and both listeners read the fields at call time, so a
			// notify is enough to show new banners.
			mAdapter.notifyDataSetChanged();
		}
	}

	private void updateCategory(ArrayList<CategoryItem> list) {
		// Rebuilt from scratch each load, so old icons never remain.
		mCateLayout.removeAllViews();
		for (CategoryItem item : list) {
			View view = View.inflate(mActivity, R.layout.cate_tab, null);
			view.setTag(item);
			view.setOnClickListener(mCateClick);
			LoadImageUtil.loadUrlImage(item.icon, (ImageView) view.findViewById(R.id.imv), LoadImageUtil.brandLogoOptions);
			TextView tv = (TextView) view.findViewById(R.id.txt);
			tv.setText(item.title);
			// A weight of 1 for every item splits the row evenly.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			lp.weight = 1;
			mCateLayout.addView(view, lp);
		}
	}

	/**
	 * Adds one view per mTabTxts entry with its index as tag and its own TabClick that knows both
	 * rows. The first tab starts highlighted, the others hide the bottom line and the last one
	 * hides its right divider.
	 */
	private void initTabLayout(LinearLayout mTabLayout, LinearLayout otherLayout) {
		for (int i = 0; i < mTabTxts.length; i++) {
			View v = View.inflate(mActivity, R.layout.home_tab_view, null);
			v.setTag(i);
			TabClick mTabClick = new TabClick();
			mTabClick.mTabLayout = mTabLayout;
			mTabClick.otherLayout = otherLayout;
			v.setOnClickListener(mTabClick);
			TextView tv = (TextView) v.findViewById(R.id.txt);
			tv.setText(mTabTxts[i]);
			if (i == 0) {
				tv.setTextColor(this.getResources().getColor(R.color.color_purple));
			} else {
				v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			}
			if (i == 2) {
				v.findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			mTabLayout.addView(v, lp);
		}
	}

	/*
	 * 修改tab选中项
	 */
	private void updateTab(LinearLayout mTabLayout, int seleIndex) {
		// Expects the row to hold mTabTxts.length children, as initTabLayout builds it, and
		// restyles by child position.
		for (int i = 0; i < mTabTxts.length; i++) {
			View v = mTabLayout.getChildAt(i);
			if (i == mTabTxts.length - 1) {
				v.findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
			}
			TextView tv = (TextView) v.findViewById(R.id.txt);
			tv.setText(mTabTxts[i]);
			if (i == seleIndex) {
				tv.setTextColor(this.getResources().getColor(R.color.color_purple));
				v.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.clr_3f3f));
				v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the section and fills the top banner if it has an image, then the tabs and item list
	 * if the list is non-empty. The divider stays visible only when both exist.
	 */
	private void updateBaokuanView() {
		mHeadView.findViewById(R.id.baokuan_layout).setVisibility(View.VISIBLE);
		final ImageView topImg = (ImageView) mHeadView.findViewById(R.id.baokuan_img);
		if (mTopImgData != null && !TextUtils.isEmpty(mTopImgData.image)) {
			((TextView) mHeadView.findViewById(R.id.baokuan_tit)).setText(mTopImgData.title);
			((TextView) mHeadView.findViewById(R.id.baokuan_subtit)).setText(mTopImgData.sub_title);
			topImg.setVisibility(View.VISIBLE);
			mHeadView.findViewById(R.id.baokuan_split).setVisibility(View.VISIBLE);
			LoadImageUtil.loadImageBitmap(mTopImgData.image, new BitmapLoadingListener() {
				public void onLoadingComplete(Bitmap bitmap) {
					// Scales the image height to fill the screen width; a 600x300 bitmap on a 1080
					// px screen gets a height of 1080 * 300 / 600 = 540.
					topImg.getLayoutParams().height = (int) ((float) (PhoneUtil.getScreenWidth(null) * bitmap.getHeight()) / bitmap
							.getWidth());
					topImg.setImageBitmap(bitmap);
				};
			});
			topImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BuUtil.parseLinkAction(mActivity, mTopImgData.url);
				}
			});
		} else {
			topImg.setVisibility(View.GONE);
			mHeadView.findViewById(R.id.baokuan_split).setVisibility(View.GONE);
		}
		mBkTab = (LinearLayout) mHeadView.findViewById(R.id.baokuan_tab);
		mBkLeft = (LinearLayout) mHeadView.findViewById(R.id.baokuan_list_left);
		// Both are hidden first, so an empty list leaves them hidden after the early return.
		mBkTab.setVisibility(View.GONE);
		mBkLeft.setVisibility(View.GONE);
		if (mBaokuanList == null || mBaokuanList.isEmpty()) {
			mHeadView.findViewById(R.id.baokuan_split).setVisibility(View.GONE);
			return;
		}
		mBkLeft.setVisibility(View.VISIBLE);
		// Must run before the list is built, because it sets mBkCurrIndex from the entry marked
		// current.
		initBaokuanTab();
		updateBaokuanItemList(mBkLeft, mBkCurrIndex);
	}

	private void initBaokuanTab() {
		mBkTab.setVisibility(View.VISIBLE);
		// Rebuilt on each load, since the number of entries can change.
		mBkTab.removeAllViews();
		for (int i = 0; i < mBaokuanList.size(); i++) {
			View v = View.inflate(mActivity, R.layout.home_tab_view, null);
			v.setTag(i);
			BaokuanTabClick mTabClick = new BaokuanTabClick();
			v.setOnClickListener(mTabClick);
			TextView tv = (TextView) v.findViewById(R.id.txt);
			tv.setText(mBaokuanList.get(i).name);
			if (mBaokuanList.get(i).current.equals("1")) {
				tv.setTextColor(this.getResources().getColor(R.color.color_purple));
				mBkCurrIndex = i;
			} else {
				v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			}
			if (i == mBaokuanList.size()-1) {
				v.findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			mBkTab.addView(v, lp);
		}
	}

	/*
	 * 修改tab选中项
	 */
	private void updateBaokuanTab(LinearLayout mTabLayout, int seleIndex) {
		// Expects one child per mBaokuanList entry, which initBaokuanTab guarantees for the
		// current list.
		for (int i = 0; i < mBaokuanList.size(); i++) {
			View v = mTabLayout.getChildAt(i);
			TextView tv = (TextView) v.findViewById(R.id.txt);
			tv.setText(mBaokuanList.get(i).name);
			if (i == seleIndex) {
				tv.setTextColor(this.getResources().getColor(R.color.color_purple));
				v.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(this.getResources().getColor(R.color.clr_3f3f));
				v.findViewById(R.id.line_bottom).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Replaces the layout's children with one row per product in the chosen tab's data and wires
	 * each row to open that product's link.
	 */
	private void updateBaokuanItemList(LinearLayout layout, int index) {
		layout.removeAllViews();
		ArrayList<BaokuanItem> list = mBaokuanList.get(index).data;
		for (final BaokuanItem item : list) {
			View view = View.inflate(mActivity, R.layout.baokuan_item, null);
			ImageView logo = (ImageView) view.findViewById(R.id.logo);
			LoadImageUtil.loadUrlImage(item.product_url, logo, LoadImageUtil.noIconOptions);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(item.product_name);
			TextView price = (TextView) view.findViewById(R.id.gs_price);
			price.setText(item.price);
			TextView save_price = (TextView) view.findViewById(R.id.save_price);
			save_price.setText(item.save_money);
			TextView tmall_price = (TextView) view.findViewById(R.id.tmall_price);
			// The comparison price gets a fixed label, and the paint flag strikes it through.
			tmall_price.setText("天猫价：¥" + item.taobao_price);
			tmall_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Each row takes its own height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Status "0", "1" or "2" shows the matching status view; any other value shows none.
			if (item.buy_status.equals("0")) {
				view.findViewById(R.id.buy_status0).setVisibility(View.VISIBLE);
			} else if (item.buy_status.equals("1")) {
				view.findViewById(R.id.buy_status1).setVisibility(View.VISIBLE);
			} else if (item.buy_status.equals("2")) {
				view.findViewById(R.id.buy_status2).setVisibility(View.VISIBLE);
			}
			layout.addView(view, lp);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BuUtil.parseLinkAction(mActivity, item.link);
				}
			});
		}
	}

	/**
	 * Reads the tab index from the view tag and ignores a tap on the tab already selected;
	 * otherwise it restyles the tab row and rebuilds the list.
	 */
	class BaokuanTabClick implements OnClickListener {

		@Override
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			if (mBkCurrIndex != index) {
				mBkCurrIndex = index;
				updateBaokuanTab(mBkTab, index);
				updateBaokuanItemList(mBkLeft, index);
			}
		}

	}

	/**
	 * One instance per tab view; both rows are set right after creation, so impl can restyle both
	 * rows when changeIndex reports an index.
	 */
	class TabClick implements OnClickListener {
		public LinearLayout mTabLayout;
		public LinearLayout otherLayout;

		HomePageLoaderListView.ChangeIndexOkCb impl = new HomePageLoaderListView.ChangeIndexOkCb() {
			@Override
			public void changeIndexOkCb(int index) {
				updateTab(mTabLayout, index);
				updateTab(otherLayout, index);
			}
		};

		@Override
		public void onClick(View view) {
			// Taps are ignored while mPageView reports a positive loading value, so no second
			// switch starts during a load.
			if (mPageView.getLoading() > 0) {
				return;
			}
			int index = (Integer) view.getTag();
			// A tap on the current tab does nothing; any other index is handed to changeIndex
			// along with impl.
			if (index != mPageView.mCurrIndex) {
				mPageView.changeIndex(index, impl);
			}
		}
	}

}
