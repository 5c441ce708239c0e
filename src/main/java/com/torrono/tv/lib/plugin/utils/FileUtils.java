/*
 * Static file helpers: copying an asset out to a path, copying a file and then removing the
 * source, recursively deleting a file tree, and reading an Android system property through
 * reflection. Every method catches its own exceptions and only prints the stack trace, so callers
 * see failure only as a missing or partial file or, for the property lookup, the string "null".
 */
package com.torrono.tv.lib.plugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class FileUtils
{
    /**
     * 复制assets文件到app私有目录
     */
    public static void copyAssetsFileToAppFiles(Context context, String fileName, String filePath)
    {
        InputStream is = null;
        FileOutputStream fos = null;

        try
        {
            is = context.getAssets().open(fileName);

            // fileName is resolved inside the APK's assets, while filePath is a full destination
            // path whose parent directory must already exist, because FileOutputStream does not
            // create directories.
            File file = new File(filePath);

            if (file.exists())
            {
                file.delete();
            }

            fos = new FileOutputStream(file);
            int len;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, and only the len bytes actually read are written,
            // so the last short chunk is not padded.
            while ((len = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
                fos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拷贝文件并删除原文件
     */
    public static void moveFile(String fromFile, String dstFile)
    {
        File from = new File(fromFile);
        File dst = new File(dstFile);

        InputStream is = null;
        FileOutputStream fos = null;
        boolean copied = false;
        try
        {
            // The destination is removed before copying, so if the copy then throws, dst may be
            // missing or hold a partial file while the source stays in place.
            if (dst.exists())
            {
                dst.delete();
            }

            is = new FileInputStream(from);
            fos = new FileOutputStream(dst);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            copied = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
                fos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This runs in finally, but fromFile is removed only when the copy completed.
            if (copied)
            {
                from.delete();
            }
        }
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteDir(File dir)
    {
        if (!dir.exists())
        {
            return;
        }
        // Depth-first: children are removed first, then the directory is listed again and deleted
        // only if nothing remains, so a child that could not be deleted keeps its whole ancestor
        // chain in place.
        if (dir.isDirectory())
        {
            for (File file : dir.listFiles())
            {
                deleteDir(file);
            }

            File[] fs = dir.listFiles();
            if (fs != null && fs.length > 0)
            {
                // do nothing
            }
            else
            {
                dir.delete();
            }
        }
        else
        {
            dir.delete();
        }

    }

    /**
     * Calls the hidden static SystemProperties.get(String), so invoke gets null as its receiver;
     * if the class or method cannot be reached, the literal string "null" is returned rather than
     * a null reference.
     */
    public static String getSystemProperties(String property)
    {
        String value = "null";
        try
        {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            value = (String) method.invoke(null, property);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
}
