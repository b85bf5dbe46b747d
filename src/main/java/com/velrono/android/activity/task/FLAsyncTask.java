/*
 * A one-shot background task with three steps. onPreExecute runs on the calling thread, then
 * doInBackground runs on a worker thread from a shared executor. The outcome is then posted to the
 * main looper as onPostExecute or onCancelled. A FutureTask joins the steps: its done() hook
 * collects the result and the cancel state and posts the callback. execute() uses one shared
 * single-thread executor, and execute2() uses a shared cached pool.
 */
package com.velrono.android.activity.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * AsyncTask<Void, Void, Result> 的简化版：onPreExecute 在调用线程执行，doInBackground 在工作线程以
 * 构造时给出的线程优先级执行，onPostExecute（被取消时为 onCancelled）回到主线程执行。
 * execute() 按提交顺序串行执行，execute2() 在线程池中并行执行。
 */
public abstract class FLAsyncTask<Result> {

	public static final int THREAD_PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;

	/**
	 * Called from both executors, so the counter is guarded by synchronized; daemon threads do not
	 * keep the process alive.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FLAsyncTask #" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	};

	private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(sThreadFactory);

	private static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(sThreadFactory);

	private final int mThreadPriority;

	/**
	 * volatile because cancel, done() and the main-thread callback may each touch it from a
	 * different thread.
	 */
	private volatile boolean mCancelled;

	private FutureTask<Result> mFuture;

	public FLAsyncTask() {
		this(Process.THREAD_PRIORITY_DEFAULT);
	}

	public FLAsyncTask(int threadPriority) {
		mThreadPriority = threadPriority;
	}

	protected abstract Result doInBackground(Void... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		// Called before execute, this returns false, but the flag still makes the later callback
		// onCancelled.
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * 串行执行
	 */
	public final void execute() {
		executeOnExecutor(SERIAL_EXECUTOR);
	}

	/**
	 * 并行执行
	 */
	public final void execute2() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	private void executeOnExecutor(Executor executor) {
		// Each instance can be executed only once, because mFuture is set here.
		if (mFuture != null) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		// The handler is bound to the main looper, so callbacks reach the main thread whichever
		// thread called execute.
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				// The priority is set again on every run, because pooled threads are reused by
				// later tasks.
				Process.setThreadPriority(mThreadPriority);
				return doInBackground();
			}
		}) {
			@Override
			protected void done() {
				// done() runs on whichever thread completes the future, which is the worker after
				// call() or the cancelling thread.
				Result result = null;
				if (!isCancelled()) {
					try {
						result = get();
					} catch (InterruptedException e) {
						mCancelled = true;
					} catch (ExecutionException e) {
						// An exception thrown by doInBackground is rethrown on that thread, and no
						// callback is posted.
						throw new RuntimeException("An error occured while executing doInBackground()",
								e.getCause());
					} catch (java.util.concurrent.CancellationException e) {
						mCancelled = true;
					}
				}
				final Result finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is read again when the callback runs, so a cancel that lands
						// after done() still leads to onCancelled.
						if (isCancelled()) {
							onCancelled();
						} else {
							onPostExecute(finalResult);
						}
					}
				});
			}
		};
		executor.execute(mFuture);
	}
}
