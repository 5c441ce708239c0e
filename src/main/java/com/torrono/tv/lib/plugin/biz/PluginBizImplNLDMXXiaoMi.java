/*
 * Runs, on its own thread, the startup flow that gets a plugin APK installed and then launched.
 * Callers set up an instance through the chained setters, with context required, and then call
 * start(); run() registers a broadcast receiver and calls doUpgradeChecks. On first launch that
 * installs a bundled asset; otherwise it runs an optional host-app upgrade check and then a plugin
 * upgrade check. Branches that do not hand over to the system installer or block on the no-network
 * dialog end in launchPlugin. State shared across runs lives in SharedPreferences through SPUtils:
 * the firstLaunch flag, a pluginInfo JSON record that launchPlugin reads, and a boolean keyed by
 * the plugin package name.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 小米平台插件业务逻辑实现
 * (不同合作方在该文件里实现自己的业务逻辑即可)
 */
public class PluginBizImplNLDMXXiaoMi extends Thread {

    private final static String TAG = "NLDMXXiaoMi";

    /**
     * Values for the second argument of Progress.onProgress. 1 marks real downloads and also the
     * simulated bar during the first-run asset install, 2 marks the simulated install bar, and 3
     * marks the short simulated bar shown before launching an already installed plugin.
     */
    public final static int TYPE_PROGRESS_DOWNLOAD = 1;
    public final static int TYPE_PROGRESS_INSTALL = 2;
    public final static int TYPE_PROGRESS_FAKE = 3;
    /**
     * Only "advise" is compared, in handleBaseUpgradeResponse, where it shows a dialog; any other
     * strategy value starts the host download without asking.
     */
    public final static String UPDATE_STRATEGY_ADVISE = "advise";
    public final static String UPDATE_STRATEGY_FORCE = "force";
    public final static String UPDATE_STRATEGY_USER = "user";
    /**
     * Sent as the request's update type so one checkApkUpgrade endpoint can answer for the host
     * app ("base") or the plugin ("plugin").
     */
    public final static String TYPE_UPGRADE_PLUGIN = "plugin";
    public final static String TYPE_UPGRADE_BASE = "base";
    public final static String TYPE_UPDATE_PATCH = "patch";

    /**
     * Must be set before start(). It serves the receiver registration, SPUtils storage,
     * PackageManager lookups and every startActivity call in the flow.
     */
    private Context mContext;
    /**
     * Assigned in doUpgradeChecks only after the network check passes; every server call,
     * including the log posts, goes through it.
     */
    private Api mApi;

    private String mApiUrl;
    private String mAppCode;
    private String mChannelCode;
    private String mProductCode;
    private String mPluginPackageName;
    /**
     * Forwarded untouched to the plugin under the "rawIntent" extra.
     */
    private Intent mRawIntent;
    /**
     * May be null; each progress path checks before calling it.
     */
    private Progress mCallback;
    /**
     * When true, all four insert*Log methods return before building a request, so no log is sent.
     */
    private boolean mDebug = false;

    /**
     * Latch so the receiver reacts to one lifecycle broadcast only and posts at most one
     * launch-end log per instance.
     */
    private boolean mOnPluginApplicationCreate = false;
    /**
     * When true, doUpgradeChecks skips the host-app check and goes straight to the plugin check.
     */
    private boolean mSimplified = false;

    /**
     * Created on first extras() call; launchPlugin copies the entries into the launch intent and
     * then drops the map, so they travel with a single launch.
     */
    private Map<String, String> mExtras = null;

    /**
     * Server id returned by the download log and later by the launch-start log. It is sent with
     * the install, launch-start and launch-end logs, with an empty string while unknown, and is
     * mirrored into ExceptionPoster.mLogGeneratedId.
     */
    private String mLogGeneratedId;

    int mFakeProgress = 0;

    /**
     * Fourth '@'-separated field of the "key_web_url" extra. Log requests include it only when
     * non-empty.
     */
    private String mEntry;

