/*
 * Plain holder for one shop row. ShopsDao maps every field one to one onto a column of the same
 * name, reading and writing id, iswap, isoften and updated as ints.
 */
package com.velrono.android.bean;

/**
 * 热门商家，isoften 为 0 的是服务器下发的热门商家
 */
public class ShopBean {

	private int id;
	private int iswap;
	private int isoften;
	private String velrono;
	private String name;
	private String thumb;
	private String url;
	/**
	 * updated is held as an int, matching how ShopsDao writes and reads it.
	 */
	private int updated;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIswap() {
		return iswap;
	}

	public void setIswap(int iswap) {
		this.iswap = iswap;
	}

	public int getIsoften() {
		return isoften;
	}

	public void setIsoften(int isoften) {
		this.isoften = isoften;
	}

	public String getVelrono() {
		return velrono;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}
}
