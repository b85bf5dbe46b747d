/*
 * Callback reporting a failure with an error code, a sub code and a message object.
 */
package com.velrono.client;

public interface ErrorCallback {
    void callback(int errorCode, int subCode, Object message);
}
