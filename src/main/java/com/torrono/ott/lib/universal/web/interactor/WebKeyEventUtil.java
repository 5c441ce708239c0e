/*
 * Turns remote-control key presses into javascript: URL strings that a WebView can run to simulate
 * the key in the loaded page. Fixed defaults are built once from web key codes, copied into
 * mutable per-key fields by reset, and can be replaced per key from a JSON configuration through
 * processJsMethod. getJsCodeFromKeyEvent then maps an Android KeyEvent to whatever script its
 * field holds at that moment. All of this state is static and shared across the process.
 */
package com.torrono.ott.lib.universal.web.interactor;

import android.text.TextUtils;
import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KEY_ constants follow browser keyCode numbering, not Android KeyEvent codes: arrows are 37
 * to 40, enter is 13, backspace is 8, and page up and down are 33 and 34. Defaults built from them
 * put the number bare into the script, while stop, menu and home are built from strings, so for
 * those keys the page sees keyCode as a quoted string.
 */
public class WebKeyEventUtil {
    /**
     * 上
     */
    public static final int KEY_UP = 38;
    /**
     * 下
     */
    public static final int KEY_DOWN = 40;
    /**
     * 左
     */
    public static final int KEY_LEFT = 37;
    /**
     * 右
     */
    public static final int KEY_RIGHT = 39;
    /**
     * 返回键
     */
    public static final int KEY_BACK = 8;
    /**
     * 确定键
     */
    public static final int KEY_ENTER = 13;
    /**
     * 向上翻页键
     */
    public static final int KEY_PAGE_UP = 33;
    /**
     * 向下翻页键
     */
    public static final int KEY_PAGE_DOWN = 34;
    /**
     * 播放/暂停键
     */
    public static final int KEY_PLAY_PAUSE = 263;
    /**
     * 快进键
     */
    public static final int KEY_FAST_FORWARD = 264;
    /**
     * 快退键
     */
    public static final int KEY_FAST_REWIND = 265;
    /**
     * 左
     */
    public static final String DEFAULT_JS_METHOD_LEFT = getFireKeyEventJs(KEY_LEFT);
    /**
     * 上
     */
    public static final String DEFAULT_JS_METHOD_UP = getFireKeyEventJs(KEY_UP);
    /**
     * 右
     */
    public static final String DEFAULT_JS_METHOD_RIGHT = getFireKeyEventJs(KEY_RIGHT);
    /**
     * 下
     */
    public static final String DEFAULT_JS_METHOD_DOWN = getFireKeyEventJs(KEY_DOWN);
    /**
     * ok
     */
    public static final String DEFAULT_JS_METHOD_OK = getFireKeyEventJs(KEY_ENTER);
    /**
     * 返回
     */
    public static final String DEFAULT_JS_METHOD_BACK = getFireKeyEventJs(KEY_BACK);
    /**
     * 向上翻页
     */
    public static final String DEFAULT_JS_METHOD_PAGE_UP = getFireKeyEventJs(KEY_PAGE_UP);
    /**
     * 向下翻页
     */
    public static final String DEFAULT_JS_METHOD_PAGE_DOWN = getFireKeyEventJs(KEY_PAGE_DOWN);
    /**
     * 播放暂停
     */
    public static final String DEFAULT_JS_METHOD_PLAY_PAUSE = getFireKeyEventJs(KEY_PLAY_PAUSE);
    /**
     * 停止
     */
    public static final String DEFAULT_JS_METHOD_STOP = getFireKeyEventJs("还不知道键值");
    /**
     * 快进
     */
    public static final String DEFAULT_JS_METHOD_FAST_FORWARD = getFireKeyEventJs(KEY_FAST_FORWARD);
    /**
     * 快退
     */
    public static final String DEFAULT_JS_METHOD_FAST_REWIND = getFireKeyEventJs(KEY_FAST_REWIND);

