/*
 * Finds the current process name by matching its pid against ActivityManager's running-process
 * list, and treats the process as the host when that name equals the package name or ends with
 * ":lelinkps".
 */
package com.torrono.tv.lib.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils
{

    /**
     * 判断当前app是否处于host宿主进程下
     */
    public static boolean isMainProcess(Context context)
    {
        String processName = getProcessName(context);
        if (processName.endsWith(":lelinkps"))
        {
            return true;
        }
        if (context.getPackageName().equals(processName))
        {
            return true;
        }
        return false;
    }

    /**
     * 获取本进程名字
     */
    public static String getProcessName(Context context)
    {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
        {
            if (process.pid == pid)
            {
                processName = process.processName;
                break;
            }
        }
        // Stays null when no running process in the list has this pid.
        return processName;
    }

}
