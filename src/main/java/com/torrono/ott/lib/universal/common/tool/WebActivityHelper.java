/*
 * Support routines for a web-based EPG screen: update checks, update-JSON parsing into a Bundle,
 * EPG URL building, header extraction and network status. The older checkApkUpdate sends a
 * Map-based server reply to a Handler as a what code plus an obj. checkApkUpdateNew fetches and
 * caches an API token in BaseConfig, posts device and version JSON, and reports through
 * ICheckApkUpdateCallback. Both checks do their network work on a new Thread, so results arrive
 * off the calling thread, while the other methods run synchronously on the caller's thread.
 */
package com.torrono.ott.lib.universal.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.util.DeviceIdUtil;
import com.torrono.ott.lib.universal.common.util.Log;
import com.torrono.ott.lib.universal.common.util.SimpleHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityHelper {
    /**
     * Result codes placed in Message.what by the Handler-based checkApkUpdate; the required case
     * carries a String array in obj, and every other case carries a message string.
     */
    public static final int APK_UPDATE_CHECK_RESULT_REQUIRED = 0;
    public static final int APK_UPDATE_CHECK_RESULT_NONE = 1;
    public static final int APK_UPDATE_CHECK_RESULT_ERROR = 2; //返回结果中没有flag
    public static final int APK_UPDATE_CHECK_NO_VERSION = 3; //查找不到对应的版本信息
    public static final int APK_UPDATE_CHECK_WRONG_PARAMS = 5; //传入的参数为空
    public static final int APK_UPDATE_CHECK_OTHER_ERROR = 6;
    /**
     * Intent extra key holding the page address that getWebEPGUrl reads before falling back to the
     * configured EPG server.
     */
    public static final String KEY_WEB_URL = "key_web_url";
    public static final String KEY_WEB_HEADER = "key_web_header";
    public static final String KEY_IS_FINISH = "key_is_finish";


    /**
     * 检查apk是否有更新
     *
     * @param checkApkUrl   检查更新的URL
     * @param channelCode   软件的渠道号
     * @param apkVersionTag 软件的版本号
     * @param handler       接收检查结果，有更新时obj为String数组：更新说明、服务器端的版本号、下载地址、flag
     */
    public static void checkApkUpdate(final String checkApkUrl, final String channelCode, final String apkVersionTag, final Handler handler) {
        // Without a handler there is nowhere to report, so the check is skipped silently.
        if (handler == null) {
            return;
        }
        // Missing arguments are reported at once on the calling thread, before any thread is
        // started.
        if (TextUtils.isEmpty(checkApkUrl) || TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(apkVersionTag)) {
            Message msg = new Message();
            msg.what = APK_UPDATE_CHECK_WRONG_PARAMS;
            msg.obj = "参数不正确";
            handler.sendMessage(msg);
            return;
        }

        // The request runs on its own thread, and sendMessage hands each outcome to the looper the
        // handler was built on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Object versionInfo =
                        SimpleHttpUtil.postJson(checkApkUrl, Map.class,
                                "channelCode", channelCode,
                                "code", apkVersionTag);
                // An empty reply is reported as RESULT_NONE rather than as an error.
                if (versionInfo == null) {
                    msg.what = APK_UPDATE_CHECK_RESULT_NONE;
                    msg.obj = "获取Apk版本更新信息返回结果为空";
                    handler.sendMessage(msg);
                    return;
                }

                Map<String, Object> versionInfoMap = (Map<String, Object>) versionInfo;
                //返回的版本信息带有"flag>0返回值
                Object flag = versionInfoMap.get("flag");
                // A reply without a flag entry is treated as malformed.
                if (flag == null) {
                    msg.what = APK_UPDATE_CHECK_RESULT_ERROR;
                    msg.obj = "获取Apk版本更新信息返回结果异常";
                    handler.sendMessage(msg);
                    return;
                }
                // The cast unboxes, so flag must arrive as an Integer; any positive value means an
                // update exists.
                if ((int) flag > 0) {
                    String newVersionDescription = (String) versionInfoMap.get("newVersionDescription");
                    String newVersionCode = (String) versionInfoMap.get("newVersionCode");
                    String newVersionApkUrl = (String) versionInfoMap.get("newVersionApkUrl");
                    msg.what = APK_UPDATE_CHECK_RESULT_REQUIRED;
                    // The array order is description, server version code, download address, then
                    // the flag as text; for example, flag 2 becomes "2".
                    msg.obj = new String[]{newVersionDescription, newVersionCode, newVersionApkUrl, flag + ""};
                    handler.sendMessage(msg);
                } else {
                    // A zero or negative flag means the server found no matching version record.
                    msg.what = APK_UPDATE_CHECK_NO_VERSION;
                    msg.obj = "数据库没有找到版本对应的信息";
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 解析传入的JSON中的apk更新信息
     *
     * @param checkApkResult 传入的json
     * @return apk的更新信息，返回null则没有更新
     */
    public static Bundle checkApkUpdate(String checkApkResult) {
        // Returns null for empty input, a missing apk_update object, a flag that is absent or not
        // positive, and malformed JSON.
        if (TextUtils.isEmpty(checkApkResult)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(checkApkResult);
            JSONObject apkObj = json.optJSONObject("apk_update");
            // The fallback is negative, so an absent or non-numeric flag fails the positive test
            // just like zero.
            if (apkObj != null && apkObj.optInt("flag", -10086) > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("version_desc", apkObj.optString("version_desc"));
                bundle.putString("version_name", apkObj.optString("version_name"));
                bundle.putString("download_url", apkObj.optString("download_url"));
                // Missing string fields become empty strings through optString, and a missing
                // update_cancelable becomes false.
                bundle.putBoolean("update_cancelable", apkObj.optBoolean("update_cancelable"));
                // Every Bundle from this parser is marked as an OTT update.
                bundle.putBoolean("is_ott", true);
                return bundle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据从Activity Intent获取的参数和当前的用户Id，应该得到EPG请求的地址
     *
     * @param intent       当前Activity被打开的Intent
     * @param currentOttId 用户的id
     * @return epg请求的url地址
     */
    public static String getWebEPGUrl(Intent intent, String currentOttId) {
        // Without a user id no URL is built, even when the intent carries one.
        if (TextUtils.isEmpty(currentOttId)) {
            return null;
        }
        String epgUrl = null;
        String source = null;
        String key = null;
        String code = null;
        if (intent != null) {
            // An address passed in extras under KEY_WEB_URL takes priority over
            // BaseConfig.EPG_HOME_SERVER.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                epgUrl = bundle.getString(KEY_WEB_URL);
            }
            Uri data = intent.getData();
            Log.i("WebActivityHelper", "juhaoyongData-->" + data);
            // Query parameters of a launching URI, if any, are carried on into the EPG request.
            if (data != null) {
                source = data.getQueryParameter("source");
                key = data.getQueryParameter("key");
                code = data.getQueryParameter("code");
                Log.i("WebActivityHelper", "source-->" + source + ",key-->" + key + ",code->" + code);
            }
        }

        // If the configured server is also empty, no parameters are added and that value is
        // returned as is.
        if (TextUtils.isEmpty(epgUrl)) {
            epgUrl = BaseConfig.EPG_HOME_SERVER;
        }
        if (!TextUtils.isEmpty(epgUrl)) {
            // Parameters are joined with '&', so the base address is expected to hold a query
            // already. If any of source, key or code is present, all three are appended with
            // blanks for the missing ones; for example, only source=tv gives
            // &user_id=U&source=tv&key=&code=. Otherwise source is fixed to ott.
            if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(key) || !TextUtils.isEmpty(code)) {
                epgUrl += "&user_id=" + currentOttId + "&source=" + (source == null ? "" : source)
                        + "&key=" + (key == null ? "" : key) + "&code=" + (code == null ? "" : code);
            } else {
                epgUrl += "&user_id=" + currentOttId + "&source=ott";
            }
        }
        Log.d("yyds", "getWebEPGUrl,epgUrl=" + epgUrl);
        return epgUrl;
    }

    /**
     * 根据从Activity Intent获取的Header，转换成Map

     * @param intent 当前Activity被打开的Intent
     * @param key    Header在Intent中的键
     * @return Header 的Map
     */
    public static HashMap<String, String> getWebHeaderFromIntent(Intent intent, String key) {

        // A null intent or an empty key yields null rather than an empty map.
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }

        HashMap<String, String> headers = null;
        Bundle bundle;
        Object obj;

        // Only a Map value is returned, cast to HashMap; an absent extra or another type leaves
        // the result null.
        if ((bundle = intent.getExtras()) != null && ((obj = bundle.get(key)) != null && obj instanceof Map)) {
            headers = (HashMap<String, String>) obj;
        }
        return headers;
    }

    /**
     * APP是否存在网络连接
     * @param activity
     * @return 是否存在网络连接
     */
    public static boolean isNetworkAvailable(Activity activity) {
        // Reports true as soon as any network known to ConnectivityManager is in the CONNECTED
        // state; no manager or no networks gives false.
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * hasNewVersion is true only together with a data object; tips carries a readable status or
     * error text, which is empty for unrecognised server codes.
     */
    public interface ICheckApkUpdateCallback {
        void onCheckResult(boolean hasNewVersion, JSONObject data, String tips);
    }
    /**
     * 检查apk是否有更新
     * @param context
     * @param checkApkUrl   检查更新的URL
     * @param appCode   apk的code
     * @param apkVersionName    apk的版本名，如："1.0.1"
     * @param apkVersionCode    apk的版本号，手机端的版本号如 :10
     * @param updateType    更新类型
     * @param callback       检查结果回调
     */
    public static void checkApkUpdateNew(Context context, final String checkApkUrl, final String appCode, final String apkVersionName, final int apkVersionCode,  final String updateType, ICheckApkUpdateCallback callback) {
        // With no callback the check is skipped, since there is no way to deliver a result.
        if (callback == null) {
            return;
        }
        // Bad arguments are reported synchronously on the caller's thread; apkVersionCode is not
        // checked.
        if (TextUtils.isEmpty(checkApkUrl)|| TextUtils.isEmpty(appCode) || TextUtils.isEmpty(apkVersionName) || TextUtils.isEmpty(updateType)) {
            callback.onCheckResult(false, null, "参数不正确");
            return;
        }

        // Every later callback fires on this worker thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取Token
                    if (TextUtils.isEmpty(BaseConfig.apiToken)) {

                        String result = HttpHelper.sendPostForm(BaseConfig.API_SERVER + "/isg/token", new HashMap<String, String>());
                        android.util.Log.i("info", "--tokenResult--" + (TextUtils.isEmpty(result) ? "empty" : "received"));

                        if (!TextUtils.isEmpty(result)) {
                            JSONObject tokenResult = new JSONObject(result);
                            if (tokenResult.optInt("code") == 0) {
                                BaseConfig.apiToken = tokenResult.optString("data");
                            }
                        }
                    }
                    //请求参数
                    JSONObject jsonObject = new JSONObject();

                    // Falls back to an empty MAC so the key is always present in the request body.
                    jsonObject.put("mac", TextUtils.isEmpty(DeviceIdUtil.getMacAddressAsDefaultUserId(context)) ? "" :DeviceIdUtil.getMacAddressAsDefaultUserId(context));
                    jsonObject.put("appCode", appCode);
                    jsonObject.put("apkVersion", apkVersionName);
                    jsonObject.put("apkVersionCode", apkVersionCode);
                    jsonObject.put("updateType", updateType);
                    jsonObject.put("userId", BaseConfig.getUserId());

                    android.util.Log.d("checkApkUpdateNew", "checkApkUrl = " + checkApkUrl + ", param = " + jsonObject.toString());

                    String result = HttpHelper.sendPostJSON(checkApkUrl, jsonObject.toString());
                    android.util.Log.d("checkApkUpdateNew", "result = " + result);
                    // An empty reply ends the check with no update.
                    if (TextUtils.isEmpty(result)) {
                        callback.onCheckResult(false, null, "获取Apk版本更新信息返回结果为空");
                        return;
                    }

                    JSONObject jsonBody = new JSONObject(result);

                    // Codes 10002 and 10003 signal an available update; every other code is mapped
                    // to a message below and reported as no update.
                    int dataCode = jsonBody.optInt("code");
                    // 10002、10003表示有可用的更新
                    if (dataCode == 10002 || dataCode == 10003) {
                        JSONObject data = jsonBody.optJSONObject("data");
                        // Absent fields default to empty strings, so an empty apkVersion later
                        // fails the version comparison.
                        String apkUrl = data.optString("apkUrl", ""); //apk的下载链接
                        String apkVersion = data.optString("apkVersion", ""); //apk的版本号
                        String description = data.optString("description", "");	//更新说明
                        String updateStrategy = data.optString("updateStrategy", "");//更新的策略
                        String updateType = data.optString("updateType", ""); //更新的类型
                        // The server version must be strictly higher than the installed version
                        // name; an equal or lower version is reported as an error.
                        if(isHigherOldVersion(apkVersion, apkVersionName)) {
                            JSONObject data2 = new JSONObject();
                            data2.put("updateStrategy", updateStrategy);
                            data2.put("description", description);
                            data2.put("newApkVersion", apkVersion);
                            data2.put("apkUrl", apkUrl);

                            // Defaults are not forced with the dialog shown, and an unrecognised
                            // strategy keeps them.
                            boolean isNeedShowDialog = true; //是否需要弹框展示信息
                            boolean isForce = false; //是否需要强制更新
                            switch (updateStrategy) {
                                case "force":
                                    //强制更新
                                    isForce = true;
                                    isNeedShowDialog = true;
                                    break;
                                case "advise":
                                    //自选更新
                                    isForce = false;
                                    isNeedShowDialog = true;
                                    break;
                                case "user":
                                    //用户确认更新
                                    isForce = false;
                                    isNeedShowDialog = true;
                                    break;
                                // Only this strategy sets needShowDialog to false while still
                                // marking the update as forced.
                                case "onekeyforce":
                                    //一键强制更新
                                    isForce = true;
                                    isNeedShowDialog = false;
                                    break;
                                default:
                                    break;
                            }

                            // The callback's data holds updateStrategy, description,
                            // newApkVersion, apkUrl, isForced and needShowDialog.
                            data2.put("isForced", isForce);	//是否强制更新
                            data2.put("needShowDialog", isNeedShowDialog);	//是否需要显示弹窗

                            callback.onCheckResult(true, data2, "有新版本");
                        }else {
                            callback.onCheckResult(false,null, "发生错误，版本号不对");
                        }

                    } else {
                        //错误
                        String errorMessage = "";
                        // Unlisted codes leave the tips string empty.
                        switch (dataCode) {
                            case 10000:
                                errorMessage = "应用不存在";
                                break;
                            case 10001:
                                errorMessage = "应用已下线";
                                break;
                            case 0:
                                errorMessage = "无更新";
                                break;
                            case 10004:
                                errorMessage = "更新类型不存在";
                                break;

                            default:
                                break;
                        }
                        callback.onCheckResult(false, null, errorMessage);
                    }

                } catch (JSONException e) {
                    // Only JSONException is caught here, and it is reported as a failed check.
                    callback.onCheckResult(false, null, "发生程序异常");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 根据响应参数解析apk是否有版本更新
     * @param newApkVersion
     * @param oldApkVersion
     * @return 是否有版本更新
     */
    private static boolean isHigherOldVersion(String newApkVersion ,String oldApkVersion) {
        // Dots are removed only to test that each version has some content; the comparison below
        // uses the original dotted strings.
        String newVersionCode = newApkVersion.replace(".", "");
        String oldVersionCode = oldApkVersion.replace(".", "");
        Log.i("info", "newVersionCode->"+ newVersionCode + ",oldVersionCode->"+ oldVersionCode);
        if(!TextUtils.isEmpty(newVersionCode) && !TextUtils.isEmpty(oldVersionCode)) {
            String[] newParts = newApkVersion.split("\\.");
            String[] oldParts = oldApkVersion.split("\\.");
            try {
                // Segments are compared numerically from the left, with missing ones treated as 0.
                // For example, 1.2.10 against 1.2.9 is true at the third segment, while 1.0
                // against 1 is equal and gives false.
                for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
                    long newCode = i < newParts.length ? Long.parseLong(newParts[i]) : 0;
                    long oldCode = i < oldParts.length ? Long.parseLong(oldParts[i]) : 0;
                    Log.i("info", "newCode->"+ newCode + ",oldCode->"+ oldCode);
                    if (newCode != oldCode) {
                        return newCode > oldCode;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return false;
        }else {
            return false;
        }
    }
}
