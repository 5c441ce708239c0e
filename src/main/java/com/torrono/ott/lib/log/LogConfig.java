/*
 * Keeps the application Context and logging Builder in static fields that the rest of the log
 * package reads through the getters without null checks, so init must run before any logging call.
 * When the builder enables caching, init also hands the cache path, cache-day value and context to
 * FileUtil helpers.
 */
package com.torrono.ott.lib.log;

import android.content.Context;

import com.torrono.ott.lib.log.utils.FileUtil;

public class LogConfig {

    private static Context ctx;
    private static Builder builder;

    public static void init(Context context, Builder builder) {
        if (context == null || builder == null) {
            return;
        }
        LogConfig.ctx = context;
        LogConfig.builder = builder;
        CrashHandler.getInstance(ctx);
        String[] initial = new String[]{"LorrerenCache", "", ""};
        if (LogConfig.builder.getCache()) {
            FileUtil.crSdFile(context, LogConfig.builder.getCachePath());
            FileUtil.delFile(LogConfig.builder.getCacheDay());
            FileUtil.sdCardSize(context);
        }
    }

    public static Context getCtx(){
        return ctx;
    }

    public static Builder getBuilder(){
        return builder;
    }

    /**
     * Level codes matched by Printer.showlog; DEBUG is 5, above ERROR, so the numbers do not order
     * severity.
     */
    public static final int VERBOSE = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int DEBUG = 5;
}
