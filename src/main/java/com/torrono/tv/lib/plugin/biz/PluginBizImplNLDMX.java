/*
 * Runs on its own thread to optionally upgrade the host app, then download and install a plugin
 * APK if needed, and finally open the plugin's launch activity. Callers configure an instance
 * through the chained setters and then start it. run() registers a lifecycle receiver, then either
 * installs a bundled asset (debug) or runs these steps in order: network check, API setup, host
 * check, plugin check and launch. Each step hands over to the next from inside an asynchronous
 * callback. The steps share state through SharedPreferences: a JSON PluginInfo under "pluginInfo",
 * a package name under "pluginApk", and a boolean keyed by the plugin package name. Server log
 * requests mark download, install, launch start and the plugin's application creation, and they
 * share the id returned by earlier log replies.
 */
package com.torrono.tv.lib.plugin.biz;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.ActivityStack;
import com.torrono.tv.lib.plugin.R;
import com.torrono.tv.lib.plugin.SharedConstants;
import com.torrono.tv.lib.plugin.biz.bean.ApkUpgradeRequest;
import com.torrono.tv.lib.plugin.biz.bean.Data;
import com.torrono.tv.lib.plugin.biz.bean.ExceptionBean;
import com.torrono.tv.lib.plugin.biz.bean.PluginDownloadStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginInfo;
import com.torrono.tv.lib.plugin.biz.bean.PluginInstallStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchEndLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLaunchStartLogRequest;
import com.torrono.tv.lib.plugin.biz.bean.PluginLogBean;
import com.torrono.tv.lib.plugin.biz.bean.Response;
import com.torrono.tv.lib.plugin.biz.dialog.NetworkBrokeDialog;
import com.torrono.tv.lib.plugin.biz.dialog.OnDialogButtonClickListener;
import com.torrono.tv.lib.plugin.biz.dialog.UpgradeDialog;
import com.torrono.tv.lib.plugin.biz.retrofit.Api;
import com.torrono.tv.lib.plugin.biz.retrofit.FileDownloader;
import com.torrono.tv.lib.plugin.biz.retrofit.NetCallback;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.LogTracker;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.FileUtils;
import com.torrono.tv.lib.plugin.utils.NetUtils;
import com.torrono.tv.lib.plugin.utils.PackageUtils;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extends Thread, so an instance can be started only once; get() builds a fresh instance for every
 * run rather than returning a shared one.
 */
public class PluginBizImplNLDMX extends Thread {

    private static final String TAG = PluginBizImplNLDMX.class.getSimpleName();

    /**
     * 更新策略
     */
    // 静默更新
    public final static String UPDATE_STRATEGY_FORCE = "force";
    // 引导更新
    public final static String UPDATE_STRATEGY_ADVISE = "advise";
    // 提示更新
    public final static String UPDATE_STRATEGY_USER = "user";

    /**
     * 更新内容
     */
    // 宿主app
    public final static String TYPE_UPGRADE_BASE = "base";
    // 插件
    public final static String TYPE_UPGRADE_PLUGIN = "plugin";
    // 插件补丁包
    public final static String TYPE_UPDATE_PATCH = "patch";

    /**
     * When true, run() takes the local asset install path and skips API setup, which is why every
     * insert*Log method returns early in debug mode.
     */
    private boolean mDebug = false;