    /**
     * EPG内置菜单
     */
    public static final String DEFAULT_JS_METHOD_MENU = getFireKeyEventJs("EVENT_MENU");
    /**
     * EPG首页
     */
    public static final String DEFAULT_JS_METHOD_HOME = getFireKeyEventJs("EVENT_HOME");

    /**
     * Current script for each key, read by getJsCodeFromKeyEvent on every press; processJsMethod
     * overwrites these fields and reset restores the defaults.
     */
    public static String JS_METHOD_UP;
    public static String JS_METHOD_DOWN;
    public static String JS_METHOD_LEFT;
    public static String JS_METHOD_RIGHT;
    public static String JS_METHOD_OK;
    public static String JS_METHOD_BACK;

    public static String JS_METHOD_HOME;
    public static String JS_METHOD_MENU;
    public static String JS_METHOD_PAGE_UP;
    public static String JS_METHOD_PAGE_DWON;
    public static String JS_METHOD_MEDIA_PLAY_PAUSE;
    public static String JS_METHOD_MEDIA_STOP;
    public static String JS_METHOD_MEDIA_REWIND;
    public static String JS_METHOD_MEDIA_FAST_FORWARD;

    static {
        // Runs reset at class load. Static initialisers run in text order, so the DEFAULT fields
        // above are already built here; moving this block above them would copy nulls.
        reset();
    }

    /**
     * 恢复默认的按键脚本
     */
    public static void reset() {
        // Also clears LT_EPG_URL and ORDER_RESULT_CONTENT, so one call drops every override from
        // processJsMethod as well as any stored order result.
        JS_METHOD_UP = DEFAULT_JS_METHOD_UP;
        JS_METHOD_DOWN = DEFAULT_JS_METHOD_DOWN;
        JS_METHOD_LEFT = DEFAULT_JS_METHOD_LEFT;
        JS_METHOD_RIGHT = DEFAULT_JS_METHOD_RIGHT;
        JS_METHOD_OK = DEFAULT_JS_METHOD_OK;
        JS_METHOD_BACK = DEFAULT_JS_METHOD_BACK;
        JS_METHOD_HOME = DEFAULT_JS_METHOD_HOME;
        JS_METHOD_MENU = DEFAULT_JS_METHOD_MENU;
        JS_METHOD_PAGE_UP = DEFAULT_JS_METHOD_PAGE_UP;
        JS_METHOD_PAGE_DWON = DEFAULT_JS_METHOD_PAGE_DOWN;
        JS_METHOD_MEDIA_PLAY_PAUSE = DEFAULT_JS_METHOD_PLAY_PAUSE;
        JS_METHOD_MEDIA_STOP = DEFAULT_JS_METHOD_STOP;
        JS_METHOD_MEDIA_REWIND = DEFAULT_JS_METHOD_FAST_REWIND;
        JS_METHOD_MEDIA_FAST_FORWARD = DEFAULT_JS_METHOD_FAST_FORWARD;
        // During class loading, these two fields are assigned again by their own initialisers,
        // which sit after the static block; a non-null initialiser there would overwrite what
        // reset set.
        LT_EPG_URL = null;
        ORDER_RESULT_CONTENT = null;
    }

    /**
     * EPG 地址
     */
    public static String LT_EPG_URL = null;
    /**
     * 订购结果内容
     */
    public static String ORDER_RESULT_CONTENT = null;

