/*
 * Shows a dialog-style activity whose content, clickable ids and listener come from static fields
 * set by an initDialog overload, so one of those must run before showDialog or any other start of
 * this class. onCreate stretches the window, sets the stored view or layout and forwards clicks on
 * each listed id, with this activity, to the stored listener. A down touch outside the window
 * closes it or is swallowed, per the static flag.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DialogActivityWithAnimation extends Activity {
	private String TAG = "DialogActivityWithAnimation";
	/**
	 * Static, so a false value set for one dialog stays in force for later ones until
	 * setOnOutFinish is called again.
	 */
	private static boolean m_bCanOnOutFinish = true;
	private static View m_ContentView = null;
	private static int m_ContentViewId = -1;
	private static int[] m_views = null;
	private static OnClickDialogListener m_OnClickDialogListener = null;
	private static WindowManager mManager;
	private static WindowManager.LayoutParams mParams;
	private static View mView;
	private static boolean isPlayWithVelrono;

	/**
	 * true:点击Dialog外面可以关闭当前Dialog,false，点击Activity范围外无效
	 * 
	 * @param bCanOnOutFinish
	 */
	public static void setOnOutFinish(boolean bCanOnOutFinish) {
		m_bCanOnOutFinish = bCanOnOutFinish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		initView();

		setup();
	}

	private void setup() {
		// Each id in m_views must exist in the content view, or findViewById returns null and
		// setting the listener throws; a null m_views fails here too.
		for (int id : m_views) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_OnClickDialogListener.onClickDialog(v,
							DialogActivityWithAnimation.this);
				}
			});
		}
	}

	private void initView() {
		// The view overloads set a view, which the id overloads clear, so the last call wins. A view
		// still in an earlier dialog is taken out of it first. With neither set, creation fails.
		if (m_ContentView != null) {
			ViewGroup parent = (ViewGroup) m_ContentView.getParent();
			if (parent != null) parent.removeView(m_ContentView);
			setContentView(m_ContentView);
		} else if (m_ContentViewId != -1) {
			setContentView(m_ContentViewId);
		} else {
			throw new RuntimeException("布局为空");
		}
	}

	public static void initDialog(View view, int[] views,
			OnClickDialogListener onClickDialogListener) {
		m_ContentView = view;
		m_OnClickDialogListener = onClickDialogListener;
		m_views = views;
	}

	public static void initDialog(int contentViewId, int[] views,
			OnClickDialogListener onClickDialogListener) {
		m_ContentView = null;
		m_ContentViewId = contentViewId;
		m_OnClickDialogListener = onClickDialogListener;
		m_views = views;
	}

	/**
	 * The six-argument overloads also store the manager, params and view that onDestroy re-adds;
	 * the three-argument ones leave earlier values in place.
	 */
	public static void initDialog(View view, int[] views,
			OnClickDialogListener onClickDialogListener, WindowManager manager,
			WindowManager.LayoutParams params, View supportWindow) {
		m_ContentView = view;
		m_OnClickDialogListener = onClickDialogListener;
		m_views = views;
		mManager = manager;
		mParams = params;
		mView = supportWindow;
	}

	public static void initDialog(int contentViewId, int[] views,
			OnClickDialogListener onClickDialogListener, WindowManager manager,
			WindowManager.LayoutParams params, View supportWindow) {
		m_ContentView = null;
		m_ContentViewId = contentViewId;
		m_OnClickDialogListener = onClickDialogListener;
		m_views = views;
		mManager = manager;
		mParams = params;
		mView = supportWindow;
	}

	public static void showDialog(Activity context) {
		context.startActivity(new Intent(context, DialogActivityWithAnimation.class));
	}

	/**
	 * Coordinates are relative to this window and the slop widens its border: with slop 16 and
	 * width 600, x = 610 is inside and x = 620 outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; an outside touch returns true either way, so the base
		// handler never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (m_bCanOnOutFinish) {
				if (isOutOfBounds(this, event)) {
					finish();
					return true;
				}
			} else {
				if (isOutOfBounds(this, event)) {
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag first makes the re-add happen once per setPlayWithVelronoFlag(true);
		// mManager must come from a six-argument overload.
		if (isPlayWithVelrono) {
			isPlayWithVelrono = false;
			mManager.addView(mView, mParams);
		}
	}

	public static void setPlayWithVelronoFlag(boolean flag) {
		isPlayWithVelrono = flag;
	}

	public interface OnClickDialogListener {
		public void onClickDialog(View v, Activity activity);
	}
}
