/*
 * Provides one eagerly created shared instance. Its ad lookup returns a new empty list on every
 * call, and its report method does nothing.
 */
package com.torrono.tv.lib.newtv.ad;

import java.util.ArrayList;
import java.util.List;

public class NewTvAdUtil {

    private final static String TAG = "NewTvAdUtil";

    private static NewTvAdUtil INSTANCE = new NewTvAdUtil();

    private NewTvAdUtil() {

    }

    public static NewTvAdUtil getInstance() {
        return INSTANCE;
    }

    public List<NewTvAdBean> getOpenAD() {
        List<NewTvAdBean> adList = new ArrayList<>();
        return adList;
    }

    public void report(String adId, String descStr, String extraJson) {

    }

}
