/*
 * Routes package-manager proxy calls. Five method names get dedicated handling; everything else is
 * logged and forwarded to the target. The lookup methods share one pattern: when a query concerns
 * a package other than the host's, or the target returns nothing, it is sent as a Bundle through
 * ContentResolver.call to the provider at ProcessCache.URI. A Parcelable from the reply then
 * replaces the system answer. If the provider returns null or lacks the expected key, the target's
 * answer is used. Subclasses override the protected methods, as the API 24 variant does for
 * queryIntentActivities.
 */
package com.torrono.tv.lib.plugin.handler.pm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class PackageManagerHandlerDefault extends AbstractHandler {

    private static final String TAG = "PackageManagerHandlerDefault";

    public PackageManagerHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static PackageManagerHandlerDefault newInstance(Context context) {
        return new PackageManagerHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        // Dispatch returns before the logging below, so only method names without dedicated
        // handling are logged.
        if ("queryIntentActivities".equals(method.getName())) {
            return queryIntentActivities(proxy, method, args, target);
        }
        if ("getActivityInfo".equals(method.getName())) {
            return getActivityInfo(proxy, method, args, target);
        }
        if ("getApplicationInfo".equals(method.getName())) {
            return getApplicationInfo(proxy, method, args, target);
        }
        if ("getPackageInfo".equals(method.getName())) {
            return getPackageInfo(proxy, method, args, target);
        }
        if ("checkShowPermission".equals(method.getName())) {
            return checkShowPermission(proxy, method, args, target);
        }
        Logger.e(TAG, "PackageManager method-->" + method.getName());
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "args:" + args[i]);
            }
        }
        return method.invoke(target, args);
    }

    /**
     * Treats the target's result as a java.util.List, and a non-empty list is returned as is.
     * Otherwise the first argument is sent as an Intent under the key intent. A resolveInfoList in
     * the reply then replaces the empty or null result.
     */
    protected Object queryIntentActivities(Object proxy, Method method, Object[] args,
            Object target)
            throws Throwable {
        Object result = method.invoke(target, args);
        List list = (List) result;
        if (list != null && list.size() > 0) {
            return list;
        } else {
            Intent intent = null;
            if (args != null && args.length > 0) {
                intent = (Intent) args[0];
            }
            Bundle param = new Bundle();
            param.putParcelable("intent", intent);
            Bundle callResut = mContext.getContentResolver()
                    .call(Uri.parse(ProcessCache.URI), "queryIntentActivities", null, param);
            if (callResut != null && callResut.containsKey("resolveInfoList")) {
                return callResut.getParcelableArrayList("resolveInfoList");
            }
        }
        return result;
    }

    protected Object getActivityInfo(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        // Needs more than two arguments, with a ComponentName at index 0. A component of the host
        // package goes straight to the target; any other is resolved by the provider's
        // resolveActivityInfo. Fewer arguments, or a reply without activityInfo, fall through to
        // the target.
        if (args != null && args.length > 2) {
            ComponentName component = (ComponentName) args[0];
            String packageName = component.getPackageName();
            if (packageName.equals(mContext.getPackageName())) {
                return method.invoke(target, args);
            }
            Bundle param = new Bundle();
            param.putParcelable("component", component);
            Bundle callResut = mContext.getContentResolver()
                    .call(Uri.parse(ProcessCache.URI), "resolveActivityInfo", null, param);
            if (callResut != null && callResut.containsKey("activityInfo")) {
                return callResut.getParcelable("activityInfo");
            }
        }
        return method.invoke(target, args);
    }

    protected Object getApplicationInfo(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        // Same shape as getActivityInfo, but keyed by the package-name string at index 0. The
        // guard requires more than two arguments, whereas getPackageInfo accepts two.
        if (args != null && args.length > 2) {
            String packageName = (String) args[0];
            if (!packageName.equals(mContext.getPackageName())) {
                Bundle param = new Bundle();
                param.putString("packageName", packageName);
                Bundle callResut = mContext.getContentResolver()
                        .call(Uri.parse(ProcessCache.URI), "resolveApplicationInfo", null, param);
                if (callResut != null && callResut.containsKey("applicationInfo")) {
                    Logger.e(TAG, "return self application info:" + callResut);
                    return callResut.getParcelable("applicationInfo");
                }
            }
        }
        return method.invoke(target, args);
    }

    protected Object getPackageInfo(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        // Two arguments are enough here. A package other than the host's is resolved through
        // resolvePackageInfo, and a reply without packageInfo falls back to the target.
        if (args != null && args.length >= 2) {
            String packageName = (String) args[0];
            if (!packageName.equals(mContext.getPackageName())) {
                Bundle param = new Bundle();
                param.putString("packageName", packageName);
                Bundle callResut = mContext.getContentResolver()
                        .call(Uri.parse(ProcessCache.URI), "resolvePackageInfo", null, param);
                if (callResut != null && callResut.containsKey("packageInfo")) {
                    Logger.e(TAG, "return self package info:" + callResut);
                    return callResut.getParcelable("packageInfo");
                }
            }
        }
        return method.invoke(target, args);
    }

    protected Object checkShowPermission(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        // Every String argument that matches a dotted identifier of at least two segments is
        // replaced with the host package name. For example, com.example.plugin is replaced, while
        // a single word such as plain or an empty string is left as it is. Arguments that are not
        // strings pass unchanged.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                Logger.e(TAG, "checkShowPermission args[" + i + "]:" + args[i]);
                if (args[i] instanceof String) {
                    if (((String) args[i]).matches(
                            "([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+")) {
                        args[i] = mContext.getPackageName();
                        Logger.e(TAG, "replace host PackageName:" + args[i]);
                    }
                }
            }
        }
        return method.invoke(target, args);
    }
}
