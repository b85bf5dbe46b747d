/*
 * Supplies the concrete clients for BaseBrowserFragment. The chrome client drives the progress
 * bar, forwards page titles and grants storage quota. The web view client keeps mCurrentUrl in
 * step with navigation and shows or hides the error view. Loading starts from initViews through
 * processUrlLoading. onReceivedError and onReceivedSslError set isLoadError, and onPageFinished
 * reads and resets it together with isReload.
 */
package com.velrono.android.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talteto.android.utils.BuLog;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.BudouUtils;
import com.umeng.analytics.MobclickAgent;

public class CustomBrowserFragment extends BaseBrowserFragment {

    public CustomBrowserFragment() {
        setLoadByOncreated();
    }

    @Override
    protected WebViewClient initWebViewClient() {
        return new CustomWebViewClient(this);
    }

    @Override
    protected WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Updates only while the fragment is attached and the progress bar exists; at 100
                // the bar is hidden.
                final Activity act = getActivity();
                if (act != null && mProgress != null) {
                    mProgress.setProgress(progress);
                    mProgress.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (getmIFragmentListener() != null) {
                    getmIFragmentListener().onTitleChanged(title);
                }
            }

            // The new quota is based on estimatedSize, not currentQuota: an estimate of 5 MB
            // grants 10 MB.
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long currentQuota, long estimatedSize,
                                                long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater
            ) {
                // increase quota by 2x
                quotaUpdater.updateQuota(estimatedSize * 2);
            }
        };
    }

    @Override
    public void initViews() {
        processUrlLoading();
    }

    private class CustomWebViewClient extends BaseWebViewClient {

        public CustomWebViewClient(Fragment fragment) {
            super(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mCurrentUrl is recorded here and in onPageStarted, and goRefresh and
            // onActivityResult read it.
            mCurrentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mCurrentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Activity act = getActivity();
            if (act != null) {
                // Hides the activity-level progress bar that the WHAT_LOAD_URL handler showed.
                if (act instanceof BaseSherlockActivity) {
                    ((BaseSherlockActivity) act).hideProgressBar();
                }
            }

            // Only a reload started from the error view, with no error during it, hides the error
            // view after 200 ms. Both flags are then cleared for the next load.
            if (isReload && !isLoadError) {
                errorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.GONE);
                    }
                }, 200);
            }
            isLoadError = false;
            isReload = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            BuLog.d("onReceivedError == " + failingUrl + " , " + errorCode + " , " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A Budou scheme URL that the WebView failed to load is handed to parseUrl instead of
            // showing the error view.
            if (BudouUtils.isBudouScheme(failingUrl)) {
                parseUrl(view, failingUrl);
            } else {
                MobclickAgent.onEvent(activity, "app_error_open");

                errorView.setVisibility(View.VISIBLE);
                isLoadError = true;

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // WebViewClient provides notification to the host application that an SSL error occurred while loading a resource.
            super.onReceivedSslError(view, handler, error);
            // The default handling in super cancels the load, so the error view is shown as for
            // other failures.
            MobclickAgent.onEvent(activity, "app_error_open");
            errorView.setVisibility(View.VISIBLE);
            isLoadError = true;
        }
    }
}
