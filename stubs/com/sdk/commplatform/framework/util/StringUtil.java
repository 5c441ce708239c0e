// Stand-in for the commplatform SDK's string helper, which can't be had here.
package com.sdk.commplatform.framework.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
