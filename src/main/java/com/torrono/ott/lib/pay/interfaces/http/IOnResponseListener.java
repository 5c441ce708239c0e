package com.torrono.ott.lib.pay.interfaces.http;

/**
 * 请求结果回调（主线程）
 */
public interface IOnResponseListener {
	void onHttpResponse(int command, HttpMessage httpMessage);
}
