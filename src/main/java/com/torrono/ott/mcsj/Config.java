/*
 * Holds app-wide mutable state as public static fields and loads the server's current date into
 * serverYear, serverMonth and serverDay. initConfig guards against overlapping requests with
 * isRequestingConfig, sets CONFIG_INIT_SUCCESS on a well-formed reply and reports through an
 * optional callback. initServerTime does the same parse with no guard, flag or callback. None of
 * the fields are guarded by locks.
 */
package com.torrono.ott.mcsj;

import android.content.Context;
import android.util.Log;

import com.torrono.tv.lib.core.net.NetHelper;
import com.torrono.tv.lib.core.net.callback.NetCallback;
import com.torrono.tv.lib.core.net.request.SimpleParamRequest;
import com.torrono.tv.lib.core.net.response.BaseResponse;

public class Config {
    private static final String TAG = "Config";


    public static String PLATFORM = "ott";
    public static String ROLE = "guest";
    public static String PRODUCT_CODE = "xfjst";
    public static String ENTRY = "portal";
    public static String TARGET = "";
    public static String USER_ID = "";
    public static String AREA_CODE = "";
    public static String CITY = "";
    public static String ORDER_TYPE = "";

    public static String currentPageCode;
    public static boolean NEED_UPLOAD_LOG;
    public static boolean LIGHT_JUMP_MAIN_ACTIVITY_CREATED;
    /**
     * Starts as Constants.BACK_PAGE_MAIN, the value "main".
     */
    public static String LIGHT_JUMP_BACK_PAGE = Constants.BACK_PAGE_MAIN;

    public static int serverYear;
    public static int serverMonth;
    public static int serverDay;
    public static String LAST_JSON_DATA = "";
    public static String LAST_HOME_CODE = "";
    public static String LAST_SOURCE_TYPE = "";
    public static String LAST_SOURCE_CODE = "";
    public static String LAST_ORDER_CONTENT_CODE = "";
    /**
     * Starts as Constants.VOD_CONTENT_TYPE, the value "health".
     */
    public static String LAST_ORDER_CONTENT_TYPE = Constants.VOD_CONTENT_TYPE;
    public static String BG_VIDEO_URL;
    public static String BG_VIDEO_SWITCH;

    // 小屏播放是否优先使用原生MediaPlayer
    public static boolean USE_NATIVE_PLAYER_FIRST = true;
    // 小屏播放视频是否强制使用IjkMediaPlayer
    public static boolean FORCE_USE_IJK_IN_SMALL_VIDEO;

    // 是否正在请求config接口
    private static boolean isRequestingConfig;
    // config接口是否调用成功
    public static boolean CONFIG_INIT_SUCCESS;

    //进入后台是否被杀死
    public static boolean KILL_PROCESS_WHILE_APP_IN_BACKGROUND=true;

    public interface InitConfigCallback {
        void onConfigInit(boolean success);
    }

    /**
     * Loads at start what the pages count on from the server: today's server date
     * (serverYear/serverMonth/serverDay). A call while the request runs is dropped; callback may
     * be null.
     */
    public static void initConfig(Context context, final InitConfigCallback callback) {
        // The flag is a plain static with no synchronization, so it only screens out repeat calls
        // made while a request is in flight.
        if (isRequestingConfig) {
            return;
        }
        isRequestingConfig = true;
        SimpleParamRequest request = new SimpleParamRequest();
        request.setFormat("yyyy-MM-dd");
        NetHelper.getInstance().getServerTime(request, new NetCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> result) {
                // A null response or null data yields an empty array, which skips parsing and goes
                // straight to finish with the current flag value.
                String[] arr = result == null || result.getData() == null ? new String[0] : result.getData().split("-");
                try {
                    // The date text must split on "-" into exactly three parts; any other shape
                    // leaves the fields and the flag untouched.
                    if (arr.length == 3) {
                        serverYear = Integer.valueOf(arr[0]);
                        // Subtracting one makes months zero-based, so a month field of 12 is
                        // stored as 11.
                        serverMonth = Integer.valueOf(arr[1]) - 1; //月份从零开始
                        serverDay = Integer.valueOf(arr[2]);
                        CONFIG_INIT_SUCCESS = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Reports the static flag rather than a result local to this reply; this code only
                // ever sets that flag to true.
                finish(CONFIG_INIT_SUCCESS);
            }

            @Override
            public void onFailed(BaseResponse<String> result) {
                super.onFailed(result);
                finish(false);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "initConfig onError, error = " + error);
                finish(false);
            }

            // Every callback path ends here, which clears the guard so a later initConfig call can
            // start a new request.
            private void finish(boolean success) {
                isRequestingConfig = false;
                if (callback != null) {
                    callback.onConfigInit(success);
                }
            }
        });
    }

    public static void initServerTime() {
        SimpleParamRequest request = new SimpleParamRequest();
        request.setFormat("yyyy-MM-dd");
        // Unlike initConfig, this sends no callback and leaves CONFIG_INIT_SUCCESS and
        // isRequestingConfig alone, so it can overlap with other requests.
        NetHelper.getInstance().getServerTime(request, new NetCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> result) {
                Log.i(TAG, "initServerTime onSuccess, result = " + result);
                if (result != null && result.getData() != null) {
                    try {
                        String[] arr = result.getData().split("-");
                        if (arr.length == 3) {
                            serverYear = Integer.valueOf(arr[0]);
                            serverMonth = Integer.valueOf(arr[1]) - 1; //月份从零开始
                            serverDay = Integer.valueOf(arr[2]);
                            Log.i(TAG, String.format("serverYear=%s,serverMonth=%s,serverDay=%s", serverYear, serverMonth, serverDay));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "initServerTime onError, error = " + error);
            }
        });
    }


    public static void setUserId(String userId) {
        USER_ID = userId;
    }


}
