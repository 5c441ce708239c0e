/*
 * Exposes one shared media player to web pages through the JavaScript bridge, forwarding most
 * calls to whichever IMediaPlayer initJsPlayer selected and returning neutral defaults while none
 * is selected. Construction injects the native and third-party players and selects the native one,
 * so getInstance must run before any bridge call. Cover-image playback is staged on a Handler: the
 * cover loads, playback starts PLAY_DELAY later and the cover hides afterwards, with a token and a
 * flag letting newer requests cancel older ones. Deprecated player-switching methods switch first
 * and defer playback by 600 ms.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrono.lib.app.widget.CoverGradientView;
import com.torrono.ott.lib.injection.annotation.Inject;
import com.torrono.ott.lib.injection.annotation.InjectChannel;
import com.torrono.ott.lib.injection.annotation.InjectTarget;
import com.torrono.ott.lib.injection.annotation.InjectType;
import com.torrono.ott.lib.injection.api.Injection;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.FileUtil;
import com.torrono.tv.lib.newtv.player.NewTvIcntvPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayer;
import ott.torrono.com.ott.lib.media.interfaces.AbstractPlayer;
import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;
import ott.torrono.com.ott.lib.media.interfaces.IMediaPlayer;

/**
 * 提供给网页调用的播放器接口，调用以下接口前，务必初始化成功
 * 播放器类型:
 * 0:原生播放器
 * 5:IJK 播放器(需 {@code BaseConfig.MEDIA_PLAYER_CODE = "IJKPLAYER"})
 * 7:未来播放器(需 {@code BaseConfig.checkIsNewTvChannel()})
 * 其它:默认原生播放器
 */

public class JsPlayer {

    private static final String TAG = "JsPlayer";

    /**
     * Milliseconds between the cover image becoming ready and PlayDelayRunnable starting playback
     * in the cover path of initMediaPlayer.
     */
    private static final long PLAY_DELAY = 500;

    /**
     * Cover hide delay used after a cover load and by showVideoCover; the short variant is used by
     * hideVideoCover.
     */
    private static final long COVER_HIDE_DELAY = 1000;
    private static final long COVER_HIDE_DELAY_SHORT = 500;

    /**
     * Single shared instance; it is created by getInstance and set back to null only by release.
     */
    private static JsPlayer mInstance = null;

    // 延迟播放任务
    private PlayDelayRunnable mDelayPlayRunnable;

    // 标记最近一次带封面的播放请求
    private volatile int mCoverPlayToken = 0;

    @Inject(injectTarget = InjectTarget.MEDIA, injectType = InjectType.NATIVE)
    public IMediaPlayer mThirdPartyMediaPlayer;

    @Inject(injectTarget = InjectTarget.MEDIA, injectType = InjectType.NATIVE, injectChannel = InjectChannel.SPECIFICED)
    public IMediaPlayer mNativeMediaPlayer;

    /**
     * Player that every bridge call forwards to. It is null between releasePlayer and the end of
     * initJsPlayer, and after release, so every forwarding method checks it first.
     */
    public IMediaPlayer mMediaPlayer;
    /**
     * Set only by the type 7 branch and not cleared when another type is chosen, so setPlayInfo
     * and isAdPlaying still reach the last one created.
     */
    private NewTvIcntvPlayer mNewTvIcntvPlayer;
    private String mChannelCode;
    private FrameLayout mMainLayout;
    private View mLoadingLayout;
    private CoverGradientView mIvCover;
    /**
     * Last type passed to initJsPlayer, -1 before the first call. upMusicVolume skips type 0, and
     * releasePlayer reads it for type 2.
     */
    private int mMediaType = -1;
    /**
     * Set after the first volume boost and not reset in this class, so the 1.5x boost happens at
     * most once per instance.
     */
    private boolean mIsVolumeUp = false;

    private IMediaCallback mMediaCallback;

    public Activity mAct;
    /**
     * Gate for PlayDelayRunnable: initMediaPlayer with a cover sets it true, and every direct
     * play, stop and position call sets it false. A pending delayed play is therefore dropped once
     * the page asks for playback another way.
     */
    private boolean mIsPlayDelayVideo = true;

    /**
     * Pending deferred play from the player-switching methods. Each of them removes the previous
     * one before posting, so only the newest request runs.
     */
    private Runnable mPlaybackRunnable;
    /**
     * Type passed to initJsPlayer by the mix methods. 4 matches no dedicated branch there, so it
     * resolves to the default native player.
     */
    public static final int MEDIA_TYPE_MIX = 4;

