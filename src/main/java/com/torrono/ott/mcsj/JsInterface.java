package com.torrono.ott.mcsj;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.ott.mcsj.vr.NativeVRPlayerActivity;
import com.torrono.ott.mcsj.vr.VRPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's "vr" bridge. The page tells it who the user is, and it opens the full-screen VR
 * player; the player's outcome comes back to the page through NotifyPageBackEvent.
 * <p>
 * The player screen is NativeVRPlayerActivity (android.media.MediaPlayer) while
 * Config.USE_NATIVE_PLAYER_FIRST holds, else VRPlayerActivity (ijkplayer).
 */
public class JsInterface {
    private static final String TAG = "JsInterface";

    // Read by the VR player screens for the trial limit, play records and logs.
    public static boolean sHasLoggedIn;
    public static String sUserId = "";
    public static String sOrderType = "";

    private Activity mActivity;

    public JsInterface(Activity activity) {
        mActivity = activity;
    }

    /**
     * A signed-in user with any order type but free (e.g. "month") is a member and watches past
     * the trial limit.
     */
    public static boolean isVIP() {
        return sHasLoggedIn && !TextUtils.isEmpty(sOrderType) && !Constants.TYPE_ORDER_FREE.equals(sOrderType);
    }

    /**
     * @param userInfoJson e.g. {"isLogined":true,"userId":"u1","orderType":"month"}
     */
    @JavascriptInterface
    public void setUserInfo(String userInfoJson) {
        Log.d(TAG, "setUserInfo() called with: userInfoJson = [" + userInfoJson + "]");
        try {
            JSONObject json = new JSONObject(userInfoJson);
            sHasLoggedIn = json.optBoolean(Constants.KEY_USER_IS_LOGINED);
            sUserId = json.optString(Constants.KEY_USER_ID);
            sOrderType = json.optString(Constants.KEY_USER_ORDER_TYPE);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays playUrl; the title is extra's contentName.
     *
     * @param startPosition seconds
     */
    @JavascriptInterface
    public void playVRVideo(final String seriesCode, final String playUrl, final int startPosition, final String fromPage, final String extra) {
        Log.d(TAG, "playVRVideo() called with: seriesCode = [" + seriesCode + "], playUrl = [" + playUrl + "], startPosition = [" + startPosition + "]");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Config.USE_NATIVE_PLAYER_FIRST) {
                    NativeVRPlayerActivity.startForResult(mActivity, seriesCode, playUrl, startPosition, fromPage, extra);
                } else {
                    VRPlayerActivity.startForResult(mActivity, seriesCode, playUrl, startPosition, fromPage, extra);
                }
            }
        });
    }

    /**
     * Plays the content whose play URLs the content server gives for contentCodes. With
     * isFreeVideo a user who is not a member sees only freeVideoTime seconds.
     *
     * @param position seconds
     */
    @JavascriptInterface
    public void playVRContent(final String seriesCode, final String contentCodes, final int position, final int playItemIndex,
                              final boolean isFreeVideo, final int freeVideoTime, final String fromPage, final String extra) {
        Log.d(TAG, "playVRContent() called with: seriesCode = [" + seriesCode + "], contentCodes = [" + contentCodes + "], isFreeVideo = [" + isFreeVideo + "], freeVideoTime = [" + freeVideoTime + "]");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Config.USE_NATIVE_PLAYER_FIRST) {
                    NativeVRPlayerActivity.startForResult(mActivity, seriesCode, contentCodes, position, playItemIndex, isFreeVideo, freeVideoTime, fromPage, extra);
                } else {
                    VRPlayerActivity.startForResult(mActivity, seriesCode, contentCodes, position, playItemIndex, isFreeVideo, freeVideoTime, fromPage, extra);
                }
            }
        });
    }
}
