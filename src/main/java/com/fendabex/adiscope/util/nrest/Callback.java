/*
 * Receives a request's outcome: its response, or the error that stopped it.
 */
package com.fendabex.adiscope.util.nrest;

public interface Callback<T> {
    void onResponse(Executor<T> call, Response<T> rsp);

    void onFailure(Executor<T> call, Throwable t);
}
