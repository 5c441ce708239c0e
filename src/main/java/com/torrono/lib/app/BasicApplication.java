/*
 * Sets the app mode at startup and registers for home-key presses; the first press shuts the app
 * down. Shutdown optionally uploads a log event, waits 200 ms and optionally broadcasts a plugin
 * exit. It then clears tracked activities, kills the package's other processes and finally its
 * own. mIsExiting turns later presses into no-ops while shutdown runs.
 */
package com.torrono.lib.app;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.torrono.ott.lib.log.utils.PluginBroadcastUtil;
import com.torrono.ott.lib.log.utils.TvActivityManager;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.web.app.BaseApplication;
import com.torrono.tv.lib.core.utils.HomeWatcherHelper;
import com.torrono.tv.lib.newtv.log.NewTvLogUtil;

import java.util.List;

public class BasicApplication extends BaseApplication implements HomeWatcherHelper.IOnHomePressedCallback {

    private static final String TAG = "BasicApplication";

    private boolean mIsExiting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        BaseConfig.APP_MODE_CODE = "HYBRID";
        // The callback is set before register, so the first press after registration already
        // reaches onHomePressed.
        HomeWatcherHelper.getInstance(getApplicationContext()).setOnHomeCallback(this);
        HomeWatcherHelper.getInstance(getApplicationContext()).register();
    }

    @Override
    public void onHomePressed() {
        Log.i(TAG, "onHomePressed: " + mIsExiting);
        if (mIsExiting) return;
        Log.i(TAG, "onHomePressed: execute");
        mIsExiting = true;

        if (BaseConfig.checkIsNewTvChannelConfig()) {
            NewTvLogUtil.getInstance().logUpload(88, "1");
        }

        try {
            // Blocks the calling thread for 200 ms; an interruption just ends the wait early.
            Thread.sleep(200);
        } catch (InterruptedException e) {

        }

        if ("plugin".equals(BaseConfig.PRODUCT_FLAVOR)) {
            PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_APP_EXIT);
        }

        // 关闭所有业务层activity
        TvActivityManager.getInstance().clear();
        // 先杀死除了自己的其他进程
        killApp(this);
        //杀死自身进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // 退出程序
        System.exit(0);
    }

    @Nullable
    @RequiresApi(api = 3)
    public void killApp(Context context) {
        // Processes whose name contains the package name are matched, so for package a.b both a.b
        // and a.b:push qualify; the current pid is skipped so this process survives to kill itself
        // afterwards.
        int mPid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no service or no process list there is nothing to kill.
        if (mActivityManager == null) return;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) return;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid != mPid && appProcess.processName.contains(context.getPackageName())) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HomeWatcherHelper.getInstance(getApplicationContext()).unregister();
    }

}
