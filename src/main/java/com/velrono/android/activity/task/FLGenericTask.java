/*
 * Runs one network load as a background task and reports the outcome on the callback side.
 * onPreExecute calls onTaskBegin. doInBackground calls getContent and records any failure in the
 * shared cause field. onPostExecute then calls onAnyError or onSuccess depending on that field,
 * and always calls onTaskFinished last.
 */
package com.velrono.android.activity.task;

import android.content.Context;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;

public abstract class FLGenericTask<Result> extends FLAsyncTask<Result> {

    public int stats;

    protected abstract void onAnyError(int statusCode, String message);

    protected abstract void onSuccess(Result result);

    protected abstract Result getContent() throws HttpException;

    protected abstract void onTaskBegin();

    protected abstract void onTaskFinished();

    /**
     * Written only in doInBackground and read in onPostExecute. A non-null value means failure, so
     * a null result with a null cause still goes to onSuccess.
     */
    protected HttpException cause;

    protected Context ctx;

    public FLGenericTask(Context ctx, int priority) {
        super(priority);
        this.ctx = ctx;
    }

    public FLGenericTask(Context ctx) {
        super();
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onTaskBegin();
    }

    /**
     * Any exception thrown while loading is stored in {@link #cause} and the result is null.
     */
    @Override
    protected Result doInBackground(Void... params) {
        Result result = null;
        try {
            result = getContent();
            // Cancellation is checked only after getContent returns, so the load runs to
            // completion before a cancelled task is turned into an error.
            if (isCancelled()) {
                VelronoLog.i("Velrono", "Task was cancelled");
                throw new HttpException("Task was cancelled");
            } else {
                VelronoLog.i("Velrono", "Task finished");
            }
        } catch (HttpException e) {
            cause = e;
            result = null;
        } catch (Exception e) {
            // Any other exception is wrapped with its message, so onPostExecute only has to handle
            // HttpException.
            cause = new HttpException(e.getMessage());
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        try {
            if (cause != null) {
                cause.printStackTrace();
                onAnyError(cause.getStatusCode(), cause.getMessage());
            } else {
                onSuccess(result);
            }
        } catch (Exception e) {
            // Exceptions thrown by onAnyError or onSuccess are swallowed and printed only in debug
            // builds, so the finally block still reaches onTaskFinished.
            if (VelronoConfig.isDebug) {
                e.printStackTrace();
            }
        } finally {
            onTaskFinished();
        }
    }

}
