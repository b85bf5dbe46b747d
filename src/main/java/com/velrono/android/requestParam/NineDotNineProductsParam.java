/*
 * Carries seven string fields for a product-list query and copies each one into the GET map under
 * its own name. Callers fill the fields through the setters before the base class requests the
 * map, and no POST body is built.
 */
package com.velrono.android.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class NineDotNineProductsParam extends AbstractJavaServerParams {

	private String cid;
	private String gdid;
	private String chid;
	private String pidx;
	private String psize;
	private String ids;
	private String zcid;

	public NineDotNineProductsParam(Context context) {
		super(context);
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		//设置URL上的参数
		Map<String, String> params = new LinkedHashMap<String, String>();

		// Every key is put whether or not its field was set, so unset fields enter the map with
		// null values instead of being skipped. Keys keep this insertion order when the map is
		// iterated.
		params.put("cid", cid);
		params.put("gdid", gdid);
		params.put("chid", chid);
		params.put("pidx", pidx);
		params.put("psize", psize);
		params.put("ids", ids);
		params.put("zcid", zcid);

		return params;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getPidx() {
		return pidx;
	}

	public void setPidx(String pidx) {
		this.pidx = pidx;
	}

	public String getPsize() {
		return psize;
	}

	public void setPsize(String psize) {
		this.psize = psize;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getZcid() {
		return zcid;
	}

	public void setZcid(String zcid) {
		this.zcid = zcid;
	}

}
