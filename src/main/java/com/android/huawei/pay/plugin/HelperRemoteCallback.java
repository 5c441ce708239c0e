package com.android.huawei.pay.plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.huawei.android.hwpay.service.IRemoteServiceCallback;

/**
 * Binder callback that lets the remote pay service start an activity in this app's context by
 * package and class name.
 */
class HelperRemoteCallback extends IRemoteServiceCallback.Stub
{
  final MobileSecurePayHelper helper;

  HelperRemoteCallback(MobileSecurePayHelper paramMobileSecurePayHelper)
  {
    this.helper = paramMobileSecurePayHelper;
  }

  @Override
  public void startActivity(String paramString1, String paramString2, int paramInt, Bundle paramBundle)
  {
    Intent localIntent = new Intent("android.intent.action.MAIN", null);
    // A null bundle becomes an empty one. A failure while adding extras is only printed, and the
    // launch still goes ahead.
    Bundle extras = paramBundle == null ? new Bundle() : paramBundle;
    try
    {
      localIntent.putExtras(extras);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    localIntent.setClassName(paramString1, paramString2);
    ActivityInfo targetInfo = localIntent.resolveActivityInfo(this.helper.context.getPackageManager(), 0);
    // The launch is skipped only for a resolved, non-exported target. An unresolved target still
    // reaches startActivity, which then throws ActivityNotFoundException.
    if (targetInfo != null && !targetInfo.exported)
      return;
    this.helper.context.startActivity(localIntent);
  }
}
