/*
 * Lets the user pan, pinch and double-tap an image inside a fixed clip frame, then cuts the framed
 * area out as a bitmap. Every gesture edits mScaleMatrix; checkBorder then shifts it back so the
 * image still covers the frame, and setImageMatrix applies it. initMatrix rebuilds the matrix on
 * the next layout after a new bitmap or size change, and sets mInitScale, the lower zoom bound.
 * The frame is recomputed from the padding and ratio on each use.
 */
package com.talteto.view.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 剪切图片用的可缩放、拖动的 ImageView。裁剪框与 ClipImageBorderView 画的一致：
 * 宽为 View 宽减去两侧 mHorizontalPadding，高为宽乘以 mHeightDivisionWidth，
 * 上边距按边长为框宽的正方形居中计算。图片始终铺满裁剪框。
 */
public class ClipZoomImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener, android.view.View.OnTouchListener {

	/**
	 * This upper zoom bound is relative to mInitScale, not an absolute scale.
	 */
	private static final float SCALE_MAX = 4.0f;

	private final Matrix mScaleMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	/** 图片铺满裁剪框所需的最小缩放 */
	private float mInitScale = 1.0f;
	private boolean mNeedInit = true;

	private int mHorizontalPadding;
	private float mHeightDivisionWidth = 1f;

	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击：放大两倍，已放大时还原
				float scale = getScale();
				// Example: with mInitScale 0.5 and a current scale of 0.7, the target is 1.0, a
				// factor of about 1.43 around the tap point; from 1.0 or more it returns to 0.5.
				float target = scale < mInitScale * 2 ? mInitScale * 2 : mInitScale;
				mScaleMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkBorder();
				setImageMatrix(mScaleMatrix);
				return true;
			}
		});
		setOnTouchListener(this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
	}

	public void setHeightDivisionWidth(float heightDivisionWidth) {
		mHeightDivisionWidth = heightDivisionWidth;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// requestLayout leads to onLayout, which runs initMatrix with the flag set even if the
		// size did not change.
		mNeedInit = true;
		requestLayout();
	}

	/** 裁剪框在 View 中的位置 */
	private RectF getClipRect() {
		int frameWidth = getWidth() - mHorizontalPadding * 2;
		// Example: a 1080 x 1920 view with padding 40 gives a 1000 px frame at top 460; a ratio of
		// 0.5 makes it end at 960.
		int top = (getHeight() - frameWidth) / 2;
		return new RectF(mHorizontalPadding, top, getWidth() - mHorizontalPadding,
				top + frameWidth * mHeightDivisionWidth);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mNeedInit = true;
		}
		initMatrix();
	}

	/**
	 * 按裁剪框缩放图片（铺满）并居中
	 */
	private void initMatrix() {
		Drawable d = getDrawable();
		if (!mNeedInit || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		RectF clip = getClipRect();
		// The larger ratio makes the image cover the frame on both axes: a 2000 x 1000 image in a
		// 1000 x 1000 frame gets max(0.5, 1) = 1, leaving 1000 px of horizontal room to pan.
		mInitScale = Math.max(clip.width() / dw, clip.height() / dh);
		mScaleMatrix.reset();
		// Centres the image horizontally in the view and vertically on the frame centre, then
		// scales about that same point so it stays centred.
		mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (clip.centerY() * 2 - dh) / 2f);
		mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, clip.centerY());
		setImageMatrix(mScaleMatrix);
		mNeedInit = false;
	}

	public final float getScale() {
		mScaleMatrix.getValues(mMatrixValues);
		// Every scaling here is uniform, so the X scale stands for both axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 移动图片，使它不露出裁剪框
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		RectF clip = getClipRect();
		float dx = 0, dy = 0;
		// Zoom never goes below the covering scale, so at most one edge per axis can fall inside
		// the frame; for example, image left 60 against frame left 40 gives dx -20.
		if (rect.left > clip.left) {
			dx = clip.left - rect.left;
		} else if (rect.right < clip.right) {
			dx = clip.right - rect.right;
		}
		if (rect.top > clip.top) {
			dy = clip.top - rect.top;
		} else if (rect.bottom < clip.bottom) {
			dy = clip.bottom - rect.bottom;
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// 缩放范围：mInitScale 到 SCALE_MAX 倍
		if (scale * factor < mInitScale) {
			// Example: mInitScale 1, scale 3.5 and factor 1.3 would reach 4.55, so the factor
			// becomes 4 / 3.5.
			factor = mInitScale / scale;
		} else if (scale * factor > mInitScale * SCALE_MAX) {
			factor = mInitScale * SCALE_MAX / scale;
		}
		mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		mScaleGestureDetector.onTouchEvent(event);

		// 多指时取各触点的中心
		float x = 0, y = 0;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;

		// The centroid jumps when fingers are added or lifted; resetting the last position keeps
		// that jump from moving the image.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBorder();
				setImageMatrix(mScaleMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next touch starts from its own position rather than the previous
			// gesture's.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 取裁剪框内的图像
	 */
	public Bitmap clip() {
		// Renders the whole view at its current size, then crops the frame; the float edges are
		// truncated to whole pixels.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		RectF clip = getClipRect();
		return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top,
				(int) clip.width(), (int) clip.height());
	}
}
