/*
 * Plays one 360-degree video in a full-screen VR view for a TV remote and reports the viewing back
 * to the server and the calling page. The caller passes a series code and either a direct play URL
 * or a content code in the intent. With a content code, the detail request resolves the URL and
 * builds the play bean used for play records. Once the player is prepared, timers drive the
 * progress display, auto-hide the control bar and the VR badge, and stop a free trial when its
 * time runs out. Every exit goes through finishWithVrVideoResult, which posts a single
 * NotifyPageBackEvent before finishing.
 */
package com.torrono.ott.mcsj.vr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.mcsj.Config;
import com.torrono.ott.mcsj.activity.WelcomeActivity;
import com.torrono.ott.mcsj.JsInterface;
import com.torrono.ott.mcsj.R;
import com.torrono.ott.mcsj.bean.FullScreenPlayBean;
import com.torrono.ott.mcsj.event.NotifyPageBackEvent;
import com.torrono.ott.mcsj.event.RefreshVCRPlayStateEvent;
import com.torrono.ott.mcsj.util.JsonUtil;
import com.torrono.ott.mcsj.util.PlayUtil;
import com.torrono.ott.mcsj.util.StringUtil;
import com.torrono.ott.mcsj.util.ToastUtil;
import com.torrono.tv.lib.core.config.AppConfig;
import com.torrono.tv.lib.core.net.NetHelper;
import com.torrono.tv.lib.core.net.callback.NetCallback;
import com.torrono.tv.lib.core.net.request.AddPlayRecordRequest;
import com.torrono.tv.lib.core.net.request.LogVodRequest;
import com.torrono.tv.lib.core.net.request.PageRequest;
import com.torrono.tv.lib.core.net.request.UserLoginRequest;
import com.torrono.tv.lib.core.net.response.BaseResponse;
import com.torrono.tv.lib.core.net.response.ContentBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VRPlayerActivity extends AppCompatActivity {

	/**
	 * Log tag taken from the runtime class, so a subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	public static final String EXTRA_NEED_ORDER = "VRPlayerActivity.EXTRA_NEED_ORDER";

	/**
	 * Created in initViewAndData; the lifecycle methods null-check it because it stays null until
	 * then.
	 */
	private MDVRLibrary mVRLibrary;

	@BindView(R.id.videoSurfaceView) GLSurfaceView mGlView;
	@BindView(R.id.iv_play) ImageView mIvPlay;
	@BindView(R.id.progressBar) ProgressBar mProgressBar;
	@BindView(R.id.tv_play_time) TextView mTvPlayTime;
	@BindView(R.id.switchPlaySource) TextView mSwitchPlaySource;
	@BindView(R.id.fl_switch_source) ViewGroup mFlSwitchSource;
	@BindView(R.id.tv_play_title) TextView mTvPlayTitle;
	@BindView(R.id.iv_vr_play_tip) ImageView mIvVrPlayTip;

	@BindView(R.id.control_container) View mControlContainer;
	@BindView(R.id.mask) View vMask;

	@BindView(R.id.tv_last_play_time) TextView mTvLastPlayTime;

	@BindView(R.id.iv_content_offline) ImageView mIvContentOffline;

	@BindView(R.id.tv_free_watch_hint) TextView mTvFreeWatchHint;

	/**
	 * Duration in milliseconds as the player reports it; the progress bar and time text work in
	 * whole seconds derived from it.
	 */
	private long mDuration;
	private String mDurationString;
	/**
	 * Each Disposable below holds one running RxJava timer; disposeObserver cancels it before it
	 * is restarted and again in onDestroy.
	 */
	private Disposable mHideControlBarTaskDisposable;
	private Disposable mUpdateProgressTaskDisposable;
	private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

	@BindView(R.id.tv_free_watch_hint2) public TextView mTvFreeWatchHint2;
	/**
	 * Set only for a free trial shown to a non-VIP user; it lets the control-bar animations swap
	 * the second trial hint in and out.
	 */
	private boolean mNeedShowFreeWatchHint = false;

	private String mSeriesCode;
	private String mContentCode;

	/**
	 * Start offset in seconds; the prepared listener multiplies it by 1000 for seekTo, so 90 seeks
	 * to 90000 ms.
	 */
	private int mPlayStartPosition;
	private String mFromPage;
	private String mExtra;
	/**
	 * 是否来自合集, 决定打点的objectCodeType
	 */
	private boolean isFromAlbum;
	/**
	 * 试看时长相关属性
	 */
	private boolean isFreeVideo;
	/**
	 * Trial length in seconds, compared with the playback second in the progress task.
	 */
	private int mFreeVideoTime;
	//视频打点用的对象
	private FullScreenPlayBean mCurrentPlayBean;
	//合集内播放的用于打点的下标
	private int mPlayItemIndex;
	private Activity mActivity;

	/**
	 * Playback position in seconds, captured in onDestroy and sent as the duration in
	 * addVideoPlayLog; it holds 0 until then.
	 */
	private int finalPlayPosition = 0;

	/**
	 * True once the trial limit has been hit; back and OK then take the trial-exit and order paths
	 * instead of normal playback handling.
	 */
	private boolean mIsGoingOrderPage = false;

	//试看倒数三秒去订购
	private Disposable mGo2OrderPageTaskDisposable;

	private String mContentName = "";

	/**
	 * Set when the content detail says the content is offline; back and OK then only close the
	 * page.
	 */
	private boolean mIsContentOffline = false;

	/**
	 * Set by the completion listener and cleared on each prepare; it is passed in the back event
	 * and stops onDestroy from calling finishPage a second time.
	 */
	private boolean videoCompleted;
	/**
	 * Guards finishWithVrVideoResult so that only one back event is posted, however many exit
	 * paths run.
	 */
	private boolean mBackEventPosted = false;

	/**
	 * Direct-URL entry: the player opens playUrl at once and no content detail is fetched, so no
	 * play bean is built for play records.
	 */
	public static void startForResult(Activity context, @NonNull String seriesCode, String playUrl, int startPosition, String fromPage, String extra) {
		Intent intent = new Intent(context, VRPlayerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("seriesCode", seriesCode);
		intent.putExtra("playUrl", playUrl);
		intent.putExtra("playStartPosition", startPosition);
		intent.putExtra("fromPage", fromPage);
		intent.putExtra("extra", extra);
		context.startActivityForResult(intent, WelcomeActivity.REQUEST_CODE_VR);
	}

	/**
	 * Content-code entry with free-trial settings; contentCodes is fetched by
	 * requestContentDetail, and these extra keys must match the ones read in initViewAndData.
	 */
	public static void startForResult(Activity context, String seriesCode, String contentCodes, int position, int playItemIndex,
									  boolean isFreeVideo, int freeVideoTime, String fromPage, String extra) {
		Intent intent = new Intent(context, VRPlayerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("seriesCode", seriesCode);
		intent.putExtra("contentCodes", contentCodes);
		intent.putExtra("playStartPosition", position);
		intent.putExtra("playItemIndex", playItemIndex);
		intent.putExtra("isFreeVideo", isFreeVideo);
		intent.putExtra("freeVideoTime", freeVideoTime);
		intent.putExtra("fromPage", fromPage);
		intent.putExtra("extra", extra);
		context.startActivityForResult(intent, WelcomeActivity.REQUEST_CODE_VR);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("BaseActivity", "Current Activity Name：" + getClass().getSimpleName());
		// The layout comes from an overridable method, and ButterKnife must bind after
		// setContentView so that the @BindView fields refer to the inflated views.
		setContentView(provideLayoutResId());
		ButterKnife.bind(this);

		mActivity = this;

		//增加setFormat设置透明背景
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Keeps the screen awake while playing and makes the window format translucent.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		initViewAndData();
	}

	/**
	 * Reads the intent extras, builds the VR library and player listeners, sets up the trial
	 * hints, then starts playback either from a direct URL or through the content detail request.
	 */
	protected void initViewAndData(){
		// 绑定数据
		Intent intent = getIntent();
		mSeriesCode = intent.getStringExtra("seriesCode");
		mContentCode= intent.getStringExtra("contentCodes");
		// 绑定初始播放的位置
		mPlayStartPosition = intent.getIntExtra("playStartPosition", 0);
		//试看需求
		mPlayItemIndex = getIntent().getIntExtra("playItemIndex", 0);
		isFreeVideo = intent.getBooleanExtra("isFreeVideo", false);
		mFreeVideoTime = intent.getIntExtra("freeVideoTime", 0);
		// 页面跳转来源
		mFromPage = getIntent().getStringExtra("fromPage");
		// 可能会存在直接跳转播放的情况
		String playUrl = intent.getStringExtra("playUrl");
		//扩展字段
		mExtra = intent.getStringExtra("extra");
		// extra is an optional JSON string; objectCodeType "album" makes play records use the
		// album type, and contentName gives the title for direct-URL playback.
		if (!TextUtils.isEmpty(mExtra)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(mExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				return;
			}
			isFromAlbum = jsonObject.optString("objectCodeType").equals("album");
			mContentName = jsonObject.optString("contentName");
		}

		// The VR library is built before the player is set up; its surface-ready callback then
		// hands the GL surface to the player.
		mVRLibrary = createVRLibrary();

		mMediaPlayerWrapper.init();
		mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				// Work runs only after prepare finishes, because the duration and seeking need a
				// prepared player.
				if (mPlayStartPosition != 0) {
					mMediaPlayerWrapper.getPlayer().seekTo(mPlayStartPosition * 1000);
				}
				// Example: a duration of 125000 ms gives a progress bar max of 125 and a time text
				// of "00:00/" followed by 125 seconds formatted.
				mDuration = mMediaPlayerWrapper.getDuration();
				mDurationString = StringUtil.convertTimeString((int) (mDuration / 1000), false);
				mTvPlayTime.setText("00:00/" + mDurationString);
				mProgressBar.setMax((int) (mDuration / 1000));

				if (getVRLibrary() != null) {
					getVRLibrary().notifyPlayerChanged();
				}

				// 视频数据上报
				recordVodData();
				// 展示vr标志,一闪而逝
				showVrTip();
				// 显示控制控件
				showControlAnim();
				// 配置隐藏控制控件任务
				startHideControlBarTask();
				// 更新播放进度
				startUpdateProgressTask();

				// Cleared here so a completion from an earlier prepare does not carry over.
				videoCompleted = false;
			}
		});
		// Player errors are only shown as a toast; returning true reports the error as handled.
		mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				String message = String.format("Play Error what=%d extra=%d", what, extra);
				Toast.makeText(VRPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// Passes each new frame size to the VR library so that the texture follows the video
		// dimensions.
		mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
				getVRLibrary().onTextureResize(width, height);
			}
		});
		mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				// Set first so that the back event and onDestroy both see the completed state.
				videoCompleted = true;

				// Stops the one-second progress ticks, which would otherwise keep reading a
				// finished player.
				disposeObserver(mUpdateProgressTaskDisposable);
				//上报末次播放
				logLastVodRequest();

				//播放VCR视频完成，需要返回播放完成
				if (isFromVCR()) {
					// exit false with position 0 tells the VCR page that playback finished, with
					// no resume point.
					notifyVCRPlayPosition(false, 0); //不回传历史播放位置
					addVideoPlayLog();
					finishWithVrVideoResult();
				} else {
					// The non-VCR path records the play log, then finishPage reports the last play
					// again and closes through addSeriesPlayRecordAndFinish.
					addVideoPlayLog();
					finishPage();
				}
			}
		});
		// Both hints read, for example with 30, "试看30秒，观看完整版请开通会员哦~" with the last words in
		// yellow; the first is shown now, the second only while the control bar is hidden.
		if (isFreeVideo && !JsInterface.isVIP()) {
			mNeedShowFreeWatchHint = true;
			mTvFreeWatchHint.setText("试看");
			mTvFreeWatchHint.append(String.valueOf(mFreeVideoTime));
			mTvFreeWatchHint.append("秒，观看完整版请");
			mTvFreeWatchHint.append(StringUtil.getColorString(mActivity, "开通会员", R.color.yellow_FFDD00));
			mTvFreeWatchHint.append("哦~");
			mTvFreeWatchHint.setVisibility(View.VISIBLE);

			mTvFreeWatchHint2.setText("试看");
			mTvFreeWatchHint2.append(String.valueOf(mFreeVideoTime));
			mTvFreeWatchHint2.append("秒，观看完整版请");
			mTvFreeWatchHint2.append(StringUtil.getColorString(mActivity, "开通会员", R.color.yellow_FFDD00));
			mTvFreeWatchHint2.append("哦~");
		}

		// 存在直接播放地址，直接播放
		if (!TextUtils.isEmpty(playUrl)) {
			// Opens and prepares at once; the prepared listener then starts the timers and
			// reports.
			mMediaPlayerWrapper.openRemoteFile(playUrl);
			mMediaPlayerWrapper.prepare();

			mTvPlayTitle.setText(mContentName);
		} else {
			// 没有播放的url
			requestContentDetail();
		}
	}

	/**
	 * Builds the VR library on the GL view with touch interaction, pinch zoom, a custom projection
	 * and barrel distortion turned off by default; the director factory gives each director a
	 * pitch of -90.
	 */
	protected MDVRLibrary createVRLibrary() {
		return MDVRLibrary.with(this)
				.displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
				.interactiveMode(MDVRLibrary.INTERACTIVE_MODE_TOUCH)
				.asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
					@Override
					public void onSurfaceReady(Surface surface) {
						// The player renders into the surface the library creates, so video output
						// depends on this callback.
						mMediaPlayerWrapper.setSurface(surface);
					}
				})
				.ifNotSupport(new MDVRLibrary.INotSupportCallback() {
					@Override
					public void onNotSupport(int mode) {
						// Reports an unsupported mode with a toast; playback goes on.
						String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
								? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
						Toast.makeText(VRPlayerActivity.this, tip, Toast.LENGTH_SHORT).show();
					}
				})
				.pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
				.pinchEnabled(true)
				.directorFactory(new MD360DirectorFactory() {
					@Override
					public MD360Director createDirector(int index) {
						return MD360Director.builder().setPitch(-90).build();
					}
				})
				.projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
				.build(mGlView);

	}

	/**
	 * Shows the VR badge, which the timer below hides again after five seconds.
	 */
	private void showVrTip() {
		mIvVrPlayTip.setVisibility(View.VISIBLE);
		startHideVrTipTask();
	}

	private Disposable mHideVrTipTaskDisposable;

	/**
	 * Disposing the previous timer first means each call restarts the five-second countdown
	 * instead of adding a second one.
	 */
	private void startHideVrTipTask() {
		disposeObserver(mHideVrTipTaskDisposable);
		mHideVrTipTaskDisposable = Observable.timer(5L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						// The null check guards against a view that is not bound when the timer
						// fires.
						if (mIvVrPlayTip != null) {
							mIvVrPlayTip.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Hides the control bar five seconds after the last call; the OK key cancels or restarts this
	 * timer as it pauses or resumes.
	 */
	private void startHideControlBarTask() {
		disposeObserver(mHideControlBarTaskDisposable);
		mHideControlBarTaskDisposable = Observable.timer(5L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						hideControlAnim();
					}
				});
	}

	/**
	 * Ticks at once and then every second on the main thread, updating the progress bar and time
	 * text and enforcing the trial limit.
	 */
	public void startUpdateProgressTask() {
		disposeObserver(mUpdateProgressTaskDisposable);
		mUpdateProgressTaskDisposable = Observable
				.interval(0L, 1000L, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						long position = mMediaPlayerWrapper.getPosition();
						// Ticks are skipped while the player is not in a valid state.
						if (!mMediaPlayerWrapper.isValidStatus()) {
							return;
						}

						// Example: 65400 ms gives 65 seconds for the bar and the left side of the
						// time text.
						int position_sec = (int) (position / 1000);
						mProgressBar.setProgress(position_sec);

						String playTimeTxt = StringUtil.convertTimeString(position_sec, false) + "/" + mDurationString;
						mTvPlayTime.setText(playTimeTxt);

						if (!JsInterface.isVIP() && isFreeVideo &&
								position_sec > mFreeVideoTime) {
							//打点
							addVideoPlayLog();
							//暂停播放
							pausePlay();
							// The limit is exceeded strictly: with a 30-second trial this fires on
							// the first tick at second 31, and pausePlay disposes these ticks so
							// it runs only once until resumePlay restarts them.
							ToastUtil.getInstance().showToast("试看不过瘾？\n成为VIP观看完整版哦~", Toast.LENGTH_LONG);
							// From here on, back and OK follow the order and exit paths; the order
							// page opens by itself after three seconds.
							mIsGoingOrderPage = true;
							startGo2OrderPageTask();
						}
					}
				});
	}

	/**
	 * Waits three seconds after the trial ends so the toast can be read, then asks for the order
	 * page; back or OK can cancel or skip the wait.
	 */
	private void startGo2OrderPageTask() {
		disposeObserver(mGo2OrderPageTaskDisposable);
		mGo2OrderPageTaskDisposable = Observable.timer(3L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						go2OrderPage();
					}
				});
	}

	/**
	 * Fetches the content by mContentCode, then shows the title, builds the play bean and resolves
	 * the final URL before opening the player.
	 */
	private void requestContentDetail() {
		// Without a content code there is nothing to fetch, so only a toast is shown and nothing
		// plays.
		if (TextUtils.isEmpty(mContentCode)) {
			ToastUtil.getInstance().showToast("获取播放内容code为空，请退出重试");
			return;
		}
		PageRequest request = new PageRequest();
		request.setCode(mContentCode);
		NetHelper.getInstance().requestContentDetail(request, new NetCallback<BaseResponse<ContentBean>>() {

			@Override
			public void onSuccess(BaseResponse<ContentBean> response) {
				// A successful response with no data is treated as offline content.
				ContentBean mContentBean = response.getData();
				/**
				 * 判断内容下架
				 */
				if (mContentBean == null) {
					mIsContentOffline = true;
					mIvContentOffline.setVisibility(View.VISIBLE);
					return;
				}
				mTvPlayTitle.setText(mContentBean.getName());
				// The play bean is needed for play records and for the order page.
				mCurrentPlayBean = getPlayBean(mContentBean);

				// 播放视频
				String playUrl = JsonUtil.getPlayableUrl(mContentBean.getContentUrl());
				// The URL is resolved in two steps: JsonUtil picks a playable URL from the
				// contentUrl JSON, and PlayUtil then hands back the final one by callback.
				PlayUtil.getFinalPlayUrl(playUrl, new PlayUtil.PlayUrlCallback() {
					@Override
					public void callback(final String finalPlayUrl) {
						// An empty final URL leaves the player unopened.
						if (TextUtils.isEmpty(finalPlayUrl)) {
							return;
						}
						// runOnUiThread makes the open and prepare run on the main thread whatever
						// thread the callback arrives on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMediaPlayerWrapper.openRemoteFile(finalPlayUrl);
								mMediaPlayerWrapper.prepare();
							}
						});
					}
				});

			}

			@Override
			public void onFailed(BaseResponse<ContentBean> result) {
				super.onFailed(result);
				Log.e(TAG, "requestContentDetail onFailed, result:" + result);
				/**
				 * 内容已下架 code = 21400
				 */
				if (result.getCode() == 21400) {
					// Other failure codes are only logged.
					mIsContentOffline = true;
					mIvContentOffline.setVisibility(View.VISIBLE);
					return;
				}
			}

			@Override
			public void onError(String error) {
				ToastUtil.getInstance().showToast("获取播放地址失败，请退出重试");
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumePlay();
	}

	/**
	 * Resumes the VR rendering and the player; progress ticks restart only once the player is in a
	 * valid state.
	 */
	private void resumePlay() {
		if (mVRLibrary != null) {
			mVRLibrary.onResume(this);
		}
		mMediaPlayerWrapper.resume();
		if (mMediaPlayerWrapper.isValidStatus()) {
			startUpdateProgressTask();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausePlay();
	}

	/**
	 * Pauses rendering and the player and stops the progress ticks; the trial check calls this
	 * too.
	 */
	private void pausePlay() {
		if (mVRLibrary != null) {
			mVRLibrary.onPause(this);
		}
		mMediaPlayerWrapper.pause();
		disposeObserver(mUpdateProgressTaskDisposable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The four timers are disposed first so that none of them fires into a destroyed activity.
		disposeObserver(mHideVrTipTaskDisposable);
		disposeObserver(mUpdateProgressTaskDisposable);
		disposeObserver(mHideControlBarTaskDisposable);
		disposeObserver(mGo2OrderPageTaskDisposable);

		if (mMediaPlayerWrapper != null) {
			// Milliseconds to whole seconds: 42800 becomes 42.
			finalPlayPosition = (int) (mMediaPlayerWrapper.getPosition() / 1000);
		}

		// Order matters: position first, then stop, then finishPage posts the back event, and only
		// then are the VR library and the player released. finishPage is skipped after completion,
		// whose listener has already logged and sent the record.
		stopPlay();
		if (!videoCompleted) {
			finishPage();
		}
		if (mVRLibrary != null) {
			mVRLibrary.onDestroy();
		}
		mMediaPlayerWrapper.destroy();
	}

	/**
	 * Stops the player if it exists; onDestroy releases it later.
	 */
	public void stopPlay() {
		if (mMediaPlayerWrapper != null) {
			mMediaPlayerWrapper.stop();
		}
	}

	/**
	 * Reports the last play and then leaves through addSeriesPlayRecordAndFinish.
	 */
	public void finishPage() {
		logLastVodRequest();
		addSeriesPlayRecordAndFinish();
	}

	/**
	 * Passes orientation changes on to the VR library.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mVRLibrary != null) {
			mVRLibrary.onOrientationChanged(this);
		}
	}

	/**
	 * Back is handled in priority order: an expired trial closes the page; a visible control bar
	 * is hidden and the page stays; otherwise the page closes.
	 */
	private void clickOnBack() {
		//自定义的试看返回逻辑
		if (mIsGoingOrderPage) {
			disposeObserver(mGo2OrderPageTaskDisposable);
			//退出toast
			ToastUtil.getInstance().cancelToast();
			finishWithVrVideoResult();
			return;
		}

		// The first back press only hides the bar and cancels its auto-hide timer.
		if (isControlBarShow()) {
			disposeObserver(mHideControlBarTaskDisposable);
			hideControlAnim();
			return;
		}

		if (isFromVCR()) {
			// The VCR page gets the resume point in seconds, and only when playback has passed
			// zero.
			if (mMediaPlayerWrapper != null && mMediaPlayerWrapper.getPosition() > 0) {
				notifyVCRPlayPosition(true, (int) (mMediaPlayerWrapper.getPosition() / 1000)); //回传历史播放位置
			}
			finishWithVrVideoResult();
		} else {
			finishWithVrVideoResult();
		}
	}

	/**
	 * Only the course and coach VCR pages count as VCR sources.
	 */
	private boolean isFromVCR() {
		return "COURSE_VCR".equals(mFromPage) || "COACH_VCR".equals(mFromPage);
	}

	/**
	 * The event carries the source page, whether this is an exit, and the position in seconds.
	 */
	private void notifyVCRPlayPosition(boolean exit, int position) {
		EventBus.getDefault().post(new RefreshVCRPlayStateEvent(mFromPage, exit, position));
	}

	/**
	 * Only key-down events of the listed keys are handled and consumed; key-up events and other
	 * keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		Log.d(TAG, event.toString());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_ESCAPE:
				case KeyEvent.KEYCODE_BACK:
					// Offline content closes at once without the normal back steps.
					if (mIsContentOffline) {
						finishWithVrVideoResult();
					} else {
						clickOnBack();
					}
					return true;
				// OK toggles pause: a visible play button means the player is paused, so it
				// resumes and restarts the bar timer; otherwise it pauses and keeps the bar and
				// play button shown.
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					//如果是内容下架状态
					if (mIsContentOffline) {
						finishWithVrVideoResult();
						return true;
					}
					// During the trial countdown, OK cancels the timer and asks for the order page
					// at once.
					if (mIsGoingOrderPage) {
						disposeObserver(mGo2OrderPageTaskDisposable);
						go2OrderPage();
						return true;
					}
					if (isPlayButtonShow()) {
						mMediaPlayerWrapper.resume();
						startHideControlBarTask();
						hidePlayButton();
					} else {
						mMediaPlayerWrapper.pause();
						disposeObserver(mHideControlBarTaskDisposable);
						showControlAnim();
						showPlayButton();
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					// The D-pad turns the VR view through the library, once it has been created.
					if (mVRLibrary != null) mVRLibrary.move("left");
					return true;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					if (mVRLibrary != null) mVRLibrary.move("right");
					return true;
				}
				case KeyEvent.KEYCODE_DPAD_UP: {
					if (mVRLibrary != null) mVRLibrary.move("up");
					return true;
				}
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					if (mVRLibrary != null) mVRLibrary.move("down");
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The mask and play icon always change together; the icon's visibility is what the OK key
	 * reads as the paused state.
	 */
	private void showPlayButton() {
		vMask.setVisibility(View.VISIBLE);
		mIvPlay.setVisibility(View.VISIBLE);
	}

	private void hidePlayButton() {
		vMask.setVisibility(View.GONE);
		mIvPlay.setVisibility(View.GONE);
	}

	private boolean isControlBarShow() {
		return isControlBarShowing;
	}

	private boolean isPlayButtonShow() {
		return mIvPlay.getVisibility() == View.VISIBLE;
	}

	private boolean isLastPlayTimeHintShow() {
		return mTvLastPlayTime.getVisibility() == View.VISIBLE;
	}

	/**
	 * Starts true, so the first showControlAnim call returns at once and the first hide animates
	 * the bar out; it changes only when an animation ends, so during the 200 ms it still holds the
	 * old state.
	 */
	private boolean isControlBarShowing = true;

	private final int ANIM_DURATION = 200;

	/**
	 * Slides the bar up from one own height below its place to its place; fillAfter keeps it at
	 * the end position.
	 */
	private void showControlAnim() {
		if (isControlBarShowing) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(ANIM_DURATION);
		animation.setFillAfter(true);

		mControlContainer.bringToFront();
		mControlContainer.startAnimation(animation);

		// The second trial hint is hidden as soon as the bar starts to appear, so the two do not
		// overlap.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (mNeedShowFreeWatchHint) {
					mTvFreeWatchHint2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isControlBarShowing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Slides the bar down by one own height, out of view; the second trial hint appears and the
	 * flag clears only when the slide ends.
	 */
	private void hideControlAnim() {
		if (!isControlBarShowing) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);

		animation.setDuration(ANIM_DURATION);
		animation.setFillAfter(true);

		mControlContainer.bringToFront();
		mControlContainer.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShowFreeWatchHint) {
					mTvFreeWatchHint2.setVisibility(View.VISIBLE);
				}
				isControlBarShowing = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public MDVRLibrary getVRLibrary() {
		return mVRLibrary;
	}

	/**
	 * Builds the bean for play records; when a JSON step fails, fields set before the failure
	 * remain and the rest stay unset.
	 */
	private FullScreenPlayBean getPlayBean(ContentBean contentBean) {
		FullScreenPlayBean fullScreenPlayBean = new FullScreenPlayBean();
		fullScreenPlayBean.setSeriesCode(mSeriesCode);
		fullScreenPlayBean.setCode(contentBean.getCode());
		// An empty content type defaults to "content".
		fullScreenPlayBean.setType(TextUtils.isEmpty(contentBean.getType()) ? "content" : contentBean.getType());
		fullScreenPlayBean.setName(contentBean.getName());
		try {
			JSONObject extraJson = new JSONObject(contentBean.getExtra());
			fullScreenPlayBean.setCalorie(extraJson.optInt("health_calorie"));
			fullScreenPlayBean.setDuration(extraJson.optString("health_duration"));

			JSONObject contentUrlJson = new JSONObject(contentBean.getContentUrl());
			ArrayList<String> playUrls = new ArrayList<>();
			String url0 = contentUrlJson.optString("url0");
			String url1 = contentUrlJson.optString("url1");
			// The second URL is url0 with its host swapped; it stays empty when url0 is empty.
			String url0_upyun = "";
			if (!TextUtils.isEmpty(url0)) {
				url0_upyun = url0.replace("cdn-primary.vas.example", "cdn-backup.vas.example");
			}
			// One channel code puts url1 first; every other channel puts url0 first, and both
			// lists end with the swapped url0.
			if ("domybox".equals(BaseConfig.CHANNEL_CODE)) {
				playUrls.add(url1);
				playUrls.add(url0_upyun);
			} else {
				playUrls.add(url0);
				playUrls.add(url0_upyun);
			}
			fullScreenPlayBean.setPlayUrls(playUrls);
			fullScreenPlayBean.calculateDuration();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fullScreenPlayBean;
	}

	/**
	 * 退出页面记录播放时间点
	 */
	private void addSeriesPlayRecordAndFinish() {
		// Guests and playback with no play bean or series code close without a play record.
		if (!JsInterface.sHasLoggedIn) {
			finishWithVrVideoResult();
			return;
		}
		Log.d(TAG, "退出全屏播放，需要记录播放时间点");
		if (mCurrentPlayBean == null || TextUtils.isEmpty(mCurrentPlayBean.getSeriesCode())) {
			finishWithVrVideoResult();
			return;
		}
		addVideoPlayLog();
		finishWithVrVideoResult();
	}

	/**
	 * Sends the play record: series and content code, album or contentpkg type, index within the
	 * collection and the position in seconds; without a play bean nothing is sent.
	 */
	private void addVideoPlayLog() {
		Log.d(TAG, "addVideoPlayLog() is invoked");
		AddPlayRecordRequest request = new AddPlayRecordRequest();
		if (mCurrentPlayBean == null) {
			return;
		}
		request.setObjectCode(mCurrentPlayBean.getSeriesCode());
		request.setContentCode(mCurrentPlayBean.getCode());
		if (isFromAlbum) {
			request.setObjectCodeType("album");
		} else {
			request.setObjectCodeType("contentpkg");
		}
		request.setUserId(JsInterface.sUserId);
		//合集内播放下标
		request.setPosition(mPlayItemIndex);
		// finalPlayPosition is set only in onDestroy, so calls before it send 0.
		request.setDuration(finalPlayPosition);
		Log.d(TAG, request.toString());
		NetHelper.getInstance().addPlayRecord(request, new NetCallback<BaseResponse<Object>>() {

			@Override
			public void onSuccess(BaseResponse<Object> object) {
				Log.d(TAG, "记录播放时间成功,剧集code--> " + mSeriesCode + "  子集code--> " + mCurrentPlayBean.getCode() + "  播放下标--> " + request.getPosition() + "  播放位置--> " + request.getDuration());
			}

			@Override
			public void onError(String error) {
			}

		});
	}

	/**
	 * Stores the content code for the order flow, dismisses the toast and posts a back event
	 * asking for the order page; the activity does not finish here.
	 */
	private void go2OrderPage() {
		//设置需要进入订购页
		Config.LAST_ORDER_CONTENT_CODE = mCurrentPlayBean.getCode();
		//退出toast
		ToastUtil.getInstance().cancelToast();
		NotifyPageBackEvent notifyPageBackEvent = new NotifyPageBackEvent();
		notifyPageBackEvent.setNeedOrder(true);
		EventBus.getDefault().post(notifyPageBackEvent);
		Log.i(TAG, "go2OrderPage() is invoked");
	}

	/**
	 * With no content code, the source page and the series code go in as source and content;
	 * otherwise the series is the source and the content code the content.
	 */
	private void recordVodData() {
		if (TextUtils.isEmpty(mContentCode)) {
			// 仅有剧集code时
			logVodRequest(mFromPage, "contentpkg", mSeriesCode, "passive", "content");
		} else {
			logVodRequest(mSeriesCode, "contentpkg", mContentCode, "passive", "content");
		}
	}

	/**
	 * Every exit from the page ends here; the event carries the caller's extra and whether the
	 * video completed.
	 */
	private void finishWithVrVideoResult() {
		NotifyPageBackEvent notifyPageBackEvent = new NotifyPageBackEvent();
		notifyPageBackEvent.setExtra(mExtra);
		notifyPageBackEvent.setVideoCompleted(videoCompleted);
		// The flag lets the first call post the event, while later calls still finish without
		// posting again.
		if (!mBackEventPosted) {
			mBackEventPosted = true;
			EventBus.getDefault().post(notifyPageBackEvent);
		}
		Log.i(TAG, "finishWithVrVideoResult() is invoked");
		finish();
	}

	protected int provideLayoutResId() {
		return R.layout.activity_vr_player;
	}

	/**
	 * Safe to call with null or an already disposed timer, which is why every timer field passes
	 * through it.
	 */
	public void disposeObserver(Disposable disposable) {
		if (disposable == null) return;
		if (disposable.isDisposed()) return;
		disposable.dispose();
	}

	/**
	 * 上报用户的最后一次播放
	 */
	protected void logLastVodRequest() {
		// Fire-and-forget: a null callback ignores the result.
		UserLoginRequest request = new UserLoginRequest();
		request.setUserId(JsInterface.sUserId);

		NetHelper.getInstance().requestUpdateLastVod(request, null);
	}

	/**
	 * 上报点播日志
	 */
	protected void logVodRequest(final String sourceCode, String sourceType, String contentCode, String vodType, String metaDataType){
		// Fills the request from global config and the logged-in user; the source, content and
		// type values come from recordVodData.
		LogVodRequest request = new LogVodRequest();
		request.setAppCode(AppConfig.APP_CODE);
		request.setUserId(JsInterface.sUserId);
		request.setRole(Config.ROLE);
		request.setOrderType(JsInterface.sOrderType);
		request.setOrderCode(Config.PRODUCT_CODE);
		request.setSourceCode(sourceCode);
		request.setSourceType(sourceType);
		request.setMetadataType(metaDataType);
		request.setContentCode(contentCode);
		request.setContentType("health");
		request.setVodType(vodType);
		// The request is marked cachable.
		request.setCachable(true);
		request.setEntry(Config.ENTRY);
		request.setAreaCode(Config.CITY);
		request.setPlatform(Config.PLATFORM);
		request.setApkVersion(AppConfig.VERSION_NAME);
		Log.d("wtf", request.toString());

		// Also fire-and-forget with a null callback.
		NetHelper.getInstance().requestLogVod(request, null);
	}
}
