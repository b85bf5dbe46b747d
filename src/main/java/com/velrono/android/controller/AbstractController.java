/*
 * Holds the Context that subclasses assign, as BaseController does in its constructor. IAdapter's
 * type parameter T is the type of data passed to requestSuccess.
 */
package com.velrono.android.controller;

import android.content.Context;

/**
 * 页面控制器：发起请求，通过 IAdapter 把请求的开始、结果、错误、结束通知页面
 */
public abstract class AbstractController {

	protected Context context;

	public interface IAdapter<T> {
		// 请求开始前回调
		void requestStart();

		// 请求成功后回调
		void requestSuccess(T data);

		// 请求出错时回调
		void requestError(int code, String msg);

		// 请求结束后回调
		void requestEnd();
	}
}
