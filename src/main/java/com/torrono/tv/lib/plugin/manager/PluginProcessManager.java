/*
 * Prepares shared plugin data in the main process on a background thread: it parses each plugin
 * APK found in the plugin directory, copies the host's requested permissions into
 * ProcessCache.HOST_PERMISSIONS, and groups the host's manifest components by process name into
 * ProcessCache.STATIC_PROCESSES. ProcessCache.PREPARED is set only after all three steps return,
 * so readers can use it to know the caches are filled. Other processes leave preload without doing
 * anything.
 */
package com.torrono.tv.lib.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.cache.ProcessItem;
import com.torrono.tv.lib.plugin.hook.pp.PackageParserCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;
import com.torrono.tv.lib.plugin.utils.ProcessUtils;

import java.io.File;
import java.util.Collections;

public class PluginProcessManager {
	private final static String TAG = "PluginProcessManager";
	/**
	 * Returns at once; the work runs on a new thread, so callers must not assume the caches are
	 * filled when this returns.
	 */
	public static void preload(final Context context) {
		if (!ProcessUtils.isMainProcess(context)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Order is fixed: parsing, then permissions, then components, then the ready flag;
				// an exception in an earlier step ends the thread before PREPARED is set.
				parsePluginApk(context);
				collectHostPermissions(context);
				collectHostPuppets(context);
				ProcessCache.PREPARED = true;
			}
		}).start();
	}
	
	private static void parsePluginApk(Context context) {
		File pluginDir = new File(PluginDirUtils.getPluginDir(context));
		if (pluginDir.isDirectory()) {
			//parse all plugin apk
			String[] pluginList = pluginDir.list();
			for (String plugin : pluginList) {
				String apkPath = PluginDirUtils.getPluginApkPath(context, plugin);
				File apkFile = new File(apkPath);
				if (!apkFile.exists()) {
					Logger.e(TAG, apkPath + " not exist");
					continue;
				}
				
				//do parse
				Logger.e(TAG, "parsing " + plugin);
				PackageParserCompat.newInstance(context).parsePackage(apkFile, 0);
			}
		}
	}

	/**
	 * 收集宿主进程清单中已注册的权限
	 *
	 * @param context
	 */
	private static void collectHostPermissions(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (null != packageInfo) {
				// Nothing is added when the manifest requests no permissions.
				if (packageInfo.requestedPermissions!=null && packageInfo.requestedPermissions.length>0) {
					Collections.addAll(ProcessCache.HOST_PERMISSIONS, packageInfo.requestedPermissions);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集宿主进程注册的静态代理
	 * <p>
	 * 按进程名把宿主中非主进程的activity、service，以及authority以".receptionist"开头的provider归类存储。
	 *
	 * @param context
	 */
	private static void collectHostPuppets(Context context) {
		PackageManager packageManager = context.getPackageManager();
		final Intent targetIntent = new Intent();
		targetIntent.setPackage(context.getPackageName());
		try {
			int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS;
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), flags);
			ActivityInfo[] allActivities = packageInfo.activities;
				if (null != allActivities) {
					Logger.e(TAG, "puppet activity size." + allActivities.length);
				}
			if (allActivities != null) {
				for (ActivityInfo activityInfo : allActivities) {
					String processName = activityInfo.processName;
					// Processes ending in ":patch" or ":lelinkps" and the main process itself
					// never become keys. Example: with package "com.example", an activity in
					// "com.example:p1" is stored under "com.example:p1".
					if (processName.endsWith(":patch") || processName.endsWith(":lelinkps")) {
						continue;
					}
					if (processName.equals(context.getPackageName())) {
						continue;
					}
					// A ProcessItem is created the first time a process name is seen, so
					// activities, services and providers of one process share a single item.
					ProcessItem processItem = ProcessCache.STATIC_PROCESSES.get(processName);
					if (null == processItem) {
						processItem = new ProcessItem();
						ProcessCache.STATIC_PROCESSES.put(processName, processItem);
					}

					ResolveInfo resolveInfo = new ResolveInfo();
					resolveInfo.activityInfo = activityInfo;
					// This sets enabled on the ActivityInfo taken from the PackageInfo itself,
					// since resolveInfo.activityInfo refers to that object.
					resolveInfo.activityInfo.enabled = true;
					processItem.PLUGIN_ACTIVITIES.add(resolveInfo);
				}
					Logger.e(TAG, "finish collecting puppet activities.");
			}

			ServiceInfo[] allServices = packageInfo.services;
				if (null != allServices) {
					Logger.e(TAG, "puppet service size." + allServices.length);
				}
			if (allServices != null) {
				for (ServiceInfo serviceInfo : allServices) {
					String processName = serviceInfo.processName;
					if (processName.endsWith(":patch") || processName.endsWith(":lelinkps")) {
						continue;
					}

					if (processName.equals(context.getPackageName())) {
						continue;
					}
					// Matched on the simple class name, so services whose class is named by
					// these strings are dropped.
					String simpleName = serviceInfo.name.substring(serviceInfo.name.lastIndexOf('.') + 1);
					// lastIndexOf returns -1 for a name with no dot, so the whole name is
					// compared.
					if ("ProcessWatcher".equals(simpleName) || "KeepAliveService".equals(simpleName)) {
						continue;
					}
					ProcessItem processItem = ProcessCache.STATIC_PROCESSES.get(processName);
					if (null == processItem) {
						processItem = new ProcessItem();
						ProcessCache.STATIC_PROCESSES.put(processName, processItem);
					}

					ResolveInfo resolveInfo = new ResolveInfo();
					resolveInfo.serviceInfo = serviceInfo;
					processItem.PLUGIN_SERVICES.add(resolveInfo);
				}
					Logger.e(TAG, "finish collecting puppet services.");
			}

			ProviderInfo[] allProviders = packageInfo.providers;
				if (null != allProviders) {
					Logger.e(TAG, "puppet provider size." + allProviders.length);
				}
			if (allProviders != null) {
				ProviderInfo[] providers = allProviders;
				int length = allProviders.length;

				// Providers are chosen by authority prefix only, with no process-name filter, so a
				// matching provider in the main process is stored under the main process name.
				// Example: for package "com.example", authority "com.example.receptionist1"
				// matches and "com.example.other" does not.
				for (int i = 0; i < length; ++i) {
					ProviderInfo providerInfo = providers[i];
					String processName = providerInfo.processName;
					if (!TextUtils.isEmpty(providerInfo.authority) && (providerInfo.authority.startsWith(context.getPackageName() + ".receptionist"))) {
						ProcessItem processItem = ProcessCache.STATIC_PROCESSES.get(processName);
						if (null == processItem) {
							processItem = new ProcessItem();
							ProcessCache.STATIC_PROCESSES.put(processName, processItem);
						}
						processItem.PLUGIN_PROVIDERS.add(providerInfo);
					}
				}
					Logger.e(TAG, "finish collecting puppet providers.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
