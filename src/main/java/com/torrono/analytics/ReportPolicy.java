/*
 * Holds shared analytics state in one instance created by the static initializer; its constructor
 * schedules a task that runs every second. Once INTERVAL seconds have passed since the last
 * upload, the task snapshots the tables' last row ids, builds one JSON report from all DBHelper
 * tables in reportLogger and passes both to Network.uploadReport, which deletes the reported rows
 * when the server answers code 0. setContext creates that DBHelper, so it must be called before
 * uploads, handler messages or MobclickAgent writes reach it. The handler turns page and level
 * start/end messages into timed rows and KEYCODE into an injected key press, while KeyListener and
 * injectKeyEvent pass key events into a WebView through JavaScript.
 */
package com.torrono.analytics;

import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPolicy {

    public static ReportPolicy instance ;
    public static final String PARAMETES_KEY = "name";
    public Context context;
    public int payResultCode = 0;
    /**
     * A fixed pool of two threads, also used by VirtualKeyReceiver, so key injection runs off the
     * main thread.
     */
    public final ExecutorService singleThreadExecutor = Executors.newFixedThreadPool(2);

    static {
        instance = new ReportPolicy();
    }
    private ReportPolicy() {
        // Field initializers, including timer and task declared further down, run before this
        // body, so both exist here; the first run is one second after construction.
        timer.schedule(task, 1000, 1000);
    }

    public static ReportPolicy getInstance() {
        return instance;
    }

    public static final int KEYCODE = 10000;
    public static final int PageStart = 100;
    public static final int PageEnd = 101;
    public static final int LevelStart = 102;
    public static final int LevelEnd = 103;
    private long pageStart = 0;
    private long pageEnd = 0;
    private long levelStart = 0;
    private long levelEnd = 0;

    /**
     * Starts at construction time, so the first upload comes no sooner than INTERVAL seconds after
     * that.
     */
    private long latestTimeMillis  = System.currentTimeMillis();


    /**
     * Copied from GameData.freeTime when the single instance is built; later changes to freeTime
     * are not seen here.
     */
    public long TrialGameInterval = GameData.freeTime;


    /**
     * In seconds; MobclickAgent.setSessionContinueMillis overwrites it with a converted
     * millisecond value.
     */
    public int INTERVAL = 5; //5秒钟上传一次
    public boolean debug = true;
    public boolean active = false;

    public DBHelper helper = null;
    public int LinkState = 0;

    public int KEYEVENT_keyCode = 0;
    public  String KEYEVENT_action="up";
    public long KEYEVENT_ts = 0;
    public String LuaCallbackKeyEvent;

    private WebView webView = null;


    /**
     * Reads every row of each table in full and maps each column into the field names the server
     * expects; an empty table gives an empty array.
     */
    protected String reportLogger() throws JSONException {
            final JSONObject root = new JSONObject();
            Map device = Matrix.Device(context);
            device.put("gameCode",GameData.gameCode);
            device.put("userId",GameData.userId);
            root.put("device",new JSONObject(device));

            //gkvList
            JSONArray GKVList = new JSONArray();
            List<ContentValues> list = helper.query(String.format("SELECT * FROM %s ;","GKV"),null,new String[]{"amount","goldCoin","propCode","level","consumeTime"});
            for (ContentValues contentValues : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("amount", contentValues.getAsInteger("amount"));
                map.put("goldCoin", contentValues.getAsInteger("goldCoin"));
                map.put("propCode", contentValues.getAsString("propCode"));
                map.put("level", contentValues.getAsInteger("level"));
                map.put("consumeTime", contentValues.getAsLong("consumeTime"));
                GKVList.put( new JSONObject(map));
            }
            root.put("gkvList",GKVList);

            //levelList
            JSONArray levelList = new JSONArray();
            list = helper.query(String.format("SELECT * FROM %s ;","level"),null,new String[]{"endTime","startTime","duration","level","desc"});
            for (ContentValues contentValues : list) {
                Map<String, Object> record = new HashMap<String, Object>();
                record.put("level", contentValues.getAsInteger("level"));
                record.put("startTime", contentValues.get("startTime"));
                record.put("endTime", contentValues.get("endTime"));
                record.put("duration", contentValues.get("duration"));
                record.put("desc", contentValues.getAsString("desc"));
                levelList.put( new JSONObject(record));
            }
            root.put("levelList",levelList);
            //pageList
            JSONArray pageList = new JSONArray();
           list = helper.query(String.format("SELECT * FROM %s ;","pages"),null,new String[]{"pageName","duration","multiplayer"});
        for (ContentValues contentValues : list) {
                Map<String, Object> logger = new HashMap<String, Object>();
                logger.put("duration", contentValues.getAsLong("duration"));
                logger.put("multiplayer", contentValues.getAsInteger("multiplayer"));
                logger.put("pageName", contentValues.getAsString("pageName"));
                pageList.put( new JSONObject(logger));
        }
            root.put("pageList",pageList);

            //eventList
            JSONArray eventList = new JSONArray();
            list = helper.query(String.format("SELECT * FROM %s ;","event"),null,new String[]{"eventId","eventName","quantity","ts"});
            for (ContentValues contentValues : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("eventId", contentValues.getAsString("eventId"));
                map.put("eventName", contentValues.getAsString("eventName"));
                map.put("quantity", contentValues.getAsInteger("quantity"));
                // The stored "ts" column goes out under the name "eventTime", as it becomes
                // "launchTime" and "errorTime" in the lists below.
                map.put("eventTime", contentValues.getAsLong("ts"));
                JSONObject jsonObject = new JSONObject(map);
                eventList.put( jsonObject);
            }

            root.put("eventList",eventList);

            JSONArray activeList = new JSONArray();
            list = helper.query(String.format("SELECT * FROM %s ;","active"),null,new String[]{"ts"});
            for (ContentValues contentValues : list) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("launchTime", contentValues.getAsLong("ts"));
                JSONObject jsonObject = new JSONObject(map);
                activeList.put( jsonObject);
            }
            root.put("activeList",activeList);


            //errorList
            JSONArray ErrorList = new JSONArray();
            list = helper.query(String.format("SELECT * FROM %s ;","error"),null,new String[]{"error","ts","sdkVersionName","versionName"});
            for (ContentValues contentValues : list) {
                // Each error entry starts from the device fields and then adds the error columns
                // on top.
                Map<String, Object> map = Matrix.Device(context);
                map.put("error", contentValues.getAsString("error"));
                map.put("sdkVersionName", contentValues.getAsString("sdkVersionName"));
                map.put("versionName", contentValues.getAsString("versionName"));
                map.put("errorTime",contentValues.getAsLong("ts"));
                JSONObject jsonObject = new JSONObject(map);
                ErrorList.put( jsonObject);
            }
            root.put("errorList",ErrorList);

            //playerLevel
            list = helper.query(String.format("SELECT * FROM %s ;","playerLevel"),null,new String[]{"playerLevel"});
            Map<String, Object> playerLeveMap = new HashMap<String, Object>();
            for (ContentValues contentValues : list) {
                // Every row writes the same key, so only the last row's level is sent; an empty
                // table yields an empty object.
                playerLeveMap.put("playerLevel", contentValues.getAsInteger("playerLevel"));
            }
            root.put("playerLevel",new JSONObject(playerLeveMap));
            return root.toString();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PageStart: //页面开始
                    // Only one page is timed at a time; a second PageStart before PageEnd replaces
                    // the earlier start.
                    pageStart = System.currentTimeMillis();
                    break;
                case PageEnd:  //页面结束
                    pageEnd = System.currentTimeMillis();
                    long duration = (pageEnd-pageStart); //停留时长
                    // Example: 1,900,000 ms gives 1900 s, above 1800, so nothing is stored. A
                    // PageEnd with no start leaves pageStart at 0, making the duration the whole
                    // epoch time, which this check also drops.
                    if ((duration / 1000) > 1800){  // 页面停留大于三十分钟不纳入统计
                        pageStart = 0;
                        break ;
                    }
                    String pageName = msg.getData().getString(PARAMETES_KEY);
                    // Absent from the bundle, the value defaults to 0.
                    int muliplayer = msg.getData().getInt("multiplayer",0);
                    Map<String, Object> record = new HashMap<String, Object>();
                    record.put("duration", duration);
                    record.put("pageName", pageName);
                    record.put("multiplayer", muliplayer);

                    helper.insertBySQL(record,"pages");
                    // Reset so a later PageEnd without a new start is caught by the duration check
                    // above.
                    pageStart = 0;
                    break;
                case LevelStart: //关卡开始
                    levelStart = System.currentTimeMillis();
                    break;
                case LevelEnd:  //关卡结束
                    levelEnd = System.currentTimeMillis();
                    duration = (levelEnd-levelStart); //关卡时长
                    // The level end payload must be JSON carrying level and desc; if either is
                    // missing, no row is stored but levelStart is still reset below.
                    String sJson = msg.getData().getString(PARAMETES_KEY);
                    try {
                        JSONObject jsonObject = new JSONObject(sJson);
                        int level = jsonObject.getInt("level");
                        String desc = jsonObject.getString("desc");
                        Map<String, Object> levelRecord = new HashMap<String, Object>();
                        levelRecord.put("duration", duration);
                        levelRecord.put("startTime", levelStart);
                        levelRecord.put("endTime", levelEnd);
                        levelRecord.put("level", level);
                        levelRecord.put("desc", desc);
                        helper.insertBySQL(levelRecord,"level");
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                    levelStart = 0;
                    break;
                case KEYCODE: //虚拟按键
                    // The handler runs on the main thread, where sendKeyDownUpSync is refused.
                    final Instrumentation inst = new Instrumentation();
                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Injects KEYCODE_8 whatever the message carried.
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_8);
                        }
                    });
                    break;
            }
        }
    };


    private TimerTask task =  new TimerTask() {
        @Override
        public void run() {
            try {
                    // With INTERVAL 5, 4999 ms gives 4 and waits, 5000 ms gives 5 and uploads.
                    if(((System.currentTimeMillis()-latestTimeMillis)/1000)>=INTERVAL){
                        // Ids are taken before the report is read, so the later deletion stops at
                        // these rows and keeps any added since.
                        Map<String, Long> lastIds = helper.lastIds();
                        Network.uploadReport(reportLogger(), lastIds);
                        // The time is set once the request is started, not on success; rows stay
                        // in the tables until a success clears them, so a failed upload is sent
                        // again next interval.
                        latestTimeMillis=System.currentTimeMillis();
                    }
            }catch ( JSONException ex){
                ex.printStackTrace();
            }
        }
    };

    private Timer timer = new Timer();

    public Handler getHandler() {
        return handler;
    }


    public void setContext(Context context){
        this.context = context;
        // A new DBHelper is made on each call, replacing the one the writers and the timer use.
        helper = new DBHelper(context);
    }


    public void KeyListener(WebView  obj) {
        this.webView = obj;
        WebSettings webPreference = webView.getSettings(); // 获取webView 页面配置
        webPreference.setJavaScriptEnabled(true);   // 启用JavaScript
        webPreference.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不采用缓存
        webPreference.setBlockNetworkImage(false);
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the interface to page scripts as window.onclicklistener, which injectKeyEvent
        // calls into.
        webView.addJavascriptInterface(new JavaScriptInterface(context), "onclicklistener");
    }

    private class  JavaScriptInterface{

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public  void function(int keyCode){
        }
    }

    public void injectKeyEvent(int keyCode,String event) {
        if(webView!=null) {
            // event is inserted without quotes, so it must already be a JavaScript expression;
            // keyCode 23 with "'up'" yields
            // "javascript:window.onclicklistener.function(onKeyEvent(23,'up'));", and onKeyEvent
            // must be defined by the loaded page.
            String str = "javascript:window.onclicklistener.function(onKeyEvent(" + keyCode + "," + event + "));";
            webView.loadUrl(str);
        }
    }


    public int getPayResultCode() {
        return payResultCode;
    }

    public void  setPayResultCode(int payResultCode){
        this.payResultCode = payResultCode;
    }

    public static void log(String msg){
        // debug starts true, so every message is logged under tag "LTGameSDK" unless it is
        // switched off.
        if(ReportPolicy.getInstance().debug){
            Log.d("LTGameSDK",msg);
        }
    }
}
