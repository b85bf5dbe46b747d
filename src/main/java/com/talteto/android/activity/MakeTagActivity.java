/*
 * Lets the user place two draggable labels on a picture: a brand that is typed in and a time
 * picked from a wheel. The picture arrives through the static tempBmp, and the labels are stored
 * as text plus position percentages in ReleaseUtil.mLabelArray. The first tap on the bare picture
 * shows both labels at the tap point and calls changeNextFrame, which switches to the second frame
 * and wires the inputs and the confirm button. With mReleaseStatus 1, labels and positions are
 * read back from ReleaseUtil.mLabelArray and the screen opens on the second frame. Confirming
 * either closes the screen when editing, or adds the picture to ReleaseUtil and opens
 * ReleaseSayActivity.
 */
package com.talteto.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.adapter.BaseWheelTextAdapter;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.view.widget.wheelview.OnWheelScrollListener;
import com.talteto.view.widget.wheelview.WheelView;
import com.bellara.android.apps.R;

public class MakeTagActivity extends TouchClosetEditActivity {

	// 保存上一个页面转入的参数base图片
	public static Bitmap tempBmp;

	/**
	 * Picture taken over from tempBmp in initImg and kept so the confirm button can pass it to
	 * ReleaseUtil.addBitmap.
	 */
	private Bitmap mBaseBmp;

	private View mTagLayout;
	private View mTagLayout2;

	private TextView mTagBrandTxt;
	private EditText mEditBrand;
	private TextView mTagTimeTxt;
	private TextView mInputTime;

	private String mLabelBrand, mLabelTime;
	private View mCancelTop, mCancelBottom;

	/**
	 * Displayed picture size in pixels: the screen width, and that width scaled by the picture's
	 * height-to-width ratio. Both bound where labels may be placed or dragged.
	 */
	private int mImgWidth;
	private int mImgHeight;

	/**
	 * Label positions as whole percentages of the screen width, used for x and y alike.
	 * mPerX/mPerY hold the brand label and mPerTimeX/mPerTimeY the time label.
	 */
	private int mPerX;
	private int mPerY;
	private int mPerTimeX;
	private int mPerTimeY;

	// 为1时表示修改已有标签
	private int mReleaseStatus;

