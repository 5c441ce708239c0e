/*
 * Collects fixed string and number values shared across the app: column and page codes, content
 * and log type names, order and gift status values, storage key names and service endpoints.
 * Several names share one value, for example TYPE_COLUMN and LOG_TYPE_COLUMN are both "column", so
 * code that compares strings cannot tell which constant a value came from. Config takes
 * BACK_PAGE_MAIN and VOD_CONTENT_TYPE as starting values for two of its fields.
 */
package com.torrono.ott.mcsj;

public class Constants {
    public static final String CODE_COLUMN_MINE = "20181220_tv_grzx500_column";
    public static final String CODE_COLUMN_RECOMMEND = "20181220_tv_jxtj_v2_500_column";
    public static final String CODE_HOME_NAVIGATION_BAR = "tv_navigation_bar_column";
    public static final String REQUEST_CODE_CONFIG = "tv_config_column";
    public static final String CODE_PLAYER_LIST = "Speciallychangeplayer";
    public static final String CODE_SPECIFIC_USER_UPLOAD_LOG_LIST = "SpeciallyUserUploadLog";
    public static final String CODE_WHITE_LIST = "white";
    public static final String CODE_EXCHANGE = "ExchangeCode";

    /**
     * TYPE_COLUMN equals LOG_TYPE_COLUMN and TYPE_CONTENT equals VOD_META_TYPE_CONTENT, so a
     * switch cannot use both constants of such a pair as separate case labels.
     */
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_CONTENT = "content";
    public static final String TYPE_CONTENTLIST = "contentlist";
    public static final String TYPE_ORDER_MONTH = "month";
    public static final String TYPE_ORDER_FREE = "free";

    public static final String DEVICE_TYPE = "tv";
    public static final String REQUEST_UNIT_TYPE = "test";
    public static final int DOUBLE_CLICK_INTERVAL = 600;

    public static final String SP_NAME_SCYD = "scyd";


    public static final String POP_TYPE_HOME = "app_enter";                 // 首页推送
    public static final String SEX_MALE = "M";
    public static final String SEX_FEMALE = "F";
    /**
     * The combined tags join a side tag and TAG_TOPMOST with an underscore, side part first.
     */
    public static final String TAG_TOPMOST = "topmost";
    public static final String TAG_LEFTMOST = "leftmost";
    public static final String TAG_RIGHTMOST = "rightmost";
    public static final String TAG_LEFTMOST_TOPMOST = "leftmost_topmost";
    public static final String TAG_RIGHTMOST_TOPMOST = "rightmost_topmost";
    /**
     * Held as a string of digits, so comparison is by text and not by number; "05190941" would not
     * match it.
     */
    public static final String TAG_EXERCISE = "5190941";                    // 随便动动标签
    public static final String CONSTANTS_ONLINE = "online";                  // 培训
    public static final String CONSTANTS_ON = "on";
    public static final String CONSTANTS_OFF = "off";
    public static final int CONSTANTS_SUCCESS = 0; // 服务器返回请求成功标识
    public static final String JOIN_TRAINING_TYPE_PRIVATE = "private"; // 培训返回参数 私课
    public static final String JOIN_TRAINING_TYPE_PUBLIC = "public"; // 培训 返回参数 公共课程

    public static final String LOGIN_TYPE_WX = "wx";
    public static final String LOGIN_TYPE_PHONE = "phone";
    public static final String LOGIN_TYPE_HISENSE = "juhaoyong";//聚好用登录
    public static final String LOGIN_TYPE_APP_SCAN_CODE = "uuid";

    public static final String COMMODITY_TYPE_VIRTUAL = "virtual";
    public static final String COMMODITY_TYPE_PHYSICAL = "physical";

    /**
     * These two alias LOG_TYPE constants declared further down; Java allows the forward reference
     * because both are compile-time constants, so they hold "contentpkg" and "album".
     */
    public static final String PLAY_RECORD_TYPE_SERIES_TRAINING = Constants.LOG_TYPE_CONTENT_PKG; // 系列培训
    public static final String PLAY_RECORD_TYPE_ALBUM = Constants.LOG_TYPE_ALBUM; // 随便动动
    /**
     * Unlike its two neighbours this one has its own literal rather than a LOG_TYPE alias.
     */
    public static final String PLAY_RECORD_TYPE_CUSTOMIZE_TRAINING = "customization"; // 自定义培训

    public static final String INTEGRAL_MALL_COMMODITY_TYPE_HARDWARE = "hardware"; // 实物
    public static final String INTEGRAL_MALL_COMMODITY_TYPE_EQUIPMENT = "equipment";    // 体脂秤等设备
    public static final String INTEGRAL_MALL_COMMODITY_TYPE_SERVICE = "service";        // 会员课程等服务
    public static final String INTEGRAL_MALL_COMMODITY_TYPE_ALL = "allgifts";           // 所有礼品

