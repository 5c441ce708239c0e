/*
 * Picks one PackageParser wrapper for the running SDK level once, at construction, and forwards
 * each parse request to it. Callers create it with a Context and then call parsePackage with the
 * APK file and flags.
 */
package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.log.Logger;

import java.io.File;

public class PackageParserCompat {
    private static final String TAG = "PackageParserCompat";
    private AbstractPackageParser mPackageParser;

    public static PackageParserCompat newInstance(Context context) {
        return new PackageParserCompat(context);
    }

    /**
     * 构造函数，获取PackageParser的各个版本的兼容实现类
     * @param context
     */
    public PackageParserCompat(Context context) {
        // Checks run newest first, so ranges share a class. For example, SDK 30 fails the 33 test,
        // passes the 28 test and gets PackageParserApi28, and 25 to 27 use the API 24 class.
        // Levels 17 to 19 and anything below 16 match no exact test and fall through to
        // PackageParserDefault.
        if (Build.VERSION.SDK_INT >= 33) {
            mPackageParser = PackageParserApi33.newInstance(context);
        } else if (Build.VERSION.SDK_INT >= 28) {
            mPackageParser = PackageParserApi28.newInstance(context);
        } else if (Build.VERSION.SDK_INT >= 24) {
            mPackageParser = PackageParserApi24.newInstance(context);
        } else if (Build.VERSION.SDK_INT == 23) {
            mPackageParser = PackageParserApi23.newInstance(context);
        } else if (Build.VERSION.SDK_INT == 22) {
            mPackageParser = PackageParserApi22.newInstance(context);
        } else if (Build.VERSION.SDK_INT == 21) {
            mPackageParser = PackageParserApi21.newInstance(context);
        } else if (Build.VERSION.SDK_INT == 20) {
            mPackageParser = PackageParserApi20.newInstance(context);
        } else if (Build.VERSION.SDK_INT == 16) {
            mPackageParser = PackageParserApi16.newInstance(context);
        } else {
            mPackageParser = PackageParserDefault.newInstance(context);
        }
    }

    /**
     * 解析apk
     * @param packageFile 插件apk文件
     * @param flag
     */
    public void parsePackage(File packageFile, int flag) {
        // Logs the SDK level and skips parsing when no parser was chosen.
        if (null == mPackageParser) {
            Logger.e(TAG, "incompatible PackageParser:" + Build.VERSION.SDK_INT);
            return;
        }
        // The flag is passed through unchanged to the selected parser.
        mPackageParser.parse(packageFile, flag);
    }
}
