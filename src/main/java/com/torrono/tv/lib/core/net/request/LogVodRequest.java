package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogVod: one video-on-demand log line (who, what, from where, which
 * order, which app build).
 */
public class LogVodRequest extends BaseRequest {

    private String appCode;
    private String userId;
    private String role;
    private String orderType;
    private String orderCode;
    private String sourceCode;
    private String sourceType;
    private String metadataType;
    private String contentCode;
    private String contentType;
    private String vodType;
    private String entry;
    private String areaCode;
    private String platform;
    private String apkVersion;
    private boolean cachable;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setMetadataType(String metadataType) {
        this.metadataType = metadataType;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setVodType(String vodType) {
        this.vodType = vodType;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    @Override
    public String toString() {
        return "LogVodRequest{appCode='" + appCode + "', userId='" + userId + "', role='" + role
                + "', orderType='" + orderType + "', orderCode='" + orderCode + "', sourceCode='" + sourceCode
                + "', sourceType='" + sourceType + "', metadataType='" + metadataType + "', contentCode='"
                + contentCode + "', contentType='" + contentType + "', vodType='" + vodType + "', entry='"
                + entry + "', areaCode='" + areaCode + "', platform='" + platform + "', apkVersion='"
                + apkVersion + "', cachable=" + cachable + '}';
    }
}
