/*
 * Turns native callbacks from media playback, sound effects, web interaction, camera, pomelo
 * messaging, frame-animation download, plugin download and payment into JavaScript strings for an
 * EPG page. A single shared instance owns one callback object per interface, and each callback
 * builds its script and passes it to postWebHandler. postWebHandler wraps the string in a Message
 * for a Handler bound to the main looper, which hands it to the web view's loadUrl on the UI
 * thread. The web view reference can be swapped on later getInstance calls, so a script loads into
 * whichever view is current when the message is handled. The static mIsDomyChecking flag is read
 * and cleared by both order-response handlers.
 */
package com.torrono.lib.app.compat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.animation.frame.file.IDownloadCallback;
import com.torrono.ott.lib.im.interfaces.IMessageCallback;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.lib.universal.camera.ICameraCallback;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.CommonUtil;
import com.torrono.ott.lib.universal.web.interactor.IBasicWebInteractorCallback;

import org.json.JSONException;
import org.json.JSONObject;

import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;
import ott.torrono.ott.lib.web.interfaces.IWebView;

public class JsExecutor {

	/**
	 * While true, the next order response with code 106 is treated as an order-status query
	 * result; both order handlers reset it to false, so one query result is consumed per arming.
	 */
	public static boolean mIsDomyChecking = false;

	private final static String TAG = "JsExecutor";

	/**
	 * Read on the main thread when a queued message is handled, so a view swapped in by
	 * getInstance receives scripts queued before the swap.
	 */
	private IWebView mMixWebView;
	/**
	 * Posted as-is by onReloadHomePage; set at construction or by setHomeEpgUrl.
	 */
	private String mEpgHomeEpg;
	private static JsExecutor mInstance;

	/**
	 * Only the first call uses epgHomePage; later calls ignore it and replace the web view only
	 * when a non-null one is given, so passing null keeps the existing view. Use setHomeEpgUrl to
	 * change the home page afterwards.
	 */
	public static synchronized JsExecutor getInstance(IWebView mixWebView, String epgHomePage) {
		if (mInstance == null) {
			mInstance = new JsExecutor(mixWebView, epgHomePage);
		} else if (mixWebView != null) {
			mInstance.mMixWebView = mixWebView;
		}
		return mInstance;
	}

	private JsExecutor(IWebView mMixWebView, String mEpgHomeEpg) {
		this.mMixWebView = mMixWebView;
		this.mEpgHomeEpg = mEpgHomeEpg;
	}

	public IMediaCallback getIMediaCallback() {
		return mMediaCallback;
	}

	public void setHomeEpgUrl(String epgHomePage) {
		this.mEpgHomeEpg = epgHomePage;
	}

	public JsSoundPlayer.IJsSoundCallback getSoundCallback() {
		return mSoundCallback;
	}

	public IBasicWebInteractorCallback getWebInteractorCallback() {
		return mWebInteractorCallback;
	}

	public IPayCallback getPayCallback() {
		return mPayCallback;
	}

	public ICameraCallback getICameraCallback() {
		return mCameraCallback;
	}

	public IMessageCallback getIPomeloCallback() {
		return pomeloCallback;
	}

	public IDownloadCallback getFrameAnimationDownloadCallback() {
		return frameAnimationDownloadCallback;
	}

	public JsPlugin.IPluginDownloadCallback getPluginDownloadCallback() {
		return mPluginDownloadCallback;
	}

	/**
	 * Silently does nothing when either argument is null; the script travels in msg.obj and is
	 * read back by mHandler.
	 */
	public void postWebHandler(Handler handler, String jsString) {
		if (handler != null && jsString != null) {
			Message msg = Message.obtain();
			if (msg == null) {
				msg = new Message();
			}
			msg.obj = jsString;
			handler.sendMessage(msg);
		}
	}

	public void postWebHandler(String jsString) {
		postWebHandler(mHandler, jsString);
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Bound to the main looper, so loadUrl runs on the UI thread whichever thread raised the
	 * callback, and scripts load in the order they were posted.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || msg.obj == null) {
				return;
			}

