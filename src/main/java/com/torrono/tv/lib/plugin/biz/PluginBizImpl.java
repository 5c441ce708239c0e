/*
 * Drives the host app's startup: it checks the network, builds the Api client and asks the server
 * whether the host APK needs upgrading. It then asks about the plugin APK, downloads and installs
 * the plugin if told to, and launches the installed plugin's entry activity. It runs as its own
 * Thread, configured through chained setters and started with start(), and each step hands on to
 * the next through network or download callbacks rather than returning. The instance fields
 * (context, codes, Api, log id) are shared by all of these callbacks and by the lifecycle
 * BroadcastReceiver. Debug mode skips the server entirely and installs a plugin bundled in assets.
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
 * Each instance carries one startup run; get() builds a fresh object, so settings never leak
 * between runs.
 */
public class PluginBizImpl extends Thread {

    private static final String TAG = PluginBizImpl.class.getSimpleName();

    /**
     * Registered in run() and unregistered by release(); it listens for the plugin's lifecycle
     * broadcast to close the launch log.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Passed as the type argument of Progress.onProgress so the listener can tell real download
     * progress from the two simulated ones.
     */
    public static final int TYPE_PROGRESS_DOWNLOAD = 1;
    public static final int TYPE_PROGRESS_INSTALL = 2;
    public static final int TYPE_PROGRESS_FAKE = 3;

    /**
     * Sent as the request's updateType, so the same upgrade endpoint answers for the host APK or
     * for the plugin.
     */
    public static final String TYPE_UPGRADE_BASE = "base";
    public static final String TYPE_UPGRADE_PLUGIN = "plugin";

    /**
     * Only ADVISE is compared in the shown code; any other strategy value sent by the server leads
     * straight to a download in handleBaseUpgradeResponse.
     */
    public static final String UPDATE_STRATEGY_ADVISE = "advise";
    public static final String UPDATE_STRATEGY_FORCE = "force";
    public static final String TYPE_UPDATE_PATCH = "patch";
    public static final String UPDATE_STRATEGY_USER = "user";


    private boolean mDebug = false;
    private String mAppCode;
    private String mChannelCode;
    private String mProductCode;
    private String mPluginPackageName;
    private Context mContext;
    /**
     * Base URL used to build mApi; mLanApiUrl, if set, only replaces the host part of the plugin
     * download URL.
     */
    private String mApiUrl;
    private String mLanApiUrl;
    private Api mApi;
    private Intent mRawIntent;
    /**
     * Set once the plugin reports its Application was created, so the launch-end log is sent at
     * most once per instance.
     */
    private boolean mOnPluginApplicationCreate = false;
    /**
     * When true, the host APK check is skipped and the run goes straight to the plugin check.
     */
    private boolean mSimplified = false;

    /**
     * Extra string extras for the plugin's launch intent; created lazily and discarded after the
     * first launch that uses them.
     */
    private Map<String, String> mExtras = null;

    /**
     * Server-issued id linking the download, install, launch-start and launch-end logs of one run;
     * it is also copied into ExceptionPoster.
     */
    private String mLogGeneratedId;

    /**
     * May be called from helper threads started by fakeProgress and fakeInstallProgress, so
     * implementations must not assume the main thread.
     */
    public interface Progress {
        void onProgress(int percent, int type);
    }

    private Progress mCallback;

