package com.torrono.tv.lib.core.net.response;

/**
 * One content item (NetService.requestContentDetail and the content lists). contentUrl is a play
 * URL or a JSON of them ({"url0":..., "url1":...}); extra is a JSON of health facts
 * ({"health_calorie":..., "health_duration":...}).
 */
public class ContentBean {

    private String code;
    private String name;
    private String type;
    private String extra;
    private String contentUrl;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String toString() {
        return "ContentBean{code='" + code + "', name='" + name + "', type='" + type + "'}";
    }
}
