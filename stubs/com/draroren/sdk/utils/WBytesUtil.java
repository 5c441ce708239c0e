// Stand-in for the DraroRen HID SDK's byte helper, which can't be had here: bytes as hex text.
package com.draroren.sdk.utils;

public class WBytesUtil {
    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