    /**
     * Milliseconds slept per step by the install and download simulated bars. Each run has 51
     * steps (0, 2, …, 100), so the default of 6000 / 20 = 300 ms gives about 15.3 s.
     */
    int mInstallSleepPeriod  = 6000 / 20;

    /**
     * Listens for plugin lifecycle broadcasts. On the first one whose lifeCircle is
     * "onApplicationCreate" and whose packageName differs from the host's own, it stops log
     * tracking and reads the collected Logger text. It wraps that text in an ExceptionBean tagged
     * "launchSuccess", posts it as the launch-end log, and then clears the Logger.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mOnPluginApplicationCreate) {
                if (intent != null && mContext != null) {
                    String lifeCircle = intent.getStringExtra("lifeCircle");
                    // The package-name test ignores broadcasts that name the host app itself, so
                    // only another package starting its Application ends the launch tracking.
                    if ("onApplicationCreate".equals(lifeCircle)
                            && !mContext.getPackageName().equals(intent.getStringExtra("packageName"))) {
                        mOnPluginApplicationCreate = true;
                        Logger.e(TAG, "插件启动onApplicationCreate,packageName:" + intent.getStringExtra("packageName") + ", className:" + intent.getStringExtra("className"));
                        Logger.i(TAG, "插件application启动，停止日志抓取");
                        LogTracker.getInstance().stopTrack();
                        String log = Logger.readLog();
                        ExceptionBean eb = new ExceptionBean("launchSuccess", log);
                        PluginBizImplNLDMXXiaoMi.this.insertPluginLaunchEndLog(new Gson().toJson(eb));
                        // Cleared only after the text has been serialised into the log request, so
                        // the posted record still holds it.
                        Logger.clear();
                    }
                }
            }
        }
    };

    private PluginBizImplNLDMXXiaoMi() {
    }

    /**
     * Returns a fresh instance on every call rather than a shared one; since the class is a
     * Thread, each instance can be started only once.
     */
    public static PluginBizImplNLDMXXiaoMi get() {
        return new PluginBizImplNLDMXXiaoMi();
    }

    public PluginBizImplNLDMXXiaoMi debug(boolean isDebug) {
        this.mDebug = isDebug;
        return this;
    }

    public PluginBizImplNLDMXXiaoMi context(Context context) {
        this.mContext = context;
        return this;
    }

    /**
     * The intent must not be null, since its extra is read directly. For a "key_web_url" such as
     * "a@b@c@home" the split gives four fields and mEntry becomes "home"; with fewer than four
     * fields mEntry keeps its previous value.
     */
    public PluginBizImplNLDMXXiaoMi rawIntent(Intent intent) {
        this.mRawIntent = intent;

        String webData = intent.getStringExtra("key_web_url");
        if (!TextUtils.isEmpty(webData)) {
            String[] strs = webData.split("@");
            if (strs.length >= 4) {
                // 入口标识
                mEntry = strs[3];
                Logger.i(TAG, "entry is:" + mEntry);
            }
        }

        return this;
    }

    public PluginBizImplNLDMXXiaoMi progress(Progress progress) {
        this.mCallback = progress;
        return this;
    }

    /**
     * Spreads the given total over the simulated bar's steps with integer division. For example,
     * 5000 gives 100 ms per step, and 51 steps take about 5.1 s. Any duration below 50 gives 0, so
     * the bar runs with no delay.
     */
    public PluginBizImplNLDMXXiaoMi fakeInstallDuration(int duration){
        int sleep  = duration / 50;
        mInstallSleepPeriod = sleep;
        return this;
    }


    /**
     * Names the file under PluginDirUtils for downloads and the asset copy, and serves as the
     * SharedPreferences boolean key. doPluginUpgradeCheck may replace it with a package name sent
     * by the server.
     */
    public PluginBizImplNLDMXXiaoMi pluginPackageName(String pkgName) {
        this.mPluginPackageName = pkgName;
        return this;
    }

    public PluginBizImplNLDMXXiaoMi api(String api) {
        this.mApiUrl = api;
        return this;
    }

    public PluginBizImplNLDMXXiaoMi appCode(String appCode) {
        this.mAppCode = appCode;
        return this;
    }

