/*
 * Plain mutable holder for one help item, filled only through setters; nothing here parses JSON.
 */
package com.velrono.android.bean;

/**
 * 帮助（常见问题）：pid 为所属问题分类
 */
public class HelpBean {

	private String id;
	private String pid;
	private String title;
	private String content;
	private int updated;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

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

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}
}
