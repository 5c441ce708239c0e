/*
 * Plays a URL through an ijkplayer IjkMediaPlayer inside a host Activity. Video is drawn on a
 * SurfaceView added to a given FrameLayout, with positions given in a 1280x720 layout and scaled
 * to the real screen. Each initMediaPlayer overload stores the start position and hands off to
 * createPlayerAndPlay, which on the UI thread tears down the old player and then either builds the
 * SurfaceView (video) or opens the player at once (audio); for video, the surface callback opens
 * the player once the surface exists. openVideo prepares asynchronously, and the prepared listener
 * seeks, starts unless a pause is pending, and may schedule a repeating preview check. Integer
 * codes in mCurStatus and mTargetStatus carry the player state between these callbacks and the
 * public controls, and isInPlaybackState gates the calls that need a prepared player, such as
 * start, pause, resume and the position getters.
 */
package ott.torrono.com.ott.lib.media.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ott.torrono.com.ott.lib.media.ijkplayer.grade.GradeHelp;
import ott.torrono.com.ott.lib.media.interfaces.AbstractPlayer;
import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Status codes held in mCurStatus and mTargetStatus: 255 before any player or after a reset, 1
 * after prepareAsync, 2 once prepared, 3 after start or resume, 4 after pause, 5 after stop(), 6
 * on completion without looping, and 7 on error.
 */
