/*
 * Base for the main tab screen. It keeps a static reference to the latest created instance,
 * listens for network broadcasts from PullService and stays bound to BindService while alive. Each
 * resume may schedule push setup, then either opens a stored start-up scheme once or enables and
 * shows an interstitial. handleIntent reads a launch intent in order: tab extra, history-launch
 * check, push click logging, then a scheme from extras or intent data. onDestroy releases the
 * broadcast receiver, handler, service binding and thread pool.
 */
package com.velrono.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.loader.ThreadPoolManager;
import com.velrono.android.push.PushUtils;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public abstract class AbstractMainTabActivity extends BaseSherlockActivity {

    public static final String OPEN_APP_TIME = "open_app_time";

    public static final String EXTRA_TAB = "extra_tab";

    public static final String TARGETED_PAGE = "page";

    public static boolean needAutoGoSuperVelrono = false;

    /**
     * This always returns false, whatever needAutoGoSuperVelrono holds.
     */
    public static boolean isAutoGoSuperVelrono() {
        return false;
    }

    /**
     * 当前网络状态
     */
    private int networkConnectStats;

    /**
     * A message whose what equals NO_CONNECT (0) triggers one monitoring broadcast. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    protected Handler sendDelayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case NO_CONNECT:
                sendMessage2SendMonitorData();
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Registered in initNetworkStats. A disconnect shows a toast. A Wi-Fi broadcast sends one
     * monitoring broadcast only when Wi-Fi is really up and the stored state is not already
     * WIFI_CONNECT.
     */
    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(PullService.ACTION_NETWORK_DISCONNECT)) { // 网络断开时
                VelronoToast.makeText(getApplicationContext(), "亲，网络好像有点问题~", Toast.LENGTH_SHORT).show();
            } else if (action.equals(PullService.ACTION_NETWORK_CONNECT)) {
                if (networkConnectStats == NO_CONNECT) {
                }
            } else if (action.equals(PullService.ACTION_WIFI_CONNECT)) { // WIFI
                if (Utils.isWifiConnection(getApplicationContext()) && networkConnectStats != WIFI_CONNECT) {
                    // 发送一次网络性能统计
                    sendMessage2SendMonitorData();
                }

                if (networkConnectStats == NO_CONNECT) {
                }
            }
        }
    };

    /**
     * Values held in networkConnectStats. initNetworkStats chooses among them in the order Wi-Fi,
     * no network, then any other connection.
     */
    private static final int NO_CONNECT = 0;
    private static final int WIFI_CONNECT = 1;
    private static final int G3_CONNECT = 2;

    /**
     * Both callbacks are empty. The binding made with BIND_AUTO_CREATE in onCreate keeps
     * BindService created until unbindService runs in onDestroy.
     */
    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Assigned in onCreate and not cleared in onDestroy. getInstance therefore returns the most
     * recently created instance, even a destroyed one, and null before the first onCreate.
     */
    private static AbstractMainTabActivity mInstance;

    public static AbstractMainTabActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // the Activity can not show interstitial before
        isShowInterstitialEnabled = false;
        // Registers serviceReceiver, which onDestroy unregisters, and records the network state at
        // creation.
        initNetworkStats();
        bindService(new Intent(this, BindService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push setup is skipped when the stored provider is "mipush". Otherwise it runs on
        // baseHandler 1000 ms after every resume, not just the first.
        if (!VelronoPerference.getString(this, "push_provider", "").equals("mipush")) {
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushUtils.setupPushService(getApplicationContext());
                }
            }, 1000);
        }
        openStartUp();
    }

    private void openStartUp() {
        // A stored target page that is a scheme is removed before it is opened, so it opens on one
        // resume only. A resume that opens it shows no interstitial.
        String startUp = VelronoPerference.getString(this, "device_regist_target_page", "");
        if (Utils.isVelronoScheme(startUp)) {
            VelronoPerference.remove(this, "device_regist_target_page");
            Utils.openVelronoScheme(this, startUp);
        } else {
            // 首页插屏广告
            isShowInterstitialEnabled = true;
            showInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent(PullService.BACK_TO_BACKGROUND));
        Utils.clearPidList();
        if (serviceReceiver != null) {
            try {
                // Any exception from unregistering is swallowed so the rest of the teardown still
                // runs.
                unregisterReceiver(serviceReceiver);
            } catch (Exception e) {
            }
        }
        // Pending callbacks and messages are dropped before the handler reference is cleared, so
        // none runs after destroy.
        sendDelayHandler.removeCallbacksAndMessages(null);
        sendDelayHandler = null;
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
        VelronoApplication.mainFlag = false;
        ThreadPoolManager.getInstance().shutDown();

        super.onDestroy();
    }
    
    public void setThemeId(int newThemeId) {

    }

    public abstract int getIndex();

    public void gotoPage(int index) {

    }

    public void goHome() {
    }

    /**
     * Returns true when a page was handled. Tab 0 goes home and tab 1 opens page 1. Any other
     * non-negative tab opens nothing but still returns true, and push logging and scheme handling
     * are skipped.
     */
    protected boolean handleIntent(Intent intent) {
        boolean isOpenPage = false;
        if (null != intent) {
            /**
             * 跳转到指定标签页
             */
            int id = intent.getIntExtra(EXTRA_TAB, -1);
            if (id >= 0) {
                if (id == 0) {
                    goHome();
                } else if (id == 1) {
                    gotoPage(1);
                }
                isOpenPage = true;
                return isOpenPage;
            }

            // A launch from recents returns false before logging, so reopening from history does
            // not log the push click again or navigate again.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return isOpenPage;
            }

            PullMessage message = (PullMessage) intent.getSerializableExtra("targetmsg");
            int marketId = intent.getIntExtra("targetid", -1);
            // A push message is logged as a message click. Only when no message is present is a market
            // id of 0 or more logged as a marketing click.
            if (null != message) {
                new AccessLogTask(this, AccessLogTask.PUSH_MESSAGE_CLICK, message.getType(), message.toString())
                        .execute2();
            } else if (marketId >= 0) {
                new AccessLogTask(this, AccessLogTask.PUSH_MARKETING_CLICK, marketId, String.valueOf(marketId))
                        .execute2();
            }

            String page = intent.getStringExtra("targetpage");
            String url = intent.getStringExtra("targeturl");
            // Scheme opening is skipped only for targetpage "SuperHomeFragment". The targeturl
            // extra wins; intent data is tried only when targeturl is not a scheme, for example a
            // plain web URL with scheme data opens the data.
            if (page == null || !"SuperHomeFragment".equals(page)) {
                if (Utils.isVelronoScheme(url)) {
                    isOpenPage = Utils.openVelronoScheme(this, url);
                } else {
                    Uri uri = intent.getData();
                    // 浏览器 fanli请求
                    if (uri != null) {
                        String uriStr = uri.toString();

                        if (Utils.isVelronoScheme(uriStr)) {
                            isOpenPage = Utils.openVelronoScheme(this, uriStr);
                        }
                    }
                }
            }
        }
        return isOpenPage;
    }

    /**
     * 发送一次网络性能统计
     */
    protected void sendMessage2SendMonitorData() {
        // 发送一次网络性能统计
        sendBroadcast(new Intent(BindService.EXTRA_MONITOR_SEND_RECEIVER));
    }

    /**
     * 初始化网络连接状态
     */
    protected void initNetworkStats() {
        // Registers for connect, disconnect and Wi-Fi actions, then seeds networkConnectStats:
        // Wi-Fi takes precedence, then no network, else G3_CONNECT.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PullService.ACTION_NETWORK_CONNECT);
        intentFilter.addAction(PullService.ACTION_NETWORK_DISCONNECT);
        intentFilter.addAction(PullService.ACTION_WIFI_CONNECT);
        registerReceiver(serviceReceiver, intentFilter);
        if (Utils.isWifiConnection(getApplicationContext())) {
            networkConnectStats = WIFI_CONNECT;
        } else if (!Utils.isNetworkConnected(getApplicationContext())) {
            networkConnectStats = NO_CONNECT;
        } else {
            networkConnectStats = G3_CONNECT;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent){
        super.onActivityResult(requestCode, resultCode, resultIntent);
        
    }
    
}
