/*
 * Declares the contract a local storage engine must satisfy: add or save, get, and delete or clear
 * methods for several kinds of records, plus a raw table-creation hook. Only signatures appear
 * here, so the return types and key types are all a caller can rely on. Each behavior comes from
 * whatever implementation is supplied.
 */
package com.velrono.android.provider;

import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Interface to local provider, manipulate local db data, 对数据库数据进行添删除改查操作
 */
public interface IVelronoLocalEngine {
    /** 清除闪屏数据 */
    boolean clearSplashDb();

    /** 添加闪屏到数据库 */
    void addSplashData(List<SplashBean> list);

    /** 查询闪屏数据库 */
    List<SplashBean> getSplahList();

    /** 保存帮助数据 */
    void saveHelpData(List<HelpBean> helpData);

    /** 从数据库获取帮助数据 */
    List<BasicNameValuePair> getHelpDataFromDb(int pid);

    /** 添加历史搜索数据 */
    boolean addShopHistory(String shopname);

    /** 查询该条记录是否存在 */
    boolean hasSplashData(String id);

    /** 删除搜索记录 */
    void deleteSearchHistory();

    /** 获取历史搜索数据 */
    LinkedList<String> getShopHistory();

    /** 更新热点 */
    void updateHotShotInDb(List<ShopBean> shopList);

    /** 插入热搜词库 */
    void saveHotWords(List<HotWordBean> hotWords);

    /** 插入常见问题库 */
    void insertCommonQuestionToDb(List<BasicNameValuePair> question, int pid);

    /** 热搜词库版本 */
    int getHotwordVersion();

    /** 到数据库中取偏爱词库 */
    Map<String, List<String>> preferRegexs(String localRegex, int type);

    /** 保存天天返利数据 */
    void saveNineDotNineData(List<ItemTHSBean> list);

    /** 获取天天返利数据 */
    List<ItemTHSBean> getNineDotNineData(long catId);

    /**
     * Keyed by a long catId, the same parameter type getNineDotNineData reads with; the boolean is
     * the implementation's success report.
     */
    boolean deleteNineDotNineData(long catId);

    /**
     * Takes an array, unlike the List parameters of the other add methods, so a caller holding a
     * List must convert it first.
     */
    void addPullNotify(PullNotify[] pullNotifys);

    /**
     * Returns the concrete LinkedList type, so callers get deque operations and not only the List
     * interface.
     */
    LinkedList<PullNotify> getPullNotify();

    boolean clearPullNotify();

    /**
     * Receives the raw JSONObject, which leaves parsing of its structure to the implementation.
     */
    void updateTaobaoItemRegex(JSONObject jobj);

    void updateGenDanRegex(JSONObject jobj);

    void addNewSearchWordToDb(String cataLog, String word);

    /**
     * This internal trio is keyed by String, while the methods above take a long catId.
     */
    void saveNineDotNineDataInternal(String key, String value);

    String getNineDotNineDataInternal(String id);

    boolean deleteNineDotNineDataInternal(String id);

    List<SuggestionHistoryBean> getSearchHistory();

    /**
     * Takes a complete SQL statement as a string, not a table description.
     */
    void createTable(String sql);

    /**
     * Returns a boolean success flag, as do the delete, list-add and update methods for
     * interstitials below.
     */
    boolean addInterstitial(InterstitialBean bean);

    List<InterstitialBean> getInterstitials();
    
    /**
     * Interstitials are removed by their string id.
     */
    boolean deleteInterstitial(String id);

    boolean addInterstitialList(List<InterstitialBean> list);

    boolean updateInterstitial(InterstitialBean bean);

}
