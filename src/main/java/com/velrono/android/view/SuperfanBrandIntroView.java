/*
 * Builds a brand intro panel by inflating item_brand_intro into this LinearLayout and filling it
 * from the SuperfanBrandDetailBean given to updateView. updateView runs these steps in order: the
 * main image, the countdown hint, the logo, the value and discount text, and the feature banner.
 * Each image step uses the HD URL on Wi-Fi and the LD URL otherwise, and falls back to the other
 * URL when the preferred one is empty. Image sizes come from the screen width read once at
 * inflation. The hint compares bean times with the device clock shifted by the offset from
 * setTimeDiff, so that offset must be set before updateView.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

/**
 * Fills the brand intro layout from one SuperfanBrandDetailBean: main image with brief, countdown
 * hint, logo, velrono and discount text, and the feature banner.
 */
public class SuperfanBrandIntroView extends LinearLayout {
	
	private String TAG = "SuperfanBrandIntroView";
	/**
	 * Screen width in pixels, read once at inflation; every full-width image and banner is laid
	 * out at this width.
	 */
	private int screenWidth;
	/**
	 * Density scale computed as densityDpi / 160, so 480 dpi gives 3.0; it is used only to pick
	 * the logo size.
	 */
	private double pixelsPerDp;
	
	private Context mContext;
	
	private ImageView m_ivBrandImage;
	private TextView m_tvBrandHint;
	private TextView m_tvBrandIntro;
	private ImageView m_ivBrandLogo;
	private TextView m_tvBrandVelronoPrefix;
	private TextView m_tvBrandVelronoRange;
	private TextView m_tvBrandDiscount;
	private ImageView m_ivTmallTip;

	private SuperfanBrandDetailBean mSuperfanBrandDetailBean;
	
	/**
	 * Offset in seconds added to the device clock to estimate server time; it stays zero until
	 * setTimeDiff is called.
	 */
	private long m_longTimeDiff;
	
	public SuperfanBrandIntroView(Context context) {
		super(context);
		initLayout();
	}
	
	public SuperfanBrandIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/**
	 * The context must be an Activity, because it is cast to one to read the default display's
	 * metrics. Inflating with this view as root attaches the layout, so the findViewById calls
	 * below find its children.
	 */
	private void initLayout() {
		mContext = getContext();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		pixelsPerDp = dm.densityDpi/160.0;
		View layout = LayoutInflater.from(mContext).inflate(R.layout.item_brand_intro, this);
		m_ivBrandImage = (ImageView) layout.findViewById(R.id.iv_brand_detail_display);
		m_tvBrandHint = (TextView) layout.findViewById(R.id.tv_brand_hint);
		m_tvBrandIntro = (TextView) layout.findViewById(R.id.tv_brand_intro);
		m_ivBrandLogo = (ImageView) layout.findViewById(R.id.iv_brand_detail_logo);
		m_tvBrandVelronoPrefix = (TextView) layout.findViewById(R.id.tv_superfan_brand_prefix);
		m_tvBrandVelronoRange = (TextView) layout.findViewById(R.id.tv_superfan_velrono_range);
		m_tvBrandDiscount = (TextView) layout.findViewById(R.id.tv_superfan_discount);
		m_ivTmallTip = (ImageView) layout.findViewById(R.id.iv_tmall);
	}
	
	/**
	 * Stores the bean, then refreshes every part. With a null bean each step does nothing and the
	 * views keep what they showed; calling again redraws from the new bean.
	 */
	public void updateView(SuperfanBrandDetailBean detailBean) {
		this.mSuperfanBrandDetailBean = detailBean;
		displayMainImage();
		displayBrandHint();
		displayBrandLogo();
		displayVelronoTip();
		displayTmallTip();
	}
	