    /**
     * A plain int, unlike TAG_EXERCISE, which keeps its number as a string.
     */
    public static final int CONSTANTS_TAG_TV = 15954368; // 电视

    // 礼品兑换状态
    public static final String GIFT_ORDER_STATUS_NEW = "new";           // 申请中

    /**
     * These status values are lowercase and equals is case-sensitive, so "Filled" would match none
     * of them.
     */
    public static final String GIFT_ORDER_STATUS_FILLED = "filled";           // 已填写地址
    public static final String GIFT_ORDER_STATUS_DELIVERED = "delivered";     // 已发货
    public static final String GIFT_ORDER_STATUS_RECEIVED = "received";       // 已领取
    // 积分兑换的优惠券兑换状态
    public static final String INTEGRAL_GIFT_STATUS_USED = "used"; // 已使用
    public static final String INTEGRAL_GIFT_STATUS_WAITING = "waiting"; // 待使用
    public static final String INTEGRAL_GIFT_STATUS_EXPIRED = "expired"; // 过期

    /**
     * The KEY_ values below are all distinct strings, so no two of them name the same entry in one
     * store.
     */
    public static final String KEY_WELCOME_IMAGE = "welcomeImage";
    public static final String KEY_WELCOME_START = "welcomeStart";
    public static final String KEY_WELCOME_STOP = "welcomeStop";

    public static final String KEY_GDYD_PLATFORM = "keyGdydPlatform";
    public static final String KEY_GDYD_EPG_SERVER_URL = "keyGdydEpgServerUrl";
    public static final String KEY_GDYD_USERTOKEN = "keyGdydUserToken";

    public static final String KEY_HAS_BIND_HISENSE_ACCOUNT = "hasBindHisenseAccount";
    public static final String KEY_BINDING_HISENSE_ACCOUNT = "bindingHisenseAccount";
    public static final String KEY_USER_INFO_JSON = "userInfoJson";
    public static final String KEY_USER_IS_LOGINED = "isLogined";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_ORDER_TYPE = "orderType";

    public static final String KEY_BG_VIDEO_URL = "bgVideoUrl";
    public static final String KEY_BG_VIDEO_SWITCH = "bgVideoSwitch";

    public static final String TYPE_PAGE = "page";
    public static final String TYPE_VIEWPAGE = "viewpage";

    /**
     * LOG_TYPE_CONTENT_PKG, VOD_META_TYPE_CONTENT_PKG and COLLECTION_TYPE_SERIES_TRAINING all hold
     * "contentpkg", and LOG_TYPE_GAMEPKG and OBJECT_TYPE_GAMEPKG both hold "gamepkg".
     */
    public static final String LOG_TYPE_ALBUM = "album";
    public static final String LOG_TYPE_CONTENT_PKG = "contentpkg";
    public static final String LOG_TYPE_CONTENT_PKG_RANK = "content_pkg_rank";
    public static final String LOG_TYPE_CONTENT_RADIO = "content_radio";
    public static final String LOG_TYPE_CONTENT_RANK = "content_rank";
    public static final String LOG_TYPE_COLUMN = "column";
    public static final String LOG_TYPE_VIDEO = "video";
    public static final String LOG_TYPE_GAMEPKG = "gamepkg";
    public static final String LOG_TYPE_SMALL_VOD = "smallvod";
    public static final String LOG_TYPE_CREATOR = "creator";
    public static final String LOG_TYPE_SONG_LIST = "songlist";
    public static final String LOG_TYPE_ACTIVITY = "activity";

    public static final String VOD_META_TYPE_CONTENT = "content";
    public static final String VOD_META_TYPE_CONTENT_PKG = "contentpkg";
    public static final String VOD_META_TYPE_CONTENT_LIST = "contentlist";
    public static final String VOD_META_TYPE_CONTENT_SMALL_VOD = "smallvod";

    /**
     * BACK_PAGE_MAIN is the starting value of Config.LIGHT_JUMP_BACK_PAGE.
     */
    public static final String BACK_PAGE_MAIN = "main";
    public static final String BACK_PAGE_HOME = "home";

