package com.torrono.ott.mcsj.event;

/**
 * Posted by the VR player screens: either the page must open the order page (needOrder), or the
 * player was left, with the page's extra and whether the video played to its end.
 */
public class NotifyPageBackEvent {
    private boolean needOrder;
    private String extra;
    private boolean videoCompleted;

    public boolean isNeedOrder() {
        return needOrder;
    }

    public void setNeedOrder(boolean needOrder) {
        this.needOrder = needOrder;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    public void setVideoCompleted(boolean videoCompleted) {
        this.videoCompleted = videoCompleted;
    }

    @Override
    public String toString() {
        return "NotifyPageBackEvent{needOrder=" + needOrder + ", extra='" + extra + "', videoCompleted=" + videoCompleted + "}";
    }
}
