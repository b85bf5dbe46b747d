/*
 * Fetches the app's remote configuration in one request and applies it. getContent asks for a
 * fixed set of named resource keys along with the market channel. On a non-null reply, onSuccess
 * records the refresh time, writes the raw JSON to internal storage and passes the object to
 * handleResource. handleResource runs a fixed series of handlers over that same object. The
 * handlers that do work store content in preferences, SD card files, static fields and lists of
 * VelronoApplication, or VelronoBusiness, and start background image downloads for splash and
 * interstitial entries.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The JSONObject type parameter is the type getContent returns and onSuccess receives.
 */
public class GetResourceTask extends FLGenericTask<JSONObject> {
	/**
	 * Name of the internal-storage file that onSuccess writes the full reply text to on each
	 * successful fetch.
	 */
	public static final String DATA_SOURCE_NAME = "resource.json";
	/**
	 * Each key constant below is both a resource name that getContent sends and the field a
	 * handler looks up in the reply, so changing a value changes both sides.
	 */
	static final String REMOVE_ADS_URL = "android_remove_ads_in_pages";// 页面屏蔽广告
	static final String TAOBAO_RULE_URL = "android_taobao_url_rule";
	static final String TAOBAO_API_ERROR = "taobao_api_error_code";
	static final String TAOBAO_CART_RULE = "android_tb_carturl";// 购物车规则
	static final String CUSTOM_PAGE_TITLE = "custom_page_title";// 页面rule
	// 规则表
	static final String SWITCH = "switch";// 开关
	static final String USER_ITEMS = "user_items";// 新用户
	static final String CARTLAYER_INFOS = "cartlayer_infos";// 购物车提醒
	static final String SPLASH_INF0S = "splash_infos";// 闪屏
	static final String WEBVIEW_EXCEPTION_MONITOR = "webview_exception_monitor";// 用户行为错误记录接口
	static final String MORE_ITEMS = "more_items";// 淘宝页面更多返利下载地址
	static final String INTERSTITIAL_INFOS = "interstitial_infos";// 插屏
	static final String GENERAL = "genaral";// 全局
	static final String ANGEL = "angel";// 天使
	static final String TAOBAO_KEY = "taobao_app_key";// taobao对接key
	static final String TAOBAO_FAV = "confirm";// 微淘回传活动
	static final String ITEM_ID_RULE = "item_id_rule";// 淘宝商品正则
	static final String GD_ID_RULE = "goshop_id_rule";// 跟单正则
	static final String TAOBAO_JS_RULE = "taobao";// 淘宝注入JS规则
	public GetResourceTask(Context context, int flag) {
		super(context, flag);
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected JSONObject getContent() throws HttpException {
		// The request carries the market id as its channel, together with the keys added below.
		GetResourceParam param = new GetResourceParam(ctx);
		param.setChannel(Utils.getMarketId(ctx));

		// Handlers only look up keys that are added here.
		param.addKey(TAOBAO_RULE_URL);
		param.addKey(TAOBAO_KEY);
		param.addKey(TAOBAO_API_ERROR);
		param.addKey(REMOVE_ADS_URL);
		param.addKey(TAOBAO_CART_RULE);
		param.addKey(CUSTOM_PAGE_TITLE);
		// 规则表
		param.addKey(SWITCH);
		param.addKey(SPLASH_INF0S);
		param.addKey(WEBVIEW_EXCEPTION_MONITOR);
		param.addKey(MORE_ITEMS);
		param.addKey(INTERSTITIAL_INFOS);
		param.addKey(CARTLAYER_INFOS);
		param.addKey(GENERAL);
		param.addKey(USER_ITEMS);
		param.addKey(ANGEL);
		param.addKey(TAOBAO_FAV);
		param.addKey(ITEM_ID_RULE);
		param.addKey(GD_ID_RULE);
		param.addKey(TAOBAO_JS_RULE);
		return VelronoBusiness.getInstance(ctx).getResourceData(param);
	}

	@Override
	protected void onSuccess(JSONObject result) {
		// A null reply skips everything, so neither the refresh time nor the saved file changes.
		if (result != null) {
			// The refresh time is saved before the file is written and before any handler runs.
			PullService.saveUpdateTime(ctx, "TYPE_INTERFACE_RESOURCE");
			// The raw reply is stored under DATA_SOURCE_NAME before it is applied.
			FileUtil.saveFile2InternalStorage(ctx, DATA_SOURCE_NAME, result.toString());

			handleResource(ctx, result);
		}
	}

	@Override
	protected void onAnyError(int code, String msg) {

	}

	@Override
	protected void onTaskFinished() {

	}

	/**
	 * Static, so it needs only a context and a reply object, not a task instance. The handlers run
	 * one after another on the same object, in the order written.
	 */
	public static void handleResource(Context ctx, JSONObject result) {

		handleSplashResource(ctx, result);
		handleCustomPageTitleResource(result);
		handleTaobaoRuleResource(result);
		handleTaobaoApiErrorResource(result);
		handleRemoveAdsResource(result);
		handleTaobaoCartRuleResource(ctx, result);

		handleSwitchResource(ctx, result);
		handleWebviewExceptionMonitorResource(result);
		handleMoreItemsResource(ctx, result);
		handleInterstitialResource(ctx, result);
		handleCartLayerResource(ctx, result);
		handleGeneralReource(ctx, result);
		handleUserItemsResource(ctx, result);
		handleAngel(ctx, result);
		handleTaobaoFav(ctx, result);
		handleTbIdRulesResource(ctx,result);
		handleGdIdRulesResource(ctx,result);
		handleTaobaoJsRule(ctx,result);
	}

	private static void handleTaobaoJsRule(Context ctx, JSONObject result) {
		
	}
	private static void handleGdIdRulesResource(Context ctx,
			JSONObject result) {
		// Content is itself JSON text held as a string, so it is parsed a second time and the
		// resulting object is handed to VelronoBusiness as the new regex set. A missing object or
		// empty content leaves the current regexes untouched, and a JSONException is only printed.
		JSONObject jsonItems = result.optJSONObject(GD_ID_RULE);
		if (jsonItems != null) {
			String content = jsonItems.optString("content");
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONTokener jsonParser = new JSONTokener(content);
					JSONObject regexs = (JSONObject) jsonParser.nextValue();
					VelronoBusiness.getInstance(ctx).updateGenDanRegex(regexs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void handleTbIdRulesResource(Context ctx,
			JSONObject result) {
		// Same steps as handleGdIdRulesResource, but the parsed object goes to
		// updateTaobaoItemRegex.
		JSONObject jsonItems = result.optJSONObject(ITEM_ID_RULE);
		if (jsonItems != null) {
			String content = jsonItems.optString("content");
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONTokener jsonParser = new JSONTokener(content);
					JSONObject regexs = (JSONObject) jsonParser.nextValue();
					VelronoBusiness.getInstance(ctx).updateTaobaoItemRegex(regexs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void handleTaobaoFav(final Context ctx, final JSONObject result) {
	}

	private static void handleAngel(final Context ctx, JSONObject result) {
		
	}

	private static void handleGeneralReource(Context ctx, JSONObject result) {
	}

	private static void handleCartLayerResource(Context ctx, JSONObject result) {
	}

	private static void handleInterstitialResource(Context ctx, JSONObject result) {
		// Content is a JSON array string. Each element becomes an InterstitialBean, and the list
		// is passed on only when the array had at least one element.
		JSONObject jsonInterstitial = result.optJSONObject(INTERSTITIAL_INFOS);
		String content;
		// The assignment inside the condition runs only when the object exists, so content is set
		// whenever the parse branch is entered.
		if (jsonInterstitial != null && !TextUtils.isEmpty(content = jsonInterstitial.optString("content"))) {
			try {
				JSONArray array = new JSONArray(content);
				List<InterstitialBean> list = new ArrayList<InterstitialBean>();
				for (int i = 0; i < array.length(); i++) {
					InterstitialBean bean = new InterstitialBean(array.optJSONObject(i));
					list.add(bean);
				}
				if (list.size() > 0) {
					VelronoBusiness.getInstance(ctx).addInterstitialList(list);
				}
			} catch (JSONException e) {
				// Errors from parsing or from addInterstitialList are only printed, and the image
				// step below still runs.
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		// 下载图片
		Utils.loadInterstitialData(ctx);
		// This loop runs whether or not the reply carried interstitial data. It fetches an image
		// for every bean currently in the shared mInterstitialMap, and its listener callbacks are
		// empty, so no result is observed here.
		if (VelronoApplication.mInterstitialMap.size() > 0) {
			for (InterstitialBean data : VelronoApplication.mInterstitialMap.values()) {
				VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(ctx,
						new Loader.ILoaderEvent<Bitmap>() {
					@Override
					public void loadStart(String key, Bitmap file) {
					}
					@Override
					public void loadFinish(String key, Bitmap file) {
					}
					@Override
					public void loadFail(String key, Bitmap file) {
					}
				});
				String url = data.getImgUrl();
				bitmapHandler.downloadImage(url, 3);
			}
		}
	}

	private static void handleWebviewExceptionMonitorResource(JSONObject result) {

	}

	private static void handleSwitchResource(Context ctx, JSONObject result) {

	}

	private static void handleMoreItemsResource(Context ctx, JSONObject result) {
		// The raw content string is stored unparsed under more_items. A missing object or empty
		// content keeps whatever was stored before.
		JSONObject jsonItems = result.optJSONObject(MORE_ITEMS);
		if (jsonItems != null) {
			String content = jsonItems.optString("content");
			if (!TextUtils.isEmpty(content)) {
				Utils.spSave(MORE_ITEMS, content, ctx);
			}
		}
	}

	private static void handleUserItemsResource(Context ctx, JSONObject result) {
		// Same rule as more items, but saved through VelronoPerference under user_items.
		JSONObject jsonItems = result.optJSONObject(USER_ITEMS);
		if (jsonItems != null) {
			String content = jsonItems.optString("content");
			if (!TextUtils.isEmpty(content)) {
				VelronoPerference.saveString(ctx, "user_items",content);
			}
		}
	}

	private static void handleSplashResource(final Context ctx,
			final JSONObject result) {
		// A failure before the loop, such as a missing splash_infos object or content that is not
		// an array, is swallowed by the outer catch and nothing is downloaded.
		try {
			JSONObject jsonObject = result.optJSONObject("splash_infos");
			final String content = jsonObject.optString("content");
			JSONArray contentArray = (JSONArray) new JSONTokener(content)
					.nextValue();
			final List<SplashBean> sBeanList = SplashBean
					.extractFromJsonArray(contentArray);
			for (final SplashBean splashBean : sBeanList) {
				// A bean is refreshed when its id is not yet in preferences or its image file
				// check fails. Otherwise it is left alone.
				if (!VelronoPerference.hasSplashData(ctx, splashBean.getId())
						|| !(ImageUtil.getInstance(ctx).checkFile(splashBean))) {
					ImageUtil.getInstance(ctx).clear();
					// Each bean that needs a refresh gets its own thread for its two fetches, and
					// the loop does not wait for these threads.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap adBitmap = ImageUtil.getInstance(ctx).getBitmapResponse(splashBean.getAdUrl());
							if (adBitmap != null) {
								ImageUtil.getInstance(ctx).putBitmapFile(splashBean.getAdUrl(), adBitmap);
							}
							Bitmap bgBitmap = ImageUtil.getInstance(ctx).getBitmapResponse(splashBean.getBgUrl());
							if (bgBitmap != null) {
								ImageUtil.getInstance(ctx).putBitmapFile(splashBean.getBgUrl(), bgBitmap);
							}
							// The complete sBeanList, not just this bean, is saved to preferences,
							// and only when both of this bean's images were fetched.
							if (adBitmap != null && bgBitmap != null) {
								VelronoPerference.saveSplashData(ctx, sBeanList);
							}
						}
					});
					thread.start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Content holds arrays "exception", "taobao", "shops" and "velrono" of
	 * {"state", "rule", "title"} entries.
	 * 
	 * @param result
	 */
	private static void handleCustomPageTitleResource(JSONObject result) {
		try {
			// The shared list is emptied first and then refilled from four category keys in the
			// order the code reads them. If pageTitleBeans is null, each add fails inside its
			// per-entry catch and nothing is stored.
			if (VelronoApplication.pageTitleBeans != null) {
				VelronoApplication.pageTitleBeans.clear();
			}
			// getJSONObject and getString throw when a key is absent, and the outer catch then
			// skips every later category. For example, if "shops" is missing, the list keeps only
			// the exception entries and the second category's entries.
			JSONObject custom_page_title = result.getJSONObject(CUSTOM_PAGE_TITLE);
			String content = custom_page_title.getString("content");
			JSONObject contentObj = new JSONObject(content);
			String exceStr = contentObj.getString("exception");
			JSONArray exceArray = (JSONArray) new JSONTokener(exceStr)
					.nextValue();
			for (int i = 0; i < exceArray.length(); i++) {
				// Each entry needs rule, state and title, and an entry missing any of them is
				// skipped on its own. Every stored bean takes its category key as its name.
				try {
					JSONObject obj = exceArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("exception");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			String tbStr = contentObj.getString("taobao");
			JSONArray taobaoArray = (JSONArray) new JSONTokener(tbStr)
					.nextValue();
			for (int i = 0; i < taobaoArray.length(); i++) {
				try {
					JSONObject obj = taobaoArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("taobao");
					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			String shopStr = contentObj.getString("shops");
			JSONArray shopArray = (JSONArray) new JSONTokener(shopStr)
					.nextValue();
			for (int i = 0; i < shopArray.length(); i++) {
				try {
					JSONObject obj = shopArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("shops");

					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}

			String velronoStr = contentObj.getString("velrono");
			JSONArray velronoArray = (JSONArray) new JSONTokener(velronoStr)
					.nextValue();
			for (int i = 0; i < velronoArray.length(); i++) {
				try {
					JSONObject obj = velronoArray.getJSONObject(i);
					PageTitleBean ptb = new PageTitleBean();
					ptb.setRule(obj.getString("rule"));
					ptb.setState(obj.getString("state"));
					ptb.setTitle(obj.getString("title"));
					ptb.setName("velrono");
					VelronoApplication.pageTitleBeans.add(ptb);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Content is an array of {"current", "target"} rule entries; they are
	 * only read, not stored.
	 * 
	 * @param result
	 */
	private static void handleTaobaoRuleResource(JSONObject result) {

		try {
			JSONObject android_taobao_url_rule = result
					.getJSONObject(TAOBAO_RULE_URL);
			String content = android_taobao_url_rule.getString("content");

			JSONArray contentArray = (JSONArray) new JSONTokener(content)
					.nextValue();

			for (int i = 0; i < contentArray.length(); i++) {
				try {
					JSONObject obj = contentArray.getJSONObject(i);
					obj.getString("current");
					obj.getString("target");
				} catch (Exception e) {
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private static void handleTaobaoApiErrorResource(JSONObject result) {

	}

	private static void handleRemoveAdsResource(JSONObject result) {

	}

	private static void handleTaobaoCartRuleResource(Context ctx,
			JSONObject result) {
		// Content is a JSON array string whose first object holds three script strings and an
		// optional rule array. A missing key throws and ends the method through the catch.
		try {
			JSONObject android_tb_carturl = result
					.getJSONObject(TAOBAO_CART_RULE);

			String content = android_tb_carturl.getString("content");

			JSONObject contentJson = (JSONObject) ((JSONArray) new JSONTokener(
					content).nextValue()).get(0);

			String js = contentJson.getString("js");
			// The three scripts are written to fixed SD card file names before the rule fields are
			// read, so a later failure leaves these files written but resourceData unchanged.
			FileUtil.saveFile2SdCard(ctx, "new_new_taobao.js", js);

			String cartHeight = contentJson.getString("cart_buybtn_height");
			FileUtil.saveFile2SdCard(ctx, "tbcartFootH.js",
					cartHeight);

			String cartCheckBox = contentJson.getString("cart_click_handler");
			FileUtil.saveFile2SdCard(ctx, "tbcartfanlitips.js",
					cartCheckBox);

			JSONArray ruleArray = contentJson.optJSONArray("taobaocarturl");
			String cartBuyArray = null;
			String[] cartCommonReges = null;
			// Element 0 of taobaocarturl supplies the single buy rule and element 1's cart_rule
			// array supplies the common rules. For example, [{"rule":"a"},{"cart_rule":["b","c"]}]
			// gives tbCartBuyReges {"a"} and tbCartReges {"b","c"}.
			if (ruleArray != null) {
				cartBuyArray = ruleArray.getJSONObject(0).getString("rule");
				JSONArray cartCommonArray = ruleArray.getJSONObject(1)
						.getJSONArray("cart_rule");
				cartCommonReges = new String[cartCommonArray.length()];
				for (int j = 0; j < cartCommonArray.length(); j++) {
					cartCommonReges[j] = cartCommonArray.getString(j);
				}
			}

			// With no taobaocarturl array, tbCartBuyReges becomes a one-element array holding null
			// and tbCartReges becomes null.
			VelronoApplication.resourceData.tbCartBuyReges = new String[] { cartBuyArray };
			VelronoApplication.resourceData.tbCartReges = cartCommonReges;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
