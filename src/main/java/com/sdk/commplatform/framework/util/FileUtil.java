/*
 * Stream and file helpers for the plugin loader: closing a stream without throwing, copying one
 * stream into another, buffering a stream into bytes, hashing a file with SHA-256, and taking the
 * directory part of a path. getFileSha256 formats its digest through bytes2Hex, so hashes come out
 * as lowercase hex with two characters per byte.
 */
package com.sdk.commplatform.framework.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil
{

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Returns false only when close throws; a null stream counts as success.
     */
    public static boolean closeStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "close stream error", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies in 1024-byte chunks until end of stream; neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException
    {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1)
        {
            out.write(buf, 0, len);
        }
    }

    /**
     * Returns the raw bytes up to end of stream, read one byte per call.
     */
    public static byte[] inputStream2Bytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int byteRead = -1;
        while ((byteRead = in.read()) != -1)
        {
            out.write(byteRead);
        }
        return out.toByteArray();
    }

    /**
     * Returns 64 hex characters for the file, or null if SHA-256 is unavailable or memory runs
     * out; a missing file throws from the stream constructor before the try is entered.
     */
    public static String getFileSha256(String path) throws OutOfMemoryError,
            IOException
    {
        File file = new File(path);
        FileInputStream fileInputStream = new FileInputStream(file);
        try
        {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fileInputStream.read(buffer)) > 0)
            {
                md.update(buffer, 0, length);
            }
            return bytes2Hex(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "e = ", e);
            return null;
        }
        catch (OutOfMemoryError e)
        {
            Log.e(TAG, "e = ", e);
            return null;
        }
        finally
        {
            fileInputStream.close();
        }
    }

    public static String bytes2Hex(byte[] bts)
    {
        String des = "";
        for (int i = 0; i < bts.length; i++)
        {
            // Masking with 0xFF maps a negative byte such as -1 to 255, giving "ff"; a one-digit
            // result such as "a" is padded to "0a".
            String tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1)
            {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * Example: "/data/x/a.apk" gives "/data/x"; a path with no separator gives null.
     */
    public static String getFilePath(String path)
    {
        int index = path.lastIndexOf(File.separator);
        String dirPath = null;
        if (index != -1)
        {
            dirPath = path.substring(0, index);
        }
        return dirPath;
    }
}
