/*
 * Base status plus a data object holding only a mama_id string.
 */
package com.talteto.model;

public class RequestDarenModel extends BaseModel {

	public DarenId data;

	public static class DarenId {
		public String mama_id;
	}
}
