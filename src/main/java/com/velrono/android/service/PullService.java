/*
 * Runs as an unbound background service that reacts to the app moving between foreground and
 * background. On return to foreground it refreshes app-update info, resources and device info
 * whenever their saved timestamps are older than the interval or OPEN_FROM_SPLASH is set. Each
 * start that is not pull-only sends pull requests through PullHandler and loads a device
 * certificate, then broadcasts the result for the splash screen; returning to foreground without a
 * device id also loads the certificate before refreshing. Update info passed into handelUpdateInfo
 * drives a chain of dialogs (forced or normal prompt, progress, install) built on the last
 * activity supplied, and the static downloadsession flag stops new update checks while a chain is
 * active. Download callbacks are relayed as Handler messages so dialog views change on the main
 * thread, and a declined normal update registers a Wi-Fi watcher that starts the download once
 * Wi-Fi connects.
 */
package com.velrono.android.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetMappingRulesTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.asynctask.RenewTask;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.push.PullHandler;
import com.velrono.android.receiver.ConnectivityReceiver;
import com.velrono.android.receiver.DownloadCompleteReceiver;
import com.velrono.android.receiver.FrogroundBackgroundReceiver;
import com.velrono.android.receiver.ReceiverCallback;
import com.velrono.android.receiver.ScreenIssueReceiver;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.downloader.ConnectionListener;
import com.velrono.android.util.downloader.ConnectionUtil;
import com.velrono.android.util.downloader.FileDownloaderSimple;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Receivers created with the service are registered in onCreate and onDestroy, and the
 * foreground/background receiver drives most of the refresh work.
 */
