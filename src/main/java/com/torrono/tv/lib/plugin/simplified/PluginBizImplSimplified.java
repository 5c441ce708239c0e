/*
 * Runs the start-up sequence of a host app that loads a separate plugin APK. On its own thread it
 * either installs and launches a plugin bundled in assets (debug) or reads cached server responses
 * for a host upgrade and then a plugin upgrade before launching the installed plugin. Callers
 * configure a fresh instance from get() through chained setters, then start it; run() registers a
 * broadcast receiver that release() later unregisters. Control moves down a chain: network check,
 * optional host upgrade, optional plugin download and install, then launchPlugin, with most
 * failures falling through to the next step. Download, install, launch-start and first-activity
 * stages post log records linked by a server-issued id.
 */
package com.torrono.tv.lib.plugin.simplified;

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

import com.google.gson.Gson;
import com.torrono.tv.lib.plugin.ActivityStack;
import com.torrono.tv.lib.plugin.biz.PluginInstaller;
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
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.FileUtils;
import com.torrono.tv.lib.plugin.utils.NetUtils;
import com.torrono.tv.lib.plugin.utils.PackageUtils;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * A Thread subclass so that checks, downloads, installs and the readiness polling run off the
 * caller's thread; a Thread can be started only once, so take a new instance from get() for each
 * run.
 */
public class PluginBizImplSimplified extends Thread {

    public static final String TYPE_UPGRADE_BASE = "base";
    public static final String TYPE_UPGRADE_PLUGIN = "plugin";
    public static final String TYPE_UPDATE_PATCH = "patch";
    /**
     * Compared with the server's update strategy; handleBaseUpgradeResponse only singles out
     * UPDATE_STRATEGY_ADVISE, which asks the user, and treats any other value, null included, as
     * an immediate download.
     */
    public static final String UPDATE_STRATEGY_USER = "user";
    public static final String UPDATE_STRATEGY_FORCE = "force";
    public static final String UPDATE_STRATEGY_ADVISE = "advise";

    private static final String TAG = PluginBizImplSimplified.class.getSimpleName();

    /**
     * Read only when doUpgradeChecks first builds mApi.
     */
    private String mApiUrl;
    /**
     * Built lazily in doUpgradeChecks and left null on the debug path, which is why every
     * insert*Log method returns early when mDebug is set.
     */
    private Api mApi;
    private Context mContext;
    /**
     * Forwarded to the plugin as the "rawIntent" extra on every launch path when it is non-null.
     */
    private Intent mRawIntent;
    private boolean mDebug = false;
    /**
     * Receives download percentages for both the host and the plugin download; may be null.
     */
    private Progress mCallback;

    /**
     * Used as the SharedPreferences flag key and the download target; doPluginUpgradeCheck may
     * replace it with a name taken from the server response.
     */
    private String mPluginPackageName;
    private String mAppCode;
    private String mProductCode;
    private String mChannelCode;
    /**
     * Set from the download log's reply and later replaced by the launch-start log's reply;
     * install, launch-start and launch-end logs send it, or an empty string if no reply has
     * arrived yet.
     */
    private String mLogGeneratedId;

    /**
     * Makes the receiver post the launch-end log once, for the first onActivityCreate broadcast
     * only.
     */
    private boolean mIsPluginFirstActivityCreated = false;

    /**
     * When true, doUpgradeChecks skips the host upgrade check and goes straight to the plugin
     * check.
     */
    private boolean mSimplified = false;

    private PluginBizImplSimplified() {

    }

    /**
     * Returns a new instance on every call, not a shared one; the setters below return this so
     * calls can chain before start().
     */
    public static PluginBizImplSimplified get() {
        return new PluginBizImplSimplified();
    }

    public PluginBizImplSimplified debug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public PluginBizImplSimplified context(Context context) {
        this.mContext = context;
        return this;
    }

    public PluginBizImplSimplified rawIntent(Intent rawIntent) {
        this.mRawIntent = rawIntent;
        return this;
    }

    public PluginBizImplSimplified progress(Progress callback) {
        this.mCallback = callback;
        return this;
    }

    public PluginBizImplSimplified pluginPackageName(String pluginPackageName) {
        this.mPluginPackageName = pluginPackageName;
        return this;
    }

    public PluginBizImplSimplified api(String apiUrl) {
        this.mApiUrl = apiUrl;
        return this;
    }

    public PluginBizImplSimplified appCode(String appCode) {
        this.mAppCode = appCode;
        return this;
    }

