/*
 * Shows one advertisement image across the screen width minus twice a margin, with its height
 * scaled from the width and height strings the server provides. initLayout reads the screen width
 * from the hosting Activity and inflates the layout into this view. updateView chooses the high-
 * or low-definition image URL depending on whether Wi-Fi is connected and falls back to the other
 * URL when the preferred one is empty. The two setters only store flags that updateView passes to
 * the image loader, so they must be called before it.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talteto.android.lib.R;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

public class SuperFanAdView extends LinearLayout {
    private boolean isFastScroll;
    private boolean isRefreshVisibleView;

    public SuperFanAdView(Context context) {
        super(context);
        initLayout();
    }

    public SuperFanAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private ImageView image;

    private int screenWidth;

    /**
     * The cast requires the view to be created with an Activity context. The measured width is
     * fixed here and reused by every later updateView call.
     */
    private void initLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;

        LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.superfan_item_ad, this);
        image = (ImageView) ll.findViewById(R.id.iv_ad);
    }

    /**
     * A null ad, a null image bean or two empty URLs leave the view unchanged.
     */
    public void updateView(SuperfanLimitedAdvertisement superfanAd) {
        if (superfanAd != null) {
            int margin = ((Activity) getContext()).getResources()
                    .getDimensionPixelSize(
                            R.dimen.superfan_limited_product_margin);
            // Doubled so the margin is taken from both sides of the image width.
            margin *= 2;

            SuperfanImageBean bean = superfanAd.getAdImg();
            if (bean != null) {
                String imgUrlHD = bean.getImageUrlHD();
                String imgUrlLD = bean.getImageUrlLD();
                if (TextUtils.isEmpty(imgUrlHD) && TextUtils.isEmpty(imgUrlLD)) {
                    return;
                }

                int imgHeightHD = 0;
                int imgHeightLD = 0;

                String heightHD = bean.getImageHeightHD();
                String widthHD = bean.getImageWidthHD();
                String heightLD = bean.getImageHeightLD();
                String widthLD = bean.getImageWidthLD();
                // Keeps the image's aspect ratio at the target width, rounding up. Example: screen
                // 1080, margin 40 and a 520 x 260 image give a ratio of 2.0 and a height of 520.
                // Non-numeric strings make Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(widthHD) && !TextUtils.isEmpty(heightHD)) {
                    double ratio = (double) (screenWidth - margin)
                            / Integer.parseInt(widthHD);
                    imgHeightHD = (int) Math.ceil((Integer.parseInt(heightHD) * ratio));
                }

                if (!TextUtils.isEmpty(widthLD) && !TextUtils.isEmpty(heightLD)) {
                    double ratio = (double) (screenWidth - margin)
                            / Integer.parseInt(widthLD);
                    imgHeightLD = (int) Math.ceil((Integer.parseInt(heightLD) * ratio));
                }

                // The loader takes the flags as they are at this call, so later setter calls
                // affect only later updates.
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(getContext());
                bitmapHandler.setFastScroll(isFastScroll);
                bitmapHandler.setShowDefaultOnStart(!isRefreshVisibleView);
                // On Wi-Fi the high-definition image comes first and the low one is the fallback;
                // off Wi-Fi the order is reversed.
                if (Utils.isWifiConnection(getContext())) {
                    if (!TextUtils.isEmpty(imgUrlHD)) {
                        bitmapHandler.displayImage(image, imgUrlHD, -1, 3, 1);
                        if (imgHeightHD != 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, imgHeightHD);
                            image.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, screenWidth
                                    - margin);
                            image.setLayoutParams(params);
                        }
                    } else if (!TextUtils.isEmpty(imgUrlLD)) {
                        bitmapHandler.displayImage(image, imgUrlLD, -1, 3, 1);
                        if (imgHeightLD != 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, imgHeightLD);
                            image.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, screenWidth
                                    - margin);
                            image.setLayoutParams(params);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imgUrlLD)) {
                        bitmapHandler.displayImage(image, imgUrlLD, -1, 3, 1);
                        if (imgHeightLD != 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, imgHeightLD);
                            image.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, screenWidth
                                    - margin);
                            image.setLayoutParams(params);
                        }
                    } else if (!TextUtils.isEmpty(imgUrlHD)) {
                        bitmapHandler.displayImage(image, imgUrlHD, -1, 3, 1);
                        if (imgHeightHD != 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, imgHeightHD);
                            image.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    screenWidth - margin, screenWidth
                                    - margin);
                            image.setLayoutParams(params);
                        }
                    }
                }
            }
        }
    }

    public void setFastScroll(boolean isFastScroll) {
        this.isFastScroll = isFastScroll;
    }

    public void setRefreshVisibleView(boolean isRefreshVisibleView) {
        this.isRefreshVisibleView = isRefreshVisibleView;
    }
}
