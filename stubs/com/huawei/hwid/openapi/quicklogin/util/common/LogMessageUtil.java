// Stand-in for the Huawei ID SDK (not available): masks urls and messages before they are logged.
package com.huawei.hwid.openapi.quicklogin.util.common;

public class LogMessageUtil {

    /** Keeps the url up to its query. */
    public static String maskUrl(String url) {
        return url == null ? null : url.replaceFirst("\\?.*", "?***");
    }

    /** Hides runs of digits (numbers, codes). */
    public static String maskMessage(String msg) {
        return msg == null ? null : msg.replaceAll("\\d{4,}", "****");
    }
}
