// Stand-in for the lite-http library: callback of a request whose answer is parsed into a model (only unreachable app code uses it).
package com.litesuits.http.response.handler;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpModelHandler<T> {

    protected abstract void onSuccess(T data, Response res);

    protected abstract void onFailure(HttpException e, Response res);
}
