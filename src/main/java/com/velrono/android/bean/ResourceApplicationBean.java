/*
 * Plain holder with public fields and no parsing; each rule array stays null until something
 * assigns it.
 */
package com.velrono.android.bean;

/**
 * 服务器下发的全局规则（购物车、跟单、站内链接等）
 */
public class ResourceApplicationBean {

	public boolean nobindMail;
	public String goshopRule;
	public String[] tbCartReges;
	public String[] tbCartBuyReges;
	public String[] velronoInternalRules;
	public String[] sclickRules;
}
