/*
 * Intercepts main-thread messages and turns a puppet activity launch back into the real plugin
 * activity. handle takes the Message from args[0] and forwards only EXECUTE_TRANSACTION.
 * handleExecuteTransaction then looks at the first activity callback of the ClientTransaction and
 * dispatches to the launch or new-intent path. The launch path resolves the plugin's ActivityInfo
 * and ApplicationInfo from the provider and registers a LoadedApk with a PluginClassLoader if the
 * package is not yet in mPackages. It then rewrites the item's intent and info. Every return path
 * yields false.
 */
package com.torrono.tv.lib.plugin.handler.am;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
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

public class ActivityManagerCallbackHandlerApi28 extends AbstractHandler {

    public static final String TAG = "ActivityManagerCallbackHandlerApi28";

    /**
     * There is no super call; the context is only stored, for provider queries and plugin
     * directory lookups.
     */
    public ActivityManagerCallbackHandlerApi28(Context base) {
        this.mContext = base;
    }

    public static ActivityManagerCallbackHandlerApi28 newInstance(Context context) {
        return new ActivityManagerCallbackHandlerApi28(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object activityThread) throws Throwable {
        Message msg = null;
        // A missing or empty args array, or a null first element, ends handling with false before
        // any cast of msg.obj.
        if (args != null && args.length > 0) {
            msg = (Message) args[0];
        }
        if (msg == null) {
            return false;
        }
        if (EXECUTE_TRANSACTION == msg.what) {
            return handleExecuteTransaction(msg);
        }
        return false;
    }
    
    /**
     * Reads the ClientTransaction from msg.obj by reflection. A null or empty callback list
     * returns false.
     */
    protected boolean handleExecuteTransaction(Message msg) {
        if (msg == null || msg.obj == null) {
            return false;
        }

        Class<?> clientTransactionClazz = ReflectionUtils.getClass("android.app.servertransaction.ClientTransaction");

        @SuppressWarnings("unchecked")
        List<Object> ClientTransactionMActivityCallbacks = (List<Object>)ReflectionUtils.getField(clientTransactionClazz, "mActivityCallbacks", msg.obj);

        if (ClientTransactionMActivityCallbacks == null || ClientTransactionMActivityCallbacks.size() <= 0) {
            return false;
        }

        // Only callback 0 is examined, and dispatch is by simple class name string. Later
        // callbacks in the same transaction, and items of any other class, are left untouched.
        String sLaunchActivityItemClazzName = ClientTransactionMActivityCallbacks.get(0).getClass().getSimpleName();

        if ("LaunchActivityItem".equals(sLaunchActivityItemClazzName)) {
            
            return handleLaunchActivityItem(ClientTransactionMActivityCallbacks.get(0));

        } else if ("NewIntentItem".equals(sLaunchActivityItemClazzName)) {

            return handleNewIntentItem(ClientTransactionMActivityCallbacks.get(0));
            
        } 

        return false;
    }

    /**
     * Rewrites a LaunchActivityItem in place when its intent carries a rawIntent extra. Every
     * lookup below is driven by rawIntent's component package name.
     */
    protected boolean handleLaunchActivityItem(Object launchActivityItem) {
        Class<?> launchActivityItemClass = ReflectionUtils.getClass("android.app.servertransaction.LaunchActivityItem");
        Intent mIntent = (Intent)ReflectionUtils.getField(launchActivityItemClass, "mIntent", launchActivityItem);

        // 不是插件
        Intent rawIntent = mIntent.getParcelableExtra("rawIntent");
        if (rawIntent == null) {
            return false;
        }

        // 用当前ActivityThread重新初始化Instrumentation
        Class<Instrumentation> InstrumentationClass = Instrumentation.class;

        Class<?> ActivityThreadClazz = ReflectionUtils.getClass("android.app.ActivityThread");

        // currentActivityThread is static, so the call passes null as its target and an empty
        // parameter list.
        Object activityThread = ReflectionUtils.invokeMethod(ActivityThreadClazz, "currentActivityThread", null, new Class<?>[0], new Object[0]);

        Instrumentation mInstrumentation = (Instrumentation) (ReflectionUtils.invokeMethod(ActivityThreadClazz, "getInstrumentation", activityThread, new Class<?>[0], new Object[0]));
        ReflectionUtils.invokeMethod(InstrumentationClass, "basicInit", mInstrumentation, new Class<?>[]{ActivityThreadClazz}, new Object[]{activityThread});

        Uri uri = Uri.parse(ProcessCache.URI);

        Bundle param = new Bundle();
        // Both the package name and the full component are sent, so the provider can resolve the
        // exact activity inside that package.
        param.putString("packageName", rawIntent.getComponent().getPackageName());
        param.putParcelable("component", rawIntent.getComponent());
        Bundle resultData = mContext.getContentResolver().call(uri, "resolveActivityInfo", null, param);

        if (resultData != null && resultData.containsKey("activityInfo")) {

            ActivityInfo activityInfo = (ActivityInfo) resultData.getParcelable("activityInfo");

            // 获取插件ApplicationInfo
            param = new Bundle();
            param.putString("packageName", rawIntent.getComponent().getPackageName());
            resultData = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI), "resolveApplicationInfo", null, param);
            // If the provider returns no applicationInfo, the one already inside activityInfo is
            // kept and patched below.
            if (resultData != null && resultData.containsKey("applicationInfo")) {
                activityInfo.applicationInfo = (ApplicationInfo) resultData.getParcelable("applicationInfo");
            }

            // sourceDir and publicSourceDir both point to the same plugin APK path. The data and
            // native library directories also come from the plugin's own directories.
            activityInfo.applicationInfo.sourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent()
                    .getPackageName());
            activityInfo.applicationInfo.publicSourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent
                    .getComponent().getPackageName());
            activityInfo.applicationInfo.dataDir = PluginDirUtils.getPluginDataDir(mContext, rawIntent.getComponent()
                    .getPackageName());
            activityInfo.applicationInfo.nativeLibraryDir = PluginDirUtils.getPluginLibDir(mContext, rawIntent
                    .getComponent().getPackageName());
            // The process name is set to the plugin package name, for example a plugin
            // com.example.p gets processName com.example.p.
            activityInfo.applicationInfo.processName = rawIntent.getComponent().getPackageName();

            // 构建Package信息
            @SuppressWarnings("unchecked")
            Map<String, WeakReference<?>> mPackages = (Map<String, WeakReference<?>>) ReflectionUtils.getField(
                    ActivityThreadClazz, "mPackages", activityThread);

            // A LoadedApk is built only when the package is not already a key in mPackages. Later
            // launches of the same plugin skip this block and reuse the existing entry.
            if (!mPackages.containsKey(rawIntent.getComponent().getPackageName())) {

                // makeApplication
                Class<?> CompatibilityInfoClazz = ReflectionUtils.getClass("android.content.res.CompatibilityInfo");

                Object CompatibilityInfoDefaultCompatibilityInfo = ReflectionUtils.getField(CompatibilityInfoClazz, "DEFAULT_COMPATIBILITY_INFO", null);

                // getPackageInfoNoCheck builds a LoadedApk from the patched ApplicationInfo, so it
                // carries the plugin paths set above.
                Object newLoadedApk = ReflectionUtils.invokeMethod(ActivityThreadClazz, "getPackageInfoNoCheck", activityThread, new Class<?>[] {
                        ApplicationInfo.class, CompatibilityInfoClazz}, new Object[] {
                                activityInfo.applicationInfo, CompatibilityInfoDefaultCompatibilityInfo });

                // 将LoadedApk的ClassLoader替换为插件类加载器
                String dexPath = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
                String optimizedDirectory = PluginDirUtils.getPluginDalvikCacheDir(mContext, rawIntent.getComponent().getPackageName());
                String librarySearchPath = PluginDirUtils.getPluginLibDir(mContext, rawIntent.getComponent().getPackageName());
                // The parent is the system loader's parent, not the host's class loader. The host
                // app's classes are therefore not reached through parent delegation.
                ClassLoader parent = ClassLoader.getSystemClassLoader().getParent();
                PluginClassLoader pluginClassLoader = new PluginClassLoader(dexPath, optimizedDirectory,
                        librarySearchPath, parent);
                // Changes the context class loader of the thread running this handler, not only
                // the plugin's LoadedApk.
                Thread.currentThread().setContextClassLoader(pluginClassLoader);

                Class<?> LoadedApkClazz = ReflectionUtils.getClass("android.app.LoadedApk");
                // The class loader is swapped before makeApplication, so the plugin's Application
                // class is loaded through the PluginClassLoader.
                ReflectionUtils.setField(LoadedApkClazz, "mClassLoader", newLoadedApk, pluginClassLoader);

                Object instrumentation = ReflectionUtils.invokeMethod(ActivityThreadClazz, "getInstrumentation",
                        activityThread, new Class<?>[0], new Object[0]);

                // 创建插件Application
                ReflectionUtils.invokeMethod(LoadedApkClazz, "makeApplication", newLoadedApk, new Class<?>[] {boolean.class, Instrumentation.class}, new Object[] {false, instrumentation});
                // The LoadedApk is stored in mPackages under the plugin package name, wrapped in a
                // WeakReference as the map's value type requires, so the containsKey check above
                // is true on later launches.
                WeakReference<?> weakReference = new WeakReference<Object>(newLoadedApk);
                mPackages.put(rawIntent.getComponent().getPackageName(), weakReference);
            }

            // After setup, mIntent and mInfo are replaced, so the launch carries the plugin's own
            // intent and activity info instead of the puppet's.
            ReflectionUtils.setField(launchActivityItemClass, "mIntent", launchActivityItem, rawIntent);
            ReflectionUtils.setField(launchActivityItemClass, "mInfo", launchActivityItem, activityInfo);

            return false;
        } else {
            // When the provider has no activityInfo, the item keeps the puppet intent and info.
            Logger.e(TAG, "generateActivityInfo failed, activityInfo not found!");
            return false;
        }
    }
    
    /**
     * Rebuilds mIntents. Each intent with a rawIntent extra becomes a ReferrerIntent that wraps
     * rawIntent and keeps the original mReferrer; intents without the extra are dropped. For
     * example, [puppet A carrying rawIntent, plain B] becomes [ReferrerIntent(A's rawIntent)].
     */
    protected boolean handleNewIntentItem(Object newIntentItem) {
        
        Class<?> newIntentItemClass = ReflectionUtils.getClass("android.app.servertransaction.NewIntentItem");
        
        Class<?> referrerIntentClazz = ReflectionUtils.getClass("com.android.internal.content.ReferrerIntent");
        
        @SuppressWarnings("unchecked")
        List<Intent> mIntents = (List<Intent>)ReflectionUtils.getField(newIntentItemClass, "mIntents", newIntentItem);
        
        List<Object> newMIntents = new ArrayList<Object>(1);
        
        for (Intent intent : mIntents) {
            Intent rawIntent = intent.getParcelableExtra("rawIntent");
            if (rawIntent == null) {
                continue;
            }
            // mReferrer is read through the ReferrerIntent class, so each puppet intent in the
            // list is expected to be a ReferrerIntent instance.
            String mReferrer = (String)ReflectionUtils.getField(referrerIntentClazz, "mReferrer", intent);
            
            Object referrerIntent = ReflectionUtils.invokeNewInstance(referrerIntentClazz, new Class<?>[]{Intent.class, String.class}, new Object[]{rawIntent, mReferrer});
            
            newMIntents.add(referrerIntent);
        }
        
        // If no intent qualified, the original list stays in place, so plain new intents are
        // delivered unchanged.
        if (newMIntents.size() <=0 ) {          
            return false;
        }
        
        // The rebuilt list replaces mIntents on the same item object, so the item now carries only
        // the wrapped plugin intents.
        ReflectionUtils.setField(newIntentItemClass, "mIntents", newIntentItem, newMIntents);
        
        return false;
    }

}
