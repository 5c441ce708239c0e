/*
 * Builds a Context that serves a plugin's Resources and class loader. constructContextWrapper
 * unwraps the host context to its innermost base, creates a fresh android.app.ContextImpl from it
 * by reflection, and swaps that impl's mResources for the plugin resources. It then wraps the impl
 * in a PluginContextWrapper and registers the wrapper as the impl's outer context. The overridden
 * getters fall back to the base context when no plugin Resources or class loader was supplied.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper
{

    /**
     * resIn may be null, in which case assets and resources come from baseIn.
     */
    public PluginContextWrapper(Context baseIn, Resources resIn)
    {
        super(baseIn);
        mResource = resIn;
    }

    private Resources mResource;
    private ClassLoader mClassLoader;

    @Override
    public AssetManager getAssets()
    {
        return mResource == null ? super.getAssets() : mResource.getAssets();
    }

    @Override
    public Resources getResources()
    {
        return mResource == null ? super.getResources() : mResource;
    }

    @Override
    public ClassLoader getClassLoader()
    {
        // A loader set through setClassLoader takes priority; until one is set, the base context's
        // loader is used.
        if (mClassLoader != null)
        {
            return mClassLoader;
        }
        return super.getClassLoader();
    }

    public void setClassLoader(ClassLoader loader)
    {
        mClassLoader = loader;
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until the base is null or the object
     * is no longer a wrapper, so an Activity yields its underlying impl; a non-wrapper is returned
     * unchanged.
     */
    private static Object getImpl(Context ctx)
    {

        if (ctx instanceof ContextWrapper)
        {
            Context base;
            while ((ctx instanceof ContextWrapper)
                    && (base = ((ContextWrapper) ctx).getBaseContext()) != null)
            {
                ctx = base;
            }
        }

        return ctx;
    }

    public static Context constructContextWrapper(Context base,
            Resources resIn, ClassLoader loader, String rootPath)
    {
        try
        {
            Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
            Field mResourcesField = contextImplClass
                    .getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            Object baseContextImpl = getImpl(base);

            Class<?>[] constructParams = new Class<?>[] { Context.class };

            Context newContext = null;
            // Tries the copy constructor ContextImpl(ContextImpl) first; if it does not exist,
            // falls back to the static createAppContext(ActivityThread, LoadedApk), fed with the
            // main thread and package info read from the base impl.
            try
            {
                Class<?>[] params = new Class<?>[] { contextImplClass };
                Object[] values = new Object[] { baseContextImpl };

                Constructor<?> constructor = contextImplClass
                        .getConstructor(params);
                newContext = (Context) constructor.newInstance(values);
            }
            catch (NoSuchMethodException e)
            {
                Method createAppContextMethod = contextImplClass
                        .getDeclaredMethod("createAppContext", Class
                                .forName("android.app.ActivityThread"), Class
                                .forName("android.app.LoadedApk"));
                Field mPackageInfoField = contextImplClass
                        .getDeclaredField("mPackageInfo");
                Field mMainThreadField = contextImplClass
                        .getDeclaredField("mMainThread");
                mPackageInfoField.setAccessible(true);
                mMainThreadField.setAccessible(true);
                createAppContextMethod.setAccessible(true);

                newContext = (Context) createAppContextMethod.invoke(
                        contextImplClass, mMainThreadField.get(baseContextImpl),
                        mPackageInfoField.get(baseContextImpl));
            }

            // Replacing mResources on the new impl makes the impl's own resource lookups use the
            // plugin resources, not only the wrapper's overrides.
            mResourcesField.set(newContext, resIn);

            PluginContextWrapper newWrapper = new PluginContextWrapper(
                    newContext, resIn);

            if (loader != null)
            {
                newWrapper.setClassLoader(loader);
            } else {
            	if(base != null)
            	{
            		newWrapper.setClassLoader(loader);
            	}
            }

            // setOuterContext makes the impl report the wrapper as its outer context, so code
            // reaching the impl sees the plugin wrapper.
            Method setOuterContext = contextImplClass
                    .getDeclaredMethod("setOuterContext", constructParams);
            setOuterContext.setAccessible(true);
            setOuterContext.invoke(newContext, newWrapper);

            return newWrapper;
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
