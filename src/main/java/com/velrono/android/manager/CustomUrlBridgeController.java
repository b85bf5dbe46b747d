/*
 * Routes an incoming Intent whose data URI uses the app's own scheme to the matching screen. The
 * constructor stores the Intent and its target package and then calls initData. initData keeps the
 * URI string and, only when BudouUtils.isBudouScheme accepts it, its query parameters and path.
 * getIntentTarget then branches on that path to the login, account, jump browser, activity list
 * and /bc/ handlers, casting the context to Activity to start them. When the Intent's package is
 * not the app's own package, the activities it starts get FLAG_ACTIVITY_NEW_TASK.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.lib.R;
import com.talteto.android.utils.ActivityUtil;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomUrlBridgeController {
    public static final String SCHEME_LOGIN = "/login";
    public static final String SCHEME_JUMP = "/jump";
    public static final String SCHEME_SHARE = "/share";
    public static final String SCHEME_ACCOUNT = "/account";

    /**
     * Holds the four fixed path constants, filled once by the static block below.
     */
    public static List<String> sSchemeList = new ArrayList<String>();

    static {
        sSchemeList.add(SCHEME_LOGIN);
        sSchemeList.add(SCHEME_JUMP);
        sSchemeList.add(SCHEME_SHARE);
        sSchemeList.add(SCHEME_ACCOUNT);
    }

    private String ifanli;

    private String path;

    private String packageName;

    private Uri mUri;

    private Context context;

    private Parameters mParameters;

    private Intent localIntent;

    public CustomUrlBridgeController(Context context, Intent localIntent) {
        this.context = context;
        this.localIntent = localIntent;

        // The target package, which may be null, is compared later with the app's own package name
        // to decide whether new-task flags are added.
        packageName = localIntent.getPackage();

        initData();
    }

    /**
     * 初始化
     */
    public void initData() {
        // path and mParameters are assigned together, so a non-empty path means the URL passed the
        // scheme check and its parameters were parsed.
        if (null != localIntent) {
            mUri = localIntent.getData();
            if (null != mUri) {
                ifanli = mUri.toString();

                if (BudouUtils.isBudouScheme(ifanli)) {
                    mParameters = UrlUtils.getParamsFromUrl(ifanli);
                    path = mUri.getPath();
                }
            }
        }
    }

    /**
     * Returns true when the path was handled here and false when the caller should handle the
     * intent itself. The activity-list path starts an activity yet still returns false.
     */
    public Boolean getIntentTarget() {
        Boolean isDestroy = false;

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (SCHEME_ACCOUNT.equals(path)) { // 账号管理页
            // With an already valid OAuth session nothing is started, but the account path is
            // still reported as handled.
            if (!Utils.isUserOAuthValid()) {
                Intent loginIntent = new Intent(context, BudouLoginActivity.class);
                loginIntent.setData(mUri);
                ((Activity) context).startActivityForResult(loginIntent, BaseSherlockActivity.REQUEST_CODE_ACCOUNT_LOGIN);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
            return true;
        } else if (SCHEME_JUMP.equals(path)) {
            // Without parsed parameters the jump cannot build its bundle, so it is reported as not
            // handled.
            if (null != mParameters) {
                String nav = mParameters.getParameter("nav");
                String url = mParameters.getParameter("url");
                String display = mParameters.getParameter("display");

                Bundle bundle = new Bundle();
                bundle.putString("nav", nav);
                bundle.putString("url", url);
                bundle.putString("display", display);
                bundle.putString("jumpuri", ifanli);

                openBrowser(bundle, BaseSherlockActivity.REQUEST_CODE_OPEN_BROWSER);
                return true;
            }
            return false;
        } else if (SCHEME_LOGIN.equals(path)) {
            Intent loginIntent = new Intent(context, BudouLoginActivity.class);
            loginIntent.setData(mUri);
            if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(loginIntent, BaseSherlockActivity.REQUEST_CODE_LOGIN_WEBVIEW);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);

            // 跳转登录页
            return true;
        } else if (path.startsWith("/huodong")) { // 活动商品列表页
            Activity activity = (Activity) context;

            // The id parameter is passed to the goods list, either directly or through
            // MainActivity when no home screen exists yet.
            String id = mParameters.getParameter("id");
            Intent intent = null;
            if (ActivityUtil.homeExists()) {
                intent = new Intent(activity, GoodsListActivity.class);
                intent.putExtra("GoodsListActivityID", id);
                if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
                    // Returns to the home screen first so the list opens on top of it when the
                    // request came from another package.
                    ActivityUtil.back2Home();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            } else {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra("GoodsListActivityID", id);
                if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                activity.startActivity(intent);
            }
        } else if (path.startsWith("/bc/")) { // 百川页面：showPage、showCart
            // No WebView or callback is passed, so the /bc/ handler gets only the activity and the
            // full URI string.
            BudouUtils.processBaicuanUrl(null, (Activity) context, null, ifanli);
            return true;
        }

        return isDestroy;
    }

    /**
     * If no home screen exists, MainActivity gets the bundle and popup flag so it can open the
     * browser itself; an external request also clears the task. Otherwise BrowserActivity is
     * started for a result, after returning home when the request is external.
     */
    private void openBrowser(Bundle bundle, int requestCode) {
        String display = mParameters.getParameter("display");
        // Only a display value of exactly "1" counts as a popup, which selects the
        // slide-in-from-bottom animation.
        boolean isPopup = "1".equals(display);

        if (!ActivityUtil.homeExists()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("MainActivity_bundle", bundle);
            intent.putExtra("MainActivity_ispopup", isPopup);
            if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            ((Activity) context).startActivity(intent);
        } else {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtras(bundle);
            if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
                ActivityUtil.back2Home();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
            if (isPopup) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the whole URI string rather than just the scheme part.
     */
    public String getScheme() {
        return ifanli;
    }
}
