/*
 * Bundles config, resource, mama status, an oauth check result and the carousel into one object.
 */
package com.talteto.model;

public class InitModel {
	public ConfigModel config_json;
	public ResourceModel config_resource;
	public MamaStatusModel Mama_getMamaInfo;
	public BaseModel user_checkOauthCode;
	public GuideModel SysConf_getCarousel;
}
