package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addPlayRecord: which content of which package or album a user played, the
 * episode index (position) and the seconds played (duration).
 */
public class AddPlayRecordRequest extends BaseRequest {

    private String objectCode;
    private String contentCode;
    private String objectCodeType;
    private String userId;
    private int position;
    private int duration;

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setObjectCodeType(String objectCodeType) {
        this.objectCodeType = objectCodeType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "AddPlayRecordRequest{objectCode='" + objectCode + "', contentCode='" + contentCode
                + "', objectCodeType='" + objectCodeType + "', userId='" + userId
                + "', position=" + position + ", duration=" + duration + '}';
    }
}