	/**
	 * Entries shown in the time wheel, loaded from the groups string array; the confirmed entry
	 * becomes mLabelTime.
	 */
	private String[] mWheelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picture is handed over once in tempBmp. A screen made again (after a rotation or a
		// process restore) no longer has it, so it closes.
		if (tempBmp == null) {
			finish();
			return;
		}
		setContentView(R.layout.acty_maketag);

		mReleaseStatus = getIntent().getIntExtra("mReleaseStatus", 0);

		mWheelList = getResources().getStringArray(R.array.groups);

		mTagLayout = findViewById(R.id.tag_layout);
		mTagLayout2 = findViewById(R.id.tag_layout2);

		mEditBrand = (EditText) findViewById(R.id.edit);
		mTagBrandTxt = (TextView) findViewById(R.id.txt_brand);
		mTagTimeTxt = (TextView) findViewById(R.id.txt_time);
		mInputTime = (TextView) findViewById(R.id.input_time);

		mCancelTop = findViewById(R.id.cancel_top);
		mCancelBottom = findViewById(R.id.cancel_bottom);

		// 返回
		findViewById(R.id.txt_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initImg();

		moveViewWithFinger();

		if (mReleaseStatus == 1) {
			//标签修改
			changeNextFrame();
			
			// Each stored label has the form text|x|y, with the bar escaped because split takes a
			// regex. Index 1 holds the brand and index 0 the time, the order the confirm button
			// writes them.
			String[] strs_top = ReleaseUtil.mLabelArray[1].split("\\|");
			String[] strs_bottom = ReleaseUtil.mLabelArray[0].split("\\|");

			mLabelBrand = strs_top[0];
			mLabelTime = strs_bottom[0];

			mTagBrandTxt.setText(mLabelBrand);
			mEditBrand.setText(mLabelBrand);
			mTagTimeTxt.setText(mLabelTime);

			mInputTime.setText(mLabelTime);
			mInputTime.setTextColor(getResources().getColor(R.color.color_miaosha));
			mCancelBottom.setVisibility(View.VISIBLE);
			
			FrameLayout.LayoutParams lp = (LayoutParams) mTagLayout
					.getLayoutParams();
			
			// If any number fails to parse, that field and the ones after it keep their earlier
			// values, 0 on a fresh screen, so the label falls back toward the top-left corner.
			try {
				mPerX = Integer.parseInt(strs_top[1]);
				mPerY = Integer.parseInt(strs_top[2]);
				mPerTimeX = Integer.parseInt(strs_bottom[1]);
				mPerTimeY = Integer.parseInt(strs_bottom[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//根据百分比设置标签初始位置
			lp.leftMargin = PhoneUtil.getScreenWidth(null) * mPerX / 100;
			lp.topMargin = PhoneUtil.getScreenWidth(null) * mPerY / 100;
			mTagLayout.setLayoutParams(lp);
			mTagLayout.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams lp2 = (LayoutParams) mTagLayout2
					.getLayoutParams();
			lp2.leftMargin = PhoneUtil.getScreenWidth(null) * mPerTimeX / 100;
			lp2.topMargin = PhoneUtil.getScreenWidth(null) * mPerTimeY / 100;
			mTagLayout2.setLayoutParams(lp2);
			mTagLayout2.setVisibility(View.VISIBLE);
		}
	}

	void initImg() {
		// 初始化显示base图片
		mBaseBmp = tempBmp;
		// Cleared after hand-over so the static field no longer holds the picture; a later
		// onCreate then finds it null and closes.
		tempBmp = null;
		ImageView img = (ImageView) findViewById(R.id.img);
		// Example: a picture 800 wide and 600 high gives 0.75, so on a 1080-pixel screen it shows
		// at 1080 by 810.
		float hw = ((float) mBaseBmp.getHeight() / mBaseBmp.getWidth());

		mImgWidth = PhoneUtil.getScreenWidth(null);
		mImgHeight = (int) (mImgWidth * hw);

		img.getLayoutParams().height = mImgHeight;
		img.setImageBitmap(mBaseBmp);
	}

	private void moveViewWithFinger() {
		findViewById(R.id.img_layout).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Only the first tap places the labels; once the brand label is
							// visible, moving is left to MoveTag.
							if (mTagLayout.getVisibility() == View.GONE) {
								int x = (int) event.getX();
								int y = (int) event.getY();
								// Clamps the tap point so the label block, about 75dp wide and
								// 85dp high, stays inside the picture.
								int ww = BuUtil.dip2px(75);
								int rx = mImgWidth - ww;
								if (x > rx) {
									x = rx;
								}
								int hh = BuUtil.dip2px(85);
								int ry = mImgHeight - hh;
								if (y > ry) {
									y = ry;
								}

								mTagLayout.setVisibility(View.VISIBLE);
								mTagLayout2.setVisibility(View.VISIBLE);

								LayoutParams lp = (LayoutParams) mTagLayout
										.getLayoutParams();
								lp.leftMargin = x;
								lp.topMargin = y;
								LayoutParams lp2 = (LayoutParams) mTagLayout2
										.getLayoutParams();
								lp2.leftMargin = x;
								// The time label starts 25dp below the brand label, at the same x.
								lp2.topMargin = lp.topMargin
										+ BuUtil.dip2px(25);

								changeNextFrame();
							}
							break;
						default:
							break;
						}
						// Returning false leaves the event unconsumed, so the layout's own touch
						// handling still runs.
						return false;
					}
				});
		// Each label gets a MoveTag that also knows the other label, so a drag can be refused
		// where the two would overlap.
		mTagLayout.setOnTouchListener(new MoveTag(mTagLayout, mTagLayout2));
		mTagLayout2.setOnTouchListener(new MoveTag(mTagLayout2, mTagLayout));
	}

