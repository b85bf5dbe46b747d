/*
 * A count plus a list of brand items. BrandItem is also used by GoodsListModel, so changing its
 * fields changes both models. Every BrandItem field is a string, including flags such as is_new
 * and is_yure and time_diff.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeBrandModel extends BaseModel {

	public BrandData data;

	public static class BrandData {
		public int count;
		public ArrayList<BrandItem> list;

		public static class BrandItem {
			public String activity_name;
			public String bonus_content_str;
			public String bonus_type_str;
			public String brand_banner;
			public String brand_logo;
			public String brand_name;
			public String country_banner;
			public String discount_info;
			public String id;
			public String is_new;
			public String is_new_str;
			public String is_yure;
			public String is_yure_str;
			public String link;
			public String promotion;
			public String rest_time_str;
			public String slogan;
			public String time_diff;
		}
	}

}
