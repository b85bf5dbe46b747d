/*
 * A list of messages, each with content, title, entity image and jump URL, plus the users who
 * praised or want it. total_count is a string while new_count is an int.
 */
package com.talteto.model;

import java.util.ArrayList;

public class MsgBuyZanModel extends BaseModel {
	public ArrayList<MsgBuyZanData> data;

	public static class MsgBuyZanData {
		public String id;

		public String content;

		public String message_type;

		public String display_time;

		public String total_count;

		public String title;

		public String entity_img;

		public String entity_jump_url;

		public String comment_content;

		public ArrayList<UserHeadImg> praise_users;

		public ArrayList<UserHeadImg> want_users;

		public int new_count;

	}

	public static class UserHeadImg {
		public String user_id;
		public String user_avatar;
		public String user_name;
	}
}
