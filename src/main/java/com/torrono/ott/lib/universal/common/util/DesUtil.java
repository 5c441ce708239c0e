/*
 * Encrypts and decrypts strings with DES in ECB mode and no cipher padding, using the first 8
 * characters of the key string as the key. Encryption turns UTF-8 text into bytes, pads them with
 * zero bytes to a multiple of 8, encrypts them and Base64-encodes the result. Decryption reverses
 * these steps and strips the trailing zero bytes. Both public methods return null when either
 * argument is null.
 */
package com.torrono.ott.lib.universal.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    /**
     * 利用key(取前8位)加密
     *
     * @param encryptString 待加密明文
     * @param key           密钥
     */
    public static String getEncodeString(String encryptString, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        if (encryptString == null || key == null) {
            return null;
        }
        SecretKeySpec secretKey = getSecretKeyFromString(key);
        byte[] bytes = getEncCode(encryptString.getBytes("utf-8"), secretKey);
        // Base64.DEFAULT inserts line breaks in longer output, and decoding with the same flag
        // accepts them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String getDecodeString(String decodeString, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        if (decodeString == null || key == null) {
            return null;
        }
        SecretKeySpec secretKey = getSecretKeyFromString(key);
        byte[] decode = getDesCode(Base64.decode(decodeString, Base64.DEFAULT), secretKey);
        return new String(decode, "UTF-8");
    }

    private static SecretKeySpec getSecretKeyFromString(String ecryptKey) {
        SecretKeySpec key = null;
        if (ecryptKey != null) {
            // The key must have at least 8 characters, or substring throws; any characters after
            // the eighth are ignored.
            String realKey = ecryptKey.substring(0, 8);
            key = new SecretKeySpec(realKey.getBytes(), "DES");
        }
        return key;
    }

    private static byte[] getEncCode(byte[] encbyte, SecretKeySpec desKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException {
        if (encbyte == null || desKey == null) {
            return null;
        }
        // With NoPadding, the input length must be a multiple of 8. For example, 13 bytes leave
        // rem 5 and are zero-filled to 16.
        int rem = encbyte.length % 8;
        if (rem != 0) {
            encbyte = Arrays.copyOf(encbyte, encbyte.length + 8 - rem);
        }
        Cipher cipherO = Cipher.getInstance("DES/ECB/NOPadding");
        cipherO.init(Cipher.ENCRYPT_MODE, desKey);
        return cipherO.doFinal(encbyte);// 加密
    }

    private static byte[] getDesCode(byte[] decbyte, SecretKeySpec desKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/NOPadding");
        cipher.init(Cipher.DECRYPT_MODE, desKey);
        // Input whose decoded length is not a multiple of 8 makes doFinal throw
        // IllegalBlockSizeException.
        byte[] plain = cipher.doFinal(decbyte);// 解密
        int len = plain.length;
        // Removes the zero fill added during encryption. Zero bytes at the end of the original
        // text are removed too, since they look the same as the fill.
        while (len > 0 && plain[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(plain, len);
    }
}
