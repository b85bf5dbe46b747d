/*
 * Builds a dashboard of channel tiles from an EntryList. The constructor reads a column count and
 * a minimum height from the list's summary and measures the usable screen height. getView then
 * splits the entries into vertical columns wherever a "separator" entry appears. Each column
 * stacks tiles sized as fractions of the usable height, and the column's last tile takes whatever
 * height is left. getColumnView resets the shared heightUsed counter and getItemView advances it.
 * Tiles may show a badge, which is either fetched by GetSuperInfoTask or set by comparing the
 * entry's text with what was stored on its last click.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.FontSize;
import com.velrono.android.bean.Summary;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChannelsView {
	private LinearLayout mainView;
	private Context mContext;
	private EntryList mEntryList;
	private Map<Integer,TextView> mTvMap;
	private List<Entry> mEntries;
	private int columns;
	/**
	 * Pixels already given to tiles in the column being built. It is reset per column, so columns
	 * must be built one after another.
	 */
	private int heightUsed;
	/**
	 * Floor for the usable height. Whenever a summary is present it is replaced by the summary's
	 * minimal height, before getAvaiableHeight applies it.
	 */
	private int miniHeight = 246;
	private int avaiableHeight;
	/**
	 * Index of the column being built, used only to choose its side margins. getView resets it to
	 * zero and getColumnView advances it.
	 */
	private int currentColumn;
	public NewChannelsView(Context context,EntryList entryList){
		mEntryList = entryList;
		mContext = context;
		mEntries = mEntryList.getEntry_list();
		mTvMap = new HashMap<Integer,TextView>();
		Summary summary = mEntryList.getSummary();
		if(summary != null)
		{
			columns = summary.getCols();
			miniHeight = summary.getMinimal_height();
		}
		// The screen height is measured here, so the context must be an Activity.
		// getAvaiableHeight casts it, and keeps the result at least the summary's miniHeight.
		avaiableHeight = getAvaiableHeight();
		// A missing or non-positive column count falls back to two. In this class the count only
		// decides which column gets last-column margins.
		columns = columns>0?columns:2;
	}
	
	public View getView(){
			if(mEntryList == null){
				return null;
			}else{
				currentColumn = 0;
				mainView = new LinearLayout(mContext);
				mainView.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				mainView.setLayoutParams(params);
				List<Entry> tempList = new ArrayList<Entry>();
				// Non-separator entries collect in tempList; a separator turns the collected
				// entries into a column and starts a new list.
				for(int i=0;i<mEntries.size();i++){
					Entry entry = mEntries.get(i);
					if("separator".equals(entry.getType())){
						mainView.addView(getColumnView(tempList));
						tempList = new ArrayList<Entry>();
					}else{
						tempList.add(entry);
					}
					// The final entry closes the last column. If that entry is itself a separator,
					// an empty column follows the one it closed; an empty entry list adds no
					// columns.
					if(i==mEntries.size()-1)
						mainView.addView(getColumnView(tempList));

				}

				return mainView;
			}
	}
	
	private View getColumnView(List<Entry> subList){
		heightUsed = 0;
		LinearLayout tempLayout = new LinearLayout(mContext);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.weight = 1;
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_dash_padding_half);
		// The first column gets only a right margin, the column at index columns-1 only a left
		// margin, and any other column both, so gaps appear only between columns.
		if(currentColumn==0)
			params.rightMargin=padding;
		else if(currentColumn==columns-1){
			params.leftMargin=padding;
		}else{
			params.leftMargin=padding;
			params.rightMargin=padding;
		}
		tempLayout.setLayoutParams(params);
		for(int i=0;i<subList.size();i++){
			Entry entry = subList.get(i);
			// Marking the last entry as bottom makes it fill the column's remaining height instead
			// of its own percentage.
			if(i==subList.size()-1)
				entry.setBottom(true);
			tempLayout.addView(getItemView(entry));
		}
		currentColumn++;
		return tempLayout;
	}
	
	private View getItemView(final Entry entry){
		if("group".equals(entry.getType())){
			List<Entry> subEntries = entry.getSub_entry_list();
			if(subEntries==null)
				return new View(mContext);
			LinearLayout tempLayout = new LinearLayout(mContext);
			int j =0;
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.home_dash_padding_half);
			for(Entry subEntry:subEntries){
					// Separators add no view but still advance j, so a sub-entry's margin position
					// counts them, and "last" means the final slot of the whole sub-entry list.
					if("separator".equals(subEntry.getType())){
						j++;
						continue;
					}
					// Sub-entries are flagged so the leaf branch does not add their heights; the
					// row's height is counted once, after the loop.
					subEntry.setSubEntry(true);
					subEntry.setBottom(entry.isBottom());
					View view = getItemView(subEntry);
					int tempHeight = 0;
					// A bottom group's row fills what the column has left; otherwise each
					// sub-entry gets the group's percentage, e.g. 1000 px available at 0.3 gives
					// 300 px.
					if(entry.isBottom())
						tempHeight = avaiableHeight-heightUsed;
					else
						tempHeight = (int) (avaiableHeight*entry.getPercent_of_height());
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,tempHeight);
					params.weight = 1;
					if(j==0)
						params.rightMargin=padding;
					else if(j==subEntries.size()-1){
						params.leftMargin=padding;
					}else{
						params.rightMargin=padding;
						params.leftMargin=padding;
					}
					view.setLayoutParams(params);
					tempLayout.addView(view);
					j++;
				}
			// A group adds its own percentage to the height used: the row height its sub-entries take.
			heightUsed+=(int) (avaiableHeight*entry.getPercent_of_height());
			return tempLayout;
		}else{
			View child=LayoutInflater.from(mContext).inflate(R.layout.view_home_entry, null);
			TextView tvTitle = (TextView) child.findViewById(R.id.tv_title);
			final TextView tvSubTitle = (TextView) child.findViewById(R.id.tv_sub_title);
			final TextView tvNew = (TextView) child.findViewById(R.id.tv_new);
			ImageView imageView = (ImageView)child.findViewById(R.id.iv_channel);
			EntryBackgroundView view = (EntryBackgroundView)child.findViewById(R.id.bg_view);
			if(!TextUtils.isEmpty(entry.getBg_color())){
				view.setBackgroundDrawable(view.generateDrawable(entry.getBg_color()));
			}
			tvTitle.setText(entry.getName());
			tvSubTitle.setText(entry.getSub_title());
			TextPaint tpTitle = tvTitle.getPaint();
			tpTitle.setFakeBoldText(true);
		
			FontSize fontsize = entry.getFont_size();
			if(fontsize!=null){
				int titleFont = fontsize.getTitle();
				int subFont = fontsize.getSub_title();
				if(titleFont>0)
					tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFont);
				if(subFont>0)
					tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subFont);
			}
			// Example: with 1000 px available, a 0.4 tile gets 400 px and heightUsed becomes 400,
			// so a following bottom tile gets 1000 - 400 = 600 px.
			int tempHeight = 0;
			if(entry.isBottom())
				tempHeight = avaiableHeight-heightUsed;
			else
				tempHeight = (int) (avaiableHeight*entry.getPercent_of_height());
			final int height = tempHeight;
			if(!entry.isSubEntry())
				heightUsed += height;
			int resDefBg = getDefaultBgResid(entry);
			VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(mContext);
			bitmapHandler.displayImage(imageView, entry.getBg_pic(), resDefBg,3,0,true);
			// Badges are keyed by entry id, so a repeated id keeps only the last view.
			mTvMap.put(entry.getId(), tvNew);
			// An info URL takes priority, and the badge is then set later by the task. With
			// neither a URL nor an info text, the badge keeps its layout default.
			if(!TextUtils.isEmpty(entry.getInfo_url())){
				GetSuperInfoTask task = new GetSuperInfoTask(mContext, tvNew, entry);
				task.execute2();
			}else{
				if(!TextUtils.isEmpty(entry.getInfo_text())){
					String lastInfoText = Utils.spCheck("entry_info_"+entry.getName(), mContext);
					// The badge shows only while the entry's text differs from the one saved on
					// the last click under the same name-based key.
					if(!entry.getInfo_text().equals(lastInfoText)){
						tvNew.setVisibility(View.VISIBLE);
						// Info type 0 shows the text itself; any other type clears it and resizes
						// the badge into a square dot using the red-dot dimensions.
						if(entry.getInfo_type()==0)
							tvNew.setText(entry.getInfo_text());
						else{
							tvNew.setText("");
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNew.getLayoutParams();
							int dotheight = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_height);
							params.topMargin=mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
							params.rightMargin=mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
							params.height=dotheight;
							params.width=dotheight;
							tvNew.setLayoutParams(params);
						}
					}else
						tvNew.setVisibility(View.GONE);
				}
			}
			
			// A click opens the entry's URL and hides the badge half a second later. It then saves
			// the click time, which GetSuperInfoTask sends as the last visit time, and the current
			// info text, so the next build hides a badge whose text has not changed.
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.openUrl(mContext, entry.getUrl());
					tvNew.clearAnimation();
					tvNew.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							tvNew.setVisibility(View.GONE);
						}
					}, 500);
					Utils.spSave("entry_lasttime_"+entry.getName(),Utils.getUnixTimestamp() , mContext);
					Utils.spSave("entry_info_"+entry.getName(), entry.getInfo_text(), mContext);
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
			child.setLayoutParams(params);
			return child;
		}
	}
	
	/**
	 * Maps a fixed set of entry ids to default drawables for the tile image and returns -1 for the
	 * ids listed without one and for any other id.
	 */
	private int getDefaultBgResid(Entry entry){
		int resDefBg;
		switch (entry.getId()) {
		case 100: {
			resDefBg = R.drawable.bg_icon_super;
			break;
		}
		
		case 101:{ 
			resDefBg = R.drawable.bg_icon_taobao;
			break;
		}
		case 102: {
			resDefBg = -1;
			break;
		}
		case 103: {
			resDefBg = R.drawable.bg_icon_zhide;
			break;
		}
		case 104: {
			resDefBg = R.drawable.bg_icon_renwu;
			break;
		}
		case 105: {
			resDefBg = R.drawable.bg_icon_dianping;
			break;
		}
		case 106: {
			resDefBg = R.drawable.bg_icon_hotel;
			break;
		}
		case 107: {
			resDefBg = -1;
			break;
		}
		case 108: {
			resDefBg = R.drawable.bg_icon_mine;

			break;
		}
		case 109: {
			resDefBg = R.drawable.bg_icon_more;
			break;
		}
		default:
			resDefBg = -1;
			break;
		}
		return resDefBg;
	}
	
	private int getAvaiableHeight(){
		Resources resources = mContext.getResources();
		// get screen height
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		resources
				.getDimensionPixelSize(R.dimen.list_item_margin);
		// Example: a 1080 x 1920 screen, a 150 px title and a 30 px margin give 1920 - 337.5 - 150
		// - 30 = 1402.5, truncated to 1402.
		int availableHeight = (int) (screenHeight
				- screenWidth
				/ 3.2
		- mContext.getResources().getDimensionPixelSize(R.dimen.maintab_title_height)
		- mContext.getResources().getDimensionPixelSize(R.dimen.home_dash_margin))
		;
		
		
		int statusBarHeight = 0;
		// The status bar height is read from the platform resource by name; if that resource is
		// not found, nothing is subtracted.
		int resIdstatusbarHeight = resources.getIdentifier("status_bar_height",
				"dimen", "android");
		if (resIdstatusbarHeight > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resIdstatusbarHeight);
		}
		availableHeight -= statusBarHeight;
		
		String brand = android.os.Build.PRODUCT;
		// On devices whose Build.PRODUCT starts with this prefix, the navigation bar height is
		// also subtracted, but only when the platform config reports that the bar is shown.
		if (brand != null && brand.startsWith("meizu")) {
			boolean hasNavigationBar = false;
			int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if(id > 0) {
				hasNavigationBar = resources.getBoolean(id);
				if(hasNavigationBar){
					int navigationbarHeight = 0;
					int resIdnavigationBar = resources.getIdentifier("navigation_bar_height",
							"dimen", "android");
					if (resIdnavigationBar > 0) {
						navigationbarHeight = resources.getDimensionPixelSize(resIdnavigationBar);
					}
					availableHeight -= navigationbarHeight;
				}
			}
		}
		
		// The clamp relies on miniHeight, so the constructor must read the summary before calling
		// this method.
		if(availableHeight<miniHeight)
			availableHeight = miniHeight;
		return availableHeight;
	}
	
	/**
	 * Fetches a count for one entry's info URL in the background and turns it into that tile's
	 * badge. Errors and task start and end are ignored.
	 */
	private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean>{
		private Entry mEntry;
		private TextView tvNew;
		
		public GetSuperInfoTask(Context ctx, TextView tvInfo,Entry entry) {
			super(ctx);
			this.mEntry = entry;
			this.tvNew = tvInfo;
		}

		@Override
		protected SuperInfoBean getContent() throws HttpException {
			// The request carries the entry's URL and visit-time type, the user id (empty when
			// OAuth is not valid) and the time saved by the tile's click handler, or "0" if it was
			// never clicked.
			GetSuperInfoParam param = new GetSuperInfoParam(ctx);
			param.setUrl(mEntry.getInfo_url());
			param.setLast_visit_time_type(mEntry.getLast_visit_time_type());
			if (Utils.isUserOAuthValid())
				param.setUid(VelronoApplication.userAuthdata.id + "");
			else
				param.setUid("");
			param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_"+mEntry.getName(), ctx,"0"));
			return VelronoBusiness.getInstance(ctx)
					.getSuperInfoBean(param);

		}

		@Override
		protected void onSuccess(SuperInfoBean superInfoBean) {
			if (superInfoBean == null) {
				return;
			}
			// A null result or a count of zero leaves the badge as it was; a positive count fades
			// the badge in over two seconds and it stays visible.
			int count = superInfoBean.m_count;
			if(count>0){
				tvNew.setVisibility(View.VISIBLE);
				AlphaAnimation alp = new AlphaAnimation(0, 1);
				alp.setDuration(2000);
				alp.setFillAfter(true);
				tvNew.setAnimation(alp);
				// Counts are capped for display, so 150 shows as "99".
				if(count>99)
					count = 99;
				if(mEntry.getInfo_type()==0)
					tvNew.setText(count+"");
				else {
					tvNew.setText("");
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNew.getLayoutParams();
					int height = mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_height);
					params.topMargin=mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
					params.rightMargin=mContext.getResources().getDimensionPixelSize(R.dimen.red_dot_margin_top);
					params.height=height;
					params.width=height;
					tvNew.setLayoutParams(params);
				}
			}
		}

		

		@Override
		protected void onAnyError(int code, String message) {
		}

		@Override
		protected void onTaskBegin() {

		}

		@Override
		protected void onTaskFinished() {
		}

	}
	
	
}
