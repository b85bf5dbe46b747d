/*
 * Shows a fixed app-detail page. The title bar has a return button that finishes the activity, a
 * horizontal strip holds five bundled images, and a read-only rating is always 4. All content
 * comes from resources and constants.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.SkinSettingManager;

public class AppIntroActivity extends BaseSherlockActivity {

	private RelativeLayout m_rlTitle;
	private ImageView m_ivReturn;
	private TextView m_tvTitle;
	
	private ImageView m_ivAppMain;
	private TextView m_tvAppName;
	private TextView m_tvAppSize;
	private Button m_btnAppDownload;
	private TextView m_tvAppHot;
	private RatingBar m_rbAppComment;
	private TextView m_tvAppReward;
	private HorizontalScrollView m_hsvGallery;
	private LinearLayout m_llImagesContainer;

	private String TAG = "AppIntroActivity";

	/**
	 * Images in gallery order; the loop in initViews adds one view per entry.
	 */
	private Integer appImages[] = { R.drawable.guide_p1, R.drawable.guide_p2,
			R.drawable.guide_p3, R.drawable.guide_help1, R.drawable.guide_help2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_velrono_app_intro_page);

		initViews();
	}

	private void initViews() {
		// The title bar is inflated without a parent and then handed to SkinSettingManager, which
		// places it.
		m_rlTitle = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.unlock_velrono_title, null);

		m_tvTitle = (TextView) m_rlTitle.findViewById(R.id.tv_unlock_velrono_title);
		m_tvTitle.setText("应用详情");

		m_ivReturn = (ImageView) m_rlTitle.findViewById(R.id.iv_unlock_velrono_title_return);
		m_ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppIntroActivity.this.finish();
			}
		});

		SkinSettingManager.setCustomTitle(this, m_rlTitle);
		
		m_hsvGallery = (HorizontalScrollView) findViewById(R.id.hsv_app_intro_images);
		m_llImagesContainer = (LinearLayout) findViewById(R.id.ll_app_images_container);
		
		for (int i = 0; i < appImages.length; i++) {


			ImageView image = new ImageView(this);
			image.setImageResource(appImages[i]);
			// Lets each image's bounds follow its drawable's aspect ratio under WRAP_CONTENT.
			image.setAdjustViewBounds(true);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only images after the first get a left margin, so the spacing falls between images
			// and not before the first.
			if (i != 0)
				lp.setMargins(getResources().getDimensionPixelSize(R.dimen.app_images_margin), 0, 0, 0);
			image.setLayoutParams(lp);
			m_llImagesContainer.addView(image);
		}
		
		m_rbAppComment = (RatingBar) findViewById(R.id.rb_app_comment);
		// As an indicator the bar only displays the rating and ignores touches, so the value set
		// next cannot be changed by the user.
		m_rbAppComment.setIsIndicator(true);
		m_rbAppComment.setRating(4);
	}

	@Override
	public void onResume() {		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
