package com.torrono.tv.lib.plugin;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.web.account.LTContentProvider;
import com.torrono.tv.lib.plugin.biz.PluginInstaller;
import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.cache.ProcessItem;
import com.torrono.tv.lib.plugin.hook.pp.PackageParserCompat;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.PluginDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 宿主插件管理provider（authority为宿主包名）：插件的安装、查询、卸载，插件组件的识别和占坑进程的分配。
 * 插件apk存放在PluginDirUtils给出的目录下，解析结果在ProcessCache.PLUGIN_PROCESSES中。
 */
public class PluginContentProvider extends LTContentProvider {
    private static final String TAG = "PluginContentProvider";

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle reply = new Bundle();
        String pkg = extras == null ? null : extras.getString("pluginPackageName");
        if ("getPluginDir".equals(method)) {
            reply.putString("pluginDir", PluginDirUtils.getPluginDir(context));
        } else if ("selectPuppetProviderAuthority".equals(method)) {
            for (ProcessItem puppets : ProcessCache.STATIC_PROCESSES.values()) {
                if (!puppets.PLUGIN_PROVIDERS.isEmpty()) {
                    reply.putString("authority", puppets.PLUGIN_PROVIDERS.get(0).authority);
                    break;
                }
            }
        } else if (TextUtils.isEmpty(method) || extras == null) {
            return null;
        } else if ("checkIfPluginInstalled".equals(method)) {
            reply.putBoolean("result", !TextUtils.isEmpty(pkg) && findPlugin(context, pkg) != null);
        } else if ("installPlugin".equals(method)) {
            String filePath = extras.getString("filePath");
            boolean firstInstall = TextUtils.isEmpty(pkg) || !new File(PluginDirUtils.getPluginApkPath(context, pkg)).exists();
            int result = TextUtils.isEmpty(filePath)
                    ? PluginInstaller.installPlugin(context, pkg, firstInstall)
                    : PluginInstaller.installPlugin(context, filePath, pkg, firstInstall);
            reply.putInt("result", result);
        } else if ("uninstallPlugin".equals(method)) {
            PluginInstaller.uninstallPlugin(context, pkg);
            if (!new File(PluginDirUtils.getPluginApkPath(context, pkg)).exists()) {
                ProcessCache.PLUGIN_PROCESSES.remove(pkg);
            }
        } else if ("getPluginApkPath".equals(method)) {
            reply.putString("pluginApkPath", PluginDirUtils.getPluginApkPath(context, pkg));
        } else if ("retrieve".equals(method)) {
            retrieve(context, extras.getString("packageName"));
        } else if ("retrieveRunningProcesses".equals(method)) {
            releaseProcess(extras.getString("processName"));
        } else if ("checkIfPluginActivity".equals(method)) {
            Intent intent = extras.getParcelable("intent");
            ResolveInfo info = resolve(context, intent, true);
            if (info != null) {
                reply.putParcelable("activityInfo", info.activityInfo);
            }
        } else if ("checkIfPluginService".equals(method)) {
            Intent intent = extras.getParcelable("intent");
            ResolveInfo info = resolve(context, intent, false);
            if (info != null) {
                reply.putParcelable("serviceInfo", info.serviceInfo);
            }
        } else if ("selectPuppetActivity".equals(method)) {
            ActivityInfo pluginInfo = extras.getParcelable("activityInfo");
            ComponentName puppet = selectPuppet(context, pluginInfo, true);
            if (puppet != null) {
                reply.putParcelable("component", puppet);
            }
        } else if ("selectPuppetService".equals(method)) {
            ServiceInfo pluginInfo = extras.getParcelable("serviceInfo");
            ComponentName puppet = selectPuppet(context, pluginInfo, false);
            if (puppet != null) {
                reply.putParcelable("component", puppet);
            }
        } else if ("queryIntentActivities".equals(method)) {
            Intent intent = extras.getParcelable("intent");
            ProcessItem item = intent == null ? null : findPlugin(context, intent.getPackage());
            ArrayList<ResolveInfo> list = new ArrayList<>();
            if (item != null) {
                for (ResolveInfo info : item.PLUGIN_ACTIVITIES) {
                    if (info.filter != null && info.filter.match(context.getContentResolver(), intent, false, TAG) >= 0) {
                        list.add(info);
                    }
                }
            }
            reply.putParcelableArrayList("resolveInfoList", list);
        } else if ("resolveActivityInfo".equals(method)) {
            ResolveInfo info = resolve(context, new Intent().setComponent((ComponentName) extras.getParcelable("component")), true);
            if (info != null) {
                reply.putParcelable("activityInfo", info.activityInfo);
            }
        } else if ("resolveServiceInfo".equals(method)) {
            ResolveInfo info = resolve(context, new Intent().setComponent((ComponentName) extras.getParcelable("component")), false);
            if (info != null) {
                reply.putParcelable("serviceInfo", info.serviceInfo);
            }
        } else if ("resolvePackageInfo".equals(method)) {
            ProcessItem item = findPlugin(context, extras.getString("packageName"));
            if (item != null && item.PLUGIN_PACKAGE_INFO != null) {
                reply.putParcelable("packageInfo", item.PLUGIN_PACKAGE_INFO);
            }
        } else if ("resolveApplicationInfo".equals(method)) {
            ProcessItem item = findPlugin(context, extras.getString("packageName"));
            if (item != null && item.PLUGIN_PACKAGE_INFO != null) {
                reply.putParcelable("applicationInfo", item.PLUGIN_PACKAGE_INFO.applicationInfo);
            }
        } else if ("getReceiverList".equals(method)) {
            ProcessItem item = findPlugin(context, extras.getString("packageName"));
            if (item != null) {
                reply.putParcelableArrayList("receiverList", new ArrayList<>(item.PLUGIN_RECEIVERS));
            }
        } else if ("resolveProviderInfo".equals(method)) {
            // 调用方只判断结果是否为null：不是插件的authority返回null
            String authority = extras.getString("authorities");
            for (ProcessItem item : ProcessCache.PLUGIN_PROCESSES.values()) {
                for (ProviderInfo info : item.PLUGIN_PROVIDERS) {
                    if (info.authority != null && Arrays.asList(info.authority.split(";")).contains(authority)) {
                        reply.putParcelable("providerInfo", info);
                        return reply;
                    }
                }
            }
            return null;
        } else if ("getPluginPackageName".equals(method)) {
            String plugin = ProcessCache.RUNNING_PROCESSES_MAPPING.get(extras.getString("processName"));
            if (plugin != null) {
                reply.putString("packageName", plugin);
            }
        } else {
            Logger.e(TAG, "unknown method:" + method);
            return null;
        }
        return reply;
    }

    /**
     * 已解析的插件；未解析但apk存在时先解析
     */
    private ProcessItem findPlugin(Context context, String pkg) {
        ProcessItem item = ProcessCache.PLUGIN_PROCESSES.get(pkg);
        // 取apk路径会建目录：插件目录下没有的包名（系统应用等）直接返回
        if (item != null || TextUtils.isEmpty(pkg) || !new File(PluginDirUtils.getPluginDir(context), pkg).isDirectory()) {
            return item;
        }
        File apk = new File(PluginDirUtils.getPluginApkPath(context, pkg));
        if (item == null && apk.exists()) {
            PackageParserCompat.newInstance(context).parsePackage(apk, 0);
            item = ProcessCache.PLUGIN_PROCESSES.get(pkg);
        }
        return item;
    }

    /**
     * 按组件名，或按包名+action匹配插件的activity/service
     */
    private ResolveInfo resolve(Context context, Intent intent, boolean activity) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        String pkg = component != null ? component.getPackageName() : intent.getPackage();
        if (TextUtils.isEmpty(pkg) || context.getPackageName().equals(pkg)) {
            return null;
        }
        ProcessItem item = findPlugin(context, pkg);
        if (item == null) {
            return null;
        }
        for (ResolveInfo info : activity ? item.PLUGIN_ACTIVITIES : item.PLUGIN_SERVICES) {
            ComponentInfo ci = activity ? info.activityInfo : info.serviceInfo;
            if (component != null) {
                if (component.getClassName().equals(ci.name)) {
                    return info;
                }
            } else if (info.filter != null && intent.getAction() != null && info.filter.hasAction(intent.getAction())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 给插件分配宿主中的占坑进程：已分配给该插件的进程优先，否则取空闲进程，
     * 返回该进程中第一个占坑组件
     */
    private ComponentName selectPuppet(Context context, ComponentInfo pluginInfo, boolean activity) {
        if (pluginInfo == null) {
            return null;
        }
        String pkg = pluginInfo.packageName;
        String chosen = null;
        for (Map.Entry<String, String> entry : ProcessCache.RUNNING_PROCESSES_MAPPING.entrySet()) {
            if (pkg.equals(entry.getValue()) && hasPuppet(entry.getKey(), activity)) {
                chosen = entry.getKey();
                break;
            }
        }
        if (chosen == null) {
            for (String processName : ProcessCache.STATIC_PROCESSES.keySet()) {
                if (!ProcessCache.RUNNING_PROCESSES_MAPPING.containsKey(processName) && hasPuppet(processName, activity)) {
                    chosen = processName;
                    break;
                }
            }
        }
        if (chosen == null) {
            Logger.e(TAG, "no free puppet process for " + pkg);
            return null;
        }
        ProcessItem puppets = ProcessCache.STATIC_PROCESSES.get(chosen);
        ResolveInfo puppet = activity ? puppets.PLUGIN_ACTIVITIES.get(0) : puppets.PLUGIN_SERVICES.get(0);
        ComponentInfo puppetInfo = activity ? puppet.activityInfo : puppet.serviceInfo;
        ProcessCache.RUNNING_PROCESSES_MAPPING.put(chosen, pkg);
        ProcessCache.RUNNING_PROCESSES.put(pkg, ProcessCache.PLUGIN_PROCESSES.get(pkg));
        if (activity) {
            ProcessCache.RUNNING_ACTIVITIES_MAPPING.put(puppetInfo.name, pluginInfo.name);
        }
        return new ComponentName(context.getPackageName(), puppetInfo.name);
    }

    private boolean hasPuppet(String processName, boolean activity) {
        ProcessItem item = ProcessCache.STATIC_PROCESSES.get(processName);
        return item != null && !(activity ? item.PLUGIN_ACTIVITIES : item.PLUGIN_SERVICES).isEmpty();
    }

    /**
     * 收回插件占用的进程：结束进程并释放映射
     */
    private void retrieve(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        Iterator<Map.Entry<String, String>> it = ProcessCache.RUNNING_PROCESSES_MAPPING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (!pkg.equals(entry.getValue())) {
                continue;
            }
            if (running != null) {
                for (ActivityManager.RunningAppProcessInfo info : running) {
                    if (entry.getKey().equals(info.processName) && info.pid != Process.myPid()) {
                        Process.killProcess(info.pid);
                    }
                }
            }
            it.remove();
        }
        ProcessCache.RUNNING_PROCESSES.remove(pkg);
    }

    /**
     * 进程已不在时释放它的映射
     */
    private void releaseProcess(String processName) {
        String pkg = ProcessCache.RUNNING_PROCESSES_MAPPING.remove(processName);
        if (pkg != null && !ProcessCache.RUNNING_PROCESSES_MAPPING.containsValue(pkg)) {
            ProcessCache.RUNNING_PROCESSES.remove(pkg);
        }
    }
}
