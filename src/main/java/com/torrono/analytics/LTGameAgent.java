/*
 * Static entry points that a game calls to record analytics, reach a backend and show QR codes.
 * Usage events are either written as rows through ReportPolicy's helper into named tables (active,
 * pages, playerLevel, GKV) or posted as Messages to ReportPolicy's handler (level start and end,
 * multiplayer start and end), while page, error and custom events go to MobclickAgent. init must
 * run first, because it stores the Activity in the shared static context that the dialog, file and
 * device methods use; onResume sets gameLaunchTime, which onPause and exitApp measure durations
 * from. The int-callback overloads deliver server responses to a Lua function through the Cocos2dx
 * bridge, looked up by reflection. exitApp uploads the stored log and then quits.
 */
package com.torrono.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torrono.lrcsparkour.broadcast.MinaServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LTGameAgent {

    /**
     * Epoch milliseconds of the last onResume; BackgroundPageTime and LaunchTime subtract it from
     * the current time to get the session length.
     */
    public static long gameLaunchTime = 0;
    /**
     * log writes to Logcat only while this is true; setDebugMode does not touch it.
     */
    private static boolean DEBUG = false;
    /**
     * The Activity passed to init; UI posting, resource lookups, file paths and the package name
     * all go through it.
     */
    public static Activity context;
    /**
     * Holds the dialog built by the latest QRCodeDialog call; each call replaces the reference
     * with a new dialog.
     */
    public static Dialog qrCodeDialog;
    /**
     * Set by initLayout on the UI thread and cleared in the savePropOrder callbacks; while it is
     * non-null, both savePropOrder overloads return without submitting.
     */
    private static ProgressDialog mProgressDialog;

    public static void log(String TAG, String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Order matters: context must be stored before ReportPolicy and the later calls use it, active
     * records one row per init, and any lt_params extra is parsed before TrialGameLog reads
     * GameData's userId, gameCode and channel.
     */
    public static void init(Activity activity) {
        context = activity;
        ReportPolicy.getInstance().setContext(activity);

        active();

        // The extra is optional; without it GameData is not touched here.
        String params = context.getIntent().getStringExtra("lt_params");

        if (params != null) {
            GameData.getParameters(params);
        }

        TrialGameLog();
    }

    /**
     * Marks the app active for ReportPolicy and restarts the clock that onPause and exitApp
     * measure from.
     */
    public static void onResume() {
        ReportPolicy.getInstance().active = true;
        gameLaunchTime = System.currentTimeMillis();
    }

    /**
     * Counts the sessions on MinaServer's acceptor, or returns 0 when no acceptor exists.
     */
    public static int getMultiplayer() {
        int size = 0;
        if (MinaServer.acceptor != null) {
            size = MinaServer.acceptor.getManagedSessionCount();
        }
        return size;
    }

    /**
     * Joins the cached key events with "-" and no trailing separator; for example cached 19, 20,
     * 23 give "19-20-23", and an empty cache gives "".
     */
    public static String KeyEventActiveArray() {
        StringBuffer keys = new StringBuffer();
        Object[] cachedKeys = AppActivity.CacheKeysEvent.toArray();
        for (int i = 0; i < cachedKeys.length; i++) {
            keys.append(cachedKeys[i]);
            if (i < cachedKeys.length - 1) {
                keys.append("-");
            }

        }

        return keys.toString();
    }

    /**
     * Clears the active flag, then records the time spent since the last onResume.
     */
    public static void onPause() {
        ReportPolicy.getInstance().active = false;

        BackgroundPageTime();
    }

    public static void KeyListener(WebView view) {
        ReportPolicy.getInstance().KeyListener(view);
    }

    public static void KeyEventLuaCallback(String callback) {
        System.out.println("---------------------KeyEventLuaCallback------" + callback);
        ReportPolicy.getInstance().LuaCallbackKeyEvent = callback;
    }

    /**
     * Builds a JSON-style string from ReportPolicy's last key event, where ts is the milliseconds
     * since KEYEVENT_ts and cts the current time, both wrapped in single quotes; for example
     * action "down", code 23, an event 150 ms ago and now 1000000 give
     * {"action":"down","keyCode":23,"ts":'150',"cts":'1000000'}.
     */
    public static String getKeyCode() {
        String event = String.format("{\"action\":\"%s\",\"keyCode\":%d,\"ts\":'%s',\"cts\":'%s'}",
                ReportPolicy.getInstance().KEYEVENT_action,
                ReportPolicy.getInstance().KEYEVENT_keyCode,
                String.valueOf(System.currentTimeMillis() - ReportPolicy.getInstance().KEYEVENT_ts),
                String.valueOf(System.currentTimeMillis()));

        // Resetting the code means a second read before a new key event reports keyCode 0.
        ReportPolicy.getInstance().KEYEVENT_keyCode = 0;
        return event;
    }

    // returns the current link state; passing 0 resets it to 0
    public static int LinkRemoteControlState(int state) {
        // The old value is read before any reset, so the caller still gets it when passing 0.
        int linkTemp = ReportPolicy.getInstance().LinkState;
        if (state == 0) {
            ReportPolicy.getInstance().LinkState = 0;
        }
        return linkTemp;

    }

    /**
     * Caps the stored duration at 30 minutes: runtime is in milliseconds but compared in seconds
     * against 1800. For example 45 minutes is 2,700,000 ms, or 2700 s, not below 1800, so
     * 1,800,000 is stored; 10 minutes stores 600,000 as measured.
     */
    private static void BackgroundPageTime() {
        long runtime = System.currentTimeMillis() - gameLaunchTime;

        System.out.println("-----------" + runtime / 1000);
        if ((runtime / 1000) < 60 * 30) {

            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("duration", runtime);
            paramMap.put("pageName", GameData.gameCode);
            ReportPolicy.getInstance().helper.insertBySQL(paramMap, "pages");

        } else {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("duration", 1000 * 60 * 30);
            paramMap.put("pageName", GameData.gameCode);
            ReportPolicy.getInstance().helper.insertBySQL(paramMap, "pages");
        }
    }

    /**
     * Values passed to setPayResultCode; the first savePropOrder overload stores PAY_SUCCESS when
     * the server code is 0 and PAY_FAILED for any other code.
     */
    public interface PaymentState {
        int PAY_DAFUALT = 0;
        int PAY_SUCCESS = 1;
        int PAY_FAILED = 2;
        int PAY_CANCEL = 3;
    }

    /**
     * Only sets ReportPolicy's debug flag; the DEBUG field used by log is separate.
     */
    public static void setDebugMode(boolean debugMode) {
        ReportPolicy.getInstance().debug = debugMode;
    }

    /**
     * Posts a LevelStart message to ReportPolicy's handler, so the event is processed on that
     * handler's thread rather than the caller's.
     */
    public static void startLevel(int level) {
        // 关卡开始
        Message m = new Message();
        m.what = ReportPolicy.LevelStart;
        Handler handler = ReportPolicy.getInstance().getHandler();
        handler.sendMessage(m);
    }

    /**
     * Inserts one row holding the current time into the active table; init calls this once per
     * call.
     */
    public static void active() {
        //活跃
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ts", System.currentTimeMillis());
        ReportPolicy.getInstance().helper.insertBySQL(paramMap, "active");
    }

    /**
     * Builds a link to the backend's qrcode endpoint: width, height, package name, a game URL
     * formatted from GameData.URLGame with the wireless IP, and the MAC address without colons
     * (00:11:22:33:44:55 becomes 001122334455) are packed into a JSON object, URL-encoded and
     * passed as data.
     */
    public static String getQRCodeURL(int width, int height) {
        String text = String.format(GameData.URLGame, Matrix.getWirelseeIp());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("width", width);
        map.put("height", height);
        map.put("gameCode", Matrix.getPackageName(context));
        map.put("text", text);
        map.put("userId", Matrix.getMacAddress().replace(":", ""));
        JSONObject obj = new JSONObject(map);
        String url = String.format("%sqrcode?data=%s", GameData.apiService,
                URLEncoder.encode(obj.toString()));
        return url;
    }

    /**
     * Same request as getQRCodeURL, except GameData.URLGame is filled with the IP, player count,
     * pipe, longitude and latutide in that order, so the template's placeholders must follow that
     * order.
     */
    public static String getQRCodeURLPlayer(int width, int height, int playerCount, int pipe, int longitude, int latutide) {
        String wirelseeIp = Matrix.getWirelseeIp();
        String text = String.format(GameData.URLGame, wirelseeIp, playerCount, pipe, longitude, latutide);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("width", width);
        map.put("height", height);
        map.put("gameCode", Matrix.getPackageName(context));
        map.put("text", text);
        map.put("userId", Matrix.getMacAddress().replace(":", ""));
        JSONObject obj = new JSONObject(map);
        String url = String.format("%sqrcode?data=%s", GameData.apiService,
                URLEncoder.encode(obj.toString()));
        System.out.println(url);
        return url;
    }

    /**
     * The bitmap is fetched on a new thread and the dialog is then built and shown on the UI
     * thread, because Android views may only be touched there. Size is fixed at 650 by 650 with
     * longitude 10 and latutide 150, and the style qrCodeDialog, layout qrcode_activity and view
     * QRCodeImageView are looked up by name through ResUtil, so those resources must exist.
     */
    public static void QRCodeDialog(final int playerCount, final int pipe) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = getQRCodeURLPlayer(650, 650, playerCount, pipe, 10, 150);
                System.out.println(url);
                final Bitmap bitmap = Matrix.getHttpBitmap(url);
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int qrCodeDialogId = ResUtil.getStyleId(context, "qrCodeDialog");
                        qrCodeDialog = new Dialog(context, qrCodeDialogId);
                        int qrcodeLayoutId = ResUtil.getLayoutId(context, "qrcode_activity");
                        qrCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view = LayoutInflater.from(context).inflate(qrcodeLayoutId, null);
                        qrCodeDialog.setContentView(view);
                        int qrCodeImageViewId = ResUtil.getId(context, "QRCodeImageView");
                        ImageView imageView = (ImageView) qrCodeDialog.findViewById(qrCodeImageViewId);
                        imageView.setImageBitmap(bitmap);
                        qrCodeDialog.show();
                    }
                });
            }
        }).start();

    }

    /**
     * Blocks until Matrix.getHttpBitmap returns, then saves the image as a full-quality PNG in the
     * app's files directory; the path is returned whether or not the write succeeded, and write
     * errors are only printed.
     */
    public static String  getQRCodeAndroid() {
        String url = "http://203.0.113.10/Cache/platform/com.torrono.gameassistant.android.png";
        Bitmap bitmap = Matrix.getHttpBitmap(url);
        String Path = context.getFilesDir() + File.separator + "QRCodeAndroid.png";
        File files = new File(Path);
        try {
            FileOutputStream out = new FileOutputStream(files);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return Path;
    }
    /**
     * Same steps as getQRCodeAndroid for the second fixed image, saved as QRCodeIOS.png.
     */
    public static String  getQRCodeIOS() {
        String url = "http://203.0.113.10/Cache/platform/com.torrono.gameassistant.ios.png";
        Bitmap bitmap = Matrix.getHttpBitmap(url);
        String Path = context.getFilesDir() + File.separator + "QRCodeIOS.png";
        File files = new File(Path);
        try {
            FileOutputStream out = new FileOutputStream(files);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return Path;
    }

    /**
     * Fetches the player QR code built by getQRCodeURLPlayer and saves it as QRCode.png,
     * overwriting the file left by any earlier call.
     */
    public static String getImageLocalPath(int width, int height, int playerCount, int pipe, int longitude, int latutide) {
        String url = getQRCodeURLPlayer(width, height, playerCount, pipe, longitude, latutide);
        Bitmap bitmap = Matrix.getHttpBitmap(url);
        String Path = context.getFilesDir() + File.separator + "QRCode.png";
        File files = new File(Path);
        try {
            FileOutputStream out = new FileOutputStream(files);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return Path;
    }


    /**
     * Posts LevelEnd with a JSON string under the name key; level 3 gives
     * {"level":3,"desc":"fail"}, with key order not guaranteed because the map is a HashMap.
     * finishLevel sends the same shape with desc "finish".
     */
    public static void failLevel(int level) {
        Message m = new Message();
        m.what = ReportPolicy.LevelEnd;
        Bundle b = new Bundle();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("level", level);
        paramMap.put("desc", "fail");
        JSONObject obj = new JSONObject(paramMap);
        b.putString("name", obj.toString());

        m.setData(b);
        Handler handler = ReportPolicy.getInstance().getHandler();
        handler.sendMessage(m);
    }

    //关卡完成
    public static void finishLevel(int level) {
        Message m = new Message();
        m.what = ReportPolicy.LevelEnd;
        Bundle b = new Bundle();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("level", level);
        paramMap.put("desc", "finish");
        JSONObject obj = new JSONObject(paramMap);
        b.putString("name", obj.toString());

        m.setData(b);
        Handler handler = ReportPolicy.getInstance().getHandler();
        handler.sendMessage(m);
    }


    public static void setPlayerLevel(int playerLevel) {
        /**
         * 记录游戏玩家等级
         */
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("playerLevel", playerLevel);

        ReportPolicy.getInstance().helper.insertBySQL(paramMap, "playerLevel");
    }


    //道具使用
    public static void use(String propCode, int level, int amount, int goldCoin) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("amount", amount);
        paramMap.put("level", level);
        paramMap.put("consumeTime", System.currentTimeMillis());
        paramMap.put("goldCoin", goldCoin);
        paramMap.put("propCode", propCode);

        ReportPolicy.getInstance().helper.insertBySQL(paramMap, "GKV");
    }


    /**
     * Passes eventName as the first argument and eventID as the second, the reverse of this
     * method's parameter order.
     */
    public static void onEvent(String eventID, String eventName) {
        MobclickAgent.onEvent(eventName, eventID);
    }

    /**
     * Marks the start of a page.
     *
     * @param pageName page name
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Marks the end of a page.
     *
     * @param pageName page name, same as passed to onPageStart
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Unlike onPageStart, this goes through ReportPolicy's handler as a PageStart message carrying
     * the key under name and the player count under multiplayer; onMultiplayerEnd sends the
     * matching PageEnd.
     */
    public static void onMultiplayerStart(String key, int multiplayer) {

        Message m = new Message();
        m.what = ReportPolicy.PageStart;
        Bundle b = new Bundle();
        b.putInt("multiplayer", multiplayer);
        b.putString("name", key);

        m.setData(b);
        Handler handler = ReportPolicy.getInstance().getHandler();
        handler.sendMessage(m);

    }

    public static void onMultiplayerEnd(String key, int multiplayer) {

        Message m = new Message();
        m.what = ReportPolicy.PageEnd;
        Bundle b = new Bundle();
        b.putInt("multiplayer", multiplayer);
        b.putString("name", key);

        m.setData(b);
        Handler handler = ReportPolicy.getInstance().getHandler();
        handler.sendMessage(m);
    }

    public static void setSessionContinueMillis(int milliseconds) {
        MobclickAgent.setSessionContinueMillis(milliseconds);
    }

    /**
     * error recording interface
     *
     * @param error exception content (eg. (variable type) NULL)
     */
    public static void reportError(String error) {
        MobclickAgent.reportError(error);
    }

    /**
     * exception error recording interface
     *
     * @param error exception summary information (eg. NULL pointer reference )
     */
    public static void reportError(Throwable error) {
        // Only the Throwable's toString, its class name and message, is reported; the stack trace
        // is not sent.
        MobclickAgent.reportError(error.toString());
    }


    /**
     * Calls the Lua function with this integer handle through Cocos2dxLuaJavaBridge, found by
     * reflection at run time and invoked with a null receiver because both bridge methods are
     * static, then releases the handle, so each handle receives one response. If the call throws,
     * the error is printed and the release is skipped.
     */
    private static void ReflectMethod(int fnBack, String returnInfo) {
        try {
            Class<?> c = Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");


            Method call = c.getMethod("callLuaFunctionWithString", int.class, String.class);
            call.invoke(null, fnBack, returnInfo);

            Method release = c.getMethod("releaseLuaFunction", int.class);
            release.invoke(null, fnBack);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //获取用户信息
    public static void getUserInfo(final int callback) {
        GameData.getUserInfo(new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void getUserInfo(GameData.Callback callback) {
        GameData.getUserInfo(callback);
    }

    //获取游戏排行榜
    public static void getGameScoreList(final int callback, int limit) {
        GameData.getGameScoreList(limit, new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void getGameScoreList(int limit, GameData.Callback callback) {
        GameData.getGameScoreList(limit, callback);
    }

    //获取金币
    public static void getGoldCoin(final int callback) {
        GameData.getGoldCoin(new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void getGoldCoin(GameData.Callback callback) {
        GameData.getGoldCoin(callback);
    }

    //创建或更新游戏排名
    public static void saveOrUpdateGameScore(final int callback, int gameScore) {
        GameData.saveOrUpdateGameScore(gameScore, new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void saveOrUpdateGameScore(GameData.Callback callback, int gameScore) {
        GameData.saveOrUpdateGameScore(gameScore, callback);
    }

    //保存游戏存档数据
    public static void saveOrUpdateGameData(final int callback, String key, String json) {
        GameData.saveOrUpdateGameData(key, json, new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void saveOrUpdateGameData(GameData.Callback callback, String key, String json) {
        GameData.saveOrUpdateGameData(key, json, callback);
    }

    //获取游戏存档数据
    public static void getGameData(final int callback, String key) {
        GameData.getGameData(key, new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void getGameData(GameData.Callback callback, String key) {
        GameData.getGameData(key, callback);
    }

    //获取道具列表
    public static void getPropList(final int callback) {
        GameData.getPropList(new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                LTGameAgent.ReflectMethod(callback, responseText);
            }
        });
    }

    public static void getPropList(GameData.Callback callback) {
        GameData.getPropList(callback);
    }

    //保存购物车
    public static void savePropOrder(final String shopCartJSON) {

        // 防止重复提交
        if (mProgressDialog != null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initLayout();
            }
        });

        GameData.savePropOrder(shopCartJSON, new GameData.Callback() {
            @Override
            public void responseText(String result) {
                ReportPolicy.log(result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 0) {
                        setPayResultCode(PaymentState.PAY_SUCCESS);
                    } else {
                        setPayResultCode(PaymentState.PAY_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 完成关闭弹窗
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            }

        });
    }

    /**
     * Sends one start-of-game record to the backend's log/saveStartGameLog: GameData's userId,
     * userType, gameCode and channel (as source), the versionName from Matrix.Device, and
     * Build.BOARD as platform, with fromTarget and areaCode empty. The response is only printed,
     * and failures are ignored.
     */
    public static void TrialGameLog() {

        Map dinfo = Matrix.Device(context);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", GameData.userId);
        map.put("userType", GameData.userType);
        map.put("gameCode", GameData.gameCode);
        map.put("source", GameData.channel);
        map.put("appVersion", dinfo.get("versionName"));
        map.put("platform", Build.BOARD);
        map.put("fromTarget", "");
        map.put("areaCode", "");
        JSONObject obj = new JSONObject(map);
        String body = obj.toString();
        System.out.println(body);
        new AsyncHttpRequest().doRequest(String.format("%s/log/saveStartGameLog", GameData.apiService), body, false, new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseBody) {
                System.out.println("----=>" + responseBody);
            }

            @Override
            public void requestDidFailed() {

            }
        });

    }

    /**
     * Same guard and dialog as the other overload, but hands the raw response to the caller's
     * callback before logging and closing the dialog, and stores no pay result.
     */
    public static void savePropOrder(String shopCartJSON, final GameData.Callback callback) {

        // 防止重复提交
        if (mProgressDialog != null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initLayout();
            }
        });
        GameData.savePropOrder(shopCartJSON, new GameData.Callback() {
            @Override
            public void responseText(String responseText) {
                callback.responseText(responseText);
                ReportPolicy.log(responseText);

                // 完成关闭弹窗
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            }

        });
    }

    /**
     * Unlike BackgroundPageTime, stores the full time since the last onResume with no 30-minute
     * cap.
     */
    public static void LaunchTime() {
        long runtime = System.currentTimeMillis() - gameLaunchTime;

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("duration", runtime);
        paramMap.put("pageName", GameData.gameCode);
        ReportPolicy.getInstance().helper.insertBySQL(paramMap, "pages");

    }

    /**
     * Notifies the web layer with "exit" and records the session length, then on the UI thread
     * uploads ReportPolicy's log to game/saveSdkLog. The last row ids are taken before the log is
     * built and handed to clearTableData only when the response has code 0. Each outcome the
     * callbacks and the catch handle ends in Matrix.exitApk; when context is null, nothing after
     * LaunchTime runs and exitApk is not called.
     */
    public static void exitApp() {

        AppActivity.sendWeexNotice("exit");

        LaunchTime();
        Thread.yield();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        final Map<String, Long> lastIds = ReportPolicy.getInstance().helper.lastIds();
                        String reportLog = ReportPolicy.getInstance().reportLogger();

                        System.out.println("--" + reportLog);
                        new AsyncHttpRequest().doRequest(String.format("%s/game/saveSdkLog", GameData.apiService), reportLog, false,
                                new AsyncHttpRequest.RequestCallback() {
                                    @Override
                                    public void requestDidFinished(String responseBody) {
                                        try {
                                            ReportPolicy.log("--" + responseBody);
                                            JSONObject obj = new JSONObject(responseBody);

                                            if (obj.has("code")) {
                                                int code = obj.getInt("code");
                                                if (code == 0) {
                                                    ReportPolicy.getInstance().helper.clearTableData(lastIds);
                                                    ReportPolicy.log("ClearAllData");

                                                    Matrix.exitApk();
                                                } else {
                                                    Matrix.exitApk();
                                                }
                                            } else {
                                                Matrix.exitApk();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Matrix.exitApk();
                                        }
                                    }

                                    @Override
                                    public void requestDidFailed() {
                                        Matrix.exitApk();
                                    }
                                });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Matrix.exitApk();
                    }
                }
            });
        }

    }

    public static int getPayResultCode() {
        return ReportPolicy.getInstance().getPayResultCode();
    }

    public static void setPayResultCode(int payResultCode) {
        ReportPolicy.getInstance().setPayResultCode(payResultCode);
    }

    /**
     * Must run on the UI thread; does nothing if a dialog already exists. Builds an indeterminate
     * dialog with the MXLYProgressText string, and its key listener returns true for every key, so
     * Back cannot close it; in this class only the savePropOrder callbacks dismiss it.
     */
    private static void initLayout() {

        if (mProgressDialog == null) {

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(context.getString(ResUtil.getStringId(context, "MXLYProgressText")));
            mProgressDialog.setCanceledOnTouchOutside(false);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
    }

}
