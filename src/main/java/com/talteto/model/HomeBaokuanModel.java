/*
 * One top image with title, subtitle and URL, and a list of named groups, each with a current
 * marker and its own items. Each item carries price, taobao_price, save_money and buy_status as
 * strings.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeBaokuanModel extends BaseModel {
	public BaokuanData data;

	public static class BaokuanData {
		public BaokuanTopImg home_hot_product;
		public ArrayList<BaokuanItemList> home_hot_product_bk;
	}

	public static class BaokuanItemList {
		public String current;
		public ArrayList<BaokuanItem> data;
		public String name;
	}

	public static class BaokuanTopImg {
		public String image;
		public String sub_title;
		public String title;
		public String url;
	}

	public static class BaokuanItem {
		public String buy_status;
		public String link;
		public String price;
		public String product_name;
		public String product_url;
		public String save_money;
		public String taobao_price;
	}
}
