/*
 * Contains two private helpers that share the stored "pluginInfo" preference, a Gson-serialized
 * PluginInfo. The launch path blocks until ProcessCache reports the plugin environment is
 * prepared. It then reads the plugin's package name from that preference and starts the package's
 * launcher activity, passing along the caller's intent. The log path builds a launch-start request
 * from the codes passed in, the host version, the stored plugin version (or -1), the current time
 * and the device MAC. It sends the request asynchronously and only logs the outcome.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.biz.bean.PluginInfo;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLogBean;
import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.retrofit.Api;
import com.torrono.tv.lib.plugin.biz.retrofit.NetCallback;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.NetUtils;
import com.torrono.tv.lib.plugin.utils.PackageUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 启动插件 并上传插件某个步骤开始的埋点日志
 */
public class PluginLaunchImpl {

    private static final String TAG = "PluginLaunchImpl";

    /**
     * 启动插件
     *
     * @param context context
     * @param intent  intent
     */
    private static void launchPlugin(Context context, Intent intent) {
        // Polls every 100 ms in a loop until ProcessCache.PREPARED becomes true. The
        // calling thread is blocked while it waits. If interrupted, it logs, keeps the
        // interrupt status and gives up without launching.
        while (!ProcessCache.PREPARED) {
            try {
                Logger.e(TAG, "plugin running environment not yet prepared!");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.e(TAG, "interrupted while waiting for plugin running environment, launch skipped!");
                Thread.currentThread().interrupt();
                return;
            }
        }

        // An empty string, which is also the default when the key is absent, is taken to mean no
        // plugin has been installed yet.
        String pluginInfoJson = SPUtils.getString(context, "pluginInfo", "");
        if (TextUtils.isEmpty(pluginInfoJson)) {
            Logger.e(TAG, "plugin not yet installed!");
            return;
        }

        // The package name comes from the stored JSON, not from the given intent, so the intent
        // only travels as an extra.
        String packageName = new Gson().fromJson(pluginInfoJson, PluginInfo.class).getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            // The PackageManager returns null when the package has no launchable activity, and
            // then nothing is started.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                if (null != intent) {
                    // The caller's intent rides along whole as a Parcelable extra under
                    // "rawIntent" so the launched activity can read the original request.
                    launchIntent.putExtra("rawIntent", intent);
                }
                // setFlags replaces any flags already on the launch intent; NEW_TASK is needed
                // because the context may not be an Activity, and addFlags then keeps it.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * 插入插件启动开始的埋点日志
     *
     * @param context     context
     * @param apiUrl      接口url
     * @param appCode     app编码
     * @param channelCode 渠道编码
     * @param productCode 产品编码
     */
    private static void insertPluginLaunchStartLog(final Context context, String apiUrl, String appCode, String channelCode, String productCode) {
        // A fresh Api client is built for each call from the given URL.
        Api api = Api.newInstance(apiUrl);

        PluginLaunchStartLogRequest request = new PluginLaunchStartLogRequest();
        request.setId("");
        request.setAppCode(appCode);
        request.setChannelCode(channelCode);
        request.setProductCode(productCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(context))); // 基线版本号

        // 读取插件版本信息，如果不存在则为-1
        int pluginVersionCode = -1;
        String pluginInfoJson = SPUtils.getString(context, "pluginInfo", "");
        if (!TextUtils.isEmpty(pluginInfoJson)) {
            // The version code is read from the same stored JSON the launch path uses.
            pluginVersionCode = new Gson().fromJson(pluginInfoJson, PluginInfo.class).getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));

        Date launchPluginTime = new Date();
        // Milliseconds follow the seconds after a colon, not a dot, and the time is formatted in
        // the device's default time zone.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        request.setLaunchPluginTime(s.format(launchPluginTime));
        request.setMac(NetUtils.getMacAddress(context));

        // The call is asynchronous; both outcomes are only logged, with no retry and no result
        // returned to the caller.
        api.pluginLaunchStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                Logger.i(TAG, "insert launch start log completed.");
            }

            @Override
            public void onError(String errorInfo) {
                Logger.i(TAG, "insert launch start log error:" + errorInfo);
            }
        });
    }
}
