package com.torrono.ott.lib.universal.common.http;

/**
 * The end of a request of HttpManager: its command and the answer (or the error) in the message.
 */
public interface IOnResponseListener {

	void onHttpResponse(int command, HttpMessage message);
}
