/*
 * Status code and info text carried by every model class that extends it.
 */
package com.talteto.model;

public class BaseModel {
	public int status;
	public String info;
}
