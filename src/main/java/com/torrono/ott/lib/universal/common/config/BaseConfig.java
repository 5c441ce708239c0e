/*
 * Holds app-wide settings as static fields that any class reads directly. initConfig fills them
 * from the package name, a stored privacy-consent flag, one manifest meta-data entry and fixed
 * literals. It then calls updateUrlConfig, which derives the EPG home page and the API endpoint
 * URLs from the two base URLs. Code that needs CHANNEL_CODE or a derived URL must run after
 * initConfig, because before it those fields hold their declared defaults or null. getUserId and
 * checkNeedShowPrivacyPoliceDialog share one condition built from the private dialog switch and
 * the consent flag.
 */
package com.torrono.ott.lib.universal.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.AppContext;
import com.torrono.ott.lib.universal.common.util.AppUtil;

public class BaseConfig {

    private static final String TAG = "BaseConfig";

    @Deprecated
    public static String PLATFORM_SERVER = "";

    /**
     * 用户id
     */
    public static String USER_ID;

    /**
     * 当前产品码
     */
    public static String PRODUCT_CODE = "mcsj";

    /**
     * 项目code
     */
    public static String APP_CODE = "EaERuswe";

    public static String APP_MODE_CODE = "HYBRID";

    /**
     * 长值版本的code
     */
    public static String APP_VERSION_CODE;

    /**
     * 展示版本的code
     */
    public static String APP_VERSION_NAME;

    public static String PACKAGE_NAME;

    /**
     * 渠道code
     */
    public static String CHANNEL_CODE;

    /**
     * 支付渠道code
     */
    public static String PAY_CHANNEL_CODE;

    /**
     * 界面的路径
     */
    public static String EPG_SERVER;

    /**
     * 首页路径
     */
    public static String EPG_HOME_SERVER;

    /**
     * 接口的域名
     */
    public static String API_SERVER;

    public static String APK_UPDATE_SERVER;

    public static String APK_UPDATE_SERVER_NEW;

    public static String EPG_API_SERVER;

    public static String WELCOME_IMAGE_DIR;

    /**
     * Refers to a page bundled in the app's assets rather than on a server.
     */
    public static String NET_ERROR_PAGE = "file:///android_asset/html/net_error.html";

    public static String MEDIA_PLAYER_CODE = "NATIVE";

    public static int MEDIA_PLAYER_TYPE;

    /**
     * 资源域名
     */
    public static String BASE_PATH;

    public static String ORDER_URL = "";

    public static String KEY_WEB_URL = "";

    /**
     * 标识当前的应用程序包
     */
    public static String PRODUCT_FLAVOR = "standalone";

    /**
     * 标识当前的应用程序包
     */
    public static final String PRODUCT_FLAVOR_PLUGIN = "plugin";

    /**
     * 标识当前的应用程序包
     */
    public static final String PRODUCT_FLAVOR_STANDALONE = "standalone";

    /**
     * 更新方式
     */
    public static String UPDATE_TYPE = "plugin";

    /**
     * Read by initConfig from the hasAgreePrivacyPolicy key in SpUtil's preference file; false
     * before that or when the key was never stored.
     */
    public static boolean HAS_AGREE_PRIVACY_POLICE;

    /**
     * Private and never reassigned in this class, so it stays true and the consent flag alone
     * decides both the dialog check and whether getUserId withholds the id.
     */
    private static boolean PRIVACY_POLICY_DIALOG_SWITCH = true;

    /**
     * 是否需要拦截按键事件
     */
    public static boolean NEED_INTERCEPT_KEY_EVENT;

    /**
     * 是否由EPG处理所有的按键
     */
    public static boolean IS_HANDLE_ALL_KEY_BY_EPG;

    /**
     * 是否启用crosswalk
     */
    public static boolean IS_CROSSWALK_ENABLED;

    /**
     * 应用在后台时是否杀死进程
     */
    public static boolean KILL_PROCESS_WHILE_APP_IN_BACKGROUND = true;

    /**
     * 是否启用白名单
     */
    public static boolean IS_WHITELIST_ENABLED;

    /**
     * 是否是test
     */
    public static boolean IS_DEBUG = true;

    /**
     * apk是否已授权
     */
    public static boolean IS_APK_AUTHORIZED = true;

