/*
 * Callbacks for a task's result, its error code and message, and its completion.
 */
package com.velrono.android.asynctask;

public interface ITaskListener {

    public void onSuccess(Object result);

    public void onException(int errorcode, String message);


    public void onFinished();
}
