package com.torrono.tv.lib.newtv.ottlogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the TV operator's (NewTV / CNTV) OTT sign-in SDK, which can't be had here. There
 * is no operator sign-in service, so every login answers "not signed in" on the main thread.
 */
public class NewTvOttLoginUtil {

    public interface OnLoginCallback {
        void loginResult(boolean loginSuccess, String logicCode, String msg);
    }

    /** Code of a login that no operator service accepted. */
    public static final String CODE_NOT_SIGNED_IN = "-1";

    private static final NewTvOttLoginUtil INSTANCE = new NewTvOttLoginUtil();

    private NewTvOttLoginUtil() {
    }

    public static NewTvOttLoginUtil getInstance() {
        return INSTANCE;
    }

    public void initSDKAndLogin(Activity activity, final OnLoginCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.loginResult(false, CODE_NOT_SIGNED_IN, "no operator sign-in service");
            }
        });
    }

    /** Which SDK answers: this stand-in. */
    public String getVersionType() {
        return "standin";
    }

    public String getVersionCode() {
        return "0";
    }
}
