package com.cmcc.media;

import android.media.MediaPlayer;

/**
 * Stand-in for the China Mobile set-top box player com.cmcc.media.MediaPlayerEx (part of the box's
 * firmware): a MediaPlayer that can put the sound on one channel. Here the channel is made with
 * the left and right volumes.
 */
public class MediaPlayerEx extends MediaPlayer {

    public enum CHANNEL {
        LEFT, CENTER
    }

    public void switchChannel(CHANNEL channel) {
        if (channel == CHANNEL.LEFT) {
            setVolume(1f, 0f);
        } else {
            setVolume(1f, 1f);
        }
    }
}
