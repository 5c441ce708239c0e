/*
 * Plays a media URL through a MusicPlayer for an activity and drives it from the shared
 * AbstractPlayer controls. Each init call sets the resource type and, for some channel codes,
 * rewrites the URL, then on the UI thread stops and releases any old player and removes the old
 * surface. For video (type 1) a SurfaceView is added to the container at coordinates scaled from a
 * 1280x720 grid, and the player is built once its surface is created; audio builds the player at
 * once. When the player reports prepared, startPlay sets up the audio channel, starts, seeks to a
 * saved position and notifies the callback. mPlayer, the surface fields, mCurrentChannel and the
 * saved geometry are shared by playback, replay and resume.
 */
package ott.torrono.com.ott.lib.media.original;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcc.media.MediaPlayerEx;
import com.torrono.ott.lib.log.LTLog;
import com.mirono.main.service.DomainNameToIPService;
import com.mirono.sdk.MironoPlay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ott.torrono.com.ott.lib.media.interfaces.AbstractPlayer;
import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;

public class NativePlayer extends AbstractPlayer {

    private static final String TAG = "NativePlayer";

    /**
     * The current player, or null. Each public control checks it first, and stop(),
     * releasePlayer() and every new play release it and set it to null.
     */
    private MusicPlayer mPlayer;

    /**
     * Set by createSurfaceView and surfaceCreated, and cleared when the surface is destroyed or
     * removed; resume() takes null to mean the surface is gone.
     */
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * Compared with "anhui_sarft" and "heilongjiang_gd" to pick per-channel surface and URL
     * handling.
     */
    private String mChannelCode;
    /**
     * 1 for video, which gets a surface and the loading view; 0 for audio. createPlayerAndPlay
     * maps any non-zero type to 1.
     */
    private int mResourceType = 1;

    /**
     * The URL after relocation, reused by replay() and by surfaceCreated.
     */
    private String mResourceUrl;

    // 电影起始播放时间
    private long mPosition = -1;

    /**
     * Holds one of the CHANNEL_ constants and is compared with them by reference, so only those
     * constants are assigned to it.
     */
    private String mCurrentChannel = CHANNEL_STEREO;

    /**
     * When true, onCompletion replays instead of stopping.
     */
    private boolean looping = false;

    /**
     * Geometry in 1280x720 grid units, where -1 width or height means full screen; replay and
     * changeVideoSize reuse it.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;

    /**
     * Running translation in pixels applied by translate(); reset to 0 for each new surface.
     */
    private int mFromX;
    private int mFromY;

