// Stand-in for the Ju game SDK's settings, which can't be had here: the running game's order and
// settings, the box's facts, avatar loading and request signing (MD5 over the sorted parameters).
package com.ju.component.rights.gamesdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.ju.api.base.ICallback;
import com.ju.component.account.task.BackgroundTasks;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameSdkConfig {

    /** The order the game asked to pay. */
    public static class PayOrder {
        public int flowType;
        public String tradeNum;
        public String subTradeNo;
        public String goodsName;
        public String goodsDesc;
        public String goodsPrice;
        public String notifyUrl;
    }

    /** The game's settings from the platform. */
    public static class GameConfig {
        public int isGamePreventSwitch;
    }

    public static Context context;
    public static PayOrder payOrder;
    public static GameConfig gameConfig = new GameConfig();
    public static int loginStatus;
    public static String bizId;

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void loadImage(final ICallback callback, final String url) {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        callback.onSuccess(BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        });
    }

    public static HashMap<String, String> signParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            params.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