    /**
     * Holds the fourth '@'-separated segment of the "key_web_url" extra and is added to every log
     * request when it is non-empty.
     */
    private String mEntry;
    private Context mContext;
    private Intent mRawIntent;
    /**
     * Configured by the caller, but replaced by the server's description when that text matches
     * the package-name pattern; it also serves as the SharedPreferences key of the downloaded
     * flag.
     */
    private String mPluginPackageName;
    private Progress mCallback;
    private Api mApi;
    private String mApiUrl;
    private String mAppCode;
    private String mChannelCode;
    private String mProductCode;
    /**
     * Id returned by the download-start or launch-start log reply; the install, launch-start and
     * launch-end requests send it, or an empty string while no reply has arrived.
     */
    private String mLogGeneratedId;
    /**
     * Set once by the receiver so the launch-end log and log-buffer cleanup happen for the first
     * plugin onApplicationCreate only.
     */
    private boolean mOnPluginApplicationCreate = false;
    /**
     * When true, the host upgrade check is skipped and the plugin check runs straight after API
     * setup.
     */
    private boolean mSimplified = false;
    /**
     * Created lazily by extras(); launchPlugin copies the entries into the launch intent once and
     * then drops the map.
     */
    private Map<String, String> mExtras = null;
    /**
     * Host that replaces the host part of the plugin download URL when non-empty; protocol, port
     * and path are kept.
     */
    private String mLanApiUrl;

    /**
     *  假进度条
     */
    // 进度条类型：下载
    public static final int TYPE_PROGRESS_DOWNLOAD = 1;
    // 进度条类型：安装
    public static final int TYPE_PROGRESS_INSTALL = 2;
    // 进度条类型：只做样子给用户看的
    public static final int TYPE_PROGRESS_FAKE = 3;
    int mFakeProgress = 0;
    /**
     * Milliseconds slept before each of the 51 fake install steps (0, 2, ... 100); the default of
     * 160 gives about 8.2 seconds.
     */
    int mInstallSleepPeriod = 160;

    /**
     * Private so instances come only from get().
     */
    private PluginBizImplNLDMX() {
    }

    public static PluginBizImplNLDMX get() {
        return new PluginBizImplNLDMX();
    }

    public PluginBizImplNLDMX debug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public PluginBizImplNLDMX context(Context context) {
        mContext = context;
        return this;
    }

    public PluginBizImplNLDMX rawIntent(Intent intent) {
        mRawIntent = intent;
        // The redirect string is split on '@', and the entry is taken only when there are at least
        // four parts. For example, "a@b@c@home" gives "home" and any later segments are ignored,
        // while "a@b" leaves mEntry unset.
        String urlRedirect = intent.getStringExtra("key_web_url");
        if (!TextUtils.isEmpty(urlRedirect)) {
            String[] arrays = urlRedirect.split("@");
            if (arrays.length >= 4) {
                mEntry = arrays[3];
                Logger.i(TAG, "entry is:" + mEntry);
            }
        }
        return this;
    }

    public PluginBizImplNLDMX progress(Progress progress) {
        mCallback = progress;
        return this;
    }

    /**
     * Spreads the given total duration over the 50 steps by integer division. For example, 5000
     * gives 100 ms per step (about 5.1 s for 51 callbacks), while any value under 50 gives 0 ms.
     */
    public PluginBizImplNLDMX fakeInstallDuration(int duration) {
        mInstallSleepPeriod = duration / 50;
        return this;
    }

    public PluginBizImplNLDMX pluginPackageName(String packageName) {
        mPluginPackageName = packageName;
        return this;
    }

    public PluginBizImplNLDMX api(String api) {
        mApiUrl = api;
        return this;
    }

    public PluginBizImplNLDMX lanApi(String lanApi) {
        mLanApiUrl = lanApi;
        return this;
    }

    public PluginBizImplNLDMX appCode(String appCode) {
        mAppCode = appCode;
        return this;
    }

    public PluginBizImplNLDMX channelCode(String channelCode) {
        mChannelCode = channelCode;
        return this;
    }

    public PluginBizImplNLDMX productCode(String productCode) {
        mProductCode = productCode;
        return this;
    }

    /**
     * Keys are unique in the map, so a repeated key keeps only the last value.
     */
    public PluginBizImplNLDMX extras(String key, String value) {
        if (mExtras == null) {
            mExtras = new HashMap<>(4);
        }
        mExtras.put(key, value);
        return this;
    }

    public PluginBizImplNLDMX simplified(boolean simplified) {
        this.mSimplified = simplified;
        return this;
    }

