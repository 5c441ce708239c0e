// Stand-in for the Ju HTTP library's byte helper, which can't be had here: hex text to bytes.
package com.ju.lib.datacommunication.network.http.address;

public class ByteUtils {
    public static byte[] string2ByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
