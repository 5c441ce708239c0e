/*
 * Plays one VR video full screen, drawing it through MDVRLibrary onto a GLSurfaceView, with an
 * Android MediaPlayer wrapper as the decoder, and handles TV remote keys. A caller starts it with
 * either a direct play URL or a content code. When the library's surface is ready, requestPlay
 * either opens that URL or fetches content details and resolves a final URL first. Once the player
 * is prepared, RxJava timers hide the tip and control bar and refresh progress every second, and
 * that progress check also enforces the free-trial limit. Every exit goes through
 * finishWithVrVideoResult, which posts at most one NotifyPageBackEvent and finishes; onDestroy
 * sends the play record unless the completion listener already did.
 */
package com.torrono.ott.mcsj.vr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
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

/**
 * VR 视频全屏播放页
 */
public class NativeVRPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_NEED_ORDER = "VRPlayerActivity.EXTRA_NEED_ORDER";

    protected final String TAG = getClass().getSimpleName();
    /**
     * Created along with the activity, set up by init() in initViewAndData and released by
     * destroy() at the very end of onDestroy.
     */
    private NativeVRPlayerWrapper mMediaPlayerWrapper = new NativeVRPlayerWrapper();
    private MDVRLibrary mVRLibrary;
    private Activity mActivity;
    /**
     * Set only when the video is a trial and the user is not VIP. It makes the control-bar
     * animations swap the second trial hint in and out.
     */
    private boolean mNeedShowFreeWatchHint = false;
    /**
     * Treated as milliseconds: it is divided by 1000 for both the progress bar maximum and the
     * duration label.
     */
    private long mDuration;
    private String mDurationString;
    /**
     * Sent as the position field of the play record; it is not a time.
     */
    private int mPlayItemIndex;
    /**
     * Playback position in whole seconds, captured in onDestroy just before the player stops.
     * Records sent earlier, from completion or the trial limit, carry whatever value it holds
     * then, which is 0 before onDestroy runs.
     */
    private int finalPlayPosition = 0;
    /**
     * Set once the trial limit is reached. It changes Enter to go straight to ordering and Back to
     * exit at once.
     */
    private boolean mIsGoingOrderPage = false;
    private Disposable mUpdateProgressTaskDisposable;
    private Disposable mHideControlBarTaskDisposable;
    private Disposable mHideVrTipTaskDisposable;
    private Disposable mGo2OrderPageTaskDisposable;
    private String mContentName = "";
    private FullScreenPlayBean mCurrentPlayBean;//当前播放的子集对象
    /**
     * Set when the detail request returns no data or fails with code 21400; after that, Enter and
     * Back only exit.
     */
    private boolean mIsContentOffline = false;
    private String mContentCode;
    /**
     * In seconds; onPrepared multiplies it by 1000 for seekTo.
     */
    private int mPlayStartPosition;
    private boolean isFreeVideo;
    /**
     * Trial length in seconds, compared with the whole-second progress value.
     */
    private int mFreeVideoTime;
    private boolean isFromAlbum;
    private String mFromPage;
    private String mPlayUrl;
    private String mExtra;
    /**
     * Set true by the completion listener and reset by onPrepared. onDestroy reads it to skip a
     * second record, and it is sent in the back event.
     */
    private boolean videoCompleted;
    /**
     * Guards against a double post. Pressing Back calls finishWithVrVideoResult, which calls
     * finish; onDestroy then runs finishPage, which reaches finishWithVrVideoResult again. This
     * flag stops the second event from being posted.
     */
    private boolean mBackEventPosted = false;
    /**
     * Starts true, so the first showControlAnim after prepare does nothing. It flips only in the
     * animation end callbacks, so during the 200 ms slide it still holds the old state.
     */
    private boolean isControlBarShowing = true;
    private String mSeriesCode;
    /**
     * Slide duration in milliseconds for both control-bar animations.
     */
    private final int ANIM_DURATION = 200;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.gl_view)
    GLSurfaceView mGlView;
    @BindView(R.id.view_mask)
    View vMask;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.tv_play_time)
    TextView mTvPlayTime;
    @BindView(R.id.tv_play_title)
    TextView mTvPlayTitle;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_vr_play_tip)
    ImageView mIvVrPlayTip;
    @BindView(R.id.fl_switch_source)
    ViewGroup mFlSwitchSource;
    @BindView(R.id.iv_content_offline)
    ImageView mIvContentOffline;
    @BindView(R.id.tv_last_playtime)
    TextView mTvLastPlayTime;
    @BindView(R.id.switch_play_source)
    TextView mSwitchPlaySource;
    @BindView(R.id.tvFreeWatchHint)
    TextView mTvFreeWatchHint;
    @BindView(R.id.tvFreeWatchHint2)
    public TextView mTvFreeWatchHint2;
    @BindView(R.id.control_container)
    View mControlContainer;

    /**
     * Direct-URL entry point. It puts no contentCodes, so mContentCode stays null and requestPlay
     * opens playUrl as given. No play bean is ever built on this path, so addVideoPlayLog sends no
     * record, and the trial flags keep their false defaults.
     */
    public static void startForResult(Activity activity, @NonNull String seriesCode, String playUrl, int playStartPosition, String fromPage, String extra) {
        Intent intent = new Intent(activity, NativeVRPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("seriesCode", seriesCode);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("playStartPosition", playStartPosition);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("extra", extra);
        // This activity never calls setResult, so the caller's onActivityResult for REQUEST_CODE_VR
        // always gets RESULT_CANCELED. The outcome travels in the NotifyPageBackEvent posted
        // on exit.
        activity.startActivityForResult(intent, WelcomeActivity.REQUEST_CODE_VR);
    }

    /**
     * Content-code entry point. The play URL is resolved later from the content detail request,
     * and the trial flags and item index travel with the intent.
     */
    public static void startForResult(Activity activity, String seriesCode, String contentCodes, int playStartPosition, int playItemIndex, boolean isFreeVideo, int freeVideoTime, String fromPage, String extra) {
        Intent intent = new Intent(activity, NativeVRPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("seriesCode", seriesCode);
        intent.putExtra("contentCodes", contentCodes);
        intent.putExtra("playStartPosition", playStartPosition);
        intent.putExtra("playItemIndex", playItemIndex);
        intent.putExtra("isFreeVideo", isFreeVideo);
        intent.putExtra("freeVideoTime", freeVideoTime);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("extra", extra);
        activity.startActivityForResult(intent, WelcomeActivity.REQUEST_CODE_VR);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("BaseActivity", "Current Activity Name：" + this.getClass().getSimpleName());
        // The layout comes from provideLayoutResId so a subclass can swap it; binding must follow
        // setContentView and come before initViewAndData, which touches the views.
        setContentView(provideLayoutResId());
        ButterKnife.bind(this);
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initViewAndData();
    }

    /**
     * Null until createVRLibrary has run. It stays null if initViewAndData returns early on
     * unparsable extra JSON, which is why callers check it.
     */
    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    protected void initViewAndData() {
        Intent intent = getIntent();
        mSeriesCode = intent.getStringExtra("seriesCode");
        mContentCode = intent.getStringExtra("contentCodes");
        mPlayStartPosition = getIntent().getIntExtra("playStartPosition", 0);
        mPlayItemIndex = getIntent().getIntExtra("playItemIndex", 0);
        isFreeVideo = getIntent().getBooleanExtra("isFreeVideo", false);
        mFreeVideoTime = getIntent().getIntExtra("freeVideoTime", 0);
        mFromPage = getIntent().getStringExtra("fromPage");
        mPlayUrl = getIntent().getStringExtra("playUrl");
        mExtra = getIntent().getStringExtra("extra");
        // Only when extra is non-empty does it have to parse. If the JSON is invalid, the method
        // returns before the VR library and player listeners exist, so no surface callback arrives
        // and requestPlay never runs.
        if (!TextUtils.isEmpty(mExtra)) {
            JSONObject extraJsonObject = null;
            try {
                extraJsonObject = new JSONObject(mExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (extraJsonObject == null) {
                return;
            }
            // optString returns an empty string for a missing key, so equals cannot throw here.
            // Any value other than "album" marks the record type as a content package.
            isFromAlbum = extraJsonObject.optString("objectCodeType").equals("album");
            mContentName = extraJsonObject.optString("contentName");
        }

        // Building the library here starts the chain: its surface-ready callback hands the surface
        // to the player and calls requestPlay.
        mVRLibrary = createVRLibrary();
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The start position is in seconds and seekTo takes milliseconds; for example 90
                // becomes 90000.
                if (mPlayStartPosition != 0) {
                    mMediaPlayerWrapper.getPlayer().seekTo(mPlayStartPosition * 1000);
                }
                mDuration = mMediaPlayerWrapper.getDuration();
                // The duration is cut to whole seconds for the label and bar maximum; 125400 ms
                // gives 125, so the bar runs 0..125.
                mDurationString = StringUtil.convertTimeString((int) (mDuration / 1000), false);
                mTvPlayTime.setText("00:00/" + mDurationString);
                mProgressBar.setMax((int) (mDuration / 1000));
                if (getVRLibrary() != null) {
                    getVRLibrary().notifyPlayerChanged();
                }
                // Runs on every prepare, so each opened stream logs one VOD view.
                recordVodData();
                showVrTip();
                // The bar is shown again if a Back press had hidden it, then the 5-second hide
                // timer starts.
                showControlAnim();
                startHideControlBarTask();
                startUpdateProgressTask();
                videoCompleted = false;
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                String errorString = String.format("Play Error what=%d extra=%d", what, extra);
                Toast.makeText(NativeVRPlayerActivity.this, errorString, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // This listener is registered only after mVRLibrary has been assigned, so the
                // missing null check does not matter here.
                getVRLibrary().onTextureResize(width, height);
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompleted = true;
                // The ticker stops first so no trial check or label update runs while the exit
                // steps proceed.
                disposeObserver(mUpdateProgressTaskDisposable);
                logLastVodRequest();
                // VCR pages get a position event with isUserExitPlay false and 0 seconds, then the
                // record, then the exit. Unlike addSeriesPlayRecordAndFinish, neither branch
                // checks login before addVideoPlayLog.
                if (isFromVCR()) {
                    notifyVCRPlayPosition(false, 0);
                    addVideoPlayLog();
                    finishWithVrVideoResult();
                } else {
                    addVideoPlayLog();
                    finishPage();
                }
            }
        });
        // Both hint texts are built from pieces with a coloured span. With a 60-second trial they
        // read "试看60秒，观看完整版请开通会员哦~". Only the first is shown now; hideControlAnim reveals the
        // second once the bar slides away.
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
    }

    /**
     * Configures touch-driven, non-stereo video with a fixed -90 pitch director and a custom
     * projection. build(mGlView) needs the bound view, so this must run after ButterKnife.bind.
     */
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_TOUCH)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(final Surface surface) {
                        // The hand-off is posted to the UI thread because requestPlay sets the
                        // title view and may start a network request that updates views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMediaPlayerWrapper.setSurface(surface);
                                requestPlay();
                            }
                        });
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Only motion mode gets a named message; any other mode shows its number,
                        // for example "onNotSupport:2".
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        Toast.makeText(NativeVRPlayerActivity.this, tip, Toast.LENGTH_SHORT).show();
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
     * A non-empty direct URL wins over the content code. In that case the title comes from
     * contentName in the extra JSON, not from a detail response.
     */
    private void requestPlay() {
        if (!TextUtils.isEmpty(mPlayUrl)) {
            mMediaPlayerWrapper.openRemoteFile(mPlayUrl);
            mMediaPlayerWrapper.prepare();
            mTvPlayTitle.setText(mContentName);
        } else {
            requestContentDetail();
        }
    }

    private void showVrTip() {
        mIvVrPlayTip.setVisibility(View.VISIBLE);
        startHideVrTipTask();
    }

    /**
     * Disposing the previous timer first means each call restarts the 5-second countdown instead
     * of stacking hides. The null check covers a timer that fires without a bound view.
     */
    private void startHideVrTipTask() {
        disposeObserver(mHideVrTipTaskDisposable);
        mHideVrTipTaskDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mIvVrPlayTip != null) {
                            mIvVrPlayTip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Restarting disposes any pending hide, so every Enter resume gives the bar a fresh 5 seconds.
     */
    private void startHideControlBarTask() {
        disposeObserver(mHideControlBarTaskDisposable);
        mHideControlBarTaskDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        hideControlAnim();
                    }
                });
    }

    public void startUpdateProgressTask() {
        disposeObserver(mUpdateProgressTaskDisposable);
        // Ticks first at 0 ms, then every second, and runs the callback on the main thread because
        // it updates views.
        mUpdateProgressTaskDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long position = mMediaPlayerWrapper.getPosition();
                        if (mMediaPlayerWrapper.isValidStatus()) {
                            // Truncates to whole seconds; 61999 ms shows as 61.
                            int progress = (int) (position / 1000);
                            mProgressBar.setProgress(progress);
                            String progressString = StringUtil.convertTimeString(progress, false) + "/" + mDurationString;
                            mTvPlayTime.setText(progressString);
                            if (!JsInterface.isVIP() && isFreeVideo) {
                                // Strictly greater, so with a 30-second trial the limit fires once
                                // progress reads 31. pausePlay disposes this same ticker, so it
                                // fires once per run of the ticker.
                                if (progress > mFreeVideoTime) {
                                    addVideoPlayLog();
                                    pausePlay();
                                    ToastUtil.getInstance().showToast("试看不过瘾？\n成为VIP观看完整版哦~", Toast.LENGTH_LONG);
                                    mIsGoingOrderPage = true;
                                    startGo2OrderPageTask();
                                }
                            }
                        }
                    }
                });
    }

    private void startGo2OrderPageTask() {
        disposeObserver(mGo2OrderPageTaskDisposable);
        // A 3-second delay lets the toast be read. Enter cancels the delay and goes at once, while
        // Back cancels it and exits.
        mGo2OrderPageTaskDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        go2OrderPage();
                    }
                });
    }

    private void requestContentDetail() {
        // Without a code nothing is requested and nothing plays; only a toast is shown.
        if (TextUtils.isEmpty(mContentCode)) {
            ToastUtil.getInstance().showToast("获取播放内容code为空，请退出重试");
            return;
        }
        PageRequest pageRequest = new PageRequest();
        pageRequest.setCode(mContentCode);
        NetHelper.getInstance().requestContentDetail(pageRequest, new NetCallback<BaseResponse<ContentBean>>() {
            @Override
            public void onSuccess(BaseResponse<ContentBean> result) {
                ContentBean contentBean = result.getData();
                if (contentBean == null) {
                    mIsContentOffline = true;
                    mIvContentOffline.setVisibility(View.VISIBLE);
                    return;
                }
                mTvPlayTitle.setText(contentBean.getName());
                // The play bean is built here only, so records and go2OrderPage depend on this
                // request having succeeded.
                mCurrentPlayBean = getPlayBean(contentBean);
                // URL resolution is asynchronous and its callback is moved to the UI thread before
                // the player is touched. An empty resolved URL ends silently with nothing playing.
                PlayUtil.getFinalPlayUrl(JsonUtil.getPlayableUrl(contentBean.getContentUrl()), new PlayUtil.PlayUrlCallback() {
                    @Override
                    public void callback(final String url) {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMediaPlayerWrapper.openRemoteFile(url);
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
                // Only code 21400 is shown as offline; other failure codes are just logged.
                if (result.getCode() == 21400) {
                    mIsContentOffline = true;
                    mIvContentOffline.setVisibility(View.VISIBLE);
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
        // This also runs on the first resume, before anything is prepared; resumePlay starts the
        // ticker only when the wrapper reports a valid status.
        resumePlay();
    }

    private void resumePlay() {
        // The library can be null when the extra JSON failed to parse in initViewAndData.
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
     * Shared by onPause and the trial limit. It pauses both rendering and decoding and stops the
     * progress ticker.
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
        // Timers are disposed first so that none of their callbacks touches views or the player
        // after teardown starts.
        disposeObserver(mHideVrTipTaskDisposable);
        disposeObserver(mUpdateProgressTaskDisposable);
        disposeObserver(mHideControlBarTaskDisposable);
        disposeObserver(mGo2OrderPageTaskDisposable);
        if (mMediaPlayerWrapper != null) {
            // Captured before stopPlay so the record holds the last real position in seconds, for
            // example 61999 ms becomes 61.
            finalPlayPosition = (int) (mMediaPlayerWrapper.getPosition() / 1000);
        }
        stopPlay();
        // Skipped after completion, whose listener has already logged and sent the record. Any
        // other destroy, including a system-driven close, still logs and posts the back event.
        if (!videoCompleted) {
            finishPage();
        }
        // The VR library is destroyed before the wrapper, matching the order in which they were
        // set up.
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
        mMediaPlayerWrapper.destroy();
    }

    public void stopPlay() {
        if (mMediaPlayerWrapper != null) {
            mMediaPlayerWrapper.stop();
        }
    }

    /**
     * Sends the last-VOD update, then the play record if one applies, then posts the back event
     * and finishes.
     */
    public void finishPage() {
        logLastVodRequest();
        addSeriesPlayRecordAndFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null) {
            mVRLibrary.onOrientationChanged(this);
        }
    }

    /**
     * Back works in stages. With ordering pending, it cancels the delay and exits. If the control
     * bar is shown, the first press only hides it. Otherwise it exits, first reporting the VCR
     * position in seconds when the position is above 0.
     */
    private void clickOnBack() {
        if (mIsGoingOrderPage) {
            disposeObserver(mGo2OrderPageTaskDisposable);
            ToastUtil.getInstance().cancelToast();
            finishWithVrVideoResult();
        } else {
            if (isControlBarShow()) {
                disposeObserver(mHideControlBarTaskDisposable);
                hideControlAnim();
            } else {
                if (isFromVCR() && mMediaPlayerWrapper != null && mMediaPlayerWrapper.getPosition() > 0) {
                    notifyVCRPlayPosition(true, (int) (mMediaPlayerWrapper.getPosition() / 1000));
                }
                finishWithVrVideoResult();
            }
        }
    }

    private boolean isFromVCR() {
        // Only these two page names count as VCR sources; a null mFromPage is treated as not VCR.
        return "COURSE_VCR".equals(mFromPage) || "COACH_VCR".equals(mFromPage);
    }

    private void notifyVCRPlayPosition(boolean isUserExitPlay, int playDuration) {
        // The event carries the originating page, whether the user left early, and the position in
        // seconds.
        EventBus.getDefault().post(new RefreshVCRPlayStateEvent(mFromPage, isUserExitPlay, playDuration));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Log.d(TAG, event.toString());
        // Only key-down events are handled here; key-up events and unhandled keys fall through to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Enter picks the first matching state: offline exits, pending order goes now,
                    // a visible play button resumes, and otherwise playback pauses with the bar
                    // shown.
                    if (mIsContentOffline) {
                        finishWithVrVideoResult();
                    } else if (mIsGoingOrderPage) {
                        disposeObserver(mGo2OrderPageTaskDisposable);
                        go2OrderPage();
                    } else if (isPlayButtonShow()) {
                        mMediaPlayerWrapper.resume();
                        startHideControlBarTask();
                        hidePlayButton();
                    } else {
                        // This pauses the wrapper directly, not through pausePlay, so the VR
                        // library keeps rendering and the progress ticker keeps running.
                        mMediaPlayerWrapper.pause();
                        disposeObserver(mHideControlBarTaskDisposable);
                        showControlAnim();
                        showPlayButton();
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    if (mIsContentOffline) {
                        finishWithVrVideoResult();
                    } else {
                        clickOnBack();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The D-pad pans the view once the VR library has been created.
                    if (mVRLibrary != null) mVRLibrary.move("up");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mVRLibrary != null) mVRLibrary.move("down");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mVRLibrary != null) mVRLibrary.move("left");
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mVRLibrary != null) mVRLibrary.move("right");
                    break;
                default:
                    return super.dispatchKeyEvent(event);
            }
            // Handled keys are consumed so the default Back handling does not also finish the
            // activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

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

    /**
     * The play button's visibility serves as the paused state for Enter.
     */
    private boolean isPlayButtonShow() {
        return mIvPlay.getVisibility() == View.VISIBLE;
    }

    private boolean isLastPlayTimeHintShow() {
        return mTvLastPlayTime.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the bar up from one own-height below into place. fillAfter keeps the end frame, and
     * the early return skips the animation when the bar is already shown.
     */
    private void showControlAnim() {
        if (isControlBarShowing) {
            return;
        }
        // From-Y 1.0 to to-Y 0.0, relative to the container's own height.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION);
        animation.setFillAfter(true);
        mControlContainer.bringToFront();
        mControlContainer.startAnimation(animation);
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
     * Mirror of showControlAnim: it slides down by one own-height and then shows the second trial
     * hint in the bar's place.
     */
    private void hideControlAnim() {
        if (!isControlBarShowing) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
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

    /**
     * Copies basic fields with "content" as the default type. It then reads calorie and duration
     * from the extra JSON and the URL list from the contentUrl JSON. A JSONException skips the
     * rest, so the bean can come back without play URLs.
     */
    private FullScreenPlayBean getPlayBean(ContentBean bean) {
        FullScreenPlayBean result = new FullScreenPlayBean();
        result.setSeriesCode(mSeriesCode);
        result.setCode(bean.getCode());
        result.setType(TextUtils.isEmpty(bean.getType()) ? "content" : bean.getType());
        result.setName(bean.getName());
        try {
            JSONObject extraObj = new JSONObject(bean.getExtra());
            result.setCalorie(extraObj.optInt("health_calorie"));
            result.setDuration(extraObj.optString("health_duration"));

            JSONObject contentUrlObj = new JSONObject(bean.getContentUrl());
            ArrayList<String> urlList = new ArrayList<>();
            String url0 = contentUrlObj.optString("url0");
            String url1 = contentUrlObj.optString("url1");
            String url0Mirror = "";
            // The mirror URL is url0 with one host swapped for another. It stays empty when url0
            // is empty, and it is always the second entry.
            if (!TextUtils.isEmpty(url0)) {
                url0Mirror = url0.replace("cdn-primary.example", "cdn-mirror.example");
            }
            // Only this channel code puts url1 first; every other channel puts url0 first.
            if ("domybox".equals(BaseConfig.CHANNEL_CODE)) {
                urlList.add(url1);
                urlList.add(url0Mirror);
            } else {
                urlList.add(url0);
                urlList.add(url0Mirror);
            }
            result.setPlayUrls(urlList);
            result.calculateDuration();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Records are sent only for a logged-in user and a play bean with a series code. Every branch
     * ends in finishWithVrVideoResult.
     */
    private void addSeriesPlayRecordAndFinish() {
        if (!JsInterface.sHasLoggedIn) {
            finishWithVrVideoResult();
            return;
        }
        Log.d(TAG, "退出全屏播放，需要记录播放时间点");
        if (mCurrentPlayBean == null || TextUtils.isEmpty(mCurrentPlayBean.getSeriesCode())) {
            finishWithVrVideoResult();
        } else {
            addVideoPlayLog();
            finishWithVrVideoResult();
        }
    }

    private void addVideoPlayLog() {
        Log.d(TAG, "addVideoPlayLog() is invoked");
        AddPlayRecordRequest addPlayRecordRequest = new AddPlayRecordRequest();
        // Returns without sending when no play bean exists, as on the direct-URL path.
        if (mCurrentPlayBean == null) {
            return;
        }
        addPlayRecordRequest.setObjectCode(mCurrentPlayBean.getSeriesCode());
        addPlayRecordRequest.setContentCode(mCurrentPlayBean.getCode());
        if (isFromAlbum) {
            addPlayRecordRequest.setObjectCodeType("album");
        } else {
            addPlayRecordRequest.setObjectCodeType("contentpkg");
        }
        addPlayRecordRequest.setUserId(JsInterface.sUserId);
        // Position carries the item index, while duration carries finalPlayPosition in seconds.
        addPlayRecordRequest.setPosition(mPlayItemIndex);
        addPlayRecordRequest.setDuration(finalPlayPosition);
        Log.d(TAG, addPlayRecordRequest.toString());
        // Fire-and-forget: success is only logged and errors are ignored.
        NetHelper.getInstance().addPlayRecord(addPlayRecordRequest, new NetCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> result) {
                Log.d(TAG, "记录播放时间成功,剧集code--> " + mSeriesCode
                        + "  子集code--> " + mCurrentPlayBean.getCode()
                        + "  播放下标--> " + addPlayRecordRequest.getPosition()
                        + "  播放位置--> " + addPlayRecordRequest.getDuration());
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void go2OrderPage() {

        // Dereferences mCurrentPlayBean, which is set only after a successful content detail
        // request.
        Config.LAST_ORDER_CONTENT_CODE = mCurrentPlayBean.getCode();

        ToastUtil.getInstance().cancelToast();
        // This posts a back event with needOrder but neither finishes nor sets mBackEventPosted,
        // so a later exit still posts its own event.
        NotifyPageBackEvent event = new NotifyPageBackEvent();
        event.setNeedOrder(true);
        EventBus.getDefault().post(event);
        Log.i(TAG, "go2OrderPage() is invoked");
    }

    private void recordVodData() {
        if (TextUtils.isEmpty(mContentCode)) {
            // On the direct-URL path the page name becomes the source and the series code the
            // content. Otherwise the series code is the source and the content code the content.
            logVodRequest(mFromPage, "contentpkg", mSeriesCode, "passive", "content");
        } else {
            logVodRequest(mSeriesCode, "contentpkg", mContentCode, "passive", "content");
        }
    }

    /**
     * A new event is built on every call but posted only the first time; finish still runs on
     * every call.
     */
    private void finishWithVrVideoResult() {
        NotifyPageBackEvent event = new NotifyPageBackEvent();
        event.setExtra(mExtra);
        event.setVideoCompleted(videoCompleted);
        if (!mBackEventPosted) {
            mBackEventPosted = true;
            EventBus.getDefault().post(event);
        }
        Log.i(TAG, "finishWithVrVideoResult() is invoked");
        finish();
    }

    /**
     * Null-safe and idempotent, so it can be called on timers that never started or already ended.
     */
    public void disposeObserver(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Sends only the user id, with no callback, so failures go unnoticed.
     */
    protected void logLastVodRequest() {
        UserLoginRequest request = new UserLoginRequest();
        request.setUserId(JsInterface.sUserId);
        NetHelper.getInstance().requestUpdateLastVod(request, null);
    }

    /**
     * Fixed fields come from app config and the logged-in user's globals. The content type is
     * always "health", the request is marked cachable, and no callback is passed.
     */
    protected void logVodRequest(String sourceCode, String sourceType, String contentCode, String vodType, String metadataType) {
        LogVodRequest request = new LogVodRequest();
        request.setAppCode(AppConfig.APP_CODE);
        request.setUserId(JsInterface.sUserId);
        request.setRole(Config.ROLE);
        request.setOrderType(JsInterface.sOrderType);
        request.setOrderCode(Config.PRODUCT_CODE);
        request.setSourceCode(sourceCode);
        request.setSourceType(sourceType);
        request.setMetadataType(metadataType);
        request.setContentCode(contentCode);
        request.setContentType("health");
        request.setVodType(vodType);
        request.setCachable(true);
        request.setEntry(Config.ENTRY);
        request.setAreaCode(Config.CITY);
        request.setPlatform(Config.PLATFORM);
        request.setApkVersion(AppConfig.VERSION_NAME);
        Log.d("wtf", request.toString());
        NetHelper.getInstance().requestLogVod(request, null);
    }

    /**
     * Subclasses can override this to supply another layout with the same view ids.
     */
    protected int provideLayoutResId() {
        return R.layout.activity_vr_player;
    }
}
