/*
 * Intercepts calls on an activity-manager object reached through a reflection proxy and rewrites
 * their arguments or results so plugin components run under the host's identity. Intents for
 * plugin activities and services become wrappers that target puppet components, with the original
 * kept under "rawIntent". Plugin package names in receiver and intent-sender calls become the host
 * package. Provider lookups for plugin authorities go to a puppet authority and come back with the
 * plugin's ProviderInfo and a proxied provider. Plugin lookups query the content provider at
 * ProcessCache.URI through call(), and each routine ends by invoking the same method on target.
 */
package com.torrono.tv.lib.plugin.handler.am;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.hook.provider.ContentProviderHookCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.stub.FakeToken;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 拦截所有插件时执行的任务；如果是插件组件，则替换成替身组件以欺骗系统
 */
public class ActivityManagerHandlerDefault extends AbstractHandler {

    private static final String TAG = "ActivityManagerHandlerDefault";

    /**
     * The context supplies the host package name used in every rewrite and the ContentResolver
     * used for the ProcessCache queries.
     */
    public ActivityManagerHandlerDefault(Context context) {
        this.mContext = context;
    }

    public static ActivityManagerHandlerDefault newInstance(Context context) {
        return new ActivityManagerHandlerDefault(context);
    }


    /**
     * Dispatch is by method name alone, so every overload with a matching name takes the same
     * route. bindIsolatedService shares bindService's routine because its intent is also at index
     * 2. refContentProvider and removeContentProvider pass through untouched.
     */
    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        if ("startActivity".equals(method.getName())) {
            return startActivity(proxy, method, args, target);
        } else if ("registerReceiver".equals(method.getName())) {
            return registerReceiver(proxy, method, args, target);
        } else if ("broadcastIntent".equals(method.getName())) {
            return broadcastIntent(proxy, method, args, target);
        } else if ("startService".equals(method.getName())) {
            return startService(proxy, method, args, target);
        } else if ("bindService".equals(method.getName())) {
            return bindService(proxy, method, args, target);
        } else if ("bindIsolatedService".equals(method.getName())) {
            return bindService(proxy, method, args, target);
        } else if ("getContentProvider".equals(method.getName())) {
            return getContentProvider(proxy, method, args, target);
        } else if ("serviceDoneExecuting".equals(method.getName())) {
            return serviceDoneExecuting(proxy, method, args, target);
        } else if ("getRunningAppProcesses".equals(method.getName())) {
            return getRunningAppProcesses(proxy, method, args, target);
        } else if ("refContentProvider".equals(method.getName())) {
            return method.invoke(target, args);
        } else if ("removeContentProvider".equals(method.getName())) {
            return method.invoke(target, args);
        } else if ("registerReceiverWithFeature".equals(method.getName())) {
            return registerReceiverWithFeature(proxy, method, args, target);
        } else if ("getIntentSender".equals(method.getName())) {
            return getIntentSender(proxy, method, args, target);
        } else {
            // Any other method is only logged, with its arguments, and then forwarded unchanged by
            // the final invoke.
            Logger.e(TAG, "ActivityManager method:" + method.getName());
            if (args != null) {
                for (int i = 0, length = args.length; i < length; i++) {
                    Logger.e(TAG, "args:" + args[i]);
                }
            }
        }
        return method.invoke(target, args);
    }

    /**
     * 如果是正在start的插件组件，就替换成假的api组件,来欺骗系统
     */
    protected Object startActivity(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // In this signature the Intent is at index 2; with three or fewer arguments raw stays
        // null.
        int intentIndex = 2;
        Intent raw = null;
        if (args != null && args.length > 3) {
            raw = (Intent) args[intentIndex];
        }
        ActivityInfo pluginInfo = isPluginActivity(raw);
        if (pluginInfo != null) {
            Intent wrapper = new Intent();
            // The wrapper copies the original flags, so launch flags are kept, and adds
            // FLAG_ACTIVITY_NO_USER_ACTION on top.
            wrapper.setComponent(selectPuppetActivity(pluginInfo));
            wrapper.setFlags(raw.getFlags());
            wrapper.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            wrapper.setPackage(mContext.getPackageName());
            // The puppet's names are written onto the original, which then rides inside the
            // wrapper as "rawIntent", from where it can be read back once the puppet starts.
            raw.putExtra("puppet_class_name", wrapper.getComponent().getClassName());
            raw.putExtra("puppet_package_name", wrapper.getComponent().getPackageName());
            wrapper.putExtra("rawIntent", raw);
            args[intentIndex] = wrapper;
            //replace callingPackage with the host package
            args[1] = mContext.getPackageName();
            Logger.e(TAG, "start activity,calling package:" + mContext.getPackageName());
        }
        return method.invoke(target, args);
    }

    /**
     * public Intent registerReceiver(IApplicationThread caller, String packageName, IIntentReceiver receiver, IntentFilter filter, String perm, int userId)
     */
    protected Object registerReceiver(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // At least three arguments are needed. A plugin package name at index 1 becomes the host
        // package, and any other name is left as is.
        int packageNameIndex = 1;
        if (args != null && args.length > packageNameIndex + 1) {
            String callingPackage = (String) args[packageNameIndex];
            if (isPluginPackageName(callingPackage)) {
                args[packageNameIndex] = mContext.getPackageName();
            }
        }

        return method.invoke(target, args);
    }

    /**
     * public int broadcastIntent(IApplicationThread caller, Intent intent, String resolvedType, IIntentReceiver resultTo, int resultCode, String resultData, Bundle map, String requiredPermission, boolean serialized, boolean sticky, int userId)
     */
    protected Object broadcastIntent(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        int intentIndex = 1;
        if (args != null && args.length > intentIndex + 1) {
            Intent intent = (Intent) args[intentIndex];
            // Only an explicit package that belongs to a plugin is retargeted to the host; an
            // intent without a package is broadcast unchanged.
            if (!TextUtils.isEmpty(intent.getPackage()) && isPluginPackageName(intent.getPackage())) {
                intent.setPackage(mContext.getPackageName());
            }
        }
        return method.invoke(target, args);
    }

    /**
     * 如果是正在start的插件组件，就替换成假的api组件,来欺骗系统
     * <p>
     * public int startService(IApplicationThread caller, Intent service,String resolvedType, int userId) throws TransactionTooLargeException;
     */
    protected Object startService(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // The Intent is at index 1. A plugin service intent becomes a wrapper that names a puppet
        // service in the host package. Unlike the activity path, no puppet names are stored on the
        // original and no flag is added.
        int intentIndex = 1;
        if (args != null && args.length > intentIndex + 1) {
            final Intent raw = (Intent) args[intentIndex];
            ServiceInfo serviceInfo = isPluginService(raw);
            if (serviceInfo != null) {
                Intent wrapper = new Intent();
                wrapper.setComponent(selectPuppetService(serviceInfo));
                wrapper.setPackage(mContext.getPackageName());
                wrapper.setFlags(raw.getFlags());
                wrapper.putExtra("rawIntent", raw);
                args[intentIndex] = wrapper;
            }
        }

        return method.invoke(target, args);
    }

    /**
     * public int bindService(IApplicationThread caller, IBinder token,Intent service, String resolvedType, IServiceConnection connection,int flags, int userId) throws TransactionTooLargeException;
     * <p>
     * public int bindIsolatedService(IApplicationThread caller, IBinder token,
     * Intent service, String resolvedType, IServiceConnection connection,
     * int flags, String instanceName, int userId)
     */
    protected Object bindService(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        int intentIndex = 2;

        if (args != null && args.length > intentIndex + 1) {
            final Intent raw = (Intent) args[intentIndex];
            // Intents that explicitly name a component in the host package skip the plugin lookup.
            // Null intents, implicit ones and ones naming another package are checked with
            // isPluginService.
            if (raw == null || raw.getComponent() == null || !raw.getComponent().getPackageName().equals(mContext.getPackageName())) {
                ServiceInfo serviceInfo = isPluginService(raw);
                if (serviceInfo != null) {
                    Intent wrapper = new Intent();
                    wrapper.setComponent(selectPuppetService(serviceInfo));
                    wrapper.setPackage(mContext.getPackageName());
                    wrapper.setFlags(raw.getFlags());
                    wrapper.putExtra("rawIntent", raw);
                    args[intentIndex] = wrapper;
                }
            }
        }

        return method.invoke(target, args);
    }

    /**
     * public ContentProviderHolder getContentProvider (IApplicationThread caller,String name, int userId, boolean stable);
     * 插件中访问contentProvider
     * 将authority替换为宿主中的authority欺骗系统;call返回后，替换原始的providerInfo
     */
    protected Object getContentProvider(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // From Android O on, a request for the "settings" authority is forwarded for real, and the
        // returned provider is wrapped. The authority may appear at index 1 or 2 depending on the
        // signature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ("settings".equals(args[1]) || "settings".equals(args[2]))) {
            Class<?> iContentProviderClass = ReflectionUtils.getClass("android.content.IContentProvider");

            //android 10 以上要用宿主包名来替换
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q the index 1 argument is replaced with the host package name
                // before forwarding.
                args[1] = mContext.getPackageName();
            }
            Object raw = method.invoke(target, args);

            // The holder's "provider" field is read and replaced by reflection with a proxy over
            // IContentProvider built by ContentProviderHookCompat; a null provider leaves the
            // holder as returned.
            Object provider = ReflectionUtils.getField(raw.getClass(), "provider", raw);
            if (provider != null) {
                Object hookedProvider = Proxy.newProxyInstance(iContentProviderClass.getClassLoader(), new Class[]{iContentProviderClass}, ContentProviderHookCompat.newInstance(mContext, provider));
                ReflectionUtils.setField(raw.getClass(), "provider", raw, hookedProvider);
            }

            Logger.e(TAG, "replace SettingsProvider succeed.");
            return raw;
        }

        //插件中访问contentProvider
        if (args != null && args.length > 2) {
            // The authority moves from index 1 to index 2 from Android Q on; for example, SDK 29
            // reads args[2] and SDK 28 reads args[1].
            int authorityIndex = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 2 : 1;
            String authority = (String) args[authorityIndex];
            // The ProcessCache authority, which the lookups below themselves use, is forwarded
            // unchanged.
            if (authority.equals(Uri.parse(ProcessCache.URI).getAuthority())) {
                return method.invoke(target, args);
            } else {
                Bundle params = new Bundle();
                params.putString("authorities", authority);
                // ProcessCache resolves the authority to a plugin ProviderInfo. A null result, or
                // a missing "authority" in the second reply, falls through to the plain forward at
                // the end.
                Bundle result = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI), "resolveProviderInfo", null, params);
                if (result != null) {
                    ProviderInfo providerInfo = (ProviderInfo) result.getParcelable("providerInfo");
                    // A puppet authority is fetched and put in place of the plugin's. The holder
                    // returned for it then has its "info" overwritten with the plugin's
                    // ProviderInfo and its provider wrapped the same way as for settings.
                    Bundle bundle = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI), "selectPuppetProviderAuthority", null, null);
                    if (bundle != null && bundle.containsKey("authority")) {
                        args[authorityIndex] = bundle.getString("authority");//replace host authority
                        Object raw = method.invoke(target, args);
                        ReflectionUtils.setField(raw.getClass(), "info", raw, providerInfo);
                        Object provider = ReflectionUtils.getField(raw.getClass(), "provider", raw);
                        if (provider != null) {
                            Class<?> iContentProvider = ReflectionUtils.getClass("android.content.IContentProvider");
                            Object hookedProvider = Proxy.newProxyInstance(provider.getClass().getClassLoader(), new Class[]{iContentProvider}, ContentProviderHookCompat.newInstance(mContext, provider));
                            ReflectionUtils.setField(raw.getClass(), "provider", raw, hookedProvider);
                        }
                        return raw;
                    }
                }
            }
        }
        return method.invoke(target, args);
    }


    protected Object serviceDoneExecuting(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // A call whose first argument is a FakeToken returns null without reaching the target; any
        // other token is forwarded.
        if (args != null && args.length >= 1 && args[0] != null && args[0] instanceof FakeToken) {
            return null;
        } else {
            return method.invoke(target, args);
        }
    }


    protected Object getRunningAppProcesses(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // For a null list the target is invoked a second time and that result is returned as is.
        List<ActivityManager.RunningAppProcessInfo> infos = (List<ActivityManager.RunningAppProcessInfo>) method.invoke(target, args);
        if (infos == null) {
            return method.invoke(target, args);
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : infos) {
            // Only the entry with the calling pid whose name starts with the host package plus
            // ":P" is renamed. For example, with host package h, process h:P1 takes the plugin
            // package name that ProcessCache returns for it; with no answer it keeps its name.
            if (runningAppProcessInfo.pid == Binder.getCallingPid() && runningAppProcessInfo.processName.startsWith(mContext.getPackageName() + ":P")) {
                Bundle params = new Bundle();
                params.putString("processName", runningAppProcessInfo.processName);
                Bundle result = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI), "getPluginPackageName", null, params);
                if (result != null) {
                    if (result.containsKey("packageName")) {
                        runningAppProcessInfo.processName = result.getString("packageName");
                    }
                }
            }
        }
        return infos;
    }

    /**
     * public Intent registerReceiverWithFeature(IApplicationThread caller, String packageName, String featureId, IIntentReceiver receiver,IntentFilter filter, String perm, int userId, int flags)
     */
    protected Object registerReceiverWithFeature(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // This is the same rewrite as registerReceiver, for the signature that adds a feature id
        // after the package name, which stays at index 1.
        int packageNameIndex = 1;
        if (args != null && args.length > packageNameIndex + 1) {
            String callingPackage = (String) args[packageNameIndex];
            if (isPluginPackageName(callingPackage)) {
                args[packageNameIndex] = mContext.getPackageName();
            }
        }
        return method.invoke(target, args);
    }

    // replaces a plugin calling package with the host package
    protected Object getIntentSender(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        // Three or more arguments are required. A replacement is logged under the "devtag" tag,
        // and shorter argument lists pass through untouched.
        int packageNameIndex = 1;
        if (args != null && args.length > packageNameIndex + 1) {
            String callingPackage = (String) args[packageNameIndex];
            if (isPluginPackageName(callingPackage)) {
                args[packageNameIndex] = mContext.getPackageName();
                Logger.e("devtag", "getInterSender，replace packageName:" + mContext.getPackageName());
            }
        }
        return method.invoke(target, args);
    }
}
