/*
 * Base status plus one SayFragModel GoodItem as data.
 */
package com.talteto.model;

public class PostFileModel extends BaseModel {
    public SayFragModel.GoodItem data;
}
