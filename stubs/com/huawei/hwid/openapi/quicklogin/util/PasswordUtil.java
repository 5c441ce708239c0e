// Stand-in for the Huawei ID SDK (not available): its password encryption (its key can't be had);
// gives the SHA-256 of the password in hex instead.
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;

import java.security.MessageDigest;

public class PasswordUtil {

    public static String encode(Context context, String password) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
