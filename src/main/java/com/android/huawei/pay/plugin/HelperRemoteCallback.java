/*
 * Serves as the payment service's callback, launching on the helper's context an activity whose
 * package and class the service names.
 */
package com.android.huawei.pay.plugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.huawei.android.hwpay.service.IRemoteServiceCallback;

class HelperRemoteCallback extends IRemoteServiceCallback.Stub
{
  final MobileSecurePayHelper helper;

  HelperRemoteCallback(MobileSecurePayHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void startActivity(String packageName, String className, int flags, Bundle bundle)
  {
    Intent intent = new Intent("android.intent.action.MAIN", null);
    // A null bundle becomes an empty one. A failure while adding extras is only printed, and the
    // launch goes ahead.
    Bundle extras = bundle == null ? new Bundle() : bundle;
    try
    {
      intent.putExtras(extras);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    intent.setClassName(packageName, className);
    ActivityInfo targetInfo = intent.resolveActivityInfo(this.helper.context.getPackageManager(), 0);
    // A target that resolves but is not exported is silently skipped. One that does not resolve at
    // all is still started.
    if (targetInfo != null && !targetInfo.exported)
      return;
    this.helper.context.startActivity(intent);
  }
}
