// Stand-in for the Huawei ID SDK (not available): encodes token text (Base64 here).
package com.huawei.hwid.openapi.tools;

import android.util.Base64;

public class EncodeUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