    public PluginBizImplSimplified channelCode(String channelCode) {
        this.mChannelCode = channelCode;
        return this;
    }

    public PluginBizImplSimplified productCode(String productCode) {
        this.mProductCode = productCode;
        return this;
    }

    public PluginBizImplSimplified simplified(boolean simplified) {
        this.mSimplified = simplified;
        return this;
    }

    /**
     * Unregisters the receiver that run() registered; call it once and only after run() has
     * registered it, since Android throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    public void release() {
        if (mContext != null) {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Called with the percentage FileDownloader reports; no thread switch is made here before the
     * call.
     */
    public interface Progress {
        void onProgress(int progress);
    }

    @Override
    public void run() {
        super.run();
        Logger.i(TAG, "sdk api:" + Build.VERSION.SDK_INT);
        // The receiver is registered before any launch so the plugin's first onActivityCreate
        // broadcast is not missed; the debug branch makes no network calls.
        mContext.registerReceiver(mReceiver, new IntentFilter("com.torrono.action.PLUGIN_LIFE_CIRCLE"));
        if (mDebug) {
            doLocalInstall();
        } else {
            Logger.i(TAG, "start release process.");
            doUpgradeChecks();
        }
    }

    /**
     * Without a network the flow ends here: showNetworkBrokeDialog keeps this thread in a looper
     * and no launch follows.
     */
    private void doUpgradeChecks() {
        boolean networkAvailable = NetUtils.checkNetworkAvailable(mContext);
        if(!networkAvailable){
            Logger.e(TAG, "network broke!");
            showNetworkBrokeDialog();
            return;
        }
        // Built once per instance and reused by the log methods.
        if(mApi == null){
            mApi = Api.newInstance(mApiUrl);
        }
        if(mSimplified) {
            doPluginUpgradeCheck();
        }else{
            doBaseUpgradeCheck();
        }
    }

    /**
     * Only a non-null base entry with code 10002 leads to a host upgrade; a missing cache, a
     * missing entry or any other code moves straight on to the plugin check.
     */
    private void doBaseUpgradeCheck() {
        if (null == ResponseCache.RESPONSE) {
            doPluginUpgradeCheck();
        } else {
            ApkUpgradeResponse response = ResponseCache.RESPONSE.getBase();
            if (null == response) {
                doPluginUpgradeCheck();
            } else {
                int code = response.getCode();
                if (10002 == code) {
                    handleBaseUpgradeResponse(response);
                } else {
                    doPluginUpgradeCheck();
                }
            }
        }
    }

