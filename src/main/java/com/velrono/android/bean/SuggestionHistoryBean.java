/*
 * Plain holder for one search-history entry, filled by HistoryDao from its keywordCataLog and
 * keyword columns.
 */
package com.velrono.android.bean;

/**
 * 搜索历史：title 为搜索的分类（keywordCataLog），content 为搜索词（keyword）
 */
public class SuggestionHistoryBean {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
