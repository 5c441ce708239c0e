/*
 * Ties the helper to the bound payment service. On connect it stores the service interface under
 * the helper's lock and notifies a waiting thread. On disconnect it clears the interface and the
 * bound flag.
 */
package com.android.huawei.pay.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.huawei.android.hwpay.service.IHuaweiPayService;

class HelperServiceConnection
  implements ServiceConnection
{
  final MobileSecurePayHelper helper;

  HelperServiceConnection(MobileSecurePayHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    Log.e("MobileSecurePayHelper", "onServiceConnected 1");
    synchronized (this.helper.lock)
    {
      // The interface is assigned while the lock is held and before notify, so the woken thread
      // finds it already set.
      this.helper.payService = IHuaweiPayService.Stub.asInterface(service);
      // wake up the thread waiting for the service binding
      this.helper.lock.notify();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    DebugLog.log("MobileSecurePayHelper", "onServiceDisconnected ");
    this.helper.payService = null;
    this.helper.bound = false;
  }
}
