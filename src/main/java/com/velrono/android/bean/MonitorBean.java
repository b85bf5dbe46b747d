/*
 * Holds one page-open monitoring record and can be passed between components as a Parcelable. The
 * private Parcel constructor and writeToParcel must read and write the same seven fields in the
 * same order.
 */
package com.velrono.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页打开情况的监控记录（monitor 表的一行）
 */
public class MonitorBean implements Parcelable {

	private String url;
	private String startTime;
	private String uid;
	private String endTime;
	private int state;
	private String error;
	private String note;

	public MonitorBean() {
	}

	/**
	 * The read order must match writeToParcel exactly. A new field needs a matching write and read
	 * at the same position, or later fields get the wrong values.
	 */
	private MonitorBean(Parcel in) {
		url = in.readString();
		startTime = in.readString();
		uid = in.readString();
		endTime = in.readString();
		state = in.readInt();
		error = in.readString();
		note = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(startTime);
		dest.writeString(uid);
		dest.writeString(endTime);
		dest.writeInt(state);
		dest.writeString(error);
		dest.writeString(note);
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild instances and arrays from a
	 * Parcel, so it must stay public static final.
	 */
	public static final Parcelable.Creator<MonitorBean> CREATOR = new Parcelable.Creator<MonitorBean>() {
		@Override
		public MonitorBean createFromParcel(Parcel in) {
			return new MonitorBean(in);
		}

		@Override
		public MonitorBean[] newArray(int size) {
			return new MonitorBean[size];
		}
	};

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getNote() {
		return note;
	}
}
