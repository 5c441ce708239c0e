/*
 * Generic result callback, receiving either a typed value on success or an error message.
 */
package com.torrono.tv.lib.plugin.biz.retrofit;

public interface NetCallback<T> {
	void onSuccess(T t);

	void onError(String errMsg);
}
