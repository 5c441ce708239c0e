package com.sdk.commplatform.listener;

/**
 * Stand-in for the commplatform billing SDK's result listener.
 */
public interface CallbackListener<T> {
    void callback(int resultCode, T result);
}
