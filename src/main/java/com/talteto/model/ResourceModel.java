/*
 * Resource strings such as start pages, a loading gif and a logo; it does not extend BaseModel.
 */
package com.talteto.model;

public class ResourceModel {
	public String android_start_page_720x1280_1;
	public String android_start_page_720x1280_2;
	public String user_image;
	public String Loading_gif;
	public String index_logo;
	public String trust_banner;
	public String trust_banner_url;
	public String dropdown_gif;
}
