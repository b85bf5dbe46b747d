/*
 * A list of category items, each with icon, link and title.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeCategoryModel extends BaseModel {
	public ArrayList<CategoryItem> data;

	public static class CategoryItem {
		public String icon;
		public String link;
		public String title;
	}
}
