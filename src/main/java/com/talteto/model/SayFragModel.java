package com.talteto.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The feed response carries a list of top users and a list of posts.
 */
public class SayFragModel extends BaseModel {
	public SayFragData data;

	public static class SayFragData {
		public ArrayList<TopItem> mamas;
		public ArrayList<GoodItem> good;
	}

	public static class TopItem {
		public String avatar;
		public String baby_info;
		//是否是accv用户,空是一般用户
		public String mama_level_img;
		public String id;
		public String nick;
		public String url;
	}

	public static class GoodItem {
		public String buy_url;
		public String comment_url;
		public String id;
		public String img;
		public String is_like;
		public String like_people;
		public String link;
		//是否是accv用户,空是一般用户
		public String mama_level_img;
		public String mama_baby;
		public String mama_id;
		public String mama_address;
		public String mama_avatar;
		public String mama_link;
		public String mama_nick;
		public String price_info;
		public String product_desc;
		public String share_link;
		public String start_time;
		public ArrayList<TagItem> tags;
		public String total_comment;
		/**
		 * real_like_people is a long, unlike the string like_people.
		 */
		public long real_like_people;

		/**
		 * Each item holds a Bitmap, so the image memory stays alive for as long as the item is
		 * referenced. Transient: it never comes in the JSON, and Gson must not look into Bitmap.
		 */
		public transient Bitmap bitmap;
		public int say_arrow_state; //剪头的state
	}

	public static class TagItem {
		public String link;
		public String title;
		/**
		 * Tag positions are ints, while link and title are strings.
		 */
		public int x;
		public int y;
	}
}
