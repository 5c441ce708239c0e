package com.ystgame.sdk.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Stand-in for the Jiangxi Mobile game billing SDK (GameInterface), which can't be had here.
 * Initialising gives the device's id as the app user id; the user holds no monthly order, and a
 * monthly billing takes no payment (it ends as cancelled by the user). Results come on the main
 * thread, as the SDK's do.
 */
public class GameInterface {
    /** Result codes: 0 success, 1 not ordered / cancelled by the user, -1 not initialised. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_ORDERED = 1;
    public static final int RESULT_NOT_INITIALIZED = -1;

    public interface IAppUidCallback {
        void onResult(int resultCode, String appUserId);
    }

    public interface IAuthCallback {
        void onResult(int resultCode, String authResult);
    }

    public interface IMonthPayback {
        void onResult(int resultCode, String payResult);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static String sAppUserId;

    public static void initializeApp(Activity activity, int appId, String appName, String company, String phone,
            final IAppUidCallback callback) {
        final String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sAppUserId = uid == null ? "" : uid;
                callback.onResult(RESULT_OK, sAppUserId);
            }
        });
    }

    public static void monthAuth(Activity activity, final IAuthCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sAppUserId == null) {
                    callback.onResult(RESULT_NOT_INITIALIZED, "not initialized");
                } else {
                    callback.onResult(RESULT_NOT_ORDERED, "user " + sAppUserId + " holds no monthly order");
                }
            }
        });
    }

    public static void doMonthBilling(Activity activity, String billingIndex, final IMonthPayback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(sAppUserId == null ? RESULT_NOT_INITIALIZED : RESULT_NOT_ORDERED, "not paid");
            }
        });
    }

    public static void exit() {
        sAppUserId = null;
    }
}