    /**
     * @param jsMethodString "{
     * 'url': 'http://epg.example',
     * 'up': 'EPGGL.eventUp()',
     * 'down': '38',
     * 'left': '',
     * 'right': '',
     * 'ok': '',
     * 'back': '',
     * 'home': '',
     * 'menu': '',
     * 'page_up': '33',
     * 'page_down': '34',
     * 'play_pause':'豆包',
     * 'stop': '豆包',
     * 'rewind': '豆包',
     * 'fast_forward': '豆包',
     * }"
     * @return -1 表示解析异常，0表示解析正常
     */
    public static int processJsMethod(String jsMethodString) {
        // Parsing happens up front, so -1 means the string was not valid JSON and no field
        // changed; after that point optString never throws.
        try {
            JSONObject jsMethod = new JSONObject(jsMethodString);
            if (!TextUtils.isEmpty(jsMethod.optString("url"))) {
                // The url value is stored as given, without passing through getEpgJs.
                LT_EPG_URL = jsMethod.optString("url");
            }

            // optString yields "" for a missing key, and getEpgJs returns "" unchanged, so an
            // absent or empty key keeps the current script, including any override from an earlier
            // call. For example, {'up':'EPGGL.eventUp()','down':'38'} replaces up with the wrapped
            // call and down with a keydown of 38, and leaves left as it was.
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("up")))) {
                JS_METHOD_UP = getEpgJs(jsMethod.optString("up"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("down")))) {
                JS_METHOD_DOWN = getEpgJs(jsMethod.optString("down"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("left")))) {
                JS_METHOD_LEFT = getEpgJs(jsMethod.optString("left"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("right")))) {
                JS_METHOD_RIGHT = getEpgJs(jsMethod.optString("right"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("ok")))) {
                JS_METHOD_OK = getEpgJs(jsMethod.optString("ok"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("back")))) {
                JS_METHOD_BACK = getEpgJs(jsMethod.optString("back"));
            }

            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("home")))) {
                JS_METHOD_HOME = getEpgJs(jsMethod.optString("home"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("menu")))) {
                JS_METHOD_MENU = getEpgJs(jsMethod.optString("menu"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("page_up")))) {
                JS_METHOD_PAGE_UP = getEpgJs(jsMethod.optString("page_up"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("page_down")))) {
                JS_METHOD_PAGE_DWON = getEpgJs(jsMethod.optString("page_down"));
            }

            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("play_pause")))) {
                JS_METHOD_MEDIA_PLAY_PAUSE = getEpgJs(jsMethod.optString("play_pause"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("stop")))) {
                JS_METHOD_MEDIA_STOP = getEpgJs(jsMethod.optString("stop"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("rewind")))) {
                JS_METHOD_MEDIA_REWIND = getEpgJs(jsMethod.optString("rewind"));
            }
            if (!TextUtils.isEmpty(getEpgJs(jsMethod.optString("fast_forward")))) {
                JS_METHOD_MEDIA_FAST_FORWARD = getEpgJs(jsMethod.optString("fast_forward"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * 判断是否是原生js代码，String.startsWith("javascript") 开关的就不解析；为空时原样返回
     *
     * @param jsMethod 有可能是指定的keyEvent: eventUp() / eventDown()
     *                 有可能是原生代码；
     *                 且不带javascript: 前缀
     * @return javascript:if(typeof menuWindow === 'undefined'){
     * jsMethod
     * }else{
     * menuWindow.jsMethod
     * }
     */
    public static String getEpgJs(String jsMethod) {
        // Empty input comes back as is, as does text already starting with "javascript:", so
        // scripts supplied whole are not wrapped twice.
        if (TextUtils.isEmpty(jsMethod) || jsMethod.startsWith("javascript:")) {
            return jsMethod;
        }
        // A digits-only value is taken as a numeric key code: "38" becomes the keydown script with
        // keyCode 38.
        if (TextUtils.isDigitsOnly(jsMethod)) {
            return getFireKeyEventJs(jsMethod, "int");
        }
        // Any other text is treated as a call, run on menuWindow when that exists and directly
        // otherwise: "EPGGL.eventUp()" gives if(typeof menuWindow ===
        // 'undefined'){EPGGL.eventUp()}else{menuWindow.EPGGL.eventUp()}.
        return "javascript:if(typeof menuWindow === 'undefined'){" + jsMethod + "}else{menuWindow." + jsMethod + "}";
    }

    public static String getFireVirtualKeyEventJs(int keyCode) {
        // Relies on the page defining Epg.fireKeyEvent; it passes document, 'keydown',
        // 'EVENT_OTT_KEY' and the numeric code.
        return "javascript:Epg.fireKeyEvent(document, 'keydown', 'EVENT_OTT_KEY', " + keyCode + ");";
    }

    private static String getFireKeyEventJs(String keyCode, String keyCodeType) {
        String keyCodeP;
        // The type "int" inserts the code bare, and any other type wraps it in single quotes: 13
        // gives keyCode: 13, while EVENT_MENU gives keyCode: 'EVENT_MENU'.
        if ("int".equals(keyCodeType)) {
            keyCodeP = keyCode;
        } else {
            keyCodeP = "'" + keyCode + "'";
        }

        // The script targets menuWindow's document when window.menuWindow is set, else the page's
        // own document. If that document has an onkeydown handler, it is called directly with a
        // stub preventDefault. Otherwise a synthetic UIEvents keydown is dispatched, and keyCode
        // is attached with defineProperty because initUIEvent takes no key code.
        return "javascript:(function(){var _document = window.menuWindow ? menuWindow.document : document;" +

                "if(_document.onkeydown){" +
                "   _document.onkeydown({keyCode: " + keyCodeP + ", preventDefault: function(){}});" +

                "}else if(_document.createEvent){" +
                "   var event = _document.createEvent('UIEvents');" +
                "   event.initUIEvent('keydown', true, true, window, 1);" +
                "   delete event.keyCode;" +
                "   Object.defineProperty(event, 'keyCode', {value: " + keyCodeP + "});" +
                "   _document.dispatchEvent(event);" +

                "}})();";
    }

    public static String getFireKeyEventJs(String keyCode) {
        // Quoted form, used for names such as EVENT_MENU and EVENT_HOME.
        return getFireKeyEventJs(keyCode, "string");
    }

    public static String getFireKeyEventJs(int keyCode) {
        // Numeric form: 38 becomes the text "38" and is inserted without quotes.
        return getFireKeyEventJs(keyCode + "", "int");
    }

    /**
     * 把Android keyEvent的键值转为JS脚本
     *
     * @param keyCode 通用KeyCode
     * @param event   键值事件
     * @param ignore  为 true 时不转换，直接返回 null
     * @return JS脚本
     */
    public static String getJsCodeFromKeyEvent(int keyCode, KeyEvent event, boolean ignore) {
        // Only the press (ACTION_DOWN) yields a script. Key-up events, a null event, ignore set to
        // true and any key not listed below all give null.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!ignore) {
                String jsCode = null;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Each branch reads its field at call time, so overrides from processJsMethod
                    // take effect from the next press on.
                    jsCode = WebKeyEventUtil.JS_METHOD_BACK;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    jsCode = WebKeyEventUtil.JS_METHOD_LEFT;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    jsCode = WebKeyEventUtil.JS_METHOD_UP;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    jsCode = WebKeyEventUtil.JS_METHOD_RIGHT;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    jsCode = WebKeyEventUtil.JS_METHOD_DOWN;

                } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

                    // Both ENTER and DPAD_CENTER reach this branch and get the OK script.
                    jsCode = WebKeyEventUtil.JS_METHOD_OK;

                } else if (keyCode == KeyEvent.KEYCODE_HOME) {

                    jsCode = WebKeyEventUtil.JS_METHOD_HOME;

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    jsCode = WebKeyEventUtil.JS_METHOD_MENU;

                } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                    jsCode = WebKeyEventUtil.JS_METHOD_PAGE_UP;

                } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                    jsCode = WebKeyEventUtil.JS_METHOD_PAGE_DWON;

                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    jsCode = WebKeyEventUtil.JS_METHOD_MEDIA_PLAY_PAUSE;

                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    jsCode = WebKeyEventUtil.JS_METHOD_MEDIA_FAST_FORWARD;

                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    jsCode = WebKeyEventUtil.JS_METHOD_MEDIA_REWIND;

                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    jsCode = WebKeyEventUtil.JS_METHOD_MEDIA_STOP;
                }
                return jsCode;
            }
        }
        return null;
    }
}
