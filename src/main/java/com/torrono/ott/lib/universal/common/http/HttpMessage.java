package com.torrono.ott.lib.universal.common.http;

/**
 * What an HttpThread tells the HttpManager's handler. mType 1 is an error (mHttpException,
 * mResponseCode -1000), 2 an answer (mResponseCode, mResponseResouce or mResponseContent), 3
 * upload progress (mPosition of mTotal).
 */
public class HttpMessage {
	public int mType;
	public int mCommand;
	public Object mTag;
	public int mPosition;
	public int mTotal;
	public int mResponseCode;
	public String mEncoding;
	public String mResponseContent;
	public byte[] mResponseResouce;
	public Exception mHttpException;
}