			// If no web view is set when the message is handled, the script is dropped rather than
			// kept.
			if (mMixWebView != null) {
				String jsString = (String) msg.obj;
				mMixWebView.loadUrl(jsString);
			}
		}
	};

	/**
	 * 播放器回调函数
	 */
	private IMediaCallback mMediaCallback = new IMediaCallback() {
		@Override
		public void onMediaStart() {
			// The event name is wrapped by WebCommonUtil.getFireKeyEventJs; the same call is made
			// again for logging, so the logged text is rebuilt, not reused.
			postWebHandler(mHandler, WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_START"));
			LTLog.d(TAG, ">>> MediaCallback -> onMediaStart()执行js是 -> " + WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_START"));
		}

		@Override
		public void OnMediaFastRewindAutoPlay() {
			postWebHandler(mHandler, WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_REWIND_AUTO_PLAY"));
			LTLog.d(TAG, ">>> MediaCallback -> OnMediaFastRewindAutoPlay()执行js是 -> "
					+ WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_REWIND_AUTO_PLAY"));
		}

		/**
		 * 视频尺寸变化
		 */
		@Override
		public void onVideoSizeChange(int width, int height) {
			// Width and height are passed to the page as quoted strings, e.g. 1280 and 720 become
			// '1280', '720'.
			String js = "Epg.onVideoSizeChange('" + width + "', '" + height + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 语音评分回调
		 */
		@Override
		public void onGrade(String result) {
			String js = "Epg.voiceScoreing('" + result + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
			LTLog.d(TAG, ">>> MediaCallback -> onGrade()执行js是 -> " + WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 调接口回调分数
		 */
		public void OnGradeCallback(String result) {
			String js = "Epg.OnGradeCallBack('" + result + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
			LTLog.d(TAG, ">>> MediaCallback -> OnGradeCallback()执行js是 -> " + WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onMediaErrorParams(int what, int extra, int video_type) {
			// Unlike the other media callbacks, this builds the full javascript: URL itself and
			// posts through the web view's own post instead of mHandler, so its order relative to
			// handler-queued scripts is not tied to the handler queue. The error codes are passed
			// as bare numbers.
			final String jsExecute = "javascript:Epg.onMediaErrorParams(" + what + "," + extra + "," + video_type + ");";
			if (mMixWebView != null) {
				mMixWebView.getWebView().post(new Runnable() {
					@Override
					public void run() {
						mMixWebView.loadUrl(jsExecute);
					}
				});
				LTLog.d(TAG, ">>> onMediaErrorParams ->" + what + "," + extra + "," + video_type);
			}
		}

		public void OnRecordCallback(String flag, int life) {
			// The integer life is sent as a quoted string, matching how onVideoSizeChange passes
			// its numbers.
			String js = "Epg.OnRecodeCallBack('" + flag + "','" + life + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onMediaError() {
			postWebHandler(mHandler, WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_ERROR"));
			LTLog.d(TAG, ">>> MediaCallback -> onMediaError()执行js是 -> " + WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_ERROR"));
		}

		@Override
		public void onMediaCompletion() {
			postWebHandler(mHandler, WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_END"));
			LTLog.d(TAG, ">>> MediaCallback -> onMediaCompletion()执行js是 -> " + WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_END"));
		}
	};

	private JsSoundPlayer.IJsSoundCallback mSoundCallback = new JsSoundPlayer.IJsSoundCallback() {

		@Override
		public void onMediaCompletion(String id) {
			// Sound callbacks build complete javascript: URLs themselves and skip
			// WebCommonUtil.getEpgJs, posting the string straight to the handler.
			String js = "javascript:Epg.onSoundCompletion('" + id + "');";
			postWebHandler(mHandler, js);
			LTLog.d(TAG, ">>> SoundCallback -> onMediaCompletion()");
		}

		@Override
		public void onMediaError(String id) {
			String js = "javascript:Epg.onSoundError('" + id + "');";
			postWebHandler(mHandler, js);
			LTLog.d(TAG, ">>> SoundCallback -> onMediaError()");
		}

		@Override
		public void onMediaStart(String id) {
			String js = "javascript:Epg.onSoundStart('" + id + "');";
			postWebHandler(mHandler, js);
			LTLog.d(TAG, ">>> SoundCallback -> onMediaStart()");
		}
	};

	private IBasicWebInteractorCallback mWebInteractorCallback = new IBasicWebInteractorCallback() {

		@Override
		public void onUserToken(int state, String msg) {
			String js = "Epg.onUserToken(" + state + ",'" + msg + "');";
			Log.i("getToken", "userToken回调成功");
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onUserInfo(int state, String msg) {
			String js = "Epg.onUserInfo(" + state + ",'" + msg + "');";
			Log.i("getToken", "onUserInfo回调成功：" + msg);
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onBoxInfo(String info) {
			// info is inserted without quotes, so it must already be a valid JavaScript expression
			// such as a JSON object literal; the other callbacks in this block quote their
			// strings.
			String js = "Epg.onBoxInfo(" + info + ");";
			Log.i("getBoxInfo", "onBoxInfoCallback：" + info);
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadCallback(int status, String apppkgname) {
			String js = "Epg.onDownloadCallback(" + status + ",'" + apppkgname + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onTraceRouteCallback(String msg) {
			String js = "Epg.onTraceRouteCallback('" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onPingCallback(String msg) {
			String js = "Epg.onPingCallback('" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 是否由EPG来接收和处理所有按键值
		 */
		@Override
		public void onSetIsHandleAllKeyByEPG(boolean isHandleAllKeyByEPG) {
			// Writes a static field in BaseConfig, so the setting applies to every reader of that
			// field, not just this instance.
			BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG = isHandleAllKeyByEPG;
			LTLog.d(TAG, ">>> 是否由EPG来接收处理所有键值");
		}

		/**
		 * 设置按HOME键是否结束应用
		 */
		@Override
		public void onSetIsFinishOnHomeKeyPressed(boolean isFinishOnHomeKeyPressed) {
			BaseConfig.IS_KILL_APK_ON_HOME_KEY_PRESSED = isFinishOnHomeKeyPressed;
			LTLog.d(TAG, ">>> 设置按HOME键是否结束应用");
		}

		/**
		 * 从网络连接错误页重新加载首页
		 */
		@Override
		public void onReloadHomePage() {
			// Posts the home page URL itself rather than a script, so loadUrl navigates the view
			// back to it; skipped when no web view is set or the URL is null or empty.
			if (mMixWebView != null && !TextUtils.isEmpty(mEpgHomeEpg)) {
				postWebHandler(mHandler, mEpgHomeEpg);
				LTLog.d(TAG, ">>> 网络连接错误页面调用 onReloadHomePage()");
			}
		}

		@Override
		public void onNetStatusChanged(int status) {
			if (mMixWebView != null) {
				String webJs = null;
				// Status 1 fires EVENT_NET_ON and 0 fires EVENT_NET_OFF, both dispatched on
				// menuWindow.document when menuWindow exists and on document otherwise. Any other
				// status leaves webJs null, and that null is still passed to getEpgJs and posted.
				switch (status) {
				case 1:
					// EPG事件: 网络启动
					webJs = "Epg.fireKeyEvent((typeof menuWindow==='undefined')?document:menuWindow.document, 'keydown', 'EVENT_NET_ON');";
					break;
				case 0:
					// EPG事件: 网络关闭
					webJs = "Epg.fireKeyEvent((typeof menuWindow==='undefined')?document:menuWindow.document, 'keydown', 'EVENT_NET_OFF');";
					break;
				default:
					break;
				}

				postWebHandler(mHandler, WebCommonUtil.getEpgJs(webJs));
				LTLog.d(TAG, ">>> 网络状态发生改变 onNetStatusChanged(...)");
			}
		}

		@Override
		public void onHttpOrderResponse(int code, int status, final String orderId, String msg) {
			if (mMixWebView != null) {
				// An order-status query result is reported to the page as code 102 with a status
				// mapped from the response body, instead of the raw code 106.
				if (code == 106 && mIsDomyChecking) {// 处理订购查询结果
					mIsDomyChecking = false;
					// Stays -255 when msg is not JSON, fails to parse, or has a status other than
					// paid, new or failed. Example: code 106 with the flag set and msg
					// {"status":"new"} gives code 102, status 110017.
					status = -255;
					code = 102;
					if (CommonUtil.isJson(msg)) {
						try {
							JSONObject orderStatusJson = new JSONObject(msg);
							String orderStatus = orderStatusJson.optString("status");
							if ("paid".equals(orderStatus)) {
								status = 0;
							} else if ("new".equals(orderStatus)) {
								status = 110017;
							} else if ("failed".equals(orderStatus)) {
								status = 110018;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// msg goes through JSONObject.quote, so it reaches the page as an escaped
				// double-quoted string literal; orderId is wrapped in single quotes without
				// escaping.
				String js = "Epg.onHttpOrderResponse(" + code + ", " + status + ", '" + orderId + "', " + JSONObject.quote(msg) + ");";
				postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
				LTLog.d(TAG, ">>> 支付回调 onHttpOrderResponse(...)执行js是 -> " + WebCommonUtil.getEpgJs(js));
			}
		}

		/**
		 * 下载器-回调下载状态
		 */
		@Override
		public void onDownloadStatusChangedListener(String url, int status) {
			String js = "Epg.onDownloadStatusChanged('" + url + "', " + status + ");";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
			LTLog.d(TAG, ">>> 回调下载状态 onDownloadStatusChangedListener(...)执行js是 -> " + WebCommonUtil.getEpgJs(js));

		}

		/**
		 * 下载器-回调下载进度
		 */
		@Override
		public void onDownloadProgressChanged(long target, long current) {
			String js = "Epg.onDownloadProgressChanged(" + target + ", " + current + ");";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
			LTLog.d(TAG, ">>> 回调下载进度 onDownloadProgressChanged(...)执行js是 -> " + WebCommonUtil.getEpgJs(js));
		}

	};

	/**
	 * Hybrid-摄像头拍照、拍视频、拍照合成回调
	 */
	private ICameraCallback mCameraCallback = new ICameraCallback() {

		/**
		 * 拍照成功
		 */
		@Override
		public void takePictureSuccess(String srcJson) {
			// srcJson is sent as a single-quoted string, so the page receives text and must parse
			// it itself.
			String js = "Epg.Camera.takePictureSuccess('" + srcJson + "')";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 摄像头录像-录像过程中进度变化
		 */
		@Override
		public void onProgressChange(long position, long total) {
			// Position and total are passed as bare numbers for the page to compute recording
			// progress.
			String js = "Epg.Camera.onProgressChange(" + position + ", " + total + ");";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 摄像头录像-错误回调
		 */
		@Override
		public void onError(int what, String msg) {
			String js = "Epg.Camera.onError(" + what + ", '" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		/**
		 * 拍照合成成功回调
		 */
		@Override
		public void composePictureSuccess(String srcJson) {
			String js = "Epg.Camera.composePictureSuccess('" + srcJson + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

	};

	/**
	 * pomelo信息的回调
	 */
	private IMessageCallback pomeloCallback = new IMessageCallback() {
		@Override
		public void pomeloCallback(int callbackid, String data) {
			// data is quoted with JSONObject.quote and parsed back by JSON.parse in the page, so
			// it must be valid JSON text. A null data becomes the text null through String.valueOf
			// and parses to a JavaScript null. The result is dispatched on document as a bubbling,
			// cancelable pomelocallback CustomEvent whose detail also carries cbid.
			String js = "javascript:(function(){var event = document.createEvent('CustomEvent');event.initCustomEvent('pomelocallback', true, true, {\"cbid\":"
					+ callbackid + ",\"data\":JSON.parse(" + JSONObject.quote(String.valueOf(data)) + ")});document.dispatchEvent(event);})();";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
			LTLog.d(TAG, ">>> pomelo相关回调pomeloCallback(...)执行的js代码 -> " + WebCommonUtil.getEpgJs(js));
		}

	};

	/**
	 * 帧动画下载回调
	 */
	private IDownloadCallback frameAnimationDownloadCallback = new IDownloadCallback() {
		// Progress and start events for frame-animation downloads are not forwarded to the page;
		// only failure and success reach it.
		@Override
		public void onDownloadLoading(int current, long total, long index) {
		}

		@Override
		public void onDownloadFail(int code, String msg) {
			// Only msg is forwarded; the failure code is not passed to the page.
			String js = "Epg.FrameDownload.onDownloadFail('" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadStart() {
		}

		@Override
		public void onDownloadSucceed(String zipPath) {
			String js = "Epg.FrameDownload.onDownloadSucceed('" + zipPath + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}
	};

	/**
	 * Plugin下载回调
	 */
	private JsPlugin.IPluginDownloadCallback mPluginDownloadCallback = new JsPlugin.IPluginDownloadCallback() {
		@Override
		public void onLifeCircleChanged(String pluginName) {
			// Plugin callbacks call Epg functions named with an onPlugin prefix, so they stay
			// apart from the general download callbacks of the web interactor.
			String js = "Epg.onPluginLifeCircleChanged('" + pluginName + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadStart() {
			String js = "Epg.onPluginDownloadStart();";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadFail(int code, String msg) {
			// As with frame downloads, only the failure message reaches the page, not the code.
			String js = "Epg.onPluginDownloadFail('" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadSucceed(String zipPath) {
			String js = "Epg.onPluginDownloadSucceed('" + zipPath + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onInstallFail(String msg) {
			String js = "Epg.onPluginInstallFail('" + msg + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onInstallSucceed(String path) {
			String js = "Epg.onPluginInstallSucceed('" + path + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDownloadLoading(int rate, long current, long total) {
			// rate is not sent; the page gets current and total and must compute the percentage
			// itself.
			String js = "Epg.onPluginDownloadProgressChanged(" + current + ", " + total + ");";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}

		@Override
		public void onDataCallback(String result) {
			String js = "Epg.onPluginDataCallback('" + result + "');";
			postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
		}
	};

	/**
	 * Applies the same order-status mapping as onHttpOrderResponse and calls the same
	 * Epg.onHttpOrderResponse function, so the page cannot tell which of the two paths delivered a
	 * result. The shared mIsDomyChecking flag means a query result is remapped by whichever
	 * handler receives code 106 first.
	 */
	private IPayCallback mPayCallback = new IPayCallback() {

		@Override
		public void onHttpResponse(int code, int status, final String orderId, String msg) {
			if (mMixWebView != null) {
				// Same rule as the web interactor path: code 106 with the flag set becomes code
				// 102, and status comes from the body's status field, with paid giving 0, new
				// 110017, failed 110018, and anything else -255.
				if (code == 106 && mIsDomyChecking) {// 处理订购查询结果
					status = -255;
					code = 102;
					mIsDomyChecking = false;
					if (CommonUtil.isJson(msg)) {
						try {
							JSONObject orderStatusJson = new JSONObject(msg);
							String orderStatus = orderStatusJson.optString("status");
							if ("paid".equals(orderStatus)) {
								status = 0;
							} else if ("new".equals(orderStatus)) {
								status = 110017;
							} else if ("failed".equals(orderStatus)) {
								status = 110018;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The log line rebuilds the script with a second getEpgJs call rather than reusing
				// the posted string.
				String js = "Epg.onHttpOrderResponse(" + code + ", " + status + ", '" + orderId + "', " + JSONObject.quote(msg) + ");";
				postWebHandler(mHandler, WebCommonUtil.getEpgJs(js));
				LTLog.d(TAG, ">>> 支付回调 onHttpResponse(...) 执行js代码是 -> " + WebCommonUtil.getEpgJs(js));
			}
		}

	};

}
