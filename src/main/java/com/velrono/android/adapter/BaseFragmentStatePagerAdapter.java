/*
 * Supplies view pager pages from a data list, with tab titles taken from a parallel list.
 * Subclasses build each page in generateFragmentItem, and the page count always follows the
 * current data list.
 */
package com.velrono.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/***
 * 用于管理带标题的多Tab的 Fragment 的列表。<br/>
 * <p/>
 *
 * @param <T> 数据列表的类型
 */
public abstract class BaseFragmentStatePagerAdapter<T> extends
        FragmentStatePagerAdapter {

    protected List<T> mDataList;

    protected List<String> mTitles;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(List<T> mDataList) {
        this.mDataList = mDataList;
    }

    public List<String> getTitles() {
        return mTitles;
    }

    public void setTitles(List<String> mTitles) {
        this.mTitles = mTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return generateFragmentItem(position);
    }

    protected abstract Fragment generateFragmentItem(int position);

    @Override
    public final int getCount() {
        // A null list counts as zero pages, so the adapter can be attached before any data is set.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // A title is used only when the titles list reaches this position. With titles [A, B],
        // position 2 falls back to the superclass title.
        return mTitles != null && mTitles.size() > position ? mTitles
                .get(position) : super.getPageTitle(position);
    }

    public void notifyDataSetChanged(List<T> dataList) {
        // The list is swapped before notifying, so the pager reads the new size from getCount.
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }
}
