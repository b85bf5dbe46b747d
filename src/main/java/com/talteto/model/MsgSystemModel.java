/*
 * A list of system messages with title, image, URL, add time and an integer read field.
 */
package com.talteto.model;

import java.util.ArrayList;

/**
 * 描述：系统消息
 */
public class MsgSystemModel extends BaseModel {

	public ArrayList<MsgSystemData> data;

	public static class MsgSystemData {
		public String add_time;
		public String id;
		public String img;
		public int read;
		public String title;
		public String url;

	}
}
