/*
 * Serves as the abstract base for screens that host a web page. onCreate obtains the web view
 * through injection, sets a full-screen frame as the content view, exposes a permission bridge to
 * page JavaScript and then hands over to the subclass's initViewAndData. Each lifecycle callback
 * forwards to WebCommonUtil with the web view and broadcasts a matching plugin life event, with
 * channel-specific player handling on stop and destroy. Subclasses call loadJsData to read the EPG
 * address and headers from the launching intent, then startEPG to open it. A self-update flow
 * shows a version dialog, asks for storage permission on Android 6.0 and later, picks a writable
 * directory and downloads the package, with mUpdateHandler turning download messages into
 * progress, dismissal and installation.
 */
package com.torrono.lib.app.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.WindowCallbackWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torrono.lib.app.BasicApplication;
import com.torrono.lib.app.R;
import com.torrono.lib.app.compat.JsExecutor;
import com.torrono.lib.app.compat.JsPlayer;
import com.torrono.lib.app.compat.JsPlugin;
import com.torrono.lib.app.compat.JsSoundPlayer;
import com.torrono.lib.app.compat.PermissionInteractor;
import com.torrono.lib.app.compat.WebCommonUtil;
import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.lib.app.widget.MyProgressBar;
import com.torrono.ott.lib.injection.annotation.Inject;
import com.torrono.ott.lib.injection.annotation.InjectTarget;
import com.torrono.ott.lib.injection.annotation.InjectType;
import com.torrono.ott.lib.injection.api.Injection;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.log.utils.PluginBroadcastUtil;
import com.torrono.ott.lib.log.utils.TvActivityManager;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.util.AndroidUpdateUtil;
import com.torrono.ott.lib.universal.common.util.FileUtil;
import com.torrono.ott.lib.universal.common.util.PermissionUtil;
import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ott.torrono.ott.lib.web.interfaces.IWebView;

public abstract class NBaseActivity extends AppCompatActivity {
    private static final String TAG = NBaseActivity.class.getSimpleName();

    private boolean mIsExiting = false;
    protected WebInteractor mWebInteractor;
    protected boolean mIsCrosswalkAvailable = BaseConfig.IS_CROSSWALK_ENABLED;

    /**
     * Alias of this activity, reachable by that name from anonymous inner classes and other code
     * holding the activity.
     */
    public Activity context = this;

    protected JsPlugin mPlugin;
    protected JsPlayer mPlayer;
    protected JsExecutor mJsExecutor;
    protected JsSoundPlayer mSoundPlayer;

    /**
     * Passed to every VersionDialog built in showVersionDialog.
     */
    protected boolean mIsForceUpdate = false;
    protected PermissionInteractor mPermissionInteractor;
    protected String mDescription = "";
    protected String mNewApkVersion = "";
    /**
     * The storage-permission callback downloads from this field, not from the newApkUrl given to
     * showVersionDialog, so it must already hold the package address when permission is granted on
     * Android 6.0 and later.
     */
    protected String mApkUrl = "";
    /**
     * Read by the storage-permission callback to choose the update dialog's variant.
     */
    protected boolean mIsOTT = true;

    /**
     * Filled by initEpgUrl; while it is null, startEPG loads the page without extra headers.
     */
    public Map<String, String> mWebHeaders;
    protected String mEpgUrl;

    /**
     * Must be assigned, normally in initViewAndData, before changeLoadProgress is called.
     */
    protected MyProgressBar mPbLoading;
    protected MyProgressBar mPbWaiting;
    protected RelativeLayout mRlWelcome;

    /**
     * Null until Injection.injectWebView runs in onCreate; with the proxy shown, it becomes a new
     * OriginalWebView.
     */
    @Inject(injectTarget = InjectTarget.WEBVIEW, injectType = InjectType.NATIVE)
    public IWebView mWebView;

