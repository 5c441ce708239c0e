/*
 * Resolves a play address into the one to actually play and builds the JSON object describing
 * player position, size and playback flags. getFinalPlayUrl reports its result only through the
 * callback. Empty addresses, addresses without "cdn" and addresses that already carry "?auth_key"
 * are handed back at once. Other addresses go through the decryption request, and every failure
 * path falls back to the original string.
 */
package com.torrono.ott.mcsj.util;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.tv.lib.core.net.NetHelper;
import com.torrono.tv.lib.core.net.callback.NetCallback;
import com.torrono.tv.lib.core.net.request.DecryptionRequest;
import com.torrono.tv.lib.core.net.response.BaseResponse;
import com.torrono.tv.lib.core.utils.DimensionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayUtil {

    /**
     * Receives the final address, which may be the input unchanged or even empty or null.
     */
    public interface PlayUrlCallback {
        void callback(String realUrl);
    }

    public static void getFinalPlayUrl(String originPLayUrl, PlayUrlCallback callback) {
        // Without a callback there is nowhere to deliver a result, so no request is made.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(originPLayUrl)) { //空url，直接回调
            callback.callback(originPLayUrl);
            return;
        }

        if (!originPLayUrl.contains("cdn") || originPLayUrl.contains("?auth_key")) {
            //不是cdn或者已经带auth_key，不需要解密
            callback.callback(originPLayUrl);
            return;
        }

        // The result arrives asynchronously, so callers must not expect the callback to have run
        // when this method returns.
        NetHelper.getInstance().decryptionPlayUrl(new DecryptionRequest(originPLayUrl), new NetCallback<BaseResponse<String>>() {

            @Override
            public void onSuccess(BaseResponse<String> response) {

                // With no response data the original URL is passed back, as on a network error.
                if (response == null || response.getData() == null) {
                    callback.callback(originPLayUrl);
                    return;
                }

                // The decrypted address is the response data as is; it is not checked for being
                // empty.
                String playUrl = response.getData().toString();
                callback.callback(playUrl);
            }

            @Override
            public void onFailed(BaseResponse<String> response) {
                // A refused decryption passes the original URL back too.
                callback.callback(originPLayUrl);
            }

            @Override
            public void onError(String error) {
                callback.callback(originPLayUrl);
            }
        });
    }

    /**
     * 获取全屏的 PlayJson
     *
     * @param playUrl
     * @param isEnablePiPScheme
     * @param startPosition
     * @param context
     * @return
     */
    public static JSONObject getPlayJson(String playUrl, int offsetX, int offsetY, boolean isEnablePiPScheme, long startPosition, Context context) {
        // Both sizes use the width-based conversion, so the 1280x720 design size scales by one
        // factor and keeps its 16:9 ratio.
        float width = DimensionUtils.getPxByWidth(context, 1280.0F);
        float height = DimensionUtils.getPxByWidth(context, 720.0F);
        // The full-screen variant always places the player at 0,0 and passes false for onTop.
        return getPlayJson(playUrl, 0, 0, width, height, startPosition, isEnablePiPScheme, false);
    }

    /**
     * 获取配置过的PlayJson
     *
     * @param playUrl
     * @param offsetX
     * @param offsetY
     * @param width
     * @param height
     * @param startPosition
     * @param looping
     * @param onTop
     * @return
     */
    public static JSONObject getPlayJson(String playUrl, int offsetX, int offsetY, float width, float height, long startPosition, boolean looping, boolean onTop) {
        // The keys written here ("url", "x", "y", "looping", "onTop", "width", "height",
        // "position") are the whole format this class produces.
        JSONObject playJsonObject = new JSONObject();
        try {
            playJsonObject.put("url", playUrl);
            playJsonObject.put("x", offsetX);
            playJsonObject.put("y", offsetY);
            playJsonObject.put("looping", looping);
            playJsonObject.put("onTop", onTop);
            playJsonObject.put("width", width);
            playJsonObject.put("height", height);
            playJsonObject.put("position", startPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playJsonObject;
    }
}
