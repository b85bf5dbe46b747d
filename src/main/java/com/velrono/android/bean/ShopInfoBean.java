/*
 * Holder for a shop's info whose six string fields are only set through setters; the class has no
 * getters and no parsing.
 */
package com.velrono.android.bean;

/**
 * 商家信息：名称、返利说明、更新时间
 */
public class ShopInfoBean {

	private String m_id;
	private String m_name;
	private String m_info;
	/**
	 * m_updata and m_update_time are separate fields, each with its own setter.
	 */
	private String m_updata;
	private String m_update_time;
	private String velrono;

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public void setM_info(String m_info) {
		this.m_info = m_info;
	}

	public void setM_updata(String m_updata) {
		this.m_updata = m_updata;
	}

	public void setM_update_time(String m_update_time) {
		this.m_update_time = m_update_time;
	}

	public void setVelrono(String velrono) {
		this.velrono = velrono;
	}
}