public class IJKPlayer extends AbstractPlayer {
    //评分辅助
    GradeHelp gradeHelp;
    //底层播放器
    private IMediaPlayer mMediaPlayer;
    //媒体文件的播放地址
    private String mCurPlayUrl;
    //当前声道
    private String mCurChannel = "Stereo";
    //能够进行的缓冲百分比
    private int mCurrentBufferPercentage;
    //宿主Activity
    private Activity mAct;
    //播放界面
    private SurfaceView mSurfaceView;
    //surfaceHolder
    private SurfaceHolder mSurfaceHolder;
    //容器布局
    private FrameLayout mContainer;
    //加载视图
    private View mLoadingView;
    //初始播放位置
    private int mStartPos = 0;
    //视频左边距
    private int mLeftMargin = 0;
    //视频顶边距
    private int mTopMargin = 0;
    //视频宽度
    private int mVideoWidth = 0;
    //视频高度
    private int mVideoHeight = 0;
    //屏幕宽度
    private int mScreenWidth = 0;
    //屏幕高度
    private int mScreenHeight = 0;
    //surface创建完成的标志
    private boolean mIsSurfaceCreated = false;
    //是否使用硬解，默认使用
    private boolean mIsMediaCodec = true;
    //目前播放器的播放状态
    private int mCurStatus = 255;
    //目标播放状态
    private int mTargetStatus = 255;
    //媒体资源的类型：视频(1)或音频(0)
    private int mResourceType = 1;
    //注册surface相关的回调
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        // A surface appears only after the SurfaceView from createSurfaceView is attached. When no
        // player exists yet, this is where playback is opened; when one survives from an earlier
        // surface, it is only attached to the new holder.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("info", "surfaceView is created");
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i("info", "surfaceView is surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("info", "surfaceView is surfaceDestroyed");
            // The player is detached from the dying surface but kept alive, so a later
            // surfaceCreated can rebind it without reopening the stream.
            mSurfaceHolder = null;
            releaseWithoutStop();
        }
    };
    //准备监听
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            //改变当前的播放状态为准备就绪
            mCurStatus = 2;
            //关闭加载动画
            showLoadingView(false);
            // mStartPos is -1 from the overloads that take no position, and it is only applied
            // when positive; for example, 30000 seeks 30 s in before playback starts.
            int seekToPosition = mStartPos;
            //准备完成后进行播放；目标状态为暂停时只定位不播放
            if (isInPlaybackState()) {
                if (seekToPosition > 0) {
                    mMediaPlayer.seekTo(seekToPosition);
                }
                // onMediaStart is reported only when playback actually starts here, not when a
                // pending pause keeps the clip still.
                if (mTargetStatus != 4) {
                    start();
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaStart();
                    }
                }
                // Any task left from a previous clip is cancelled first, so at most one preview
                // check runs at a time.
                cancelPreviewTask();
                if (mPreviewMillisecond > 0) {
                    if (mScheduledExecutorService == null) {
                        mScheduledExecutorService = Executors.newScheduledThreadPool(1);
                    }
                    // The check runs every 500 ms, starting at once, so playback may overrun the
                    // preview length by up to about half a second before jumping back.
                    mPreviewFuture = mScheduledExecutorService.scheduleAtFixedRate(
                            mPreviewRunnable, 0, 500, TimeUnit.MILLISECONDS);
                }
            } else {
                if (mMediaCallback != null) {
                    mMediaCallback.onMediaError();
                }
            }
        }
    };
    //视频资源大小改变监听
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer
            .OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
                                       int sar_den) {
            // Only the decoded width and height are forwarded; the sample aspect ratio values are
            // dropped, and the SurfaceView size is not changed here.
            if (mMediaCallback != null) {
                mMediaCallback.onVideoSizeChange(width, height);
            }
        }
    };
    //播放结束监听
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer
            .OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // With looping on, start() is called again at the end and no completion is reported,
            // so status becomes 3 rather than 6.
            if (looping){
                Log.i("IJKPlayer", "onCompletion: replay");
                start();
            }else {
                mCurStatus = 6;
                mTargetStatus = 6;
                if (mMediaCallback != null) {
                    mMediaCallback.onMediaCompletion();
                }
            }
        }
    };
    //一般信息监听
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Events are only logged, and returning true marks each one as handled.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d("IJKPlayer", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d("IJKPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d("IJKPlayer", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d("IJKPlayer", "MEDIA_INFO_BUFFERING_END:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Log.d("IJKPlayer", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d("IJKPlayer", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d("IJKPlayer", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d("IJKPlayer", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.d("IJKPlayer", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.d("IJKPlayer", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Log.d("IJKPlayer", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Log.d("IJKPlayer", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
            }
            return true;
        }
    };
    //错误监听
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // Both states go to 7, which isInPlaybackState treats as unplayable. Later pause,
            // resume and position queries then do nothing or return 0 until a new clip is opened.
            Log.d("IJKPlayer", "Error: " + framework_err + "," + impl_err);
            mCurStatus = 7;
            mTargetStatus = 7;
            showLoadingView(false);
            if (mMediaCallback != null) {
                mMediaCallback.onMediaError();
            }
            return true;
        }
    };
    //缓冲更新监听
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer
            .OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Holds the last reported percentage; openVideo resets it to 0 for each new clip.
            mCurrentBufferPercentage = percent;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer
            .OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            // Hides the loading view once a seek finishes, in the same way onPrepared does after
            // preparation.
            showLoadingView(false);
        }
    };
    //播放器活动在窗口层的顶部
    private boolean mOnTop = false;
    //预览时长，单位毫秒
    private int mPreviewMillisecond = -1;
    //执行线程
    private ScheduledExecutorService mScheduledExecutorService;
    //当前预览任务
    private ScheduledFuture<?> mPreviewFuture;
    //超过预览时长后跳回开头
    private Runnable mPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            // scheduleAtFixedRate runs this on the executor thread, so the position check and seek
            // are posted to the UI thread, where the player is otherwise driven.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 循环播放
                    if (mPreviewMillisecond > 0 && mMediaPlayer != null
                            && mMediaPlayer.getCurrentPosition() >= mPreviewMillisecond) {
                        // Example: with a 10000 ms preview, the first check at or after position
                        // 10000 seeks back to 0, so only the first ten seconds keep replaying.
                        mMediaPlayer.seekTo(0);
                    }
                }
            });
        }
    };

    private void cancelPreviewTask() {
        if (mPreviewFuture != null) {
            // cancel(false) lets a run already in progress finish; such a run only posts one more
            // UI-thread check.
            mPreviewFuture.cancel(false);
            mPreviewFuture = null;
        }
    }

    /**
     * The screen size is read only here. createSurfaceView, changeVideoSize and translate all
     * scale from it, so a later change of display size is not picked up.
     */
    public IJKPlayer(Activity act, FrameLayout rootLayout, View loadingView,
                     IMediaCallback mediaCallback) {
        super(act, mediaCallback);
        mAct = act;
        mContainer = rootLayout;
        mLoadingView = loadingView;
        //初始化播放器
        init();
        //通过 DisplayMetrics 获取屏幕高宽
        DisplayMetrics metrics = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        //初始化 IjkMediaPlayer 类库
        initMediaLib();
        //初始化 MediaCodec
        initMediaCodec();
    }

    /**
     * 初始化 IJKPlayer 类库
     */
    private void initMediaLib() {
        // Native libraries are loaded here, before createPlayer makes any IjkMediaPlayer; passing
        // null uses ijkplayer's default loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * 初始化 MediaCodec
     */
    private void initMediaCodec() {
    }

    /**
     * 初始化播放器
     */
    private void init() {
    }

    /**
     * 初始线路单播播放器
     */
    @Override
    public void initMediaPlayer(String url) {
        // -1 means no start seek, because onPrepared only seeks on positive values.
        initMediaPlayer(-1, url);
    }

    @Override
    public void initMediaPlayer(int startPos, String url) {
        // Type 1 selects video with a full-screen surface.
        initMediaPlayer(startPos, url, 1);
    }

    /**
     * 初始线路单播播放器
     */
    @Override
    public void initMediaPlayer(String url, int type) {
        initMediaPlayer(-1, url, type);
    }

    @Override
    public void initMediaPlayer(int startPos, String url, int type) {
        mStartPos = startPos;
        // Zero margins and -1 sizes give a surface covering the whole screen for video; for type 0
        // these values are not used.
        createPlayerAndPlay(url, type, 0, 0, -1, -1);
    }

    /**
     * 初始化视频播放器
     */
    @Override
    public void initMediaPlayer(String url, int left, int top, int width, int height) {
        initMediaPlayer(-1, url, left, top, width, height);
    }

    @Override
    public void initMediaPlayer(int startPos, String url, int left, int top, int width, int height) {
        mStartPos = startPos;
        // This overload is always video, with the box given in 1280x720 units.
        createPlayerAndPlay(url, 1, left, top, width, height);
    }

    /**
     * 资源链接地址重定向
     *
     * @param playUrl 资源原始地址
     */
    @Override
    public void relocatePlayUrl(String playUrl) {

    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // The work is done on the UI thread because the SurfaceView is removed from the container;
        // with no Activity held, the call does nothing.
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        AudioManager audioManager = (AudioManager) mAct.getSystemService(Context
                                .AUDIO_SERVICE);
                        audioManager.abandonAudioFocus(null);
                        // Status 5 is set only after the player is nulled, so isInPlaybackState
                        // stays false afterwards.
                        mCurStatus = 5;
                    }
                    cancelPreviewTask();
                    // Unlike stopPlayback, stop() also shuts the executor down; the next prepared
                    // clip with a preview length makes a new one.
                    if (mScheduledExecutorService != null) {
                        mScheduledExecutorService.shutdown();
                        mScheduledExecutorService = null;
                    }
                    removeSurfaceView();
                    mTargetStatus = 5;
                }
            });
        }
    }

    /**
     * 暂停视频
     */
    @Override
    public void pause() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Before preparation completes, only the target is recorded, and onPrepared
                    // reads it to keep the clip paused.
                    if (isInPlaybackState()) {
                        mMediaPlayer.pause();
                        mCurStatus = 4;
                    }
                    mTargetStatus = 4;
                }
            });
        }
    }

    /**
     * 恢复视频
     */
    @Override
    public void resume() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If called while preparing, setting the target to 3 clears a pending pause,
                    // so onPrepared will start playback.
                    if (isInPlaybackState()) {
                        mMediaPlayer.start();
                        mCurStatus = 3;
                    }
                    mTargetStatus = 3;
                }
            });
        }
    }

    /**
     * 从0开始播放
     */
    @Override
    public void playFromStart() {
        if (mMediaPlayer != null) {
            // This only seeks; it does not call start() or change either status.
            mMediaPlayer.seekTo(0);
        }
    }

    /**
     * 按时播放
     */
    @Override
    public void playByTime(int type, int seconds) {
        // Seconds are turned into milliseconds for seekTo; for example, 90 becomes 90000.
        int millisecond = seconds * 1000;
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(millisecond);
        }
    }


    /**
     * 切换声道
     */
    @Override
    public void switchAudioChannel() {
        // Toggles only between stereo and left-only by muting the right side. A Right state left
        // by the other overload falls into the else branch and returns to stereo.
        if ("Stereo".equals(mCurChannel)) {
            mMediaPlayer.setVolume(1f, 0f);
            mCurChannel = "Left";
        } else {
            mMediaPlayer.setVolume(1f, 1f);
            mCurChannel = "Stereo";
        }
    }

    @Override
    public void switchAudioChannel(int type) {
        // Cycles Stereo, then Left (right muted), then Right (left muted), then back to Stereo;
        // stopPlayback resets the name to Stereo for each new clip.
        if ("Stereo".equals(mCurChannel)) {
            mMediaPlayer.setVolume(1f, 0f);
            mCurChannel = "Left";
        } else if ("Left".equals(mCurChannel)) {
            mMediaPlayer.setVolume(0f, 1f);
            mCurChannel = "Right";
        } else {
            mMediaPlayer.setVolume(1f, 1f);
            mCurChannel = "Stereo";
        }
    }

    @Override
    public String getCurrentAudioChannel() {
        return mCurChannel;
    }

    @Override
    public void setMuteFlag(int muteFlag) {
        // 1 mutes both sides and 0 sets both to full volume whatever mCurChannel holds; other
        // values, or no player, change nothing.
        if (mMediaPlayer != null) {
            if (1 == muteFlag) {
                mMediaPlayer.setVolume(0f, 0f);
            } else if (0 == muteFlag) {
                mMediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    @Override
    public void initKalaokPlayer(int audioType) {

    }

    @Override
    public int getCurrentPlayTime() {
        if (isInPlaybackState()) {
            // Milliseconds are truncated to whole seconds, so 12345 becomes 12. The result is 0
            // while preparing, after an error, or with no player.
            return (int) (mMediaPlayer.getCurrentPosition() / 1000);
        } else {
            return 0;
        }
    }

    @Override
    public int getMediaDuration() {
        if (isInPlaybackState()) {
            // The cast applies to the millisecond duration before the division, so the result is
            // in whole seconds.
            return (int) mMediaPlayer.getDuration() / 1000;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 重新播放
     */
    @Override
    public void replay() {
        // Rebuilds the player with the last URL, type and layout box. mStartPos keeps its last
        // value, so the clip restarts from the position given to the last initMediaPlayer call.
        if (!TextUtils.isEmpty(mCurPlayUrl)) {
            createPlayerAndPlay(mCurPlayUrl, mResourceType, mLeftMargin, mTopMargin, mVideoWidth,
                    mVideoHeight);
        }
    }

    @Override
    public void start(String url) {
        // A new helper is made on each call from the Activity, the callback and the player current
        // at this moment, which is null if none is open.
        gradeHelp = new GradeHelp(mAct, mMediaPlayer, mMediaCallback);
        gradeHelp.startGrade(url);
    }



    @Override
    public void stopRecord() {
        // gradeHelp is assigned only by start(String), so this call must come after it.
        gradeHelp.stopGrade();
    }

    /**
     * 返回当前播放器的播放状态
     */
    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void initMixMediaPlayer(int startPos, String leftUrl, String rightUrl) {

    }

    @Override
    public void initMixMediaPlayer(int startPos, String leftUrl, String rightUrl, int left, int
            top, int width, int height) {

    }

    @Override
    public void fastForward(int time) {

    }

    @Override
    public void fastRewind(int time) {

    }

    @Override
    public boolean isNeedReplay() {
        if (isInPlaybackState()) {
            // True while playing or paused; a clip that is idle, finished or failed gives false.
            return mMediaPlayer.isPlaying() || mCurStatus == 4;
        } else {
            return false;
        }
    }

    /**
     * 当前播放状态是否为视频
     */
    @Override
    public boolean isPlayingVideo() {
        // Audio clips (type 0) give false even while playing.
        return mResourceType == 1 && isPlaying();
    }

    /**
     * 设置播放界面，直接设置界面参数
     *
     * @param left        左边距
     * @param top         顶边距
     * @param width       宽度
     * @param height      高度
     */
    @Override
    public void setSurfaceView(int left, int top, int width, int height) {
        // With no surface yet, the design-unit values are only stored, where replay reads them;
        // otherwise the base class repositions the live surface.
        if (mSurfaceView == null) {
            mLeftMargin = left;
            mTopMargin = top;
            mVideoWidth = width;
            mVideoHeight = height;
            Log.i("AbstractPlayer", "设置获取画布大小");
        } else {
            super.setSurfaceView(mSurfaceView, left, top, width, height);
        }
    }

    /**
     * 创建播放器并异步准备当前地址的媒体资源
     */
    private void openVideo() {
        Log.i("info", "============openVideo============");
        Log.i("info", "open video : " + mCurPlayUrl);
        // getUri gives null for an empty URL.
        Uri uri = getUri(mCurPlayUrl);
        // release(false) keeps mTargetStatus, so a pause requested before the surface existed
        // still applies in onPrepared.
        release(false);
        try {
            mMediaPlayer = createPlayer(0);
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mCurrentBufferPercentage = 0;
            // From API 14 the Context overload is used, so the URI is resolved with the Activity;
            // older versions pass the URI as a string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mAct, uri, null);
            } else {
                mMediaPlayer.setDataSource(uri.toString());
            }
            // For audio, mSurfaceHolder is null, which clears the display instead of attaching
            // one.
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            // Status 1 keeps isInPlaybackState false until onPrepared sets 2, so start, pause and
            // resume meanwhile only record their target.
            mCurStatus = 1;
        } catch (IOException ex) {
            Log.w("IJKPlayer", "Unable to open content: " + uri, ex);
            // The error listener is called by hand to get the same outcome as a player error:
            // states set to 7, loading view hidden and onMediaError reported.
            mCurStatus = 7;
            mTargetStatus = 7;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w("IJKPlayer", "Unable to open content: " + uri, ex);
            mCurStatus = 7;
            mTargetStatus = 7;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * @param type 保留字段，未启用
     */
    public IMediaPlayer createPlayer(int type) {
        IjkMediaPlayer ijkMediaPlayer = null;
        // No player is built without a URL. Options must be set before setDataSource and
        // prepareAsync, which openVideo calls in that order after this returns.
        if (mCurPlayUrl != null) {
            ijkMediaPlayer = new IjkMediaPlayer();
            // mIsMediaCodec only switches HEVC hardware decoding; every other option here is
            // fixed.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", mIsMediaCodec ? 1 : 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV16);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
            // start-on-prepared 0 keeps the player from starting on its own after preparation,
            // leaving onPrepared to seek first and honour a pending pause.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        }
        return ijkMediaPlayer;
    }

    /**
     * 创建播放器并播放
     */
    private void createPlayerAndPlay(final String url, final int resourceType, final int left, final
    int top, final int width, final int height) {
        if (mAct != null) {
            // Any type other than 0 counts as video. The URL and type are set before posting, so
            // the posted work and openVideo see them.
            mResourceType = resourceType == 0 ? 0 : 1;
            this.mCurPlayUrl = url;
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old player and surface are removed first, so the new SurfaceView's
                    // surfaceCreated finds no player and opens the new URL.
                    stopPlayback();
                    if (mResourceType == 1) {
                        mLeftMargin = left;
                        mTopMargin = top;
                        mVideoWidth = width;
                        mVideoHeight = height;
                        showLoadingView(true);
                        // This fails only when no container or Activity is held; no player is
                        // opened in that case.
                        if (!createSurfaceView(mLeftMargin, mTopMargin, mVideoWidth, mVideoHeight)) {
                            if (mMediaCallback != null) {
                                mMediaCallback.onMediaError();
                            }
                        }
                    } else {
                        //音频播放直接初始
                        openVideo();
                    }
                }
            });
        }
    }

    /**
     * 创建视频播放surfaceView，坐标按1280x720换算到实际屏幕
     */
    private boolean createSurfaceView(int left, int top, int width, int height) {
        if (mAct == null || mContainer == null) {
            return false;
        }
        // A reported 1280x672 screen is treated as 1280x720. The field itself is overwritten, so
        // later scaling in changeVideoSize and translate uses 720 too.
        if (mScreenHeight == 672 && mScreenWidth == 1280) {
            mScreenHeight = 720;
        }
        // Multiplying before dividing keeps precision; on a 1920x1080 screen, left 640 gives 960
        // and top 360 gives 540.
        int leftMargin = left * mScreenWidth / 1280;
        int topMargin = top * mScreenHeight / 720;
        int vWidth, vHeight;
        // -1 fills the whole screen in that dimension.
        if (width == -1) {
            vWidth = mScreenWidth;
        } else {
            vWidth = width * mScreenWidth / 1280;
        }
        if (height == -1) {
            vHeight = mScreenHeight;
        } else {
            vHeight = height * mScreenHeight / 720;
        }
        mSurfaceView = new SurfaceView(mAct);

        // addView at -1 appends the surface after the container's other children, and the Z order
        // calls place it above the window; at index 0 it is placed before all other children.
        if (mOnTop) {
            mContainer.addView(mSurfaceView, -1);
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.setZOrderMediaOverlay(true);
        } else {
            mContainer.addView(mSurfaceView, 0);
        }

        // addView has already given the view default FrameLayout params, so usually that object is
        // resized in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(vWidth, vHeight);
        } else {
            params.width = vWidth;
            params.height = vHeight;
        }
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        // The pixel margins are kept as the origin that translate() moves from.
        this.mFromX = leftMargin;
        this.mFromY = topMargin;
        mSurfaceView.setLayoutParams(params);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering mCallback here is what later opens the player in surfaceCreated.
        mSurfaceHolder.addCallback(mCallback);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        return true;
    }

    /**
     * 缩放视频
     */
    @Override
    public void changeVideoSize(int left, int top, int width, int height) {
        // The design-unit values are stored before scaling, so replay can rebuild the same box.
        mLeftMargin = left;
        mTopMargin = top;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mScreenHeight == 672 && mScreenWidth == 1280) {
            mScreenHeight = 720;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int leftMargin = mLeftMargin * mScreenWidth / 1280;
                int topMargin = mTopMargin * mScreenHeight / 720;
                int vWidth, vHeight;
                if (mVideoWidth == -1) {
                    vWidth = mScreenWidth;
                } else {
                    vWidth = mVideoWidth * mScreenWidth / 1280;
                }
                if (mVideoHeight == -1) {
                    vHeight = mScreenHeight;
                } else {
                    vHeight = mVideoHeight * mScreenHeight / 720;
                }
                // Without a live surface, the new box is only stored, and it is applied when
                // replay builds a new surface.
                if (mSurfaceView == null || mSurfaceView.getLayoutParams() == null) {
                    return;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView
                        .getLayoutParams();
                params.width = vWidth;
                params.height = vHeight;
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
                mSurfaceView.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置加载动画视图的隐藏、显示逻辑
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

    private void bindSurfaceHolder(IMediaPlayer mp, SurfaceHolder holder) {
        if (mp == null)
            return;
        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        mp.setDisplay(holder);
    }

    /**
     * 解除播放器与surface的绑定，不停止播放
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * Unlike release, this stops before releasing and clears both states and the channel name. It
     * also cancels the preview task and removes the surface, but keeps the executor for reuse.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            Log.i("info", "===========stopIJKPLAYER===========");
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurStatus = 255;
            mTargetStatus = 255;
            mCurChannel = "Stereo";
            AudioManager audioManager = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
        cancelPreviewTask();
        removeSurfaceView();
    }

    private void removeSurfaceView() {
        // Removing the view destroys its surface, which runs surfaceDestroyed; the holder field is
        // cleared here as well.
        if (mContainer != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            mContainer.removeView(mSurfaceView);
            mSurfaceView = null;
            mSurfaceHolder = null;
        }
    }

    /*
    * release the media player in any state
    * */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurStatus = 255;
            if (clearTargetState) {
                mTargetStatus = 255;
            }
            AudioManager am = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    public void start() {
        // Called by onPrepared and, when looping, on completion; outside a playable state it only
        // records the target.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurStatus = 3;
        }
        mTargetStatus = 3;
    }



    /**
     * 根据播放器状态判断是否能够播放
     */
    private boolean isInPlaybackState() {
        // Only a missing player and codes 255, 1 and 7 are excluded, so the prepared, playing,
        // paused and completed codes all allow player calls.
        return (mMediaPlayer != null && mCurStatus != 255 && mCurStatus !=
                7 && mCurStatus != 1);
    }

    private Uri getUri(String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            return Uri.parse(uriString);
        }
        return null;
    }

    /**
     * The surface's current pixel origin, set by createSurfaceView and moved by translate;
     * changeVideoSize does not update it.
     */
    private int mFromX, mFromY;

    @Override
    public void translate(final int toX, final int toY,int time) {
        Log.e("wtf", "dx:" + toX + ", dy:" + toY + ", fromX:" + mFromX + ", fromY:" + mFromY);
        // The offset is given in 1280x720 units and added to the current origin; for example, from
        // 100 on a 1920-wide screen, a toX of 64 moves to 100 + 96 = 196.
        final int destX = mFromX + toX * mScreenWidth / 1280;
        final int destY = mFromY + toY * mScreenHeight / 720;
        // The origin advances even when no surface exists, so successive calls accumulate.
        mFromX = destX;
        mFromY = destY;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    if (params == null) {
                        return;
                    }
                    params.leftMargin = destX;
                    params.topMargin = destY;
                    mSurfaceView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void initMediaPlayer(String url, int left, int top, int width, int height, boolean onTop, int previewMillisecond) {
        // Both must be set before delegating, because createSurfaceView reads mOnTop and
        // onPrepared reads mPreviewMillisecond.
        this.mOnTop = onTop;
        this.mPreviewMillisecond = previewMillisecond;
        // The preview task's executor is made when a clip with a positive preview length is
        // prepared, kept for the next one, and shut down by stop().
        initMediaPlayer(url, left, top, width, height);
    }

    /**
     * Read only by the completion listener.
     */
    private boolean looping = false;
    @Override
    public void setLooping(boolean b) {
        this.looping = b;
    }

}
