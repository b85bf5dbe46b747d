/*
 * A slide-to-unlock bar whose thumb is moved through its left margin. A press starts a drag only
 * near the centre. Move events shift the thumb by the finger's offset, clamped to the bar's width.
 * On release, a thumb pinned to either bound fires the matching listener. The position is then
 * reset and reset animates the margin back. The centre comes from the display width, so the bar is
 * expected to span the screen.
 */
package com.velrono.android.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;

/**
 * Horizontal slider whose thumb starts centred. On release, a thumb at the left or right edge
 * fires the matching listener callback. Either way, it then animates back to the centre.
 */
public class UnlockBar extends RelativeLayout {

	private String TAG = "UnlockBar";
	private OnUnlockListener listener = null;
	/**
	 * Half the display width, read from the Activity's window rather than from the view's measured
	 * width.
	 */
	private int middlePosition;
	private ImageView m_ivThumb;
	private TextView m_tvLeftHint;
	private TextView m_tvRightHint;
	private int thumbWidth = 0;
	/**
	 * Set only by a press on the thumb; move events are ignored while it is false.
	 */
	private boolean mIsSliding = false;
	private float initialSlidingX = 0;
	/**
	 * Thumb position when the current drag began; each move adds the finger's offset from
	 * initialSlidingX to it.
	 */
	private int initialSliderPosition;
	private int currentSliderPosition;// 当前位置

	public UnlockBar(Context context){
		super(context);
		init(context, null);
	}
	
	public UnlockBar(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context,attrs);
	}
	
	public UnlockBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.unlock_both_directions, this, true);
		
		m_ivThumb = (ImageView) findViewById(R.id.img_thumb);
		m_tvLeftHint = (TextView) findViewById(R.id.tv_unlock_velrono_hint_left);
		m_tvRightHint = (TextView) findViewById(R.id.tv_unlock_velrono_hint_right);
		thumbWidth = getContext().getResources().getDimensionPixelSize(R.dimen.unlock_velrono_thumb_size);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		middlePosition = dm.widthPixels/2;
		initialSliderPosition = middlePosition - thumbWidth/2;
		currentSliderPosition = middlePosition - thumbWidth/2;
		
		setMargin(middlePosition - thumbWidth/2);// 圆圈的一半在中线的左边，一半在中线的右边
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// The press must land strictly within half a thumb width of the centre, excluding the
			// centre pixel. For example, with a 1080 px display and a 120 px thumb, middle is 540
			// and accepted x values lie strictly between 480 and 600, except 540 itself.
			if ((event.getX() < middlePosition && event.getX() > (middlePosition - thumbWidth/2))
					|| (event.getX() > middlePosition && event.getX() < (middlePosition + thumbWidth/2))) {
				mIsSliding = true;
				initialSlidingX = event.getX();
				initialSliderPosition = currentSliderPosition;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			
			// Unlock depends on the thumb reaching a clamp bound: getMeasuredWidth() minus
			// thumbWidth on the right, or 0 on the left. Any release in between only resets.
			if (currentSliderPosition >= (getMeasuredWidth() - thumbWidth)) {
				if (listener != null)
					listener.onUnlockRight();
				
			} else if (currentSliderPosition <= 0) {
				if (listener != null)
					listener.onUnlockLeft();
			}
			mIsSliding = false;
			// The position resets at once while reset animates the margin, so the next drag
			// measures from the centre.
			currentSliderPosition = middlePosition - thumbWidth/2;
			reset();

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			if (mIsSliding) {
				// New left edge is the drag start plus the finger's displacement, then clamped to
				// the range 0 to width minus thumbWidth, so the release checks can hit the bounds
				// exactly.
				currentSliderPosition = (int) ((initialSliderPosition + (event.getX() - initialSlidingX)));
				
				// 防止滑出左边界
				if(currentSliderPosition <= 0){
					currentSliderPosition = 0;
				}
				// 防止滑出右边界
				if(currentSliderPosition >= getMeasuredWidth() - thumbWidth){
					currentSliderPosition = getMeasuredWidth() - thumbWidth;
				}
				setMargin(currentSliderPosition);
			}
		}
		// Consumes every event so the move and up events of the gesture keep arriving at this
		// view.
		return true;
	}

	private void setMargin(int margin) {
		if (m_ivThumb != null) {
			LayoutParams params = (LayoutParams) m_ivThumb.getLayoutParams();
			// The margin sits 9 px left of the computed position; reset animates to the same
			// offset, so the resting place matches setMargin.
			params.setMargins(margin - 9, 0, 0, 0);
			m_ivThumb.setLayoutParams(params);
			m_ivThumb.requestLayout();
		}
	}

	public void reset() {
		
		if (m_ivThumb != null) {
			final LayoutParams params = (LayoutParams) m_ivThumb.getLayoutParams();
			// Animates from the current left margin to the centred margin over 300 ms, writing
			// into the same params object and requesting a layout each frame.
			ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, (middlePosition - thumbWidth/2)-9);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					params.leftMargin = (Integer) valueAnimator.getAnimatedValue();
					m_ivThumb.requestLayout();
				}
			});

			animator.setDuration(300);
			animator.start();
		}
	}
	
	public void setOnUnlockListener(OnUnlockListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Works because every constructor runs init, which inflates the layout and finds both hint
	 * views.
	 */
	public void setAmountHint(String leftHint, String rightHint) {
		m_tvLeftHint.setText(leftHint);
		m_tvRightHint.setText(rightHint);
	}

	public interface OnUnlockListener {
		public void onUnlockLeft();
		public void onUnlockRight();
	}
}
