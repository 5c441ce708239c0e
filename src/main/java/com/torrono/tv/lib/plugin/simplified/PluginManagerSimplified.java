package com.torrono.tv.lib.plugin.simplified;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.biz.bean.ApkUpgradeRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginInfo;
import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.retrofit.Api;
import com.torrono.tv.lib.plugin.biz.retrofit.FileDownloader;
import com.torrono.tv.lib.plugin.biz.retrofit.NetCallback;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.hook.am.ActivityManagerCallbackHookCompat;
import com.torrono.tv.lib.plugin.hook.am.ActivityManagerHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IMountServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.INotificationServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.instrumentation.InstrumentationCompat;
import com.torrono.tv.lib.plugin.hook.pm.PackageManagerHookCompat;
import com.torrono.tv.lib.plugin.hook.provider.SettingsProviderHookCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.manager.PluginProcessManager;
import com.torrono.tv.lib.plugin.restrictions.Restrictions;
import com.torrono.tv.lib.plugin.robust.ElfPatchExecutor;
import com.torrono.tv.lib.plugin.utils.MD5Utils;
import com.torrono.tv.lib.plugin.utils.NetUtils;
import com.torrono.tv.lib.plugin.utils.PackageUtils;
import com.torrono.tv.lib.plugin.utils.ProcessUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManagerSimplified {

    private static final String TAG = PluginManagerSimplified.class.getSimpleName();

    public static final String TYPE_UPGRADE_BASE = "base";
    public static final String TYPE_UPGRADE_PLUGIN = "plugin";
    public static final String TYPE_UPDATE_PATCH = "patch";

    private Context mContext;
    private String mApiUrl;
    private String mAppCode;
    private String mChannelCode;
    private String mProductCode;
    private boolean mPatchFinished = false;

    private boolean mDebug = false;

    public PluginManagerSimplified() {
    }

    public static PluginManagerSimplified get() {
        return new PluginManagerSimplified();
    }

    public PluginManagerSimplified context(Context context) {
        mContext = context;
        return this;
    }

    public PluginManagerSimplified api(String api) {
        this.mApiUrl = api;
        return this;
    }

    public PluginManagerSimplified appCode(String appCode) {
        this.mAppCode = appCode;
        return this;
    }

    public PluginManagerSimplified channelCode(String channelCode) {
        this.mChannelCode = channelCode;
        return this;
    }

    public PluginManagerSimplified productCode(String productCode) {
        this.mProductCode = productCode;
        return this;
    }

    public PluginManagerSimplified debug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public void run() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {   // android 9(API 28)
            Restrictions.unseal();
        }

        ProcessCache.URI = "content://" + mContext.getPackageName();

        if (!ProcessUtils.isMainProcess(mContext)) {
            doPluginHook();
            return;
        }

        if (mDebug) {
            doHostHook();
            return;
        }

        ApkUpgradeBindRequest bindRequest = new ApkUpgradeBindRequest();

        // 补丁升级参数
        ApkUpgradeRequest patchRequest = new ApkUpgradeRequest();
        patchRequest.setAppCode(mAppCode);
        patchRequest.setApkVersion(PackageUtils.getVersionName(mContext));
        patchRequest.setApkVersionCode(PackageUtils.getVersionCode(mContext));
        patchRequest.setUpdateType(TYPE_UPDATE_PATCH);
        patchRequest.setChannelCode(mChannelCode);
        patchRequest.setProductCode(mProductCode);
        patchRequest.setMac(NetUtils.getMacAddress(mContext));
        bindRequest.setPatch(patchRequest);

        // 壳子升级参数
        ApkUpgradeRequest baseRequest = new ApkUpgradeRequest();
        baseRequest.setAppCode(mAppCode);
        baseRequest.setApkVersion(PackageUtils.getVersionName(mContext));
        baseRequest.setApkVersionCode(PackageUtils.getVersionCode(mContext));
        baseRequest.setUpdateType(TYPE_UPGRADE_BASE);
        baseRequest.setChannelCode(mChannelCode);
        baseRequest.setProductCode(mProductCode);
        baseRequest.setMac(NetUtils.getMacAddress(mContext));
        bindRequest.setBase(baseRequest);

        // 插件升级参数，默认-1
        String apkVersion = "-1";
        int versionCode = -1;
        String pluginInfoObject = SPUtils.getString(mContext, "pluginInfo", "");
        if (!TextUtils.isEmpty(pluginInfoObject)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoObject, PluginInfo.class);
            apkVersion = pluginInfo.getVersionName();
            versionCode = pluginInfo.getVersionCode();
        }

        ApkUpgradeRequest pluginRequest = new ApkUpgradeRequest();
        pluginRequest.setAppCode(mAppCode);
        pluginRequest.setApkVersion(apkVersion);
        pluginRequest.setApkVersionCode(versionCode);
        pluginRequest.setUpdateType(TYPE_UPGRADE_PLUGIN);
        pluginRequest.setChannelCode(mChannelCode);
        pluginRequest.setProductCode(mProductCode);
        pluginRequest.setMac(NetUtils.getMacAddress(mContext));
        bindRequest.setPlugin(pluginRequest);

        // 请求更新
        Logger.i(TAG, "bind request:" + bindRequest.toString());
        Api.newInstance(mApiUrl).checkApkBindUpgrade(bindRequest, new NetCallback<Response<ApkUpgradeBindResponse>>() {
            @Override
            public void onSuccess(Response<ApkUpgradeBindResponse> re) {
                Logger.i(TAG, "bind response:" + re.toString());

                ResponseCache.RESPONSE = re.getData();

                if (re.getData() == null) {
                    mPatchFinished = true;
                    return;
                }

                // region 处理补丁更新

                ApkUpgradeResponse patch = re.getData().getPatch();
                if (patch == null) {
                    mPatchFinished = true;
                    return;
                }
                if (10006 == patch.getCode()) {
                    if (!patch.getData().getApkUrl().endsWith(".apk")) {
                        String targetMd5Path = MD5Utils.encrypt(patch.getData().getApkUrl());
                        String md5Sp = SPUtils.getString(mContext, "patch", "");
                        if (md5Sp.equals(targetMd5Path)) {
                            Logger.i(TAG, "patch local starts ...");
                            patchNow("local");
                        } else {
                            Logger.i(TAG, "patch remote starts ...");
                            startPatch(patch.getData().getApkUrl());
                        }
                    } else {
                        mPatchFinished = true;
                    }
                } else {
                    mPatchFinished = true;
                }

                // endregion 处理补丁更新
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "request hot fix failed:" + msg);
                mPatchFinished = true;
            }
        });

        // 阻塞等待补丁服务请求回来
        while (!mPatchFinished) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        doHostHook();
    }

    private void doHostHook() {

        // preload plugin
        PluginProcessManager.preload(mContext);

        ActivityManagerHookCompat.newInstance(mContext).doHook();
        PackageManagerHookCompat.newInstance(mContext).doHook();

        Logger.i(TAG, "host ready.");
    }

    private void doPluginHook() {

        SettingsProviderHookCompat.newInstance(mContext).doHook();
        ActivityManagerHookCompat.newInstance(mContext).doHook();
        PackageManagerHookCompat.newInstance(mContext).doHook();
        InstrumentationCompat.newInstance(mContext).doHook();
        ActivityManagerCallbackHookCompat.newInstance(mContext).doHook();
        IMountServiceHookCompat.newInstance(mContext).doHook();
        INotificationServiceHookCompat.newInstance(mContext).doHook();

        Logger.i(TAG, "plugin ready.");
    }

    private void startPatch(String url) {
        FileDownloader.get()
                .url(url)
                .path(mContext.getCacheDir().getAbsolutePath() + File.separator + "patch.jar")
                .callback(new FileDownloader.Callback() {
                    @Override
                    public void onFinish(String path) {
                        Logger.i(TAG, "patch download finish.");
                        patchNow(url);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Logger.i(TAG, "patch download progress:" + progress);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "patch download error:" + msg);
                        mPatchFinished = true;
                    }

                    @Override
                    public void onSpeed(float speed) {
                        Logger.e(TAG, "net speed:" + speed);
                    }
                })
                .start();
    }

    private void patchNow(String url) {
        new ElfPatchExecutor(mContext, new PatchManipulate() {
            @Override
            protected List<Patch> fetchPatchList(Context context) {
                Patch patch = new Patch();
                patch.setName(MD5Utils.encrypt(url));
                patch.setLocalPath(mContext.getCacheDir().getAbsolutePath() + File.separator + "patch");
                patch.setPatchesInfoImplClassFullName(mContext.getPackageName() + ".PatchesInfoImpl");
                List<Patch> result = new ArrayList<>(1);
                result.add(patch);
                return result;
            }

            @Override
            protected boolean ensurePatchExist(Patch patch) {
                return true;
            }

            @Override
            protected boolean verifyPatch(Context context, Patch patch) {
                return true;
            }
        }, new RobustCallBack() {
            @Override
            public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
                Logger.i(TAG, "onPatchListFetched, result:" + result + ", isNet:" + isNet);
            }

            @Override
            public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
                Logger.i(TAG, "onPatchFetched, result:" + result + ", isNet:" + isNet);
            }

            @Override
            public void onPatchApplied(boolean result, Patch patch) {
                Logger.i(TAG, "onPatchApplied, result:" + result + ", patch:" + patch.getName());
                SPUtils.setString(mContext, "patch", MD5Utils.encrypt(url));
                mPatchFinished = true;
            }

            @Override
            public void logNotify(String log, String where) {
                Logger.i(TAG, "logNotify, log:" + log + ", where:" + where);
            }

            @Override
            public void exceptionNotify(Throwable throwable, String where) {
                Logger.i(TAG, "exceptionNotify, throwable:" + throwable.getMessage() + ", where:" + where);
                mPatchFinished = true;
            }
        }).start();
    }
}
