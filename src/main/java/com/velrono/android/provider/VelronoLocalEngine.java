/*
 * Gives the app one shared object for reading and writing its locally stored data: search and shop
 * history, help entries, hot words, splash and interstitial records, push notices, item regex
 * rules and category item lists. Each kind of data has its own DAO, built once in the private
 * constructor from the application context. A few values bypass the database: the gendan regex
 * JSON lives in preferences, and named category data can be kept as internal-storage files. The
 * regex rules that preferRegexs returns come from what updateTaobaoItemRegex or updateGenDanRegex
 * last stored, or else from the caller's fallback string.
 */
package com.velrono.android.provider;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.bean.TaobaoRegexBean;
import com.velrono.android.db.AbstractDao;
import com.velrono.android.db.VelronoDB;
import com.velrono.android.db.GendanItemRulesDao;
import com.velrono.android.db.HelpsDao;
import com.velrono.android.db.HistoryDao;
import com.velrono.android.db.HotWordsDao;
import com.velrono.android.db.InterstitialDao;
import com.velrono.android.db.NineDotNineDao;
import com.velrono.android.db.PushNotifyDao;
import com.velrono.android.db.ShopHistoryDao;
import com.velrono.android.db.ShopsDao;
import com.velrono.android.db.SplashDao;
import com.velrono.android.db.TaobaoItemRulesDao;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.FileUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VelronoLocalEngine implements IVelronoLocalEngine {

	/**
	 * Bit flags 1 and 2 used as the type argument of preferRegexs, which compares with ==; a
	 * combined value such as 3 matches neither branch and yields null.
	 */
	public static final int TAOBAO_ITEM_RULE = 0x01;

	public static final int GENDAN_ITEM_RULE = 0x01 << 1;

	/**
	 * Volatile so that a thread reading a non-null value in the unlocked check also sees a fully
	 * constructed engine.
	 */
	private static volatile VelronoLocalEngine instance = null;

	private Context mContext;

	private AbstractDao<SuggestionHistoryBean> mHistoryDao;

	private AbstractDao<HelpBean> mHelpsDao;

	private AbstractDao<HotWordBean> mHotWordDao;

	private AbstractDao<SplashBean> mSplashDao;

	private AbstractDao<PullNotify> mPushDao;

	private AbstractDao<String> mShopHistoryDao;

	private AbstractDao<TaobaoRegexBean> mTaobaoItemRulesDao;
	
	private AbstractDao<TaobaoRegexBean> mGendanItemRulesDao;

	private AbstractDao<ShopBean> mShopsDao;
	
	private AbstractDao<ItemTHSBean> mNineDotNineDao;

    private AbstractDao<InterstitialBean> mInterstitialDao;
	
	/**
	 * Double-checked locking: only the first call builds the engine, so only that call's context
	 * is used, and only through its application context.
	 */
	public static VelronoLocalEngine getInstance(Context c) {
		if (instance == null) {
			synchronized (VelronoLocalEngine.class) {
				if (instance == null) {
					instance = new VelronoLocalEngine(c.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Every DAO is created here once and reused for the life of the singleton.
	 */
	private VelronoLocalEngine(Context c) {
		mContext = c;
		mHistoryDao = new HistoryDao(c);
		mHelpsDao = new HelpsDao(c);
		mHotWordDao = new HotWordsDao(c);
		mSplashDao = new SplashDao(c);
		mPushDao = new PushNotifyDao(c);
		mShopHistoryDao = new ShopHistoryDao(c);
		mTaobaoItemRulesDao = new TaobaoItemRulesDao(c);
		mGendanItemRulesDao = new GendanItemRulesDao(c);
		mShopsDao = new ShopsDao(c);
		mNineDotNineDao = new NineDotNineDao(c);
		mInterstitialDao = new InterstitialDao(c);
	}

	/**
	 * 删除搜索历史
	 */
	@Override
	public void deleteSearchHistory() {
		mHistoryDao.deleteAll();
	}

	/**
	 * 获取对应的hashmap需要的正则，数据库中没有时使用本地正则
	 */
	@Override
	public Map<String, List<String>> preferRegexs(String localRegex, int type) {
		// The type picks the source. For TAOBAO_ITEM_RULE the rules table is read, and an empty
		// table is seeded with the parsed local rules, so later calls read those rows back. For
		// GENDAN_ITEM_RULE the JSON saved in preferences is parsed, with localRegex as the default
		// when none was saved. Any other type returns null.
		Map<String, List<String>> mapRegexs = null;
		List<TaobaoRegexBean> localList = TaobaoRegexBean.parseRegexs(localRegex);
		if(type == TAOBAO_ITEM_RULE){
			List<TaobaoRegexBean> list = mTaobaoItemRulesDao.query(
					new String[] { "host", "regex" }, null, null,
					(String[]) null);
			if ((list == null || list.size() == 0) && localList != null) {
				mTaobaoItemRulesDao.batchInsert(localList);
				list = localList;
			}
			mapRegexs = TaobaoRegexBean.listToMap(list);
			VelronoLog.w("db", "preferRegexs:" + mapRegexs.size());
			
		} else if(type == GENDAN_ITEM_RULE){
			String regex = VelronoPerference.getString(mContext, "gendan_regex", localRegex);
			mapRegexs = TaobaoRegexBean.listToMap(TaobaoRegexBean.parseRegexs(regex));
			VelronoLog.w("db", "preferRegexs:" + mapRegexs.size());
		}
		return mapRegexs;
	}

	@Override
	public List<BasicNameValuePair> getHelpDataFromDb(int pid) {
		// Returns null when the query gives null, otherwise one pair per row with the title as
		// name and the content as value; the list is empty when pid has no rows.
		List<BasicNameValuePair> helps = null;
		List<HelpBean> list = mHelpsDao.query(new String[] {
				"title", "content" },
				"pid=?", null, String.valueOf(pid));
		if (list != null) {
			helps = new ArrayList<BasicNameValuePair>();
			for (HelpBean bean : list) {
				helps.add(new BasicNameValuePair(bean.getTitle(), bean
						.getContent()));
			}
		}
		return helps;
	}

	/**
	 * 存储帮助数据
	 */
	@Override
	public void saveHelpData(List<HelpBean> list) {
		mHelpsDao.batchInsert(list);
	}

	@Override
	public void updateHotShotInDb(List<ShopBean> list) {
		if (list == null) {
			return;
		}
		// Only rows with isoften 0 are removed before the insert, so rows with other isoften
		// values survive each refresh; a null list leaves the table as it is.
		mShopsDao.delete("isoften=?", "0");
		mShopsDao.batchInsert(list);
	}
	
	@Override
	public void saveNineDotNineDataInternal(String name, String data) {
		// Null or empty data is not written, so an earlier file under the same name keeps its
		// contents.
		if (!TextUtils.isEmpty(data)) {
			FileUtil.saveFile2InternalStorage(mContext, name, data);
		}
	}
	
	@Override
	public String getNineDotNineDataInternal(String name) {
		return FileUtil.readStringFromInternalStorage(mContext, name);
	}
	
	@Override
	public boolean deleteNineDotNineDataInternal(String name) {
		return FileUtil.deleteInternalStorageFile(mContext, name);
	}

	@Override
	public void insertCommonQuestionToDb(List<BasicNameValuePair> list,int pid) {
		if (list != null) {
			List<HelpBean> helpdata = new ArrayList<HelpBean>();
			// Ids restart at 1 on every call and follow list order; e.g. three pairs for pid 5
			// become ids 1, 2, 3, all with pid 5.
			int k = 1;

			for (BasicNameValuePair bnp : list) {

				HelpBean helpBean = new HelpBean();
				helpBean.setContent(bnp.getValue());
				helpBean.setTitle(bnp.getName());
				helpBean.setId(String.valueOf(k));
				helpBean.setPid(String.valueOf(pid));

				k++;
				helpBean.setUpdated(0);
				helpdata.add(helpBean);
			}
			mHelpsDao.batchInsert(helpdata);
		}

	}

	@Override
	public List<SuggestionHistoryBean> getSearchHistory() {
		// The order clause carries the limit, giving the 8 most recently updated entries, newest
		// first.
		return mHistoryDao.query(new String[] {
				"keywordCataLog", "keyword" },
				null, "updated desc LIMIT 8");
	}

	@Override
	public void addNewSearchWordToDb(String cataLog, String word) {
		SuggestionHistoryBean data = new SuggestionHistoryBean();
		data.setContent(word);
		data.setTitle(cataLog);
		mHistoryDao.insert(data);
	}

	@Override
	public int getHotwordVersion() {
		// Reads the updated column ordered by typeid ascending and reports the first row's value
		// as the version, or 0 when the table has no rows.
		List<HotWordBean> list = mHotWordDao.query(
				new String[] { "updated" }, null,
				"typeid asc", (String[])null);
		if (list != null && list.size() > 0) {
			return list.get(0).getUpdated();
		}
		return 0;
	}

	@Override
	public void saveHotWords(List<HotWordBean> data) {
		mHotWordDao.batchInsert(data);
	}

	@Override
	public void updateTaobaoItemRegex(JSONObject obj) {
		if (obj != null) {
			// Clearing before the insert replaces the whole rule set; if the parsed list is empty
			// the table stays empty, and the next preferRegexs call for this type reseeds it from
			// the local rules.
			mTaobaoItemRulesDao.deleteAll();
			List<TaobaoRegexBean> dataList = TaobaoRegexBean.parseRegexs(obj.toString());
			mTaobaoItemRulesDao.batchInsert(dataList);
		}
	}

	@Override
	public void updateGenDanRegex(JSONObject obj) {
		if (obj != null) {
			// This saved JSON text is what preferRegexs parses for GENDAN_ITEM_RULE in place of
			// its fallback.
			VelronoPerference.saveString(mContext, "gendan_regex",obj.toString());
		}
	}
	
	@Override
	public void createTable(String sql) {
		VelronoDB.getInstance(mContext).createTable(
				sql);
	}

	/**
	 * 获取商户搜索历史
	 */
	@Override
	public LinkedList<String> getShopHistory() {
		// Copies the query result, in the order the DAO returns it, into a new LinkedList that
		// callers may change freely.
		List<String> list = mShopHistoryDao.query(null, (String[])null);
		LinkedList<String> historyList = new LinkedList<String>();
		historyList.addAll(list);
		return historyList;
	}

	/**
	 * 增加商户搜索历史
	 */
	@Override
	public boolean addShopHistory(String shopname) {
		// Caps the history near 20: with 20 entries, every row whose keyword equals the first
		// entry is deleted before the new name is added, leaving 20 when that name occurred once.
		// The result is true whatever the DAO calls do.
		LinkedList<String> historyList = getShopHistory();
		if (historyList.size() >= 20) {
			String name = historyList.getFirst();
			mShopHistoryDao.delete("keyword = ?", name);
		}
		mShopHistoryDao.insert(shopname);
		return true;
	}

	/**
	 * 获取推送广告列表
	 */
	@Override
	public LinkedList<PullNotify> getPullNotify() {
		LinkedList<PullNotify> pullList = new LinkedList<PullNotify>();
		List<PullNotify> list = mPushDao.query(null, (String[])null);
		if (list != null) {
			pullList.addAll(list);
		}
		return pullList;
	}

	/**
	 * 增加推送广告
	 */
	@Override
	public void addPullNotify(PullNotify[] pulls) {
		// Only the first 20 notices are stored; for example, 25 notices store indexes 0 to 19 and
		// drop the last 5. A null array writes nothing.
		if(pulls != null){
			List<PullNotify> list = new ArrayList<PullNotify>();
			int size = pulls.length;
			if(size > 20) {
				size = 20;
			}
			for(int i = 0; i < size; ++i) {
				list.add(pulls[i]);
			}
			mPushDao.batchInsert(list);
		}
	}
	
	/**
	 * 清空数据库中推送广告信息
	 */
	@Override
	public boolean clearPullNotify() {
		return mPushDao.deleteAll();
	}

	@Override
	public boolean clearSplashDb() {
		return mSplashDao.deleteAll();
	}

	@Override
	public void addSplashData(List<SplashBean> list) {
		mSplashDao.batchInsert(list);
	}

	@Override
	public List<SplashBean> getSplahList() {
        return mSplashDao.query(null, (String[])null);
	}

	@Override
	public boolean hasSplashData(String id) {
		// True when a row with this id exists, letting callers skip splash records they already
		// hold.
		SplashBean splash = mSplashDao.queryOneRecord("id=?", id);
		return splash != null;
	}

	@Override
	public void saveNineDotNineData(final List<ItemTHSBean> list) {
		mNineDotNineDao.batchInsert(list);
	}

	@Override
	public List<ItemTHSBean> getNineDotNineData(long catId) {
		// Rows for one category, ordered by _id.
		return mNineDotNineDao.query((String[]) null, "catid=?",
				"_id", String.valueOf(catId));
	}

	@Override
	public boolean deleteNineDotNineData(long catId) {
		// The numeric id is turned into text for the selection argument; the result is whatever
		// the DAO reports.
		return mNineDotNineDao.delete("catid=?",
				catId + "");
	}

    @Override
    public boolean addInterstitial(InterstitialBean data) {
        return mInterstitialDao.insert(data);
    }

    @Override
    public boolean addInterstitialList(List<InterstitialBean> dataList) {
        return mInterstitialDao.batchInsert(dataList);
    }

    @Override
    public boolean deleteInterstitial(String id) {
        return mInterstitialDao.delete("id=?",id);
    }

    @Override
    public List<InterstitialBean> getInterstitials(){
        return mInterstitialDao.query(null, (String[])null);
    }

    @Override
    public boolean updateInterstitial(InterstitialBean data) {
        // The row to update is matched by the bean's own id, so the bean must carry the id of an
        // existing record.
        return  mInterstitialDao.update(data,"id=?",data.getId());
    }
}
