/*
 * Installs plugin apks into per-package directories and removes them, returning the int result
 * codes from SharedConstants. Both install paths refuse a package in the running-process cache,
 * clear old directories, drop the package's cached process entry and re-parse the apk. A fresh
 * entry in the plugin-process cache must follow from that parse; a missing entry means an invalid
 * apk. They then log, without failing, any plugin permission the host lacks, and they copy native
 * libraries, deleting the whole package directory when the copy does not return 1.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.SharedConstants;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.cache.ProcessItem;
import com.torrono.tv.lib.plugin.hook.pp.PackageParserCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.FileUtils;
import com.torrono.tv.lib.plugin.utils.NativeLibraryUtils;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;

import java.io.File;

public class PluginInstaller {

    private final static String TAG = "PluginInstaller";

    /**
     * Reinstalls from an apk already at the plugin apk path. firstInstall also wipes the plugin
     * data directory; the dex cache and lib directories are always cleared.
     */
    public static int installPlugin(Context context, String pkgName, boolean firstInstall) {
        if (TextUtils.isEmpty(pkgName)) {
            return SharedConstants.RESULT_INSTALL_FAIL_UNKNOWN_ERROR;
        }
        // A name in the running-process cache gives -1 before any file is touched.
        if (ProcessCache.RUNNING_PROCESSES.containsKey(pkgName)) {
            return SharedConstants.RESULT_INSTALL_FAIL_PROCESS_IS_UNDER_RUNNING;
        }
        if (firstInstall) {
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginDataDir(context, pkgName)));
        }
        FileUtils.deleteDir(new File(PluginDirUtils.getPluginDalvikCacheDir(context, pkgName)));
        FileUtils.deleteDir(new File(PluginDirUtils.getPluginLibDir(context, pkgName)));
        // Removing the old entry first means the lookup below succeeds only if parsing this apk
        // registers the package again.
        ProcessCache.PLUGIN_PROCESSES.remove(pkgName);
        PackageParserCompat.newInstance(context).parsePackage(new File(PluginDirUtils.getPluginApkPath(context, pkgName)), 0);
        ProcessItem pi = ProcessCache.PLUGIN_PROCESSES.get(pkgName);
        if (pi == null) {
            Logger.e(TAG, "INVALID PLUGIN APK PACKAGENAME.");
            return SharedConstants.RESULT_INSTALL_FAIL_INVALID_APK;
        }
        for (PermissionInfo permissionInfo :
                pi.PLUGIN_PERMISSIONS) {
            if (!ProcessCache.HOST_PERMISSIONS.contains(permissionInfo.name)) {
                Logger.e(TAG, "plugin install failed,permission not declared:" + permissionInfo.name);
            }
        }
        //copy native libs
        int copyNativeLibResult = NativeLibraryUtils.copyNativeLibs(new File(PluginDirUtils.getPluginApkPath(context, pkgName)), new File(PluginDirUtils.getPluginLibDir(context, pkgName)));
        if (1 != copyNativeLibResult) {
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginPackageDir(context, pkgName)));
            Logger.e(TAG, "copy plugin native libraries failed!");
            return SharedConstants.RESULT_INSTALL_FAIL_UNSUPPORTED_ABI;
        }
        return SharedConstants.RESULT_INSTALL_SUCCEED;
    }

    /**
     * Installs from a downloaded file by moving it to the plugin apk path; an empty targetPkg is
     * read from the archive itself. Example: an empty or non-existent file path gives -2, and an
     * archive the package manager cannot read gives -4.
     */
    public static int installPlugin(Context context, String saveFilePath, String targetPkg, boolean firstInstall) {
        if (TextUtils.isEmpty(saveFilePath)) {
            return SharedConstants.RESULT_INSTALL_FAIL_FILE_NOT_EXIST;
        }
        File f = new File(saveFilePath);
        if (!f.exists()) {
            return SharedConstants.RESULT_INSTALL_FAIL_FILE_NOT_EXIST;
        }

        if (TextUtils.isEmpty(targetPkg)) {
            //not target pkg
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(saveFilePath, 0);
            if (pi == null) {
                return SharedConstants.RESULT_INSTALL_FAIL_INVALID_APK;
            }
            targetPkg = pi.packageName;
        }
        // Checked after the name is resolved, so a running package is refused whether its name was
        // passed in or read from the archive.
        if (ProcessCache.RUNNING_PROCESSES.containsKey(targetPkg)) {
            return SharedConstants.RESULT_INSTALL_FAIL_PROCESS_IS_UNDER_RUNNING;
        }


        /*
        清理旧文件夹
         */
        if (firstInstall) {
            // A first install wipes the whole package directory; an update clears only the lib,
            // dex cache and apk directories.
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginPackageDir(context, targetPkg)));
        } else {
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginLibDir(context, targetPkg)));
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginDalvikCacheDir(context, targetPkg)));
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginApkDir(context, targetPkg)));
        }

        FileUtils.moveFile(saveFilePath, PluginDirUtils.getPluginApkPath(context, targetPkg));
        /*
        权限检测
         */
        ProcessCache.PLUGIN_PROCESSES.remove(targetPkg);
        PackageParserCompat.newInstance(context).parsePackage(new File(PluginDirUtils.getPluginApkPath(context, targetPkg)), 0);
        ProcessItem pi = ProcessCache.PLUGIN_PROCESSES.get(targetPkg);
        if (pi == null) {
            Logger.e(TAG, "INVALID PLUGIN APK PACKAGENAME.");
            return SharedConstants.RESULT_INSTALL_FAIL_INVALID_APK;
        }
        for (PermissionInfo permissionInfo :
                pi.PLUGIN_PERMISSIONS) {
            if (!ProcessCache.HOST_PERMISSIONS.contains(permissionInfo.name)) {
                Logger.e(TAG, "plugin install failed,permission not declared:" + permissionInfo.name);
            }
        }

        //copy native libs
        int copyNativeLibResult = NativeLibraryUtils.copyNativeLibs(new File(PluginDirUtils.getPluginApkPath(context, targetPkg)), new File(PluginDirUtils.getPluginLibDir(context, targetPkg)));
        if (1 != copyNativeLibResult) {
            FileUtils.deleteDir(new File(PluginDirUtils.getPluginPackageDir(context, targetPkg)));
            Logger.e(TAG, "copy plugin native libraries failed!");
            return SharedConstants.RESULT_INSTALL_FAIL_UNSUPPORTED_ABI;
        }

        return SharedConstants.RESULT_INSTALL_SUCCEED;
    }


    /**
     * Deletes the whole plugin package directory unless the package is in the running-process
     * cache, in which case it only logs and returns; no result tells the caller which of the two
     * happened.
     */
    public static void uninstallPlugin(Context context, String pkgName) {
        if (ProcessCache.RUNNING_PROCESSES.containsKey(pkgName)) {
            Logger.e(TAG, "uninstall plugin failed, process is under running!!!");
            return;
        }
        File file = new File(PluginDirUtils.getPluginPackageDir(context, pkgName));
        FileUtils.deleteDir(file);
    }
}
