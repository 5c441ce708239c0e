/*
 * Fetches a play address over HTTP and passes it to a web page's Epg.onHttpGetPLayurlResponse
 * JavaScript callback. getInstance stores the URL, cookie, web view and activity in static fields
 * and starts networkTask on a new thread. networkTask calls sendHttpReuqest, takes the fifth
 * '^'-separated field of the JSON playUrl, and sends it in a Message to handler. handler builds
 * the escaped JavaScript call and runs it on the activity's UI thread. The fields are static, so
 * every request thread reads whatever the latest getInstance call stored.
 */
package com.torrono.ott.lib.base.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.lib.app.compat.WebCommonUtil;

import ott.torrono.ott.lib.web.interfaces.IWebView;

import org.json.JSONObject;

/**
 * 重庆获取Rtsp链接
 */
public class GetChongQingRtsp {
	/**
	 * Static and shared by every request thread; each thread reads it when it reaches
	 * sendHttpReuqest, not when it starts.
	 */
	private static String mMoviePlayUrl ;
	private static String mCookie ;
	private static IWebView mMixWebView;	
	private static Activity mAct;
	private static GetChongQingRtsp mInstance;
	/**
	 * Written only by setmRtspPlayUrl; the request path never sets it, so getRtsp reflects only
	 * what callers store.
	 */
	private String mRtspPlayUrl;
	        
    private GetChongQingRtsp(String moviePlayUrl, String cookie, IWebView mixWebView, Activity act){
    	this.mMoviePlayUrl = moviePlayUrl;
    	this.mCookie = cookie;
    	this.mMixWebView = mixWebView;
    	this.mAct = act;
		// Building the instance also fires the first request.
		Thread networkThread = new Thread(networkTask);
	    networkThread.start();
	}
	 
	/**
	 * Only the first call builds the object and starts the request thread. Later calls
	 * replace the URL, cookie, view and activity and then start a new request thread.
	 */
	public static GetChongQingRtsp getInstance(String moviePlayUrl, String cookie, IWebView mixWebView, Activity act){
		if(mInstance == null){
			mInstance = new GetChongQingRtsp(moviePlayUrl,cookie,mixWebView,act);
		}else{
			mInstance.mMoviePlayUrl = moviePlayUrl;
			mInstance.mCookie = cookie;
			mInstance.mMixWebView = mixWebView;
			mInstance.mAct = act;
			// Reuses the same Runnable, so this thread and any earlier one still running read the
			// same shared fields.
			new Thread(mInstance.networkTask).start();
		}
		return mInstance;
	}
	    
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
	 * first getInstance call must run on a thread that has a Looper.
	 */
	Handler handler = new Handler(){//handler用于子线程与主线程之间的通信
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
            // Empty when the request or parsing failed, yet the page still receives status '200'
            // with an empty URL.
            String rtsp = msg.getData().getString("rtsp");
            Log.i("info", "播放的url-->"+rtsp);
            // Escaping keeps the value from closing the single-quoted JavaScript string literal it
            // is placed in.
            final String jsExecute = "Epg.onHttpGetPLayurlResponse('200','" + escapeJsString(rtsp) + "');";
            Log.i("info","startLoadUrlEpgMethod"+jsExecute);
            /**
             * 给EPG发送消息，提示生成播放链接成功
             */
        mAct.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            final String jsAbsolutePath = WebCommonUtil.getEpgJs(jsExecute);
            mMixWebView.executeJavascript(jsAbsolutePath);
            Log.i("info", "start-->mMixWebView.loadUrl"+jsAbsolutePath);
          }
        });
             
		}
	};
	    
	Runnable networkTask = new Runnable() {
	    @Override
	    public void run() {
	        // 在这里进行 http request.网络请求相关操作
	    	String rtsp = "";
			try {
				Log.e("zhq","debug-sent-request-->"+mMoviePlayUrl);
				// On failure this returns "requestError", which is not JSON, so new JSONObject
				// throws and rtsp stays empty.
				String response = sendHttpReuqest(mMoviePlayUrl, mCookie); //获取播放地址
				Log.e("zhq","debug-sent-response-->"+response);
				if (response !=null && response !="") {
					JSONObject jsonObject = new JSONObject(response);
					String playUrl = jsonObject.getString("playUrl");
					Log.e("zhq","playUrl-->"+playUrl);
					String[] res = playUrl.split("\\^");
					Log.e("zhq","debug-json-len-->"+res.length);
					for(int i=0;i<res.length;i++){
						Log.e("zhq","debug-json-item-->"+i+"-->"+res[i]);
					}
					rtsp = res[4];//获取到真正的rtsp链接
					Log.e("zhq","debug-rtsp-->"+rtsp);
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
	       
	        // Sent in every case, so the page always gets a response.
	        Message msg = new Message();
	        Bundle data = new Bundle();
	        data.putString("rtsp",rtsp);//放置数据，用于子线程与主线程之间的通信
	        msg.setData(data);
	        handler.sendMessage(msg);
	    }
	};
	    
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| ":/.?=&_-~,+@".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public String getRtsp(){
		// Returns a fixed placeholder message instead of null or an empty string.
		if(TextUtils.isEmpty(mRtspPlayUrl)){
			return "mRtspPlayUrl还未获取到";
		}
		return mRtspPlayUrl;
	}
	
	public void setmRtspPlayUrl(String url){
		this.mRtspPlayUrl = url;
	}
	
	/**
	 * Returns the body decoded as GBK with line breaks dropped, or "requestError" for any non-200
	 * status or exception.
	 */
	public String sendHttpReuqest(String serviceURL, String myCookie) throws Exception{
		java.net.HttpURLConnection urlConnection = null;
		java.io.BufferedReader in = null;
		String result = null;
		try{                                
			java.net.URL url = new java.net.URL(serviceURL);
			urlConnection = (java.net.HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// Both the connect and read timeouts are 5 seconds.
			urlConnection.setReadTimeout(5*1000);
			urlConnection.setConnectTimeout(5*1000);
			urlConnection.setRequestProperty("Cookie", myCookie);
			urlConnection.setRequestProperty("Content-type", "text/html");
			urlConnection.setRequestProperty("Accept-Charset", "utf-8");
			urlConnection.setRequestProperty("contentType", "utf-8");
			// getResponseCode sends the request; the second call reuses the status already
			// received.
			Log.e("zhq","http_debug-->code="+urlConnection.getResponseCode());
			if (urlConnection.getResponseCode() == 200){
				java.io.InputStream is = urlConnection.getInputStream();
				in = new java.io.BufferedReader(new java.io.InputStreamReader(is,"GBK"));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null){
					buffer.append(line);
				}
				result = buffer.toString();
				Log.e("zhq","http_debug-->result="+result);
				is.close();
				in.close();
			}else{
				System.out.println("------------------链接失败-----------------");
				return "requestError";
			}
		}catch (Exception e){
			e.printStackTrace();
			try{
				return "requestError";
			}catch (Exception e1){
				e1.printStackTrace();
			}
		}finally{
			// Closes the reader again on every path; closing an already closed BufferedReader has
			// no effect.
			if (in != null){
				try{
					in.close();
				}catch (java.io.IOException e2){
					e2.printStackTrace();
				}
			}
			if (urlConnection != null){
				urlConnection.disconnect();
			}
		}
		return result;
	}
}
