package com.android.huawei.pay.plugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Routes messages to the helper. Code 2 resumes payment, code 3 delivers a result, and any other
 * code is ignored.
 */
class HelperHandler extends Handler
{
  final MobileSecurePayHelper helper;

  HelperHandler(MobileSecurePayHelper paramMobileSecurePayHelper)
  {
    this.helper = paramMobileSecurePayHelper;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    Log.e("MobileSecurePayHelper", "handleMessage  handleMessage");
    switch (paramMessage.what)
    {
    case 2:
      this.helper.continuePay();
      break;
    case 3:
      // message 3 carries a result string; without one, report the plugin as not installed
      Object localObject = paramMessage.obj;
      // A non-null obj must be a String, or the cast throws ClassCastException.
      String result = localObject == null
          ? new StringBuffer().append("{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}").toString()
          : (String)localObject;
      this.helper.notifyResult(result);
      break;
    default:
      break;
    }
  }
}
