/*
 * Runs the launch screen of a web-based TV app. It stacks a welcome image, an optional cached
 * startup video or a timed ad image, and hint text over a WebView, then reveals the H5 home page,
 * or the privacy-policy page if consent is still needed. Every screen change is a message to
 * mHandler. The image and video phases each set a flag, and whichever removal message finds both
 * flags set posts MSG_START_UP_COMPLETED, which hands keys to the page. A background thread
 * fetches startup images and video into SharedPreferences, and those values are read by a later
 * launch. Java objects are exposed to page script through addJavascriptInterface, and EventBus
 * events feed results back as script calls.
 */
package com.torrono.ott.mcsj.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.torrono.analytics.LogUtil;
import com.torrono.lib.app.base.NBaseActivity;
import com.torrono.lib.app.compat.JsExecutor;
import com.torrono.lib.app.compat.JsPlayer;
import com.torrono.lib.app.compat.JsPlugin;
import com.torrono.lib.app.compat.JsSoundPlayer;
import com.torrono.lib.app.compat.WebCommonUtil;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.lib.app.event.Jump2HomepageEvent;
import com.torrono.lib.app.widget.CoverGradientView;
import com.torrono.lib.app.widget.MyProgressBar;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.log.utils.MacAddressUtils;
import com.torrono.ott.lib.universal.common.cache.ImageCache;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.config.SpUtil;
import com.torrono.ott.lib.universal.common.download.IJsonDownloadCallback;
import com.torrono.ott.lib.universal.common.download.JsonDownload;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.util.AppUtil;
import com.torrono.ott.lib.universal.common.util.DisplayUtil;
import com.torrono.ott.lib.universal.common.util.PermissionUtil;
import com.torrono.ott.lib.universal.soundpool.SoundpoolInteractor;
import com.torrono.ott.lib.universal.web.account.AccountHelper;
import com.torrono.ott.lib.universal.web.interactor.WebKeyEventUtil;
import com.torrono.ott.lib.universal.web.whitelist.WhiteFilter;
import com.torrono.ott.mcsj.Config;
import com.torrono.ott.mcsj.JSAnimationInterface;
import com.torrono.ott.mcsj.JsInterface;
import com.torrono.ott.mcsj.R;
import com.torrono.ott.mcsj.event.NotifyPageBackEvent;
import com.torrono.ott.mcsj.vr.JSVRZoo;
import com.torrono.tv.lib.core.glide.GlideApp;
import com.torrono.tv.lib.newtv.ad.NewTvAdBean;
import com.torrono.tv.lib.newtv.ad.NewTvAdInfoBean;
import com.torrono.tv.lib.newtv.ad.NewTvAdMaterialBean;
import com.torrono.tv.lib.newtv.ad.NewTvAdUtil;
import com.torrono.tv.lib.newtv.log.NewTvLogUtil;
import com.torrono.tv.lib.newtv.ottlogin.NewTvOttLoginUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ott.torrono.ott.lib.web.interfaces.IWebView;
import ott.torrono.ott.lib.web.interfaces.IWebViewClient;

/**
 * Launch activity that also stays as the host of the EPG page. mFlMain, mWebView, mEpgUrl and the
 * player fields it uses come from NBaseActivity.
 */
public class WelcomeActivity extends NBaseActivity {
    private String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Handler message codes. Only their distinctness matters, and MSG_NEWTV_AD_COUNT_DOWN carries
     * the remaining seconds in arg1.
     */
    public static final int MSG_LOAD_HOMEPAGE = 17;//加载首页
    public static final int MSG_PLAY_VIDEO = 85;//播放视频
    public static final int MSG_REMOVE_IMAGE = 34;//移除图片
    public static final int MSG_REMOVE_VIDEO = 68;//移除视频
    public static final int MSG_START_UP_COMPLETED = 102;//启动完毕
    private static final int MSG_NEWTV_AD_COUNT_DOWN = 119;//未来电视广告倒计时
    public static final int REQUEST_CODE_VR = 2020;
    /**
     * Keys under which requestGetNewTvOpenAd stores the ad image path and its JSON info, read back
     * by goNewTVProcess on a later launch.
     */
    private static final String SP_KEY_NEWTV_AD_INFO = "newtv_ad_info";
    private static final String SP_KEY_NEWTV_AD_URL = "newtv_ad_url";
    /**
     * True only when the cached video is switched on, inside its date window and its file exists.
     * When false, goNormalProcess removes the welcome image on a 3 second timer instead of waiting
     * for the video.
     */
    private boolean mIsVideoOpen = false;
    private VideoView mVideoView;
    private TextView mTvHint;
    private boolean mIsVideoPrepared = false;
    /**
     * Start-up is finished only when both flags are true. MSG_REMOVE_IMAGE sets the first,
     * MSG_REMOVE_VIDEO or the ad countdown sets the second, and neither flag is ever reset.
     */
    private boolean mFlagImageCompleted = false;
    private boolean mFlagVideoCompleted = false;
    private SharedPreferences mSharedPreferences;
    private int mDefaultWelcomeImage = R.drawable.welcome_bg;
    private JSAnimationInterface mJsAnimation;

    /**
     * While an ad is counting down, this stops dispatchKeyEvent from letting the back key skip the
     * startup phase.
     */
    private boolean mIsShowAD = false;

    //是否隐私协议同意后，需要接收页面返回的信息
    private boolean mIsNeedReceivePageMsg = true;


