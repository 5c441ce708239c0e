package com.torrono.ott.lib.pay.interfaces.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付后台请求：按命令号 post json，结果在主线程交给 IOnResponseListener。
 * 同一命令号同时只保留最后一次请求，close 终止它且不再回调。
 */
public class HttpController {
	private static final int CONNECTION_TIME_OUT = 30000; // 联接超时

	private static HttpController mInstance;
	private ExecutorService mExecutorService; // 线程池
	private HashMap<Integer, PostThread> mRunnableList; // 网络请求集合
	private Handler mMessageHandler; // 回到主线程

	private HttpController() {
		mExecutorService = Executors.newFixedThreadPool(5);
		mRunnableList = new HashMap<Integer, PostThread>();
		mMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				PostThread runnable = (PostThread) msg.obj;
				synchronized (mRunnableList) {
					// 已被 close 或被同一命令的新请求替换
					if (mRunnableList.get(runnable.mMessage.mCommand) != runnable) {
						return;
					}
					mRunnableList.remove(runnable.mMessage.mCommand);
				}
				if (runnable.mListener != null) {
					runnable.mListener.onHttpResponse(runnable.mMessage.mCommand, runnable.mMessage);
				}
			}
		};
	}

	public static synchronized HttpController getInstance() {
		if (mInstance == null) {
			mInstance = new HttpController();
		}
		return mInstance;
	}

	public void httpPostCustom(int command, String jsonBody, Object tag, IOnResponseListener listener) {
		String url = HttpProtocol.getInstance().getUrlFromCommand(command);
		if (url == null) {
			return;
		}
		PostThread runnable = new PostThread(url, command, jsonBody, listener);
		synchronized (mRunnableList) {
			PostThread old = mRunnableList.put(command, runnable);
			if (old != null) {
				old.stopConnection();
			}
		}
		mExecutorService.submit(runnable);
	}

	public void close(int command) {
		synchronized (mRunnableList) {
			PostThread runnable = mRunnableList.remove(command);
			if (runnable != null) {
				runnable.stopConnection();
			}
		}
	}

	private class PostThread implements Runnable {
		private final String mURL;
		private final String mRequestContent;
		private final IOnResponseListener mListener;
		private final HttpMessage mMessage = new HttpMessage();
		private volatile HttpURLConnection mHttpConnection;
		private volatile boolean mIsRunning = true;

		PostThread(String url, int command, String requestContent, IOnResponseListener listener) {
			mURL = url;
			mRequestContent = requestContent;
			mListener = listener;
			mMessage.mCommand = command;
		}

		void stopConnection() {
			mIsRunning = false;
			if (mHttpConnection != null) {
				mHttpConnection.disconnect();
			}
		}

		@Override
		public void run() {
			if (!mIsRunning) {
				return;
			}
			try {
				mHttpConnection = (HttpURLConnection) new URL(mURL).openConnection();
				mHttpConnection.setConnectTimeout(CONNECTION_TIME_OUT);
				mHttpConnection.setReadTimeout(CONNECTION_TIME_OUT);
				mHttpConnection.setRequestMethod("POST");
				mHttpConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				mHttpConnection.setDoOutput(true);
				OutputStream out = mHttpConnection.getOutputStream();
				if (mRequestContent != null) {
					out.write(mRequestContent.getBytes("UTF-8"));
				}
				out.close();
				mMessage.mResponseCode = mHttpConnection.getResponseCode();
				if (mMessage.mResponseCode != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("http status " + mMessage.mResponseCode);
				}
				mMessage.mEncoding = mHttpConnection.getContentEncoding();
				InputStream in = mHttpConnection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int readSize;
				while ((readSize = in.read(buf)) > 0) {
					bytes.write(buf, 0, readSize);
				}
				in.close();
				mMessage.mResponseResouce = bytes.toByteArray();
			} catch (Exception e) {
				mMessage.mHttpException = e;
			} finally {
				if (mHttpConnection != null) {
					mHttpConnection.disconnect();
				}
			}
			if (mIsRunning) {
				mMessageHandler.obtainMessage(0, this).sendToTarget();
			}
		}
	}
}
