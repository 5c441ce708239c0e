/*
 * Receives MediaPlayer events and forwards them as Messages to mStatusHandler, using what codes 1
 * for prepared, 2 error, 4 info, 5 completion, 7 buffering and 8 video size; nothing is sent while
 * the handler is null. mStatus tracks playback: onPrepared sets 1, then 2 when it starts or seeks,
 * and onCompletion sets 5. getPosition and getDuration return 0 unless mStatus is 2 or 3.
 * getCurPlayer exposes the wrapped player, and GradeHelp reads positions from it.
 */
package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class MusicPlayer implements  MediaPlayer.OnBufferingUpdateListener,	 MediaPlayer.OnCompletionListener,	 MediaPlayer.OnPreparedListener,	 MediaPlayer.OnVideoSizeChangedListener,	 MediaPlayer.OnErrorListener,	 MediaPlayer.OnInfoListener,	 MediaPlayer.OnSeekCompleteListener {
    //播放器
    private MediaPlayer mPlayer;
    /**
     * A nonzero value makes onPrepared seek here instead of starting.
     */
    private int mStartPosition; //播放开始节点
    /**
     * When false, onPrepared sends code 1 but neither starts nor seeks.
     */
    private boolean mIsPlayImmediately;
    private Handler  mStatusHandler;
    /**
     * Besides the playback steps, a value of 4 makes onCompletion send nothing.
     */
    private int mStatus;


    public MediaPlayer getCurPlayer() {
        return mPlayer;
    }

    /**
     * 获取位置 单位毫秒 开始播放状态之后才会有 否则返回0
     */
    public int getPosition() {
        if (mPlayer == null || (mStatus != 2 && mStatus != 3)) {
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    /**
     * 获取视频长度 单位毫秒 开始播放状态之后才会有 否则返回0
     */
    public int getDuration() {
        if (mPlayer == null || (mStatus != 2 && mStatus != 3)) {
            return 0;
        }
        return mPlayer.getDuration();
    }

    /**
     * 向主界面发送消息 准备完毕
     */
    public void handlerSendOnPrepared() {

        if (mStatusHandler != null) {
            // Message.obtain takes a message from the shared pool instead of allocating a new one
            // for each event.
            Message msg = Message.obtain();
            msg.what = 1;
            mStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 向主界面发送消息 错误
     */
    public void handlerSendOnError(int what, int extra) {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = what;
            msg.arg2 = extra;
            mStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 向主界面发送消息 一些信息
     */
    public void handlerSendOnInfo(int what, int extra) {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = what;
            msg.arg2 = extra;
            mStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 向主界面发送消息 播放完毕
     */
    public void handlerSendOnCompletion() {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 5;
            // Read before onCompletion sets status 5, because both getters return 0 once the
            // status leaves 2 and 3.
            msg.arg1 = getPosition();
            msg.arg2 = getDuration();
            mStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 向主界面发送消息 缓冲更新
     */
    public void handlerSendOnBufferingUpdate(int percent) {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = percent;
            mStatusHandler.sendMessage(msg);
        }
    }

    /**
     * 向主界面发送消息 视频大小改变 调整界面
     */
    public void handlerSendOnVideoSizeChanged(int width, int height) {
        if (mStatusHandler != null) {
            Message msg = Message.obtain();
            msg.what = 8;
            msg.arg1 = width;
            msg.arg2 = height;
            mStatusHandler.sendMessage(msg);
        }
    }



    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        handlerSendOnVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mStatus = 1;
        // Readiness is reported whether or not playback starts here.
        handlerSendOnPrepared();
        if (mIsPlayImmediately && mPlayer != null) {
            if (mStartPosition != 0) {
                // seekTo
                mStatus = 2;
                // With a start position, only seekTo is issued here; the status is still set to 2,
                // and onSeekComplete does nothing.
                mPlayer.seekTo(mStartPosition);
            } else {
                // start
                mStatus = 2;
                mPlayer.start();
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        handlerSendOnInfo(what, extra);
        // Returning false tells MediaPlayer the info was not handled here.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handlerSendOnError(what, extra);
        // Returning false tells MediaPlayer the error was not handled, so MediaPlayer then calls
        // onCompletion, which sends code 5 unless the status is 4.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        handlerSendOnBufferingUpdate(percent);

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Otherwise the message is sent on each call, and the status becomes 5.
        if (mStatus != 4) {
            handlerSendOnCompletion();
            mStatus = 5;
        }
    }
}
