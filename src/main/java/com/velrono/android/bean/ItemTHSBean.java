/*
 * Plain mutable holder for one product in a list: ids, prices, image and link addresses, sold-out
 * state and tag fields, filled through setters. Prices are floats and ids are longs. Nothing here
 * parses JSON or checks values.
 */
package com.velrono.android.bean;

/**
 * 9.9 包邮的商品
 */
public class ItemTHSBean {

	private long id;
	private String title;
	private float price;
	private String thumb;
	private int popularity;
	private float oldPrice;
	private String targetUrl;
	private String originalUrl;
	private boolean soldout;
	private int fanfb;
	private String pid;
	private String newprotag;
	/**
	 * Holds an int, unlike the String newprotag beside it; the two are set independently.
	 */
	private int newprotagmd5;
	private int totalCount;
	private long catid;
	private String bouyouImg;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public boolean isSoldout() {
		return soldout;
	}

	public void setSoldout(boolean soldout) {
		this.soldout = soldout;
	}

	public int getFanfb() {
		return fanfb;
	}

	public void setFanfb(int fanfb) {
		this.fanfb = fanfb;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getNewprotag() {
		return newprotag;
	}

	public void setNewprotag(String newprotag) {
		this.newprotag = newprotag;
	}

	public int getNewprotagmd5() {
		return newprotagmd5;
	}

	public void setNewprotagmd5(int newprotagmd5) {
		this.newprotagmd5 = newprotagmd5;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public long getCatid() {
		return catid;
	}

	public void setCatid(long catid) {
		this.catid = catid;
	}

	public String getBouyouImg() {
		return bouyouImg;
	}
}
