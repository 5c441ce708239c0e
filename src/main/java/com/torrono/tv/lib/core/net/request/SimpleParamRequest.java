package com.torrono.tv.lib.core.net.request;

/**
 * Body with a single format parameter, e.g. the date pattern of NetService.getServerTime.
 */
public class SimpleParamRequest extends BaseRequest {

    private String format;

    public void setFormat(String format) {
        this.format = format;
    }
}
