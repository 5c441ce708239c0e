/*
 * Lets JavaScript in a web page install and launch plugin packages. startPlugin uses PluginUtilNew
 * to check whether the package is installed, and compares the requested version with the one saved
 * in the "apks" SharedPreferences file. It then either launches the plugin or downloads the APK
 * into files/apks through DownloadManager. When the download reports code 0, the APK is installed,
 * the version is saved and the plugin is launched, and each step is reported to
 * IPluginDownloadCallback on the UI thread. Two broadcast receivers forward lifecycle and data
 * broadcasts for the current package to the same callback, and mIsDownloading allows only one
 * download at a time.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.lib.app.utils.PluginUtil;
import com.torrono.lib.app.utils.PluginUtilNew;
import com.torrono.ott.lib.log.utils.SPUtils;
import com.torrono.ott.lib.universal.common.download.DownloadManager;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;

import java.io.File;
import java.io.IOException;

public class JsPlugin {

    private static final String TAG = "JsPlugin";
    /**
     * Names both the subdirectory of getFilesDir() that holds downloaded APKs and the
     * SharedPreferences file that maps each package name to its installed version.
     */
    private static final String APK_DIRECTOR = "apks";

    public interface IPluginDownloadCallback {
        public void onInstallSucceed(String message);

        public void onInstallFail(String message);

        public void onDownloadStart();

        public void onDownloadSucceed(String message);

        public void onDownloadFail(int code, String message);

        /**
         * This class always passes rate as 0; progress is carried only by current and total.
         */
        public void onDownloadLoading(int rate, long current, long total);

        public void onDataCallback(String data);

        public void onLifeCircleChanged(String lifeCircle);
    }

    /**
     * The singleton keeps the activity and callback from the first getInstance call until release
     * clears it.
     */
    private static JsPlugin mInstance;

    private IPluginDownloadCallback mPluginCallback;

    /**
     * Holds the most recently launched package, which retrieveLastPlugin uses once.
     */
    private String mLastStartPackageName;

    /**
     * These request fields are copied by startPlugin and read later by the receivers and the
     * download status listener, so they always describe the latest accepted request.
     */
    private String mPluginDownloadUrl;
    private String mPluginPackage;
    private String mPluginVersion;
    /**
     * Absolute target path of the current download, reused as the source file for installation.
     */
    private String mPluginPath;
    private String mPluginParams;

    private DownloadManager mDownloader;

    /**
     * Minimum free space needed before an upgrade download: 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private long mLimitSD = 50 * 1024 * 1024;

    /**
     * Set in downloadPlugin and cleared by a status callback, stop, cancel or launch; while it is
     * true, startPlugin returns false.
     */
    private boolean mIsDownloading;

    private Activity mAct;


    /**
     * Forwards the lifeCircle extra only when the packageName extra equals the current plugin
     * package, so every broadcast is dropped until startPlugin sets a package.
     */
    private BroadcastReceiver mLifeCircleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(mPluginPackage) || !mPluginPackage.equals(intent.getStringExtra("packageName"))) {
                return;
            }

            String lifeCircle = intent.getStringExtra("lifeCircle");
            if (mPluginCallback != null) {
                mPluginCallback.onLifeCircleChanged(lifeCircle);
            }
        }
    };


    private BroadcastReceiver mDataCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(mPluginPackage) || !mPluginPackage.equals(intent.getStringExtra("packageName"))) {
                return;
            }

            String data = intent.getStringExtra("data");
            if (mPluginCallback != null) {
                mPluginCallback.onDataCallback(data);
            }
        }
    };

    private JsPlugin(Activity activity, IPluginDownloadCallback cb) {
        mAct = activity;
        mPluginCallback = cb;

        // The receivers are registered only when the activity is non-null, and release unregisters
        // them through that same activity.
        if (mAct != null) {
            mAct.registerReceiver(mLifeCircleReceiver, new IntentFilter("com.torrono.action.PLUGIN_LIFE_CIRCLE"));
            mAct.registerReceiver(mDataCallbackReceiver, new IntentFilter("com.torrono.action.PLUGIN_DATA_CALLBACK"));
        }
    }

    /**
     * The activity and callback are used only when the instance is created; later calls ignore
     * their arguments until release resets the singleton.
     */
    public static synchronized JsPlugin getInstance(Activity activity, JsPlugin.IPluginDownloadCallback cb) {
        if (mInstance == null) {
            synchronized (JsPlugin.class) {
                if (mInstance == null) {
                    mInstance = new JsPlugin(activity, cb);
                }
            }
        }

        return mInstance;
    }

    public void release() {
        if (mAct == null) {
            return;
        }

        // The receiver fields are set to null below, so a second release returns here instead of
        // unregistering twice, which Android rejects with IllegalArgumentException.
        if (mLifeCircleReceiver == null) {
            return;
        }

        if (mLifeCircleReceiver != null) {
            mAct.unregisterReceiver(mLifeCircleReceiver);
        }

        if (mDataCallbackReceiver != null) {
            mAct.unregisterReceiver(mDataCallbackReceiver);
        }
        mLifeCircleReceiver = null;
        mDataCallbackReceiver = null;
        // Clears the singleton only if it still points at this object, so the next getInstance
        // builds a fresh instance with new registrations.
        synchronized (JsPlugin.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    /**
     * Returns false for an empty package or URL, while a download is running, when the file path
     * cannot be resolved, or when free space is short; otherwise it returns true even though the
     * download may still fail. Example: if the saved version is "2", a request for "2" launches at
     * once, while a request for "3" deletes the old APK, checks space, uninstalls and downloads.
     */
    @JavascriptInterface
    public boolean startPlugin(String pluginPackage, String downloadUrl, String pluginVersion, String pluginParams) {
        if (TextUtils.isEmpty(pluginPackage) || TextUtils.isEmpty(downloadUrl) || mIsDownloading) {
            return false;
        }

        mPluginDownloadUrl = downloadUrl;
        mPluginPackage = pluginPackage;
        mPluginVersion = pluginVersion;
        mPluginParams = pluginParams;

        Log.i(TAG, "pluginPackage : " + pluginPackage);
        Log.i(TAG, "downloadUrl : " + downloadUrl);
        Log.i(TAG, "pluginVersion : " + pluginVersion);
        Log.i(TAG, "pluginParams : " + pluginParams);

        boolean isInstalled = PluginUtilNew.checkIfPluginInstalled(mAct, mPluginPackage);

        Log.i(TAG, "isInstalled : " + isInstalled);

        // 已经安装
        if (isInstalled) {
            boolean isNeedUpgrade = isNeedUpgrade(mPluginVersion);
            Log.i(TAG, "isNeedUpgrade : " + isNeedUpgrade);

            if (isNeedUpgrade) {
                // 删除已有文件
                File apkFile = resolvePluginFile(mPluginPackage);
                if (apkFile == null) {
                    return false;
                }
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                // 检测剩余空间 避免空间不够产生的异常
                long sdAvailSize = getSDAvailableSize();
                Log.i(TAG, "sdAvailableSize : " + sdAvailSize);
                if (sdAvailSize < mLimitSD) {
                    return false;
                }

                // 卸载已安装的插件
                if (isInstalled) {
                    PluginUtilNew.uninstallPlugin(mAct, mPluginPackage);
                }
                downloadPlugin(pluginPackage, downloadUrl);
            } else {
                launchPlugin(pluginPackage, pluginParams);
            }
        } else {
            // A plugin that is not installed is downloaded without any version or space check.
            downloadPlugin(pluginPackage, downloadUrl);
        }
        return true;
    }

    /**
     * Returns true only when the package is installed and its saved version matches pluginVersion;
     * an empty argument or a missing activity gives false, and the stored request fields are left
     * untouched.
     */
    @JavascriptInterface
    public boolean isInstalled(String pluginPackage, String pluginVersion) {
        Log.i(TAG, "isInstalled : " + pluginPackage + " : " + pluginVersion);
        if (mAct == null) {
            return false;
        }

        if (TextUtils.isEmpty(pluginPackage) || TextUtils.isEmpty(pluginVersion)) {
            return false;
        }

        if (PluginUtilNew.checkIfPluginInstalled(mAct, pluginPackage) && !isNeedUpgrade(pluginPackage, pluginVersion)) {
            return true;
        }

        return false;
    }

    /**
     * Stops the transfer for the last requested URL and clears the busy flag so that startPlugin
     * is accepted again; does nothing if no download was ever started.
     */
    @JavascriptInterface
    public void stopPlugin() {
        Log.i(TAG, "stopPlugin : ");
        if (mDownloader == null || TextUtils.isEmpty(mPluginDownloadUrl)) {
            return;
        }

        mDownloader.stopDownload(mPluginDownloadUrl);

        mIsDownloading = false;
    }

    /**
     * Uses the same guard and flag reset as stopPlugin, but calls cancelDownload instead of
     * stopDownload.
     */
    @JavascriptInterface
    public void cancelDownloadPlugin() {
        Log.d(TAG, "cancelDownloadPlugin() called");
        if (mDownloader == null || TextUtils.isEmpty(mPluginDownloadUrl)) {
            return;
        }
        mDownloader.cancelDownload(mPluginDownloadUrl);
        mIsDownloading = false;
    }

    @JavascriptInterface
    public void unInstallPlugin(String pluginPackage) {
        Log.i(TAG, "unInstallPlugin : " + pluginPackage);
        if (mAct == null) {
            return;
        }

        if (TextUtils.isEmpty(pluginPackage)) {
            return;
        }

        PluginUtilNew.uninstallPlugin(mAct, pluginPackage);
    }

    /**
     * Does nothing while the activity is finishing; otherwise it records the package for
     * retrieveLastPlugin and clears the busy flag before starting the plugin.
     */
    private void launchPlugin(String pluginPackage, String pluginParams) {
        Log.d(TAG, "launchPlugin() called with: pluginPackage = [" + pluginPackage + "], pluginParams = [" + pluginParams + "]");
        if (mAct == null || mAct.isFinishing()) {
            return;
        }

        mLastStartPackageName = pluginPackage;

        mIsDownloading = false;
        PluginUtilNew.startPlugin(mAct, pluginPackage, pluginParams);
    }

    /**
     * Works only once per launch: the name is cleared afterwards, so a repeat call does nothing.
     */
    public void retrieveLastPlugin() {
        if (TextUtils.isEmpty(mLastStartPackageName)) {
            return;
        }
        PluginUtilNew.retrieve(mAct, mLastStartPackageName);
        mLastStartPackageName = null;
    }

    /**
     * Saves under mPluginPackage, not a passed-in package, in the file that isNeedUpgrade reads; a
     * null version keeps the previous entry.
     */
    private void savePluginVersion(String pluginVersion) {
        Log.i(TAG, "savePluginVersion : " + pluginVersion);
        if (pluginVersion == null) {
            return;
        }
        SPUtils.putString(mAct, APK_DIRECTOR, mPluginPackage, pluginVersion);
    }

    private boolean isNeedUpgrade(String pluginVersion) {
        return isNeedUpgrade(mPluginPackage, pluginVersion);
    }

    /**
     * Compares only the part of the saved version before the first '-', so a saved "1.4-beta" and
     * a requested "1.4" give false. An empty request always gives true. A missing entry reads as
     * "", which differs from any non-empty request, so the result is true. The final false is
     * reached only when split returns no parts, as with a saved value made only of dashes.
     */
    private boolean isNeedUpgrade(String pluginPackage, String pluginVersion) {
        String savedPluginVer = SPUtils.getString(mAct, APK_DIRECTOR, pluginPackage, "");
        String[] verTab = savedPluginVer.split("-");
        if (verTab.length > 0) {
            savedPluginVer = verTab[0];
            Log.i(TAG, "isNeedUpgrade : " + savedPluginVer + " : " + pluginVersion);
            return TextUtils.isEmpty(pluginVersion) || !pluginVersion.equals(savedPluginVer);
        }
        return false;
    }

    private void downloadPlugin(String pluginPackage, String downloadUrl) {
        if (mIsDownloading) return;

        if (mAct == null || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // Creates files/apks if needed so DownloadManager can write the target file there.
        File dir = new File(mAct.getFilesDir() + File.separator + APK_DIRECTOR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A null result means nothing is downloaded, and startPlugin still returns true.
        File apkFile = resolvePluginFile(pluginPackage);
        if (apkFile == null) {
            return;
        }
        mPluginPath = apkFile.getPath();

        Log.i(TAG, "mPluginPath : " + mPluginPath);

        mIsDownloading = true;
        mDownloader = DownloadManager.getInstance();
        mDownloader.startDownload(downloadUrl, mPluginPath, 0, 0, 0, null, mDownloadProgressListener, mDownloadStatusListener);

        if (mPluginCallback != null) {
            mPluginCallback.onDownloadStart();
        }
    }

    /**
     * Builds files/apks/<package>.apk and returns it only when its canonical path starts with the
     * canonical directory plus a separator; a name that resolves elsewhere, or an IOException,
     * yields null. The trailing separator keeps a sibling directory such as apks2 from matching.
     */
    private File resolvePluginFile(String pluginPackage) {
        File base = new File(mAct.getFilesDir() + File.separator + APK_DIRECTOR);
        File file = new File(base, pluginPackage + ".apk");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            Log.e(TAG, "resolvePluginFile : " + e.getMessage());
        }
        return null;
    }

    /**
     * Posts to the UI thread so the callback runs there whatever thread the downloader reports
     * from.
     */
    private void jsOnDownloadProgressChanged(long current, long total) {
        if (mAct == null) {
            return;
        }

        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPluginCallback != null) {
                    mPluginCallback.onDownloadLoading(0, current, total);
                }
            }
        });
    }

    /**
     * Code 0 means the download succeeded; any other value is passed through as the failure code.
     */
    private void jsOnDownloadStatusChangedListener(String url, int error) {
        if (mAct == null) {
            return;
        }

        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPluginCallback != null) {
                    if (error == 0) {
                        mPluginCallback.onDownloadSucceed("成功");
                    } else {
                        mPluginCallback.onDownloadFail(error, "下载失败");
                    }
                }
            }
        });
    }

    /**
     * Measures free space on the volume that holds getFilesDir(), which is where the APK is
     * written.
     */
    private long getSDAvailableSize() {
        return getAvailableSize(mAct.getFilesDir().getPath());
    }

    /**
     * restat refreshes the figures for the path; bytes = free blocks × block size, multiplied as
     * long so large volumes do not overflow int.
     */
    private long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        stat.restat(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private IOnProgressChangeListener mDownloadProgressListener = new IOnProgressChangeListener() {

        @Override
        public void onProgressChange(long current, long total) {
            jsOnDownloadProgressChanged(current, total);
        }
    };

    /**
     * On code 0 the plugin is installed from mPluginPath inside this listener, and the result is
     * then posted to the UI thread. Success saves the version, launches the plugin and calls
     * onInstallSucceed; any other result calls onInstallFail with the code. If the activity is
     * finishing, nothing is installed, even though download success has already been posted.
     */
    private IOnDownLoadStatusChangeListener mDownloadStatusListener = new IOnDownLoadStatusChangeListener() {

        @Override
        public void onDownloadStatusChange(String url, int code) {
            Log.i(TAG, "onDownloadStatusChange : " + code);

            jsOnDownloadStatusChangedListener(url, code);

            // Cleared for every outcome, so a new startPlugin is accepted once this download ends.
            mIsDownloading = false;

            if (code == 0) {
                if (mAct == null || mAct.isFinishing()) {
                    return;
                }

                File dest = new File(mPluginPath);
                final int installResult = PluginUtilNew.installPlugin(mAct, dest.getAbsolutePath(), mPluginPackage);
                Log.i(TAG, "installPlugin : " + installResult + " : " + mPluginPackage);
                Log.i(TAG, "installPlugin : " + dest.getAbsolutePath() + " : " + mAct);
                mAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (installResult == PluginUtil.INSTALL_SUCCEEDED) {
                            // The version is saved only after a successful install, so after a
                            // failed install isNeedUpgrade still reports true.
                            savePluginVersion(mPluginVersion);
                            launchPlugin(mPluginPackage, mPluginParams);
                            if (mPluginCallback != null) {
                                mPluginCallback.onInstallSucceed("安装成功" + installResult);
                            }
                        } else {
                            if (mPluginCallback != null) {
                                mPluginCallback.onInstallFail("安装失败" + installResult);
                            }
                        }
                    }
                });
            }
        }
    };
}
