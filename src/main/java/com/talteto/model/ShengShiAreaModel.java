/*
 * A three-level tree: ShengItem holds ShiItem entries, each holding area name strings; it has no
 * BaseModel status.
 */
package com.talteto.model;

import java.util.ArrayList;

public class ShengShiAreaModel {
	public ArrayList<ShengItem> data;

	public static class ShengItem {
		public ArrayList<ShiItem> city;
		public String name;
	}

	public static class ShiItem {
		public ArrayList<String> area;//区或者县
		public String name;
	}
}
