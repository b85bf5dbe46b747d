/*
 * A list of guide items, each with a duration, image file and link.
 */
package com.talteto.model;

import java.util.ArrayList;

public class GuideModel extends BaseModel {

	public ArrayList<GuideItem> data;

	public static class GuideItem {
		public int duration;
		public String image_file;
		public boolean isDown; //本地判断该cell是否显示跳转按钮
		public String link_url;
	}
}
