/*
 * Callback that receives one result value of type T.
 */
package com.velrono.client;

public interface Consumer<T> {
    void run(T result);
}
