package com.torrono.ott.lib.log.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.torrono.ott.lib.log.LogConfig;
import com.torrono.ott.lib.log.Printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the log library (cache directory, log file writing, zipping) and of the plugin
 * space checks (sizes in MB, free internal memory).
 */
public class FileUtil {

    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The folder that the log cache paths are relative to, ending with a separator: the app's
     * external files folder, or its internal one when there is no external storage.
     */
    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath() + File.separator;
    }

    /**
     * Creates the cache folder cachePath under the root folder.
     */
    public static boolean crSdFile(Context context, String cachePath) {
        File dir = new File(getRootDir(context) + cachePath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the files of the cache folder that were last written more than cacheDay days ago.
     */
    public static void delFile(int cacheDay) {
        File[] files = new File(getRootDir(LogConfig.getCtx()) + LogConfig.getBuilder().getCachePath()).listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - cacheDay * ONE_DAY_MS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    /**
     * Free bytes where the root folder lies; printed in debug mode.
     */
    public static long sdCardSize(Context context) {
        long free = new File(getRootDir(context)).getUsableSpace();
        Printer.println("日志存储可用空间：" + transformFileSize(free, "MB") + "MB");
        return free;
    }

    /**
     * Appends text to the file, creating it and its folders.
     */
    public static boolean recordStringLog(String fileName, String text) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the files into zipFile, each under its own name. zipFile itself is skipped when it is
     * in the list.
     */
    public static boolean zipFile(Collection<File> files, File zipFile) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file.equals(zipFile)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Size of a file, or of all files under a folder, in MB.
     */
    public static float getFormatSizeMb(File file) {
        return getSize(file) / 1024f / 1024f;
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Bytes in the unit "KB", "MB" or "GB" (whole units, rounded down); any other unit gives the
     * bytes unchanged.
     */
    public static long transformFileSize(long size, String unit) {
        if ("KB".equalsIgnoreCase(unit)) {
            return size / 1024;
        } else if ("MB".equalsIgnoreCase(unit)) {
            return size / (1024 * 1024);
        } else if ("GB".equalsIgnoreCase(unit)) {
            return size / (1024 * 1024 * 1024);
        }
        return size;
    }

    /**
     * Free bytes of the internal data partition.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
