/*
 * Holds one brand entry's public string fields together with the letter used to group and sort it.
 */
package com.talteto.view.widget;

/**
 * 品牌库列表项：服务器给出的品牌字段，加上排序用的首字母
 */
public class SortModel {

	public String brand_id;
	public String brand_name;
	public String link;
	public String is_new;
	public String pinyin;

	/** 首字母，A-Z 或 "#" */
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
