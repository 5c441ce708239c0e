/*
 * Scores singing against a karaoke lyric file while a player runs. startGrade creates a Record for
 * the microphone level and obtains a KscParser for the lyrics, then starts GradeRunnable on its
 * own thread. That thread waits for lyric lines, starts recording and polls the player position
 * every 50 ms. Each time the position passes a line's end time, it reports the current volume and
 * the line count through IMediaCallback.onGrade. The volatile isGrade flag is shared by the caller
 * and the worker; stopGrade clears it, and the worker then switches recording off.
 */
package ott.torrono.com.ott.lib.media.ijkplayer.grade;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Toast;

import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GradeHelp {

    //选择评分歌曲的类型 1:MusicPlayer 2:MediaPlayer 3:IMediaPlayer
/**=============================================================*/


    private int mType = -1;

    private IMediaCallback mCallback = null;

    //评分所用的播放器
    private MediaPlayer mMediaPlayer = null;
    private MusicPlayer  mMusicPlayer = null;
    private IMediaPlayer mIMediaPlayer = null;
/**=============================================================*/
    // 解析类
    private KscParser mKscParser = null;

    // 用于循环取值 表示取值线程
    private volatile boolean isGrade = false;

    //录音计算噪音等级
    private Record mRecord = null;

    private Boolean isRecord = true;

    private Activity  mAct ;
    /**
     * mAct is used only to post toasts on the UI thread; the given IMediaPlayer is the clock that
     * lyric end times are compared against.
     */
    public GradeHelp(Activity activity ,IMediaPlayer mediaPlayer,IMediaCallback callback){
        mAct = activity;
        this.mIMediaPlayer = mediaPlayer;
        this.mCallback = callback;
        this.mType = 3;
    }

    /**
     * 开始执行评分
     */
    public void startGrade(String url) {
        // A fresh Record on each call; its running flag starts false, so getNoiseLevel in the
        // worker thread will start capture.
        mRecord = new Record();
        mKscParser = kscManage.getParser(url);
        isGrade = true;
        // The grading thread first waits for the lyrics, so the caller is not held.
        new Thread(new GradeRunnable()).start();
    }


    /**
     * 停止评分
     */
    public void stopGrade() {
        // Only clears the flag. The worker sees it at its next loop check, about every 50 ms, and
        // then turns recording off. If the worker is still waiting for lyrics, it returns without
        // recording.
        isGrade = false;
    }

    /**
     * 循环条件
     *
     * @param index
     * @return
     */
    private Boolean condition(int index) {
        // True while index is inside the lyric list and the player for mType is set. An exception
        // from the parser, or an unknown mType, gives false and so ends the grading loop.
        if (mType == 1) {
            if (mKscParser != null) {
                try {
                    return index < mKscParser.getLyricsList().size()
                            && mMusicPlayer != null;
                } catch (Exception e) {

                }
            }

        } else if (mType == 2) {
            if (mKscParser != null) {
                try {
                    return index < mKscParser.getLyricsList().size()
                            && mMediaPlayer != null;
                } catch (Exception e) {

                }
            }
        }else if(mType == 3){
            if (mKscParser != null) {
                try {
                    return index < mKscParser.getLyricsList().size()
                            && mIMediaPlayer != null;
                } catch (Exception e) {

                }
            }

        }
        return false;
    }

    /**
     * 获取视频播放的当前时间
     *
     * @return
     */
    private int getPlayCurrentTime() {

        // -1 means the position could not be read, either because of an exception or because no
        // mType branch applied; GradeRunnable treats -1 as the end of grading.
        if (mType == 1) {
            if (mMusicPlayer.getCurPlayer() != null) {
                try {
                    return mMusicPlayer.getCurPlayer().getCurrentPosition();
                } catch (Exception e) {

                }
            }

        } else if (mType == 2) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {

            }
        }else if (mType == 3) {
            try {
                // Narrowed to int so it can be compared with the millisecond end times produced by
                // KscParser.
                return (int)mIMediaPlayer.getCurrentPosition();
            } catch (Exception e) {

            }
        }
        return -1;
    }


    /**
     * 循环取值 表示取值线程
     */
    class GradeRunnable implements Runnable {
        /**
         * Position in the lyric list. It only moves forward, one line per passed end time or per
         * line with a null end time.
         */
        private int index = 0;
        //当前播放的时间
        private int current = 0;
        //得分
        private int grade = 0;

        @Override
        public void run() {
            try {
                // 等待歌词生成: KscParser fills its list on its own download thread. If the download
                // brings no line, or grading is stopped first, nothing is recorded.
                while (isGrade && mKscParser.isLoading() && mKscParser.getLyricsList().isEmpty()) {
                    Thread.sleep(50);
                }
                if (!isGrade || mKscParser.getLyricsList().isEmpty()) {
                    return;
                }
                //开始录音，计算噪音等级
                mRecord.getNoiseLevel();
                // Each pass reads the position, sleeps 50 ms and then checks the current line, so
                // at most one line advances per pass.
                while (condition(index) && isGrade) {
                    current = getPlayCurrentTime();
                    // A failed position read waits 3 s and then leaves the loop, so grading ends
                    // instead of retrying.
                    if (current == -1) {
                        Thread.sleep(3000);
                        break;
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Lines whose time pattern did not match keep a null end time and are skipped
                    // without a score.
                    if (mKscParser.getLyricsList().get(index).getEndTime() == null) {
                        index++;
                        continue;
                    }
                    // Example: a line ending at 83456 ms is scored on the first poll past 83456;
                    // with a volume of 42 and 30 lines, the callback gets "42/30". The volume is
                    // the latest Record sample, not an average over the line.
                    if (current > mKscParser.getLyricsList().get(index)
                            .getEndTime()) {
                        index++;
                        if (mRecord.getVolume() > 0) {
                            // 逐句评分
                            mCallback.onGrade(mRecord.getVolume() + "/" + mKscParser
                                    .getLyricsList().size());

                        } else {
                            mCallback.onGrade(mRecord.getVolume() + "/" + mKscParser
                                    .getLyricsList().size());

                        }
                    }
                }
                //循环结束停止录音
                mRecord.setGetVoiceRun(false);

            } catch (Exception e) {
                // Any exception, including one from the parser or the player, stops recording and
                // shows a toast through mAct.
                mRecord.setGetVoiceRun(false);
                showToast("出错了，重新开启录音");
            }

        }
    }

    private void showToast(final String msg) {
        // A Toast must be shown from the UI thread, and this method is called from the grading
        // thread.
        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
