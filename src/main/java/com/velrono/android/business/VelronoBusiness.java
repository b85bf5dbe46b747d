/*
 * Gives callers one shared entry point that forwards each network request to IVelronoApi and each
 * local storage request to IVelronoLocalEngine, mostly unchanged. Two requests differ:
 * updateDevice and sendDeviceToken first build a separate ParameterList, sign it with
 * CertificationUtils and put the signature on the param object before it is sent. updateDevice
 * sends nothing and returns false when no signature is produced, while sendDeviceToken always
 * sends. Both delegates are created once, in the private constructor, from the application
 * context.
 */
package com.velrono.android.business;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.api.IVelronoApi;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.provider.IVelronoLocalEngine;
import com.velrono.android.requestParam.BudouLoginParam;
import com.velrono.android.requestParam.GetDynamicKeyParam;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.requestParam.GetPushMessageParam;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.requestParam.RenewVerifycodeParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.client.ParameterList;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Singleton front for the app's data layer. Network calls go to IVelronoApi and local storage calls
 * go to IVelronoLocalEngine, both created once for the application context.
 */
public class VelronoBusiness {
    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a reference to a half-built object.
     */
    private static volatile VelronoBusiness instance;

    private IVelronoApi mVelronoApi;
    private IVelronoLocalEngine mVelronoLocalEngine;
    private Context mContext;

