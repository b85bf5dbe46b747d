/*
 * Classifies URLs met in an in-app browser and sets up and drives the WebViews that show them.
 * Most predicates test a URL against regex lists read from VelronoApplication.resourceData and
 * fall back to built-in patterns when that config is absent. They use find(), so a match anywhere
 * in the URL counts unless the pattern is anchored with ^. The other helpers build preconfigured
 * WebViews, load a URL with a Referer header, flatten cart JSON into product lists, derive a
 * WebViewBean's tc value from an "lc" query parameter, and route share-scheme URLs to ShareUtil,
 * calling back into the page's JavaScript when sharing completes.
 */
package com.velrono.android.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talteto.android.utils.BuLog;
import com.talteto.model.ShareCbModel;
import com.talteto.view.widget.ScrollWebView;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.SendCartDataTask;
import com.velrono.android.bean.TaobaoCart;
import com.velrono.android.bean.TaobaoCartList;
import com.velrono.android.bean.TaobaoProduct;
import com.velrono.android.bean.TaobaoProductList;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.http.HttpException;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class WebUtils {

    /**
     * 如果url指向apk，则交给系统打开
     * 
     * @param context
     * @param url
     * @return
     */
    public static boolean dowloadAPK(Context context, String url) {
	boolean result = false;
	Pattern p1 = Pattern.compile("http(?:s)?[\\w:\\/.%]*\\.apk(?:\\?|$)");
	Matcher m1 = p1.matcher(url);
	if (m1.find()) {
	    Uri uri = Uri.parse(url);
	    Intent intent;
	    intent = new Intent(Intent.ACTION_VIEW, uri);
	    // ACTION_VIEW with the apk URL hands the download to whichever app handles it; true tells
	    // the caller not to load the URL itself.
	    context.startActivity(intent);
	    result = true;
	}
	return result;
    }

    public static boolean isCartPage(String url) {
	String[] cartRege;
	// A configured list replaces both defaults rather than adding to them. Null entries are
	// skipped, and the first pattern that matches returns true.
	if (VelronoApplication.resourceData.tbCartReges != null) {
	    cartRege = VelronoApplication.resourceData.tbCartReges;
	} else {
	    cartRege = new String[] {
	            "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base\\/cart\\.htm[^^]*?)",
	            "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/cart\\/index\\.htm.*)" };
	}
	for (int i = 0; i < cartRege.length; i++) {
	    if (cartRege[i] != null) {
		Pattern patten = Pattern.compile(cartRege[i]);
		Matcher matcher = patten.matcher(url);
		if (matcher.find()) {
		    return true;
		}
	    }
	}

	return false;
    }

    public static boolean isCartBuyPage(String url) {
	String[] cartBuyRege;
	if (VelronoApplication.resourceData.tbCartBuyReges != null) {
	    cartBuyRege = VelronoApplication.resourceData.tbCartBuyReges;
	} else {
	    // The default matches only when a buy fragment follows the cart page and carries a numeric
	    // cartIds value, so a plain cart URL is a cart page but not a cart-buy page.
	    cartBuyRege = new String[] { "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base"
	            + "\\/cart\\.htm[^^]*?#!\\/awp\\/core\\/buy" +
	            "\\.htm[^^]*?cartIds=(\\d+).*?)" };
	}
	for (int i = 0; i < cartBuyRege.length; i++) {
	    if (cartBuyRege[i] != null) {
		Pattern patten = Pattern.compile(cartBuyRege[i]);
		Matcher matcher = patten.matcher(url);
		if (matcher.find()) {
		    return true;
		}
	    }
	}
	return false;
    }

    public static boolean isGoshop(String url) {
	String rule;
	// Only one rule is used here; an empty configured rule counts as absent and the default is
	// used.
	if (VelronoApplication.resourceData != null
	        && !TextUtils.isEmpty(VelronoApplication.resourceData.goshopRule)) {
	    rule = VelronoApplication.resourceData.goshopRule;
	} else {
	    rule = "http:\\/\\/fun\\.rebate\\.example\\/goshop\\/go.*";
	}

	Pattern p1 = Pattern.compile(rule);
	Matcher m1 = p1.matcher(url);
	return m1.find();
    }

    /**
     * 判断url是否是站内页面
     * 
     * @param url
     * @return
     */
    public static boolean isInsidePage(String url) {
	String[] reges;
	if (VelronoApplication.resourceData != null
	        && VelronoApplication.resourceData.velronoInternalRules != null) {
	    reges = VelronoApplication.resourceData.velronoInternalRules;
	} else {
	    reges = new String[] { "http:\\/\\/(.*)\\.(.*)rebate\\.example(.*)" };
	}

	for (int i = 0; i < reges.length; i++) {
	    // Entries that are null or empty are skipped, so a blank line in the config never matches
	    // everything.
	    if (!TextUtils.isEmpty(reges[i])) {
		Pattern p1 = Pattern.compile(reges[i]);
		Matcher m1 = p1.matcher(url);
		if (m1.find()) {
		    return true;
		}
	    }
	}

	return false;
    }

    public static boolean isImageUrl(String url) {
	String pattern = "http:\\/\\/(.*)?\\.(jpg|png|bmp|gif|jpeg|tiff)(.*)?";
	Pattern p1 = Pattern.compile(pattern);
	// The URL is lowercased first, so ".JPG" matches too. The pattern only accepts http, and url
	// must not be null.
	Matcher m1 = p1.matcher(url.toLowerCase());
	return m1.find();
    }

    public static boolean isSclickUrl(String url) {
	String[] reges;
	if (VelronoApplication.resourceData != null
	        && VelronoApplication.resourceData.sclickRules != null) {
	    reges = VelronoApplication.resourceData.sclickRules;
	} else {
	    // The default covers s.click hosts on both domain names, and find() lets it match anywhere
	    // in the URL.
	    reges = new String[] { "http:\\/\\/s\\.click\\.(taobao|tmall)\\.com.*" };
	}

	for (int i = 0; i < reges.length; i++) {
	    if (!TextUtils.isEmpty(reges[i])) {
		Pattern p1 = Pattern.compile(reges[i]);
		Matcher m1 = p1.matcher(url);
		if (m1.find()) {
		    return true;
		}
	    }
	}

	return false;
    }

    public static long getTaobaoItemId(String url, Map<String, List<String>> mapRegexs) {

	long id = 0;
	for (Map.Entry<String, List<String>> entry : mapRegexs.entrySet()) {
	    if (url.startsWith(entry.getKey())) {
		List<String> regs = entry.getValue();
		for (String regex : regs) {
		    if (TextUtils.isEmpty(regex)) {
			continue;
		    }

		    Pattern pattern = Pattern.compile(regex);
		    Matcher matcher = pattern.matcher(url);
		    if (matcher.find()) {
			// If group 1 captures anything other than digits, Long.parseLong throws
			// NumberFormatException to the caller.
			id = Long.parseLong(matcher.group(1));
			return id;
		    }
		}
	    }
	}
	return id;
    }

    /**
     * 提供给mTc赋值
     * 
     * @param webBean
     * @param checkData
     */
    public static void setConvertTc(WebViewBean webBean, String checkData) {
	// When checkData has no lc parameter, or lc is empty, webBean is left untouched.
	VelronoUrl velronoUrl = new VelronoUrl(checkData);
	if (velronoUrl.containsKey("lc")
	        && !TextUtils.isEmpty(velronoUrl.getQueryParameter("lc"))) {
	    // Each known lc value maps to a tc value ending in "_wv", so LC+"_home_tttj" becomes
	    // LC+"_home_tttj_wv".
	    if ((VelronoConfig.VELRONO_LC + "_home_tttj").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tttj_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_home_juhuasuan")
	            .equals(velronoUrl.getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_juhuasuan_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_home_tmtm")
	            .equals(velronoUrl.getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tmtm_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_home_taojinbi").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_taojinbi_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall_wv").equals(velronoUrl
	            .getQueryParameter("lc"))) {

	        webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_hotmall_wv_wv");

	    } else if ((VelronoConfig.VELRONO_LC + "_search_tao").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_search_tao_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_fav_all_tao").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		// The three fav_all variants (tao, b2c, url) all collapse to the same tc,
		// LC+"_fav_all_wv".
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_fav_all_b2c").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_fav_all_url").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_fav_price_tao").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		// The three price variants likewise all share LC+"_fav_price_wv".
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_price_all_b2c").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_fav_price_url").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_hotmall_wv");
	    } else if ((VelronoConfig.VELRONO_LC + "_taobao_fav").equals(velronoUrl
	            .getQueryParameter("lc"))) {
		webBean.setmTc(VelronoConfig.VELRONO_LC + "_taobao_fav_wv");
	    } else {
		// Any lc value not listed above is copied to tc unchanged.
		webBean.setmTc(velronoUrl.getQueryParameter("lc"));
	    }
	}
    }

    public static void parseTaobaoCartStr(final Context context, final String str, List<String>
            allProduct, List<String> selectedProduct) {

	// A null list or string, or a payload starting with "url:", returns with neither list changed.
	if (allProduct == null || selectedProduct == null || str == null || str.startsWith("url:")) {
	    return;
	}

	try {
	    JSONArray array = null;
	    try {
		// The payload must be a JSON array whose first object holds a "carts" array; any parse
		// failure becomes an HttpException with the data-format message.
		array = new JSONArray(str).getJSONObject(0).getJSONArray("carts");

	    } catch (JSONException e1) {
		throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
	    }
	    TaobaoCartList cartList = new TaobaoCartList(array.toString());

	    List<TaobaoCart> carts = cartList.getTaobaoCarts();
	    if (carts != null && carts.size() > 0) {
		// Products are appended in cart order, and the lists are never cleared, so the caller owns
		// them and duplicates are kept.
		for (TaobaoCart cart : carts) {

		    TaobaoProductList productList = cart.getTaobaoProducts();
		    if (productList != null) {

			List<TaobaoProduct> products = productList.getProducts();
			if (products != null && products.size() > 0) {
			    for (TaobaoProduct product : products) {
				allProduct.add(product.getProduct());
				// Only a selected value of exactly 1 puts a product into selectedProduct; every
				// product goes into allProduct.
				if (product.getSelected() == 1) {
				    selectedProduct.add(product.getProduct());
				}
			    }
			}
		    }
		}
	    }
	} catch (final HttpException e1) {
	    ((Activity) context).runOnUiThread(new Runnable() {
		public void run() {
		    // The cast above requires context to be an Activity. The failure message is posted
		    // back through SendCartDataTask on the UI thread.
		    new SendCartDataTask(context, e1.getMessage()).execute2();
		}
	    });
	}
    }

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public static WebView getOutSideWebView(final Context context, String userAgent) {
		WebView webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		// Unlike getCommonWebView, this view sets no database path, and the user agent is replaced
		// only when one is given.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Any Exception or Error from the zoom setters is swallowed, so the view is still returned
		// where setDisplayZoomControls is not available.
		try{
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		}catch(Exception | Error e){}
		webSettings.setDomStorageEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		// A null or empty userAgent keeps the WebView's default agent string.
		if (!TextUtils.isEmpty(userAgent)) {
			webSettings.setUserAgentString(userAgent);
		}
		return webView;
	}

	/**
	 * 普通网页的配置，避免太多重复的代码
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public static ScrollWebView getCommonWebView(final Context context) {
		ScrollWebView webView = new ScrollWebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from Honeycomb on, so older devices keep the
		// on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		webSettings.setDisplayZoomControls(false);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Web databases go in the app's private "database" directory, resolved through the
		// application context.
		String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(databasePath);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		return webView;
	}

    public static boolean isTaobaoDetail(String url, Map<String, List<String>> mapRegexs) {
	// A zero id, from no match or from a literal 0, counts as not a detail page.
	return getTaobaoItemId(url, mapRegexs) > 0;
    }

    /**
     * 在分享时对链接进行解析，得到参数
     * 
     * @param context
     *            上下文
     * @param url
     *            待解析链接
     * @param webView
     *            分享完成执行JavaScript用的WebView
     * @return 是否返回 分享时的shouldLoadUrl为true/false
     */
    public static boolean processShareScheme(final Context context, final String url,
            final WebView webView) {

	// The share parameters come from the query string of the scheme URL.
	Parameters parameters = UrlUtils.getParamsFromUrl(url);

	String type = parameters.getParameter("type");
	String target = parameters.getParameter("target"); // weibo | wx_session |
							   // wx_timeline | copy
	final String content = parameters.getParameter("content"); // 分享内容
	final String contenturl = parameters.getParameter("url");// 内容链接
	String title = parameters.getParameter("title"); // 内容标题
	String imgurl = parameters.getParameter("img"); // 图片url
	final String cd = parameters.getParameter("cd"); // 回调用data参数
	final String cb = parameters.getParameter("cb"); // javascript:(function()
							 // { "cb"(data)})()

	final ShareUtil share = new ShareUtil((Activity) context);
	BuLog.d("share url ===    " + target);

	SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

	    @Override
	    public void onStart() {
	    }

	    @Override
	    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

		// 标准的 cb(data) data ->
		// {"data":{"cd":"原参数返回"},"status":1 分享成功 0 分享失败，
		// "info":"报错信息"}
		ShareCbModel obj = new ShareCbModel();
		// Only an eCode of 200 reports status 1 to the page; every other code reports 0. The cd
		// value from the request is echoed back unchanged.
		obj.status = (eCode == 200 ? 1 : 0);
		obj.info = "";
		obj.data = new ShareCbModel.CbData();
		obj.data.cd = cd;

		// cb must be a dotted identifier such as "app.onShare". Any other text, or no cb at all,
		// is only logged, and no script is run.
		if (cb == null
		        || !Pattern.matches("[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*", cb)) {
		    BuLog.d("share url callback===    " + eCode + " , " + platform + " ,cb= " + cb);
		    return;
		}
		Gson gs = new Gson();
		// For cb "app.onShare" this loads javascript:(function() {app.onShare({...})})(), where
		// the argument is the Gson-serialised ShareCbModel.
		String js = "javascript:(function() {" + cb + "(" + gs.toJson(obj) + ")})()";
		webView.loadUrl(js);
		BuLog.d("share url callback===    " + eCode + " , " + platform + " ,js= " + js);

	    }

	};

	// Sharing runs only when type is not "2". target is compared case-insensitively, and true is
	// returned only when the weibo or WeChat share call itself returns true.
	if (!type.equals("2")) { // 直接分享
	    if (target.equalsIgnoreCase("weibo")) { // 微博
		if (share.share2Weibo(content, contenturl, imgurl, type.equals("2"), listener))
		    return true;
	    } else if (target.equalsIgnoreCase("wx_session")) {// 微信好友
		if (share.share2Weixin(title, content, contenturl, imgurl, type.equals("2"), listener))
		    return true;
	    } else if (target.equalsIgnoreCase("wx_timeline")) { // 微信朋友圈
		if (share.share2WeixinCircle(content, contenturl, imgurl, type.equals("2"), listener))
		    return true;
	    } else if (target.equalsIgnoreCase("copy")) {// 复制
		// Only the content and link are copied, not the title; the copy branch, like an unknown
		// target, ends by returning false.
		if (share.share2Copy(content + contenturl)) // 只复制内容和链接，不复制标题
		    return false;
	    }
	}

	return false;
    }

    public static boolean isRedirectUrl(String url) {
	// These prefixes are fixed in code and do not follow the configurable rules used by isGoshop
	// and isSclickUrl.
	return url.startsWith("http://fun.rebate.example/goshop/")
	        || url.startsWith("http://s.click.taobao.com/")
	        || url.startsWith("http://s.click.tmall.com/") || url.startsWith("itaobao://");
    }

    /**
     * 判断前向页面是否是goshop或sclick
     * 
     * @param webViewBean
     * @return
     */
    public static boolean isFormerGoshop(WebViewBean webViewBean) {

	// A null bean or an empty former URL gives false. The prefix list here also includes the
	// mclick host, which isRedirectUrl does not.
	return webViewBean != null
	        && !TextUtils.isEmpty(webViewBean.getFormerUrl())
	        && (webViewBean.getFormerUrl().startsWith("http://fun.rebate.example/goshop/")
	                || webViewBean.getFormerUrl().startsWith("http://s.click.taobao.com/")
	                || webViewBean.getFormerUrl().startsWith("http://s.click.tmall.com/") || webViewBean
	                .getFormerUrl().startsWith("http://mclick.simba.taobao.com"));
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void webViewloadUrl(Context context, WebView webview, String url) {
	// loadUrl with extra headers exists only from Froyo on; older devices load the URL without the
	// Referer.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    Map<String, String> extraHeaders = new HashMap<String, String>();
	    // The Referer carries the Android source flag as its c_src query value.
	    extraHeaders.put("Referer", "http://fun.rebate.example/?c_src="
	            + VelronoConfig.FLAG_SRC_ANDROID);
	    webview.loadUrl(url, extraHeaders);
	} else {
	    webview.loadUrl(url);
	}

    }
}
