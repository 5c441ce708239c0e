/*
 * Exposes sound playback to JavaScript as named players: each tag maps to one SoundPlayer in
 * mSoundPlayers, and every overload without a tag forwards to the "default" tag. createPlayer
 * replaces any player already stored under the same tag. The control and query methods look the
 * tag up and do nothing, or return 0 or false, when it is missing. The ijkplayer native library is
 * loaded when the instance is built, and isThirdPlayerDevice is evaluated each time a new player
 * is created.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class JsSoundPlayer {
    private static final String TAG = "JsSoundPlayer";

    /**
     * The tag used by every overload that takes no tag argument.
     */
    private static final String DEFAULT_SOUND_TAG = "default";

    private static JsSoundPlayer mInstance;

    private Activity mAct;

    /**
     * Created by the first createPlayer call and null until then, which every lookup checks before
     * using it.
     */
    private HashMap<String, SoundPlayer> mSoundPlayers;

    /**
     * Device models compared case-insensitively with Build.MODEL.
     */
    private String[] mThirdPlayerDevices = {
            "ZXV10B860AV1-1",
            "CM101s",
    };

    /**
     * Channel codes compared case-insensitively with BaseConfig.CHANNEL_CODE before the model
     * check runs.
     */
    private String[] mThirdPlayerChannels = {
            "skyworth",
    };

    private IJsSoundCallback mMediaCallback;

    public interface IJsSoundCallback {
        public void onMediaStart(String tag);

        public void onMediaError(String tag);

        public void onMediaCompletion(String tag);
    }

    private JsSoundPlayer(Activity activity, IJsSoundCallback cb) {
        mAct = activity;
        mMediaCallback = cb;
        initMediaLib();
    }

    /**
     * Runs once per singleton, because the constructor is called only while mInstance is null.
     */
    private void initMediaLib() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Each call replaces the stored activity and callback, so players created afterwards use the
     * latest values, while players already in the map were constructed with the earlier ones.
     */
    public static synchronized JsSoundPlayer getInstance(Activity activity, IJsSoundCallback cb) {
        if (mInstance == null) {
            synchronized (JsSoundPlayer.class) {
                if (mInstance == null) {
                    mInstance = new JsSoundPlayer(activity, cb);
                }
            }
        }

        mInstance.mAct = activity;
        mInstance.mMediaCallback = cb;
        return mInstance;
    }

    @JavascriptInterface
    public void initSoundPlayer(String source) {
        Log.i("JsExecutor", "initSoundPlayer111 : " + source);
        Log.i("yyds", "initSoundPlayer 默认: " + source);
        initSoundPlayer(DEFAULT_SOUND_TAG, source);
    }

    @JavascriptInterface
    public void initSoundPlayer(String tag, String source) {
        Log.i("yyds", "initSoundPlayer222 : " + source + "类型:" + tag);
        Log.i("JsExecutor", "initSoundPlayer : " + tag + " : " + source);
        createPlayer(tag, source);
    }

    /**
     * Does nothing for an empty tag or source. An existing player under the tag is stopped and
     * released before its replacement is stored, so each tag has at most one player; for example,
     * two initSoundPlayer("bgm", ...) calls leave only the second player.
     */
    private void createPlayer(String tag, String source) {

        Log.i("yyds", "JsSoundPlayer, createPlayer : " + source + "类型:" + tag + "是否第三方:" + isThirdPlayerDevice());
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(source)) {
            return;
        }

        if (mSoundPlayers == null) {
            mSoundPlayers = new HashMap<String, SoundPlayer>();
        }

        // Uses remove rather than get, so the old player has already left the map when it is
        // released.
        SoundPlayer player = mSoundPlayers.remove(tag);
        if (player != null) {
            player.stop();
            player.release();
        }

        player = new SoundPlayer(mAct, tag, isThirdPlayerDevice(), mMediaCallback);
        mSoundPlayers.put(tag, player);
        player.initSoundPlayer(source);
    }

    /**
     * A channel match returns true first; with no channel match and an empty model, the result is
     * false.
     */
    private boolean isThirdPlayerDevice() {
        for (String channel : mThirdPlayerChannels) {
            if (BaseConfig.CHANNEL_CODE.equalsIgnoreCase(channel)) {
                return true;
            }
        }

        String model = Build.MODEL;

        Log.i(TAG, "model : " + model);

        if (TextUtils.isEmpty(model)) {
            return false;
        }
        for (String mode : mThirdPlayerDevices) {
            if (model.equalsIgnoreCase(mode)) {
                return true;
            }
        }

        return false;
    }

    @JavascriptInterface
    public void stop() {
        Log.i("JsExecutor", "stop");
        stop(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public void stop(String tag) {
        Log.i("JsExecutor", "stop : " + tag);
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return;
        }

        player.stop();
    }

    @JavascriptInterface
    public void pause() {
        Log.i("JsExecutor", "pause ");
        pause(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public void pause(String tag) {
        Log.i("JsExecutor", "pause : " + tag);
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return;
        }

        player.pause();
    }

    @JavascriptInterface
    public void resume() {
        Log.i("JsExecutor", "resume ");
        resume(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public void resume(String tag) {
        Log.i("JsExecutor", "resume : " + tag);
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return;
        }

        player.resume();
    }

    @JavascriptInterface
    public void release() {
        Log.i("JsExecutor", "release ");
        release(DEFAULT_SOUND_TAG);
    }

    /**
     * Removes the tag from the map, so later calls with it do nothing or return 0 or false until
     * initSoundPlayer creates a new player.
     */
    @JavascriptInterface
    public void release(String tag) {
        Log.i("JsExecutor", "release : " + tag);
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return;
        }

        SoundPlayer player = mSoundPlayers.remove(tag);

        if (player == null) {
            return;
        }

        player.release();
    }

    @JavascriptInterface
    public int getCurrentPlayTime() {
        return getCurrentPlayTime(DEFAULT_SOUND_TAG);
    }

    /**
     * Returns 0 for an empty tag, a missing map or an unknown tag, which cannot be told apart from
     * a real zero.
     */
    @JavascriptInterface
    public int getCurrentPlayTime(String tag) {
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return 0;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return 0;
        }

        return player.getCurrentPlayTime();
    }

    @JavascriptInterface
    public int getCurrentPosition() {
        return getCurrentPosition(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public int getCurrentPosition(String tag) {
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return 0;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return 0;
        }

        return player.getCurrentPosition();
    }

    @JavascriptInterface
    public int getMediaDuration() {
        return getMediaDuration(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public int getMediaDuration(String tag) {
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return 0;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return 0;
        }

        return player.getMediaDuration();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return isPlaying(DEFAULT_SOUND_TAG);
    }

    @JavascriptInterface
    public boolean isPlaying(String tag) {
        if (TextUtils.isEmpty(tag) || mSoundPlayers == null) {
            return false;
        }

        SoundPlayer player = mSoundPlayers.get(tag);

        if (player == null) {
            return false;
        }

        return player.isPlaying();
    }
}
