/*
 * Passes the bundle's "serviceToken" value unchanged to the inherited handleToken each time an ad
 * load is requested.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer.token;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.AdPlayerHandler;

public class DirectTokenHandler extends AdPlayerHandler
{
  public DirectTokenHandler(String name, ResReqHandler handler)
  {
    super(name, handler);
  }

  @Override
  public void loadAd(Activity activity, Bundle bundle) {
    // A missing key gives null, which is forwarded as is.
    String token = bundle.getString("serviceToken");
    handleToken(activity, token);
  }
}
