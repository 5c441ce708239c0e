package com.torrono.ott.lib.universal.soundpool;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.webkit.JavascriptInterface;

/**
 * The page's "soundPool" bridge: short sounds (key clicks, effects) loaded from files and played
 * over each other through one SoundPool.
 */
public class SoundpoolInteractor {

    private Activity mActivity;
    private SoundPool mSoundPool;

    public SoundpoolInteractor(Activity activity) {
        mActivity = activity;
        mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads a sound file; the id to play it by, 0 when it can't be loaded.
     */
    @JavascriptInterface
    public int load(String path) {
        return mSoundPool.load(path, 1);
    }

    /**
     * Plays a loaded sound (loop: extra repeats, -1 for ever); the stream id, 0 on failure.
     */
    @JavascriptInterface
    public int play(int soundId, int loop) {
        return mSoundPool.play(soundId, 1f, 1f, 1, loop, 1f);
    }

    @JavascriptInterface
    public void stop(int streamId) {
        mSoundPool.stop(streamId);
    }

    @JavascriptInterface
    public void release() {
        mSoundPool.release();
    }
}