    /**
     * Runs on the main thread. Every view change during launch is funneled through here, so the
     * removal steps and flag checks never race each other.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "mHandler is " + msg.what);
            switch (msg.what) {
                case MSG_LOAD_HOMEPAGE:
                    Log.i(TAG, "handleMessage MSG_LOAD_HOMEPAGE:");
                    //开始加载H5首页
                    loadH5Page();
                    break;
                case MSG_PLAY_VIDEO:
                    Log.i(TAG, "handleMessage MSG_PLAY_VIDEO:");
                    // The video is shown only once onPrepared has set mIsVideoPrepared, and after
                    // MSG_REMOVE_VIDEO has nulled mVideoView a late play message does nothing.
                    if (mIsVideoPrepared && mVideoView != null) {
                        mVideoView.setVisibility(View.VISIBLE);
                        mTvHint.setVisibility(View.VISIBLE);
                        mVideoView.start();
                    }
                    break;
                case MSG_REMOVE_IMAGE:
                    Log.i(TAG, "handleMessage MSG_REMOVE_IMAGE:" + isStartUpCompleted());
                    // mRlWelcome is nulled after removal, so a second MSG_REMOVE_IMAGE (the timer,
                    // onPrepared and onError can each send one) skips the view work and only
                    // re-sets the flag.
                    if (mRlWelcome != null) {
                        Log.i(TAG, "handleMessage MSG_REMOVE_IMAGE:mRlWelcome != null");
                        try {
                            mRlWelcome.setVisibility(View.GONE);
                            mFlMain.removeView(mRlWelcome);
                            mRlWelcome = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mFlagImageCompleted = true;
                    // Whichever removal message arrives second sees both flags and triggers
                    // start-up completion. If the same removal message is processed again later,
                    // it sends completion again.
                    if (isStartUpCompleted()) {
                        Log.i(TAG, "handleMessage MSG_REMOVE_IMAGE,发送MSG_START_UP_COMPLETED");
                        mHandler.sendEmptyMessage(MSG_START_UP_COMPLETED);
                    } else {
                        Log.i(TAG, "handleMessage MSG_REMOVE_IMAGE:" + isStartUpCompleted());
                    }
                    break;
                case MSG_REMOVE_VIDEO:
                    Log.i(TAG, "handleMessage MSG_REMOVE_VIDEO:" + isStartUpCompleted());
                    // Drops a queued play request so a video removed before it starts is not
                    // restarted.
                    mHandler.removeMessages(MSG_PLAY_VIDEO);
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                        mVideoView.setVisibility(View.GONE);
                        // mTvHint is removed together with the video, so the ad countdown checks
                        // it for null before updating its text.
                        mFlMain.removeView(mVideoView);
                        mFlMain.removeView(mTvHint);
                        mVideoView = null;
                        mTvHint = null;
                        mFlagVideoCompleted = true;
                    }
                    mFlagVideoCompleted = true;
                    if (isStartUpCompleted()) {
                        Log.i(TAG, "handleMessage MSG_REMOVE_VIDEO,发送MSG_START_UP_COMPLETED");
                        mHandler.sendEmptyMessage(MSG_START_UP_COMPLETED);
                    } else {
                        Log.i(TAG, "handleMessage MSG_REMOVE_VIDEO:" + isStartUpCompleted());
                    }
                    break;
                case MSG_START_UP_COMPLETED:
                    // Puts the page above the welcome layers, then sets mIsKeyHandleByEpg so later
                    // keys go to the page instead of being swallowed by dispatchKeyEvent.
                    mWebView.getWebView().bringToFront();
                    Log.i(TAG, "handleMessage MSG_START_UP_COMPLETED:");
                    int childCount = mFlMain.getChildCount();
                    Log.i(TAG, "handleMessage MSG_START_UP_COMPLETED:childCount=" + childCount);
                    for (int i = 0; i < childCount; i++) {
                        mFlMain.getChildAt(i);
                        Log.i(TAG, "handleMessage MSG_START_UP_COMPLETED:类型是" + String.valueOf(mFlMain.getChildAt(i).getClass()));
                    }
                    mIsKeyHandleByEpg = true;
                    // Marks the launch phase over. initViewAndData set this true before start-up
                    // began.
                    WebInteractor.IS_IN_LAUNCH_STEP = false;
                    //未启动隐私协议弹窗时，检查更新
                    if (!BaseConfig.checkNeedShowPrivacyPoliceDialog()) {
                        checkAppUpgrade();
                    }
                    //开机视频播放完毕，主动通知前端
                    if (mWebView != null) {
                        Log.d(TAG, "通知前端启动视频播放完成，可以初始化小视频\n");
                        mWebView.loadUrl(WebCommonUtil.getFireKeyEventJs("EVENT_START_VIDEO_FINISH"));
                    }
                    break;
                // Counts down the ad once per second. Starting from arg1 5, the hint shows 5, 4,
                // 3, 2 and 1 a second apart, and the message carrying 0 ends the ad.
                case MSG_NEWTV_AD_COUNT_DOWN: {

                    int leftTime = msg.arg1;
                    Log.d(TAG, "handleMessage MSG_NEWTV_AD_COUNT_DOWN leftTime=" + leftTime);

                    Log.i(TAG, "handleMessage MSG_NEWTV_AD_COUNT_DOWN leftTime=" + leftTime);
                    if (leftTime >= 1) {
                        if (mTvHint != null) {
                            mTvHint.bringToFront();
                            mTvHint.setVisibility(View.VISIBLE);
                            mTvHint.setText(String.format("广告剩余%s秒", leftTime));
                        }
                        // A fresh message is obtained each tick because the one being handled is
                        // recycled after handleMessage returns.
                        Message countDownMessage = mHandler.obtainMessage(MSG_NEWTV_AD_COUNT_DOWN);
                        countDownMessage.arg1 = --leftTime;
                        sendMessageDelayed(countDownMessage, 1000);
                    } else {
                        // The ad path never prepares the video, so its flag is set here. Queuing
                        // removal of the video first and then the image makes the image message
                        // the one that finds both flags set.
                        mIsShowAD = false;
                        mFlagVideoCompleted = true;
                        Log.e(TAG, "发送MSG_REMOVE_IMAGE消息");
                        Log.e(TAG, "发送MSG_REMOVE_IMAGE消息");

                        mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
                        mHandler.sendEmptyMessage(MSG_REMOVE_IMAGE);

                        // The ad info is set only by showNewtvAd, so the ad report and its log
                        // line are sent only when an ad was actually shown.
                        if (mNewTvAdInfoBean != null) {
                            //上报广告点位
                            NewTvAdUtil.getInstance().report(mNewTvAdInfoBean.getMid(), mNewTvAdInfoBean.getAid(), mNewTvAdInfoBean.getMtid());

                            String logContent = "2,0,0," + mNewTvAdInfoBean.getMid() + "," + mNewTvAdInfoBean.getAid() + "," + mNewTvAdInfoBean.getMtid() + ",0,0,0";
                            NewTvLogUtil.getInstance().logUpload(6, logContent);
                        }
                        NewTvLogUtil.getInstance().logUpload(0, "0");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    // 网络错误页面
    private static final String NET_ERROR_PAGE_URL = "file:///android_asset/html/net_error.html";

    /**
     * Routes page navigation through the network check and the whitelist. It also hides the
     * loading bar and mirrors load progress.
     */
    protected IWebViewClient myWebViewClient = new IWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(IWebView view, String url) {
            LTLog.i(TAG, "开始加载地址:" + url);

            // Records the requested address before any substitution. dispatchKeyEvent compares it
            // with the EPG server prefix to decide how the back key behaves.
            nowUrl = url;

            // With no network the target becomes the bundled error page. On the whitelist paths
            // that page is what gets loaded.
            if (!WebActivityHelper.isNetworkAvailable(WelcomeActivity.this)) {
                url = NET_ERROR_PAGE_URL;
            }

            // When that engine is available, returning false lets the engine load the request
            // itself, and the whitelist checks below are skipped.
            if (mIsCrosswalkAvailable) {
                return false;
            }


            // 白名单开关关闭时，直接加载新页面
            if (!BaseConfig.IS_WHITELIST_ENABLED) {
                view.loadUrl(url);
                return true;
            }


            // An address that fails the whitelist is not loaded but handed to
            // WhiteFilter.filterCallBackEPG, and true is returned so the engine does not load it
            // either.
            if (WhiteFilter.getInstance().isCanLoad(WelcomeActivity.this, url)) {
                view.loadUrl(url);
            } else {
                WhiteFilter.getInstance().filterCallBackEPG(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
            // Loading is stopped first so the failing page does not finish over the error page.
            view.stopLoading();
            view.loadUrl(NET_ERROR_PAGE_URL);
        }

        @Override
        public void onPageFinished(final IWebView view, String url) {
            LTLog.i(TAG, "加载完成：" + url);
            // The 200 ms delay keeps the bar up briefly after a fast load. The null check guards
            // against the bar field having been cleared before the runnable runs.
            mPbLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPbLoading != null) {
                        mPbLoading.setVisibility(View.GONE);
                    }
                }
            }, 200);

        }

        @Override
        public boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) {
            return false;
        }

        @Override
        public void onProgressChanged(IWebView view, int newProgress) {
            LTLog.i(TAG, "加载进度：" + newProgress);
            changeLoadProgress(newProgress);
        }

        @Override
        public void onLoadResource(IWebView view, String url) {
            // For one channel code, the script interfaces are registered again on every resource
            // load, reusing the existing player and interactor and creating new animation, sound
            // pool and account objects each time.
            if ("huawei".equals(BaseConfig.CHANNEL_CODE)) {
                JsExecutor mJsExecutor = JsExecutor.getInstance(mWebView, mEpgUrl);
                mWebView.addJavascriptInterface(mPlayer, "mp");

                mSoundPlayer = JsSoundPlayer.getInstance(WelcomeActivity.this, mJsExecutor.getSoundCallback());
                mWebView.addJavascriptInterface(mSoundPlayer, "SoundPlayer");
                mJsAnimation = new JSAnimationInterface(WelcomeActivity.this, mFlMain, mJsExecutor.getFrameAnimationDownloadCallback());
                mWebView.addJavascriptInterface(mJsAnimation, "androidAnimation");

                mPlugin = JsPlugin.getInstance(WelcomeActivity.this, mJsExecutor.getPluginDownloadCallback());
                mWebView.addJavascriptInterface(mPlugin, "Plugin");
                mWebView.addJavascriptInterface(new JsInterface(WelcomeActivity.this), "vr");
                mWebView.addJavascriptInterface(mWebInteractor, "android");
                SoundpoolInteractor soundpoolInteractor = new SoundpoolInteractor(WelcomeActivity.this);
                mWebView.addJavascriptInterface(soundpoolInteractor, "soundPool");
                final AccountHelper helper = AccountHelper.getInstance(WelcomeActivity.this);
                mWebView.addJavascriptInterface(helper, "AccountApi");
            }
        }
    };

    private String nowUrl;

    /**
     * Stops at a network error dialog when offline, so none of the launch views or handler
     * messages are created in that case.
     */
    @Override
    protected void initViewAndData() {
        if (!WebActivityHelper.isNetworkAvailable(this)) {
            showNetworkErrorDialog();
            return;
        }
        LogUtil.e(TAG, "initViewAndData");
        mStartTime = System.currentTimeMillis();
        WebInteractor.IS_IN_LAUNCH_STEP = true;
        // Preference file shared by the startup fetch, which writes to it, and by initWelcomeImage
        // and initWelcomeVideo, which read from it.
        mSharedPreferences = getApplicationContext().getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
        mSpEditor = mSharedPreferences.edit();
        // The fetch runs on its own thread while initView reads the preferences right away, so
        // this launch may use values from an earlier fetch.
        getStartUpResources();
        Config.initConfig(this, null);

        // 初始化启动页图片
        mDefaultWelcomeImage = R.drawable.welcome_bg;
        // Starts one of the launch paths that queue the handler messages.
        initView();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void onResume() {
        super.onResume();
        LTLog.i(TAG, "页面onResume");
        // Resumes only a player that processPlayerOnPaused paused, leaving one the page stopped
        // itself untouched.
        if (mPlayer != null && "PAUSE".equals(mPlayState)) {
            mPlayer.resume();
            mPlayState = "UNPAUSE";
        }
        mIsNeedReceivePageMsg = false;
        BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND = true;
    }


    /**
     * True only after both the image phase and the video or ad phase have ended.
     */
    private boolean isStartUpCompleted() {
        return mFlagImageCompleted && mFlagVideoCompleted;
    }

    /**
     * Asks the update server about a newer build and reports the result to the callback below.
     */
    private void checkAppUpgrade() {
        WebActivityHelper.checkApkUpdateNew(this, BaseConfig.APK_UPDATE_SERVER_NEW, BaseConfig.APP_CODE, AppUtil.getApkVersionName(this.context),
                AppUtil.getApkVersionCode(this.context), BaseConfig.UPDATE_TYPE, new WebActivityHelper.ICheckApkUpdateCallback() {
                    @Override
                    public void onCheckResult(boolean isSuccess, JSONObject resultJsonObject, String reason) {
                        Log.i(TAG, "onCheckResult:" + isSuccess);
                        if (isSuccess) {
                            if (null != resultJsonObject) {
                                Log.i(TAG, "checkApkUpdate resultJsonObject = " + resultJsonObject.toString());
                                mDescription = resultJsonObject.optString("description");
                                mNewApkVersion = resultJsonObject.optString("newApkVersion");
                                mApkUrl = resultJsonObject.optString("apkUrl");
                                // isForced defaults to false and needShowDialog to true, so a
                                // reply missing both keys shows an optional upgrade dialog.
                                boolean isForced = resultJsonObject.optBoolean("isForced", false);
                                boolean needShowDialog = resultJsonObject.optBoolean("needShowDialog", true);
                                mIsForceUpdate = isForced;
                                // Dialogs and permission requests are posted with runOnUiThread so
                                // they run on the main thread whichever thread delivers the
                                // result.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (needShowDialog) {
                                            showVersionDialog(mDescription, mNewApkVersion, mApkUrl, true);
                                        } else {
                                            // 一键强制更新：不弹升级提示，取得存储权限后直接下载
                                            PermissionUtil.getInstance().requestPermissions(WelcomeActivity.this, STORAGE_PERMISSION_REQUEST_CODE,
                                                    mStoragePermissions, mStoragePermissionCallback);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Key listener attached to the WebView. It decides whether a key goes to page script, triggers
     * video removal, or falls back to the system.
     */
    private View.OnKeyListener mWebKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            LTLog.i(TAG, "webview onKeyListener keyCode is " + keyCode + ",action->" + event.getAction());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key code 200 opens the exit dialog for one channel, then falls through to return
                // false so the key continues.
                if (keyCode == 200 && "anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
                    showExitDialog();
                    // 如果 EPG 不处理返回键，则 Java 做默认处理
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !mIsKeyHandleByEpg) {
                    LogUtil.e(TAG, "mWebKeyListener,KEYCODE_BACK");
                    mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                        || keyCode == KeyEvent.KEYCODE_HOME) {
                    // Volume, mute and home keys are always left to the system, even once the page
                    // owns the other keys.
                    return false;
                } else if (mIsKeyHandleByEpg) {
                    // When the key converts to no script, a virtual key event is fired instead,
                    // and the key is reported as handled either way.
                    final String js = WebKeyEventUtil.getJsCodeFromKeyEvent(keyCode, event, BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG);

                    if (TextUtils.isEmpty(js)) {
                        WebCommonUtil.executeOriginalJavaScript(mWebView, WebKeyEventUtil.getFireVirtualKeyEventJs(keyCode));
                    } else {
                        return WebCommonUtil.executeOriginalJavaScript(mWebView, js);
                    }
                    return true;
                }

                return false;
            }
            return false;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity so page-back and privacy-consent events
        // reach it even while it is stopped.
        EventBus.getDefault().register(this);
    }

    protected void onStop() {
        super.onStop();
        mIsNeedReceivePageMsg = true;
        // Clears every pending handler message, including the ad countdown, delayed image removal
        // and the delayed exit after a failed login.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlugin != null) {
            mPlugin.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports a returning screen's result to the page. A required order calls Epg.goOrderPage,
     * otherwise Epg.onVrPageBack gets the completion flag and the escaped extra text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPageBackEvent(NotifyPageBackEvent event) {
        //只接收最新的一条消息，处理后就设置不再接收了
        if (!mIsNeedReceivePageMsg) {
            return;
        }
        mIsNeedReceivePageMsg = false;

        Log.d(TAG, "onNotifyPageBackEvent() called with: event = [" + event + "]");

        boolean isFinish = event.isVideoCompleted();
        String source = event.getExtra();

        String function = "";
        if (event.isNeedOrder()) {
            function = "Epg.goOrderPage();";
        } else {
            // The extra text is escaped because it sits inside single quotes. A null extra becomes
            // the text null inside the quotes.
            function = "Epg.onVrPageBack(" + isFinish + ",'" + escapeJsString(source) + "');";
        }


        mWebView.executeJavascript(function);
        LogUtil.i(TAG, "function is " + function);
    }

    /**
     * Fired after the user accepts the privacy terms. It loads the real home page in place of the
     * policy page and runs the steps that loadH5Page and MSG_START_UP_COMPLETED held back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJump2HomepageEvent(Jump2HomepageEvent event) {
        Log.d(TAG, "Jump2HomepageEvent() called with: event = [" + event + "]");
        Log.d(TAG, "隐私协议点击了同意");
        initEpgUrl();
        // The script executor was created with the base server address while the policy page was
        // shown, so it is pointed at the real home address here.
        if (mJsExecutor != null) {
            mJsExecutor.setHomeEpgUrl(mEpgUrl);
        }
        startEPG(mEpgUrl, false);
        //同意隐私协议之后，判断是否未来电视渠道，是就走未来电视
        if (BaseConfig.checkIsNewTvChannel()) {
            initNewtvSdkAfterPrivacyPolice();
        }

        checkAppUpgrade();
    }

    private void initNewtvSdkAfterPrivacyPolice() {
        Log.d(TAG, "initNewtvSdkAfterPrivacyPolice() called");

        NewTvOttLoginUtil.getInstance().initSDKAndLogin(this, new NewTvOttLoginUtil.OnLoginCallback() {
            @Override
            public void loginResult(boolean loginSuccess, String logicCode, String msg) {
                Log.d(TAG, "initSDKAndLogin loginResult() called with: loginSuccess = [" + loginSuccess + "], resultCode = [" + logicCode + "], message = [" + msg + "]");
                // The two log uploads and the ad request repeat the success steps of
                // goNewTVProcess, except for showing a cached ad.
                if (loginSuccess) {
                    NewTvLogUtil.getInstance().logUpload(88,
                            "0,V" + BaseConfig.APP_VERSION_NAME);
                    NewTvLogUtil.getInstance().logUpload(10,
                            "0," + NewTvOttLoginUtil.getInstance().getVersionType() + "," + NewTvOttLoginUtil.getInstance().getVersionCode());

                    //申请OP广告
                    requestGetNewTvOpenAd();

                } else {
                    NewTvLogUtil.getInstance().logUpload(10, "1," + NewTvOttLoginUtil.getInstance().getVersionType() + "," + NewTvOttLoginUtil.getInstance().getVersionCode() + "," + logicCode);
                    Log.i(TAG, "未来电视认证失败，自动退出应用");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String mac = MacAddressUtils.getEthernetMacAddress();
                            String showMsg = String.format("%s，error:%s，mac地址:%s", msg, logicCode, mac);
                            Toast.makeText(WelcomeActivity.this, showMsg, Toast.LENGTH_LONG).show();
                        }
                    });

                    // The 3 second delay lets the toast with the error and the device MAC address
                    // be seen before the process is killed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewTvLogUtil.getInstance().logUpload(88, "1");
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 3 * 1000);

                }
            }
        });
    }

    /**
     * Loads the home page if consent was already given. Otherwise it loads the policy page under
     * the EPG server's base directory.
     */
    private void loadH5Page() {
        boolean needShowPrivacyPoliceDialog = BaseConfig.checkNeedShowPrivacyPoliceDialog();
        Log.i(TAG, "loadH5Page: needShowPrivacyPoliceDialog=" + needShowPrivacyPoliceDialog);
        //已同意则加载首页，未同意则加载隐私协议
        if (!needShowPrivacyPoliceDialog) {
            Log.i(TAG, "已经同意协议");
            initEpgUrl();
            initJavaInterface();
            Log.i(TAG, "加载首页,mEpgUrl=" + mEpgUrl);
            // 加载 EPG
            startEPG(mEpgUrl, false);
        } else {
            Log.i(TAG, "还未同意协议");
            //在没有load首页之前，会误将epgurl=null传给前端，所以先赋值一下
            mEpgUrl = BaseConfig.EPG_SERVER;
            initJavaInterface();
            String basePath = BaseConfig.EPG_SERVER;
            // Stops with a log and no page load when the server address is empty.
            if (basePath.isEmpty()) {
                Log.e(TAG, "loadH5Page error, epgUrl is empty");
                return;
            }
            // A base of dir/index.html is cut after its last slash to dir/, giving
            // dir/column/ysxy/home.html. A base without a page suffix is used as is, so it must
            // end in a slash.
            if (basePath.endsWith(".html") || basePath.endsWith(".jsp")) {
                basePath = basePath.substring(0, basePath.lastIndexOf("/") + 1);
            }
            String privacyPolicyUrl = basePath + "column/ysxy/home.html";
            Log.i(TAG, "加载隐私协议:" + String.format("basePath=%s, privacyPolicyUrl=%s", basePath, privacyPolicyUrl));
            Log.i(TAG, String.format("basePath=%s, privacyPolicyUrl=%s", basePath, privacyPolicyUrl));
            mWebView.loadUrl(privacyPolicyUrl);
        }
    }

    /**
     * Builds the launch layers in z order, then picks the NewTv path or the normal path.
     */
    private void initView() {
        LogUtil.e(TAG, "initView");
        mPbWaiting = new MyProgressBar(this, null, android.R.attr.progressBarStyle);
        mPbWaiting.start();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mPbWaiting.setLayoutParams(layoutParams);
        mPbWaiting.setVisibility(View.GONE);
        // Indexes 0 to 5 give, from bottom to top: waiting bar, WebView, loading bar, video,
        // welcome image, hint. initJavaInterface later inserts a cover view at index 0, which
        // shifts the others up by one.
        mFlMain.addView(mPbWaiting, 0);
        // 在底层添加 WebView
        ViewGroup.LayoutParams wvParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.getWebView().setLayoutParams(wvParams);
        mFlMain.addView(mWebView.getWebView(), 1);

        mWebView.initSettings(context);
        mWebView.getWebView().setOnKeyListener(mWebKeyListener);
        mWebView.setWebViewClient(myWebViewClient);
        // 调试环境下，允许 Web 调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BaseConfig.IS_DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 页面加载进度
        mPbLoading = new MyProgressBar(this, null, android.R.attr.progressBarStyle);
        mPbLoading.start();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mPbLoading.setLayoutParams(params);
        mPbLoading.setVisibility(View.GONE);
        mFlMain.addView(mPbLoading, 2);

        // 视频播放器
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams mVideoViewPara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mVideoView.setLayoutParams(mVideoViewPara);
        mVideoView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent background keeps the video layer from hiding the welcome image before
        // playback starts.
        mFlMain.addView(mVideoView, 3);

        // 启动图片
        mRlWelcome = new RelativeLayout(this);
        FrameLayout.LayoutParams mRlWelcomePara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRlWelcome.setLayoutParams(mRlWelcomePara);
        mFlMain.addView(mRlWelcome, 4);

        // 退出提示
        mTvHint = new TextView(this);
        mTvHint.setText("按返回键退出播放");
        mTvHint.setTextColor(Color.WHITE);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dimen2px(this, 18));
        FrameLayout.LayoutParams mTvHintPara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTvHintPara.gravity = Gravity.RIGHT;
        mTvHintPara.rightMargin = DisplayUtil.dimen2px(this, 30);
        mTvHintPara.topMargin = DisplayUtil.dimen2px(this, 20);
        mTvHint.setLayoutParams(mTvHintPara);
        mFlMain.addView(mTvHint, 5);
        // INVISIBLE rather than GONE, so the hint keeps its layout space until the video or the ad
        // countdown shows it.
        mTvHint.setVisibility(View.INVISIBLE);

        //true:没有同意协议；false:已经同意协议
        boolean needShowPrivacyPoliceDialog = BaseConfig.checkNeedShowPrivacyPoliceDialog();
        // Ads are tried only after consent and only on the NewTv channel. Before consent the
        // normal image and video path is always used.
        if (!needShowPrivacyPoliceDialog) {
            //未来电视平台接入
            if (BaseConfig.checkIsNewTvChannel()) {
                goNewTVProcess();
            } else {
                goNormalProcess();
            }
        } else {//未同意协议，直接不用显示广告
            goNormalProcess();
        }
    }

    /**
     * Logs in through the NewTv SDK, shows an ad cached by an earlier launch if there is one, and
     * then fetches the next ad. If login fails, the app exits.
     */
    private void goNewTVProcess() {
        Log.d(TAG, "goNewTVProcess() called");
        //如果进入了开机注册的步骤，不用拦截全局的开机广告了
        BaseConfig.updateIsInterceptNewTvConfig(false);

        NewTvOttLoginUtil.getInstance().initSDKAndLogin(this, new NewTvOttLoginUtil.OnLoginCallback() {
            @Override
            public void loginResult(boolean loginSuccess, String logicCode, String msg) {
                Log.d(TAG, "initSDKAndLogin loginResult() called with: loginSuccess = [" + loginSuccess + "], resultCode = [" + logicCode + "], message = [" + msg + "]");
                if (loginSuccess) {
                    NewTvLogUtil.getInstance().logUpload(88,
                            "0,V" + BaseConfig.APP_VERSION_NAME);
                    NewTvLogUtil.getInstance().logUpload(10,
                            "0," + NewTvOttLoginUtil.getInstance().getVersionType() + "," + NewTvOttLoginUtil.getInstance().getVersionCode());

                    // Both cached values must be present, otherwise the normal image and video
                    // path is used.
                    String newTvAdUrl = (String) SpUtil.get(WelcomeActivity.this, SP_KEY_NEWTV_AD_URL, "");
                    String newTvInfoJson = (String) SpUtil.get(WelcomeActivity.this, SP_KEY_NEWTV_AD_INFO, "");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(newTvAdUrl) || TextUtils.isEmpty(newTvInfoJson)) {
                                Log.e(TAG, "goNewTVProcess无广告");
                                goNormalProcess();

                            } else {
                                Log.e(TAG, "goNewTVProcess有广告");
                                showNewtvAd(newTvAdUrl, newTvInfoJson);
                            }
                        }
                    });

                    //申请OP广告
                    requestGetNewTvOpenAd();

                } else {//登录失败，关闭应用
                    NewTvLogUtil.getInstance().logUpload(10, "1," + NewTvOttLoginUtil.getInstance().getVersionType() + "," + NewTvOttLoginUtil.getInstance().getVersionCode() + "," + logicCode);
                    Log.i(TAG, "未来电视认证失败，自动退出应用");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String mac = MacAddressUtils.getEthernetMacAddress();
                            String showMsg = String.format("%s，error:%s，mac地址:%s", msg, logicCode, mac);
                            Toast.makeText(WelcomeActivity.this, showMsg, Toast.LENGTH_LONG).show();
                        }
                    });

                    // Same failure handling as initNewtvSdkAfterPrivacyPolice: the toast shows
                    // first, and the process is killed 3 seconds later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewTvLogUtil.getInstance().logUpload(88, "1");
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }, 3 * 1000);
                }
            }
        });
    }

    /**
     * Set by showNewtvAd and read when the countdown ends to report the shown ad.
     */
    private NewTvAdInfoBean mNewTvAdInfoBean;

    /**
     * Shows the cached ad image over the welcome layer, loads the home page beneath it and starts
     * the countdown, which later removes both layers.
     */
    private void showNewtvAd(String newtvAdUrl, String newTvInfoJson) {
        Log.d(TAG, "showNewtvAd() called with: newtvAdUrl = [" + newtvAdUrl + "], newTvInfoJson = [" + newTvInfoJson + "]");
        mNewTvAdInfoBean = new Gson().fromJson(newTvInfoJson, NewTvAdInfoBean.class);
        //设置广告持续时长
        int playTime = mNewTvAdInfoBean.getPlayTime();

        // Glide shows the default welcome image while loading and on failure, so the layer is
        // never blank.
        GlideApp.with(this)
                .load(newtvAdUrl)
                .placeholder(R.drawable.welcome_bg)
                .error(R.drawable.welcome_bg)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            mRlWelcome.setBackground(resource);
                        } else {
                            mRlWelcome.setBackgroundDrawable(resource);
                        }
                    }
                });
        mRlWelcome.bringToFront();

        //上报广告日志
        String logContent = "0,0,0," + mNewTvAdInfoBean.getMid() + "," + mNewTvAdInfoBean.getAid() + "," + mNewTvAdInfoBean.getMtid() + ",0,0,0";
        NewTvLogUtil.getInstance().logUpload(6, logContent);
        // From here until the countdown ends, the back key cannot skip the startup phase.
        mIsShowAD = true;

        Log.d(TAG, "发送MSG_LOAD_HOMEPAGE消息");
        // The home page loads under the ad, so it is ready when the countdown removes the top
        // layers.
        mHandler.sendEmptyMessage(WelcomeActivity.MSG_LOAD_HOMEPAGE);

        Log.d(TAG, "发送MSG_NEWTV_AD_COUNT_DOWN消息");
        Message countDownMessage = mHandler.obtainMessage(MSG_NEWTV_AD_COUNT_DOWN);
        countDownMessage.arg1 = playTime;
        mHandler.sendMessage(countDownMessage);
    }

    /**
     * 未来电视开机广告
     * 只取第一个广告的第一个素材，缓存图片并把广告信息存入SP；没有广告时清除SP缓存
     */
    private void requestGetNewTvOpenAd() {
        Log.d(TAG, "requestGetNewTvOpenAd() called");
        List<NewTvAdBean> openAD = NewTvAdUtil.getInstance().getOpenAD();
        // Uses the first material of the first ad. A null or empty ad list, or an ad with no
        // materials, clears the cache below.
        if (openAD != null && openAD.size() > 0) {
            NewTvAdBean newTvAdBean = openAD.get(0);
            List<NewTvAdMaterialBean> materials = newTvAdBean.getMaterials();
            if (materials.size() > 0) {
                NewTvAdMaterialBean newTvAdMaterialBean = materials.get(0);
                String file_path = newTvAdMaterialBean.getFile_path();

                NewTvAdInfoBean adInfoBean = new NewTvAdInfoBean();
                adInfoBean.setAdUrl(file_path);
                adInfoBean.setPlayTime(newTvAdMaterialBean.getPlay_time());
                adInfoBean.setAid(newTvAdBean.getAid());
                adInfoBean.setMid(newTvAdBean.getMid());
                adInfoBean.setMtid(newTvAdMaterialBean.getId());
                // A material with an empty path stores nothing and still returns, leaving any
                // earlier cached ad in place.
                if (!TextUtils.isEmpty(file_path)) {


                    //有广告URL就使用缓存store最新下载的
                    ImageCache.getInstance(getApplicationContext()).saveImageToCache(file_path);
                    String newTvInfoJson = new Gson().toJson(adInfoBean);
                    SpUtil.put(WelcomeActivity.this, SP_KEY_NEWTV_AD_URL, file_path);
                    SpUtil.put(WelcomeActivity.this, SP_KEY_NEWTV_AD_INFO, newTvInfoJson);

                }
                return;
            }
        }

        Log.i(TAG, "requestGetNewTvOpenAd: 没有未来广告，清除SP缓存");
        SpUtil.remove(WelcomeActivity.this, SP_KEY_NEWTV_AD_URL);
        SpUtil.remove(WelcomeActivity.this, SP_KEY_NEWTV_AD_INFO);
    }

    /**
     * Sets the welcome image and prepares the video, then queues the home page load. If the video
     * is off, the image is removed after 3 seconds.
     */
    private void goNormalProcess() {
        Log.d(TAG, "goNormalProcess() called");
        initWelcomeImage();
        initWelcomeVideo();

        Log.d(TAG, "goNormalProcess,发送MSG_LOAD_HOMEPAGE消息");
        mHandler.sendEmptyMessage(WelcomeActivity.MSG_LOAD_HOMEPAGE);
        // 视频没开启，3秒后移除启动图
        if (!mIsVideoOpen) {
            // When the video is on, image removal instead comes from onPrepared (200 ms) or
            // onError.
            mHandler.sendEmptyMessageDelayed(MSG_REMOVE_IMAGE, 3000);
        }
    }


    /**
     * Before start-up completes, this swallows every key-down. Back also removes the video, except
     * while an ad is counting down.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev != null) {
            int keyCode = ev.getKeyCode();
            LTLog.i(TAG, "dispatchKeyEvent keyCode is " + keyCode);
            // mIsShowAD is checked here so back during an ad falls to the next branch and is
            // swallowed.
            if (keyCode == KeyEvent.KEYCODE_BACK && !mIsKeyHandleByEpg && ev.getAction() == KeyEvent.ACTION_DOWN && !mIsShowAD) {

                LogUtil.e(TAG, "dispatchKeyEvent ,KEYCODE_BACK");
                mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
                return true;


            } else if (!mIsKeyHandleByEpg && ev.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }


            // With that engine, back outside the EPG server's pages goes through WebView history,
            // and back on EPG pages runs the page's own back script.
            if (keyCode == KeyEvent.KEYCODE_BACK && mIsCrosswalkAvailable) {
                // Returns false when there is no history, so the activity's default back handling
                // runs.
                if (!TextUtils.isEmpty(nowUrl) && !nowUrl.startsWith(urlPrefix(BaseConfig.EPG_SERVER)) && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.i("info", "OnKeyListener nowUrl-->" + nowUrl + ", keyCode->" + keyCode);
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                    return false;
                } else {
                    if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                        WebCommonUtil.executeOriginalJavaScript(mWebView, WebKeyEventUtil.JS_METHOD_BACK);
                    }
                    return true;
                }
            } else if ("mobile_guangdong".equals(BaseConfig.CHANNEL_CODE) && KeyEvent.KEYCODE_HOME == keyCode) {
                // 广东移动渠道处理 Home 键
                exitApp();
            }
        }

        return super.dispatchKeyEvent(ev);
    }

    /**
     * Shows the downloaded welcome image only inside its date window, falling back to the bundled
     * image otherwise.
     */
    public void initWelcomeImage() {
        long startDate = mSharedPreferences.getLong("startDate", -1);
        long endDate = mSharedPreferences.getLong("endDate", -1);
        String startImageUrl = mSharedPreferences.getString("startImageUrl", "");
        Log.i(TAG, "initWelcomeImage, startImageUrl = " + startImageUrl);
        Log.i(TAG, "initWelcomeImage, startImageUrl = " + startImageUrl);
        long currentDate = System.currentTimeMillis();

        // Stored bounds of -1 mean unset. An end of -1 makes every current time later than it, so
        // a missing end date always gives the default image.
        if (TextUtils.isEmpty(startImageUrl) || currentDate < startDate || currentDate > endDate) {
            mRlWelcome.setBackgroundResource(mDefaultWelcomeImage);
        } else {
            // The listener checks mRlWelcome because the layer may already be removed when the
            // load finishes.
            ImageCache.getInstance(this).loadImage(startImageUrl, new ImageCache.OnImageLoadListener() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        //加载网络图片
                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                        if (mRlWelcome != null) {
                            mRlWelcome.setBackgroundDrawable(bd);
                        }
                    }
                }

                @Override
                public void onLoadFailure() {
                    if (mRlWelcome != null) {
                        mRlWelcome.setBackgroundResource(mDefaultWelcomeImage);
                    }
                }
            });
        }
    }

    /**
     * Decides whether the cached startup video plays. Every case that skips it sends
     * MSG_REMOVE_VIDEO, so the video flag is still set.
     */
    private void initWelcomeVideo() {
        long videoStartDate = mSharedPreferences.getLong("videoStartDate", -1);
        long videoEndDate = mSharedPreferences.getLong("videoEndDate", -1);
        String videoPath = mSharedPreferences.getString("videoPath", "");
        String epgVideoUrl = mSharedPreferences.getString("epgVideoUrl", "");

        // A missing switch counts as on, but the fetch stores whatever the server sent, and any
        // value other than Y turns the video off.
        mIsVideoOpen = mSharedPreferences.getString("startVideoSwitch", "Y").equals("Y");
        LogUtil.i(TAG, "mIsVideoOpen is " + mIsVideoOpen + ",epgVideoUrl=" + epgVideoUrl);

        long currentDate = System.currentTimeMillis();
        if (mIsVideoOpen) {
            // Needs a date window containing now, as with the image, plus both the local path and
            // the server URL.
            if (currentDate < videoStartDate || currentDate > videoEndDate || TextUtils.isEmpty(videoPath)
                    || TextUtils.isEmpty(epgVideoUrl)) {
                mIsVideoOpen = false;
                LogUtil.i(TAG, "setUpVideo is null ");
                mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
            } else {
                LogUtil.i(TAG, "setUpVideo is " + videoPath);
                setUpVideo(videoPath);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
        }
    }

    /**
     * Plays only a file that exists on the device. A missing file gives the same removal as a
     * disabled video.
     */
    private void setUpVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !fileIsExist(videoPath)) {
            mIsVideoOpen = false;
            mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
            return;
        }
        Uri uri = Uri.parse(videoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The image is removed 200 ms after preparation so the first video frame is up
                // before the welcome layer goes.
                mIsVideoPrepared = true;
                if (mIsVideoOpen) {
                    mHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
                } else {
                    mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
                }
                // 延时移除启动图
                mHandler.sendEmptyMessageDelayed(MSG_REMOVE_IMAGE, 200);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i(TAG, "mVideoView.onCompletion");
                // Completion and error both end with MSG_REMOVE_VIDEO. The error listener also
                // removes the image because onPrepared, which schedules that, may never run.
                stopPlaybackVideo();
                mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i(TAG, "mVideoView.onError");
                stopPlaybackVideo();
                mHandler.sendEmptyMessage(MSG_REMOVE_VIDEO);
                mHandler.sendEmptyMessage(MSG_REMOVE_IMAGE);
                // Returning true marks the error handled, so the completion listener is not called
                // afterward.
                return true;
            }
        });

        try {
            mVideoView.setVideoURI(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty or null paths count as missing without touching the file system.
     */
    private boolean fileIsExist(String strFile) {
        if (!TextUtils.isEmpty(strFile)) {
            File f = new File(strFile);
            boolean exists = f.exists();
            Log.i("LAMAActivity", "video file isExist-->" + exists);
            return exists;
        }
        return false;
    }

    private void stopPlaybackVideo() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set to PAUSE only by processPlayerOnPaused, and reset to UNPAUSE by onResume after resuming.
     */
    private String mPlayState = "UNPAUSE"; // PAUSE

    /**
     * Pauses the page's player only if it is playing, so onResume never resumes a player that was
     * already stopped.
     */
    public void processPlayerOnPaused() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayState = "PAUSE";
            }

        }

    }


    /**
     * Creates the script executor for mEpgUrl and registers the Java objects that page script
     * reaches by name. It must run before the page loads so those names exist.
     */
    @Override
    protected void initJavaInterface() {
        Log.d(TAG, "#! initJavaInterface");

        mJsExecutor = JsExecutor.getInstance(mWebView, mEpgUrl);
        CoverGradientView coverView = new CoverGradientView(this);
        // The cover view goes to index 0, under every layer, and is handed to the player.
        mFlMain.addView(coverView, 0);
        mPlayer = JsPlayer.getInstance(this, BaseConfig.CHANNEL_CODE, mJsExecutor.getIMediaCallback(), mFlMain, mPbWaiting, coverView);
        mWebView.addJavascriptInterface(mPlayer, "mp");

        mSoundPlayer = JsSoundPlayer.getInstance(this, mJsExecutor.getSoundCallback());
        mWebView.addJavascriptInterface(mSoundPlayer, "SoundPlayer");

        mWebView.addJavascriptInterface(new JsInterface(this), "vr");

        // 启动动画播放接口
        mJsAnimation = new JSAnimationInterface(this, mFlMain, mJsExecutor.getFrameAnimationDownloadCallback());
        mWebView.addJavascriptInterface(mJsAnimation, "androidAnimation");

        // init and setWebView run before registration so the page's first calls find the
        // interactor ready.
        mWebInteractor = new WebInteractor(this, BaseConfig.CHANNEL_CODE, mJsExecutor.getWebInteractorCallback(), mJsExecutor.getPayCallback());
        mWebInteractor.init();
        mWebInteractor.setWebView(mWebView);
        mWebView.addJavascriptInterface(mWebInteractor, "android");

        mPlugin = JsPlugin.getInstance(this, mJsExecutor.getPluginDownloadCallback());
        mWebView.addJavascriptInterface(mPlugin, "Plugin");
        final AccountHelper helper = AccountHelper.getInstance(this);
        mWebView.addJavascriptInterface(helper, "AccountApi");

        // Each download callback wraps its escaped text in a call to the matching Epg method and
        // runs it on the main thread with loadUrl.
        JsonDownload download = new JsonDownload(new IJsonDownloadCallback() {

            @Override
            public void jsonPostDownloadResponse(final String responseContentPost) {
                final String functionForJsonPost = "javascript:Epg.jsonPostDownloadResponse('" + escapeJsString(responseContentPost) + "');";
                LTLog.i("info", "Epg.responseContentPost->" + responseContentPost);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(functionForJsonPost);
                    }
                });
            }

            @Override
            public void jsonGetDownloadResponse(String responseContentGet) {
                final String functionForJsonGet = "javascript:Epg.jsonGetDownloadResponse('" + escapeJsString(responseContentGet) + "');";
                LTLog.i("info", "Epg.responseContentGet->" + responseContentGet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(functionForJsonGet);
                    }
                });
            }

            @Override
            public void jsonDownloadException(String exception) {
                final String functionForException = "javascript:Epg.jsonDownloadException('" + escapeJsString(exception) + "');";
                LTLog.i("info", "Epg.jsonDownloadException->" + exception);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(functionForException);
                    }
                });
            }
        });
        mWebView.addJavascriptInterface(download, "jsonDownload");

        JSVRZoo jsvrZoo = new JSVRZoo(this, mFlMain);
        mWebView.addJavascriptInterface(jsvrZoo, "VRZoo");

    }

    // 转义后再放入 JS 单引号字符串，避免返回内容破坏或注入脚本
    private static String escapeJsString(String str) {
        // A null input returns null, which string concatenation turns into the text null inside
        // the quotes.
        if (str == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added next are not doubled again. For
        // example, it's plus a newline becomes it\'s\n.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Editor shared by the token step and the resource step. Only requestStartUpResource commits,
     * so the token is saved only when that step reaches its commit.
     */
    private SharedPreferences.Editor mSpEditor;

    private long mStartTime;

    /**
     * False until start-up completes. Until then dispatchKeyEvent swallows key-down events and the
     * WebView listener treats back as video removal.
     */
    private boolean mIsKeyHandleByEpg;

    /**
     * 获取启动资源
     */
    private void getStartUpResources() {
        // Network work runs off the main thread. Any exception, including one thrown inside
        // requestStartUpResource, is caught and printed here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final String strTokenUrl = BaseConfig.API_SERVER + "/isg/token";
                    // 每次启动都先去更新下 Token
                    String result = HttpHelper.sendPostForm(strTokenUrl, new HashMap<String, String>());
                    Log.i(TAG, "getStartUpResources, --tokenResult--" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        String token = jsonObject.optString("data");
                        mSpEditor.putString("api_token", token);
                        BaseConfig.apiToken = token;
                    }
                    // Runs after the token request, whether or not a new token was returned.
                    requestStartUpResource();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获取启动的图片、视频等
     */
    private void requestStartUpResource() {
        // Saves the image and video schedule for later launches. An empty reply or a nonzero code
        // leaves the preferences unchanged.
        try {

            final String url = BaseConfig.API_SERVER + "gsg/app/valid-startup";
            JSONObject customJsonObject = new JSONObject();
            customJsonObject.put("appCode", BaseConfig.APP_CODE);
            String result = HttpHelper.sendPostJSON(url, customJsonObject.toString());
            LTLog.i(TAG, "requestStartUpResource result = " + result);
            if (TextUtils.isEmpty(result)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(result);

            final int code = jsonObject.optInt("code");

            if (code == 0) {
                // If the reply has no data object, the NullPointerException is caught by
                // getStartUpResources rather than by the catches here.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                String imageStartTime = dataObject.optString("imageStartTime", "");
                String imageEndTime = dataObject.optString("imageEndTime", "");
                String imageUrl = dataObject.optString("imageUrl", "");
                String startVideoUrl = dataObject.optString("startVideoUrl", "");
                String startVideoStartTime = dataObject.optString("startVideoStartTime", "");
                String startVideoEndTime = dataObject.optString("startVideoEndTime", "");
                String startVideoSwitch = dataObject.optString("startVideoSwitch", "");

                // 图片、视频的起止时间，图片相对地址，视频地址，视频开关
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                if (isEmptyString(imageStartTime)) {
                    mSpEditor.putLong("startDate", -1);
                } else {
                    long mAppStartDate = mSimpleDateFormat.parse(imageStartTime).getTime();
                    mSpEditor.putLong("startDate", mAppStartDate);
                }
                if (isEmptyString(imageEndTime)) {
                    mSpEditor.putLong("endDate", -1);
                } else {
                    long mAppEndDate = mSimpleDateFormat.parse(imageEndTime).getTime();
                    mSpEditor.putLong("endDate", mAppEndDate);
                }

                if (isEmptyString(imageUrl)) {
                    mSpEditor.putString("startImageUrl", "");
                } else {
                    // The server sends a relative image path, and BASE_PATH is prepended to it.
                    String urlPath = BaseConfig.BASE_PATH + imageUrl;
                    //根据网络图片地址保存缓存
                    mSpEditor.putString("startImageUrl", urlPath);
                    ImageCache.getInstance(getApplicationContext()).saveImageToCache(urlPath);
                }

                mSpEditor.putString("startVideoSwitch", startVideoSwitch);
                mSpEditor.putString("epgVideoUrl", startVideoUrl);
                // The value returned here becomes videoPath, which setUpVideo plays only if it
                // names an existing file.
                String mVideoPath = saveVideoToCache(startVideoUrl);
                mSpEditor.putString("videoPath", mVideoPath);

                if (isEmptyString(startVideoStartTime)) {
                    mSpEditor.putLong("videoStartDate", -1);
                } else {
                    long mVideoStartDate = mSimpleDateFormat.parse(startVideoStartTime).getTime();
                    mSpEditor.putLong("videoStartDate", mVideoStartDate);
                }
                if (isEmptyString(startVideoEndTime)) {
                    mSpEditor.putLong("videoEndDate", -1);
                } else {
                    long mVideoEndDate = mSimpleDateFormat.parse(startVideoEndTime).getTime();
                    mSpEditor.putLong("videoEndDate", mVideoEndDate);
                }
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread.
                mSpEditor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * 判断是否为空或 "null"
     */
    private boolean isEmptyString(String str) {
        // Also treats the literal text null, in any case, as empty, since org.json optString can
        // return that text for a JSON null.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }


}
