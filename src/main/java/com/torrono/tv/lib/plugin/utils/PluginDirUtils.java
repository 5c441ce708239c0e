/*
 * Builds the per-plugin directory layout Plugin/<packageName>/ with apk/base-1.apk, data, lib and
 * dalvik-cache inside. Each getter first calls the getter for its parent directory, so every level
 * is created in order and a single-level mkdir is enough.
 */
package com.torrono.tv.lib.plugin.utils;

import android.content.Context;

import java.io.File;

/**
 * 插件目录管理
 */
public class PluginDirUtils
{

    public static String getPluginDir(Context context)
    {
        // getFilesDir's parent is the app's data directory, so Plugin sits beside files rather
        // than inside it.
        String pluginDir = context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "Plugin";
        ensureDirExist(pluginDir);
        return pluginDir;
    }

    public static String getPluginPackageDir(Context context, String packageName)
    {
        String pluginPackageDir = getPluginDir(context) + File.separator + packageName;
        ensureDirExist(pluginPackageDir);
        return pluginPackageDir;
    }

    public static String getPluginApkDir(Context context, String packageName)
    {
        String pluginApkDir = getPluginPackageDir(context, packageName) + File.separator + "apk";
        ensureDirExist(pluginApkDir);
        return pluginApkDir;
    }

    public static String getPluginApkPath(Context context, String packageName)
    {
        // Only the apk directory is created; the path is returned whether or not the APK file
        // exists yet.
        return getPluginApkDir(context, packageName) + File.separator + "base-1.apk";
    }

    public static String getPluginDataDir(Context context, String packageName)
    {
        String pluginDataDir = getPluginPackageDir(context, packageName) + File.separator + "data";
        ensureDirExist(pluginDataDir);
        return pluginDataDir;
    }

    public static String getPluginLibDir(Context context, String packageName)
    {
        String pluginLibDir = getPluginPackageDir(context, packageName) + File.separator + "lib";
        ensureDirExist(pluginLibDir);
        return pluginLibDir;
    }

    public static String getPluginDalvikCacheDir(Context context, String packageName)
    {
        String pluginDalvikCacheDir = getPluginPackageDir(context, packageName) + File.separator + "dalvik-cache";
        ensureDirExist(pluginDalvikCacheDir);
        return pluginDalvikCacheDir;
    }


    private static void ensureDirExist(String path)
    {
        File dir = new File(path);
        if (!dir.exists())
        {
            // mkdir's result is ignored, so a failed creation shows up only when later file
            // operations on the path fail.
            dir.mkdir();
        }
    }

}
