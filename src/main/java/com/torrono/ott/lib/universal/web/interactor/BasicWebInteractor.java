/*
 * Bridges a WebView page's script to the Android device: methods marked @JavascriptInterface let
 * page code read device, network, smart-card and audio state, manage files, downloads and
 * preferences, launch apps and run ping or traceroute. Results come back either as return values,
 * often status codes or JSON text, or, for asynchronous events, through
 * IBasicWebInteractorCallback. Every path to that callback posts to the UI thread of the held
 * Activity. The host builds it with an Activity, a channel code and a callback, calls init() to
 * register the network and card receivers (anhui_sarft channel only), and calls release() to
 * unregister them. Several methods choose vendor-specific paths by channel code, reading system
 * properties or vendor classes through reflection.
 */
package com.torrono.ott.lib.universal.web.interactor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telritec.sdp.hn.client.HNSdpClient;
import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.log.LogManager;
import com.torrono.ott.lib.log.LogModule;
import com.torrono.ott.lib.log.utils.MacAddressUtils;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.download.DownloadManager;
import com.torrono.ott.lib.universal.common.http.IOnDownLoadStatusChangeListener;
import com.torrono.ott.lib.universal.common.http.IOnProgressChangeListener;
import com.torrono.ott.lib.universal.common.service.NetSpeedService;
import com.torrono.ott.lib.universal.common.tool.WebActivityHelper;
import com.torrono.ott.lib.universal.common.util.AndroidUtil;
import com.torrono.ott.lib.universal.common.util.AppUtil;
import com.torrono.ott.lib.universal.common.util.CommandUtil;
import com.torrono.ott.lib.universal.common.util.DeviceIdUtil;
import com.torrono.ott.lib.universal.common.util.FileUtil;
import com.torrono.ott.lib.universal.common.util.NetSpeedUtil;
import com.torrono.ott.lib.universal.common.util.NetUtils;
import com.torrono.ott.lib.universal.common.util.TracerouteContainer;
import com.torrono.ott.lib.universal.common.util.TracerouteWithPingUtil;
import com.torrono.ott.lib.universal.common.util.UsbPathUtil;
import com.torrono.ott.lib.universal.web.whitelist.WhiteFilter;
import com.sdk.commplatform.Commplatform;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicWebInteractor {
    /**
     * Context for nearly every call; many methods test it for null and return a fallback (-1, 0,
     * empty or null) instead of acting.
     */
    private Activity mActivity;
    /**
     * Selects the vendor branch in getCAInfo, getAreaID, getIpAddr, getSTBId and init, and is
     * passed to the device-id lookups; branches compare it case-insensitively.
     */
    private String mChannelCode;
    /**
     * Receives the asynchronous events: downloads, network state, ping and traceroute output, key
     * and reload requests. When it is null those events are dropped silently.
     */
    private IBasicWebInteractorCallback mInteractorCallback;

    /**
     * Stops mNetStatusChangeReceiver from being registered or unregistered twice; it is set on the
     * calling thread before the posted registration actually runs.
     */
    private boolean mIsRegistNetReceiver;
    /**
     * Set and read only by the host through setInLaunchStep and getInLaunchStep; no code in this
     * class acts on it.
     */
    private boolean mInLaunchStep;
    /**
     * Same double-registration guard as mIsRegistNetReceiver, for mCASatausChangeReceiver.
     */
    private boolean mIsRegistCAReceiver;
    /**
     * Last known smart-card state: null until registCASatausChangeReceiver seeds it, then "ready",
     * "removed" or "reversed" as broadcasts arrive.
     */
    private String mCAStatus;

    public BasicWebInteractor(Activity activity, String channelCode, IBasicWebInteractorCallback interactorCallback) {
        mActivity = activity;
        mChannelCode = channelCode;
        mInteractorCallback = interactorCallback;
    }

    /**
     * Starts an activity by class name. setClassName with a Context resolves the class in this
     * app's own package, so a class from another app is not found. A missing activity is only
     * logged.
     */
    @JavascriptInterface
    public void gotoActivity(String clsName) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, clsName);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite sharing the name, this overload does not navigate: it finishes the current Activity,
     * so whatever lies beneath it in the task comes back.
     */
    @JavascriptInterface
    public void gotoActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Leaves the app in one of two ways. On the "topway" channel it shows the home screen and
     * finishes the Activity, keeping the process alive. On every other channel it finishes and
     * then ends the process. The channel here is read from BaseConfig.CHANNEL_CODE, not
     * mChannelCode.
     */
    @JavascriptInterface
    public void exitAPK() {
        if (mActivity == null) {
            return;
        }

        if ("topway".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            mActivity.startActivity(intent);
            mActivity.finish();
        } else {
            mActivity.finish();
            // Ends the process right after finish(), so no later lifecycle callbacks or pending UI
            // posts from this interactor get to run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    @JavascriptInterface
    public int getScreenWidth() {
        return AndroidUtil.getScreenWidth(mActivity, true);
    }

    @JavascriptInterface
    public int getScreenHeight() {
        return AndroidUtil.getScreenHeight(mActivity, true);
    }

    @JavascriptInterface
    public String getApkVersionName() {
        return AndroidUtil.getVersionName(mActivity);
    }

    @JavascriptInterface
    public int getApkVersionCode() {
        return AndroidUtil.getVersionCode(mActivity);
    }

    @JavascriptInterface
    public String getApkPackageName() {
        return mActivity.getPackageName();
    }

    /**
     * Returns the channel code given to the constructor, or an empty string when no Activity is
     * held.
     */
    @JavascriptInterface
    public String getChannelCode() {
        if (mActivity != null) {
            return mChannelCode;
        }
        return "";
    }

    /**
     * Moves the music stream one system step up and shows the volume UI; returns 0 on success and
     * -1 without an Activity. downSystemVolume mirrors it downwards.
     */
    @JavascriptInterface
    public int upSystemVolume() {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return 0;
        }
        return -1;
    }

    @JavascriptInterface
    public int downSystemVolume() {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return 0;
        }
        return -1;
    }
    /**
     * Raises music volume by three index steps, clamped to the stream maximum. With max 15 and
     * current 13, 13+3=16 is at least 15, so 15 is set; with current 5 the volume becomes 8.
     */
    @JavascriptInterface
    public int upMusicVolume() {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            current+=3;
            if (current >= max) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
            }
            return 0;
        }
        return -1;
    }



    /**
     * Lowers music volume by three steps, clamped at zero. Current 2 gives -1, so 0 is set;
     * current 10 gives 7.
     */
    @JavascriptInterface
    public int downMusicVolume() {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            current-=3;
            if (current <= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
            }
            return 0;
        }
        return -1;
    }

    /**
     * Host-side flag, not exposed to page script.
     */
    public void setInLaunchStep(boolean b) {
        mInLaunchStep = b;
    }

    public boolean getInLaunchStep() {
        return mInLaunchStep;
    }

    /**
     * Forwards whether the page wants to handle every key. The call is posted to the UI thread so
     * the host callback never runs on the bridge thread; without an Activity nothing happens.
     */
    @JavascriptInterface
    public void setIsHandleAllKeyByEPG(final boolean flag) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onSetIsHandleAllKeyByEPG(flag);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onSetIsFinishOnHomeKeyPressed(final boolean flag) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onSetIsFinishOnHomeKeyPressed(flag);
                    }
                }
            });
        }
    }

    /**
     * Unlike the two setters around it, this writes the shared static flag in BaseConfig directly
     * on the calling thread and involves no callback.
     */
    @JavascriptInterface
    public void setNeedInterceptKeyEvent(boolean isNeed) {
        BaseConfig.NEED_INTERCEPT_KEY_EVENT = isNeed;
    }

    /**
     * Reload is refused with a short toast when no network is available; otherwise the host's
     * onReloadHomePage runs on the UI thread.
     */
    @JavascriptInterface
    public void reloadHomePage() {
        if (!WebActivityHelper.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onReloadHomePage();
                    }
                }
            });
        }
    }

    /**
     * Picks the first existing directory from a fallback chain: public Downloads, the external
     * storage root, the app's external cache, the data partition's data directory, then a fixed
     * sdcard path. The result carries a trailing slash, or is an empty string if none exists.
     */
    @JavascriptInterface
    public String getDownloadCacheDir() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (!file.exists() && mActivity != null) {
            file = new File(mActivity.getExternalCacheDir().getAbsolutePath());
        }
        if (!file.exists()) {
            file = new File(Environment.getDataDirectory() + "/data/");
        }
        // Only this candidate is ever created; the earlier ones are tested but never made.
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file.exists()) {
            file = new File("mnt/sdcard/");
        }
        if (!file.exists()) {
            return "";
        } else {
            return file.getAbsolutePath() + "/";
        }
    }

    /**
     * Walks the same fallback chain as getDownloadCacheDir and appends fileName. When no directory
     * exists it returns an empty string, not the bare fileName. The two chains must change
     * together to keep agreeing.
     */
    @JavascriptInterface
    public String getDownloadCachePath(String fileName) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!file.exists()) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (!file.exists() && mActivity != null) {
            file = new File(mActivity.getExternalCacheDir().getAbsolutePath());
        }
        if (!file.exists()) {
            file = new File(Environment.getDataDirectory() + "/data/");
        }
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file.exists()) {
            file = new File("mnt/sdcard/");
        }

        if (!file.exists()) {
            return "";
        } else {
            return file.getAbsolutePath() + "/" + fileName;
        }
    }

    /**
     * Serializes the storage list as a JSON array string; a null or empty list gives "[]" rather
     * than null.
     */
    @JavascriptInterface
    public String getAvailableStorageList() {
        ArrayList<String> storageList = UsbPathUtil.getAvailableStorageList(mActivity);
        if (storageList != null && storageList.size() > 0) {
            JSONArray jsonArray = new JSONArray(storageList);
            return jsonArray.toString();
        }
        return "[]";
    }

    /**
     * Same as getAvailableStorageList for extended storage; compare getDiskList, which reads the
     * same list but returns null when it is empty.
     */
    @JavascriptInterface
    public String getAvailableExtendStorageList() {
        ArrayList<String> storageList = UsbPathUtil.getAvailableExtendStorageList(mActivity);
        if (storageList != null && storageList.size() > 0) {
            JSONArray jsonArray = new JSONArray(storageList);
            return jsonArray.toString();
        }
        return "[]";
    }

    @JavascriptInterface
    public String getRelocatedPlayUrl(String originalUrl, String newHost) {
        return AndroidUtil.getRelocatedPlayUrl(originalUrl, newHost);
    }

    /**
     * Returns 0 once the download is handed to DownloadManager. Returns -1 on null arguments, a
     * URL without a name, an uncreatable parent directory or an uncreatable file. The transfer
     * runs asynchronously and reports through the two listener fields below.
     */
    @JavascriptInterface
    public int startDownload(String localPath, String downloadUrl) {
        if (localPath != null && downloadUrl != null) {
            // A path ending in the separator counts as a directory, and the last URL segment
            // becomes the file name. localPath "/sdcard/dl/" with a URL ending "files/app.apk"
            // gives "/sdcard/dl/app.apk". A URL without '/' yields no name and fails.
            if (localPath.endsWith(File.separator)) {
                String fileName;
                int index = downloadUrl.lastIndexOf('/');
                if (index == -1) {
                    return -1;
                }
                fileName = downloadUrl.substring(index + 1);
                localPath = localPath + fileName;
            }
            File file = new File(localPath);
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) { //创建不出来文件夹
                    return -1;
                }
            }
            // An empty target file is created before the download starts. An IOException here is
            // only logged; the exists() check below then decides the result.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (file.exists()) {
                DownloadManager.getInstance().startDownload(downloadUrl, localPath, 0L, 0L, 0, null, mDownloadProgressListener, mDownloadStatusListener);
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * The stop and cancel methods are keyed by the same URL string given to startDownload; how
     * stop differs from cancel is decided inside DownloadManager.
     */
    @JavascriptInterface
    public void stopDownload(String downloadUrl) {
        DownloadManager.getInstance().stopDownload(downloadUrl);
    }

    @JavascriptInterface
    public void stopAllDownload() {
        DownloadManager.getInstance().stopAllDownload();
    }

    @JavascriptInterface
    public void cancelDownload(String downloadUrl) {
        DownloadManager.getInstance().cancelDownload(downloadUrl);
    }

    @JavascriptInterface
    public void cancleAllDownload() {
        DownloadManager.getInstance().cancelAllDownload();
    }

    /**
     * Shared by every download started here. Progress carries no URL, so with several downloads
     * running their reports reach onDownloadProgressChanged interleaved and cannot be told apart.
     */
    private IOnProgressChangeListener mDownloadProgressListener = new IOnProgressChangeListener() {
        @Override
        public void onProgressChange(long loadedBytes, long totalBytes) {
            jsOnDownloadProgressChanged(loadedBytes, totalBytes);
        }
    };

    /**
     * Hops to the UI thread before calling the host, as every callback path in this class does;
     * the report is dropped when no Activity or callback is held.
     */
    private void jsOnDownloadProgressChanged(final long loadedBytes, final long totalBytes) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onDownloadProgressChanged(loadedBytes, totalBytes);
                    }
                }
            });
        }
    }

    /**
     * Unlike progress, status updates carry the URL, so the host can tell concurrent downloads
     * apart here.
     */
    private IOnDownLoadStatusChangeListener mDownloadStatusListener = new IOnDownLoadStatusChangeListener() {
        @Override
        public void onDownloadStatusChange(String url, int status) {
            jsOnDownloadStatusChangedListener(url, status);
        }
    };

    private void jsOnDownloadStatusChangedListener(final String url, final int status) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onDownloadStatusChangedListener(url, status);
                    }
                }
            });
        }
    }

    /**
     * Returns the state cached by the card receiver, which is null if registCASatausChangeReceiver
     * has never run.
     */
    @JavascriptInterface
    public String getCAStatus() {
        return mCAStatus;
    }

    /**
     * Reads smart-card identity through vendor code chosen by channel. anhui_sarft returns a
     * system property, default "0"; topway returns the userSerialNumber field of the vendor CA
     * info object; guoan_beijing returns JSON with SerialNumber and CardId. Any other channel or
     * any reflection failure yields null.
     */
    @JavascriptInterface
    public String getCAInfo() {
        if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
            try {
                // android.os.SystemProperties is not part of the public SDK, so it is reached by
                // reflection. get is static, so the receiver argument given to invoke is ignored.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
                return (String) get.invoke(systemPropertiesClass, "persist.sys.IpOta.ScardSn", "0");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }else if ("topway".equalsIgnoreCase(mChannelCode)) {
            try {
                Class udrmcaSystemClass = Class.forName("org.dtvmx.ca.udrmca.UDRMCASystem");
                // The vendor class is built through its no-argument constructor. An exception
                // anywhere in this chain falls to the catch, and the method returns null.
                Object udrmcaSystemInstance = udrmcaSystemClass.newInstance();

                Method getCaInfo = udrmcaSystemClass.getMethod("getCaInfo");
                Object udrmcainfo = getCaInfo.invoke(udrmcaSystemInstance);

                Class udrmcainfoClass = Class.forName("org.dtvmx.ca.udrmca.UDRMCaInfo");
                Field userSerialNumberField = udrmcainfoClass.getField("userSerialNumber");
                String userSerialNumber = (String) userSerialNumberField.get(udrmcainfo);
                return userSerialNumber;
            } catch (Exception e){
                e.printStackTrace();
            }
        }else if("guoan_beijing".equalsIgnoreCase(mChannelCode)){
            try {
                Class carManagerClass = Class.forName("org.ngb.toolkit.ca.CAManager");
                Method getCAManager = carManagerClass.getMethod("getCAManager");
                // getCAManager is static, hence the null receiver. The manager it returns supplies
                // the card object, whose getters are looked up on CACard.
                Object carManager = getCAManager.invoke(null);
                Class cardClass = Class.forName("org.ngb.toolkit.ca.CACard");
                Method getCardInfo = carManagerClass.getMethod("getCardInfo");
                Object caCard = getCardInfo.invoke(carManager);
                Method getSerialNumber = cardClass.getMethod("getSerialNumber");
                Method getcardId = cardClass.getMethod("getCardId");
                String serialNumber = (String) getSerialNumber.invoke(caCard);
                String cardId = (String) getcardId.invoke(caCard);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SerialNumber", serialNumber);
                jsonObject.put("CardId", cardId);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads nAreaId from the vendor OTA info object on the topway channel. Other channels and
     * failures return 0, which callers cannot tell apart from a real area 0.
     */
    @JavascriptInterface
    public int getAreaID() {
        if ("topway".equalsIgnoreCase(mChannelCode)) {
            try {
                Class udrmcaSystemClass = Class.forName("org.dtvmx.ca.udrmca.UDRMCASystem");
                Object udrmcaSystemInstance = udrmcaSystemClass.newInstance();

                Method getOtaInfo = udrmcaSystemClass.getMethod("getOTAInfo");
                Object otaInfo = getOtaInfo.invoke(udrmcaSystemInstance);

                Class otaInfoClass = Class.forName("org.dtvmx.ca.udrmca.UDRMCaOTAInfo");
                Field areaIdField = otaInfoClass.getField("nAreaId");
                // The cast unboxes the field value; a null there throws, is caught, and the method
                // returns 0.
                int areaID = (int) areaIdField.get(otaInfo);
                return areaID;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    @JavascriptInterface
    public String getIpAddr() {
        String ipAddr = null;
        if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
                ipAddr = (String) get.invoke(systemPropertiesClass, "dhcp.eth0.ipaddress", "0.0.0.0");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ipAddr;
    }

    @JavascriptInterface
    public String getLocalIpAddress() {
        return NetUtils.getLocalIpAddress(mActivity);
    }

    /**
     * Same pattern as getIpAddr, reading the box serial property: default "0", and null outside
     * anhui_sarft.
     */
    @JavascriptInterface
    public String getSTBId() {
        String stbId = null;
        if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropertiesClass.getMethod("get", String.class, String.class);
                stbId = (String) get.invoke(systemPropertiesClass, "persist.sys.IpOta.Sn", "0");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return stbId;
    }

    /**
     * Turns connectivity and Wi-Fi broadcasts into 1 or 0 for the page, using only the
     * "ethernet_state" boolean extra. Broadcasts without that extra, or with a non-boolean one,
     * are ignored, so a Wi-Fi change alone reports nothing.
     */
    private BroadcastReceiver mNetStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are checked for null first because the ethernet extra is read from them twice
            // below.
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Object ethernetState = intent.getExtras().get("ethernet_state");
                if (ethernetState != null && ethernetState instanceof Boolean) {
                    boolean ethernetConnected = (boolean) intent.getExtras().get("ethernet_state");
                    if (ethernetConnected) {
                        jsOnNetStatusChanged(1);
                    } else {
                        jsOnNetStatusChanged(0);
                    }
                }
            }
        }
    };

    /**
     * Updates mCAStatus from the card-status broadcast. "ready" and "removed" match in any case,
     * while "reversed" must match exactly; any other status leaves the cached value as it was. No
     * callback fires, so the page must poll getCAStatus.
     */
    private BroadcastReceiver mCASatausChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("cn.ccdt.provider.notification.cas.scardStatusChanged".equalsIgnoreCase(intent.getAction())) {
                String status = intent.getStringExtra("status");
                if ("ready".equalsIgnoreCase(status)) {
                    mCAStatus = "ready";
                } else if ("removed".equalsIgnoreCase(status)) {
                    mCAStatus = "removed";
                } else if ("reversed".equals(status)) {
                    mCAStatus = "reversed";
                }
            }
        }
    };

    /**
     * The flag is set before the registration is posted, so a second call arriving before the UI
     * thread runs still sees it set and does not register twice.
     */
    @JavascriptInterface
    public void registNetStatusChangeReceiver() {
        if (mActivity != null) {
            if (!mIsRegistNetReceiver) {
                mIsRegistNetReceiver = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        mActivity.registerReceiver(mNetStatusChangeReceiver, intentFilter);
                    }
                });
            }
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * the flag prevents. Posting keeps register and unregister in order on the UI thread.
     */
    @JavascriptInterface
    public void unRegistNetStatusChangeReceiver() {
        if (mActivity != null) {
            if (mIsRegistNetReceiver) {
                mIsRegistNetReceiver = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.unregisterReceiver(mNetStatusChangeReceiver);
                    }
                });
            }
        }
    }

    /**
     * Seeds mCAStatus before listening, since broadcasts only report changes. Card info that is
     * non-null and not "0" counts as ready. So on anhui_sarft the property default "0" means
     * removed, and null from other channels or a failure also means removed.
     */
    @JavascriptInterface
    public void registCASatausChangeReceiver() {
        if (mActivity != null) {
            if (!mIsRegistCAReceiver) {
                String caInfo = getCAInfo();
                if (caInfo != null && !caInfo.equals("0")) {
                    mCAStatus = "ready";
                } else {
                    mCAStatus = "removed";
                }
                mIsRegistCAReceiver = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("cn.ccdt.provider.notification.cas.scardStatusChanged");
                        mActivity.registerReceiver(mCASatausChangeReceiver, intentFilter);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void unRegistCASatausChangeReceiver() {
        if (mActivity != null) {
            if (mIsRegistCAReceiver) {
                mIsRegistCAReceiver = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.unregisterReceiver(mCASatausChangeReceiver);
                    }
                });
            }
        }
    }

    /**
     * Reports 1 for connected and 0 for disconnected. runOnUiThread runs the action at once when
     * already on the UI thread, as it is when called from onReceive.
     */
    private void jsOnNetStatusChanged(final int netStatus) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onNetStatusChanged(netStatus);
                    }
                }
            });
        }
    }

    /**
     * Passes the page's key configuration string to WebKeyEventUtil, which parses it; the format
     * is defined there.
     */
    @JavascriptInterface
    public void setKeyListener(String keyStr) {
        WebKeyEventUtil.processJsMethod(keyStr);
    }

    /**
     * Reads the stored order result and then resets WebKeyEventUtil, so each result is handed out
     * once; a second call sees whatever the reset leaves behind.
     */
    @JavascriptInterface
    public String getOrderResult() {
        String orderString = WebKeyEventUtil.ORDER_RESULT_CONTENT;
        WebKeyEventUtil.reset();
        return orderString;
    }

    /**
     * Called by the host after construction; only the anhui_sarft channel registers the two
     * receivers. Returns -1 without an Activity, otherwise 0.
     */
    public int init() {
        if (mActivity == null) {
            return -1;
        }
        if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
            registNetStatusChangeReceiver();
            registCASatausChangeReceiver();
        }
        return 0;
    }

    /**
     * Unregisters both receivers. Each step is skipped by its flag when that receiver was never
     * registered, so this works on every channel.
     */
    public void release() {
        if (mActivity == null) {
            return;
        }

        unRegistNetStatusChangeReceiver();
        unRegistCASatausChangeReceiver();
    }

    //获取移动硬盘列表
    @JavascriptInterface
    public String getDiskList() {
        // Returns null, not "[]", when no extended storage is found, unlike
        // getAvailableExtendStorageList, which reads the same list.
        List<String> diskList = UsbPathUtil.getAvailableExtendStorageList(mActivity);
        if (diskList == null || diskList.size() == 0) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            for (String disk : diskList) {
                jsonArray.put(disk);
            }
            return jsonArray.toString();
        }
    }

    /**
     * Lists one directory level as a JSON array of {name, path, isDir}. Returns null when the path
     * is missing or is not a listable directory, since listFiles gives null for a plain file.
     */
    @JavascriptInterface
    public String getFileNameList(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();

        for (File f : files) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", f.getName());
                jsonObject.put("path", f.getAbsolutePath());
                jsonObject.put("isDir", f.isDirectory());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Returns null for a missing path or a directory. Otherwise the File object is stored under
     * the "file" key and serialized by JSONObject.
     */
    @JavascriptInterface
    public String getFile(String pathUrl) {
        File file = new File(pathUrl);
        if (file.exists() && !file.isDirectory()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file", file);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //获取mac
    @JavascriptInterface
    public String getMacAddress() {
        return MacAddressUtils.getMacAddress(mActivity);
    }

    //获取wifi mac
    @JavascriptInterface
    public String getWifiMacAddr() {
        return MacAddressUtils.getWifiMacAddress(mActivity);
    }

    //获取以太网 mac
    @JavascriptInterface
    public String getEthernetMacAddr() {
        return MacAddressUtils.getEthernetMacAddress();
    }

    /**
     * Delegates to startApp, so a missing settings activity gives -1 instead of throwing.
     */
    @JavascriptInterface
    public int openSetting() {
        return startApp("com.android.settingsEx", "com.android.settingsEx.MainActivity");
    }

    //清空webview缓存
    @JavascriptInterface
    public void clearWebViewCache() {
        // The webviewCache subfolder is removed first, then the whole cache directory that
        // contains it. Both go through the recursive deleteFile below.
        File cacheDir = new File(mActivity.getCacheDir().getAbsolutePath());
        File cache = new File(mActivity.getCacheDir().getAbsolutePath() + "/webviewCache");
        if (cache.exists()) {
            deleteFile(cache);
        }
        if (cacheDir.exists()) {
            deleteFile(cacheDir);
        }
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    deleteFile(children[i]);
                }
            }
            file.delete();
        }
    }

    @JavascriptInterface
    public boolean isInstall(String pkgName) {
        // Scans every installed package for an exact name match. Any failure, including a missing
        // Activity, is caught and reported as not installed.
        boolean isInstall = false;
        try {
            //获取所有已安 装程序的包信息
            List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (info.packageName.equals(pkgName)) {
                    isInstall = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInstall;
    }

    //安装APK path：apk文件的绝对路径
    @JavascriptInterface
    public int installApk(String path) {
        // Returns -1 unless path names a readable regular file and an Activity is held. A result
        // of 0 only means the installer intent was started.
        File file = new File(path);
        if (file.exists() && file.isFile() && file.canRead()) {
            if (mActivity == null) {
                return -1;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri pathUrl = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", file);
                intent.setDataAndType(pathUrl, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mActivity.startActivity(intent);
            return 0;
        } else {
            return -1;
        }
    }

    //传入应用包名和类名启动应用
    @JavascriptInterface
    public int startApp(String packageName, String classPath) {
        // Any failure to start the component, such as a missing activity or a null Activity, is
        // caught and returned as -1.
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, classPath);
            mActivity.startActivity(intent);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //获取联通登陆uin
    @JavascriptInterface
    public String getUnicomLoginUin() {
        return Commplatform.getInstance().getLoginUin();
    }

    //获取设备信息
    @JavascriptInterface
    public String getDeviceInfo() {
        // Builds one JSON object from Build fields and both MAC addresses, then adds channel
        // extras. A channel code containing "guoan" adds three system properties, and one
        // containing "unicom" adds wo_market_id from a content provider. A JSONException stops the
        // remaining puts, but what was already added is still returned.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("device", Build.DEVICE);
            jsonObject.put("display", Build.DISPLAY);
            jsonObject.put("sdkVersion", Build.VERSION.SDK_INT);
            jsonObject.put("release", Build.VERSION.RELEASE);
            jsonObject.put("hardware", Build.HARDWARE);
            jsonObject.put("manufacture", Build.MANUFACTURER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("localMAC", getEthernetMacAddr());
            jsonObject.put("wifiMAC", getWifiMacAddr());
            jsonObject.put("board", Build.BOARD);
            jsonObject.put("bootloader", Build.BOOTLOADER);
            jsonObject.put("cpuAbi", Build.CPU_ABI);
            jsonObject.put("cpuApi2", Build.CPU_ABI2);
            jsonObject.put("fingerprint", Build.FINGERPRINT);
            jsonObject.put("host", Build.HOST);
            jsonObject.put("id", Build.ID);
            jsonObject.put("product", Build.PRODUCT);
            jsonObject.put("radio", Build.getRadioVersion());
            jsonObject.put("serial", Build.SERIAL);
            jsonObject.put("tags", Build.TAGS);
            jsonObject.put("time", Build.TIME);
            jsonObject.put("type", Build.TYPE);
            jsonObject.put("user", Build.USER);
            // Substring match on BaseConfig.CHANNEL_CODE, so "guoan_beijing" and any other code
            // containing "guoan" qualify.
            if (BaseConfig.CHANNEL_CODE.contains("guoan")) {
                jsonObject.put("card_id", AppUtil.getSystemProperties("persist.sys.ca.card_id"));
                jsonObject.put("stb_id", AppUtil.getSystemProperties("persist.sys.hwconfig.stb_id"));
                jsonObject.put("areacode", AppUtil.getSystemProperties("persist.sys.hwconfig.areacode"));
            }
            if (BaseConfig.CHANNEL_CODE.contains("unicom")) {
                if (mActivity != null) {
                    Uri uri = Uri.parse("content://stbconfig/authentication/username");
                    Cursor cursor = mActivity.getContentResolver().query(uri,null,null,null,null);
                    if (cursor != null) {
                        // Each row overwrites wo_market_id, so with several rows the last row's
                        // value is kept; with no rows the key is absent.
                        while (cursor.moveToNext()) {
                            String value = cursor.getString(cursor.getColumnIndex("value"));
                            jsonObject.put("wo_market_id",value);
                        }
                        cursor.close();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //获取设备唯一标示
    @JavascriptInterface
    public String getId() {
        return DeviceIdUtil.getId(mActivity, mChannelCode);
    }

    //获取userId
    @JavascriptInterface
    public String getUserId() {
        return DeviceIdUtil.getUserId(mActivity, mChannelCode);
    }

    //获取新userId
    @JavascriptInterface
    public String getMacUserId() {
        return DeviceIdUtil.getNewVersionUserId(mActivity, mChannelCode);

    }

    // 获取下载的流量
    @JavascriptInterface
    public long getTotalRxBytes() {
        // Counts bytes received since boot across all interfaces, or -1 where the device does not
        // support it. The page must take two samples to get a rate.
        return TrafficStats.getTotalRxBytes();
    }

    //////////////////////////////////////////////////shared preference///////////////////////////////////////////////////
    @JavascriptInterface
    public String readPreference(String name, String key, String defaultValue) {
        return AndroidUtil.readPreference(mActivity, name, key, defaultValue);
    }

    @JavascriptInterface
    public void writePreference(String name, String key, String value) {
        AndroidUtil.writePreference(mActivity, name, key, value);
    }

    @JavascriptInterface
    public void removePreference(String name, String key) {
        AndroidUtil.removePreference(mActivity, name, key);
    }

    //////////////////////////////////////////////////file///////////////////////////////////////////////////

    @JavascriptInterface
    public String createFile(String absoultePath) {
        // Returns the string "0" when FileUtil gives back a file, and "1" on null or IOException.
        // The file helpers below use the same string codes.
        try {
            File newFile = FileUtil.createFile(absoultePath);
            if (newFile != null) {
                return "0";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "1";
    }

    @JavascriptInterface
    public void deleteFile(String absoultePath) {
        FileUtil.deleteFile(absoultePath);
    }

    @JavascriptInterface
    public String saveString(String absoultePath, String content) {
        try {
            FileUtil.saveString(absoultePath, content);
            return "0";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "1";
    }

    @JavascriptInterface
    public String addString(String absoultePath, String content) {
        try {
            FileUtil.addString(absoultePath, content);
            return "0";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "1";
    }

    @JavascriptInterface
    public String getString(String absoultePath) {
        // A read failure and a null result both come back as an empty string, so the page cannot
        // tell an empty file from an error.
        String content = null;
        try {
            content = FileUtil.getString(absoultePath);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content != null) {
            return content;
        }
        return "";
    }

    @JavascriptInterface
    public void createDir(String absoultePath) {
        FileUtil.createDir(absoultePath);
    }

    @JavascriptInterface
    public void deleteDir(String absoultePath) {
        FileUtil.deleteDir(absoultePath);
    }

    @JavascriptInterface
    public String isExistFile(String absoultePath) {
        // Follows the success and failure codes above: "0" means the file exists, "1" means it
        // does not. This is the opposite of a truthy reading.
        boolean existFile = FileUtil.isExistFile(absoultePath);
        if (existFile) {
            return "0";
        } else {
            return "1";
        }
    }

    @JavascriptInterface
    public void deleteAll(String absoultePath) {
        FileUtil.deleteAll(new File(absoultePath));
    }

    //获取认证PGT
    @JavascriptInterface
    public String getPgt() {
        // Returns the PGT, or the string "1" without an Activity and "2" when the client throws.
        // These codes share the return value with the token itself.
        if (mActivity != null) {
            try {
                return HNSdpClient.getInstance(mActivity).getPgt();
            } catch (Exception e) {
                e.printStackTrace();
                return "2";
            }
        }
        return "1";
    }

    //判断当前登录状态：0 已登录，1 未登录，2 出错
    @JavascriptInterface
    public int getLoginStatu() {
        // Without an Activity it reports 1, not logged in, rather than the error code 2.
        if (mActivity != null) {
            try {
                return HNSdpClient.getInstance(mActivity).getLoginStatu() ? 0 : 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }
        return 1;
    }

    //重新登录
    @JavascriptInterface
    public void reLogin() {
        // Failures are only logged; the page learns the outcome by polling getLoginStatu.
        if (mActivity != null) {
            try {
                HNSdpClient.getInstance(mActivity).reLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //////////////////////////////////////////////////获取网速服务 ///////////////////////////////////////////////////

    //启动服务
    @JavascriptInterface
    public void startNetSpeedService() {
        // Starts the service and then binds to it; stopNetSpeedService undoes these in reverse
        // order.
        if (mActivity != null) {
            mActivity.startService(new Intent(mActivity, NetSpeedService.class));
            NetSpeedUtil.getInstance(mActivity).bindService();
        }
    }

    //停止服务
    @JavascriptInterface
    public void stopNetSpeedService() {
        // Unbinds before calling stopService, because a started service that still has bound
        // clients is not destroyed by stopService alone.
        if (mActivity != null) {
            NetSpeedUtil.getInstance(mActivity).unBindService();
            mActivity.stopService(new Intent(mActivity, NetSpeedService.class));
        }
    }

    //获取速度
    @JavascriptInterface
    public String getNetSpeed() {
       return NetSpeedUtil.getInstance(mActivity).getUtilNetSpeed();
    }

    /**
     * Host-side, not exposed to page script; the URL is handed to LogModule.
     */
    public void setLogConfig(String url) {
        LogModule.getInstance(mActivity).setLogConfig(url);
    }

    //上传日志
    @JavascriptInterface
    public void uploadLog( String path) {
        LogModule.getInstance(mActivity).uploadLog(path);
    }

    //配置日志的用户、路径和上传地址，isUpload 为 true 时立即上传
    @JavascriptInterface
    public void isUpload(String userId, String path, String url, boolean isUpload) {
        // Does nothing unless userId and path are both non-empty. The log path is path with userId
        // appended: "/sdcard/log/" and "u1" give "/sdcard/log/u1", so path needs its own trailing
        // separator. url is set even when empty.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(path)) {
            LTLog.d("basicwebInteractor", "userid:" + userId + " path:" + path);
            LogManager.setUserid(userId);
            LogManager.setPath(path + userId);
            LogManager.setUrl(url);
            if (isUpload) {
                LogManager.uploadLog();
            }
        }
    }

    @JavascriptInterface
    public void addWhiteList(String whiteListStr) {
        WhiteFilter.getInstance().addWhite(whiteListStr);
    }

    @JavascriptInterface
    public String getWhite() {
        return WhiteFilter.getInstance().getWhite();
    }


    @JavascriptInterface
    public String getProductCode() {
        Log.d("WebInteractor", "getProductCode() called with:" + BaseConfig.PRODUCT_CODE);
        return BaseConfig.PRODUCT_CODE;
    }

    @JavascriptInterface
    public int getMusicCurrentVolume() {
        // Returns 0, not -1, without an Activity, so the page cannot tell a muted stream from a
        // missing Activity.
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    @JavascriptInterface
    public int getMusicMaxVolume() {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Only the upper bound is clamped: an index at or above max sets max, so 20 with max 15 sets
     * 15. Lower values, including negative ones, go to setStreamVolume as given.
     */
    @JavascriptInterface
    public int setMusicVolume(int index) {
        if (mActivity != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (index >= max) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
            }
            return 0;
        }
        return -1;
    }

    @JavascriptInterface
    public void execPing(String path) {
        // The argument must match Patterns.DOMAIN_NAME in full before it is appended to the shell
        // command. Empty or rejected input only produces a prompt message on the ping channel.
        if (TextUtils.isEmpty(path) || !isHostAddress(path)) {
            pingCallback("清输入测试链接地址");
        } else {
            pingCallback("&nbsp;&nbsp;【ping命令执行中...】");
            // Sends one echo request (-c 1). Each output line is forwarded indented with
            // non-breaking-space entities, and onExecCmdEnd adds an end marker.
            String ping = "ping -c 1 -i 0.2 " + path;
            CommandUtil.execCmd(ping, new CommandUtil.ResultCallback() {
                @Override
                public void onResult(String result) {
                    final String space6 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                    pingCallback(space6 + result);
                }

                @Override
                public void onExecCmdEnd() {
                    pingCallback("&nbsp;&nbsp;【ping命令执行结束】");
                }
            });
        }
    }

    @JavascriptInterface
    public void execTraceroute(String path) {
        // Same host check as execPing; rejected input gets its prompt on the traceroute channel
        // instead.
        if (TextUtils.isEmpty(path) || !isHostAddress(path)) {
            traceRouteCallback("【清输入测试链接地址】");
        } else {
            traceRouteCallback("&nbsp;&nbsp;【路由信息解析中...】");
            // A header row is sent first. Each hop then arrives as one row built in onTraceRoute
            // with the same column order: result label, host name, IP, and time with an "ms"
            // suffix.
            traceRouteCallback("&nbsp;&nbsp;【请求结果】&nbsp;&nbsp;&nbsp;&nbsp;【主机名】&nbsp;&nbsp;&nbsp;&nbsp;【ip地址】&nbsp;&nbsp;&nbsp;&nbsp;【耗时】<br>");
            TracerouteWithPingUtil tracerouteWithPingUtil = new TracerouteWithPingUtil(mActivity, new TracerouteWithPingUtil.OnPingResultCallback() {
                @Override
                public void onTraceRoute(TracerouteContainer container) {
                    StringBuilder result = new StringBuilder();
                    if (container.isSuccessful()) {
                        result.append("&nbsp;&nbsp;成功");
                    } else {
                        result.append("&nbsp;&nbsp;失败");
                    }
                    String space5 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                    result.append(space5)
                            .append(container.getHostname()).append(space5)
                            .append(container.getIp()).append(space5)
                            .append(container.getMs()).append("ms");
                    traceRouteCallback(result.toString());
                }

                @Override
                public void onPingInfo(String pingInfo) {
                    traceRouteCallback("<br>&nbsp;&nbsp;【" + pingInfo + "】");
                }
            });
            tracerouteWithPingUtil.executeTraceroute(path, 40);
        }
    }

    /**
     * Shared by execPing and execTraceroute. matches() requires the whole string to fit the
     * pattern, so input with extra options or spaces is rejected.
     */
    private static boolean isHostAddress(String host) {
        return Patterns.DOMAIN_NAME.matcher(host).matches();
    }

    /**
     * Delivers each ping message to the host on the UI thread, in the order posted; it is dropped
     * when no Activity or callback is held.
     */
    private void pingCallback(final String content) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onPingCallback(content);
                    }
                }
            });
        }
    }

    /**
     * Same delivery as pingCallback, but to the host's traceroute callback.
     */
    private void traceRouteCallback(final String content) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInteractorCallback != null) {
                        mInteractorCallback.onTraceRouteCallback(content);
                    }
                }
            });
        }
    }

    /**
     * Kept as an empty method, not exposed to page script; calling it has no effect.
     */
    @Deprecated
    public void loadSoundFromAsset(String jsFunctionName, String assetSoundName) {
    }
}
