/*
 * Generic dialog-styled activity configured entirely through static state. Before starting it, a
 * caller uses initDialog to set a content view or layout id, the ids of the clickable views and
 * one click listener, and can call setOnOutFinish. onCreate finishes at once when neither a view
 * nor a layout id is set. Otherwise it shows the content and routes every listed view's clicks to
 * the shared listener, together with this activity. A content view is given fixed pixel sizes
 * chosen by screen width, and touches outside the window are consumed.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * @ClassName NoAnimationDialogActivity
 * @Description 此类可以关闭动画、Dialog风格Activity。 注意：
 *              因为此Activity作为通用创建Dialog使用，因此在使用此Activity前一定要调用initDialog方法
 */
public class NoAnimationDialogActivity extends Activity {
	private String TAG = "NoAnimationDialogActivity";
	/**
	 * Static fields shared by all instances; their values carry over to later launches until
	 * initDialog or setOnOutFinish overwrites them.
	 */
	private static View m_ContentView = null;
	/**
	 * -1 means no layout id; initView reports that there is nothing to show when this is -1 and no
	 * content view is set.
	 */
	private static int m_ContentViewId = -1;
	private static int[] m_views;
	private static boolean m_bCanOnOutFinish = false; // 屏幕外点击是否finish
	/**
	 * When true, a content view is sized as a base width minus sWidthMarginInPixels, with
	 * sHeightInPixels as its height.
	 */
	private static boolean sIsFromTaobaoHint = false;
	private static int sWidthMarginInPixels;
	private static int sHeightInPixels;

	/**
	 * @Description 设置点击屏幕外finish
	 * @param canOutFinish
	 */
	public static void setOnOutFinish(boolean canOutFinish) {
		m_bCanOnOutFinish = canOutFinish;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView returns true when there is nothing to show, so the activity ends without
        // running setup.
        if (initView()) {
            finish();
        } else {
            setup();
        }
    }
    
    private void setup() {
    
    	// m_views must be set and each id must exist in the current content, because
    	// findViewById's result is used directly. All listed views share one listener, which
    	// receives the tapped view and this activity.
    	for (int viewId : m_views) {
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_OnClickDialogListener.onClickDialog(v,
                    		NoAnimationDialogActivity.this);
                }
            });
        }
    }
	   private boolean initView() {
		    // A content view object takes priority over a layout id (the id overload clears the view).
		    // isFromTaobaoHint selects the width-margin sizing.
		    if (m_ContentView != null) {
	     	  if(!sIsFromTaobaoHint)
	     		  setContentViewByView();
	     	  else
	     		  setContentViewByView(sWidthMarginInPixels,sHeightInPixels);
	        } else if (-1 == m_ContentViewId) {
	            return true;
	        } else {
	            setContentView(m_ContentViewId);
	        }
	        return false;
	    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * @Description 初始化Dialog
     * @param contentView
     * @param views
     * @param onClickDialogListener 点击事件回调接口
     */
    public static void initDialog(View contentView, int[] views, 
    		OnClickDialogListener onClickDialogListener) {
    	m_ContentView = contentView;
    	m_OnClickDialogListener = onClickDialogListener;
    	m_views = views;
    }
    
    /**
     * Like the three-argument overload, but also stores the sizing flag and the pixel sizes used
     * by the two-argument setContentViewByView.
     */
    public static void initDialog(View contentView, int[] views, 
    		OnClickDialogListener onClickDialogListener,int width,int height,boolean isFromTaobaoHint) {
    	m_ContentView = contentView;
    	m_OnClickDialogListener = onClickDialogListener;
    	m_views = views;
    	sIsFromTaobaoHint = isFromTaobaoHint;
    	sWidthMarginInPixels = width;
    	sHeightInPixels = height;
    }
    /**
     * Leaves the sizing flag and sizes unchanged; they only matter when a content view is shown.
     */
    public static void initDialog(int contentViewId, int[] views, 
            		OnClickDialogListener onClickDialogListener) {
       m_ContentView = null;
       m_ContentViewId = contentViewId;
       m_OnClickDialogListener = onClickDialogListener;
       m_views = views;
    }
    /**
     * @Description View点击回调接口
     */
    public interface OnClickDialogListener {
    	void onClickDialog(View v,Activity activity);
    }
    
    private static OnClickDialogListener m_OnClickDialogListener = null; 
    /**
     * Only an ACTION_DOWN outside the window is handled. It is consumed in both modes, and it also
     * finishes the activity when outside finish is on. All other events get the default handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if(m_bCanOnOutFinish) {
        		if (isOutOfBounds(this, event)) {
        			finish();
        			return true;
        		}
        	} else {
        		if (isOutOfBounds(this, event))
        			return true;
        		
        	}
        }
        return super.onTouchEvent(event);
    }
 
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // A touch counts as outside only beyond the window touch slop. For example, with a slop of
        // 16 and a decor width of 600, x = -10 is inside and x = 620 is outside.
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
    
    private void setContentViewByView() {
    	 DisplayMetrics dm = new DisplayMetrics();   
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         int screenWidth = dm.widthPixels;
         LinearLayout.LayoutParams lp = null;
         // Fixed pixel sizes by screen width band: 1440 and up gives 1160x560, 1080 to 1439 gives
         // 870x420, 720 to 1079 gives 600x280, and below 720 gives 375x210. For example, a screen
         // 1080 pixels wide gets 870x420.
         if(screenWidth >= 1440)
         	lp = new LinearLayout.LayoutParams(1160, 560);
         else if(screenWidth >= 1080 && screenWidth < 1440)
         	lp = new LinearLayout.LayoutParams(870, 420);
         else if(screenWidth < 1080 && screenWidth >= 720)
         	lp = new LinearLayout.LayoutParams(600, 280);
         else if(screenWidth < 720)
         	lp = new LinearLayout.LayoutParams(375, 210);
         setContentView(m_ContentView,lp);
    }
    private void setContentViewByView(int lessWidth,int height) {
   	 	DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = null;
        // The width is the band's base minus lessWidth, and the height is passed in. For example,
        // a 1200-pixel screen falls in the 1080 band, so a lessWidth of 100 gives 980. Below 720
        // the base is 480.
        if(screenWidth >= 1440)
        	lp = new LinearLayout.LayoutParams(1440 - lessWidth, height);
        else if(screenWidth >= 1080 && screenWidth < 1440)
        	lp = new LinearLayout.LayoutParams(1080 - lessWidth, height);
        else if(screenWidth < 1080 && screenWidth >= 720)
        	lp = new LinearLayout.LayoutParams(720 - lessWidth, height);
        else if(screenWidth < 720)
        	lp = new LinearLayout.LayoutParams(480 - lessWidth, height);
        setContentView(m_ContentView,lp);
   }
}