    /**
     * Only the first call's context matters, and only its application context is kept, so an
     * Activity passed here is not retained; on later calls the argument is never read and the
     * existing instance is returned.
     */
    public static VelronoBusiness getInstance(Context context) {
        if (instance == null) {
            synchronized (VelronoBusiness.class) {
                if (instance == null) {
                    instance = new VelronoBusiness(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VelronoBusiness(Context context) {
        mContext = context;
        mVelronoApi = VelronoApi.getInstance(context);
        mVelronoLocalEngine = VelronoLocalEngine.getInstance(context);
    }

    // == velrono api == //

    public String getDynamicKey(GetDynamicKeyParam param) throws HttpException{
        return mVelronoApi.getDynamicKey(param);
    }

    public UserOAuthData loginByDm(LoginByDynamicKeyParam param) throws HttpException{
        return mVelronoApi.loginByDm(param);
    }

    public NewsBean getNewsInfo(GetNewsInfoParam param) throws HttpException{
        return mVelronoApi.getNewsInfo(param);
    }

    public NewUpdateInfoBean getUpdateInfo(GetUpdateInfoParam param) throws HttpException{
        return mVelronoApi.getUpdateInfo(param);
    }

    public UserOAuthData login(BudouLoginParam param) throws HttpException{
        return mVelronoApi.login(param);
    }

    public boolean renewVerifyCode(RenewVerifycodeParam param) throws HttpException{
        return mVelronoApi.renewVerifyCode(param);
    }

    /**
     * Synchronized on the instance, so concurrent getSuperInfoBean calls wait for each other; no
     * other method here takes this lock, so they are not blocked by it.
     */
    public synchronized SuperInfoBean getSuperInfoBean(GetSuperInfoParam param) throws HttpException{
        return mVelronoApi.getSuperInfo(param);
    }

    public JSONObject getResourceData(GetResourceParam param) throws HttpException{
        return mVelronoApi.getResourcesData(param);
    }

    /**
     * The result is false without any network call when the signature is null or empty, which
     * happens when signRequest catches an exception; otherwise it is whatever the api's
     * updateDevice returns.
     */
    public boolean updateDevice(UpdateDeviceParam param) throws HttpException {
        boolean result = false;
        String cSign = signRequest(param);
        if (!TextUtils.isEmpty(cSign)) {
            param.setC_sign(cSign);
            result = mVelronoApi.updateDevice(param);
        }
        return result;
    }

    /**
     * Builds the signed field set separately from param. c_src, c_v and devid come from
     * VelronoConfig and the application's api context, not from param, so param's own values for
     * them are not what gets signed.
     */
    private String signRequest(UpdateDeviceParam param) {
        // Order of puts matters only insofar as ParameterList and the signer use it; the signed
        // set reads several values from param, so param must be fully filled before updateDevice
        // is called.
        ParameterList params = new ParameterList();

        params.put("c_aver", param.getC_aver());
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        // Read from the static application api context at call time, so the signed device id can
        // differ from any devid held on param.
        params.put("devid", VelronoApplication.apiContext.getDeviceId());

        params.put("lastappver", param.getLastappver());
        params.put("mc", param.getMc());
        params.put("t", param.getT());

        params.put("jailbreak", param.getJailbreak());

        params.put("userid", param.getUserid());

        // Stays null when signing throws IllegalAccessException or a RuntimeException, because
        // both are caught and only printed.
        String c_sign = null;
        try {
            c_sign = CertificationUtils.getInstance(mContext).signRequest(params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return c_sign;
    }

    // == local ==//

    public void deleteSearchHistory() {
        mVelronoLocalEngine.deleteSearchHistory();
    }

    public List<SuggestionHistoryBean> getSearchHistory() {
        return mVelronoLocalEngine.getSearchHistory();
    }

    public void addNewSearchWordToDb(String dstActivity, String word) {
        mVelronoLocalEngine.addNewSearchWordToDb(dstActivity, word);
    }

    public Map<String, List<String>> preferRegexs(String content, int versionCode) {
        return mVelronoLocalEngine.preferRegexs(content, versionCode);
    }

    public List<BasicNameValuePair> getHelpDataFromDb(int parentId) {
        return mVelronoLocalEngine.getHelpDataFromDb(parentId);
    }

    public void saveHelpData(List<HelpBean> list) {
        mVelronoLocalEngine.saveHelpData(list);
    }

    public void updateHotShotInDb(List<ShopBean> list) {
        mVelronoLocalEngine.updateHotShotInDb(list);
    }

    public void insertCommonQuestionToDb(List<BasicNameValuePair> datas, int quesionId) {
        mVelronoLocalEngine.insertCommonQuestionToDb(datas, quesionId);
    }

    public int getHotwordVersion() {
        return mVelronoLocalEngine.getHotwordVersion();
    }

    public void saveHotWords(List<HotWordBean> list) {
        mVelronoLocalEngine.saveHotWords(list);
    }

    public void updateTaobaoItemRegex(JSONObject json) {
        mVelronoLocalEngine.updateTaobaoItemRegex(json);
    }

    public void updateGenDanRegex(JSONObject json) {
        mVelronoLocalEngine.updateGenDanRegex(json);
    }

    public void createTable(String sql) {
        mVelronoLocalEngine.createTable(sql);
    }

    public LinkedList<String> getShopHistory() {
        return mVelronoLocalEngine.getShopHistory();
    }

    public boolean addShopHistory(String shopname) {

        return mVelronoLocalEngine.addShopHistory(shopname);
    }

    public LinkedList<PullNotify> getPullNotify() {
        return mVelronoLocalEngine.getPullNotify();
    }

    public void addPullNotify(PullNotify[] data) {
        mVelronoLocalEngine.addPullNotify(data);
    }

    public boolean clearPullNotify() {

        return mVelronoLocalEngine.clearPullNotify();
    }

    public boolean clearSplashDb() {
        return mVelronoLocalEngine.clearSplashDb();
    }

    public void addSplashData(List<SplashBean> beans) {
        mVelronoLocalEngine.addSplashData(beans);
    }

    public List<SplashBean> getSplahList() {
        return mVelronoLocalEngine.getSplahList();
    }

    public boolean hasSplashData(String imgUrl) {
        return mVelronoLocalEngine.hasSplashData(imgUrl);
    }

    public void saveNineDotNineData(List<ItemTHSBean> datas) {
        mVelronoLocalEngine.saveNineDotNineData(datas);
    }

    public List<ItemTHSBean> getNineDotNineData(long currTime) {
        return mVelronoLocalEngine.getNineDotNineData(currTime);
    }

    public boolean addInterstitial(InterstitialBean bean) {
        return mVelronoLocalEngine.addInterstitial(bean);
    }

    public boolean addInterstitialList(List<InterstitialBean> list){
        return mVelronoLocalEngine.addInterstitialList(list);
    }
    public boolean deleteInterstitial(String url) {
        return mVelronoLocalEngine.deleteInterstitial(url);
    }

    public List<InterstitialBean> getInterstitials() {
        return mVelronoLocalEngine.getInterstitials();
    }

    public boolean updateInterstitial(InterstitialBean newBean) {
        return mVelronoLocalEngine.updateInterstitial(newBean);
    }

    /**
     * Unlike updateDevice, the request is sent even when signing fails: if the signer throws,
     * setC_sign is never reached and param keeps whatever c_sign it already had; if it returns
     * null, null is set.
     */
    public JSONObject sendDeviceToken(GetPushMessageParam param) throws HttpException{
        ParameterList params = new ParameterList();
        // c_aver is fixed to "3.0" here rather than taken from param, unlike updateDevice.
        params.put("c_aver", "3.0");
        params.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        params.put("c_v", VelronoConfig.APP_VERSION_CODE);
        params.put("devid", VelronoApplication.apiContext.getDeviceId());
        params.put("reason", param.getReason());
        params.put("state", param.getState());
        params.put("token", param.getToken());
        params.put("type", param.getType());

        // Overwrites param's c_aver so the sent value matches the "3.0" that was signed; without
        // it a caller's own value would be sent alongside a signature built for a different one.
        param.setC_aver("3.0");
        // generate check code
        String c_sign = null;
        try {
            c_sign = CertificationUtils.getInstance(mContext).signRequest(params);
            param.setC_sign(c_sign);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Returns the api's JSON result directly; HttpException from the api propagates to the
        // caller, while signing errors never do.
        return mVelronoApi.sendDeviceToken(param);
    }

}
