/*
 * Base status plus a data object whose num is a string.
 */
package com.talteto.model;

public class UserCartModel extends BaseModel {
	public UserCart data;

	public static class UserCart {
		public String num;
	}
}
