/*
 * Base status plus a data object holding a single string field, cd.
 */
package com.talteto.model;

public class ShareCbModel extends BaseModel {
	public CbData data;

	public static class CbData {
		public String cd;
	}
}
