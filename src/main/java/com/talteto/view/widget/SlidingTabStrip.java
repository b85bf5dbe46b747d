/*
 * Draws a row of tab views and animates the change of selection as a pager moves.
 * onViewPagerPageChanged stores the current position, the fraction of the way toward the next tab
 * and whether the selection has settled, then redraws. onDraw reads that state. On a settled
 * selection it gives each tab a selected or unselected look. While swiping it blends label colors,
 * cross-fades images, scales labels and draws an underline between the two tabs. Colors come from
 * the colorizer, which must be set before any tab is drawn.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

public class SlidingTabStrip extends LinearLayout {

	private int mSelectedIndicatorThickness;
	private Paint mSelectedIndicatorPaint;
	private int mSelectedPosition;
	/**
	 * Fraction of the way from the selected tab to the next one; 0 means fully on the selected
	 * tab.
	 */
	private float mSelectionOffset;
	private SlidingTabLayout.TabColorizer mCustomTabColorizer;

	/**
	 * View ids looked up inside each tab for its top image, bottom image and label.
	 */
	private int mTopImgId, mBotImgId,mTxtId;
	private int mDefaultTxtColor;
	private boolean isPaintLine;
    /**
     * True when the last page update reported a settled selection rather than a swipe in progress.
     */
    private boolean mOnSele;

	public void setDefaultTxtColor(int color) {
		this.mDefaultTxtColor = color;
	}

	public void setImgTxtId(int topImgId, int botImgId, int txtId) {
		this.mTopImgId = topImgId;
		this.mBotImgId = botImgId;
		this.mTxtId = txtId;
	}

	public void setIsPaintLine(boolean isPaint) {
		this.isPaintLine = isPaint;
	}

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw unless this is cleared, and all tab updates and the underline
		// happen there.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		mSelectedIndicatorThickness = (int) (2 * density);
		mSelectedIndicatorPaint = new Paint();
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset,boolean onSele) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
        mOnSele = onSele;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer;

		// Only offsets in [0,1) drive label and image blending; the underline still moves for
		// other non-negative values.
		final boolean isScroll = mSelectionOffset>=0&&mSelectionOffset<1;
        View leftView = getChildAt(mSelectedPosition);
		final TextView currTxt = (TextView) getChildAt(mSelectedPosition).findViewById(mTxtId);
        int left = leftView.getLeft(), right = leftView.getRight();
        int color = tabColorizer.getIndicatorColor(mSelectedPosition);
		// The selected tab shows its bottom image and indicator-colored label, every other tab its
		// top image and default color; drawables must be BitmapDrawable and every tab needs a
		// label.
		if(mOnSele){
			for (int i = 0; i < childCount; i++) {
				boolean selected = i == mSelectedPosition;
				ImageView imvBot = (ImageView) getChildAt(i).findViewById(mBotImgId);
				ImageView imvTop = (ImageView) getChildAt(i).findViewById(mTopImgId);
				if (imvBot != null) {
					BitmapDrawable botDrawable = (BitmapDrawable) imvBot.getDrawable();
					if (botDrawable != null)
						botDrawable.setAlpha(selected?255:0);
				}
				if (imvTop != null) {
					BitmapDrawable topDrawable = (BitmapDrawable) imvTop.getDrawable();
					if (topDrawable != null)
						topDrawable.setAlpha(selected?0:255);
				}
				TextView txt = ((TextView) getChildAt(i).findViewById(mTxtId));
				txt.setTextColor(selected?color:mDefaultTxtColor);
			}
		} else {
			/**
			 * 滑动中
			 */
			if (mSelectionOffset>=0 && mSelectedPosition < (childCount - 1)) {
				// Reached only when a next tab exists, so on the last tab the color and underline
				// bounds stay those of the current tab.
				int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
				if (color != nextColor) {
					// Weighted by offset toward the next color: offset 0.25 with red 200 on the
					// next color and 100 on the current gives 0.25*200 + 0.75*100 = 125.
					color = blendColors(nextColor, color, mSelectionOffset);
				}

				 View rightView = getChildAt(mSelectedPosition + 1);
                // Edges move linearly between the two tabs: offset 0.25, current left 0 and next
                // left 200 give 50.
                left =(int) (mSelectionOffset * rightView.getLeft() + (1.0f - mSelectionOffset) * left);
                right =(int) (mSelectionOffset * rightView.getRight() + (1.0f - mSelectionOffset) * right);
				if(isScroll){
					/**
					 * 设置改变文字颜色
					 */
					final TextView rightTxt = (TextView) rightView.findViewById(mTxtId);
					updateTextSize(currTxt, rightTxt, childCount);

					/**
					 *设置图片图层透明度
					 *
					 */
					if (mBotImgId > 0 && mTopImgId > 0) {
						// Runs only when both image ids are positive; tabs outside the swiped pair
						// are reset to the unselected look.
						for (int i = 0; i < childCount; i++) {
							ImageView imvBot = (ImageView) getChildAt(i).findViewById(mBotImgId);
							ImageView imvTop = (ImageView) getChildAt(i).findViewById(mTopImgId);
							if (i != mSelectedPosition && i != (mSelectedPosition + 1)) {
								BitmapDrawable botDrawable = (BitmapDrawable) imvBot.getDrawable();
								if (botDrawable != null)

									botDrawable.setAlpha(0);
								BitmapDrawable topDrawable = (BitmapDrawable) imvTop.getDrawable();
								if (topDrawable != null)
									topDrawable.setAlpha(255);
							}
						}
						final ImageView leftBot = (ImageView) leftView.findViewById(mBotImgId);
						final ImageView leftTop = (ImageView) leftView.findViewById(mTopImgId);
						final ImageView rightBot = (ImageView) rightView.findViewById(mBotImgId);
						final ImageView rightTop = (ImageView) rightView.findViewById(mTopImgId);
						updateImageAlpha(leftBot, leftTop, rightBot, rightTop);
					}
				}
			}

			// Drawn only in the swiping branch, so a settled selection draws no underline.
			if(isPaintLine){
				// Thick colored underline below the current selection
				mSelectedIndicatorPaint.setColor(color);
				int height = getHeight();
				// Inset on each side: the label's left offset in its tab minus a tenth of its
				// width, so a label at 30 with width 100 makes the line span left+20 to right-20.
				float width = currTxt.getLeft()-currTxt.getWidth()*0.1f;
				canvas.drawRect(left + width, height - mSelectedIndicatorThickness, right - width, height, mSelectedIndicatorPaint);
			}
		}
	}

	/**
	 * Resets labels outside the current pair to the default color, then blends the pair so the
	 * current label loses the indicator color as the next gains it.
	 */
	void updateTextSize(TextView left, TextView right,int childCount) {
		for (int i = 0; i < childCount; i++) {
			TextView txt =((TextView) getChildAt(i).findViewById(mTxtId)) ;
			if(i != mSelectedPosition && i != (mSelectedPosition + 1))
			  txt.setTextColor(mDefaultTxtColor);
		}
		left.setTextColor(blendColors(mCustomTabColorizer.getIndicatorColor(mSelectedPosition),mDefaultTxtColor, (1-mSelectionOffset)));
		right.setTextColor(blendColors(mCustomTabColorizer.getIndicatorColor(mSelectedPosition+1),mDefaultTxtColor, (mSelectionOffset)));
		if(isPaintLine){
			// Scale goes from 1.125 at offset 0 down to 1.0 at offset 1 on the current label, and
			// the reverse on the next.
			ViewHelper.setScaleX(left,1+(1 - mSelectionOffset) / 8);
			ViewHelper.setScaleY(left,1+(1 - mSelectionOffset) / 8);
			ViewHelper.setScaleX(right,1+ mSelectionOffset / 8);
			ViewHelper.setScaleY(right,1+ mSelectionOffset / 8);
		}
	}

	/**
	 * 改变图片透明度
	 */
	void updateImageAlpha(ImageView bot_left, ImageView top_left, ImageView bot_right, ImageView top_right) {
		// Offset 0.4 gives 102: the current tab's bottom image gets 153 and top 102, the next tab
		// the reverse.
		int rightAlpha = (int) (mSelectionOffset * 255);
		if (bot_left != null)
			bot_left.setAlpha(255 - rightAlpha);
		if (top_left != null)
			top_left.setAlpha(rightAlpha);
		if (bot_right != null)
			bot_right.setAlpha(rightAlpha);
		if (top_right != null)
			top_right.setAlpha(255 - rightAlpha);
	}

	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Blend {@code color1} and {@code color2} using {@code ratio} as the weight of {@code color1}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		// Channels are mixed separately and truncated; Color.rgb sets full alpha, so the result is
		// always opaque.
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
