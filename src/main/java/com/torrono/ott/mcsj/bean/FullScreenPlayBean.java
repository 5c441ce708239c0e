package com.torrono.ott.mcsj.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One episode played full screen, as the play records and logs need it.
 */
public class FullScreenPlayBean {
    private String seriesCode;
    private String code;
    private String type;
    private String name;
    private int calorie;
    /**
     * As the content's extra gives it: seconds ("930"), or "mm:ss" / "hh:mm:ss".
     */
    private String duration;
    private int durationSeconds;
    private ArrayList<String> playUrls;

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPlayUrls(ArrayList<String> playUrls) {
        this.playUrls = playUrls;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Turns duration into whole seconds: "930" gives 930, "15:30" gives 930, "01:00:05" gives 3605.
     * An empty or unreadable duration gives 0.
     */
    public void calculateDuration() {
        durationSeconds = 0;
        if (TextUtils.isEmpty(duration)) {
            return;
        }
        try {
            for (String part : duration.trim().split(":")) {
                durationSeconds = durationSeconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            durationSeconds = 0;
        }
    }
}