    /**
     * Expects getData() to be non-null for a 10002 response. The advise dialog is posted to the
     * main looper and this worker thread returns at once; accepting downloads the host APK, while
     * the negative button continues with the plugin check on a new thread, because button
     * callbacks run on the main thread and doPluginUpgradeCheck can block while launchPlugin
     * polls.
     */
    private void handleBaseUpgradeResponse(ApkUpgradeResponse response) {
        String strategy = response.getData().getUpdateStrategy();
        String versionName = response.getData().getApkVersion();
        String descr = response.getData().getDescription();
        String url = response.getData().getApkUrl();
        if(UPDATE_STRATEGY_ADVISE.equals(strategy)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UpgradeDialog upgradeDialog = new UpgradeDialog.Builder(mContext)
                            .setTitle("有新版本可供更新："+ versionName)
                            .setCancelable(true)
                            .setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
                            .setMessage(descr)
                            .setPositiveButton("立即更新", new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    doBaseUpgrade(url);
                                }
                            })
                            .setNegativeButton("下次再说", new OnDialogButtonClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    doPluginUpgradeCheckInBackground();
                                }
                            })
                            .build();
                    // Cancelling with back or an outside touch takes the same path as the negative
                    // button, so the plugin check still runs when the prompt is dismissed.
                    upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            doPluginUpgradeCheckInBackground();
                        }
                    });
                    upgradeDialog.show();
                }
            });
        }else{
            // Any strategy other than advise, including force and user, downloads without asking.
            doBaseUpgrade(url);
        }
    }

    private void doPluginUpgradeCheckInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doPluginUpgradeCheck();
            }
        }).start();
    }

    /**
     * On success hands the file to the system package installer and does not continue to the
     * plugin check; only an error leads on to the plugin check.
     */
    private void doBaseUpgrade(String url){
        String apkPath = mContext.getCacheDir().getAbsolutePath() + File.separator + "host.apk";
        FileDownloader.get().url(url).path(apkPath).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download apk finished.");
                File file = new File(path);
                if (file.exists()) {
                    // Opened by the installer, another app, through a file Uri, so it is made
                    // readable and executable for all, not just the owner.
                    file.setExecutable(true, false);
                    file.setReadable(true, false);
                    file.setWritable(true);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed to start an activity when mContext is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    i.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(i);
                }
            }

            @Override
            public void onProgress(int percent) {
                Logger.i(TAG, "progress:" + percent);
                if (mCallback != null) {
                    mCallback.onProgress(percent);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "do base upgrade failed:" + msg);
                new File(apkPath).delete();
                // Host download failure does not stop start-up; the plugin check runs as if no
                // host upgrade had been offered.
                doPluginUpgradeCheck();
            }

            @Override
            public void onSpeed(float kbps) {
                Logger.e(TAG, "net speed:" + kbps);
            }
        }).start();
    }

    /**
     * Plugin counterpart of doBaseUpgradeCheck: only code 10003 on the plugin entry starts a
     * download; in every other case the plugin already recorded is launched.
     */
    private void doPluginUpgradeCheck() {
        if (null == ResponseCache.RESPONSE) {
            launchPlugin();
        } else {
            ApkUpgradeResponse response = ResponseCache.RESPONSE.getPlugin();
            if (null == response) {
                launchPlugin();
            } else {
                int code = response.getCode();
                if (10003 == code) {
                    String url = response.getData().getApkUrl();
                    // the description field may carry the plugin's package name
                    String packageName = response.getData().getDescription();
                    if (!TextUtils.isEmpty(packageName)) {
                        // Accepts only dotted names of two or more segments, each starting with a
                        // letter or underscore: "com.demo_1" matches, while "demo" (no dot) and
                        // "com.1demo" (segment starts with a digit) fail and the configured name
                        // stays in place.
                        Pattern p = Pattern.compile("^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+$");
                        if (p.matcher(packageName).matches()) {
                            mPluginPackageName = packageName;
                        }
                    }
                    // The flag keyed by the plugin package name is false from here until the
                    // download finishes and stays false if the download fails.
                    SPUtils.setBoolean(mContext, mPluginPackageName, false);
                    Logger.i(TAG, "plugin packageName:" + mPluginPackageName);
                    doPluginUpgrade(url, mPluginPackageName);
                } else {
                    launchPlugin();
                }
            }
        }
    }

    /**
     * Posts the download log before starting the download; mLogGeneratedId is set only when that
     * reply's callback runs, so the install log may still go out with an empty id. The plugin is
     * launched whatever the install result.
     */
    private void doPluginUpgrade(String url, String packageName) {
        insertPluginDownloadLog();
        FileDownloader.get().url(url).path(PluginDirUtils.getPluginApkPath(mContext, packageName)).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String path) {
                Logger.i(TAG, "download plugin finished.");
                SPUtils.setBoolean(mContext, mPluginPackageName, true);
                // Version fields come from the downloaded archive itself, not from the response;
                // an archive that cannot be parsed goes through onError, which launches the plugin
                // already recorded.
                PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
                if (packageInfo == null) {
                    onError("plugin archive cannot be parsed");
                    return;
                }
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                insertPluginInstallLog(versionCode);
                int result = PluginInstaller.installPlugin(mContext, packageName, false);
                Logger.i(TAG, "plugin install result:" + result);
                // Only result 1 counts as success; on any other value the previous "pluginInfo"
                // record is kept, and launchPlugin and the log methods go on reading it.
                if (1 == result) {
                    PluginInfo pluginInfo = new PluginInfo();
                    pluginInfo.setPackageName(packageName);
                    pluginInfo.setVersionCode(versionCode);
                    pluginInfo.setVersionName(versionName);
                    pluginInfo.setChannelCode(mChannelCode);
                    SPUtils.setString(mContext, "pluginInfo", new Gson().toJson(pluginInfo));
                }
                launchPlugin();
            }

            @Override
            public void onProgress(int percent) {
                Logger.i(TAG, "progress:" + percent);
                if (mCallback != null) {
                    mCallback.onProgress(percent);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "download plugin failed:" + msg);
                // A failed plugin download still launches whatever plugin is already recorded.
                launchPlugin();
            }

            @Override
            public void onSpeed(float kbps) {
                Logger.e(TAG, "net speed:" + kbps);
            }
        }).start();
    }

    /**
     * Needs ProcessCache.PREPARED; otherwise it checks every 100 ms on the current thread and
     * calls itself once the flag is set, so the second call takes the first branch. An interrupt
     * during the wait ends the method without launching. It launches only a package recorded under
     * "pluginInfo" that has a launch intent, and otherwise returns after logging or silently.
     */
    private void launchPlugin() {
        if (ProcessCache.PREPARED) {
            String json = SPUtils.getString(mContext, "pluginInfo", "");
            if(TextUtils.isEmpty(json)){
                Logger.e(TAG, "plugin not yet installed!");
                return;
            }
            PluginInfo pluginInfo = new Gson().fromJson(json, PluginInfo.class);
            String pluginPackageName = pluginInfo.getPackageName();
            if(!TextUtils.isEmpty(pluginPackageName)){
                // Returns null when the package is not installed or has no launcher activity, in
                // which case nothing is started or logged.
                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(pluginPackageName);
                if(launchIntent != null){
                    if (mRawIntent != null) {
                        launchIntent.putExtra("rawIntent", mRawIntent);
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    mContext.startActivity(launchIntent);
                    // Posted only after startActivity and only on this path; its reply replaces
                    // mLogGeneratedId for the launch-end log.
                    insertPluginLaunchStartLog();
                }
            }
        } else {
            // wait for the plugin environment and retry
            try {
                while (!ProcessCache.PREPARED) {
                    Logger.e(TAG, "plugin running environment not yet prepared!");
                    sleep(100);
                }
                launchPlugin();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug path: launches the package recorded under "pluginApk" if there is one; otherwise
     * copies the bundled plugin.apk into the files dir, reads its package name from the archive,
     * installs it and records the name only on result 1, so a failed install is repeated on the
     * next debug run. The mPluginPackageName flag is set true up front without any download.
     */
    private void doLocalInstall() {
        SPUtils.setBoolean(mContext, mPluginPackageName, true);
        String localApkPackageName = SPUtils.getString(mContext, "pluginApk", "");
        if(!TextUtils.isEmpty(localApkPackageName)){
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(localApkPackageName);
            if(launchIntent != null){
                if (mRawIntent != null) {
                    launchIntent.putExtra("rawIntent", mRawIntent);
                }
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                mContext.startActivity(launchIntent);
            }
        }else{
            String apkPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "plugin.apk";
            FileUtils.copyAssetsFileToAppFiles(mContext, "plugin.apk", apkPath);
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            String packageName = packageInfo.packageName;
            // This overload takes the APK path and passes true as its last argument, unlike the
            // call in doPluginUpgrade.
            int result = PluginInstaller.installPlugin(mContext, apkPath, packageName, true);
            Logger.i(TAG, "install local result:" + result);
            if (1 == result) {
                SPUtils.setString(mContext, "pluginApk", packageName);
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (mRawIntent != null) {
                        launchIntent.putExtra("rawIntent", mRawIntent);
                    }
                    mContext.startActivity(launchIntent);
                }
            }
        }
    }

    /**
     * Downloads the plugin only when nothing is recorded under "pluginInfo"; otherwise launches
     * the recorded package without checking for a newer version and without posting a launch log.
     */
    private void doRemoteInstall(String url) {
        String json = SPUtils.getString(mContext, "pluginInfo", "");
        if(TextUtils.isEmpty(json)){
            doPluginUpgrade(url, mPluginPackageName);
        }else{
            PluginInfo pluginInfo = new Gson().fromJson(json, PluginInfo.class);
            String pluginPackageName = pluginInfo.getPackageName();
            if(!TextUtils.isEmpty(pluginPackageName)) {
                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(pluginPackageName);
                if(launchIntent != null) {
                    if (mRawIntent != null) {
                        launchIntent.putExtra("rawIntent", mRawIntent);
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    mContext.startActivity(launchIntent);
                }
            }
        }
    }

    /**
     * Runs on this worker thread, which has no looper yet; prepare() and loop() give the dialog
     * one. loop() keeps the thread here while the looper runs, and nothing here quits it. The
     * dialog is not cancelable, and its only button calls ActivityStack pop and then ends the
     * process.
     */
    private void showNetworkBrokeDialog() {
        Looper.prepare();
        new NetworkBrokeDialog.Builder(mContext)
                .setCancelable(false)
                .setPositiveButton(new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityStack.getInstance().pop();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).build().show();
        Looper.loop();
    }

    /**
     * Timestamp for every log record: local time with milliseconds after a colon, in the device's
     * default time zone.
     */
    private String getTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return dateFormat.format(date);
    }

    /**
     * The plugin version sent is the one recorded under "pluginInfo" before this download, or -1
     * when nothing is recorded yet. The reply's id is kept in mLogGeneratedId to link the later
     * records.
     */
    private void insertPluginDownloadLog() {
        if (mDebug) {
            return;
        }
        PluginDownloadStartLogRequest apk = new PluginDownloadStartLogRequest();
        apk.setAppCode(mAppCode);
        apk.setChannelCode(mChannelCode);
        apk.setProductCode(mProductCode);
        apk.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String json = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if(!TextUtils.isEmpty(json)){
            PluginInfo pluginInfo = new Gson().fromJson(json, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
        }
        apk.setPluginVersionCode(String.valueOf(versionCode));
        apk.setDownloadPluginTime(getTime());
        apk.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginDownloadStartLog(apk, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                mLogGeneratedId = response.getData().getId();
                Logger.i(TAG, "insert download log completed." + mLogGeneratedId);
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert download log error:" + msg);
            }
        });
    }

    /**
     * versionCode is read from the downloaded archive, so this record carries the new version
     * while the download record carries the previous one.
     */
    private void insertPluginInstallLog(int versionCode) {
        if (mDebug) {
            return;
        }
        PluginInstallStartLogRequest apk = new PluginInstallStartLogRequest();
        // An id not yet received, null or empty, is sent as an empty string.
        String id = TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId;
        apk.setId(id);
        apk.setAppCode(mAppCode);
        apk.setChannelCode(mChannelCode);
        apk.setProductCode(mProductCode);
        apk.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        apk.setPluginVersionCode(String.valueOf(versionCode));
        apk.setInstallPluginTime(getTime());
        apk.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginInstallStartLog(apk, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                Logger.i(TAG, "insert install log completed.");
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert install log error:" + msg);
            }
        });
    }

    /**
     * Reads the version from "pluginInfo", which after a successful install already holds the new
     * version. Its reply overwrites mLogGeneratedId, so the launch-end record carries the
     * launch-start id when that reply arrived first.
     */
    private void insertPluginLaunchStartLog() {
        if (mDebug) {
            return;
        }
        PluginLaunchStartLogRequest apk = new PluginLaunchStartLogRequest();
        String id = TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId;
        apk.setId(id);
        apk.setAppCode(mAppCode);
        apk.setChannelCode(mChannelCode);
        apk.setProductCode(mProductCode);
        apk.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String json = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if(!TextUtils.isEmpty(json)){
            PluginInfo pluginInfo = new Gson().fromJson(json, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
        }
        apk.setPluginVersionCode(String.valueOf(versionCode));
        apk.setLaunchPluginTime(getTime());
        apk.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginLaunchStartLog(apk, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                mLogGeneratedId = response.getData().getId();
                Logger.i(TAG, "insert launch start log completed.");
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert launch start log error:" + msg);
            }
        });
    }

    /**
     * Posted from the receiver when the plugin's first activity is created; the last record of a
     * run, and it leaves mLogGeneratedId unchanged.
     */
    private void insertPluginLaunchEndLog() {
        if (mDebug) {
            return;
        }
        PluginLaunchEndLogRequest apk = new PluginLaunchEndLogRequest();
        String id = TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId;
        apk.setId(id);
        apk.setAppCode(mAppCode);
        apk.setChannelCode(mChannelCode);
        apk.setProductCode(mProductCode);
        apk.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String json = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if(!TextUtils.isEmpty(json)){
            PluginInfo pluginInfo = new Gson().fromJson(json, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
        }
        apk.setPluginVersionCode(String.valueOf(versionCode));
        apk.setStartPluginFirstActivityTime(getTime());
        apk.setMac(NetUtils.getMacAddress(mContext));
        mApi.pluginLaunchEndLog(apk, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                Logger.i(TAG, "insert launch end log completed.");
            }

            @Override
            public void onError(String msg) {
                Logger.i(TAG, "insert launch end log error:" + msg);
            }
        });
    }

    /**
     * Registered in run() for the lifecycle action; only an intent whose "lifeCircle" extra equals
     * "onActivityCreate" counts, and after the first such intent every later broadcast is ignored
     * for this instance.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsPluginFirstActivityCreated) {
                if (intent != null) {
                    String lifeCircle = intent.getStringExtra("lifeCircle");
                    if ("onActivityCreate".equals(lifeCircle)) {
                        insertPluginLaunchEndLog();
                        mIsPluginFirstActivityCreated = true;
                    }
                }
            }
        }
    };
}
