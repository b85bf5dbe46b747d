/*
 * Shows a paged list of system messages for the message type passed by the caller, loading pages
 * the same way as the comment list. Tapping a row opens its url, and only if that succeeds is the
 * message marked read and recoloured. The constructor registers this object as the ListView's
 * item-click listener, sets the base-class flags, then runs init and loadFirstPage.
 */
package com.talteto.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.android.adapter.ListLoaderAdapter;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.model.MsgSystemModel;
import com.talteto.view.widget.PullToRefreshLayout;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.BudouUtils;

import java.util.ArrayList;

public class MsgSystemListView extends LoaderListView implements AdapterView.OnItemClickListener {

    private ArrayList<MsgSystemModel.MsgSystemData> mItems = new ArrayList<MsgSystemModel.MsgSystemData>();
    private int msgType;
    private View mNoInfo;

    public MsgSystemListView(Activity context, ListView list, PullToRefreshLayout layout, GifView gif, int type,
            View noInfo) {
        super(context, list, layout, gif);
        // noTotalNum and hasLoadMore are set before init and loadFirstPage run.
        noTotalNum = true;
        msgType = type;
        list.setOnItemClickListener(this);
        hasLoadMore = false;
        mNoInfo = noInfo;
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

    /**
     * msgType goes into the request, so one class serves every system-message category its caller
     * chooses.
     */
    void load() {
        ApiHtppConn.connUrl("Message/getMessage?userid=" + BudouApplication.userAuthdata.id + "&message_type="
                + msgType + "&page=" + nowpage, true, new ApiHtppConn.HttpModelHandler<MsgSystemModel>() {

            @Override
            protected void onSuccess(MsgSystemModel model) {
                mLoadGif.setVisibility(View.GONE);
                if (model == null) {
                    loadError();
                } else {
                    if (nowpage == 1) {
                        isLoadEnd = false;
                        mItems.clear();
                        if (model.data != null) {
                            mItems.addAll(model.data);
                        }
                        if (mListAdapter == null) {
                            mListAdapter = new LoaderAdapter();
                            mListView.setAdapter(mListAdapter);
                        } else {
                            mListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (model.data != null && !model.data.isEmpty()) {
                            mItems.addAll(model.data);
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            isLoadEnd = true;
                        }
                    }
                    loadOk();
                    // The empty-state view is shown only when page 1 is empty; unlike the comment
                    // list, no text is set on it here.
                    if (nowpage == 1 && mItems.isEmpty()) {
                        mNoInfo.setVisibility(View.VISIBLE);
                    } else {
                        mNoInfo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailure(Exception error) {
                mLoadGif.setVisibility(View.GONE);
                // A failure after items were loaded leaves the list and the empty-state view
                // unchanged.
                loadError();
                if (nowpage == 1 && mItems.isEmpty()) {
                    mNoInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class LoaderAdapter extends ListLoaderAdapter {

        @Override
        public View initView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(mActivity, R.layout.noty_system_item, null);
            updateView(position, convertView);
            return convertView;
        }

        /**
         * Always rebinds; updateView itself avoids reloading the image when the recycled row
         * already shows the same item.
         */
        @Override
        public View rebuildView(int position, View convertView, ViewGroup parent) {
            updateView(position, convertView);
            return convertView;
        }

        @Override
        public void updateView(int position, View convertView) {
            MsgSystemModel.MsgSystemData item = mItems.get(position);
            // Must be read before setTag overwrites the tag. For example, a row re-requested for
            // the item it already shows keeps its loaded image and skips loadUrlImage.
            boolean isSame = convertView.getTag() == item;
            convertView.setTag(item);
            // A null or empty img hides the image view entirely.
            boolean noImg = TextUtils.isEmpty(item.img);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            if (!noImg) {
                img.setVisibility(View.VISIBLE);
                if (!isSame) {
                    LoadImageUtil.loadUrlImage(item.img, img, LoadImageUtil.brandItemOptions);
                }
            } else {
                img.setVisibility(View.GONE);
            }
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            txtTime.setText(item.add_time);
            TextView content = (TextView) convertView.findViewById(R.id.txt_msg);
            content.setText(item.title);
            // Any read value other than 1 counts as unread and gets the darker colour.
            if (item.read != 1) {
                content.setTextColor(mActivity.getResources().getColor(R.color.clr_333));
            } else {
                content.setTextColor(mActivity.getResources().getColor(R.color.clr_999));
            }
        }

        @Override
        public int dataSize() {
            return mItems.size();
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null) {
            MsgSystemModel.MsgSystemData im = (MsgSystemModel.MsgSystemData) view.getTag();
            if (BudouUtils.openBudouScheme(mActivity, im.url)) {
                im.read = 1;
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

}
