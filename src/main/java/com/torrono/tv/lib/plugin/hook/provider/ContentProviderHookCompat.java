/*
 * Intercepts calls on a wrapped content provider object (mRawObj) and, for its "call" method,
 * swaps the caller's package for the host package before forwarding straight to that object. Two
 * paths exist: on Android S and later an AttributionSource first argument has its inner package
 * name overwritten, and on Android O and later a plain package-name first argument is replaced
 * when the third or fourth argument is one of the listed names. Every other call, and each call
 * matching neither path, goes to ContentProviderHandlerDefault.
 */
package com.torrono.tv.lib.plugin.hook.provider;

import android.annotation.TargetApi;
import android.content.AttributionSource;
import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.handler.provider.ContentProviderHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Rewrites the calling package of "call" requests on a content provider to the host package,
 * then hands everything else to the default provider handler.
 */
public class ContentProviderHookCompat extends AbstractHook {
	private final static String TAG = "ContentProviderHookCompat";
	
	/**
	 * Names that trigger the rewrite on the O-and-later path; a match on either the third or the
	 * fourth argument is enough, e.g. args[2] equal to "android_id".
	 */
	private String[] mArgs = {
			"force_resizable_activities",
			"show_password",
			"sound_effects_enabled",
			"accessibility_captioning_enabled",
			"accessibility_captioning_font_scale",
			"accessibility_captioning_locale",
			"accessibility_captioning_preset",
			"android_id",
			"GET_global",
			"settings"
	};
	
	public ContentProviderHookCompat(final Context context) {
		mContext = context;
	}
	
	public ContentProviderHookCompat(Context context, Object raw) {
		mContext = context;
		mRawObj = raw;
	}
	
	public static ContentProviderHookCompat newInstance(final Context context, Object raw) {
		return new ContentProviderHookCompat(context, raw);
	}
	
	public static ContentProviderHookCompat newInstance(final Context context) {
		return new ContentProviderHookCompat(context);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if ("call".equals(method.getName())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				Object firstArg = args[0];
				// The AttributionSource is changed in place through its hidden
				// mAttributionSourceState field, so the caller's own object carries the host
				// package afterwards; no name check applies on this path.
				if (firstArg instanceof AttributionSource) {
					AttributionSource attributionSource = (AttributionSource) firstArg;
					// report the host package as the caller
					Object attributionSourceState = ReflectionUtils.getField(AttributionSource.class, "mAttributionSourceState", attributionSource);
					ReflectionUtils.setField(ReflectionUtils.getClass("android.content.AttributionSourceState"),
							"packageName", attributionSourceState, mContext.getPackageName());
					return method.invoke(mRawObj, args);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Calls that already name the host package skip the rewrite and fall through to
				// the default handler.
				if (!mContext.getPackageName().equals(args[0])) {
					if (Arrays.asList(mArgs).contains(args[2]) || Arrays.asList(mArgs).contains(args[3])) {
						args[0] = mContext.getPackageName();
						return method.invoke(mRawObj, args);
					}
				}
			}
		}
		// Reached below O, for methods other than "call", and for calls not rewritten above; a new
		// handler is created for each call.
		return ContentProviderHandlerDefault.newInstance(mContext).handle(proxy, method, args, mRawObj);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void doHook() {
		//do nothing
	}
}
