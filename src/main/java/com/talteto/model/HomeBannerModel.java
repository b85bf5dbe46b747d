/*
 * A list of banner items with file, id, link and name; HomeDeskModel's DeskItem extends
 * BannerItem.
 */
package com.talteto.model;

import java.util.ArrayList;

public class HomeBannerModel extends BaseModel {
	public ArrayList<BannerItem> data;

	public static class BannerItem {
		public String file;
		public String id;
		public String link;
		public String name;
	}
}
