/*
 * A goods list: the brand it belongs to, reusing HomeBrandModel's BrandItem, and its products,
 * each with price, reserve price, name, picture and string flags such as is_soldout.
 */
package com.talteto.model;

import java.util.ArrayList;

public class GoodsListModel extends BaseModel {
	public GoodsListData data;

	public static class GoodsListData {
		public HomeBrandModel.BrandData.BrandItem brand;
		public ArrayList<GoodsItem> products;
	}

	public static class GoodsItem {
		public String discount_info;
		public String id;
		public String is_miaosha;
		public String is_soldout;
		public String is_tip;
		public String is_yure;
		public String link;
		public String price;
		public String product_name;
		public String product_pic1;
		public String reserve_price;
		public String start_time_extern;
	}
}
