/*
 * Bridges trade actions requested by a WebView page to the Alibaba trade SDK services. Each public
 * show or add method parses query parameters from a bridge URL and builds order items or taoke
 * parameters. It then hands a TradeProcessCallback to OrderService, CartService or ItemService.
 * Results go back to the page by loading a javascript: URL that calls the function named by the
 * scb or fcb parameter, once jsCallbackName has accepted that name. Trade results are turned by
 * buildTradeResultStr into a JSON object of comma-joined order ids. Some methods write the static
 * TradeConfigs.defaultISVCode, which stays set for every later SDK call in the process.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.OrderService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.talteto.android.utils.BuLog;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AlibabaSDKManager {
    /**
     * Separates the fields of one item (itemId,skuId,quantity) and also joins order ids in
     * buildTradeResultStr.
     */
    public static final String SPLIT_DOT = ",";
    /**
     * The literal three-letter token is passed to String.split as a regex, so items are separated
     * by the text TAB, not by a tab character.
     */
    public static final String SPLIT_TAB = "TAB";
    public static final String CB = "cb";

    /**
     * Matches one identifier or a dotted chain of identifiers, such as app.onPay or $cb_1;
     * anything with brackets, spaces or quotes does not match.
     */
    private static final Pattern CALLBACK_NAME = Pattern
            .compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public static interface TaeCallBack<T> {
        public void onSuccess(T t);

        public void onFailure(int code, String msg);
    }

    /**
     * The session can be null before any login, in which case the result stays false.
     */
    public static boolean checklogin() {
        boolean result = false;

        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        if (loginService.getSession() != null) {
            result = loginService.getSession().isLogin();
        }

        return result;
    }

    /**
     * The SDK login screen is requested from a newly started background thread, so this method
     * returns before the login flow starts.
     */
    public static void showLogin(final Activity activity, final LoginCallback callBack) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LoginService loginService = AlibabaSDK.getService(LoginService.class);
                loginService.showLogin(activity, callBack);
            }
        }.start();
    }

    /**
     * The stored bcId is cleared and saved before the SDK logout starts, so it is gone even if the
     * logout callback later reports a failure.
     */
    public static void logout(WebView webview, Activity activity, LogoutCallback callBack) {
        NetworkUtils.bcId = "";
        NetworkUtils.saveBcId();
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.logout(activity, callBack);
    }

    /**
     * Empty or null url does nothing and no callback fires; otherwise the items parameter is
     * parsed into OrderItem objects and the SDK order flow is opened.
     */
    public static void showOrder(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters params = UrlUtils.getParamsFromUrl(url);
            final String scb = jsCallbackName(params.getParameter("scb"));
            final String fcb = jsCallbackName(params.getParameter("fcb"));
            String items = params.getParameter("items");
            // This static field is global SDK configuration, so the unionid of this URL also
            // applies to later SDK calls that do not set it again.
            TradeConfigs.defaultISVCode = params.getParameter("unionid");

            BuLog.d("bctag", "do bc show order === " + items + " , " + scb + " , " + fcb);

            List<OrderItem> orderItems = new ArrayList<OrderItem>();
            if (!TextUtils.isEmpty(items)) {
                // With items "101,5,2TAB202" this yields "101,5,2" and "202", giving item 101 with
                // sku 5 and quantity 2, and item 202 with no sku and quantity 1.
                String[] itemarr = items.split(AlibabaSDKManager.SPLIT_TAB);
                for (int i = 0; i < itemarr.length; ++i) {
                    String item = itemarr[i];
                    // Empty pieces, for example from a doubled TAB separator, are skipped instead
                    // of producing an item with an empty id.
                    if (TextUtils.isEmpty(item))
                        continue;

                    String[] detailarr = item.split(SPLIT_DOT);
                    OrderItem oi = new OrderItem();

                    oi.itemId = detailarr[0];
                    if (detailarr.length <= 2) {
                        oi.skuId = detailarr.length == 2 ? detailarr[1] : null;
                        oi.quantity = 1;
                    } else {
                        oi.skuId = detailarr[1];
                        // A non-empty quantity that is not an integer throws NumberFormatException
                        // out of this method, and showOrder is never called.
                        oi.quantity = TextUtils.isEmpty(detailarr[2]) ? 1 : Integer
                                .parseInt(detailarr[2]);
                    }

                    orderItems.add(oi);

                }

            }

            // A null or empty items parameter leaves orderItems empty, and the empty list is still
            // passed to the SDK.
            OrderService orderService = AlibabaSDK.getService(OrderService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    Log.i("bctag", "order buy=== " + tradeResult);
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        // The JSON result is spliced in as a JavaScript object literal; a null
                        // trade result makes it the empty string, so the page function is called
                        // with no argument.
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";

                        web.loadUrl(call);
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.i("bctag", "order buy fail === " + code + " , " + msg);
                    if (!TextUtils.isEmpty(fcb)) {
                        // The failure message goes through Utils.generateJsParamStr before being
                        // placed as the second argument; the numeric code is inserted as it is.
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";

                        web.loadUrl(call);

                    }
                }
            };

            orderService.showOrder(activity, callback, orderItems);

        }
    }

    /**
     * 淘客大订单接口调用
     * 
     * @param web
     * @param activity
     * @param url
     */
    public static void showTaokeOrder(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters params = UrlUtils.getParamsFromUrl(url);
            String items = params.getParameter("items");
            OrderItem orderItem = new OrderItem();

            String[] itemStr;
            // Unlike showOrder, only one item is read, with no TAB splitting; empty items leaves
            // the OrderItem with its default field values.
            if (!TextUtils.isEmpty(items)) {
                itemStr = items.split(SPLIT_DOT);
                orderItem.itemId = itemStr[0];
                if (itemStr.length <= 2) {
                    orderItem.skuId = itemStr.length == 2 ? itemStr[1] : null;
                    orderItem.quantity = 1;
                } else {
                    orderItem.skuId = itemStr[1];
                    orderItem.quantity = TextUtils.isEmpty(itemStr[2]) ? 1 : Integer
                            .parseInt(itemStr[2]);
                }

            }
            // The taoke pid is a fixed string, while unionId comes from the URL's unionid
            // parameter.
            TaokeParams taokeParams = new TaokeParams();
            taokeParams.pid = "TAOKE_PID_PLACEHOLDER";
            taokeParams.unionId = params.getParameter("unionid");

            final String scb = jsCallbackName(params.getParameter("scb"));
            final String fcb = jsCallbackName(params.getParameter("fcb"));

            BuLog.d("bctag", "url = " + url);

            OrderService orderService = AlibabaSDK.getService(OrderService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String callback = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";
                        BuLog.d("bctag", "ok =  " + callback);

                        web.loadUrl(callback);
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String callback = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        BuLog.d("bctag", "fail =  " + code + " , " + msg + " , " + callback);
                        web.loadUrl(callback);

                    }
                }
            };

            orderService.showTaokeOrder(activity, callback, orderItem, taokeParams);
        }
    }

    /**
     * 把商品添加到购物车
     * 
     * @param web
     * @param activity
     * @param url
     */
    public static void addItem2Cart(final WebView web, Activity activity, String url) {
        // Opens the SDK add-to-cart flow for the title and itemId taken from the URL; null is
        // passed for the SDK's fifth argument.
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String tmpTitle = parameters.getParameter("title");
            String tmpOpenItemId = parameters.getParameter("itemId");
            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            CartService cartService = AlibabaSDK.getService(CartService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";

                        web.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";

                        web.loadUrl(call);

                    }

                }

            };

            cartService.addItem2Cart(activity, callback, tmpTitle, tmpOpenItemId, null);

        }

    }

    /**
     * 淘客添加商品到购物车
     * 
     * @param web
     * @param activity
     * @param url
     */
    public static void addTaoKeItem2Cart(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String tmpTitle = parameters.getParameter("title");
            String tmpOpenItemId = parameters.getParameter("itemId");
            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            TaokeParams tkParams = new TaokeParams();
            // This variant reads pid and unionId from the taokepid and taokeunionid parameters,
            // while the order and detail methods use a fixed pid and the unionid parameter.
            tkParams.pid = parameters.getParameter("taokepid");
            tkParams.unionId = parameters.getParameter("taokeunionid");

            CartService cartService = AlibabaSDK.getService(CartService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        web.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";

                        web.loadUrl(call);

                    }

                }

            };

            cartService.addTaoKeItem2Cart(activity, callback, tmpTitle, tmpOpenItemId, null,
                    tkParams);

        }

    }

    /**
     * 带有SKU的购买流程
     * 
     * @param web
     * @param activity
     * @param url
     */
    public static void showOrderWithSKU(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String tmpTitle = parameters.getParameter("title");
            String tmpOpenItemId = parameters.getParameter("itemId");
            // As in showOrder, this overwrites the global default ISV code for all later SDK
            // calls.
            TradeConfigs.defaultISVCode = parameters.getParameter("unionid");
            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            OrderService orderService = AlibabaSDK.getService(OrderService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        web.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";

                        web.loadUrl(call);

                    }

                }

            };

            orderService.showOrderWithSKU(activity, callback, tmpTitle, tmpOpenItemId, null);

        }

    }

    /**
     * 淘客订单购买流程（带有sku）
     * 
     * @param web
     * @param activity
     * @param url
     */
    public static void showTaoKeOrderWithSKU(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String tmpTitle = parameters.getParameter("title");
            String tmpOpenItemId = parameters.getParameter("itemId");

            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            TaokeParams tkParams = new TaokeParams();
            // The pid is fixed here too; the unionid parameter supplies the union id, and
            // defaultISVCode is left unchanged.
            tkParams.pid = "TAOKE_PID_PLACEHOLDER";
            tkParams.unionId = parameters.getParameter("unionid");

            OrderService orderService = AlibabaSDK.getService(OrderService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        web.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String callback = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";

                        web.loadUrl(callback);

                    }

                }

            };

            orderService.showTaoKeOrderWithSKU(activity, callback, tmpTitle, tmpOpenItemId, null,
                    tkParams);

        }

    }

    public static void showItemDetail(final WebView web, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String openItemId = parameters.getParameter("itemId");
            int itemType = 0;
            // A missing or non-numeric itemType makes parseInt throw NumberFormatException, which
            // is caught so itemType keeps its default of 0.
            try {
                itemType = Integer.parseInt(parameters.getParameter("itemType"));

            } catch (NumberFormatException e) {
            }

            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            ItemService itemService = AlibabaSDK.getService(ItemService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {

                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        web.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {

                    if (!TextUtils.isEmpty(scb)) {
                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";
                        web.loadUrl(call);

                    }

                }
            };

            itemService.showItemDetailByOpenItemId(activity, callback, null, openItemId, itemType,
                    null);
        }
    }

    /**
     * 淘客接口，显示商品详情
     * 
     * @param webview
     * @param activity
     * @param url
     */
    public static void showTaokeItemDetailByOpenItemId(final WebView webview, Activity activity,
            String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            String openItemId = parameters.getParameter("itemId");
            int itemType = 0;
            try {
                itemType = Integer.parseInt(parameters.getParameter("itemType"));
            } catch (NumberFormatException e) {

            }

            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            // The union id combines the logged-in user's id with the URL's pid; for user id 42 and
            // pid 7 it becomes BU1_42_7.
            String unionId = "BU1_" + BudouApplication.userAuthdata.id + "_"
                    + parameters.getParameter("pid");

            TaokeParams tkParams = new TaokeParams();
            tkParams.pid = "TAOKE_PID_PLACEHOLDER";
            tkParams.unionId = unionId;

            HashMap<String, String> exParams = new HashMap<>();
            // The same union id is also passed as the isv_code extra parameter, so both the taoke
            // params and the extra params carry it.
            exParams.put("isv_code", unionId);

            ItemService itemService = AlibabaSDK.getService(ItemService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    Log.d("bctag", "showTkFail = " + code + " , " + msg);
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        webview.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    Log.d("bctag", "showTkOk = " + tradeResult.toString());
                    if (!TextUtils.isEmpty(scb)) {

                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";
                        webview.loadUrl(call);

                    }

                }
            };

            itemService.showTaokeItemDetailByOpenItemId(activity, callback, null, openItemId,
                    itemType, exParams, tkParams);
        }

    }

    /**
     * Returns the name unchanged only when the whole string matches CALLBACK_NAME, otherwise null.
     * Callers then treat the callback as absent, because TextUtils.isEmpty(null) is true. For
     * example app.ok is kept and foo() becomes null.
     */
    public static String jsCallbackName(String name) {
        if (name != null && CALLBACK_NAME.matcher(name).matches()) {
            return name;
        }
        return null;
    }

    /**
     * Builds a JSON object string whose values are comma-joined order ids. Failed orders [7] and
     * successful orders [11, 22] give {"payFailedOrders":"7","paySuccessOrders":"11,22"}. A null
     * or empty list leaves its key out, so a result with neither gives {}.
     */
    private static String buildTradeResultStr(TradeResult tr) {
        if (null == tr) {
            return "";
        }

        JSONObject json_tr = new JSONObject();

        List<Long> payFailedOrders = tr.payFailedOrders;

        List<Long> paySuccessOrders = tr.paySuccessOrders;

        String payFailedOrdersStr = "";
        String paySuccessOrdersStr = "";

        if (null != payFailedOrders && payFailedOrders.size() > 0) {
            for (int i = 0; i < payFailedOrders.size(); i++) {
                // Each id is followed by a comma, so the substring below cuts exactly that one
                // trailing comma.
                payFailedOrdersStr = payFailedOrdersStr + payFailedOrders.get(i) + SPLIT_DOT;
            }

            try {
                json_tr.putOpt("payFailedOrders",
                        payFailedOrdersStr.substring(0, payFailedOrdersStr.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (null != paySuccessOrders && paySuccessOrders.size() > 0) {
            for (int i = 0; i < paySuccessOrders.size(); i++) {
                paySuccessOrdersStr = paySuccessOrdersStr + paySuccessOrders.get(i) + SPLIT_DOT;
            }

            try {
                json_tr.putOpt("paySuccessOrders",
                        paySuccessOrdersStr.substring(0, paySuccessOrdersStr.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json_tr.toString();

    }

    /**
     * Opens the SDK cart screen. The URL only supplies the scb and fcb callback names; with an
     * empty url nothing happens.
     */
    public static void showCart(final WebView webview, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            final String scb = jsCallbackName(parameters.getParameter("scb"));
            final String fcb = jsCallbackName(parameters.getParameter("fcb"));

            CartService cartService = AlibabaSDK.getService(CartService.class);
            TradeProcessCallback callback = new TradeProcessCallback() {

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(fcb)) {
                        String call = "javascript:(function() {" + fcb + "(" + code + ","
                                + Utils.generateJsParamStr(msg) + ")})()";
                        webview.loadUrl(call);

                    }

                }

                @Override
                public void onPaySuccess(TradeResult tradeResult) {

                    if (!TextUtils.isEmpty(scb)) {

                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";
                        webview.loadUrl(call);

                    }
                }
            };

            cartService.showCart(activity, callback);
        }

    }

    public static void showPage(final WebView webview, Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            Parameters parameters = UrlUtils.getParamsFromUrl(url);
            TaeWebViewUiSettings tae = new TaeWebViewUiSettings();
            tae.title = parameters.getParameter("title");
            String urlShow = parameters.getParameter("url");
            // Only scb is read here, so both success and failure are reported to the page through
            // that one function.
            final String scb = jsCallbackName(parameters.getParameter("scb"));

            ItemService itemService = AlibabaSDK.getService(ItemService.class);

            TradeProcessCallback callback = new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    if (!TextUtils.isEmpty(scb)) {

                        String resultSuccess = buildTradeResultStr(tradeResult);
                        String call = "javascript:(function() {" + scb + "(" + resultSuccess
                                + ")})()";
                        webview.loadUrl(call);
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (!TextUtils.isEmpty(scb)) {
                        // On failure the page function gets the code and the message, with the
                        // message string wrapped in an extra pair of double quotes.
                        String callback = "javascript:(function() {" + scb + "(" + code + ",\""
                                + Utils.generateJsParamStr(msg) + "\")})()";
                        webview.loadUrl(callback);
                    }
                }
            };

            // urlShow and the title both come from the bridge URL; the title is set in the SDK
            // WebView UI settings.
            itemService.showPage(activity, callback, tae, urlShow);
        }

    }

}
