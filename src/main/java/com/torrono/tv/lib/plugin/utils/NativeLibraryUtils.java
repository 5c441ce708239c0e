/*
 * Copies a plugin APK's native libraries into a target directory by calling the platform's hidden
 * NativeLibraryHelper through ReflectionUtils. Before API 21 a single reflective call does the
 * copy. From API 21 the APK's lib/ entries are scanned for the ABIs it ships, and the first device
 * ABI the plugin also carries is chosen. That ABI is passed, together with a
 * NativeLibraryHelper.Handle opened on the APK, to copyNativeBinaries, and the handle is closed
 * afterwards.
 */
package com.torrono.tv.lib.plugin.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraryUtils
{
    private static final String TAG = "NativeLibraryUtils";

    /**
     * Returns null when the internal class cannot be loaded, since ReflectionUtils.getClass logs
     * and swallows ClassNotFoundException.
     */
    private static Class NativeLibraryHelper()
    {
        return ReflectionUtils.getClass("com.android.internal.content.NativeLibraryHelper");
    }

    private static Class NativeLibraryHelperHandle()
    {
        return ReflectionUtils.getClass("com.android.internal.content.NativeLibraryHelper$Handle");
    }

    public static int copyNativeLibs(File apk, File nativeLibraryRootDir)
    {
        Logger.e(TAG, "SDK:" + Build.VERSION.SDK_INT);

        if (android.os.Build.VERSION.SDK_INT < 21)
        {
            return copyNativeLibsBeforeL(apk, nativeLibraryRootDir);
        }
        else
        {
            return copyNativeLibsAfterL(apk, nativeLibraryRootDir);
        }
    }

    /**
     * The receiver is null because copyNativeBinariesIfNeededLI is static, and the boxed Integer
     * from the reflective call is unboxed directly.
     */
    private static int copyNativeLibsBeforeL(File apk, File nativeLibraryRootDir)
    {
        return (int) ReflectionUtils.invokeMethod(
                NativeLibraryHelper(),
                "copyNativeBinariesIfNeededLI",
                null,
                new Class[]{File.class, File.class},
                new Object[]{apk, nativeLibraryRootDir}
        );
    }

    /**
     * Build.SUPPORTED_ABIS and the 32/64-bit lists exist only from API 21, which copyNativeLibs
     * checks before routing here.
     */
    @TargetApi(21)
    private static int copyNativeLibsAfterL(File apk, File nativeLibraryRootDir)
    {
        Set<String> pluginAbis = getABISFromApk(apk);

        // A null set (unreadable APK) or an empty one (no .so entries) returns 1 here before any
        // Handle is created, so nothing needs closing.
        if (pluginAbis == null || pluginAbis.isEmpty())
        {
            return 1;
        }

        Object handle = ReflectionUtils.invokeMethod(
                NativeLibraryHelperHandle(),
                "create",
                null,
                new Class[]{File.class},
                new Object[]{apk}
        );

        String result = null;

        Logger.i(TAG, "SUPPORTED_64_BIT_ABIS:" + Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));
        Logger.i(TAG, "SUPPORTED_32_BIT_ABIS:" + Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
        Logger.i(TAG, "SUPPORTED_ABIS:" + Arrays.toString(Build.SUPPORTED_ABIS));

        // 寻找插件支持且和host最契合的abi
        if (Build.SUPPORTED_ABIS.length > 0)
        {
            // SUPPORTED_ABIS is in the device's preference order, so the first one the plugin
            // ships wins; e.g. device [arm64-v8a, armeabi-v7a] and plugin {armeabi-v7a, armeabi}
            // select armeabi-v7a.
            for (String abi : Build.SUPPORTED_ABIS)
            {
                if (pluginAbis.contains(abi))
                {
                    result = abi;
                    Logger.i(TAG, "target hit:" + abi);
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(result))
        {
            closeQuietly(handle);
            return -1;
        }
        else
        {
            Logger.i(TAG, "plugin most preferred ABI:" + result);
        }

        Object copyResult = ReflectionUtils.invokeMethod(
                NativeLibraryHelper(),
                "copyNativeBinaries",
                null,
                new Class[]{NativeLibraryHelperHandle(), File.class, String.class},
                new Object[]{handle, nativeLibraryRootDir, result}
        );
        closeQuietly(handle);
        // The copy call's own result is returned; a failed reflective call counts as a failure.
        return copyResult == null ? -1 : (int) copyResult;
    }

    private static Set<String> getABISFromApk(File apk)
    {
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(apk);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            Set<String> pluginAbis = new HashSet<>();

            while (entries.hasMoreElements())
            {
                ZipEntry zipEntry = entries.nextElement();
                String fileName = zipEntry.getName();

                // Entry names containing "../" are skipped, so no ABI name is taken from a path
                // that climbs out of its directory.
                if (fileName.contains("../"))
                {
                    continue;
                }

                // The lastIndexOf > indexOf test requires a subdirectory under lib/, so
                // "lib/libx.so" is ignored; for "lib/arm64-v8a/libx.so" the slashes are at 3 and
                // 13 and substring(4, 13) yields "arm64-v8a".
                if (fileName.startsWith("lib/") && !zipEntry.isDirectory() && fileName.endsWith(".so")
                        && fileName.lastIndexOf("/") > fileName.indexOf("/"))
                {
                    String abi = fileName.substring(fileName.indexOf("/") + 1, fileName.lastIndexOf("/"));
                    pluginAbis.add(abi);
                }
            }

            Logger.i(TAG, "plugin supported ABIS:" + pluginAbis);

            return pluginAbis;
        } catch (Exception e)
        {
            Logger.e(TAG, "get plugin supported ABIS failed:" + e);
        } finally
        {
            closeQuietly(zipFile);
        }

        return null;
    }

    /**
     * Takes Object because the Handle's type is known only through reflection; null and
     * non-Closeable values fail the instanceof test and are ignored, and close errors are only
     * logged.
     */
    private static void closeQuietly(Object closeable)
    {
        if (closeable instanceof Closeable)
        {
            try
            {
                ((Closeable) closeable).close();
            } catch (IOException e)
            {
                Logger.e(TAG, "close failed:" + e);
            }
        }
    }
}
