/*
 * Fills a product card, inflated into this LinearLayout, from a product bean and a shared
 * limited-sale bean. The caller sets the clock offset, fast-scroll and refresh flags through the
 * setters, then calls updateView. updateView loads the first product image sized to the screen
 * width minus margins and writes the prices. It then colours the discount, brief and sale hint:
 * green for pre-sale, the in-sell colour otherwise. It strikes through the original price when it
 * differs from the current price. Both constructors cast the context to Activity, so the view has
 * to be created with an Activity context.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.util.List;

public class SuperFanProductView extends LinearLayout {
    /**
     * Offset in seconds added to the device clock: updateView multiplies it by 1000 before adding
     * it to the millisecond time, then divides the sum back to seconds.
     */
    private long m_longTimeDiff;
    private ImageView mainImage;

    private TextView discount;
    private TextView pricePrefix;
    private TextView price;
    private TextView originalPrice;
    private TextView velrono;
    private TextView velronoTip;
    private TextView tip;

    /**
     * Read once at construction and used as the full width, before margins, for every image size
     * computed in displayProductImage.
     */
    private int screenWidth;

    private SuperfanLimitedBean mSuperfanLimitedBean;

    /**
     * Both flags are only passed to the bitmap handler on the next image display, so they must be
     * set before updateView to take effect.
     */
    private boolean isFastScroll;
    private boolean isRefreshVisibleView;

    public SuperFanProductView(Context context){
        super(context);
        initLayout();
    }

    public SuperFanProductView(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        // The cast throws ClassCastException if the view is inflated with a non-Activity context,
        // such as an application context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Passing this as the root attaches the inflated children to this view, so the returned
        // layout is this view and the lookups below search it.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.limit_item_product, this);

        mainImage   =   (ImageView) layout.findViewById(R.id.iv_product_main_image);
        discount    =   (TextView) layout.findViewById(R.id.tv_product_discount_and_brief);
        pricePrefix =   (TextView) layout.findViewById(R.id.tv_product_price_prefix);
        price       =   (TextView) layout.findViewById(R.id.tv_product_price);
        velrono       =   (TextView) layout.findViewById(R.id.tv_velrono_in_sell_value);
        velronoTip    =   (TextView) layout.findViewById(R.id.tv_velrono_in_sell_hint);
        originalPrice=  (TextView) layout.findViewById(R.id.tv_product_original_price);
        tip         =   (TextView) layout.findViewById(R.id.tv_prouct_hint);
    }

    /**
     * update view
     * 
     * @param product
     */
    public void updateView(final SuperfanProductBean product, SuperfanLimitedBean superfanLimitedBean) {
        mSuperfanLimitedBean = superfanLimitedBean;
        displayProductImage(mainImage, product);

        pricePrefix.setText(mSuperfanLimitedBean.getProductPricePrefixTip());

        String strPrice = product.getProductPrice();
        price.setText(strPrice);

        velrono.setText(product.getProductVelrono());

        // Example: device time 1,000,000,000 ms and an offset of 5 gives (1,000,000,000 + 5,000) /
        // 1000 = 1,000,005 seconds, which is compared with the product start time, so that start
        // time must also be in seconds.
        long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff * 1000) / 1000;
        processTextViewsWithColor(product, currentServerTime);

        String originPrice = product.getOriginalPrice();
        // equals is called on the original price, so it must not be null. Example: original "99"
        // and price "79" shows a struck-through "99"; equal strings hide the view so a reused card
        // drops an earlier strike-through.
        if (!originPrice.equals(strPrice)) {
            SpannableString spOriginPrice = new SpannableString(originPrice);
            spOriginPrice.setSpan(new StrikethroughSpan(), 0, originPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            originalPrice.setText(spOriginPrice);
            originalPrice.setVisibility(View.VISIBLE);
        } else {
            originalPrice.setVisibility(View.GONE);
        }
    }

    private void processTextViewsWithColor(SuperfanProductBean product, long currentServerTime) {
        // The status string must parse as an int, or Integer.parseInt throws NumberFormatException
        // before any view is touched.
        int status = Integer.parseInt(product.getProductStatus());
        long startTime = product.getProductStartTime();

        String strDiscount = product.getProductDiscount();
        String strBrief = product.getProductName();
        // Joined with one space, so the brief starts at discount length + 1. Example: "30%" and
        // "Shoes" give "30% Shoes", length 9; the discount span covers 0–3, the brief span 4–9,
        // and the space at 3 stays uncoloured.
        String strDiscountAndBrief = product.getProductDiscount() + " "
                + product.getProductName();

        SpannableString spDiscountAndBrief = new SpannableString(strDiscountAndBrief);
        // Status 2 always takes the in-sell branch, even with a future start. Example: status 1,
        // start 1,000,100 and now 1,000,005 is pre-sale and turns green; status 1 with start
        // 1,000,000 is in-sell.
        if (2 != status
                && startTime > currentServerTime) {   // pre sell
            spDiscountAndBrief.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                    0, strDiscount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            velrono.setTextColor(getResources().getColor(R.color.green));
            velronoTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.pre_sell));
            velronoTip.setTextColor(getResources().getColor(R.color.green));

            // setPadding takes raw pixels, not dp; both branches set the same padding after
            // swapping the background drawable.
            velronoTip.setPadding(10, 0, 20, 0);

            String preTip = product.getProductPrePopTip();
            // An empty pre-sell hint hides the tip, so a reused view shows no earlier product's hint.
            if (!TextUtils.isEmpty(preTip)) {
                tip.setText(preTip);
                tip.setBackgroundColor(getResources().getColor(R.color.semi_transparent_white));
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }
        } else {
            spDiscountAndBrief.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.product_velrono_in_sell)),
                    0, strDiscount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            velrono.setTextColor(getResources()
                    .getColor(R.color.product_velrono_in_sell));
            velronoTip.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.in_sell));
            velronoTip.setTextColor(getResources().getColor(R.color.product_velrono_in_sell));

            velronoTip.setPadding(10, 0, 20, 0);

            // The in-sell state never shows the pre-sale tip, so it is hidden here for reused
            // views.
            tip.setVisibility(View.GONE);
        }

        // Applied after either branch so the brief always gets the main text colour, whichever
        // colour the discount received.
        spDiscountAndBrief.setSpan(new ForegroundColorSpan(getContext()
                        .getResources().getColor(R.color.superfan_main_text)),
                strDiscount.length()+1, strDiscount.length() + strBrief.length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        discount.setText(spDiscountAndBrief);
        velrono.setText(product.getProductVelrono());
        // The hint text comes from the shared limited-sale bean, not the product, so every card
        // updated with the same bean shows the same hint.
        velronoTip.setText(mSuperfanLimitedBean.getVelronoTip());
    }

    /**
     * display image
     *
     * @param imageView
     * @param product
     */
    private void displayProductImage(ImageView imageView, SuperfanProductBean product) {
        if (product == null) {
            return;
        }

        // The dimension is in pixels and doubled for the left and right margins, so the image
        // width is screenWidth minus both margins.
        int margin = ((Activity)getContext()).getResources().getDimensionPixelSize(R.dimen.superfan_limited_product_margin) * 2;

        // get image url
        List<SuperfanImageBean> imageBeanList =product.getImageList();
        if (imageBeanList == null || imageBeanList.isEmpty())
            return;

        // Only the first image of the list is ever shown.
        SuperfanImageBean imageBean = imageBeanList.get(0);
        if (imageBean == null)
            return;

        String urlHD = imageBean.getImageUrlHD();
        String urlLD = imageBean.getImageUrlLD();
        // After this check at least one URL is non-empty, so one of the display branches below
        // always runs.
        if (TextUtils.isEmpty(urlHD) && TextUtils.isEmpty(urlLD)) {
            return;
        }

        String imageWidthHD = imageBean.getImageWidthHD();
        String imageWidthLD = imageBean.getImageWidthLD();
        String imageHeightHD = imageBean.getImageHeightHD();
        String imageHeightLD = imageBean.getImageHeightLD();

        int actualHeightHD = 0;
        if (!TextUtils.isEmpty(imageWidthHD) && !TextUtils.isEmpty(imageHeightHD)) {
            // Example: width 1080 and margin 40 leave 1040; a 1000x333 image gives scale 1.04 and
            // 346.32, which Math.ceil rounds up to 347. Missing width or height leaves the height
            // at 0.
            double scaleHD = (double) (screenWidth - margin) / (double) (Integer.parseInt(imageWidthHD));
            actualHeightHD = (int) Math.ceil(Integer.parseInt(imageHeightHD) * scaleHD);
        }

        int actualHeightLD = 0;
        if (!TextUtils.isEmpty(imageWidthLD) && !TextUtils.isEmpty(imageHeightLD)) {
            double scaleLD = (double) (screenWidth - margin) / (double) (Integer.parseInt(imageWidthLD));
            actualHeightLD = (int) Math.ceil(Integer.parseInt(imageHeightLD) * scaleLD);
        }

        // display image
        VelronoBitmapHandler superfanLimitedImageHandler = new VelronoBitmapHandler(getContext());
        superfanLimitedImageHandler.setFastScroll(isFastScroll);
        // The placeholder shown at load start is turned off while visible views are being
        // refreshed.
        superfanLimitedImageHandler.setShowDefaultOnStart(!isRefreshVisibleView);
        // Wi-Fi prefers the HD URL and falls back to LD; other connections prefer LD and fall back
        // to HD. Each branch uses the height computed for the URL it picked.
        if (Utils.isWifiConnection(getContext())) {
            if (!TextUtils.isEmpty(urlHD)) {
                superfanLimitedImageHandler.displayImage(imageView, urlHD,
                        R.drawable.superfan_product_background, 3, 1);
                if (actualHeightHD != 0) {
                    // The params type has to match the image's parent in the inflated layout,
                    // which these lines treat as a RelativeLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin, actualHeightHD);
                    imageView.setLayoutParams(params);
                } else {
                    // With no usable dimensions the height is 0, so the image is given a square of
                    // the available width.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
                            screenWidth - margin);
                    imageView.setLayoutParams(params);
                }
            } else if (!TextUtils.isEmpty(urlLD)) {
                superfanLimitedImageHandler.displayImage(imageView, urlLD,
                        R.drawable.superfan_product_background, 3, 1);
                if (actualHeightLD != 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin, actualHeightLD);
                    imageView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
                            screenWidth - margin);
                    imageView.setLayoutParams(params);
                }
            }
        } else {
            if (!TextUtils.isEmpty(urlLD)) {
                superfanLimitedImageHandler.displayImage(imageView, urlLD,
                        R.drawable.superfan_product_background, 3, 1);
                if (actualHeightLD != 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin, actualHeightLD);
                    imageView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
                            screenWidth - margin);
                    imageView.setLayoutParams(params);
                }
            } else if (!TextUtils.isEmpty(urlHD)) {
                superfanLimitedImageHandler.displayImage(imageView, urlHD,
                        R.drawable.superfan_product_background, 3, 1);
                if (actualHeightHD != 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin, actualHeightHD);
                    imageView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - margin,
                            screenWidth - margin);
                    imageView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Takes seconds, and it is only read on the next updateView, so call it before updating.
     */
    public void setTimeDiff(long timeDiff) {
        m_longTimeDiff = timeDiff;
    }

    public void setFastScroll(boolean fastScroll) {
        this.isFastScroll = fastScroll;
    }

    public void setRefreshVisibleView(boolean refreshVisibleView) {
        this.isRefreshVisibleView = refreshVisibleView;
    }
}
