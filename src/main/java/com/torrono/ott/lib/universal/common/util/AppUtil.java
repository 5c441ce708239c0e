/*
 * Static app helpers: version info from the app's own PackageInfo, a string test that treats
 * sentinel words as empty, user-ID lookup by channel code, an MD5 hex digest, reading Android
 * system properties via reflection, play-URL relocation to local TS files, and a shared parameter
 * string. Most user IDs are delegated to DeviceIdUtil. For one channel, the ID is generated once
 * and then kept in the default SharedPreferences so it stays stable across launches. LT_PARAMS and
 * the oldUserId fields are process-wide static state.
 */
package com.torrono.ott.lib.universal.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.security.MessageDigest;

@SuppressWarnings("ALL")
public class AppUtil {
    private final static String TAG = "AppUtil";

    private static final String URL_MERGE_USER = "http://trade.example:5000/v1/united/order/merge-order-status";

    private static String oldUserId1;
    private static String oldUserId2;
    private static String oldUserId3;

    /**
     * Returns null when the package cannot be found; the public getters turn that into "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {

        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 获取apk版本名
     *
     * @return apk版本名
     */
    public static String getApkVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (null != info) {
            return info.versionName;
        }

        return "";
    }

    /**
     * 获取apk版本号
     *
     * @return apk版本号
     */
    public static int getApkVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (null != info) {
            return info.versionCode;
        }

        return 0;
    }


    /**
     * "null", "ERROR" and "unknow" are treated as empty, ignoring case. Whitespace is not trimmed,
     * so " " counts as non-empty.
     */
    public static boolean isEmpty(String result) {
        return result == null
                || "".equals(result)
                || "null".equalsIgnoreCase(result)
                || "ERROR".equalsIgnoreCase(result)
                || "unknow".equalsIgnoreCase(result);
    }


    /**
     * 根据渠道获取用户标识
     */
    public static String getUserIdFromChannel(Context context, String code) {
        // The channel code must match exactly, including case. Any other code returns null.
        if ("anhui_mohe".equals(code)) {
            return getAhSTBUserID(context);
        }
        return null;
    }


    @SuppressLint("DefaultLocale")
    public static String getUserId(Context context, String code) {
        Log.d(TAG, "getUserId() called with: context = [" + context + "],channelCode = [" + code + "]");

        // One channel code, matched ignoring case, gets an ID persisted under "key_user_id". Every
        // other code is resolved by DeviceIdUtil.getId.
        if ("domybox".equalsIgnoreCase(code)) {
            return getNewUserId(context, "key_user_id", code);
        } else {

            return DeviceIdUtil.getId(context, code);
        }
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. For example, "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String getMD5(String val) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(val.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] m = md5.digest();// 加密
        return getString(m);
    }


    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns negative bytes into 0..255: -1 becomes 255, which is "ff".
            // Values below 16 get a leading "0", so 5 becomes "05".
            int a = b[i] & 0xff;// 获取低八位有效值
            if (Integer.toHexString(a).length() == 1) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(a));// 将整数转化为16进制
        }
        return sb.toString();
    }

    /**
     * 播放url转换实时播发本地TS文件播放url。
     *
     * @param playurl 当前播放url
     * @param tsPath  本地TS文件目录
     * @return String 可是播放的url链接
     */
    public static String getRelocatedPlayUrl(String playurl, String tsPath) {
        if (playurl == null || tsPath == null) {
            return playurl;
        }

        File tsFile = new File(tsPath);
        if (tsFile == null || !tsFile.exists()) {
            return playurl;
        }

        int index = playurl.lastIndexOf('/');

        if (index != -1) {
            final String tailName = playurl.substring(index + 1);
            String[] tsChild = tsFile.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    if (filename == null) {
                        return false;
                    }
                    return filename.equalsIgnoreCase(tailName);
                }
            });

            if (tsChild != null && tsChild.length > 0) {
                if (tsPath.endsWith("/")) {
                    playurl = tsPath + tsChild[0];
                } else {
                    playurl = tsPath + "/" + tsChild[0];
                }
            }
        }

        return playurl;
    }


    /**
     * SystemProperties.get(String) is static, so it is invoked with a null instance. Any
     * reflection or invocation failure is caught and gives null.
     */
    public static String getSystemProperties(String key) {
        String returnValue = null;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Object instance = null;
            Method senMethod = classType.getDeclaredMethod("get", new Class[]{String.class});
            senMethod.setAccessible(true);
            returnValue = (String) senMethod.invoke(instance, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static String getAhSTBUserID(Context context) {
        return null;
    }

    public static void addParams(String params) {
        // This overwrites the single static value shared across the process; the last call wins.
        LT_PARAMS = params;
    }

    /**
     * Starts as "", so getParams never returns null unless null was passed to addParams.
     */
    private static String LT_PARAMS = "";

    public static String getParams() {
        return LT_PARAMS;
    }

    public static String getNewUserId(Context context, String key, String channelCode) {
        // If the stored value is missing or empty, a new ID is generated and committed. Every
        // later call then returns that same stored ID until the preference is cleared.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = sp.getString(key, "");
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceIdUtil.getNewVersionUserId(context, channelCode);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, userId);
            edit.commit();
        }
        return userId;
    }

    private static void fetchOldUserIds(Context context) {
        // Fills the three static fields from the "lt_user_id" preference and two DeviceIdUtil
        // sources.
        oldUserId1 = PreferenceManager.getDefaultSharedPreferences(context).getString("lt_user_id", "");
        oldUserId2 = DeviceIdUtil.getSerialUserId(context);
        oldUserId3 = DeviceIdUtil.getUserId(context, BaseConfig.CHANNEL_CODE);
    }

}
