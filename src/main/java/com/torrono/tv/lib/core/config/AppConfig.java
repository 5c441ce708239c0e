/*
 * Holds app-wide settings as mutable static fields, filled from the application's manifest
 * meta-data by initConfig. Until initConfig runs, most fields are null and VERSION_CODE is 0,
 * while CDN_PATH, URL_EPG and TOKEN_UPLOAD_URL start empty and PRODUCT_FLAVOR starts as
 * standalone. initConfig reads each meta-data key and trims the strings. It then derives the
 * crash-log and token URLs from URL_API, so those two should be read only after it has run.
 */
package com.torrono.tv.lib.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppConfig {
    /**
     * The two values PRODUCT_FLAVOR is meant to hold; its default is the standalone one.
     */
    public static final String PRODUCT_FLAVOR_STANDALONE = "standalone";// 独立apk
    public static final String PRODUCT_FLAVOR_PLUGIN = "plugin";// 嵌入式

    /**
     * 产品编码
     */
    public static String PRODUCT_CODE;
    /**
     * 请求地址根路径
     */
    public static String URL_API;

    /**
     * 应用版本号
     */
    public static String VERSION_NAME;
    /**
     * Filled with getInt rather than getString, so the manifest entry has to be an integer; for
     * any other type Bundle.getInt falls back to 0.
     */
    public static int VERSION_CODE;

    /**
     * 用户服务后台地址
     */
    public static String LT_USER_API;
    /**
     * 总平台地址
     */
    public static String HEADQUARTERS_API;
    /**
     * base ott地址
     */
    public static String BASE_PATH;

    /**
     * cdn地址
     */
    public static String CDN_PATH = "";
    /**
     * 管理平台上渠道标识
     */
    public static String CHANNEL_CODE;
    /**
     * EPG中该应用的来源标识
     */
    public static String URL_EPG = "";
    /**
     * 应用标识
     */
    public static String APP_CODE;
    /**
     * 帐号类型-(1)OperatorAndInternet:输出在线视差和订购视差数据；(2)Internet:只输出在线视差数据信息；
     * (3)Operator:只输出订购视差数据信息；
     */
    public static String ACCOUNT_TYPE;
    /**
     * 产品嵌入类型 standalone:独立apk plugin:嵌入式
     */
    public static String PRODUCT_FLAVOR = PRODUCT_FLAVOR_STANDALONE;


    /**
     * 错误日志上传
     */
    public static String URL_CRASH_LOG_UPLOAD;

    /** token刷新地址 */
    public static String TOKEN_UPLOAD_URL = "";

    /**
     * Must run with a Context before other code reads these fields. If the package manager is null
     * or the lookup fails, the meta-data fields keep their previous values, but the two derived
     * URLs are still rebuilt from the current URL_API.
     */
    public static void initConfig(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        if (pm != null) {
            try {
                // GET_META_DATA is required, otherwise appInfo.metaData is not filled in.
                appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (appInfo != null && appInfo.metaData != null) {
                // Each value is trimmed so whitespace around a manifest entry does not end up
                // inside URLs or codes.
                PRODUCT_CODE = appInfo.metaData.getString("PRODUCT_CODE").trim();

                URL_API = appInfo.metaData.getString("URL_API").trim();

                VERSION_NAME = appInfo.metaData.getString("VERSION_NAME").trim();
                VERSION_CODE = appInfo.metaData.getInt("VERSION_CODE");

                LT_USER_API = appInfo.metaData.getString("LT_USER_API").trim();
                HEADQUARTERS_API = appInfo.metaData.getString("HEADQUARTERS_API").trim();
                BASE_PATH = appInfo.metaData.getString("BASE_PATH").trim();
                CDN_PATH = appInfo.metaData.getString("CDN_PATH").trim();
                CHANNEL_CODE = appInfo.metaData.getString("CHANNEL_CODE").trim();
                // URL_EPG is the one optional key: when it is missing or empty, the field keeps
                // its empty-string default instead of being overwritten.
                if (!TextUtils.isEmpty(appInfo.metaData.getString("URL_EPG"))) {
                    URL_EPG = appInfo.metaData.getString("URL_EPG").trim();
                }
                APP_CODE = appInfo.metaData.getString("APP_CODE").trim();
                ACCOUNT_TYPE = appInfo.metaData.getString("ACCOUNT_TYPE").trim();

                PRODUCT_FLAVOR = appInfo.metaData.getString("PRODUCT_FLAVOR").trim();
            }
        }

        // The path is appended directly, so URL_API needs its trailing slash; a root ending in
        // "/api/" gives "/api/isg/log/exception-output".
        URL_CRASH_LOG_UPLOAD = URL_API + "isg/log/exception-output";

        TOKEN_UPLOAD_URL = URL_API + "isg/token";
    }
}
