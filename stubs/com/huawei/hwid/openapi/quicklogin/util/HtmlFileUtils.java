// Stand-in for the Huawei ID SDK (not available): names and removes its cached html pages.
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;

import java.io.File;

public class HtmlFileUtils {

    public static String getHtmlFileName(Context context, boolean policy) {
        return (policy ? "hwid_policy_" : "hwid_terms_") + context.getResources().getConfiguration().locale;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
