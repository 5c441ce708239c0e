package com.torrono.ott.lib.log;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Entry for the page's log calls: configures the log library from a JSON of Builder fields (e.g.
 * {"masterSwitch":true,"cache":true,"upLoadUrl":"http://..."}) and uploads the cached log files.
 */
public class LogModule {

    private static LogModule sInstance;

    private final Context mContext;

    private LogModule(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LogModule getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogModule(context);
        }
        return sInstance;
    }

    /**
     * Missing fields keep the Builder defaults. A JSON that can't be read leaves the config as it is.
     */
    public void setLogConfig(String configJson) {
        Builder builder;
        try {
            builder = new Gson().fromJson(configJson, Builder.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        LogConfig.init(mContext, builder);
    }

    /**
     * Zips the cache directory and sends it to url (see LogManager.uploadLog). Does nothing before
     * the log library is configured.
     */
    public void uploadLog(String url) {
        if (LogConfig.getBuilder() == null) {
            return;
        }
        LogManager.setUrl(url);
        LogManager.uploadLog();
    }
}
