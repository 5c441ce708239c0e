/*
 * Declares the single entry point through which intercepted calls reach handlers. It also declares
 * constants shared by all implementers: framework method names that an intercepted Method can be
 * matched against, and Message.what codes of the main-thread handler.
 */
package com.torrono.tv.lib.plugin.handler;

import java.lang.reflect.Method;

/**
 * 代理方法句柄
 * 
 * 
 * 
 *
 */
public interface IHandler {

    /**
     * Each string is a framework method name spelled exactly as the framework declares it. A
     * handler that compares it with method.getName() finds a match only when the spelling is
     * identical.
     */
    static final String METHOD_START_ACTIVITY = "startActivity";
    static final String METHOD_ENQUEUE_TO_TOAST = "enqueueToast";
    static final String METHOD_BIND_SERVICE = "bindService";
    static final String METHOD_ADJUST_STREAM_VOLUME = "adjustStreamVolume";
    static final String METHOD_ADJUST_SUGGESTED_STREAM_VOLUME = "adjustSuggestedStreamVolume";
    static final String METHOD_SET_STREAM_VOLUME = "setStreamVolume";
    static final String METHOD_CHECK_PACKAGE = "checkPackage";
    static final String METHOD_GET_APPLICATION_INFO = "getApplicationInfo";
    static final String METHOD_GET_PACKAGE_INFO = "getPackageInfo";
    static final String METHOD_REGISTER_RECEIVER = "registerReceiver";
    static final String METHOD_REGISTER_RECEIVER_WITH_FEATURE = "registerReceiverWithFeature";
    static final String METHOD_BROADCAST_INTENT = "broadcastIntent";
    static final String METHOD_GET_CONTENT_PROVIDER = "getContentProvider";
    static final String METHOD_REMOVE_CONTENT_PROVIDER = "removeContentProvider";
    static final String METHOD_PUBLISH_CONTENT_PROVIDERS = "publishContentProviders";
    static final String METHOD_REL_CONTENT_PROVIDER = "refContentProvider";
    static final String METHOD_CHECK_PERMISSION = "checkPermission";
    static final String METHOD_START_SERVICE = "startService";
    static final String METHOD_BIND_ISOLATED_SERVICE = "bindIsolatedService";
    static final String METHOD_GET_INTENT_SENDER = "getIntentSender";
    static final String METHOD_GET_RUNNING_APP_PROCESSES = "getRunningAppProcesses";
    static final String METHOD_FINISH_ACTIVITY = "finishActivity";
    static final String METHOD_SERVICE_DONE_EXECUTING = "serviceDoneExecuting";
    static final String METHOD_GET_ACTIVITY_INFO = "getActivityInfo";
    static final String METHOD_IS_DREAMING = "isDreaming";
    static final String METHOD_HAS_SYSTEM_FEATURE = "hasSystemFeature";
    static final String METHOD_CHECK_SHOW_PERMISSION = "checkShowPermission";
    static final String METHOD_QUERY_INTENT_ACTIVITIES = "queryIntentActivities";
    static final String METHOD_QUERY_INTENT_RECEIVERS = "queryIntentReceivers";
    static final String METHOD_GET_CONNECTION_INFO = "getConnectionInfo";
    static final String METHOD_START_INPUT_OR_WINDOW_GAINED_FOCUS = "startInputOrWindowGainedFocus";
    static final String METHOD_MKDIRS = "mkdirs";
    
    /**
     * Activity lifecycle callback names, kept apart from the general calls above.
     */
    static final String METHOD_ACTIVITY_IDLE = "activityIdle";
    static final String METHOD_ACTIVITY_PAUSED = "activityPaused";
    static final String METHOD_ACTIVITY_STOPPED = "activityStopped";
    static final String METHOD_ACTIVITY_DESTROYED = "activityDestroyed";
    static final String METHOD_ACTIVITY_RESUMED = "activityResumed";
    
    /**
     * Message.what codes. The Api28 callback handler acts only on EXECUTE_TRANSACTION (159) and
     * ignores the other two.
     */
    static final int LAUNCH_ACTIVITY = 100;
    static final int NEW_INTENT = 112;
    static final int EXECUTE_TRANSACTION = 159;
    
    /**
     * proxy, method and args describe the intercepted call; for the callback handler, args[0] is
     * the Message. The activityThread argument is available, but the Api28 handler ignores it and
     * fetches the current ActivityThread itself.
     */
    Object handle(Object proxy, Method method, Object[] args, Object activityThread) throws Throwable;

}
