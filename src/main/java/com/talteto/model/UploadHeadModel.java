/*
 * Base status plus a data object with the avatar string.
 */
package com.talteto.model;

public class UploadHeadModel extends BaseModel {
	public UploadHead data;

	public static class UploadHead {
		public String avatar;
	}
}
