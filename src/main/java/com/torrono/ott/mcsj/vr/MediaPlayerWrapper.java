package com.torrono.ott.mcsj.vr;

import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Drives an ijkplayer IjkMediaPlayer for VRPlayerActivity and the VR zoo (JSVRZoo) through its
 * states, so that each call is made only where the player allows it. The video starts as soon as
 * it is prepared.
 */
public class MediaPlayerWrapper implements IMediaPlayer.OnPreparedListener {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_INITIALIZED = 1;
    private static final int STATUS_PREPARING = 2;
    private static final int STATUS_PREPARED = 3;
    private static final int STATUS_STARTED = 4;
    private static final int STATUS_PAUSED = 5;
    private static final int STATUS_STOPPED = 6;

    private IMediaPlayer mPlayer;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private int mStatus = STATUS_IDLE;

    public void init() {
        mStatus = STATUS_IDLE;
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnPreparedListener(this);
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        mPreparedListener = preparedListener;
    }

    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void openRemoteFile(String url) {
        if (mPlayer == null || mStatus != STATUS_IDLE) {
            return;
        }
        try {
            mPlayer.setDataSource(url);
            mStatus = STATUS_INITIALIZED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        if (mPlayer != null && (mStatus == STATUS_INITIALIZED || mStatus == STATUS_STOPPED)) {
            mPlayer.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mStatus = STATUS_PREPARED;
        start();
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(mp);
        }
    }

    private void start() {
        if (mPlayer != null && (mStatus == STATUS_PREPARED || mStatus == STATUS_PAUSED)) {
            mPlayer.start();
            mStatus = STATUS_STARTED;
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (mPlayer != null && mStatus == STATUS_STARTED) {
            mPlayer.pause();
            mStatus = STATUS_PAUSED;
        }
    }

    public void stop() {
        if (isValidStatus()) {
            mPlayer.stop();
            mStatus = STATUS_STOPPED;
        }
    }

    public void destroy() {
        stop();
        if (mPlayer != null) {
            mPlayer.setSurface(null);
            mPlayer.release();
            mPlayer = null;
        }
        mStatus = STATUS_IDLE;
    }

    /**
     * Milliseconds; 0 until the video is prepared.
     */
    public long getDuration() {
        return isValidStatus() ? mPlayer.getDuration() : 0;
    }

    /**
     * Milliseconds played; 0 until the video is prepared.
     */
    public long getPosition() {
        return isValidStatus() ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * True while the video is prepared, playing or paused: the states in which the player can tell
     * its position and duration.
     */
    public boolean isValidStatus() {
        return mPlayer != null && (mStatus == STATUS_PREPARED || mStatus == STATUS_STARTED || mStatus == STATUS_PAUSED);
    }
}
