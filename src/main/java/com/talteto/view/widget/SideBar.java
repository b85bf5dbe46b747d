/*
 * Draws the index letters in equal vertical cells and maps touch positions back to a letter.
 * dispatchTouchEvent turns the touch height into a cell index and reports each new letter to the
 * listener and to the optional dialog TextView. It stores that index in mChoose, which onDraw
 * highlights. Lifting or cancelling clears the choice and hides the dialog.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：手指按下或滑过时回调当前字母，并在中间的提示框显示它
 */
public class SideBar extends View {

	/** 索引字母，也是品牌数据里的分组键 */
	public static String[] mSideChars = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 每个字母占同样的高度
		float singleHeight = (float) height / mSideChars.length;
		for (int i = 0; i < mSideChars.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#9B4EE0") : Color.parseColor("#666666"));
			mPaint.setFakeBoldText(i == mChoose);
			// Centres the glyph in its cell: ascent is negative, so subtracting half of descent +
			// ascent moves the baseline down. On a 540 px bar each of the 27 cells is 20 px, and
			// the first is centred at y 10.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mSideChars[i], width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 触摸点按高度比例对应到字母
		final int c = (int) (event.getY() / getHeight() * mSideChars.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Fires only when the finger enters a different in-range cell, so moving within one
			// letter does not repeat the callback.
			if (c != mChoose && c >= 0 && c < mSideChars.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mSideChars[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(mSideChars[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}
}
