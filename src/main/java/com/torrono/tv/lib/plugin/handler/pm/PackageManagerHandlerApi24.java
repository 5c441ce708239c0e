/*
 * Package-manager handler whose queryIntentActivities treats the target's result as an
 * android.content.pm.ParceledListSlice. It reads the slice's mList field by reflection. When that
 * list is empty, it fills it from a content-provider call at ProcessCache.URI instead of returning
 * a new list. All other methods keep the default handler's behaviour.
 */
package com.torrono.tv.lib.plugin.handler.pm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.List;

public class PackageManagerHandlerApi24 extends PackageManagerHandlerDefault {

    public PackageManagerHandlerApi24(Context context) {
        super(context);
    }

    public static PackageManagerHandlerApi24 newInstance(Context context) {
        return new PackageManagerHandlerApi24(context);
    }

    @Override
    protected Object queryIntentActivities(Object proxy, Method method, Object[] args,
            Object target)
            throws Throwable {
        Object result = method.invoke(target, args);
        Class reflectClass = ReflectionUtils.getClass("android.content.pm.ParceledListSlice");
        List list = (List) ReflectionUtils.getField(reflectClass, "mList", result);
        if (list != null && list.size() > 0) {
            return result;
        } else {
            Intent intent = null;
            if (args != null && args.length > 0) {
                intent = (Intent) args[0];
            }
            Bundle param = new Bundle();
            param.putParcelable("intent", intent);
            Bundle callResut = mContext.getContentResolver()
                    .call(Uri.parse(ProcessCache.URI), "queryIntentActivities", null, param);
            // Entries are appended to the slice's own list, so the returned object keeps the type
            // the caller expects. If mList is null, the provider's reply is dropped and the
            // unchanged slice is returned.
            if (list != null && callResut != null && callResut.containsKey("resolveInfoList")) {
                list.addAll(callResut.getParcelableArrayList("resolveInfoList"));
            }
            return result;
        }
    }
}
