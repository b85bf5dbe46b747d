/*
 * Base status plus a data object carrying only an integer debug_mode.
 */
package com.talteto.model;

public class ForceLoginModel extends BaseModel {
	public ForceLoginData data;

	public static class ForceLoginData {
		public int debug_mode;

	}
}
