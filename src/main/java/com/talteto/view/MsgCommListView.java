/*
 * Shows a paged list of comment notifications fetched from Message/getMessage with message_type 4,
 * and lets the user open the commenter, open the commented item, or reply. The constructor stores
 * the empty-state views, then calls init and loadFirstPage. Both loading paths go through load,
 * which requests the inherited page number nowpage. Page 1 replaces mItems, and later pages append
 * to it or mark the end. Each row tags its clickable views with its MsgCommItem so that the three
 * shared click listeners can read the item back, and a reply is posted to Comment/replyComment
 * with the result shown in a toast.
 */
package com.talteto.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.model.BaseModel;
import com.talteto.model.MsgCommentModel;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MsgCommListView extends LoaderListView {

    /**
     * mNoInfo and mTxt are assigned before loadFirstPage because the load callbacks write to both
     * of them.
     */
    public MsgCommListView(Activity context, ListView list, PullToRefreshLayout layout, GifView gif, View noInfo,
            TextView txt) {
        super(context, list, layout, gif);
        noTotalNum = true;
        mNoInfo = noInfo;
        mTxt = txt;
        init();
        loadFirstPage();
    }

    private View mNoInfo;
    private TextView mTxt;
    /**
     * Backing list for the adapter: positions in the ListView index straight into this list, so it
     * must only change before notifyDataSetChanged or adapter creation.
     */
    public ArrayList<MsgCommentModel.MsgCommItem> mItems = new ArrayList<MsgCommentModel.MsgCommItem>();

    @Override
    public void loadMorePage() {
        load();
    }

    @Override
    public void loadFirstPage() {
        load();
    }

    /**
     * First-page and next-page loads send the same request; which page is fetched depends only on
     * nowpage as set by the base class.
     */
    void load() {
        ApiHtppConn.connUrl("Message/getMessage?userid=" + BudouApplication.userAuthdata.id + "&message_type="
                + 4 + "&page=" + nowpage, true, new ApiHtppConn.HttpModelHandler<MsgCommentModel>() {

            @Override
            protected void onSuccess(MsgCommentModel model) {
                mLoadGif.setVisibility(View.GONE);
                if (model == null) {
                    loadError();
                } else {
                    // Page 1 is a full refresh: the end flag is reset and old items are dropped,
                    // so a pull-to-refresh does not duplicate rows.
                    if (nowpage == 1) {
                        isLoadEnd = false;
                        mItems.clear();
                        if (model.data != null) {
                            mItems.addAll(model.data);
                        }
                        // The adapter is created lazily on the first successful page 1, so the
                        // later-page branch relies on mListAdapter already existing.
                        if (mListAdapter == null) {
                            mListAdapter = new LoaderAdapter();
                            mListView.setAdapter(mListAdapter);
                        } else {
                            mListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A later page that is missing or empty adds nothing and sets isLoadEnd
                        // instead, marking that no more pages follow.
                        if (model.data != null && !model.data.isEmpty()) {
                            mItems.addAll(model.data);
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            isLoadEnd = true;
                        }
                    }
                    loadOk();
                    // The empty state appears only when page 1 came back with no items, and its
                    // text is set to the comment-specific message.
                    if (nowpage == 1 && mItems.isEmpty()) {
                        mNoInfo.setVisibility(View.VISIBLE);
                        mTxt.setText(R.string.msg_noinfo_comm);
                    } else {
                        mNoInfo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailure(Exception error) {
                mLoadGif.setVisibility(View.GONE);
                loadError();
                // On failure the empty state is shown only if nothing was loaded before, so a
                // failed next page leaves the existing rows visible.
                if (nowpage == 1 && mItems.isEmpty()) {
                    mNoInfo.setVisibility(View.VISIBLE);
                    mTxt.setText(R.string.msg_noinfo_comm);
                }
            }
        });
    }

    /**
     * Opens the commenter's from_jump_url. The item comes from the tag set on the avatar in
     * updateView, and views without a tag are ignored.
     */
    private View.OnClickListener mHeadClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                MsgCommentModel.MsgCommItem item = (MsgCommentModel.MsgCommItem) v.getTag();
                BudouUtils.openBudouScheme(mActivity, item.from_jump_url);
            }
        }
    };

    /**
     * Opens the commented item's entity_jump_url, using the item tagged on click_area in
     * updateView.
     */
    private View.OnClickListener mItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                MsgCommentModel.MsgCommItem item = (MsgCommentModel.MsgCommItem) v.getTag();
                BudouUtils.openBudouScheme(mActivity, item.entity_jump_url);
            }
        }
    };

    /**
     * Shows the comment popup, then posts the entered text as a reply to source_entity_id. The
     * text is URL-encoded with URLEncoder.encode(String), which uses the platform default charset.
     * The reply counts as successful only when a model comes back with status 1, and every other
     * outcome shows the failure toast.
     */
    private View.OnClickListener mReplyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                final MsgCommentModel.MsgCommItem item = (MsgCommentModel.MsgCommItem) v.getTag();
                CommentPopView.showCommentView(mActivity, new CommentPopView.CommentCallBack() {

                    @Override
                    public void commentStringCb(String commString) {
                        ApiHtppConn.connUrl("Comment/replyComment?userid=" + BudouApplication.userAuthdata.id
                                + "&reply_id="
                                + item.source_entity_id + "&content=" + URLEncoder.encode(commString), false,
                                new ApiHtppConn.HttpModelHandler<BaseModel>() {

                                    @Override
                                    protected void onSuccess(BaseModel model) {
                                        if (model != null && model.status == 1) {
                                            Toast.makeText(mActivity, R.string.msg_replay_ok, Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Toast.makeText(mActivity, R.string.msg_replay_fail, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Exception error) {
                                        Toast.makeText(mActivity, R.string.msg_replay_fail, Toast.LENGTH_SHORT).show();
                                    }

                                });
                    }
                });

            }
        }
    };

    /**
     * Binds MsgCommItem rows. initView always inflates a new row, while rebuildView reuses the
     * recycled one.
     */
    private class LoaderAdapter extends ListLoaderAdapter {

        @Override
        public View initView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(mActivity, R.layout.noty_comm_item, null);
            updateView(position, convertView);
            return convertView;
        }

        @Override
        public View rebuildView(int position, View convertView, ViewGroup parent) {
            MsgCommentModel.MsgCommItem item = mItems.get(position);
            // The row's tag is the item it last showed (set in updateView). The identity check
            // skips rebinding and image reloads when the recycled row already shows this item.
            if (convertView.getTag() != item) {
                updateView(position, convertView);
            }
            return convertView;
        }

        @Override
        public void updateView(int position, View convertView) {
            MsgCommentModel.MsgCommItem item = mItems.get(position);
            convertView.setTag(item);
            ImageView head = (ImageView) convertView.findViewById(R.id.head);
            LoadImageUtil.loadUrlImage(item.from_user_avatar, head, LoadImageUtil.noIconOptions);
            ImageView imv_icon = (ImageView) convertView.findViewById(R.id.imv_icon);
            LoadImageUtil.loadUrlImage(item.entity_img, imv_icon,
                    LoadImageUtil.noIconOptions);
            TextView txtOtherName = (TextView) convertView.findViewById(R.id.other_name);
            txtOtherName.setText(item.from_user_name);
            TextView txtComm = (TextView) convertView.findViewById(R.id.txt_comm);
            txtComm.setText(item.title);
            TextView txtContent = (TextView) convertView.findViewById(R.id.txt_content);
            txtContent.setText(item.comment_content);
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            txtTime.setText(item.display_time);
            TextView txtCommShuoshuo = (TextView) convertView
                    .findViewById(R.id.txt_comm_shuoshuo);
            View arrow = convertView.findViewById(R.id.imv_from);
            // Rows whose comment_type is "shoushou" show type_content in a single text view and
            // hide the quoted layout and arrow. Other types do the opposite and fill txt_question
            // and txt_comm_tit. Both branches set every visibility because a recycled row may hold
            // either layout.
            if ("shoushou".equals(item.comment_type)) {
                txtCommShuoshuo.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.txt_comm_layout).setVisibility(View.GONE);
                txtCommShuoshuo.setText(item.type_content);
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
                txtCommShuoshuo.setVisibility(View.GONE);
                convertView.findViewById(R.id.txt_comm_layout).setVisibility(View.VISIBLE);
                TextView txtQuestion = (TextView) convertView.findViewById(R.id.txt_question);
                txtQuestion.setText(item.type_content);
                TextView txtCommTit = (TextView) convertView.findViewById(R.id.txt_comm_tit);
                txtCommTit.setText(item.sub_title);
            }
            // Each clickable sub-view carries the item as its tag, so the shared listeners above
            // know which row was tapped.
            View repy = convertView.findViewById(R.id.txt_repy);
            repy.setTag(item);
            repy.setOnClickListener(mReplyClick);
            head.setOnClickListener(mHeadClick);
            head.setTag(item);
            View click = convertView.findViewById(R.id.click_area);
            click.setOnClickListener(mItemClick);
            click.setTag(item);
        }

        @Override
        public int dataSize() {
            return mItems.size();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * Returns null and id 0, since rows are looked up in mItems by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }
}