	/**
	 * Switches to the second frame and wires its controls. It is reached from the first tap or
	 * from edit mode. Once the brand label is visible the tap path no longer runs, so each screen
	 * wires the controls once.
	 */
	void changeNextFrame() {
		// 切换界面
		findViewById(R.id.first_frame).setVisibility(View.GONE);
		findViewById(R.id.sec_frame).setVisibility(View.VISIBLE);

		TextView tv = (TextView) findViewById(R.id.txt_right);
		tv.setTextColor(getResources().getColor(R.color.color_purple));
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text is refused. A null left by clearing the edit box
				// stops at isEmpty before trim runs.
				if (TextUtils.isEmpty(mLabelBrand)
						|| TextUtils.isEmpty(mLabelBrand.trim())) {
					Toast.makeText(MakeTagActivity.this,
							R.string.input_brand_tip, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (TextUtils.isEmpty(mLabelTime)
						|| TextUtils.isEmpty(mLabelTime.trim())) {
					Toast.makeText(MakeTagActivity.this,
							R.string.input_time_tip, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 输入有效，跳转到下一页面
				FrameLayout.LayoutParams lp = (LayoutParams) mTagLayout
						.getLayoutParams();
				FrameLayout.LayoutParams lp2 = (LayoutParams) mTagLayout2
						.getLayoutParams();
				// Converts pixels to a truncated percent of the screen width. For example,
				// leftMargin 545 on a 1080 screen gives 50, which restores to 540.
				mPerX = (int) ((float) lp.leftMargin
						/ PhoneUtil.getScreenWidth(null) * 100);
				mPerY = (int) ((float) lp.topMargin
						/ PhoneUtil.getScreenWidth(null) * 100);
				mPerTimeX = (int) ((float) lp2.leftMargin
						/ PhoneUtil.getScreenWidth(null) * 100);
				mPerTimeY = (int) ((float) lp2.topMargin
						/ PhoneUtil.getScreenWidth(null) * 100);

				// Index 0 is the time label and index 1 the brand label, the order the edit path
				// in onCreate reads them in.
				ReleaseUtil.mLabelArray = new String[] {
						mLabelTime.trim() + "|" + mPerTimeX + "|" + mPerTimeY,
						mLabelBrand.trim() + "|" + mPerX + "|" + mPerY };

				if(mReleaseStatus == 1){
					//如果是修改标签，那么直接完成
					finish();
				}else{
					// This screen is not finished here, so it stays beneath ReleaseSayActivity.
					ReleaseUtil.addBitmap(mBaseBmp);
					Intent it = new Intent(MakeTagActivity.this,
							ReleaseSayActivity.class);
					startActivity(it);
				}
			}
		});

		mEditBrand.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the box puts the placeholder back on the label and sets mLabelBrand to
				// null, which confirm then rejects.
				if (TextUtils.isEmpty(s)) {
					mCancelTop.setVisibility(View.GONE);
					mTagBrandTxt.setText(R.string.brand_str);
					mLabelBrand = null;
				} else {
					mLabelBrand = s.toString();
					mTagBrandTxt.setText(s);
					mCancelTop.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mInputTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWheelDialog();
			}
		});

		mCancelTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditBrand.setText("");
				mCancelTop.setVisibility(View.GONE);
			}
		});
		mCancelBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the time label and its hint and clears mLabelTime, so confirm asks for a
				// time again.
				mCancelBottom.setVisibility(View.GONE);
				mTagTimeTxt.setText(R.string.time_str);
				mInputTime.setText(R.string.input_time_str);
				mInputTime.setTextColor(getResources()
						.getColor(R.color.clr_ccc));
				mLabelTime = null;
			}
		});
	}

	/**
	 * Shows a bottom dialog with a wheel over mWheelList. Only its confirm button changes the
	 * time; the left button closes it unchanged, and touches outside do not close it.
	 */
	private void showWheelDialog() {
		final Dialog dlg = new Dialog(this, R.style.img_dialog);
		dlg.setContentView(R.layout.wheel_popup);
		dlg.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = PhoneUtil.getScreenWidth(null);

		final WheelView wheel = (WheelView) dlg.findViewById(R.id.wheelview);
		wheel.setVisibleItems(5);
		final BaseWheelTextAdapter ada = new BaseWheelTextAdapter(this,
				mWheelList, R.layout.wheelview_item);
		wheel.setViewAdapter(ada);
		wheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Each time scrolling stops, the text of the item now current is handed to the
				// adapter's static setTextviewSize.
				String currentText = ada.getItemText(wheel
						.getCurrentItem());
				BaseWheelTextAdapter.setTextviewSize(currentText, ada);
			}
		});

		Window dialogWindow = dlg.getWindow();
		dialogWindow.setWindowAnimations(R.style.anim_bottom2pop);
		dialogWindow.setGravity(Gravity.BOTTOM);

		dlg.findViewById(R.id.txt_left).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
		dlg.findViewById(R.id.txt_right).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The wheel index maps straight into mWheelList because the adapter was
						// built from that same array.
						String str = mWheelList[wheel.getCurrentItem()];
						mTagTimeTxt.setText(str);
						mInputTime.setTextColor(getResources().getColor(
								R.color.color_miaosha));
						mInputTime.setText(str);
						mCancelBottom.setVisibility(View.VISIBLE);
						mLabelTime = str;
						dlg.dismiss();
					}
				});
		dlg.show();
	}

	/**
	 * Drag handler for one label. The second view is the other label, read only for the overlap
	 * check.
	 */
	class MoveTag implements OnTouchListener {

		private float x, y;

		private View mMoveLayout;
		private View mMoveLayout2;

		public MoveTag(View tagLayout, View tagLayout2) {
			mMoveLayout = tagLayout;
			mMoveLayout2 = tagLayout2;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the touch point inside the label; each move shifts the margins by the
				// finger's offset from it.
				x = event.getX();
				y = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				LayoutParams lp = (LayoutParams) mMoveLayout.getLayoutParams();
				LayoutParams lp2 = (LayoutParams) mMoveLayout2
						.getLayoutParams();
				lp.leftMargin = (int) (lp.leftMargin + (event.getX() - x));
				lp.topMargin = (int) (lp.topMargin + (event.getY() - y));

				int ww = BuUtil.dip2px(28);
				// Both rectangles are widened by 28dp and made 30 pixels taller, so the labels
				// keep a gap. If they would meet, the step is undone and the layout is not
				// updated.
				boolean collides = PhoneUtil.checkRectCollsion(lp.leftMargin,
						lp.topMargin,
						mMoveLayout.getWidth() + ww,
						mMoveLayout.getHeight() + 30,
						lp2.leftMargin, lp2.topMargin,
						mMoveLayout2.getWidth() + ww,
						mMoveLayout2.getHeight() + 30);
				if (collides) {
					lp.leftMargin = (int) (lp.leftMargin - (event.getX() - x));
					lp.topMargin = (int) (lp.topMargin - (event.getY() - y));
				} else {
					// 检测边界
					final int dw = BuUtil.dip2px(40);
					int right = mImgWidth - dw - mMoveLayout.getWidth();
					if (lp.leftMargin < 0) {
						lp.leftMargin = 0;
					} else if (lp.leftMargin > right) {
						lp.leftMargin = right;
					}

					int dh = BuUtil.dip2px(50);
					int bottom = mImgHeight - dh - mMoveLayout.getHeight();
					if (lp.topMargin < 0) {
						lp.topMargin = 0;
					} else if (lp.topMargin > bottom) {
						lp.topMargin = bottom;
					}
					mMoveLayout.setLayoutParams(lp);
				}
				break;
			default:
				break;
			}
			// Consuming every event keeps the rest of the gesture's move events coming to this
			// listener.
			return true;
		}
	}
}
