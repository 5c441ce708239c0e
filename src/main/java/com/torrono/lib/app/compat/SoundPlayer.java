/*
 * Plays one audio URL through either the ijk player or Android's MediaPlayer, chosen by the
 * constructor flag, and reports start, completion and error to a callback tagged with the sound
 * tag. initSoundPlayer releases any previous player, builds the new one, registers listeners and
 * prepares it asynchronously; the prepared listener then starts playback by itself. All control
 * and query methods share mCurStatus and gate on isInPlaybackState, so they do nothing or return
 * zero or false before preparation finishes and after stop, release or an error. At most one of
 * the two player fields is non-null, because each creation path calls release first.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SoundPlayer {

    private static final String TAG = "SoundPlayer";

    private String mSoundTag;
    private Activity mAct;
    /**
     * True selects IjkMediaPlayer and false the platform MediaPlayer; the constructor always
     * overwrites this default, and the choice takes effect at the next initSoundPlayer.
     */
    private boolean mThirdPlayer = true;
    /**
     * Only one of mSoundPlayer and mMediaPlayer is set at a time, and every getter checks this one
     * first.
     */
    private IjkMediaPlayer mSoundPlayer;
    private MediaPlayer mMediaPlayer;
    private JsSoundPlayer.IJsSoundCallback mMediaCallback;

    /**
     * 播放状态
     */
    public static final int STATE_IDLE = 255;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOP = 5;
    public static final int STATUS_COMPLETED = 6;
    public static final int STATUS_ERROR = 7;
    /**
     * Starts as IDLE, goes to PREPARING, then PREPARED and PLAYING, may switch between PLAYING and
     * PAUSED, and ends in COMPLETED, STOP or ERROR; release puts it back to IDLE.
     */
    private int mCurStatus = STATE_IDLE;

    /**
     * No player exists until initSoundPlayer is called; mAct is used only as the Context for the
     * ijk data source.
     */
    public SoundPlayer(Activity act, String soundTag, boolean thirdPlayer, JsSoundPlayer.IJsSoundCallback mediaCallback) {
        Log.i("yyds", "SoundPlayer,类型:" + soundTag + ",thirdPlayer:" + thirdPlayer);
        this.mAct = act;
        this.mSoundTag = soundTag;
        this.mThirdPlayer = thirdPlayer;
        this.mMediaCallback = mediaCallback;
    }


    public void initSoundPlayer(String url) {
        Log.i(TAG, "initSoundPlayer : " + url);
        createPlayer(url);
    }


    private void createPlayer(String url) {
        Log.i(TAG, "createPlayer : " + url);
        if (!mThirdPlayer) {
            Log.i("yyds", "创建原生");
            createMediaPlayer(url);
        } else {
            Log.i("yyds", "创建ijk");
            createIjkPlayer(url);
        }
    }


    /**
     * 创建安卓原生音频播放器
     */
    private void createMediaPlayer(String url) {
        Log.i(TAG, "createMediaPlayer: " + url);
        // A null or empty url returns here before release, so any player already set keeps running
        // and no callback fires.
        Uri uri = getUri(url);
        if (uri == null) {
            return;
        }
        // The listeners read the mMediaPlayer field rather than their argument, so the previous
        // instance is released and the field replaced before they are registered.
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mCurStatus = STATUS_PREPARED;
                    // Status was just set to PREPARED and the field is non-null, so this check
                    // passes and playback starts with no separate start call; onMediaStart is sent
                    // either way.
                    if (isInPlaybackState()) {
                        mMediaPlayer.start();
                        mCurStatus = STATUS_PLAYING;
                    }
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaStart(mSoundTag);
                    }
                }
            });


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // 播放结束回调
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // ERROR is kept when completion follows an error, so the playback methods stay
                    // disabled after a failure.
                    if (mCurStatus != STATUS_ERROR) {
                        mCurStatus = STATUS_COMPLETED;
                    }
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaCompletion(mSoundTag);
                    }
                }
            });

            // 发生错误回调
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mCurStatus = STATUS_ERROR;
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaError(mSoundTag);
                    }
                    // Returning false leaves the error unhandled, so MediaPlayer then calls the
                    // completion listener. Status stays ERROR and onMediaCompletion follows
                    // onMediaError.
                    return false;
                }
            });

            mMediaPlayer.setDataSource(uri.toString());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            // If setDataSource throws IOException, this line is skipped and status becomes ERROR,
            // so the playback methods ignore the new player.
            mCurStatus = STATUS_PREPARING;
        } catch (IOException ex) {
            ex.printStackTrace();
            // Only IOException is caught; here the error callback fires synchronously inside
            // initSoundPlayer rather than from the player.
            mCurStatus = STATUS_ERROR;
            if (mMediaCallback != null) {
                mMediaCallback.onMediaError(mSoundTag);
            }
        }
    }


    /**
     * 创建ijk音频播放器
     */
    private void createIjkPlayer(String url) {
        // Same flow as createMediaPlayer, using the ijk player and its listener interfaces.
        Uri uri = getUri(url);
        if (uri == null) {
            return;
        }
        release();
        mSoundPlayer = new IjkMediaPlayer();
        try {

            mSoundPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    mCurStatus = STATUS_PREPARED;
                    if (isInPlaybackState()) {
                        mSoundPlayer.start();
                        mCurStatus = STATUS_PLAYING;
                    }
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaStart(mSoundTag);
                    }
                }
            });


            mSoundPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                // 播放结束回调
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (mCurStatus != STATUS_ERROR) {
                        mCurStatus = STATUS_COMPLETED;
                    }
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaCompletion(mSoundTag);
                    }
                }
            });

            // 发生错误回调
            mSoundPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    mCurStatus = STATUS_ERROR;
                    if (mMediaCallback != null) {
                        mMediaCallback.onMediaError(mSoundTag);
                    }
                    // Returns false, as the native error listener does.
                    return false;
                }
            });

            // From API level 14 the Context overload is used with the parsed Uri and no header
            // map; older levels get the Uri as a string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSoundPlayer.setDataSource(mAct, uri, null);
            } else {
                mSoundPlayer.setDataSource(uri.toString());
            }

            mSoundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mSoundPlayer.prepareAsync();
            // Reached only if setDataSource did not throw; the async prepare then hands control to
            // the prepared listener.
            mCurStatus = STATUS_PREPARING;
        } catch (IOException ex) {
            ex.printStackTrace();
            mCurStatus = STATUS_ERROR;
            if (mMediaCallback != null) {
                mMediaCallback.onMediaError(mSoundTag);
            }
        }
    }


    /**
     * 终止音频播放
     */
    public void stop() {
        Log.i("yyds", "SoundPlayer,stop");
        Log.i(TAG, "stop ");
        // Unlike release, this calls stop before reset and leaves status STOP; with both fields
        // null afterwards, isInPlaybackState is false until initSoundPlayer runs again.
        if (mSoundPlayer != null) {
            mSoundPlayer.stop();
            mSoundPlayer.reset();
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurStatus = STATUS_STOP;
    }

    /**
     * 暂停音频播放
     */
    public void pause() {
        Log.i("yyds", "SoundPlayer,pause");
        Log.i(TAG, "pause ");
        // Acts in PREPARED, PLAYING, PAUSED and COMPLETED; in any other state the call is ignored
        // and status is unchanged.
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                mSoundPlayer.pause();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            mCurStatus = STATUS_PAUSED;
        }
    }


    /**
     * 重新开始播放音频
     */
    public void resume() {
        Log.i("yyds", "SoundPlayer,resume");
        Log.i(TAG, "resume ");
        // Also passes when paused or completed, and sets PLAYING without reading what the player
        // reports.
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                mSoundPlayer.start();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
            mCurStatus = STATUS_PLAYING;
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        Log.i("yyds", "SoundPlayer,release");
        Log.i(TAG, "release ");
        // Also runs at the start of each creation path, so status is briefly IDLE before it
        // becomes PREPARING or ERROR.
        if (mSoundPlayer != null) {
            mSoundPlayer.reset();
            mSoundPlayer.release();
            mSoundPlayer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurStatus = STATE_IDLE;
    }


    /**
     * 获取当前播放时间（秒）
     */
    public int getCurrentPlayTime() {
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                // Integer division truncates milliseconds to whole seconds, so 2500 ms gives 2;
                // the ijk position is a long, so the quotient is cast.
                return (int) (mSoundPlayer.getCurrentPosition() / 1000);
            }
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition() / 1000;
            }
        }

        return 0;
    }

    /**
     * 获取当前播放的位置
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                // Milliseconds, narrowed from the ijk long value.
                return (int) (mSoundPlayer.getCurrentPosition());
            }
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }


    /**
     * 获取媒体时长（秒）
     */
    public int getMediaDuration() {
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                // The cast binds before the division, so the ijk long duration is narrowed to int
                // first; 185000 ms gives 185.
                return (int) mSoundPlayer.getDuration() / 1000;
            }
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration() / 1000;
            }

        }
        return 0;
    }


    /**
     * 播放器是否正在播放
     */
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            if (mSoundPlayer != null) {
                return mSoundPlayer.isPlaying();
            }
            if (mMediaPlayer != null) {
                return mMediaPlayer.isPlaying();
            }
        }
        return false;
    }


    private boolean isInPlaybackState() {
        // Admits PREPARED, PLAYING, PAUSED and COMPLETED; STOP always comes with both players
        // null, so it fails the first test.
        return (mSoundPlayer != null || mMediaPlayer != null) &&
                mCurStatus != STATE_IDLE &&
                mCurStatus != STATUS_ERROR &&
                mCurStatus != STATUS_PREPARING;
    }

    private Uri getUri(String url) {
        // Only a null or empty string is rejected; any other text goes to Uri.parse as given.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return uri;
        }
        return null;
    }
}
