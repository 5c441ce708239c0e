/*
 * Loads plugin classes from a dex or apk file through one process-wide DexClassLoader, created
 * lazily by getClassLoader on the host context's loader, with optimized output placed in the
 * loaded file's directory. loadClass checks already loaded classes, then the parent, then the
 * plugin's own dex.
 */
package com.sdk.commplatform.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

public class SdkClassLoader extends DexClassLoader
{

    SdkClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent)
    {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @SuppressLint("NewApi")
    @Override
    protected Class<?> loadClass(String className, boolean resolve)
            throws ClassNotFoundException
    {
        // Parent-first order means a class present in both host and plugin resolves to the host
        // copy; findClass throws ClassNotFoundException when neither has it.
        Class<?> clazz = findLoadedClass(className);
        if (null != clazz)
        {
            return clazz;
        }
        try
        {
            clazz = getParent().loadClass(className);
        }
        catch (ClassNotFoundException e)
        {
            // not in the parent; fall back to this loader's own dex
        }
        if (null != clazz)
        {
            return clazz;
        }

        return findClass(className);
    }

    private static SdkClassLoader loader = null;

    public synchronized static SdkClassLoader getClassLoader(Context context,
            String loadPath)
    {
        // Only the first call's context and path count; later calls return the same loader even
        // for a different loadPath.
        if (loader == null)
        {
            String optimizedDirectory = FileUtil.getFilePath(loadPath);
            loader = new SdkClassLoader(loadPath, optimizedDirectory, null,
                    context.getClassLoader());
            Log.i("SdkClassLoader", "loader == null");
        }
        else
        {
            Log.i("SdkClassLoader", "loader != null");
        }
        return loader;
    }

}