    public PluginBizImplNLDMXXiaoMi channelCode(String channelCode) {
        this.mChannelCode = channelCode;
        return this;
    }

    public PluginBizImplNLDMXXiaoMi productCode(String productCode) {
        this.mProductCode = productCode;
        return this;
    }

    /**
     * Keys are unique; a later call with the same key replaces the earlier value.
     */
    public PluginBizImplNLDMXXiaoMi extras(String key, String value) {
        if (mExtras == null) {
            mExtras = new HashMap<>(4);
        }
        mExtras.put(key, value);
        return this;
    }

    public PluginBizImplNLDMXXiaoMi simplified(boolean simplified) {
        this.mSimplified = simplified;
        return this;
    }

    /**
     * Expects run() to have registered the receiver first; Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void release() {
        if(mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Executes on this instance's thread, so the blocking steps below (waiting in launchPlugin,
     * synchronous installs, the no-network Looper) stay off the caller's thread.
     */
    @Override
    public void run() {
        super.run();

        Logger.i(TAG, "sdk api:" + Build.VERSION.SDK_INT);
        Logger.i(TAG, "model:" + Build.MODEL);

        // Registered before any check starts so the plugin's lifecycle broadcast, sent after
        // launchPlugin starts it, is not missed.
        IntentFilter filter = new IntentFilter("com.torrono.action.PLUGIN_LIFE_CIRCLE");
        mContext.registerReceiver(mReceiver, filter);

        Logger.i(TAG, "start release process.");
        doUpgradeChecks();
    }

    /**
     * The steps run in a fixed order: network check, Api construction, the first-launch local
     * install, and then the host or plugin check. Api construction must come before any branch
     * that posts logs or queries the server.
     */
    private void doUpgradeChecks() {
        boolean networkAvailable = NetUtils.checkNetworkAvailable(mContext);
        if (!networkAvailable) {
            Logger.e(TAG, "network broke!");
            // showNetworkBrokeDialog blocks this thread in Looper.loop, and its only button kills
            // the process, so the return is reached only if that loop ends.
            showNetworkBrokeDialog();
            return;
        }

        boolean sslCertificateEnable = SPUtils.getBoolean(mContext, "sslCertificateEnable", SharedConstants.DEFAULT_SSL_BOOL_VALUE);
        // When the stored flag is set, the whole raw resource "welcome" is read into memory,
        // converted to a String with the platform charset, and handed to Api.newInstance with the
        // URL. Otherwise the client is built from the URL alone.
        if (sslCertificateEnable) {
            try {
                InputStream istr = mContext.getResources().openRawResource(R.raw.welcome);
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((length = istr.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                String source = result.toString();

                mApi = Api.newInstance(mApiUrl, source);

                istr.close();
                result.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            mApi = Api.newInstance(mApiUrl);
        }

        // 首次运行，检查本地安装
        boolean firstLaunch = SPUtils.getBoolean(mContext, "firstLaunch", true);
        // The stored default is true, so a fresh install takes the local path; only a successful
        // doLocalInstall writes false.
        if (firstLaunch) {
            Logger.i(TAG, "first time running, local launch proceeds...");
            doLocalInstall();
            return;
        }

        if (mSimplified) {
            doPluginUpgradeCheck();
        } else {
            doBaseUpgradeCheck();
        }
    }

    /**
     * Sends the host's own version name and code, with the code also as baseVersionCode, under
     * update type "base". Response code 10002 leads to handleBaseUpgradeResponse. Any other code,
     * or a network error, falls through to the plugin check so the plugin is still launched.
     */
    private void doBaseUpgradeCheck() {
        ApkUpgradeRequest request = new ApkUpgradeRequest();
        request.setAppCode(mAppCode);
        request.setApkVersion(PackageUtils.getVersionName(mContext));
        request.setApkVersionCode(PackageUtils.getVersionCode(mContext));
        request.setUpdateType(PluginBizImplNLDMXXiaoMi.TYPE_UPGRADE_BASE);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setMac(NetUtils.getMacAddress(mContext));
        request.setBaseVersionCode(PackageUtils.getVersionCode(mContext));
        request.setModel(Build.MODEL);
        Logger.i(TAG, "base upgrade param:" + request.toString());
        mApi.checkApkUpgrade(request, new NetCallback<Response<Data>>() {
            @Override
            public void onSuccess(Response<Data> response) {
                Logger.i(TAG, "base upgrade response:" + response.toString());
                if (10002 == response.getCode()) {
                    handleBaseUpgradeResponse(response);
                } else {
                    doPluginUpgradeCheck();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "check host upgrade failed:" + msg);
                doPluginUpgradeCheck();
            }
        });
    }

    /**
     * For "advise", the dialog is built and shown on the main thread: "立即更新" downloads the host
     * APK, while "下次再说" and a back-key cancel continue to the plugin check. Any other strategy
     * downloads at once with no dialog.
     */
    private void handleBaseUpgradeResponse(Response<Data> response) {
        String updateStrategy = response.getData().getUpdateStrategy();
        String versionName = response.getData().getApkVersion();
        String descr = response.getData().getDescription();
        final String url = response.getData().getApkUrl();
        if (PluginBizImplNLDMXXiaoMi.UPDATE_STRATEGY_ADVISE.equals(updateStrategy)) {
            // Dialogs need a thread with a Looper, and the network callback that calls this method
            // is not known to be on one, so creation is posted to the main Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UpgradeDialog upgradeDialog = new UpgradeDialog.Builder(mContext)
                            .setTitle("有新版本可供更新：" + versionName).setCancelable(true)
                            .setTextAlignment(2)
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
                                    doPluginUpgradeCheck();
                                }
                            })
                            .build();
                    // Needed because the dialog is cancelable. Without this listener, dismissing
                    // it with back would leave the flow stopped, with no plugin check and no
                    // launch.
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
            doBaseUpgrade(url);
        }
    }

