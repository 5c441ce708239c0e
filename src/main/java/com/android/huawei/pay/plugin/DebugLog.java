package com.android.huawei.pay.plugin;

import android.util.Log;

public class DebugLog
{
  /**
   * Every log call goes out at error level while this flag is true.
   */
  private static boolean enabled = true;

  public static void log(String paramString1, String paramString2)
  {
    if (enabled)
      Log.e(paramString1, paramString2);
  }
}