    private JsPlayer(Activity a, String channelCode, IMediaCallback mediaCallback, FrameLayout mainLayout,
            View loadingLayout, CoverGradientView coverView) {
        this.mAct = a;
        this.mChannelCode = channelCode;
        this.mMediaCallback = mediaCallback;
        this.mMainLayout = mainLayout;
        this.mLoadingLayout = loadingLayout;
        this.mIvCover = coverView;

        // Injection must come first: initJsPlayer(0) selects mNativeMediaPlayer, and the two
        // initializePlayerLibs calls below dereference both injected fields.
        Injection.injectMedia(this, mAct, mChannelCode, mMainLayout, mLoadingLayout, mediaCallback);

        // 创建播放器
        initJsPlayer(0);

        mNativeMediaPlayer.initializePlayerLibs(mAct);

        mThirdPartyMediaPlayer.initializePlayerLibs(mAct);
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore the activity, channel, callback and views passed in. The instance's Handler binds to
     * the Looper of the thread that first calls this, so that thread needs a Looper.
     */
    public static synchronized JsPlayer getInstance(Activity a, String channelCode, IMediaCallback mediaCallback,
            FrameLayout mainLayout, View loadingLayout, CoverGradientView coverView) {
        if (mInstance == null) {
            synchronized (JsPlayer.class) {
                if (mInstance == null) {
                    mInstance = new JsPlayer(a, channelCode, mediaCallback, mainLayout, loadingLayout, coverView);
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化js播放器
     * @param mediaType 0:原生播放器 5:ijk 播放器 7:未来播放器
     */
    @JavascriptInterface
    public void initJsPlayer(int mediaType) {
        LTLog.d(TAG, " >>> 选择播放器类型 initJsPlayer(...)mediaType:" + mediaType);
        LTLog.d("yyds", " >>> 选择播放器类型 initJsPlayer(...)mediaType:" + mediaType);
        // The type is stored before releasePlayer runs, so releasePlayer's type 2 check sees the
        // newly requested type.
        mMediaType = mediaType;
        // Stops and detaches the current player before a new one is chosen, so two players never
        // stay active at once.
        releasePlayer();
        // Branch order matters: this board-specific IJK case is tested before the generic ones.
        // For mediaType 5 with IJKPLAYER configured, the outcome matches the later IJK branch.
        // Type 5 without the IJK code, type 7 outside the NewTv channel, and any other value fall
        // through to the native player.
        if (5 == mediaType && "IJKPLAYER".equals(BaseConfig.MEDIA_PLAYER_CODE) && "tvhuan"
                .equals(BaseConfig.CHANNEL_CODE) && "x32a0".equals(Build.BOARD)) {
            mMediaPlayer = new IJKPlayer(mAct, mMainLayout, mLoadingLayout, mMediaCallback);
            LTLog.d(TAG, " >>> 欢网特殊机型，创建ijk播放器");
        } else if (mediaType == 0) {
            // 创建原生播放器
            mMediaPlayer = mNativeMediaPlayer;
            LTLog.d(TAG, " >>> 创建原生播放器");
        } else if (5 == mediaType && "IJKPLAYER".equals(BaseConfig.MEDIA_PLAYER_CODE)) {
            // 创建ijk播放器
            mMediaPlayer = new IJKPlayer(mAct, mMainLayout, mLoadingLayout, mMediaCallback);
            LTLog.d(TAG, " >>> 创建ijk播放器");
        } else if (7 == mediaType && BaseConfig.checkIsNewTvChannel()) {
            //新的播放器
            mNewTvIcntvPlayer = new NewTvIcntvPlayer(mAct, mMainLayout, mLoadingLayout, mMediaCallback);
            mMediaPlayer = mNewTvIcntvPlayer;
            LTLog.d(TAG, " >>> 创建未来播放器");
        } else {
            mMediaPlayer = mNativeMediaPlayer;
            LTLog.d(TAG, " >>> 创建默认原生播放器");
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the instance. Delayed plays and cover hiding run there.
     */
    private final Handler handler = new Handler();

    @JavascriptInterface
    public void initMediaPlayer(String url, int type, String coverUrl) {
        LTLog.d(TAG, "initMediaPlayer() called with: url = [" + url + "], type = [" + type + "], coverUrl = [" + coverUrl
                + "]");
        // The cover hides automatically once playback is scheduled.
        initMediaPlayer(url, type, coverUrl, true);
    }


    @JavascriptInterface
    public void initMediaPlayer(final String url, final int type, final String coverUrl, final boolean autoHideCover) {
        // No player, no cover: without a selected player the cover path is skipped entirely.
        if (mMediaPlayer == null) {
            return;
        }

        mIsPlayDelayVideo = true;
        // Each request takes a new token, and only the callback whose token still matches starts
        // playback. For example, request A takes 1, request B takes 2, and A's cover arriving late
        // sees 1 != 2 and is ignored.
        final int coverPlayToken = ++mCoverPlayToken;
        // Cancels any hide or delayed play left from an earlier request, so it cannot fire in the
        // middle of this one.
        handler.removeCallbacks(mDelayHideCoverRunnable);
        if (mDelayPlayRunnable != null) {
            handler.removeCallbacks(mDelayPlayRunnable);
        }
        LTLog.d(TAG, "initMediaPlayer() called with: url = [" + url + "], type = [" + type + "], coverUrl = [" + coverUrl
                + "], autoHideCover = [" + autoHideCover + "]");
        final long startPlayTime = System.currentTimeMillis();
        // JavaScript bridge calls arrive off the UI thread, so view changes and the Glide load are
        // moved onto it.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIvCover.hideCover();
                mIvCover.setVisibility(View.VISIBLE);
                // Playback is started from both the success and failure callbacks, so a missing or
                // broken cover URL still plays the video, just without a cover image.
                Glide.with(mAct).load(coverUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                        Log.d(TAG, "downloadSuccess time: " + (System.currentTimeMillis() - startPlayTime));
                        Log.e(TAG, "onResourceReady() called with: resource = [" + resource + "], transition = ["
                                + transition + "]");
                        if (coverPlayToken == mCoverPlayToken) {
                            startPlayWithCover(url, type, resource, autoHideCover);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (coverPlayToken == mCoverPlayToken) {
                            startPlayWithCover(url, type, null, autoHideCover);
                        }
                    }
                });
            }
        });
    }

    /**
     * Schedules the actual play. With a loaded cover at time t, the cover fades in, playback
     * starts at t+500 ms and, if autoHideCover is set, the cover goes invisible at t+1000 ms. The
     * play only happens if mIsPlayDelayVideo is still true at that time.
     */
    private void startPlayWithCover(String url, int type, Drawable coverResource, boolean autoHideCover) {
        if (coverResource != null) {
            mIvCover.loadCoverWithAlphaAnim(coverResource);
        }
        // Overwrites the field, so stop cancels only the most recently scheduled delayed play.
        mDelayPlayRunnable = new PlayDelayRunnable(url, type);
        handler.postDelayed(mDelayPlayRunnable, PLAY_DELAY);

        if (autoHideCover) {
            handler.removeCallbacks(mDelayHideCoverRunnable);
            handler.postDelayed(mDelayHideCoverRunnable, COVER_HIDE_DELAY);
        }
    }

    @JavascriptInterface
    public void showVideoCover() {
        LTLog.e(TAG, "showVideoCover() called");
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIvCover.hideCover();
                mIvCover.setVisibility(View.VISIBLE);
                handler.removeCallbacks(mDelayHideCoverRunnable);
                handler.postDelayed(mDelayHideCoverRunnable, COVER_HIDE_DELAY);
            }
        });
    }

