/*
 * Exposes native operations to web pages through @JavascriptInterface methods. Most of them
 * forward to a BasicWebInteractor built in the constructor and return a fixed fallback value when
 * it is null. Payment calls go to one of two injected IPay instances, mLTPay or mPay, usually
 * chosen by an "isLTPayment" flag in the JSON argument. Plugin methods install, start and prune
 * game plugins, keeping one JSON record per package in the "pluginInfo" preferences with its
 * version name and last-use time. The exit and cache methods finish the activity and kill the
 * process.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrono.lib.app.event.Jump2HomepageEvent;
import com.torrono.lib.app.utils.PluginUtil;
import com.torrono.ott.lib.injection.annotation.Inject;
import com.torrono.ott.lib.injection.annotation.InjectChannel;
import com.torrono.ott.lib.injection.annotation.InjectTarget;
import com.torrono.ott.lib.injection.annotation.InjectType;
import com.torrono.ott.lib.injection.api.Injection;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.log.http.HttpUtils;
import com.torrono.ott.lib.log.http.callback.DownloadFileCallback;
import com.torrono.ott.lib.log.utils.FileUtil;
import com.torrono.ott.lib.log.utils.PluginBroadcastUtil;
import com.torrono.ott.lib.log.utils.SPUtils;
import com.torrono.ott.lib.pay.interfaces.IPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.lib.pay.interfaces.util.OrderCommonUtil;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.config.SpUtil;
import com.torrono.ott.lib.universal.web.interactor.BasicWebInteractor;
import com.torrono.ott.lib.universal.web.interactor.IBasicWebInteractorCallback;
import com.torrono.tv.lib.newtv.log.NewTvLogUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import ott.torrono.ott.lib.web.interfaces.IWebView;

public class WebInteractor {

    private static final String TAG = "WebInteractor";

    /**
     * Preference file holding one JSON object per plugin package, keyed by package name;
     * updateGameInfoSaveInfo writes it and checkAndActiveClearPlugin scans it.
     */
    public static final String SP_NAME_PLUGIN_INFO = "pluginInfo";
    /**
     * Keys inside each record. Version name and last-use time are persisted, and last-use time is
     * System.currentTimeMillis() as a decimal string. The package-name key is only added to the
     * in-memory copy during cleanup.
     */
    public static final String GAME_INFO_SAVE_KEY_PKG_NAME = "gamePkgName";
    public static final String GAME_INFO_SAVE_KEY_VERSION_NAME = "gameVersionName";
    public static final String GAME_INFO_SAVE_KEY_LAST_USE_TIME = "gameLastUseTime";
    /**
     * Both sizes are in MB and static, so a value set by any page through the setters applies to
     * every instance until the process ends. MIN_GAME_SPACE_SIZE is the floor used by
     * checkAvailableSpace. THRESHOLD_LEVEL_ONE is the plugin-directory size at which cleanup
     * starts and below which it stops.
     */
    public static int MIN_GAME_SPACE_SIZE = 50;
    public static int THRESHOLD_LEVEL_ONE = 150;
    private String mUserId = "";
    /**
     * Static flag returned to pages by isInLaunchStep; nothing in this class writes it, so its
     * value comes from elsewhere in the process.
     */
    public static boolean IS_IN_LAUNCH_STEP = false;


    /**
     * Used for UI-thread posting, package queries, starting intents and every preference read and
     * write in this class.
     */
    protected Activity mActivity;
    /**
     * Receives most device, file, download, key and log calls; each null check around it picks the
     * method's fallback return value.
     */
    private final BasicWebInteractor mWebInteractor;

    /**
     * Assigned by WebInteractor$$Proxy.injectPay with the LTPayInteractor instance. A call is sent
     * here only when the request asks for it, mostly through "isLTPayment"; it may be null, so
     * every use is checked.
     */
    @Inject(injectChannel = InjectChannel.SPECIFICED, injectTarget = InjectTarget.PAY, injectType = InjectType.EPG)
    public IPay mLTPay;
    /**
     * Assigned the DangBeiPayInteractor instance and used as the default target. It is the only
     * pay instance reached by getLorrerenOrderUtils, release, closeOrderPage, the HLJiang methods,
     * getNeiMengParams, getOrderId and the four-argument startLorrerenOrder.
     */
    @Inject(injectTarget = InjectTarget.PAY, injectType = InjectType.EPG)
    public IPay mPay;

    /**
     * Page callback for order results and download progress; the one-argument startDownload calls
     * it without a null check, so it must be non-null before such a download starts.
     */
    protected IBasicWebInteractorCallback mInteractorCallback;
    /**
     * Supplied through setWebView; exitAPK and clearCache clear its cache only when it has been
     * set.
     */
    private IWebView mWebView;
    /**
     * Optional hook that startPlugin runs just before handing a package to PluginUtil.
     */
    private OnStartPluginListener mOnStartPluginListener;

    //订购结果回调，切回主线程后转交给页面回调
    private final IPayCallback mPayCallback = new IPayCallback() {
        @Override
        public void onHttpResponse(int command, int responseCode, String lastOrderId, String responseContent) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInteractorCallback != null) {
                            LTLog.d(TAG, ">>>  订购的回调command:" + command + "responseCode:" + responseCode
                                    + "lastOrderId:" + lastOrderId + "responseContent:" + responseContent);
                            mInteractorCallback.onHttpOrderResponse(command, responseCode, lastOrderId, responseContent);
                        }
                    }
                });
            }
        }
    };

    /**
     * Order matters: mActivity is stored first, then the pay fields are injected with the caller's
     * payCallback, and only then are the BasicWebInteractor and the page callback set.
     */
    public WebInteractor(Activity activity, String productCode, IBasicWebInteractorCallback callback, IPayCallback payCallback) {
        mActivity = activity;
        // Passes both the given productCode and BaseConfig.PRODUCT_CODE, and names this class as
        // the target. The proxy casts activity and payCallback, so payCallback must be an
        // IPayCallback.
        Injection.injectPay(this, activity, productCode, BaseConfig.PRODUCT_CODE, payCallback, "com.torrono.lib.app.compat.WebInteractor");
        mWebInteractor = new BasicWebInteractor(activity, productCode, callback);
        mInteractorCallback = callback;
    }

    @JavascriptInterface
    @Deprecated
    public void gotoActivity(String activityClazzName) {
        if (null != mWebInteractor) {
            mWebInteractor.gotoActivity(activityClazzName);
            LTLog.d(TAG, ">>> 跳转到某个activity gotoActivity(...)activityName:" + activityClazzName);
        }
    }

    @JavascriptInterface
    @Deprecated
    public void gotoActivity() {
        if (null != mWebInteractor) {
            mWebInteractor.gotoActivity();
            LTLog.d(TAG, ">>> 跳转到上一个activity gotoActivity()");
        }
    }

    //常规退出
    @JavascriptInterface
    public void exitAPK() {
        // The WebView cache clear is posted to the UI thread while the rest of this method keeps
        // running on the calling thread.
        LTLog.d(TAG, ">>> 退出APK exitAPK()");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.clearCache();
                }
            }
        });
        // Only when BaseConfig.checkIsNewTvChannelConfig() is true is an exit log uploaded, with
        // type 88 and content "1", before shutdown.
        if (BaseConfig.checkIsNewTvChannelConfig()) {
            //APP退出日志
            NewTvLogUtil.getInstance().logUpload(88,"1");
        }
        // Pauses 200 ms so the posted cache clear and the exit log can run before the process is
        // killed; an interrupt only shortens the wait.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        //增加退出广播
        if ("plugin".equals(BaseConfig.PRODUCT_FLAVOR)) {
            // Only the "plugin" product flavor announces the exit with a life-cycle broadcast,
            // sent before the activity finishes.
            PluginBroadcastUtil.sendPluginLifeBroadcast(mActivity, PluginBroadcastUtil.PLUGIN_APP_EXIT);
        }

        //结束当前进程
        mActivity.finish();
        // finish() alone would leave the process and its static state alive. Killing its own pid
        // makes the next launch start with fresh statics such as IS_IN_LAUNCH_STEP and the size
        // thresholds.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @JavascriptInterface
    public int getScreenWidth() {
        // Getters of this shape call the delegate twice, once for the log and once for the result.
        // Width, height and version code fall back to 0, and names and codes fall back to "".
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 获取屏幕宽度 getScreenWidth() -> " + mWebInteractor.getScreenWidth());
            return mWebInteractor.getScreenWidth();
        }
        LTLog.d(TAG, ">>> 获取屏幕宽度失败");
        return 0;
    }

    @JavascriptInterface
    public int getScreenHeight() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 获取屏幕宽度 getScreenHeight() -> " + mWebInteractor.getScreenHeight());
            return mWebInteractor.getScreenHeight();
        }
        LTLog.d(TAG, ">>> 获取屏幕宽度失败");
        return 0;
    }

    @JavascriptInterface
    public String getApkVersionName() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 获取字符串格式的APK版本名称-> " + mWebInteractor.getApkVersionName());
            return mWebInteractor.getApkVersionName();
        }
        LTLog.d(TAG, ">>> 获取字符串格式的APK版本名称失败");
        return "";
    }

    @JavascriptInterface
    public int getApkVersionCode() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> APK版本-> " + mWebInteractor.getApkVersionCode());
            return mWebInteractor.getApkVersionCode();
        }
        LTLog.d(TAG, ">>> APK版本失败");
        return 0;
    }

    @JavascriptInterface
    public String getApkPackageName() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> APK包名-> " + mWebInteractor.getApkPackageName());
            return mWebInteractor.getApkPackageName();
        }
        LTLog.d(TAG, ">>> APK包名失败");
        // Unlike the other string getters, the package-name fallback is null rather than an empty
        // string, so pages must handle both.
        return null;
    }

    @JavascriptInterface
    public String getChannelCode() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 获取渠道号-> " + mWebInteractor.getChannelCode());
            return mWebInteractor.getChannelCode();
        }
        LTLog.d(TAG, ">>> 获取渠道号失败");
        return "";
    }

    @JavascriptInterface
    public String getAppCode() {
        if (mWebInteractor != null) {
            // Returns BaseConfig.APP_CODE, not a delegate value; the delegate check only chooses
            // between it and the empty fallback.
            LTLog.d(TAG, ">>> 获取应用编码-> " + BaseConfig.APP_CODE);
            return BaseConfig.APP_CODE;
        }
        LTLog.d(TAG, ">>> 获取应用编码失败");
        return "";
    }

    @JavascriptInterface
    public int upSystemVolume() {
        // Volume methods return whatever the delegate reports and use -1 as the no-delegate
        // result, which a page can tell apart from a real volume.
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 加系统音量");
            return mWebInteractor.upSystemVolume();
        }
        LTLog.d(TAG, ">>> 加系统音量失败");
        return -1;
    }

    @JavascriptInterface
    public int downSystemVolume() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 减系统音量 ");
            return mWebInteractor.downSystemVolume();
        }
        LTLog.d(TAG, ">>> 减系统音量失败");
        return -1;
    }

    /**
     * 音量加
     *
     * @return 当前音乐音量
     */
    @JavascriptInterface
    public int upMusicVolume() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 加音乐音量");
            return mWebInteractor.upMusicVolume();
        }
        LTLog.d(TAG, ">>> 加音乐音量失败");
        return -1;
    }

    /**
     * 音量减
     *
     * @return 当前音乐音量
     */
    @JavascriptInterface
    public int downMusicVolume() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 减音乐音量");
            return mWebInteractor.downMusicVolume();
        }
        LTLog.d(TAG, ">>> 减音乐音量失败");
        return -1;
    }

    @JavascriptInterface
    public boolean isInLaunchStep(){
        // Reads the static flag, so every instance in the process reports the same value.
        Log.i("DWXQ2Activity","isInLaunchStep : "+WebInteractor.IS_IN_LAUNCH_STEP);
        return WebInteractor.IS_IN_LAUNCH_STEP;
    }

    @Deprecated
    @JavascriptInterface
    public void setDefaultAnimateType(String type) {
        LTLog.d(TAG, ">>> setDefaultAnimateType() 废弃");
    }

    @JavascriptInterface
    public void setIsHandleAllKeyByEPG(boolean isHandleAllKeyByEPG) {
        if (null != mWebInteractor) {
            // Key-handling state lives in the delegate; without one the setting is silently
            // ignored and nothing is logged.
            mWebInteractor.setIsHandleAllKeyByEPG(isHandleAllKeyByEPG);
            LTLog.d(TAG, ">>> 设置是否由EPG来接收处理所有键值 setIsHandleAllKeyByEPG(...)");
        }
    }

    @JavascriptInterface
    public void setNeedInterceptKeyEvent(boolean isNeedInterceptKeyEvent) {
        if (null != mWebInteractor) {
            mWebInteractor.setNeedInterceptKeyEvent(isNeedInterceptKeyEvent);
            LTLog.d(TAG, ">>> 设置是否要拦截按键事件、并传递给EPG setNeedInterceptKeyEvent(...)");
        }
    }

    @JavascriptInterface
    public void reloadHomePage() {
        if (mWebInteractor != null) {
            mWebInteractor.reloadHomePage();
            LTLog.d(TAG, ">>> 网络连接错误页面调用 reloadHomePage()");
        }
    }

    @JavascriptInterface
    public String getDownloadCacheDir() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取缓存的文件夹 getDownloadCacheDir()");
            return mWebInteractor.getDownloadCacheDir();
        }
        LTLog.d(TAG, ">>>  获取缓存的文件夹 getDownloadCacheDir() 失败");
        return "";
    }

    @JavascriptInterface
    public String getDownloadCachePath(String fileName) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  拼接一个可以用来存储文件的完整路径 getDownloadCachePath()");
            return mWebInteractor.getDownloadCachePath(fileName);
        }
        LTLog.d(TAG, ">>>  拼接一个可以用来存储文件的完整路径 getDownloadCachePath() 失败");
        return "";
    }

    /**
     * 获取所有能够使用的存储列表，包括内部存储设备和外部存储设备，按照优先级排序，返回Json数组字符串
     *
     * @return 可用存储列表
     */
    @JavascriptInterface
    public String getAvailableStorageList() {
        // The fallback is an empty JSON array, so the page can parse the result the same way
        // whether or not a delegate exists.
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取所有能够使用的存储列表 getAvailableStorageList()");
            return mWebInteractor.getAvailableStorageList();
        }
        return "[]";
    }

    /**
     * 获取除系统SD卡之外的外置存储列表，例如U盘等，按照优先级排序，返回Json数组字符串
     *
     * @return 可用存储列表
     */
    @JavascriptInterface
    public String getAvailableExtendStorageList() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取除系统SD卡之外的外置存储列表 getAvailableExtendStorageList()");
            return mWebInteractor.getAvailableExtendStorageList();
        }
        return "[]";
    }

    /**
     * 获取本地文件夹中对应的播放文件路径
     *
     * @param remoteUrl    远程路径
     * @param localDirPath 匹配因子，完整路径或路径标识
     * @return 本地完整路径
     */
    @JavascriptInterface
    public String getRelocatedPlayUrl(String remoteUrl, String localDirPath) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取本地文件夹中对应的播放文件路径 getRelocatedPlayUrl()" + "remoteUrl:" + remoteUrl + "localDirPath:" + localDirPath);
            // Relocation is decided entirely by the delegate; without one the page gets an empty
            // string instead of a local path.
            return mWebInteractor.getRelocatedPlayUrl(remoteUrl, localDirPath);
        }
        return "";
    }

    @Deprecated
    @JavascriptInterface
    public void playKeySound222(String keySound) {
        LTLog.d(TAG, ">>> playKeySound222() 失效");
    }

    @Deprecated
    @JavascriptInterface
    public void playKeySound(String keySound) {
        LTLog.d(TAG, ">>> playKeySound(...) 失效");
    }

    @Deprecated
    @JavascriptInterface
    public void playKeySound() {
        LTLog.d(TAG, ">>> playKeySound() 失效");
    }

    @Deprecated
    public void loadSoundFromAsset(String srcDirPath, String destDirPath) {
        LTLog.d(TAG, ">>> loadSoundFromAsset(...) 失效");
    }

    @JavascriptInterface
    public int startDownload(String savePath, String fileUrl) {
        // This overload returns the delegate's code, or 0 without one. The one-argument
        // startDownload further down uses HttpUtils and reports through mInteractorCallback
        // instead.
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 进行一个文件的下载 startDownload(...) saveLocalUrl:" + savePath + "remoteURL:" + fileUrl);
            return mWebInteractor.startDownload(savePath, fileUrl);
        }
        return 0;
    }

    @JavascriptInterface
    public void stopDownload(String remoteURL) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>> 停止一个文件的下载 stopDownload(...) remoteURL:" + remoteURL);
            mWebInteractor.stopDownload(remoteURL);
        }
    }

    @JavascriptInterface
    public void stopAllDownload() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  停止所有下载 stopAllDownload() ");
            mWebInteractor.stopAllDownload();
        }
    }

    @JavascriptInterface
    public void cancelDownload(String remoteURL) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  取消一个下载 cancelDownload()" + "remoteURL:" + remoteURL);
            mWebInteractor.cancelDownload(remoteURL);
        }
    }

    @JavascriptInterface
    public void cancleAllDownload() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  取消所有的下载 cancleAllDownload()");
            mWebInteractor.cancleAllDownload();
        }
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    @JavascriptInterface
    public void initLorrerenOrderUtils() {
        // Each present pay instance is initialised on its own, so a later request routed to either
        // finds it ready; init() runs this before initialising the delegate.
        if (mPay != null) {
            LTLog.d(TAG, ">>> 初始化第三方计费模块 initLorrerenOrderUtils(),类型:" + mPay.getClass());
            mPay.initLorrerenOrderUtils();
        }
        if (mLTPay != null) {
            LTLog.d(TAG, ">>> 初始化LuTong计费模块 initLorrerenOrderUtils(),类型:" + mLTPay.getClass());
            mLTPay.initLorrerenOrderUtils();
        }
    }

    @JavascriptInterface
    public void initLorrerenOrderUtils(String configUrl, String cacheUrl) {
        // Same as the no-argument version but forwards configUrl and cacheUrl unchanged to each
        // present instance.
        if (mPay != null) {
            LTLog.d(TAG, ">>> 初始化LuTong计费模块 initLorrerenOrderUtils(...)channelCode:" + configUrl
                    + "productId:" + cacheUrl);
            mPay.initLorrerenOrderUtils(configUrl, cacheUrl);
        }
        if (mLTPay != null) {
            LTLog.d(TAG, ">>> 初始化LuTong计费模块 initLorrerenOrderUtils(...)channelCode:" + configUrl
                    + "productId:" + cacheUrl);
            mLTPay.initLorrerenOrderUtils(configUrl, cacheUrl);
        }
    }

    @JavascriptInterface
    public void releaseLorrerenOrder() {
        // Releases both pay modules; release() further down reaches only the delegate and mPay.
        if (mPay != null) {
            LTLog.d(TAG, ">>> 释放计费模块 releaseLorrerenOrder()");
            mPay.releaseLorrerenOrder();
        }
        if (mLTPay != null) {
            LTLog.d(TAG, ">>> 释放计费模块 releaseLorrerenOrder()");
            mLTPay.releaseLorrerenOrder();
        }
    }

    @JavascriptInterface
    public void startLorrerenCheckPermisson(String userId) {
        LTLog.d(TAG, "userId-->" + userId);
        try {
            // Routing differs from the other order queries. A userId that is not JSON goes to
            // mLTPay whenever it exists, and a JSON one goes there only when its "isLTPayment" is
            // true. Anything else, including a missing mLTPay, falls through to mPay. For example
            // {"isLTPayment":false} reaches mPay, while "u123" reaches mLTPay.
            if(OrderCommonUtil.isJson(userId)){
                boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
                if (isLTPayment && mLTPay != null) {
                    LTLog.d(TAG, ">>> 检测当前用户是否为订购状态 userId:" + userId);
                    mLTPay.startLorrerenCheckPermisson(userId);
                    return;
                }
            }else{
                if (mLTPay!=null) {
                    LTLog.d(TAG, ">>> 检测当前用户是否为订购状态 userId:" + userId);
                    mLTPay.startLorrerenCheckPermisson(userId);
                    return;
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the call continues to the mPay branch.
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>> 检测当前用户是否为订购状态 userId:" + userId);
            mPay.startLorrerenCheckPermisson(userId);
        }
    }

    @JavascriptInterface
    public void startLorrerenOrder(String userId, String packagePrice, int runTime) {
        LTLog.d(TAG, ">>> 进行订购请求333,userId=" + userId + ",orderCount=" + runTime + ",orderParams=" + packagePrice);
        // Cleared before any routing, so the flag is false whichever pay instance, if any, ends up
        // handling the order.
        BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND = false;

        try {
            // mLTPay takes the order when the JSON sets "isLTPayment" or the pay channel is
            // "LORREREN". A packagePrice that is not JSON throws here, which skips both checks and
            // continues below.
            boolean isLTPayment = new JSONObject(packagePrice).optBoolean("isLTPayment", false);
            if (mLTPay != null && (isLTPayment || "LORREREN".equals(BaseConfig.PAY_CHANNEL_CODE))) {
                LTLog.d(TAG, ">>> 进行订购请求，路通支付， userId:" + userId
                        + ",orderParams:" + packagePrice + "orderCount:" + runTime);
                mLTPay.startLorrerenOrder(userId, packagePrice, runTime);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On the one device model named here, mLTPay takes the order whatever the flag says. This
        // is checked only after the JSON route did not already hand it over.
        if ("MiBOX_iCNTV".equals(Build.MODEL) && mLTPay != null) {
            mLTPay.startLorrerenOrder(userId, packagePrice, runTime);
            return;
        }

        // Every other order goes to mPay; with neither instance present, nothing is sent anywhere.
        if (mPay != null) {
            LTLog.d(TAG, ">>> 进行订购请求，第三方支付， userId:" + userId + ", orderParams:" + packagePrice + ", orderCount:" + runTime);
            mPay.startLorrerenOrder(userId, packagePrice, runTime);
        }
    }

    @JavascriptInterface
    public void startLorrerenOrder(String userId, String packagePrice, int runTime, String app) {
        LTLog.d(TAG, ">>> 进行订购请求444,userId:" + userId + ", orderParams:" + packagePrice + ", orderCount:" + runTime
                + ", skyworthAppcode:" + app);
        BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND = false;

        // This overload never considers mLTPay and returns silently when there is no activity or
        // no mPay.
        if (null == mActivity || null == mPay) return;

        mPay.startLorrerenOrder(userId, packagePrice, runTime, app);
    }

    @JavascriptInterface
    public void startLorrerenOrder(String packagePrice) {
        BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND = false;
        LTLog.d(TAG, ">>> 进行订购请求111,orderParams:" + packagePrice);

        try {
            // Single-argument orders check only the "isLTPayment" flag; invalid JSON and a missing
            // mLTPay both fall back to mPay.
            boolean isLTPayment = new JSONObject(packagePrice).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>> 进行订购请求 orderParams:" + packagePrice);
                mLTPay.startLorrerenOrder(packagePrice);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mPay != null) {
            LTLog.d(TAG, ">>> 进行订购请求 orderParams:" + packagePrice);
            if (BaseConfig.CHANNEL_CODE.equals("tvhuan")) {
                BaseConfig.KILL_PROCESS_WHILE_APP_IN_BACKGROUND = false;
            }
            mPay.startLorrerenOrder(packagePrice);
        }
    }

    @JavascriptInterface
    public void getOrderUnexpiredList(String userId) {
        try {
            // The userId string is parsed as JSON, and only a true "isLTPayment" with mLTPay
            // present goes to mLTPay. A false flag, invalid JSON or a missing mLTPay all reach
            // mPay; for example "abc" throws, is logged and goes to mPay.
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>> 获取未过期订购列表  userId:" + userId);
                mLTPay.getOrderUnexpiredList(userId);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>> 获取未过期订购列表  userId:" + userId);
            mPay.getOrderUnexpiredList(userId);
        }
    }

    @JavascriptInterface
    public void getOrderHistoryList(String userId, int current, int size) {
        try {
            // Routed as in getOrderUnexpiredList; current and size are passed unchanged to
            // whichever instance is chosen.
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>> 获取历史订购列表 userId:" + userId);
                mLTPay.getOrderHistoryList(userId, current, size);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>> 获取历史订购列表 userId:" + userId);
            mPay.getOrderHistoryList(userId, current, size);
        }
    }

    @JavascriptInterface
    public void getOrderList(String userId, int current, int size) {
        try {
            // Routed as in getOrderUnexpiredList; the paging arguments pass through untouched.
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>>  返回订购的产品类型，开始和到期时间 userId:" + userId + "current:" + current + "pageSize:" + size);
                mLTPay.getOrderList(userId, current, size);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>>  返回订购的产品类型，开始和到期时间 userId:" + userId +
                    "current:" + current + "pageSize:" + size);
            mPay.getOrderList(userId, current, size);
        }
    }

    @JavascriptInterface
    public void queryOrderStatus(String userId) {
        try {
            // Routed as in getOrderUnexpiredList, with the string forwarded unchanged to the
            // chosen instance.
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>>  返回订购的产品类型，开始和到期时间 orderId:" + userId);
                mLTPay.queryOrderStatus(userId);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>>  返回订购的产品类型，开始和到期时间 orderId:" + userId);
            mPay.queryOrderStatus(userId);
        }
    }

    @JavascriptInterface
    public void cancelOrder(String userId) {
        try {
            // Routed as in getOrderUnexpiredList; without either instance nothing is cancelled.
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                LTLog.d(TAG, ">>>  取消订购 userId:" + userId);
                mLTPay.cancelOrder(userId);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>>  取消订购 userId:" + userId);
            mPay.cancelOrder(userId);
        }
    }

    @Deprecated
    @JavascriptInterface
    public boolean isLorrerenOrdered(String userId) {
        try {
            boolean isLTPayment = new JSONObject(userId).optBoolean("isLTPayment", false);
            if (isLTPayment && mLTPay != null) {
                // The chosen instance is queried twice, once for the log and once for the result;
                // with neither instance the answer is false.
                LTLog.d(TAG, ">>>  订购状态" + mLTPay.isLorrerenOrdered(userId) + "userId:" + userId);
                return mLTPay.isLorrerenOrdered(userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPay != null) {
            LTLog.d(TAG, ">>>  订购状态" + mPay.isLorrerenOrdered(userId) + "userId:" + userId);
            return mPay.isLorrerenOrdered(userId);
        }
        return false;
    }

    /**
     * 获取计费实例，用于部分场景访问，如获取参数等，并不建议此类方法
     */
    public IPay getLorrerenOrderUtils() {
        // Returns only the default instance, never mLTPay, and may return null.
        return mPay;
    }

    /**
     * 内蒙售点 公众平台相关参数获取
     */
    @JavascriptInterface
    public String getNeiMengParams(String commandName, String commandParams) {
        Log.i(TAG, "commandName-->" + commandName + ",params->" + commandParams + ",mPay->" + mPay);
        LTLog.i(TAG, "commandName-->" + commandName + ",params->" + commandParams + ",mPay->" + mPay);
        if (null != mPay) {
            // The command and its parameters go unchanged to mPay.invokeCMD and its reply is
            // returned; the literal "error" signals that no pay instance exists.
            String s = mPay.invokeCMD(commandName, commandParams);
            LTLog.i(TAG, "commandName-->responseContent-->" + s);
            return s;
        }
        return "error";
    }

    /**
     * 关闭订购页
     */
    @JavascriptInterface
    public void closeOrderPage() {
        if (mPay != null) {
            mPay.closeOrderPage();
        }
    }

    /**
     * 获取计费用户信息
     */
    @JavascriptInterface
    public String getHLJiangUserInfo() {
        if (null != mPay) {
            // The HLJiang helpers and closeOrderPage reach mPay only; the getters return null
            // without it.
            return mPay.getHLJiangUserInfo();
        }
        return null;
    }

    /**
     * 获取计费token
     */
    @JavascriptInterface
    public String getHLJiangToken() {
        if (null != mPay) {
            return mPay.getHLJiangToken();
        }
        return null;
    }

    /**
     * 省份订购同步
     */
    @JavascriptInterface
    public void synchronizeHLJiangOrder() {
        if (null != mPay) {
            mPay.synchronizeHLJiangOrder();
        }
    }

    @JavascriptInterface
    public void setKeyListener(String keyPolicy) {
        if (null != mWebInteractor) {
            mWebInteractor.setKeyListener(keyPolicy);
            LTLog.d(TAG, ">>>  设置按键监听策略，用于调用js方法响应按键事件 ");
        }
    }

    @JavascriptInterface
    public String getOrderResult() {
        if (mWebInteractor != null) {
            // The delegate is asked twice, once for the log and once for the result; "" without a
            // delegate.
            LTLog.d(TAG, ">>>  将第三方页面传递给apk的orderResult返回给epg: " + mWebInteractor.getOrderResult());
            return mWebInteractor.getOrderResult();
        }
        return "";
    }

    public int init() {
        if (null != mWebInteractor) {
            // Pay modules are initialised before the delegate. The delegate's own init result is
            // returned, and -1 means there was no delegate.
            initLorrerenOrderUtils();
            return mWebInteractor.init();
        }
        return -1;
    }

    public void setWebView(IWebView webview) {
        this.mWebView = webview;
    }

    public void release() {
        if (null != mWebInteractor) {
            // Releases the delegate first, then mPay.
            mWebInteractor.release();
        }

        if (null != mPay) {
            mPay.release();
        }
    }

    @JavascriptInterface
    public String getDiskList() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取已挂载存储列表: " + mWebInteractor.getDiskList());
            return mWebInteractor.getDiskList();
        }
        return "";
    }

    @JavascriptInterface
    public String getFileNameList(String path) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取传入的dir目录下的文件名列表: " + mWebInteractor.getFileNameList(path));
            return mWebInteractor.getFileNameList(path);
        }
        return "";
    }

    @JavascriptInterface
    public String getFile(String path) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取传入文件路径对应的文件: " + mWebInteractor.getFile(path));
            return mWebInteractor.getFile(path);
        }
        return "";
    }

    @JavascriptInterface
    public String getMacAddress() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取mac地址: " + mWebInteractor.getMacAddress());
            return mWebInteractor.getMacAddress();
        }
        return "";
    }

    @JavascriptInterface
    public String getWifiMacAddr() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取WiFi mac地址: " + mWebInteractor.getWifiMacAddr());
            return mWebInteractor.getWifiMacAddr();
        }
        return "";
    }

    @JavascriptInterface
    public String getEthernetMacAddr() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取有线网mac地址: " + mWebInteractor.getEthernetMacAddr());
            return mWebInteractor.getEthernetMacAddr();
        }
        return "";
    }

    @JavascriptInterface
    public int openSetting() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  打开设置界面 针对陕西海信盒子");
            // Returns the delegate's code, or -1 when there is none.
            return mWebInteractor.openSetting();
        }
        return -1;
    }

    @JavascriptInterface
    public void clearWebViewCache() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  清除WebView缓存 ");
            mWebInteractor.clearWebViewCache();
        }
    }

    //清除WebView缓存并结束进程
    @JavascriptInterface
    public void clearCache() {
        // Everything runs in one UI-thread task, so the cache is cleared before the activity
        // finishes and the process is killed; the calling thread returns at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.clearCache();
                }

                //结束当前进程
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because
     * File.delete fails on a non-empty directory; a path that does not exist is ignored.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    @JavascriptInterface
    public boolean isInstall(String pkgName) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  判断指定应用是否安装: " + mWebInteractor.isInstall(pkgName) + " packName:" + pkgName);
            return mWebInteractor.isInstall(pkgName);
        }
        return false;
    }

    @JavascriptInterface
    public int installApk(String filePath) {
        if (mWebInteractor != null) {
            // Calls the delegate once and both logs and returns its code; -1 without a delegate.
            int installApk = mWebInteractor.installApk(filePath);
            LTLog.d(TAG, ">>>  安装apk: " + installApk + " filePath:" + filePath);
            return installApk;
        }
        return -1;
    }

    @JavascriptInterface
    public int startApp(String packageName, String ClassName, String key, String value) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  启动指定的应用: "
                    + " packageName:" + packageName + "className:className:" + ClassName
                    + "key:" + key + "value:" + value);
            try {
                // Builds an explicit intent for packageName and ClassName with one String extra.
                // Success returns 0, and any exception, such as no matching activity, returns -1;
                // the delegate is only checked here, not used.
                mActivity.startActivity(new Intent().setClassName(packageName, ClassName).putExtra(key, value));
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @JavascriptInterface
    public String getUnicomLoginUin() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取联通OTT设备的业务账号: " + mWebInteractor.getUnicomLoginUin());
            return mWebInteractor.getUnicomLoginUin();
        }
        return "";
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取设备信息: " + mWebInteractor.getDeviceInfo());
            return mWebInteractor.getDeviceInfo();
        }
        return "";
    }

    @JavascriptInterface
    public String getId() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取用户id: " + mWebInteractor.getId());
            return mWebInteractor.getId();
        }
        return "";
    }

    @JavascriptInterface
    public String getUserId() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  新的获取用户id: " + mWebInteractor.getUserId());
            return mWebInteractor.getUserId();
        }
        return "";
    }

    @JavascriptInterface
    public long getTotalRxBytes() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  设备已接收的bytes大小: " + mWebInteractor.getTotalRxBytes());
            return mWebInteractor.getTotalRxBytes();
        }
        return 0;
    }

    @JavascriptInterface
    public String readPreference(String name, String key, String defaultValue) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  读取配置文件的信息: " + mWebInteractor.readPreference(name, key, defaultValue));
            return mWebInteractor.readPreference(name, key, defaultValue);
        }
        // Without a delegate the caller's default is returned, so the read behaves like a missing
        // key.
        return defaultValue;
    }

    @JavascriptInterface
    public void writePreference(String name, String key, String value) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  将数据写入到配置文件: "
                    + "fileName:" + name + "key:" + key + "value:" + value);
            mWebInteractor.writePreference(name, key, value);
        }
    }

    @JavascriptInterface
    public void removePreference(String name, String key) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  删除配置文件数据: " + "fileName:" + name + "key:" + key);
            mWebInteractor.removePreference(name, key);
        }
    }

    @JavascriptInterface
    public String createFile(String filePath) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  自动级联创建文件: " + "filePath:" + filePath);
            return mWebInteractor.createFile(filePath);
        }
        // The no-delegate result "1" is shared with saveString, addString, isExistFile and getPgt.
        return "1";
    }

    @JavascriptInterface
    public void deleteFile(String filePath) {
        if (mWebInteractor != null) {
            mWebInteractor.deleteFile(filePath);
            LTLog.d(TAG, ">>>  删除文件: " + "filePath:" + filePath);
        }
    }

    @JavascriptInterface
    public String saveString(String filePath, String saveDataString) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  保存一个字符串到指定文件: " + "filePath:" + filePath + "content:" + saveDataString);
            return mWebInteractor.saveString(filePath, saveDataString);
        }
        return "1";
    }

    @JavascriptInterface
    public String addString(String filePath, String saveDataString) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  向指定文件中追加字符串: " + "filePath:" + filePath + "content:" + saveDataString);
            return mWebInteractor.addString(filePath, saveDataString);
        }
        return "1";
    }

    @JavascriptInterface
    public String getString(String fileName) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  从指定文件中获取内容: " + "filePath:" + fileName);
            return mWebInteractor.getString(fileName);
        }
        return "";
    }

    @JavascriptInterface
    public void createDir(String dirPath) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  创建文件夹: " + "dirPath:" + dirPath);
            mWebInteractor.createDir(dirPath);
        }
    }

    @JavascriptInterface
    public void deleteDir(String dirPath) {
        if (mWebInteractor != null) {
            mWebInteractor.deleteDir(dirPath);
            LTLog.d(TAG, ">>>  创建文件夹: " + "dirPath:" + dirPath);
        }
    }

    @JavascriptInterface
    public String isExistFile(String filePath) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  判断文件是否存在: " + mWebInteractor.isExistFile(filePath) + "filePath:" + filePath);
            return mWebInteractor.isExistFile(filePath);
        }
        return "1";
    }

    //删除该文件夹下的所有文件
    @JavascriptInterface
    public void deleteAll(String fileName) {
        if (mWebInteractor != null) {
            mWebInteractor.deleteAll(fileName);
            LTLog.d(TAG, ">>>  判断文件是否存在: " + "filePath:" + fileName);
        }
    }


    @JavascriptInterface
    public String getPgt() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取pgt信息: " + mWebInteractor.getPgt());
            return mWebInteractor.getPgt();
        }
        return "1";
    }

    @JavascriptInterface
    public int getLoginStatu() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取用户登录状态: " + mWebInteractor.getLoginStatu());
            return mWebInteractor.getLoginStatu();
        }
        // Returns the delegate's status, or 1 without a delegate.
        return 1;
    }

    @JavascriptInterface
    public void reLogin() {
        if (mWebInteractor != null) {
            mWebInteractor.reLogin();
            LTLog.d(TAG, ">>>  重新登陆 ");
        }
    }

    @JavascriptInterface
    public void startNetSpeedService() {
        if (mWebInteractor != null) {
            mWebInteractor.startNetSpeedService();
            LTLog.d(TAG, ">>>  开启网速测试服务 ");
        }
    }


    @JavascriptInterface
    public void stopNetSpeedService() {
        if (mWebInteractor != null) {
            mWebInteractor.stopNetSpeedService();
            LTLog.d(TAG, ">>>  关闭网速测试服务 ");
        }
    }

    @JavascriptInterface
    public String getNetSpeed() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取当前网速: " + mWebInteractor.getNetSpeed());
            return mWebInteractor.getNetSpeed();
        }
        return "";
    }

    @JavascriptInterface
    public void setLogConfig(String params) {
        if (mWebInteractor != null) {
            mWebInteractor.setLogConfig(params);
            LTLog.d(TAG, ">>>  设置日志参数: " + "logConfigJson:" + params);
        }
    }

    @JavascriptInterface
    public void uploadLog(String url) {
        if (mWebInteractor != null) {
            mWebInteractor.uploadLog(url);
            LTLog.d(TAG, ">>>  上传日志: " + "uploadUrl:" + url);
        }
    }

    @JavascriptInterface
    public void uploadLog(String user, String pwd, String uploadUrl) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  上传日志: " + "userid:" + user + ",path:" + pwd);
            // uploadLog and initUploadLog make the same isUpload call and differ only in the last
            // flag: true here, false in initUploadLog.
            mWebInteractor.isUpload(user, pwd, uploadUrl, true);
        }
    }

    @JavascriptInterface
    public void initUploadLog(String user, String pwd, String uploadUrl) {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  上传日志: " + "userid:" + user + ",path:" + pwd);
            mWebInteractor.isUpload(user, pwd, uploadUrl, false);
        }
    }

    @JavascriptInterface
    public void addWhiteList(String json) {
        if (mWebInteractor != null) {
            mWebInteractor.addWhiteList(json);
            LTLog.d(TAG, ">>>  增加白名单: " + "json:" + json);
        }
    }

    @JavascriptInterface
    public String getWhite() {
        if (mWebInteractor != null) {
            LTLog.d(TAG, ">>>  获取白名单: " + mWebInteractor.getWhite());
            return mWebInteractor.getWhite();
        }
        return "";
    }

    @JavascriptInterface
    public String getProductCode() {
        if (mWebInteractor != null) {
            return mWebInteractor.getProductCode();
        }
        return "";
    }

    @JavascriptInterface
    public String getLocalIp() {
        String ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().toLowerCase().equals("eth0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            if (!ipAddress.contains("::")) {
                                Log.i("info", "ipAddress-->" + ipAddress);
                                return ipAddress;
                            }
                        }
                    }
                }
            }

            // Interfaces are enumerated again because the first enumeration was used up by the
            // eth0 pass.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().toLowerCase().equals("wlan0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            if (!ipAddress.contains("::")) {
                                Log.i("info", "ipAddress-->" + ipAddress);
                                return ipAddress;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.i("info", "ipAddress2-->" + ipAddress);
        // Reaching here yields the last non-loopback address seen, which contains "::", or null
        // when none was found or enumeration failed.
        return ipAddress;
    }

    /**
     * 检测对应的 PACKAGENAME 的APK，是否已经安装成功
     */
    @JavascriptInterface
    public boolean checkApkInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A package that PluginUtil holds as a plugin is reported as not installed. Only packages
        // the package manager finds and PluginUtil does not hold give true.
        if (PluginUtil.checkIfPluginInstalled(mActivity, packageName)) {
            return false;
        }
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void startApk(String packageName, String className, String action, String extrasJsonString) {
        Intent intent = new Intent();
        // Component and action are each set only when provided, so the intent can be explicit,
        // implicit or both.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            ComponentName componentName = new ComponentName(packageName, className);
            intent.setComponent(componentName);
        }
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // Each top-level JSON value becomes an extra of its matching Java type, and other values,
        // such as nested objects, arrays or JSON null, are left out. For example
        // {"id":5,"on":true} gives int extra id=5 and boolean extra on=true.
        if (!TextUtils.isEmpty(extrasJsonString)) {
            try {
                JSONObject extrasJSON = new JSONObject(extrasJsonString);
                Iterator<String> keyIterator = extrasJSON.keys();
                if (keyIterator == null) {
                    return;
                }
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object value = extrasJSON.opt(key);
                    if (value instanceof Integer) {
                        intent.putExtra(key, (int) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (boolean) value);
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(key, (Long) value);
                    } else if (value instanceof Short) {
                        intent.putExtra(key, (Short) value);
                    } else if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                    } else if (value instanceof Float) {
                        intent.putExtra(key, (Float) value);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON fails before any extra is added, and the activity is still
                // started without extras.
                e.printStackTrace();
            }
        }
        // Marks the launch as not user-initiated, so the current activity does not receive
        // onUserLeaveHint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; the page gets no result either way.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean checkIfBaseVersion() {
        // True only for the "standalone" product flavor.
        return "standalone".equals(BaseConfig.PRODUCT_FLAVOR);
    }

    @JavascriptInterface
    public boolean checkPluginExisted(String packageName) {

        // PluginUtil is asked twice, once for the log and once for the result.
        Log.d(TAG, "checkPluginExisted:是否已经下载" + PluginUtil.checkIfPluginInstalled(mActivity, packageName));
        return PluginUtil.checkIfPluginInstalled(mActivity, packageName);
    }

    @Deprecated
    @JavascriptInterface
    public void deletePlugin(String packageName, int versionCode) {

    }

    @Deprecated
    @JavascriptInterface
    public String getPluginPath(String packageName) {

        // Checks for <filesDir>/<packageName>.apk, for example files/game.apk for packageName
        // game, and returns the path only when that file exists.
        String pluginPath = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + packageName + ".apk";
        File file = new File(pluginPath);
        if (file.exists()) {
            return pluginPath;
        }

        return "";
    }


    /**
     * 卸载已安装的插件
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    @Deprecated
    public void uninstallPlugin(String packageName) {
        PluginUtil.uninstallPlugin(mActivity, packageName);
    }


    /**
     * 返回已安装的插件apk的路径
     *
     * @param packageName 包名
     * @return 插件apk路径
     */
    @JavascriptInterface
    public String getPluginApkPath(String packageName) {

        // Returns whatever PluginUtil reports; this class adds no check or fallback.
        String path = PluginUtil.getPluginApkPath(mActivity, packageName);

        Log.d(TAG, "getPluginApkPath: 路径是:" + path);

        return path;
    }

    @JavascriptInterface
    public void startDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpUtils.downloadFile(url, "data/data/" + mActivity.getPackageName(), url.substring(url.lastIndexOf("/")), new DownloadFileCallback() {
            @Override
            public void onFinish(String filePath) {
                mInteractorCallback.onDownloadCallback(100, filePath);
            }

            @Override
            public void onProgress(int percent) {
                //进度100只在onFinish中回调
                if (percent <= 99) {
                    mInteractorCallback.onDownloadCallback(percent, "");
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed download reaches the page as status -1, below any progress.
                mInteractorCallback.onDownloadCallback(-1, "");
            }
        });
    }

    /**
     * 获取本地安装版本名称
     *
     * @return 版本名称，获取失败返回空串
     */
    @JavascriptInterface
    public String getPluginVersionName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            // Any exception, such as NameNotFoundException for a package that is not installed,
            // yields the empty string.
            return mActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取本地安装版本号
     *
     * @return 版本号，获取失败返回空串
     */
    @JavascriptInterface
    public String getPluginVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            // The version code is returned as a decimal string, for example "12", and failures
            // give "".
            return String.valueOf(mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Deprecated
    @JavascriptInterface
    public boolean installPlugin(String packageName) {

        Log.w(TAG, "该方法已过时,请调用2个参数的方法");
        // Always reports failure without installing anything.
        return false;
    }

    @JavascriptInterface
    public boolean installPlugin(String packageName, int versionCode) {
        // Success is judged only by PluginUtil returning INSTALL_SUCCEEDED; versionCode is not
        // compared with the package that was installed.
        boolean isSuccess = PluginUtil.INSTALL_SUCCEEDED == PluginUtil.installPlugin(mActivity, "", packageName);
        Log.d(TAG, "installPlugin:插件安装是否成功" + isSuccess + "版本号" + versionCode);
        if (isSuccess) {
            // On success, the caller's versionCode is stored in the "plugin" preferences under the
            // package name. The installed apk's versionName is then merged into its pluginInfo
            // record, which also refreshes the last-use time.
            SPUtils.putInt(mActivity, "plugin", packageName, versionCode);
            try {
                PackageInfo packageInfo = mActivity.getPackageManager().getPackageArchiveInfo(getPluginApkPath(packageName), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    String apkVersionName = packageInfo.versionName;
                    HashMap<String, String> gameInfo = getGameInfoByPkgName(packageName);
                    gameInfo.put(GAME_INFO_SAVE_KEY_VERSION_NAME, apkVersionName);
                    Log.d(TAG, "installApk: " + new Gson().toJson(gameInfo));
                    updateGameInfoSaveInfo(packageName, gameInfo);
                }
            } catch (Exception e) {
                // Failures while reading the apk or writing the record are logged and do not
                // change the returned result.
                e.printStackTrace();
            }
        }

        Log.i(TAG, "installPlugin >> " + isSuccess);
        return isSuccess;
    }

    public void setOnStartPluginListener(OnStartPluginListener l) {
        this.mOnStartPluginListener = l;
    }

    /**
     * Lets the host react just before a plugin is launched; startPlugin calls it on the same
     * thread it runs on.
     */
    public interface OnStartPluginListener {
        void onStartPlugin();
    }

    @JavascriptInterface
    public void startPlugin(String packageName, String paramsString) {
        if (TextUtils.isEmpty(paramsString)) {
            // Empty params become null, so PluginUtil sees a single form for "no parameters".
            paramsString = null;
        }
        if (mOnStartPluginListener != null) {
            mOnStartPluginListener.onStartPlugin();
        }
        PluginUtil.startPlugin(mActivity, packageName, paramsString);
        // Refreshing the last-use time on every start moves recently played games to the end of
        // the cleanup order in checkAndActiveClearPlugin. A package with no record gets a new one
        // holding only the time.
        updateGameInfoSaveInfo(packageName, getGameInfoByPkgName(packageName));
    }

    @Deprecated
    @JavascriptInterface
    public int checkPluginVersionCode(String packageName) {

        // Returns -1 for an empty name or a package the package manager cannot find, and the
        // versionCode otherwise.
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }

        PackageManager pm = mActivity.getPackageManager();

        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }

        return -1;
    }

    @Deprecated
    @JavascriptInterface
    public void stopPlugin(String packageName) {

    }

    @JavascriptInterface
    public void setPluginMiniGameSpaceSize(int sizeValueMB) {
        // Not range-checked; the MB value becomes the floor in checkAvailableSpace for every
        // instance.
        MIN_GAME_SPACE_SIZE = sizeValueMB;
    }

    @JavascriptInterface
    public void setPluginThresholdLevelOne(int sizeValueMB) {
        // Not range-checked; the MB value becomes the start and stop size for plugin cleanup in
        // every instance.
        THRESHOLD_LEVEL_ONE = sizeValueMB;
    }

    /**
     * 检测小游戏本地占用空间，达到阈值后按最近使用时间从早到晚逐个删除小游戏
     */
    @JavascriptInterface
    public void checkAndActiveClearPlugin() {
        // Nothing happens when the plugin directory is unknown or missing, or when its size is
        // below THRESHOLD_LEVEL_ONE.
        String pluginDirPath = PluginUtil.getPluginDir(mActivity);
        Log.d(TAG, "checkMemorySpace : pluginDir" + pluginDirPath);
        if (pluginDirPath == null) {
            return;
        }

        File pluginDir = new File(pluginDirPath);
        if (!pluginDir.exists()) {
            return;
        }

        float pluginDirSize = FileUtil.getFormatSizeMb(pluginDir);
        Log.d(TAG, "checkMemorySpace: " + pluginDirSize);
        // With the default threshold of 150, a 149.5 MB directory is left alone and a 150 MB one
        // starts cleanup.
        if (pluginDirSize < THRESHOLD_LEVEL_ONE) {
            return;
        }

        Map<String, String> gameInfoMap = SPUtils.getAll(mActivity, SP_NAME_PLUGIN_INFO);
        if (gameInfoMap.isEmpty()) {
            return;
        }
        // Records are indexed by their last-use time, and a second record with the same time
        // replaces the first here. Records without a time are skipped and are never removed by
        // this method.
        HashMap<Long, HashMap<String, String>> gameIKeyIsSortTimeMap = new HashMap<>();
        for (Map.Entry<String, String> entry : gameInfoMap.entrySet()) {
            HashMap<String, String> gameInfo = new Gson().fromJson(entry.getValue(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            gameInfo.put(GAME_INFO_SAVE_KEY_PKG_NAME, entry.getKey());
            String timeString = gameInfo.get(GAME_INFO_SAVE_KEY_LAST_USE_TIME);
            if (timeString != null) {
                gameIKeyIsSortTimeMap.put(Long.parseLong(timeString), gameInfo);
            }
        }

        //遍历该treeSet，逐一进行删除，直到该插件的占用空间降低到设置的阈值
        TreeSet<Long> set = new TreeSet<>(gameIKeyIsSortTimeMap.keySet());
        // TreeSet iterates timestamps in ascending order, so the least recently used game goes
        // first. Each step uninstalls it if PluginUtil still holds it, drops its record in either
        // case, then measures the directory again. The loop stops once the size is below the
        // threshold, or ends after the last record even if still above.
        for (Long key : set) {
            HashMap<String, String> gameInfoItem = gameIKeyIsSortTimeMap.get(key);
            String pkgName = gameInfoItem.get(GAME_INFO_SAVE_KEY_PKG_NAME);
            if (PluginUtil.checkIfPluginInstalled(mActivity, pkgName)) {
                PluginUtil.uninstallPlugin(mActivity, pkgName);
                SPUtils.remove(mActivity, SP_NAME_PLUGIN_INFO, pkgName);
            } else {
                SPUtils.remove(mActivity, SP_NAME_PLUGIN_INFO, pkgName);
            }

            if (FileUtil.getFormatSizeMb(pluginDir) < THRESHOLD_LEVEL_ONE) {
                return;
            }
        }
    }

    @JavascriptInterface
    public boolean checkAvailableSpace(int theoryMinSpaceSize) {
        // The page's requirement is raised to at least MIN_GAME_SPACE_SIZE: with the default 50, a
        // request of 30 becomes 50 and one of 80 stays 80. The test is strictly greater, so
        // exactly 50 MB free returns false.
        int realMinSpaceValue = Math.max(MIN_GAME_SPACE_SIZE, theoryMinSpaceSize);

        //外部传递的是MB 格式， 内存则需要转换为该格式
        long currentAvailableSpaceMb = FileUtil.transformFileSize(FileUtil.getAvailableInternalMemorySize(), "MB");
        Log.d(TAG, "checkAvailableSpace: " + (currentAvailableSpaceMb > realMinSpaceValue));
        return currentAvailableSpaceMb > realMinSpaceValue;
    }

    /**
     * Stamps the record with the current time in milliseconds and writes it back as JSON under the
     * package name, replacing the stored record; a null map writes nothing.
     */
    private void updateGameInfoSaveInfo(String pkgName, HashMap<String, String> gameInfo) {
        if (gameInfo == null) {
            return;
        }
        gameInfo.put(GAME_INFO_SAVE_KEY_LAST_USE_TIME, String.valueOf(System.currentTimeMillis()));
        SPUtils.putString(mActivity, SP_NAME_PLUGIN_INFO, pkgName, new Gson().toJson(gameInfo));
    }

    /**
     * Parse failures are swallowed, and a null result becomes a new empty map, so callers can put
     * into it directly. Changes to the returned map stay local until updateGameInfoSaveInfo stores
     * it.
     */
    public HashMap<String, String> getGameInfoByPkgName(String pkgName) {
        String gameInfoString = SPUtils.getString(mActivity, SP_NAME_PLUGIN_INFO, pkgName, "");
        HashMap<String, String> gameInfo = null;
        try {
            gameInfo = new Gson().fromJson(gameInfoString, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
        }

        return gameInfo == null ? new HashMap<String, String>(0) : gameInfo;
    }

    //获取当前的音乐音量
    @JavascriptInterface
    public String getMusicVolumeInfo() {
        if (mWebInteractor == null) {
            return null;
        }
        // Builds JSON such as {"currentVolume":7,"maxVolume":15} from two delegate reads; returns
        // null without a delegate.
        int currentVolume = mWebInteractor.getMusicCurrentVolume();
        int maxVolume = mWebInteractor.getMusicMaxVolume();

        LTLog.i(TAG,">>>当前音量->"+maxVolume+", "+currentVolume);

        JSONObject json = new JSONObject();
        try {
            json.put("currentVolume", currentVolume);
            json.put("maxVolume", maxVolume);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String volumeInfo = json.toString();
        LTLog.i(TAG,">>>当前音量->"+volumeInfo);
        return volumeInfo;
    }
    //获取当前的最大音量
    @JavascriptInterface
    public int maxMusicVolume() {
        if (mWebInteractor == null) {
            return -1;
        }

        // Returns the delegate's maximum music volume, or -1 without a delegate.
        int maxVolume = mWebInteractor.getMusicMaxVolume();
        LTLog.i(TAG,">>>当前音量->"+maxVolume);
        return maxVolume;
    }

    //获取当前的音乐音量
    @JavascriptInterface
    public int currentMusicVolume() {
        if (mWebInteractor == null) {
            return -1;
        }

        int currentVolume = mWebInteractor.getMusicCurrentVolume();
       LTLog.i(TAG,">>>当前音量->"+currentVolume);
        return currentVolume;
    }


    @JavascriptInterface
    public int setMusicVolume(int volumeValue) {
        if (null != mWebInteractor) {
            // Returns the delegate's result for the requested volume, or -1 without a delegate.
            return mWebInteractor.setMusicVolume(volumeValue);
        }
        return -1;
    }

    @JavascriptInterface
    public void execPing(String params) {
        if (null != mWebInteractor) {
            // Ping and traceroute parameters go unchanged to the delegate; without one the request
            // is dropped.
            mWebInteractor.execPing(params);
        }
    }

    @JavascriptInterface
    public void execTraceroute(String params) {
        if (null != mWebInteractor) {
            mWebInteractor.execTraceroute(params);
        }
    }

    @JavascriptInterface
    public boolean checkIsNewTvChannel() {
        Log.d(TAG, "checkIsNewTvChannel() called");
        Log.d("yyds","H5调用 checkIsNewTvChannel() called");
        // Reports BaseConfig's channel check directly; no delegate is involved.
        return BaseConfig.checkIsNewTvChannel();
    }

    @JavascriptInterface
    public void upLoadNewTvLog(int type,String content){
        Log.d(TAG, "upLoadNewTvLog() called with: type = [" + type + "], content = [" + content + "]");
        // Forwards the type and content unchanged to the NewTvLogUtil singleton.
        NewTvLogUtil.getInstance().logUpload(type, content);
    }

    @JavascriptInterface
    public void agreePrivacyPolicyAndJump(){
        Log.d(TAG, "agreePrivacyPolicyAndJump() called");
        // Consent is stored before the event is posted, so any Jump2HomepageEvent subscriber
        // already sees BaseConfig.HAS_AGREE_PRIVACY_POLICE as true.
        setHasAgreePrivacyPolicy(true);
        EventBus.getDefault().post(new Jump2HomepageEvent());
    }

    @JavascriptInterface
    public void setHasAgreePrivacyPolicy(boolean hasAgree){
        Log.d(TAG, "setHasAgreePrivacyPolicy() called with: hasAgree = [" + hasAgree + "]");
        // Persists the choice under "hasAgreePrivacyPolicy" and mirrors it into the static
        // BaseConfig field for the running process.
        SpUtil.put(mActivity,"hasAgreePrivacyPolicy",hasAgree);
        BaseConfig.HAS_AGREE_PRIVACY_POLICE = hasAgree;
    }

    @JavascriptInterface
    public String getEpgUrl(){
        if (null != mWebInteractor) {
            // Server URLs and the app version come from BaseConfig; the delegate only decides
            // whether they are returned or "".
            Log.d(TAG, "getEpgUrl() called with:" + BaseConfig.EPG_SERVER);
            return BaseConfig.EPG_SERVER;
        }
        return "";
    }

    @JavascriptInterface
    public String getApiUrl(){
        if (null != mWebInteractor) {
            // Same gating as getEpgUrl: BaseConfig.API_SERVER with a delegate, "" without.
            Log.d(TAG, "getApiUrl() called with:" + BaseConfig.API_SERVER);
            return BaseConfig.API_SERVER;
        }
        return "";
    }

    @JavascriptInterface
    public String getAppVersionName(){
        if (null != mWebInteractor) {
            // Returns BaseConfig.APP_VERSION_NAME rather than the delegate's getApkVersionName,
            // again gated on the delegate.
            Log.d(TAG, "getAppVersionName() called with:" + BaseConfig.APP_VERSION_NAME);
            return BaseConfig.APP_VERSION_NAME;
        }
        return "";
    }

    public String getOrderId(){
        // Reads the order id from mPay only; "" when it is absent.
        return (mPay == null) ? "" : mPay.getOrderId();
    }
}
