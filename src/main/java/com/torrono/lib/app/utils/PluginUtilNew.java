/*
 * Makes the same provider calls as PluginUtil, with three differences. Each call targets
 * URI_XIAOMI when BaseConfig.CHANNEL_CODE equals "xiaomi" and URI otherwise, and installPlugin
 * also rejects an empty filePath. retrieve sends a package name under "packageName" to the
 * provider's "retrieve" method. startPlugin launches through FuckFunTV for the "bestv_yitiji"
 * channel and through Context.startActivity for every other channel.
 */
package com.torrono.lib.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

/**
 * 通过 ContentProvider 调用插件的安装/卸载
 * <p>
 * 小米渠道使用单独的 URI
 */
public class PluginUtilNew {
    private static final String TAG = "PluginUtilNew";
    /**
     * Holds the same authority string as PluginUtil.URI, but declared final.
     */
    public static final String URI = "content://com.torrono.ott.mcsj";
    public static final String URI_XIAOMI = "content://com.torrono.ottmcsj"; // 小米渠道的URI

    public static String getPluginApkPath(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return null;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // CHANNEL_CODE.equals is called on the field, so a null channel throws inside the try,
            // is caught, and yields null.
            Bundle reply = ctx.getContentResolver().call(Uri.parse(BaseConfig.CHANNEL_CODE.equals("xiaomi") ? URI_XIAOMI : URI), "getPluginApkPath", null, bundle);
            if (reply != null && reply.containsKey("pluginApkPath")) {
                return reply.getString("pluginApkPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int installPlugin(Context ctx, String filePath, String pluginPackageName) {
        // Unlike PluginUtil, an empty filePath is rejected before contacting the provider.
        if (ctx == null || TextUtils.isEmpty(pluginPackageName) || TextUtils.isEmpty(filePath)) {
            return PluginUtil.INSTALL_FAILED_INTERNAL_ERROR;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("pluginPackageName", pluginPackageName);
            Bundle reply = ctx.getContentResolver().call(Uri.parse(BaseConfig.CHANNEL_CODE.equals("xiaomi") ? URI_XIAOMI : URI), "installPlugin", null, bundle);
            if (reply != null && reply.containsKey("result")) {
                // Passes the provider's code through; PluginUtil's constants give their meanings.
                return reply.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PluginUtil.INSTALL_FAILED_INTERNAL_ERROR;
    }

    public static void uninstallPlugin(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // The reply is discarded, so a failure is not visible to callers.
            ctx.getContentResolver().call(Uri.parse(BaseConfig.CHANNEL_CODE.equals("xiaomi") ? URI_XIAOMI : URI), "uninstallPlugin", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkIfPluginInstalled(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            Bundle reply = ctx.getContentResolver().call(Uri.parse(BaseConfig.CHANNEL_CODE.equals("xiaomi") ? URI_XIAOMI : URI), "checkIfPluginInstalled", null, bundle);
            if (reply != null && reply.containsKey("result")) {
                // A null reply, a missing key or an exception all read as not installed.
                return reply.getBoolean("result", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void retrieve(Context context, String packageName) {
        // The call is logged before the empty-name check, so rejected calls still appear in the
        // log.
        Log.d(TAG, "retrieve() called with: context = [" + context + "], packageName = [" + packageName + "]");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // The key here is "packageName", not "pluginPackageName" as in the other calls.
            bundle.putString("packageName", packageName);
            context.getContentResolver().call(Uri.parse(BaseConfig.CHANNEL_CODE.equals("xiaomi") ? URI_XIAOMI : URI), "retrieve", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPlugin(Context ctx, String pluginPackageName, String ltParams) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pluginPackageName);
        if (null != intent) {
            intent.putExtra("lt_params", ltParams);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            // The constant is the receiver of equals, so a null CHANNEL_CODE falls through to
            // ctx.startActivity instead of throwing.
            if ("bestv_yitiji".equals(BaseConfig.CHANNEL_CODE)) {
                // The int result is ignored, so a -1 failure from FuckFunTV goes unnoticed.
                FuckFunTV.startActivity(ctx, intent);
            } else {
                ctx.startActivity(intent);
            }
        }
    }
}
