/*
 * Holds process-wide NewTv settings in static fields; init assigns each of the four an empty
 * string, and until it runs they stay null.
 */
package com.torrono.tv.lib.newtv;

import android.content.Context;

public class NewTvConstants {
    public static String NEWTV_APP_KEY;
    public static String NEWTV_APP_SECRET;
    public static String NEWTV_CHANNEL_CODE;

    public static String NEWTV_ICNPLAYER_APP_ID;

    public static final String TAG = "NewTv";

    public static void init(final Context context) {
        NEWTV_APP_KEY = "";
        NEWTV_APP_SECRET = "";
        NEWTV_CHANNEL_CODE = "";
        NEWTV_ICNPLAYER_APP_ID = "";
    }
}
