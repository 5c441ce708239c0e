/*
 * Decides whether a web page URL may be loaded by checking it against two in-memory allow lists:
 * host domains and plain substrings. The one shared instance starts with defaults from Config, and
 * both addWhite and isCanLoad append entries parsed from JSON shaped as WhiteEnt; getWhite turns
 * the current lists back into JSON. isCanLoad stores the URL in mUrl and then runs the host check
 * and the substring check, which both read that field, so they only give a meaningful answer after
 * it is set.
 */
package com.torrono.ott.lib.universal.web.whitelist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.ott.lib.universal.common.config.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 过滤器
 */

public class WhiteFilter {

    /**
     * Created lazily by getInstance; every caller shares the same two lists.
     */
    private static WhiteFilter INSTANCE;

    private Gson gson;

    private final String TAG = "WhiteFilter";
    private boolean isDebug = true;

    private WhiteFilter() {
        initdata();
    }

    public static WhiteFilter getInstance() {
        if (INSTANCE == null) {
            synchronized (WhiteFilter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WhiteFilter();
                }
            }
        }
        return INSTANCE;
    }

    /*
     *  初始化域名和字符串
     */
    private List<String> mWhiteDomainName;

    private List<String> mWhiteStr;

    /**
     * Called once from the constructor, so both lists are new and empty here and the defaults are
     * always copied in.
     */
    private void initdata() {
        mWhiteDomainName = new ArrayList<>();
        mWhiteStr = new ArrayList<>();
        gson = new Gson();
        if (mWhiteDomainName.size() == 0) {
            mWhiteDomainName.addAll(Config.getDefualtDomainName());
        }
        if (mWhiteStr.size() == 0) {
            mWhiteStr.addAll(Config.getDefualtStr());
        }
    }

    public void addWhite(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Malformed JSON makes Gson throw, and nothing in this method catches it.
            WhiteEnt whiteEnt = gson.fromJson(str, WhiteEnt.class);
            outlog("EPG添加白名单:" + whiteEnt.toString());

            // Entries are appended without a duplicate check, so adding the same JSON twice lists
            // each entry twice.
            mWhiteDomainName.addAll(whiteEnt.getWhiteDomainName());
            mWhiteStr.addAll(whiteEnt.getWhiteStr());
        }
    }

    public String getWhite() {
        WhiteEnt whiteEnt = new WhiteEnt();
        whiteEnt.setWhiteDomainName(mWhiteDomainName);
        whiteEnt.setWhiteStr(mWhiteStr);
        outlog("白名单列表:" + gson.toJson(whiteEnt));
        return gson.toJson(whiteEnt);
    }

    /*
     *		判断是否可访问
     */
    private String mUrl;

    public boolean isCanLoad(Context context, String url) {
        if (context != null) {
            // Reads the JSON that WhiteListModule.addWhiteList saved, because MARK and that
            // class's private key hold the same string.
            String str = ((String) SpUtil.get(context, WhiteListModule.MARK, ""));
            if (!TextUtils.isEmpty(str)) {
                WhiteEnt whiteEnt = gson.fromJson(str, WhiteEnt.class);

                // This append runs on every call, so the lists grow by the saved entries each time
                // a URL is checked.
                mWhiteDomainName.addAll(whiteEnt.getWhiteDomainName());
                mWhiteStr.addAll(whiteEnt.getWhiteStr());
            }
        }

        // The two check methods read the URL from this field rather than from a parameter.
        mUrl = url;
        // A URL passes if either its host is allowed or it contains any allowed substring.
        return checkDomainName() || filterDomainNameStr();
    }

    /*
     * JS回调
     *
     * @Deprecated
     */
    @Deprecated
    public String filterCallBackEPG(String url) {
        return "javascript:Epg.filterUrl('" + WhiteListModule.escapeJs(url) + "')";
    }


    /*
     * 过滤域名和字符串
     */
    /**
     * 过滤器
     */
    private boolean checkDomainName() {
		/* 判断是否是白名单域名 */
        if (mWhiteDomainName.size() > 0) {
            // A URL with no host, such as a bare path, fails here but can still pass the substring
            // check.
            String host = Uri.parse(mUrl).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            for (String str : mWhiteDomainName) {
                String domain = str.toLowerCase(Locale.ROOT);
                // Requiring the dot keeps partial labels out: with domain "b.com", host "a.b.com"
                // matches and "ab.com" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 对String的内容进行过滤过滤
     */
    private boolean filterDomainNameStr() {
		/* 判断是否是白名单字符串 */
        if (mWhiteStr.size() > 0) {
            for (String str : mWhiteStr) {
                // Matching is case-sensitive and looks anywhere in the full URL, including path
                // and query.
                if (mUrl.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

	/*
	 * 过滤特殊字段
	 */

    /**
     * 对String的内容进行过滤过滤
     */
    @Deprecated
    private String filterString(String content, List<String> ignoreCase) {
        if (content == null)
            return null;

        String regex_ignore_case = "(?i)";
        for (String str : ignoreCase) {
            // Each entry is used as a regex behind "(?i)", so removal ignores case and any regex
            // metacharacters in an entry keep their regex meaning.
            content = content.replaceAll(regex_ignore_case + str, ""); // 忽略大小写替换
        }
        content = content.replaceAll("\\{", "｛");
        content = content.replaceAll("\t", " ");
        // CRLF pairs are collapsed to one newline first, so a Windows line break becomes a single
        // "<br/>" rather than two.
        content = content.replaceAll("\r\n", "\n");
        content = content.replaceAll("\n", "<br/>");
        content = content.replaceAll("'", "&#39;");
        content = content.replaceAll("\"", "&quot;");
        content = content.replaceAll("\\}", "\uFE5C");
        content = content.trim();
        return content;
    }

    /**
     * 打印日志
     */
    private void outlog(String msg) {
        // isDebug starts true and nothing in this class changes it, so every message is printed.
        if (isDebug) {
            System.out.println("UrlFilter >>> " + msg);
        }
    }
}
