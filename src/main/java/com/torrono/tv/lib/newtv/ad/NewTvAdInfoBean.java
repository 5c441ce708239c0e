package com.torrono.tv.lib.newtv.ad;

/**
 * The start-up ad that the welcome screen keeps (as JSON) for the next start: image URL, show time
 * and the ids that its ad log reports.
 */
public class NewTvAdInfoBean {

    private String adUrl;
    private int playTime;
    private String aid;
    private String mid;
    private String mtid;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }
}
