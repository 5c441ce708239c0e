// Stand-in for the Ju HTTP library's request signing, which can't be had here: MD5 (hex) of the
// parameters sorted by name as k=v joined with '&', followed by the app secret.
package com.ju.lib.datacommunication.network.http.core.signature;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HiCloudKey {
    public static String encyptMapMD5WithAppSecret(Map<String, String> params, String appSecret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appSecret);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }
}
