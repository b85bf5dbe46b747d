/*
 * Dims everything outside a rectangular clip frame laid over the image. The frame spans the view's
 * width minus the horizontal padding on each side, and its height is that width times the
 * height/width ratio. Its top sits where a square of that width would be centred vertically. All
 * of this is recomputed from the current size on every draw.
 */
package com.talteto.view.widget.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

	/**
	 * the coefficient of the height/width of the clip area
	 */
	private float mHeightDivisionWidth;

	private Paint mPaint;

	/**
	 * border color
	 */
	private int mBorderColor = Color.parseColor("#FFFFFF");

	/**
	 * border thickness
	 */
	private int mBorderWidth = 1;

    /**
     * mHorizontalPadding is set from outside; the other two are derived in onDraw.
     */
    private  int mWidth,mHorizontalPadding,mVerticalPadding;


    /**
     * Translucent black with alpha 0xAF, painted over the area outside the frame.
     */
    private final Paint mNoFocusPaint = new Paint();// no focus
    private Path mPath = new Path();
    private Rect viewDrawingRect=new Rect();
    private RectF  mFrameRect = new RectF();

	public ClipImageBorderView(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClipImageBorderView(Context context) {
		this(context, null);
		init();
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		mBorderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
						.getDisplayMetrics());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.TRANSPARENT);
        mNoFocusPaint.setARGB(0xAF, 0, 0, 0);
		// Forces software rendering for this view so the path clips in onDraw are applied when
		// drawing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setHeightDivisionWidth(float heightWidth) {
		mHeightDivisionWidth = heightWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
        mWidth = width-mHorizontalPadding*2;
        // Example: a 1080x1920 view with no padding gives a 1080-wide frame from y 420 to 1334, as
        // 1080 * 0.8466667 truncates to 914.
        mVerticalPadding  = (getHeight()-mWidth)/2;


        int frameHeight = (int) (mWidth*mHeightDivisionWidth);

        canvas.save();
        mFrameRect.set(mHorizontalPadding, mVerticalPadding, getWidth() - mHorizontalPadding, mVerticalPadding + frameHeight);
        mPath.reset();
        mPath.addRect(mFrameRect, Path.Direction.CW);
        // DIFFERENCE excludes the frame, so the dim fill covers only the area around it.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        getDrawingRect(viewDrawingRect);
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, mNoFocusPaint);
        canvas.restore();
        canvas.drawPath(mPath, mPaint);
	}

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
    }
}