    /**
     * 按Home键时是否杀死apk
     */
    public static boolean IS_KILL_APK_ON_HOME_KEY_PRESSED = true;

    /**
     * 鉴权token
     */
    public static String apiToken = "";


    /**
     * 是否拦截新盒配置，默认不拦截
     */
    private static boolean IS_INTERCEPT_NEW_TV_CONFIG = false;
    /**
     * Steps run in an order the derived values depend on: CHANNEL_CODE is set before the home page
     * is chosen, and the base URLs before endpoint paths are appended. A null context returns at
     * once and leaves every field at its declared default, including IS_DEBUG as true.
     */
    public static void initConfig(Context context) {
        if (context == null) {
            return;
        }

        //包名
        PACKAGE_NAME = context.getPackageName();

        //是否同意《隐私协议与用户须知》
        HAS_AGREE_PRIVACY_POLICE = (boolean) SpUtil.get(context, "hasAgreePrivacyPolicy", false);

        //当前产品code
        PRODUCT_CODE = "mcsj".trim();
        //当前长值版本code
        APP_VERSION_CODE = "40000";
        //当前展示版本code
        APP_VERSION_NAME = "4.00.00";
        //支付渠道码
        PAY_CHANNEL_CODE = "DANGBEI";
        //渠道code
        CHANNEL_CODE = "dangbei".trim();

        // updateUrlConfig, called at the end, assigns the same EPG_SERVER and API_SERVER again and
        // re-derives the URLs below; BASE_PATH is set only here.
        EPG_SERVER = "https://cdn-resource.example/epg-h5/".trim();

        API_SERVER = "https://api-server.example:29495/tv-api/".trim();

        BASE_PATH = "https://cdn-resource.example/res/".trim();

        // A base URL that already names a page gets just the query string; a directory URL gets a
        // login page appended, with its own page for one channel code. Example: a base ending in
        // /epg-h5/ with any other channel gives that base plus login.html?1=1.
        if (EPG_SERVER.endsWith(".html") || EPG_SERVER.endsWith(".jsp")) {
            EPG_HOME_SERVER = EPG_SERVER + "?1=1";
        } else {
            if (CHANNEL_CODE.equals("juhaoyong")) {
                EPG_HOME_SERVER = EPG_SERVER + "login_hisense.html?1=1";
            } else {
                EPG_HOME_SERVER = EPG_SERVER + "login.html?1=1";
            }

        }

        // API_SERVER ends with a slash, so each relative path is appended without a separator.
        EPG_API_SERVER = API_SERVER + "apk-version/init";

        APK_UPDATE_SERVER = API_SERVER + "apk-version/check";

        APK_UPDATE_SERVER_NEW = API_SERVER + "gsg/app/check-apk-upgrade";

        IS_KILL_APK_ON_HOME_KEY_PRESSED = true;

        IS_HANDLE_ALL_KEY_BY_EPG = false;

        IS_CROSSWALK_ENABLED =  false;

        IS_WHITELIST_ENABLED = false;

        IS_DEBUG =  false;

        // 设置APP使用的播放器类型
        MEDIA_PLAYER_CODE = "IJKPLAYER".trim();

        // 标识当前的应用程序包
        PRODUCT_FLAVOR = BaseConfig.getAppMetaData(context, "PRODUCT_FLAVOR_CODE");

        //项目code
        APP_CODE = "xw4m0DmP".trim();

        // 以哪种方式升级
        UPDATE_TYPE = "base".trim();
        //刷新URL配置
        updateUrlConfig();
    }

    /**
     * Uses the same test as getUserId, so the id stays empty exactly while this returns true.
     */
    public static boolean checkNeedShowPrivacyPoliceDialog() {
        return PRIVACY_POLICY_DIALOG_SWITCH && !HAS_AGREE_PRIVACY_POLICE;

    }


