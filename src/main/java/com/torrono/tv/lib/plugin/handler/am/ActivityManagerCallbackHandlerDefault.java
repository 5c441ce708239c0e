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

/**
 * Handler for the older message layout. For LAUNCH_ACTIVITY, message.obj is an
 * ActivityClientRecord. For NEW_INTENT, it is a NewIntentData.
 */
public class ActivityManagerCallbackHandlerDefault extends AbstractHandler {

	public static final String TAG = ActivityManagerCallbackHandlerDefault.class.getSimpleName();

	public ActivityManagerCallbackHandlerDefault(Context context) {
		this.mContext = context;
	}

	public static ActivityManagerCallbackHandlerDefault newInstance(Context context) {
		return new ActivityManagerCallbackHandlerDefault(context);
	}

	@Override
	public Object handle(Object proxy, Method method, Object[] args, Object activityThread) throws Throwable {
		
		Message message = null;
		// Only the first argument is read and cast to Message.
		if(args != null && args.length>0) {
			message = (Message) args[0];
		}
		if(message == null) {
			return false;
		}
		if(LAUNCH_ACTIVITY == message.what) {
			return handleLaunchActivity(message);
		}else if(NEW_INTENT == message.what) {
			return handleNewIntent(message);
		}
		return false;
	}

    /**
     * 将目标插件的activity信息注册进系统缓存，欺骗系统能够支持启动该未安装插件的activity
     * 仅以injector的方式改写LAUNCH_ACTIVITY的intent，而不重新封装一个新的Intent
     */
	protected boolean handleLaunchActivity(Message message) {
		Class activityClientRecordClass = ReflectionUtils.getClass("android.app.ActivityThread$ActivityClientRecord");
		// Assumes message.obj is an ActivityClientRecord; no type check is made.
		Intent intent = (Intent) ReflectionUtils.getField(activityClientRecordClass, "intent", message.obj);
		Intent rawIntent = intent.getParcelableExtra("rawIntent");

		// Intents without the extra belong to host activities and are not altered.
		if(rawIntent == null) {
			return false;
		}
		
		//--------获取当前进程的ActivityThread对象
		Class activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
		Object activityThread = ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null, new Class[]{}, new Object[]{});
		
		//--------加载plugin的Application和Activity对象--------
		// 通过ContentProvider.call的方式获取plugin的ActivityInfo对象
		Uri uri = Uri.parse(ProcessCache.URI);
		Bundle bundle = new Bundle();
		// getComponent() is used unchecked, so the plugin intent must be explicit.
		bundle.putString("packageName", rawIntent.getComponent().getPackageName());
		bundle.putParcelable("component", rawIntent.getComponent());
		Bundle resolveActivityInfoBundle = mContext.getContentResolver().call(uri,"resolveActivityInfo",null,bundle);
		// Aborting here leaves ActivityThread unmodified, and the original intent launches.
		if(resolveActivityInfoBundle == null || !resolveActivityInfoBundle.containsKey("activityInfo")) {
			Logger.e(TAG, "generateActivityInfo failed, activityInfo not found!");
			return false;
		}
		ActivityInfo activityInfo = resolveActivityInfoBundle.getParcelable("activityInfo");
		
		// 通过ContentProvider.call的方式获取plugin的ApplicationInfo对象
		bundle = new Bundle();
		bundle.putString("packageName", rawIntent.getComponent().getPackageName());
		Bundle resolveApplicationInfoBundle = mContext.getContentResolver().call(Uri.parse(ProcessCache.URI),"resolveApplicationInfo",null,bundle);
		// If no ApplicationInfo is returned, the ActivityInfo's own one is kept and patched.
		if(resolveApplicationInfoBundle != null && resolveApplicationInfoBundle.containsKey("applicationInfo")) {
			ApplicationInfo applicationInfo = resolveApplicationInfoBundle.getParcelable("applicationInfo");
			activityInfo.applicationInfo = applicationInfo;
		}
		// replace applicationInfo sourceDir/publicSourceDir
        activityInfo.applicationInfo.sourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.publicSourceDir = PluginDirUtils.getPluginApkPath(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.dataDir = PluginDirUtils.getPluginDataDir(mContext, rawIntent.getComponent().getPackageName());
        activityInfo.applicationInfo.nativeLibraryDir = PluginDirUtils.getPluginLibDir(mContext, rawIntent.getComponent().getPackageName());

		activityInfo.applicationInfo.processName = rawIntent.getComponent().getPackageName();

		//--------初始化ActivityThread.mPackages缓存管理插件apk相关信息--------
		Map mPackages = (Map) ReflectionUtils.getField(activityThreadClass, "mPackages", activityThread);

		// Built once per package name. A cleared WeakReference causes a rebuild on the next
		// launch.
		if(!mPackages.containsKey(rawIntent.getComponent().getPackageName())) {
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
			// Boot class loader as parent, so plugin code does not see host classes.
			ClassLoader classLoader = new PluginClassLoader(apkPath, optimizedDirectory, libraryPath, ClassLoader.getSystemClassLoader().getParent());
			Class loadedApkClass = ReflectionUtils.getClass("android.app.LoadedApk");
			// Both the LoadedApk loader and the thread context loader must be set before
			// makeApplication loads and starts the Application.
			ReflectionUtils.setField(loadedApkClass, "mClassLoader", loadedApk, classLoader);
			Thread.currentThread().setContextClassLoader(classLoader);

			// (重点)为真实调用Application的oncreate创造条件
			Object instrumentation = ReflectionUtils.invokeMethod(activityThreadClass, "getInstrumentation", activityThread, new Class[]{}, new Object[]{});
			// A non-null instrumentation makes this call onCreate of the plugin Application right
			// here.
			ReflectionUtils.invokeMethod(loadedApkClass, "makeApplication", loadedApk, new Class[]{boolean.class, Instrumentation.class}, new Object[]{false, instrumentation});

			// 缓存系统LoadedApk对象(此时已经调用Application的oncreate)
			WeakReference weakReference = new WeakReference(loadedApk);
			mPackages.put(rawIntent.getComponent().getPackageName(), weakReference);
		}

		//--------替换为插件的Intent和ActivityInfo
		ReflectionUtils.setField(activityClientRecordClass, "intent", message.obj, rawIntent);
		ReflectionUtils.setField(activityClientRecordClass, "activityInfo", message.obj, activityInfo);
		return false;
	}
	
	/**
	 * Plugin intents replace the list as plain Intents, with no referrer wrapping. Returns false;
	 * when none were found, the list is left as it was.
	 */
	protected boolean handleNewIntent(Message message) {
		Class newIntentDataClass = ReflectionUtils.getClass("android.app.ActivityThread$NewIntentData");
		List rawIntents = (List)ReflectionUtils.getField(newIntentDataClass, "intents", message.obj);
		Logger.i(TAG, "handleNewIntent, rawIntents:" + rawIntents);
		List newIntents = new ArrayList(1);
		for (Object i : rawIntents) {
			Intent intent = (Intent) i;
			Intent rawIntent = intent.getParcelableExtra("rawIntent");
			Logger.i(TAG, "handleNewIntent, rawIntent:" + rawIntent);

			if(rawIntent == null) {
				continue;
			}
			newIntents.add(rawIntent);
		}
		Logger.i(TAG, "handleNewIntent, newIntents size:" + newIntents.size());
		// Entries without the extra are dropped. For example, one plugin intent out of three
		// entries leaves a one-element list.
		if (newIntents.size()>0) {
			ReflectionUtils.setField(newIntentDataClass, "intents", message.obj, newIntents);
		}
		return false;
	}

}
