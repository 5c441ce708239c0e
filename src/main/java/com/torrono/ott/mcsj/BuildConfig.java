package com.torrono.ott.mcsj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrono.ott.mcsj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standalone";
  public static final int VERSION_CODE = 33000;
  public static final String VERSION_NAME = "3.30.00";
  public static final String API_SERVER = "https://api.example:29495/tv-api/";
  public static final String APP_CHANNEL_CODE = "dangbei";
  public static final String APP_CODE = "YOUR_APP_CODE";
  public static final String APP_PRODUCT_CODE = "mcsj";
  public static final String BASE_PATH = "https://cdn.example/res/";
  public static final String EPG_SERVER = "https://cdn.example/apkh5-ott/";
  public static final boolean IS_CROSSWALK_ENABLED = false;
  public static final boolean IS_HANDLE_ALL_KEY_BY_EPG = false;
  public static final boolean IS_KILL_APK_ON_HOME_KEY_PRESSED = true;
  public static final String IS_NEW_TV = "NO";
  public static final boolean IS_SHOW_VERSION_CODE = false;
  public static final boolean IS_WHITELIST_ENABLED = false;
  public static final String LOG_UPLOAD_SERVER = "";
  public static final String PLATFORM_SERVER = "http://203.0.113.80:8989/app-config/interface/ott/appconfig";
}
