/*
 * Routes links tapped in a WebView to native screens instead of loading them.
 * shouldOverrideUrlLoading asks parseUrl first. parseUrl returns true when it handled the URL
 * itself (brand links, Budou scheme paths, Baichuan URLs) and false to let the WebView load
 * normally. The lifecycle overrides only call through, and subclasses such as
 * CustomBrowserFragment's client extend them.
 */
package com.velrono.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.lib.R;
import com.talteto.android.utils.ActivityUtil;
import com.talteto.android.utils.BuLog;
import com.talteto.view.CommentPopView;
import com.talteto.view.ShareDialogView;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

public abstract class BaseWebViewClient extends WebViewClient {

    protected Activity activity;

    protected Fragment fragment;

    /**
     * A nested fragment is replaced by its parent, so results of activities opened with a request
     * code reach the parent. The activity is taken from the given fragment, which must already be
     * attached.
     */
    public BaseWebViewClient(Fragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            this.fragment = parentFragment;
        } else {
            this.fragment = fragment;
        }
        this.activity = fragment.getActivity();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return parseUrl(view, url) ? true : super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Any Budou scheme URL counts as handled whatever its path, so it never reaches the WebView.
     */
    protected boolean parseUrl(WebView view, String url) {
        boolean result = false;
        String decodeUrl = Uri.decode(url);
        BuLog.d("should url ====  , " + decodeUrl);
        // brand_id is matched on the percent-decoded URL, while the scheme tests use the raw one,
        // and a match at index 0 is ignored. For ...?brand_id=12&a=1 the id is 12: the 9
        // characters of brand_id= are skipped and the rest is cut at the first &.
        int index = decodeUrl.indexOf("brand_id=");
        if (index > 0) {
            String id = decodeUrl.substring(index + 9).split("&")[0];
            Intent it = new Intent(activity, GoodsListActivity.class);
            it.putExtra("GoodsListActivityID", id);
            activity.startActivity(it);
            result = true;
        } else if (BudouUtils.isBudouScheme(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String target = parameters.getParameter("target");
            String exitType = parameters.getParameter("display");
            BuLog.d("should url path ====  , " + path);
            // Finishes the host activity. When target is itself a Budou scheme URL, the whole URL
            // is first handed to openBudouScheme; display=1 makes the activity slide out to the
            // bottom.
            if ("/closewv".equals(path)) {
                if (!TextUtils.isEmpty(target) && BudouUtils.isBudouScheme(target)) {
                    BudouUtils.openBudouScheme(activity, fragment, url, null, BaseSherlockActivity.REQUEST_CODE_FROM_BROWSER);
                }
                activity.finish();
                if ("1".equals(exitType)) {
                    activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
                }
                result = true;
            } else if ("/logout".equals(path)) {
                PageLoginController.onLogout(activity);
                result = true;
            } else if ("/app/share".equals(path)) {
                WebUtils.processShareScheme(activity, url, view);
                result = true;
            } else if ("/app/sharenew".equals(path)) {
                ShareDialogView.showShareDialog(activity, url, view);
                result = true;
            } else if ("/login".equals(path)) {
                BudouUtils.openBudouScheme(activity, fragment, url, null, BaseSherlockActivity.REQUEST_CODE_LOGIN_WEBVIEW);
                result = true;
            } else {
                // Remaining paths are matched by prefix, and any unrecognised path is passed to
                // openBudouScheme.
                if (path.startsWith("/gotonativehome")) {
                    ActivityUtil.back2Home();
                } else if (path.startsWith("/huodong")) {
                    String id = parameters.getParameter("id");
                    Intent it = new Intent(activity, GoodsListActivity.class);
                    it.putExtra("GoodsListActivityID", id);
                    activity.startActivity(it);
                } else if (path.startsWith("/copystring")) {
                    String content = parameters.getParameter("content");
                    Utils.copyToClipBoard(content, activity, R.string.qq_group_num_copied);
                } else if (path.startsWith("/comment")) {
                    CommentPopView.showCommentView(activity, url, view);    //添加跳转到评论view
                } else {
                    BudouUtils.openBudouScheme(activity, fragment, url, null, BaseSherlockActivity.REQUEST_CODE_FROM_BROWSER);
                }
                result = true;
            }
        } else if (BudouUtils.isBaicuanUrl(url)) {
            BudouUtils.processBaicuanUrl(view, activity, fragment, url);
            result = true;
        }
        // false hands the URL back to the default WebViewClient behaviour.
        return result;
    }

}
