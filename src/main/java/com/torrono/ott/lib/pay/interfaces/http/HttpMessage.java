package com.torrono.ott.lib.pay.interfaces.http;

/**
 * 一次请求的结果：出错时 mHttpException 不为空
 */
public class HttpMessage {
	public int mCommand; // cmd
	public int mResponseCode; // http 状态码
	public Exception mHttpException; // 请求异常
	public byte[] mResponseResouce; // 返回内容
	public String mResponseContent; // 返回的文本内容
	public String mEncoding; // 返回内容的编码（Content-Encoding）

	@Override
	public String toString() {
		return "HttpMessage{command=" + mCommand + ", responseCode=" + mResponseCode + ", exception=" + mHttpException + "}";
	}
}
