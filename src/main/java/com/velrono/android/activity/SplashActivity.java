/*
 * Shows a launch screen, waits for device certification to finish, then moves to the next screen
 * after a minimum display time. onCreate either starts a certificate load, moves on at once, or
 * waits for a broadcast saying the load has finished. Each of these paths ends in
 * gotoHomeActivity, which starts a single countdown. initData may swap in a scheduled promotional
 * image and then sets isVerCheckDone, which the countdown checks before leaving early; if it never
 * does, the countdown's end forces the move. finishSplash picks the next activity and closes this
 * one.
 */
package com.velrono.android.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talteto.android.lib.R;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.PhoneUtil;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.List;

public class SplashActivity extends BaseSherlockActivity {
    private RelativeLayout area;
    private ImageView img;
    /**
     * Set once finishSplash runs, so later timer ticks do not launch the next screen a second
     * time.
     */
    private boolean isStart;

    /**
     * Minimum time, in milliseconds, the launch screen stays up once the countdown starts; it is
     * also the countdown's tick interval.
     */
    private final static int WAITING_MILLISECONDS = 2000;
    private CountDownTimer mCountDownTimer;
    private BroadcastReceiver mReceiver;
    /**
     * Written by initData and read in the timer callbacks; volatile so the write is visible to the
     * reading thread.
     */
    private volatile boolean isVerCheckDone = false;

    /**
     * Upper bound, in milliseconds, of the countdown; when it runs out the screen moves on whether
     * or not initData has run.
     */
    private static final int WAITING_MILLISECONDS_TIMEOUT = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because a window feature can only be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        PhoneUtil.getScreenWidth(this);
        BudouApplication.getAppInstance().initConfig();
        MobclickAgent.setDebugMode(VelronoConfig.isDebug);
        MobclickAgent.updateOnlineConfig(this);
        // Static flag read elsewhere to know the app was opened through this screen.
        PullService.OPEN_FROM_SPLASH = true;
        setContentView(R.layout.activity_splash);

        area = (RelativeLayout) findViewById(R.id.splash_area);
        img = (ImageView) findViewById(R.id.splash_img);
        // A cached start image, if one exists, is shown right away; initData may replace it with a
        // scheduled one.
        Bitmap bmp = CacheUtil.mCache.getAsBitmap("save_file_android_start_page_1");
        if (bmp != null) {
            img.setImageBitmap(bmp);
        }
        // Fires when a certificate load finishes in the background, and joins the same path that
        // the direct cases below take.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                gotoHomeActivity();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "load_cert_finish");
        registerReceiver(mReceiver, filter);

        // isShowInterstitialEnabled and isPrepared are inherited fields; isPrepared set to false
        // makes gotoHomeActivity send the foreground broadcast.
        isShowInterstitialEnabled = false;
        if (VelronoApplication.loadCertFinish) {
            // 如果在后台已经认证过了，且deviceId有效，直接打开主窗口
            if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                isPrepared = false;
                loadCert();
            } else {
                gotoHomeActivity();
            }
        } else {
            // While the load is still running, nothing starts here; the receiver registered above
            // calls gotoHomeActivity once the finish broadcast arrives.
            if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                isPrepared = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the receiver and cancelling the timer here keeps them from acting on a
        // destroyed activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void initData() {
        // Takes the first entry whose time window is valid and whose two images both decode from
        // local files; entries that fail any check are skipped, and the cached image stays.
        List<SplashBean> list = VelronoPerference.getSplashData(this);

        if (list != null) {
            for (SplashBean splash : list) {

                try {
                    if (Utils.validSplashTime(this, splash.getStartTime(), splash.getEndTime())) {
                        String adUrl = splash.getAdUrl();
                        String bgUrl = splash.getBgUrl();
                        if (!TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(bgUrl)) {
                            Bitmap bgBitmap = ImageUtil
                                    .getInstance(this)
                                    .decodeFile(
                                            ImageUtil.getInstance(this).getBitmapFile(
                                                    bgUrl));
                            Bitmap adBitmap = ImageUtil
                                    .getInstance(this)
                                    .decodeFile(
                                            ImageUtil.getInstance(this).getBitmapFile(
                                                    adUrl));
                            if (bgBitmap != null && adBitmap != null) {
                                area.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
                                img.setImageBitmap(adBitmap);

                                // Stops at the first usable entry, so list order decides which
                                // promotion is shown.
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException | IllegalAccessException e) {
                    // swallow it
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Set even when no entry matched, so the timer can leave after the minimum time once this
        // has run.
        isVerCheckDone = true;

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stores a fifth of the screen width in pixels for use elsewhere; for example, a screen
        // 1080 px wide gives 216.
        VelronoApplication.sWidth = metric.widthPixels / 5;
    }

    private void gotoHomeActivity() {
        // Sends the foreground broadcast only when the device id was missing at startup.
        if (!isPrepared) {
            sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
        }
        // The null check makes this idempotent: both the broadcast receiver and notifySplash can
        // call it, but only one countdown runs.
        if (mCountDownTimer == null) {
            mCountDownTimer = new MyCountDownTimer(WAITING_MILLISECONDS_TIMEOUT,
                    WAITING_MILLISECONDS);
            mCountDownTimer.start();
        }
    }

    private void finishSplash() {
        // Set before leaving so that pending ticks skip.
        isStart = true;
        Intent intent;
        // Goes to the guide-selection screen when the app needs a second frame, and otherwise to
        // the class supplied by mIGetActivityClass.
        if (BudouApplication.getAppInstance().isNeedSecFrame()) {
            intent = new Intent(this, VisualUserSelectActivity.class);
        } else {
            intent = new Intent(this, VelronoApplication.mIGetActivityClass.getViewUserGuide());
        }
        // NO_HISTORY keeps the next activity off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Counts down the 5000 ms limit in 2000 ms ticks.
     */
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
            if (isVerCheckDone && !isStart) {
                // Elapsed time is the limit minus the time left. For example, a tick with 3000 ms
                // left gives 5000 - 3000 = 2000, which meets the minimum, so the screen leaves
                // early if initData has run.
                if ((WAITING_MILLISECONDS_TIMEOUT - millisUntilFinished) >= WAITING_MILLISECONDS) {
                    finishSplash();
                }
            }
        }

        /**
         * Reached at the 5000 ms limit; leaves whatever the value of isVerCheckDone.
         */
        @Override
        public void onFinish() {
            finishSplash();
        }
    }

    private void loadCert() {
        // Clears the shared flag while the load is running, so other code reading it sees the load
        // as pending.
        VelronoApplication.loadCertFinish = false;
        DeviceBiz deviceBiz = new DeviceBiz(this, VelronoApplication.apiContext);
        Consumer<String[]> consumer = new Consumer<String[]>() {
            @Override
            @TargetApi(8)
            public void run(String[] result) {
                if (result != null && result.length > 0 && result.length > 1) {
                    String vMode = result[1];
                    if (vMode != null && vMode.equals("1")) {
                    }
                }
                // The success path ends in notifySplash whatever the result contains.
                notifySplash();
            }
        };

        // The error callback also calls notifySplash, so a failed load still starts the countdown;
        // without it no timer would start and the screen would stay.
        deviceBiz.startLoadCertAsync(consumer, new ErrorCallback() {
            @Override
            public void callback(int what, int status, Object obj) {
                notifySplash();
            }
        });
    }

    private void notifySplash() {
        // Marks loading as done before moving on, the same state the broadcast path relies on.
        VelronoApplication.loadCertFinish = true;
        gotoHomeActivity();
    }

}
