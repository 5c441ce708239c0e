/*
 * Exposes allow-list operations to page JavaScript through @JavascriptInterface methods and stores
 * the list JSON with SpUtil under one key. addWhiteList both saves the JSON and pushes it into the
 * shared WhiteFilter, whose isCanLoad later reads the same saved value back. escapeJs rewrites a
 * URL so it can sit inside a single-quoted JavaScript string literal.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.config.SpUtil;

public class WhiteListModule {
    private final String TAG = getClass().getName();

    private Context ctx;

    public static String MARK = "WhiteListModule";
    private static String key = "WhiteListModule";

    private WhiteEnt whiteEnt;

    public WhiteListModule(Context context) {
        this.ctx = context;
    }

    @JavascriptInterface
    public void addWhiteList(String str) {
        if (!TextUtils.isEmpty(str)) {
            // When nothing is stored, the default passed to get is the key itself, so the first
            // non-empty list is always saved.
            if (!str.equals(SpUtil.get(ctx, key, key))) {
                SpUtil.put(ctx, key, str);
            }
            WhiteFilter.getInstance().addWhite(str);
        } else {
            LTLog.w(TAG, " >>> whiteListJson is null");
        }
    }

    @JavascriptInterface
    public void cleaWhiteListr() {
        if (!TextUtils.isEmpty(key)) {
            // Only the stored copy is removed; entries already added to WhiteFilter's in-memory
            // lists remain there.
            SpUtil.remove(ctx, key);
        } else {
            LTLog.w(TAG, " >>> key is null");
        }
    }

    @JavascriptInterface
    public String getWhiteListr() {
        if (!TextUtils.isEmpty(key)) {
            return ((String) SpUtil.get(ctx, key, ""));
        } else {
            LTLog.w(TAG, " >>> key is null");
        }
        return null;
    }

    /*
     * 判断是否可访问
     */
    public boolean isCanLoad(Context ctx, String url) {
        return WhiteFilter.getInstance().isCanLoad(ctx, url);
    }

    public String urlLoadCallback(String url) {
        return "javascript:Epg.filterUrl('" + escapeJs(url) + "')";
    }

    static String escapeJs(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
