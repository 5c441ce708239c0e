/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, or returns an empty
 * string if hashing fails.
 */
package com.torrono.tv.lib.plugin.utils;

import java.security.MessageDigest;

public class MD5Utils
{
    public static String encrypt(String str)
    {
        String md5Str = "";

        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] src;

            md5.update(str.getBytes("UTF8"));
            src = md5.digest();

            for (int i = 0; i < src.length; i++)
            {
                // & binds before |, padding the masked byte to eight hex digits; substring(6)
                // keeps the last two, e.g. 0x0a gives "ffffff0a" then "0a".
                md5Str += Integer.toHexString(0xFF & src[i] | 0xFFFFFF00).substring(6);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return md5Str;
    }
}