    protected FrameLayout mFlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup happens before super.onCreate and before any content view: transparent
        // decor background, screen kept on while this window is visible, and a translucent pixel
        // format.
        getWindow().getDecorView().setBackground(getResources().getDrawable(R.color.transparent));
        Log.i(TAG, "onCreate()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // CHANNEL_CODE must not be null here, since equals is called on it. For this one channel
        // the window callback is wrapped so that dispatchFnKeyEvent returns false, while the
        // wrapper passes the other callback calls to the original.
        if (BaseConfig.CHANNEL_CODE.equals("lenovo")) {
            getWindow().setCallback(new FnKeyCallback(this) {
                @Override
                public boolean dispatchFnKeyEvent(KeyEvent event) {
                    return false;
                }
            });
        }
        // Registered for the activity's lifetime; onDestroy removes it again.
        TvActivityManager.getInstance().add(this);
        // Must run before the following lines, all of which use mWebView.
        Injection.injectWebView(this, this, NBaseActivity.class.getName());
        // The frame fills the window and becomes the root content view.
        mFlMain = new FrameLayout(this);
        mFlMain.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFlMain);
        WebCommonUtil.onCreate(mWebView);
        // Page JavaScript reaches this interactor as "Permission"; results of its permission
        // requests come back through onRequestPermissionsResult.
        mPermissionInteractor = new PermissionInteractor(this, mWebView);
        mWebView.addJavascriptInterface(mPermissionInteractor, "Permission");
        // Runs last, so subclasses can rely on the web view, the root frame and the permission
        // bridge already existing.
        initViewAndData();
    }

    @SuppressLint("RestrictedApi")
    public abstract static class FnKeyCallback extends WindowCallbackWrapper {
        public FnKeyCallback(Activity activity) {
            super(activity.getWindow().getCallback());
        }

        abstract public boolean dispatchFnKeyEvent(KeyEvent event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LTLog.i(TAG, "onStart()");
        WebCommonUtil.onStart(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LTLog.i(TAG, "onRestart()");
        WebCommonUtil.onRestart(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LTLog.i(TAG, "onResume()");
        WebCommonUtil.onResume(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_RESUME);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LTLog.i(TAG, "onPause()");
        WebCommonUtil.onPause(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_PAUSE);
    }

    @Override
    protected void onStop() {
        // Player handling runs before super.onStop; for one channel this also launches the home
        // screen.
        processPlayerOnPaused();
        super.onStop();
        LTLog.i(TAG, "onStop()");
        if (mWebView != null) {
            WebCommonUtil.onStop(mWebView);
        }
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_STOP);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; for one channel it ends the process, so the later lines may
        // never run.
        releaseChannelCharacteristics();
        super.onDestroy();
        LTLog.i(TAG, "onDestroy()");
        WebCommonUtil.onDestroy(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_DESTROY);
        TvActivityManager.getInstance().remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LTLog.i(TAG, "onNewIntent()");
        WebCommonUtil.onNewIntent(mWebView);
        PluginBroadcastUtil.sendPluginLifeBroadcast(this, PluginBroadcastUtil.PLUGIN_ACTIVITY_NEW_INTENT);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint");
        // Leaving the app by Home or a similar user action only triggers exitApp when the config
        // flag asks for the process to end in the background.
        if (!BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND) {
            return;
        }
        exitApp();
    }

    /**
     * Notifies the web view first, then the application; the application object must be a
     * BasicApplication or the cast throws ClassCastException.
     */
    protected void exitApp() {
        Log.d(TAG, "exitApp() called");
        WebCommonUtil.onHomePress(mWebView);
        ((BasicApplication) getApplication()).onHomePressed();
    }

    /**
     * Distinguishes the update flow's storage request from requests made by PermissionInteractor
     * in onRequestPermissionsResult.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 111;
    public String[] mStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //存储权限回调
    protected PermissionUtil.PermissionCallback mStoragePermissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode, String permissions) {
            Log.i("yyds", "onPermissionGranted权限通过");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(mApkUrl, false, mIsOTT);
                }
            });
        }

        @Override
        public void onPermissionDenied(int requestCode, String permissions) {
            Log.i("yyds", "onPermissionGranted权限拒绝");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage results go to the update callback; any other request code goes to the JavaScript
        // permission bridge, and is dropped if that bridge was never created.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, mStoragePermissionCallback);
        } else if (mPermissionInteractor != null) {
            PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionInteractor.permissionCallback);
        }
    }

    /**
     * 初始化界面与数据
     */
    protected abstract void initViewAndData();

    /**
     * Called by loadJsData after initEpgUrl, so mEpgUrl and mWebHeaders are already filled when it
     * runs.
     */
    protected abstract void initJavaInterface();

    /**
     * Order matters: the address and headers are read before the Java interfaces are set up.
     */
    protected void loadJsData() {
        initEpgUrl();
        initJavaInterface();
    }


    /**
     * 初始化EPG的地址
     */
    protected void initEpgUrl() {
        Intent intent = null;
        // In the plugin flavor the launching intent carries the real one as the parcelable extra
        // "rawIntent"; if it is absent, or in any other flavor, the activity's own intent is used.
        if ("plugin".equals(BaseConfig.PRODUCT_FLAVOR)) {
            intent = getIntent().getParcelableExtra("rawIntent");
        }
        if (intent == null) {
            intent = getIntent();
        }
        String userId = BaseConfig.getUserId();
        mWebHeaders = WebActivityHelper.getWebHeaderFromIntent(intent, "key_web_header");
        mEpgUrl = WebActivityHelper.getWebEPGUrl(intent, userId);
    }

    /**
     * 改变加载进度的状态
     *
     * @param newProgress 0-100
     */
    protected void changeLoadProgress(int newProgress) {
        // 0 and 100 hide the bar; any other value, for example 45, or even -1 or 120, shows it.
        mPbLoading.setVisibility(newProgress == 100 || newProgress == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 天威渠道的切换某些渠道要求退出应用
     */
    private void releaseChannelCharacteristics() {
        // For this channel with a live player: stop and release it, clear the field, finish and
        // end the process. Otherwise the player and the web interactor are released but the fields
        // are kept, including for this channel when no player exists.
        if (mPlayer != null && "topway".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            LTLog.i(TAG, "releaseChannelCharacteristics() 天威渠道释放播放器,并且结束应用");
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            if (mPlayer != null) {
                mPlayer.release();
            }
            if (mWebInteractor != null) {
                mWebInteractor.release();
            }
        }

    }

    public void processPlayerOnPaused() {
        // For this channel, any player is stopped, released and cleared, and the home screen is
        // always launched, even without a player. Elsewhere a playing player is only stopped,
        // never released, except for one channel, which keeps playing.
        if ("topway".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                LTLog.i(TAG, "processPlayerOnPaused() 天威渠道释放播放器,并且结束应用");
            }
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            LTLog.i(TAG, "processPlayerOnPaused() 天威渠道结束应用");
        } else if (mPlayer != null && mPlayer.isPlaying() && !"juhaoyong".equals(BaseConfig.CHANNEL_CODE)) {
            mPlayer.stop();
        }
    }

    /**
     * 开始EPG
     *
     * @param epgUrl            EPG地址
     * @param useExternalPlayer 是否交由外部应用打开该地址
     */
    protected void startEPG(String epgUrl, boolean useExternalPlayer) {
        LTLog.i(TAG, "开始访问EPG地址，url：" + epgUrl);
        LTLog.i("yyds", "开始访问EPG地址，url：" + epgUrl);
        // With useExternalPlayer the URL goes to whatever app handles ACTION_VIEW; startActivity
        // throws ActivityNotFoundException if none does.
        if (useExternalPlayer) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(epgUrl));
            startActivity(intent);
        } else {
            // 在WebView中加载
            if (mWebHeaders == null) {
                mWebView.loadUrl(epgUrl);
            } else {
                mWebView.loadUrl(epgUrl, mWebHeaders);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12015 is handled, and only when a web interactor exists; it sets a
        // static JsExecutor flag and ignores resultCode and data.
        if (requestCode == 12015) {
            if (mWebInteractor != null) {
                JsExecutor.mIsDomyChecking = true;
            }

        }
    }

    protected String urlPrefix(String url) {
        if (!TextUtils.isEmpty(url)) {
            int pos = url.lastIndexOf("/");
            url = url.substring(0, pos + 1);
        }
        return url;
    }

    /**
     * True only for a non-empty path whose file is absent; null or empty paths count as present.
     */
    private boolean isFileMissing(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            boolean isExist = file.exists();
            Log.i("NBaseActivity", "video file isExist-->" + isExist);
            return !isExist;
        }
        return false;
    }


    /**
     * Does blocking network I/O, so callers must run it off the main thread. It returns the cached
     * file path on a hit; otherwise it resolves a playable address through the server, downloads
     * it, and returns the new path, or "" on any failure. Empty input and the literal string
     * "null" return "" directly.
     */
    protected String saveVideoToCache(String videoUrl) {
        //判断是否有缓存视频
        if (!TextUtils.isEmpty(videoUrl)&&!"null".equals(videoUrl)) {
            File file = new File(getCacheDir() + "/welcome_video/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Named from the URL as given, before decryption, so a later call with the same URL
            // finds the cached copy.
            File f = new File(file, getVideoName(videoUrl));
            if (f.exists()) {
                return f.getAbsolutePath();
            } else {
                //视频解密
                String url = BaseConfig.API_SERVER + "ssg/mp/play-url-decryption";
                JSONObject params = new JSONObject();
                try {
                    params.put("appCode", BaseConfig.APP_CODE);
                    params.put("playUrl",videoUrl);
                    params.put("type" , "aliCloud");

                    // If parsing fails, videoUrl keeps its original value. A reply without "data"
                    // makes optString return "", so new URL below throws MalformedURLException and
                    // the method returns "".
                    String getValue = HttpHelper.sendPostJSON(url,params.toString());
                    JSONObject json = new JSONObject(getValue);
                    String  decryptedUrl = json.optString("data");
                    videoUrl = decryptedUrl;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //缓存视频到本地
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    fos = new FileOutputStream(f);
                    URL url1 = new URL(videoUrl);
                    HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                    is = connection.getInputStream();
                    // Copies the body in 1 KB chunks until read returns -1.
                    byte[]bytes=new byte[1024];
                    int len;
                    while ((len=is.read(bytes))!=-1){
                        fos.write(bytes,0,len);
                    }
                    // Closed explicitly before returning; the finally block closes both streams
                    // again quietly.
                    fos.flush();
                    fos.close();
                    is.close();
                    return f.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeQuietly(fos);
                    FileUtil.closeQuietly(is);
                }
                // Reached only after an exception; it removes the partial file so a later call
                // does not mistake it for a cached video.
                f.delete();
            }
        }
        return "";
    }

    private String getVideoName(String videoUrl) {
        int last = videoUrl.lastIndexOf(".");
        String suffix = last > videoUrl.lastIndexOf("/") ? videoUrl.substring(last) : "";
        String videoName = Integer.toHexString(videoUrl.hashCode())+suffix;
        return videoName;
    }

    private String getUrl(String rawUrl) {
        String url;
        if (rawUrl.contains("login")){
            url  = rawUrl.substring(0,rawUrl.indexOf("login"));
        } else {
            url = rawUrl;
        }
        return url;
    }


    private VersionDialog mVersionDialog;

    /****************************************安卓自升级定制***************************************************/
    public void showVersionDialog(final String description, final String newApkVersion
            , final String newApkUrl, final boolean isOTT) {
        // Any earlier version dialog is dismissed first, so at most one is held in mVersionDialog.
        hideVersionDialog();
        String savePath = getApkSaveDir();
        Log.d("yyds", "存储地址是:" + savePath);
        // Each ";"-separated part becomes one line of content: "a;b" gives two lines, and trailing
        // empty parts are dropped by split. A null description throws here.
        String[] items = description.split(";");
        ArrayList<String> messages = new ArrayList<>();
        if (TextUtils.isEmpty(savePath)) {
            //如果不存在可能路径，则仅仅做提示，点击升级无用
            mVersionDialog = new VersionDialog(this, mIsForceUpdate, com.torrono.ott.lib.universal.web.interactor.R.style.alpha_dialog_style, isOTT, newApkVersion);
        } else {
            mVersionDialog = new VersionDialog(this, mIsForceUpdate, com.torrono.ott.lib.universal.web.interactor.R.style.alpha_dialog_style, isOTT, newApkVersion);
        }
        mVersionDialog.setViewText(VersionDialog.ID_UPGRADE, "");
        for (String m : items) {
            messages.add(m);
        }
        mVersionDialog.setTitle("升级提示");
        mVersionDialog.setVersionContent(messages);
        mVersionDialog.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Upgrade below Android 6.0 downloads newApkUrl at once; from 6.0 on, it requests
                // storage permission and the grant callback downloads mApkUrl. Cancel only
                // dismisses.
                if (id == VersionDialog.ID_UPGRADE) {
                    mVersionDialog.dismiss();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Log.i("yyds", "handleMessage MSG_START_UP_COMPLETED:" + Build.VERSION.SDK_INT);
                        showUpdateDialog(newApkUrl, false, isOTT);
                    } else {
                        //6.0 及以上系统先请求存储权限，授权后再下载
                        Log.i("yyds", "handleMessage MSG_START_UP_COMPLETED,请求权限:" + Build.VERSION.SDK_INT);
                        PermissionUtil.getInstance().requestPermissions(NBaseActivity.this, STORAGE_PERMISSION_REQUEST_CODE,
                                mStoragePermissions, mStoragePermissionCallback);
                    }
                } else if (id == VersionDialog.ID_CANCEL) {
                    mVersionDialog.dismiss();
                }
            }
        });
        mVersionDialog.show();
    }


    public void hideVersionDialog() {
        if (mVersionDialog != null) {
            mVersionDialog.dismiss();
            mVersionDialog = null;
        }
    }

    private UpdateDialog mUpdateDialog;
    private AndroidUpdateUtil mAndroidUpdate;
    /**
     * Holds the last AndroidUpdateUtil key received by mUpdateHandler: doing, done or failed.
     */
    private int mUpdateStatus; //升级状态
    private int mUpdateTotal; //安装包大小
    private int mUpdateProgress;
    /**
     * Only read here: when true, progress is not drawn and the package is not installed
     * automatically.
     */
    private boolean mIsBackUpdate;

    @SuppressLint("HandlerLeak")
    public Handler mUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_DOING) {
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_DOING;
                    int total = msg.arg1;
                    int download = msg.arg2;
                    refreshUpdateDialog(total, download);

                } else if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_DONE) {
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_DONE;
                    hideUpdateDialog();
                    if (!mIsBackUpdate) {
                        // Uses the AndroidUpdateUtil instance that startAppUpdate created for this
                        // download.
                        mAndroidUpdate.installAppFile(NBaseActivity.this);
                    }

                } else if (msg.what == AndroidUpdateUtil.KEY_DOWNLOAD_FAIL) {
                    mUpdateStatus = AndroidUpdateUtil.KEY_DOWNLOAD_FAIL;
                    hideUpdateDialog();
                }
            }
        }
    };

    /**
     * Without a usable save directory it returns with no dialog and no download. isCancelIcon
     * decides whether the dialog can be cancelled.
     */
    public void showUpdateDialog(final String apkUrl, boolean isCancelIcon, boolean isOTT) {
        hideUpdateDialog();
        String savePath = getApkSaveDir();
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        mUpdateDialog = new UpdateDialog(this, com.torrono.ott.lib.universal.web.interactor.R.style.alpha_dialog_style, isOTT);
        mUpdateDialog.setUpdateTitle("正在下载");
        mUpdateDialog.setCancelable(isCancelIcon);
        mUpdateDialog.show();
        String filename = savePath + apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        startAppUpdate(apkUrl, filename);
    }

    /**
     * 获取apk的保存地址,后面会带"/"
     */
    public String getApkSaveDir() {
        File path = null;
        // For this channel only the data directory's "data" folder is tried. All other channels go
        // through the fallbacks: the public Downloads folder, external storage root, external
        // cache, the data folder, then "mnt/sdcard/". Each fallback is used only when the previous
        // candidate does not exist.
        if (BaseConfig.CHANNEL_CODE.equalsIgnoreCase("anhui_sarft") && Environment.getDataDirectory() != null) {
            path = new File(Environment.getDataDirectory() + "/data/");
            if (!path.exists()) {
                path.mkdir();
            }
        } else {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!file.exists() && Environment.getExternalStorageDirectory() != null) {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            if (!file.exists() && getExternalCacheDir() != null) {
                file = new File(getExternalCacheDir().getAbsolutePath());
            }
            if (!file.exists() && Environment.getDataDirectory() != null) {
                file = new File(Environment.getDataDirectory() + "/data/");
            }
            // Only the last candidate reached is created, and mkdir does not create missing
            // parents.
            if (!file.exists()) {
                file.mkdir();
            }
            if (!file.exists()) {
                file = new File("mnt/sdcard/");
            }
            if (!file.exists()) {
                return null;
            }
            path = file;
        }
        // The result always ends with "/" so callers can append a file name; null means no
        // writable directory was found.
        if (checkFileCreateEnabled(path)) {
            return path.getAbsolutePath().endsWith("/") ? path.getAbsolutePath() : path.getAbsolutePath() + "/";
        }
        return null;
    }

    /**
     * 检验文件目录是否能使用
     */
    private boolean checkFileCreateEnabled(File file) {
        // Probes writability by creating temp.txt. It also returns true if that file already
        // existed, and the probe is deleted only when the VM exits.
        if (file != null && file.exists() && file.isDirectory()) {
            String path = file.getAbsolutePath().endsWith("/") ? file.getAbsolutePath() : file.getAbsolutePath() + "/";
            File temp = new File(path + "temp.txt");
            try {
                temp.createNewFile();
                if (temp.exists()) {
                    temp.deleteOnExit();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 下载安装包
     */
    public void startAppUpdate(String updateUrl, String apkName) {
        // Each call replaces mAndroidUpdate; the download reports back through mUpdateHandler.
        mAndroidUpdate = new AndroidUpdateUtil(mUpdateHandler, updateUrl, apkName);
        mAndroidUpdate.startAppDownload();
    }

    /**
     * 更新弹框进度
     */
    public void refreshUpdateDialog(int total, int downIndex) {
        // Values are recorded even while the dialog is hidden or gone.
        mUpdateTotal = total;
        mUpdateProgress = downIndex;
        if (!mIsBackUpdate && mUpdateDialog != null) {
            mUpdateDialog.updateProgress(total, downIndex);
        }
    }

    /**
     * 隐藏升级弹框
     */
    public void hideUpdateDialog() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }

    /**
     * Cannot be dismissed by back or an outside touch: Retry runs initViewAndData again and Exit
     * finishes the activity.
     */
    protected void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle("网络异常").setMessage("请检查网络连接，再重试").setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initViewAndData();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setTitle("退出应用").setMessage("您确定要退出本产品？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming only calls exitApp, which notifies the web view and
                                // the application; it does not finish this activity itself.
                                exitApp();
                            }
                        }
                ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
