/*
 * Holds the metadata of one downloadable jar, its link, version string, MD5 and fixed local file
 * names, parsed from JSON and Serializable so the validation step can save it and the class loader
 * manager can read it back.
 */
package com.velrono.android.dynamic;

import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class DynamicInfo extends JsonDataObject implements Serializable{

	private static final long serialVersionUID = 1L;
	private String md5;
	private String link;
	private String fileName;
	private String v;
	private String zipName;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}
	
	public DynamicInfo() {
		
	}
	
	public DynamicInfo(JSONObject obj) throws HttpException {
		super(obj);
	}

	public DynamicInfo(String str) throws HttpException{
		super(str);
	}
	
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObj) {
		
		// optString turns absent keys into empty strings; the file names are never read from JSON.
		setLink(jsonObj.optString("link"));
		setV(jsonObj.optString("v"));
		setMd5(jsonObj.optString("md5"));
		createFileName();
		return this;
	}
	
	/**
	 * Every parsed instance gets the same two names, so each update reuses the same paths in the
	 * dynamic directory.
	 */
	private void createFileName() {
		
		String fileName = "dynamic.jar";
		String zipName = "dynamic.zip"; 
		setFileName(fileName);
		setZipName(zipName);
	}
	
}
