/*
 * Gives a builder-style entry point that stores a context and a few codes, then installs
 * process-specific hooks in run. run logs the SDK level and ABIs, sets ProcessCache.URI from the
 * package name, and picks one of two hook sets: the main process gets the activity-task,
 * activity-manager and package-manager hooks plus Logger initialisation, while every other process
 * gets those three plus the settings-provider, instrumentation, activity-manager callback and
 * system-service binder hooks.
 */
package com.torrono.tv.lib.plugin.manager;

import android.content.Context;
import android.os.Build;

import com.soltara.reflection.JJReflection;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.hook.am.ActivityManagerCallbackHookCompat;
import com.torrono.tv.lib.plugin.hook.am.ActivityManagerHookCompat;
import com.torrono.tv.lib.plugin.hook.am.ActivityTaskManagerHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IAudioServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IConnectivityServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IInputMethodServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IMountServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.INotificationServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IWifiServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.binder.IWindowManagerServiceHookCompat;
import com.torrono.tv.lib.plugin.hook.instrumentation.InstrumentationCompat;
import com.torrono.tv.lib.plugin.hook.pm.PackageManagerHookCompat;
import com.torrono.tv.lib.plugin.hook.provider.SettingsProviderHookCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ProcessUtils;

import java.io.File;
import java.util.Arrays;

public class PluginManager {
	private final static String TAG = "PluginManager";
	
	private Context mContext;
	private boolean mPatchFinished = false;
	private String mApiUrl;
	private String mAppCode;
	private String mProductCode;
	private String mChannelCode;
	
	/**
	 * No shared instance: each call creates a fresh, unconfigured manager, so setters must be
	 * chained on the same object before run.
	 */
	public static PluginManager get() {
		return new PluginManager();
	}
	
	public PluginManager context(Context context) {
		mContext = context;
		return this;
	}
	
	public PluginManager api(String api) {
		mApiUrl = api;
		return this;
	}
	
	public PluginManager appCode(String appCode) {
		mAppCode = appCode;
		return this;
	}
	
	public PluginManager channelCode(String channelCode) {
		mChannelCode = channelCode;
		return this;
	}
	
	public PluginManager productCode(String productCode) {
		mProductCode = productCode;
		return this;
	}
	
	/**
	 * mContext must be set through context() before this runs, since it is dereferenced without a
	 * null check.
	 */
	public void run() {
		Logger.i(TAG, "SDK_INT:" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Logger.e(TAG, "CPU:" + Arrays.toString(Build.SUPPORTED_ABIS));
		}
		Logger.e(TAG, "apiExemptions:" + JJReflection.apiExemptions());

		ProcessCache.URI = "content://" + mContext.getPackageName();
		// Any process other than the main one is treated as a plugin process.
		if (!ProcessUtils.isMainProcess(mContext)) {
			doPluginHook();
		} else {
			doHostHook();
			// The log file path is "<cacheDir>/log.txt"; Logger.init returns at once unless track
			// logging was turned on beforehand.
			Logger.init(mContext.getCacheDir().getAbsolutePath() + File.separator +"log.txt");
		}
	}

	private void doHostHook() {
		ActivityTaskManagerHookCompat.newInstance(mContext).doHook();
		ActivityManagerHookCompat.newInstance(mContext).doHook();
		PackageManagerHookCompat.newInstance(mContext).doHook();
		Logger.e(TAG, "host ready.");
	}

	private void doPluginHook() {
		// The settings provider is hooked first in the plugin process; its doHook only replaces an
		// entry already present in ActivityThread's provider map.
		SettingsProviderHookCompat.newInstance(mContext).doHook();
		ActivityTaskManagerHookCompat.newInstance(mContext).doHook();
		ActivityManagerHookCompat.newInstance(mContext).doHook();
		PackageManagerHookCompat.newInstance(mContext).doHook();
		InstrumentationCompat.newInstance(mContext).doHook();
		ActivityManagerCallbackHookCompat.newInstance(mContext).doHook();
		IMountServiceHookCompat.newInstance(mContext).doHook();
		INotificationServiceHookCompat.newInstance(mContext).doHook();
		IWindowManagerServiceHookCompat.newInstance(mContext).doHook();
		IConnectivityServiceHookCompat.newInstance(mContext).doHook();
		IWifiServiceHookCompat.newInstance(mContext).doHook();
		IInputMethodServiceHookCompat.newInstance(mContext).doHook();
		IAudioServiceHookCompat.newInstance(mContext).doHook();
		Logger.e(TAG, "plugin ready.");
	}
}
