/*
 * Shows a brand list grouped and sorted by the first letter of each brand's pinyin, with a letter
 * side bar for jumping and a text box for filtering. The constructor selects load-on-create mode,
 * so BudouFragment.onActivityCreated calls initViews, which calls initBrandData. Its success
 * callback fills mSourceList and passes control to updateListData, which assigns sort letters,
 * sorts the list and attaches the adapter. Typing calls searchData, which switches the adapter
 * between mSourceList and a filtered mSearchList; a search typed before the adapter exists does
 * nothing. The inflated view is kept across view recreation and detached from its old parent
 * before being returned.
 */
package com.talteto.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.view.GifView;
import com.talteto.view.widget.CharacterParser;
import com.talteto.view.widget.PinyinComparator;
import com.talteto.view.widget.SideBar;
import com.talteto.view.widget.SortAdapter;
import com.talteto.view.widget.SortModel;
import com.bellara.android.apps.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandLibFragment extends BudouFragment {

	/** 待排序的品牌list */
	private ArrayList<SortModel> mSourceList = new ArrayList<SortModel>();
	/** 搜索结果list */
	private ArrayList<SortModel> mSearchList = new ArrayList<SortModel>();

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator mPinyinComparator;

	private ListView mListView;
	private SideBar mSideBar;
	private TextView mDialog;
	private CharacterParser mCharacterParser;
	private SortAdapter mAdapter;
	private EditText mEdit;
	private View mDelView;
	private GifView mGif;

	private InputMethodManager mImm;
	private View view;
	private Activity mActivity;

	/**
	 * Load-on-create mode makes BudouFragment.onActivityCreated run initViews, and so re-request
	 * the brand data, whenever the fragment's view is created.
	 */
	public BrandLibFragment() {
		setLoadByOncreated();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCharacterParser = CharacterParser.getInstance();// 汉字转换成拼音的类
		mPinyinComparator = new PinyinComparator();// 根据拼音来排列ListView里面的数据类
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; on later calls it is first removed from its
		// previous parent, because a view that still has a parent cannot be added to the new
		// container.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.fragment_brandlib, container,
					false);

			mActivity = (Activity) inflater.getContext();

			mGif = (GifView) view.findViewById(R.id.load_gif);
			mListView = (ListView) view.findViewById(R.id.list);
			mSideBar = (SideBar) view.findViewById(R.id.sidebar);
			mDialog = (TextView) view.findViewById(R.id.dialog);
			mSideBar.setTextView(mDialog);

			mEdit = (EditText) view.findViewById(R.id.edit);
			mDelView = view.findViewById(com.talteto.android.lib.R.id.btn_del);
			mDelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mEdit.setText("");
				}
			});

			mSideBar
					.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

						@Override
						public void onTouchingLetterChanged(String s) {
							// getPositionForSection returns -1 when no brand has that letter, and
							// in that case the list stays where it is.
							int position = mAdapter.getPositionForSection(s
									.charAt(0));
							if (position != -1) {
								mListView.setSelection(position);
							}
						}
					});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row is looked up in the adapter's data list rather than in mSourceList,
					// because during a search the adapter shows mSearchList.
					BuUtil.parseLinkAction(mActivity, ((SortModel) mAdapter
							.getDataList().get(position)).link);
				}
			});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The input method service is fetched on the first scroll state change and
					// cached; every scroll state change hides the keyboard.
					if (mImm == null) {
						mImm = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					BuUtil.hideKeyboard(mActivity, mImm);
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

			mEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The clear button shows only while the box has text, but the search uses the
					// trimmed text, so a box holding only spaces restores the full list while the
					// button stays visible.
					mDelView.setVisibility(s.length() == 0 ? View.INVISIBLE
							: View.VISIBLE);
					searchData(mEdit.getText().toString().trim());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		}
		return view;
	}

	/**
	 * Sets each brand's sort letter from the first character of its pinyin, using the server's
	 * pinyin when present and otherwise the spelling converted from the brand name. For example,
	 * pinyin "nike" gives "N", and a spelling that starts with a digit gives "#". A converted
	 * spelling is not stored back into sm.pinyin.
	 */
	private void updateSellingData(ArrayList<SortModel> data) {
		for (SortModel sm : data) {
			// 汉字转换成拼音
			String pinyin = TextUtils.isEmpty(sm.pinyin) ? mCharacterParser
					.getSpelling(sm.brand_name) : sm.pinyin;
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sm.setSortLetters(sortString);
			} else {
				sm.setSortLetters("#");
			}
		}
	}

	/**
	 * Case-insensitive filter: a brand matches when the keyword occurs in its name or pinyin, or
	 * when its sort letter starts with the keyword. For example, "NI" matches pinyin "nike", while
	 * the sort letter "N" matches only the one-letter keyword "N".
	 */
	private void searchData(String filterStr) {
		if (mAdapter != null) {

			if (!TextUtils.isEmpty(filterStr)) {
				String keyword = filterStr.toUpperCase();

				mSearchList.clear();
				for (SortModel sm : mSourceList) {
					String name = sm.brand_name.toUpperCase();

					if (name.indexOf(keyword) != -1
							|| sm.pinyin.toUpperCase().indexOf(keyword) != -1
							|| sm.getSortLetters().startsWith(keyword)) {
						mSearchList.add(sm);
					}
				}

				// 根据a-z进行排序
				Collections.sort(mSearchList, mPinyinComparator);
				mAdapter.setList(mSearchList);

				// An empty result shows the error view and hides the side bar, since there are no
				// letters to jump to.
				view.findViewById(R.id.error).setVisibility(
						mSearchList.isEmpty() ? View.VISIBLE : View.GONE);
				mSideBar.setVisibility(mSearchList.isEmpty() ? View.GONE
						: View.VISIBLE);

			} else {
				// An empty filter restores the full list and undoes the empty-result state.
				view.findViewById(R.id.error).setVisibility(View.GONE);
				mSideBar.setVisibility(View.VISIBLE);
				mAdapter.setList(mSourceList);
			}

			mAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Shows the loading GIF and requests the brand data; both callbacks hide the GIF, and only the
	 * failure callback shows the error view.
	 */
	private void initBrandData() {
		mGif.setMovieResource(R.drawable.gif_loading);
		mGif.setVisibility(View.VISIBLE);

		String url = "brand/searchBrandBase?spm=bd_guide_brand_0305.X.A.S";

		ApiHtppConn.connUrl(url, true, new ApiHtppConn.HttpStringHandler() {

			@Override
			protected void onSuccess(String result) {
				mGif.setVisibility(View.GONE);

				try {
					JSONObject json = new JSONObject(result).getJSONObject("data");

					// Cleared first: the fragment asks again each time its view is attached (tab switch).
					mSourceList.clear();
					// The data object holds one array per side-bar character, and characters with
					// a missing or null entry are skipped. Brands are therefore read grouped in
					// side-bar order before updateListData re-sorts them.
					for (String c : SideBar.mSideChars) {
						if (json.isNull(c))
							continue;

						JSONArray arr = json.getJSONArray(c);
						for (int i = 0; i < arr.length(); i++) {
							SortModel sm = new SortModel();
							JSONObject brand = arr.getJSONObject(i);
							sm.brand_id = brand.getString("brand_id");
							sm.brand_name = brand.getString("brand_name");
							sm.link = brand.getString("link");
							sm.is_new = brand.getString("is_new");
							sm.pinyin = brand.getString("pinyin");
							mSourceList.add(sm);
						}
					}
					updateListData();
				} catch (Exception e) {
					// Any parse error, including a brand with a missing field, stops the loop and
					// skips updateListData, so the brands read so far stay in mSourceList while
					// the list is not refreshed.
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Exception e) {
				mGif.setVisibility(View.GONE);
				view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The adapter is created and attached only on the first load; later loads refill the same
	 * mSourceList object and only notify the adapter.
	 */
	void updateListData() {
		updateSellingData(mSourceList);

		// 根据a-z进行排序源数据
		Collections.sort(mSourceList, mPinyinComparator);
		if (mAdapter == null) {
			mAdapter = new SortAdapter(mActivity);
			mAdapter.setList(mSourceList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		mSideBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		initBrandData();
	}
}
