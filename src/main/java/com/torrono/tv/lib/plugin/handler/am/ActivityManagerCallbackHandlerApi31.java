package com.torrono.tv.lib.plugin.handler.am;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.classloader.PluginClassLoader;
import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles main-thread handler messages on this API level. When a launch or new-intent transaction
 * carries a plugin intent in the "rawIntent" extra, it swaps in that intent and the plugin's
 * ActivityInfo before the transaction runs.
 */
public class ActivityManagerCallbackHandlerApi31 extends AbstractHandler {

    public static final String TAG = "ActivityManagerCallbackHandlerApi31";

    public ActivityManagerCallbackHandlerApi31(Context context) {
        this.mContext = context;
    }

    public static ActivityManagerCallbackHandlerApi31 newInstance(Context context) {
        return new ActivityManagerCallbackHandlerApi31(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object activityThread) throws Throwable {

        Message message = null;
        // Only the first argument is read, and it is cast to Message, so any other first argument
        // type throws ClassCastException.
        if (args != null && args.length > 0) {
            message = (Message) args[0];
        }
        if (message == null) {
            return false;
        }
        if (EXECUTE_TRANSACTION == message.what) {
            return handleExecuteTransaction(message);
        }
        return false;
    }

    protected boolean handleExecuteTransaction(Message message) {
        // Only the first callback of the transaction is inspected. The activity token is passed on
        // for launch items only.
        if (message == null || message.obj == null) return false;
        Class clientTransactionClass = ReflectionUtils.getClass("android.app.servertransaction.ClientTransaction");
        List mActivityCallbacks = (List)ReflectionUtils.getField(clientTransactionClass, "mActivityCallbacks", message.obj);
        if (mActivityCallbacks == null || mActivityCallbacks.size() <= 0) return false;

        IBinder token = (IBinder) ReflectionUtils.getField(clientTransactionClass, "mActivityToken", message.obj);
        Logger.e(TAG, "token:" + token);

        // Dispatch uses the simple class name alone, so the package of the callback class is not
        // checked.
        String transactionName = mActivityCallbacks.get(0).getClass().getSimpleName();
        Logger.e(TAG, "transactionName:" + transactionName);
        if ("LaunchActivityItem".equals(transactionName)) {
            return handleLaunchActivityItem(mActivityCallbacks.get(0), token);
        } else if ("NewIntentItem".equals(transactionName)) {
            return handleNewIntentItem(mActivityCallbacks.get(0));
        }
        return false;
    }

    /**
     * Returns false on every path, including after a successful swap.
     */
    protected boolean handleLaunchActivityItem(Object launchActivityItem, IBinder token) {
        Class launchActivityItemClass = ReflectionUtils.getClass("android.app.servertransaction.LaunchActivityItem");
        Intent intent = (Intent) ReflectionUtils.getField(launchActivityItemClass, "mIntent", launchActivityItem);
        // Intents without the extra launch ordinary host activities and pass through unchanged.
        Intent rawIntent = intent.getParcelableExtra("rawIntent");

        if (rawIntent == null) {
            return false;
        }


        //--------初始化插件Application对象--------
        // 获取当前进程的ActivityThread对象
        Class activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
        Object activityThread = ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null, new Class[]{}, new Object[]{});
        // 通过ActivityThread对象反射获取Instrumentation对象，并执行Instrumentation类的basicInit()绑定当前ActivityThread
        ReflectionUtils.invokeMethod(Instrumentation.class, "basicInit", ReflectionUtils.invokeMethod(activityThreadClass, "getInstrumentation", activityThread, new Class[]{}, new Object[]{}), new Class[]{activityThreadClass}, new Object[]{activityThread});

        //--------加载plugin的Application和Activity对象--------
        // 通过ContentProvider.call的方式获取plugin的ActivityInfo对象
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle bundle = new Bundle();
        // The plugin intent must carry an explicit component, because getComponent() is
        // dereferenced without a check.
        bundle.putString("packageName", rawIntent.getComponent().getPackageName());
        bundle.putParcelable("component", rawIntent.getComponent());
        Bundle resolveActivityInfoBundle = mContext.getContentResolver().call(uri, "resolveActivityInfo", null, bundle);
        // A missing ActivityInfo aborts before ActivityThread state is touched, so the launch goes
        // on with the original intent.
        if (resolveActivityInfoBundle == null || !resolveActivityInfoBundle.containsKey("activityInfo")) {
            Logger.e("ActivityManagerCallbackHandlerApi31", "generateActivityInfo failed, activityInfo not found!");
            return false;
        }
        ActivityInfo activityInfo = resolveActivityInfoBundle.getParcelable("activityInfo");
        // 通过ContentProvider.call的方式获取plugin的ApplicationInfo对象
        bundle = new Bundle();
        bundle.putString("packageName", rawIntent.getComponent().getPackageName());
        Bundle resolveApplicationInfoBundle = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI), "resolveApplicationInfo", null, bundle);
        // If no ApplicationInfo comes back, the one inside the returned ActivityInfo is kept, and
        // its paths are still overwritten below.
        if (resolveApplicationInfoBundle != null && resolveApplicationInfoBundle.containsKey("applicationInfo")) {
            ApplicationInfo applicationInfo = resolveApplicationInfoBundle.getParcelable("applicationInfo");
            activityInfo.applicationInfo = applicationInfo;
        }
        // replace applicationInfo sourceDir/publicSourceDir
        activityInfo.applicationInfo.sourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.publicSourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.dataDir = PluginDirUtils.getPluginDataDir(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.nativeLibraryDir = PluginDirUtils.getPluginLibDir(mContext, rawIntent.getComponent().getPackageName());

        // The process name becomes the plugin package name instead of the host's.
        activityInfo.applicationInfo.processName = rawIntent.getComponent().getPackageName();

        //--------初始化ActivityThread.mPackages缓存管理插件apk相关信息--------
        Map mPackages = (Map) ReflectionUtils.getField(activityThreadClass, "mPackages", activityThread);
        // mPackages is keyed by package name. Once a plugin has an entry, its class loader and
        // Application are not rebuilt on later launches. The entry is only a WeakReference, so
        // after the LoadedApk is collected this branch runs again.
        if (!mPackages.containsKey(rawIntent.getComponent().getPackageName())) {
            //--------初始化插件Application对象--------
            // 获取系统默认CompatibilityInfo对象，理论上对系统而言是global的全局都共享为同一个对象
            Class compatibilityInfoClass = ReflectionUtils.getClass("android.content.res.CompatibilityInfo");
            Object compatibilityInfo = ReflectionUtils.getField(compatibilityInfoClass, "DEFAULT_COMPATIBILITY_INFO", null);
		    // 调用getPackageInfoNoCheck在系统缓存的资源列表中创建空的LoadedApk对象
            Object loadedApk = ReflectionUtils.invokeMethod(activityThreadClass, "getPackageInfoNoCheck", activityThread, new Class[]{ApplicationInfo.class, compatibilityInfoClass}, new Object[]{activityInfo.applicationInfo, compatibilityInfo});

		    // 为插件创建独立的ClassLoader并注入LoadedApk
            String apkPath = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
            String optimizedDirectory = PluginDirUtils.getPluginDalvikCacheDir(mContext, rawIntent.getComponent().getPackageName());
            String libraryPath = PluginDirUtils.getPluginLibDir(mContext, rawIntent.getComponent().getPackageName());
            // The parent is the system loader's parent, the boot class loader. Plugin classes
            // therefore resolve against framework classes and the plugin apk, not against host
            // classes.
            ClassLoader classLoader = new PluginClassLoader(apkPath, optimizedDirectory, libraryPath, ClassLoader.getSystemClassLoader().getParent());
            // This stays set on the main thread after the launch returns.
            Thread.currentThread().setContextClassLoader(classLoader);
            Class loadedApkClass = ReflectionUtils.getClass("android.app.LoadedApk");
            // Must happen before makeApplication, which loads the Application class through the
            // LoadedApk's class loader.
            ReflectionUtils.setField(loadedApkClass, "mClassLoader", loadedApk, classLoader);

		    // (重点)为真实调用Application的oncreate创造条件
            Object instrumentation = ReflectionUtils.invokeMethod(activityThreadClass, "getInstrumentation", activityThread, new Class[]{}, new Object[]{});
            // Passing the instrumentation makes makeApplication also call the Application's
            // onCreate, so plugin startup code runs here, inside this message.
            ReflectionUtils.invokeMethod(loadedApkClass, "makeApplication", loadedApk, new Class[]{boolean.class, Instrumentation.class}, new Object[]{false, instrumentation});

		    // 缓存系统LoadedApk对象(此时已经调用Application的oncreate)
            WeakReference weakReference = new WeakReference(loadedApk);
            // Added only after makeApplication, so a failure above leaves no entry and the next
            // launch retries.
            mPackages.put(rawIntent.getComponent().getPackageName(), weakReference);
        }

        //--------替换为插件的Intent和ActivityInfo
        ReflectionUtils.setField(launchActivityItemClass, "mIntent", launchActivityItem, rawIntent);
        ReflectionUtils.setField(launchActivityItemClass, "mInfo", launchActivityItem, activityInfo);
        // preExecute runs on the swapped item, with the current ActivityThread as the
        // ClientTransactionHandler and the transaction's token.
        ReflectionUtils.invokeMethod(launchActivityItemClass, "preExecute", launchActivityItem, new Class[]{ReflectionUtils.getClass("android.app.ClientTransactionHandler"), IBinder.class}, new Object[]{activityThread, token});
        return false;
    }

    /**
     * Returns false on every path. When no entry carried a plugin intent, mIntents is left
     * untouched.
     */
    protected boolean handleNewIntentItem(Object newIntentItem) {
        Class newIntentItemClass = ReflectionUtils.getClass("android.app.servertransaction.NewIntentItem");
        Class referrerIntentClass = ReflectionUtils.getClass("com.android.internal.content.ReferrerIntent");
        List mIntents = (List)ReflectionUtils.getField(newIntentItemClass, "mIntents", newIntentItem);
        List newIntents = new ArrayList(1);
        for (Object i : mIntents) {
            Intent intent = (Intent) i;
            Intent rawIntent = intent.getParcelableExtra("rawIntent");

            if (rawIntent == null) {
                continue;
            }
            // Each entry is read as a ReferrerIntent. Its referrer is carried over to the wrapper
            // built around the plugin intent.
            String referrer =  (String) ReflectionUtils.getField(referrerIntentClass, "mReferrer", intent);
            Object newIntent = ReflectionUtils.invokeNewInstance(referrerIntentClass, new Class[]{Intent.class, String.class}, new Object[]{rawIntent, referrer});
            newIntents.add(newIntent);
        }
        // Entries without the extra are dropped rather than kept. For example, three entries with
        // one plugin intent leave mIntents holding a single entry.
        if (newIntents.size() > 0) {
            ReflectionUtils.setField(newIntentItemClass, "mIntents", newIntentItem, newIntents);
        }
        return false;
    }
}
