package com.torrono.ott.lib.universal.web.whitelist;

import android.net.Uri;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The white list that holds before the page adds to it: the hosts of the program's own servers
 * (BaseConfig) and its own asset pages.
 */
public class Config {

    public static List<String> getDefualtDomainName() {
        List<String> domains = new ArrayList<>();
        for (String server : new String[]{BaseConfig.EPG_SERVER, BaseConfig.BASE_PATH, BaseConfig.API_SERVER}) {
            String host = TextUtils.isEmpty(server) ? null : Uri.parse(server).getHost();
            if (!TextUtils.isEmpty(host) && !domains.contains(host)) {
                domains.add(host);
            }
        }
        return domains;
    }

    public static List<String> getDefualtStr() {
        List<String> strs = new ArrayList<>();
        strs.add("file:///android_asset/");
        return strs;
    }
}
