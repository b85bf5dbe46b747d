/*
 * Hosts a WebView inside a fragment and leaves the WebViewClient and WebChromeClient to
 * subclasses. onCreate reads the start URL from the arguments, and onCreateView builds or reuses
 * the view tree holding the WebView and a hidden error view. Loading then goes through
 * processUrlLoading, either directly or via a WHAT_LOAD_URL message that waits until the WebView
 * exists. After a login activity returns, processLoginBack turns the callback URL into a
 * JavaScript call into the page or a reload of mCurrentUrl, which the subclass's client keeps
 * current. isLoadError and isReload are shared with that client to decide when the error view
 * hides.
 */
package com.velrono.android.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talteto.android.fragment.BudouFragment;
import com.talteto.view.widget.ScrollWebView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.manager.AlibabaSDKManager;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseBrowserFragment extends BudouFragment {

    public static final String EXTRA_URL = "url";

    public static final int WHAT_LOAD_URL = 1;

    private ScrollWebView mWebView;

    protected ViewGroup webViewcontainer;

    protected ProgressBar mProgress;

    protected String mUrl;

    /**
     * Retries every 100 ms until onCreateView has created the WebView, so a WHAT_LOAD_URL sent
     * before the view exists still loads once it does. The hosting activity must be a
     * BaseSherlockActivity for the cast to succeed.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOAD_URL:
                    if (mWebView != null) {
                        ((BaseSherlockActivity) getActivity()).showProgressBar();
                        processUrlLoading();
                    } else {
                        sendEmptyMessageDelayed(WHAT_LOAD_URL, 100);
                    }
                    break;
            }
        }
    };

    private ScrollWebView.OnScrollChangedCallback mOnScrollChangedCallback;
    public String mCurrentUrl;
    protected boolean isLoadError;
    protected View errorView;
    protected boolean isReload;
    /**
     * Minimum gap in milliseconds between two ACTION_UP events for the second one to reach the
     * WebView.
     */
    public static final long CLICK_INTERVAL = 400;
    private long preClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root view is detached from its previous parent and returned as is, which
        // keeps the loaded page; a view can have only one parent.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) parent.removeView(mRootView);
            return mRootView;
        }
        mRootView = (ViewGroup) inflater.inflate(R.layout.base_browser_fragment, container, false);
        webViewcontainer = (ViewGroup) mRootView.findViewById(R.id.root_container);
        mWebView = initWebView();
        // Applies a callback that setOnScrollChangedCallback stored before the WebView existed.
        if (mOnScrollChangedCallback != null) {
            mWebView.setOnScrollChangedCallback(mOnScrollChangedCallback);
        }
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallows an ACTION_UP that comes within CLICK_INTERVAL of the previous one.
                // preClickTime moves forward even when an event is swallowed, so ups at 0, 300 and
                // 600 ms drop both later ones, each being 300 ms after the one before.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    long now = System.currentTimeMillis();
                    if((now - preClickTime) < CLICK_INTERVAL){
                        preClickTime = now;
                        return true;
                    }else{
                        preClickTime = now;
                    }
                }
                return false;
            }
        });
        String ua = NetworkUtils.getVelronoUserAgent();
        mWebView.getSettings().setUserAgentString(ua);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mProgress = (ProgressBar) mRootView.findViewById(com.talteto.android.lib.R.id.progressBar);
        webViewcontainer.addView(mWebView);
        errorView = getErrorView();
        webViewcontainer.addView(errorView);
        // The error view sits on top of the WebView in the same container and stays hidden until a
        // client reports a failure.
        errorView.setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Clears pending WHAT_LOAD_URL retries before the WebView is destroyed, so none runs
        // against it. The container is emptied first so that the WebView is detached before
        // destroy().
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        webViewcontainer.removeAllViews();
        mWebView.freeMemory();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Expects non-null arguments. A missing url key leaves mUrl null, which loadUrl then ignores.
     */
    protected void initData(Bundle arguments) {
        mUrl = arguments.getString(EXTRA_URL);
    }

    protected abstract WebChromeClient initWebChromeClient();

    protected abstract WebViewClient initWebViewClient();

    protected ScrollWebView initWebView() {
        ScrollWebView webView = WebUtils.getCommonWebView(getActivity());
        webView.setWebViewClient(initWebViewClient());
        webView.setWebChromeClient(initWebChromeClient());
        return webView;
    }

    public void setOnScrollChangedCallback(final ScrollWebView.OnScrollChangedCallback onScrollChangedCallback){
        // Before onCreateView the callback is only stored, and it is applied when the WebView is
        // built.
        if (mWebView != null) {
            mWebView.setOnScrollChangedCallback(onScrollChangedCallback);
        } else {
            mOnScrollChangedCallback = onScrollChangedCallback;
        }
    }

    protected void processUrlLoading() {
        loadUrl(mWebView, mUrl);
    }

    @Override
    public void refreshViews() {
        // Each call also reloads mUrl, not only the title.
        if (mRootView != null) {
            TextView tv = (TextView) mRootView.findViewById(com.talteto.android.lib.R.id.title);
            tv.setVisibility(View.VISIBLE);
            tv.setText(mTitle);
            mRootView.findViewById(com.talteto.android.lib.R.id.line).setVisibility(View.VISIBLE);
            loadUrl(mWebView, mUrl);
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Does nothing for a null WebView, an empty URL or a Budou scheme URL. The user agent is set
     * again on every load.
     */
    protected void loadUrl(final WebView webview, String url) {
        if (webview != null && !TextUtils.isEmpty(url) && !BudouUtils.isBudouScheme(url)) {
            webview.getSettings().setUserAgentString(NetworkUtils.getVelronoUserAgent());
            webview.loadUrl(url);
        }
    }

    /**
     * Bypasses those checks, so the WebView must already exist.
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Acts only on a VELRONO_SCHEME URI with host m.api.shop.example, reading scb, fcb, anchor and
     * cd from its query. When the user's OAuth is valid it calls scb(1, userId, verifyCode,
     * anchor, cd) in the page, or reloads the current page at anchor if no scb is given. Otherwise
     * it calls fcb(0, 0, empty string, anchor, cd). For scb done and user id 42 the script begins
     * javascript:(function() {done(1,42, and each string argument is formatted by
     * Utils.generateJsParamStr.
     */
    protected void processLoginBack(Uri uri) {
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String url = uri.toString();
        String host = uri.getHost();
        if (VelronoConfig.VELRONO_SCHEME.equals(scheme) && "m.api.shop.example".equals(host)) {
            Parameters params = UrlUtils.getParamsFromUrl(url);
            if (params != null) {
                // the callbacks run as script, so only a function name is taken
                String scb = AlibabaSDKManager.jsCallbackName(params.getParameter("scb"));
                String fcb = AlibabaSDKManager.jsCallbackName(params.getParameter("fcb"));
                String anchor = params.getParameter("anchor");
                String cd = params.getParameter("cd");
                if (Utils.isUserOAuthValid()) {
                    if (!TextUtils.isEmpty(scb)) {
                        String js = "javascript:(function() {" +
                                scb + "(" + "1" + ","
                                + VelronoApplication.userAuthdata.id + ","
                                + Utils.generateJsParamStr(VelronoApplication.userAuthdata.verifyCode) + ","
                                + Utils.generateJsParamStr(anchor) + ","
                                + Utils.generateJsParamStr(cd) + "" + ")" + "})()";
                        loadUrl(mWebView, js);
                    } else {
                        goRefresh(anchor);
                    }
                } else if (!TextUtils.isEmpty(fcb)) {
                    String js = "javascript:(function() {" +
                            fcb + "(" + "0" + "," + "0" + ","
                            + Utils.generateJsParamStr("")
                            + "," + Utils.generateJsParamStr(anchor)
                            + "," + Utils.generateJsParamStr(cd) + ")" + "})()";
                    loadUrl(mWebView, js);
                }
            }
        }
    }

    private void goRefresh(String anchor) {
        String originalUrl = mCurrentUrl;
        if (!TextUtils.isEmpty(originalUrl)) {
            try {
                URL url = new URL(originalUrl);
                String ref = url.getRef();
                if (!TextUtils.isEmpty(anchor)) {
                    if (!TextUtils.isEmpty(ref)) {
                        originalUrl = originalUrl.replace(ref, anchor);
                    } else {
                        originalUrl += "#" + anchor;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            loadUrl(mWebView, originalUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled web login retries processLoginBack with the current page URL. That only has
        // an effect if this URL itself matches the login scheme and host.
        if (requestCode == BaseSherlockActivity.REQUEST_CODE_LOGIN_WEBVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                processLoginBack(uri);
            } else {
                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    Uri uri = Uri.parse(mCurrentUrl);
                    processLoginBack(uri);
                }
            }
        } else if (requestCode == BaseSherlockActivity.REQUEST_CODE_LOGIN_BAICHUAN) {
            // On success the returned data URI goes to the Baichuan URL handler. On cancel, the
            // page's fcb, if the current URL names one, is called with 0 and the string cancel.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                BudouUtils.processBaicuanUrl(mWebView, getActivity(), this, uri.toString());
            } else {
                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    Parameters params = UrlUtils.getParamsFromUrl(mCurrentUrl);
                    String fcb = AlibabaSDKManager.jsCallbackName(params.getParameter("fcb"));
                    if (!TextUtils.isEmpty(fcb)) {
                        String js = "javascript:(function() {" +
                                fcb + "("
                                + "0" + ","
                                + Utils.generateJsParamStr("cancel") + ")"
                                + "})()";
                        loadUrl(mWebView, js);
                    }
                }
            }
        }
    }

    /**
     * Receives page titles; CustomBrowserFragment's chrome client forwards onReceivedTitle here.
     */
    private IFragmentListener mIFragmentListener;

    public void setmIFragmentListener(IFragmentListener mIFragmentListener) {
        this.mIFragmentListener = mIFragmentListener;
    }

    public IFragmentListener getmIFragmentListener() {
        return mIFragmentListener;
    }

    public interface IFragmentListener {
        void onTitleChanged(String title);
    }

    /**
     * Inflated without a parent so the caller can add it to the container. Tapping it reloads the
     * page and sets isReload, which the client's onPageFinished uses to hide this view after a
     * clean reload.
     */
    private View getErrorView(){
        View layout = LayoutInflater.from(getActivity()).inflate(com.talteto.android.lib.R.layout.error_layout, null);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.reload();
                isReload = true;
            }
        });
        return layout;
    }

    /**
     * Package-private title set by setTitle and shown by refreshViews.
     */
    String mTitle;

}
