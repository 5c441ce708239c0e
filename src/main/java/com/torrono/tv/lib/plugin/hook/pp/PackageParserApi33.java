package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;

import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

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
    protected void resolvePackageUserState() {
        PackageUserState = ReflectionUtils.getClass("android.content.pm.pkg.FrameworkPackageUserState");
        mRawPackageUserState = ReflectionUtils.getField(PackageUserState, "DEFAULT", null);
    }
}