    /**
     * Retrieves metadata values from the <application> node of the AndroidManifest.xml
     *
     * @param applicationContext A context
     * @param key                The name of the desired value
     * @return The value of the meta-data if it is present in the <application> node, null otherwise
     */
    public static String getAppMetaData(Context applicationContext, String key) {
        if (applicationContext == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            // The GET_META_DATA flag is what fills applicationInfo.metaData; without it the bundle
            // is null and this method returns null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return null;
            }
            // Bundle.getString returns null for a key whose value is not a string, such as a
            // numeric meta-data entry.
            return applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without consent this returns an empty string and leaves USER_ID untouched. Otherwise the id
     * comes from AppUtil on the first call and is cached; an empty or null result is looked up
     * again on the next call, since only a non-empty value ends the lookup.
     */
    public static String getUserId() {
        if (PRIVACY_POLICY_DIALOG_SWITCH && !HAS_AGREE_PRIVACY_POLICE) {
            return "";
        }
        if (TextUtils.isEmpty(USER_ID)) {
            USER_ID = AppUtil.getUserId(AppContext.getContext(), BaseConfig.CHANNEL_CODE);
        }
        return USER_ID;
    }

    /**
     * 更新是否拦截新盒配置，并刷新URL配置
     * @param isInterceptNewTvConfig 是否拦截新盒配置
     */
    public static void updateIsInterceptNewTvConfig(boolean isInterceptNewTvConfig) {
        Log.d(TAG, "updateIsInterceptNewTvConfig() called with: isInterceptNewTvConfig = [" + isInterceptNewTvConfig + "]");
        IS_INTERCEPT_NEW_TV_CONFIG = isInterceptNewTvConfig;
        // updateUrlConfig reads CHANNEL_CODE, so calling this before initConfig has set it throws
        // a NullPointerException.
        updateUrlConfig();
    }

    /**
     * 综合是否为新盒，true标识新盒
     */
    public static boolean checkIsNewTvChannel () {
        // A box counts as new when the channel config says so and either no API check is
        // configured or the intercept flag is off. Since checkIsNewTvChannelConfig gives false,
        // this returns false whatever the flag holds.
        boolean isNewTvV2 =  checkIsNewTvChannelConfig() && (!needCheckNewTvStrategyByApi() || !IS_INTERCEPT_NEW_TV_CONFIG);
        Log.d("yyds", "是否是未来:" + isNewTvV2);
        return isNewTvV2;
    }

    /**
     * 是否为新盒，仅看渠道配置项
     */
    public static boolean checkIsNewTvChannelConfig () {
        // Compares two string literals, so the result is always false.
        return "YES"
                .equalsIgnoreCase("NO");
    }

    /**
     * 是否需要由后台接口判断新盒策略，仅配置项
     */
    public static boolean needCheckNewTvStrategyByApi () {
        // Also a comparison of two literals that is always false; in checkIsNewTvChannel that
        // makes the second operand true.
        return "YES"
                .equals("");
    }

    /**
     * Repeats the derivation in initConfig but leaves BASE_PATH and the other fields alone. When
     * EPG_SERVER names a directory it calls CHANNEL_CODE.equals, so CHANNEL_CODE must be non-null
     * first.
     */
    private static void updateUrlConfig () {
        EPG_SERVER = "https://cdn-resource.example/epg-h5/".trim();

        API_SERVER = "https://api-server.example:29495/tv-api/".trim();

        if (EPG_SERVER.endsWith(".html") || EPG_SERVER.endsWith(".jsp")) {
            EPG_HOME_SERVER = EPG_SERVER + "?1=1";
        } else {
            if (CHANNEL_CODE.equals("juhaoyong")) {
                EPG_HOME_SERVER = EPG_SERVER + "login_hisense.html?1=1";
            } else {
                EPG_HOME_SERVER = EPG_SERVER + "login.html?1=1";
            }
        }

        EPG_API_SERVER = API_SERVER + "apk-version/init";

        APK_UPDATE_SERVER = API_SERVER + "apk-version/check";

        APK_UPDATE_SERVER_NEW = API_SERVER + "gsg/app/check-apk-upgrade";
        Log.d("yyds", "EPG_HOME_SERVER=" + EPG_HOME_SERVER);
    }

    /**
     * 是否为海信渠道
     * @return true:是;false:不是
     */
    public static boolean isHisenseChannel() {
        // The literal is the receiver, so a null CHANNEL_CODE before initConfig gives false
        // instead of throwing.
        return "juhaoyong".equals(BaseConfig.CHANNEL_CODE);
    }
}
