/*
 * Exposes one eagerly created shared instance whose upload and wait methods have empty bodies and
 * do nothing.
 */
package com.torrono.tv.lib.newtv.log;

public class NewTvLogUtil {

    private static NewTvLogUtil INSTANCE = new NewTvLogUtil();

    private NewTvLogUtil() {

    }

    public static NewTvLogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * newtv日志上报
     */
    public void logUpload(int type, String jsonData) {

    }

    public void logWait() {
    }
}
