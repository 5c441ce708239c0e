/*
 * Static helpers for the address pool: decrypting one address string with a fixed AES key and
 * vector, and writing or reading a whole text file as UTF-8. Failures are caught and logged or
 * printed, so AESDecrypt and readFile hand back null instead of throwing, and saveFile returns
 * normally.
 */
package com.ju.lib.datacommunication.network.http.address;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DynamicAddressTools {

    private static final String TAG = "DynamicAddressTools";

    private static final String DEFAULT_AES_KEY = "AES_KEY_16_BYTES";

    private static final String DEFAULT_AES_VECTOR = "AES_IV_16_BYTES_";

    /**
     * Turns the input into bytes with ByteUtils, runs them through EncryptAES initialised with the
     * fixed key and vector, and decodes the plaintext as UTF-8; any exception along the way yields
     * null.
     */
    public static String AESDecrypt(String result) {
        String decrypt = null;
        try {
            EncryptAES aes = new EncryptAES();
            byte[] key = DEFAULT_AES_KEY.getBytes("UTF-8");
            byte[] vector = DEFAULT_AES_VECTOR.getBytes("UTF-8");
            byte[] decode = ByteUtils.string2ByteArray(result);
            aes.init(key, vector);
            byte[] copy = aes.decrypt(decode);
            decrypt = new String(copy, "UTF-8");
        } catch (Exception e) {
            // 解密失败时返回null
        }
        return decrypt;
    }

    /**
     * Overwrites the file rather than appending, creating missing parent directories first; errors
     * are only logged, not rethrown.
     */
    public static void saveFile(String writeStr, String fileName)
            throws Exception {
        long startTime = System.currentTimeMillis();

        FileOutputStream fileOutputStream = null;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                //文件不存在时先创建其所在目录，再创建文件。
                File parent = new File(f.getParent());
                parent.mkdirs();
                f.createNewFile();
            }
            fileOutputStream = new FileOutputStream(f);

            fileOutputStream.write((writeStr).getBytes("UTF-8"));
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            HttpLog.w(TAG, "saveObjectToFile()  exception : ", e);
        } finally {
            // Closing again in finally covers the path where write throws before the close inside
            // the try.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        HttpLog.d(TAG, "saveObjectToFile()  duration : ",
                (System.currentTimeMillis() - startTime));
    }

    /**
     * Lines are concatenated without separators, so line breaks are lost; a missing file or read
     * failure returns null, and an empty file returns an empty string.
     */
    public static String readFile(String fileName) {
        HttpLog.d(TAG, "readFromFile()  enter");
        long startTime = System.currentTimeMillis();

        StringBuilder strBuilder = new StringBuilder();
        FileInputStream fileInputStream = null;
        BufferedReader reader = null;
        String content = null;
        try {
            fileInputStream = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }
            content = strBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        HttpLog.d(TAG, "readFromFile()  duration : ",
                (System.currentTimeMillis() - startTime));
        return content;
    }

    public static boolean isExists(String file) {
        File f = new File(file);
        return f.exists();
    }

}
