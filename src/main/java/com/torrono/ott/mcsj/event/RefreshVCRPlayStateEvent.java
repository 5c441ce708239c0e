package com.torrono.ott.mcsj.event;

/**
 * Posted by the VR player screens when they were opened from a VCR page (COURSE_VCR, COACH_VCR):
 * whether the user left before the end, and the position in seconds to resume from (0 at the end).
 */
public class RefreshVCRPlayStateEvent {
    private final String fromPage;
    private final boolean isUserExit;
    private final int playDuration;

    public RefreshVCRPlayStateEvent(String fromPage, boolean isUserExit, int playDuration) {
        this.fromPage = fromPage;
        this.isUserExit = isUserExit;
        this.playDuration = playDuration;
    }

    public String getFromPage() {
        return fromPage;
    }

    public boolean isUserExit() {
        return isUserExit;
    }

    public int getPlayDuration() {
        return playDuration;
    }
}
