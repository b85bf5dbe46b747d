/*
 * Shows either a sequence of downloaded guide images or a single cached start image, then opens
 * the user-guide screen. When guides are ready, the image cached for each guide item goes into a
 * gallery that advances on a timer, and each item's duration sets how long it stays. The last item
 * schedules finishSplash. The skip button and the clickable area both set isSkip, which turns any
 * later finishSplash call into a no-op, so delayed callbacks cannot open the guide again. Without
 * guides, a 2000 ms countdown ends in finishSplash.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talteto.android.adapter.AdAdapter;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.CacheUtil;
import com.talteto.model.GuideModel;
import com.talteto.view.widget.MyAdGallery;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;

import java.util.ArrayList;
import java.util.List;

public class VisualUserSelectActivity extends BaseSherlockActivity {
    private MyAdGallery mViewPager;
    private List<View> viewList = new ArrayList<View>();
    private AdAdapter mAdapter;
    ArrayList<GuideModel.GuideItem> mGuideList;
    /**
     * Once this is true, finishSplash does nothing.
     */
    private boolean isSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_guides);
        if (BudouApplication.getAppInstance().isDownGuidsEnd()) {
            View skip = findViewById(R.id.skip_img);
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The timer is stopped first so the gallery stops advancing. finishSplash runs
                    // before isSkip is set, so this call still launches the guide, while later
                    // delayed calls are blocked.
                    mViewPager.stopTimer();
                    finishSplash();
                    isSkip = true;
                }
            });
            findViewById(R.id.clicl_area).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the gallery's current position to pick the guide item whose link is
                    // opened.
                    int index = mViewPager.getSelectedItemPosition();
                    BuUtil.parseLinkAction(VisualUserSelectActivity.this,
                            mGuideList.get(index).link_url);
                    mViewPager.stopTimer();
                    // Blocks the guide launch that a pending delayed finishSplash would otherwise
                    // make, since this path opens the link instead.
                    isSkip = true;
                    finish();
                }
            });
            mGuideList = BudouApplication.getAppInstance().mGuideModel.data;
            // Builds one full-size, center-cropped view for each guide item in list order, so
            // gallery positions match mGuideList indices.
            for (GuideModel.GuideItem item : mGuideList) {
                ImageView imv = new ImageView(this);
                imv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
                imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imv.setImageBitmap(CacheUtil.mCache.getAsBitmap(item.image_file));
                viewList.add(imv);
            }

            mViewPager = (MyAdGallery) findViewById(R.id.banner);
            mViewPager.setAnimationDuration(300);
            mViewPager.setStopTouch(true);
            mAdapter = new AdAdapter(viewList, false);
            mViewPager.setAdapter(mAdapter);
            // With only one image nothing advances, so the guide opens after that item's duration.
            if (viewList.size() == 1) {
                mViewPager.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finishSplash();
                    }
                }, mGuideList.get(0).duration);
            } else {
                // Starts auto-advance using the first item's duration and the item count.
                mViewPager.setScrollProp(mGuideList.get(0).duration, viewList.size());
                mViewPager.startTimer();

                mViewPager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position,
                            long id) {

                        // On the last item the guide opens after that item's duration; on any
                        // other item, the switch time is set to the selected item's duration.
                        if (position == mGuideList.size() - 1) {
                            mViewPager.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    finishSplash();
                                }
                            }, mGuideList.get(position).duration);
                        } else {
                            mViewPager.changeSwitchTime(mGuideList.get(position).duration);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } else {
            // Fallback used when the guides are not downloaded; it shows a second cached start
            // image if one exists.
            ImageView img = (ImageView) findViewById(com.talteto.android.lib.R.id.splash_img);
            img.setVisibility(View.VISIBLE);
            Bitmap bmp = CacheUtil.mCache.getAsBitmap("save_file_android_start_page_2");
            if (bmp != null) {
                img.setImageBitmap(bmp);
            }
            // The timer is always null at this point in onCreate; tick and total are both 2000 ms,
            // so the work happens once, in onFinish.
            if (mCountDownTimer == null) {
                mCountDownTimer = new MyCountDownTimer(WAITING_MILLISECONDS,
                        WAITING_MILLISECONDS);
                mCountDownTimer.start();
            }
        }

    }

    private final static int WAITING_MILLISECONDS = 2000;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void cancelTask() {
        // Cancels the countdown before the base class cancels its own work, so a pending onFinish
        // cannot open the guide.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.cancelTask();
    }

    private void finishSplash() {
        // Skips the launch once the user has skipped or followed a link, since delayed runnables
        // may still call this.
        if (!isSkip) {
            Intent intent = new Intent(this, VelronoApplication.mIGetActivityClass.getViewUserGuide());
            startActivity(intent);
            finish();
        }
    }

    private class MyCountDownTimer extends CountDownTimer {

        /**
         * Instantiates a new my count down timer.
         * 
         * @param millisInFuture the millis in future
         * @param countDownInterval the count down interval
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reached after 2000 ms on the fallback path; finishSplash still checks isSkip.
            finishSplash();

        }
    }
}
