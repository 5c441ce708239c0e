package com.torrono.tv.lib.newtv.ad;

/**
 * One material of an ad: its id, the image file URL and how long it shows (seconds).
 */
public class NewTvAdMaterialBean {

    private String id;
    private String file_path;
    private int play_time;

    public String getId() {
        return id;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getPlay_time() {
        return play_time;
    }
}
