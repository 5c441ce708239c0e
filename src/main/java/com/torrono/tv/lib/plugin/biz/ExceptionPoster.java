/*
 * Builds a launch-end log request that carries caller-supplied JSON and identifying fields. It
 * sends the request asynchronously through an Api client for the given base URL. The callbacks
 * only log the outcome.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.SharedConstants;
import com.torrono.tv.lib.plugin.biz.bean.PluginInfo;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchEndLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLogBean;
import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.retrofit.Api;
import com.torrono.tv.lib.plugin.biz.retrofit.NetCallback;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.NetUtils;
import com.torrono.tv.lib.plugin.utils.PackageUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionPoster {

    public static final String TAG = "ExceptionPoster";

    /**
     * When non-empty, its value becomes the request id; otherwise the id is left unset.
     */
    public static String mLogGeneratedId;


    public static void postException(Context context, String baseUrl, String appCode, String channelCode, String productCode, String jsonData) {
        Logger.i(TAG, "post exception log," + mLogGeneratedId);
        PluginLaunchEndLogRequest request = new PluginLaunchEndLogRequest();
        if (!TextUtils.isEmpty(mLogGeneratedId)) {
            request.setId(mLogGeneratedId);
        }
        request.setAppCode(appCode);
        request.setChannelCode(channelCode);
        request.setProductCode(productCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(context)));
        // The plugin version comes from JSON saved in shared preferences under the plugin-info
        // key; when nothing is saved it is reported as -1.
        String info = SPUtils.getString(context, SharedConstants.KEY_PLUGIN_INFO, "");
        int pluginVersionCode = -1;
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            // Gson throws on a malformed saved string, and that exception escapes this method.
            PluginInfo pluginInfo = gson.fromJson(info, PluginInfo.class);
            pluginVersionCode = pluginInfo.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setMac(NetUtils.getMacAddress(context));
        // The first-activity time is always the epoch, formatted to milliseconds in the device's
        // default time zone.
        request.setStartPluginFirstActivityTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(0)));
        request.setJsonData(jsonData);
        // A new Api instance is created for every post.
        Api.newInstance(baseUrl).pluginLaunchEndLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> result) {
                Logger.i(TAG, "insert exception log completed.");
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert exception log error:" + msg);
            }
        });
    }


}
