/*
 * Dispatches handler messages to a MobileSecurePayHelper. A message whose what is 2 resumes the
 * payment. A what of 3 passes a result string to the helper, or a fixed "not installed" JSON error
 * when the message carries no object.
 */
package com.android.huawei.pay.plugin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class HelperHandler extends Handler
{
  final MobileSecurePayHelper helper;

  HelperHandler(MobileSecurePayHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void handleMessage(Message msg)
  {
    Log.e("MobileSecurePayHelper", "handleMessage  handleMessage");
    switch (msg.what)
    {
    case 2:
      this.helper.continuePay();
      break;
    case 3:
      // message 3 carries a result string; without one, report the plugin as not installed
      Object obj = msg.obj;
      String result = obj == null
          ? "{\"returnCode\":\"30000\",\"errMsg\":\" not install huaweipay plugin.\"}"
          : (String)obj;
      this.helper.notifyResult(result);
      break;
    // Any other what value is only logged and otherwise ignored.
    default:
      break;
    }
  }
}
