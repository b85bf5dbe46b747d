/*
 * Holds one interstitial ad. It is either parsed through JsonDataObject(JSONObject) or built empty
 * and filled with setters. It is Serializable, and its hasShow flag is local state rather than
 * server data.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 插屏广告：page_name 对应页面的 scheme 名（"any" 表示任意页面），在 time_begin 到 time_end 之间有效
 */
public class InterstitialBean extends JsonDataObject implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 2470963134802356470L;

	private String id;
	private String pageName;
	private long timeBegin;
	private long timeEnd;
	private String imgUrl;
	private String imgMd5;
	private String linkUrl;
	private boolean hasShow;

	/**
	 * Leaves every field at its default. Deserialization also relies on JsonDataObject having a
	 * no-arg constructor, because that superclass is not Serializable and Java calls its no-arg
	 * constructor when restoring an instance.
	 */
	public InterstitialBean() {
		super();
	}

	public InterstitialBean(JSONObject jsonObject) throws HttpException {
		super(jsonObject);
	}

	@Override
	public InterstitialBean initFromJsonObject(JSONObject jsonObject) throws HttpException {
		if (jsonObject == null) {
			throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
		}
		id = jsonObject.optString("id");
		pageName = jsonObject.optString("page_name");
		// An absent or non-numeric time_begin or time_end becomes 0.
		timeBegin = jsonObject.optLong("time_begin");
		timeEnd = jsonObject.optLong("time_end");
		imgUrl = jsonObject.optString("img_url");
		imgMd5 = jsonObject.optString("img_md5");
		linkUrl = jsonObject.optString("link_url");
		// Each parse resets the shown flag, so re-parsing an ad marks it unshown again.
		hasShow = false;
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public long getTimeBegin() {
		return timeBegin;
	}

	public void setTimeBegin(long timeBegin) {
		this.timeBegin = timeBegin;
	}

	public long getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgMd5() {
		return imgMd5;
	}

	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isHasShow() {
		return hasShow;
	}

	public void setHasShow(boolean hasShow) {
		this.hasShow = hasShow;
	}
}
