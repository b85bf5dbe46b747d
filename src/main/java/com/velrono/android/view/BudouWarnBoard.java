/*
 * A full-screen popup with a single acknowledge button that first notifies the IDismiss callback
 * and then closes.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talteto.android.lib.R;

public class BudouWarnBoard extends PopupWindow {

	private Activity mActivity;
	private IDismiss iDismiss;
	
	public BudouWarnBoard(Activity act, IDismiss idismiss) {
		super(act);
		mActivity = act;
		iDismiss = idismiss;
		initView(act);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_bclogin_warn, null);
		setContentView(view);
		view.findViewById(R.id.budou_know).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissWindow();
					}
				});
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// With a background set, back or outside touch closes the popup through dismiss()
		// directly, which skips the callback.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	/**
	 * Callback runs before the window closes; a null IDismiss throws here.
	 */
	public void dismissWindow() {
		iDismiss.onDismiss();
		dismiss();
	}
	
	public interface IDismiss{
		public void onDismiss();
	}

}
