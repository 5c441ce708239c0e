// Stand-in for the Huawei ID SDK (not available): where it keeps its cached html pages.
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /** With a trailing separator. */
    public static String getHtmlDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/hwid_html/";
    }

    /** Removes the pages cached while the login dialog was open. */
    public static void cleanUp(Context context) {
        File[] files = new File(getHtmlDirectory(context)).listFiles();
        if (files != null) {
            for (File f : files) {
                HtmlFileUtils.deleteFile(f);
            }
        }
    }
}
