/*
 * Collects the string keys, broadcast actions, permission names and numeric result codes shared
 * across the plugin code. Install results use 1 for success and zero or negative numbers for
 * failures. Pay status codes use 0 for success and negative numbers otherwise.
 */
package com.torrono.tv.lib.plugin;

public final class SharedConstants {

    /*
    KEY
     */
    public static final String KEY_PLATFORM = "platform";

    public static final String KEY_RAW_INTENT = "rawIntent";

    public static final String KEY_LIFE_CIRCLE = "lifeCircle";

    public static final String KEY_CLASS_NAME = "className";

    public static final String KEY_PACKAGE_NAME = "packageName";

    public static final String KEY_PUPPET_CLASS_NAME = "puppet_class_name";

    public static final String KEY_PUPPET_PACKAGE_NAME = "puppet_package_name";

    public static final String KEY_PLUGIN_INFO = "pluginInfo";

    public static final String KEY_SSL_CERTIFICATE_ENABLE = "sslCertificateEnable";

    /**
     * Not final and not set here, so it reads false until some code assigns it.
     */
    public static boolean DEFAULT_SSL_BOOL_VALUE;

    public static final String KEY_FIRST_LAUNCH = "firstLaunch";

    public static final String KEY_WEB_URL = "key_web_url";

    /*
    重载接收
     */
    public static final String ACTION_BROADCAST_ON_NEW_INTENT = "com.torrono.action.ON_NEW_INTENT";
    /**
     * Permission name paired with the new-intent broadcast action above.
     */
    public static final String PERMISSION_RECEIVER_ON_NEW_INTENT = "com.torrono.receiver.permission.ON_NEW_INTENT";

    /*
    COMMON
     */
    public static final String ACTION_PLUGIN_LIFE_CIRCLE = "com.torrono.action.PLUGIN_LIFE_CIRCLE";

    /*
    INSTALL RESULT
     */
    public static final int RESULT_INSTALL_SUCCEED = 1;

    public static final int RESULT_INSTALL_FAIL_UNKNOWN_ERROR = 0;

    /**
     * Returned by both installPlugin variants when the package is already in the running-process
     * cache.
     */
    public static final int RESULT_INSTALL_FAIL_PROCESS_IS_UNDER_RUNNING = -1;

    public static final int RESULT_INSTALL_FAIL_FILE_NOT_EXIST = -2;

    public static final int RESULT_INSTALL_FAIL_PERMISSION_NOT_DECLARED = -3;

    public static final int RESULT_INSTALL_FAIL_INVALID_APK = -4;

    /**
     * Returned when copying native libraries from the apk does not give 1, after the plugin
     * package directory has been deleted.
     */
    public static final int RESULT_INSTALL_FAIL_UNSUPPORTED_ABI = -5;

    /*
    PAY STATUS CODE
     */
    public static final class Pay {
        public static final int PAY_STATUS_SUCCESS = 0;

        public static final int PAY_STATUS_FAILED = -1;

        public static final int PAY_STATUS_CANCEL = -2;
    }
}
