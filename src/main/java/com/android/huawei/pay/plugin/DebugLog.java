/*
 * Writes tagged messages to the error-level Android log whenever the static flag is true.
 */
package com.android.huawei.pay.plugin;

import android.util.Log;

public class DebugLog
{
  private static boolean enabled = true;

  public static void log(String tag, String msg)
  {
    if (enabled)
      Log.e(tag, msg);
  }
}
