/*
 * View that plays an animated GIF resource frame by frame. When the resource does not decode as a
 * Movie, it draws the resource as a plain drawable instead. setMovieResource picks one of the two
 * modes and resets the start time. onDraw advances the movie by elapsed uptime and schedules its
 * own next frame while visible.
 */
package com.talteto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 的 View（android.graphics.Movie）；解不出 Movie 时把该资源当普通图片显示
 */
public class GifView extends View {

	private Movie mMovie;
	private Drawable mDrawable;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 不支持硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		mMovie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (Exception e) {
		}
		// A movie with no size is treated as undecodable, so the resource falls back to the
		// drawable path.
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			mMovie = null;
			mDrawable = getResources().getDrawable(resId);
		} else {
			mDrawable = null;
		}
		// Zero means not started. The first onDraw after this records the real start time.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0, h = 0;
		if (mMovie != null) {
			w = mMovie.width();
			h = mMovie.height();
		} else if (mDrawable != null) {
			w = mDrawable.getIntrinsicWidth();
			h = mDrawable.getIntrinsicHeight();
		}
		w = Math.max(w + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		h = Math.max(h + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int dur = mMovie.duration();
			// Guards the modulo below against a zero duration.
			if (dur <= 0) {
				dur = 1000;
			}
			// Elapsed time wraps at the duration so the animation loops. For example, 2500ms into
			// a 1000ms GIF shows the frame at 500ms.
			mMovie.setTime((int) ((now - mMovieStart) % dur));
			// 等比缩放后居中
			float scale = Math.min((float) availW / mMovie.width(), (float) availH / mMovie.height());
			canvas.save();
			canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2,
					getPaddingTop() + (availH - mMovie.height() * scale) / 2);
			canvas.scale(scale, scale);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			if (getVisibility() == View.VISIBLE) {
				// Redraws about every 30ms. Hiding the view stops the loop until something
				// invalidates it again.
				postInvalidateDelayed(30);
			}
		} else if (mDrawable != null) {
			int dw = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : availW;
			int dh = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : availH;
			// Drawables only shrink to fit and are never enlarged, since the scale is capped at 1.
			// For example, 200x100 in a 100x100 area scales by 0.5.
			float scale = Math.min(1f, Math.min((float) availW / dw, (float) availH / dh));
			int left = getPaddingLeft() + (int) (availW - dw * scale) / 2;
			int top = getPaddingTop() + (int) (availH - dh * scale) / 2;
			mDrawable.setBounds(left, top, left + (int) (dw * scale), top + (int) (dh * scale));
			mDrawable.draw(canvas);
		}
	}
}
