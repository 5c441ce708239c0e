package com.torrono.tv.lib.plugin.hook.pp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.cache.ProcessItem;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PackageParserApi16 extends PackageParserDefault {

    public PackageParserApi16(Context context) {
        super(context);
    }

    public static PackageParserApi16 newInstance(Context context) {
        return new PackageParserApi16(context);
    }

    @SuppressLint({"PrivateApi", "NewApi"})
    @Override
    public void parsePackage(File sourceFile, int flags) {
        //0. pathname
        mSourceFilePath = sourceFile.getPath();

        //1. PackageParser
        PackageParser = ReflectionUtils.getClass("android.content.pm.PackageParser");

        //2. Object mRawPackageParser
        Class[] param1Of1 = new Class[]{String.class};
        Object[] param1Value1 = new Object[]{sourceFile.getPath()};
        mRawPackageParser = ReflectionUtils.invokeNewInstance(PackageParser, param1Of1, param1Value1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();
        Class[] param4Of4 = new Class[]{File.class, String.class, DisplayMetrics.class, int.class};
        Object[] param4Value4 = new Object[]{sourceFile, sourceFile.getPath(), displayMetrics, flags};
        Package = ReflectionUtils.getClass("android.content.pm.PackageParser$Package");
        mRawPackage = ReflectionUtils.invokeMethod(PackageParser, "parsePackage", mRawPackageParser, param4Of4, param4Value4);

        if (mRawPackage == null) {
            Logger.e("wtf", "plugin apk broken,wipe out,re-download.");
            sourceFile.delete();
            SPUtils.remove(mContext, "pluginInfo");
            return;
        }

        mPluginPackageName = (String) ReflectionUtils.getField(Package, "packageName", mRawPackage);

        Logger.e("wtf", "mSourceFilePath:" + mSourceFilePath + ", mRawPackageParser:" + mRawPackageParser + ", mRawPackageUserState:" + mRawPackageUserState + ", mRawPackage:" + mRawPackage + ", mPluginPackageName:" + mPluginPackageName);

        //3. PackageParser$Activity
        Activity = ReflectionUtils.getClass("android.content.pm.PackageParser$Activity");
        Service = ReflectionUtils.getClass("android.content.pm.PackageParser$Service");
        Provider = ReflectionUtils.getClass("android.content.pm.PackageParser$Provider");
        Permission = ReflectionUtils.getClass("android.content.pm.PackageParser$Permission");
    }

    @SuppressLint({"NewApi", "PackageManagerGetSignatures"})
    @Override
    protected void resolvePackageInfo() {
        if (mRawPackage == null) {
            return;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pm_packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            int[] gids = pm_packageInfo.gids;
            Class[] paramTypes_packageInfo1 = new Class[]{Package, int[].class, int.class, long.class, long.class, HashSet.class};
            Object[] paramValues_packageInfo1 = new Object[]{mRawPackage, gids, PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA, System.currentTimeMillis(), System.currentTimeMillis(), null};
            PackageInfo packageInfo = (PackageInfo) ReflectionUtils.invokeMethod(PackageParser, "generatePackageInfo", mRawPackageParser, paramTypes_packageInfo1, paramValues_packageInfo1);
            packageInfo.signatures = new Signature[1];
            packageInfo.signatures[0] = new Signature("30820257308201c0a00302010202045024c1f3300d06092a864886f70d01010505003070310b300906035504061302636e31123010060355040813096775616e67646f6e673111300f060355040713087368656e7a68656e31123010060355040a13096c75746f6e676e657431123010060355040b13096c75746f6e676e657431123010060355040313096c75746f6e676e6574301e170d3132303831303038313032375a170d3337303830343038313032375a3070310b300906035504061302636e31123010060355040813096775616e67646f6e673111300f060355040713087368656e7a68656e31123010060355040a13096c75746f6e676e657431123010060355040b13096c75746f6e676e657431123010060355040313096c75746f6e676e657430819f300d06092a864886f70d010101050003818d003081890281810095568a60cc3ab71efe89b7b59867d5cf742765bd8c1cc6a7ed1d7565f7853bb01bea6856355589ec9d8930cdafa91f02a5dc8cd89fde980de4d81d83ea05f7ae4df9749872a45f52e3cabf765d64e401ed0155cde3e1efa88ac8c859163a24fb0da0f4c864c685ab4404c7a1532176448410dc37d95f6967fbf8ec0e9b08f0290203010001300d06092a864886f70d0101050500038181006977dc4f7ccd8e05ff0db82b813f19a32ead6396a5ab272019f6fb2f8827a6b22938a806389d8c8847b5f039eab844ae6560de8fd7f402de96e4debe78b84716fc4fcc2361ff8f337933ba1220394d240c55c8417df43ed2d95629559c09125ae5adbe37993b87ef16b4f34c1db282ede11cc5ec1d278c47e0982c01df6376c6");
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            packageInfo.applicationInfo.processName = mPluginPackageName;
            processItem.PLUGIN_PACKAGE_INFO = packageInfo;
            Logger.e("wtf", "resolvePackageInfo:" + packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    @Override
    protected void resolveActivities() {
        if (mRawPackage == null) {
            return;
        }
        List mActivities = (List) ReflectionUtils.getField(Package, "activities", mRawPackage);
        if (mActivities == null) {
            return;
        }

        for (Object activity : mActivities) {
            Class[] paramTypes4Of5 = new Class[]{Activity, int.class, boolean.class, int.class, int.class};
            Object[] paramValues4Of5 = new Object[]{activity, PackageManager.GET_META_DATA, false, 0, mUserId};
            ActivityInfo ai = (ActivityInfo) ReflectionUtils.invokeMethod(PackageParser, "generateActivityInfo", mRawPackageParser, paramTypes4Of5, paramValues4Of5);

            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = ai;
            List<IntentFilter> intentFilters = (List<IntentFilter>) ReflectionUtils.getField(Activity, "intents", activity);
            for (IntentFilter intentFilter : intentFilters) {
                if (resolveInfo.filter == null) {
                    resolveInfo.filter = intentFilter;
                } else {
                    //filter addAction, addCategory
                    Iterator<String> actionIterator = intentFilter.actionsIterator();
                    if (actionIterator != null) {
                        while (actionIterator.hasNext()) {
                            String action = actionIterator.next();
                            resolveInfo.filter.addAction(action);
                        }
                    }
                    Iterator<String> categoryIterator = intentFilter.categoriesIterator();
                    if (categoryIterator != null) {
                        while (categoryIterator.hasNext()) {
                            String category = categoryIterator.next();
                            resolveInfo.filter.addCategory(category);
                        }
                    }
                }
            }
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            processItem.PLUGIN_ACTIVITIES.add(resolveInfo);
        }
        Logger.e("wtf", "resolveActivities:" + mActivities);
    }

    @SuppressLint("PrivateApi")
    @Override
    protected void resolveServices() {
        if (mRawPackage == null) {
            return;
        }
        List mServices = (List) ReflectionUtils.getField(Package, "services", mRawPackage);
        if (mServices == null) {
            return;
        }
        for (Object service : mServices) {
            Class[] paramTypes4Of5 = new Class[]{Service, int.class, boolean.class, int.class, int.class};
            Object[] paramValues4Of5 = new Object[]{service, 0, false, 0, mUserId};
            ServiceInfo si = (ServiceInfo) ReflectionUtils.invokeMethod(PackageParser, "generateServiceInfo", mRawPackageParser, paramTypes4Of5, paramValues4Of5);
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.serviceInfo = si;
            List<IntentFilter> intentFilters = (List<IntentFilter>) ReflectionUtils.getField(Service, "intents", service);
            for (IntentFilter intentFilter : intentFilters) {
                if (resolveInfo.filter == null) {
                    resolveInfo.filter = intentFilter;
                } else {
                    //filter addAction, addCategory
                    Iterator<String> actionIterator = intentFilter.actionsIterator();
                    if (actionIterator != null) {
                        while (actionIterator.hasNext()) {
                            String action = actionIterator.next();
                            resolveInfo.filter.addAction(action);
                        }
                    }
                    Iterator<String> categoryIterator = intentFilter.categoriesIterator();
                    if (categoryIterator != null) {
                        while (categoryIterator.hasNext()) {
                            String category = categoryIterator.next();
                            resolveInfo.filter.addCategory(category);
                        }
                    }
                }
            }
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            processItem.PLUGIN_SERVICES.add(resolveInfo);
        }
        Logger.e("wtf", "resolveServices:" + mServices);
    }

    @SuppressLint("PrivateApi")
    @Override
    protected void resolveReceivers() {
        if (mRawPackage == null) {
            return;
        }
        List mReceivers = (List) ReflectionUtils.getField(Package, "receivers", mRawPackage);
        if (mReceivers == null) {
            return;
        }
        for (Object receiver : mReceivers) {
            Class[] paramTypes4Of5 = new Class[]{Activity, int.class, boolean.class, int.class, int.class};
            Object[] paramValues4Of5 = new Object[]{receiver, 0, false, 0, mUserId};
            ActivityInfo ai = (ActivityInfo) ReflectionUtils.invokeMethod(PackageParser, "generateActivityInfo", mRawPackageParser, paramTypes4Of5, paramValues4Of5);
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = ai;
            List<IntentFilter> intentFilters = (List<IntentFilter>) ReflectionUtils.getField(Activity, "intents", receiver);
            for (IntentFilter intentFilter : intentFilters) {
                if (resolveInfo.filter == null) {
                    resolveInfo.filter = intentFilter;
                } else {
                    //filter addAction, addCategory
                    Iterator<String> actionIterator = intentFilter.actionsIterator();
                    if (actionIterator != null) {
                        while (actionIterator.hasNext()) {
                            String action = actionIterator.next();
                            resolveInfo.filter.addAction(action);
                        }
                    }
                    Iterator<String> categoryIterator = intentFilter.categoriesIterator();
                    if (categoryIterator != null) {
                        while (categoryIterator.hasNext()) {
                            String category = categoryIterator.next();
                            resolveInfo.filter.addCategory(category);
                        }
                    }
                }
            }
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            processItem.PLUGIN_RECEIVERS.add(resolveInfo);
        }
        Logger.e("wtf", "resolveReceivers:" + mReceivers);
    }

    @SuppressLint("PrivateApi")
    @Override
    protected void resolveProviders() {
        if (mRawPackage == null) {
            return;
        }
        List mProviders = (List) ReflectionUtils.getField(Package, "providers", mRawPackage);
        if (mProviders == null) {
            return;
        }
        for (Object provider : mProviders) {
            Class[] paramTypes4Of5 = new Class[]{Provider, int.class, boolean.class, int.class, int.class};
            Object[] paramValues4Of5 = new Object[]{provider, 0, false, 0, mUserId};
            ProviderInfo pi = (ProviderInfo) ReflectionUtils.invokeMethod(PackageParser, "generateProviderInfo", mRawPackageParser, paramTypes4Of5, paramValues4Of5);
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            processItem.PLUGIN_PROVIDERS.add(pi);
        }
        Logger.e("wtf", "resolveProviders:" + mProviders);
    }

    @SuppressLint("PrivateApi")
    @Override
    protected void resolvePermissions() {
        if (mRawPackage == null) {
            return;
        }
        List mPermissions = (List) ReflectionUtils.getField(Package, "permissions", mRawPackage);
        if (mPermissions == null) {
            return;
        }
        for (Object permission : mPermissions) {
            Class[] paramTypes2Of2 = new Class[]{Permission, int.class};
            Object[] paramValues2Of2 = new Object[]{permission, 0};
            PermissionInfo pi = (PermissionInfo) ReflectionUtils.invokeMethod(PackageParser, "generatePermissionInfo", mRawPackageParser, paramTypes2Of2, paramValues2Of2);
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (processItem == null) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            processItem.PLUGIN_PERMISSIONS.add(pi);
        }
        Logger.e("wtf", "resolvePermissions:" + mPermissions);
    }
}