    public static final String PAGE_TYPE_SYFL = "syfl"; // 首页
    public static final String PAGE_TYPE_ZTXQ = "ztxq";
    public static final String PAGE_TYPE_DZK = "dzk";  // 动作K
    public static final String PAGE_TYPE_DZXLJH = "dzxljh";  // 系列训练专题页
    public static final String PAGE_TYPE_KCXQ = "kcxq";     // 单次课程
    public static final String PAGE_TYPE_JLXQ = "jlxq";     // 训练记录
    public static final String PAGE_TYPE_JXZT = "jxzt";     // 静心专题
    public static final String PAGE_TYPE_MFZQ = "mfzq";     // 免费专区
    public static final String PAGE_TYPE_ZXSX = "zxsx";     // 最新上线
    public static final String PAGE_TYPE_DJDZL = "djdzl";
    public static final String PAGE_TYPE_GDKC = "gdkc";   //更多课程
    public static final String PAGE_TYPE_GDJL = "gdjl";  //更多记录
    /**
     * Both are single uppercase letters, so a lowercase "y" matches neither under equals.
     */
    public static final String START_SWITCH_OPEN = "Y";     // 是否显示开机视频，N代表关，Y代表开
    public static final String START_SWITCH_CLOSE = "N";    // 是否显示开机视频，N代表关，Y代表开
    public static final String VOD_TYPE_PASSIVE = "passive"; // 被动消息 活动类消息
    public static final String VOD_TYPE_ACTIVE = "active"; // 主动消息 用户消息
    /**
     * Despite the name this holds a file-system path, and with no leading slash it resolves
     * against the working directory when passed to java.io.File.
     */
    public static final String START_UP_IMAGE_SAVE_URL = "data/data/com.torrono.ott.health/start_up";

    /**
     * final fixes only the array reference; any caller can still overwrite an element, and the
     * change is then seen by every user of the array.
     */
    public static final String[] MOBILE_JIANGSU_PRODUCT_CODES = { "0008312cp0008", "0008511cp0067", "0008511cp0070", "0008511cp0071", "0008511cp0072", "0008312cp0012" };
    public static final String MOBILE_JIANGSU_AUTH_APP_ID = "YOUR_AUTH_APP_ID";
    public static final String MOBILE_JIANGSU_AUTH_APP_KEY = "YOUR_AUTH_APP_KEY";
    public static final String MOBILE_JIANGSU_CHANNEL = "01";
    /**
     * Ends with a slash, so a value appended to it needs no separator.
     */
    public static final String MOBILE_JIANGSU_REQUEST_URL = "http://203.0.113.6:8081/bussiness/1.0/hdc/svc/sso/loginUserInfo/cmtokenid/";
    public static final String MOBILE_JIANGSU_CONTACT_URL = "site/53931796228640768/column/Consultation.html";

    /**
     * A path with no scheme or host, unlike the Jiangsu addresses, so it has to be joined to a
     * base address before use.
     */
    public static final String MOBILE_HUBEI_AUTH_URL = "/pay/bizauth/phone/auth";
    public static final String MOBILE_HUBEI_CHANNEL = "01";
    public static final String MOBILE_JIANGSU_AUTH_URL = "http://203.0.113.6/HDC/bizauth/phone/auth";
    public static final String PHONE_APP_DOWNLOAD_URL = "https://download.example/phone/down_load/app_down_load.html";

    public static final String MOBILE_JIANGSU_APP_ID = "YOUR_APP_ID";
    public static final String MOBILE_JIANGSU_APP_KEY = "YOUR_APP_KEY";

    public static final String OBJECT_TYPE_BASE = "base";
    public static final String OBJECT_TYPE_PLUGIN = "plugin";
    public static final String OBJECT_TYPE_GAMEPKG = "gamepkg";
    public static final String OBJECT_TYPE_BATCH = "batch";

    /**
     * Also the starting value of Config.LAST_ORDER_CONTENT_TYPE.
     */
    public static final String VOD_CONTENT_TYPE = "health";

    /**
     * COLLECTION_TYPE_SERIES_COURSE and COLLECTION_TYPE_ALUBM both hold "album", as do
     * LOG_TYPE_ALBUM and PLAY_RECORD_TYPE_ALBUM, so the value "album" alone cannot say which of
     * them was meant.
     */
    public static final String COLLECTION_TYPE_SERIES_COURSE = "album";
    public static final String COLLECTION_TYPE_SERIES_TRAINING = "contentpkg";
    public static final String COLLECTION_TYPE_ALUBM = "album";
    public static final String COLLECTION_TYPE_SERIES_COACH = "creator";
    public static final String COLLECTION_TYPE_CONTENT = "content";

    /**
     * A timestamp string in "yyyy-MM-dd HH:mm:ss" layout, which has to be parsed with that exact
     * pattern.
     */
    public static final String MIGRATE_TV_DATA_START_TIME = "2018-01-01 00:00:00";   // 移植引导数据开始时间

}