    @JavascriptInterface
    public void hideVideoCover() {
        LTLog.e(TAG, "hideVideoCover() called");
        handler.removeCallbacks(mDelayHideCoverRunnable);
        handler.postDelayed(mDelayHideCoverRunnable, COVER_HIDE_DELAY_SHORT);
    }

    @JavascriptInterface
    public void setPlayInfo(String playUrl, String programID, String programListID, long duration) {
        // Only meaningful after type 7 was selected at least once; otherwise the call is ignored.
        if (mNewTvIcntvPlayer == null) {
            return;
        }
        Log.d(TAG, "setPlayInfo ,playUrl=" + playUrl + ",programID=" + programID + ",programListID=" + programListID
                + ",duration=" + duration);
        mNewTvIcntvPlayer.setPlayInfo(playUrl, programID, programListID, duration);
    }

    @JavascriptInterface
    @Deprecated
    public void switchPlayer(int mediaType) {
        initJsPlayer(mediaType);
    }

    @JavascriptInterface
    public void initKalaokPlayer(int type) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, " >>> 初始化音乐播放器 initKalaokPlayer(...)");
        mMediaPlayer.initKalaokPlayer(type);
    }

    @JavascriptInterface
    public void initMediaPlayer(String url) {
        if (mMediaPlayer == null) {
            return;
        }
        // Clearing the flag cancels a pending cover-path delayed play, so this direct request
        // wins.
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, " >>> 全屏播放 initMediaPlayer(...)url:" + url);
        mMediaPlayer.initMediaPlayer(url);
    }

    /**
     * 初始化媒体播放器
     * @param url  url地址
     * @param type 播放类型
     */
    @JavascriptInterface
    public void initMediaPlayer(String url, int type) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, " >>> 全屏播放 initMediaPlayer(...)url:" + url + " type:" + type);
        mMediaPlayer.initMediaPlayer(url, type);
    }

    /**
     * 初始化媒体播放器,播放小视频页面
     * @param url    url地址
     * @param left   离左边的距离
     * @param top    离顶部的距离
     * @param width  播放器的宽
     * @param height 播放器的高
     */

    @JavascriptInterface
    public void initMediaPlayer(String url, int left, int top, int width, int height) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                " >>> 小视频 initMediaPlayer(...)url:" + url + "left:" + left + "top:" + top + "width:" + width
                        + "height:" + height);
        mMediaPlayer.initMediaPlayer(url, left, top, width, height);
    }

    /**
     * 初始化媒体播放器,从指定位置开始媒体播放器
     * @param position 时间秒
     * @param url      视频url地址
     */
    @JavascriptInterface
    public void playByPosition(int position, String url) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, ">>> 指定视频时间位置播放 playByPosition(...)position:" + position + "url:" + url);
        // 传进来的position为秒
        mMediaPlayer.initMediaPlayer(position * 1000, url);
    }

    /**
     * 初始化媒体播放器   指定视频播放的时间位置 全屏播放
     * @param position 时间秒
     * @param url      视频url地址
     * @param type     播放类型
     */
    @JavascriptInterface
    public void playByPosition(int position, String url, int type) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                ">>> 指定时间位置全屏播放视频或者音频 playByPosition(...)position:" + position + "url:" + url + "type:"
                        + type);
        // 传进来的position为秒
        mMediaPlayer.initMediaPlayer(position * 1000, url, type);
    }

    /***
     初始化媒体播放器,
     播放指定url地址的视频
     @param position 播放开始位置时间秒
     @param url 视频url地址
     @param left   离左边的距离
     @param top    离顶部的距离
     @param width  播放器的宽
     @param height 播放器的高
     */
    @JavascriptInterface
    public void playByPosition(int position, String url, int left, int top, int width, int height) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                ">>> 指定时间位置指定视频大小播放 playByPosition(...)position:" + position + "url:" + url + "left:"
                        + left + "top:" + top + "width:" + width + "height:" + height);
        // 传进来的position为秒
        mMediaPlayer.initMediaPlayer(position * 1000, url, left, top, width, height);
    }

    /***
     选择播放器类型        老接口
     @param playerType 播放器类型,见 {@link JsPlayer#initJsPlayer(int)}
     @param position   播放位置时间秒
     @param url        地址
     */

    @JavascriptInterface
    @Deprecated
    public void playBySpecificMp(final int playerType, final int position, final String url) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                ">>> 选择播放器类型暂时失效,指定时间位置播放视频或播放音频 playBySpecificMp(...)playerType:" + playerType + "position:"
                        + position + "url:" + url);
        // Delegates with playback type 1.
        playBySpecificMp(playerType, position, url, 1);
    }

    /***
     选择播放器类型   老接口
     @param playerType 播放器类型,见 {@link JsPlayer#initJsPlayer(int)}
     @param position   播放位置时间秒
     @param url        地址
     @param type       播放类型
     */

    @Deprecated
    @JavascriptInterface
    public void playBySpecificMp(int playerType, int position, String url, int type) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                ">>> 选择播放器类型,指定时间位置播放视频或播放音频 playBySpecificMp(...) 失效了" + "playerType:" + playerType
                        + "position:" + position + "url:" + url + "type:" + type);
        // Switches player first; the current player is stopped and possibly replaced. The null
        // check above therefore tested the player that was active before the switch.
        initJsPlayer(playerType);
        handler.removeCallbacks(mPlaybackRunnable);
        mPlaybackRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, 600 ms later, so it uses whatever player
                // is selected then and skips if a release left it null.
                IMediaPlayer player = mMediaPlayer;
                if (player != null) {
                    player.initMediaPlayer(position * 1000, url, type);
                    // Raises music volume after playback starts, unless playerType is 0.
                    upMusicVolume(playerType);
                }
            }
        };
        handler.removeCallbacks(mPlaybackRunnable);
        handler.postDelayed(mPlaybackRunnable, 600);
    }

    /***
     * 选择播放器类型
     * @param playerType 播放器类型,见 {@link JsPlayer#initJsPlayer(int)}
     * @param position   播放位置时间秒
     * @param url        地址
     * @param left   离左边的距离
     * @param top    离顶部的距离
     * @param width  播放器的宽
     * @param height 播放器的高
     */
    @Deprecated
    @JavascriptInterface
    public void playBySpecificMp(final int playerType, final int position, final String url, final int left,
            final int top, final int width, final int height) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG,
                ">>> 选择播放器类型,指定时间位置播放视频或播放音频 playBySpecificMp(...) 失效了" + "playerType:" + playerType
                        + "position:" + position + "url:" + url + "left:" + left + "top:" + top + "width:" + width
                        + "height:" + height);
        initJsPlayer(playerType);
        handler.removeCallbacks(mPlaybackRunnable);
        mPlaybackRunnable = new Runnable() {
            @Override
            public void run() {
                IMediaPlayer player = mMediaPlayer;
                if (player != null) {
                    player.initMediaPlayer(position * 1000, url, left, top, width, height);
                    upMusicVolume(playerType);
                }
            }
        };
        handler.removeCallbacks(mPlaybackRunnable);
        handler.postDelayed(mPlaybackRunnable, 600);
    }

    /**
     * 初始化混合播放器,用于分离播放音乐跟视频
     *
     * @param audioUrl 音频地址
     * @param videoUrl 视频地址
     * @param left   离左边的距离
     * @param top    离顶部的距离
     * @param width  播放器的宽
     * @param height 播放器的高
     */
    @Deprecated
    @JavascriptInterface
    public void initMixMediaPlayer(String audioUrl, String videoUrl, int left, int top, int width, int height) {
        mIsPlayDelayVideo = false;
        // Passes -1 so the mix player starts from the beginning. The flag is cleared before the
        // delegate runs its own null check.
        playMixByPosition(-1, audioUrl, videoUrl, left, top, width, height);
        LTLog.d(TAG,
                ">>> 使用混合播放器设置视频位置视频大小播放,失效 initMixMediaPlayer(...)audioUrl:" + audioUrl + "videoUrl:" + videoUrl
                        + "left:" + left + "top:" + top + "width:" + width + "height:" + height);
    }

    /**
     * 初始化混合播放器,用于分离播放音乐跟视频
     *
     * @param position 播放位置时间秒,-1 从头播放
     * @param audioUrl 音频地址
     * @param videoUrl 视频地址
     * @param left   离左边的距离
     * @param top    离顶部的距离
     * @param width  播放器的宽
     * @param height 播放器的高
     */

    @Deprecated
    @JavascriptInterface
    public void playMixByPosition(final int position, final String audioUrl, final String videoUrl, final int left,
            final int top, final int width, final int height) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, ">>> 使用混合播放器指定时间位置设置视频位置视频大小播放,失效 " +
                "playMixByPosition(...)position:" + position + "audioUrl:" + audioUrl + "videoUrl:" + videoUrl + "left:" + left + "top:" +
                top + "width:" + width + "height:" + height);
        initJsPlayer(MEDIA_TYPE_MIX);
        handler.removeCallbacks(mPlaybackRunnable);
        mPlaybackRunnable = new Runnable() {
            @Override
            public void run() {
                IMediaPlayer player = mMediaPlayer;
                if (player != null) {
                    // -1 is forwarded unchanged as the "from start" marker; any other value is
                    // converted from seconds to milliseconds, e.g. 30 becomes 30000.
                    int tmpPosition = position == -1 ? position : position * 1000;
                    player.initMixMediaPlayer(tmpPosition, audioUrl, videoUrl, left, top, width, height);
                }
            }
        };
        handler.removeCallbacks(mPlaybackRunnable);
        handler.postDelayed(mPlaybackRunnable, 600);
    }

    /***
     * 初始化混合播放器,用于分离播放音乐跟视频
     * @param audioUrl 音频地址
     * @param videoUrl 视频地址
     */

    @Deprecated
    @JavascriptInterface
    public void initMixMediaPlayer(String audioUrl, String videoUrl) {
        mIsPlayDelayVideo = false;
        // -1 requests playback from the start; see the seven-argument variant.
        playMixByPosition(-1, audioUrl, videoUrl);
        LTLog.d(TAG, "使用混合播放器 initMixMediaPlayer(...) audioUrl:" + audioUrl + "videoUrl:" + videoUrl);
    }

    /***
     * 初始化混合播放器,用于分离播放音乐跟视频
     * @param position 播放位置时间秒,-1 从头播放
     * @param audioUrl 音频地址
     * @param videoUrl 视频地址
     */

    @Deprecated
    @JavascriptInterface
    public void playMixByPosition(final int position, final String audioUrl, final String videoUrl) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, ">>>  使用混合播放器指定时间位置设置视频位置视频大小播放,失效 " +
                "playMixByPosition(...)position:" + position + "audioUrl:" + audioUrl + "videoUrl:" + videoUrl);
        initJsPlayer(MEDIA_TYPE_MIX);
        handler.removeCallbacks(mPlaybackRunnable);
        mPlaybackRunnable = new Runnable() {
            @Override
            public void run() {
                IMediaPlayer player = mMediaPlayer;
                if (player != null) {
                    int tmpPosition = position == -1 ? position : position * 1000;
                    player.initMixMediaPlayer(tmpPosition, audioUrl, videoUrl);
                }
            }
        };
        handler.removeCallbacks(mPlaybackRunnable);
        handler.postDelayed(mPlaybackRunnable, 600);
    }

    /**
     * 停止播放(关闭播放器)
     */
    @JavascriptInterface
    public void stop() {
        // The default shows the cover, which then hides again after COVER_HIDE_DELAY.
        stop(true);
    }

    /**
     * 停止播放(关闭播放器)
     */
    @JavascriptInterface
    public void stop(boolean showVideoCover) {
        Log.d(TAG, "stop() called with: needShowVideoCover = [" + showVideoCover + "]");
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        if (showVideoCover) {
            showVideoCover();
        }
        LTLog.d(TAG, ">>> 停止播放 stop()");
        // After stopping, both deferred play paths are cancelled, so a pending switch-and-play or
        // cover-path play cannot restart playback.
        mMediaPlayer.stop();
        handler.removeCallbacks(mPlaybackRunnable);
        handler.removeCallbacks(mDelayPlayRunnable);
    }

    /**
     * 暂停播放
     */
    @JavascriptInterface
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
    }

    /**
     * 播放
     */
    @JavascriptInterface
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.resume();
    }

    @JavascriptInterface
    public void playFromStart() {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 从头开始播放 playFromStart()");
        mMediaPlayer.playFromStart();
    }

    @JavascriptInterface
    public void playByTime(int type, int second) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsPlayDelayVideo = false;
        LTLog.d(TAG, ">>> 指定时间位置开始播放 playByTime(...)type:" + type + "second:" + second);
        // 距离结尾太近时直接结束播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mMediaPlayer.getMediaDuration() - second < 6) {
            // stop() with no argument also shows the cover.
            stop();
            if (mMediaCallback != null) {
                mMediaCallback.onMediaCompletion();
            }
        } else {
            mMediaPlayer.playByTime(type, second);
        }
    }

    @JavascriptInterface
    public void fastForward(int speed) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 视频快进 fastForward(...)speed:" + speed);
        mMediaPlayer.fastForward(speed);
    }

    @JavascriptInterface
    public void fastRewind(int speed) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 视频快退 fastRewind(...)speed:" + speed);
        mMediaPlayer.fastRewind(speed);
    }

    /***
     切换音频声道
     */

    @JavascriptInterface
    public void switchAudioChannel() {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, "");
        // Logs the channel before and after the switch so the change can be compared in the log.
        LTLog.d(TAG, ">>> 切换前声道前声道" + getCurrentAudioChannel());
        LTLog.d(TAG, ">>> 切换音频声道 switchAudioChannel()");
        mMediaPlayer.switchAudioChannel();
        // Volume boost uses the stored player type, so with the native player (type 0) nothing
        // changes.
        upMusicVolume(mMediaType);
        LTLog.d(TAG, ">>> 切换前声道后 声道" + getCurrentAudioChannel());
        LTLog.d(TAG, "");
    }

    /**
     * Boosts STREAM_MUSIC once for non-native players. For example, volume 10 becomes (int)(10 *
     * 1.5) = 15, and odd values round down: 7 becomes 10. Later calls do nothing because
     * mIsVolumeUp stays true.
     */
    private void upMusicVolume(int type) {
        if (type != 0 && !mIsVolumeUp) {
            AudioManager audiomanage = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
            int streamVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flag 0 changes the volume without showing the system volume UI.
            audiomanage
                    .setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamVolume * 1.5), 0);
            mIsVolumeUp = true;
        }
    }

    /***
     切换音频声道
     * @param type 声道类型
     */

    @JavascriptInterface
    public void switchAudioChannel(int type) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, "");
        LTLog.d(TAG, ">>> 切换前声道前声道" + getCurrentAudioChannel());
        LTLog.d(TAG, ">>> 切换音频声道 switchAudioChannel(...)type:" + type);
        mMediaPlayer.switchAudioChannel(type);
        upMusicVolume(mMediaType);
        LTLog.d(TAG, ">>> 切换前声道后 声道" + getCurrentAudioChannel());
        LTLog.d(TAG, "");
    }

    /***
     获取当前的声道
     * @return 当前声道,未初始化播放器时为立体声
     */

    @JavascriptInterface
    public String getCurrentAudioChannel() {
        if (mMediaPlayer == null) {
            // Without a player, stereo is reported rather than null.
            return AbstractPlayer.CHANNEL_STEREO;
        }

        return mMediaPlayer.getCurrentAudioChannel();
    }

    /***
     设置或取消静音
     @param muteFlag 静音标志
     */

    @JavascriptInterface
    public void setMuteFlag(int muteFlag) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 设置或者取消静音 setMuteFlag(...)muteFlag:" + muteFlag);
        mMediaPlayer.setMuteFlag(muteFlag);
    }

    /***
     设置是否循环播放
     */

    @JavascriptInterface
    public void setLooping(boolean isLooping) {
        if (mMediaPlayer == null) {
            LTLog.d(TAG, "setLooping: mMediaPlayer == null");
            return;
        }
        Log.d(TAG, "setLooping() called with: flag = [" + isLooping + "]");
        mMediaPlayer.setLooping(isLooping);
    }

    /**
     * 获取当前播放时间
     */
    @JavascriptInterface
    public int getCurrentPlayTime() {
        // The getters return 0 or false without a player, so the page gets a value instead of an
        // exception.
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getCurrentPlayTime();
    }

    /**
     * 获取播放时长
     */
    @JavascriptInterface
    public int getMediaDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getMediaDuration();
    }

    /**
     * 当前播放音视频位置
     */
    @JavascriptInterface
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 重新开始播放
     */
    @JavascriptInterface
    public void replay() {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 重新开始播放一个视频 replay()");
        mMediaPlayer.replay();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        LTLog.d(TAG, ">>> 判断是否正在播放视频 isPlaying() -> " + mMediaPlayer.isPlaying());
        return mMediaPlayer.isPlaying();
    }

    /**
     * 是否满足记录播放状态的条件
     */
    @JavascriptInterface
    public boolean isNeedReplay() {
        if (mMediaPlayer == null) {
            return false;
        }
        LTLog.d(TAG, ">>> 是否满足记录播放状态的条件 isNeedReplay() -> " + mMediaPlayer.isNeedReplay());

        return mMediaPlayer.isNeedReplay();
    }

    /**
     * 设置是否需要重新定位播放地址
     */
    @JavascriptInterface
    public void relocatePlayUrl(String relocatePlayUrl) {
        if (mMediaPlayer == null) {
            return;
        }
        LTLog.d(TAG, ">>> 设置是否需要重新定位播放地址 relocatePlayUrl(...)relocatePlayUrl:" + relocatePlayUrl);
        mMediaPlayer.relocatePlayUrl(relocatePlayUrl);
    }

    /**
     * 是否正在播放视频
     */
    @JavascriptInterface
    public boolean isPlayingVideo() {
        if (mMediaPlayer == null) {
            return false;
        }
        LTLog.d(TAG, ">>> 判断是否正在播放视频 isPlayingVideo() -> " + mMediaPlayer.isPlayingVideo());
        return mMediaPlayer.isPlayingVideo();
    }

    /**
     * 返回推荐的播放器 已经被废弃,固定返回0
     **/
    @JavascriptInterface
    @Deprecated
    public int getRecommendPlayer() {
        LTLog.d(TAG, ">>> getRecommendPlayer()");
        // Returns the native player type, matching type 0 in initJsPlayer.
        return 0;
    }

    /**
     *  UI调节音量弹框
     *
     * @param uiFlag 显示标志
     *
     */
    @JavascriptInterface
    public void setAudioVolumeUIFlag(int uiFlag) {
        if (mMediaPlayer != null) {
            LTLog.d(TAG, ">>> setAudioVolumeUIFlag()" + "flag:" + uiFlag);
            mMediaPlayer.setAudioVolumeUIFlag(uiFlag);
        }
    }

    /**
     * UI调节进度条
     *
     * @param uiFlag 显示标志
     *
     */
    @JavascriptInterface
    public void setProgressBarUIFlag(int uiFlag) {
        LTLog.d("info", "setProgressBarUIFlag");
        if (mMediaPlayer != null) {
            mMediaPlayer.setProgressBarUIFlag(uiFlag);
        }
    }

    /**
     * 开启打分功能
     *
     */
    @JavascriptInterface
    public void start(String url) {
        // Scoring needs the USB microphone; without it the request is dropped and only logged.
        if (!checkMIC()) {
            LTLog.d(TAG, ">>> 开启打分失败，请插入麦克风, url--" + url);
            return;
        }
        if (mMediaPlayer != null) {
            LTLog.d(TAG, ">>> 开启打分功能 start(...)url" + url);
            mMediaPlayer.start(url);
        }
    }

    /**
     * 关闭打分功能
     *
     */
    @JavascriptInterface
    public void stopRecord() {
        if (mMediaPlayer != null) {
            LTLog.d(TAG, ">>> 关闭打分功能 stopRecord(...)");
            mMediaPlayer.stopRecord();
        }
    }

    /**
     * 在不停止播放的情况下改变播放窗口的位置及大小
     * @param leftMargin left
     * @param topMargin  top
     * @param width      width
     * @param height     height
     */
    @JavascriptInterface
    public void setSurfaceView(int leftMargin, int topMargin, int width, int height) {
        if (mMediaPlayer != null) {
            LTLog.d(TAG,
                    ">>> 在不停止播放过程中设置播放器的位置及大小 setSurfaceView(...)leftMargin:" + leftMargin + "topMargin:" + topMargin
                            + "width:" + width + "height:" + height);
            mMediaPlayer.setSurfaceView(leftMargin, topMargin, width, height);
        }
    }

    /**
     * 播放器
     */
    @JavascriptInterface
    public String getPlayerCode() {
        // Returns the static configuration value directly, even when no player is selected.
        return BaseConfig.MEDIA_PLAYER_CODE;
    }

    /**
     * Returned as Object; callers need a cast to use it.
     */
    public Object getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // Clearing the singleton makes the next getInstance build a fresh instance with new
        // arguments and new injected players.
        releasePlayer();
        mInstance = null;
    }

    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer = null;
        }
        // Type 2 matches no branch in initJsPlayer, so this only applies when the page explicitly
        // requested type 2.
        if (mMediaType == 2) {
            stopRTSPService();
        }
    }

    private Intent mRTSPServiceIntent;

    public void startRTSPService() {
    }

    public void stopRTSPService() {
        // Returns without action unless both the activity and a service intent are present.
        if (mAct == null || mRTSPServiceIntent == null) {
            return;
        }
        mAct.stopService(mRTSPServiceIntent);
    }

    /**
     * 检测麦克风是否插入
     * @return true 已插麦克风  false 未插入
     */
    private boolean checkMIC() {
        boolean isMicExistence = false;
        Process process = null;
        BufferedReader bus = null;
        try {
            // Reads the kernel's input device list through a shell process and looks for a fixed
            // USB audio device name.
            process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
            bus = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bus.readLine()) != null) {
                if (line.trim().contains("C-Media Electronics Inc. USB Audio Device")) {
                    isMicExistence = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(bus);
            if (process != null) {
                process.destroy();
            }
        }
        return isMicExistence;
    }

    /**
     *
     * @param path        地址
     * @param left        设置窗口左边的边距
     * @param top         设置窗口顶部的边距
     * @param width       设置窗口的宽度
     * @param height      设置窗口的高度
     * @param isUpLayer   设置是否提升到最上面的图层
     * @param millisecond 毫秒值
     */
    @JavascriptInterface
    public void initMediaPlayer(String path, int left, int top, int width, int height, boolean isUpLayer, int millisecond) {
        // Shows the cover by default.
        initMediaPlayer(path, left, top, width, height, isUpLayer, millisecond, true);
    }

    /**
     *
     * @param url              地址
     * @param left             设置窗口左边的边距
     * @param top              设置窗口顶部的边距
     * @param width            设置窗口的宽度
     * @param height           设置窗口的高度
     * @param isUpLayer        设置是否提升到最上面的图层
     * @param millisecond      毫秒值
     * @param needShowVideoCover 当播放的时候，是否展示封面图
     */
    @JavascriptInterface
    public void initMediaPlayer(String url, int left, int top, int width, int height, boolean isUpLayer, int millisecond,
            boolean needShowVideoCover) {
        Log.d(TAG, "initMediaPlayer() called with: url = [" + url + "], left = [" + left
                + "], top = [" + top
                + "], width = [" + width
                + "], height = [" + height
                + "], onTop = [" + isUpLayer
                + "], millisecond = [" + millisecond
                + "], needShowVideoCover = [" + needShowVideoCover + "]");
        // Clears the delay flag before the null check, so a pending cover-path play is cancelled
        // even when no player is selected.
        mIsPlayDelayVideo = false;
        // The cover is shown even when no player is selected.
        if (needShowVideoCover) {
            showVideoCover();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.initMediaPlayer(url, left, top, width, height, isUpLayer, millisecond);
        }
    }

    /**
     * 调整当前播放器的位置
     * @param direction 方向
     * @param left      距离左边多远 px
     * @param top       距离顶部多远 px
     */
    @JavascriptInterface
    public void translate(int direction, int left, int top) {
        if (mMediaPlayer != null) {
            // Argument order differs from the bridge signature: the player receives left and top
            // first, then direction.
            mMediaPlayer.translate(left, top, direction);
        }
    }

    /**
     * 当前广告 是否正在播放
     * @return true 正在播放
     */
    @JavascriptInterface
    public boolean isAdPlaying() {
        if (mNewTvIcntvPlayer == null) {
            return false;
        }
        return mNewTvIcntvPlayer.isAdPlaying();
    }

    /**
     * 修改播放器位置大小
     * @param left      离左边的距离
     * @param top       离顶部的距离
     * @param width     视频宽
     * @param height    视频高
     */
    @JavascriptInterface
    public void changeVideoSize(int left, int top, int width, int height) {
        Log.d(TAG, "changeVideoSize() called with: left = [" + left + "], top = [" + top + "], width = [" + width
                + "], height = [" + height + "]");
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.changeVideoSize(left, top, width, height);
    }

    /**
     * Only hides the cover view; it is shared by all cover paths, and each scheduler removes it
     * first so at most one pending hide exists. It switches to the UI thread because it is run
     * from the Handler.
     */
    private Runnable mDelayHideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIvCover.setVisibility(View.INVISIBLE);
                }
            });
        }
    };

    /**
     * Holds the URL and type for one cover-path play. A new instance is created for each cover
     * load, and stop cancels it via mDelayPlayRunnable.
     */
    private class PlayDelayRunnable implements Runnable {

        private String url;
        private int type;

        public PlayDelayRunnable(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public void run() {
            // 没有被主动调用播放方法,才会执行
            IMediaPlayer player = mMediaPlayer;
            // Checks the gate and reads the player at run time, so a stop, a direct play or a
            // release during the 500 ms delay prevents this play.
            if (mIsPlayDelayVideo && player != null) {
                player.initMediaPlayer(url, type);
            }
        }
    }
}
