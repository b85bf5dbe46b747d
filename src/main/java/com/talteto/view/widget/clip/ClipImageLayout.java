/*
 * Stacks a zoomable image view under the dimming border overlay, both filling the layout. The
 * padding and height/width ratio are forwarded to both, so the visible frame and the cut area
 * agree. Cropping is handed to the image view.
 */
package com.talteto.view.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 剪切图片布局
 *
 */
public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(mZoomImageView, lp);
		// Added after the image view so the overlay draws on top of it.
		this.addView(mClipImageView, lp);
        setHorizontalPadding(0);
        // With this default, a 1080-pixel-wide frame is 914 pixels tall.
        setHeightDivisionWidth(0.8466667f);     //宽高比
	}

    public void setHorizontalPadding(int horizontalPadding) {
        mZoomImageView.setHorizontalPadding(horizontalPadding);
        mClipImageView.setHorizontalPadding(horizontalPadding);
    }


	/**
	 * set the image
	 */
	public void setBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void setHeightDivisionWidth(float heightWidth) {
		mZoomImageView.setHeightDivisionWidth(heightWidth);
		mClipImageView.setHeightDivisionWidth(heightWidth);
	}

	/**
	 * clip the image
	 */
	public Bitmap clip() {
		// Returns whatever the zoom view's own clip produces.
		return mZoomImageView.clip();
	}
}
