/*
 * Builds a user profile from a server JSON object through the static extractFromJSON, which is the
 * only place in the class that fills most fields; the rest is plain getters and setters. Required
 * keys are read with get methods, so any missing one aborts the whole parse with JSONException.
 * Optional keys use opt methods or has checks, or sit in try blocks that leave defaults. Amounts
 * sent in hundredths are scaled to units on the way in. Each successful call also replaces the
 * shared static dynamicBean with a summary built from the same object, so the last parsed profile
 * decides what dynamicBean holds.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1695322932165337412L;

	/**
	 * Read with optInt, so they are 0 when the keys are absent.
	 */
	private int expire_velrono, expire_jifen;

	private String expire_tip_title, expire_tip_content;

	/**
	 * Holds one entry per element of the "action" array under "expire_tip". It stays null if
	 * either the tip object or the array is missing.
	 */
	private String[] expire_tip_action;

	private String userid, userface, joinDate, lastLogin, isLocked, username,
			useremail, question, qDesc, isNamelock, realname, mobile, birthday,
			identify, identifyType, velrono, jifen, safelevel, isApplyDuixian;

	private String velrono_default, jifen_default;

	/**
	 * -1 marks "not set". isFirstExchange and isFirstFbExchange are read with getInt, so after a
	 * successful parse they hold server values. isLaolong keeps -1 whenever its read in the try
	 * block is skipped or fails.
	 */
	private int isFirstExchange = -1;
	private int isFirstFbExchange = -1;
	private int isLaolong = -1;
	/**
	 * cashArray holds "velrono_list" values divided by 100, and fbArray holds "jifen_list" values
	 * unchanged. Both stay null if the list parse fails before they are allocated.
	 */
	private float[] cashArray;
	private long[] fbArray;

	private String noDoCashMsg;

	/**
	 * Static and shared by all instances. Every successful extractFromJSON overwrites it, so it
	 * reflects only the most recently parsed user. Being static, it is not part of any instance's
	 * serialized state.
	 */
	public static UserInfoDynamicBean dynamicBean;

	/**
	 * 从jsonObject中解析对象
	 * 
	 * @throws JSONException
	 */
	public static UserInfo extractFromJSON(JSONObject obj) throws JSONException {
		// Null input gives null rather than an exception.
		if (obj == null)
			return null;

		UserInfo userinfo = new UserInfo();
		userinfo.setExpire_velrono(obj.optInt("expire_velrono"));
		userinfo.setExpire_jifen(obj.optInt("expire_jifen"));
		// The expire tip block is optional as a whole. A missing or non-object "expire_tip" leaves
		// title, content and actions null.
		JSONObject expire_tip = obj.optJSONObject("expire_tip");
		if (expire_tip != null) {
			userinfo.setExpire_tip_title(expire_tip.optString("title"));
			userinfo.setExpire_tip_content(expire_tip.optString("content"));
			JSONArray actions = expire_tip.optJSONArray("action");
			if (actions != null) {
				String[] acs = new String[actions.length()];
				for (int i = 0; i < actions.length(); i++) {
					acs[i] = actions.optString(i);
				}
				userinfo.setExpire_tip_action(acs);
			}
		}

		// From here on, get methods are used, so a missing key throws JSONException out of this
		// method and no UserInfo is returned.
		userinfo.setUserid(obj.getString("userid"));
		userinfo.setUserface(obj.getString("userface"));
		userinfo.setJoinDate(obj.getString("join_date"));
		userinfo.setLastLogin(obj.getString("last_login"));
		userinfo.setIsLocked(obj.getString("isLocked"));
		userinfo.setUsername(obj.getString("username"));
		userinfo.setUseremail(obj.getString("useremail"));
		userinfo.setQuestion(obj.getString("question"));
		userinfo.setqDesc(obj.getString("q_desc"));
		userinfo.setIsNamelock(obj.getString("is_namelock"));
		userinfo.setBirthday(obj.getString("birthday"));
		userinfo.setIdentify(obj.getString("identify"));
		userinfo.setIdentifyType(obj.getString("identify_type"));
		try {
			// The server sends velrono in hundredths, for example "1234" becomes "12.34". If it is
			// missing or not numeric, velrono stays null.
			userinfo.setVelrono(String.valueOf((Float.parseFloat(obj.getString("velrono"))) / 100f));
		} catch (Exception e) {
		}
		userinfo.setJifen(obj.getString("jifen"));
		userinfo.setMobile(obj.getString("mobile"));
		userinfo.setRealname(obj.getString("realname"));
		// Keys cross over: the isFirstExchange field comes from "isFirstVelronoExchange", and
		// isFirstFbExchange comes from "isFirstExchange".
		userinfo.setIsFirstExchange(obj.getInt("isFirstVelronoExchange"));
		userinfo.setIsFirstFbExchange(obj.getInt("isFirstExchange"));
		userinfo.setSafelevel(obj.getString("safelevel"));
		// Both reads share one try, so if "isApplyDuixian" is missing, "islaolong" is never read
		// and isLaolong stays -1.
		try {
			userinfo.setIsApplyDuixian(obj.getString("isApplyDuixian"));
			userinfo.setIsLaolong(obj.getInt("islaolong"));
		} catch (Exception e) {
		}

		// The two lists share one try, so if "velrono_list" is missing, fbArray is never set. If
		// an element is not a number, the loop stops there, that array keeps 0 from that index on,
		// and the later list is skipped.
		try {
			JSONArray velronoArray = obj.getJSONArray("velrono_list");
			userinfo.cashArray = new float[velronoArray.length()];
			for (int i = 0; i < velronoArray.length(); i++) {
				long value = velronoArray.getLong(i);
				// Converts hundredths to units; for example, 1050 becomes 10.5f.
				userinfo.cashArray[i] = value / 100f;
			}

			JSONArray fbNode = obj.getJSONArray("jifen_list");
			userinfo.fbArray = new long[fbNode.length()];
			for (int j = 0; j < fbNode.length(); j++) {
				long value = fbNode.getLong(j);
				userinfo.fbArray[j] = value;
			}
		} catch (Exception e) {
		}

		// getJSONObject throws on a missing key, so each of the three fee-rule objects must be
		// present. Within each, "notice" is read with getString, while fee and lowest go through
		// the JsonParser helpers.
		JSONObject alipay = obj.getJSONObject("fee_rule_alipay");
		if (alipay != null) {
			userinfo.setAlipayFee(JsonParser.getFloatSafe(alipay, "fee"));
			userinfo.setAlipayLowest(JsonParser.getFloatSafe(alipay, "lowest"));
			userinfo.setAlipayNotice(alipay.getString("notice"));
		}

		JSONObject bank = obj.getJSONObject("fee_rule_bank");
		if (bank != null) {
			userinfo.setBankFee(JsonParser.getFloatSafe(bank, "fee"));
			userinfo.setBankLowest(JsonParser.getFloatSafe(bank, "lowest"));
			userinfo.setBankNotice(bank.getString("notice"));
		}

		JSONObject fanbi = obj.getJSONObject("jifen_fee_rule");
		if (fanbi != null) {
			userinfo.setFbFee(JsonParser.getFloatSafe(fanbi, "fee"));
			userinfo.setFbLowest(JsonParser.getFloatSafe(fanbi, "lowest"));
			userinfo.setFbNotice(fanbi.getString("notice"));
		}

		// canDoCash is true only when "isCash" is exactly the string "1"; "0", "true" or any other
		// value gives false.
		userinfo.setCanDoCash(obj.getString("isCash").equals("1"));
		userinfo.setNoDoCashMsg(obj.getString("cashReason"));
		// The default strings are optional, and without the key the field stays null.
		if (obj.has("velrono_default"))
			userinfo.setVelrono_default(obj.getString("velrono_default"));
		if (obj.has("jifen_default"))
			userinfo.setJifen_default(obj.getString("jifen_default"));

		// The static bean is replaced only after every required key above was read, so a parse
		// that throws earlier leaves the previous dynamicBean in place.
		dynamicBean = new UserInfoDynamicBean();
		// Same hundredths scaling as velrono above. velrono_total below is taken unscaled. jifen feeds
		// both creditsGot and velronoFb.
		dynamicBean.velronoGot = JsonParser.getDoubleSafe(obj, "velrono") / 100;
		dynamicBean.setCreditsGot(JsonParser.getIntSafe(obj, "jifen"));
		dynamicBean.setOrderTotal(JsonParser.getIntSafe(obj, "ordertotal"));
		dynamicBean.velronoTotal = JsonParser
				.getDoubleSafe(obj, "velrono_total");
		dynamicBean.setVelronoFb(JsonParser.getIntSafe(obj, "jifen"));

		return userinfo;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserface() {
		return userface;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public String getUsername() {
		return username;
	}

	public String getUseremail() {
		return useremail;
	}

	public String getQuestion() {
		return question;
	}

	public String getqDesc() {
		return qDesc;
	}

	public String getIsNamelock() {
		return isNamelock;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIdentify() {
		return identify;
	}

	public String getIdentifyType() {
		return identifyType;
	}

	public String getVelrono() {
		return velrono;
	}

	public String getJifen() {
		return jifen;
	}

	public int getIsFirstExchange() {
		return isFirstExchange;
	}

	public String getSafelevel() {
		return safelevel;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setqDesc(String qDesc) {
		this.qDesc = qDesc;
	}

	public void setIsNamelock(String isNamelock) {
		this.isNamelock = isNamelock;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public void setIdentifyType(String identifyType) {
		this.identifyType = identifyType;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public void setIsFirstExchange(int isFirstExchange) {
		this.isFirstExchange = isFirstExchange;
	}

	public void setSafelevel(String safelevel) {
		this.safelevel = safelevel;
	}

	public int getIsFirstFbExchange() {
		return isFirstFbExchange;
	}

	public void setIsFirstFbExchange(int isFirstFbExchange) {
		this.isFirstFbExchange = isFirstFbExchange;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIsApplyDuixian() {
		return isApplyDuixian;
	}

	public void setIsApplyDuixian(String isApplyDuixian) {
		this.isApplyDuixian = isApplyDuixian;
	}

	public int getIsLaolong() {
		return isLaolong;
	}

	public void setIsLaolong(int isLaolong) {
		this.isLaolong = isLaolong;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public float[] getCashArray() {
		return cashArray;
	}

	public void setCashArray(float[] cashArray) {
		this.cashArray = cashArray;
	}

	public long[] getFbArray() {
		return fbArray;
	}

	public void setFbArray(long[] fbArray) {
		this.fbArray = fbArray;
	}

	/**
	 * Set from the matching fee-rule object in extractFromJSON, and 0 or null until a parse or
	 * setter fills them.
	 */
	private float alipayLowest, alipayFee;
	private String alipayNotice;

	public float getAlipayLowest() {
		return alipayLowest;
	}

	public void setAlipayLowest(final float alipayLowest) {
		this.alipayLowest = alipayLowest;
	}

	public float getAlipayFee() {
		return alipayFee;
	}

	public void setAlipayFee(final float alipayFee) {
		this.alipayFee = alipayFee;
	}

	public String getAlipayNotice() {
		return alipayNotice;
	}

	public void setAlipayNotice(final String alipayNotice) {
		this.alipayNotice = alipayNotice;
	}

	private float bankLowest, bankFee;
	private String bankNotice;

	public float getBankLowest() {
		return bankLowest;
	}

	public void setBankLowest(final float bankLowest) {
		this.bankLowest = bankLowest;
	}

	public float getBankFee() {
		return bankFee;
	}

	public void setBankFee(final float bankFee) {
		this.bankFee = bankFee;
	}

	public String getBankNotice() {
		return bankNotice;
	}

	public void setBankNotice(final String bankNotice) {
		this.bankNotice = bankNotice;
	}

	/**
	 * These come from "jifen_fee_rule", whose key does not follow the fee_rule_ prefix of the
	 * other two rule objects.
	 */
	private float fbLowest, fbFee;
	private String fbNotice;

	public float getFbLowest() {
		return fbLowest;
	}

	public void setFbLowest(final float fbLowest) {
		this.fbLowest = fbLowest;
	}

	public float getFbFee() {
		return fbFee;
	}

	public void setFbFee(final float fbFee) {
		this.fbFee = fbFee;
	}

	public String getFbNotice() {
		return fbNotice;
	}

	public void setFbNotice(final String fbNotice) {
		this.fbNotice = fbNotice;
	}

	/**
	 * Stays false unless extractFromJSON or the setter sets it.
	 */
	private boolean canDoCash;

	public boolean isCanDoCash() {
		return canDoCash;
	}

	public void setCanDoCash(final boolean canDoCash) {
		this.canDoCash = canDoCash;
	}

	public String getNoDoCashMsg() {
		return noDoCashMsg;
	}

	public void setNoDoCashMsg(final String noDoCashMsg) {
		this.noDoCashMsg = noDoCashMsg;
	}

	public String getVelrono_default() {
		return velrono_default;
	}

	public void setVelrono_default(final String velrono_default) {
		this.velrono_default = velrono_default;
	}

	public String getJifen_default() {
		return jifen_default;
	}

	public void setJifen_default(final String jifen_default) {
		this.jifen_default = jifen_default;
	}

	/**
	 * Prints identity and account fields only. Fee rules, cash lists, expire tip, defaults and the
	 * static dynamicBean are left out.
	 */
	@Override
	public String toString() {
		return "UserInfo [userid=" + userid + ", userface=" + userface
				+ ", joinDate=" + joinDate + ", lastLogin=" + lastLogin
				+ ", isLocked=" + isLocked + ", username=" + username
				+ ", useremail=" + useremail + ", question=" + question
				+ ", qDesc=" + qDesc + ", isNamelock=" + isNamelock
				+ ", realname=" + realname + ", mobile=" + mobile
				+ ", birthday=" + birthday + ", identify=" + identify
				+ ", identifyType=" + identifyType + ", velrono=" + velrono
				+ ", jifen=" + jifen + ", isFirstExchange=" + isFirstExchange
				+ ", isFirstFbExchange=" + isFirstFbExchange + ", safelevel="
				+ safelevel + "]";
	}

	public int getExpire_velrono() {
		return expire_velrono;
	}

	public void setExpire_velrono(int expire_velrono) {
		this.expire_velrono = expire_velrono;
	}

	public int getExpire_jifen() {
		return expire_jifen;
	}

	public void setExpire_jifen(int expire_jifen) {
		this.expire_jifen = expire_jifen;
	}

	public String getExpire_tip_title() {
		return expire_tip_title;
	}

	public void setExpire_tip_title(String expire_tip_title) {
		this.expire_tip_title = expire_tip_title;
	}

	public String getExpire_tip_content() {
		return expire_tip_content;
	}

	public void setExpire_tip_content(String expire_tip_content) {
		this.expire_tip_content = expire_tip_content;
	}

	public String[] getExpire_tip_action() {
		return expire_tip_action;
	}

	public void setExpire_tip_action(String[] expire_tip_action) {
		this.expire_tip_action = expire_tip_action;
	}
}