    /**
     * Call this only after run() has registered the receiver, and only once, because
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that isn't
     * registered.
     */
    public void release() {
        if (null != mContext && null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void run() {
        // With no Runnable target, Thread.run() does nothing, so this call has no effect on the
        // flow.
        super.run();

        Logger.i(TAG, "sdk api:" + Build.VERSION.SDK_INT);
        Logger.i(TAG, "model:" + Build.MODEL);

        // Registered before either branch so the plugin's onApplicationCreate broadcast is caught
        // whether the plugin comes from the debug asset or a download.
        mContext.registerReceiver(mReceiver, new IntentFilter("com.torrono.action.PLUGIN_LIFE_CIRCLE"));

        // The debug branch never builds mApi, so code on this branch must not call the API.
        if (mDebug) {
            doLocalInstall();
            return;
        }

        Logger.i(TAG, "start release process.");
        doUpgradeChecks();
    }

    /**
     * The order matters: the network is checked first, and mApi must exist before either upgrade
     * check because both send their requests through it.
     */
    private void doUpgradeChecks() {
        // 1. 检查网络
        if (!NetUtils.checkNetworkAvailable(mContext)) {
            Logger.e(TAG, "network broke!");
            // The dialog runs its own Looper.loop() on this thread, so this return is reached only
            // if that loop quits.
            showNetworkBrokeDialog();
            return;
        }

        // 2. 初始化api
        boolean sslEnable = SPUtils.getBoolean(mContext, "sslCertificateEnable", SharedConstants.DEFAULT_SSL_BOOL_VALUE);
        // The raw resource is read in 1 KB chunks into a string, decoded with the platform default
        // charset, and passed to Api.newInstance with the URL. If an IOException occurs, the trace
        // is printed and mApi is not assigned.
        if (sslEnable) {
            try {
                InputStream is = mContext.getResources().openRawResource(R.raw.welcome);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] byes = new byte[1024];
                int temp = 0;

                while((temp = is.read(byes)) != -1) {
                    bos.write(byes, 0, temp);
                }
                String cerStr = bos.toString();
                mApi = Api.newInstance(mApiUrl, cerStr);

                is.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mApi = Api.newInstance(mApiUrl);
        }

        // 3. 宿主、插件检查升级
        if (mSimplified) {
            doPluginUpgradeCheck();
        } else {
            doBaseUpgradeCheck();
        }
    }

    /**
     * Reports the host's own version name and code, so apkVersionCode and baseVersionCode carry
     * the same number in this request.
     */
    private void doBaseUpgradeCheck() {
        ApkUpgradeRequest param = new ApkUpgradeRequest();
        param.setAppCode(mAppCode);
        param.setApkVersion(PackageUtils.getVersionName(mContext));
        param.setApkVersionCode(PackageUtils.getVersionCode(mContext));
        param.setUpdateType(TYPE_UPGRADE_BASE);
        param.setChannelCode(mChannelCode);
        param.setProductCode(mProductCode);
        param.setMac(NetUtils.getMacAddress(mContext));
        param.setBaseVersionCode(PackageUtils.getVersionCode(mContext));
        param.setModel(Build.MODEL);

        Logger.i(TAG, "base upgrade param:" + param.toString());

        mApi.checkApkUpgrade(param, new NetCallback<Response<Data>>() {

            @Override
            public void onSuccess(Response<Data> data) {
                Logger.i(TAG, "base upgrade response:" + data.toString());
                // 宿主apk需要升级
                if (10002 == data.getCode()) {
                    handleBaseUpgradeResponse(data);

                // 宿主apk不需要升级
                } else {
                    doPluginUpgradeCheck();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "check host upgrade failed:" + msg);

                // 检查升级失败
                doPluginUpgradeCheck();
            }
        });
    }

    /**
     * Only the "advise" strategy asks the user. Any other value, including "force", "user" or
     * null, downloads the host APK at once. equals() is called on the constant, so a null strategy
     * is handled.
     */
    private void handleBaseUpgradeResponse(Response<Data> data) {
        // 宿主apk需要升级
        String updateStrategy = data.getData().getUpdateStrategy();
        // 新版本名称
        String versionName = data.getData().getApkVersion();
        // 更新描述
        String description = data.getData().getDescription();
        final String url = data.getData().getApkUrl();
        // 引导升级
        if (UPDATE_STRATEGY_ADVISE.equals(updateStrategy)) {
            // Dialog work is posted to the main looper so the views are created on the UI thread,
            // whichever thread delivered the network callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // "Update now" starts the host download. "Next time" continues to the plugin
                    // check, so the plugin still launches when the user declines.
                    Dialog dialog =
                            new UpgradeDialog.Builder(mContext).setTitle("有新版本可供更新：" + versionName)
                                    .setCancelable(true).setTextAlignment(2)
                                    .setMessage(description)
                                    .setPositiveButton("立即更新", new OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View view) {
                                            dialog.dismiss();
                                            doBaseUpgrade(url);
                                        }
                                    }).setNegativeButton("下次再说", new OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, View view) {
                                            dialog.dismiss();
                                            doPluginUpgradeCheck();
                                        }
                                    }).build();
                    // The dialog is cancelable, so back or an outside tap cancels it; this
                    // listener gives cancel the same outcome as declining.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            doPluginUpgradeCheck();
                        }
                    });
                    dialog.show();
                }
            });

            // 强制升级
        } else {
            doBaseUpgrade(url);
        }
    }

    /**
     * Downloads to "host.apk" in the cache directory. On success the flow ends by opening the
     * system installer, with no plugin check. On failure the partial file is deleted and the
     * plugin check runs.
     */
    private void doBaseUpgrade(String url) {
        final String path = mContext.getCacheDir().getAbsolutePath() + File.separator + "host.apk";

        FileDownloader.get().url(url).path(path).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download apk finished.");

                File apk = new File(path);
                // If the file is missing after onFinish, nothing further happens on this path: no
                // installer and no plugin check.
                if (apk.exists()) {
                    // 赋予文件一定权限
                    apk.setExecutable(true, false);
                    apk.setReadable(true, false);
                    apk.setWritable(true);

                    // 跳转系统安装界面
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-Activity
                    // context, and starting an activity from one requires it.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addFlags(0x40000);

                    // 兼容Android 7.0 及7.0以上版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apk);
                        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    }

                    mContext.startActivity(installIntent);
                }
            }

            @Override
            public void onProgress(int progress) {
                Logger.i(TAG, "progress:" + progress);
                if (mCallback != null) {
                    mCallback.onProgress(progress, TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "do base upgrade failed:" + msg);

                // 升级失败，删除下载的相关文件
                new File(path).delete();

                doPluginUpgradeCheck();
            }

            @Override
            public void onSpeed(float speed) {
                Logger.e(TAG, "net speed:" + speed);
            }
        }).start();
    }

    /**
     * The stored PluginInfo gives the current plugin version. With nothing stored, the request
     * carries code -1 and name "-1".
     */
    private void doPluginUpgradeCheck() {
        // 从本地获取插件信息
        String pluginInfoStr =   (String) SPUtils.getString(mContext,
                "pluginInfo", "");

        int versionCode = -1;
        String versionName = "-1";
        if (!TextUtils.isEmpty(pluginInfoStr)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
            versionName = pluginInfo.getVersionName();
        }
        // 插件检查升级
        ApkUpgradeRequest param = new ApkUpgradeRequest();
        param.setAppCode(mAppCode);
        param.setApkVersion(versionName);
        param.setApkVersionCode(versionCode);
        param.setUpdateType(TYPE_UPGRADE_PLUGIN);
        param.setChannelCode(mChannelCode);
        param.setProductCode(mProductCode);
        param.setMac(NetUtils.getMacAddress(mContext));
        param.setBaseVersionCode(PackageUtils.getVersionCode(mContext));

        // mChannelCode must be set before run(), since trim() is called on it here.
        if ("guangdong_sarft".equalsIgnoreCase(mChannelCode.trim())) {
            // For this one channel, the model comes from the "ro.model_name" system property
            // instead of Build.MODEL, for both the request and the log.
            param.setModel(FileUtils.getSystemProperties("ro.model_name"));
            Logger.i(TAG, "plugin upgrade param model_guangdong_sarft:" + FileUtils.getSystemProperties("ro.model_name"));
        } else {
            param.setModel(Build.MODEL);
        }

        Logger.i(TAG, "plugin upgrade param:" + param.toString());

        mApi.checkApkUpgrade(param, new NetCallback<Response<Data>>() {

            @Override
            public void onSuccess(Response<Data> data) {

                Logger.i(TAG, "plugin upgrade response:" + data.toString());
                // 插件apk需要升级
                if (10003 == data.getCode()) {

                    // 插件下载地址
                    String url = data.getData().getApkUrl();
                    // Only the host part is swapped. With a port of 8080 and path-plus-query
                    // "/p/a.apk?v=2", the result is protocol + "://" + lan + ":8080/p/a.apk?v=2".
                    // getPort() returns -1 when the URL has no explicit port, and then no port is
                    // added. A malformed URL keeps the original value.
                    if (!TextUtils.isEmpty(mLanApiUrl)) {
                        try {
                            URL aurl = new URL(url);
                            url = aurl.getProtocol() + "://" + mLanApiUrl + (aurl.getPort() == -1 ? "" : ":" + aurl.getPort()) + aurl.getFile();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    // 插件包名
                    String packageName = data.getData().getDescription();
                    if (!TextUtils.isEmpty(packageName)) {
                        Pattern pattern = Pattern.compile("^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+$");
                        if (pattern.matcher(packageName).matches()) {
                            mPluginPackageName = packageName;
                        }
                    }
                    // 重置插件下载成功标识符
                    SPUtils.setBoolean(mContext, mPluginPackageName, false);
                    Logger.i(TAG, "plugin packageName:" + mPluginPackageName);
                    doPluginUpgrade(url, mPluginPackageName);

                    // 插件apk不需要升级
                } else {
				   fakeProgress();

                    // 插件已经安装，启动插件
                    launchPlugin();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "plugin upgrade failed:" + msg);

                // 升级检查失败，尝试启动插件
                fakeProgress();

                launchPlugin();
            }
        });
    }

    /**
     * The download-start log is asynchronous, so its reply id may arrive before or after the
     * download finishes. The install log sends whichever id has been stored by then.
     */
    private void doPluginUpgrade(String url, String packageName) {
        // 通知服务器下载插件
        insertPluginDownloadLog();

        final String path = PluginDirUtils.getPluginApkPath(mContext, packageName);

        FileDownloader.get().url(url).path(path).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download plugin finished.");
                // 插件下载成功
                SPUtils.setBoolean(mContext, mPluginPackageName, true);

                // 更新插件信息
                PackageManager pm = mContext.getPackageManager();
                // getPackageArchiveInfo returns null for a file the system can't parse. That path
                // reuses onError, which shows fake progress and launches the previously stored
                // plugin.
                PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, 0);
                if (archiveInfo == null) {
                    SPUtils.setBoolean(mContext, mPluginPackageName, false);
                    onError("plugin archive cannot be parsed");
                    return;
                }

                int versionCode = archiveInfo.versionCode;
                String versionName = archiveInfo.versionName;

                // 通知服务器安装插件
                insertPluginInstallLog(versionCode);

                // 假安装进度
                fakeInstallProgress();

                // 安装插件到本地
                int resultCode = PluginInstaller.installPlugin(mContext, packageName, false);

                Logger.i(TAG, "plugin install result:" + resultCode);

                // Only result 1 overwrites "pluginInfo". Any other result keeps the earlier
                // record, so launchPlugin starts the previously installed package.
                if (1 == resultCode) {
                    // 保存当前安装插件版本、包名等信息
                    PluginInfo info = new PluginInfo();
                    info.setPackageName(packageName);
                    info.setVersionCode(versionCode);
                    info.setVersionName(versionName);
                    info.setChannelCode(mChannelCode);

                    SPUtils.setString(mContext, "pluginInfo", new Gson().toJson(info));
                }

                // 启动插件
                launchPlugin();
            }

            @Override
            public void onProgress(int progress) {
                Logger.i(TAG, "progress:" + progress);
                if (mCallback != null) {
                    mCallback.onProgress(progress, TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String msg) {
                // A failed download keeps the old "pluginInfo" and launches it after fake
                // progress.
                Logger.e(TAG, "download plugin failed:" + msg);

                fakeProgress();

                // 启动插件
                launchPlugin();
            }

            @Override
            public void onSpeed(float speed) {
                Logger.e(TAG, "net speed:" + speed);
            }
        }).start();
    }

    /**
     * Runs on this worker thread. It polls ProcessCache.PREPARED every 100 ms, and an interrupt
     * abandons the launch. It then launches the package named in the stored PluginInfo. A missing
     * record or an unresolvable launch intent returns silently, with no launch and no log.
     */
    private void launchPlugin() {

        // 等待插件运行环境准备完成
        while (!ProcessCache.PREPARED) {
            try {
                Logger.e(TAG, "plugin running environment not yet prepared!");
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        String pluginPackageName = (String) SPUtils.getString(mContext, "pluginInfo", "");

        if (TextUtils.isEmpty(pluginPackageName)) {
            Logger.e(TAG, "plugin not yet installed!");
            return;
        }

        String packageName = new Gson().fromJson(pluginPackageName, PluginInfo.class).getPackageName();

        if (!TextUtils.isEmpty(packageName)) {

            // 开启插件的第一个Activity
            Intent newIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);

            // 插件没安装
            if (newIntent == null) {
                return;
            }

            if (mRawIntent != null) {
                // The intent that started the host is nested whole as the "rawIntent" extra so the
                // plugin can read the original request.
                newIntent.putExtra("rawIntent", mRawIntent);
            }
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NO_USER_ACTION stops the paused activity from receiving
            // onUserLeaveHint for this automatic launch.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            if (mExtras != null && mExtras.size() > 0) {
                for (Map.Entry<String, String> entry : mExtras.entrySet()) {
                    newIntent.putExtra(entry.getKey(), entry.getValue());
                }
                // The map is dropped after one use, so a later launch on this instance carries no
                // caller extras.
                mExtras.clear();
                mExtras = null;
            }

            PluginLauncher.startActivity(mContext, newIntent, mChannelCode);

            // Sent after startActivity. Its reply id replaces mLogGeneratedId and is then used by
            // the launch-end log that the receiver sends.
            insertPluginLaunchStartLog();
        }
    }

    /**
     * Debug path that uses the "pluginApk" key instead of "pluginInfo" and sends no logs. It
     * launches the remembered package if one exists. Otherwise it copies "plugin.apk" from assets
     * to the files directory, installs it by path, and on result 1 stores the package name and
     * launches it. Caller extras are not applied here.
     */
    private void doLocalInstall() {
        // 设置插件加载成功标识符
        SPUtils.setBoolean(mContext, mPluginPackageName, true);

        String packageName = (String) SPUtils.getString(mContext, "pluginApk", "");
        if (!TextUtils.isEmpty(packageName)) {
            Intent newIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            // 插件没安装
            if (newIntent == null) {
                return;
            }

            if (mRawIntent != null) {
                newIntent.putExtra("rawIntent", mRawIntent);
            }

            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            PluginLauncher.startActivity(mContext, newIntent, mChannelCode);
        } else {
            // 复制本地插件
            String filesDir = mContext.getFilesDir().getAbsolutePath();
            String apkPath = filesDir + File.separator + "plugin.apk";
            FileUtils.copyAssetsFileToAppFiles(mContext, "plugin.apk", apkPath);
            // 安装本地拷贝的插件
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            // The package name comes from the copied archive itself, not from mPluginPackageName.
            packageName = info.packageName;

            // 安装插件到本地
            int resultCode = PluginInstaller.installPlugin(mContext, apkPath, packageName, true);

            Logger.i(TAG, "install local result:" + resultCode);

            if (1 == resultCode) {
                // 加载成功，保存当前加载插件包名信息
                SPUtils.setString(mContext, "pluginApk", packageName);
                // 加载插件的第一个Activity
                Intent newIntent = pm.getLaunchIntentForPackage(packageName);

                if (newIntent != null) {
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    if (mRawIntent != null) {
                        newIntent.putExtra("rawIntent", mRawIntent);
                    }

                    PluginLauncher.startActivity(mContext, newIntent, mChannelCode);
                }
            }
        }
    }

    private void doRemoteInstall(String url) {

        String packageName = (String) SPUtils.getString(mContext, "pluginInfo", "");

        if (TextUtils.isEmpty(packageName)) {
            doPluginUpgrade(url, mPluginPackageName);
        } else {
            packageName = new Gson().fromJson(packageName, PluginInfo.class).getPackageName();

            if (!TextUtils.isEmpty(packageName)) {

                // 开启插件的第一个Activity
                Intent newIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);

                // 插件没安装
                if (newIntent == null) {
                    return;
                }

                if (mRawIntent != null) {
                    newIntent.putExtra("rawIntent", mRawIntent);
                }
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                PluginLauncher.startActivity(mContext, newIntent, mChannelCode);
            }
        }
    }

    /**
     * Looper.prepare() gives this worker thread a looper so the dialog can be built here.
     * Looper.loop() then blocks the thread, and doUpgradeChecks waits on it. The dialog can't be
     * cancelled, so its only button ends the app.
     */
    private void showNetworkBrokeDialog() {
        Looper.prepare();
        new NetworkBrokeDialog.Builder(mContext).setCancelable(false)
                .setPositiveButton(new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // 关闭应用
                        ActivityStack.getInstance().pop();
                        // After popping the activity stack, the process is killed, so no later
                        // step of the flow runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .build().show();
        Looper.loop();
    }

    /**
     * Sends 51 callbacks (0, 2, ... 100) about 30 ms apart, roughly 1.5 s in all, from a new
     * thread, and returns at once. The caller's launch therefore runs while the bar fills. An
     * interrupt only skips one sleep.
     */
    protected void fakeProgress() {
        if (null == mCallback) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int progress = 0; progress <= 100; progress += 2) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCallback.onProgress(progress, TYPE_PROGRESS_FAKE);
                }
            }
        }).start();

        mFakeProgress = 0;
    }

    /**
     * Like fakeProgress, but tagged as install progress and paced by mInstallSleepPeriod. For
     * example, the default 160 ms gives 51 callbacks over about 8.2 s.
     */
    protected void fakeInstallProgress() {
        if (null == mCallback) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int progress = 0; progress <= 100; progress += 2) {
                    try {
                        Thread.sleep(mInstallSleepPeriod);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCallback.onProgress(progress, TYPE_PROGRESS_INSTALL);
                }
            }
        }).start();

        mFakeProgress = 0;
    }

    /**
     * A new SimpleDateFormat is made on each call because instances of that class are not
     * thread-safe and these logs are built on several threads. The pattern separates milliseconds
     * with a colon.
     */
    private String getTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * Sends the stored plugin version, which is the one about to be replaced, or -1 if none is
     * stored. The reply id is kept both here and in ExceptionPoster so later log requests can
     * refer to this session.
     */
    private void insertPluginDownloadLog() {
        if (mDebug) return;

        PluginDownloadStartLogRequest request = new PluginDownloadStartLogRequest();
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = (String) SPUtils.getString(mContext,
                "pluginInfo", "");
        int pluginVersionCode = -1;

        if (!TextUtils.isEmpty(pluginInfoStr)) {
            pluginVersionCode = new Gson().fromJson(pluginInfoStr, PluginInfo.class).getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setDownloadPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginDownloadStartLog(request, new NetCallback<Response<PluginLogBean>>() {

            @Override
            public void onSuccess(Response<PluginLogBean> data) {
                mLogGeneratedId = data.getData().getId();
                ExceptionPoster.mLogGeneratedId = mLogGeneratedId;

                Logger.i(TAG, "insert download log completed." + mLogGeneratedId);
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert download log error:" + msg);
            }
        });
    }

    /**
     * Unlike the other logs, this one sends the version code read from the downloaded archive,
     * passed in by the caller.
     */
    private void insertPluginInstallLog(final int versionCode) {
        if (mDebug) return;

        PluginInstallStartLogRequest request = new PluginInstallStartLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        request.setPluginVersionCode(String.valueOf(versionCode));
        request.setInstallPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginInstallStartLog(request, new NetCallback<Response<PluginLogBean>>() {

            @Override
            public void onSuccess(Response<PluginLogBean> data) {
                Logger.i(TAG, "insert install log completed.");

            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert install log error:" + msg);
            }
        });
    }

    /**
     * Reads the version from "pluginInfo", which doPluginUpgrade has already updated when an
     * install succeeded.
     */
    private void insertPluginLaunchStartLog() {
        if (mDebug) return;

        PluginLaunchStartLogRequest request = new PluginLaunchStartLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = (String) SPUtils.getString(mContext,
                "pluginInfo", "");
        int pluginVersionCode = -1;

        if (!TextUtils.isEmpty(pluginInfoStr)) {
            pluginVersionCode = new Gson().fromJson(pluginInfoStr, PluginInfo.class).getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setLaunchPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginLaunchStartLog(request, new NetCallback<Response<PluginLogBean>>() {

            @Override
            public void onSuccess(Response<PluginLogBean> data) {
                mLogGeneratedId = data.getData().getId();
                ExceptionPoster.mLogGeneratedId = mLogGeneratedId;

                Logger.i(TAG, "insert launch start log completed.");
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert launch start log error:" + msg);
            }
        });
    }

    /**
     * The json argument is the serialized ExceptionBean built by the receiver from the captured
     * log text.
     */
    private void insertPluginLaunchEndLog(String json) {
        if (mDebug) return;

        PluginLaunchEndLogRequest request = new PluginLaunchEndLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = (String) SPUtils.getString(mContext,
                "pluginInfo", "");
        int pluginVersionCode = -1;

        if (!TextUtils.isEmpty(pluginInfoStr)) {
            pluginVersionCode = new Gson().fromJson(pluginInfoStr, PluginInfo.class).getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setStartPluginFirstActivityTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        request.setJsonData(json);
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginLaunchEndLog(request, new NetCallback<Response<PluginLogBean>>() {

            @Override
            public void onSuccess(Response<PluginLogBean> data) {
                Logger.i(TAG, "insert launch end log completed.");

            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert launch end log error:" + msg);
            }
        });
    }

    /**
     * Accepts the first onApplicationCreate broadcast whose "packageName" extra differs from the
     * host's own package, so the host's own broadcast is ignored. It then stops log capture, posts
     * the captured text labelled "launchSuccess" as the launch-end log, and clears the log buffer.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mOnPluginApplicationCreate && intent != null && mContext != null
                    && "onApplicationCreate"
                    .equals(intent.getStringExtra("lifeCircle"))
                    && !mContext.getPackageName().equals(intent.getStringExtra("packageName"))) {

                mOnPluginApplicationCreate = true;

                Logger.e(TAG, "插件启动onApplicationCreate,packageName:" + intent.getStringExtra("packageName")
                        + ", className:" + intent.getStringExtra("className"));
                Logger.i(TAG, "插件application启动，停止日志抓取");

                LogTracker.getInstance().stopTrack();
                ExceptionBean exceptionBean = new ExceptionBean("launchSuccess", Logger.readLog());
                insertPluginLaunchEndLog(new Gson().toJson(exceptionBean));
                Logger.clear();
            }
        }
    };

    /**
     * progress runs from 0 to 100, and type is one of the TYPE_PROGRESS_* constants. The fake
     * progress calls come from background threads, so an implementation that updates views must
     * switch to the main thread.
     */
    public interface Progress {
        void onProgress(int progress, int type);
    }
}
