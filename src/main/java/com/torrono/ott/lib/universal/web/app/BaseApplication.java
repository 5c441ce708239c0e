/*
 * Starts the app by initialising the base configuration, logging the channel code and package
 * name, and then configuring the log library. The channel line is written after initConfig, so it
 * shows whatever that call left in BaseConfig.CHANNEL_CODE.
 */
package com.torrono.ott.lib.universal.web.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.torrono.ott.lib.log.Builder;
import com.torrono.ott.lib.log.LogConfig;
import com.torrono.ott.lib.log.utils.DateUtil;
import com.torrono.ott.lib.universal.common.config.BaseConfig;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化基础Base框架
        BaseConfig.initConfig(this);
        // 输出渠道特征（渠道号和包名）
        initChannelCharacteristics();

        // 日志库初始化
        Builder builder = new Builder().setLogLevel(Log.WARN)
                .setLogDebugMode(true)
                .setMasterSwitch(true)
                .setCache(true)
                .setUpload(false)
                .setCachePath("LorrerenCache")
                .setCacheDay(3)
                .setPrefix(DateUtil.getCurTime(DateUtil.FORMAT_YYYY_MM_DD))
                .setSuffix(".txt");
        LogConfig.init(getApplicationContext(), builder);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 输出渠道特征（渠道号和包名）
     */
    private void initChannelCharacteristics() {
        // Written with android.util.Log at error level rather than through the log library, which
        // is only configured after this call returns.
        Log.e("BaseApplication",
                String.format("initChannelCharacteristics, BaseConfig.CHANNEL_CODE=%s, getPackageName()=%s ",
                        BaseConfig.CHANNEL_CODE, getPackageName()));
    }
}
