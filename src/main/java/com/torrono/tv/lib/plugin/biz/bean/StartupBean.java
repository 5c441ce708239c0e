/*
 * Data payload of the startup-check response, with image, intro-video and background-video
 * settings plus log and trade switches. SplashOptions reads only imageUrl from it. A non-empty URL
 * whose hash differs from the stored one starts a download, and an empty URL clears the stored
 * splash. Every other field is carried as raw text; this class does not parse or validate any of
 * them.
 */
package com.torrono.tv.lib.plugin.biz.bean;

public class StartupBean {

    /**
     * May be relative; SplashOptions prefixes the resources root, hashes this text to detect
     * changes, and uses what follows the last '/' as the local file name.
     */
    private String imageUrl; // 启动图地址
    /**
     * Raw text; nothing in this class parses it or compares it with the current time.
     */
    private String imageStartTime; // 图片开始时间
    private String imageEndTime; // 图片结束时间

    /**
     * Held as a String, not a boolean, so any value is accepted and its meaning is left to the
     * reader.
     */
    private String startVideoSwitch; // 片头视频开关
    private String startVideoUrl; // 片头视频地址
    private String startVideoStartTime; // 片头视频开始时间
    private String startVideoEndTime; // 片头视频结束时间

    /**
     * Same String-switch form as the intro-video switch.
     */
    private String backgroundVideoSwitch; // 背景视频开关
    private String backgroundVideoUrl; // 背景视频地址
    private String backgroundVideoStartTime; // 背景视频开始时间
    private String backgroundVideoEndTime; // 背景视频结束时间

    /**
     * Like tradeEnabled, a String switch with no values enforced here.
     */
    private String logEnabled;  // 日志开关
    private String tradeEnabled;    // 交易开关

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageStartTime() {
        return imageStartTime;
    }

    public void setImageStartTime(String imageStartTime) {
        this.imageStartTime = imageStartTime;
    }

    public String getImageEndTime() {
        return imageEndTime;
    }

    public void setImageEndTime(String imageEndTime) {
        this.imageEndTime = imageEndTime;
    }

    public String getStartVideoSwitch() {
        return startVideoSwitch;
    }

    public void setStartVideoSwitch(String startVideoSwitch) {
        this.startVideoSwitch = startVideoSwitch;
    }

    public String getStartVideoUrl() {
        return startVideoUrl;
    }

    public void setStartVideoUrl(String startVideoUrl) {
        this.startVideoUrl = startVideoUrl;
    }

    public String getStartVideoStartTime() {
        return startVideoStartTime;
    }

    public void setStartVideoStartTime(String startVideoStartTime) {
        this.startVideoStartTime = startVideoStartTime;
    }

    public String getStartVideoEndTime() {
        return startVideoEndTime;
    }

    public void setStartVideoEndTime(String startVideoEndTime) {
        this.startVideoEndTime = startVideoEndTime;
    }

    public String getBackgroundVideoSwitch() {
        return backgroundVideoSwitch;
    }

    public void setBackgroundVideoSwitch(String backgroundVideoSwitch) {
        this.backgroundVideoSwitch = backgroundVideoSwitch;
    }

    public String getBackgroundVideoUrl() {
        return backgroundVideoUrl;
    }

    public void setBackgroundVideoUrl(String backgroundVideoUrl) {
        this.backgroundVideoUrl = backgroundVideoUrl;
    }

    public String getBackgroundVideoStartTime() {
        return backgroundVideoStartTime;
    }

    public void setBackgroundVideoStartTime(String backgroundVideoStartTime) {
        this.backgroundVideoStartTime = backgroundVideoStartTime;
    }

    public String getBackgroundVideoEndTime() {
        return backgroundVideoEndTime;
    }

    public void setBackgroundVideoEndTime(String backgroundVideoEndTime) {
        this.backgroundVideoEndTime = backgroundVideoEndTime;
    }

    public String getLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(String logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String getTradeEnabled() {
        return tradeEnabled;
    }

    public void setTradeEnabled(String tradeEnabled) {
        this.tradeEnabled = tradeEnabled;
    }
}
