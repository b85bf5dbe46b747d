/*
 * Base class for queued work items. It holds the property whose key identifies the task, the
 * context and the listeners to notify. Its stats value moves from NOT_START to PEDDING, set by the
 * dispatcher, then to RUNNING and FINISH, set by the subclass's run.
 */
package com.velrono.android.loader;

import android.content.Context;

import java.util.ArrayList;

public abstract class ThreadPoolTask<T> implements Runnable {

	protected Property<T> data;

	protected Context context;

	protected ArrayList<Loader.ILoaderEvent<T>> callbackList = new ArrayList<Loader.ILoaderEvent<T>>();

	/**
	 * Written by the dispatcher and the worker threads and read during the manager's scans.
	 */
	public int stats;
	public static final int STATS_NOT_START = 0; // 未开始
	public static final int STATS_PEDDING = 1; // 排队中
	public static final int STATS_RUNNING = 2; // 正在运行
	public static final int STATS_FINISH = 3; // 已经结束

	public ThreadPoolTask(Context context, Property<T> data) {
		this.data = data;
		this.context = context;
	}

	public void registerEventListener(Loader.ILoaderEvent<T> listener) {
		callbackList.add(listener);
	}

	public void unregisterEventListener(Loader.ILoaderEvent<T> listener) {
		callbackList.remove(listener);
	}

	public abstract void run();
}
