/*
 * Fetches a popup configuration for a page from the server, downloads its image and shows it in a
 * centered dialog. getPopupWindowNetData runs the steps in order: the request, then the image
 * load, then a frequency check, then showImgDialog. A tap on the image opens the configured
 * redirect link and closes the dialog; the close view only closes it.
 */
package com.talteto.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.PopWindowModel;
import com.bellara.android.apps.R;

/**
 * 从后台获取弹窗配置并显示图片弹窗
 *
 */
public class PopupWindowUtil {
	
	/**
	 * 加载网络数据
	 * @param pagename
	 */
	public static void getPopupWindowNetData(final Activity activity, final String pagename) {
		// onFailure ignores errors, so a failed request shows nothing.
		ApiHtppConn.connUrl("Usersysconf/getPopwindow?page="+pagename+"&platform=android", true, 
				new ApiHtppConn.HttpModelHandler<PopWindowModel>(){
			@Override
			protected void onSuccess(final PopWindowModel data) {
				// A null response or a missing data block means no popup for this page.
				if(null != data && null != data.data){ 
					LoadImageUtil.loadImageBitmap(data.data.image_file, new LoadImageUtil.BitmapLoadingListener(){
						@Override
						public void onLoadingComplete(Bitmap bitmap) {
							try {
								// For frequency "2" the key is marked before the dialog shows, so
								// a later load with the same popup id finds the value and skips
								// it.
								if (data.data.frequency.equals("2")) { //只弹出一次，先在缓存中查看
									String cachekey = "pagenameid"+data.data.id;
									String cachevalue = CacheUtil.mCache.getAsString(cachekey);
									if (TextUtils.isEmpty(cachevalue)) { //缓存中没有，说明还没有弹出过
										CacheUtil.mCache.put(cachekey, "1");
										showImgDialog(activity, bitmap, data.data);
									}
								} else { //其他频率直接弹出
									showImgDialog(activity, bitmap, data.data);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}) ;
				}
			}
			@Override
			protected void onFailure(Exception exp) {}
		});
	}
	
	private static void showImgDialog(final Activity activity, Bitmap bmp, final PopWindowModel.PopWindowData data) {
		final Dialog dlg = new Dialog(activity, R.style.img_dialog);
		dlg.setContentView(R.layout.img_popup);
		dlg.setCanceledOnTouchOutside(false);  
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();  
		// The dialog is 85% of the screen width and its height follows the bitmap's aspect ratio:
		// a 1080 px screen gives 918, and a 600x400 bitmap then gives 918*400/600 = 612.
		lp.width = (int) (PhoneUtil.getScreenWidth(activity) * 0.85f);  
		ImageView imv = (ImageView) dlg.findViewById(R.id.imv_bg);
		imv.getLayoutParams().width = lp.width;
		int imgH = (int) ((float)(lp.width * bmp.getHeight())/bmp.getWidth());
		imv.getLayoutParams().height = imgH;
		lp.height = imgH; 
		imv.setImageBitmap(bmp);
		final Window dialogWindow = dlg.getWindow();  
		dialogWindow.setGravity(Gravity.CENTER);  
		// Directions "1" to "4" each pick an animation style; any other value keeps the dialog's
		// default animation.
		if (data.direction.equals("1")) {
			dialogWindow.setWindowAnimations(R.style.anim_bottom2pop);
		} else if (data.direction.equals("2")) {
			dialogWindow.setWindowAnimations(R.style.anim_pop2bottom);
		} else if (data.direction.equals("3")) {
			dialogWindow.setWindowAnimations(R.style.anim_left2right);
		} else if (data.direction.equals("4")) {
			dialogWindow.setWindowAnimations(R.style.anim_right2left);
		}
		
		imv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuUtil.parseLinkAction(activity, data.redirect_link);
				dlg.dismiss();
			}
		});
		
		dlg.findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.show();
	}
		
}
