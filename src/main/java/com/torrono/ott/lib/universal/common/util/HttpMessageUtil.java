/*
 * Turns the response held in an HttpMessage into text, JSON, a stream or a file. A response is
 * either text in mResponseContent or bytes in mResponseResouce. Bytes are used when present and
 * are wrapped in GZIPInputStream when mEncoding equals "GZIP", ignoring case. Each method returns
 * null or does nothing when the message is null or carries mHttpException.
 */
package com.torrono.ott.lib.universal.common.util;

import com.torrono.ott.lib.universal.common.http.HttpMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessageUtil {

	/**
	 * 获取消息中返回的数据
	 * 
	 * @param mMessage
	 * @return
	 * @throws IOException
	 */
	public static String getString(HttpMessage mMessage) throws IOException {
		if (mMessage == null || mMessage.mHttpException != null) {
			return null;
		}
		String mRespnse = null;
		// Bytes take priority over text; getXml and getJson repeat this same selection.
		if (mMessage.mResponseResouce == null) {
			mRespnse = mMessage.mResponseContent;
		} else {
			mRespnse = getStringFromByte(mMessage.mResponseResouce,
					mMessage.mEncoding);
		}
		return mRespnse;
	}

	/**
	 * 获取消息中返回的数据
	 * 
	 * @param mMessage
	 * @return
	 * @throws IOException
	 */
	public static String getXml(HttpMessage mMessage) throws IOException {
		if (mMessage == null || mMessage.mHttpException != null) {
			return null;
		}
		String mRespnse = null;
		if (mMessage.mResponseResouce == null) {
			mRespnse = mMessage.mResponseContent;
		} else {
			mRespnse = getStringFromByte(mMessage.mResponseResouce,
					mMessage.mEncoding);
		}
		return mRespnse;
	}

	/**
	 * 获取消息中返回的数据
	 * 
	 * @param mMessage
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject getJson(HttpMessage mMessage) throws IOException,
			JSONException {
		if (mMessage == null || mMessage.mHttpException != null) {
			return null;
		}
		String mRespnse = null;
		if (mMessage.mResponseResouce == null) {
			mRespnse = mMessage.mResponseContent;
		} else {
			mRespnse = getStringFromByte(mMessage.mResponseResouce,
					mMessage.mEncoding);
		}
		// A missing response gives null. Text that is not a JSON object makes the constructor
		// throw JSONException.
		if (mRespnse != null) {
			return new JSONObject(mRespnse);
		}
		return null;
	}

	/**
	 * 保存回来的数据为文件
	 * 
	 * @param mMessage
	 * @param path
	 * @throws IOException
	 */
	public static void saveMulitpartFile(HttpMessage mMessage, String path) throws IOException {

		// Only the byte form can be saved, so a response held only as text writes nothing. The
		// file at path is created if missing and truncated otherwise.
		if (mMessage == null || mMessage.mHttpException != null
				|| mMessage.mResponseResouce == null) {
			return;
		}
		InputStream but = new ByteArrayInputStream(mMessage.mResponseResouce);
		if ("GZIP".equalsIgnoreCase(mMessage.mEncoding)) {
			but = new GZIPInputStream(but);
		}

		File mFile = new File(path);
		if (!mFile.exists()) {
			mFile.createNewFile();
		}

		FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = but.read(buffer, 0, 4096)) > 0) {
				mFileOutputStream.write(buffer, 0, len);
			}
			mFileOutputStream.flush();
		} finally {
			mFileOutputStream.close();
		}
		but.close();

	}

	/**
	 * 将返回的数据解析为可读的流
	 * 
	 * @param mMessage
	 * @return
	 * @throws IOException
	 */
	public static InputStream getInputStream(HttpMessage mMessage)
			throws IOException {

		// The stream reads from memory, and the caller owns it and must close it, including the
		// GZIPInputStream wrapper.
		if (mMessage == null || mMessage.mHttpException != null
				|| mMessage.mResponseResouce == null) {
			return null;
		}

		InputStream but = new ByteArrayInputStream(mMessage.mResponseResouce);

		if ("GZIP".equalsIgnoreCase(mMessage.mEncoding)) {
			but = new GZIPInputStream(but);
		}

		return but;

	}

	/**
	 * message中获取到的data转化为String使用
	 * 
	 * @param mByteResp
	 * @param mEncoding
	 * @return
	 * @throws IOException
	 */
	private static String getStringFromByte(byte[] mByteResp, String mEncoding)
			throws IOException {

		if (mByteResp != null) {
			InputStream but = new ByteArrayInputStream(mByteResp);

			// mEncoding only selects gzip decompression and is not used as a character set. With
			// "UTF-8" the bytes are read uncompressed and decoded with the platform default
			// charset.
			if ("GZIP".equalsIgnoreCase(mEncoding)) {
				but = new GZIPInputStream(but);
			}

			InputStreamReader mInputStreamReader = new InputStreamReader(but);
			StringBuffer buffer = new StringBuffer();
			char[] mChar = new char[4096];
			int len;
			while ((len = mInputStreamReader.read(mChar, 0,
					4096)) > 0) {
				buffer.append(mChar, 0, len);
			}
			String data = buffer.toString();
			mInputStreamReader.close();
			but.close();
			return data;
		}
		return null;
	}

}
