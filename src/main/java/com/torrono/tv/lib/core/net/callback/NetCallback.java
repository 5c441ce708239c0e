package com.torrono.tv.lib.core.net.callback;

/**
 * Result of one NetHelper request, on the main thread: onSuccess for an answer with code 0,
 * onFailed for an answer with another code, onError for a failed call (no connection, HTTP error,
 * unreadable answer) with its message.
 */
public abstract class NetCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(String error);

    /**
     * Does nothing unless overridden.
     */
    public void onFailed(T result) {
    }
}
