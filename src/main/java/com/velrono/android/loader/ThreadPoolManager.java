/*
 * Runs queued loader tasks on a fixed pool of five threads, all guarded by a lock on the shared
 * task list. Callers add tasks to the list, and start() launches one dispatcher thread. The
 * dispatcher polls every 200 ms, marks the first unstarted task as pending, hands it to the pool
 * and prunes finished tasks as it scans. queryAsyncTaskByUrl lets callers reuse a listed task for
 * the same key. pause stops the dispatcher and its pool but keeps the list. shutDown also clears
 * the list and resets the singleton, so the next getInstance builds a new manager.
 */
package com.velrono.android.loader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager<T> {
	private static final String TAG = "ThreadPoolManager";

	private static final int MAX_POOL_SIZE = 5;
	private static final int MIN_POOL_SIZE = 1;
	private static final int SLEEP_TIME = 200;

	public static ThreadPoolManager instance = null;
	private ExecutorService threadPool = null;
	private int poolSize = MAX_POOL_SIZE;
	private ArrayList<ThreadPoolTask<T>> asyncTasks = null;
	private Thread poolThread = null;

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public ThreadPoolManager() {
		threadPool = Executors.newFixedThreadPool(poolSize);
		asyncTasks = new ArrayList<ThreadPoolTask<T>>();
	}

	public void addAsyncTask(ThreadPoolTask<T> task) {
		synchronized (asyncTasks) {
			asyncTasks.add(task);
		}
	}

	/**
	 * 获取任务，同时删除已经完成的任务
	 */
	private ThreadPoolTask<T> getAsyncTask() {
		// Tasks that are pending or running are skipped and left in place. Finished ones are
		// removed, and the index and size step back so the next entry is not skipped.
		synchronized (asyncTasks) {
			ThreadPoolTask<T> task = null;
			int size = asyncTasks.size();
			for (int i = 0; i < size; i++) {
				task = asyncTasks.get(i);
				if (task.stats == ThreadPoolTask.STATS_NOT_START) {
					return task;
				} else if (task.stats == ThreadPoolTask.STATS_FINISH) {
					asyncTasks.remove(i);
					i--;
					size--;
				}
			}
			return null;
		}
	}

	public ThreadPoolTask<T> queryAsyncTaskByUrl(String url) {

		synchronized (asyncTasks) {
			if (asyncTasks.size() > 0) {
				int index = -1;
				for (int i = 0; i < asyncTasks.size(); i++) {
					ThreadPoolTask<T> task = asyncTasks.get(i);
					// Returns the first listed task with this key, whatever its state.
					if (task.data.key.equals(url)) {
						index = i;
						break;
					}
				}
				if (index > -1)
					return asyncTasks.get(index);
				else
					return null;
			}
			return null;
		}
	}

	public void start() {
		if (poolThread == null) {
			if (threadPool == null) {
				threadPool = Executors.newFixedThreadPool(poolSize);
			}
			poolThread = new Thread(new PoolRunnable());
			poolThread.start();
		}
	}

	public boolean isAlive() {
		if (poolThread == null) {
			return false;
		} else {
			return poolThread.isAlive();
		}
	}

	/**
	 * Interrupts the dispatcher, which shuts its pool down; start() makes a new pool. Tasks still
	 * in the list are kept.
	 */
	public void pause() {
		if (poolThread != null) {
			poolThread.interrupt();
			poolThread = null;
			threadPool = null;
		}
	}

	public void shutDown() {
		pause();
		asyncTasks.clear();
		instance = null;
	}

	private class PoolRunnable implements Runnable {
		/**
		 * The pool is captured when the runnable is built, so this dispatcher still shuts down its
		 * own pool after pause() sets the field to null.
		 */
		private final ExecutorService pool = threadPool;

		@Override
		public void run() {
			try {
				boolean flag = true;
				while (flag) {
					if (Thread.currentThread().isInterrupted()) {
						flag = false;
						break;
					}
					ThreadPoolTask<T> task = getAsyncTask();
					if (task == null) {
						try {
							Thread.sleep(SLEEP_TIME);
						} catch (InterruptedException e) {
							// Sleeping clears the interrupt flag. Setting it again lets the check
							// at the top of the loop end the dispatcher.
							Thread.currentThread().interrupt();
						}
					} else {
						// The task is marked pending before it is handed off, so the next scan
						// does not dispatch it a second time.
						task.stats = ThreadPoolTask.STATS_PEDDING;
						pool.execute(task);
					}
				}
			} finally {
				// shutdown accepts no new tasks but lets already submitted ones finish.
				pool.shutdown();
			}
		}
	}
}
