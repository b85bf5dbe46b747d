/*
 * A list of brands, each with id, name, new flag, link and pinyin, on top of the base status
 * fields.
 */
package com.talteto.model;

import java.util.ArrayList;

public class BrandLibModel extends BaseModel {

	public ArrayList<BrandLibItem> data;

	public static class BrandLibItem {
		public String brand_id;
		public String brand_name;
		public String is_new;
		public String link;
		public String pinyin;
	}
}
