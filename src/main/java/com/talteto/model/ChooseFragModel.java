/*
 * A top list of banner categories and titled groups of topics, each topic with banner, name,
 * praise text and an integer praise count.
 */
package com.talteto.model;

import java.util.ArrayList;

public class ChooseFragModel extends BaseModel {
	public ChooseFragData data;

	public static class ChooseFragData {
		public ArrayList<TopBannerItem> category;
		public ArrayList<ChooseGroup> group;
	}

	public static class ChooseGroup {
		public String title;
		public ArrayList<ChooseItem> topics;
	}

	public static class ChooseItem {
		public String banner;
		public String id;
		public String name;
		public String praise;
		public int real_praise;
		public String url;
	}
	
	public static class TopBannerItem {
		public String id;
		public String link;
		public String img;
		public String name;
	}

}
