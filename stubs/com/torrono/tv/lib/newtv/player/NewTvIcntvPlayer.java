package com.torrono.tv.lib.newtv.player;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;
import ott.torrono.com.ott.lib.media.interfaces.IMediaPlayer;

/**
 * Stand-in for the TV operator's (NewTV / ICNTV) player SDK, which can't be had here. It decodes
 * nothing: it keeps the player state that the JS bridge asks about (URL, playing or paused, play
 * clock, duration from setPlayInfo) and reports start and completion through the media callback.
 * It plays no ads.
 */
public class NewTvIcntvPlayer implements IMediaPlayer {

    private final IMediaCallback mCallback;

    private String mUrl;
    private boolean mPlaying;
    private boolean mLooping;
    private long mDurationMs;
    /** Play clock: ms played before the current run, and when the current run began. */
    private long mPlayedMs;
    private long mRunStartedAt;

    public NewTvIcntvPlayer(Activity activity, FrameLayout container, View loadingView, IMediaCallback callback) {
        mCallback = callback;
    }

    /**
     * Program of the next play: URL, operator program ids and its length in ms.
     */
    public void setPlayInfo(String playUrl, String programID, String programListID, long duration) {
        mUrl = playUrl;
        mDurationMs = duration;
    }

    public boolean isAdPlaying() {
        return false;
    }

    private void play(String url, int fromSecond) {
        mUrl = url;
        mPlayedMs = fromSecond * 1000L;
        mRunStartedAt = SystemClock.elapsedRealtime();
        mPlaying = true;
        if (mCallback != null) {
            mCallback.onMediaStart();
        }
    }

    private long playedMs() {
        long played = mPlayedMs + (mPlaying ? SystemClock.elapsedRealtime() - mRunStartedAt : 0);
        if (mDurationMs > 0 && played >= mDurationMs) {
            if (mLooping) {
                return played % mDurationMs;
            }
            mPlaying = false;
            mPlayedMs = mDurationMs;
            if (mCallback != null) {
                mCallback.onMediaCompletion();
            }
            return mDurationMs;
        }
        return played;
    }

    @Override
    public void initKalaokPlayer(int playerType) {
    }

    @Override
    public void initializePlayerLibs(Activity activity) {
    }

    @Override
    public void start(String audioUrl) {
        play(audioUrl, 0);
    }

    @Override
    public void translate(int type, int rate, int callback) {
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public void setProgressBarUIFlag(int isShow) {
    }

    @Override
    public void setAudioVolumeUIFlag(int isShow) {
    }

    @Override
    public void initMediaPlayer(String url, int left, int top, int width, int height, boolean isMix, int mediaPlayer) {
        play(url, 0);
    }

    @Override
    public void changeVideoSize(int left, int top, int width, int height) {
    }

    @Override
    public boolean isPlaying() {
        playedMs();
        return mPlaying;
    }

    @Override
    public boolean isPlayingVideo() {
        return isPlaying();
    }

    @Override
    public void setMuteFlag(int muteFlag) {
    }

    @Override
    public void initMediaPlayer(String url) {
        play(url, 0);
    }

    @Override
    public void initMediaPlayer(String url, int left, int top, int width, int height) {
        play(url, 0);
    }

    @Override
    public void initMediaPlayer(String playUrl, int playPositon) {
        play(playUrl, playPositon);
    }

    @Override
    public void initMediaPlayer(int playerPosition, String playUrl) {
        play(playUrl, playerPosition);
    }

    @Override
    public void initMediaPlayer(int playerPosition, String playUrl, int mediaPlayer) {
        play(playUrl, playerPosition);
    }

    @Override
    public void initMediaPlayer(int playerPosition, String playUrl, int left, int top, int width, int height) {
        play(playUrl, playerPosition);
    }

    @Override
    public void initMixMediaPlayer(int playerPosition, String audioUrl, String videoUrl) {
        play(videoUrl, playerPosition);
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPlayedMs = playedMs();
            mPlaying = false;
        }
    }

    @Override
    public void stop() {
        mPlaying = false;
        mPlayedMs = 0;
    }

    @Override
    public void playFromStart() {
        play(mUrl, 0);
    }

    @Override
    public void resume() {
        if (!mPlaying && mUrl != null) {
            mRunStartedAt = SystemClock.elapsedRealtime();
            mPlaying = true;
        }
    }

    @Override
    public void setSurfaceView(int left, int top, int right, int bottom) {
    }

    @Override
    public void fastForward(int time) {
        playByTime(getCurrentPlayTime() + time, 0);
    }

    @Override
    public int getCurrentPosition() {
        return (int) playedMs();
    }

    @Override
    public void fastRewind(int time) {
        playByTime(Math.max(0, getCurrentPlayTime() - time), 0);
    }

    @Override
    public int getMediaDuration() {
        return (int) (mDurationMs / 1000);
    }

    @Override
    public int getCurrentPlayTime() {
        return (int) (playedMs() / 1000);
    }

    @Override
    public void playByTime(int bar, int extra) {
        mPlayedMs = bar * 1000L;
        mRunStartedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public String getCurrentAudioChannel() {
        return "Stereo";
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public void switchAudioChannel() {
    }

    @Override
    public void replay() {
        playFromStart();
    }

    @Override
    public boolean isNeedReplay() {
        return false;
    }

    @Override
    public void switchAudioChannel(int audioChannel) {
    }

    @Override
    public void initMixMediaPlayer(int playerPosition, String audioUrl, String videoUrl, int left, int top, int width, int height) {
        play(videoUrl, playerPosition);
    }

    @Override
    public void relocatePlayUrl(String isReLocate) {
    }
}
