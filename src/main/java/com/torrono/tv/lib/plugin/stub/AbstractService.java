package com.torrono.tv.lib.plugin.stub;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主Service基类
 */
public class AbstractService extends Service {

    private static final String TAG = AbstractService.class.getSimpleName();
    protected Map<IBinder, Service> mTokenServices = new HashMap<>(3);
    protected Map<String, Service> mNameServices = new HashMap<>(3);

    @Override
    public IBinder onBind(Intent intent) {

        Logger.i(TAG, "StubService onBind!!!");

        Intent rawIntent = intent.getParcelableExtra("rawIntent");
        if (rawIntent == null) {
            return null;
        }

        ComponentName targetComponent = rawIntent.getComponent();

        if (mNameServices.containsKey(targetComponent.getClassName())) {
            return mNameServices.get(targetComponent.getClassName()).onBind(intent);
        } else {
            Service service = handleCreateService(intent);
            Logger.i(TAG, "handleCreateService:" + service);
            if (service == null) {
                return null;
            } else {
                return service.onBind(intent);
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Intent rawIntent = intent.getParcelableExtra("rawIntent");
        if (rawIntent == null) {
            return super.onUnbind(intent);
        }
        ComponentName targetComponent = rawIntent.getComponent();
        if (mNameServices.containsKey(targetComponent.getClassName())) {
            Service service = mNameServices.get(targetComponent.getClassName());
            if (service != null) {
                return service.onUnbind(intent);
            }
        }
        Logger.i(TAG, "StubService onUnbind!!!");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "StubService onCreate!!!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service service = null;
        Intent rawIntent = intent == null ? null : (Intent) intent.getParcelableExtra("rawIntent");
        if (rawIntent != null) {
            service = mNameServices.get(rawIntent.getComponent().getClassName());
        }
        if (service == null) {
            service = handleCreateService(intent);
        }
        if (service != null) {
            service.onStartCommand(intent, flags, startId);
        }
        Logger.i(TAG, "StubService onStartCommand!!!");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Map.Entry<String, Service> entity : mNameServices.entrySet()) {
            entity.getValue().onDestroy();
        }
        mNameServices.clear();
        mTokenServices.clear();
        Logger.i(TAG, "StubService onDestroy!!!");
    }

    private Service handleCreateService(Intent intent) {
        if (intent == null) {
            Logger.i(TAG, "handleCreateService intent is null!!!");
            return null;
        }

        Intent rawIntent = intent.getParcelableExtra("rawIntent");
        if (rawIntent == null) {
            Logger.i(TAG, "handleCreateService rawIntent is null!!!");
            return null;
        }

        ComponentName targetComponent = rawIntent.getComponent();

        // step 1 找到service info
        // 通过宿主的ContentProvider跨进程获取目标ServiceInfo
        Bundle bundle = new Bundle();
        bundle.putParcelable("component", targetComponent);
        Bundle serviceInfoBundle = getApplicationContext().getContentResolver().call(
                Uri.parse(ProcessCache.URI)
                , "resolveServiceInfo"
                , null
                , bundle
        );

        if (serviceInfoBundle == null || !serviceInfoBundle.containsKey("serviceInfo")) {
            Logger.i(TAG, "handleCreateService serviceInfo is null!!!");
            return null;
        }
        ServiceInfo serviceInfo = serviceInfoBundle.getParcelable("serviceInfo");

        // step 2 获取application info，同上
        Bundle params = new Bundle();
        params.putString("packageName", rawIntent.getComponent().getPackageName());
        Bundle applicationInfoBundle = getApplicationContext().getContentResolver().call(
                Uri.parse(ProcessCache.URI)
                , "resolveApplicationInfo"
                , null
                , params
        );
        if (applicationInfoBundle != null && applicationInfoBundle.containsKey("applicationInfo")) {
            serviceInfo.applicationInfo = applicationInfoBundle.getParcelable("applicationInfo");
        }

        // step 3 Handle application info
        serviceInfo.applicationInfo.sourceDir = PluginDirUtils.getPluginApkPath(getApplicationContext(), rawIntent.getComponent().getPackageName());
        serviceInfo.applicationInfo.publicSourceDir = PluginDirUtils.getPluginApkPath(getApplicationContext(), rawIntent.getComponent().getPackageName());
        serviceInfo.applicationInfo.dataDir = PluginDirUtils.getPluginDataDir(getApplicationContext(), rawIntent.getComponent().getPackageName());
        serviceInfo.applicationInfo.nativeLibraryDir = PluginDirUtils.getPluginLibDir(getApplicationContext(), rawIntent.getComponent().getPackageName());
        serviceInfo.applicationInfo.processName = rawIntent.getComponent().getPackageName();

        // step 4 handleCreateService
        Object compatInfo = ReflectionUtils.getField(ReflectionUtils.getClass("android.content.res.CompatibilityInfo"),
                "DEFAULT_COMPATIBILITY_INFO", null);

        Class<?> activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
        Object activityThread = ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null,
                new Class[0], new Object[0]);

        FakeToken token = new FakeToken();
        Class<?> createServiceDataClass = ReflectionUtils.getClass("android.app.ActivityThread$CreateServiceData");
        Object createServiceData = ReflectionUtils.invokeNewInstance(createServiceDataClass, new Class[0], new Object[0]);
        ReflectionUtils.setField(createServiceDataClass, "token", createServiceData, token);
        ReflectionUtils.setField(createServiceDataClass, "compatInfo", createServiceData, compatInfo);
        ReflectionUtils.setField(createServiceDataClass, "info", createServiceData, serviceInfo);
        ReflectionUtils.invokeMethod(activityThreadClass, "handleCreateService", activityThread,
                new Class[]{createServiceDataClass}, new Object[]{createServiceData});

        Map<IBinder, Service> mService = (Map<IBinder, Service>) ReflectionUtils.getField(activityThreadClass,
                "mServices", activityThread);

        Service remoteService = null;
        if (mService.containsKey(token)) {
            // 保存服务，防止多次创建
            remoteService = mService.get(token);
            mTokenServices.put(token, remoteService);
            mNameServices.put(serviceInfo.name, remoteService);
            return remoteService;
        } else {
            Logger.i(TAG, "handleCreateService return null!!!");
            return null;
        }
    }
}