    /**
     * Reapplies mCurrentChannel on the N9201 path; startPlay posts to it 2000 ms after prepare
     * when the switch type is 101.
     */
    private Handler mInitChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A channel matching none of the three constants sends nothing.
            if (mCurrentChannel == CHANNEL_STEREO) {
                switchN9201Channel("stereo");
            } else if (mCurrentChannel == CHANNEL_LEFT) {
                switchN9201Channel("lmono");
            } else if (mCurrentChannel == CHANNEL_RIGHT) {
                switchN9201Channel("rmono");
            }
        }
    };

    /**
     * Registered on each new holder by createSurfaceView.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LTLog.i(TAG, "surfaceView is created");
            mSurfaceHolder = holder;
            // createPlayerAndPlay releases mPlayer before it adds the surface, so on the video
            // path the player is built here once the surface exists; a surface recreated while a
            // player is alive builds none.
            if (mPlayer == null) {
                createMediaPlayer(mResourceUrl);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            LTLog.i(TAG, "surfaceView is Changed");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            // Leaving the holder null lets resume() see that the surface is gone and rebuild
            // through replay.
            mSurfaceHolder = null;
            LTLog.i(TAG, "surfaceView is Destroyed");
        }
    };

    /**
     * Set on each MusicPlayer by createMediaPlayer; it routes player events to the loading view,
     * startPlay and the JS and media callbacks.
     */
    private MusicPlayer.IOnPlayerStatusChangedListener mPlayerStatusChangedListener =
                new MusicPlayer.IOnPlayerStatusChangedListener() {

        @Override
        public void onPrepared(int playerId) {
            LTLog.i(TAG, " play on prepared ");
            // For anhui_sarft, createMediaPlayer does not pass the holder, so it is attached here
            // after prepare.
            if ("anhui_sarft".equalsIgnoreCase(mChannelCode) && mPlayer != null) {
                mPlayer.setSurfaceHolderImp(mSurfaceHolder);
            }
            startPlay();

            // Polls every 500 ms on the executor of preview mode, made here for the first such
            // clip and shut down by stop().
            if (mPreviewMillisecond > 0) {
                if (mScheduledExecutorService == null) {
                    mScheduledExecutorService = Executors.newScheduledThreadPool(1);
                }
                mScheduledExecutorService.scheduleAtFixedRate(mPreviewRunnable, 0, 500, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onPlaying(int playerId) {

        }

        @Override
        public void onSeekComplete(int playerId) {

        }

        @Override
        public void onError(int playerId, int what, int extra) {
            // Hides the spinner before the error goes to the page, so a failed buffer does not
            // leave it showing.
            showLoadingView(false);
            jsOnError(playerId, what, extra);
            LTLog.w(LTLog.TAG_MEDIA, "playerId:" + playerId + "what:" + what + "extra:" + extra);
        }

        @Override
        public void onInfo(int playerId, int what, int extra) {
            // The loading view is only toggled for video resources.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mResourceType == 1) {
                    showLoadingView(true);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mResourceType == 1) {
                    showLoadingView(false);
                }
            }
        }

        @Override
        public void onBufferingUpdate(int playerId, int percent) {

        }

        @Override
        public void onCompletion(int playerId, int what, int extra) {
            // Without looping, stop() releases the player and surface on the UI thread and the
            // page is told; with looping, replay() rebuilds from the saved URL, type and geometry.
            if (!looping) {
                stop();
                jsOnCompletion();
            } else {
                Log.i(TAG, "onCompletion: replay");
                replay();
            }
        }

        @Override
        public void onVideoSizeChanged(int playerId, int width, int height) {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoSizeChange(width, height);
            }
        }

        @Override
        public void onFastRewindAutoPlay() {
            jsOnFastRewindAutoPlay();
        }
    };

    /**
     * May be null; showLoadingView then does nothing.
     */
    private View mLoadingView;

    /**
     * Set only by the seven-argument init; when true, createSurfaceView adds the view last and
     * raises its z-order.
     */
    private boolean mOnTop = false;

    /**
     * Preview length in ms compared against the play position; -1 or 0 turns preview polling off.
     * Only the seven-argument init changes it, so it stays set for later inits.
     */
    private int mPreviewMillisecond = -1;

    /**
     * Null until the first preview clip is prepared; stop() shuts it down and clears it.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Runs on the executor thread; once the position reaches the preview length it seeks to 0, so
     * with 30000 a position of 30200 jumps back and only the first 30 s play.
     */
    private Runnable mPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.getCurPlayer() != null
                    && mPlayer.getCurPlayer().getCurrentPosition() >= mPreviewMillisecond) {
                mPlayer.getCurPlayer().seekTo(0);
            }
        }
    };

    /**
     * 
     * @param mAct
     * @param channelCode 渠道码
     * @param container
     * @param loadingView
     * @param mediaCallback
     */
    public NativePlayer(Activity mAct, String channelCode, FrameLayout container, View loadingView,
                        IMediaCallback mediaCallback) {
        // mContainer is inherited from AbstractPlayer; the surface for each video is added to it.
        super(mAct, mediaCallback);
        mChannelCode = channelCode;
        mContainer = container;
        mLoadingView = loadingView;
        LTLog.d(LTLog.TAG_MEDIA, ">>> 创建原生播放器！！！");
    }

    @Override
    public void initMediaPlayer(String rsurl) {
        // -1 means no start position, since startPlay seeks only when mPosition is not -1.
        initMediaPlayer(-1, rsurl);
    }

    @Override
    public void initMediaPlayer(int position, String rsurl) {
        // Type 1 selects video.
        initMediaPlayer(position, rsurl, 1);
    }

    @Override
    public void initMediaPlayer(String rsurl, int type) {
        initMediaPlayer(-1, rsurl, type);
    }

    @Override
    public void initMediaPlayer(int position, String rsurl, int type) {
        mPosition = position;
        // Grid origin 0,0 with -1 width and height makes createSurfaceView fill the screen.
        createPlayerAndPlay(rsurl, type, 0, 0, -1, -1);
    }

    @Override
    public void initMediaPlayer(String str, int x, int y, int w, int h) {
        initMediaPlayer(-1, str, x, y, w, h);
    }

    @Override
    public void initMediaPlayer(int position, String str, int x, int y, int w, int h) {
        mPosition = position;
        // Positioned playback is always video.
        createPlayerAndPlay(str, 1, x, y, w, h);
    }

    @Override
    public void stop() {
        // Does nothing without an activity; otherwise teardown runs on the UI thread, where the
        // surface and player are made.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingView(false);
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    // Shutting the executor down ends the preview polling; a later preview clip
                    // makes a new one.
                    if (mScheduledExecutorService != null) {
                        mScheduledExecutorService.shutdown();
                        mScheduledExecutorService = null;
                    }
                    removeSurfaceView();
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The player is paused on the UI thread like every other state change here.
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                }
            });
        }
    }

    @Override
    public void resume() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        if (mSurfaceHolder == null) {// 画布已销毁，需要重新创建SurfaceView
                            // Saves the position in ms so that startPlay on the rebuilt player
                            // seeks back to it; replay recreates both surface and player.
                            mPosition = getCurrentPosition();
                            replay();
                            LTLog.i(NativePlayer.class.getSimpleName(), "恢复播放，从新创建SurfaceView");
                        } else {
                            // The surface still exists, so the same player carries on.
                            mPlayer.continues();
                        }
                    }
                }
            });
        }
    }

    /**
     * 从头开始播放
     */
    @Override
    public void playFromStart() {
        // Start comes first and the seek to 0 follows, so a paused or finished player also
        // restarts from the beginning.
        if (mPlayer != null) {
            mPlayer.start();
            mPlayer.dragTo(0);
        }
    }

    @Override
    public void playByTime(int dragtype, int time) {
        // time is in seconds and dragTo takes ms: 12 becomes 12000.
        int millisecond = time * 1000;
        if (mPlayer != null) {
            mPlayer.dragTo(millisecond);
        }

    }

    @Override
    public void fastForward(int speed) {
        if (mPlayer != null) {
            // While rewinding, any call only returns to normal speed; from level -2,
            // fastForward(4) resumes and a second call sets level 4. Speed 0 resumes, positive
            // speed sets the level and negative speed does nothing.
            if (mPlayer.isSpeedOrRewind() && mPlayer.getSpeedLevel() < 0) {
                // 快退状态
                mPlayer.speedResume();
            } else {
                // 快进
                if (speed == 0) {
                    mPlayer.speedResume();
                } else if (speed > 0) {
                    mPlayer.speedOnLevel(speed);
                }
            }
        }

    }

    @Override
    public void fastRewind(int speed) {
        if (mPlayer != null) {
            // Mirrors fastForward: while fast-forwarding any call resumes, speed 0 resumes,
            // negative speed sets the level and positive speed does nothing.
            if (mPlayer.isSpeedOrRewind() && mPlayer.getSpeedLevel() > 0) {
                // 快进状态
                mPlayer.speedResume();
            } else {
                // 快退
                if (speed == 0) {
                    mPlayer.speedResume();
                } else if (speed < 0) {
                    mPlayer.speedOnLevel(speed);
                }
            }
        }
    }

    @Override
    public void switchAudioChannel() {
        // Uses the type stored by initKalaokPlayer, which is 0 until it is called.
        switchAudioChannel(mSwitchChannelType);
    }

    @Override
    public void switchAudioChannel(int type) {
        // Each case toggles between left and stereo only; a type not listed below changes nothing.
        if (mPlayer == null) {
            return;
        }

        switch (type) {
            case 0:// 播放器声道切换
                // Reads the player's own channel rather than mCurrentChannel; 3 is the value
                // setMuteFlag(0) also sets.
                if (mPlayer.getChannel() == 3) {
                    mPlayer.setChannel(1);
                    mCurrentChannel = CHANNEL_LEFT;
                } else {
                    mPlayer.setChannel(3);
                    mCurrentChannel = CHANNEL_STEREO;
                }

                break;

            case 1:
            case 101:// 9201芯片切换
                if (mCurrentChannel == CHANNEL_STEREO) {
                    mCurrentChannel = CHANNEL_LEFT;
                    switchN9201Channel("lmono");
                } else {
                    mCurrentChannel = CHANNEL_STEREO;
                    switchN9201Channel("stereo");
                }
                break;

            case 4:
            case 104: {// TVOS切换
                if (mCurrentChannel == CHANNEL_STEREO) {
                    mCurrentChannel = CHANNEL_LEFT;
                    switchTVOSChannel(1);
                } else {
                    mCurrentChannel = CHANNEL_STEREO;
                    switchTVOSChannel(0);
                }
                break;
            }

            case 3:
            case 103: {// MediaPlayerEx切换
                // Returns unchanged unless the current player is a MediaPlayerEx.
                if (mPlayer.getCurPlayer() == null || !(mPlayer.getCurPlayer() instanceof MediaPlayerEx)) {
                    return;
                }
                MediaPlayerEx player = (MediaPlayerEx) mPlayer.getCurPlayer();
                if (mCurrentChannel == CHANNEL_STEREO) {
                    player.switchChannel(MediaPlayerEx.CHANNEL.LEFT);
                    mCurrentChannel = CHANNEL_LEFT;
                } else {
                    // CENTER is the value used for stereo here and in startPlay.
                    player.switchChannel(MediaPlayerEx.CHANNEL.CENTER);
                    mCurrentChannel = CHANNEL_STEREO;
                }
                break;
            }

            case 2:
            case 102: {// 广播切换
                Intent intent = new Intent();
                intent.setAction("com.ahgd.gxtx.soundchange");
                // The broadcast does not change the player channel, so the choice reads
                // mCurrentChannel, as the other switches do.
                if (mCurrentChannel == CHANNEL_STEREO) {
                    // flag 0 goes with the switch to left and flag 2 with the return to stereo.
                    intent.putExtra("flag", 0);
                    mAct.sendBroadcast(intent);
                    mCurrentChannel = CHANNEL_LEFT;
                } else {
                    intent.putExtra("flag", 2);
                    mAct.sendBroadcast(intent);
                    mCurrentChannel = CHANNEL_STEREO;
                }
                break;
            }
        }
    }

    @Override
    public String getCurrentAudioChannel() {
        return mCurrentChannel;
    }

    @Override
    public void setMuteFlag(int muteFlag) {
        if (mPlayer != null) {
            // Only 1 and 0 act, setting channels 4 and 3; mCurrentChannel is left as it is.
            if (muteFlag == 1) {
                mPlayer.setChannel(4);
            } else if (muteFlag == 0) {
                mPlayer.setChannel(3);
            }
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.looping = isLooping;
    }

    @Override
    public int getCurrentPlayTime() {
        int position = 0;
        if (mPlayer != null) {
            // Integer division truncates ms to whole seconds: 12999 gives 12; 0 when there is no
            // player.
            position = mPlayer.getPosition() / 1000;
        }
        return position;
    }

    @Override
    public int getMediaDuration() {
        int duration = 0;
        if (mPlayer != null) {
            // Same truncation as getCurrentPlayTime; 0 when there is no player.
            duration = mPlayer.getDuration() / 1000;
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (mPlayer != null) {
            // Raw position in ms, which resume() saves into mPosition.
            position = mPlayer.getPosition();
        }
        return position;
    }

    @Override
    public void replay() {
        // Rebuilds with the last URL, type and geometry; mPosition is left alone, so a position
        // saved by resume() is applied after prepare.
        if (mResourceUrl != null) {
            createPlayerAndPlay(mResourceUrl, mResourceType, mLeft, mTop, mWidth, mHeight);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlayer = false;
        if (mPlayer != null) {
            isPlayer = mPlayer.isPlaying();
        }
        return isPlayer;
    }

    @Override
    public boolean isNeedReplay() {
        boolean isNeedReplay = false;
        if (mPlayer != null) {
            // Also true when the MusicPlayer status equals 3, even if it is not playing.
            isNeedReplay = mPlayer.isPlaying() || mPlayer.getStatus() == 3;
        }
        return isNeedReplay;
    }

    @Override
    public boolean isPlayingVideo() {
        return mResourceType == 1 && isPlaying();
    }

    /**
     * 0 selects the player-channel toggle and no channel setup in startPlay; 101 to 104 also set
     * the channel up when playback starts.
     */
    private int mSwitchChannelType;

    @Override
    public void initKalaokPlayer(int type) {
        mSwitchChannelType = type;
    }

    @Override
    @Deprecated
    public void initMixMediaPlayer(int playType, String mediaUrl, String k5Url) {

    }

    @Override
    @Deprecated
    public void initMixMediaPlayer(int playType, String mediaUrl, String k5Url, int x, int y, int width, int height) {

    }

    /**
     * 创建mediaPlayer并播放
     * 
     * @param surl 地址
     * @param resourceType 结果类型
     * @param x x坐标
     * @param y y坐标
     * @param w 宽度
     * @param h 高度
     */
    private void createPlayerAndPlay(String surl, int resourceType, final int x, final int y, final int w, final int h) {
        // Does nothing without an activity.
        if (mAct != null) {
            // Any non-zero type, such as 2, is stored as 1.
            this.mResourceType = resourceType == 0 ? 0 : 1;
            // heilongjiang_gd URLs are resolved through MironoPlay and then rewritten by
            // DomainNameToIPService, before the local relocation is applied.
            if ("heilongjiang_gd".equals(mChannelCode)) {
                String httpurlFromLauncher = MironoPlay.GetInstance().getPlayUrl(surl);
                surl = DomainNameToIPService.getInstance().getChangeUrl(httpurlFromLauncher);
                Log.i("heilongjiangMediaPlayer", "url-->" + surl);
            }
            // Relocation applies to every channel code, after the heilongjiang_gd rewrite.
            mResourceUrl = correctPlayUrl(surl);
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // stopPlayer resets mCurrentChannel only if the old player was playing;
                    // releasePlayer then leaves mPlayer null, which surfaceCreated needs before it
                    // will build the new player.
                    stopPlayer();
                    releasePlayer();
                    removeSurfaceView();
                    if (mResourceType == 1) {
                        // Only the video path saves geometry, so an audio play keeps the last
                        // video geometry for replay.
                        mLeft = x;
                        mTop = y;
                        mWidth = w;
                        mHeight = h;
                        showLoadingView(true);
                        // This only adds the view; the player is built later in surfaceCreated.
                        boolean createSuc = createSurfaceView(mLeft, mTop, mWidth, mHeight);
                        if (!createSuc) {
                            jsOnError(-1, -1, -1);
                            LTLog.w(LTLog.TAG_MEDIA, "画布创建失败！！！");
                        }
                    } else {
                        // Audio is built at once with no new surface; removeSurfaceView has just
                        // cleared the holder if a surface existed.
                        createMediaPlayer(mResourceUrl);
                    }
                }
            });
        }
    }

    // region <重定位url>

    private String mLocalResDir;

    /**
     * 重定位播放url
     * 
     * @param localResDir 重定位路径
     */
    @Override
    public void relocatePlayUrl(String localResDir) {
        // Affects later plays only; the current URL is not rewritten.
        mLocalResDir = localResDir;
    }

    /**
     * 播放URL中符合重定位条件的URL替换
     * 
     * @param playUrl 原播放url
     */
    private String correctPlayUrl(String playUrl) {
        // A null or empty directory leaves the URL unchanged.
        if (!TextUtils.isEmpty(mLocalResDir)) {
            return getRelocatedPlayUrl(playUrl, mLocalResDir);
        }
        return playUrl;
    }

    // endregion

    // region <stop>
    /**
     * 停止播放
     */
    private void stopPlayer() {
        // A paused player is not stopped here, but releasePlayer still frees it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mCurrentChannel = CHANNEL_STEREO;
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Release runs whether or not the player is playing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 删除画布
     */
    private void removeSurfaceView() {
        // Clears the holder too, so no later call gets a holder whose surface has been removed.
        if (mContainer != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mContainer.removeView(mSurfaceView);
            mSurfaceView = null;
            mSurfaceHolder = null;
        }
    }
    // endregion

    /**
     * 显示loading view
     */
    private void showLoadingView(boolean isShow) {
        if (mLoadingView != null) {
            if (isShow) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建SurfaceView并添加到指定容器
     */
    private boolean createSurfaceView(int x, int y, int w, int h) {
        // Returns false when there is no activity or container; createPlayerAndPlay then reports
        // error -1,-1,-1.
        if (mAct != null && mContainer != null) {

            // A 1280x672 screen is treated as 720 high; this rewrites the inherited field for all
            // later scaling.
            if (mScreenHeight == 672 && mScreenWidth == 1280) {
                mScreenHeight = 720;
            }

            // 计算坐标
            x = x * mScreenWidth / 1280;
            y = y * mScreenHeight / 720;

            // On 1920x1080, grid 640,360 with w -1 and h 360 gives x 960, y 540, width 1920,
            // height 540.
            w = w == -1 ? mScreenWidth : w * mScreenWidth / 1280;
            h = h == -1 ? mScreenHeight : h * mScreenHeight / 720;

            mSurfaceView = new SurfaceView(mAct);
            // A new surface starts untranslated, at its margins.
            mFromX = 0;
            // Cleared so translate() starts again from the margins of this surface.
            mFromY = 0;

            mContainer.getChildCount();
            LTLog.d(LTLog.TAG_MEDIA, "往" + mContainer + "的第一层，添加SurfaceView");
            // On top, the view is appended and raised above other windows; otherwise it goes in at
            // index 1, which needs the container to hold at least one child already.
            if (mOnTop) {
                mContainer.addView(mSurfaceView, -1);
                mSurfaceView.setZOrderOnTop(true);
                mSurfaceView.setZOrderMediaOverlay(true);
            } else {
                mContainer.addView(mSurfaceView, 1);
            }

            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mSurfaceView
                    .getLayoutParams();
            // Both branches end with the scaled width and height before the margins are set.
            if (params == null) {
                params = new android.widget.FrameLayout.LayoutParams(w, h);
            } else {
                params.width = w;
                params.height = h;
            }
            params.leftMargin = x;
            params.topMargin = y;
            mSurfaceView.setLayoutParams(params);

            // This all runs in one UI-thread task, so the callback is in place before the surface
            // can be created.
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mCallback);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);

            return true;
        }
        LTLog.w(LTLog.TAG_MEDIA, ">>> 画布容器为空!!!");
        return false;
    }

    @Override
    public void changeVideoSize(int x, int y, int w, int h) {
        // Geometry is stored even when there is no surface, so the next play or replay uses it.
        mLeft = x;
        mTop = y;
        mWidth = w;
        mHeight = h;
        if (mScreenHeight == 672 && mScreenWidth == 1280) {
            mScreenHeight = 720;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 画布尚未创建时无需调整
                if (mSurfaceView == null) {
                    return;
                }
                // Same scaling as createSurfaceView: on 1280x720 the values pass through
                // unchanged.
                int newLeft = mLeft * mScreenWidth / 1280;
                int newTop = mTop * mScreenHeight / 720;
                int newWidth = mWidth == -1 ? mScreenWidth : mWidth * mScreenWidth / 1280;
                int newHeight = mHeight == -1 ? mScreenHeight : mHeight * mScreenHeight / 720;

                android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mSurfaceView
                        .getLayoutParams();
                if (params == null) {
                    params = new android.widget.FrameLayout.LayoutParams(newWidth, newHeight);
                }

                // Width and height are set in both cases, unlike the params branch in
                // createSurfaceView.
                params.width = newWidth;
                params.height = newHeight;
                params.leftMargin = newLeft;
                params.topMargin = newTop;
                mSurfaceView.setLayoutParams(params);
            }
        });
    }

    /**
     * 创建MEDIA播放器
     */
    private void createMediaPlayer(String str) {
        // A null URL builds no player.
        if (str != null) {
            try {
                LTLog.i(TAG, "create video player" + str);
                mPlayer = new MusicPlayer(mAct);

                // Every channel but anhui_sarft gets the holder here, which on the audio path is
                // null.
                if (!"anhui_sarft".equalsIgnoreCase(mChannelCode)) {
                    mPlayer.setPlaySurfaceHolder(mSurfaceHolder);
                }

                mPlayer.setStatusListener(mPlayerStatusChangedListener);
                // Playback is started by startPlay from onPrepared.
                mPlayer.setIsPlayImmediatelyOnPrepare(false);
                mPlayer.play(str);
            } catch (IllegalArgumentException e) {
                // Argument, security and state exceptions are only printed; nothing is reported to
                // the page.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        if (mPlayer != null) {
            // Channel setup runs before start: 101 queues the N9201 switch 2 s later, 102 does
            // nothing, 103 sets CENTER on a MediaPlayerEx and 104 sets TVOS channel 0.
            if (mSwitchChannelType == 101) {
                mInitChannelHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (mSwitchChannelType == 102) {
            } else if (mSwitchChannelType == 103 && mPlayer.getCurPlayer() instanceof MediaPlayerEx) {
                ((MediaPlayerEx) mPlayer.getCurPlayer()).switchChannel(MediaPlayerEx.CHANNEL.CENTER);
            } else if (mSwitchChannelType == 104) {
                switchTVOSChannel(0);
            }

            mPlayer.start();
            if (mPosition != -1) {
                mPlayer.dragTo(mPosition);
                // One-shot: reset so a later replay starts from the beginning unless resume()
                // saves a position again.
                mPosition = -1;
            }
            showLoadingView(false);// 设置加载时间是view隐藏
            mMediaCallback.onMediaStart();
        }
    }

    /**
     * 设置音轨
     * 
     * @param channel 0:立体声 1:左声道
     */
    private void switchTVOSChannel(int channel) {
        Class<?> classType;
        try {
            // Class and method are looked up by name on each call; any failure is printed and the
            // channel stays as it was.
            classType = Class.forName("org.ngb.util.setting.AudioSetting");
            Method method = classType.getMethod("setOutputChannelMode", int.class);
            // A static method, so the receiver is null.
            method.invoke(null, channel);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the reflective call completes; false with no player, no current
     * player or any reflection failure.
     */
    private boolean switchN9201Channel(String channel) {
        if (mPlayer == null) {
            return false;
        }
        MediaPlayer player = mPlayer.getCurPlayer();
        if (player == null) {
            return false;
        }
        try {
            Method method = MediaPlayer.class.getDeclaredMethod("setParameter", int.class, String.class);
            if (method != null) {
                // Sets parameter 2003 to the channel string on the underlying MediaPlayer.
                method.invoke(player, 2003, channel);
            } else {
                return false;
            }

        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void setSurfaceView(int x, int y, int width, int height) {
        // Before a surface exists, only the grid geometry is stored for the next
        // createSurfaceView.
        if (mSurfaceView == null) {
            mLeft = x;
            mTop = y;
            mWidth = width;
            mHeight = height;
            Log.i("AbstractPlayer", "设置获取画布大小");
        } else {
            // Once the surface exists, the base class resizes it.
            super.setSurfaceView(mSurfaceView, x, y, width, height);
        }
    }

    @Override
    public void translate(int offsetX, int offsetY, int time) {
        // Without a surface the offsets are dropped, not saved.
        if (mSurfaceView != null) {
            // Offsets accumulate from the surface's margins, in raw pixels without grid scaling.
            // Two calls of +20 animate the translation to 20, then 40.
            mFromX = mFromX + offsetX;
            mFromY = mFromY + offsetY;
            PropertyValuesHolder holderTranslationX = PropertyValuesHolder.ofFloat("translationX", mFromX);
            PropertyValuesHolder holderTranslationY = PropertyValuesHolder.ofFloat("translationY", mFromY);
            // time is the animation length in ms.
            ObjectAnimator.ofPropertyValuesHolder(mSurfaceView, holderTranslationX, holderTranslationY)
                    .setDuration(time)
                    .start();
        }
    }

    @Override
    public void initMediaPlayer(String str, int x, int y, int w, int h, boolean onTop, int previewTime) {
        // Both values persist for later inits, which do not set them.
        this.mOnTop = onTop;
        this.mPreviewMillisecond = previewTime;
        // The preview task's executor is made when a clip with a positive preview length is
        // prepared, kept for the next one, and shut down by stop().
        initMediaPlayer(str, x, y, w, h);
    }
}