    /**
     * Downloads the host APK to "host.apk" in the cache directory and opens it with the system
     * package installer. On success the flow ends with the installer screen and no plugin check
     * follows. On error the partial file is deleted and the plugin check runs instead.
     */
    private void doBaseUpgrade(String url) {
        final String filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "host.apk";
        FileDownloader.get().url(url).path(filePath).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String filePath) {
                Logger.i(TAG, "download apk finished.");
                File file = new File(filePath);
                if (file.exists()) {
                    // The false owner-only arguments extend read and execute rights to other
                    // users, which the installer needs when it is given a plain file Uri for a
                    // file in this app's cache directory.
                    file.setExecutable(true, false);//设置可执行权限
                    file.setReadable(true, false);//设置可读权限
                    file.setWritable(true);//设置可写权限
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        //设置数据类型
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onProgress(int progress) {
                Logger.i(TAG, "progress:" + progress);
                if (mCallback != null) {
                    mCallback.onProgress(progress, PluginBizImplNLDMXXiaoMi.TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "do base upgrade failed:" + msg);
                File target = new File(filePath);
                target.delete();
                doPluginUpgradeCheck();
            }

            @Override
            public void onSpeed(float speed) {
                Logger.e(TAG, "net speed:" + speed);
            }
        }).start();
    }

