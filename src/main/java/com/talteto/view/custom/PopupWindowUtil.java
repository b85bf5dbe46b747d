package com.talteto.view.custom;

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
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.model.PopWindowModel;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public class PopupWindowUtil {
    /**
     * Fetches the popup config for a page and, once its image loads, shows it as a dialog. A
     * failed request shows nothing.
     */
    public static void getPopupWindowNetData(final Activity activity, String pagename) {
        ApiHtppConn.connUrl("Usersysconf/getPopwindow?page=" + pagename + "&platform=android", new ApiHtppConn.CacheHttpModelHandler<PopWindowModel>() {
            @Override
            protected void onSuccess(final PopWindowModel data, Response res) {
                if (data != null && data.data != null) {
                    //获取图片成功后弹窗
                    LoadImageUtil.loadImageBitmap(data.data.image_file, new LoadImageUtil.BitmapLoadingListener() {
                        @Override
                        public void onLoadingComplete(Bitmap bitmap) {
                            try {
                                // Frequency "2" shows this popup only once per id. The cache key
                                // is written before the dialog is built, so a later failure still
                                // counts as shown.
                                if (data.data.frequency.equals("2")) {//展示频率为2时只显示一次
                                    String pageNameId = "pagenameid" + data.data.id;
                                    String pageNameIdStr = BudouApplication.getAppInstance().mCache.getAsString(pageNameId);
                                    if (TextUtils.isEmpty(pageNameIdStr)) {
                                        BudouApplication.getAppInstance().mCache.put(pageNameId, "1");
                                        showImgDialog(activity, bitmap, data.data);
                                    }
                                } else {
                                    showImgDialog(activity, bitmap, data.data);
                                }
                            } catch (Exception e) {
                                // A null frequency, bitmap or direction throws here, and the popup
                                // is then skipped without notice.
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {

            }
        });
    }

    private static void showImgDialog(final Activity activity, Bitmap bmp, final PopWindowModel.PopWindowData data) {
        final Dialog dlg = new Dialog(activity, R.style.img_dialog);
        dlg.setContentView(R.layout.img_popup);
        // Outside touches don't close it; the close button or a tap on the image does.
        dlg.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        //设置弹窗的宽度
        attributes.width = (int) ((float) BudouApplication.getAppInstance().getScreenWidth(activity) * 0.85f);

        ImageView imv = (ImageView) dlg.findViewById(R.id.imv_bg);
        imv.getLayoutParams().width = attributes.width;
        //设置图片高
        int adHeight = (int) (((float) (attributes.width * bmp.getHeight()) / bmp.getWidth()));
        imv.getLayoutParams().height = adHeight;
        //设置弹窗的高
        attributes.height = adHeight;
        imv.setImageBitmap(bmp);

        // Any direction other than "1" to "4" keeps the style's default animation.
        Window dialogWindow = dlg.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        //设置弹出方式(由底部往上弹,由顶部往下弹,由左边往右弹,由右边往左弹)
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
            public void onClick(View view) {
                // The link action runs first, then the dialog is dismissed.
                BuUtil.parseLinkAction(activity, data.redirect_link);
                dlg.dismiss();
            }
        });
        //关闭按钮
        dlg.findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
