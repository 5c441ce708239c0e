package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;

import com.torrono.tv.lib.plugin.utils.UserHandleUtils;

import java.io.File;

/**
 * 插件apk解析：由各版本实现调用隐藏的android.content.pm.PackageParser，
 * 解析结果存入ProcessCache.PLUGIN_PROCESSES中插件包名对应的ProcessItem
 */
public abstract class AbstractPackageParser {
    protected Context mContext;
    protected String mSourceFilePath;
    protected String mPluginPackageName;
    protected int mUserId = UserHandleUtils.getCallingUserId();

    protected Class<?> PackageParser;
    protected Class<?> PackageUserState;
    protected Class<?> Package;
    protected Class<?> Activity;
    protected Class<?> Service;
    protected Class<?> Provider;
    protected Class<?> Permission;

    protected Object mRawPackageParser;
    protected Object mRawPackageUserState;
    protected Object mRawPackage;

    public abstract void parsePackage(File packageFile, int flag);

    protected abstract void resolvePackageInfo();

    protected abstract void resolveActivities();

    protected abstract void resolveServices();

    protected abstract void resolveReceivers();

    protected abstract void resolveProviders();

    protected abstract void resolvePermissions();

    /**
     * 解析apk并收集包信息、四大组件和权限
     */
    public void parse(File packageFile, int flag) {
        parsePackage(packageFile, flag);
        resolvePackageInfo();
        resolveActivities();
        resolveServices();
        resolveReceivers();
        resolveProviders();
        resolvePermissions();
    }
}