    /**
     * Reads the stored pluginInfo record; without one it reports versionCode -1 and versionName
     * "-1" so the server treats the plugin as absent. Response code 10003 starts a download. Every
     * other code and any error run the short simulated bar and launch whatever plugin is already
     * recorded.
     */
    private void doPluginUpgradeCheck() {

        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        String versionName = "-1";
        if (!TextUtils.isEmpty(pluginInfoJson)) {
            PluginInfo pluginInfo = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
            versionCode = pluginInfo.getVersionCode();
            versionName = pluginInfo.getVersionName();
        }

        ApkUpgradeRequest request = new ApkUpgradeRequest();
        request.setAppCode(mAppCode);
        request.setApkVersion(versionName);
        request.setApkVersionCode(versionCode);
        request.setUpdateType(PluginBizImplNLDMXXiaoMi.TYPE_UPGRADE_PLUGIN);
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
                if (10003 == response.getCode()) {
                    // 有升级
                    final String url = response.getData().getApkUrl();
                    final String description = response.getData().getDescription();
                    if (!TextUtils.isEmpty(description)) {
                        // Accepts the description as a new package name only if it has at least
                        // two dot-separated Java identifiers. For example, "com.example.plugin"
                        // matches and replaces mPluginPackageName, while "new features" (space) or
                        // a single word like "plugin" does not, so the old name stays.
                        Pattern pattern = Pattern.compile("^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+$");
                        if (pattern.matcher(description).matches()) {
                            mPluginPackageName = description;
                        }
                    }
                    // This per-package flag is false from here until doPluginUpgrade's onFinish
                    // sets it true again.
                    SPUtils.setBoolean(mContext, mPluginPackageName, false);
                    Logger.i(TAG, "plugin packageName:" + mPluginPackageName);
                    doPluginUpgrade(url, mPluginPackageName);

                } else if (10000 == response.getCode()) {
                    // 无升级版本，则直接启动插件

                    fakeProgress();
                    // Codes 10000 and all other codes besides 10003 take the same path: the fake
                    // bar runs on its own thread while launchPlugin proceeds at once.
                    launchPlugin();

                } else {

                    fakeProgress();
                    launchPlugin();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "plugin upgrade failed:" + msg);
                fakeProgress();
                launchPlugin();
            }
        });
    }

    /**
     * First posts the download log, then fetches the APK to the plugin path for packageName. On
     * finish it parses the archive for its version, posts the install log and installs
     * synchronously; it stores a new pluginInfo only on success and launches in either case. If
     * the install fails, the previously recorded plugin is launched.
     */
    private void doPluginUpgrade(String url, String packageName) {
        insertPluginDownloadLog();
        FileDownloader.get().url(url).path(PluginDirUtils.getPluginApkPath(mContext, packageName)).callback(new FileDownloader.Callback() {
            @Override
            public void onFinish(String filePath) {
                Logger.i(TAG, "download plugin finished.");

                SPUtils.setBoolean(mContext, mPluginPackageName, true);

                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo info = packageManager.getPackageArchiveInfo(filePath, 0);
                if (info == null) {
                    // Reuses this callback's own onError so an unreadable file follows the same
                    // fallback as a failed download: simulated bar, then launch of the recorded
                    // plugin.
                    onError("plugin archive cannot be parsed");
                    return;
                }
                int versionCode = info.versionCode;
                String versionName = info.versionName;
                insertPluginInstallLog(versionCode);


                // Runs on its own thread, so the install bar advances while installPlugin below
                // blocks this one.
                fakeInstallProgress();


                int result = PluginInstaller.installPlugin(mContext, packageName, false);
                Logger.i(TAG, "plugin install result:" + result);
                // Only result 1 counts as success. Writing pluginInfo here makes launchPlugin and
                // the next upgrade check see the new package and version.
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
            public void onProgress(int progress) {
                Logger.i(TAG, "progress:" + progress);

                if (mCallback != null) {
                    mCallback.onProgress(progress, PluginBizImplNLDMXXiaoMi.TYPE_PROGRESS_DOWNLOAD);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(TAG, "download plugin failed:" + msg);
                fakeProgress();
                launchPlugin();
            }

            @Override
            public void onSpeed(float speed) {
                Logger.e(TAG, "net speed:" + speed);
            }
        }).start();
    }

    /**
     * Polls ProcessCache.PREPARED every 100 ms before doing anything; an interrupt abandons the
     * launch. It then needs a stored pluginInfo with a package name that has a launcher intent,
     * and quietly does nothing if any of these is missing. On success it starts the activity
     * through PluginLauncher and posts the launch-start log.
     */
    private void launchPlugin() {
        // 如果插件执行环境未完成准备
        while (!ProcessCache.PREPARED) {
            // 睡眠100ms重新检查
            try {
                Logger.e(TAG, "plugin running environment not yet prepared!");
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        if (TextUtils.isEmpty(pluginInfoJson)) {
            Logger.e(TAG, "plugin not yet installed!");
            return;
        }

        PluginInfo info = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
        String packageName = info.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // 采用附加extra方式传递参数
                if (mRawIntent != null) {
                    intent.putExtra("rawIntent", mRawIntent);
                }
                // setFlags replaces the flags that came with the launcher intent. NEW_TASK is
                // required because mContext is not known to be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                if (mExtras != null && mExtras.size() > 0) {
                    Set<Map.Entry<String, String>> entries = mExtras.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                    // Dropped after copying so a later launch from this instance does not resend
                    // them.
                    mExtras.clear();
                    mExtras = null;
                }

                PluginLauncher.startActivity(mContext, intent, mChannelCode);
                // Posted after the start request. Its response id replaces mLogGeneratedId, which
                // the receiver's launch-end log then carries.
                insertPluginLaunchStartLog();
            }
        }
    }

    /**
     * First-run path. It shows a simulated download bar and copies the "res.dat" asset to the
     * plugin APK path, then installs it using the package name and version read from the archive.
     * On success it clears firstLaunch, records pluginInfo and launches. On failure it falls back
     * to the server plugin check, and firstLaunch stays true so the next run tries the asset
     * again.
     */
    private void doLocalInstall() {

        fakeDownloadProgress();

        SPUtils.setBoolean(mContext, mPluginPackageName, true);
        String url = PluginDirUtils.getPluginApkPath(mContext, mPluginPackageName);
        FileUtils.copyAssetsFileToAppFiles(mContext, "res.dat", url);

        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(url, 0);
        // The recorded package name comes from the archive itself, not from mPluginPackageName,
        // which only chose the file path.
        String packageName = info.packageName;
        int versionCode = info.versionCode;
        String versionName = info.versionName;
        insertPluginInstallLog(versionCode);
        int result = PluginInstaller.installPlugin(mContext, packageName, false);
        Logger.i(TAG, "local install result:" + result);
        if (1 == result) {
            SPUtils.setBoolean(mContext, "firstLaunch", false);
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setPackageName(packageName);
            pluginInfo.setVersionCode(versionCode);
            pluginInfo.setVersionName(versionName);
            pluginInfo.setChannelCode(mChannelCode);
            SPUtils.setString(mContext, "pluginInfo", new Gson().toJson(pluginInfo));
            launchPlugin();
        } else {
            Logger.i(TAG, "local launch failed, remote launch proceeds...");
            doPluginUpgradeCheck();
        }
    }

    /**
     * With no stored pluginInfo it downloads and installs through doPluginUpgrade. Otherwise it
     * starts the recorded plugin directly with the raw intent, but without the extras, flag resets
     * or launch-start log that launchPlugin adds.
     */
    private void doRemoteInstall(String url) {
        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        if (TextUtils.isEmpty(pluginInfoJson)) {
            doPluginUpgrade(url, mPluginPackageName);
        } else {
            PluginInfo info = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
            String packageName = info.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                PackageManager packageManager = mContext.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // 采用附加extra方式传递参数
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
     * Prepares a Looper on this worker thread so the dialog can be shown from it, then Looper.loop
     * blocks here. The dialog is not cancelable, and its button pops the activity stack and ends
     * the process.
     */
    private void showNetworkBrokeDialog() {
        Looper.prepare();
        new NetworkBrokeDialog.Builder(mContext).setCancelable(false).setPositiveButton(new OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                ActivityStack.getInstance().pop();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).build().show();
        Looper.loop();
    }

    /**
     * Emits 51 callbacks (0, 2, …, 100) at 30 ms intervals, about 1.5 s, from a new thread, so the
     * caller continues into launchPlugin at once. An interrupt only skips one sleep.
     */
    protected void fakeProgress() {
        if (null == mCallback) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int progress = 0; progress <= 100; progress += 2) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCallback.onProgress(progress, PluginBizImplNLDMXXiaoMi.TYPE_PROGRESS_FAKE);
                }
            }
        }).start();
        mFakeProgress = 0;
    }

    /**
     * Same 51-step run as fakeProgress but paced by mInstallSleepPeriod and tagged as install
     * progress.
     */
    protected void fakeInstallProgress() {
        if (null == mCallback) {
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
                    mCallback.onProgress(progress, PluginBizImplNLDMXXiaoMi.TYPE_PROGRESS_INSTALL);
                }
            }
        }).start();
        mFakeProgress = 0;
    }
    /**
     * Paced by mInstallSleepPeriod but tagged as download progress. It stands in for a download
     * bar while doLocalInstall copies the bundled asset.
     */
    protected void fakeDownloadProgress() {
        if (null == mCallback) {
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
                    mCallback.onProgress(progress, PluginBizImplNLDMXXiaoMi.TYPE_PROGRESS_DOWNLOAD);
                }
            }
        }).start();
        mFakeProgress = 0;
    }

    /**
     * Local-time stamp with millisecond precision. A new formatter is made per call because
     * SimpleDateFormat holds mutable parsing state.
     */
    private String getTime() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = df.format(date);
        return time;
    }

    /**
     * Reports the plugin version recorded before this download, or -1 if none. The returned id
     * becomes mLogGeneratedId, which later install and launch logs carry.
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
        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoJson)) {
            PluginInfo info = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
            versionCode = info.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(versionCode));
        request.setDownloadPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginDownloadStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                mLogGeneratedId = response.getData().getId();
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
     * Carries the id from the download log, or an empty string when none was received, as on the
     * first-run local install. The version comes from the archive being installed, not from the
     * stored record.
     */
    private void insertPluginInstallLog(int pluginVersionCode) {
        if (mDebug) {
            return;
        }
        PluginInstallStartLogRequest request = new PluginInstallStartLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        request.setPluginVersionCode(String.valueOf(pluginVersionCode));
        request.setInstallPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginInstallStartLog(request, new NetCallback<Response<PluginLogBean>>() {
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
     * Sends the current id and then replaces it with the one the server returns, so the launch-end
     * log refers to this launch.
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
        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoJson)) {
            PluginInfo info = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
            versionCode = info.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(versionCode));
        request.setLaunchPluginTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginLaunchStartLog(request, new NetCallback<Response<PluginLogBean>>() {
            @Override
            public void onSuccess(Response<PluginLogBean> response) {
                mLogGeneratedId = response.getData().getId();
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
     * Called from the receiver with the ExceptionBean JSON holding the captured log text. Its time
     * field records when the plugin's Application start was seen.
     */
    private void insertPluginLaunchEndLog(String json) {
        if (mDebug) {
            return;
        }
        PluginLaunchEndLogRequest request = new PluginLaunchEndLogRequest();
        request.setId(TextUtils.isEmpty(mLogGeneratedId) ? "" : mLogGeneratedId);
        request.setAppCode(mAppCode);
        request.setChannelCode(mChannelCode);
        request.setProductCode(mProductCode);
        request.setBaseVersionCode(String.valueOf(PackageUtils.getVersionCode(mContext)));
        String pluginInfoJson = SPUtils.getString(mContext, "pluginInfo", "");
        int versionCode = -1;
        if (!TextUtils.isEmpty(pluginInfoJson)) {
            PluginInfo info = new Gson().fromJson(pluginInfoJson, PluginInfo.class);
            versionCode = info.getVersionCode();
        }
        request.setPluginVersionCode(String.valueOf(versionCode));
        request.setStartPluginFirstActivityTime(getTime());
        request.setMac(NetUtils.getMacAddress(mContext));
        request.setJsonData(json);
        if (!TextUtils.isEmpty(mEntry)) {
            request.setEntry(mEntry);
        }

        mApi.pluginLaunchEndLog(request, new NetCallback<Response<PluginLogBean>>() {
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
     * progress runs 0 to 100, and type is one of the TYPE_PROGRESS_* values. The simulated runs
     * call it from their own background threads, so implementations that update views must switch
     * to the main thread.
     */
    public interface Progress {
        void onProgress(int progress, int type);
    }
}
