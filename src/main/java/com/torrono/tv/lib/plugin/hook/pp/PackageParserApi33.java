package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;

import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.File;

/**
 * android 13 之后，PackageUserState换成了android.content.pm.pkg.FrameworkPackageUserState
 */
public class PackageParserApi33 extends PackageParserApi28 {
    public static PackageParserApi33 newInstance(Context context) {
        return new PackageParserApi33(context);
    }

    public PackageParserApi33(Context context) {
        super(context);
    }

    @Override
    public void parsePackage(File packageFile, int flag) {
        this.mSourceFilePath = packageFile.getPath();
        PackageParser = ReflectionUtils.getClass("android.content.pm.PackageParser");
        mRawPackageParser = ReflectionUtils.invokeNewInstance(PackageParser, new Class[0], new Object[0]);
        PackageUserState = ReflectionUtils.getClass("android.content.pm.pkg.FrameworkPackageUserState");
        mRawPackageUserState = ReflectionUtils.getField(PackageUserState, "DEFAULT", null);
        Package = ReflectionUtils.getClass("android.content.pm.PackageParser$Package");
        mRawPackage = ReflectionUtils.invokeMethod(PackageParser, "parsePackage", mRawPackageParser, new Class[]{File.class, int.class}, new Object[]{packageFile, flag});
        if (null == mRawPackage) {
            Logger.e("wtf", "plugin apk broken,wipe out,re-download.");
            packageFile.delete();
            SPUtils.remove(this.mContext, "pluginInfo");
            return;
        }
        mPluginPackageName = (String) ReflectionUtils.getField(Package, "packageName", mRawPackage);
        Logger.e("wtf", "mSourceFilePath:" + mSourceFilePath + ", mRawPackage:" + mRawPackage + ", mPluginPackageName:" + mPluginPackageName);
        Activity = ReflectionUtils.getClass("android.content.pm.PackageParser$Activity");
        Service = ReflectionUtils.getClass("android.content.pm.PackageParser$Service");
        Provider = ReflectionUtils.getClass("android.content.pm.PackageParser$Provider");
        Permission = ReflectionUtils.getClass("android.content.pm.PackageParser$Permission");
    }
}
