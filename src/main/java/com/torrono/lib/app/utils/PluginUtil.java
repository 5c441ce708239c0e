/*
 * Client for plugin management through a content provider at URI. Each method packs its arguments
 * into a Bundle, calls a named provider method, and reads one reply key. A null reply, a missing
 * key or any exception maps to a fallback: null, false, or INSTALL_FAILED_INTERNAL_ERROR.
 * installPlugin passes the provider's integer through unchanged, so the result constants describe
 * what the provider is expected to return. startPlugin does not use the provider; it launches the
 * package's launcher intent through PluginLauncher.
 */
package com.torrono.lib.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.biz.PluginLauncher;

public class PluginUtil {


    /**
     * 插件安装返回值
     */
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_REPLACE_EXISTING = 2;
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;
    /**
     * -1 here has the same value as DELETE_FAILED_INTERNAL_ERROR, so a code can only be read
     * against the call that produced it.
     */
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_NOT_SUPPORT_ABI = -3;

    /**
     * 插件卸载返回值
     */
    public static final int DELETE_FAILED_INTERNAL_ERROR = -1;
    public static final int DELETE_SUCCEEDED = 1;

    /**
     * This field is public and not final, so reassigning it redirects every later call in this
     * class.
     */
    public static String URI = "content://com.torrono.ott.mcsj";

    public static String getPluginApkPath(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return null;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // Returns null unless the reply contains "pluginApkPath"; an exception thrown by the
            // provider call is caught, logged and also yields null.
            Bundle reply = ctx.getContentResolver().call(Uri.parse(URI), "getPluginApkPath", null, bundle);
            if (reply != null && reply.containsKey("pluginApkPath")) {
                return reply.getString("pluginApkPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPluginDir(Context ctx) {
        try {
            // No extras are sent; the provider answers with its plugin directory under
            // "pluginDir".
            Bundle reply = ctx.getContentResolver().call(Uri.parse(URI), "getPluginDir", null, null);
            if (reply != null && reply.containsKey("pluginDir")) {
                return reply.getString("pluginDir");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安装插件
     *
     * @param ctx
     * @param filePath
     * @param pluginPackageName
     * @return
     */
    public static int installPlugin(Context ctx, String filePath, String pluginPackageName) {
        // filePath is not checked here, so a null or empty path is still forwarded to the
        // provider.
        if (ctx == null || TextUtils.isEmpty(pluginPackageName)) {
            return INSTALL_FAILED_INTERNAL_ERROR;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("pluginPackageName", pluginPackageName);
            Bundle reply = ctx.getContentResolver().call(Uri.parse(URI), "installPlugin", null, bundle);
            if (reply != null && reply.containsKey("result")) {
                // Returns the provider's code as is, for example INSTALL_SUCCEEDED (1) or
                // INSTALL_FAILED_INVALID_APK (-2).
                return reply.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INSTALL_FAILED_INTERNAL_ERROR;
    }

    /**
     * 卸载插件
     *
     * @param ctx
     * @param pluginPackageName
     */
    public static void uninstallPlugin(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // The reply is ignored, so a failed uninstall is not reported to the caller.
            ctx.getContentResolver().call(Uri.parse(URI), "uninstallPlugin", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查插件是否已安装
     *
     * @param ctx
     * @param pluginPackageName
     * @return
     */
    public static boolean checkIfPluginInstalled(Context ctx, String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            Bundle reply = ctx.getContentResolver().call(Uri.parse(URI), "checkIfPluginInstalled", null, bundle);
            if (reply != null && reply.containsKey("result")) {
                // A missing key, a null reply or an exception all read as not installed.
                return reply.getBoolean("result", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动插件
     *
     * @param ctx
     * @param pluginPackageName
     * @param ltParams
     */
    public static void startPlugin(Context ctx, String pluginPackageName, String ltParams) {
        // Returns null when the package has no launcher activity, in which case nothing is
        // started.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pluginPackageName);
        if (null != intent) {
            intent.putExtra("lt_params", ltParams);
            // NEW_TASK is needed so a non-Activity context can start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            PluginLauncher.startActivity(ctx, intent, "dangbei");
        }
    }

}
