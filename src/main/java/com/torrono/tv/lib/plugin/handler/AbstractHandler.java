package com.torrono.tv.lib.plugin.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;

/**
 * 消息抽象处理
 * 
 * 
 * 
 *
 */
public abstract class AbstractHandler implements IHandler {

	public static final String TAG = "AbstractHandler";

	/**
	 * Used for the host package name and every provider call, so it must be non-null before the
	 * query helpers run.
	 */
	protected Context mContext;

	/**
	 * Any package name other than the host's own counts as a plugin. With no context it logs an
	 * error and answers false.
	 */
	protected boolean isPluginPackageName(String packageName) {
		if (mContext != null) {
		    return !mContext.getPackageName().equals(packageName);
		}
		Logger.e(TAG, "plugin context is null!");
		return false;
	}

	/**
	 * Returns the plugin ActivityInfo for the intent, or null when the provider finds none. Unlike
	 * isPluginService, it logs a null intent.
	 */
	protected ActivityInfo isPluginActivity(Intent intent) {
		if (intent == null) {
			Logger.e(TAG, "null plugin intent.");
			return null;
		}
		Bundle param = new Bundle();
        param.putParcelable("intent", intent);
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle resultData = mContext.getContentResolver().call(uri, "checkIfPluginActivity", null, param);
        if (resultData != null && resultData.containsKey("activityInfo")) {
            return (ActivityInfo)resultData.getParcelable("activityInfo");
        }
		return null;
	}
	
	protected ServiceInfo isPluginService(Intent intent) {
	    if (intent == null) {
            return null;
        }
	    Bundle param = new Bundle();
        param.putParcelable("intent", intent);
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle resultData = mContext.getContentResolver().call(uri, "checkIfPluginService", null, param);
        if (resultData != null && resultData.containsKey("serviceInfo")) {
            return (ServiceInfo)resultData.getParcelable("serviceInfo");
        }
        return null;
	}
	
	/**
	 * Asks the provider for a host component to stand in for the plugin activity. A null input
	 * returns at once without a provider call.
	 */
	protected ComponentName selectPuppetActivity(ActivityInfo pluginActivityInfo) {
	    if (pluginActivityInfo == null) {
            return null;
        }
        Bundle param = new Bundle();
        param.putParcelable("activityInfo", pluginActivityInfo);
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle resultData = mContext.getContentResolver().call(uri, "selectPuppetActivity", null, param);
        if (resultData != null && resultData.containsKey("component")) {
            return (ComponentName)resultData.getParcelable("component");
        }
        return null;
	}
	
	/**
	 * Works the same way as selectPuppetActivity, but sends the ServiceInfo under "serviceInfo"
	 * and reads back "component".
	 */
	protected ComponentName selectPuppetService(ServiceInfo pluginServiceInfo) {
        if (pluginServiceInfo == null) {
            return null;
        }
        Bundle param = new Bundle();
        param.putParcelable("serviceInfo", pluginServiceInfo);
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle resultData = mContext.getContentResolver().call(uri, "selectPuppetService", null, param);
        if (resultData != null && resultData.containsKey("component")) {
            return (ComponentName)resultData.getParcelable("component");
        }
        return null;
    }
	
}
