/*
 * A list of products, each with brand name, price, reserve price, post fee, picture and link, on
 * top of the base status fields.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeAbroadModel extends BaseModel {
	public ArrayList<HomeAbroadItem> data;

	public static class HomeAbroadItem {
		public String brand_name;
		public String discount_info;
		public String is_new;
		public String link;
		public String post_fee;
		public String price;
		public String product_name;
		public String product_pic1;
		public String reserve_price;
	}
}
