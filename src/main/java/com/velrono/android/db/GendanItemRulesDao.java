/*
 * Reuses TaobaoItemRulesDao's host and regex row mapping unchanged and only points it at
 * TABLE_GENDANITEMRULES.
 */
package com.velrono.android.db;

import android.content.Context;

/**
 * 跟单商品网址规则表：与淘宝商品网址规则表同结构，host 为网址前缀，regex 为取商品 id 的正则
 */
public class GendanItemRulesDao extends TaobaoItemRulesDao {

	public GendanItemRulesDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_GENDANITEMRULES;
	}
}
