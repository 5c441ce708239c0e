/*
 * Builds and runs JavaScript in a web page, either through the IWebView wrapper or a platform
 * WebView. The helpers add the javascript: scheme, route calls to a menuWindow object when the
 * page defines one, and build scripts that fire keydown events; the lifecycle helpers send fixed
 * Epg calls.
 */
package com.torrono.lib.app.compat;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torrono.ott.lib.log.LTLog;

import ott.torrono.ott.lib.web.interfaces.IWebView;

public class WebCommonUtil {
    public static boolean executeOriginalJavaScript(IWebView ijkWebView, String js) {
        LTLog.i("webCommonUtil", "js-->" + js);
        // The script is logged before the check, so null and empty inputs are logged too;
        // non-empty text is passed on unchanged, with no scheme prefix.
        if (ijkWebView == null || TextUtils.isEmpty(js)) {
            return false;
        }

        ijkWebView.executeJavascript(js);
        return true;
    }

    public static boolean executeOriginalJavaScript(WebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return false;
        }

        // loadUrl runs the script only as a javascript: URL, so the scheme is added when absent:
        // foo() becomes javascript:foo().
        if (js.startsWith("javascript:")) {
            webView.loadUrl(js);
        } else {

            webView.loadUrl("javascript:" + js);
        }
        return true;
    }

    public static String getEpgJs(String js) {
        if (TextUtils.isEmpty(js)) {
            // Null or empty input is returned as given, and a script that already carries the
            // scheme is not wrapped.
            return js;
        }

        if (js.startsWith("javascript:")) {
            return js;
        }

        // Calls into menuWindow when that global exists: Epg.onResume() becomes
        // javascript:if(typeof menuWindow ===
        // 'undefined'){Epg.onResume()}else{menuWindow.Epg.onResume()}.
        return "javascript:if(typeof menuWindow === 'undefined'){" + js + "}else{menuWindow." + js + "}";
    }

    //region 向网页派发按键事件

    /**
     * 获取向网页派发按键事件的js
     *
     * @param keyValue 104
     * @param keyType  int
     */
    private static String getFireKeyEventJs(String keyValue, String keyType) {
        // Any type other than int is quoted as a JavaScript string, so 104 stays 104 through the
        // int overload but becomes '104' through the string overload.
        if (!"int".equals(keyType)) {
            keyValue = "'" + keyValue + "'";
        }
        // Prefers the menuWindow document. An existing onkeydown handler is called directly with a
        // stub event; otherwise a UIEvent is dispatched with keyCode defined as its own property,
        // because initUIEvent takes no key code. With neither available the script does nothing.
        String js = "javascript:(function(){" +
                "var _document = window.menuWindow ? menuWindow.document : document;" +
                "if(_document.onkeydown){ " +
                "  _document.onkeydown({keyCode: " + keyValue + ", preventDefault: function(){}});" +
                "}else if(_document.createEvent){ " +
                "  var event = _document.createEvent('UIEvents');" +
                "   event.initUIEvent('keydown', true, true, window, 1);" +
                "   delete event.keyCode;" +
                "   Object.defineProperty(event, 'keyCode', {value: " + keyValue + "});" +
                "   _document.dispatchEvent(event);" +
                "}" +
                "})();";
        return js;
    }

    public static String getFireKeyEventJs(String keyValue) {
        return getFireKeyEventJs(keyValue, "string");
    }

    public static String getFireKeyEventJs(int keyValue) {
        return getFireKeyEventJs(keyValue + "", "int");
    }
    //endregion

    //region Epg 事件

    public static void onCreate(IWebView ijkWebView) {
        // Each lifecycle helper sends its Epg call through executeJavascript as is, without the
        // menuWindow wrapping or scheme prefix of getEpgJs, and skips a null web view.
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onCreate();");
        }
    }

    public static void onStart(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onStart();");
        }
    }

    public static void onRestart(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onRestart();");
        }
    }

    public static void onResume(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onResume();");
        }
    }

    public static void onPause(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onPause();");
        }
    }

    public static void onStop(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onStop();");
        }
    }

    public static void onDestroy(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onDestroy();");
        }
    }

    public static void onNewIntent(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onNewIntent();");
        }
    }

    public static void onHomePress(IWebView ijkWebView) {
        if (ijkWebView != null) {
            ijkWebView.executeJavascript("Epg.onHomePress();");
        }
    }
    //endregion
}
