/*
 * Swaps the client-side binder of the "settings" provider, as cached in the current
 * ActivityThread's provider map, for a dynamic proxy whose handler is this object. doHook must run
 * first: it stores the real provider in mRawObj, which invoke then forwards every call to. For
 * "call", the caller's package becomes the host package, through the AttributionSource on Android
 * S and later or through the first argument when the third argument is one of the listed setting
 * names.
 */
package com.torrono.tv.lib.plugin.hook.provider;

import android.content.AttributionSource;
import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.hook.AbstractHook;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

/**
 * Replaces the cached "settings" provider of the current ActivityThread with a proxy
 * that rewrites the calling package of "call" requests to the host package.
 */
public class SettingsProviderHookCompat extends AbstractHook {
	private static final String TAG = "SettingsProviderHookCompat";
	
	/**
	 * Setting names checked against the third argument only; unlike ContentProviderHookCompat,
	 * this path has no SDK check.
	 */
	private String[] mArgs = {
			"force_resizable_activities",
			"show_password",
			"sound_effects_enabled",
			"accessibility_captioning_enabled",
			"accessibility_captioning_font_scale",
			"accessibility_captioning_locale",
			"accessibility_captioning_preset"
	};
	
	public SettingsProviderHookCompat(final Context context) {
		mContext = context;
	}
	
	public static SettingsProviderHookCompat newInstance(final Context context) {
		return new SettingsProviderHookCompat(context);
	}
	
	@Override
	public void doHook() {
		Class<?> activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
		Object currentActivityThread = ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null, new Class[0], new Object[0]);
		Map<Object, Object> mProviderMap = (Map<Object, Object>)ReflectionUtils.getField(activityThreadClass, "mProviderMap", currentActivityThread);
		// Nothing is replaced if the provider map cannot be read.
		if (mProviderMap == null) {
			return;
		}
		Class<?> ProviderKeyClass = ReflectionUtils.getClass("android.app.ActivityThread$ProviderKey");
		Class<?> ProviderClientRecordClass = ReflectionUtils.getClass("android.app.ActivityThread$ProviderClientRecord");
		// Only records already in the map are changed, and only the first entry with authority
		// "settings"; if that provider has not been acquired in this process yet, doHook leaves
		// everything untouched.
		for (Map.Entry<Object, Object> entry: mProviderMap.entrySet()) {
			String authority = (String)ReflectionUtils.getField(ProviderKeyClass, "authority", entry.getKey());
			if ("settings".equals(authority)) {
				Object rawProvider = ReflectionUtils.getField(ProviderClientRecordClass, "mProvider", entry.getValue());
				mRawObj = rawProvider;
				// The proxy implements exactly the interfaces of the raw provider's class, so the
				// record keeps a value of the type its readers expect.
				Object iContentProvider = Proxy.newProxyInstance(ReflectionUtils.getClass("android.content.IContentProvider").getClassLoader(), rawProvider.getClass().getInterfaces(), this);
				ReflectionUtils.setField(ProviderClientRecordClass, "mProvider", entry.getValue(), iContentProvider);
				break;
			}
		}
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if ("call".equals(method.getName())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				Object firstArg = args[0];
				if (firstArg instanceof AttributionSource) {
					AttributionSource attributionSource = (AttributionSource)firstArg;
					Object attributionSourceState = ReflectionUtils.getField(AttributionSource.class, "mAttributionSourceState", attributionSource);
					ReflectionUtils.setField(ReflectionUtils.getClass("android.content.AttributionSourceState"),
							"packageName", attributionSourceState, mContext.getPackageName());
					return method.invoke(mRawObj, args);
				}
			}
			// Example: args[0] is a plugin package and args[2] is "show_password", so args[0]
			// becomes the host package and the real provider is called.
			if (!mContext.getPackageName().equals(args[0])) {
				if (Arrays.asList(mArgs).contains(args[2])) {
					args[0] = mContext.getPackageName();
					return method.invoke(mRawObj, args);
				}
			}
		}
		// Every other method and call is passed unchanged to the real provider.
		return method.invoke(mRawObj, args);
	}
}
