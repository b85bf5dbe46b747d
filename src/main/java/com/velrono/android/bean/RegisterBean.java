/*
 * Carries a registration outcome: the success flag, the UserOAuthData login result, a visual flag
 * and the welcome-page settings, all filled through setters.
 */
package com.velrono.android.bean;

import java.io.Serializable;

/**
 * 注册结果：登录数据和是否展示欢迎页
 */
public class RegisterBean implements Serializable {

	private static final long serialVersionUID = 5389147702183950276L;

	private boolean success;
	private UserOAuthData result;
	private boolean visual;
	/**
	 * showWelcom is kept as an int rather than a boolean, so callers compare its value themselves.
	 */
	private int showWelcom;
	private String welcomPage;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public UserOAuthData getResult() {
		return result;
	}

	public void setResult(UserOAuthData result) {
		this.result = result;
	}

	public boolean isVisual() {
		return visual;
	}

	public void setVisual(boolean visual) {
		this.visual = visual;
	}

	public int getShowWelcom() {
		return showWelcom;
	}

	public void setShowWelcom(int showWelcom) {
		this.showWelcom = showWelcom;
	}

	public void setWelcomPage(String welcomPage) {
		this.welcomPage = welcomPage;
	}
}