	/**
	 * Shows a countdown when the start is within sEffectiveTime seconds, or when the end is within
	 * eEffectiveTime seconds; otherwise it hides the hint. All times here are whole seconds.
	 */
	private void displayBrandHint() {
		if(mSuperfanBrandDetailBean != null) {
			// Device milliseconds plus the offset (seconds times 1000), divided back to whole
			// seconds.
			long currentServerTime = (System.currentTimeMillis() + m_longTimeDiff*1000) / 1000;
			long eEffectiveTime = mSuperfanBrandDetailBean.getEEffectiveTime();
			long endTime = mSuperfanBrandDetailBean.getEndTime();
			long sEffectiveTime = mSuperfanBrandDetailBean.getSEffectiveTime();
			long startTime = mSuperfanBrandDetailBean.getStartTime();
			String startTip = mSuperfanBrandDetailBean.getStartTip();
			String endTip = mSuperfanBrandDetailBean.getEndTip();
			long timeDueToStart = startTime-currentServerTime;
			long timeDueToEnd = endTime-currentServerTime;
			// The start branch needs the start to still be in the future; it takes precedence over
			// the end branch when both windows apply.
			if(timeDueToStart > 0 && timeDueToStart <= sEffectiveTime) {
				String startTipPrefix = null;
				String tip = null;
				// Drops the last two characters of the tip and uses the rest as the prefix before
				// the number; a tip of two characters or fewer leaves tip null.
				if(2 < startTip.length()) {
					startTipPrefix = startTip.substring(0, startTip.length()-2);
				}
				// Start counts round down: 90000 s gives 90000/86400 = 1 day. Under one day, whole
				// hours are used, so 7300 s gives 2 hours.
				if(timeDueToStart/(24*3600) > 0) {
					if(startTipPrefix != null  && startTipPrefix.length() > 0) {
						tip = startTipPrefix + String.valueOf(timeDueToStart/(24*3600)) + mContext.getString(R.string.superfan_day);
					}
				} else if(timeDueToStart/3600 > 0){
					if(startTipPrefix != null && startTipPrefix.length() > 0) {
						tip = startTipPrefix + String.valueOf(timeDueToStart/3600) + mContext.getString(R.string.superfan_hour);
					}
				} else {
					// With under one hour to the start, the method returns and leaves the hint's
					// text and visibility as they were.
					return;
				}
				m_tvBrandHint.setText(tip);
				m_tvBrandHint.setVisibility(View.VISIBLE);
				
			} else if(timeDueToEnd <= eEffectiveTime) {
				String endTipPrefix = null;
				String tip = null;
				if(2 < endTip.length()) {
					endTipPrefix = endTip.substring(0, endTip.length()-2);
				}
				// End counts round up: 90000 s is 1 day with 3600 left over, so it shows 2 days,
				// while exactly 86400 s shows 1 day.
				if(timeDueToEnd/(24*3600) > 0) {
					if(endTipPrefix != null && endTipPrefix.length() > 0) {
						if(timeDueToEnd%(24*3600) > 0) {
							tip = endTipPrefix + String.valueOf(timeDueToEnd/(24*3600)+1) + mContext.getString(R.string.superfan_day);
						} else {
							tip = endTipPrefix + String.valueOf(timeDueToEnd/(24*3600)) + mContext.getString(R.string.superfan_day);
						}
					}
				} else if(timeDueToEnd/3600 > 0){
					if(endTipPrefix != null && endTipPrefix.length() > 0) {
						if(timeDueToEnd%3600 > 0) {
							tip = endTipPrefix + String.valueOf(timeDueToEnd/3600+1) + mContext.getString(R.string.superfan_hour);
						} else {
							tip = endTipPrefix + String.valueOf(timeDueToEnd/3600) + mContext.getString(R.string.superfan_hour);
						}
					}
				} else {
					// With under one hour to the end, or after it, the method returns without
					// touching the hint.
					return;
				}
				m_tvBrandHint.setText(tip);
				m_tvBrandHint.setVisibility(View.VISIBLE);
				
			} else {
				m_tvBrandHint.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Loads the main image, sizes it and sets the brief text. Nothing changes unless the image
	 * bean has at least one non-empty URL.
	 */
	private void displayMainImage() {
		if (mSuperfanBrandDetailBean != null) {
			SuperfanImageBean imageBean = mSuperfanBrandDetailBean.getBrandMainImage();
			if (imageBean != null) {
				VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
				String urlLD = imageBean.getImageUrlLD();
				String urlHD = imageBean.getImageUrlHD();
				if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {
					String imageWidthHD = imageBean.getImageWidthHD();
					String imageWidthLD = imageBean.getImageWidthLD();
					String imageHeightHD = imageBean.getImageHeightHD();
					String imageHeightLD = imageBean.getImageHeightLD();
					int actualHeightHD;
					if (!TextUtils.isEmpty(imageWidthHD) && !TextUtils.isEmpty(imageHeightHD)) {
						// Scales the image to full screen width and keeps its aspect: a 1080
						// screen and a 750x500 image give ratio 1.44 and height ceil(720.0) = 720.
						// Width and height must be numeric strings, or parseInt throws.
						double ratioHD = (double)screenWidth / (double)Integer.parseInt(imageWidthHD);
						actualHeightHD = (int) Math.ceil(Integer.parseInt(imageHeightHD) * ratioHD);
					} else {
						// A height of 0 marks a missing size; the view is then laid out as a
						// screenWidth by screenWidth square.
						actualHeightHD = 0;
					}
					int actualHeightLD;
					if (!TextUtils.isEmpty(imageWidthLD) && !TextUtils.isEmpty(imageHeightLD)) {
						double ratioLD = (double)screenWidth / (double)Integer.parseInt(imageWidthLD);
						actualHeightLD = (int) Math.ceil(Integer.parseInt(imageHeightLD) * ratioLD);
					} else {
						actualHeightLD = 0;
					}
					// On Wi-Fi the HD URL is tried first, and the layout height follows whichever
					// URL was actually loaded.
					if (Utils.isWifiConnection(mContext)) {
						if (!TextUtils.isEmpty(urlHD)) {
							handler.displayImage(m_ivBrandImage, urlHD, -1, 3,1);
							if(actualHeightHD != 0) {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, actualHeightHD));
							} else {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
							}
						} else if(!TextUtils.isEmpty(urlLD)){
							handler.displayImage(m_ivBrandImage, urlLD, -1, 3,1);
							if(actualHeightLD != 0) {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, actualHeightLD));
							} else {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
							}
						}
					} else {
						
						// Off Wi-Fi the LD URL is preferred and HD is the fallback.
						if (!TextUtils.isEmpty(urlLD)) {
							handler.displayImage(m_ivBrandImage, urlLD, -1, 3,1);
							if(actualHeightLD != 0) {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, actualHeightLD));
							} else {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
							}
						} else if(!TextUtils.isEmpty(urlHD)){
							handler.displayImage(m_ivBrandImage, urlHD, -1, 3,1);
							if(actualHeightHD != 0) {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, actualHeightHD));
							} else {
								m_ivBrandImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
							}
						}
					}
					// The brief is set only when at least one image URL existed.
					m_tvBrandIntro.setText(mSuperfanBrandDetailBean.getBrief());
				}
			}
		}
	}

	/**
	 * Loads the logo with the same Wi-Fi HD/LD choice as the main image, then sets a fixed pixel
	 * size by density band.
	 */
	private void displayBrandLogo() {
		if (mSuperfanBrandDetailBean != null) {
			SuperfanImageBean imageBean = mSuperfanBrandDetailBean.getBrandLogoImage();
			if(imageBean != null) {
				String urlHD = imageBean.getImageUrlHD();
				String urlLD = imageBean.getImageUrlLD();
				if (!TextUtils.isEmpty(urlHD) || !TextUtils.isEmpty(urlLD)) {
					VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
					imageBean.getImageHeightHD();
					imageBean.getImageHeightLD();
					imageBean.getImageWidthHD();
					imageBean.getImageWidthLD();
					if (Utils.isWifiConnection(mContext)) {
						if (!TextUtils.isEmpty(urlHD)) {
							handler.displayImage(m_ivBrandLogo, urlHD, -1, 3,1);
						} else if(!TextUtils.isEmpty(urlLD)) {
							handler.displayImage(m_ivBrandLogo, urlLD, -1, 3,1);
						}
					} else {
						if (!TextUtils.isEmpty(urlLD)) {
							handler.displayImage(m_ivBrandLogo, urlLD, -1, 3,1);
						} else if(!TextUtils.isEmpty(urlHD)) {
							handler.displayImage(m_ivBrandLogo, urlHD, -1, 3,1);
						}
					}
					// Density scale above 2.0 (for example 480 dpi, 3.0) gives 300x80 px, above
					// 1.5 up to 2.0 gives 200x55, and 1.5 or less gives 160x44.
					if (pixelsPerDp > 2.0) {
						m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(300, 80));

					} else if(pixelsPerDp <= 2.0 && pixelsPerDp > 1.5){
						m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(200, 55));

					} else if(pixelsPerDp <= 1.5){
						m_ivBrandLogo.setLayoutParams(new RelativeLayout.LayoutParams(160, 44));
					}
				}
			}
		}
	}
	
	/**
	 * Builds the range line as value followed by suffix, and the discount line as prefix, value
	 * and suffix, by plain string concatenation. It then sets the discount colour from resources.
	 */
	private void displayVelronoTip() {
		if (mSuperfanBrandDetailBean != null) {
			m_tvBrandVelronoPrefix.setText(mSuperfanBrandDetailBean.getBrandVelronoPrefix());
			m_tvBrandVelronoRange.setText(mSuperfanBrandDetailBean.getBrandVelronoValue() + mSuperfanBrandDetailBean.getBrandVelronoSuffix());
			m_tvBrandDiscount.setText(mSuperfanBrandDetailBean.getDiscountPrefixTip()+mSuperfanBrandDetailBean.getDiscountValue()+mSuperfanBrandDetailBean.getDiscountSuffixTip());
			m_tvBrandDiscount.setTextColor(getResources().getColor(R.color.brand_discount));
		}
	}

	/**
	 * Shows the feature banner with the same URL choice and full-width height scaling as the main
	 * image, but uses LinearLayout parameters.
	 */
	private void displayTmallTip() {
		if (mSuperfanBrandDetailBean != null) {
			SuperfanImageBean imageBean = mSuperfanBrandDetailBean.getFeatureBannerImage();
			if (imageBean != null) {
				String tmallUrlHD = imageBean.getImageUrlHD();
				String tmallUrlLD = imageBean.getImageUrlLD();
				if (!TextUtils.isEmpty(tmallUrlHD) || !TextUtils.isEmpty(tmallUrlLD)) {
					String imageWidthHD = imageBean.getImageWidthHD();
					String imageWidthLD = imageBean.getImageWidthLD();
					String imageHeightHD = imageBean.getImageHeightHD();
					String imageHeightLD = imageBean.getImageHeightLD();
					int actualHeightHD;
					if (!TextUtils.isEmpty(imageWidthHD) && !TextUtils.isEmpty(imageHeightHD)) {
						double ratioHD = (double)screenWidth / (double)Integer.parseInt(imageWidthHD);
						actualHeightHD = (int) Math.ceil(Integer.parseInt(imageHeightHD) * ratioHD);
					} else {
						actualHeightHD = 0;
					}
					int actualHeightLD;
					if (!TextUtils.isEmpty(imageWidthLD) && !TextUtils.isEmpty(imageHeightLD)) {
						double ratioLD = (double)screenWidth / (double)Integer.parseInt(imageWidthLD);
						actualHeightLD = (int) Math.ceil(Integer.parseInt(imageHeightLD) * ratioLD);
					} else {
						actualHeightLD = 0;
					}
					VelronoBitmapHandler handler = new VelronoBitmapHandler(mContext);
					if (Utils.isWifiConnection(mContext)) {
						if(!TextUtils.isEmpty(tmallUrlHD)) {
							handler.displayImage(m_ivTmallTip, tmallUrlHD, -1, 3, 1);
							if(actualHeightHD != 0) {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, actualHeightHD));
							} else {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
							}
						} else if(!TextUtils.isEmpty(tmallUrlLD)) {
							handler.displayImage(m_ivTmallTip, tmallUrlLD, -1, 3, 1);
							if(actualHeightLD != 0) {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, actualHeightLD));
							} else {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
							}
						}
					} else {
						if(!TextUtils.isEmpty(tmallUrlLD)) {
							handler.displayImage(m_ivTmallTip, tmallUrlLD, -1, 3, 1);
							if(actualHeightLD != 0) {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, actualHeightLD));
							} else {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
							}
						} else if(!TextUtils.isEmpty(tmallUrlHD)) {
							handler.displayImage(m_ivTmallTip, tmallUrlHD, -1, 3, 1);
							if(actualHeightHD != 0) {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, actualHeightHD));
							} else {
								m_ivTmallTip.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
							}
						}
					}
				}
			}

		}
	}
	
	/**
	 * Takes the offset in seconds; it only affects hints computed by later updateView calls.
	 */
	public void setTimeDiff(long timeDiff) {
		this.m_longTimeDiff = timeDiff;
	}
	
}
