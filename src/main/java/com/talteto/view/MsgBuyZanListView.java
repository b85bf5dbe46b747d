/*
 * Shows a paged list of buy or like notifications for the current user, fetched from
 * "Message/getMessage" with msgType as message_type. Paging relies on isLoadEnd rather than a
 * total count, so it stops once a later page returns no data. Both loadFirstPage and loadMorePage
 * go through load(), which uses the nowpage already set by the base class; page 1 replaces mItems
 * and creates the adapter on first use, and later pages append. The inner adapter binds each row
 * from mItems, switching between buy and like views by the item's message_type and filling a strip
 * of eight avatar slots through updateHeadViews. Tapping a row opens the scheme URL held in its
 * tag.
 */
package com.talteto.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.MsgBuyZanModel;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;

import java.util.ArrayList;

/**
 * 消息通知列表  针对购买/求赞
 */

public class MsgBuyZanListView extends LoaderListView implements AdapterView.OnItemClickListener{

	/**
	 * Backs the inner adapter, whose getCount and dataSize read its size directly.
	 */
	private ArrayList<MsgBuyZanModel.MsgBuyZanData> mItems = new ArrayList<MsgBuyZanModel.MsgBuyZanData>();
	/**
	 * Chooses both the request's message_type and which empty-state string is shown.
	 */
	private int msgType;//2:购买，其余为赞
	private View mNoInfo;
	private TextView mTxt;
	public MsgBuyZanListView(Activity context, ListView listView, 
			PullToRefreshLayout pullLayout, GifView loadGif,int type,View noinfo,TextView txt) {
		super(context, listView, pullLayout,loadGif);
		// Set before the first load, so isCanLoadMore checks isLoadEnd instead of totalNum.
		noTotalNum = true;
		msgType = type;
		mNoInfo = noinfo;
		mTxt = txt;
		listView.setOnItemClickListener(this);
		
		// Listeners and the footer must be attached before the first request.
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

	void load(){
		// BudouApplication.userAuthdata must be set, since its id goes into the request. Example:
		// type 2 on page 1 for user id 7 gives
		// "Message/getMessage?userid=7&message_type=2&page=1".
		ApiHtppConn.connUrl("Message/getMessage?userid=" + BudouApplication.userAuthdata.id
				+ "&message_type=" + msgType + "&page=" + nowpage,
				true, new ApiHtppConn.HttpModelHandler<MsgBuyZanModel>() {
			@Override
			protected void onSuccess(MsgBuyZanModel model) {
				mLoadGif.setVisibility(View.GONE);
				
				// A null model is handled as a failure, so nowpage falls back to lastnowpage.
				if(model==null){
					loadError();
				} else {
					// A first page resets isLoadEnd, so a refresh turns paging back on after the
					// end was reached; an empty first page is not an error, and the adapter is
					// still created so the empty state can show.
					if (nowpage == 1){
						isLoadEnd = false;
						mItems.clear();
						if (model.data != null){
							mItems.addAll(model.data);
						}
						if (mListAdapter == null){
							mListAdapter = new LoaderAdapter();
							mListView.setAdapter(mListAdapter);
						}else{
							mListAdapter.notifyDataSetChanged();
						}
					}else{
						// An empty later page marks the end, so spyLoadMore stops requesting and
						// the footer shows the no-more view.
						if (model.data != null && !model.data.isEmpty()){
							mItems.addAll(model.data);
							mListAdapter.notifyDataSetChanged();
						}else{
							isLoadEnd = true;
						}
					}
					loadOk();
					
					// The empty-state view shows only when the first page brought nothing, and is
					// hidden otherwise.
					if (nowpage ==1 && mItems.isEmpty()){
						mNoInfo.setVisibility(View.VISIBLE);
						mTxt.setText(msgType == 2? R.string.msg_noinfo_buy:R.string.msg_noinfo_zan);
					}else{
						mNoInfo.setVisibility(View.GONE);
					}
				}
			}

			@Override
			protected void onFailure(Exception e) {
				mLoadGif.setVisibility(View.GONE);
				loadError();
				// On failure the empty state shows only if nothing has been loaded; an empty state
				// already visible stays as it is.
				if (nowpage ==1 && mItems.isEmpty()){
					mNoInfo.setVisibility(View.VISIBLE);
					mTxt.setText(msgType == 2? R.string.msg_noinfo_buy:R.string.msg_noinfo_zan);
				}
			}
		});
	}
	
	/**
	 * The eight slots are built only when the layout is empty, so a reused row keeps its slots.
	 * Slot width spreads eight 32dp heads across the screen width minus 26dp. Example: a 1080 px
	 * screen at density 3 gives 96 px heads and 1002 px of space; (1002 - 768) / 7 is 33, so each
	 * slot is 129 px.
	 */
	private void updateHeadViews(ArrayList<MsgBuyZanModel.UserHeadImg> heads,LinearLayout hLayout){
		if (heads != null && !heads.isEmpty()){
			hLayout.setVisibility(View.VISIBLE);
			int count = 8;
			if (hLayout.getChildCount() == 0){
				View vItem;
				int headWidth = BuUtil.dip2px(32.0F);
				int availWidth =  PhoneUtil.getScreenWidth(null) - BuUtil.dip2px(26.0F); 
				int slotWidth = headWidth + (int)((availWidth-headWidth*count)/(float)(count-1));
				for(int i=0;i<count;i++){
					vItem = View.inflate(mActivity, R.layout.buyzan_head, null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(slotWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					hLayout.addView(vItem, lp);
				}
			}
			int size = heads.size();
			View itemView;
			MsgBuyZanModel.UserHeadImg item;
			ImageView imv;
			// Each slot is hidden first, then shown only while a head exists for it; the eighth
			// slot shows the head_more icon instead of an avatar, and heads past the eighth are
			// not shown.
			for(int i=0;i<hLayout.getChildCount();i++){
				itemView = hLayout.getChildAt(i);
				itemView.setVisibility(View.INVISIBLE);
				if(i < size){
					itemView.setVisibility(View.VISIBLE);
					item = heads.get(i);
					imv = (ImageView)itemView.findViewById(R.id.imv);
					if(i==count-1){
						imv.setImageResource(R.drawable.head_more);
					} else {
						LoadImageUtil.loadUrlImage(item.user_avatar,imv,LoadImageUtil.headOptions);
					}
				}
			}
		}else{
			// With no heads, the whole strip is removed from the row's layout.
			hLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * initView inflates a new row, while rebuildView reuses convertView and rebinds it only when
	 * needed; both bind through updateView.
	 */
	private class LoaderAdapter extends ListLoaderAdapter{
		private String numStr;
		
		public LoaderAdapter() {
			numStr = mActivity.getResources()
					.getString(R.string.notify_num_str);
		}

		@Override
		public int getCount() {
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
		public View initView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mActivity, R.layout.noty_buyzan_item, null);
			updateView(position,view);
			return view;
		}

		@Override
		public View rebuildView(int position, View convertView, ViewGroup parent) {
			MsgBuyZanModel.MsgBuyZanData data = mItems.get(position);
			// Compares by identity with the data object that updateView stored in the tag, so a
			// reused view already showing this item skips rebinding.
			if(convertView.getTag() != data){
				updateView(position,convertView);
			}
			return convertView;
		}

		@Override
		public void updateView(int position, View itemView) {
			
			MsgBuyZanModel.MsgBuyZanData data = mItems.get(position);
			// The tag is read back by rebuildView to skip rebinding and by onItemClick to find the
			// jump URL.
			itemView.setTag(data);
			
			//左侧icon
			ImageView imv_icon = (ImageView)itemView.findViewById(R.id.imv_icon);
			LoadImageUtil.loadUrlImage(data.entity_img,imv_icon,LoadImageUtil.noIconOptions);
			//右侧时间
			TextView tv = (TextView)itemView.findViewById(R.id.txt_time);
			tv.setText(data.display_time);
			//还有的文字标题
			TextView content = (TextView)itemView.findViewById(R.id.txt_comm_shuoshuo);
			TextView num = (TextView)itemView.findViewById(R.id.new_num);
			TextView totalNum = (TextView)itemView.findViewById(R.id.total_num);
			// A count below 1 hides the new-count badge and its labels; the else branch shows them
			// again.
			if (data.new_count <1){
				itemView.findViewById(R.id.buy_zan_recive).setVisibility(View.GONE);
				itemView.findViewById(R.id.zan_str1).setVisibility(View.GONE);
				itemView.findViewById(R.id.buy_str1).setVisibility(View.GONE);
				num.setVisibility(View.GONE);
			}else{
				// A recycled row may have had these hidden for an earlier item.
				itemView.findViewById(R.id.buy_zan_recive).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.zan_str1).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.buy_str1).setVisibility(View.VISIBLE);
				num.setVisibility(View.VISIBLE);
				num.setText(data.new_count+numStr);
			}
			totalNum.setText(data.total_count);
			
			//有求点赞/求购头像部分
			LinearLayout headLayout = (LinearLayout)itemView.findViewById(R.id.head_layout);
			// message_type is compared as the string "2". Buy items show their content text, the
			// buy labels and the want_users avatars; all others show the quoted comment, the title
			// and the praise_users avatars.
			if ("2".equals(data.message_type)){
				content.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.txt_comm_layout).setVisibility(View.GONE);
				content.setText(data.content);
				// Narrows the labels shown by the new-count branch to those for this type, so this
				// step must run after that branch.
				itemView.findViewById(R.id.zan_str1).setVisibility(View.GONE);
				itemView.findViewById(R.id.zan_str2).setVisibility(View.GONE);
				itemView.findViewById(R.id.buy_str2).setVisibility(View.VISIBLE);
				updateHeadViews(data.want_users,headLayout);
			}else{
				updateHeadViews(data.praise_users,headLayout);
				itemView.findViewById(R.id.buy_str1).setVisibility(View.GONE);
				itemView.findViewById(R.id.buy_str2).setVisibility(View.GONE);
				itemView.findViewById(R.id.zan_str2).setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				itemView.findViewById(R.id.txt_comm_layout).setVisibility(View.VISIBLE);
				tv = (TextView)itemView.findViewById(R.id.txt_question);
				tv.setText(data.comment_content);
				tv = (TextView)itemView.findViewById(R.id.txt_comm_tit);
				tv.setText(data.title);
			}
		}
		@Override
		public int dataSize() {
			return mItems.size();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Views with no tag, such as the footer, are skipped.
		if (view.getTag()!=null){
			MsgBuyZanModel.MsgBuyZanData im = (MsgBuyZanModel.MsgBuyZanData)view.getTag();
			BudouUtils.openBudouScheme(mActivity, im.entity_jump_url);
		}
	}
}
