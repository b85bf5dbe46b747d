/*
 * Interstitial popup that shows one image from an InterstitialBean passed as a Serializable intent
 * extra, and finishes at once when that extra is missing. VelronoBitmapHandler loads the image,
 * and its finish callback scales it to fit within 80% of the screen in each dimension, keeping the
 * aspect ratio, and centres it. The close icon and the back key both close the popup with a
 * slide-to-top animation. Tapping the image opens its link only when the link uses the app's
 * scheme, and then closes the popup as well.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talteto.android.lib.R;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.util.Utils;

import java.io.Serializable;

public class PopupWindowActivity extends Activity implements View.OnClickListener{
    private ImageView closeView;
    private ImageView contentView;
    public static final String EXTRA_INTERSTITIAL_DATA = "extra_interstitial_data";
    private InterstitialBean mInterstitialBean;
    /**
     * Largest share of the screen's width and height that the image may fill.
     */
    private static final float rate = 0.8f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves mInterstitialBean null, so the activity closes before setting a
        // layout.
        Serializable obj = getIntent().getSerializableExtra(EXTRA_INTERSTITIAL_DATA);
        if (obj != null) {
            mInterstitialBean = (InterstitialBean)obj;
        }
        
        if (mInterstitialBean == null) {
            finish();
            return;
        }
        
        setContentView(R.layout.popup_window_layout);
        initView();
    }
    
    private void initView() {
        closeView = (ImageView) findViewById(R.id.close);
        contentView = (ImageView) findViewById(R.id.content);
        
        closeView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        
        VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(this,imageLoaderEvent);
        String url = mInterstitialBean.getImgUrl();
        // The loaded bitmap arrives in imageLoaderEvent, which sets it and resizes contentView.
        bitmapHandler.displayImage(contentView, url, -1, 3, 0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The transition is set right after finish so the close uses the slide animations;
            // returning true consumes the back key.
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
        } else if (id == R.id.content) {
            // An empty link, or one not in the app's scheme, is ignored, and the popup stays open.
            if (!TextUtils.isEmpty(mInterstitialBean.getLinkUrl())) {
                if (Utils.isVelronoScheme(mInterstitialBean.getLinkUrl())) {
                    Utils.openVelronoScheme(this, mInterstitialBean.getLinkUrl());                       
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
                }                    
            }
        }
    }
    
    /**
     * Only loadFinish does anything; the start and failure callbacks do nothing.
     */
    public Loader.ILoaderEvent<Bitmap> imageLoaderEvent = new Loader.ILoaderEvent<Bitmap>(){

        @Override
        public void loadFinish(String id, Bitmap file) {
            if (file != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                
                // Bounding box of 80% of the screen; for example, a 1080x1920 screen gives
                // 864x1536, a ratio of 0.5625.
                int screenWidth = (int)(dm.widthPixels * rate);
                int screenHeight = (int)(dm.heightPixels * rate);
                float w_h_screen = screenWidth * 1.0f / screenHeight;
                
                int width = file.getWidth();
                int height = file.getHeight();
                float w_h_img = width * 1.0f / height;
                
                // An image smaller than the box in both dimensions keeps its own size. A larger
                // one is fitted to the box width when it is relatively wider than the box,
                // otherwise to the box height. For example, a 2000x1000 image (ratio 2.0) in an
                // 864x1536 box becomes 864 wide and 864 / 2.0 = 432 high.
                if (width >= screenWidth || height >= screenHeight) {
                    if (w_h_img > w_h_screen) {
                        width = screenWidth;
                        height = (int)(width / w_h_img);
                    } else {
                        height = screenHeight;
                        width = (int)(height * w_h_img);
                    }
                }
                contentView.setImageBitmap(file);
                // New layout params give the view the computed size and centre it in its parent.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contentView.setLayoutParams(lp);
            }
        }

        @Override
        public void loadStart(String id, Bitmap file) {
        }

        @Override
        public void loadFail(String id, Bitmap defaultFile) {
        }
        
    };

}
