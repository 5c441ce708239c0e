/*
 * Returns the calling user's id through a hidden static method, using UserHandle from API 17 on
 * and the android.os.UserId class before it.
 */
package com.torrono.tv.lib.plugin.utils;

import android.os.Build;
import android.os.UserHandle;

public class UserHandleUtils
{
    public static int getCallingUserId()
    {
        if (Build.VERSION.SDK_INT >= 17)
        {
            Object userId = ReflectionUtils.invokeMethod(UserHandle.class, "getCallingUserId", null, null, null);
            // The boxed Integer is unboxed, and a failed reflective call gives 0.
            return userId != null ? (int) userId : 0;
        }
        else
        {
            Object userId = ReflectionUtils.invokeMethod(ReflectionUtils.getClass("android.os.UserId"), "getCallingUserId", null, null, null);
            return userId != null ? (int) userId : 0;
        }
    }
}