    /**
     * Only the receiver is built here; all other settings come from the chained setters before
     * start().
     */
    private PluginBizImpl() {

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag check makes the receiver act on the first matching broadcast only;
                // later ones are ignored.
                if (!mOnPluginApplicationCreate && intent != null && mContext != null) {
                    String lifeCircle = intent.getStringExtra("lifeCircle");
                    // Broadcasts carrying the host's own package name are skipped, so only another
                    // package's Application creation counts as the plugin starting.
                    if ("onApplicationCreate".equals(lifeCircle)
                            && !mContext.getPackageName().equals(intent.getStringExtra("packageName"))) {
                        mOnPluginApplicationCreate = true;
                        Logger.i(PluginBizImpl.TAG, "插件启动onApplicationCreate,packageName:" + intent.getStringExtra("packageName") + ", className:" + intent.getStringExtra("className"));
                        //插件application启动完成,停止构建日志字符串
                        LogTracker.getInstance().stopTrack();
                        //将日志字符串封装成一个bean，然后插入到服务端
                        ExceptionBean exceptionBean = new ExceptionBean("launchSuccess", Logger.readLog());
                        // The log text captured since startup is wrapped with the label
                        // launchSuccess, turned into JSON and sent as the launch-end record.
                        insertPluginLaunchEndLog(new Gson().toJson(exceptionBean));
                        //插件启动 停止字符串日志抓取 即清空抓取到的日志字符串
                        Logger.clear();
                        Logger.i(PluginBizImpl.TAG, "插件application启动，停止日志抓取");
                    }
                }
            }
        };
    }

    /**
     * Returns a new object on every call, not a shared instance.
     */
    public static PluginBizImpl get() {
        return new PluginBizImpl();
    }

    public PluginBizImpl debug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public PluginBizImpl context(Context context) {
        mContext = context;
        return this;
    }

    public PluginBizImpl rawIntent(Intent rawIntent) {
        mRawIntent = rawIntent;
        return this;
    }

    public PluginBizImpl progress(Progress callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Sets the sleep per step of the simulated install progress: the bar takes 51 steps (0 to 100
     * by 2), so duration 8000 gives 160 ms per step, about 8.2 s in all.
     */
    public PluginBizImpl fakeInstallDuration(int duration) {
        mInstallSleepPeriod = duration / 50;
        return this;
    }

    public PluginBizImpl pluginPackageName(String packageName) {
        mPluginPackageName = packageName;
        return this;
    }

    public PluginBizImpl api(String apiUrl) {
        mApiUrl = apiUrl;
        return this;
    }

    public PluginBizImpl lanApi(String lanApiUrl) {
        mLanApiUrl = lanApiUrl;
        return this;
    }

    public PluginBizImpl appCode(String appCode) {
        mAppCode = appCode;
        return this;
    }

    public PluginBizImpl channelCode(String channelCode) {
        mChannelCode = channelCode;
        return this;
    }

    public PluginBizImpl productCode(String productCode) {
        mProductCode = productCode;
        return this;
    }

    /**
     * Starts with capacity 4; repeating a key keeps only its last value.
     */
    public PluginBizImpl extras(String key, String value) {
        if (mExtras == null) {
            mExtras = new HashMap<String, String>(4);
        }
        mExtras.put(key, value);
        return this;
    }

    /**
     * See mSimplified: true skips the host upgrade check.
     */
    public PluginBizImpl simplified(boolean simplified) {
        this.mSimplified = simplified;
        return this;
    }

    /**
     * Call only after run() has registered the receiver, since unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    public void release() {
        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Everything below runs on this thread; later steps continue on whatever threads the Api and
     * FileDownloader callbacks use.
     */
    @Override
    public void run() {
        super.run();

        int apiLevel = Build.VERSION.SDK_INT;
        Logger.i(TAG, "sdk api:" + apiLevel);
        String model = Build.MODEL;
        Logger.i(TAG, "model:" + model);

        // Registered before any branch so that the launch-end log works in both the debug and the
        // release path.
        mContext.registerReceiver(mReceiver, new IntentFilter("com.torrono.action.PLUGIN_LIFE_CIRCLE"));

        // Debug mode never calls the server and never sends log records; see doLocalInstall.
        if (mDebug) {
            doLocalInstall();
        } else {
            Logger.i(TAG, "start release process.");
            doUpgradeChecks();
        }
    }

    /**
     * Chooses between the certificate-backed and the plain Api client, then starts the upgrade
     * chain.
     */
    private void doUpgradeChecks() {
        // With no network the dialog below blocks this thread in Looper.loop(), so no later step
        // runs.
        if (!NetUtils.checkNetworkAvailable(mContext)) {
            Logger.e(TAG, "network broke!");
            showNetworkBrokeDialog();
            return;
        }
        // This flag can be changed by determineSSLSwitch from a previous plugin check's response,
        // so the choice may differ from one start to the next.
        boolean sslEnable = SPUtils.getBoolean(mContext, "sslCertificateEnable", SharedConstants.DEFAULT_SSL_BOOL_VALUE);
        if (sslEnable) {
            try {
                // The raw resource is read completely as text and given to Api.newInstance as the
                // certificate string.
                InputStream inputStream = mContext.getResources().openRawResource(R.raw.welcome);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
                // If reading fails, the IOException is caught and mApi stays unset while the chain
                // below still runs.
                String certificate = byteArrayOutputStream.toString();
                mApi = Api.newInstance(mApiUrl, certificate);
                Logger.i(TAG, "using ssl tunnel");
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mApi = Api.newInstance(mApiUrl);
            Logger.i(TAG, "using normal tunnel");
        }
        // Both branches end, directly or through callbacks, in a plugin check or a launch.
        if (mSimplified) {
            doPluginUpgradeCheck();
        } else {
            doBaseUpgradeCheck();
        }
    }

    /**
     * Sends the host APK's own version to the server; the answer decides between upgrading the
     * host and moving on to the plugin.
     */
    private void doBaseUpgradeCheck() {
        ApkUpgradeRequest request = new ApkUpgradeRequest();
        request.setAppCode(mAppCode);
        request.setApkVersion(PackageUtils.getVersionName(mContext));
        request.setApkVersionCode(PackageUtils.getVersionCode(mContext));
        request.setUpdateType(TYPE_UPGRADE_BASE);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setMac(NetUtils.getMacAddress(mContext));
        // For the host check the base version code and the APK version code are the same value.
        request.setBaseVersionCode(PackageUtils.getVersionCode(mContext));
        request.setModel(Build.MODEL);
        Logger.i(TAG, "base upgrade param:" + request.toString());
        mApi.checkApkUpgrade(request, new NetCallback<Response<Data>>() {
            @Override
            public void onSuccess(Response<Data> response) {
                Logger.i(TAG, "base upgrade response:" + response.toString());
                // Only response code 10002 leads to the host upgrade handling; any other code, and
                // any network error, continues with the plugin check.
                if (10002 == response.getCode()) {
                    handleBaseUpgradeResponse(response);
                } else {
                    doPluginUpgradeCheck();
                }
            }

            @Override
            public void onError(String error) {
                Logger.e(TAG, "check host upgrade failed:" + error);
                doPluginUpgradeCheck();
            }
        });
    }

    /**
     * Reads strategy, version, description and URL from the response data, which the 10002 branch
     * expects to be present.
     */
    private void handleBaseUpgradeResponse(Response<Data> response) {
        String updateStrategy = response.getData().getUpdateStrategy();
        String versionName = response.getData().getApkVersion();
        String descr = response.getData().getDescription();
        String url = response.getData().getApkUrl();
        // Only advise asks the user; dialogs must be shown on the main thread, hence the post to
        // the main Looper.
        if (UPDATE_STRATEGY_ADVISE.equals(updateStrategy)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpgradeDialog upgradeDialog = new UpgradeDialog.Builder(mContext)
                            .setTitle("有新版本可供更新：" + versionName)
                            .setCancelable(true)
                            .setTextAlignment(2)
                            .setMessage(descr)
                            .setPositiveButton("立即更新", new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    // Accepting starts the host download; the plugin check then
                                    // runs only if that download fails.
                                    doBaseUpgrade(url);
                                }
                            }).setNegativeButton("下次再说", new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    // Declining, like cancelling below, skips the host upgrade and
                                    // goes on to the plugin check.
                                    doPluginUpgradeCheck();
                                }
                            }).build();
                    // Cancel covers the back key, since the dialog is cancelable; without this
                    // listener the chain would stop.
                    upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            doPluginUpgradeCheck();
                        }
                    });
                    upgradeDialog.show();
                }
            });
        } else {
            // Any strategy other than advise, including force or a missing value, downloads at
            // once with no dialog.
            doBaseUpgrade(url);
        }
    }

    /**
     * Downloads the new host APK and hands it to the system installer; on success the plugin steps
     * are not continued here.
     */
    private void doBaseUpgrade(String url) {
        // A fixed name in the cache directory, so each new download replaces the previous file.
        final String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "host.apk";
        FileDownloader.get().url(url).path(filePath).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download apk finished.");
                File apk = new File(path);
                if (apk.exists()) {
                    // Opens the file to all readers, which the installer needs when it gets a
                    // plain file URI below Android N.
                    apk.setExecutable(true, false);
                    apk.setReadable(true, false);
                    apk.setWritable(true);
                    Intent installApk = new Intent(Intent.ACTION_VIEW);
                    installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installApk.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The authority is the package name plus .fileProvider, which must match
                        // the provider declared in the manifest.
                        Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apk);
                        installApk.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        installApk.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    }
                    mContext.startActivity(installApk);
                }
            }

            @Override
            public void onProgress(int percent) {
                Logger.i(TAG, "progress:" + percent);
                if (mCallback != null) {
                    mCallback.onProgress(percent, TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String error) {
                Logger.e(TAG, "do base upgrade failed:" + error);
                // The partial file is removed so a broken APK is not left in the cache, then
                // startup carries on with the plugin.
                new File(filePath).delete();
                doPluginUpgradeCheck();
            }

            @Override
            public void onSpeed(float kbps) {
                Logger.i(TAG, "net speed:" + kbps);
            }
        }).start();
    }

    /**
     * Asks the server whether the plugin should be downloaded, reporting the version last recorded
     * as installed.
     */
    private void doPluginUpgradeCheck() {
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        // With no stored pluginInfo, version -1 and name -1 are sent, so the server sees no plugin
        // installed.
        int versionCode = -1;
        String versionName = "-1";
        if (!TextUtils.isEmpty(pluginInfoStr)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
            versionName = pluginInfo.getVersionName();
        }
        ApkUpgradeRequest request = new ApkUpgradeRequest();
        request.setAppCode(mAppCode);
        request.setApkVersion(versionName);
        request.setApkVersionCode(versionCode);
        request.setUpdateType(TYPE_UPGRADE_PLUGIN);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setMac(NetUtils.getMacAddress(mContext));
        request.setBaseVersionCode(PackageUtils.getVersionCode(mContext));
        request.setModel(Build.MODEL);
        Logger.i(TAG, "plugin upgrade param:" + request.toString());
        mApi.checkApkUpgrade(request, new NetCallback<Response<Data>>() {
            @Override
            public void onSuccess(Response<Data> response) {
                Logger.i(TAG, "plugin upgrade response:" + response.toString());
                // The description field carries more than text: determineSSLSwitch reads it here,
                // and below it can name the plugin package.
                if (response.getData() != null) {
                    String descr = response.getData().getDescription();
                    determineSSLSwitch(descr);
                }
                // Code 10003 starts a plugin download; any other code, or an error, shows
                // simulated progress and launches whatever is installed.
                if (10003 == response.getCode()) {
                    String apkUrl = response.getData().getApkUrl();
                    if (!TextUtils.isEmpty(mLanApiUrl)) {
                        try {
                            // On a MalformedURLException the original apkUrl is kept.
                            URL url = new URL(apkUrl);
                            apkUrl = url.getProtocol() + "://"
                                    + mLanApiUrl + (url.getPort() == -1 ? "" : ":" + url.getPort()) + url.getFile();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    String descr = response.getData().getDescription();
                    if (!TextUtils.isEmpty(descr)) {
                        // Needs at least two dot-separated identifiers: com.app matches, a lone
                        // app or a segment starting with a digit does not, and then the configured
                        // package name stays.
                        String regex = "^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+$";
                        Pattern pattern = Pattern.compile(regex);
                        if (pattern.matcher(descr).matches()) {
                            mPluginPackageName = descr;
                        }
                    }
                    //upgrade response 接口可以更新插件包名
                    SPUtils.setBoolean(mContext, mPluginPackageName, false);
                    Logger.i(TAG, "plugin packageName:" + mPluginPackageName);
                    doPluginUpgrade(apkUrl, mPluginPackageName);
                } else {
                    // fakeProgress returns at once after starting its own thread, so the launch
                    // goes ahead while the bar animates.
                    fakeProgress();
                    launchPlugin();
                }
            }

            @Override
            public void onError(String error) {
                Logger.e(TAG, "plugin upgrade failed:" + error);
                fakeProgress();
                launchPlugin();
            }
        });
    }

    /**
     * Both checks run in turn, so a description holding both true and false ends with the flag
     * false; text with neither leaves it unchanged.
     */
    private void determineSSLSwitch(String descr) {
        if (!TextUtils.isEmpty(descr)) {
            if (descr.contains("true")) {
                SPUtils.setBoolean(mContext, "sslCertificateEnable", true);
            }
            if (descr.contains("false")) {
                SPUtils.setBoolean(mContext, "sslCertificateEnable", false);
            }
        }
    }

    /**
     * Downloads the plugin to the per-package path from PluginDirUtils, installs it and launches;
     * each failure falls back to launching the installed plugin.
     */
    private void doPluginUpgrade(String url, final String packageName) {
        // Sent first so that the server id it returns can be attached to the install and launch
        // logs.
        insertPluginDownloadLog();
        FileDownloader.get().url(url).path(PluginDirUtils.getPluginApkPath(mContext, packageName)).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download plugin finished.");
                // Set as soon as the file arrives, before the archive is checked or installed.
                SPUtils.setBoolean(mContext, mPluginPackageName, true);
                PackageManager pkgManager = mContext.getPackageManager();
                PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(path, 0);
                // getPackageArchiveInfo returns null when the file cannot be parsed as an APK;
                // then the stored plugin is launched and pluginInfo is left as it was.
                if (packageInfo == null) {
                    Logger.e(TAG, "downloaded plugin archive is invalid.");
                    fakeProgress();
                    launchPlugin();
                    return;
                }
                final int versionCode = packageInfo.versionCode;
                final String versionName = packageInfo.versionName;
                // The version code sent is the one read from the downloaded archive, not the
                // stored one.
                insertPluginInstallLog(versionCode);
                fakeInstallProgress();
                // The install progress bar runs on its own thread while this call runs on the
                // download callback's thread.
                int result = PluginInstaller.installPlugin(mContext, packageName, false);
                Logger.i(TAG, "plugin install result:" + result);
                // Only result 1 records the new package and version; on any other result
                // pluginInfo still describes the earlier plugin, which launchPlugin will start, or
                // nothing if none was stored.
                if (1 == result) {
                    PluginInfo info = new PluginInfo();
                    info.setPackageName(packageName);
                    info.setVersionCode(versionCode);
                    info.setVersionName(versionName);
                    info.setChannelCode(mChannelCode);
                    SPUtils.setString(mContext, "pluginInfo", new Gson().toJson(info));
                }
                // Runs whatever the install result, so a failed install still tries to start the
                // previously recorded plugin.
                launchPlugin();
            }

            @Override
            public void onProgress(int percent) {
                Logger.i(TAG, "progress:" + percent);
                if (mCallback != null) {
                    mCallback.onProgress(percent, TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String error) {
                Logger.e(TAG, "download plugin failed:" + error);
                fakeProgress();
                launchPlugin();
            }

            @Override
            public void onSpeed(float kbps) {
                Logger.i(TAG, "net speed:" + kbps);
            }
        }).start();
    }

    /**
     * Waits for ProcessCache.PREPARED, then starts the launch activity of the package recorded in
     * pluginInfo, passing the original intent and extras.
     */
    private void launchPlugin() {
        // Polls every 100 ms with no time limit; an interrupt stops the wait and skips the launch.
        while (!ProcessCache.PREPARED) {
            try {
                Logger.e(TAG, "plugin running environment not yet prepared!");
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        // Without a recorded install nothing is launched and the chain ends here.
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        if (TextUtils.isEmpty(pluginInfoStr)) {
            Logger.e(TAG, "plugin not yet installed!");
            return;
        }
        PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
        String packageName = pluginInfo.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {

                if (mRawIntent != null) {
                    // The host's incoming intent is nested whole under the extra key rawIntent.
                    intent.putExtra("rawIntent", mRawIntent);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                if (mExtras != null && mExtras.size() > 0) {
                    for (Map.Entry<String, String> entry : mExtras.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                    // The extras are cleared and dropped, so they go with this one launch only.
                    mExtras.clear();
                    mExtras = null;
                }
                // The launch-start log is sent after the activity is started; its response
                // replaces mLogGeneratedId, which the launch-end log later reads.
                PluginLauncher.startActivity(mContext, intent, mChannelCode);
                insertPluginLaunchStartLog();
            }
        }
    }

    /**
     * Debug path: starts the plugin recorded under pluginApk, or installs the plugin.apk asset
     * first and records it.
     */
    private void doLocalInstall() {
        SPUtils.setBoolean(mContext, mPluginPackageName, true);
        // pluginApk holds the package name of a plugin already installed from assets; once set,
        // the asset is not copied or installed again.
        String packageName = SPUtils.getString(mContext, "pluginApk", "");
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if (mRawIntent != null) {
                    intent.putExtra("rawIntent", mRawIntent);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                PluginLauncher.startActivity(mContext, intent, mChannelCode);
            }
            return;
        }
        // The asset is copied to a fixed file in the app's files directory, and its package name
        // is read from that copy.
        String dest = mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin.apk";
        FileUtils.copyAssetsFileToAppFiles(mContext, "plugin.apk", dest);
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(dest, 0);
        String local = packageInfo.packageName;
        // This four-argument install takes the file path and the archive's package name, unlike
        // the three-argument call in doPluginUpgrade.
        int result = PluginInstaller.installPlugin(mContext, dest, local, true);
        Logger.i(TAG, "install local result:" + result);
        if (1 == result) {
            // Recorded only after a successful install, so a failed install is retried on the next
            // debug start.
            SPUtils.setString(mContext, "pluginApk", local);
            Intent intent = pm.getLaunchIntentForPackage(local);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                if (mRawIntent != null) {
                    intent.putExtra("rawIntent", mRawIntent);
                }
                PluginLauncher.startActivity(mContext, intent, mChannelCode);
            }
        }
    }

    /**
     * Downloads the plugin when no pluginInfo is stored; otherwise it starts the recorded plugin
     * without checking the server.
     */
    private void doRemoteInstall(String url) {
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        if (TextUtils.isEmpty(pluginInfoStr)) {
            doPluginUpgrade(url, mPluginPackageName);
        } else {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            String packageName = pluginInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    if (mRawIntent != null) {
                        intent.putExtra("rawIntent", mRawIntent);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    PluginLauncher.startActivity(mContext, intent, mChannelCode);
                }
            }
        }
    }

    /**
     * Turns this worker thread into a Looper thread so a dialog can be built and shown on it.
     */
    private void showNetworkBrokeDialog() {
        // Looper.prepare throws if the thread already has a Looper, so this must run at most once
        // on the run() thread.
        Looper.prepare();
        new NetworkBrokeDialog.Builder(mContext)
                .setCancelable(false)
                .setPositiveButton(new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The only way out is closing the app: the top activity is popped and the
                        // process is killed.
                        ActivityStack.getInstance().pop();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).build().show();

        // Blocks this thread for good, which keeps the dialog alive and stops the startup chain.
        Looper.loop();
    }

    int mFakeProgress = 0;

    /**
     * Animates the bar from 0 to 100 in steps of 2 (51 updates, 30 ms apart, about 1.5 s) when no
     * real download happens.
     */
    protected void fakeProgress() {
        if (mCallback == null) {
            return;
        }
        // A new thread per call, so the caller goes on at once and the bar and the launch run side
        // by side.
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
     * Default 160 ms per step gives about 8.2 s for the 51 steps; fakeInstallDuration replaces it.
     */
    int mInstallSleepPeriod = 160;

    /**
     * Same 51-step animation as fakeProgress but reported as install progress, with the step delay
     * from mInstallSleepPeriod.
     */
    protected void fakeInstallProgress() {
        if (mCallback == null) {
            return;
        }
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
     * Local time down to milliseconds, with a colon before the milliseconds; a new formatter per
     * call, since SimpleDateFormat is not thread-safe.
     */
    private String getTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format.format(date);
    }

    /**
     * Opens the server's log record for this run; its id is saved for the later install and launch
     * records.
     */
    private void insertPluginDownloadLog() {
        if (mDebug) {
            return;
        }
        PluginDownloadStartLogRequest request = new PluginDownloadStartLogRequest();
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        int pluginVersionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoStr)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            pluginVersionCode = pluginInfo.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setDownloadPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginDownloadStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                // Stored both here and in ExceptionPoster's static field so that reports sent from
                // there point to the same record.
                mLogGeneratedId = response.getData().getId();
                ExceptionPoster.mLogGeneratedId = mLogGeneratedId;
                Logger.i(TAG, "insert download log completed." + mLogGeneratedId);
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "insert download log error:" + error);
            }
        });
    }

    /**
     * Reports the version from the downloaded archive; an empty id is sent when the download log
     * got no id.
     */
    private void insertPluginInstallLog(int finalVersionCode) {
        if (mDebug) {
            return;
        }
        PluginInstallStartLogRequest request = new PluginInstallStartLogRequest();
        // An empty string is sent instead of null when no id has been received yet.
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        request.setPluginVersionCode(String.valueOf(finalVersionCode));
        request.setInstallPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginInstallStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                Logger.i(TAG, "insert install log completed.");
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "insert install log error:" + error);
            }
        });
    }

    /**
     * Sent right after the plugin activity is started; the id from its response becomes the one
     * the launch-end log uses.
     */
    private void insertPluginLaunchStartLog() {
        if (mDebug) {
            return;
        }
        PluginLaunchStartLogRequest request = new PluginLaunchStartLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        int pluginVersionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoStr)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            pluginVersionCode = pluginInfo.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setLaunchPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginLaunchStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                // On a path with no download, such as a launch without an upgrade, this is where
                // the run first gets an id.
                mLogGeneratedId = response.getData().getId();
                ExceptionPoster.mLogGeneratedId = mLogGeneratedId;
                Logger.i(TAG, "insert launch start log completed.");
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "insert launch start log error:" + error);
            }
        });
    }

    /**
     * Called from the receiver once the plugin's Application is created, carrying the captured
     * startup log as JSON.
     */
    private void insertPluginLaunchEndLog(String jsonData) {
        if (mDebug) {
            return;
        }
        PluginLaunchEndLogRequest request = new PluginLaunchEndLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoStr = SPUtils.getString(mContext, "pluginInfo", "");
        int pluginVersionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoStr)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoStr, PluginInfo.class);
            pluginVersionCode = pluginInfo.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setStartPluginFirstActivityTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        // jsonData is the serialized launchSuccess bean holding the log text captured from startup
        // until the plugin came up.
        request.setJsonData(jsonData);
        mApi.pluginLaunchEndLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                Logger.i(TAG, "insert launch end log completed.");
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "insert launch end log error:" + error);
            }
        });
    }

}