public class PullService extends Service {
    /**
     * When true, needUpdate reports every key as due and ignores stored timestamps; the background
     * branch of forbackReceiver resets it, so the bypass lasts only until the app next goes to
     * background.
     */
    public static boolean OPEN_FROM_SPLASH;
    private Handler delayHandler = new Handler();
    private ScheduledExecutorService mExecutorService = Executors
            .newScheduledThreadPool(2);
    private ScreenIssueReceiver screenReceiver = new ScreenIssueReceiver();
    private ConnectivityReceiver connectionReceiver = new ConnectivityReceiver(
            new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            });
    /**
     * Receives the two broadcasts registered in registUIReceiver. Coming to foreground without a
     * device id first loads the certificate with TYPE_LOAD_CERT_FORGROUND, and loadCertFinish then
     * continues into doBackToForground, so in that case the refresh starts only after the
     * certificate attempt ends, whether it succeeded or failed.
     */
    private FrogroundBackgroundReceiver forbackReceiver = new FrogroundBackgroundReceiver(
            new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BACK_TO_FORGROUND.equals(action)) {
                        mBeForGround = true;
                        if (TextUtils.isEmpty(VelronoApplication.apiContext
                                .getDeviceId())) {
                            loadCert(TYPE_LOAD_CERT_FORGROUND);
                        } else {
                            doBackToForground();
                        }

                    } else if (BACK_TO_BACKGROUND.equals(action)) {
                        // Going to background asks Utils.cancelTask to stop the four task handles
                        // and drops the Wi-Fi watcher, so a declined update does not start
                        // downloading while the app is hidden.
                        mBeForGround = false;
                        // Clearing the splash flag makes later needUpdate calls fall back to the
                        // stored timestamps.
                        OPEN_FROM_SPLASH = false;
                        Utils.cancelTask(getResourceTask);
                        Utils.cancelTask(updateInfoTask);
                        Utils.cancelTask(mRenewTask);
                        Utils.cancelTask(mGetMappingRulesTask);
                        unregisterConnection();
                    }
                }
            });

    private DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(
            new ReceiverCallback() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            });

    /* 资源接口定时更新间隔时间 */
    public static int UPDATE_RESOURCE_INTERVAL = 7200;
    private final static int TASK_DELAY_10 = 10;
    private final static int TASK_DELAY_15 = 15;
    private final static int TASK_DELAY_20 = 20;

    /**
     * Debug builds use 6 000 ms, release builds 60 000 ms, one minute.
     */
    public static final long TIME_DELAY_NETWORK_CONNECT = VelronoConfig.isDebug ? 6 * 1000
            : 1000 * 60;
    private static final long DELAY_START_SERVICE = VelronoConfig.isDebug ? 6 * 1000
            : 1000 * 60;
    /**
     * Same values as DELAY_START_SERVICE with the condition written the other way round: release
     * 60 000 ms, debug 6 000 ms.
     */
    private static final long DELAY_START_CONFIG = !VelronoConfig.isDebug ? 1000 * 60
            : 6 * 1000;
    /**
     * Both branches give 30 * 60 * 1000 = 1 800 000 ms, thirty minutes, whatever the debug
     * setting.
     */
    public static final long TIME_MESSGAE_INTERVAL = !VelronoConfig.isDebug ? 30 * 60 * 1000
            : 30 * 60 * 1000;
    /**
     * Action strings are the package-name constant plus a suffix, keeping them under this app's
     * package prefix.
     */
    public static final String ACTION_PULL_OPEN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.open";
    public static final String ACTION_PULL_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.login";
    public static final String ACTION_PULL_CLOSE = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.close";
    public static final String ACTION_NETWORK_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_connect";
    public static final String ACTION_WIFI_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".wifi_connect";
    public static final String ACTION_NETWORK_DISCONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_disconnect";
    public static final String ACTION_START_MSG_PULL = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.msg.start";
    public static final String ACTION_START_NTC_PULL = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.ntc.start";

    /**
     * Boolean extra read in onStartCommand; when true, the start request skips the pull messages
     * and the certificate load.
     */
    public static final String EXTRA_PULLSERVICE_ONLY = "pull_service_only";
    public static final String ACTION_PULL_TYPE_MESSGAE_ALARM = "pull_type_msg_alarm";
    public static final String ACTION_PULL_TYPE_ALARM_SHOW = "pull_type_alarm_show";
    public static final String ACTION_PULL_FORBIDEEN_START_TIME = "pull_forbidden_start_time";
    public static final String ACTION_PULL_FORBIDEEN_END_TIME = "pull_forbidden_end_time";

    private final static int FAV_INFO_UPDATE_ID = 1;
    /**
     * Keys under which needUpdate and saveUpdateTime keep last-refresh times in epoch seconds; in
     * this class only the APP_UPDATE, UPDATE_DEVICE and RESOURCE keys are read or written.
     */
    public final static String TYPE_INTERFACE_MAPPING_RULES = "TYPE_INTERFACE_MAPPING_RULES";
    public final static String TYPE_INTERFACE_XML = "TYPE_INTERFACE_XML";
    public final static String TYPE_INTERFACE_NEWS_INFO = "TYPE_INTERFACE_NEWS_INFO";
    public final static String TYPE_INTERFACE_DYNAMIC_UPDATE = "TYPE_INTERFACE_DYNAMIC_UPDATE";
    public final static String TYPE_INTERFACE_REFRESH_LOGIN = "TYPE_INTERFACE_REFRESH_LOGIN";
    public final static String TYPE_INTERFACE_UPDATE_DEVICE = "TYPE_INTERFACE_UPDATE_DEVICE";
    public final static String TYPE_INTERFACE_APP_UPDATE = "TYPE_INTERFACE_APP_UPDATE";
    public final static String TYPE_INTERFACE_RESOURCE = "TYPE_INTERFACE_RESOURCE";

    /**
     * Values of the "dialog_type" bundle entry that the dialog dispatcher switches on.
     */
    public final static int TYPE_DOWNLOAD_FORCE_UPDATE = 1;
    public final static int TYPE_DOWNLOAD_NORMAL_UPDATE = 2;
    public final static int TYPE_DOWNLOAD_PROGRESS = 3;
    public final static int TYPE_DOWNLOAD_INSTALL = 4;

    /**
     * Tell loadCertFinish whether the certificate load came from a service start (notify the
     * splash screen) or from a return to foreground (go on to the refresh work).
     */
    public final static int TYPE_LOAD_CERT_START = 0;
    public final static int TYPE_LOAD_CERT_FORGROUND = 1;

    /**
     * Views of the progress dialog, reassigned on each initDownloadProgress call; updateAppHandler
     * null-checks them because download messages can arrive before any progress dialog was built.
     */
    private ProgressBar updateProgressBar;
    private TextView updateProgressTxt;
    private TextView downloadTxt;
    /**
     * Each dialog field is rebuilt only when it is null or not showing, so a dialog already on
     * screen is reused rather than stacked.
     */
    private AlertDialog forceBuilder;
    private AlertDialog downloadBuilder;
    private AlertDialog installBuilder;
    /**
     * Set from FileDownloaderSimple.getInstance() on download or pause; onDownloadSize forwards
     * progress only once it is non-null.
     */
    private FileDownloaderSimple loader;
    /**
     * True while an update dialog chain is active, and initAppUpdate skips fetching update info
     * while it is set. Static and volatile so the latest value is seen across threads; onCreate
     * and onDestroy both reset it.
     */
    private static volatile boolean downloadsession = false;
    private AlertDialog tipBulider;

    /**
     * Foreground state written by forbackReceiver; the normal-update, progress and install dialogs
     * are shown only while it is true.
     */
    public static boolean mBeForGround = false;

    /**
     * Broadcast actions handled by forbackReceiver; the string is the package name followed
     * directly by the suffix, with no separator.
     */
    public final static String BACK_TO_FORGROUND = VelronoConfig.VELRONO_PACKAGE_NAME
            + "back_to_forground";

    public final static String BACK_TO_BACKGROUND = VelronoConfig.VELRONO_PACKAGE_NAME
            + "back_to_background";

    /**
     * Non-null only while a Wi-Fi watcher from registerConnection is registered;
     * unregisterConnection clears it.
     */
    private ConnectionUtil.NetworkStateReceiver networkReceiver;
    /**
     * Activity passed to handelUpdateInfo; all four update dialogs are built on it, since an
     * AlertDialog needs an activity window.
     */
    private Activity mCurrentActivity;

    /**
     * Task handles are kept so the background branch of forbackReceiver can cancel any still
     * running.
     */
    private GetUpdateInfoTask updateInfoTask;

    private RenewTask mRenewTask;

    private BroadcastReceiver mDynamicReceiver;

    private GetMappingRulesTask mGetMappingRulesTask;

    private GetResourceTask getResourceTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        IntentFilter downloadFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, downloadFilter);

        SyncServiceOnCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when it restarts a sticky service, does no
        // work.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        boolean pullOnly = intent.getBooleanExtra(EXTRA_PULLSERVICE_ONLY,
                false);
        if (pullOnly)
            return super.onStartCommand(intent, flags, startId);
        // Any other start repeats the pull requests and the certificate load, so each such start
        // call sends a fresh splash notification.
        SyncServiceOnStart();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // Each receiver is unregistered only if present, because unregistering one that was never
        // registered throws IllegalArgumentException.
        if (connectionReceiver != null)
            unregisterReceiver(connectionReceiver);
        if (mDynamicReceiver != null)
            unregisterReceiver(mDynamicReceiver);

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        // Removes the Wi-Fi watcher, then SyncServiceOnDestroy removes the foreground/background
        // receiver.
        unregisterConnection();
        SyncServiceOnDestroy();
        super.onDestroy();
    }

    /**
     * Runs from onCreate; resetting the static downloadsession keeps update checks from being
     * blocked by a value left over from an earlier service instance.
     */
    private void SyncServiceOnCreate() {
        registUIReceiver();
        downloadsession = false;
    }

    private void registUIReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BACK_TO_FORGROUND);
        filter.addAction(BACK_TO_BACKGROUND);
        registerReceiver(forbackReceiver, filter);
    }

    /**
     * Counterpart of SyncServiceOnCreate, called from onDestroy.
     */
    private void SyncServiceOnDestroy() {
        if (forbackReceiver != null)
            unregisterReceiver(forbackReceiver);
        downloadsession = false;
    }

    /**
     * Sends the pull message and notify requests through the PullHandler instance, then starts a
     * certificate load whose result goes to the splash screen.
     */
    private void SyncServiceOnStart() {
        PullHandler.createInstance().sendPullMessage(this);
        PullHandler.createInstance().sendPullNotify(this);
        loadCert(TYPE_LOAD_CERT_START);
    }

    /**
     * Starts an asynchronous certificate load and routes both outcomes to loadCertFinish with the
     * caller's type. Success marks the device virtual only when the result array has at least two
     * entries and the second equals "1": {"x","1"} gives true, {"x"} or {"x","0"} gives false. The
     * error callback always reports false, so callers continue either way.
     */
    private void loadCert(final int type) {
        DeviceBiz deviceBiz = new DeviceBiz(this, VelronoApplication.apiContext);
        Consumer<String[]> consumer = new Consumer<String[]>() {
            @TargetApi(Build.VERSION_CODES.FROYO)
            @Override
            public void run(String[] params) {
                boolean isVirtual = false;
                if (params != null && params.length > 0) {
                    if (params.length > 1) {
                        String vMode = params[1];
                        if (vMode != null && vMode.equals("1")) {
                            isVirtual = true;
                        }
                    }
                }
                loadCertFinish(isVirtual, type);
            }
        };
        deviceBiz.startLoadCertAsync(consumer, new ErrorCallback() {

            @Override
            public void callback(int errorCode, int subCode, Object obj) {
                loadCertFinish(false, type);
            }
        });
    }

    /**
     * TYPE_LOAD_CERT_START notifies the splash screen and TYPE_LOAD_CERT_FORGROUND continues into
     * the foreground refresh; any other value does nothing.
     */
    private void loadCertFinish(final boolean isVirtual, final int type) {
        if (type == TYPE_LOAD_CERT_START) {
            notifySplash(isVirtual);
        } else if (type == TYPE_LOAD_CERT_FORGROUND) {
            doBackToForground();
        }
    }

    /**
     * The application's static loadCertFinish flag is set before broadcasting, so code checking it
     * sees the load as done. setPackage limits delivery to this app's package, and the virtual
     * flag travels under "isVirtual".
     */
    private void notifySplash(boolean isVirtual) {
        Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME
                + "load_cert_finish");
        intent.putExtra("isVirtual", isVirtual);
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        VelronoApplication.loadCertFinish = true;
        sendBroadcast(intent);
    }

    /**
     * Foreground refresh: app-update check, resource fetch and device-info upload, each gated by
     * needUpdate on its own key.
     */
    private void doBackToForground() {
        initAppUpdate();
        if (needUpdate(TYPE_INTERFACE_RESOURCE)) {
            getResourceTask = new GetResourceTask(getApplicationContext(), 0);
            getResourceTask.execute2();
        }
        updateDeviceInfo();
    }

    private void initAppUpdate() {
        // Skipped while downloadsession is set, so an update chain already in progress is not
        // restarted; on success the result goes to the application instance's updateAppUpdateInfo
        // along with this service.
        if (!downloadsession && needUpdate(TYPE_INTERFACE_APP_UPDATE)) {
            updateInfoTask = new GetUpdateInfoTask(getApplicationContext(),
                    new GetUpdateInfoTask.UpdateInfoCallBackListener() {
                        @Override
                        public void onSuccess(NewUpdateInfoBean result) {
                            BudouApplication.getAppInstance()
                                    .updateAppUpdateInfo(PullService.this,
                                            result);
                        }
                    });
            updateInfoTask.execute2();
        }
    }

    /**
     * Stores the activity for later dialogs, then picks one. An mpersist of "1" always shows the
     * forced dialog. Any other non-empty value shows the normal dialog unless the "flag" under
     * "updateflag" equals the result's mid; the normal dialog's cancel button stores that mid.
     * Example: after declining mid "42", a later result with mid "42" shows nothing, while "43"
     * prompts again. The app-update time is saved in every case, including a null result.
     */
    public void handelUpdateInfo(NewUpdateInfoBean result, Activity activity) {
        mCurrentActivity = activity;
        if (result != null && !TextUtils.isEmpty(result.getMpersist())) {
            if (result.getMpersist().equals("1")) {// 强制更新弹框
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", TYPE_DOWNLOAD_FORCE_UPDATE);
                bundle.putSerializable("data", result);
                intent.putExtras(bundle);
                showVelronoDialog(intent);
            } else {// 正常更新
                SharedPreferences preferences = VelronoPerference.getSharePref(
                        getApplicationContext(), "updateflag");
                String flag = preferences.getString("flag", "-1");
                if (!(flag.equals(result.getMid()))) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("dialog_type", TYPE_DOWNLOAD_NORMAL_UPDATE);
                    bundle.putSerializable("data", result);
                    intent.putExtras(bundle);
                    showVelronoDialog(intent);
                }
            }
        }

        saveUpdateTime(getApplicationContext(), TYPE_INTERFACE_APP_UPDATE);
    }

    /**
     * Runs deviceUpdate inside a DeviceUpdateTask when its key is due; the timestamp is written
     * only by deviceUpdate, and only on success.
     */
    private void updateDeviceInfo() {
        if (needUpdate(TYPE_INTERFACE_UPDATE_DEVICE)) {
            DeviceUpdateTask task = new DeviceUpdateTask(
                    getApplicationContext());
            task.execute2();
        }
    }

    /**
     * Times are epoch seconds. With OPEN_FROM_SPLASH set, every key is due. Otherwise a key is due
     * if it was never saved (stored 0) or was saved more than UPDATE_RESOURCE_INTERVAL seconds
     * ago. Example with the default 7200: saved at 1000 and now 8300 gives 7300 > 7200, so it is
     * due; now 8200 gives exactly 7200, not due.
     */
    private boolean needUpdate(String type) {
        boolean update = false;
        if (OPEN_FROM_SPLASH) {
            update = true;
        } else {
            long lastTimeUpdate = VelronoPerference.getLong(
                    getApplicationContext(), type, 0);
            long now = System.currentTimeMillis() / 1000;
            if (lastTimeUpdate == 0) {
                update = true;
            }
            if (now - lastTimeUpdate > UPDATE_RESOURCE_INTERVAL) {
                update = true;
            }
        }
        return update;
    }

    /**
     * Stores the current epoch second under the key, which needUpdate later compares against.
     */
    public static void saveUpdateTime(Context context, String type) {
        long now = System.currentTimeMillis() / 1000;
        VelronoPerference.saveLong(context, type, now);
    }

    // --------------------------其他类更新-----------------------------

    private void deviceUpdate() {
        // Reports device info to the server. lastappver carries the stored version only when the
        // current version code compares greater as a string (String.compareTo is lexicographic):
        // stored "300" and current "310" sends "300", while an equal or empty stored version sends
        // an empty string.
        String oldVersion = VelronoPerference
                .getDeviceVersion(getApplicationContext());
        String lastappver = "";
        String app_ver = VelronoConfig.APP_VERSION_CODE;
        if (!TextUtils.isEmpty(oldVersion)
                && app_ver.compareTo(oldVersion) > 0) {
            lastappver = oldVersion;
        }
        // Without a device id nothing is sent and no timestamp is saved, so the key stays due.
        if (!TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
            UpdateDeviceParam param = new UpdateDeviceParam(
                    getApplicationContext());
            param.setC_aver("3.0");
            param.setJailbreak("0");
            param.setLastappver(lastappver);
            param.setMc(Utils.getMarketId(getApplicationContext()));
            param.setT(String.valueOf(System.currentTimeMillis() / 1000));
            // The user id is sent only when the OAuth data is valid; otherwise it is an empty
            // string.
            param.setUserid(Utils.isUserOAuthValid() ? String
                    .valueOf(VelronoApplication.userAuthdata.id) : "");
            // An HttpException is printed and leaves result false, so the stored version and
            // timestamp stay unchanged and the next due refresh tries again.
            boolean result = false;
            try {
                result = VelronoBusiness.getInstance(getApplicationContext())
                        .updateDevice(param);
            } catch (HttpException e) {
                e.printStackTrace();
            }
            if (result) {
                VelronoPerference.saveDeviceVersion(getApplicationContext(),
                        app_ver);
                saveUpdateTime(getApplicationContext(),
                        TYPE_INTERFACE_UPDATE_DEVICE);
            }
        }
    }

    /**
     * Dispatches on the "dialog_type" int. A missing intent or extras returns silently, and a
     * missing or unknown type (getInt gives 0) matches no case and changes nothing. Each known
     * type sets downloadsession before building its dialog.
     */
    public void showVelronoDialog(Intent intent) {
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        int id = bundle.getInt("dialog_type");
        switch (id) {
        case TYPE_DOWNLOAD_FORCE_UPDATE:// 强制更新
            downloadsession = true;
            initDownloadForceUpdate(bundle);
            break;
        case TYPE_DOWNLOAD_NORMAL_UPDATE:// 提示更新
            downloadsession = true;
            initDownloadNormalUpdate(bundle);
            break;
        case TYPE_DOWNLOAD_PROGRESS:// 下载
            downloadsession = true;
            initDownloadProgress(bundle);
            break;
        case TYPE_DOWNLOAD_INSTALL:// 安装
            downloadsession = true;
            initDownloadInstall(bundle);
            break;
        }
    }

    /**
     * 提示更新对话框
     * 
     * @param bundle
     */
    private void initDownloadNormalUpdate(Bundle bundle) {
        final NewUpdateInfoBean data = (NewUpdateInfoBean) bundle
                .getSerializable("data");
        // Downloads go to the cache directory on external storage.
        final String APK_PATH = Environment.getExternalStorageDirectory()
                + VelronoConfig.VELRONO_CACHE_DIR;
        // The dialog is built from this data only when none is showing; a dialog already showing
        // keeps its earlier content.
        if (tipBulider == null || !tipBulider.isShowing()) {
            tipBulider = new AlertDialog.Builder(mCurrentActivity)
                    .setMessage(data.getMcontent())
                    .setTitle(data.getMtitle())
                    .setPositiveButton(data.getMbutton(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Accept starts the download into APK_PATH and moves to the
                                    // progress dialog, which sets downloadsession again.
                                    downloadsession = false;
                                    download(data.getMlink(), new File(
                                            APK_PATH), data);
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type",
                                            TYPE_DOWNLOAD_PROGRESS);
                                    bundle.putSerializable("data", data);
                                    intent.putExtras(bundle);
                                    showVelronoDialog(intent);
                                }
                            })
                    .setNegativeButton(getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Decline stores this mid so handelUpdateInfo skips it from
                                    // now on, then watches Wi-Fi so the download starts once Wi-Fi
                                    // connects.
                                    downloadsession = false;
                                    SharedPreferences.Editor editor = VelronoPerference
                                            .getSharePref(
                                                    getApplicationContext(),
                                                    "updateflag").edit();
                                    editor.putString("flag", data.getMid())
                                            .commit();
                                    registerConnection(data, APK_PATH);
                                }
                            }).create();
            // Back and outside touches cannot dismiss it, so the prompt ends only through one of
            // its buttons.
            tipBulider.setCancelable(false);
            tipBulider.setCanceledOnTouchOutside(false);
        }
        // Shown only in foreground; otherwise the built dialog waits for a later call.
        if (!tipBulider.isShowing() && mBeForGround)
            tipBulider.show();
    }

    /**
     * 下载进度对话框
     * 
     * @param bundle
     */
    private void initDownloadProgress(Bundle bundle) {
        NewUpdateInfoBean data = (NewUpdateInfoBean) bundle
                .getSerializable("data");
        // Without update data no progress dialog is built.
        if (data == null) {
            return;
        }
        final String link = data.getMlink();
        // Views are inflated on every call and kept in fields so updateAppHandler can write
        // progress into them.
        View textEntryView = LayoutInflater.from(mCurrentActivity).inflate(
                R.layout.dialog_update_progress, null);
        updateProgressTxt = textEntryView
                .findViewById(R.id.currentPos);
        updateProgressBar = textEntryView
                .findViewById(R.id.progressbar1);
        downloadTxt = textEntryView.findViewById(R.id.download_msg);
        if (downloadBuilder == null || !downloadBuilder.isShowing()) {
            downloadBuilder = new AlertDialog.Builder(mCurrentActivity)
                    .setTitle(getString(R.string.app_update))
                    .setView(textEntryView)
                    .setPositiveButton(getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Cancel pauses the transfer for this link rather than
                                    // discarding it, then closes the dialog.
                                    downloadsession = false;
                                    downloadPause(link);
                                    downloadBuilder.cancel();
                                }
                            }).create();
            downloadBuilder.setCancelable(false);
            downloadBuilder.setCanceledOnTouchOutside(false);
        }
        if (!downloadBuilder.isShowing() && mBeForGround)
            downloadBuilder.show();
    }

    /**
     * 安装对话框
     * 
     * @param bundle
     */
    private void initDownloadInstall(Bundle bundle) {
        // resultSave may be null; the message then falls back to a stock string.
        final NewUpdateInfoBean resultSave = (NewUpdateInfoBean) bundle
                .getSerializable("data");
        if (installBuilder == null || !installBuilder.isShowing()) {
            installBuilder = new AlertDialog.Builder(mCurrentActivity)
                    .setMessage(
                            resultSave != null ? resultSave.getMcontent()
                                    : getString(R.string.found_new_apk))
                    .setTitle(getString(R.string.app_update))
                    .setPositiveButton(getString(R.string.install_now),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    downloadsession = false;
                                    // The installer reads a fixed file name in the cache
                                    // directory, not the download entity; if that file is absent,
                                    // no installer is started.
                                    File apkfile = new File(
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    + VelronoConfig.VELRONO_CACHE_DIR
                                                    + "VelronoAndroid.apk");
                                    if (apkfile.exists()) {
                                        Intent i = new Intent(
                                                Intent.ACTION_VIEW);
                                        // FLAG_ACTIVITY_NEW_TASK is required because the activity
                                        // is started from a service context, not from an activity.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.setDataAndType(
                                                Uri.parse("file://"
                                                        + apkfile.toString()),
                                                "application/vnd.android.package-archive");
                                        startActivity(i);
                                        installBuilder.cancel();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.install_later),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    downloadsession = false;
                                    installBuilder.cancel();
                                }
                            }).create();
            installBuilder.setCancelable(false);
            installBuilder.setCanceledOnTouchOutside(false);
        }
        if (!installBuilder.isShowing() && mBeForGround)
            installBuilder.show();
    }

    /**
     * 强制更新对话框
     * 
     * @param bundle
     */
    private void initDownloadForceUpdate(Bundle bundle) {
        final NewUpdateInfoBean result = (NewUpdateInfoBean) bundle
                .getSerializable("data");
        // Unlike the other dialogs, this one is shown whatever the foreground state, and the
        // builder makes it non-cancellable.
        if (forceBuilder == null || !forceBuilder.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    mCurrentActivity);
            builder.setMessage(result.getMcontent());
            builder.setTitle(result.getMtitle());
            builder.setCancelable(false);
            builder.setPositiveButton(result.getMbutton(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accept hands the update data to listeners through a local broadcast
                            // instead of downloading here.
                            downloadsession = false;
                            Intent intent = new Intent(
                                    VelronoConfig.VELRONO_PACKAGE_NAME
                                            + "app_update_send");
                            intent.putExtra("update_data", result);
                            LocalBroadcastManager.getInstance(PullService.this).sendBroadcast(intent);
                        }
                    });
            builder.setNegativeButton(getString(R.string.leave_app),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Decline quits the app through Utils.quitApp.
                            downloadsession = false;
                            Utils.quitApp(PullService.this);
                        }
                    });
            forceBuilder = builder.create();
        }
        if (!forceBuilder.isShowing())
            forceBuilder.show();
    }

    private void download(final String path, final File savedir,
            NewUpdateInfoBean resultSave) {
        // Uses the shared FileDownloaderSimple instance and reports through downloadListener.
        loader = FileDownloaderSimple.getInstance();
        loader.downloadVelronoApk(resultSave, downloadListener, path, savedir,
                null);
    }

    /**
     * Turns downloader callbacks into updateAppHandler messages: 0 for start, 1 for progress, 2
     * for finish, 4 for error; a pause sends nothing.
     */
    FileDownloaderSimple.DownloadProgressListener downloadListener = new FileDownloaderSimple.DownloadProgressListener() {
        @Override
        public void onDownloadSize(int progress) {
            if (loader != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putInt("progress", progress);
                updateAppHandler.sendMessage(msg);
            }
        }

        @Override
        public <T> void onDownloadFinish(T entity) {
            // A finish that arrives while the install dialog is already showing is not forwarded,
            // so that dialog is not rebuilt.
            if (installBuilder == null || !installBuilder.isShowing()) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = entity;
                updateAppHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDownloadStart() {
            Message msg = new Message();
            msg.what = 0;
            updateAppHandler.sendMessage(msg);
        }

        @Override
        public void onDownloadPause() {

        }

        @Override
        public void onDownloadError(Exception e) {
            updateAppHandler.sendEmptyMessage(4);
        }
    };

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * service, which for a service is the main thread; this lets download callbacks from any
     * thread change dialog views.
     */
    private Handler updateAppHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (downloadTxt != null)
                    downloadTxt.setText(getString(R.string.fetching_url_info));
                break;
            case 1:
                if (downloadTxt != null)
                    downloadTxt.setText(getString(R.string.downloading));
                int progress = msg.getData().getInt("progress");
                if (updateProgressBar != null)
                    updateProgressBar.setProgress(progress);
                if (updateProgressTxt != null) {
                    updateProgressTxt.setText(progress + "%");
                }
                // Reaching 100 closes the progress dialog; the install dialog follows on message
                // 2.
                if (progress == 100) {
                    if (downloadBuilder != null) {
                        downloadBuilder.cancel();
                    }
                }
                break;
            case 2:
                // Finish ends the session, opens the install dialog with the downloaded entity and
                // drops the Wi-Fi watcher, since there is nothing left to resume.
                downloadsession = false;
                NewUpdateInfoBean resultSave = (NewUpdateInfoBean) msg.obj;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", TYPE_DOWNLOAD_INSTALL);
                bundle.putSerializable("data", resultSave);
                intent.putExtras(bundle);
                showVelronoDialog(intent);
                unregisterConnection();
                break;
            case 4:
                // An error ends the session and closes the progress dialog without retrying.
                downloadsession = false;
                if (downloadBuilder != null) {
                    downloadBuilder.cancel();
                }
                break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Pauses the transfer for one link; used both by the progress dialog's cancel button and by
     * Wi-Fi loss.
     */
    private void downloadPause(String path) {
        loader = FileDownloaderSimple.getInstance();
        loader.pause(path, downloadListener);
    }

    private void registerConnection(final NewUpdateInfoBean resultSave,
            final String path) {
        // Removes any earlier watcher first, so no more than one is registered through this field
        // at a time.
        unregisterConnection();
        ConnectionUtil connUtil = new ConnectionUtil(new ConnectionListener() {
            @Override
            public void wifiRadioOff() {
                downloadPause(path);
            }

            @Override
            public void wifiDisconnected() {
                downloadPause(path);
            }

            @Override
            public void wifiConnected() {
                // When Wi-Fi connects and external storage is mounted, the declined update
                // downloads and the session is marked active; without a mounted card or update
                // data nothing happens.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (resultSave != null) {
                        downloadsession = true;
                        download(resultSave.getMlink(), new File(path),
                                resultSave);
                    }
                }
            }

            @Override
            public void g3Disconnected() {
            }

            @Override
            public void g3Connected() {
            }
        });
        // NetworkStateReceiver is an inner class of ConnectionUtil, so it is created with connUtil
        // as its enclosing instance.
        networkReceiver = connUtil.new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        // Wi-Fi network state, connectivity and Wi-Fi radio state changes all go to the same
        // receiver.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Can be called when nothing is registered: a null field skips the call, and an exception from
     * unregisterReceiver is swallowed, leaving the field set.
     */
    protected void unregisterConnection() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs deviceUpdate as the task's content and returns null; the empty callbacks leave the
     * preference writes made by deviceUpdate as the task's only lasting effect.
     */
    private class DeviceUpdateTask extends FLGenericTask<Void> {
        public DeviceUpdateTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Void getContent() throws HttpException {
            deviceUpdate();
            return null;
        }

        @Override
        protected void onSuccess(Void result) {

        }

        @Override
        protected void onAnyError(int component, String info) {

        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }
    }
}
